/*
 * Lets the shared game code ask the platform to show or hide ads. The two load checks let callers
 * offer a video only when one is ready, and the interstitial calls back when it is closed.
 */
package com.talsavo.carhillracing.admob;

/**
 * Ads shown by the platform: the interstitial at the start of a race, the banner, the rewarded
 * video (coins) and the second-chance video.
 */
public interface AdsController {

    void showInterstitialAd(Runnable interstitialAdClosedEvent);

    void showRewardedVideoAd();

    boolean isRewardedVideoLoaded();

    void showBannerAd();

    void hideBannerAd();

    boolean isSecondChanceVideoLoaded();

    void showSecondChanceVideoAd();
}
