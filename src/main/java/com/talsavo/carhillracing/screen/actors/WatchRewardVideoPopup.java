/*
 * Builds a modal popup offering coins for watching a rewarded video ad, with a two-line label
 * above an Ok and a Later button. Ok plays the click sound, asks the game servicer to show the
 * rewarded video, and then closes the dialog. Later only closes it. Like the other popups, it
 * appears only after show() places it on the stage.
 */
package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class WatchRewardVideoPopup extends Popup {

    public WatchRewardVideoPopup(Stage stage) {
        super(stage);

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontManager.getPopupFont(), Color.valueOf("#7E361E"));

        // The "\n" splits the label into two lines, and top alignment keeps both lines under the
        // content table's top padding.
        Label label = new Label("Watch ads video and \n earn +5000 coins", labelStyle);
        label.setAlignment(Align.top);
        labelStyle.fontColor = Color.valueOf("#7E361E");

        // The skin built here belongs to this popup only. TextButton(String, Skin) takes the style
        // registered as "default", and the font stored under the same name is a separate entry of
        // another type.
        Skin skin = new Skin();
        Texture uiTexture = new Texture(Gdx.files.internal("button-bg.png"));
        uiTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add("white", uiTexture);
        skin.add("default", FontManager.getPopupFont());
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.newDrawable("white");
        textButtonStyle.down = skin.newDrawable("white", Color.DARK_GRAY);
        textButtonStyle.checked = skin.newDrawable("white", Color.LIGHT_GRAY);
        textButtonStyle.over = skin.newDrawable("white", Color.LIGHT_GRAY);
        textButtonStyle.font = FontManager.getPopupFont();
        textButtonStyle.fontColor = Color.WHITE;
        skin.add("default", textButtonStyle);

        final TextButton btnOk = new TextButton("Ok", skin);
        final TextButton btnLater = new TextButton("Later", skin);

        // touchDown returns true to claim the touch, so the ad is requested as soon as the button
        // is pressed.
        btnOk.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameSounds.click();

                HillChallenge.getInstance().getGameServicer().showRewardedVideoAd();

                // The dialog is hidden only after the ad request, so the request is made while the
                // popup is still open.
                WatchRewardVideoPopup.this.getDialog().hide();
                WatchRewardVideoPopup.this.getDialog().cancel();

                return true;
            }
        });

        // These buttons are not added through Dialog.button, so the dialog never closes on its own
        // and Later must hide it itself.
        btnLater.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                WatchRewardVideoPopup.this.getDialog().hide();
                WatchRewardVideoPopup.this.getDialog().cancel();

                return true;
            }
        });

        Table buttonTable = new Table();

        float buttonHeight = ScreenUtil.getPercentOfHeight(10f);
        // The button height is 10% of the screen height, and the width follows the texture's
        // ratio. A 300x100 texture with a height of 72 gives a width of 216.
        float buttonWidth = buttonHeight / uiTexture.getHeight() * uiTexture.getWidth();

        // Ok gets a right gap of 0.1 times the button width when SCREEN_RATIO is below
        // MID_LANDSPACE, and 0.3 times otherwise.
        buttonTable.add(btnOk).width(buttonWidth).height(buttonHeight).padRight(buttonWidth * (ScreenUtil.SCREEN_RATIO < ScreenUtil.MID_LANDSPACE ? 0.1f : 0.3f));
        buttonTable.add(btnLater).width(buttonWidth).height(buttonHeight);

        // The space under the label is 20% of the button width, so 43.2 for a 216-wide button.
        // This space separates the two-line text from the buttons.
        getDialog().getContentTable().add(label).padBottom(buttonWidth * 0.2f);
        getDialog().getButtonTable().add(buttonTable).center();
    }

}
