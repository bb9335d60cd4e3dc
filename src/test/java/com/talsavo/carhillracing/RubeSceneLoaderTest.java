/*
 * Loads the scene file of the test resources with RubeSceneLoader and checks the world, bodies,
 * fixtures, custom properties and image it builds. Bodies, fixtures and images are taken by list
 * index, so the checks rely on the loader keeping the order of the file. The second test builds a
 * RubeWorld in a running race and checks its ground line and that dispose releases the texture
 * masks.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.pelbevex.rube.RubeScene;
import com.pelbevex.rube.RubeWorld;
import com.pelbevex.rube.loader.RubeSceneLoader;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

/**
 * The track loader on a small scene of the test resources: a chain, a polygon, a circle, custom
 * properties and one image, with numbers plain and in the compact hex form.
 */
public class RubeSceneLoaderTest {

    @Test
    public void readsBodiesFixturesCustomPropertiesAndImage() {
        // Loading goes through Gdx.files, so the game must be running first.
        startAtMenu();
        RubeScene scene = run(() -> new RubeSceneLoader().loadScene(
                Gdx.files.internal("rube_test/scene.json")));
        // The hex string is the float's bits; a vector written as 0 is the origin.
        assertEquals(new Vector2(0, -10), scene.getWorld().getGravity());
        Body track = scene.getBodies().get(0);
        Body crate = scene.getBodies().get(1);
        assertEquals(BodyType.StaticBody, track.getType());
        assertEquals(new Vector2(), track.getPosition());
        assertEquals(BodyType.DynamicBody, crate.getType());
        assertEquals(new Vector2(1.5f, 2), crate.getPosition());
        // The crate's angle is in radians, compared within 1e-6 because it is a float.
        assertEquals(0.5f, crate.getAngle(), 1e-6);

        Fixture hills = track.getFixtureList().get(0);
        ChainShape chain = (ChainShape) hills.getShape();
        Vector2 vertex = new Vector2();
        chain.getVertex(1, vertex);
        // The chain has three points; the middle one, index 1, lies at (1, 0.5).
        assertEquals(3, chain.getVertexCount());
        assertEquals(new Vector2(1, 0.5f), vertex);
        assertEquals(0.8f, hills.getFriction(), 1e-6);
        assertEquals(4, hills.getFilterData().categoryBits);
        // As a short, 65531 is every bit of 0xFFFF except 4, the chain's own category bit, so the
        // ground leaves out only that category.
        assertEquals((short) 65531, hills.getFilterData().maskBits);

        Fixture box = crate.getFixtureList().get(0);
        Fixture ball = crate.getFixtureList().get(1);
        assertEquals(4, ((PolygonShape) box.getShape()).getVertexCount());
        assertTrue(box.isSensor());
        // Without filter fields a fixture collides as Box2D's default, as the cars expect of the ground.
        assertEquals(1, box.getFilterData().categoryBits);
        assertEquals(-1, box.getFilterData().maskBits);
        CircleShape circle = (CircleShape) ball.getShape();
        assertEquals(0.5f, circle.getRadius(), 1e-6);
        // The circle's position is its offset within the crate body, not a world position.
        assertEquals(new Vector2(0.25f, 0), circle.getPosition());
        assertEquals(2, ball.getDensity(), 1e-6);
        assertEquals(0.3f, ball.getRestitution(), 1e-6);

        // Properties belong to the item they were written on.
        assertEquals("ground", scene.getCustom(track, "GameInfo", null));
        assertEquals("box2d.png", scene.getCustom(box, "TextureMask", null));
        assertNull(scene.getCustom(crate, "TextureMask", null));

        RubeImage image = scene.getImages().get(0);
        // Relative to the scene file, as Gdx.files.internal finds it.
        assertEquals("box2d.png", image.file);
        // The image holds the very Body the loader made for the crate, not a copy, so assertSame
        // applies.
        assertSame(crate, image.body);
        assertEquals(new Vector2(0.1f, 0.2f), image.center);
        assertEquals(2, image.width, 1e-6);
        assertEquals(1, image.height, 1e-6);
        assertEquals(0.25f, image.angleInRads, 1e-6);
        assertTrue(image.flip);
        // Colour channels are compared as floats, with an alpha of one half.
        assertEquals(new Color(1, 0, 0, 0.5f), image.color);
    }

    /**
     * The scene built for a race, whose camera it draws with: the image's file is also the crate's
     * texture mask, and the sensor box beside the chain is no part of the ground line.
     */
    @Test
    public void worldBuildsTheGroundAndMasksAndReleasesTheirTextures() {
        // A race has to be running, since RubeWorld is built with the race's camera.
        startRace("pickup01", "desert01");
        RubeWorld rube = run(() -> new RubeWorld("rube_test/scene.json", "desert-ground.png", "desert-surface.png"));
        // Only the three chain points form the ground line; the crate's sensor box adds none.
        assertEquals(Arrays.asList(new Vector2(0, 0), new Vector2(1, 0.5f), new Vector2(2, 0)), rube.totalGroundVertices);
        // The mask texture is kept so that, after dispose, it can be shown released by a handle of
        // 0.
        Texture mask = GameHarness.<Map<String, Texture>>field(rube, "mTextureMap").get("box2d.png");
        run(() -> {
            rube.dispose();
            // The Box2D world is disposed as well, so the test leaves no native world behind.
            rube.world.dispose();
            return null;
        });
        assertEquals(0, mask.getTextureObjectHandle());
    }
}
