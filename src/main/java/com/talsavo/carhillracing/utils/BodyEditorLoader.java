/*
 * Parses the file once and keeps its rigidBodies array. attachFixture later finds bodies by name
 * and turns each polygon and circle into a fixture on a given Body, shifting points by that body's
 * origin and multiplying by scale. One FixtureDef is reused for every fixture, with only its shape
 * swapped.
 */
package com.talsavo.carhillracing.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads a body-editor JSON file (the format Maper reads). Coordinates there are fractions of the
 * image width, so a scale of the sprite's width in world units gives a body as wide as the
 * sprite.
 */
public class BodyEditorLoader {
    private final JsonValue rigidBodies;

    public BodyEditorLoader(FileHandle file) {
        rigidBodies = new JsonReader().parse(file).get("rigidBodies");
    }

    /**
     * Adds one fixture per polygon and circle of the named rigid body, placed relative to its
     * origin and scaled by scale. Density, friction, restitution and filter come from fixtureDef,
     * whose shape is replaced.
     */
    public void attachFixture(Body body, String name, FixtureDef fixtureDef, float scale) {
        for (JsonValue rigidBody : rigidBodies) {
            // Every entry with the name is attached; a name with no entry adds nothing and raises
            // no error.
            if (!rigidBody.getString("name").equals(name)) {
                continue;
            }
            float originX = rigidBody.get("origin").getFloat("x");
            float originY = rigidBody.get("origin").getFloat("y");

            for (JsonValue polygon : rigidBody.get("polygons")) {
                float[] vertices = new float[polygon.size * 2];
                int i = 0;
                for (JsonValue point : polygon) {
                    // E.g. origin (0.5, 0.25), point (1, 0) and scale 2 give (1, -0.5).
                    vertices[i++] = (point.getFloat("x") - originX) * scale;
                    vertices[i++] = (point.getFloat("y") - originY) * scale;
                }
                PolygonShape shape = new PolygonShape();
                shape.set(vertices);
                fixtureDef.shape = shape;
                body.createFixture(fixtureDef);
                // The fixture keeps its own copy of the shape.
                shape.dispose();
            }

            for (JsonValue circle : rigidBody.get("circles")) {
                CircleShape shape = new CircleShape();
                // Centres are shifted and scaled like vertices; e.g. (0.25, 0.5) with that origin
                // and scale 2 gives (-0.5, 0.5).
                shape.setPosition(new Vector2(
                        (circle.getFloat("cx") - originX) * scale,
                        (circle.getFloat("cy") - originY) * scale));
                // The radius is scaled but not shifted; 0.1 at scale 2 gives 0.2.
                shape.setRadius(circle.getFloat("r") * scale);
                fixtureDef.shape = shape;
                body.createFixture(fixtureDef);
                shape.dispose();
            }
        }
    }
}
