/*
 * Contract through which game code reaches platform services; it also extends AdsController, so a
 * single implementing object supplies the ad calls as well.
 */
package com.talsavo.carhillracing.utils;

import com.talsavo.carhillracing.admob.AdsController;

/**
 * Platform services used by the game: sign-in, leaderboard, store links and ads.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public interface GameServicer extends AdsController {

    boolean isConnecting();

    boolean isLogedInService();

    void cancelConnectingProcess();

    void loginService();

    void submitScore(String id, long score);

    void displayLeaderboard();

    void openMarket();

    void moreMarket();

    void privacyMarket();

    void shareMarket();

    void registerOnLoginSuccess(Runnable runnable);

    void registerOnLoginFailed(Runnable runnable);

}
