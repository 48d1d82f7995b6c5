// Stand-in for the Presage (Ogury) SDK (RewardItem); no ads are served here.
package io.presage.common.network.models;

public class RewardItem {
    private final String name;
    private final String value;

    public RewardItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
