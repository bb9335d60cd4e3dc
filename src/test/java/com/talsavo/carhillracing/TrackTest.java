/*
 * Runs one race on each of three maps. The start helper checks the built map class, waits for the
 * wheels to touch down, samples two frame pixels against the background and ground images, and
 * drives on gas. Each test then causes its map's ending or bonus. leaveAndFindBestOnCard leaves
 * the race and checks that the textures were released and that the best distance was saved only
 * under that map's key. It also checks that the distance shows on the card. The race and listener
 * fields are set by start and read by every helper after it.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ScreenUtils;
import com.pelbevex.rube.RubeWorld;
import com.talsavo.carhillracing.entity.Coin;
import com.talsavo.carhillracing.entity.Fuel;
import com.talsavo.carhillracing.entity.mapV2.NightMap;
import com.talsavo.carhillracing.entity.mapV2.RubeMap;
import com.talsavo.carhillracing.entity.mapV2.StoneMap;
import com.talsavo.carhillracing.enums.State;
import com.talsavo.carhillracing.listener.GeneralContactListener;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.screen.MapSelectScreen;
import com.talsavo.carhillracing.user.MapData;
import com.talsavo.carhillracing.user.UserDataManager;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

/** One race on each map, from the set-up screen's Start to the best distance on that map's card. */
public class TrackTest {

    private GameScreen race;
    private GeneralContactListener listener;

    /**
     * A race on that map once its car has landed: the map of that class is built, its background
     * and ground fill the screen above and below the car, and the car drives forward on gas.
     */
    private void start(String mapKey, Class<?> mapClass, String background, String ground) {
        race = startRace("pickup01", mapKey);
        assertEquals(mapClass, race.map.getClass());
        listener = GameScreen.getContactListener();
        // Waiting for both wheels on the ground means the car has landed, so pixel samples and
        // start x are taken from the settled car.
        waitFor(() -> run(() -> listener.isWheelsOnGround()), 5);
        // The pixel at (400, 600) lies above the car and must be sky; the one at (480, 100) lies
        // below it and must be ground.
        assertShows(background, 400, 600);
        assertShows(ground, 480, 100);
        float startX = x();
        drive(1.5f);
        // One and a half seconds of gas must carry the chassis more than 5 units forward.
        assertTrue(x() > startX + 5);
    }

    /** Window pixel (x, y), from the bottom left, of a frame drawn now has that image's one colour. */
    private void assertShows(String file, int x, int y) {
        Color[] colors = run(() -> {
            // A frame is rendered first so that the framebuffer read sees this frame. The image's
            // pixel (0, 0) stands for its colour, since the image is taken to have only one.
            race.render(Gdx.graphics.getDeltaTime());
            Pixmap pixel = ScreenUtils.getFrameBufferPixmap(x, y, 1, 1);
            Pixmap image = new Pixmap(Gdx.files.internal(file));
            Color[] found = {new Color(pixel.getPixel(0, 0)), new Color(image.getPixel(0, 0))};
            pixel.dispose();
            image.dispose();
            return found;
        });
        // Alpha is ignored. For example, a shown colour off by 0.02 in red and 0.02 in green
        // totals 0.04 and passes.
        float difference = Math.abs(colors[0].r - colors[1].r) + Math.abs(colors[0].g - colors[1].g)
                + Math.abs(colors[0].b - colors[1].b);
        assertTrue(file + " is " + colors[1] + ", shown " + colors[0], difference < 0.05f);
    }

    private float x() {
        return run(() -> race.car.getChasis().getPosition().x);
    }

    private void drive(float seconds) {
        hold(GameHarness.<Actor>field(race, "gasButton"), seconds);
    }

    private long score() {
        return GameHarness.<GameScreen.GameData>field(race, "gameData").currentScore;
    }

