/*
 * Builds a RubeScene from a scene JSON file in one pass. The world is created from the gravity
 * vector, then each body is created with its fixtures and string properties. Images are read only
 * after every body exists, because an image refers to its body by index into the bodies array. All
 * numbers go through readFloat and all vectors through readVector, so plain and hex numbers and
 * absent fields are handled in one place. Each fixture's shape is made, copied into the fixture
 * and disposed at once.
 */
package com.pelbevex.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelbevex.rube.RubeScene;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;

import java.nio.file.Paths;

/**
 * Reads a scene exported by R.U.B.E. as JSON. Numbers may be plain or in the compact form, a hex
 * string of the float's bits; a vector may be an {x, y} object or 0.
 */
public class RubeSceneLoader {
    /**
     * One reader is reused for every file this loader parses.
     */
    private final JsonReader jsonReader = new JsonReader();

    public RubeScene loadScene(FileHandle file) {
        JsonValue json = jsonReader.parse(file);
        // The second argument lets bodies sleep; with no gravity entry readVector yields (0, 0).
        RubeScene scene = new RubeScene(new World(readVector(json.get("gravity")), true));

        // Children are walked through next in file order, so array index i matches the body index
        // that images use.
        for (JsonValue bodyValue = json.getChild("body"); bodyValue != null; bodyValue = bodyValue.next) {
            scene.getBodies().add(readBody(scene, bodyValue));
        }
        // This loop must follow the body loop; otherwise getBodies() would be too short for the
        // images' body indexes.
        for (JsonValue imageValue = json.getChild("image"); imageValue != null; imageValue = imageValue.next) {
            scene.getImages().add(readImage(scene, imageValue, file));
        }
        return scene;
    }

    /**
     * Type 0 is static, 1 kinematic and 2 dynamic, the order of BodyDef.BodyType.
     */
    private Body readBody(RubeScene scene, JsonValue value) {
        BodyDef def = new BodyDef();
        // values() is indexed directly, so a type outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        def.type = BodyDef.BodyType.values()[value.getInt("type")];
        def.position.set(readVector(value.get("position")));
        def.angle = readFloat(value.get("angle"), 0);
        // The body has to exist before fixtures can be attached to it.
        Body body = scene.getWorld().createBody(def);

        for (JsonValue fixtureValue = value.getChild("fixture"); fixtureValue != null; fixtureValue = fixtureValue.next) {
            readFixture(scene, body, fixtureValue);
        }
        readCustom(scene, body, value);
        return body;
    }

    /**
     * A missing filter field means Box2D's default: category 1, mask 0xFFFF, group 0.
     */
    private void readFixture(RubeScene scene, Body body, JsonValue value) {
        FixtureDef def = new FixtureDef();
        // Each missing field keeps FixtureDef's own default, because the current value is passed
        // as the fallback.
        def.density = readFloat(value.get("density"), def.density);
        def.friction = readFloat(value.get("friction"), def.friction);
        def.restitution = readFloat(value.get("restitution"), def.restitution);
        def.isSensor = value.getBoolean("sensor", false);
        def.filter.categoryBits = (short) value.getInt("filter-categoryBits", 1);
        // Narrowing to short turns 0xFFFF into -1, which still has all 16 mask bits set.
        def.filter.maskBits = (short) value.getInt("filter-maskBits", 0xFFFF);
        def.filter.groupIndex = (short) value.getInt("filter-groupIndex", 0);
        def.shape = readShape(value);

        Fixture fixture = body.createFixture(def);
        // Disposing the shape here works because createFixture has already copied it into the
        // fixture.
        def.shape.dispose();
        readCustom(scene, fixture, value);
    }

