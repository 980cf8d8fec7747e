package com.jalsalor.http.task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a JackHttp post: text values and files. Without a file they are sent
 * form-urlencoded, with one or more files as multipart/form-data.
 */
public class AjaxParams {
	private static final String ENCODING = "UTF-8";
	protected final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	protected final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	/**
	 * A null key or value is left out.
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * @throws FileNotFoundException when file is not a readable regular file
	 */
	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(file.getPath());
		}
		if (key != null) {
			fileParams.put(key, file);
		}
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	public boolean hasFiles() {
		return !fileParams.isEmpty();
	}

	/**
	 * The text values, form-urlencoded in UTF-8: "a=1&b=x%20y".
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), ENCODING)).append('=')
						.append(URLEncoder.encode(e.getValue(), ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Every parameter for the log: text values as they are, files as their path.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			sb.append(e.getKey()).append("=FILE:").append(e.getValue().getPath()).append('&');
		}
		return sb.toString();
	}
}
