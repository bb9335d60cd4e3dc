/*
 * Builds a shared, static lookup of upgrade tables for four vehicles, keyed by a car key string.
 * initialize() creates a new map, and each private put method fills one PartLevelInfo with four
 * level maps (engine, tier, suspension, fuel), each keyed 1 to 10, then stores it under its
 * carKey. The map field is null until initialize() runs, so that call must come before any read.
 * PartLevelInfo carries the tables plus default physical values, and its two getters read the
 * entry at the configured maximum level.
 */
package com.talsavo.carhillracing.entity;

import java.util.HashMap;

public class PartLevelManager {
    /**
     * Public, static and mutable, so any class can read or replace it; it stays null until
     * initialize() assigns it.
     */
    public static HashMap<String,PartLevelInfo> partLevelInfoMap;

    /**
     * Each call discards the previous map and rebuilds all four entries, so PartLevelInfo objects
     * fetched earlier are not updated by a second call. The order of the put calls does not affect
     * the result because the four keys are distinct; a repeated key would silently overwrite the
     * earlier entry.
     */
    public static void initialize() {
        // Has to run before the put methods, which write into this field and would throw
        // NullPointerException on a null map.
        partLevelInfoMap = new HashMap<>();
        putPickupLevelInfo();
        putJeepLevelInfo();
        putMonsterLevelInfo();
        putTractorLevelInfo();
    }

    /**
     * Registers the tractor table, following the same steps as the other three put methods but
     * with its own numbers.
     */
    private static void putTractorLevelInfo() {
        PartLevelInfo info = new PartLevelInfo();
        info.carKey = "tractor01";
        // Only assigned here; nothing in this class reads initialCost.
        info.initialCost = 499550;
        // The four max levels equal the highest key put below. The getters look up by these
        // numbers, so a max level with no matching key makes get() return null and the getter
        // throw NullPointerException.
        info.maxEnginelevel = 10;
        info.maxSuspensionLevel = 10;
        info.maxTierLevel = 10;
        info.maxFuelLevel = 10;
        // Each vehicle gets its own fresh maps, so editing one vehicle's table never changes
        // another's.
        info.engineLevels = new HashMap<Integer, PartLevel>();
        info.tierLevels = new HashMap<Integer, PartLevel>();
        info.suspensionLevels = new HashMap<Integer, PartLevel>();
        info.fuelLevels = new HashMap<Integer, PartLevel>();

        // The first constructor argument repeats the map key. The second becomes the value the
        // getters read, and the third grows with each level. For the tractor, getMaxEngineValue()
        // returns 160, from level 10.
        info.engineLevels.put(1,new PartLevel(1,40,1000));
        info.engineLevels.put(2,new PartLevel(2,50,2000));
        info.engineLevels.put(3,new PartLevel(3,60,8000));
        info.engineLevels.put(4,new PartLevel(4,70,18000));
        info.engineLevels.put(5,new PartLevel(5,80,32000));
        info.engineLevels.put(6,new PartLevel(6,100,50000));
        info.engineLevels.put(7,new PartLevel(7,120,90000));
        info.engineLevels.put(8,new PartLevel(8,130,128000));
        info.engineLevels.put(9,new PartLevel(9,145,256000));
        info.engineLevels.put(10,new PartLevel(10,160,312000));

        // Tier values start at 1 here and climb to 2.5 at level 10, the highest tier value among
        // the four vehicles.
        info.tierLevels.put(1,new PartLevel(1,1,1000));
        info.tierLevels.put(2,new PartLevel(2,1.1f,2000));
        info.tierLevels.put(3,new PartLevel(3,1.2f,4000));
        info.tierLevels.put(4,new PartLevel(4,1.3f,8000));
        info.tierLevels.put(5,new PartLevel(5,1.4f,16000));
        info.tierLevels.put(6,new PartLevel(6,1.7f,32000));
        info.tierLevels.put(7,new PartLevel(7,1.9f,64000));
        info.tierLevels.put(8,new PartLevel(8,2.1f,128000));
        info.tierLevels.put(9,new PartLevel(9,2.3f,216000));
        info.tierLevels.put(10,new PartLevel(10,2.5f,242000));

        // The suspension values 3.0 to 4.0 are the same for all four vehicles; only the third
        // arguments differ.
        info.suspensionLevels.put(1,new PartLevel(1,3.0f,1000));
        info.suspensionLevels.put(2,new PartLevel(2,3.1f,2000));
        info.suspensionLevels.put(3,new PartLevel(3,3.2f,4000));
        info.suspensionLevels.put(4,new PartLevel(4,3.3f,6000));
        info.suspensionLevels.put(5,new PartLevel(5,3.4f,8000));
        info.suspensionLevels.put(6,new PartLevel(6,3.5f,12000));
        info.suspensionLevels.put(7,new PartLevel(7,3.6f,34000));
        info.suspensionLevels.put(8,new PartLevel(8,3.7f,48000));
        info.suspensionLevels.put(9,new PartLevel(9,3.8f,56000));
        info.suspensionLevels.put(10,new PartLevel(10,4.0f,112000));

        info.fuelLevels.put(1,new PartLevel(1,50,1000));
        info.fuelLevels.put(2,new PartLevel(2,53,2000));
        info.fuelLevels.put(3,new PartLevel(3,55,4000));
        info.fuelLevels.put(4,new PartLevel(4,58,8000));
        info.fuelLevels.put(5,new PartLevel(5,65,16000));
        info.fuelLevels.put(6,new PartLevel(6,70,32000));
        info.fuelLevels.put(7,new PartLevel(7,80,64000));
        info.fuelLevels.put(8,new PartLevel(8,90,128000));
        info.fuelLevels.put(9,new PartLevel(9,110,156000));
        info.fuelLevels.put(10,new PartLevel(10,140,212000));

        // Stored under its own carKey, so the map key and info.carKey always agree for entries
        // added here.
        partLevelInfoMap.put(info.carKey,info);
    }

