/*
 * Test helpers built on Robolectric. start runs MainActivity through its lifecycle, webView finds
 * the Cordova web view, and plugin looks a plugin up by service name. Results stands in for the
 * bridge's callback and keeps every PluginResult, and exec wraps varargs into the JSONArray that
 * execute expects.
 */
package cn.carrefour.app.mobile;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

/** Starts the app and reaches its plugins the way Cordova's JavaScript bridge does. */
public class CordovaHarness {

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static CordovaWebView webView(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the engine's view being the first child of android.R.id.content. Any other
        // child makes the cast throw.
        return ((CordovaWebViewEngine.EngineView) content.getChildAt(0)).getCordovaWebView();
    }

    public static CordovaPlugin plugin(MainActivity activity, String name) {
        return webView(activity).getPluginManager().getPlugin(name);
    }

    /** A CallbackContext that keeps the results it is sent. */
    public static class Results extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        public Results() {
            // There is no web view because sendPluginResult is overridden, so results are never
            // forwarded to a page.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        public PluginResult last() {
            // null when the plugin has not sent anything yet.
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }

    public static boolean exec(CordovaPlugin plugin, String action, Results results, Object... args)
            throws JSONException {
        return plugin.execute(action, new JSONArray(args), results);
    }
}
