/*
 * Tests the CMUnionPay plugin against UPPayAssistEx as used here. "pay" starts the payment app for
 * a result, carrying the trade number and mode as extras. The plugin reports the "pay_result"
 * extra once that result comes back through the activity. The tests also cover the installed
 * check, which depends on the com.unionpay package, and an unknown action.
 */
package com.solvilio.cordova.cmunionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.carrefour.app.mobile.CordovaHarness;
import cn.carrefour.app.mobile.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CMUnionPayTest {

    /**
     * getStatus returns an int, so the expected status is compared by its ordinal.
     */
    private static void assertResult(PluginResult result, PluginResult.Status status, String message) {
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    private static PluginResult pay(MainActivity activity, CordovaPlugin plugin, String payResult) throws Exception {
        CordovaHarness.Results results = new CordovaHarness.Results();
        // The two arguments arrive at the payment app as the extras "tn" and "mode".
        assertTrue(CordovaHarness.exec(plugin, "pay", results, "201612121000001", "01"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("201612121000001", started.intent.getStringExtra("tn"));
        assertEquals("01", started.intent.getStringExtra("mode"));
        // Plays the payment screen answering the activity; the plugin's callback must fire from
        // this result, giving exactly one result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", payResult));
        assertEquals(1, results.results.size());
        return results.last();
    }

    @Test
    public void payReportsTheResultThatComesBackThroughTheActivity() throws Exception {
        MainActivity activity = CordovaHarness.start();
        CordovaPlugin plugin = CordovaHarness.plugin(activity, "CMUnionPay");
        assertResult(pay(activity, plugin, "success"), PluginResult.Status.OK, "success");
        // "FAIL" is reported as ERROR with the lowercase message "fail".
        assertResult(pay(activity, plugin, "FAIL"), PluginResult.Status.ERROR, "fail");
    }

    @Test
    public void isPaymentAppInstalledAnswersByThePackage() throws Exception {
        MainActivity activity = CordovaHarness.start();
        CordovaPlugin plugin = CordovaHarness.plugin(activity, "CMUnionPay");
        CordovaHarness.Results results = new CordovaHarness.Results();
        assertTrue(CordovaHarness.exec(plugin, "isPaymentAppInstalled", results));
        // Without the com.unionpay package the answer is ERROR "false"; once the package is added
        // it is OK "true".
        assertResult(results.last(), PluginResult.Status.ERROR, "false");
        shadowOf(activity.getPackageManager()).addPackage("com.unionpay");
        CordovaHarness.exec(plugin, "isPaymentAppInstalled", results);
        assertResult(results.last(), PluginResult.Status.OK, "true");
    }

    @Test
    public void unknownActionIsAnError() throws Exception {
        CordovaPlugin plugin = CordovaHarness.plugin(CordovaHarness.start(), "CMUnionPay");
        CordovaHarness.Results results = new CordovaHarness.Results();
        assertFalse(CordovaHarness.exec(plugin, "refund", results));
        // Besides returning false, an unknown action sends ERROR with the message "undefined".
        assertResult(results.last(), PluginResult.Status.ERROR, "undefined");
    }
}
