/*
 * Shows the player's coin count as one shared actor: a coin icon in the top-left corner of the
 * screen and a label to its right. The label reads the stored point total again on every draw.
 * getInstance builds the icon and label on first use and returns the same actor after that.
 * dispose frees the icon texture and drops the instance, so a later getInstance loads it again.
 * Because draw fetches the value itself, no caller has to push coin changes into the label.
 */
package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class CoinLabel extends Actor{

    private Label coinScore;
    private Image coinImage;
    /**
     * Null until the first getInstance call, and null again after dispose.
     */
    private static CoinLabel INSTANCE;

    private CoinLabel(Image coinImage,Label coinScore) {
        this.coinScore = coinScore;
        this.coinImage = coinImage;
        // The actor copies the icon's position, but draw renders the icon and the label at their
        // own coordinates, so moving this actor does not move them.
        this.setPosition(coinImage.getX(), coinImage.getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        coinImage.draw(batch, parentAlpha);
        // The text is refreshed every frame from user data, so a change in coins appears on the
        // next frame without any other call.
        coinScore.setText(String.valueOf(UserDataManager.getUserData().getPoint()));
        coinScore.draw(batch, parentAlpha);
    }

    public static CoinLabel getInstance() {
        if (INSTANCE == null) {
            Texture coin = new Texture(Gdx.files.internal("coin_icon.png"));
            coin.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Sprite sprite = new Sprite(coin);
            sprite.setSize(ScreenUtil.TOP_BAR_HEIGHT, ScreenUtil.TOP_BAR_HEIGHT);
            Image coinImage = new Image(new SpriteDrawable(sprite));
            // Placing the bottom edge at HEIGHT - TOP_BAR_HEIGHT makes the square icon fill the
            // top bar at x = 0.
            coinImage.setPosition(0, ScreenUtil.HEIGHT - ScreenUtil.TOP_BAR_HEIGHT);

            // Creating Labels
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = FontManager.getFont10();
            labelStyle.fontColor = Color.WHITE;
            Label coinScore = new Label(String.valueOf(UserDataManager.getUserData().getPoint()), labelStyle);
            // The label starts where the icon ends (x = icon width, since the icon sits at 0) and
            // is centred vertically on it; for example, a 40-high icon and a 14-high label give y
            // = icon y + 13.
            coinScore.setPosition(coinImage.getWidth() , coinImage.getY() + (coinImage.getHeight() - coinScore.getHeight()) / 2.0f);
            INSTANCE = new CoinLabel(coinImage, coinScore);
        }
        return INSTANCE;
    }

    /**
     * Releases the coin texture and clears the reference; the next getInstance call builds a new
     * actor and loads the texture again.
     */
    public static void dispose() {
        if (INSTANCE != null) {
            ((SpriteDrawable) INSTANCE.coinImage.getDrawable()).getSprite().getTexture().dispose();
        }
        INSTANCE = null;
    }

}
