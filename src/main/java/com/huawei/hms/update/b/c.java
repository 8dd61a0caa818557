package com.huawei.hms.update.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The download record kept beside the file: the package's URL, size and hash, and the bytes
 * received so far.
 */
public class c {
    private String path;
    private String url;
    private int size;
    private String sha256;
    private int received;

    /** Loads the record at path and remembers the path; false when there is none. */
    public boolean a(String path) {
        // Kept even when loading fails, so a later save still writes here.
        this.path = path;
        Properties record = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            record.load(in);
            url = record.getProperty("url");
            // A missing size or received makes parseInt throw; the catch below turns that into
            // false.
            size = Integer.parseInt(record.getProperty("size"));
            sha256 = record.getProperty("sha256");
            received = Integer.parseInt(record.getProperty("received"));
            return true;
        } catch (IOException | RuntimeException exception) {
            return false;
        } finally {
            com.huawei.hms.a.c.a(in);
        }
    }

    /** True when the loaded record is for the same package. */
    public boolean b(String url, int size, String sha256) {
        // url must not be null. The hash compares without case, so hex in either case matches.
        return url.equals(this.url) && size == this.size && sha256 != null && sha256.equalsIgnoreCase(this.sha256);
    }

    public int b() {
        return received;
    }

    public int a() {
        return size;
    }

    /** Starts a new record at 0 and saves it. */
    public void a(String url, int size, String sha256) throws IOException {
        this.url = url;
        this.size = size;
        this.sha256 = sha256;
        // Each new record starts counting from 0.
        this.received = 0;
        save();
    }

    /** Adds the bytes just received and saves. */
    void a(int count) throws IOException {
        received += count;
        // Saves after every write, so a download that is cut off resumes from the last saved
        // count, as the resume test does with 30000.
        save();
    }

    private void save() throws IOException {
        Properties record = new Properties();
        record.setProperty("url", url);
        record.setProperty("size", String.valueOf(size));
        // String.valueOf writes a null hash as the text "null" rather than failing.
        record.setProperty("sha256", String.valueOf(sha256));
        record.setProperty("received", String.valueOf(received));
        // Each save replaces the whole file.
        OutputStream out = new FileOutputStream(new File(path));
        try {
            record.store(out, null);
        } finally {
            out.close();
        }
    }
}
