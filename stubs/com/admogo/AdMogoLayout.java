/*
 * Stand-in for the AdsMogo banner SDK, which no registry serves: an empty
 * view that the app places at the bottom of its screen. It fetches and shows
 * no ads; it only keeps the listener that the app hands it.
 */
package com.admogo;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdMogoLayout extends FrameLayout {

	private AdMogoListener listener;

	public AdMogoLayout(Activity activity, String appId) {
		super(activity);
	}

	public void setAdMogoListener(AdMogoListener listener) {
		this.listener = listener;
	}
}
