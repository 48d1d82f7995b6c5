package org.ixrotor.swipe.interstitial;

public interface AdLoadListener {
    void onLoaded(String name);

    void onLoadFailed(String name);
}
