/*
 * Closes a Closeable and swallows any IOException from close, so finally blocks can call it
 * without their own try.
 */
package com.huawei.hms.a;

import java.io.Closeable;
import java.io.IOException;

public class c {
    /** Closes quietly; null is allowed. */
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
