/*
 * Loads every sound, music track and texture the game uses through one libGDX AssetManager, then
 * hands them out as static fields of GameSounds and GameImages. load() and forceLoad() post a
 * LoadTask to the render thread. Its run calls loadProcess, then HillChallenge's
 * afterResourcesLoad, then sets the loaded flag. loadProcess blocks until all queued assets are in
 * memory before handing them out. The engine sounds stay inside the manager until loadEngineSound
 * picks one by file name. dispose() frees the manager and clears the flag, so a later load() runs
 * the whole process again.
 */
package com.talsavo.carhillracing.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.sound.EngineSound;
import com.talsavo.carhillracing.sound.GameSounds;

/**
 * All state is static, so there is one manager and one loaded flag for the whole process, shared
 * by every caller.
 */
public class ResourceManager {

    /**
     * Replaced at the start of each loadProcess and null until the first one, so loadEngineSound
     * and dispose need a load to have run first.
     */
    private static AssetManager assetManager;

    /**
     * Set true only at the end of LoadTask.run and set false by dispose; load() reads it to skip
     * reloading, while forceLoad() ignores it.
     */
    public static boolean loaded;

    /**
     * dispose() unloads and disposes every asset the old manager holds and stops its loader
     * thread. Any Texture or Sound already handed to GameImages or GameSounds is dead until
     * loadProcess assigns fresh ones.
     */
    public static void refreshAssetManager() {
        if (assetManager != null) {
            assetManager.dispose();
        }
        assetManager = new AssetManager();
    }