    /**
     * Leaves the race through that button, then checks that the map released the textures of its
     * ground, coins and fuel cans, and that its best distance was saved under the map's own key
     * only and shows on the map's card in the picker.
     */
    private void leaveAndFindBestOnCard(String button, String mapKey, int card) {
        // Best distance, ground, coin and fuel are all read before the click, since leaving
        // replaces the screen.
        long best = GameHarness.<GameScreen.GameData>field(race, "gameData").maxDistance;
        assertTrue(best > 0);
        RubeWorld.GroundData ground = GameHarness.<List<RubeWorld.GroundData>>field(
                field(race.map, "rubeWorld"), "groundDataList").get(0);
        Coin coin = GameHarness.<Map<String, Coin>>field(race.map.getCoinsManager(), "coinHashMap").get("coin0");
        Fuel fuel = GameHarness.<Map<String, Fuel>>field(race.map.getFuelManager(), "fuelHashMap").get("fuel0");
        click(GameHarness.<Actor>field(race, button));
        for (Texture texture : new Texture[]{ground.groundTexture, ground.surfaceTexture, coin.getTexture(), fuel.getTexture()}) {
            assertEquals(0, texture.getTextureObjectHandle());
        }
        Map<String, MapData> saved = run(() -> {
            UserDataManager.initalize();
            return UserDataManager.getUserData().getMapDatas();
        });
        for (Map.Entry<String, MapData> map : saved.entrySet()) {
            // Every other map must still hold 0, so a best distance saved under the wrong key, or
            // under every key, fails.
            long expected = map.getKey().equals(mapKey) ? best : 0;
            assertEquals(map.getKey(), expected, map.getValue().getMaxDistance());
        }
        // Both buttons used here lead to set-up, whose map button opens the picker to read the
        // card.
        click(GameHarness.<Actor>field(screen(), "mapButton"));
        assertTrue(screen() instanceof MapSelectScreen);
        Object mapCard = GameHarness.<List<?>>field(screen(), "mapList").get(card);
        Label maxDistance = field(mapCard, "maxDistance");
        assertEquals("Max : " + best + "m", run(() -> maxDistance.getText().toString()));
    }

    @Test
    public void desertDrivesOnGasAndAJumpEarnsTheAirTimeBonus() {
        start("desert01", RubeMap.class, "sky2.png", "desert-ground.png");
        // Lifted high over the flat stretch before the second coin group: the fall takes seconds
        // of physics steps, and the air time, which adds up the frames' deltas, is well over 0.6 s.
        long score = score();
        run(() -> {
            // Lifts the car to y = 100 at its own x.
            race.car.refreshPosition(race.car.getChasis().getPosition().x, 100);
            return null;
        });
        // The test waits first for the car to leave the ground and then to land, and two more
        // frames give the bonus time to be credited.
        waitFor(() -> run(() -> !listener.isOnGround()), 2);
        waitFor(() -> run(() -> listener.isOnGround()), 10);
        frames(2);
        assertTrue("bonus " + (score() - score), score() - score >= 50);

        // Escape pauses the race so that the exit button is on screen.
        key(Input.Keys.ESCAPE);
        leaveAndFindBestOnCard("exitButton", "desert01", 0);
    }

    @Test
    public void nightDrivesOnGasAndACarOnItsRoofEndsTheRunAfterFiveSeconds() {
        start("night", NightMap.class, "full_moon_night.jpg", "night_ground.png");
        // Turned over where it stands, wheels above the chassis, and dropped on its roof.
        run(() -> {
            Body chassis = race.car.getChasis();
            Vector2 at = chassis.getPosition().cpy().add(0, 1);
            for (Body wheel : new Body[]{race.car.getLeftWheel(), race.car.getRightWheel()}) {
                // With the chassis turned by PI, a point at local offset (lx, ly) lies at at -
                // (lx, ly), so each wheel is placed at that mirrored point.
                Vector2 local = chassis.getLocalPoint(wheel.getPosition()).cpy();
                wheel.setTransform(at.x - local.x, at.y - local.y, 0);
                wheel.setLinearVelocity(0, 0);
            }
            chassis.setTransform(at, MathUtils.PI);
            chassis.setLinearVelocity(0, 0);
            chassis.setAngularVelocity(0);
            return null;
        });
        waitFor(() -> run(() -> listener.isOnGround() && !listener.isWheelsOnGround()), 5);
        waitFor(() -> race.gameState == State.FINISHED, 10);
        float onRoof = field(field(race, "gameData"), "carRevertedDuration");
        // The run must end just after 5 s on the roof, between 5 and 6 s; the fuel left shows it
        // was not the tank that ended it.
        assertTrue(onRoof + " s", onRoof > 5 && onRoof < 6);
        assertTrue(race.car.isFuelAvailable());

        leaveAndFindBestOnCard("homeButton", "night", 1);
    }

    @Test
    public void stoneLandDrivesOnGasAndReachingTheFinishEndsTheRun() {
        start("stone_land01", StoneMap.class, "simple_map_background2.png", "simple_ground2.png");
        // The finish stands at x = 3020 on the flat last stretch of the track.
        run(() -> {
            // Eight units before the finish at x = 3020, so two seconds of gas carry the car over
            // it.
            race.car.refreshPosition(3012, 14);
            return null;
        });
        drive(2);
        waitFor(() -> race.gameState == State.FINISHED, 5);
        assertTrue(race.car.isFuelAvailable());

        leaveAndFindBestOnCard("homeButton", "stone_land01", 2);
    }
}
