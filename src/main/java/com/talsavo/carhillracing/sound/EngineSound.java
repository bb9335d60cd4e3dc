/*
 * Wraps one looping engine Sound and keeps the instance id returned by loop(), so that later pitch
 * and volume calls reach that playing instance.
 */
package com.talsavo.carhillracing.sound;

import com.badlogic.gdx.audio.Sound;
import com.talsavo.carhillracing.utils.GameSettings;

public class EngineSound {
    private Sound sound;
    private long soundId;
    private float pitchValue;

    public void enableSound(){
        if(sound != null && GameSettings.isMotorSoundEnable()){
            // Starts only when a sound is set and motor sound is enabled in the settings.
            // Otherwise soundId keeps its earlier value.
            soundId = sound.loop();
        }
    }

    public void disableSound(){
        if(sound != null){
            sound.stop();
        }
    }

    public void pitch(float value){
        this.pitchValue = value;
        this.sound.setPitch(this.soundId,this.pitchValue);
    }

    public void setVolume(float volume){
        this.sound.setVolume(this.soundId,volume);
    }

    public Sound getSound() {
        return sound;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    public long getSoundId() {
        return soundId;
    }

    public void setSoundId(long soundId) {
        this.soundId = soundId;
    }

    public float getPitchValue() {
        return pitchValue;
    }
}
