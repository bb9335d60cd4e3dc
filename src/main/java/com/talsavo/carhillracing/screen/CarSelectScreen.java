/*
 * Lets the player browse the four cars and see each car's part levels. show builds three layers: a
 * UI stage with the background, the back button and the arrows; a carStage holding only the
 * current CarSelectButton; and a CarPartLevelStage fed with that car's data from UserDataManager.
 * The arrows move currentIndex without wrapping, and showCar swaps the car actor and refreshes the
 * level stage. show publishes the screen through the static INSTANCE so the static input helpers
 * can reach its stages, and hide disposes everything.
 */
package com.talsavo.carhillracing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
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
import com.talsavo.carhillracing.screen.actors.CarPartLevelStage;
import com.talsavo.carhillracing.screen.actors.CarSelectButton;
import com.talsavo.carhillracing.screen.actors.CoinLabel;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CarSelectScreen implements Screen {

    /**
     * Static, and reset to 0 each time show runs.
     */
    public static int openPopupKey = 0;
    /**
     * Set at the start of show; the static multiplexer helpers dereference it, so calling them
     * before any show throws a NullPointerException.
     */
    public static CarSelectScreen INSTANCE;

    private Stage carStage;
    public InputProcessor backProcessor;
    private ImageButton backButton;
    private Image background;
    private Image topBar;
    private ImageButton nextCarButton, previousCarButton;

    /**
     * Index into carList of the displayed car; nextCar and previousCar keep it within 0 to 3.
     */
    private int currentIndex = 0;
    private List<Actor> carList;

    private ImageButton currentCar;

    private Stage stage;
    private CarPartLevelStage levelStage;
    private ImageButton rewardedVideoButton;
    ScreenViewport screenViewport;
    private Texture backtexture;
    private Texture nextChangeArrowIcon;
    private Texture nextChangeArrowIconPressed;
    private Texture previousChangeArrowIcon;
    private Texture previousChangeArrowIconPressed;

    @Override
    public void show() {
        INSTANCE = this;
        openPopupKey = 0;
        // stage and carStage share one viewport, so both use the same pixel coordinates.
        screenViewport = new ScreenViewport();
        stage = new Stage(screenViewport);
        carStage = new Stage(screenViewport);

        float height = Gdx.graphics.getHeight();
        float width = Gdx.graphics.getWidth();

        background = new Image(GameImages.menuBackgroundImage);
        background.setPosition(0, 0);
        background.setSize(width, height);

        float topBarHeight = ScreenUtil.getPercentOfHeight(ScreenUtil.TOP_BAR_PERCENTAGE);

        topBar = new Image(GameImages.topbarImage);
        topBar.setPosition(0, height - topBarHeight);
        topBar.setSize(width, topBarHeight);

        backtexture = new Texture(Gdx.files.internal("icon-back.png"));
        backtexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite backImage = new Sprite(backtexture);
        backImage.setSize(topBarHeight, topBarHeight);

        backButton = new ImageButton(new SpriteDrawable(backImage));
        backButton.setPosition(ScreenUtil.WIDTH - backButton.getWidth(), ScreenUtil.HEIGHT - backButton.getHeight());
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new GameInitializeScreen());
            }
        });

        // w is the width of the car slot and padding sets the arrow size. With w = 400, padding is
        // 160, the slot starts at width/2 - 200, and y is height/2 - 160/5.8, about height/2 -
        // 27.6.
        float w = ScreenUtil.getPercentOfWidth(33f);
        float padding = w * 0.4f;
        float x = width / 2f - w / 2f;
        float y = height / 2f - padding / 5.8f;

        nextChangeArrowIcon = new Texture(Gdx.files.internal("next_change_arrow.png"));
        nextChangeArrowIconPressed = new Texture(Gdx.files.internal("next_change_arrow_pressed.png"));
        nextChangeArrowIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        nextChangeArrowIconPressed.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Sprite nextChangeArrowImage = new Sprite(nextChangeArrowIcon);
        Sprite nextChangeArrowImagePressed = new Sprite(nextChangeArrowIconPressed);

        previousChangeArrowIcon = new Texture(Gdx.files.internal("previous_change_arrow.png"));
        previousChangeArrowIconPressed = new Texture(Gdx.files.internal("previous_change_arrow_pressed.png"));
        previousChangeArrowIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        previousChangeArrowIconPressed.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Sprite previousChangeArrowImage = new Sprite(previousChangeArrowIcon);
        Sprite previousChangeArrowImagePressed = new Sprite(previousChangeArrowIconPressed);

        // Arrows are 0.9666667 times as wide as they are tall: with padding 160 that is about
        // 154.7 by 160.
        nextChangeArrowImage.setSize(0.9666667f * padding, padding);
        nextChangeArrowImagePressed.setSize(0.9666667f * padding, padding);
        previousChangeArrowImage.setSize(0.9666667f * padding, padding);
        previousChangeArrowImagePressed.setSize(0.9666667f * padding, padding);

        // The second drawable is the pressed look, shown while the button is held down.
        nextCarButton = new ImageButton(new SpriteDrawable(nextChangeArrowImage), new SpriteDrawable(nextChangeArrowImagePressed));
        previousCarButton = new ImageButton(new SpriteDrawable(previousChangeArrowImage), new SpriteDrawable(previousChangeArrowImagePressed));

        nextCarButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                nextCar();
            }
        });

        previousCarButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                previousCar();
            }
        });

        // The first argument is the car key that user data and getCurrentCarKey use; each button
        // is given carStage.
        CarSelectButton pickupCar = new CarSelectButton("pickup01", "pickup_selection.png", "PICKUP", carStage);
        CarSelectButton monsterCar = new CarSelectButton("monster01", "monster_selection.png", "MONSTER", carStage);
        CarSelectButton jeepCar = new CarSelectButton("jeep01", "jeep4x4_selection.png", "JEEP", carStage);
        CarSelectButton tractorCar = new CarSelectButton("tractor01", "tractor_selection.png", "TRACTOR", carStage);

        // Each arrow sits w/8 outside the slot: next begins right of the slot's right edge, and
        // previous ends left of its left edge.
        nextCarButton.setPosition(w + x + (w / 8f), y);
        previousCarButton.setPosition(x - previousCarButton.getWidth() - (w / 8f), y);

        // List order fixes the indices 0 pickup, 1 monster, 2 jeep and 3 tractor, which
        // showSelectedCar and getCurrentCarKey hard-code; reordering here means changing both.
        carList = new ArrayList<>();
        carList.add(pickupCar);
        carList.add(monsterCar);
        carList.add(jeepCar);
        carList.add(tractorCar);

        stage.addActor(background);
        stage.addActor(topBar);
        stage.addActor(backButton);
        stage.addActor(nextCarButton);
        stage.addActor(previousCarButton);
        stage.addActor(CoinLabel.getInstance());

        // Built from the saved selected car's data, and it must exist before showSelectedCar,
        // whose showCar call updates it.
        levelStage = new CarPartLevelStage(UserDataManager.getUserData().getCarDatas().get(UserDataManager.getUserData().getSelectedCar()));

        showSelectedCar();

        backProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    HillChallenge.getInstance().setScreen(new GameInitializeScreen());
                }
                return false;
            }
        };

        setMultiplexerToAll();

    }

    /**
     * All four processors receive input in this order: UI stage, car stage, level stage, then the
     * back-key fallback.
     */
    public static void setMultiplexerToAll() {
        Gdx.input.setInputProcessor(new InputMultiplexer(INSTANCE.stage, INSTANCE.carStage, INSTANCE.levelStage, INSTANCE.backProcessor));
    }

    /**
     * Leaves only the level stage and the back key active; clicks on the arrows, the back button
     * and the car are ignored until setMultiplexerToAll runs again.
     */
    public static void setMultiplexerForOnlyLevelStage() {
        Gdx.input.setInputProcessor(new InputMultiplexer(INSTANCE.levelStage, INSTANCE.backProcessor));
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        carStage.act(Gdx.graphics.getDeltaTime());

        stage.draw();
        carStage.draw();
        // levelStage is drawn last, over the car, but this method does not act it.
        levelStage.draw();
    }


    public synchronized void nextCar() {
        // Stops at the last car rather than wrapping, so at index 3 the click does nothing.
        if (currentIndex != carList.size() - 1) {
            currentIndex++;
            showCar();
        }
    }

    public synchronized void previousCar() {
        // At index 0 the click is ignored instead of jumping to the tractor.
        if (currentIndex != 0) {
            currentIndex--;
            showCar();
        }
    }

    public void showSelectedCar() {
        carStage.clear();
        // A key that matches none of the checks leaves currentIndex unchanged, which is 0 on a
        // fresh screen.
        String selectedCar = UserDataManager.getUserData().getSelectedCar();

        if (selectedCar.equals("tractor01"))
            currentIndex = 3;
        if (selectedCar.equals("jeep01"))
            currentIndex = 2;
        if (selectedCar.equals("monster01"))
            currentIndex = 1;
        if (selectedCar.equals("pickup01"))
            currentIndex = 0;
        showCar();
    }

    public String getCurrentCarKey() {
        switch (currentIndex) {
            case 0:
                return "pickup01";
            case 1:
                return "monster01";
            case 2:
                return "jeep01";
            case 3:
                return "tractor01";
        }
        // Reached only when currentIndex is outside 0 to 3.
        return "";
    }

    public synchronized void showCar() {
        // Clearing first keeps exactly one car actor on carStage.
        carStage.clear();
        carStage.addActor(carList.get(currentIndex));
        // Refreshes the part levels for the displayed car, which need not be the car saved as
        // selected.
        levelStage.update(UserDataManager.getUserData().getCarDatas().get(getCurrentCarKey()));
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
        carStage.dispose();
        levelStage.dispose();
        // Every element of carList is a CarSelectButton, so the cast holds; each one releases its
        // own resources.
        for (Actor car : carList) {
            ((CarSelectButton) car).dispose();
        }
        // Only the textures loaded in show are freed; the GameImages ones are shared and stay
        // alive.
        backtexture.dispose();
        nextChangeArrowIcon.dispose();
        nextChangeArrowIconPressed.dispose();
        previousChangeArrowIcon.dispose();
        previousChangeArrowIconPressed.dispose();
    }
}
