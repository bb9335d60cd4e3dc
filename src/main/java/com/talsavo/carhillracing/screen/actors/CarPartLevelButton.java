/*
 * Shows one upgrade tile for a car part: an icon, the current level and the next level's cost,
 * placed in a row by its order. A click opens a confirm popup with the cost, level, order and car
 * key, unless the cost reads "Maximum". Before the popup opens, the click narrows input to the
 * level stage. The tile draws its own icon and labels; the button itself supplies only the
 * clickable area.
 */
package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.talsavo.carhillracing.screen.CarSelectScreen;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class CarPartLevelButton extends Button {

    /**
     * A new popup replaces this one on each accepted click.
     */
    public LevelIncreaseConfirmPopup popup;
    private ImageButton imageButton;
    float height = 0.6601f * ScreenUtil.getPercentOfWidth(24);
    float width = ScreenUtil.getPercentOfWidth(15);
    float smallWidth = ScreenUtil.getPercentOfWidth(10);
    float x, y;
    private Label level;
    private Label cost;
    private final int order;
    private final int nextLevel;
    private String carKey;


    public CarPartLevelButton(String iconPath, String levelName, String costValue, int order, String carKey, CarPartLevelStage stage) {
        this.carKey = carKey;
        this.order = order;
        nextLevel = Integer.valueOf(levelName) + 1;
        float carWidth = ScreenUtil.getPercentOfWidth(22);
        float firstHorizontalSpace = Gdx.graphics.getHeight() / 2 - carWidth / 2;
        float firstVerticalSpace = Gdx.graphics.getHeight() / 2 - (carWidth * 0.75f) / 2.8f;
        // Tiles sit 1.25 widths apart. With width 150 and order 3, x is firstHorizontalSpace -
        // 18.75 + 375.
        x = firstHorizontalSpace - width / 8 + ((order - 1) * (width + width / 4));
        // The tile's top edge lines up with firstVerticalSpace.
        y = firstVerticalSpace - height;

        Texture texture = new Texture(Gdx.files.internal(iconPath));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite sprite = new Sprite(texture);
        sprite.setSize(width, height);

        imageButton = new ImageButton(new SpriteDrawable(sprite));
        imageButton.setPosition(x, y);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontManager.getFont6();
        labelStyle.fontColor = Color.BLACK;

        Label.LabelStyle labelStyleLevel = new Label.LabelStyle();
        labelStyleLevel.font = FontManager.getFont6();
        labelStyleLevel.fontColor = Color.BLACK;
        level = new Label(levelName, labelStyleLevel);
        // The level text sits 60% across and 35% up the tile; the cost sits 35% across on its
        // bottom edge.
        level.setPosition(x + width * 0.6f, y + height * 0.35f);

        cost = new Label(costValue, labelStyle);
        cost.setPosition(x + width * 0.35f, y);


        this.setSize(width, height);
        // These are the same bounds as the icon, so clicks land where the picture is drawn.
        this.setPosition(x, y);

        this.addListener(new ClickListener() {
            public void clicked(InputEvent event, float xx, float yy) {
                // The "Maximum" guard also keeps the Integer.valueOf calls below from receiving a
                // non-number.
                if (!costValue.equals("Maximum")) {
                    CarSelectScreen.setMultiplexerForOnlyLevelStage();
                    popup = new LevelIncreaseConfirmPopup(stage,Integer.valueOf(costValue),Integer.valueOf(levelName),order,carKey);
                    GameSounds.click();
                    popup.show();
                }
            }
        });

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        imageButton.draw(batch, parentAlpha);
        level.draw(batch, parentAlpha);
        cost.draw(batch, parentAlpha);
    }
}
