/*
 * Stand-in for the AdsMogo banner SDK's listener, which no registry serves:
 * just the four callbacks that the app implements.
 */
package com.admogo;

public interface AdMogoListener {

	public void onReceiveAd();

	public void onFailedReceiveAd();

	public void onClickAd();

	public void onCloseMogoDialog();
}
