package org.ixrotor.swipe.interstitial;

public interface AdShowListener {
    void onShown(String name);
}
