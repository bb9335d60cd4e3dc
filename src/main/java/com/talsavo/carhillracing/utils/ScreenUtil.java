/*
 * Keeps the screen size as static landscape values in pixels, plus a top bar height of 15 percent
 * of the height and the width-to-height ratio. init() reads the display size. If the display
 * reports portrait, init() swaps the two sides at once and starts a background thread that polls
 * until landscape is reported, then stores the real values. The percent helpers scale whatever
 * values are stored at the time of the call.
 */
package com.talsavo.carhillracing.utils;

import com.badlogic.gdx.Gdx;

public class ScreenUtil {

    /**
     * Volatile, since the orientation thread in init() may write them while the render thread
     * reads them.
     */
    public static volatile float WIDTH;
    public static volatile float HEIGHT;

    public static volatile float TOP_BAR_HEIGHT;
    public static volatile float SCREEN_RATIO;

    public final static float TOP_BAR_PERCENTAGE = 15f;

    public final static float FULL_LANDSPACE = 1.67f;
    public final static float MID_LANDSPACE = 1.56f;

    public static volatile boolean checkOrientation;

    public static void init() {
        WIDTH = Gdx.graphics.getWidth();
        HEIGHT = Gdx.graphics.getHeight();

        // Example: a 720x1280 portrait report gives WIDTH 1280 and HEIGHT 720, so TOP_BAR_HEIGHT
        // is 108 and SCREEN_RATIO is about 1.78.
        if(WIDTH<HEIGHT) {
            WIDTH = Gdx.graphics.getHeight();
            HEIGHT = Gdx.graphics.getWidth();

            checkOrientation = true;

            // polls every second until the display reports landscape, then recomputes the sizes
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (checkOrientation) {
                        try {
                            // Interruptions are swallowed, so the loop ends only when landscape is
                            // seen or checkOrientation is cleared.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }

                        Gdx.app.log("ScreenUtil", "Orientation is checking ...");

                        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
                            Gdx.app.log("ScreenUtil", "Orientation is checking finished!");
                            WIDTH = Gdx.graphics.getWidth();
                            HEIGHT = Gdx.graphics.getHeight();

                            TOP_BAR_HEIGHT = HEIGHT * 0.15f;
                            SCREEN_RATIO = WIDTH / HEIGHT;

                            checkOrientation = false;
                        }
                    }
                }
            }).start();
        }

        TOP_BAR_HEIGHT = HEIGHT * 0.15f;
        SCREEN_RATIO = WIDTH/HEIGHT;
    }

    public static float getPercentOfHeight(float p) {
        // p is a percentage, not a fraction: with HEIGHT 720, p = 10 gives 72.
        return HEIGHT * (p / 100);
    }

    public static float getPercentOfWidth(float p) {
        return WIDTH * (p / 100);
    }

}
