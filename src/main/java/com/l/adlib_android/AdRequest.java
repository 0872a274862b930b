/*
 * Plain holder of request fields. Util.toRequestParams sends each public field as name=value, so
 * renaming a field renames its parameter.
 */
package com.l.adlib_android;

public final class AdRequest {

	public String channelId;
	public String appKey;
	public String deviceId;
	public int requestType;
	public String pageVersion;
	public String pageSize;
	public String sdkVersion;
	public String packageName;
	public byte timerA;
	public double timerTh;
	public double timerTs;
	public int lastPosition;
}
