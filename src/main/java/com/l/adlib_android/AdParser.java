/*
 * Turns server JSON text into an AdHead or a list of AdBody. Malformed input gives null instead of
 * an exception, so callers test the result for null.
 */
package com.l.adlib_android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AdParser {

	// 解析广告数据头,无法解析时返回null
	public static AdHead parseHead(String text) {
		try {
			JSONObject o = new JSONObject(text);
			AdHead adHead = new AdHead();
			// adId is the only required key. getInt throws when it is missing, which makes the
			// whole head null. The other keys default to 0 or an empty string.
			adHead.adId = o.getInt("adId");
			adHead.adKey = o.optInt("adKey");
			adHead.bodyUrl = o.optString("bodyUrl");
			adHead.pvCount = o.optInt("pvCount");
			adHead.position = o.optInt("position");
			adHead.adType = o.optString("adType");
			adHead.defaultPage = o.optString("defaultPage");
			return adHead;
		} catch (JSONException e) {
			return null;
		}
	}

	// 解析广告body实体,返回List<AdBody>,无法解析时返回null
	public static List parseBody(String text) {
		try {
			JSONArray a = new JSONArray(text);
			List bodies = new ArrayList();
			for (int i = 0; i < a.length(); i++) {
				AdBody abody = new AdBody();
				// An entry without clickUrl gets an empty string. An element that is not an object
				// throws, so the whole list becomes null.
				abody.clickUrl = a.getJSONObject(i).optString("clickUrl");
				bodies.add(abody);
			}
			return bodies;
		} catch (JSONException e) {
			return null;
		}
	}
}
