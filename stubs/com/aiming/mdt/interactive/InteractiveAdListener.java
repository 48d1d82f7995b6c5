// Stand-in for the AdTiming SDK (InteractiveAdListener).
package com.aiming.mdt.interactive;

public interface InteractiveAdListener {
    void onAdReady();

    void onAdFailed(String error);

    void onAdClosed();
}
