/*
 * Pairs a parsed ad head with its list of bodies; AdQueue holds these.
 */
package com.l.adlib_android;

import java.util.List;

public final class AdData {

	private AdHead adHead = null;

	private List bodies = null;

	public AdData(AdHead adHead, List bodies) {
		this.adHead = adHead;
		this.bodies = bodies;
	}
}
