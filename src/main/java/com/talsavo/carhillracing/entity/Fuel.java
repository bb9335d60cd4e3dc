/*
 * Represents one fuel pickup as a sprite plus a zero-gravity Box2D sensor circle, both centred on
 * the same world position. The static getInstance builds it, loading the day or night image
 * according to GameScreen's night flag and creating the body in GameScreen's world. The fixture's
 * user data is the pickup's key, which lets FuelManager map a contact back to this object. Other
 * code sets the collected and drawable flags, and draw stops rendering once drawable is false.
 */
package com.talsavo.carhillracing.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.talsavo.carhillracing.screen.GameScreen;

public class Fuel {
    /**
     * Pixel-to-world factor for the sprite, so a 100-pixel image becomes 1.0 units wide.
     */
    public static final float SCALE = 0.010f;
    /**
     * Sensor radius in world units, independent of the sprite size.
     */
    public static final float RADIUS = 0.30f;

    private float alpha = 1f;
    private Vector2 position;
    private Texture texture;
    private Sprite sprite;
    private Body body;
    private boolean collected = false;
    private boolean drawable = true;


    /**
     * Set to "fuel" plus a count and used both as FuelManager's map key and as the fixture's user
     * data.
     */
    private String fuelKey;


    public Vector2 getPosition() {
        return position;
    }


    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public Texture getTexture() {
        return texture;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public String getFuelKey() {
        return fuelKey;
    }

    public boolean isDrawable() {
        return drawable;
    }

    /**
     * The caller must have begun the batch.
     */
    public void draw(SpriteBatch spriteBatch) {
        if (drawable) {
            sprite.draw(spriteBatch);
        }
    }

    public static String getImageName() {
        // Checked on each call, so the image depends on the mode at the moment the pickup is
        // created.
        if (GameScreen.INSTANCE.isNight) {
            return "night/fuel.png";
        }
        return "fuel.png";
    }

    public Body getBody() {
        return body;
    }


    public static Fuel getInstance(Vector2 position, Integer fuelCount) {
        Fuel fuel = new Fuel();
        fuel.fuelKey = "fuel" + fuelCount;
        // Copies the position, leaving the caller's vector free to change.
        fuel.position = position.cpy();
        fuel.texture = new Texture(Gdx.files.internal(getImageName()));
        fuel.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fuel.sprite = new Sprite(fuel.texture);
        fuel.sprite.setSize(fuel.texture.getWidth() * SCALE, fuel.texture.getHeight() * SCALE);
        // Subtracts half the sprite size, because a sprite is placed by its lower-left corner.
        fuel.sprite.setPosition(fuel.position.x - fuel.sprite.getWidth() / 2, fuel.position.y - fuel.sprite.getHeight() / 2);

        //body
        BodyDef bdef = new BodyDef();
        // A dynamic body with a gravity scale of zero holds still and, as a sensor, detects the
        // car without colliding.
        bdef.type = BodyDef.BodyType.DynamicBody;
        bdef.position.set(fuel.position);

        FixtureDef fdef = new FixtureDef();
        fdef.density = 1f;
        fdef.friction = 0f;

        CircleShape shape = new CircleShape();
        shape.setRadius(RADIUS);
        fdef.shape = shape;
        fdef.isSensor = true;

        //body
        fuel.body = GameScreen.getWorld().createBody(bdef);
        fuel.body.setGravityScale(0f);
        // The key lets a contact be mapped back to this pickup.
        fuel.body.createFixture(fdef).setUserData(fuel.fuelKey);
        // The fixture keeps its own copy of the shape, so the shape is released here.
        shape.dispose();
        return fuel;
    }


}
