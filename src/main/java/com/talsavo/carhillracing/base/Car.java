/*
 * Base of every drivable car. The constructor looks up the saved data for the car's key, builds
 * its CarConfig and fills the tank; subclasses then build their bodies and drive them. Each frame
 * update burns fuel, switches the low-fuel sound and hands off to updateAndDraw. refreshPosition
 * resets the car at a point, working only from the three bodies and the chassis polygons.
 */
package com.talsavo.carhillracing.base;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.user.CarData;
import com.talsavo.carhillracing.user.UserDataManager;

/**
 * A car of the race: the subclass builds chassis and wheels and drives them, this class keeps the
 * config of the car's saved part levels and its fuel tank.
 */
public abstract class Car {

    private CarConfig config;
    /**
     * Tank size, fixed once the car is made; fuel always stays between 0 and this value.
     */
    private float fullFuel;
    private float fuel;

    /**
     * Runs before the subclass constructor, so getConfig() is ready when it calls build(). getKey()
     * must therefore return a constant.
     */
    public Car() {
        // The key must have an entry in the saved car data.
        CarData carData = UserDataManager.getUserData().getCarDatas().get(getKey());
        config = carData.createConfig();
        // The fuel level is not part of the config; its value is the size of a full tank.
        fullFuel = carData.getCurrentFuelLevel().value;
        fuel = fullFuel;
    }

    public abstract void build(float x, float y);

    public abstract void updateAndDraw(SpriteBatch batch, float delta);

    public abstract String getKey();

    public abstract void enableMotorSound();

    public abstract void disableMotorSound();

    public abstract void goForward();

    public abstract void goBack();

    public abstract void doBreak();

    public abstract void disableMotors();

    public abstract Body getChasis();

    public abstract Body getLeftWheel();

    public abstract Body getRightWheel();

    /**
     * Releases what the car loaded. The race screen calls it when the race is left, before it
     * disposes the physics world.
     */
    public abstract void dispose();

    public CarConfig getConfig() {
        return config;
    }

    /**
     * Burns one unit of fuel per second, keeps the low-fuel sound playing while in alert, then
     * lets the car drive and draw itself.
     */
    public void update(SpriteBatch batch, float delta) {
        // Clamped, so a long frame cannot make fuel negative; e.g. 0.3 left with a 0.5 s delta
        // gives 0.
        fuel = Math.max(0, fuel - delta);
        // Checked against the sound itself, so it starts again after a pause stopped it.
        if (isFuelAlert() && !GameSounds.getFuelLowSound().isPlaying()) {
            GameSounds.playFuelLowSound();
        } else if (!isFuelAlert() && GameSounds.getFuelLowSound().isPlaying()) {
            GameSounds.stopFuelLowSound();
        }
        updateAndDraw(batch, delta);
    }

    public boolean isFuelAvailable() {
        return fuel > 0;
    }

    public boolean isFuelAlert() {
        // Alert at a quarter tank or less, e.g. 12.5 of 50; an empty tank is also in alert.
        return fuel <= fullFuel / 4;
    }

    public void takeFuel() {
        fuel = fullFuel;
    }

    /**
     * Gauge arrow rotation: 90 with a full tank, 0 at half, -90 when empty.
     */
    public float getFuelDegree() {
        // E.g. 25 of 50 gives 0.5 * 180 - 90 = 0.
        return fuel / fullFuel * 180 - 90;
    }

    /**
     * Puts the chassis upright and at rest at (x, y); each wheel keeps its offset from the chassis
     * in the chassis' own frame. A car found on its roof would then have its wheels in the ground,
     * so the car is lifted until it reaches no lower than it did before.
     */
    public void refreshPosition(float x, float y) {
        // Measured before anything moves, for comparison after the first placement.
        float lowest = lowestPoint();
        // getLocalPoint returns a vector the body reuses, hence the copies.
        Vector2 left = getChasis().getLocalPoint(getLeftWheel().getPosition()).cpy();
        Vector2 right = getChasis().getLocalPoint(getRightWheel().getPosition()).cpy();
        placeAtRest(x, y, left, right);
        // The second placement lifts by how far the lowest point dropped; e.g. 1.2 before and 0.7
        // after the first placement lifts by 0.5. A car that ended higher is not moved down.
        placeAtRest(x, y + Math.max(0, lowest - lowestPoint()), left, right);
    }

    private void placeAtRest(float x, float y, Vector2 left, Vector2 right) {
        placeAtRest(getChasis(), x, y);
        placeAtRest(getLeftWheel(), x + left.x, y + left.y);
        placeAtRest(getRightWheel(), x + right.x, y + right.y);
    }

    private void placeAtRest(Body body, float x, float y) {
        body.setTransform(x, y, 0);
        body.setLinearVelocity(0, 0);
        body.setAngularVelocity(0);
        // Woken so that a sleeping body is simulated again at its new place.
        body.setAwake(true);
    }

    /**
     * The lowest y reached by the wheels and the chassis polygons.
     */
    private float lowestPoint() {
        // Each wheel's bottom is its centre y minus the radius of its first fixture's shape.
        float lowest = Math.min(bottomOf(getLeftWheel()), bottomOf(getRightWheel()));
        Vector2 vertex = new Vector2();
        for (Fixture fixture : getChasis().getFixtureList()) {
            // Only polygon fixtures count; other chassis shapes are not measured.
            if (fixture.getShape() instanceof PolygonShape) {
                PolygonShape shape = (PolygonShape) fixture.getShape();
                for (int i = 0; i < shape.getVertexCount(); i++) {
                    shape.getVertex(i, vertex);
                    // Vertices are local to the chassis and are turned into world y for its
                    // current pose.
                    lowest = Math.min(lowest, getChasis().getWorldPoint(vertex).y);
                }
            }
        }
        return lowest;
    }

    private float bottomOf(Body wheel) {
        return wheel.getPosition().y - wheel.getFixtureList().get(0).getShape().getRadius();
    }
}
