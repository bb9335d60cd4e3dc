/*
 * Shows one car in the car picker as a large tile, locked or owned according to the user's saved
 * cars at construction. Clicking an owned car selects it, saves, and opens the game setup screen.
 * A locked car shows its unlock price over a lock image; clicking it opens an unlock confirm popup
 * on the given stage. The button draws its own image button and price label, and it owns the
 * textures it loads.
 */
package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.entity.PartLevelManager;
import com.talsavo.carhillracing.screen.GameInitializeScreen;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class CarSelectButton extends Button {
    private ImageButton imageButton;
    /**
     * The tile is centred horizontally. If getPercentOfWidth(28) returns 280 on a 1000-wide
     * screen, the tile is 280 x 196 at x 360.
     */
    float selectionWidth = ScreenUtil.getPercentOfWidth(28);
    float selectionHeight = selectionWidth * 0.7f;
    float positionX = (ScreenUtil.WIDTH / 2) - (selectionWidth / 2);
    /**
     * positionY lies height / 8.8 below the middle; the tile itself is drawn 50 units lower.
     */
    float positionY = (ScreenUtil.HEIGHT / 2) - (selectionHeight / 8.8f);
    private CarUnlockConfirmPopup buyConfirmPopup;
    private boolean isUserhaveCar;
    private int costValue;
    private Label cost;
    private Texture texture;
    private Texture lockedTexture;

    public CarSelectButton(String carName, String imagePath, String carNameView, Stage stage) {
        // This is read once here. Drawing, clicking and dispose all branch on it, and it decides
        // whether lockedTexture and cost exist.
        this.isUserhaveCar = UserDataManager.getUserData().getCarDatas().containsKey(carName);
        texture = new Texture(Gdx.files.internal(imagePath));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite sprite = new Sprite(texture);
        sprite.setSize(selectionWidth, selectionHeight);
        SpriteDrawable drawable = new SpriteDrawable(sprite);
        ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
        if (!isUserhaveCar) {
            lockedTexture = new Texture(Gdx.files.internal("locked.png"));
            Sprite spriteLocked = new Sprite(lockedTexture);
            spriteLocked.setSize(selectionWidth, selectionHeight);
            SpriteDrawable drawableLocked = new SpriteDrawable(spriteLocked);
            // imageUp is drawn over the up background, so the lock covers the car picture in every
            // state.
            imageButtonStyle.imageUp = drawableLocked;
            imageButtonStyle.imageDown = drawableLocked;
            imageButtonStyle.imageChecked = drawableLocked;
            Label.LabelStyle labelStyle = new Label.LabelStyle();

            labelStyle.font = FontManager.getPopupFont();
            labelStyle.fontColor = Color.WHITE;
            // The price is the car's initialCost from PartLevelManager's table, and it is also
            // passed to the popup on click.
            costValue = PartLevelManager.partLevelInfoMap.get(carName).initialCost;
            cost = new Label(String.valueOf(costValue), labelStyle);
            // The price is centred over the tile, (spriteWidth - labelWidth) / 2 from its left
            // edge, at half the tile height above positionY.
            cost.setPosition(positionX + (sprite.getWidth() - cost.getWidth()) / 2, positionY + (sprite.getHeight()) * (0.5f));
        }
        imageButtonStyle.up = drawable;
        imageButtonStyle.down = drawable;
        imageButtonStyle.checked = drawable;

        imageButton = new ImageButton(imageButtonStyle);
        imageButton.setPosition(positionX, positionY - 50);
        imageButton.setSize(selectionWidth, selectionHeight);
        this.setSize(selectionWidth, selectionHeight);
        this.setPosition(positionX, positionY - 50);

        this.addListener(new ClickListener() {
            public void clicked(InputEvent event, float xx, float yy) {
                GameSounds.click();
                if (isUserhaveCar) {
                    UserDataManager.getUserData().setSelectedCar(carName);
                    // The choice is saved before the screen changes, so it persists.
                    UserDataManager.saveData();
                    HillChallenge.getInstance().setScreen(new GameInitializeScreen());
                } else {
                    // A fresh popup is built on each click, and it checks the user's coins itself.
                    buyConfirmPopup = new CarUnlockConfirmPopup(stage, costValue, carNameView, carName);
                    buyConfirmPopup.show();
                }
            }
        });

    }

    /**
     * Releases the car picture and, for a locked car, the lock; the car picker calls it when it is
     * left.
     */
    public void dispose() {
        texture.dispose();
        if (!isUserhaveCar)
            lockedTexture.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The inner image button is not a child, so it is drawn directly; the price exists only
        // for locked cars.
        imageButton.draw(batch, parentAlpha);
        if (!isUserhaveCar)
            cost.draw(batch, parentAlpha);

    }

}
