/*
 * Provides an image button at the top center of the screen that draws only while a rewarded video
 * is reported loaded. Availability is polled from the game servicer every 60 draw calls and kept
 * in static fields, so every instance shares it.
 */
package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class RewardVideoButton extends ImageButton {

    private static RewardVideoButton INSTANCE = null;
    public static boolean AVAILABLE = false;

    public static int interval = 0;

    private RewardVideoButton(Drawable imageUp, Drawable imageDown) {
        super(imageUp, imageDown);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Polling runs even while the button is hidden, so it can reappear without any outside
        // call.
        checkAvailable();

        if(AVAILABLE) {
            super.draw(batch, parentAlpha);
        }
    }

    private void checkAvailable() {
        interval ++;
        // The counter starts at 0, so the first check happens on the 60th draw and later checks
        // happen every 60 draws after a reset.
        if (interval % 60 == 0) {
            AVAILABLE = HillChallenge.getInstance().getGameServicer().isRewardedVideoLoaded();
            interval = 0;
        }
    }

    /**
     * Each call builds a new button and replaces the stored one. Its height equals the top bar,
     * and its width keeps the image ratio. For example, a 120x60 image with a 50-high bar is 100
     * wide.
     */
    public static RewardVideoButton getInstance() {
        float width = GameImages.rewardVideoImage.getWidth() / (float)GameImages.rewardVideoImage.getHeight() * ScreenUtil.TOP_BAR_HEIGHT;
        float height = ScreenUtil.TOP_BAR_HEIGHT;

        Sprite imageUp = new Sprite(GameImages.rewardVideoImage);
        imageUp.setSize(width, height);

        Sprite imageDown = new Sprite(GameImages.rewardVideoPressedImage);
        imageDown.setSize(width, height);

        INSTANCE = new RewardVideoButton(new SpriteDrawable(imageUp), new SpriteDrawable(imageDown));
        INSTANCE.setPosition(ScreenUtil.WIDTH/2f - width/2f, ScreenUtil.HEIGHT - ScreenUtil.TOP_BAR_HEIGHT);

        return INSTANCE;
    }

    /**
     * Hides the button until the next poll reports a loaded video. The interval counter is not
     * reset here.
     */
    public static void dispose() {
        INSTANCE = null;
        AVAILABLE = false;
    }

}
