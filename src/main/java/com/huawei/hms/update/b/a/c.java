package com.huawei.hms.update.b.a;

import java.io.File;

/**
 * Checks for and downloads an update; results arrive through the callbacks.
 */
public interface c {
    /** Cancels the running request. */
    void a();

    void a(a callback);

    /**
     * If a plain file stands where the folder should be, the result is 1.
     */
    void a(d updateInfo, File localFile, b callback);
}
