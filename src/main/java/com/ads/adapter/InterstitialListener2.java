/*
 * Receives load, availability, error and display events for an interstitial ad.
 */
package com.ads.adapter;

public interface InterstitialListener2
{
	public void onAdNotLoaded ();
	public void onAdLoaded ();
	public void onAdNotAvailable ();
	public void onAdError (int code);
	public void onAdDisplayed ();
}
