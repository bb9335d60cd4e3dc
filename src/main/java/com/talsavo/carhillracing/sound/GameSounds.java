/*
 * Holds the game's sound effects and music in static fields, which the setters fill before any
 * play or stop call. Each play runs only when its GameSettings flag is on. Background and gameplay
 * music exclude each other: starting one stops the other, and gameplay music picks the night or
 * day track from GameScreen.INSTANCE. dispose releases all clips at shutdown.
 */
package com.talsavo.carhillracing.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.utils.GameSettings;

public class GameSounds {
	private static Sound clickSound;
	private static Sound coinsRewardedSound;
	private static EngineSound engineSound;
	private static Sound coinSound;
	private static Music gameplayMusic;
	private static Music nightGameplayMusic;
	private static Music backgroundMusic;
	private static Sound fuelSound;
	private static Music fuelLowSound;
	private static Sound splashSound;

	/**
	 * Both gameplay tracks stop first, so only the menu track loops. When music is disabled
	 * nothing changes, and whatever is already playing keeps playing.
	 */
	public static void playBackgroundMusic(){
		if(GameSettings.isMusicEnable()){
			stopGameplayMusic();
			backgroundMusic.setLooping(true);

			backgroundMusic.play();
		}
	}

	/**
	 * The isPlaying guard makes repeated calls harmless, but backgroundMusic must already be set.
	 */
	public static void stopBackgroundMusic(){
		if(backgroundMusic.isPlaying()) {
			backgroundMusic.stop();
		}
	}

	public static void playGameplayMusic(){
		if(GameSettings.isMusicEnable()){
			stopBackgroundMusic();
			// The night flag is read only at the moment of this call. A track that is already
			// playing is not swapped until the method is called again.
			if(GameScreen.INSTANCE.isNight) {
				nightGameplayMusic.setLooping(true);
				nightGameplayMusic.play();
			}
			else {
				gameplayMusic.setLooping(true);
				gameplayMusic.play();
			}
		}
	}

	/**
	 * Both tracks are checked because either one may be running, depending on the night flag when
	 * gameplay music started.
	 */
	public static void stopGameplayMusic(){
		if(gameplayMusic.isPlaying()) {
			gameplayMusic.stop();
		}
		if(nightGameplayMusic.isPlaying()) {
			nightGameplayMusic.stop();
		}
	}

	/**
	 * Loops until stopFuelLowSound or stopMusics runs. It is a Music, so it can be queried with
	 * isPlaying, which the stop method relies on.
	 */
	public static void playFuelLowSound(){
		if(GameSettings.isSoundEnable()){
			fuelLowSound.setLooping(true);
			fuelLowSound.play();
		}
	}

	public static void stopFuelLowSound(){
		if(fuelLowSound.isPlaying()) {
			fuelLowSound.stop();
		}
	}

	/**
	 * Each one-shot effect below starts a new instance per call and checks the sound-effects flag,
	 * not the music flag.
	 */
	public static void splash(){
		if(GameSettings.isSoundEnable()) {
			splashSound.play();
		}
	}

	public static void click(){
		if(GameSettings.isSoundEnable()) {
			clickSound.play();
		}
	}
	public static void coin(){
		if(GameSettings.isSoundEnable()) {
			coinSound.play();
		}
	}

	public static void fuel() {
		if(GameSettings.isSoundEnable()) {
			fuelSound.play();
		}
	}

	public static void coinRewarded(){
		if(GameSettings.isSoundEnable()) {
			coinsRewardedSound.play();
		}
	}

	public static void setCoinsRewardedSound(Sound sound){
		GameSounds.coinsRewardedSound = sound;
	}

	public static void setBackgroundMusic(Music backgroundMusic) {
		GameSounds.backgroundMusic = backgroundMusic;
	}

	public static void setClickSound(Sound clickSound){
		GameSounds.clickSound = clickSound;
	}

	public static EngineSound getEngineSound() {
		return engineSound;
	}

	public static void setEngineSound(EngineSound engineSound) {
		GameSounds.engineSound = engineSound;
	}

	public static void setGameplayMusic(Music music){
		GameSounds.gameplayMusic = music;
		// Every day track set here is fixed at 60% volume. The night track keeps its own volume.
		GameSounds.gameplayMusic.setVolume(0.6f);
	}

	public static void setFuelSound(Sound fuelSound) {
		GameSounds.fuelSound = fuelSound;
	}

	public static void setCoinSound(Sound coinSound){
		GameSounds.coinSound = coinSound;
	}

	public static Music getFuelLowSound() {
		return fuelLowSound;
	}

	public static void setFuelLowSound(Music fuelLowSound) {
		GameSounds.fuelLowSound = fuelLowSound;
	}

	public static Music getNightGameplayMusic() {
		return nightGameplayMusic;
	}

	public static void setNightGameplayMusic(Music nightGameplayMusic) {
		GameSounds.nightGameplayMusic = nightGameplayMusic;
	}

	public static Sound getSplashSound() {
		return splashSound;
	}

	public static void setSplashSound(Sound splashSound) {
		GameSounds.splashSound = splashSound;
	}

	/**
	 * Only the engine sound is checked for null. Every other field must have been set, or a
	 * NullPointerException skips the disposals after it.
	 */
	public static void dispose(){
		backgroundMusic.dispose();
		gameplayMusic.dispose();
		nightGameplayMusic.dispose();

		clickSound.dispose();
		coinSound.dispose();
		fuelSound.dispose();
		fuelLowSound.dispose();
		coinsRewardedSound.dispose();
		if(engineSound != null) {
			engineSound.getSound().dispose();
		}
		splashSound.dispose();
	}

    /**
     * Leaves background music and the engine loop untouched.
     */
    public static void stopMusics() {
		stopGameplayMusic();
		stopFuelLowSound();
    }
}
