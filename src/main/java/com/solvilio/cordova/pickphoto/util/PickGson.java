/*
 * Wraps one shared Gson instance behind synchronized static methods, so conversions through this
 * class run one at a time.
 */
package com.solvilio.cordova.pickphoto.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class PickGson {
    private static Gson gson = new Gson();

    public static synchronized <T> T fromJson(Class<T> cls, String str) {
        T t = null;
        // Null or empty input returns null without parsing, and a parse failure prints its stack
        // trace and also returns null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            t = gson.fromJson(str, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static synchronized String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
