/*
 * Implements GameServicer with empty methods and fixed answers. It reports not logged in, not
 * connecting and no rewarded video loaded, yet says the second-chance video is loaded.
 */
package com.talsavo.carhillracing.utils;

public class DummyGameServicer implements GameServicer{
    @Override
    public void cancelConnectingProcess() {

    }

    @Override
    public void openMarket() {

    }

    @Override
    public void shareMarket() {

    }

    @Override
    public void moreMarket() {

    }

    @Override
    public void privacyMarket() {

    }

    @Override
    public boolean isLogedInService() {
        return false;
    }

    @Override
    public void loginService() {
    }

    @Override
    public void registerOnLoginSuccess(Runnable loginSuccessEvent) {

    }

    @Override
    public void registerOnLoginFailed(Runnable loginFailedEvent) {
    }

    @Override
    public void displayLeaderboard() {
    }

    @Override
    public void submitScore(String key, long s) {
    }

    @Override
    public void showInterstitialAd(Runnable interstitialAdClosedEvent) {
        //call closing event
        new Thread(interstitialAdClosedEvent).start();
    }

    @Override
    public void showRewardedVideoAd() {

    }

    @Override
    public boolean isRewardedVideoLoaded() {
        return false;
    }

    @Override
    public void showBannerAd() {
    }

    @Override
    public void hideBannerAd() {

    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isSecondChanceVideoLoaded() {
        // Returns true although showSecondChanceVideoAd below does nothing.
        return true;
    }

    @Override
    public void showSecondChanceVideoAd() {
    }
}
