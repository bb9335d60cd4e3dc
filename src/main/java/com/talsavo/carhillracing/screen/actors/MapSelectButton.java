/*
 * A map-picker tile that draws the map picture with an overlay and a caption, centred horizontally
 * a little above the middle of the screen. The constructor checks whether the player's saved map
 * data has the key. If it does not, the overlay is the locked image, the caption shows the map's
 * initial cost, and a MapUnlockConfirmPopup is built. If it does, the overlay is the info image
 * and the caption shows the best distance. A click either opens that popup, or stores the map as
 * selected, saves and switches to GameInitializeScreen.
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
import com.talsavo.carhillracing.entity.MapLevelManager;
import com.talsavo.carhillracing.screen.GameInitializeScreen;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class MapSelectButton extends Button{

    /**
     * Read once at construction; nothing here updates it afterwards.
     */
    public boolean isUserhaveMap;

    /**
     * The tile is a third of the screen width with a 4:3 aspect; at a width of 1280 it is 422.4 by
     * 316.8.
     */
    float selectionWidth = ScreenUtil.getPercentOfWidth(33);
    float selectionHeight = selectionWidth * 0.75f;
    float positionX = (ScreenUtil.WIDTH / 2.0f) - (selectionWidth / 2);
    /**
     * Dividing by 2.8 instead of 2 lifts the tile: at a height of 720, y = 360 - 113.1 = 246.9,
     * which puts its centre at 405.3.
     */
    float positionY = (ScreenUtil.HEIGHT / 2.0f) - (selectionHeight / 2.8f);
    private int costValue;
    private Label cost;
    public MapUnlockConfirmPopup buyConfirmPopup;
    private Label maxDistance;
    private ImageButton imageButton;
    private Texture texture;
    /**
     * Either locked.png or map_info.png depending on ownership; dispose frees it along with
     * texture.
     */
    private Texture overlayTexture;

    public MapSelectButton(final String key, String mapImg, String mapName, Stage stage) {
        isUserhaveMap = UserDataManager.getUserData().getMapDatas().containsKey(key);

        texture = new Texture(Gdx.files.internal(mapImg));
        Sprite sprite = new Sprite(texture);
        sprite.setSize(selectionWidth, selectionHeight);

        SpriteDrawable spriteDrawable = new SpriteDrawable(sprite);

        Label.LabelStyle thisLabelStyle = new Label.LabelStyle();
        thisLabelStyle.font = FontManager.getPopupFont();
        thisLabelStyle.fontColor = Color.WHITE;

        ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();

        if (!isUserhaveMap) {
            overlayTexture = new Texture(Gdx.files.internal("locked.png"));
            Sprite lockedSprite = new Sprite(overlayTexture);
            lockedSprite.setSize(selectionWidth, selectionHeight);

            SpriteDrawable spriteDrawableLocked = new SpriteDrawable(lockedSprite);

            imageButtonStyle.imageUp = spriteDrawableLocked;
            imageButtonStyle.imageDown = spriteDrawableLocked;
            imageButtonStyle.imageChecked = spriteDrawableLocked;

            costValue = MapLevelManager.mapLevelInfoMap.get(key).initialCost;

            cost = new Label(String.valueOf(costValue), thisLabelStyle);
            // The caption is centred horizontally on the tile and sits 5% of the tile height above
            // its bottom edge.
            cost.setPosition(positionX + (sprite.getWidth() - cost.getWidth()) / 2.0f, positionY + sprite.getHeight() * 0.05f);

            // The popup makes its affordability check now, so it reflects the coins held when this
            // tile was built.
            buyConfirmPopup = new MapUnlockConfirmPopup(stage, costValue, mapName, key);
        }
        else {

            overlayTexture = new Texture(Gdx.files.internal("map_info.png"));
            Sprite infoSprite = new Sprite(overlayTexture);
            infoSprite.setSize(selectionWidth, selectionHeight);

            SpriteDrawable infoDrawable = new SpriteDrawable(infoSprite);

            imageButtonStyle.imageUp = infoDrawable;
            imageButtonStyle.imageDown = infoDrawable;
            imageButtonStyle.imageChecked = infoDrawable;

            // The style is switched to the smaller font before the info label is created from it.
            thisLabelStyle.font = FontManager.getFont8();

            // For example, a best distance of 350 reads "Max : 350m".
            maxDistance = new Label("Max : " + String.valueOf(UserDataManager.getUserData().getMapDatas().get(key).getMaxDistance() + "m"), thisLabelStyle);
            maxDistance.setPosition(positionX + (sprite.getWidth() - maxDistance.getWidth()) / 2.0f, positionY + sprite.getHeight() * 0.05f);
        }

        // The map picture is the button background, and the overlay drawable set above is drawn
        // over it as the button image.
        imageButtonStyle.up = spriteDrawable;
        imageButtonStyle.down = spriteDrawable;
        imageButtonStyle.checked = spriteDrawable;

        // imageButton is only drawn by this class; it is never added to a stage, so it receives no
        // input.
        imageButton = new ImageButton(imageButtonStyle);
        imageButton.setPosition(positionX, positionY);
        imageButton.setSize(selectionWidth, selectionHeight);

        // Clicks are handled by this Button, not by imageButton.
        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                if(!isUserhaveMap) {
                    buyConfirmPopup.show();
                }
                else {
                    UserDataManager.getUserData().setSelectedMap(key);
                    UserDataManager.saveData();
                    HillChallenge.getInstance().setScreen(new GameInitializeScreen());
                }
            }
        });
        // Giving this Button the same size and position as imageButton makes the click area match
        // the drawn tile.
        setSize(selectionWidth, selectionHeight);
        setPosition(positionX, positionY);
    }

    /**
     * Releases the map picture and its locked or info overlay; the map picker calls it when it is
     * left.
     */
    public void dispose() {
        texture.dispose();
        overlayTexture.dispose();
    }

    /**
     * The constructor creates exactly one of cost or maxDistance, matching isUserhaveMap, and draw
     * picks that same one.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draw button image
        imageButton.draw(batch, parentAlpha);
        // Draw cost label or max distance label
        if (!isUserhaveMap)
            cost.draw(batch, parentAlpha);
        else
            maxDistance.draw(batch, parentAlpha);
    }
}
