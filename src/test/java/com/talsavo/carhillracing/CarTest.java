/*
 * Runs each car through real races on the desert track with GameHarness, reading game state
 * through run, which returns the value of the lambda it runs. The tests read and write private
 * fields by name with field and setField, press on-screen buttons for set times, and wait on
 * conditions with timeouts. The fuel test swaps the low-fuel Music for a recording proxy and
 * restores it in finally. The body-loader test needs no game, only Box2D and a temporary file.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.audio.Music;
import box2dLight.RayHandler;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talsavo.carhillracing.base.CarFactoryImpl;
import com.talsavo.carhillracing.base.ZoomManager;
import com.talsavo.carhillracing.entity.Fuel;
import com.talsavo.carhillracing.entity.PartLevelManager;
import com.talsavo.carhillracing.entity.car.monster.MonsterCar;
import com.talsavo.carhillracing.enums.State;
import com.talsavo.carhillracing.exceptions.CarInitializeException;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.BodyEditorLoader;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

/** The four cars on the desert track, their fuel tank, the car factory and the body loader. */
public class CarTest {

    private static float x(GameScreen race) {
        return run(() -> race.car.getChasis().getPosition().x);
    }

    private static void pedal(GameScreen race, String button, float seconds) {
        // The button is the race screen's private field of that name, held down for the given
        // seconds.
        hold(GameHarness.<Actor>field(race, button), seconds);
    }

    /** The selected car, built by the factory, drives, brakes and reverses; the camera follows it. */
    private static void drives(String carKey) {
        GameScreen race = startRace(carKey, "desert01");
        assertEquals(carKey, race.car.getKey());
        // 120 frames let the car settle on the track before the start position is taken.
        frames(120);
        float start = x(race);
        pedal(race, "gasButton", 1);
        OrthographicCamera camera = GameScreen.getCamera();
        // More than one unit forward after a second on the gas.
        assertTrue(x(race) > start + 1);
        // The camera and chassis are read in the same run, since ZoomManager puts the camera on
        // the chassis every frame.
        assertEquals(0, run(() -> {
            Vector2 chassis = race.car.getChasis().getPosition();
            return camera.position.dst(chassis.x, chassis.y, 0);
        }), 0.001f);
        // Zoom eases 5% of the way per frame, so even modest speed lifts it past 0.1 above the
        // standing value.
        assertTrue(run(() -> camera.zoom) > ZoomManager.DEFAULT_ZOOM_VALUE + 0.1f);
        pedal(race, "handBreakButton", 1);
        // After a second of hand brake both wheels spin within 4 of zero.
        assertEquals(0, run(() -> race.car.getLeftWheel().getAngularVelocity()), 4);
        assertEquals(0, run(() -> race.car.getRightWheel().getAngularVelocity()), 4);
        frames(120);
        float stopped = x(race);
        pedal(race, "breakButton", 1);
        // Here breakButton moves the car at least one unit backwards.
        assertTrue(x(race) < stopped - 1);
    }

    @Test
    public void pickupDrives() {
        drives("pickup01");
    }

    @Test
    public void monsterDrives() {
        drives("monster01");
    }

    @Test
    public void jeepDrives() {
        drives("jeep01");
    }

    @Test
    public void tractorDrives() {
        drives("tractor01");
    }

    /**
     * Leaving the race releases what each car loaded: its own textures, one per dirt particle its
     * wheels threw up, and the monster's light map.
     */
    @Test
    public void leavingTheRaceReleasesTheCarTextures() {
        // Each car gets its own race, starting from a fresh screen.
        for (String carKey : new String[]{"pickup01", "monster01", "jeep01", "tractor01"}) {
            GameScreen race = startRace(carKey, "desert01");
            Object dirt = field(race.car, "particleGenerator");
            // Dirt flies once a wheel spins on the ground; a press from a standstill spins it.
            for (int i = 0; i < 5 && run(() -> GameHarness.<List<?>>field(dirt, "particles").isEmpty()); i++) {
                pedal(race, "gasButton", 2);
            }
            // Particle textures are gathered while the generator still holds its particles.
            List<Texture> loaded = run(() -> {
                List<Texture> textures = new ArrayList<>();
                for (Object particle : GameHarness.<List<?>>field(dirt, "particles")) {
                    textures.add(GameHarness.<Sprite>field(particle, "sprite").getTexture());
                }
                return textures;
            });
            assertFalse(carKey + " threw up no dirt", loaded.isEmpty());
            run(() -> {
                for (String name : new String[]{"carTexture", "leftWheelTexture", "rightWheelTexture"}) {
                    // The three car textures are added to the same list, read through field's
                    // generic return.
                    loaded.add(field(race.car, name));
                }
                if (race.car instanceof MonsterCar) {
                    loaded.add(GameHarness.<RayHandler>field(race.car, "rayHandler").getLightMapTexture());
                }
                race.exitGame();
                return null;
            });
            for (Texture texture : loaded) {
                // A disposed texture reports handle 0, so every gathered texture must read 0 after
                // leaving.
                assertEquals(carKey, 0, texture.getTextureObjectHandle());
            }
        }
    }

