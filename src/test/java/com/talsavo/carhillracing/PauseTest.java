/*
 * Drives one race through its pause menu using the harness, which clicks actors found by field
 * name, presses keys and waits for states. The first test pauses by Escape and by the pause
 * button. It restarts and checks that the old screen released its textures and that coins and best
 * distance were saved. It then checks that the new race leaves the managed shader count as it was,
 * and exits to set-up. The second test checks that a finished run stays finished after Escape and
 * after an app pause and resume.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.talsavo.carhillracing.enums.State;
import com.talsavo.carhillracing.screen.GameInitializeScreen;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.user.UserData;
import com.talsavo.carhillracing.user.UserDataManager;
import org.junit.Test;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

public class PauseTest {

    /**
     * Takes the screen as an argument rather than reading screen(), because after a restart
     * screen() is a different GameScreen from the race being clicked.
     */
    private static void button(GameScreen race, String name) {
        click(GameHarness.<Actor>field(race, name));
    }

    @Test
    public void pauseMenuResumesRestartsAndExitsSavingCoinsAndBestDistance() {
        GameScreen race = startRace("pickup01", "desert01");
        // Four seconds of gas lets the car travel and collect coins, which the later check that
        // score and distance are both above zero relies on.
        hold(GameHarness.<Actor>field(race, "gasButton"), 4);
        key(Input.Keys.ESCAPE);
        assertEquals(State.PAUSED, race.gameState);
        Stage paused = field(race, "pausedStage");
        for (String name : new String[]{"resumeButton", "restartButton", "exitButton"}) {
            assertTrue(name, run(() -> paused.getActors().contains(field(race, name), true)));
        }
        // The region from the first pause is kept so that, after the second pause, its texture can
        // be shown released with handle 0.
        TextureRegion first = field(race, "screenshotRegion");
        button(race, "resumeButton");
        assertEquals(State.RUNNIG, race.gameState);

        button(race, "pauseButton");
        assertEquals(State.PAUSED, race.gameState);
        assertEquals(0, first.getTexture().getTextureObjectHandle());
        // Read before restarting, since the restart puts a new screen in place and this data holds
        // what the first race earned.
        GameScreen.GameData earned = field(race, "gameData");
        // Counted before the restart, so the same count once the new race runs shows that the
        // restart left no extra managed shaders behind.
        int shaders = run(ShaderProgram::getNumManagedShaderPrograms);
        button(race, "restartButton");
        assertNotSame(race, screen());
        assertEquals(0, GameHarness.<Texture>field(race, "finishTexture").getTextureObjectHandle());
        assertEquals(0, GameHarness.<TextureRegion>field(race, "screenshotRegion").getTexture().getTextureObjectHandle());
        UserData saved = run(() -> {
            UserDataManager.initalize();
            return UserDataManager.getUserData();
        });
        assertTrue(earned.currentScore + " " + earned.maxDistance, earned.currentScore > 0 && earned.maxDistance > 0);
        assertEquals(Long.valueOf(earned.currentScore), saved.getPoint());
        assertEquals(earned.maxDistance, saved.getMapDatas().get("desert01").getMaxDistance());

        // The new race may not be running at once, so the test waits up to 10 s before pausing it.
        GameScreen again = (GameScreen) screen();
        waitFor(() -> again.gameState == State.RUNNIG, 10);
        assertEquals(shaders, (int) run(ShaderProgram::getNumManagedShaderPrograms));
        // Escape pauses the new race so that its exit button is on the stage to be clicked.
        key(Input.Keys.ESCAPE);
        button(again, "exitButton");
        assertTrue(screen() instanceof GameInitializeScreen);
    }

    @Test
    public void finishedRunKeepsItsFinishMenuThroughBackKeyAndAppPause() {
        GameScreen race = startRace("pickup01", "desert01");
        run(() -> {
            race.immediateFinish();
            return null;
        });
        // immediateFinish is not assumed to finish in the same frame, so the test waits up to 5 s
        // for FINISHED.
        waitFor(() -> race.gameState == State.FINISHED, 5);
        key(Input.Keys.ESCAPE);
        assertEquals(State.FINISHED, race.gameState);
        run(() -> {
            HillChallenge.getInstance().pause();
            HillChallenge.getInstance().resume();
            return null;
        });
        // Two frames let the screen render after the resume, so any state change it made would
        // show before the check.
        frames(2);
        assertEquals(State.FINISHED, race.gameState);
    }
}
