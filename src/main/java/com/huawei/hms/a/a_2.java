package com.huawei.hms.a;

public class a_2 {
    /** Throws with the given message when the object is null. */
    public static void a(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
