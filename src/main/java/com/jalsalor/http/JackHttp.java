/*
 * Each call builds a Delivery for its callback, announces onStart, then queues a Runnable on the
 * shared executor. That Runnable opens a connection through open, moves the body through copy and
 * hands the result or the error back to the Delivery. The Delivery is also the EntityCallBack that
 * copy and writeMultipart report bytes to, so one object carries a request's progress, result and
 * failure. Any status outside 200–299 becomes an HttpResponseException, whose status code reaches
 * the callback as errorNo. The main-thread Handler is created on first use and shared by every
 * request.
 */
package com.jalsalor.http;

import android.os.Handler;
import android.os.Looper;

import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.jalsalor.http.task.entityhandler.EntityCallBack;

import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous HTTP over HttpURLConnection. post sends AjaxParams (form-urlencoded, or
 * multipart/form-data when a file is among them) and hands the reply body to onSuccess(String);
 * download writes the reply of a GET into a file, optionally resuming a partly written one, and
 * hands the file to onSuccess(File). The work runs on a small pool of background threads; every
 * callback runs on the main thread.
 */
public class JackHttp {
	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * At most five requests run at once, and further ones wait in the pool's queue. The threads
	 * are daemon threads, so a pending request does not keep the process alive. count numbers them
	 * in creation order, and synchronized guards it when two threads are made at the same time.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "JackHttp #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	private static Handler mainHandler;

