/*
 * Computes a file's SHA-256 by streaming it through MessageDigest in 8192-byte chunks. It returns
 * null instead of throwing when the file cannot be opened or read.
 */
package com.huawei.hms.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class e {
    /** The SHA-256 digest of the file, or null when it cannot be read. */
    public static byte[] a(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, count);
            }
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException exception) {
            return null;
        } finally {
            // Runs on both the digest and the null path. in is still null when the FileInputStream
            // constructor throws, and c.a accepts that.
            c.a(in);
        }
    }
}