    private Shape readShape(JsonValue value) {
        JsonValue circle = value.get("circle");
        // Shapes are tried in the order circle, polygon, chain; a fixture with neither of the
        // first two is read as a chain.
        if (circle != null) {
            CircleShape shape = new CircleShape();
            shape.setPosition(readVector(circle.get("center")));
            shape.setRadius(readFloat(circle.get("radius"), 0));
            return shape;
        }
        JsonValue polygon = value.get("polygon");
        if (polygon != null) {
            PolygonShape shape = new PolygonShape();
            shape.set(readVertices(polygon.get("vertices")));
            return shape;
        }
        ChainShape shape = new ChainShape();
        shape.createChain(readVertices(value.get("chain").get("vertices")));
        return shape;
    }

    /**
     * Only string properties are kept.
     */
    private void readCustom(RubeScene scene, Object item, JsonValue value) {
        for (JsonValue property = value.getChild("customProperties"); property != null; property = property.next) {
            // Only the "string" key is tested, so properties stored under any other value key are
            // skipped.
            if (property.has("string")) {
                scene.setCustom(item, property.getString("name"), property.getString("string"));
            }
        }
    }

    /**
     * The file is written relative to the scene file. The size comes from the corners, which go
     * round the image starting with its bottom edge.
     */
    private RubeImage readImage(RubeScene scene, JsonValue value, FileHandle sceneFile) {
        RubeImage image = new RubeImage();
        // Resolved against the scene's folder, normalised, and given forward slashes on every
        // platform; e.g. scene "levels/a.json" with file "../img/car.png" gives "img/car.png".
        image.file = Paths.get(sceneFile.parent().path(), value.getString("file")).normalize().toString().replace('\\', '/');
        // A missing or negative index leaves body null, and the centre is then taken in world
        // space.
        int bodyIndex = value.getInt("body", -1);
        image.body = bodyIndex < 0 ? null : scene.getBodies().get(bodyIndex);
        image.center.set(readVector(value.get("center")));
        image.angleInRads = readFloat(value.get("angle"), 0);
        image.flip = value.getBoolean("flip", false);

        float[] corners = readVertices(value.get("corners"));
        // Corners are interleaved, so indexes 0 to 3 are the first two corners and 4 to 5 the
        // third; e.g. (0,0), (2,0), (2,1) give width 2 and height 1.
        image.width = Vector2.dst(corners[0], corners[1], corners[2], corners[3]);
        image.height = Vector2.dst(corners[2], corners[3], corners[4], corners[5]);

        JsonValue tint = value.get("colorTint");
        if (tint != null) {
            // Channels are integers from 0 to 255 scaled to 0 to 1; e.g. 128 becomes about 0.502.
            image.color.set(tint.getInt(0) / 255f, tint.getInt(1) / 255f, tint.getInt(2) / 255f, tint.getInt(3) / 255f);
        }
        // Opacity multiplies whatever alpha is already set, either the tint's or the starting 1 of
        // white.
        image.color.a *= readFloat(value.get("opacity"), 1);
        return image;
    }

    /**
     * Vertices are written as {"x": [...], "y": [...]}; the result is x, y interleaved.
     */
    private float[] readVertices(JsonValue value) {
        JsonValue xs = value.get("x");
        JsonValue ys = value.get("y");
        // The length comes from xs alone, so ys needs at least as many entries; e.g. x [0, 1] and
        // y [2, 3] give [0, 2, 1, 3].
        float[] vertices = new float[xs.size * 2];
        for (int i = 0; i < xs.size; i++) {
            vertices[i * 2] = readFloat(xs.get(i), 0);
            vertices[i * 2 + 1] = readFloat(ys.get(i), 0);
        }
        return vertices;
    }

    private Vector2 readVector(JsonValue value) {
        // Any value that is not an object, such as the 0 written for a zero vector, yields (0, 0).
        if (value == null || !value.isObject()) {
            return new Vector2();
        }
        return new Vector2(readFloat(value.get("x"), 0), readFloat(value.get("y"), 0));
    }

    private float readFloat(JsonValue value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value.isString()) {
            // The string holds the float's bits in hex; parsing as long avoids overflow when the
            // top bit is set, and the cast keeps the low 32 bits. For example, "3f800000" gives
            // 1.0.
            return Float.intBitsToFloat((int) Long.parseLong(value.asString(), 16));
        }
        return value.asFloat();
    }
}
