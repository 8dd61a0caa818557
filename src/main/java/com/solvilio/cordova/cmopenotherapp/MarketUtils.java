/*
 * Static helpers. checkApkExist and filterInstalledPkgs ask the package manager whether packages
 * are installed. openAppByPackageName, launchAppDetail and openUri build intents and hand them to
 * start.
 */
package com.solvilio.cordova.cmopenotherapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens installed apps, store pages and web pages. The context may be the application's, so
 * every started activity gets FLAG_ACTIVITY_NEW_TASK.
 */
public class MarketUtils {

    /**
     * A package counts as installed when getPackageInfo finds it. NameNotFoundException maps to
     * false.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openAppByPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity. In that case nothing starts and no error is reported.
        if (intent != null) {
            start(context, intent);
        }
    }

    /** The installed packages among the given ones, in the order given. */
    public static List<String> filterInstalledPkgs(Context context, List<String> pkgs) {
        List<String> installed = new ArrayList<String>();
        for (String pkg : pkgs) {
            if (checkApkExist(context, pkg)) {
                installed.add(pkg);
            }
        }
        return installed;
    }

    public static void launchAppDetail(Context context, String appPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.setPackage(marketPackage);
        start(context, intent);
    }

    public static void openUri(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
