/*
 * Static logging helpers that pass straight to android.util.Log: both a overloads log at info
 * level, b and d at error level, and c at warning level.
 */
package com.huawei.hms.a.a;

import android.util.Log;

/**
 * The log, over android.util.Log.
 */
public class a {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void a(String tag, String msg, Throwable throwable) {
        Log.i(tag, msg, throwable);
    }

    public static void b(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.e(tag, msg);
    }
}
