/*
 * Shows one map preview at a time between next and previous arrows, on top of the shared
 * background, top bar and coin label. The fixed controls live in stage, while mapStage holds only
 * the entry of mapList at currentIndex. showMap() swaps that entry, and the arrows move the index
 * by one without wrapping. show() starts on the map stored in the user data, and input goes to
 * stage, then mapStage, then a listener that returns to GameInitializeScreen on Escape or Back.
 * hide() disposes both stages, every preview button and the five textures loaded here.
 */
package com.talsavo.carhillracing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.screen.actors.CoinLabel;
import com.talsavo.carhillracing.screen.actors.MapSelectButton;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MapSelectScreen implements Screen {

    private Stage stage;

    private Image background;

    private Image topBar;

    private ImageButton backButton;

    private ImageButton currentMap;

    private ImageButton nextMapButton;

    private ImageButton previousMapButton;

    private ImageButton rewardedVideoButton;

    /**
     * Holds at most one actor, the current preview, kept apart from stage so showMap() can clear
     * it without touching the fixed controls.
     */
    private Stage mapStage;

    /**
     * The order desert, night, stone must match the indices that showSelectedMap() assigns.
     */
    private List<Actor> mapList;

    /**
     * Stays within 0 to mapList.size() - 1 because nextMap() and previousMap() stop at the ends.
     */
    private int currentIndex = 0;

    private Texture backButtonIcon;
    private Texture nextTexture;
    private Texture nextPressedTexture;
    private Texture previousTexture;
    private Texture previousPressedTexture;

    @Override
    public void show() {

        stage = new Stage(new ScreenViewport());
        mapStage = new Stage(new ScreenViewport());

        float h = Gdx.graphics.getHeight();
        float w = Gdx.graphics.getWidth();

        background = new Image(GameImages.menuBackgroundImage);
        background.setPosition(0, 0);
        background.setSize(w, h);

        float topBarHeight = ScreenUtil.getPercentOfHeight(ScreenUtil.TOP_BAR_PERCENTAGE);

        topBar = new Image(GameImages.topbarImage);
        topBar.setPosition(0, h - topBarHeight);
        topBar.setSize(w, topBarHeight);

        // Here the back icon is a texture this screen loads and later disposes, rather than a
        // shared GameImages image.
        backButtonIcon = new Texture(Gdx.files.internal("icon-back.png"));
        backButtonIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite backIconSprite = new Sprite(backButtonIcon);
        backIconSprite.setSize(topBarHeight, topBarHeight);
        SpriteDrawable backDrawable = new SpriteDrawable(backIconSprite);

        backButton = new ImageButton(backDrawable);
        // No setSize is called, so the button's default size, taken from the icon, places it in
        // the top-right corner.
        backButton.setPosition(ScreenUtil.WIDTH - backButton.getWidth(), ScreenUtil.HEIGHT - backButton
                .getHeight());

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new GameInitializeScreen());
            }
        });


        float mapListWidth = ScreenUtil.getPercentOfWidth(33);
        float mapListHeight = mapListWidth * 0.4f;

        // The preview box is 2.5 times as wide as tall, and each arrow is as tall as the box and
        // 0.9666667 times that as wide; for a width of 400 the box is 160 high, an arrow 154.67
        // wide and the gap 50.
        float nextImageArrowBtnWidth = mapListHeight * 0.9666667f;
        float nextImageArrowBtnHeigth = mapListHeight;
        float nextImageArrowBtnPadding = mapListWidth / 8;

        // Centred horizontally in the window; the bottom edge sits H/2.8 below the middle, lifting
        // the box by about a seventh of its height.
        float mapListX = (w / 2 - (mapListWidth / 2));
        float mapListY = h / 2 - mapListHeight / 2.8f;

        nextTexture = new Texture(Gdx.files.internal("next_change_arrow.png"));
        nextPressedTexture = new Texture(Gdx.files.internal("next_change_arrow_pressed.png"));
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        nextPressedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite nextSprite = new Sprite(nextTexture);
        Sprite nextPressedSprite = new Sprite(nextPressedTexture);


        previousTexture = new Texture(Gdx.files.internal("previous_change_arrow.png"));
        previousPressedTexture = new Texture(Gdx.files.internal("previous_change_arrow_pressed.png"));
        previousTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        previousPressedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite previousSprite = new Sprite(previousTexture);
        Sprite previousPressedSprite = new Sprite(previousPressedTexture);


        nextSprite.setSize(nextImageArrowBtnWidth, nextImageArrowBtnHeigth);
        nextPressedSprite.setSize(nextImageArrowBtnWidth, nextImageArrowBtnHeigth);
        previousSprite.setSize(nextImageArrowBtnWidth, nextImageArrowBtnHeigth);
        previousPressedSprite.setSize(nextImageArrowBtnWidth, nextImageArrowBtnHeigth);

        SpriteDrawable nextSpriteDrawable = new SpriteDrawable(nextSprite);
        SpriteDrawable nextSpriteDrawablePressed = new SpriteDrawable(nextPressedSprite);

        SpriteDrawable previousSpriteDrawable = new SpriteDrawable(previousSprite);
        SpriteDrawable previousSpriteDrawablePressed = new SpriteDrawable(previousPressedSprite);

        // The second drawable of each arrow is shown while it is pressed.
        nextMapButton = new ImageButton(nextSpriteDrawable, nextSpriteDrawablePressed);
        previousMapButton = new ImageButton(previousSpriteDrawable, previousSpriteDrawablePressed);

        nextMapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                nextMap();
            }

        });

        previousMapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                previousMap();
            }

        });

        // Each preview receives mapStage, and its id string is one of those matched in
        // showSelectedMap().
        MapSelectButton desertButton = new MapSelectButton("desert01", "desert_selection.png", "DESERT", mapStage);
        MapSelectButton nightButton = new MapSelectButton("night", "night_selection.png", "NIGHT LAND", mapStage);
        MapSelectButton stoneButton = new MapSelectButton("stone_land01", "simple_ground_selection.png", "STONE LAND", mapStage);

        nextMapButton.setPosition(mapListX + mapListWidth + nextImageArrowBtnPadding, mapListY);
        // The left arrow is offset by its own current width so that its right edge stays one
        // padding left of the box; both arrows share the box's baseline.
        previousMapButton.setPosition(mapListX - previousMapButton.getWidth() - nextImageArrowBtnPadding, mapListY);

        mapList = new ArrayList<Actor>();
        mapList.add(desertButton);
        mapList.add(nightButton);
        mapList.add(stoneButton);

        stage.addActor(background);
        stage.addActor(topBar);
        stage.addActor(backButton);

        stage.addActor(nextMapButton);
        stage.addActor(previousMapButton);

        stage.addActor(CoinLabel.getInstance());


        // Must run after mapList is filled and mapStage exists, since showMap() reads both.
        showSelectedMap();

        InputAdapter backKeyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    HillChallenge.getInstance().setScreen(new GameInitializeScreen());
                }
                return false;
            }
        };
        // The fixed controls get each event first, the preview next, and the key listener only
        // what both leave unhandled.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, mapStage, backKeyListener));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        mapStage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // mapStage is drawn second, so the preview appears over the background.
        mapStage.draw();
    }

    public synchronized void nextMap() {
        // Stops at the last entry instead of wrapping; with three maps, index 2 stays 2.
        if (currentIndex != (mapList.size() - 1)) {
            currentIndex = currentIndex + 1;
            showMap();
        }
    }

    public synchronized void previousMap() {
        // Likewise stops at index 0.
        if (currentIndex != 0) {
            currentIndex = currentIndex - 1;
            showMap();
        }
    }

    public void showSelectedMap() {
        // An id matching none of the three leaves currentIndex as it is, which is 0 on a freshly
        // built screen; a null stored id throws NullPointerException at the first equals call.
        String selectedMap = UserDataManager.getUserData().getSelectedMap();
        if (selectedMap.equals("night")) {
            currentIndex = 1;
        }
        if (selectedMap.equals("stone_land01")) {
            currentIndex = 2;
        }
        if (selectedMap.equals("desert01")) {
            currentIndex = 0;
        }

        showMap();
    }

    public synchronized void showMap() {
        // Clearing first keeps a single preview on mapStage; the previous button is removed, not
        // disposed, so it can be shown again.
        mapStage.clear();
        mapStage.addActor(mapList.get(currentIndex));
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Every way back to the picker builds a new one, so leaving releases this one.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        mapStage.dispose();
        // The cast holds because show() adds only MapSelectButton instances to mapList.
        for (Actor map : mapList) {
            ((MapSelectButton) map).dispose();
        }
        backButtonIcon.dispose();
        nextTexture.dispose();
        nextPressedTexture.dispose();
        previousTexture.dispose();
        previousPressedTexture.dispose();
    }
}
