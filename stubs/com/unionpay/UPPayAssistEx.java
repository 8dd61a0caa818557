// Stand-in for the UnionPay payment SDK, which no registry here serves and which is a payment
// service: it never pays. startPay starts the payment app's screen for a result; that screen
// answers the activity with an Intent whose extra "pay_result" is "success", "fail" or "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UPPayAssistEx {
    public static final String PAY_PACKAGE = "com.unionpay";
    public static final int REQUEST_CODE = 10;

    /** True only when the UnionPay payment app is installed. */
    public static boolean checkInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent("com.unionpay.uppay.PAY");
        intent.setPackage(PAY_PACKAGE);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
