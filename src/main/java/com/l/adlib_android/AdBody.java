/*
 * Holds one ad body; AdParser.parseBody fills clickUrl from the JSON.
 */
package com.l.adlib_android;

public final class AdBody {

	// 点击地址
	public String clickUrl = null;
}
