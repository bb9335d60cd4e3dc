/*
 * Builds its own zero-gravity Box2D world with a GeneralContactListener and bodies tagged by
 * fixture user data. The place helper moves a body and steps the world, and the test then checks
 * the listener's ground flags and the race's score, fuel and state. The world field is set inside
 * the test before body and place are used, and body reads it to pick each new body's spot. The
 * race is paused by Escape first, so that only these contacts change its score and state.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.talsavo.carhillracing.entity.Coin;
import com.talsavo.carhillracing.enums.State;
import com.talsavo.carhillracing.listener.GeneralContactListener;
import com.talsavo.carhillracing.screen.GameScreen;
import org.junit.Test;

import java.util.Map;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

/**
 * The contact rules in a Box2D world of tagged bodies with the real listener, handing pickups and
 * the finish to a paused race on the desert.
 */
public class TrackContactTest {

    private World world;
    /**
     * A separate listener from the race's: ground flags are read from this instance, while pickups
     * show on the race's data and car.
     */
    private final GeneralContactListener listener = new GeneralContactListener();

    /**
     * A body of one circle fixture with that tag, out of the way. Sensors in a world without
     * gravity touch where they are placed and push nothing.
     */
    private Body body(BodyType type, Object tag) {
        return run(() -> {
            BodyDef def = new BodyDef();
            def.type = type;
            def.allowSleep = false;
            // Each body gets its own spot one unit lower than the last, for example (-100, -100),
            // then (-100, -101). With radius 0.3 no two meet before they are placed.
            def.position.set(-100, -100 - world.getBodyCount());
            CircleShape shape = new CircleShape();
            shape.setRadius(0.3f);
            FixtureDef fixture = new FixtureDef();
            fixture.shape = shape;
            fixture.isSensor = true;
            Body body = world.createBody(def);
            body.createFixture(fixture).setUserData(tag);
            // Box2D copies the shape into the fixture, so the shape can be disposed at once.
            shape.dispose();
            return body;
        });
    }

    /** Moves the body there; one step finds its new pairs, the next begins and ends contacts. */
    private void place(Body body, float x, float y) {
        run(() -> {
            body.setTransform(x, y, 0);
            world.step(1 / 60f, 1, 1);
            world.step(1 / 60f, 1, 1);
            return null;
        });
    }

    @Test
    public void groundIsCountedPerPartAndPickupsAndFinishNeedACarPart() {
        GameScreen race = startRace("pickup01", "desert01");
        // Paused so that the race's own play cannot change its score or state; the state is later
        // checked to still be PAUSED.
        key(Input.Keys.ESCAPE);
        GameScreen.GameData data = field(race, "gameData");
        Map<String, Coin> coins = field(race.map.getCoinsManager(), "coinHashMap");
        // The race's coin0 is used so that a contact with its key scores on this race.
        Coin coin = coins.get("coin0");
        world = run(() -> new World(new Vector2(), true));
        run(() -> {
            world.setContactListener(listener);
            // Two edges of a chain meet under x = 0, as between the points of the track.
            Body track = world.createBody(new BodyDef());
            ChainShape chain = new ChainShape();
            // Points (-2,0), (0,0) and (2,0): a wheel of radius 0.3 at (0, 0.2) is 0.2 from both
            // edges, while at (1, 0.2) it is over 1 from the left edge and touches only the right
            // one.
            chain.createChain(new float[]{-2, 0, 0, 0, 2, 0});
            track.createFixture(chain, 0).setUserData("ground");
            chain.dispose();
            return null;
        });
        Body leftWheel = body(BodyType.DynamicBody, "left_wheel");
        Body rightWheel = body(BodyType.DynamicBody, "right_wheel");
        Body chassis = body(BodyType.DynamicBody, "chasis");
        Body looseCoin = body(BodyType.DynamicBody, "coin1");
        Body sensor = body(BodyType.StaticBody, "ground_sensor");
        Body coinBody = body(BodyType.StaticBody, coin.getCoinKey());
        Body fuel = body(BodyType.StaticBody, "fuel0");
        Body finish = body(BodyType.StaticBody, "finish_game");
        Body untagged = body(BodyType.StaticBody, null);
        // Static pickups lie 10 units apart along y = 0, clear of each other and of the chain,
        // which ends at x = 2.
        place(sensor, 10, 0);
        place(coinBody, 20, 0);
        place(fuel, 30, 0);
        place(finish, 40, 0);
        place(untagged, 50, 0);

        // Each part counts its touches, so leaving one of two edges keeps it on the ground.
        place(leftWheel, 0, 0.2f);
        place(leftWheel, 1, 0.2f);
        assertTrue("one of two edges left", listener.isLeftWhelOnGround());
        assertFalse(listener.isRightWheelOnGround());
        // At y = 5 the wheel clears the chain, so no part is on the ground.
        place(leftWheel, 1, 5);
        assertFalse(listener.isOnGround());
        // The body on a ground sensor is on the ground, though not on its wheels.
        place(chassis, 10, 0);
        assertTrue(listener.isOnGround());
        assertFalse(listener.isWheelsOnGround());
        // At x = -1 the right wheel sits on the left edge only.
        place(rightWheel, -1, 0.2f);
        assertTrue(listener.isRightWheelOnGround());
        place(chassis, 10, 5);
        place(rightWheel, -1, 5);
        assertFalse(listener.isOnGround());

        // Without a car part, or with an untagged fixture, a contact does nothing.
        long score = data.currentScore;
        // coin1 is no car part, so touching the ground and then the finish changes nothing; the
        // left wheel at 50 then touches only the untagged body.
        place(looseCoin, 0, 0);
        place(looseCoin, 40, 0);
        place(leftWheel, 50, 0);
        assertFalse(listener.isOnGround());
        assertEquals(score, data.currentScore);
        assertEquals(State.PAUSED, race.gameState);

        // The chassis on the coin adds its score once; leaving and coming back, and then the right
        // wheel touching, add nothing more.
        place(chassis, 20, 0);
        assertEquals(score + coin.getScore(), data.currentScore);
        place(chassis, 20, 5);
        place(chassis, 20, 0);
        place(rightWheel, 20, 0);
        assertEquals("a coin counts once", score + coin.getScore(), data.currentScore);

        // The fuel is set to 1 so that the can's refill shows as a jump to a full gauge, and the
        // second visit shows no refill.
        setField(race.car, "fuel", 1f);
        // 90 is the gauge of a full tank.
        place(leftWheel, 30, 0);
        assertEquals(90, race.car.getFuelDegree(), 0.01);
        setField(race.car, "fuel", 1f);
        place(leftWheel, 30, 5);
        place(leftWheel, 30, 0);
        assertFalse("a fuel can refills once", race.car.getFuelDegree() > 0);

        // The finish ends the run even in a paused race; since the tank still holds fuel, the
        // finish came from the line and not from running dry.
        place(chassis, 40, 0);
        waitFor(() -> race.gameState == State.FINISHED, 5);
        assertTrue(race.car.isFuelAvailable());
        run(() -> {
            world.dispose();
            return null;
        });
    }
}