    /**
     * Registers the monster table; its engine values run from 70 at level 1 to 160 at level 10.
     */
    private static void putMonsterLevelInfo() {
        PartLevelInfo info = new PartLevelInfo();
        info.carKey = "monster01";
        // Assigned 249550, while the tractor gets 499550 and the jeep gets 999550.
        info.initialCost = 249550;
        info.maxEnginelevel = 10;
        info.maxSuspensionLevel = 10;
        info.maxTierLevel = 10;
        info.maxFuelLevel = 10;
        info.engineLevels = new HashMap<Integer, PartLevel>();
        info.tierLevels = new HashMap<Integer, PartLevel>();
        info.suspensionLevels = new HashMap<Integer, PartLevel>();
        info.fuelLevels = new HashMap<Integer, PartLevel>();

        info.engineLevels.put(1,new PartLevel(1,70,1000));
        info.engineLevels.put(2,new PartLevel(2,75,2000));
        info.engineLevels.put(3,new PartLevel(3,80,4000));
        info.engineLevels.put(4,new PartLevel(4,85,8000));
        info.engineLevels.put(5,new PartLevel(5,90,16000));
        info.engineLevels.put(6,new PartLevel(6,100,32000));
        info.engineLevels.put(7,new PartLevel(7,110,64000));
        info.engineLevels.put(8,new PartLevel(8,130,128000));
        info.engineLevels.put(9,new PartLevel(9,140,256000));
        // The third argument doubles at each step from level 1 (1000) to level 10 (512000) in this
        // engine table.
        info.engineLevels.put(10,new PartLevel(10,160,512000));

        info.tierLevels.put(1,new PartLevel(1,1,1000));
        info.tierLevels.put(2,new PartLevel(2,1.1f,2000));
        info.tierLevels.put(3,new PartLevel(3,1.2f,4000));
        info.tierLevels.put(4,new PartLevel(4,1.3f,8000));
        info.tierLevels.put(5,new PartLevel(5,1.4f,16000));
        info.tierLevels.put(6,new PartLevel(6,1.5f,32000));
        info.tierLevels.put(7,new PartLevel(7,1.6f,64000));
        info.tierLevels.put(8,new PartLevel(8,1.7f,120000));
        info.tierLevels.put(9,new PartLevel(9,1.8f,160000));
        // With a max tier level of 10, getMaxTierValue() for the monster returns 1.9.
        info.tierLevels.put(10,new PartLevel(10,1.9f,200000));

        info.suspensionLevels.put(1,new PartLevel(1,3.0f,1000));
        info.suspensionLevels.put(2,new PartLevel(2,3.1f,2000));
        info.suspensionLevels.put(3,new PartLevel(3,3.2f,4000));
        info.suspensionLevels.put(4,new PartLevel(4,3.3f,8000));
        info.suspensionLevels.put(5,new PartLevel(5,3.4f,16000));
        info.suspensionLevels.put(6,new PartLevel(6,3.5f,32000));
        info.suspensionLevels.put(7,new PartLevel(7,3.6f,64000));
        info.suspensionLevels.put(8,new PartLevel(8,3.7f,100000));
        info.suspensionLevels.put(9,new PartLevel(9,3.8f,126000));
        info.suspensionLevels.put(10,new PartLevel(10,4.0f,182000));

        // The second arguments of this fuel table (50 up to 140) match the other three vehicles';
        // only the third arguments differ.
        info.fuelLevels.put(1,new PartLevel(1,50,1000));
        info.fuelLevels.put(2,new PartLevel(2,53,2000));
        info.fuelLevels.put(3,new PartLevel(3,55,5000));
        info.fuelLevels.put(4,new PartLevel(4,58,7000));
        info.fuelLevels.put(5,new PartLevel(5,65,13000));
        info.fuelLevels.put(6,new PartLevel(6,70,22000));
        info.fuelLevels.put(7,new PartLevel(7,80,54000));
        info.fuelLevels.put(8,new PartLevel(8,90,98000));
        info.fuelLevels.put(9,new PartLevel(9,110,126000));
        info.fuelLevels.put(10,new PartLevel(10,140,202000));

        partLevelInfoMap.put(info.carKey,info);
    }

