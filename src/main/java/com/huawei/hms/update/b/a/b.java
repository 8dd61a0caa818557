package com.huawei.hms.update.b.a;

/** The download's callback: a code, the bytes received and the percent done. */
public interface b {
    /**
     * 101 is progress. The last call carries the final code: 0, 1, 2 or 203.
     */
    void a(int code, int arg, int percent);
}
