/*
 * Draws a PolygonSprite in world units by scaling its pixel geometry down by 32. When a body is
 * given, every render copies the body's position and angle onto the sprite before drawing.
 */
package com.pelbevex.rube.test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * A textured polygon whose vertices are in pixels, 32 per world unit. Without a body they are
 * world pixels; with one they are local to the body and the polygon follows it.
 */
public class PolySpatial {
    private static final float PIXELS_PER_METER = 32f;

    private final PolygonSprite sprite;
    private final Body body;

    public PolySpatial(PolygonRegion region, Color color) {
        this(region, null, color);
    }

    public PolySpatial(PolygonRegion region, Body body, Color color) {
        this.body = body;
        sprite = new PolygonSprite(region);
        sprite.setColor(color);
        // The pivot is the region's own (0, 0), which is the body origin when a body is attached;
        // e.g. a vertex at (64, 0) lands 2 units from the body.
        sprite.setOrigin(0, 0);
        sprite.setScale(1f / PIXELS_PER_METER);
    }

    public void render(PolygonSpriteBatch batch, float elapsed) {
        if (body != null) {
            sprite.setPosition(body.getPosition().x, body.getPosition().y);
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        }
        sprite.draw(batch);
    }
}
