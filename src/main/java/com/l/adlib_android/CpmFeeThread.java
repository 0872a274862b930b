/*
 * Reports a CPM fee for one ad on its own thread. The last non-empty click URL among the bodies
 * and the ad id, with type 2, go to Util.buildFeeUri. The result is split at its first "?", for
 * example "h/p?a=1" gives a POST to "h/p" with body "a=1".
 */
package com.l.adlib_android;

import java.util.Iterator;
import java.util.List;

public final class CpmFeeThread extends Thread {

	private List bodies = null;

	private AdHead adHead = null;

	private String tag = "CpmFeeThread";

	public CpmFeeThread(AdHead adHead, List bodys) {
		Util.logDebug(	tag, "CpmFeeThread(List<abody> abs) -- " + "adid: " + adHead.getAdId());

		this.adHead = adHead;
		bodies = bodys;
	}

	public void run() {
		String clickUrl = "";

		if (adHead != null && bodies.size() > 0) {
			for (Iterator it = bodies.iterator(); it
					.hasNext();) {
				AdBody abody = (AdBody) it
						.next();

				if (abody.clickUrl != null
						&& !"".equals(abody.clickUrl)) {
					clickUrl = abody.clickUrl;
				}
			}
		}

		// 封装的入库拼配URI字串
		String uri = Util.buildFeeUri(clickUrl, adHead.getAdId(), 2);
		Util.logDebug(	tag, "CpmFeeUri :" + uri);

		// cpm请求回调地址
		if (uri != null && !"".equals(uri)) {
			String uris[] = uri.split("\\?");

			// 使用POST方法提交cpm
			Http.post(uris[0], uris[1]);
		}

	}

}
