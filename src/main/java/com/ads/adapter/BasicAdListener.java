/*
 * Callback contract for ad outcomes: shown, failed with a code, or unavailable.
 */
package com.ads.adapter;

public interface BasicAdListener 
{
	public void onAdShown ();
	public void onAdFailed (int errorCode);
	public void onAdUnavailable ();
}