    private static float fuel(GameScreen race) {
        return run(() -> GameHarness.<Float>field(race.car, "fuel"));
    }

    private static double[] clockAndFuel(GameScreen race) {
        // Both values come from one run, so clock and fuel belong to the same moment.
        return run(() -> new double[]{gameTime, GameHarness.<Float>field(race.car, "fuel")});
    }

    private static float gauge(Object gameData) {
        // One frame first, so the gauge arrow picks up the fuel value just set.
        frames(1);
        return run(() -> GameHarness.<Image>field(gameData, "fuelMeterArrow").getRotation());
    }

    @Test
    public void fuelBurnsAlertsRefillsAndRunsOut() {
        GameScreen race = startRace("pickup01", "desert01");
        Object gameData = field(race, "gameData");
        Image alert = field(gameData, "fuelMeterAlert");
        // Records the low-fuel sound's play and stop; the test display has no sound device.
        Music lowSound = GameSounds.getFuelLowSound();
        boolean[] playing = new boolean[1];
        GameSounds.setFuelLowSound((Music) Proxy.newProxyInstance(Music.class.getClassLoader(),
                new Class[]{Music.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    // play sets the flag, stop clears it, and any other call leaves it; isPlaying
                    // answers from it and every other call returns null.
                    playing[0] = name.equals("play") || playing[0] && !name.equals("stop");
                    return name.equals("isPlaying") ? playing[0] : null;
                }));
        try {
            // One unit a second on the game's clock: the deltas of the frames that burnt it.
            double[] before = clockAndFuel(race);
            frames(60);
            double[] after = clockAndFuel(race);
            // Fuel lost over 60 frames equals game time passed, within 0.001; e.g. 1.0 s on the
            // clock burns 1.0 unit.
            assertEquals(after[0] - before[0], before[1] - after[1], 0.001);

            setField(race.car, "fuel", 25f);
            // 25 shows the arrow at 0 degrees, which is half the tank, so the pickup holds 50 at
            // this level.
            assertEquals(0, gauge(gameData), 1);
            // 0.3 above the alert level of 12.5, so the threshold is crossed after about 0.3 s of
            // burning.
            setField(race.car, "fuel", 12.5f + 0.3f);
            frames(2);
            // Two frames burn only a small part of the 0.3 margin, so alert, sound and image are
            // still off.
            assertFalse(race.car.isFuelAlert() || playing[0] || run(alert::isVisible));
            waitFor(race.car::isFuelAlert, 3);
            // One more frame so update starts the sound after the alert begins.
            frames(1);
            assertTrue(playing[0]);
            Set<Boolean> shown = new HashSet<>();
            // Seventy samples must see the alert image both shown and hidden, so it blinks.
            for (int i = 0; i < 70; i++) {
                shown.add(run(alert::isVisible));
            }
            assertEquals(2, shown.size());

            // The fuel manager's cans are keyed by tag, e.g. "fuel0".
            Map<String, Fuel> cans = field(race.map.getFuelManager(), "fuelHashMap");
            Vector2 can = cans.get("fuel0").getPosition();
            run(() -> {
                // Placed one unit above the can so the car drops onto it and the contact listener
                // reports its tag.
                race.car.refreshPosition(can.x, can.y + 1);
                return null;
            });
            // A refill restores all 50; waiting for more than 49 leaves room for burn after it.
            waitFor(() -> fuel(race) > 49, 5);
            frames(1);
            // A full tank is out of alert, so the sound has stopped and the image is hidden.
            assertFalse(playing[0] || run(alert::isVisible));
            assertTrue(cans.get("fuel0").isCollected());

            setField(race.car, "fuel", 0f);
            // Empty gives 0 / 50 * 180 - 90 = -90.
            assertEquals(-90, gauge(gameData), 0.01f);
            // Running dry starts the finish countdown instead of ending the race at once.
            assertEquals(State.STARTED_TO_FINISH, race.gameState);
            waitFor(() -> race.gameState == State.FINISHED, 10);
            float countdown = field(race, "startToFinishTime");
            // The countdown read after FINISHED must lie between 5 and 6 seconds.
            assertTrue(countdown + " s", countdown > 5 && countdown < 6);
        } finally {
            // The real sound is put back so later tests use it again.
            GameSounds.setFuelLowSound(lowSound);
        }

        // A higher fuel level gives a bigger tank from the next race on.
        run(() -> {
            // Level 10 is saved now, but the running car keeps its tank, because Car reads the
            // level only in its constructor.
            UserDataManager.getUserData().getCarDatas().get("pickup01")
                    .setCurrentFuelLevel(PartLevelManager.partLevelInfoMap.get("pickup01").fuelLevels.get(10));
            return null;
        });
        // Restarting makes a new car, which reads the saved level.
        click(GameHarness.<Actor>field(race, "restartButton"));
        GameScreen again = (GameScreen) screen();
        waitFor(() -> again.gameState == State.RUNNIG, 10);
        // The new car starts full, so the arrow is at 90.
        assertEquals(90, gauge(field(again, "gameData")), 1);
        assertTrue(fuel(again) > 139);
    }

