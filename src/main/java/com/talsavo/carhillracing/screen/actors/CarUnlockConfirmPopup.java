/*
 * Fills a confirm dialog for unlocking a car. At construction it compares the user's points with
 * the cost. With enough points it asks to unlock, with Yes and Cancel; otherwise it says coins are
 * short and shows only an Ok button. Yes spends the coins, creates and selects the car's data,
 * saves, and opens the game setup screen.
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
import com.talsavo.carhillracing.screen.CarSelectScreen;
import com.talsavo.carhillracing.screen.GameInitializeScreen;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class CarUnlockConfirmPopup extends Popup {
    String labelText;
    String subLabelText;
    String cancelButtonName;
    boolean isUserCanUnlock = false;

    public CarUnlockConfirmPopup(Stage stage, int cost, String carNameView, String carName) {
        super(stage);
        // This is set as soon as the popup is built, before show is called.
        CarSelectScreen.openPopupKey = 1;
        // Equal counts pass: 1000 points against a cost of 1000 can unlock, but 999 cannot.
        if (UserDataManager.getUserData().getPoint() >= cost) {
            isUserCanUnlock = true;
            labelText = "Unlock " + carNameView + " ?";
            subLabelText = " Cost : " + cost;
            cancelButtonName = "Cancel";
        } else {
            isUserCanUnlock = false;
            labelText = "You don't have";
            subLabelText = "enough coin";
            cancelButtonName = "Ok";
        }

        // Both labels share this one style.
        Label.LabelStyle labelStyle = new Label.LabelStyle(FontManager.getPopupFont(), Color.valueOf("#7E361E"));
        Label label = new Label(labelText, labelStyle);
        label.setAlignment(Align.top);
        labelStyle.fontColor = Color.valueOf("#7E361E");
        Label subLabelSub = new Label(subLabelText, labelStyle);
        label.setAlignment(Align.top);
        Skin skin = new Skin();
        Texture buttonTexture = new Texture(Gdx.files.internal("button-bg.png"));
        buttonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add("white", buttonTexture);
        skin.add("default", FontManager.getPopupFont());

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = skin.newDrawable("white");
        // The down, checked and over states tint the same button picture.
        buttonStyle.down = skin.newDrawable("white", Color.DARK_GRAY);
        buttonStyle.checked = skin.newDrawable("white", Color.LIGHT_GRAY);
        buttonStyle.over = skin.newDrawable("white", Color.LIGHT_GRAY);
        buttonStyle.font = FontManager.getPopupFont();
        buttonStyle.fontColor = Color.WHITE;

        // Registering the style as "default" lets the TextButton constructors below find it in the
        // skin.
        skin.add("default", buttonStyle);
        TextButton yesButton = new TextButton("Yes", skin);
        TextButton cancelButton = new TextButton(cancelButtonName, skin);
        yesButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // The negative amount deducts the cost. The car data must exist before it is
                // selected and saved.
                UserDataManager.increaseCoin(-cost);
                UserDataManager.createCarData(carName);
                UserDataManager.getUserData().setSelectedCar(carName);
                UserDataManager.saveData();
                // The screen switches first, and the dialog is closed afterwards.
                HillChallenge.getInstance().setScreen(new GameInitializeScreen());
                getDialog().cancel();
                getDialog().hide();
                // Returning true takes the touch, so this listener also gets the later events of
                // that touch.
                return true;
            }
        });
        cancelButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Closes without changing coins or cars.
                getDialog().cancel();
                getDialog().hide();
                return true;
            }
        });

        float buttonHeight = ScreenUtil.getPercentOfHeight(10);
        // This keeps the picture's aspect: a 300x100 texture at height 72 gives width 216.
        float buttonWidth = (buttonHeight / buttonTexture.getHeight()) * buttonTexture.getWidth();

        Table table = new Table();
        // Narrower screens get a gap of 10% of the button width, others 30%, so 21.6 or 64.8 for a
        // width of 216. The same value pads the top of the button row.
        float padd = (ScreenUtil.SCREEN_RATIO < ScreenUtil.MID_LANDSPACE) ? 0.1f * buttonWidth : 0.3f * buttonWidth;
        table.add(yesButton).width(buttonWidth).height(buttonHeight).padRight(padd);
        table.add(cancelButton).width(buttonWidth).height(buttonHeight);
        // Without enough coins, Yes is hidden and the other button reads Ok.
        yesButton.setVisible(isUserCanUnlock);
        getDialog().getContentTable().add(label);
        getDialog().getContentTable().row();
        getDialog().getContentTable().add(subLabelSub);
        getDialog().getButtonTable().add(table).center().padTop(padd);
    }
}
