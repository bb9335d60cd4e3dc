/*
 * Keeps three on/off flags for sound, music and motor sound in static fields mirrored to the
 * libGDX preferences store "settings.prefs". readSettings loads them at start-up. Each setter
 * updates the field, writes the key and flushes immediately, so the stored value matches the field
 * after every change.
 */
package com.talsavo.carhillracing.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.talsavo.carhillracing.sound.GameSounds;

/**
 * Class for store and manage game settings
 */
public class GameSettings {

	private static String TAG = "GameSettings";
	/**
	 * Defaults to true; when the key is absent, readSettings keeps the field's current value and
	 * stores true for the key.
	 */
	private static boolean soundEnable = true;
	private static String soundKey = "soundEnable";
	private static boolean musicEnable = true;
	private static String musicKey = "musicEnable";
	private static boolean motorSoundEnable = true;
	private static String motorSoundKey = "motorSoundEnable";
	/**
	 * Created during class initialization, so Gdx.app must already exist the first time this class
	 * is touched, or initialization fails.
	 */
	private static Preferences prefs = Gdx.app.getPreferences("settings.prefs");

	/**
	 * Load all settings
	 */
	public static void readSettings() {
		Gdx.app.log(TAG, "Reading settings");
		if (getPrefs().contains(soundKey))
			soundEnable = getPrefs().getBoolean(soundKey);
		else
			getPrefs().putBoolean(soundKey, true);
		Gdx.app.log(TAG, soundKey + " : " + soundEnable);

		if (getPrefs().contains(musicKey))
			musicEnable = getPrefs().getBoolean(musicKey);
		else
			getPrefs().putBoolean(musicKey, true);
		Gdx.app.log(TAG, musicKey + " : " + musicEnable);
		
		if (getPrefs().contains(motorSoundKey))
			motorSoundEnable = getPrefs().getBoolean(motorSoundKey);
		else
			getPrefs().putBoolean(motorSoundKey, true);
		Gdx.app.log(TAG, motorSoundKey + " : " + motorSoundEnable);

		// Flushing here persists the default true values written for any missing keys.
		prefs.flush();
	}

	public static boolean isSoundEnable() {
		return soundEnable;
	}

	public static void setSoundEnable(boolean v) {
		soundEnable = v;
		getPrefs().putBoolean(soundKey, v);
		getPrefs().flush();
	}

	public static boolean isMusicEnable() {
		return musicEnable;
	}

	public static void setMusicEnable(boolean v) {
		musicEnable = v;
		// Music is started or stopped before the value is saved, so toggling takes effect at once
		// rather than only after the next readSettings.
		if (v) {
			GameSounds.playBackgroundMusic();
		} else {
			GameSounds.stopBackgroundMusic();
		}
		getPrefs().putBoolean(musicKey, v);
		getPrefs().flush();
	}

	public static boolean isMotorSoundEnable() {
		return motorSoundEnable;
	}

	public static void setMotorSoundEnable(boolean v) {
		motorSoundEnable = v;
		getPrefs().putBoolean(motorSoundKey, v);
		getPrefs().flush();
	}

	/**
	 * Recreates the store if the field was ever cleared; the setters go through this accessor.
	 */
	protected static Preferences getPrefs() {
		if (prefs == null)
			prefs = Gdx.app.getPreferences("settings.prefs");
		return prefs;
	}
}
