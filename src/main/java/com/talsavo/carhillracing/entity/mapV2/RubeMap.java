/*
 * Sets up the desert level: a RubeWorld loaded from the soil scene with desert ground and surface
 * textures, a sky backdrop, and coin and fuel managers. Everything is loaded in the constructor,
 * which also hands the physics world to GameScreen and scatters pickups along the terrain.
 * updateAndDraw then paints one frame relative to the car, and dispose frees the four owned
 * objects.
 */
package com.talsavo.carhillracing.entity.mapV2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.pelbevex.rube.RubeWorld;
import com.talsavo.carhillracing.base.Car;
import com.talsavo.carhillracing.base.Map;
import com.talsavo.carhillracing.entity.CoinsManager;
import com.talsavo.carhillracing.entity.FuelManager;
import com.talsavo.carhillracing.entity.car.ParticleGenerator;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.screen.actors.BackgroundStage;

public class RubeMap extends Map {

    public RubeMap() {
        initialize();
    }

    private CoinsManager coinsManager;
    private FuelManager fuelManager;


    private RubeWorld rubeWorld;
    public BackgroundStage backgroundStage;

    public void initialize() {

        rubeWorld = new RubeWorld("scenes/soil_land/soil_land.json", "desert-ground.png", "desert-surface.png");
        // Requires GameScreen.INSTANCE to be set before construction; from here on,
        // GameScreen.world points to this map's physics world.
        GameScreen.INSTANCE.world = rubeWorld.world;
        backgroundStage = new BackgroundStage("sky2.png");
        coinsManager = new CoinsManager();
        fuelManager = new FuelManager();

        // Placed after the world is built because both generators need its totalGroundVertices.
        coinsManager.genereateCoins(rubeWorld.totalGroundVertices);
        fuelManager.generateFuels(rubeWorld.totalGroundVertices);

    }

    public World getWorld() {
        return rubeWorld.world;
    }

    @Override
    public void updateAndDraw(SpriteBatch spriteBatch, Car car) {
        // Backdrop, then terrain, then pickups, so later layers draw over earlier ones; the
        // managers get the chassis position each frame.
        backgroundStage.updateAndDraw(car);
        rubeWorld.render();

        coinsManager.draw(spriteBatch, car.getChasis().getPosition());
        fuelManager.draw(spriteBatch, car.getChasis().getPosition());
    }

    @Override
    public CoinsManager getCoinsManager() {
        return coinsManager;
    }

    @Override
    public FuelManager getFuelManager() {
        return fuelManager;
    }

    @Override
    public ParticleGenerator.ParticleMapParameters getParticleMapParameters() {
        // Builds a new object on each call; the desert uses the root-level dirt texture with
        // threshold 15 and vertical speeds from 2 to 3.5.
        ParticleGenerator.ParticleMapParameters mapParameters = new ParticleGenerator.ParticleMapParameters();
        mapParameters.textureFileName = "dirt_soil.png";
        mapParameters.ratioThreshold = 15;
        mapParameters.velocityYstart = 2f;
        mapParameters.velocityYend = 3.5f;
        return mapParameters;
    }

    @Override
    public String getMapKey() {
        // Identifier returned to callers; it differs from the keys of the night and stone maps.
        return "desert01";
    }

    @Override
    public void dispose() {
        // Releases all four objects made in initialize; nothing here may be used afterwards.
        backgroundStage.dispose();
        rubeWorld.dispose();
        coinsManager.dispose();
        fuelManager.dispose();
    }
}
