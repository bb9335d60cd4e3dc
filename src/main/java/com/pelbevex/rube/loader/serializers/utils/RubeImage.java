/*
 * Plain data for one scene image, filled by the loader: the file path built from the scene's
 * folder, the optional body, placement, size, a flip flag and a tint.
 */
package com.pelbevex.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * An image of a RUBE scene. Sizes and the centre are in world units; the centre is local to the
 * body, or in world space when there is no body.
 */
public class RubeImage {
    public String file;
    public Body body;
    public Vector2 center = new Vector2();
    public float angleInRads;
    public float width;
    public float height;
    public boolean flip;
    /**
     * A copy of white, so the loader can scale its alpha without touching the shared constant.
     */
    public Color color = new Color(Color.WHITE);
}
