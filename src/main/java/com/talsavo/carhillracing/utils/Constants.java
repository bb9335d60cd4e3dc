/*
 * Holds the names of image, sound, music and data files as public static final strings, plus one
 * float, grouped under the banner comments. The class has no methods or state, so its only role is
 * to supply these values to code that names them.
 */
package com.talsavo.carhillracing.utils;

/**
 * This class contains common constances that are used in whole project
 */
public class Constants {

    /*****************************************************
     * ********** IMAGE CONSTANTS **************
    *****************************************************/

    public static final String GAME_RESTART_IMAGE_FN = "button-restart.png";

    public static final String GAME_EXITIMAGE_FN = "button-exit.png";

    public static final String GAME_PAUSED_IMAGE_FN = "button-paused.png";

    public static final String GAME_RESUME_IMAGE_FN = "button-resume.png";

    /**
     * Unlike the neighbouring button images, this file name uses underscores and puts button last,
     * so no single naming pattern holds for the game-screen buttons.
     */
    public static final String GAME_PAUSE_BUTTON_IMAGE_FN = "pause_button.png";

    public static final String GAME_SECOND_CHANCE_FN = "button-second-chance.png";

    /**
     * Unlike the other image constants, this name has no _FN suffix, though its value is a file
     * name of the same form.
     */
    public static final String SPLASH_SCREEN_LOGO = "simple_car_wheel2.png";

    public static final String MENU_BACKGROUND_IMAGE_FN = "menu_background.png";

    /**
     * Menu and settings buttons come in pairs: one file for the normal state and one for the
     * pressed state, so adding a button means adding both files.
     */
    public static final String MENU_PLAY_IMAGE_FN = "menu_button_play.png";

    public static final String MENU_PLAY_PRESSED_IMAGE_FN = "menu_button_play_pressed.png";

    /**
     * The icon pairs join press straight onto the name with no underscore, unlike the menu_button
     * pairs, which add _pressed.
     */
    public static final String MENU_RATE_IMAGE_FN = "icon_rate.png";

    public static final String MENU_RATE_PRESSED_IMAGE_FN = "icon_ratepress.png";

    public static final String MENU_MORE_IMAGE_FN = "icon_more.png";

    public static final String MENU_MORE_PRESSED_IMAGE_FN = "icon_morepress.png";

    public static final String MENU_PRIVACY_IMAGE_FN = "icon_privacy.png";

    public static final String MENU_PRIVACY_PRESSED_IMAGE_FN = "icon_privacypress.png";

    public static final String MENU_SHARE_IMAGE_FN = "icon_share.png";

    public static final String MENU_SHARE_PRESSED_IMAGE_FN = "icon_sharepress.png";

    public static final String MENU_SETTINGS_IMAGE_FN = "menu_button_settings.png";

    public static final String MENU_SETTINGS_PRESSED_IMAGE_FN = "menu_button_settings_pressed.png";

    public static final String MENU_LEADERSHIP_IMAGE_FN = "menu_button_leadership.png";

    public static final String MENU_LEADERSHIP_PRESSED_IMAGE_FN = "menu_button_leadership_pressed.png";

    /**
     * Sound, music and engine sound each have an on image and an off image, and each of those has
     * a pressed variant, giving four files per setting.
     */
    public static final String SETTINGS_SOUND_ON_IMAGE_FN = "button_sound_on.png";

    public static final String SETTINGS_SOUND_ON_PRESSED_IMAGE_FN = "button_sound_on_pressed.png";

    public static final String SETTINGS_SOUND_OFF_IMAGE_FN = "button_sound_off.png";

    public static final String SETTINGS_SOUND_OFF_PRESSED_IMAGE_FN = "button_sound_off_pressed.png";

    public static final String SETTINGS_MUSIC_ON_IMAGE_FN = "button_music_on.png";

    public static final String SETTINGS_MUSIC_ON_PRESSED_IMAGE_FN = "button_music_on_pressed.png";

    public static final String SETTINGS_MUSIC_OFF_IMAGE_FN = "button_music_off.png";

    public static final String SETTINGS_MUSIC_OFF_PRESSED_IMAGE_FN = "button_music_off_pressed.png";

    public static final String SETTINGS_ENGINE_SOUND_ON_IMAGE_FN = "button_engine_sound_on.png";

    public static final String SETTINGS_ENGINE_SOUND_ON_PRESSED_IMAGE_FN = "button_engine_sound_on_pressed.png";

    public static final String SETTINGS_ENGINE_SOUND_OFF_IMAGE_FN = "button_engine_sound_off.png";

