/*
 * Confirms an upgrade of one car part by one level. The constructor compares the player's coins
 * with coinCost. If the player can afford it, the popup offers Yes and Cancel. If not, it shows a
 * not-enough-coins notice where only an Ok button is visible. Yes subtracts the cost, writes the
 * next level's value into the car data through increaseLevel, saves, and refreshes the
 * CarPartLevelStage. Cancel only refreshes the stage and closes. Both paths restore
 * CarSelectScreen's multiplexer, and building the popup sets CarSelectScreen.openPopupKey.
 */
package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.talsavo.carhillracing.entity.PartLevelManager;
import com.talsavo.carhillracing.screen.CarSelectScreen;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class LevelIncreaseConfirmPopup extends Popup{

    /**
     * Decided once in the constructor from the coin count at that moment, and never rechecked
     * afterwards.
     */
    boolean isUserCanUnlock = false;
    CarPartLevelStage stage;
    String carKey;
    /**
     * Set to currentLevel + 1 and used for the lookup in increaseLevel; a current level of 2 reads
     * entry 3.
     */
    Integer nextLevel;
    /**
     * Selects the part in increaseLevel's switch.
     */
    Integer order;
    String labelText;
    String subLabelText;
    String cancelButtonName;

    public LevelIncreaseConfirmPopup(final CarPartLevelStage stage, final int coinCost, final Integer currentLevel, final Integer order, final String key) {

        super(stage);
        // This static on the car select screen is set as soon as the popup is built, before it is
        // shown.
        CarSelectScreen.openPopupKey = 2;
        this.stage = stage;
        this.carKey = key;
        // currentLevel is unboxed here, so a null value throws NullPointerException.
        nextLevel = currentLevel + 1;
        this.order = order;

        // If user can afford or not
        if (UserDataManager.getUserData().getPoint() >= coinCost) {
            isUserCanUnlock = true;
            labelText = "Increase to level " + nextLevel + " ?";
            subLabelText = " Cost : " + coinCost;
            cancelButtonName = "Cancel";
        } else {
            isUserCanUnlock = false;
            labelText = "You don't have";
            subLabelText = "enough coin";
            cancelButtonName = "Ok";
        }

        Label.LabelStyle thisLabelStyle = new Label.LabelStyle(FontManager.getPopupFont(), Color.WHITE);
        final Label mainLabel = new Label(labelText, thisLabelStyle);
        mainLabel.setAlignment(Align.top);
        thisLabelStyle.fontColor = Color.WHITE;
        // subLabel reuses mainLabel's style object, so both share the same font and colour.
        final Label subLabel = new Label(subLabelText, thisLabelStyle);
        mainLabel.setAlignment(Align.top);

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
        // Reads "Ok" when the player cannot afford the upgrade, because it is then the only
        // visible button.
        final TextButton cancelButton = new TextButton(cancelButtonName, buttonSkin);

        yesButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // The order matters: coins are deducted and the level is written before saving,
                // and the stage is refreshed from the saved car data afterwards, so it shows the
                // new level.
                UserDataManager.increaseCoin(-coinCost);
                increaseLevel();
                UserDataManager.saveData();
                stage.update(UserDataManager.getUserData().getCarDatas().get(key));
                CarSelectScreen.setMultiplexerToAll();
                getDialog().cancel();
                getDialog().hide();

                return true;
            }
        });

        cancelButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Cancel also refreshes the stage and restores the multiplexer, so closing leaves
                // the screen in the same input state as a purchase does.
                stage.update(UserDataManager.getUserData().getCarDatas().get(key));
                CarSelectScreen.setMultiplexerToAll();
                getDialog().cancel();
                getDialog().hide();
                return true;
            }
        });

        Table buttonTable = new Table();
        float outSideButtonHeight = ScreenUtil.getPercentOfHeight(10.0f);
        float outSideButtonWidth = outSideButtonHeight / buttonTexture.getHeight() * buttonTexture.getWidth();
        float xDiff = outSideButtonWidth * ((ScreenUtil.SCREEN_RATIO < ScreenUtil.MID_LANDSPACE) ? 0.1f : 0.3f);
        buttonTable.add(yesButton).width(outSideButtonWidth)
                .height(outSideButtonHeight).padRight(xDiff);
        buttonTable.add(cancelButton).width(outSideButtonWidth)
                .height(outSideButtonHeight);

        // Only the visibility changes; Yes keeps its table cell, so Ok stays in the right-hand
        // position.
        if (!isUserCanUnlock) {
            yesButton.setVisible(false);
        }
        getDialog().getContentTable().add(mainLabel);
        getDialog().getContentTable().row();
        getDialog().getContentTable().add(subLabel);
        // The space above the buttons reuses the gap xDiff computed for them.
        getDialog().getButtonTable().add(buttonTable).center().padTop(xDiff);
    }

    /**
     * order selects the part: 1 engine, 2 fuel, 3 tier, 4 suspension. Any other value changes
     * nothing. The level values come from the table of the car stored under carKey.
     */
    public void increaseLevel() {
        // Switching on the Integer unboxes it, so a null order throws NullPointerException.
        switch (order) {
            case 1:
                UserDataManager.getUserData().getCarDatas().get(carKey).setCurrentEngineLevel(
                        PartLevelManager.partLevelInfoMap.get(carKey).engineLevels.get(nextLevel));
                break;
            case 2:
                UserDataManager.getUserData().getCarDatas().get(carKey).setCurrentFuelLevel(
                        PartLevelManager.partLevelInfoMap.get(carKey).fuelLevels.get(nextLevel));
                break;
            case 3:
                UserDataManager.getUserData().getCarDatas().get(carKey).setCurrentTierLevel(
                        PartLevelManager.partLevelInfoMap.get(carKey).tierLevels.get(nextLevel));
                break;
            case 4:
                UserDataManager.getUserData().getCarDatas().get(carKey).setCurrentSuspensionLevel(
                        PartLevelManager.partLevelInfoMap.get(carKey).suspensionLevels.get(nextLevel));
                break;
        }
    }

}
