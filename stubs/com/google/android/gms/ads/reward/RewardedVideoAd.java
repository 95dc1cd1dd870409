/*
 * Stand-in for the ad SDK's rewarded video: no ad service is rebuilt here. In a run of the app no
 * ad ever fills; only a test's own call to setFillForTest makes one fill. A filled ad, once shown,
 * rewards an amount of 1 and is then used up.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    private static boolean fill;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public static void setFillForTest(boolean fillAds) {
        fill = fillAds;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls back at once on the caller's thread and ignores the unit id and request, while the SDK
     * loads asynchronously and calls back later.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = fill;
        if (loaded) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    /**
     * Runs opened, started, rewarded and closed in one go inside show, with no video shown; the
     * SDK opens a full-screen ad and calls back as the user watches.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem(1));
        loaded = false;
        listener.onRewardedVideoAdClosed();
    }
}
