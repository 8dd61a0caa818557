/*
 * Performs HTTP requests over HttpURLConnection. Every public a overload goes through request,
 * which may POST a JSON body or set a Range header, copies any 2xx answer into out, and returns
 * the status code. The last connection is kept so that a() can disconnect it afterwards.
 */
package com.huawei.hms.update.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The transport over HttpURLConnection.
 */
public class b implements d {
    /**
     * Volatile, so a b() call from another thread is seen by the copy loop that is running.
     */
    private volatile boolean canceled;
    private HttpURLConnection connection;

    @Override
    public int a(String url, InputStream body, OutputStream out) throws IOException, a {
        return request(url, body, out, null);
    }

    @Override
    public int a(String url, OutputStream out) throws IOException, a {
        return request(url, null, out, null);
    }

    @Override
    public int a(String url, OutputStream out, int from, int to) throws IOException, a {
        // HTTP ranges are inclusive at both ends, so to is exclusive here. For example, from 30000
        // and to 100000 send bytes=30000-99999.
        return request(url, null, out, "bytes=" + from + "-" + (to - 1));
    }

    private int request(String url, InputStream body, OutputStream out, String range) throws IOException, a {
        // Checked before connecting, so a request started after b() throws a without opening any
        // connection.
        checkCanceled();
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream request = connection.getOutputStream();
            try {
                copy(body, request);
            } finally {
                request.close();
            }
        }
        int code = connection.getResponseCode();
        // Any 2xx code, such as 200 or 206, has its body copied into out. Other codes are returned
        // without reading a body.
        if (code / 100 == 2) {
            InputStream answer = connection.getInputStream();
            try {
                copy(answer, out);
            } finally {
                answer.close();
            }
        }
        return code;
    }

    private void copy(InputStream in, OutputStream out) throws IOException, a {
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
            // Checked after each chunk is written, for the upload as well as the answer. A cancel
            // therefore stops the copy within one 4096-byte chunk.
            checkCanceled();
        }
    }

    private void checkCanceled() throws a {
        if (canceled) {
            throw new a();
        }
    }

    @Override
    public void a() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public void b() {
        canceled = true;
    }
}
