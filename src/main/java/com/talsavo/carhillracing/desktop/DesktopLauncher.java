/*
 * Opens the game in a 1280 by 720 desktop window, with the foreground frame rate set to 60 and a
 * DummyGameServicer passed in as the game's GameServicer.
 */
package com.talsavo.carhillracing.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.utils.DummyGameServicer;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Hill Challenge");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new HillChallenge(new DummyGameServicer()), config);
    }
}
