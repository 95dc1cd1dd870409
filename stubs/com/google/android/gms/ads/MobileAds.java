/* Stand-in for the ad SDK's entry point: no ad service is rebuilt here. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /**
     * Empty here; the SDK starts its ad service.
     */
    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new instance on every call, while the SDK gives one singleton.
        return new RewardedVideoAd();
    }
}
