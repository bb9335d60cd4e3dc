/*
 * Receives contact callbacks and routes begin and end through handle with +1 and -1. A contact
 * counts only when one fixture carries a car-part tag and the other a String tag. Ground tags
 * adjust that part's counter, while coin, fuel and finish tags call the game screen once, on
 * begin. The ground queries only read the counters, and nothing here resets them.
 */
package com.talsavo.carhillracing.listener;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.talsavo.carhillracing.screen.GameScreen;

/**
 * Tracks which car parts touch the track and hands pickups and the finish to the game screen.
 * Fixtures are told apart by their user-data tags. Ground touches are counted per part, because
 * one wheel can touch several edges of a chain at once.
 */
public class GeneralContactListener implements ContactListener {

    private int leftWheelContacts = 0;
    private int rightWheelContacts = 0;
    /**
     * Only three tags pass isCarPart, so every car-part contact that is not a wheel lands here.
     */
    private int chasisContacts = 0;

    @Override
    public void beginContact(Contact contact) {
        handle(contact, 1);
    }

    @Override
    public void endContact(Contact contact) {
        handle(contact, -1);
    }

    /**
     * step is 1 when a contact begins and -1 when it ends. Pickups and the finish act only on
     * begin.
     */
    private void handle(Contact contact, int step) {
        Object dataA = contact.getFixtureA().getUserData();
        Object dataB = contact.getFixtureB().getUserData();
        String part;
        Object other;
        // Fixture A is checked first; if both are car parts, e.g. chassis against a wheel, the
        // other tag is not a ground tag and nothing happens.
        if (isCarPart(dataA)) {
            part = (String) dataA;
            other = dataB;
        } else if (isCarPart(dataB)) {
            part = (String) dataB;
            other = dataA;
        } else {
            return;
        }
        // Fixtures without user data, or with non-String user data, end here.
        if (!(other instanceof String)) {
            return;
        }
        String tag = (String) other;

        if (tag.equals("ground") || tag.equals("ground_sensor")) {
            if (part.equals("left_wheel")) {
                // Each begin is paired with its end, so the counter holds live contacts; e.g. a
                // wheel on two chain edges reads 2, and after leaving one it reads 1 and is still
                // on the ground.
                leftWheelContacts += step;
            } else if (part.equals("right_wheel")) {
                rightWheelContacts += step;
            } else {
                chasisContacts += step;
            }
        } else if (step > 0 && tag.startsWith("coin")) {
            // The whole tag, e.g. "coin3", is passed so the screen can tell which coin was hit.
            GameScreen.processCoinCollision(tag);
        } else if (step > 0 && tag.startsWith("fuel")) {
            GameScreen.processFuelCollision(tag);
        } else if (step > 0 && tag.equals("finish_game")) {
            GameScreen.INSTANCE.immediateFinish();
        }
    }

    private boolean isCarPart(Object data) {
        return "chasis".equals(data) || "left_wheel".equals(data) || "right_wheel".equals(data);
    }

    public boolean isLeftWhelOnGround() {
        return leftWheelContacts > 0;
    }

    public boolean isRightWheelOnGround() {
        return rightWheelContacts > 0;
    }

    public boolean isWheelsOnGround() {
        // True with either wheel down, e.g. while the car rides on one wheel.
        return isLeftWhelOnGround() || isRightWheelOnGround();
    }

    public boolean isOnGround() {
        return isWheelsOnGround() || chasisContacts > 0;
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
