/* Stand-in for the ad SDK's reward of a watched video. */
package com.google.android.gms.ads.reward;

/**
 * A class with only an amount, while the SDK's RewardItem is an interface that also gives a type.
 */
public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