    /**
     * Registers the jeep table, which has the highest engine value at level 1 (80) but ends at the
     * same 160 as the tractor and monster.
     */
    private static void putJeepLevelInfo(){
        PartLevelInfo info = new PartLevelInfo();
        info.carKey = "jeep01";
        info.initialCost = 999550;
        info.maxEnginelevel = 10;
        info.maxSuspensionLevel = 10;
        info.maxTierLevel = 10;
        info.maxFuelLevel = 10;
        info.engineLevels = new HashMap<Integer, PartLevel>();
        info.tierLevels = new HashMap<Integer, PartLevel>();
        info.suspensionLevels = new HashMap<Integer, PartLevel>();
        info.fuelLevels = new HashMap<Integer, PartLevel>();

        info.engineLevels.put(1,new PartLevel(1,80,1000));
        info.engineLevels.put(2,new PartLevel(2,85,2000));
        info.engineLevels.put(3,new PartLevel(3,87,6000));
        info.engineLevels.put(4,new PartLevel(4,90,14000));
        info.engineLevels.put(5,new PartLevel(5,95,32000));
        info.engineLevels.put(6,new PartLevel(6,100,52000));
        info.engineLevels.put(7,new PartLevel(7,110,94000));
        info.engineLevels.put(8,new PartLevel(8,130,128000));
        info.engineLevels.put(9,new PartLevel(9,145,196000));
        info.engineLevels.put(10,new PartLevel(10,160,212000));

        // Tier values here start below 1 (0.8) and reach 1.0 only at level 3.
        info.tierLevels.put(1,new PartLevel(1,0.8f,1000));
        info.tierLevels.put(2,new PartLevel(2,0.9f,2000));
        info.tierLevels.put(3,new PartLevel(3,1.0f,4000));
        info.tierLevels.put(4,new PartLevel(4,1.1f,8000));
        info.tierLevels.put(5,new PartLevel(5,1.2f,16000));
        info.tierLevels.put(6,new PartLevel(6,1.3f,32000));
        info.tierLevels.put(7,new PartLevel(7,1.6f,94000));
        info.tierLevels.put(8,new PartLevel(8,1.7f,128000));
        info.tierLevels.put(9,new PartLevel(9,1.8f,186000));
        info.tierLevels.put(10,new PartLevel(10,1.9f,212000));

        info.suspensionLevels.put(1,new PartLevel(1,3.0f,1000));
        info.suspensionLevels.put(2,new PartLevel(2,3.1f,2000));
        info.suspensionLevels.put(3,new PartLevel(3,3.2f,4000));
        info.suspensionLevels.put(4,new PartLevel(4,3.3f,8000));
        info.suspensionLevels.put(5,new PartLevel(5,3.4f,16000));
        info.suspensionLevels.put(6,new PartLevel(6,3.5f,32000));
        info.suspensionLevels.put(7,new PartLevel(7,3.6f,64000));
        info.suspensionLevels.put(8,new PartLevel(8,3.7f,100000));
        info.suspensionLevels.put(9,new PartLevel(9,3.8f,126000));
        info.suspensionLevels.put(10,new PartLevel(10,4.0f,182000));

        info.fuelLevels.put(1,new PartLevel(1,50,1000));
        info.fuelLevels.put(2,new PartLevel(2,53,2000));
        info.fuelLevels.put(3,new PartLevel(3,55,4000));
        info.fuelLevels.put(4,new PartLevel(4,58,8000));
        info.fuelLevels.put(5,new PartLevel(5,65,16000));
        info.fuelLevels.put(6,new PartLevel(6,70,32000));
        info.fuelLevels.put(7,new PartLevel(7,80,64000));
        info.fuelLevels.put(8,new PartLevel(8,90,98000));
        info.fuelLevels.put(9,new PartLevel(9,110,126000));
        info.fuelLevels.put(10,new PartLevel(10,140,212000));

        // Uses the "jeep01" key set above; a caller looking up any other spelling gets null from
        // the map.
        partLevelInfoMap.put(info.carKey,info);
    }

