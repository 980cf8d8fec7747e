/*
 * Sends form-encoded HTTP requests over HttpURLConnection and hands back the answer as text. post
 * and get wrap the shared execute, which opens the connection, writes an encoded body for POST,
 * reads the success or error stream as UTF-8, logs the exchange and folds the outcome into a
 * RequestResult. postData exposes that result, while the other two reduce it to the body or null.
 * encode builds the query string for GET and the body for POST.
 */
package com.sec.uskytecsec.net;

import com.sec.uskytecsec.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP requests with form parameters (UTF-8, null values left out). Call them off the
 * main thread.
 */
public class LpHttpReqHelper {
	private static final String TAG = "LpHttpReqHelper";
	private static final String CHARSET = "UTF-8";
	/**
	 * The timeout applies separately to connecting and to each read, so one request can take
	 * longer than 15 s in total.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * POST; the body of an HTTP 200 answer, otherwise null.
	 */
	public static String post(String url, Map<String, String> params) {
		RequestResult result = postData(url, params);
		return "0".equals(result.getResultCode()) ? result.getResultData() : null;
	}

	/**
	 * GET with the parameters in the query; the body of an HTTP 200 answer, otherwise null.
	 */
	public static String get(String url, Map<String, String> params) {
		String query = encode(params);
		if (query.length() > 0) {
			// The query is appended after '?', or after '&' if the URL already has one: "a?x=1"
			// with {y: 2} becomes "a?x=1&y=2".
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		RequestResult result = execute("GET", url, null);
		return "0".equals(result.getResultCode()) ? result.getResultData() : null;
	}

	/**
	 * POST; never null. The code is "0" for an HTTP 200 answer, the status for another answer,
	 * "-1" when none came.
	 */
	public static RequestResult postData(String url, Map<String, String> params) {
		return execute("POST", url, encode(params));
	}

	private static RequestResult execute(String method, String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method);
			if (body != null) {
				byte[] bytes = body.getBytes(CHARSET);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// Fixed-length streaming sends this count as Content-Length, so it must be the
				// UTF-8 byte length rather than the character count, or the write fails.
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int status = conn.getResponseCode();
			// Statuses of 400 and up carry their body on the error stream, which may be null,
			// while getInputStream would throw for them.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String data = in == null ? null : read(in);
			LogUtil.debugI(TAG, method + " " + url + " " + body + " -> " + status + " " + data);
			return new RequestResult(status == HttpURLConnection.HTTP_OK ? "0" : String.valueOf(status), data);
		} catch (IOException e) {
			LogUtil.debugE(TAG, method + " " + url + " failed: " + e);
			// Any IOException, including a timeout, maps to "-1" with no body.
			return new RequestResult("-1", null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bytes.write(buf, 0, len);
		}
		in.close();
		return new String(bytes.toByteArray(), CHARSET);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Entries with a null key or value are skipped, so a map holding only nulls gives
				// "" and get leaves the URL unchanged.
				if (e.getKey() == null || e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(e.getValue(), CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
