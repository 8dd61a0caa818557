package com.huawei.hms.update.c;

/** Thrown when a request is canceled; not an IOException. */
public class a extends Exception {
    /**
     * Kept apart from IOException so a cancel is not reported as a failure.
     */
    public a() {
        super("Canceled.");
    }
}
