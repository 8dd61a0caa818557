package com.huawei.hms.update.b.a;

/** The check's callback: 0 with the info, 103 when there is no update, 1 on failure, 2 when canceled. */
public interface a {
    /**
     * Called once per check; the tests read the code as soon as a returns.
     */
    void a(int code, d info);
}
