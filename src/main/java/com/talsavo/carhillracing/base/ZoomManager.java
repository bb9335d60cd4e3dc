package com.talsavo.carhillracing.base;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.talsavo.carhillracing.screen.GameScreen;

/**
 * Moves the race camera. Every car calls process once per frame; GameScreen calls
 * camera.update() afterwards.
 */
public class ZoomManager {

    /**
     * Zoom of the standing car. The camera viewport is one world unit wide, so 16 shows 16 units.
     */
    public static float DEFAULT_ZOOM_VALUE = 16f;

    public static void process(Car car) {
        OrthographicCamera camera = GameScreen.getCamera();
        Vector2 position = car.getChasis().getPosition();
        // Position is set outright each frame, so the camera never trails the car; only the zoom
        // eases.
        camera.position.set(position.x, position.y, 0);
        // One more unit of view per 10 units/s of speed, at most 4. The zoom moves 5% of the way
        // there each frame, so bumps and landings do not make it jump.
        float widening = Math.min(car.getChasis().getLinearVelocity().len() / 10f, 4f);
        // E.g. at 30 units/s the target is 19, and a zoom of 16 moves to 16.15 in one frame; from
        // 40 units/s up the target stays at 20.
        camera.zoom = MathUtils.lerp(camera.zoom, DEFAULT_ZOOM_VALUE + widening, 0.05f);
    }
}
