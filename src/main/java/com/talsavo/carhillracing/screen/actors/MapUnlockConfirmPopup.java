/*
 * Confirms the purchase of a locked map. The constructor checks the player's coins against
 * coinCost once. It then shows either an offer with Yes and Cancel, or a not-enough-coins notice
 * where Yes is hidden and Cancel reads Ok. Yes deducts the cost, creates the map's saved data,
 * selects the map, saves, and goes straight to GameInitializeScreen. Cancel only closes the dialog
 * and changes no stored data.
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

public class MapUnlockConfirmPopup extends Popup{

    /**
     * Decided once in the constructor and never rechecked.
     */
    boolean isUserCanUnlock = false;
    String labelText;
    String subLabelText;
    String cancelButtonName;

    public MapUnlockConfirmPopup(Stage stage, final int coinCost, final String mapName, final String mapKey) {

        super(stage);

        // Equality counts as affordable: 250 coins against a cost of 250 shows the unlock offer.
        if (UserDataManager.getUserData().getPoint() >= coinCost) {
            isUserCanUnlock = true;
            labelText = "Unlock " + mapName + " ?";
            subLabelText = " Cost : " + coinCost;
            cancelButtonName = "Cancel";
        } else {
            isUserCanUnlock = false;
            labelText = "You don't have";
            subLabelText = "enough coin";
            cancelButtonName = "Ok";
        }

        Label.LabelStyle thisLabelStyle = new Label.LabelStyle(FontManager.getPopupFont(), Color.valueOf("#7E361E"));
        final Label masterLabel = new Label(labelText, thisLabelStyle);
        masterLabel.setAlignment(Align.top);
        thisLabelStyle.fontColor = Color.valueOf("#7E361E");
        // subLabel shares masterLabel's style object, including its font and colour.
        final Label subLabel = new Label(subLabelText, thisLabelStyle);
        masterLabel.setAlignment(Align.top);

        // Create button images
        Skin buttonSkin = new Skin();

        Texture buttonTexture = new Texture(Gdx.files.internal("button-bg.png"));
        buttonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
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

        final TextButton yesButton = new TextButton("Yes", buttonSkin);
        // Reads "Ok" in the not-enough-coins case, where it is the only visible button.
        final TextButton cancelButton = new TextButton(cancelButtonName, buttonSkin);

        yesButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // The coin deduction, map creation and selection all happen before saveData, so
                // all three are saved together.
                UserDataManager.increaseCoin((-coinCost));
                UserDataManager.createMapData(mapKey);
                UserDataManager.getUserData().setSelectedMap(mapKey);
                UserDataManager.saveData();
                // The new screen is set before the dialog is cancelled and hidden.
                HillChallenge.getInstance().setScreen(new GameInitializeScreen());
                getDialog().cancel();
                getDialog().hide();
                return true;
            }
        });

        cancelButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                getDialog().cancel();
                getDialog().hide();
                return true;
            }
        });

        Table buttonTable = new Table();
        float outSideButtonHeight = ScreenUtil.getPercentOfHeight(10.0f);
        // The width follows the button texture's aspect ratio; a 300x100 texture at a height of 72
        // gives a width of 216.
        float outSideButtonWidth = outSideButtonHeight / buttonTexture.getHeight() * buttonTexture.getWidth();
        // The gap is 10% or 30% of the button width depending on SCREEN_RATIO; for a width of 216
        // that is 21.6 or 64.8.
        float xDiff = outSideButtonWidth * ((ScreenUtil.SCREEN_RATIO < ScreenUtil.MID_LANDSPACE) ? 0.1f : 0.3f);
        buttonTable.add(yesButton).width(outSideButtonWidth)
                .height(outSideButtonHeight).padRight(xDiff);
        buttonTable.add(cancelButton).width(outSideButtonWidth)
                .height(outSideButtonHeight);

        // Yes keeps its cell while hidden, so Ok stays on the right.
        if (!isUserCanUnlock) {
            yesButton.setVisible(false);
        }
        getDialog().getContentTable().add(masterLabel);
        getDialog().getContentTable().row();
        getDialog().getContentTable().add(subLabel);
        // The space above the buttons reuses the horizontal gap xDiff.
        getDialog().getButtonTable().add(buttonTable).center().padTop(xDiff);
    }
}
