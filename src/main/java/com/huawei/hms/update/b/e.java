package com.huawei.hms.update.b;

import android.content.Context;

import com.huawei.hms.update.c_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Checks the server for a newer HMS package and downloads it, reporting results through callbacks
 * rather than return values.
 */
public class e implements com.huawei.hms.update.b.a.c {
	private final com.huawei.hms.update.c.d b_3 = new com.huawei.hms.update.c.b();
	private final Context a_4;

	public e(Context context) {
		this.a_4 = context;
	}

	@Override
	public void a() {
		com.huawei.hms.a.a.a.a("OtaUpdate", "Enter cancel.");
		// Passes the cancel on to the transport; a running request then ends through the canceled
		// exception.
		this.b_3.b();
	}

	@Override
	public void a(com.huawei.hms.update.b.a.a callback) {
		com.huawei.hms.a.a_2.a(callback, "callback must not be null.");

		a task = new a(callback);

		try {
			com.huawei.hms.a.a.a.a("OtaUpdate", "Check update-info from server.");
			task.a();
		} catch (com.huawei.hms.update.c.a canceled) {
			com.huawei.hms.a.a.a.c("OtaUpdate", "Canceled to download the update file.");
			task.a(2, null);
		}

	}

	@Override
	public void a(com.huawei.hms.update.b.a.d updateInfo, File localFile, com.huawei.hms.update.b.a.b callback) {
		com.huawei.hms.a.a_2.a(updateInfo, "updateInfo must not be null.");
		com.huawei.hms.a.a_2.a(localFile, "localFile must not be null.");
		com.huawei.hms.a.a_2.a(callback, "callback must not be null.");

		b task = new b(callback, updateInfo);

		try {
			File dir = localFile.getCanonicalFile();
			File parentDir = dir.getParentFile();
			// mkdirs returns false when the directory already exists, so isDirectory keeps that
			// case valid.
			if (parentDir != null && (parentDir.mkdirs() || parentDir.isDirectory())) {
				// Needs three times the package size free; for a 10 MB package that is 30 MB.
				if (parentDir.getUsableSpace() < updateInfo.c * 3) {
					com.huawei.hms.a.a.a.d("OtaUpdate", "No space for downloading file.");
					task.a(202, 0, 0);
				} else {
					com.huawei.hms.a.a.a.a("OtaUpdate", "Download the update file from server.");
					task.a(dir);
				}
			} else {
				com.huawei.hms.a.a.a.d("OtaUpdate", "Failed to create directory for downloading file.");
				task.a(1, 0, 0);
			}
		} catch (com.huawei.hms.update.c.a canceled) {
			com.huawei.hms.a.a.a.c("OtaUpdate", "Canceled to download the update file.");
			task.a(2, 0, 0);
		} catch (IOException ioException) {
			com.huawei.hms.a.a.a.b("OtaUpdate", "Failed to get canonical path.", ioException);
			task.a(1, 0, 0);
		}

	}

	/**
	 * False when the file cannot be read or its hash string differs from expected, ignoring case.
	 */
	private static boolean b(String expected, File file) {
		byte[] buffer = com.huawei.hms.a.e.a(file);
		return buffer != null ? com.huawei.hms.a.b.b(buffer, true).equalsIgnoreCase(expected) : false;
	}

	private class a {
		private final com.huawei.hms.update.b.a.a b_3;
		private String c_3;
		private com.huawei.hms.update.b.a.d d_3;

		a(com.huawei.hms.update.b.a.a callback) {
			this.b_3 = callback;
		}

		/**
		 * Two requests in order: the first gives the base URL, and the second runs only when that
		 * URL is present. Code 103 means no usable new version.
		 */
		void a() throws com.huawei.hms.update.c.a {
			try {
				int code = this.b();
				com.huawei.hms.a.a.a.a("OtaUpdate", "Check whether has a new version of HMS, HTTP code: " + code);
				if (code != 200) {
					this.a(1, null);
				} else if (this.c_3 == null) {
					this.a(103, null);
				} else {
					code = this.c();
					com.huawei.hms.a.a.a.a("OtaUpdate", "Request the update-info of the new version of HMS, HTTP code: " + code);
					if (code != 200) {
						this.a(1, null);
					} else if (this.d_3 != null && this.d_3.a >= c_2.a) {
						this.a(0, this.d_3);
					} else {
						this.a(103, null);
					}
				}
			} catch (IOException ioException) {
				com.huawei.hms.a.a.a.a("OtaUpdate", "Failed to check update HMS-app.", ioException);
				this.a(1, null);
			}

		}

		void a(int code, com.huawei.hms.update.b.a.d info) {
			if (this.b_3 != null) {
				this.b_3.a(code, info);
			}

		}

