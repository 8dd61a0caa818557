package com.huawei.hms.a;

public class Preconditions {
    /** Throws with the given message when the object is null. */
    public static void checkNotNull(Object object, String message) {
        // Fails at the call, with the message, rather than at a later dereference.
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