    public static void loadProcess() {
        // Must come first, because the queue and get() calls below go to the new manager, and
        // disposing the old one frees everything from an earlier load before the replacements are
        // created.
        refreshAssetManager();

        // The skin is built straight from the file rather than queued, so the manager's dispose
        // does not free it.
        HillChallenge.getInstance().setSkin(new Skin(Gdx.files.internal("uiskin.json")));
        FontManager.loadFont();

        // The four engine sounds are queued here but not handed out below; loadEngineSound fetches
        // the chosen one by file name later.
        assetManager.load("simple_car_engine1.ogg", Sound.class);
        assetManager.load("simple_car_engine.ogg", Sound.class);
        assetManager.load("jeep_car_engine.ogg", Sound.class);
        assetManager.load("tractor.ogg", Sound.class);
        assetManager.load("background_music.mp3", Music.class);
        assetManager.load("click.ogg", Sound.class);
        assetManager.load("coin.ogg", Sound.class);
        assetManager.load("fuel.ogg", Sound.class);
        // Queued as Music, so the get() for this path further down must also ask for Music.class.
        assetManager.load("fuel_low.ogg", Music.class);
        assetManager.load("coin_rewarded.ogg", Sound.class);
        assetManager.load("splash.ogg", Sound.class);
        assetManager.load("gameplaymusic.ogg", Music.class);
        assetManager.load("night/gameplaymusic.ogg", Music.class);

        assetManager.load("menu_button_play.png", Texture.class);
        assetManager.load("menu_background.png", Texture.class);
        assetManager.load("menu_button_play_pressed.png", Texture.class);
        assetManager.load("menu_button_settings.png", Texture.class);
        assetManager.load("menu_button_settings_pressed.png", Texture.class);
        assetManager.load("icon_share.png", Texture.class);
        assetManager.load("icon_sharepress.png", Texture.class);
        assetManager.load("icon_rate.png", Texture.class);
        assetManager.load("icon_ratepress.png", Texture.class);
        assetManager.load("icon_privacy.png", Texture.class);
        assetManager.load("icon_privacypress.png", Texture.class);
        assetManager.load("icon_more.png", Texture.class);
        assetManager.load("icon_morepress.png", Texture.class);
        assetManager.load("menu_button_leadership.png", Texture.class);
        assetManager.load("menu_button_leadership_pressed.png", Texture.class);
        assetManager.load("video_award.png", Texture.class);
        assetManager.load("video_award_pressed.png", Texture.class);

        assetManager.load("quit80x80.png", Texture.class);
        assetManager.load("share80x80.png", Texture.class);
        assetManager.load("about80x80.png", Texture.class);
        assetManager.load("star80x80.png", Texture.class);
        assetManager.load("top_bar.png",Texture.class);
        assetManager.load("home80x80.png",Texture.class);

        assetManager.load("button_sound_on.png", Texture.class);
        assetManager.load("button_sound_on_pressed.png", Texture.class);
        assetManager.load("button_music_on.png", Texture.class);
        assetManager.load("button_music_on_pressed.png", Texture.class);
        assetManager.load("button_engine_sound_on.png", Texture.class);
        assetManager.load("button_engine_sound_on_pressed.png", Texture.class);

        assetManager.load("button_sound_off.png", Texture.class);
        assetManager.load("button_sound_off_pressed.png", Texture.class);
        assetManager.load("button_music_off.png", Texture.class);
        assetManager.load("button_music_off_pressed.png", Texture.class);
        assetManager.load("button_engine_sound_off.png", Texture.class);
        assetManager.load("button_engine_sound_off_pressed.png", Texture.class);

        assetManager.load("pedal-back-normal.png", Texture.class);
        assetManager.load("pedal-back-pressed.png", Texture.class);
        assetManager.load("pedal-brake-normal.png", Texture.class);
        assetManager.load("pedal-brake-pressed.png", Texture.class);
        assetManager.load("pedal-gas-normal.png", Texture.class);
        assetManager.load("pedal-gas-pressed.png", Texture.class);
        assetManager.load("button-exit.png", Texture.class);
        assetManager.load("overlay.png", Texture.class);
        assetManager.load("button-paused.png", Texture.class);
        assetManager.load("speed_meter_arrow.png", Texture.class);
        assetManager.load("button-resume.png", Texture.class);
        assetManager.load("button-restart.png", Texture.class);
        assetManager.load("button-second-chance.png", Texture.class);
        assetManager.load("speed_meter.png", Texture.class);
        assetManager.load("pause_button.png", Texture.class);

        // blocks until every queued asset is loaded, so the get() calls below succeed
        assetManager.finishLoading();

        // Each get must match a path and type queued above; on a mismatch, AssetManager throws
        // rather than returning null.
        GameSounds.setBackgroundMusic(assetManager
                .get("background_music.mp3", Music.class));
        GameSounds.setGameplayMusic(assetManager
                .get("gameplaymusic.ogg", Music.class));
        GameSounds.setNightGameplayMusic(assetManager.get("night/gameplaymusic.ogg", Music.class));
        GameSounds.setClickSound(assetManager.get("click.ogg", Sound.class));
        GameSounds.setCoinSound(assetManager.get("coin.ogg", Sound.class));
        GameSounds.setFuelSound(assetManager.get("fuel.ogg", Sound.class));
        GameSounds.setFuelLowSound(assetManager.get("fuel_low.ogg", Music.class));
        GameSounds.setSplashSound(assetManager.get("splash.ogg", Sound.class));
        GameSounds.setCoinsRewardedSound(assetManager.get("coin_rewarded.ogg", Sound.class));

        GameImages.aboutImage = assetManager.get("about80x80.png", Texture.class);
        GameImages.backNormal = assetManager.get("pedal-back-normal.png", Texture.class);
        GameImages.backPressed = assetManager.get("pedal-back-pressed.png", Texture.class);
        GameImages.breakNormal = assetManager.get("pedal-brake-normal.png", Texture.class);
        GameImages.breakPress = assetManager.get("pedal-brake-pressed.png", Texture.class);
        GameImages.exit = assetManager.get("button-exit.png", Texture.class);
        // home80x80.png is also assigned to topbarHomeImage below; the manager returns the same
        // Texture object for one path, so both fields share it.
        GameImages.homeexit = assetManager.get("home80x80.png", Texture.class);

        GameImages.gasNormal = assetManager.get("pedal-gas-normal.png", Texture.class);
        GameImages.gasPress = assetManager.get("pedal-gas-pressed.png", Texture.class);

        GameImages.menuBackgroundImage = assetManager.get("menu_background.png", Texture.class);
        GameImages.menuLeadershipImage = assetManager.get("menu_button_leadership.png", Texture.class);
        GameImages.menuLeadershipPressedImage = assetManager.get("menu_button_leadership_pressed.png", Texture.class);
        GameImages.menuPlayImage = assetManager.get("menu_button_play.png", Texture.class);
        GameImages.menuPlayPressedImage = assetManager.get("menu_button_play_pressed.png", Texture.class);
        GameImages.menuSettingsImage = assetManager.get("menu_button_settings.png", Texture.class);
        GameImages.menuSettingsPressedImage = assetManager.get("menu_button_settings_pressed.png", Texture.class);
        GameImages.menuShareImage = assetManager.get("icon_share.png", Texture.class);
        GameImages.menuSharePressedImage = assetManager.get("icon_sharepress.png", Texture.class);
        GameImages.menuRateImage = assetManager.get("icon_rate.png", Texture.class);
        GameImages.menuRatePressedImage = assetManager.get("icon_ratepress.png", Texture.class);
        GameImages.menuPrivacyImage = assetManager.get("icon_privacy.png", Texture.class);
        GameImages.menuPrivacyPressedImage = assetManager.get("icon_privacypress.png", Texture.class);
        GameImages.menuMoreImage = assetManager.get("icon_more.png", Texture.class);
        GameImages.menuMorePressedImage = assetManager.get("icon_morepress.png", Texture.class);

        GameImages.speedMeter = assetManager.get("speed_meter.png", Texture.class);
        GameImages.shareImage = assetManager.get("share80x80.png", Texture.class);

        GameImages.soundOnImage = assetManager.get("button_sound_on.png", Texture.class);
        GameImages.soundOffImage = assetManager.get("button_sound_off.png", Texture.class);
        GameImages.soundOnPressedImage = assetManager.get("button_sound_on_pressed.png", Texture.class);
        GameImages.soundOffPressedImage = assetManager.get("button_sound_off_pressed.png", Texture.class);

        GameImages.engineSoundOnImage = assetManager.get("button_engine_sound_on.png", Texture.class);
        GameImages.engineSoundOnPressedImage = assetManager.get("button_engine_sound_on_pressed.png", Texture.class);
        GameImages.engineSoundOffImage = assetManager.get("button_engine_sound_off.png", Texture.class);
        GameImages.engineSoundOffPressedImage = assetManager.get("button_engine_sound_off_pressed.png", Texture.class);

        GameImages.quitImage = assetManager.get("quit80x80.png", Texture.class);
        GameImages.starImage = assetManager.get("star80x80.png", Texture.class);

        GameImages.topbarImage = assetManager.get("top_bar.png", Texture.class);

        GameImages.musicOnImage = assetManager.get("button_music_on.png", Texture.class);
        GameImages.musicOnPressedImage = assetManager.get("button_music_on_pressed.png", Texture.class);
        GameImages.musicOffImage = assetManager.get("button_music_off.png", Texture.class);
        GameImages.musicOffPressedImage = assetManager.get("button_music_off_pressed.png", Texture.class);

        GameImages.resume = assetManager.get("button-resume.png", Texture.class);
        GameImages.restart = assetManager.get("button-restart.png", Texture.class);
        GameImages.secondChance = assetManager.get("button-second-chance.png", Texture.class);

        GameImages.paused = assetManager.get("button-paused.png", Texture.class);

        GameImages.speedMeterArrow = assetManager.get("speed_meter_arrow.png", Texture.class);

        GameImages.overlay = assetManager.get("overlay.png", Texture.class);

        GameImages.topbarHomeImage = assetManager.get("home80x80.png", Texture.class);

        GameImages.pauseButton = assetManager.get("pause_button.png", Texture.class);

        GameImages.rewardVideoImage = assetManager.get("video_award.png", Texture.class);
        GameImages.rewardVideoPressedImage = assetManager.get("video_award_pressed.png", Texture.class);

        // Called only after every GameImages field above has been assigned.
        GameImages.setLinearFilterToALL();

    }