    /**
     * Registers the pickup table, whose engine maximum is 140 rather than 160.
     */
    private static void putPickupLevelInfo() {

        PartLevelInfo info = new PartLevelInfo();
        info.carKey = "pickup01";
        // Assigned 25, far below the other three vehicles' values.
        info.initialCost = 25;
        info.maxEnginelevel = 10;
        info.maxSuspensionLevel = 10;
        info.maxTierLevel = 10;
        info.maxFuelLevel = 10;
        info.engineLevels = new HashMap<Integer, PartLevel>();
        info.tierLevels = new HashMap<Integer, PartLevel>();
        info.suspensionLevels = new HashMap<Integer, PartLevel>();
        info.fuelLevels = new HashMap<Integer, PartLevel>();

        info.engineLevels.put(1,new PartLevel(1,58,1200));
        info.engineLevels.put(2,new PartLevel(2,65,3100));
        info.engineLevels.put(3,new PartLevel(3,75,8000));
        info.engineLevels.put(4,new PartLevel(4,80,12000));
        info.engineLevels.put(5,new PartLevel(5,83,24000));
        info.engineLevels.put(6,new PartLevel(6,88,52000));
        info.engineLevels.put(7,new PartLevel(7,100,70000));
        info.engineLevels.put(8,new PartLevel(8,110,128000));
        info.engineLevels.put(9,new PartLevel(9,120,256000));
        // The tenth engine entry sets the maximum engine value for the pickup: getMaxEngineValue()
        // returns 140.
        info.engineLevels.put(10,new PartLevel(10,140,402000));

        // The second arguments of this tier table match the jeep's (0.8 to 1.9); only the third
        // arguments differ.
        info.tierLevels.put(1,new PartLevel(1,0.8f,1000));
        info.tierLevels.put(2,new PartLevel(2,0.9f,1500));
        info.tierLevels.put(3,new PartLevel(3,1.0f,2000));
        info.tierLevels.put(4,new PartLevel(4,1.1f,4600));
        info.tierLevels.put(5,new PartLevel(5,1.2f,16000));
        info.tierLevels.put(6,new PartLevel(6,1.3f,30000));
        info.tierLevels.put(7,new PartLevel(7,1.6f,54000));
        info.tierLevels.put(8,new PartLevel(8,1.7f,108000));
        info.tierLevels.put(9,new PartLevel(9,1.8f,156000));
        info.tierLevels.put(10,new PartLevel(10,1.9f,212000));

        info.suspensionLevels.put(1,new PartLevel(1,3.0f,1000));
        info.suspensionLevels.put(2,new PartLevel(2,3.1f,2000));
        info.suspensionLevels.put(3,new PartLevel(3,3.2f,4000));
        info.suspensionLevels.put(4,new PartLevel(4,3.3f,8000));
        info.suspensionLevels.put(5,new PartLevel(5,3.4f,16000));
        info.suspensionLevels.put(6,new PartLevel(6,3.5f,32000));
        info.suspensionLevels.put(7,new PartLevel(7,3.6f,64000));
        info.suspensionLevels.put(8,new PartLevel(8,3.7f,108000));
        info.suspensionLevels.put(9,new PartLevel(9,3.8f,156000));
        info.suspensionLevels.put(10,new PartLevel(10,4.0f,182000));

        info.fuelLevels.put(1,new PartLevel(1,50,1000));
        info.fuelLevels.put(2,new PartLevel(2,53,2000));
        info.fuelLevels.put(3,new PartLevel(3,55,4000));
        info.fuelLevels.put(4,new PartLevel(4,58,8000));
        info.fuelLevels.put(5,new PartLevel(5,65,16000));
        info.fuelLevels.put(6,new PartLevel(6,70,32000));
        info.fuelLevels.put(7,new PartLevel(7,80,64000));
        info.fuelLevels.put(8,new PartLevel(8,90,100000));
        info.fuelLevels.put(9,new PartLevel(9,110,126000));
        info.fuelLevels.put(10,new PartLevel(10,140,200000));

        partLevelInfoMap.put(info.carKey,info);
    }