	public JackHttp() {
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		final Delivery<String> delivery = new Delivery<String>(callBack);
		// start runs on the caller's thread, so when post is called from the main thread, onStart
		// has already run before the request is queued.
		delivery.start();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// A null params is sent as an empty form body.
					AjaxParams p = params != null ? params : new AjaxParams();
					if (p.hasFiles()) {
						writeMultipart(conn, p, delivery);
					} else {
						byte[] body = p.getParamString().getBytes(CHARSET);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=" + CHARSET);
						// Fixed-length streaming sends the length up front instead of buffering
						// the body. The whole form is then reported as sent in one done call.
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
						delivery.callBack(body.length, body.length, true);
					}
					int status = conn.getResponseCode();
					if (status < 200 || status >= 300) {
						throw new HttpResponseException(status, conn.getResponseMessage());
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					copy(in, bytes, -1, 0, null);
					in.close();
					// The reply is decoded with the charset named in its Content-Type, or UTF-8
					// when none is named.
					delivery.success(new String(bytes.toByteArray(), charsetOf(conn)));
				} catch (Throwable t) {
					// Catching Throwable sends any error, such as a malformed URL or an unknown
					// charset, to onFailure instead of letting it escape on the pool thread.
					delivery.failure(t);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		download(url, target, false, callBack);
	}

	/**
	 * @param isResume when true and target already holds bytes, only the rest is asked for (HTTP
	 *                 Range) and appended; a server that ignores the range sends it all again
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final Delivery<File> delivery = new Delivery<File>(callBack);
		delivery.start();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					// Without isResume, or when target is not an existing file, have is 0 and the
					// file is written from its start.
					long have = isResume && file.isFile() ? file.length() : 0;
					conn = open(url);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int status = conn.getResponseCode();
					if (status < 200 || status >= 300) {
						throw new HttpResponseException(status, conn.getResponseMessage());
					}
					// Only a 206 reply appends, because a 200 to a range request carries the whole
					// body and so overwrites from byte 0. Example: with 4000 bytes on disk and a
					// 206 of 6000 bytes, offset is 4000, total is 10000, and progress counts on
					// from 4000.
					boolean append = have > 0 && status == HttpURLConnection.HTTP_PARTIAL;
					long offset = append ? have : 0;
					long length = conn.getContentLengthLong();
					// total is -1 when the server gives no length. Delivery then drops every
					// report made during the copy, and the final report uses the bytes done as the
					// total.
					long total = length < 0 ? -1 : offset + length;
					InputStream in = conn.getInputStream();
					// When append is false, an existing file is cut to zero first.
					OutputStream out = new FileOutputStream(file, append);
					try {
						long done = copy(in, out, total, offset, delivery);
						delivery.callBack(total < 0 ? done : total, done, true);
					} finally {
						out.close();
						in.close();
					}
					delivery.success(file);
				} catch (Throwable t) {
					delivery.failure(t);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		return conn;
	}

	private static String charsetOf(HttpURLConnection conn) {
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				// The match ignores case, so Charset= is accepted too, and quotes are dropped:
				// charset="ISO-8859-1" gives ISO-8859-1.
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return CHARSET;
	}

	/**
	 * Writes the text values and files as multipart/form-data, reporting the bytes sent.
	 */
	private static void writeMultipart(HttpURLConnection conn, AjaxParams params, EntityCallBack progress)
			throws IOException {
		// A random boundary makes a clash with field values or file bytes very unlikely.
		String boundary = "----JackHttp" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		// The text parts are built in memory first, so their size is known before anything is
		// sent.
		for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
			head.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
			head.write(e.getValue().getBytes(CHARSET));
			head.write("\r\n".getBytes(CHARSET));
		}
		int n = params.getFileParams().size();
		byte[][] fileHeads = new byte[n][];
		File[] files = new File[n];
		int i = 0;
		long total = head.size();
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			files[i] = e.getValue();
			fileHeads[i] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + files[i].getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET);
			// Each file part adds its header, the file's length and the CRLF that ends it.
			// Example: a 1000-byte file with a 120-byte header adds 1122 to total.
			total += fileHeads[i].length + files[i].length() + 2;
			i++;
		}
		byte[] tail = ("--" + boundary + "--\r\n").getBytes(CHARSET);
		total += tail.length;
		// Fixed-length mode needs the exact size before any byte is written, which is why every
		// part was measured first.
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		long sent = 0;
		head.writeTo(out);
		sent += head.size();
		for (i = 0; i < n; i++) {
			out.write(fileHeads[i]);
			sent += fileHeads[i].length;
			InputStream in = new FileInputStream(files[i]);
			try {
				// copy goes on counting from sent, so progress covers the whole body and not a
				// single file.
				sent = copy(in, out, total, sent, progress);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
			sent += 2;
		}
		out.write(tail);
		sent += tail.length;
		out.close();
		// Because done is true, this last report gets past the rate limit.
		progress.callBack(total, sent, true);
	}

	/**
	 * Copies in to out; returns current plus the bytes copied. Reports each buffer to progress,
	 * when there is one, as (total, bytes so far, false); the caller reports the end.
	 */
	private static long copy(InputStream in, OutputStream out, long total, long current, EntityCallBack progress)
			throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
			current += len;
			if (progress != null) {
				// A report follows every buffer of up to 8 KB, and Delivery decides how many of
				// them reach the main thread.
				progress.callBack(total, current, false);
			}
		}
		return current;
	}

	/**
	 * Synchronized so that pool threads making their first post at the same time create a single
	 * Handler.
	 */
	private static synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * Carries one request's events to its callback on the main thread. As the EntityCallBack of
	 * the body being moved it forwards progress to onLoading, no more often than the callback's
	 * rate unless done.
	 */
	private static class Delivery<T> implements EntityCallBack {
		private final AjaxCallBack<T> callBack;
		private long lastTime;

		Delivery(AjaxCallBack<T> callBack) {
			this.callBack = callBack;
		}

		private void run(Runnable r) {
			// Called on the main thread, the callback runs at once; called elsewhere, it is queued
			// on the main looper.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				r.run();
			} else {
				mainHandler().post(r);
			}
		}

		void start() {
			if (callBack == null) {
				return;
			}
			run(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}

		@Override
		public void callBack(final long total, final long current, boolean done) {
			// Nothing is reported when the callback does not ask for progress or when the total is
			// unknown or zero.
			if (callBack == null || !callBack.isProgress() || total <= 0) {
				return;
			}
			long now = System.currentTimeMillis();
			// Example: with a rate of 1000 ms, any report within a second of the last one sent is
			// dropped, unless it is the final one.
			if (!done && now - lastTime < callBack.getRate()) {
				return;
			}
			lastTime = now;
			mainHandler().post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current);
				}
			});
		}

		void success(final T t) {
			if (callBack == null) {
				return;
			}
			mainHandler().post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(t);
				}
			});
		}

		void failure(final Throwable t) {
			if (callBack == null) {
				return;
			}
			// errorNo is the HTTP status for a rejected reply and 0 for any other failure, such as
			// a timeout.
			final int errorNo = t instanceof HttpResponseException ? ((HttpResponseException) t).getStatusCode() : 0;
			// Some throwables carry no message, and then toString, which holds the class name, is
			// sent instead.
			final String msg = t.getMessage() != null ? t.getMessage() : t.toString();
			mainHandler().post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(t, errorNo, msg);
				}
			});
		}
	}
}
