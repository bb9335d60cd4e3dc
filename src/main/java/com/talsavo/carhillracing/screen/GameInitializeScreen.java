/*
 * Builds the pre-race menu: a full-window background, a top bar with a home button, two preview
 * buttons showing the stored car and map choices, start and upgrade buttons, the shared coin label
 * and the reward-video button. show() creates every actor and texture, adds them to one stage, and
 * routes input through that stage before a listener for Escape and Back. render() clears the
 * window, then advances and draws the stage each frame. Every button and key path hands a freshly
 * built screen to HillChallenge.getInstance().setScreen. hide() disposes the stage and the six
 * textures show() created, so dispose() relies on show() having run.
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
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.screen.actors.CoinLabel;
import com.talsavo.carhillracing.screen.actors.RewardVideoButton;
import com.talsavo.carhillracing.screen.actors.WatchRewardVideoPopup;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class GameInitializeScreen implements Screen {

    private Stage stage;

    private Image background;

    private Image topBar;

    private ImageButton backButton;

    private ImageButton startButton;

    private ImageButton upgradeButton;

    private ImageButton carButton;

    private ImageButton mapButton;

    private ImageButton rewardedVideoButton;

    /**
     * Textures this screen loads itself, created in show() and released in dispose(); images taken
     * from GameImages are shared and are not released here.
     */
    private Texture carSelectionTexture;
    private Texture mapSelectionTexture;
    private Texture startButtonTexture;
    private Texture startPressedTexture;
    private Texture upgradeButtonTexture;
    private Texture upgradePressedTexture;

    @Override
    public void show() {
        GameSounds.playBackgroundMusic();

        // A ScreenViewport maps one world unit to one pixel by default, so the pixel sizes read
        // from Gdx.graphics below double as stage coordinates.
        stage = new Stage(new ScreenViewport());

        float h = Gdx.graphics.getHeight();
        float w = Gdx.graphics.getWidth();


        // Top bar height, reused as the side of the square home button.
        float topBarHeight = ScreenUtil.getPercentOfHeight(ScreenUtil.TOP_BAR_PERCENTAGE);

        float carSelectButtonWidth = ScreenUtil.getPercentOfWidth(33);
        // Previews keep a 4:3 shape and the gap between them is an eighth of their width; for a
        // width of 400 the height is 300 and the padding 50.
        float carSelectButtonHeight = carSelectButtonWidth * 0.75f;

        float padding = carSelectButtonWidth / 8;

        // Centres the two previews plus their gap across ScreenUtil.WIDTH; with WIDTH 1200, width
        // 400 and padding 50, x = (1200 - 850) / 2 = 175, and the map preview then starts at 625
        // and ends at 1025.
        float carSelectButtonx = (ScreenUtil.WIDTH - (carSelectButtonWidth * 2 + padding)) / 2;
        // The bottom edge sits H/2.8 below the middle rather than H/2, which lifts the preview by
        // about a seventh of its height; for H 300 it spans from h/2 - 107 to h/2 + 193.
        float carSelectButtonY = h / 2 - carSelectButtonHeight / 2.8f;

        String selectedCar = UserDataManager.getUserData().getSelectedCar();

        // Only these four car ids have a preview image; any other id leaves the name null when it
        // reaches the Texture load below, and a null stored id throws NullPointerException at the
        // first equals call.
        String carSelectionImage = null;

        if (selectedCar.equals("pickup01")) {
            carSelectionImage = "pickup_selection.png";
        } else if (selectedCar.equals("monster01")) {
            carSelectionImage = "monster_selection.png";
        } else if (selectedCar.equals("jeep01")) {
            carSelectionImage = "jeep4x4_selection.png";
        } else if (selectedCar.equals("tractor01")) {
            carSelectionImage = "tractor_selection.png";
        }

        // Same lookup for the map: three known ids, and any other leaves mapSelectionImage null.
        String mapSelectionImage = null;
        String selectedMap = UserDataManager.getUserData().getSelectedMap();

        if (selectedMap.equals("desert01")) {
            mapSelectionImage = "desert_selection.png";
        } else if (selectedMap.equals("stone_land01")) {
            mapSelectionImage = "simple_ground_selection.png";
        } else if (selectedMap.equals("night")) {
            mapSelectionImage = "night_selection.png";
        }

        carSelectionTexture = new Texture(Gdx.files.internal(carSelectionImage));
        Sprite carSelectionSprite = new Sprite(carSelectionTexture);
        carSelectionSprite.setSize(carSelectButtonWidth, carSelectButtonHeight);
        SpriteDrawable carSelectDrawable = new SpriteDrawable(carSelectionSprite);
        carButton = new ImageButton(carSelectDrawable);
        carButton.setPosition(carSelectButtonx, carSelectButtonY);
        carButton.setSize(carSelectButtonWidth, carSelectButtonHeight);

        carButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new CarSelectScreen());
            }
        });


        mapSelectionTexture = new Texture(Gdx.files.internal(mapSelectionImage));
        Sprite mapSelectionSprite = new Sprite(mapSelectionTexture);
        mapSelectionSprite.setSize(carSelectButtonWidth, carSelectButtonHeight);
        SpriteDrawable mapSelectDrawable = new SpriteDrawable(mapSelectionSprite);
        mapButton = new ImageButton(mapSelectDrawable);
        mapButton.setPosition(carSelectButtonx + carSelectButtonWidth + padding, carSelectButtonY);
        mapButton.setSize(carSelectButtonWidth, carSelectButtonHeight);
        mapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new MapSelectScreen());
            }
        });

        background = new Image(GameImages.menuBackgroundImage);
        background.setPosition(0, 0);
        background.setSize(w, h);

        topBar = new Image(GameImages.topbarImage);
        topBar.setPosition(0, h - topBarHeight);
        topBar.setSize(w, topBarHeight);

        Sprite backImage = new Sprite(GameImages.topbarHomeImage);
        backImage.setSize(topBarHeight, topBarHeight);
        SpriteDrawable backDrawable = new SpriteDrawable(backImage);

        backButton = new ImageButton(backDrawable);
        // No setSize is called, so the button's default width and height, taken from the square
        // icon, set it against the top-right corner of the ScreenUtil.WIDTH by ScreenUtil.HEIGHT
        // area.
        backButton.setPosition(ScreenUtil.WIDTH - backButton.getWidth(), ScreenUtil.HEIGHT - backButton.getHeight());

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new MenuScreen());
            }
        });

        startButtonTexture = new Texture(Gdx.files.internal("button_start.png"));
        startPressedTexture = new Texture(Gdx.files.internal("button_start_pressed.png"));
        // Linear filtering smooths the art, which is scaled to a screen-dependent size rather than
        // drawn at its pixel size.
        startButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        startPressedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite btnStartSprite = new Sprite(startButtonTexture);
        Sprite btnStartPressedSprite = new Sprite(startPressedTexture);
        float startButtonHeight = ScreenUtil.getPercentOfHeight(20);
        // Width follows from the 20 percent height while keeping the texture's aspect ratio; a 300
        // by 100 texture at height 150 becomes 450 wide.
        float startButtonWidth = (startButtonHeight / btnStartSprite.getHeight()) * btnStartSprite.getWidth();
        btnStartSprite.setSize(startButtonWidth, startButtonHeight);
        btnStartPressedSprite.setSize(startButtonWidth, startButtonHeight);
        SpriteDrawable startButtonDrawable = new SpriteDrawable(btnStartSprite);
        SpriteDrawable startButtonPressedDrawable = new SpriteDrawable(btnStartPressedSprite);
        startButton = new ImageButton(startButtonDrawable, startButtonPressedDrawable);
        startButton.setSize(startButtonWidth, startButtonHeight);

        // The top edge sits half a padding below the previews, and x is the map preview's left
        // edge plus a fixed 200 pixels, independent of screen size.
        startButton.setPosition(mapButton.getX() + 200, carSelectButtonY - padding / 2 - startButtonHeight);
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                HillChallenge.getInstance().setScreen(new GameScreen());
            }
        });

        upgradeButtonTexture = new Texture(Gdx.files.internal("upgrade_start.png"));
        upgradePressedTexture = new Texture(Gdx.files.internal("upgrade_start_pressed.png"));
        upgradeButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        upgradePressedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite btnUpgradeSprite = new Sprite(upgradeButtonTexture);
        Sprite btnUpgradePressedSprite = new Sprite(upgradePressedTexture);
        // Reuses the start button's size, so both pieces of art are scaled to the same box
        // whatever their own proportions.
        btnUpgradeSprite.setSize(startButtonWidth, startButtonHeight);
        btnUpgradePressedSprite.setSize(startButtonWidth, startButtonHeight);
        SpriteDrawable upgradeButtonDrawable = new SpriteDrawable(btnUpgradeSprite);
        SpriteDrawable upgradePressedDrawable = new SpriteDrawable(btnUpgradePressedSprite);
        upgradeButton = new ImageButton(upgradeButtonDrawable, upgradePressedDrawable);
        upgradeButton.setSize(startButtonWidth, startButtonHeight);
        upgradeButton.setPosition(carSelectButtonx + 200, carSelectButtonY - padding / 2 - startButtonHeight);

        upgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new CarSelectScreen());
            }
        });


        // The popup is bound to this screen's stage and is final so the click listener below can
        // capture it.
        final WatchRewardVideoPopup rewardedVideoPopup = new WatchRewardVideoPopup(stage);
        // The reward button comes from a shared getInstance() accessor rather than being built
        // here, and this screen adds its own listener to it.
        rewardedVideoButton = RewardVideoButton.getInstance();
        rewardedVideoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                rewardedVideoPopup.show();
            }
        });

        // Actors are drawn in the order added, so later ones cover earlier ones and receive
        // touches first where they overlap.
        stage.addActor(background);
        stage.addActor(topBar);
        stage.addActor(backButton);
        stage.addActor(carButton);
        stage.addActor(mapButton);
        stage.addActor(startButton);
        stage.addActor(upgradeButton);

        stage.addActor(CoinLabel.getInstance());

        stage.addActor(rewardedVideoButton);

        InputAdapter backKeyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    HillChallenge.getInstance().setScreen(new MenuScreen());
                }
                // Returning false reports every key as unhandled, including Escape and Back after
                // the screen switch has been requested.
                return false;
            }
        };
        // The stage sees each event first, and the back-key listener receives only the events the
        // stage leaves unhandled.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, backKeyListener));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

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
     * Every way back to this screen builds a new one, so leaving releases this one.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        // Releases the stage and the textures this screen loaded; the images shared through
        // GameImages, the coin label and the reward button are left alone.
        stage.dispose();
        carSelectionTexture.dispose();
        mapSelectionTexture.dispose();
        startButtonTexture.dispose();
        startPressedTexture.dispose();
        upgradeButtonTexture.dispose();
        upgradePressedTexture.dispose();
    }
}
