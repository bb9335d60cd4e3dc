/*
 * Draws a texture as a sprite of fixed world size, turned about its middle. Each render recomputes
 * where the middle goes: the stored offset is rotated by the body's angle and added to the body's
 * position, so the image turns with the body. The image's own rotation is added on top in degrees.
 */
package com.pelbevex.rube.test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * An image drawn in world units around its centre. With a body, the centre and angle are local to
 * the body and the image follows it; without one, the image stays where it was placed.
 */
public class SimpleSpatial {
    private final Sprite sprite;
    private final Body body;
    private final Vector2 center;
    private final float rotation;
    private final Vector2 position = new Vector2();

    public SimpleSpatial(Texture texture, boolean flip, Body body, Color color, Vector2 size, Vector2 center, float rotation) {
        this.body = body;
        // Copied, so later changes to the caller's vector do not move the image.
        this.center = center.cpy();
        this.rotation = rotation;
        sprite = new Sprite(texture);
        sprite.flip(flip, false);
        sprite.setColor(color);
        sprite.setSize(size.x, size.y);
        // The origin is the middle, and render subtracts it again, so the given centre is where
        // the image's middle lands.
        sprite.setOrigin(size.x / 2, size.y / 2);
    }

    public void render(SpriteBatch batch, float elapsed) {
        float bodyAngle = 0;
        position.set(center);
        if (body != null) {
            bodyAngle = body.getAngle();
            // E.g. centre (1, 0) on a body at (5, 5) turned by π/2 ends at (5, 6).
            position.rotateRad(bodyAngle).add(body.getPosition());
        }
        // Only the body angle is converted; rotation is added as given, so it is taken in degrees.
        sprite.setRotation(bodyAngle * MathUtils.radiansToDegrees + rotation);
        sprite.setPosition(position.x - sprite.getOriginX(), position.y - sprite.getOriginY());
        sprite.draw(batch);
    }
}