    /**
     * Holds one vehicle's tables and settings. Its fields are public and written directly by the
     * put methods, with no constructor or validation.
     */
    public static class PartLevelInfo{
        /**
         * density, maxSpeed and restitution keep these defaults (1, 60, 0.5) for every vehicle,
         * because none of the put methods assigns them.
         */
        public float density = 1;
        public float maxSpeed = 60;
        /**
         * Defaults to 0 until a put method assigns it.
         */
        public int initialCost = 0;
        public String carKey;
        /**
         * The max level fields are boxed Integers and start as null. If a getter runs before they
         * are set, HashMap.get(null) returns null and reading .value throws NullPointerException.
         */
        public Integer maxEnginelevel;
        public Integer maxTierLevel;
        public Integer maxSuspensionLevel;
        public Integer maxFuelLevel;
        public float restitution = 0.5f;
        /**
         * Keyed by level number starting at 1; each map is empty until the put method fills it,
         * and null before that.
         */
        public HashMap<Integer,PartLevel> engineLevels;
        public HashMap<Integer,PartLevel> tierLevels;
        public HashMap<Integer,PartLevel> suspensionLevels;
        public HashMap<Integer,PartLevel> fuelLevels;

        /**
         * Looks up the entry for maxEnginelevel and returns its value. For "monster01",
         * maxEnginelevel is 10, so it fetches engineLevels.get(10) and returns 160.
         */
        public float getMaxEngineValue() {
            return engineLevels.get(maxEnginelevel).value;
        }

        /**
         * Same lookup on the tier table using maxTierLevel. For "jeep01" it reads
         * tierLevels.get(10) and returns 1.9, and for "tractor01" it returns 2.5.
         */
        public float getMaxTierValue() {
            return tierLevels.get(maxTierLevel).value;
        }
    }
}
