/*
 * Holds the game's shared UI and HUD textures as public static fields and applies one filtering
 * setting to all of them. Nothing here creates, loads or disposes a texture: other code assigns
 * every field, then calls setLinearFilterToALL once all are set, and afterwards any code can read
 * the fields directly. Because the fields are static, they form one global set for the whole
 * process. Assigning a new texture to a field does not release the one it held, so the caller must
 * dispose the old texture to free it.
 */
package com.talsavo.carhillracing.utils;

import com.badlogic.gdx.graphics.Texture;

/**
 * Silences every warning category for the whole class, including those about the public mutable
 * statics below.
 */
@SuppressWarnings("ALL")
public class GameImages {
    // Menu images
    public static Texture menuBackgroundImage;

    /**
     * Each menu button from here to the reward video pair has a normal and a pressed texture, held
     * in two fields.
     */
    public static Texture menuPlayImage;
    public static Texture menuPlayPressedImage;
    public static Texture menuSettingsImage;
    public static Texture menuSettingsPressedImage;
    public static Texture menuShareImage;
    public static Texture menuSharePressedImage;
    public static Texture menuRateImage;
    public static Texture menuRatePressedImage;
    public static Texture menuPrivacyImage;
    public static Texture menuPrivacyPressedImage;
    public static Texture menuMoreImage;
    public static Texture menuMorePressedImage;
    public static Texture menuLeadershipImage;
    public static Texture menuLeadershipPressedImage;
    /**
     * Declared with the menu buttons, but setLinearFilterToALL filters this pair last, after the
     * HUD textures.
     */
    public static Texture rewardVideoImage;
    public static Texture rewardVideoPressedImage;

    /**
     * Single textures with no pressed variant, up to topbarHomeImage.
     */
    public static Texture quitImage;
    public static Texture starImage;
    public static Texture aboutImage;
    public static Texture shareImage;
    public static Texture topbarImage;
    public static Texture topbarHomeImage;
    /**
     * On-state toggles, each with a pressed variant; their off-state counterparts begin at
     * soundOffImage and follow the same order.
     */
    public static Texture soundOnImage;
    public static Texture soundOnPressedImage;
    public static Texture musicOnImage;
    public static Texture musicOnPressedImage;
    public static Texture engineSoundOnImage;
    public static Texture engineSoundOnPressedImage;
    public static Texture soundOffImage;
    public static Texture soundOffPressedImage;
    public static Texture musicOffImage;
    public static Texture musicOffPressedImage;
    public static Texture engineSoundOffImage;
    public static Texture engineSoundOffPressedImage;
    /**
     * Driving controls as resting and pressed pairs; the pressed suffix differs between pairs
     * (Press versus Pressed), so match names exactly when referencing them.
     */
    public static Texture gasNormal;
    public static Texture gasPress;
    public static Texture breakNormal;
    public static Texture breakPress;
    public static Texture backNormal;
    public static Texture backPressed;
    /**
     * Single textures again, with no pressed variants, through pauseButton.
     */
    public static Texture resume;
    public static Texture restart;
    public static Texture secondChance;
    public static Texture exit;
    public static Texture homeexit;
    public static Texture paused;
    public static Texture speedMeter;
    public static Texture speedMeterArrow;
    public static Texture overlay;
    public static Texture pauseButton;

    /**
     * Sets linear filtering for both minification and magnification on every texture field in the
     * class, so scaled drawing is interpolated rather than blocky. Every field must already hold a
     * texture. The first null one throws NullPointerException, leaving the textures after it
     * unfiltered while those before it are already changed.
     */
    public static void setLinearFilterToALL() {
        // Calls follow declaration order except that shareImage precedes aboutImage and the reward
        // video pair comes last. Any new texture field needs its own line here, or it keeps its
        // previous filter.
        menuBackgroundImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuPlayImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuPlayPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuSettingsImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuSettingsPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuShareImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuSharePressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuRateImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuRatePressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuPrivacyImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuPrivacyPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuMoreImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuMorePressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuLeadershipImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuLeadershipPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        quitImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        starImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        shareImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        aboutImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        topbarImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        topbarHomeImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        soundOnImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        soundOnPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        musicOnImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        musicOnPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        engineSoundOnImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        engineSoundOnPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        soundOffImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        soundOffPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        musicOffImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        musicOffPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        engineSoundOffImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        engineSoundOffPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        gasNormal.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        gasPress.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        breakNormal.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        breakPress.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backNormal.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backPressed.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        resume.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        restart.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        secondChance.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        exit.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        homeexit.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        paused.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        speedMeter.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        speedMeterArrow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        overlay.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pauseButton.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rewardVideoImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rewardVideoPressedImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }
}