    /**
     * Replaces the current engine sound with a new EngineSound wrapping the named Sound. soundName
     * must be one of the four engine paths queued in loadProcess, for example "tractor.ogg"; any
     * other name, or a call before loadProcess has run, fails in assetManager.get.
     */
    public static void loadEngineSound(String soundName) {
        GameSounds.setEngineSound(new EngineSound());
        GameSounds.getEngineSound().setSound(assetManager.get(soundName, Sound.class));
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Once a load has finished, a call does nothing; the flag turns true only when the posted task
     * has run, not when it is posted.
     */
    public static void load() {
        if (!loaded) {
            new LoadTask();
        }
    }

    /**
     * Posts a load even when assets are already in place; loadProcess then disposes the old
     * manager, so the textures and sounds from the previous load are replaced.
     */
    public static void forceLoad() {
        new LoadTask();
    }

    /**
     * Clears loaded first so the next load() posts a new task; the manager stays disposed until
     * loadProcess builds a new one.
     */
    public static void dispose() {
        loaded = false;
        assetManager.dispose();
    }

    // Posts itself to the render thread on construction
    static class LoadTask implements Runnable {
        LoadTask() {
            // postRunnable runs the task on the render thread before a later frame, where the GL
            // context needed to create textures is current.
            Gdx.app.postRunnable(this);
        }

        @Override
        public void run() {
            // afterResourcesLoad runs only after loadProcess has filled GameSounds and GameImages,
            // and loaded is set last, so isLoaded() reports true only after both steps have
            // finished.
            loadProcess();

            HillChallenge.getInstance().afterResourcesLoad();

            loaded = true;
        }
    }

}
