/*
 * Carries the values of one ad head. AdParser sets the fields directly through package access.
 * Only bodyUrl and storedAd have setters, and storedAd has no getter.
 */
package com.l.adlib_android;

public final class AdHead {

	int adId;
	int adKey;
	String bodyUrl;
	String storedAd;
	int pvCount;
	int position;
	String adType;
	String defaultPage;

	public int getAdId() {
		return adId;
	}

	public int getAdKey() {
		return adKey;
	}

	public String getBodyUrl() {
		return bodyUrl;
	}

	public void setBodyUrl(String bodyUrl) {
		this.bodyUrl = bodyUrl;
	}

	public void setStoredAd(String storedAd) {
		this.storedAd = storedAd;
	}

	public int getPvCount() {
		return pvCount;
	}

	public int getPosition() {
		return position;
	}

	public String getAdType() {
		return adType;
	}

	public String getDefaultPage() {
		return defaultPage;
	}
}
