/*
 * Shows a static credits page. show builds a fresh scene2d Stage with a full-screen backdrop, a
 * top bar holding a home button, the shared coin counter and reward-video button, centred text
 * lines and two logo images. render clears to white, then acts and draws that stage. Home, Escape
 * and Back each switch to a new MenuScreen. Because hide disposes, the stage and the two logo
 * textures this screen loads live only while it is shown.
 */
package com.talsavo.carhillracing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.screen.actors.CoinLabel;
import com.talsavo.carhillracing.screen.actors.RewardVideoButton;
import com.talsavo.carhillracing.screen.actors.WatchRewardVideoPopup;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class AboutScreen implements Screen {


    /**
     * Created anew in every show, so it exists only between show and hide.
     */
    private Stage stage;
    private Image background;
    private Image topBar;
    private ImageButton homeButton;

    private Label title, line1, line2, line3;
    private ImageButton rewardedVideoButton;
    private Image libGdxImage;
    private Image box2dImage;
    /**
     * The only textures this screen loads itself; the GameImages images are shared and are not
     * disposed here.
     */
    private Texture libGdxTexture;
    private Texture box2dTexture;

    @Override
    public void show() {
        stage = new Stage(new ScreenViewport());
        float height = Gdx.graphics.getHeight();
        float width = Gdx.graphics.getWidth();

        // The top bar height in pixels drives the layout: the bar, the square home icon and the
        // vertical offset of the text all scale with it.
        float topBarHeight = ScreenUtil.getPercentOfHeight(ScreenUtil.TOP_BAR_PERCENTAGE);

        background = new Image(GameImages.menuBackgroundImage);
        background.setPosition(0, 0);
        background.setSize(width, height);

        topBar = new Image(GameImages.topbarImage);
        topBar.setPosition(0, height - topBarHeight);
        topBar.setSize(width, topBarHeight);

        Sprite homeButtonImage = new Sprite(GameImages.topbarHomeImage);
        homeButtonImage.setSize(topBarHeight, topBarHeight);

        homeButton = new ImageButton(new SpriteDrawable(homeButtonImage));
        // Pinned to the top-right corner using ScreenUtil's dimensions rather than the local width
        // and height.
        homeButton.setPosition(ScreenUtil.WIDTH - homeButton.getWidth(), ScreenUtil.HEIGHT - homeButton.getHeight());
        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                HillChallenge.getInstance().setScreen(new MenuScreen());
            }
        });


        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        titleLabelStyle.font = FontManager.getPopupFont();
        titleLabelStyle.fontColor = Color.YELLOW;

        Label.LabelStyle descLabelStyle = new Label.LabelStyle();
        descLabelStyle.font = FontManager.getFont8();
        descLabelStyle.fontColor = Color.WHITE;

        Label.LabelStyle descLabelStyle6 = new Label.LabelStyle();
        descLabelStyle6.font = FontManager.getFont6();
        descLabelStyle6.fontColor = Color.WHITE;

        title = new Label("Car Hill Challenge \u00a9 Powered by Example Studio", titleLabelStyle);
        // Centred horizontally; vertically its bottom sits half a bar below the bar. With height
        // 720, a 72-pixel bar and a 40-pixel label, that is 720 - 108 - 40 = 572.
        title.setPosition(width / 2f - title.getPrefWidth() / 2f, height - (topBarHeight + (topBarHeight / 2f)) - title.getPrefHeight());

        line1 = new Label("New cars/maps will be added constantly", descLabelStyle);
        // Each following line also subtracts the preferred heights of every label above it,
        // stacking the lines with no gap between them.
        line1.setPosition(width / 2f - line1.getPrefWidth() / 2f, height - (topBarHeight + (topBarHeight / 2f)) - title.getPrefHeight() - line1.getPrefHeight());

        line2 = new Label("Some Icons made by Freepik from www.flaticon.com ", descLabelStyle6);
        line2.setPosition(width / 2f - line2.getPrefWidth() / 2f, height - (topBarHeight + (topBarHeight / 2f)) - title.getPrefHeight() - line1.getPrefHeight() - line2.getPrefHeight());

        line3 = new Label("contact@mail.example", descLabelStyle);
        // Anchored from the bottom instead: one label height above height/6, the logos' baseline,
        // so the line sits just over them.
        line3.setPosition(width / 2f - line3.getPrefWidth() / 2f, line3.getPrefHeight() + height / 6f);

        libGdxTexture = new Texture(Gdx.files.internal("libGdx.png"));
        libGdxImage = new Image(libGdxTexture);
        // Logos start at a quarter and at half of the width, both at height/6; they are not
        // resized, so their size follows the image files.
        libGdxImage.setPosition(width / 4f, height / 6f);
        box2dTexture = new Texture(Gdx.files.internal("box2d.png"));
        box2dImage = new Image(box2dTexture);
        box2dImage.setPosition(width / 2f, height / 6f);


        final WatchRewardVideoPopup watchRewardVideoPopup = new WatchRewardVideoPopup(stage);
        // RewardVideoButton and CoinLabel are shared instances placed on this stage rather than
        // built here; the popup is bound to this stage.
        rewardedVideoButton = RewardVideoButton.getInstance();
        rewardedVideoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameSounds.click();
                watchRewardVideoPopup.show();
            }
        });

        // Add order is draw order: background first, then the bar and its buttons, then the text,
        // with the logos on top.
        stage.addActor(background);
        stage.addActor(topBar);
        stage.addActor(homeButton);
        stage.addActor(CoinLabel.getInstance());
        stage.addActor(rewardedVideoButton);
        stage.addActor(title);
        stage.addActor(line1);
        stage.addActor(line2);
        stage.addActor(line3);

        stage.addActor(libGdxImage);
        stage.addActor(box2dImage);


        // Handles the hardware Back key and the desktop Escape key, both leading to the menu.
        InputProcessor processor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    HillChallenge.getInstance().setScreen(new MenuScreen());
                }
                // Returning false lets the key event continue to any later processor.
                return false;
            }
        };

        // The stage comes first, so button clicks are handled before the key fallback sees input.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, processor));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The frame time is read from Gdx.graphics rather than from the render argument.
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
     * Home and Back build a new AboutScreen next time, so leaving releases this one.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        // Runs from hide, so none of these objects may be touched after the screen is left.
        stage.dispose();
        libGdxTexture.dispose();
        box2dTexture.dispose();
    }
}
