/*
 * Delegates to TextUtils, so null and zero-length strings both count as empty.
 */
package com.solvilio.cordova.pickphoto.util;

import android.text.TextUtils;

public class SoleUtils {

    public static boolean isEmpty(String origin) {
        return TextUtils.isEmpty(origin);
    }

}