    @Test
    public void missingBodyFileStopsTheCarWithItsMessage() throws Exception {
        freshMenu();
        File body = new File(CarFactoryImpl.class.getResource("/simple_car.json").toURI());
        File aside = new File(body.getPath() + ".aside");
        // The rename must succeed, or the test would not be testing a missing file.
        assertTrue(body.renameTo(aside));
        try {
            RuntimeException error = run(() -> {
                // The exception is caught inside run and returned as a value, so it can be checked
                // here.
                try {
                    new CarFactoryImpl().createCar();
                    return null;
                } catch (RuntimeException e) {
                    return e;
                }
            });
            assertEquals("simple_car.json does not exist.", error.getMessage());
            // The factory keeps the car's exception as the cause.
            assertTrue(error.getCause() instanceof CarInitializeException);
        } finally {
            // Renamed back in finally so other tests find the file.
            aside.renameTo(body);
        }
    }

    @Test
    public void attachFixtureScalesAroundTheOriginOfTheNamedBody() {
        // Box2D natives are loaded directly, since this test starts no game.
        Box2D.init();
        FileHandle file = FileHandle.tempFile("body");
        // Two bodies; "Other" must be ignored, and "Car" has origin (0.5, 0.25).
        file.writeString("{rigidBodies:["
                + "{name:Other,origin:{x:0,y:0},polygons:[[{x:0,y:0},{x:1,y:0},{x:0,y:1}]],circles:[]},"
                + "{name:Car,origin:{x:0.5,y:0.25},polygons:[[{x:0,y:0},{x:1,y:0},{x:0.5,y:0.5}]],"
                + "circles:[{cx:0.25,cy:0.5,r:0.1}]}]}", false);
        World world = new World(new Vector2(), false);
        Body body = world.createBody(new BodyDef());
        FixtureDef def = new FixtureDef();
        def.density = 3;
        new BodyEditorLoader(file).attachFixture(body, "Car", def, 2);
        file.delete();

        // One polygon and one circle; Other's triangle is not there.
        assertEquals(2, body.getFixtureList().size);
        Set<Vector2> vertices = new HashSet<>();
        for (Fixture fixture : body.getFixtureList()) {
            // Every fixture takes its density 3 from the shared def.
            assertEquals(3, fixture.getDensity(), 0);
            if (fixture.getShape() instanceof PolygonShape) {
                PolygonShape polygon = (PolygonShape) fixture.getShape();
                for (int i = 0; i < polygon.getVertexCount(); i++) {
                    Vector2 vertex = new Vector2();
                    polygon.getVertex(i, vertex);
                    vertices.add(vertex);
                }
            } else {
                CircleShape circle = (CircleShape) fixture.getShape();
                // (0.25 - 0.5) * 2 = -0.5 and (0.5 - 0.25) * 2 = 0.5.
                assertEquals(new Vector2(-0.5f, 0.5f), circle.getPosition());
                assertEquals(0.2f, circle.getRadius(), 1e-6f);
            }
        }
        // (0, 0) goes to (-1, -0.5), (1, 0) to (1, -0.5) and (0.5, 0.5) to (0, 0.5); compared as a
        // set, since the polygon may reorder vertices.
        assertEquals(new HashSet<>(Arrays.asList(
                new Vector2(-1, -0.5f), new Vector2(1, -0.5f), new Vector2(0, 0.5f))), vertices);
        world.dispose();
    }
}
