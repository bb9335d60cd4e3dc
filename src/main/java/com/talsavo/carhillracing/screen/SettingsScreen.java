/*
 * Shows the settings page: three on/off toggles for sound, music and engine sound in one centred
 * row, a home button in the top bar, and the shared coin label and reward-video button. Each
 * toggle flips its flag in GameSettings and rebuilds its own button with the sprites matching the
 * new value. It then repopulates the stage through addActors(). show() must size all twelve
 * sprites before the make*Button methods run, and those must run before addActors(), because each
 * step reads fields the previous one sets.
 */
package com.talsavo.carhillracing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.screen.actors.CoinLabel;
import com.talsavo.carhillracing.screen.actors.RewardVideoButton;
import com.talsavo.carhillracing.screen.actors.WatchRewardVideoPopup;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.GameSettings;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class SettingsScreen implements Screen {

    private Skin skin;
    private Stage stage;

    private ImageButton soundButton;
    /**
     * Sprites are kept as fields because the make*Button methods rebuild buttons from them later,
     * from click handlers, after show() has returned.
     */
    private Sprite soundOnImageSprite;
    private Sprite soundOnPressedImageSprite;
    private Sprite soundOffImageSprite;
    private Sprite soundOffPressedImageSprite;
    private Sprite musicOnImageSprite;
    private Sprite musicOnPressedImageSprite;
    private Sprite musicOffImageSprite;
    private Sprite musicOffPressedImageSprite;
    private ImageButton backButton;
    private ImageButton musicButton;
    private ImageButton rewardedVideoButton;
    private Sprite engineSoundOnImageSprite;
    private Sprite engineSoundOnPressedImageSprite;
    private Sprite engineSoundOffImageSprite;
    private Sprite engineSoundOffPressedImageSprite;
    private ImageButton engineSoundButton;


    private Image background;
    private Image topBar;
    float leftPadding;
    float startX;
    float startY;
    float buttonHeight;
    float buttonWidth;
    float step;
    float innerPadding;
    @Override
    public void show() {
        skin = HillChallenge.getInstance().getSkin();
        stage = new Stage(new ScreenViewport());

        buttonHeight = ScreenUtil.getPercentOfHeight(37.6f);
        buttonWidth = ScreenUtil.getPercentOfWidth(20);
        innerPadding = buttonWidth/8;
        // Centres three buttons with two gaps. With buttonWidth = 200, innerPadding is 25 and the
        // row is 650 wide, so on WIDTH = 1000 leftPadding is 175 and the buttons start at 175, 400
        // and 625.
        leftPadding = (ScreenUtil.WIDTH - (buttonWidth * 3 + innerPadding * 2)) / 2;
        startX = leftPadding;
        // Vertically centres the row: HEIGHT = 720 with buttonHeight = 200 gives startY = 260.
        startY = ScreenUtil.HEIGHT / 2 - buttonHeight / 2;
        step = buttonWidth + innerPadding;

        soundOnImageSprite = new Sprite(GameImages.soundOnImage);
        soundOnPressedImageSprite = new Sprite(GameImages.soundOnPressedImage);
        musicOnImageSprite = new Sprite(GameImages.musicOnImage);
        musicOnPressedImageSprite = new Sprite(GameImages.musicOnPressedImage);
        engineSoundOnImageSprite = new Sprite(GameImages.engineSoundOnImage);
        engineSoundOnPressedImageSprite = new Sprite(GameImages.engineSoundOnPressedImage);
        soundOffImageSprite = new Sprite(GameImages.soundOffImage);
        soundOffPressedImageSprite = new Sprite(GameImages.soundOffPressedImage);
        musicOffImageSprite = new Sprite(GameImages.musicOffImage);
        musicOffPressedImageSprite = new Sprite(GameImages.musicOffPressedImage);
        engineSoundOffImageSprite = new Sprite(GameImages.engineSoundOffImage);
        engineSoundOffPressedImageSprite = new Sprite(GameImages.engineSoundOffPressedImage);

        // Each sprite is sized to the button before wrapping, since a SpriteDrawable takes its
        // minimum size from its sprite.
        soundOnImageSprite.setSize(buttonWidth, buttonHeight);
        soundOnPressedImageSprite.setSize(buttonWidth, buttonHeight);
        musicOnImageSprite.setSize(buttonWidth, buttonHeight);
        musicOnPressedImageSprite.setSize(buttonWidth, buttonHeight);
        engineSoundOnImageSprite.setSize(buttonWidth, buttonHeight);
        engineSoundOnPressedImageSprite.setSize(buttonWidth, buttonHeight);
        soundOffImageSprite.setSize(buttonWidth, buttonHeight);
        soundOffPressedImageSprite.setSize(buttonWidth, buttonHeight);
        musicOffImageSprite.setSize(buttonWidth, buttonHeight);
        musicOffPressedImageSprite.setSize(buttonWidth, buttonHeight);
        engineSoundOffImageSprite.setSize(buttonWidth, buttonHeight);
        engineSoundOffPressedImageSprite.setSize(buttonWidth, buttonHeight);
        // Each call reads the current GameSettings flag, so the buttons open showing the stored
        // on/off state.
        makeSoundButton();
        makeMusicButton();
        makeEngineSoundButton();

        background = new Image(GameImages.menuBackgroundImage);
        background.setPosition(0, 0);
        background.setSize(ScreenUtil.WIDTH, ScreenUtil.HEIGHT);

        // The bar height is derived from ScreenUtil.TOP_BAR_PERCENTAGE, and the home button below
        // is a square of that height.
        float topHeight = ScreenUtil.getPercentOfHeight(ScreenUtil.TOP_BAR_PERCENTAGE);
        Sprite topSprite = new Sprite(GameImages.topbarImage);
        topSprite.setSize(ScreenUtil.WIDTH, topHeight);
        topBar = new Image(new SpriteDrawable(topSprite));
        topBar.setPosition(0, ScreenUtil.HEIGHT - topHeight);
        topBar.setSize(ScreenUtil.WIDTH, topHeight);

        Sprite backImage = new Sprite(GameImages.topbarHomeImage);
        backImage.setSize(topHeight, topHeight);
        backButton = new ImageButton(new SpriteDrawable(backImage));
        // Top-right corner. Its width comes from the topHeight-sized sprite.
        backButton.setPosition(ScreenUtil.WIDTH - backButton.getWidth(), ScreenUtil.HEIGHT - backButton.getHeight());
        backButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new MenuScreen());
            }
        });

        final WatchRewardVideoPopup watchRewardVideoPopup = new WatchRewardVideoPopup(stage);
        // A shared instance, so this listener is added to the same button object each time the
        // screen is shown.
        rewardedVideoButton = RewardVideoButton.getInstance();
        rewardedVideoButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                watchRewardVideoPopup.show();
            }
        });

        addActors();

        InputProcessor backProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {

                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    // Leaves the same way the home button does, through a new MenuScreen.
                    HillChallenge.getInstance().setScreen(new MenuScreen());
                }

                // Reports the key as unhandled. No later processor follows in the multiplexer.
                return false;
            }
        };

        // The stage is first, so widgets get input before the back-key handler.
        InputMultiplexer im = new InputMultiplexer(stage, backProcessor);

        Gdx.input.setInputProcessor(im);
    }

    public void addActors() {
        // Clearing is needed because a toggle replaces its button object. Without it, the old
        // button would stay on the stage under the new one. Everything is then re-added in the
        // same draw order.
        stage.clear();

        stage.addActor(background);
        stage.addActor(topBar);
        stage.addActor(soundButton);
        stage.addActor(engineSoundButton);
        stage.addActor(musicButton);
        stage.addActor(backButton);
        stage.addActor(CoinLabel.getInstance());
        stage.addActor(rewardedVideoButton);
    }

    public void makeSoundButton() {

        // The current flag chooses between the on and off sprite pairs, so the button's look
        // always matches the stored setting.
        if (GameSettings.isSoundEnable()) {
            soundButton = new ImageButton(new SpriteDrawable(soundOnImageSprite), new SpriteDrawable(soundOnPressedImageSprite));
        } else {
            soundButton = new ImageButton(new SpriteDrawable(soundOffImageSprite), new SpriteDrawable(soundOffPressedImageSprite));

        }
        soundButton.setHeight(buttonHeight);
        soundButton.setWidth(buttonWidth);
        soundButton.setPosition(startX, startY);

        soundButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();

                // The flag is flipped before the rebuild, so makeSoundButton reads the new value.
                // addActors() then swaps the new button onto the stage.
                GameSettings.setSoundEnable(!GameSettings.isSoundEnable());
                makeSoundButton();
                addActors();
            }
        });

    }

    public void makeMusicButton() {
        if (GameSettings.isMusicEnable()) {
            musicButton = new ImageButton(new SpriteDrawable(musicOnImageSprite), new SpriteDrawable(musicOnPressedImageSprite));
        } else {
            musicButton = new ImageButton(new SpriteDrawable(musicOffImageSprite), new SpriteDrawable(musicOffPressedImageSprite));
        }
        musicButton.setHeight(buttonHeight);
        musicButton.setWidth(buttonWidth);
        // Middle slot, one step right of startX.
        musicButton.setPosition(startX + step, startY);

        musicButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                GameSettings.setMusicEnable(!GameSettings.isMusicEnable());
                makeMusicButton();
                addActors();
            }
        });

    }

    public void makeEngineSoundButton() {
        if (GameSettings.isMotorSoundEnable()) {
            engineSoundButton = new ImageButton(new SpriteDrawable(engineSoundOnImageSprite), new SpriteDrawable(engineSoundOnPressedImageSprite));
        } else {
            engineSoundButton = new ImageButton(new SpriteDrawable(engineSoundOffImageSprite), new SpriteDrawable(engineSoundOffPressedImageSprite));
        }
        engineSoundButton.setHeight(buttonHeight);
        engineSoundButton.setWidth(buttonWidth);
        // Right-hand slot, two steps right of startX.
        engineSoundButton.setPosition(startX + step * 2, startY);

        engineSoundButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                // Same flip, rebuild and re-add order as the sound toggle.
                GameSettings.setMotorSoundEnable(!GameSettings.isMotorSoundEnable());
                makeEngineSoundButton();
                addActors();
            }
        });

    }


    @Override
    public void render(float delta) {
        // Clears to opaque white each frame, then advances and draws the stage.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    /**
     * Home and Back build a new SettingsScreen next time, so leaving releases this one.
     */
    @Override public void hide() {
        dispose();
    }
    @Override public void pause() {}
    @Override public void resume() {}
    @Override public void resize(int width, int height) {}

    /**
     * The skin belongs to the game and is shared by every screen, so it stays.
     */
    @Override
    public void dispose() {
        stage.dispose();
    }
}
