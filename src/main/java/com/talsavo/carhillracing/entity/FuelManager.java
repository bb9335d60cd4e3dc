/*
 * Places fuel pickups along a terrain polyline, with spacing that grows after each pickup, and
 * handles collecting them. Distances are compared on x multiplied by METER_SCALE. Pickups live in
 * a map keyed by their fixture key; onFuelCollision refuels the car once per pickup, and draw
 * renders those near the camera.
 */
package com.talsavo.carhillracing.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.talsavo.carhillracing.base.Car;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.sound.GameSounds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuelManager {
    private static int METER_SCALE = 3;
    /**
     * The first gap is measured in scaled units, so 200 means x must advance more than about 66.7.
     */
    private static int FUEL_STEP_SIZE = 200;


    private Map<String, Fuel> fuelHashMap = new HashMap<>();


    public FuelManager() {
    }


    public void draw(SpriteBatch spriteBatch, Vector2 cameraCentre) {
        spriteBatch.setProjectionMatrix(GameScreen.getCamera().combined);
        spriteBatch.begin();
        for (Map.Entry<String, Fuel> entry : fuelHashMap.entrySet()) {
            // The window is uneven: pickups are drawn from 10 units behind the camera centre to 20
            // units ahead of it.
            if (entry.getValue().getPosition().x > (cameraCentre.x - 10) && entry.getValue().getPosition().x < (cameraCentre.x + 20)) {
                entry.getValue().draw(spriteBatch);
            }
        }
        spriteBatch.end();
    }

    public void onFuelCollision(String fuelKey, Car car) {

        Fuel fuel = fuelHashMap.get(fuelKey);
        // The collected check means a pickup refuels the car only once, however many contacts it
        // reports.
        if (fuel != null && !fuel.isCollected()) {
            car.takeFuel();
            GameSounds.fuel();
            fuel.setCollected(true);
            fuel.setDrawable(false);

        }
    }



    public void generateFuels(List<Vector2> pointList) {
        // The list must not be empty, because the first point is the starting reference.
        float previousMeters = pointList.get(0).x * METER_SCALE;
        int fuelStep = FUEL_STEP_SIZE;
        for (Vector2 point : pointList) {
            float mxPoint = point.x * METER_SCALE;
            // For example, starting at x=0, the first pickup goes at the first point with 3x >
            // 200. The next one needs a further scaled gap of 225, or 75 in x.
            if (mxPoint > (previousMeters + fuelStep)) {
                Vector2 fuelPosition = point.cpy();
                // Lifts the pickup 1 unit above the ground point.
                fuelPosition.y += 1;
                fuelPosition.x =  point.x;
                // The map size serves as the count, so keys run "fuel0", "fuel1" and so on.
                Fuel fuel = Fuel.getInstance(fuelPosition, fuelHashMap.size());
                fuelHashMap.put(fuel.getFuelKey(), fuel);
                // each next fuel is placed further away
                fuelStep += 25;
                previousMeters = mxPoint;

            }


        }

    }

    /**
     * Releases the pickups' textures. Their bodies go with the world.
     */
    public void dispose() {
        for (Fuel fuel : fuelHashMap.values()) {
            fuel.getTexture().dispose();
        }
    }

}
