/*
 * Tests how the CMOpenOtherApp plugin's "open" action chooses a target, using Robolectric's
 * package manager. With nothing installed it views a web page for the app. With app stores
 * installed it opens a market link in one store. Once the app has a launcher activity, it starts
 * that activity. Started activities are read back in order from ShadowApplication. "openForParam"
 * starts nothing and sends no result, and other actions return false.
 */
package com.solvilio.cordova.cmopenotherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import cn.carrefour.app.mobile.CordovaHarness;
import cn.carrefour.app.mobile.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class CMOpenOtherAppTest {
    /**
     * Package of the app being opened; it appears in both URLs and as the launcher's package.
     */
    private static final String APP = "com.carrefour.chinaapp";

    @Test
    public void openPicksAppThenStoreThenWebPage() throws Exception {
        MainActivity activity = CordovaHarness.start();
        CordovaPlugin plugin = CordovaHarness.plugin(activity, "CMOpenOtherApp");
        Application application = RuntimeEnvironment.getApplication();
        ShadowApplication started = shadowOf(application);
        ShadowPackageManager packages = shadowOf(application.getPackageManager());

        // With no matching package installed, the fallback is ACTION_VIEW on the store web page.
        assertTrue(CordovaHarness.exec(plugin, "open", new CordovaHarness.Results()));
        Intent web = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://sj.qq.com/myapp/detail.htm?apkName=" + APP, web.getDataString());

        packages.addPackage("com.xiaomi.market");
        packages.addPackage("com.pp.assistant");
        // Two stores are installed; the intent targets the one added first and uses a market: URI.
        CordovaHarness.exec(plugin, "open", new CordovaHarness.Results());
        Intent store = started.getNextStartedActivity();
        assertEquals("market://details?id=" + APP, store.getDataString());
        assertEquals("com.xiaomi.market", store.getPackage());

        ComponentName launcher = new ComponentName(APP, APP + ".Main");
        // The activity is given the MAIN/LAUNCHER filter that a launch intent resolves through,
        // which makes the app count as launchable.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        CordovaHarness.exec(plugin, "open", new CordovaHarness.Results());
        assertEquals(launcher, started.getNextStartedActivity().getComponent());
        // Only the launcher was started by this open, not a store as well.
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void openForParamDoesNothingAndUnknownActionIsRefused() throws Exception {
        MainActivity activity = CordovaHarness.start();
        CordovaPlugin plugin = CordovaHarness.plugin(activity, "CMOpenOtherApp");
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        CordovaHarness.Results results = new CordovaHarness.Results();
        // openForParam counts as handled, but the checks below show it starts nothing and sends no
        // result.
        assertTrue(CordovaHarness.exec(plugin, "openForParam", results));
        assertFalse(CordovaHarness.exec(plugin, "close", results));
        assertNull(started.getNextStartedActivity());
        assertTrue(results.results.isEmpty());
    }
}
