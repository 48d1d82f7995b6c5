/*
 * Wraps the Presage SDK in static methods that manage one interstitial ad. initPresage starts the
 * SDK and stores the activity; init then records the listener and creates and loads a fresh
 * interstitial. SDK events are logged and forwarded to the listener, except available and closed,
 * which are only logged. show and isLoaded check the current interstitial.
 */
package com.ads.adapter;

import android.app.Activity;
import android.util.Log;

import io.presage.Presage;
import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

public class InterstitialAdManager 
{
	/**
	 * Set only by initPresage; init passes it to loadAd, so it is null until initPresage has run.
	 */
	static Activity activity;
	static String tag="TC";
	
	static InterstitialListener2 listener;
	/**
	 * Replaced on every loadAd call, so show and isLoaded act on the most recently created ad.
	 */
	static PresageInterstitial interstitial;
	
	public static void initPresage (Activity act, String api)
	{
		activity=act;
        Presage.getInstance().start(api, act);
		Log.v(tag, "ad init");
	}
	
	public static void init (Activity act, String apiKey, InterstitialListener2 intlistener)
	{
		listener=intlistener;
		// loads with the activity stored by initPresage
		loadAd(activity, apiKey);
	}
	
	public static void show ()
	{
		// Does nothing when no ad is loaded, and no listener event reports the skipped show.
		if(interstitial!=null && interstitial.isLoaded()){
            interstitial.show();
        }
	}
	
	public static boolean isLoaded ()
	{
		if(interstitial!=null)
		return interstitial.isLoaded();
		
		return false;
	}
	
	static void loadAd (Activity activity, String apiKey)
	{
		AdConfig config = new AdConfig(apiKey);
        interstitial = new PresageInterstitial(activity, config);
        // The callbacks read the static listener when an event fires, so a later init with a new
        // listener also receives events from earlier ads.
        interstitial.setInterstitialCallback(new PresageInterstitialCallback() {

            @Override
            public void onAdNotLoaded() {
                Log.i(tag, "on ad not loaded");
                listener.onAdNotLoaded();
            }

            @Override
            public void onAdLoaded() {
                Log.i(tag, "on ad loaded");
                listener.onAdLoaded();
            }

            @Override
            public void onAdNotAvailable() {
                Log.i(tag, "on ad not available");
                listener.onAdNotAvailable();
            }

            @Override
            public void onAdAvailable() {
                Log.i(tag, "on ad available");
            }

            @Override
            public void onAdError(int errno) {
                Log.i(tag, "on ad error " + errno);
                listener.onAdError(errno);
            }

            @Override
            public void onAdClosed() {
                Log.i(tag, "on ad closed");
            }

            @Override
            public void onAdDisplayed() {
                Log.i(tag, "on ad displayed");
                listener.onAdDisplayed();
            }
        });
        interstitial.load();
	}
}
