/*
 * Holds eight driving values of one car as plain getter and setter pairs with nothing derived.
 * CarData.createConfig fills them, and a car reads them back through getConfig. Each accessor uses
 * its field's spelling exactly, and no value has a range check, so whatever the part levels yield
 * is stored as it is.
 */
package com.talsavo.carhillracing.base;

/**
 * Driving values of one car, made by CarData.createConfig from the car's part levels.
 */
public class CarConfig {
    private float acceleratation;
    private float density;
    private float friction;
    private float jointFrequency;
    private float restitution;
    private float maxSpeed;
    private float leftTorque;
    private float rightTorque;

    public float getAcceleratation() {
        return acceleratation;
    }

    public void setAcceleratation(float acceleratation) {
        this.acceleratation = acceleratation;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public float getFriction() {
        return friction;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public float getJointFrequency() {
        return jointFrequency;
    }

    public void setJointFrequency(float jointFrequency) {
        this.jointFrequency = jointFrequency;
    }

    public float getRestitution() {
        return restitution;
    }

    public void setRestitution(float restitution) {
        this.restitution = restitution;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getLeftTorque() {
        return leftTorque;
    }

    public void setLeftTorque(float leftTorque) {
        this.leftTorque = leftTorque;
    }

    public float getRightTorque() {
        return rightTorque;
    }

    public void setRightTorque(float rightTorque) {
        this.rightTorque = rightTorque;
    }
}
