/*
 * Builds the main menu as a scene2d stage each time the screen is shown. The stage holds a
 * full-screen background and a top bar with quit, rate-us and about squares. It also holds a large
 * start button and a lower row of overlapping leaderboard, settings, share, rate, privacy and more
 * buttons, plus the shared coin label and reward-video button. Clicks either switch screens
 * through HillChallenge.setScreen or call the game servicer, and three popups built on the same
 * stage open on demand. render() needs the stage that show() creates, and hide() disposes it.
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
import com.talsavo.carhillracing.screen.actors.GPSSignInPopup;
import com.talsavo.carhillracing.screen.actors.QuitPopup;
import com.talsavo.carhillracing.screen.actors.RateUsPopup;
import com.talsavo.carhillracing.screen.actors.RewardVideoButton;
import com.talsavo.carhillracing.screen.actors.WatchRewardVideoPopup;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class MenuScreen implements Screen {

    private Skin skin;
    private Stage stage;

    private ImageButton startButton;
    private ImageButton settingsButton;
    private ImageButton shareButton;
    private ImageButton rateButton;
    private ImageButton privacyButton;
    private ImageButton moreButton;
    private ImageButton leadershipButton;
    private ImageButton quitButton;
    private ImageButton starButton;
    private ImageButton aboutButton;
    private ImageButton rewardedVideoButton;
    private Image background;
    private Image topBar;
    /**
     * Layout measures, recomputed on every show() from ScreenUtil's current WIDTH and HEIGHT.
     * buttonWidth1 only feeds the padding and step1, buttonWidth2 is the start button's width, and
     * buttonWidth3 is the width of each small button.
     */
    float buttonWidth1;
    float buttonHeight;
    float buttonHeight1;
    float buttonWidth2;
    float buttonWidth3;
    float startX;
    float startY;
    float step1;
    float step2;
    float innerPadding;
    float leftPadding;
    @Override
    public void show() {
        skin = HillChallenge.getInstance().getSkin();
        // A fresh stage is made on every show, so each visit starts with a new set of actors. The
        // popups below are given this stage. hide() releases it.
        stage = new Stage(new ScreenViewport());

        buttonHeight = ScreenUtil.getPercentOfHeight(28.6f);
        buttonHeight1 = ScreenUtil.getPercentOfHeight(20.6f);
        buttonWidth1 = ScreenUtil.getPercentOfWidth(20);
        buttonWidth2 = ScreenUtil.getPercentOfWidth(25);
        buttonWidth3 = ScreenUtil.getPercentOfWidth(15);
        // The gap between buttons is an eighth of buttonWidth1, so with buttonWidth1 = 200 the gap
        // is 25.
        innerPadding = buttonWidth1/8;
        // Centres a row of two buttonWidth1 slots, one buttonWidth2 slot and two gaps. With
        // buttonWidth1 = 200, buttonWidth2 = 250 and WIDTH = 1000, the row is 700 wide and
        // leftPadding is 150.
        leftPadding = (ScreenUtil.WIDTH - (buttonWidth1 * 2 + buttonWidth2 + innerPadding * 2)) / 2;
        startX = leftPadding;
        // Vertically centres a button of height buttonHeight, so with HEIGHT = 720 and
        // buttonHeight = 200, startY is 260.
        startY = ScreenUtil.HEIGHT / 2 - buttonHeight / 2;
        step1 = buttonWidth1 + innerPadding;
        step2 = buttonWidth2 + innerPadding;

        Sprite leadershipImage = new Sprite(GameImages.menuLeadershipImage);
        Sprite leadershipPressedImage = new Sprite(GameImages.menuLeadershipPressedImage);
        Sprite startImage = new Sprite(GameImages.menuPlayImage);
        Sprite startPressedImage = new Sprite(GameImages.menuPlayPressedImage);
        Sprite settingImage = new Sprite(GameImages.menuSettingsImage);
        Sprite settingPressedImage = new Sprite(GameImages.menuSettingsPressedImage);
        Sprite shareImage = new Sprite(GameImages.menuShareImage);
        Sprite sharePressedImage = new Sprite(GameImages.menuSharePressedImage);
        Sprite rateImage = new Sprite(GameImages.menuRateImage);
        Sprite ratePressedImage = new Sprite(GameImages.menuRatePressedImage);
        Sprite privacyImage = new Sprite(GameImages.menuPrivacyImage);
        Sprite privacyPressedImage = new Sprite(GameImages.menuPrivacyPressedImage);
        Sprite moreImage = new Sprite(GameImages.menuMoreImage);
        Sprite morePressedImage = new Sprite(GameImages.menuMorePressedImage);

        // A SpriteDrawable takes its minimum size from its sprite, so the sprites are sized before
        // wrapping. Each button's own bounds are then set explicitly with setWidth and setHeight
        // below.
        leadershipPressedImage.setSize(buttonWidth3, buttonHeight);
        leadershipImage.setSize(buttonWidth3, buttonHeight);
        startImage.setSize(buttonWidth2, buttonHeight + buttonHeight * 0.8575f);
        startPressedImage.setSize(buttonWidth2, buttonHeight + buttonHeight * 0.8575f);
        settingImage.setSize(buttonWidth3, buttonHeight);
        settingPressedImage.setSize(buttonWidth3, buttonHeight);
        shareImage.setSize(buttonWidth3, buttonHeight);
        sharePressedImage.setSize(buttonWidth3, buttonHeight);
        rateImage.setSize(buttonWidth3, buttonHeight);
        ratePressedImage.setSize(buttonWidth3, buttonHeight);
        privacyImage.setSize(buttonWidth3, buttonHeight);
        privacyPressedImage.setSize(buttonWidth3, buttonHeight);
        moreImage.setSize(buttonWidth3, buttonHeight);
        morePressedImage.setSize(buttonWidth3, buttonHeight);

        // Built once per show() and captured by the listener below, so every leaderboard click
        // reuses the same popup on this stage.
        final GPSSignInPopup gpsSignInPopup = new GPSSignInPopup(stage);

        leadershipButton = new ImageButton(new SpriteDrawable(leadershipImage), new SpriteDrawable(leadershipPressedImage));
        leadershipButton.setHeight(buttonHeight1);
        leadershipButton.setWidth(buttonWidth3);
        // The lower row sits a fixed 220 stage units below startY, independent of the
        // percentage-based sizes.
        leadershipButton.setPosition(startX, startY - 220);
        leadershipButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // When signed in, the leaderboard opens and the method returns early. Otherwise
                // the sign-in popup is shown instead.
                if (HillChallenge.getInstance().getGameServicer().isLogedInService()) {
                    HillChallenge.getInstance().getGameServicer().displayLeaderboard();
                    return;
                }

                gpsSignInPopup.show();
            }
        });

        startButton = new ImageButton(new SpriteDrawable(startImage), new SpriteDrawable(startPressedImage));
        // The start button is 1.3575 times buttonHeight tall and sits in the middle slot, one
        // step1 right of startX. With the numbers above, that is x = 150 + 225 = 375.
        startButton.setHeight(buttonHeight + buttonHeight * 0.3575f);
        startButton.setWidth(buttonWidth2);
        startButton.setPosition(startX + step1, startY);
        startButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                HillChallenge.getInstance().setScreen(new GameInitializeScreen());
            }
        });

        settingsButton = new ImageButton(new SpriteDrawable(settingImage), new SpriteDrawable(settingPressedImage));
        settingsButton.setHeight(buttonHeight1);
        settingsButton.setWidth(buttonWidth3);
        // Each lower-row button starts 50 units before the previous one ends, so they overlap.
        // With buttonWidth3 = 150, consecutive buttons start 100 apart: 150, 250, 350, 450, 500
        // becomes 150, 250, 350, 450, 550.
        settingsButton.setPosition(leadershipButton.getX() + leadershipButton.getWidth() - 50, startY - 220);
        settingsButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new SettingsScreen());
            }
        });

        shareButton = new ImageButton(new SpriteDrawable(shareImage), new SpriteDrawable(sharePressedImage));
        shareButton.setHeight(buttonHeight1);
        shareButton.setWidth(buttonWidth3);
        shareButton.setPosition(settingsButton.getX() + settingsButton.getWidth() - 50, startY - 220);
        shareButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().getGameServicer().shareMarket();
            }
        });

        rateButton = new ImageButton(new SpriteDrawable(rateImage), new SpriteDrawable(ratePressedImage));
        this.rateButton.setHeight(buttonHeight1);
        this.rateButton.setWidth(buttonWidth3);
        rateButton.setPosition(shareButton.getX() + shareButton.getWidth() - 50, startY - 220);
        rateButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().getGameServicer().openMarket();
            }
        });

        privacyButton = new ImageButton(new SpriteDrawable(privacyImage), new SpriteDrawable(privacyPressedImage));
        privacyButton.setHeight(buttonHeight1);
        privacyButton.setWidth(buttonWidth3);
        privacyButton.setPosition(rateButton.getX() + rateButton.getWidth() - 50, startY - 220);
        privacyButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().getGameServicer().privacyMarket();
            }
        });

        moreButton = new ImageButton(new SpriteDrawable(moreImage), new SpriteDrawable(morePressedImage));
        moreButton.setHeight(buttonHeight1);
        moreButton.setWidth(buttonWidth3);
        moreButton.setPosition(privacyButton.getX() + privacyButton.getWidth() - 50, startY - 220);
        moreButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().getGameServicer().moreMarket();
            }
        });

        // Added to the stage first, so it is drawn behind every other actor.
        background = new Image(GameImages.menuBackgroundImage);
        background.setPosition(0, 0);
        background.setSize(ScreenUtil.WIDTH, ScreenUtil.HEIGHT);

        float topHeight = ScreenUtil.TOP_BAR_HEIGHT;
        Sprite topSprite = new Sprite(GameImages.topbarImage);
        topSprite.setSize(ScreenUtil.WIDTH, topHeight);
        topBar = new Image(new SpriteDrawable(topSprite));
        // Pinned to the top edge: its y is HEIGHT minus its own height.
        topBar.setPosition(0, ScreenUtil.HEIGHT - topHeight);
        topBar.setSize(ScreenUtil.WIDTH, topHeight);

        Sprite quitImage = new Sprite(GameImages.quitImage);
        // The ImageButton takes its initial size from this topHeight square, so
        // quitButton.getWidth() equals topHeight. The star and about buttons are placed in
        // multiples of it.
        quitImage.setSize(topHeight, topHeight);
        final QuitPopup quitPopup = new QuitPopup(stage);
        quitButton = new ImageButton(new SpriteDrawable(quitImage));
        // Top-right corner of the screen, inside the top bar.
        quitButton.setPosition(ScreenUtil.WIDTH - quitButton.getWidth(), ScreenUtil.HEIGHT - quitButton.getHeight());
        quitButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                quitPopup.show();
            }
        });

        Sprite aboutImage = new Sprite(GameImages.aboutImage);
        aboutImage.setSize(topHeight, topHeight);
        aboutButton = new ImageButton(new SpriteDrawable(aboutImage));
        // Left of the star button, the third square from the right of the top bar.
        aboutButton.setPosition(ScreenUtil.WIDTH - quitButton.getWidth() * 3, ScreenUtil.HEIGHT - quitButton.getHeight());
        aboutButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new AboutScreen());
            }
        });

        Sprite starImage = new Sprite(GameImages.starImage);
        starImage.setSize(topHeight, topHeight);
        final RateUsPopup rateUsPopup = new RateUsPopup(stage);
        starButton = new ImageButton(new SpriteDrawable(starImage));
        // Second square from the right, between the about and quit buttons.
        starButton.setPosition(ScreenUtil.WIDTH - quitButton.getWidth() * 2, ScreenUtil.HEIGHT - quitButton.getHeight());
        starButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                rateUsPopup.show();
            }
        });

        final WatchRewardVideoPopup watchRewardVideoPopup = new WatchRewardVideoPopup(stage);
        // A single shared instance rather than a new button, so a listener is attached to it on
        // each show().
        rewardedVideoButton = RewardVideoButton.getInstance();
        rewardedVideoButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                watchRewardVideoPopup.show();
            }
        });

        // Add order is draw order: background, then top bar, then buttons, and finally the coin
        // label and reward button on top.
        stage.addActor(background);
        stage.addActor(topBar);
        stage.addActor(quitButton);
        stage.addActor(starButton);
        stage.addActor(aboutButton);
        stage.addActor(startButton);
        stage.addActor(settingsButton);
        stage.addActor(shareButton);
        stage.addActor(rateButton);
        stage.addActor(privacyButton);
        stage.addActor(moreButton);
        stage.addActor(leadershipButton);
        // The coin label is a shared instance. Adding it to this stage moves it out of whatever
        // group held it before, since scene2d keeps one parent per actor.
        stage.addActor(CoinLabel.getInstance());
        stage.addActor(rewardedVideoButton);

        // Music and the banner ad are started from show(), so they begin again on every return to
        // the menu.
        GameSounds.playBackgroundMusic();

        HillChallenge.getInstance().getGameServicer().showBannerAd();

        InputProcessor backProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {

                // ESCAPE covers desktop keyboards and BACK covers the Android back key. Both open
                // the quit confirmation instead of exiting directly.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    quitPopup.show();
                }

                // Reports the key as unhandled. This is the last processor in the multiplexer, so
                // nothing further receives it.
                return false;
            }
        };

        // The stage comes first, so UI widgets see input before the back-key handler does.
        InputMultiplexer im = new InputMultiplexer(stage, backProcessor);
        Gdx.input.setInputProcessor(im);
    }

    @Override
    public void render(float delta) {
        // Clears to opaque white before drawing, because the stage does not clear the frame
        // itself.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Advances actions with the graphics delta rather than the delta parameter, then draws.
        // act() must precede draw() so that this frame's changes are shown.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    /**
     * Every way back to the menu builds a new MenuScreen, so leaving releases this one.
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
