/*
 * Boots the app under Robolectric and checks that Cordova opened the configured launch page and
 * registered the four plugins.
 */
package cn.carrefour.app.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsCordovaWithConfigAndPlugins() {
        MainActivity activity = CordovaHarness.start();
        // Runs the queued main-looper tasks so that the web view's URL is set before it is read.
        ShadowLooper.idleMainLooper();
        CordovaWebView webView = CordovaHarness.webView(activity);
        assertEquals("https://localhost/index.html", webView.getUrl());
        Set<String> names = new HashSet<>();
        for (PluginEntry entry : webView.getPluginManager().getPluginEntries()) {
            names.add(entry.service);
        }
        for (String name : new String[] {"CMAtInternet", "CMOpenOtherApp", "CMUnionPay", "CMPickPhoto"}) {
            // The plugin name is the assertion message, so a failure names the missing plugin.
            assertTrue(name, names.contains(name));
        }
    }
}
