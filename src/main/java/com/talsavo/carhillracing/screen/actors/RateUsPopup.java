/*
 * Builds a modal "Rate Us :)" prompt on the shared Popup dialog, with a white top-aligned label
 * and two buttons laid out the same way as in the other popups. Ok asks the game servicer to open
 * the market, and Later closes the dialog. The popup shows only after show() is called.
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
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class RateUsPopup extends Popup {

    public RateUsPopup(Stage stage) {
        super(stage);

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontManager.getPopupFont(), Color.WHITE);

        Label label = new Label("Rate Us :)", labelStyle);
        label.setAlignment(Align.top);
        labelStyle.fontColor = Color.WHITE;

        // The texture is registered once, and each button state gets its own drawable from it:
        // plain when up, dark gray when pressed, light gray when checked or hovered.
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

        // Ok only calls openMarket. Nothing in this listener hides the dialog.
        btnOk.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                HillChallenge.getInstance().getGameServicer().openMarket();
                return true;
            }
        });

        // Later closes the dialog by hand, because these buttons are not registered with the
        // dialog's result handling.
        btnLater.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                RateUsPopup.this.getDialog().cancel();
                RateUsPopup.this.getDialog().hide();

                return true;
            }
        });

        Table buttonTable = new Table();

        float buttonHeight = ScreenUtil.getPercentOfHeight(10f);
        // Height is 10% of the screen height and width follows the texture's ratio. For a 200x80
        // texture and a height of 60, width is 60 / 80 * 200 = 150.
        float buttonWidth = buttonHeight / uiTexture.getHeight() * uiTexture.getWidth();

        // On screens whose SCREEN_RATIO is below MID_LANDSPACE the gap is 0.1 of the button width,
        // and otherwise it is 0.3. A 150-wide button gets 15 or 45.
        buttonTable.add(btnOk).width(buttonWidth).height(buttonHeight).padRight(buttonWidth * (ScreenUtil.SCREEN_RATIO < ScreenUtil.MID_LANDSPACE ? 0.1f : 0.3f));
        buttonTable.add(btnLater).width(buttonWidth).height(buttonHeight);

        getDialog().getContentTable().add(label);
        getDialog().getButtonTable().add(buttonTable).center();
    }

}
