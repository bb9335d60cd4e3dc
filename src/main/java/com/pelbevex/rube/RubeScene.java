/*
 * Holds a loaded scene: the physics world given at construction, the bodies and images in file
 * order, and named properties attached to bodies or fixtures. The loader fills both arrays through
 * their getters and records properties with setCustom. Readers then fetch a property with
 * getCustom and pass a fallback for when it is absent. Nothing here creates or disposes the world;
 * clear only empties the scene's own collections.
 */
package com.pelbevex.rube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;

import java.util.HashMap;
import java.util.Map;

/**
 * What a RUBE scene file holds once loaded: the Box2D world with its bodies, the images, and the
 * custom properties of bodies and fixtures.
 */
public class RubeScene {
    private World world;
    private Array<Body> bodies = new Array<Body>();
    private Array<RubeImage> images = new Array<RubeImage>();
    /**
     * Item to property map; an item gets its inner map on its first setCustom, so an item that
     * never had a property has no entry at all.
     */
    private Map<Object, Map<String, Object>> customProperties = new HashMap<>();

    public RubeScene(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /**
     * In the file's order, so an image's body index points into this array.
     */
    public Array<Body> getBodies() {
        return bodies;
    }

    public Array<RubeImage> getImages() {
        return images;
    }

    public void setCustom(Object item, String name, Object value) {
        Map<String, Object> properties = customProperties.get(item);
        if (properties == null) {
            properties = new HashMap<>();
            customProperties.put(item, properties);
        }
        // Setting a name that already exists replaces its earlier value.
        properties.put(name, value);
    }

    /**
     * The item is a body or a fixture. Returns defaultValue when it has no property of that name.
     */
    public Object getCustom(Object item, String name, Object defaultValue) {
        Map<String, Object> properties = customProperties.get(item);
        // containsKey is tested rather than a null result, so a property stored with a null value
        // comes back as null, not as the default.
        if (properties == null || !properties.containsKey(name)) {
            return defaultValue;
        }
        return properties.get(name);
    }

    public void printStats() {
        int fixtureCount = 0;
        for (Body body : bodies) {
            // Only bodies in this list are counted, not every body the world holds; e.g. bodies
            // with 3 and 1 fixtures log "2 bodies, 4 fixtures".
            fixtureCount += body.getFixtureList().size;
        }
        Gdx.app.log("RubeScene", bodies.size + " bodies, " + fixtureCount + " fixtures, " + images.size + " images");
    }

    /**
     * Drops the scene's lists and properties. The world and its bodies stay as they are.
     */
    public void clear() {
        bodies.clear();
        images.clear();
        customProperties.clear();
    }
}
