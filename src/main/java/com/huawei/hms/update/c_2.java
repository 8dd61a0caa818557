package com.huawei.hms.update;

public class c_2 {
    /** The lowest version code that counts as an update. */
    public static final int a = 20500000;
}
