/*
 * Static registry from map key to the map's initial cost. initialize must run before
 * mapLevelInfoMap is read, because the field is null until then, and each call replaces the
 * registry with a fresh map holding the three entries.
 */
package com.talsavo.carhillracing.entity;

import java.util.HashMap;

public class MapLevelManager {
    public static HashMap<String, MapLevelInfo> mapLevelInfoMap;


    public static void initialize() {
        mapLevelInfoMap = new HashMap<>();
        putDesertMapInfo();
        putStoneMapInfo();
        putNightMapInfo();
    }

    private static void putStoneMapInfo() {
        MapLevelInfo info = new MapLevelInfo();
        info.mapKey = "stone_land01";
        info.initialCost = 299950;
        // Stored under its own mapKey, so lookups use the same string as the entry's key.
        mapLevelInfoMap.put(info.mapKey, info);
    }

    private static void putDesertMapInfo() {
        MapLevelInfo info = new MapLevelInfo();
        info.mapKey = "desert01";
        info.initialCost = 199550;
        mapLevelInfoMap.put(info.mapKey, info);
    }

    private static void putNightMapInfo() {
        MapLevelInfo info = new MapLevelInfo();
        info.mapKey = "night";
        info.initialCost = 149550;
        mapLevelInfoMap.put(info.mapKey, info);
    }

    /**
     * Plain holder for a map's key and initial cost.
     */
    public static class MapLevelInfo {
        public String mapKey;
        public int initialCost;

    }


}
