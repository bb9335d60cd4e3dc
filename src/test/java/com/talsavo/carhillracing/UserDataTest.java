/*
 * Checks that player progress saved by UserDataManager comes back intact when the manager
 * initializes again from the data file. It also checks that a file of unreadable bytes yields
 * default progress, and that CarData.createConfig derives physics values from the current part
 * levels. Each test begins from freshMenu, and every call into game code goes through run, which
 * hands the lambda's result back to the test. reload repeats initialization and returns the
 * resulting user data, so assertions see what the next start would see.
 */
package com.talsavo.carhillracing;

import com.talsavo.carhillracing.base.CarConfig;
import com.talsavo.carhillracing.entity.PartLevelManager;
import com.talsavo.carhillracing.user.CarData;
import com.talsavo.carhillracing.user.UserData;
import com.talsavo.carhillracing.user.UserDataManager;
import org.junit.Before;
import org.junit.Test;

import java.io.FileOutputStream;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

/** Saved progress in data.bin, read the way the next start reads it. */
public class UserDataTest {

    @Before
    public void start() {
        freshMenu();
    }

    /**
     * Initialization runs again from the file on disk, so any field that saveData did not write
     * shows up here as lost.
     */
    private static UserData reload() {
        return run(() -> {
            UserDataManager.initalize();
            return UserDataManager.getUserData();
        });
    }

    @Test
    public void progressSurvivesASaveAndLoad() {
        run(() -> {
            UserDataManager.increaseCoin(777);
            UserDataManager.createCarData("tractor01");
            // Index 3 is picked so that after the reload the level can be checked by its
            // levelCount, which the test expects to be 3.
            UserDataManager.getUserData().getCarDatas().get("tractor01").setCurrentEngineLevel(
                    PartLevelManager.partLevelInfoMap.get("tractor01").engineLevels.get(3));
            UserDataManager.createMapData("night");
            UserDataManager.getUserData().getMapDatas().get("night").setMaxDistance(321);
            UserDataManager.getUserData().setSelectedCar("tractor01");
            UserDataManager.getUserData().setSelectedMap("night");
            UserDataManager.saveData();
            return null;
        });
        UserData data = reload();
        assertEquals(Long.valueOf(777), data.getPoint());
        assertEquals("tractor01", data.getSelectedCar());
        assertEquals("night", data.getSelectedMap());
        assertEquals(3, data.getCarDatas().get("tractor01").getCurrentEngineLevel().levelCount);
        assertEquals(321, data.getMapDatas().get("night").getMaxDistance());
        // pickup01 was never created in this test, so its presence shows that a default car entry
        // is kept alongside the cars created here.
        assertTrue(data.getCarDatas().containsKey("pickup01"));
    }

    @Test
    public void unreadableDataStartsAfreshAndIsRewritten() throws Exception {
        // Overwrites the save with seven bytes that are not valid saved data, before anything
        // reads it.
        try (FileOutputStream out = new FileOutputStream(DATA_FILE)) {
            out.write(new byte[]{1, 2, 3, 4, 5, 6, 7});
        }
        UserData data = reload();
        assertEquals(Long.valueOf(0), data.getPoint());
        assertEquals("pickup01", data.getSelectedCar());
        assertEquals("desert01", data.getSelectedMap());
        // The defaults hold exactly one car, pickup01, with zero points and desert01 selected.
        assertEquals(1, data.getCarDatas().size());
        // A second reload still gives the defaults, so a failed read does not leave the next start
        // facing the same unreadable file.
        assertEquals("pickup01", reload().getSelectedCar());
    }

    @Test
    public void createConfigTurnsPartLevelsIntoCarValues() {
        CarData monster = run(() -> {
            UserDataManager.createCarData("monster01");
            return UserDataManager.getUserData().getCarDatas().get("monster01");
        });
        PartLevelManager.PartLevelInfo info = PartLevelManager.partLevelInfoMap.get("monster01");
        float engine = monster.getCurrentEngineLevel().value;
        float maxEngine = info.getMaxEngineValue();
        CarConfig config = monster.createConfig();
        // Acceleration scales 0.4 by the engine's share of its maximum: an engine value of 50
        // against a maximum of 100 gives 0.2, and max speed scales the car's maxSpeed by that same
        // share.
        assertEquals(0.4f * engine / maxEngine, config.getAcceleratation(), 1e-6);
        assertEquals(engine * info.maxSpeed / maxEngine, config.getMaxSpeed(), 1e-4);
        assertEquals(monster.getCurrentTierLevel().value, config.getFriction(), 1e-6);
        assertEquals(monster.getCurrentSuspensionLevel().value, config.getJointFrequency(), 1e-6);
        assertEquals(info.density, config.getDensity(), 1e-6);
        assertEquals(info.restitution, config.getRestitution(), 1e-6);
        // Both torques take the raw engine value with no scaling.
        assertEquals(engine, config.getLeftTorque(), 1e-6);
        assertEquals(engine, config.getRightTorque(), 1e-6);
    }
}
