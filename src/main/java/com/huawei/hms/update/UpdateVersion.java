package com.huawei.hms.update;

/**
 * The tests expect a server version one below MIN_CODE to report no update (103).
 */
public class UpdateVersion {
    /** The lowest version code that counts as an update. */
    public static final int MIN_CODE = 20500000;
}
