/*
 * Tests the second chance offered on the finish menu after the tank runs dry. It empties the fuel,
 * waits for FINISHED, and checks whether the button is on the finished stage. It sets the static
 * flag to revive the car, and checks that a second empty tank gets no further offer.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.talsavo.carhillracing.enums.State;
import com.talsavo.carhillracing.screen.GameScreen;
import org.junit.Test;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

public class SecondChanceTest {

    /** Empties the car's tank and waits out the 5 s before the finish menu. */
    private static void runDry(GameScreen race) {
        // A wait of 15 s leaves room beyond the 5 s the game waits.
        setField(race.car, "fuel", 0f);
        waitFor(() -> race.gameState == State.FINISHED, 15);
    }

    private static boolean offered(GameScreen race) {
        Stage finished = field(race, "finishedStage");
        Actor button = field(race, "secondChanceButton");
        return run(() -> finished.getActors().contains(button, true));
    }

    @Test
    public void offeredOnceARaceAndRevivesTheCarWhereItStands() {
        GameScreen race = startRace("pickup01", "desert01");
        // One second of gas moves the car off the start, so the revival's position check is not at
        // the start line.
        hold(GameHarness.<Actor>field(race, "gasButton"), 1);
        runDry(race);
        assertTrue(offered(race));
        click(GameHarness.<Actor>field(race, "secondChanceButton"));
        // The x before reviving; the car must come back within 1 unit of it.
        float x = run(() -> race.car.getChasis().getPosition().x);

        // The platform reports the watched video this way.
        GameScreen.INSTANCE.secondChance = true;
        waitFor(() -> race.gameState == State.RUNNIG, 5);
        assertTrue(race.car.isFuelAvailable());
        // The gauge of 90 is a full tank, checked within 1.
        assertEquals(90, race.car.getFuelDegree(), 1);
        assertEquals(x, run(() -> race.car.getChasis().getPosition().x), 1);

        runDry(race);
        assertFalse(offered(race));
    }
}
