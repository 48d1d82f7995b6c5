// Stand-in for the Presage (Ogury) SDK (AdConfig): the ad unit id of one placement.
package io.presage.common;

public class AdConfig {
    private final String adUnitId;

    public AdConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
