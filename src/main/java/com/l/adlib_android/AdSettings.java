/*
 * Static settings shared by the whole process, each starting at the value shown; a change is seen
 * by every later reader.
 */
package com.l.adlib_android;

public final class AdSettings {

	public static String channelId = "";
	public static String deviceId = "";
	// 广告分页版号
	public static String pageVersion = "1";
	// 广告分页大小 BIG、SMALL
	public static String pageSize = "SMALL";
	public static String sdkVersion = "1.0";
	// 自定义包名
	public static String packageName = "";
}
