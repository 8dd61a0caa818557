package com.huawei.hms.update.b;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes the download at the file's position, records it and reports the progress.
 */
class DownloadStream extends OutputStream {
    /** The progress code, distinct from the download's final codes. */
    static final int PROGRESS = 101;
    private final e.DownloadTask task;
    private final RandomAccessFile file;

    DownloadStream(e.DownloadTask task, RandomAccessFile file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Single bytes go through the array path so they are recorded and reported too.
        write(new byte[] {(byte) oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Written before the record advances, so a failed write never counts bytes that are not on
        // disk.
        file.write(buffer, offset, count);
        task.record.a(count);
        int received = task.record.b();
        int total = task.record.a();
        // Long math avoids overflow: 60000 of 100000 gives 60. A size of 0 or less reports 0.
        task.report(PROGRESS, received, total > 0 ? (int) (received * 100L / total) : 0);
    }
}
