/*
 * Static app key; the test expects it as appKey in posted requests.
 */
package com.l.adlib_android;

public final class AppInfo {

	public static String appKey = "";
}