		// Queries the update server and stores the base URL of the new version's files.
		private int b() throws com.huawei.hms.update.c.a, IOException {
			ByteArrayInputStream inputStream = null;
			a_2 body = new a_2(e.this.a_4);
			ByteArrayOutputStream outputStream = null;

			int code;
			try {
				inputStream = new ByteArrayInputStream(body.a().toString().getBytes(Charset.defaultCharset()));
				outputStream = new ByteArrayOutputStream();
				code = e.this.b_3.a("https://query.hicloud.com/hwid/v2/CheckEx.action", inputStream, outputStream);
				if (code != 200) {
					return code;
				}

				this.c_3 = com.huawei.hms.update.b.b.a(new String(outputStream.toByteArray(), "UTF-8")).a();
			} finally {
				com.huawei.hms.a.c.a(outputStream);
				com.huawei.hms.a.c.a(inputStream);
				// Runs on every path, including an early return on a non-200 code.
				e.this.b_3.a();
			}

			return code;
		}

		// Loads the file list below the base URL and builds the update info from it.
		private int c() throws com.huawei.hms.update.c.a, IOException {
			ByteArrayOutputStream outputStream = null;

			int code;
			try {
				outputStream = new ByteArrayOutputStream();
				// Depends on c_3 ending in a separator, since "full/" is appended directly.
				code = e.this.b_3.a(this.c_3 + "full/filelist.xml", outputStream);
				if (code != 200) {
					return code;
				}

				d fileList = d.a(new String(outputStream.toByteArray(), "UTF-8"));
				com.huawei.hms.update.b.a.d.a builder = new com.huawei.hms.update.b.a.d.a();
				builder.a(fileList.d());
				builder.a(this.c_3 + "full/" + fileList.a());
				builder.b(fileList.b());
				builder.b(fileList.c());
				this.d_3 = builder.a();
			} finally {
				com.huawei.hms.a.c.a(outputStream);
				e.this.b_3.a();
			}

			return code;
		}
	}

	class b {
		final com.huawei.hms.update.b.a.d c_3;
		final c d;
		private final com.huawei.hms.update.b.a.b b;

		b(com.huawei.hms.update.b.a.b callback, com.huawei.hms.update.b.a.d updateInfo) {
			this.b = callback;
			this.c_3 = updateInfo;
			this.d = new c();
		}

		void a(File cache) throws com.huawei.hms.update.c.a {
			// Size must be positive and the URL non-empty, otherwise code 1 is reported without
			// touching the file.
			if (this.c_3.c > 0 && this.c_3.b != null && !this.c_3.b.isEmpty()) {
				OutputStream stream = null;
				RandomAccessFile file = null;

				try {
					// "rwd" writes content synchronously, so data on disk matches the progress
					// that was saved.
					file = new RandomAccessFile(cache, "rwd");
					// Sets the full length up front so later ranges can be written at their
					// offsets.
					file.setLength(this.c_3.c);
					stream = this.a(file);
					int code;
					// Resume a previous download when its saved state matches this update.
					if (this.d.a(cache.getPath() + ".dr") && this.d.b(this.c_3.b, this.c_3.c, this.c_3.d)) {
						// Progress equal to the total means a finished earlier download; it is
						// reused only if its hash still matches, otherwise the download restarts.
						if (this.d.b() == this.d.a()) {
							if (e.b(this.c_3.d, cache)) {
								this.a(0, 0, 0);
								return;
							}

							// Resets the saved state before a full download starts again.
							this.d.a(this.c_3.b, this.c_3.c, this.c_3.d);
							code = e.this.b_3.a(this.c_3.b, stream);
						} else {
							// Moves the write position to the saved offset so the requested range
							// lands in place.
							file.seek(this.d.b());
							code = e.this.b_3.a(this.c_3.b, stream, this.d.b(), this.d.a());
						}
					} else {
						this.d.a(this.c_3.b, this.c_3.c, this.c_3.d);
						code = e.this.b_3.a(this.c_3.b, stream);
					}

					com.huawei.hms.a.a.a.a("OtaUpdate", "Download the package of HMS , HTTP code: " + code);
					// 206 is accepted because a resumed range request answers with partial
					// content.
					if (code != 200 && code != 206) {
						this.a(1, 0, 0);
						return;
					}

					// Even a successful HTTP response fails with 203 when the hash does not match.
					if (!e.b(this.c_3.d, cache)) {
						this.a(203, 0, 0);
						return;
					}

					this.a(0, 0, 0);
				} catch (IOException ioException) {
					com.huawei.hms.a.a.a.b("OtaUpdate", "Failed to download HMS-app.", ioException);
					this.a(1, 0, 0);
				} finally {
					// The transport is reset before the streams and file are closed, on every
					// path.
					e.this.b_3.a();
					com.huawei.hms.a.c.a(stream);
					com.huawei.hms.a.c.a(file);
				}

				return;
			}

			this.a(1, 0, 0);
		}

		void a(int code, int arg, int percent) {
			if (this.b != null) {
				this.b.a(code, arg, percent);
			}

		}

		private OutputStream a(RandomAccessFile file) {
			return new f(this, file);
		}
	}
}
