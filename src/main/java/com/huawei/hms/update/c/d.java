package com.huawei.hms.update.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HTTP requests that copy the answer's body to out and return its HTTP code.
 */
public interface d {
    /** POSTs the body. */
    int a(String url, InputStream body, OutputStream out) throws IOException, a;

    /**
     * GETs the whole answer. Non-2xx codes are returned too, with nothing copied.
     */
    int a(String url, OutputStream out) throws IOException, a;

    /** GETs the bytes from 'from' up to the size 'to'. */
    int a(String url, OutputStream out, int from, int to) throws IOException, a;

    /** Closes the request that ran. */
    void a();

    /** Cancels: a request running or started after this stops with the canceled exception. */
    void b();
}
