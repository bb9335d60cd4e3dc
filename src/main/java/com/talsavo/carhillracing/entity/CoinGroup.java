/*
 * Pairs a distance bound with the ordered list of coin values laid down as one run; CoinsManager
 * uses the first group whose bound exceeds a point's x.
 */
package com.talsavo.carhillracing.entity;

import java.util.Arrays;
import java.util.List;

public class CoinGroup {
    private int maxDistance;
    private List<Coin.SCORES> coinScores;

    public CoinGroup(int maxDistance, Coin.SCORES... listOfScores) {
        this.maxDistance = maxDistance;
        // Arrays.asList returns a fixed-size list backed by the varargs array.
        this.coinScores = Arrays.asList(listOfScores);
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public List<Coin.SCORES> getCoinScores() {
        return coinScores;
    }

    public void setCoinScores(List<Coin.SCORES> coinScores) {
        this.coinScores = coinScores;
    }
}
