/*
 * Represents one collectible coin as a sprite plus a zero-gravity Box2D sensor circle, both
 * centred on the same world position. The SCORES enum's getInstance builds a fully set-up coin: it
 * picks the texture by value and by GameScreen's night flag, and it creates the body in
 * GameScreen's world. The fixture's user data is the coin's key, so a contact can be traced back
 * to the coin. Other code sets the collected and drawable flags, and draw skips the sprite once
 * drawable is false.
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

public class Coin {
    /**
     * Converts texture pixels to world units, so a 100-pixel-wide image becomes a sprite 1.3 units
     * wide.
     */
    public static final float SCALE = 0.013f;
    /**
     * Radius of the sensor circle in world units, independent of the sprite size.
     */
    public static final float RADIUS = 0.4f;

    private float alpha = 1f;
    public Vector2 position;
    public Texture texture;
    public Sprite sprite;
    public Body body;
    private boolean collected = false;
    private boolean drawable = true;
    public int score;
    /**
     * Set by getInstance to "coin" plus a count and also stored as the fixture's user data, so
     * contact handling can look the coin up by it.
     */
    public String coinKey;


    public Vector2 getPosition() {
        return position;
    }

    public int getScore() {
        return score;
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

    public String getCoinKey() {
        return coinKey;
    }

    public boolean isDrawable() {
        return drawable;
    }

    /**
     * The batch must already be begun by the caller, as CoinsManager.draw does.
     */
    public void draw(SpriteBatch spriteBatch) {
        if (drawable) {
            sprite.draw(spriteBatch);
        }
    }

    public Body getBody() {
        return body;
    }

    /**
     * Each constant pairs a score value with its image file, and getInstance turns a constant into
     * a coin of that value.
     */
    public enum SCORES {
        _10(10, "coin_10.png"),
        _25(25, "coin_25.png"),
        _50(50, "coin_50.png"),
        _100(100, "coin_100.png"),
        _250(250, "coin_250.png"),
        _500(500, "coin_500.png");

        private int value;
        private String imageName;

        SCORES(int value, String imageName) {

            this.value = value;
            this.imageName = imageName;
        }

        public int getValue() {
            return value;
        }

        public String getImageName() {
            // Reads the night flag at call time, so each coin's texture follows the mode in effect
            // when it is created; for example, _25 at night loads "night/coin_25.png".
            if (GameScreen.INSTANCE.isNight) {
                return "night/" + imageName;
            }
            return imageName;
        }

        public Coin getInstance(Vector2 position, Integer coinCount) {
            Coin coin = new Coin();
            coin.score = value;
            coin.coinKey = "coin" + coinCount;
            // Copies the position, so the caller can reuse or change its vector afterwards.
            coin.position = position.cpy();
            coin.texture = new Texture(Gdx.files.internal(getImageName()));
            coin.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            coin.sprite = new Sprite(coin.texture);
            coin.sprite.setSize(coin.texture.getWidth() * SCALE, coin.texture.getHeight() * SCALE);
            // A sprite is positioned by its lower-left corner, so half its size is subtracted to
            // centre it on the coin's position.
            coin.sprite.setPosition(coin.position.x - coin.sprite.getWidth() / 2, coin.position.y - coin.sprite.getHeight() / 2);

            //body
            BodyDef bdef = new BodyDef();
            // A dynamic body with a gravity scale of zero stays where it is placed and can still
            // report contacts with the car.
            bdef.type = BodyDef.BodyType.DynamicBody;
            bdef.position.set(coin.position);

            FixtureDef fdef = new FixtureDef();
            fdef.density = 1f;
            fdef.friction = 0f;

            CircleShape shape = new CircleShape();
            shape.setRadius(RADIUS);
            fdef.shape = shape;
            // As a sensor, the fixture reports overlaps without pushing the car.
            fdef.isSensor = true;

            //body
            coin.body = GameScreen.getWorld().createBody(bdef);
            coin.body.setGravityScale(0f);
            // The key is the only link from a Box2D contact back to this coin.
            coin.body.createFixture(fdef).setUserData(coin.coinKey);
            // Box2D copies the shape into the fixture, so the shape can be disposed of once the
            // fixture exists.
            shape.dispose();
            return coin;
        }

    }


}
