/*
 * Checks a remote server for a newer package and downloads it to a local file, reporting numeric
 * result codes through callbacks. A check posts a JSON request to get a base URL, then fetches
 * full/filelist.xml below it and builds the update info. The download path reads a record stored
 * beside the target file (path plus ".dr") to resume an earlier transfer and accepts the file only
 * if its hash matches. Both paths share one transport, and each request step calls transport.a()
 * in a finally block. A com.huawei.hms.update.c.a thrown during either path becomes code 2.
 */
package com.huawei.hms.update.b;

import android.content.Context;

import com.huawei.hms.update.UpdateVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class e implements com.huawei.hms.update.b.a.c {
	/**
	 * Shared by both tasks, so a check and a download on one instance use the same object; the
	 * outer a() calls its b().
	 */
	private final com.huawei.hms.update.c.d transport = new com.huawei.hms.update.c.b();
	private final Context context;

	public e(Context context) {
		this.context = context;
	}

	@Override
	public void a() {
		com.huawei.hms.a.a.a.a("OtaUpdate", "Enter cancel.");
		this.transport.b();
	}

	@Override
	public void a(com.huawei.hms.update.b.a.a callback) {
		com.huawei.hms.a.Preconditions.checkNotNull(callback, "callback must not be null.");

		CheckTask task = new CheckTask(callback);

		try {
			com.huawei.hms.a.a.a.a("OtaUpdate", "Check update-info from server.");
			task.run();
		} catch (com.huawei.hms.update.c.a canceled) {
			com.huawei.hms.a.a.a.c("OtaUpdate", "Canceled to download the update file.");
			task.report(2, null);
		}

	}

	@Override
	public void a(com.huawei.hms.update.b.a.d updateInfo, File localFile, com.huawei.hms.update.b.a.b callback) {
		com.huawei.hms.a.Preconditions.checkNotNull(updateInfo, "updateInfo must not be null.");
		com.huawei.hms.a.Preconditions.checkNotNull(localFile, "localFile must not be null.");
		com.huawei.hms.a.Preconditions.checkNotNull(callback, "callback must not be null.");

		DownloadTask task = new DownloadTask(callback, updateInfo);

		try {
			File dir = localFile.getCanonicalFile();
			File parentDir = dir.getParentFile();
			// mkdirs() returns false when the directory already exists, so isDirectory() is needed
			// to accept an existing directory.
			if (parentDir != null && (parentDir.mkdirs() || parentDir.isDirectory())) {
				// Free space must be at least three times the file length later passed to
				// setLength; for example 40,000,000 needs 120,000,000 usable bytes, otherwise code
				// 202 is reported and nothing is fetched.
				if (parentDir.getUsableSpace() < updateInfo.c * 3) {
					com.huawei.hms.a.a.a.d("OtaUpdate", "No space for downloading file.");
					task.report(202, 0, 0);
				} else {
					com.huawei.hms.a.a.a.a("OtaUpdate", "Download the update file from server.");
					task.run(dir);
				}
			} else {
				com.huawei.hms.a.a.a.d("OtaUpdate", "Failed to create directory for downloading file.");
				task.report(1, 0, 0);
			}
		} catch (com.huawei.hms.update.c.a canceled) {
			com.huawei.hms.a.a.a.c("OtaUpdate", "Canceled to download the update file.");
			task.report(2, 0, 0);
		} catch (IOException ioException) {
			com.huawei.hms.a.a.a.b("OtaUpdate", "Failed to get canonical path.", ioException);
			task.report(1, 0, 0);
		}

	}

	/**
	 * Returns false when the file could not be read; otherwise encodes the bytes and compares the
	 * result case-insensitively with the expected string.
	 */
	private static boolean hashMatches(String expected, File file) {
		byte[] buffer = com.huawei.hms.a.e.a(file);
		return buffer != null && com.huawei.hms.a.b.b(buffer, true).equalsIgnoreCase(expected);
	}

	/**
	 * run() calls requestBaseUrl() and then requestFileList(), which store baseUrl and updateInfo
	 * in fields that run() checks afterwards.
	 */
	private class CheckTask {
		private final com.huawei.hms.update.b.a.a callback;
		private String baseUrl;
		private com.huawei.hms.update.b.a.d updateInfo;

		CheckTask(com.huawei.hms.update.b.a.a callback) {
			this.callback = callback;
		}

		void run() throws com.huawei.hms.update.c.a {
			try {
				int code = this.requestBaseUrl();
				com.huawei.hms.a.a.a.a("OtaUpdate", "Check whether has a new version of HMS, HTTP code: " + code);
				// A non-200 status gives code 1, while a 200 response without a base URL gives
				// 103.
				if (code != 200) {
					this.report(1, null);
				} else if (this.baseUrl == null) {
					this.report(103, null);
				} else {
					code = this.requestFileList();
					com.huawei.hms.a.a.a.a("OtaUpdate", "Request the update-info of the new version of HMS, HTTP code: " + code);
					if (code != 200) {
						this.report(1, null);
					} else if (this.updateInfo != null && this.updateInfo.a >= UpdateVersion.MIN_CODE) {
						this.report(0, this.updateInfo);
					} else {
						this.report(103, null);
					}
				}
			} catch (IOException ioException) {
				com.huawei.hms.a.a.a.a("OtaUpdate", "Failed to check update HMS-app.", ioException);
				this.report(1, null);
			}

		}

		void report(int code, com.huawei.hms.update.b.a.d info) {
			if (this.callback != null) {
				this.callback.a(code, info);
			}

		}

		// Queries the update server and stores the base URL of the new version's files.
		private int requestBaseUrl() throws com.huawei.hms.update.c.a, IOException {
			ByteArrayInputStream inputStream = null;
			CheckRequest body = new CheckRequest(e.this.context);
			ByteArrayOutputStream outputStream = null;

			int code;
			try {
				// The body is encoded with the platform default charset, while the response below
				// is decoded as UTF-8.
				inputStream = new ByteArrayInputStream(body.toJson().toString().getBytes(Charset.defaultCharset()));
				outputStream = new ByteArrayOutputStream();
				code = e.this.transport.a("https://query.hicloud.com/hwid/v2/CheckEx.action", inputStream, outputStream);
				if (code != 200) {
					// Returning here still runs the finally block, so the streams are closed and
					// transport.a() is called on every path.
					return code;
				}

				// baseUrl may end up null, which run() reports as 103.
				this.baseUrl = com.huawei.hms.update.b.b.a(new String(outputStream.toByteArray(), "UTF-8")).a();
			} finally {
				com.huawei.hms.a.c.a(outputStream);
				com.huawei.hms.a.c.a(inputStream);
				e.this.transport.a();
			}

			return code;
		}

		// Loads the file list below the base URL and builds the update info from it.
		private int requestFileList() throws com.huawei.hms.update.c.a, IOException {
			ByteArrayOutputStream outputStream = null;

			int code;
			try {
				outputStream = new ByteArrayOutputStream();
				// Depends on baseUrl ending in a separator, since "full/" is appended directly.
				code = e.this.transport.a(this.baseUrl + "full/filelist.xml", outputStream);
				if (code != 200) {
					return code;
				}

				d fileList = d.a(new String(outputStream.toByteArray(), "UTF-8"));
				com.huawei.hms.update.b.a.d.a builder = new com.huawei.hms.update.b.a.d.a();
				builder.a(fileList.d());
				// The file's full URL is built from the same base URL and "full/" prefix plus the
				// name taken from the list.
				builder.a(this.baseUrl + "full/" + fileList.a());
				builder.b(fileList.b());
				builder.b(fileList.c());
				this.updateInfo = builder.a();
			} finally {
				com.huawei.hms.a.c.a(outputStream);
				e.this.transport.a();
			}

			return code;
		}
	}

	class DownloadTask {
		final com.huawei.hms.update.b.a.d updateInfo;
		final c record;
		private final com.huawei.hms.update.b.a.b callback;

		DownloadTask(com.huawei.hms.update.b.a.b callback, com.huawei.hms.update.b.a.d updateInfo) {
			this.callback = callback;
			this.updateInfo = updateInfo;
			this.record = new c();
		}

		void run(File cache) throws com.huawei.hms.update.c.a {
			// Requires a positive length and a non-empty URL; otherwise code 1 is reported without
			// touching the file.
			if (this.updateInfo.c > 0 && this.updateInfo.b != null && !this.updateInfo.b.isEmpty()) {
				OutputStream stream = null;
				RandomAccessFile file = null;

				try {
					// "rwd" makes content writes synchronous, and setLength pre-sizes the file so
					// that a resumed write can seek into place.
					file = new RandomAccessFile(cache, "rwd");
					file.setLength(this.updateInfo.c);
					stream = this.progressStream(file);
					int code;
					// Resume a previous download when its saved state matches this update.
					if (this.record.a(cache.getPath() + ".dr") && this.record.b(this.updateInfo.b, this.updateInfo.c, this.updateInfo.d)) {
						// When the record's two values are equal, the existing file is checked as
						// a whole, and a matching hash reports success without any request.
						if (this.record.b() == this.record.a()) {
							if (hashMatches(this.updateInfo.d, cache)) {
								this.report(0, 0, 0);
								return;
							}

							// A full file with a wrong hash resets the record and downloads from
							// the start.
							this.record.a(this.updateInfo.b, this.updateInfo.c, this.updateInfo.d);
							code = e.this.transport.a(this.updateInfo.b, stream);
						} else {
							// Seeking first makes the bytes of the ranged request land after the
							// data already on disk.
							file.seek(this.record.b());
							code = e.this.transport.a(this.updateInfo.b, stream, this.record.b(), this.record.a());
						}
					} else {
						this.record.a(this.updateInfo.b, this.updateInfo.c, this.updateInfo.d);
						code = e.this.transport.a(this.updateInfo.b, stream);
					}

					com.huawei.hms.a.a.a.a("OtaUpdate", "Download the package of HMS , HTTP code: " + code);
					// 206 is accepted because a resumed ranged request answers with Partial
					// Content.
					if (code != 200 && code != 206) {
						this.report(1, 0, 0);
						return;
					}

					// Even a successful HTTP status gives code 203 if the written file's hash does
					// not match.
					if (!hashMatches(this.updateInfo.d, cache)) {
						this.report(203, 0, 0);
						return;
					}

					this.report(0, 0, 0);
				} catch (IOException ioException) {
					com.huawei.hms.a.a.a.b("OtaUpdate", "Failed to download HMS-app.", ioException);
					this.report(1, 0, 0);
				} finally {
					e.this.transport.a();
					com.huawei.hms.a.c.a(stream);
					com.huawei.hms.a.c.a(file);
				}

				return;
			}

			this.report(1, 0, 0);
		}

		void report(int code, int arg, int percent) {
			if (this.callback != null) {
				this.callback.a(code, arg, percent);
			}

		}

		/**
		 * The transport writes through a DownloadStream that is given this task and the file.
		 */
		private OutputStream progressStream(RandomAccessFile file) {
			return new DownloadStream(this, file);
		}
	}
}
