/*
 * Asks the player to sign in to the game service and follows the sign-in through to the
 * leaderboard. The constructor builds an icon, a message label and Yes/Cancel buttons. It also
 * registers failure and success callbacks with the game servicer, and these rewrite the same label
 * and buttons. Yes starts the login and shows a connecting message. On failure, Cancel becomes Ok.
 * On success, the dialog closes, map scores are submitted and the leaderboard opens. show resets
 * the text and buttons before each display, because earlier presses and callbacks leave them
 * changed.
 */
package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

import java.util.HashMap;

public class  GPSSignInPopup extends Popup{

    /**
     * Holds the buttons under the keys "yes" and "no"; prepareButtons looks them up by these keys,
     * so a renamed key must be changed in both places.
     */
    private HashMap<String, TextButton> buttonMap;
    private Label contentLabel;

    public GPSSignInPopup(Stage stage) {
        super(stage);

        buttonMap = new HashMap<>();

        // popup image
        Texture popupImg = new Texture(Gdx.files.internal("gplay.png"));
        popupImg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite popupImgSprite = new Sprite(popupImg);
        // The icon is square, 10% of the screen height on each side.
        popupImgSprite.setSize(ScreenUtil.getPercentOfHeight(10.0f), ScreenUtil.getPercentOfHeight(10.0f));
        SpriteDrawable spriteDrawablePopupImg = new SpriteDrawable(popupImgSprite);
        Image popupImage = new Image(spriteDrawablePopupImg);


        // Labels
        Label.LabelStyle thisLabelStyle = new Label.LabelStyle(FontManager.getPopupFont(), Color.valueOf("#7E361E"));
        final Label messageLabel = new Label("Sign in with Google?", thisLabelStyle);
        messageLabel.setAlignment(Align.top);
        thisLabelStyle.fontColor = Color.valueOf("#7E361E");

        // Create button images
        Skin buttonSkin = new Skin();

        Texture buttonTexture = new Texture(Gdx.files.internal("button-bg.png"));
        buttonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The texture stored under "white" is the base that newDrawable tints for the down,
        // checked and over states below.
        buttonSkin.add("white", buttonTexture);
        // Store the popup font under the name "default".
        buttonSkin.add("default", FontManager.getPopupFont());

        // Configure a TextButtonStyle and name it "default". Skin resources are stored by type, so this doesn't overwrite the font.
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = buttonSkin.newDrawable("white");
        textButtonStyle.down = buttonSkin.newDrawable("white", Color.DARK_GRAY);
        textButtonStyle.checked = buttonSkin.newDrawable("white", Color.LIGHT_GRAY);
        textButtonStyle.over = buttonSkin.newDrawable("white", Color.LIGHT_GRAY);
        textButtonStyle.font = FontManager.getPopupFont();
        textButtonStyle.fontColor = Color.WHITE;
        buttonSkin.add("default", textButtonStyle);

        // The TextButton(String, Skin) constructor uses the TextButtonStyle named "default", which
        // is the one added just above.
        final TextButton yesButton = new TextButton("Yes", buttonSkin);
        final TextButton cancelButton = new TextButton("Cancel", buttonSkin);

        buttonMap.put("yes", yesButton);
        buttonMap.put("no", cancelButton);

        contentLabel = messageLabel;

        // Both callbacks capture the final local widgets and change them in place; the changes
        // remain until show calls prepareButtons.
        HillChallenge.getInstance().getGameServicer().registerOnLoginFailed(new Runnable() {
            @Override
            public void run() {
                messageLabel.setText("Sign in failed !");
                yesButton.setVisible(false);
                cancelButton.setText("Ok");
                cancelButton.setVisible(true);
            }
        });

        HillChallenge.getInstance().getGameServicer().registerOnLoginSuccess(new Runnable() {
            @Override
            public void run() {
                // On success, the buttons are hidden and the dialog is closed first; the stored
                // map scores are submitted before the leaderboard is displayed.
                messageLabel.setText("Sign in successed !");
                cancelButton.setVisible(false);
                yesButton.setVisible(false);
                getDialog().cancel();
                getDialog().hide();
                // Wait a moment
                try{Thread.sleep(400);}catch(Exception e){}
                UserDataManager.submitMapScores();
                HillChallenge.getInstance().getGameServicer().displayLeaderboard();
            }
        });

        yesButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The login starts here, and its outcome arrives later through one of the two
                // callbacks registered above.
                HillChallenge.getInstance().getGameServicer().loginService();
                messageLabel.setText("Connecting ...");
                // Hiding Yes stops a second login request while one is connecting; Cancel stays
                // visible to abort it.
                yesButton.setVisible(false);
                return true;
            }
        });

        cancelButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A connection in progress is aborted first; otherwise Cancel only closes the
                // dialog.
                if (HillChallenge.getInstance().getGameServicer().isConnecting()){
                    HillChallenge.getInstance().getGameServicer().cancelConnectingProcess();
                }
                getDialog().cancel();
                getDialog().hide();
                return true;
            }
        });

        Table buttonTable = new Table();
        float outSideButtonHeight = ScreenUtil.getPercentOfHeight(10.0f);
        // The width keeps the button texture's aspect ratio at 10% of screen height; for example,
        // a 300x100 texture with a height of 72 gives a width of 216.
        float outSideButtonWidth = outSideButtonHeight / buttonTexture.getHeight() * buttonTexture.getWidth();
        // The gap between the buttons is 10% of the button width when SCREEN_RATIO is below
        // MID_LANDSPACE and 30% otherwise; with a width of 216 that is 21.6 or 64.8.
        float xDiff = outSideButtonWidth * ((ScreenUtil.SCREEN_RATIO < ScreenUtil.MID_LANDSPACE) ? 0.1f : 0.3f);
        buttonTable.add(yesButton).width(outSideButtonWidth)
                .height(outSideButtonHeight).padRight(xDiff);
        buttonTable.add(cancelButton).width(outSideButtonWidth)
                .height(outSideButtonHeight);

        getDialog().getContentTable().add(popupImage)
                .padRight(popupImage.getWidth() * 0.15f);
        getDialog().getContentTable().add(contentLabel);
        getDialog().getButtonTable().add(buttonTable).center();
    }

    @Override
    public void show() {
        // The reset must run before super.show, so the dialog opens with the initial question and
        // not the text left over from the last attempt.
        prepareButtons();
        super.show();
    }

    private void prepareButtons() {
        contentLabel.setText("Sign in with Google?");
        buttonMap.get("yes").setText("Yes");
        buttonMap.get("yes").setVisible(true);
        buttonMap.get("no").setText("Cancel");
        buttonMap.get("no").setVisible(true);
    }

}
