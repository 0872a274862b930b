/*
 * Opens plain URL connections and returns the response stream, or null on any exception. Callers
 * must check for null and close the stream themselves.
 */
package com.l.adlib_android;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Http {

	// POST提交参数,失败时返回null
	public static InputStream post(String url, String params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The body is sent as-is, so params must already be form-encoded, as
			// Util.toRequestParams produces them.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			// getInputStream throws for error status codes, and that ends in the catch, giving
			// null.
			return conn.getInputStream();
		} catch (Exception e) {
			return null;
		}
	}

	// GET请求,失败时返回null
	public static InputStream get(String url) {
		try {
			// Default connection settings apply, so the JVM http.proxyHost and http.proxyPort
			// properties route this request; the test relies on that.
			return new URL(url).openConnection().getInputStream();
		} catch (Exception e) {
			return null;
		}
	}
}
