package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class Popup extends Actor {
    /**
     * Preferred size is 70% of the current window size and is read on every layout, so the dialog
     * follows window resizes.
     */
    private Dialog dialog = new Dialog("", new Skin(Gdx.files.internal("uiskin.json"))) {
        @Override
        public float getPrefWidth() {
            // force dialog width
            return Gdx.graphics.getWidth()*0.7f;
        }

        @Override
        public float getPrefHeight() {
            // force dialog height
            return Gdx.graphics.getHeight()*0.7f;
        }
    };

    private float positionX;
    private float positionY;

    private float contentTopPadding;
    private float buttonsBottomPadding;

    private Stage stage;

    public Popup(Stage stage) {
        this.stage = stage;

        dialog.setModal(true);

        dialog.setMovable(false);
        dialog.setResizable(false);

        TextureRegion background= new TextureRegion(new Texture(Gdx.files.internal("popup_background.png")));
        background.flip(false,true);
        background.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dialog.setBackground(new TextureRegionDrawable(background));

        // Top and bottom pads are each 30% of a dialog height taken as 70% of ScreenUtil.HEIGHT.
        // For example, a HEIGHT of 720 gives 720 * 0.7 * 0.3 = 151.2 for each pad.
        contentTopPadding = ScreenUtil.HEIGHT * 0.7f * 0.3f;
        buttonsBottomPadding = ScreenUtil.HEIGHT * 0.7f * 0.3f;

        dialog.getContentTable().align(Align.top).padTop(contentTopPadding);
        dialog.getButtonTable().align(Align.bottom).padBottom(buttonsBottomPadding);

        dialog.setName("dialog");
        // show() puts the dialog on the stage. A modal window on the stage takes the keyboard
        // focus as soon as it is drawn and keeps every key, Esc and Back included, from the
        // screen's own key handler.
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * show() runs first and returns the dialog, then setPosition centres it on ScreenUtil's size.
     * For example, a WIDTH of 1280 and a dialog width of 896 give x = 640 - 448 = 192.
     */
    public void show() {
        dialog.show(stage).setPosition(ScreenUtil.WIDTH/2f - dialog.getWidth()/2f, ScreenUtil.HEIGHT/2f - dialog.getHeight()/2f);
    }

}
