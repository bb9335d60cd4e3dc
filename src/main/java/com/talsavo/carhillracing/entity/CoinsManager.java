/*
 * Lays coins along a terrain polyline and handles picking them up. genereateCoins walks the ground
 * points and starts a new group at the first point more than 30 units past the previous group's
 * start. The group for that distance decides how many coins are placed and their values. Coins are
 * spaced 1 unit apart in x, and their height is interpolated from the ground plus 1. Coins are
 * kept in a map keyed by their fixture key, which onCoinCollision uses to award a score, while
 * draw renders only the coins near the camera.
 */
package com.talsavo.carhillracing.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.sound.GameSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinsManager {
    private static int METER_SCALE = 3;
    /**
     * Minimum x distance between the starting points of two consecutive coin groups.
     */
    private static int COIN_GROUP_STEP_SIZE = 30;
    private static float COIN_STEP_SIZE = 0.5f;
    /**
     * Ordered by ascending bound, because getCoinGroup takes the first group whose bound lies past
     * the point.
     */
    private static List<CoinGroup> coinGroupList = new ArrayList<>();

    static {
        // For example, a point at x=80 falls in this first group and gets five coins worth 10, 10,
        // 25, 25 and 50.
        coinGroupList.add(new CoinGroup(100, Coin.SCORES._10, Coin.SCORES._10, Coin.SCORES._25, Coin.SCORES._25, Coin.SCORES._50));
        coinGroupList.add(new CoinGroup(150, Coin.SCORES._10, Coin.SCORES._10, Coin.SCORES._25, Coin.SCORES._50, Coin.SCORES._50));
        coinGroupList.add(new CoinGroup(200, Coin.SCORES._10, Coin.SCORES._25, Coin.SCORES._25, Coin.SCORES._50, Coin.SCORES._50));
        coinGroupList.add(new CoinGroup(400, Coin.SCORES._10, Coin.SCORES._25, Coin.SCORES._25, Coin.SCORES._50, Coin.SCORES._50, Coin.SCORES._100));
        coinGroupList.add(new CoinGroup(700, Coin.SCORES._25, Coin.SCORES._25, Coin.SCORES._50, Coin.SCORES._50, Coin.SCORES._50, Coin.SCORES._100));
        coinGroupList.add(new CoinGroup(1000, Coin.SCORES._25, Coin.SCORES._25, Coin.SCORES._50, Coin.SCORES._50, Coin.SCORES._50, Coin.SCORES._100, Coin.SCORES._250));
        coinGroupList.add(new CoinGroup(1500, Coin.SCORES._25, Coin.SCORES._50, Coin.SCORES._50, Coin.SCORES._100, Coin.SCORES._100, Coin.SCORES._100, Coin.SCORES._250));
        coinGroupList.add(new CoinGroup(2500, Coin.SCORES._50, Coin.SCORES._50, Coin.SCORES._100, Coin.SCORES._100, Coin.SCORES._250, Coin.SCORES._250, Coin.SCORES._500));
        coinGroupList.add(new CoinGroup(3500, Coin.SCORES._50, Coin.SCORES._100, Coin.SCORES._100, Coin.SCORES._250, Coin.SCORES._250, Coin.SCORES._500, Coin.SCORES._500));
    }

    /**
     * Keys are "coin0", "coin1" and so on, because generateCoin uses the map's size as the count
     * and no entry is ever removed.
     */
    private Map<String, Coin> coinHashMap = new HashMap<>();


    public CoinsManager() {
    }

    /**
     * Returns the first group whose bound is greater than pointX; for example, 120 gives the 150
     * group and exactly 100 also gives the 150 group. Past 3500 it falls back to the last group.
     */
    public CoinGroup getCoinGroup(float pointX) {
        CoinGroup coinGroup = null;
        for (CoinGroup group : coinGroupList) {
            if (group.getMaxDistance() > pointX) {
                coinGroup = group;
                break;
            }
        }
        if (coinGroup == null) {
            return coinGroupList.get(coinGroupList.size() - 1);
        }
        return coinGroup;

    }

    public void draw(SpriteBatch spriteBatch, Vector2 cameraCentre) {
        // Begins and ends the batch itself, so it must not be called while the same batch is
        // already drawing.
        spriteBatch.setProjectionMatrix(GameScreen.getCamera().combined);
        spriteBatch.begin();
        for (Map.Entry<String, Coin> entry : coinHashMap.entrySet()) {

            // Only coins strictly within 20 units of the camera centre in x are drawn.
            if (entry.getValue().getPosition().x > (cameraCentre.x - 20) && entry.getValue().getPosition().x < (cameraCentre.x + 20)) {
                entry.getValue().draw(spriteBatch);
            }
        }
        spriteBatch.end();
    }

    public void onCoinCollision(String coinKey, GameScreen.GameData gameData) {

        Coin coin = coinHashMap.get(coinKey);
        // The collected check makes repeated contacts with the same coin award its score only
        // once, and an unknown key is ignored.
        if (coin != null && !coin.isCollected()) {
            gameData.increaseScore(coin.getScore());
            GameSounds.coin();
            coin.setCollected(true);
            coin.setDrawable(false);

        }
    }

    public void genereateCoins(List<Vector2> pointList) {
        // The list must not be empty; the first point's x is the reference for the first group.
        float previousMeters = pointList.get(0).x;

        for (int i = 1; i < pointList.size(); i++) {
            Vector2 point = pointList.get(i);
            float mxPoint = point.x;
            // The reference becomes the triggering point's own x, so every gap is more than 30;
            // with points every 4 units from 0, groups start at 32, 64, 96 and so on.
            if (mxPoint > (previousMeters + COIN_GROUP_STEP_SIZE)) {
                generateCoinGroup(pointList, point, i, getCoinGroup(mxPoint));
                previousMeters = mxPoint;
            }
        }


    }

    private void generateCoinGroup(List<Vector2> pointList, Vector2 point, int pointIndex, CoinGroup coinGroup) {
        // Places one coin per listed value, and the index j also sets the coin's offset along x.
        for (int j = 0; j < coinGroup.getCoinScores().size(); ++j) {
            Vector2 nextCoinPosition = findNextCoinPosition(pointList, point, pointIndex, j);
            generateCoin(nextCoinPosition.x, nextCoinPosition.y, coinGroup.getCoinScores().get(j));

        }
    }

    private Vector2 findNextCoinPosition(List<Vector2> pointList, Vector2 lastPoint, int pointIndex, int stepCount) {
        Vector2 newCoinPosition = new Vector2();
        // Coin j sits j units past the group's point; for example, a five-coin group at x=32
        // covers 32 to 36.
        newCoinPosition.x = lastPoint.x + stepCount * 1.0f;
        // If the coin's x lies beyond the last point, no point matches and y stays at the last
        // point's height.
        newCoinPosition.y = pointList.get(pointList.size() - 1).y;
        // The search starts one point before the group's point and finds the first ground point
        // lying right of the coin.
        for (int i = pointIndex - 1; i < pointList.size(); ++i) {
            Vector2 point = pointList.get(i);
            if (newCoinPosition.x < point.x) {
                // interpolate the ground height between the neighbouring points
                Vector2 previousCoinPosition = pointList.get(i - 1);
                Vector2 tempPosition = point.cpy();
                // Linear interpolation between the two neighbouring points: with (30,2) and
                // (32,4), a coin at x=31 gets 4 - (2*1)/2 = 3.
                newCoinPosition.y = tempPosition.y - ((tempPosition.y - previousCoinPosition.y) * (tempPosition.x - newCoinPosition.x)) / (tempPosition.x - previousCoinPosition.x);
                break;
            }
        }
        return newCoinPosition;
    }

    private void generateCoin(float x, float y, Coin.SCORES score) {
        Vector2 point = new Vector2();
        // Raises the coin 1 unit above the ground line.
        point.y = y + 1;
        point.x = x;
        // The current map size serves as the count in the key, which makes each new key distinct.
        Coin coin = score.getInstance(point, coinHashMap.size());
        coinHashMap.put(coin.getCoinKey(), coin);
    }

    /**
     * Releases the coins' textures. Their bodies go with the world.
     */
    public void dispose() {
        for (Coin coin : coinHashMap.values()) {
            coin.getTexture().dispose();
        }
    }

}