    public static final String SETTINGS_ENGINE_SOUND_OFF_PRESSED_IMAGE_FN = "button_engine_sound_off_pressed.png";

    public static final String TOPBAR_IMAGE_FN = "top_bar.png";

    /**
     * The top bar icon files carry their size, 80x80, in the file name, while top_bar.png above
     * does not.
     */
    public static final String TOPBAR_ABOUT_IMAGE_FN = "about80x80.png";

    public static final String TOPBAR_QUIT_IMAGE_FN = "quit80x80.png";

    public static final String TOPBAR_HOME_IMAGE_FN = "home80x80.png";

    public static final String GAME_SPEEDMETER_ARROW_IMAGE_FN = "speed_meter_arrow.png";

    public static final String GAME_SPEEDMETER_IMAGE_FN = "speed_meter.png";

    public static final String GAME_OVERLAY_IMAGE_FN = "overlay.png";

    public static final String REWARD_VIDEO_IMAGE_FN = "video_award.png";

    public static final String REWARD_VIDEO_PRESSED_IMAGE_FN = "video_award_pressed.png";

    /**
     * Each pedal has a normal and a pressed image, and gas, back and brake all follow the
     * pedal-name-state.png pattern.
     */
    public static final String GAME_GAS_NORMAL_IMAGE_FN = "pedal-gas-normal.png";

    public static final String GAME_GAS_PRESSED_IMAGE_FN = "pedal-gas-pressed.png";

    public static final String GAME_BACK_NORMAL_IMAGE_FN = "pedal-back-normal.png";

    public static final String GAME_BACK_PRESSED_IMAGE_FN = "pedal-back-pressed.png";

    public static final String GAME_BREAK_NORMAL_IMAGE_FN = "pedal-brake-normal.png";

    public static final String GAME_BREAK_PRESSED_IMAGE_FN = "pedal-brake-pressed.png";

    public static final String TOPBAR_STAR_IMAGE_FN = "star80x80.png";

    public static final String TOPBAR_SHARE_IMAGE_FN = "share80x80.png";

    /**
     * The ground and its surface are separate images; the surface value names a volcano terrain
     * file, while both constant names stay generic.
     */
    public static final String SIMPLE_GROUND_FN = "simple_ground2.png";

    public static final String SIMPLE_GROUND_SURFACE_FN = "terrain-volcano-surface.png";

    /*****************************************************

     * ********** GAME GENERAL CONSTANTS **************

     *****************************************************/


    public static final String UISKIN_FN = "uiskin.json";

    public static final String SETTINGS_FN = "settings.prefs";

    /**
     * Holds the same file name as MENU_BACKGROUND_IMAGE_FN, so both constants refer to one image
     * and changing one leaves the other unchanged.
     */
    public static final String BACKGROUND_FN = "menu_background.png";

    public static final String SIMPLE_CAR_JSON_FN = "simple_car.json";

    /**
     * The only non-string constant in the class; every other member is a file name.
     */
    public static final float SPLASH_DURATION = 4f;

    /*****************************************************
     * ********** SOUND CONSTANTS **************
     *****************************************************/


    public static final String COIN_SOUND_FN = "coin.ogg";

    public static final String COIN_REWARDED_SOUND_FN = "coin_rewarded.ogg";

    public static final String BUTTON_CLICK_SOUND_FN = "click.ogg";

    public static final String SPLASH_SOUND_FN = "splash.ogg";

    /**
     * The only .mp3 value; every other sound and music file listed here is .ogg.
     */
    public static final String BACKGROUND_MUSIC1_FN = "background_music.mp3";

    public static final String GAMEPLAY_MUSIC_FN = "gameplaymusic.ogg";

    /**
     * Same file name as GAMEPLAY_MUSIC_FN but inside a night folder, so the two values differ by
     * path alone.
     */
    public static final String NIGHT_GAMEPLAY_MUSIC_FN = "night/gameplaymusic.ogg";

    public static final String JEEP_ENGINE_SOUND_FN = "jeep_car_engine.ogg";

    public static final String SIMPLE_ENGINE_SOUND_FN = "simple_car_engine1.ogg";

    public static final String TRACTOR_ENGINE_SOUND_FN = "tractor.ogg";

    public static final String FUEL_SOUND_FN = "fuel.ogg";

    public static final String FUEL_LOW_SOUND_FN = "fuel_low.ogg";

    /**
     * Differs from the SIMPLE_ENGINE_SOUND_FN value only by the missing 1, so the two constants
     * name different files.
     */
    public static final String MONSTER_ENGINE_SOUND_FN = "simple_car_engine.ogg";
}
