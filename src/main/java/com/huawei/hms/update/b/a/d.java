/*
 * An immutable update description, built with the nested builder a, whose setters each return the
 * builder so that calls can chain.
 */
package com.huawei.hms.update.b.a;

/**
 * The update info: version code, package URL, size in bytes and SHA-256 of the package in hex.
 */
public class d {
    public final int a;
    public final String b;
    public final int c;
    public final String d;

    d(int version, String url, int size, String sha256) {
        this.a = version;
        this.b = url;
        this.c = size;
        this.d = sha256;
    }

    /**
     * The overloads differ by parameter type: a(int) sets the version, a(String) the URL, b(int)
     * the size and b(String) the hash. Fields that are never set reach the constructor as 0 or
     * null.
     */
    public static class a {
        private int version;
        private String url;
        private int size;
        private String sha256;

        public a a(int version) {
            this.version = version;
            return this;
        }

        public a a(String url) {
            this.url = url;
            return this;
        }

        public a b(int size) {
            this.size = size;
            return this;
        }

        public a b(String sha256) {
            this.sha256 = sha256;
            return this;
        }

        public d a() {
            return new d(version, url, size, sha256);
        }
    }
}
