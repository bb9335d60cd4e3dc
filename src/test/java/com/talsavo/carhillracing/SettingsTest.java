/*
 * Opens the settings screen from a fresh menu and checks its three toggles. After each test all
 * three are turned on again through GameSettings, so that a test which switched them off does not
 * leave them off for the tests after it. The first test reads the preferences file directly to
 * show that the choices are stored for the next start. The second checks that the back button and
 * Escape both lead to the menu.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.talsavo.carhillracing.screen.MenuScreen;
import com.talsavo.carhillracing.screen.SettingsScreen;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.GameSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

public class SettingsTest {

    @Before
    public void settings() {
        freshMenu();
        click(GameHarness.<Actor>field(screen(), "settingsButton"));
        assertTrue(screen() instanceof SettingsScreen);
    }

    @After
    public void allOn() {
        run(() -> {
            GameSettings.setSoundEnable(true);
            GameSettings.setMusicEnable(true);
            GameSettings.setMotorSoundEnable(true);
            return null;
        });
    }

    /**
     * Returns the texture of the button's up sprite; assertSame against GameImages means the
     * button must show the shared texture itself, not one loaded again.
     */
    private Texture image(String button) {
        ImageButton imageButton = field(screen(), button);
        return ((SpriteDrawable) imageButton.getStyle().imageUp).getSprite().getTexture();
    }

    @Test
    public void togglesFlipTheirImageAndAreSavedForTheNextStart() {
        click(GameHarness.<Actor>field(screen(), "soundButton"));
        click(GameHarness.<Actor>field(screen(), "musicButton"));
        click(GameHarness.<Actor>field(screen(), "engineSoundButton"));

        assertSame(GameImages.soundOffImage, image("soundButton"));
        assertSame(GameImages.musicOffImage, image("musicButton"));
        assertSame(GameImages.engineSoundOffImage, image("engineSoundButton"));

        // A new Preferences object on the file in PREFS_DIR reads what was written to disk, not
        // what the running app holds in memory.
        Preferences saved = new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(PREFS_DIR, "settings.prefs"), Files.FileType.Absolute));
        assertFalse(saved.getBoolean("soundEnable"));
        assertFalse(saved.getBoolean("musicEnable"));
        assertFalse(saved.getBoolean("motorSoundEnable"));

        // A second click on music turns it back on, flipping both the image and the setting.
        click(GameHarness.<Actor>field(screen(), "musicButton"));
        assertSame(GameImages.musicOnImage, image("musicButton"));
        assertTrue(GameSettings.isMusicEnable());
    }

    @Test
    public void homeAndEscapeReturnToTheMenu() {
        click(GameHarness.<Actor>field(screen(), "backButton"));
        assertTrue(screen() instanceof MenuScreen);
        // The menu is left a second time so that Escape can be tried from settings as well.
        click(GameHarness.<Actor>field(screen(), "settingsButton"));
        key(Input.Keys.ESCAPE);
        assertTrue(screen() instanceof MenuScreen);
    }
}
