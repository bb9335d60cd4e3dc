/*
 * Names the phases a game session can be in, from running and paused through an ad break to
 * finishing.
 */
package com.talsavo.carhillracing.enums;

public enum State {
    PAUSED,
    RUNNIG,
    SHOWING_INTERSTITIAL_AD,
    STARTED_TO_RUN,
    STARTED_TO_FINISH,
    IMMEDTIATE_FINISH,
    FINISHED
}
