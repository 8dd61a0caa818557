package com.huawei.hms.a;

public class b {
    /** The bytes as hex, in upper case when upperCase is true. */
    public static String b(byte[] bytes, boolean upperCase) {
        StringBuilder hex = new StringBuilder();
        for (byte value : bytes) {
            // Masking with 0xff keeps negative bytes at two digits: -1 gives ff, not ffffffff.
            hex.append(String.format(upperCase ? "%02X" : "%02x", value & 0xff));
        }
        return hex.toString();
    }
}
