/*
 * Base of a track. Subclasses draw the track each frame around the given car, and hand out the
 * pickup managers, the particle settings for the surface and the key of the saved best distance.
 * dispose is for what the map itself loaded.
 */
package com.talsavo.carhillracing.base;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talsavo.carhillracing.entity.CoinsManager;
import com.talsavo.carhillracing.entity.FuelManager;
import com.talsavo.carhillracing.entity.car.ParticleGenerator;

/**
 * A race track: it draws itself around the car, holds the coins and fuel cans placed on it, and
 * names the key its best distance is saved under.
 */
public abstract class Map {

    public abstract void updateAndDraw(SpriteBatch spriteBatch, Car car);

    public abstract CoinsManager getCoinsManager();

    public abstract FuelManager getFuelManager();

    public abstract ParticleGenerator.ParticleMapParameters getParticleMapParameters();

    public abstract String getMapKey();

    /**
     * Releases what the map loaded. The race screen calls it when the race is left, before it
     * disposes the physics world.
     */
    public abstract void dispose();
}
