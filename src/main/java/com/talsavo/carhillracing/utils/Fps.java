package com.talsavo.carhillracing.utils;

/**
 * This class contains fps values base on target fps.
 */
public enum  Fps {

    /**
     * timeStep is 1/fps as a float, for example 1/60 = 0.016666668.
     */
    _60(0.016666668f, 60),
    _55(0.018181818f, 55),
    _50(0.02f, 50),
    _45(0.022222223f, 45),
    _40(0.025f, 40),
    _35(0.028571429f, 35),
    _30(0.033333335f, 30),
    _29(0.03448276f, 29),
    _28(0.035714287f, 28),
    _27(0.037037037f, 27),
    _26(0.03846154f, 26),
    _25(0.04f, 25);

    // frame numbers per second
    int fps;
    // time step = 1/fps
    final float timeStep;


    /**
     * The time step comes first, then the frame rate.
     */
    Fps(float timeStep, int fps) {
        this.fps = fps;
        this.timeStep = timeStep;
    }

    public float getTimeStep() {
        return timeStep;
    }

    public int getFps() {
        return fps;
    }
}
