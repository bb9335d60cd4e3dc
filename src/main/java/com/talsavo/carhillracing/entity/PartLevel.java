/*
 * Holds one upgrade level: its number, the value it gives and its cost; the empty constructor
 * leaves all three zero.
 */
package com.talsavo.carhillracing.entity;

public class PartLevel {
    public int levelCount;
    public float value;
    public int cost;

    public PartLevel() {
    }

    public PartLevel(int levelCount, float value, int cost) {
        this.levelCount = levelCount;
        this.value = value;
        this.cost = cost;
    }
}
