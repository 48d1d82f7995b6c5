// Stand-in for the Presage (Ogury) SDK (PresageOptinVideoCallback); no ads are served here.
package io.presage.interstitial.optinvideo;

import io.presage.common.network.models.RewardItem;

public interface PresageOptinVideoCallback {
    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdNotLoaded();

    void onAdDisplayed();

    void onAdError(int code);

    void onAdClosed();

    void onAdRewarded(RewardItem rewardItem);
}
