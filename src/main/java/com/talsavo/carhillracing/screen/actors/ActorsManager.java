/*
 * Calls CoinLabel's and then RewardVideoButton's static dispose methods together.
 */
package com.talsavo.carhillracing.screen.actors;

public class ActorsManager {

    public static void dispose() {
        CoinLabel.dispose();
        RewardVideoButton.dispose();
    }
}
