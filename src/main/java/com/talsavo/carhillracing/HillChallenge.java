/*
 * Starts the game and gives screens one shared entry point. The constructor keeps the platform's
 * GameServicer and publishes the instance. create prepares screen helpers, the settings and the
 * camera, then opens the splash screen. dispose releases actors and, if loading finished,
 * resources, fonts and the skin; the skin itself arrives from outside through setSkin.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.talsavo.carhillracing.screen.SplashScreen;
import com.talsavo.carhillracing.screen.actors.ActorsManager;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.GameServicer;
import com.talsavo.carhillracing.utils.GameSettings;
import com.talsavo.carhillracing.utils.ResourceManager;
import com.talsavo.carhillracing.utils.ScreenUtil;

/**
 * The game: every screen reaches it through getInstance(). The platform hands in its services.
 */
public class HillChallenge extends Game {

    private static HillChallenge INSTANCE;
    private static OrthographicCamera camera;

    private GameServicer gameServicer;
    private Skin skin;

    public HillChallenge(GameServicer gameServicer) {
        this.gameServicer = gameServicer;
        // Set in the constructor, so getInstance already works before create runs.
        INSTANCE = this;
    }

    public static HillChallenge getInstance() {
        return INSTANCE;
    }

    /**
     * One world unit wide and as tall as the screen's aspect, centred on the origin.
     */
    public static OrthographicCamera getCamera() {
        return camera;
    }

    @Override
    public void create() {
        ScreenUtil.init();
        GameSettings.readSettings();
        // Height over width; e.g. a 1280 by 720 window gives a viewport of 1 by 0.5625.
        camera = new OrthographicCamera(1f, (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth());
        setScreen(new SplashScreen());
    }

    /**
     * Called by ResourceManager on the render thread once every asset is loaded.
     */
    public void afterResourcesLoad() {
        GameSounds.playBackgroundMusic();
    }

    /**
     * Every sound GameSounds holds belongs to ResourceManager's AssetManager, so
     * ResourceManager.dispose releases them once; GameSounds.dispose would release them again.
     */
    @Override
    public void dispose() {
        super.dispose();
        // Actors are released whether or not loading finished.
        ActorsManager.dispose();
        // When loading never finished, resources, fonts and skin are left alone.
        if (ResourceManager.isLoaded()) {
            ResourceManager.dispose();
            FontManager.dispose();
            skin.dispose();
        }
    }

    public GameServicer getGameServicer() {
        return gameServicer;
    }

    public Skin getSkin() {
        return skin;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }
}
