/*
 * Builds a modal "Quit game ?" confirmation on the shared Popup dialog, with a label in the
 * content table and two textured text buttons in the button table. Exit saves user data, switches
 * to a new GameInitializeScreen and then asks the app to exit. Cancel only closes the dialog. Call
 * show() afterwards to put it on the stage.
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
import com.talsavo.carhillracing.screen.GameInitializeScreen;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class QuitPopup extends Popup {

    public QuitPopup(Stage stage) {
        super(stage);

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontManager.getPopupFont(), Color.valueOf("#7E361E"));

        Label label = new Label("Quit game ?", labelStyle);
        label.setAlignment(Align.top);
        labelStyle.fontColor = Color.valueOf("#7E361E");

        // The private skin holds the button texture as "white" and a font and a style as
        // "default". TextButton(String, Skin) looks up the "default" TextButtonStyle, and the font
        // entry does not clash with it because skin names are kept per type.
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

        final TextButton btnExit = new TextButton("Exit", skin);
        final TextButton btnCancel = new TextButton("Cancel", skin);

        // Returning true claims the touch, so each action runs on press rather than on release.
        btnExit.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Saving comes first, so user data is written before the screen change and the
                // exit request.
                UserDataManager.saveData();
                HillChallenge.getInstance().setScreen(new GameInitializeScreen());
                Gdx.app.exit();
                return true;
            }
        });

        btnCancel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The buttons sit in a nested table instead of being added with Dialog.button, so
                // the dialog's own result handling never runs and each listener has to hide the
                // dialog itself.
                QuitPopup.this.getDialog().cancel();
                QuitPopup.this.getDialog().hide();
                return true;
            }
        });

        Table buttonTable = new Table();

        float buttonHeight = ScreenUtil.getPercentOfHeight(10f);
        // The width keeps the texture's aspect ratio: a 300x100 texture and a 72-pixel height give
        // 72 / 100 * 300 = 216.
        float buttonWidth = buttonHeight / uiTexture.getHeight() * uiTexture.getWidth();

        // The gap after Exit is 10% of the button width when SCREEN_RATIO is below MID_LANDSPACE
        // and 30% otherwise, so 21.6 or 64.8 for a 216-wide button.
        buttonTable.add(btnExit).width(buttonWidth).height(buttonHeight).padRight(buttonWidth * (ScreenUtil.SCREEN_RATIO < ScreenUtil.MID_LANDSPACE ? 0.1f : 0.3f));
        buttonTable.add(btnCancel).width(buttonWidth).height(buttonHeight);

        getDialog().getContentTable().add(label);
        getDialog().getButtonTable().add(buttonTable).center();
    }

}
