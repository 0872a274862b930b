/*
 * Helpers for the ad library. It wraps logging and stores string preferences in one private
 * SharedPreferences file. It also form-encodes an AdRequest by reflection, does UTF-8 stream and
 * private-file I/O, and builds fee URLs.
 */
package com.l.adlib_android;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class Util {

	private static final String PREFERENCES = "adlib_android";

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logWarn(String tag, String msg) {
		Log.w(tag, msg);
	}

	// 未设置时为"0"
	public static String getPreference(Context context, String key) {
		// Reads the same preferences file that setPreference writes.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "0");
	}

	public static void setPreference(Context context, String key, String value) {
		// commit() writes before returning, so a read right after this sees the new value.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	// 把请求的各字段转成表单参数
	public static String toRequestParams(AdRequest vo) throws Exception {
		StringBuilder params = new StringBuilder();
		// getFields lists only public fields, in no order the JVM guarantees, so the server must
		// match parameters by name. Example: appKey "app1" becomes appKey=app1, joined to the
		// other fields by '&'.
		for (Field f : AdRequest.class.getFields()) {
			if (params.length() > 0)
				params.append('&');
			params.append(f.getName()).append('=')
					.append(URLEncoder.encode(String.valueOf(f.get(vo)), "UTF-8"));
		}
		return params.toString();
	}

	public static String readStream(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// read blocks until at least one byte or the end of the stream, so the > 0 test stops only
		// at the end. Decoding happens after all bytes are collected, so a UTF-8 character split
		// across two reads stays whole.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		// Closes the stream it was given, so callers must not reuse it.
		in.close();
		return buf.toString("UTF-8");
	}

	public static String decode(String s) throws Exception {
		return URLDecoder.decode(s, "UTF-8");
	}

	public static String readFile(Context context, String name) throws Exception {
		// openFileInput reads from the app's files directory, the same folder AdFileCache searches
		// for .ad files.
		return readStream(context.openFileInput(name));
	}

	public static void writeFile(Context context, String name, String text) throws Exception {
		// MODE_PRIVATE replaces any earlier content of the file.
		OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	public static void reportAdId(int adId) {
		// Only writes a debug log line; nothing is sent anywhere.
		logDebug("reportAdId", "adid: " + adId);
	}

	// 计费地址: 点击地址加上广告id和计费类型,没有点击地址时为""
	public static String buildFeeUri(String clickUrl, int adId, int type) {
		if (clickUrl == null || "".equals(clickUrl))
			return "";
		return clickUrl + (clickUrl.indexOf('?') < 0 ? "?" : "&") + "adId=" + adId
				+ "&feeType=" + type;
	}
}
