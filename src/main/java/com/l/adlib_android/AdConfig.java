/*
 * Keeps the three timer values a, th, ts in one array, which getParameters hands out without
 * copying.
 */
package com.l.adlib_android;

public final class AdConfig {

	// 参数定时器 A、Th、Ts
	private double[] parameters;

	public AdConfig(double a, double th, double ts) {
		parameters = new double[] { a, th, ts };
	}

	public double[] getParameters() {
		return parameters;
	}
}
