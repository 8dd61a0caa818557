/*
 * Tests the updater e against a local UpdateServer that serves a 100000-byte random package. The
 * package's hex SHA-256 is computed in setUp. check and download read the callback's result as
 * soon as the call returns, so they rely on e calling back before returning. The tests cover the
 * version check, a full download with progress reports, a hash mismatch, an unusable folder,
 * resuming from a saved record, and cancelling from inside a progress callback.
 */
package com.huawei.hms.update.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.update.UpdateVersion;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class eTest {
    private Context context;
    private File apk;
    private byte[] bytes;
    private String sha256;
    private UpdateServer server;
    private final List<int[]> reports = new ArrayList<>();
    private com.huawei.hms.update.b.a.d checked;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        bytes = new byte[100000];
        // The fixed seed 7 makes the bytes, and therefore the hash, identical on every run.
        new Random(7).nextBytes(bytes);
        apk = new File(context.getCacheDir(), "HwID.apk");
        Files.write(apk.toPath(), bytes);
        sha256 = com.huawei.hms.a.b.b(MessageDigest.getInstance("SHA-256").digest(bytes), false);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private int check(File served, int version) throws Exception {
        // Stops any earlier server, so each check sees a fresh one serving the given file and
        // version.
        tearDown();
        server = new UpdateServer(served, version);
        // Stays -1 if no callback arrives.
        int[] code = {-1};
        new e(context).a((result, info) -> {
            code[0] = result;
            checked = info;
        });
        return code[0];
    }

    private int download(e updater, com.huawei.hms.update.b.a.d info, File file) {
        reports.clear();
        updater.a(info, file, (code, arg, percent) -> reports.add(new int[] {code, arg, percent}));
        // The last report holds the final code, and every progress report comes before it.
        return reports.get(reports.size() - 1)[0];
    }

    private com.huawei.hms.update.b.a.d info(String hash) {
        // Builds the same URL, BASE + version + /full/HwID.apk, that the check reports for the
        // served package.
        return new com.huawei.hms.update.b.a.d.a().a(UpdateVersion.MIN_CODE).a(UpdateServer.BASE + UpdateVersion.MIN_CODE + "/full/HwID.apk")
                .b(bytes.length).b(hash).a();
    }

    @Test
    public void checkReportsTheServersNewVersion() throws Exception {
        assertEquals(0, check(apk, UpdateVersion.MIN_CODE));
        assertEquals(UpdateVersion.MIN_CODE, checked.a);
        assertEquals(UpdateServer.BASE + UpdateVersion.MIN_CODE + "/full/HwID.apk", checked.b);
        assertEquals(bytes.length, checked.c);
        assertEquals(sha256, checked.d);
        // A version below MIN_CODE, or no served file, yields 103 (no update). A served file that
        // does not exist makes the check fail with 1.
        assertEquals(103, check(apk, UpdateVersion.MIN_CODE - 1));
        assertEquals(103, check(null, UpdateVersion.MIN_CODE));
        assertEquals(1, check(new File(apk.getPath() + ".missing"), UpdateVersion.MIN_CODE));
    }

    @Test
    public void downloadChecksTheHashAndTheFolder() throws Exception {
        server = new UpdateServer(apk, UpdateVersion.MIN_CODE);
        File file = new File(context.getFilesDir(), "update/HwID.apk");
        assertEquals(0, download(new e(context), info(sha256), file));
        assertTrue(reports.size() > 2);
        assertEquals(101, reports.get(0)[0]);
        // The report just before the final code shows all 100000 bytes at 100 percent.
        assertArrayEquals(new int[] {101, bytes.length, 100}, reports.get(reports.size() - 2));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));

        // An expected hash that differs from the package's makes the download end with 203.
        assertEquals(203, download(new e(context), info("0".repeat(64)), new File(file.getPath() + "2")));
        File blocker = new File(context.getFilesDir(), "blocker");
        assertTrue(blocker.createNewFile());
        // blocker is a plain file, so no folder can be created beneath it and the download fails
        // with 1.
        assertEquals(1, download(new e(context), info(sha256), new File(blocker, "HwID.apk")));
    }

    @Test
    public void downloadCutOffEarlierResumes() throws Exception {
        server = new UpdateServer(apk, UpdateVersion.MIN_CODE);
        com.huawei.hms.update.b.a.d info = info(sha256);
        File file = new File(context.getFilesDir(), "HwID.apk");
        c record = new c();
        // Recreates an interrupted download. A record sits at the file's path plus .dr and names
        // the same URL, size and hash. The file holds the first 30000 bytes, and received is set
        // to 30000.
        record.a(file.getPath() + ".dr");
        record.a(info.b, info.c, info.d);
        try (RandomAccessFile part = new RandomAccessFile(file, "rw")) {
            part.write(bytes, 0, 30000);
        }
        record.a(30000);
        assertEquals(0, download(new e(context), info, file));
        // The resume requests only the rest of the package, bytes 30000 through 99999 inclusive.
        assertEquals("bytes=30000-99999", server.lastRange);
        // The first progress report already counts the 30000 bytes received earlier.
        assertTrue(reports.get(0)[1] > 30000);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void cancelFromProgressStopsTheDownload() throws Exception {
        server = new UpdateServer(apk, UpdateVersion.MIN_CODE);
        e updater = new e(context);
        List<Integer> codes = new ArrayList<>();
        updater.a(info(sha256), new File(context.getFilesDir(), "HwID.apk"), (code, arg, percent) -> {
            codes.add(code);
            // Cancelling from the first progress callback yields exactly one 101, followed by the
            // canceled code 2.
            updater.a();
        });
        assertEquals(List.of(101, 2), codes);
    }
}
