/*
 * Spawns dirt particles at the car's wheels when a grounded wheel spins much faster than it
 * travels, and draws them as fading, growing sprites. Each particle is a small sensor body in the
 * Box2D world, so the physics step moves it once spawnParticles has set its position and launch
 * velocity. drawParticles is the per-frame entry point: on every second call it checks both wheels
 * through generateParticles, then draws every pooled particle with its own SpriteBatch and the
 * game camera. The pool grows to maxParticles and then reuses its entries in ring order.
 */
package com.talsavo.carhillracing.entity.car;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.talsavo.carhillracing.base.Car;
import com.talsavo.carhillracing.listener.GeneralContactListener;
import com.talsavo.carhillracing.screen.GameScreen;

import java.util.Vector;

public class ParticleGenerator {

    private GeneralContactListener contactListener;
    private World world;
    public ParticleCarParameters carParams;
    public ParticleMapParameters mapParams;

    Vector2 origin = new Vector2();
    private Car car;
    private SpriteBatch spriteBatch;

    private Vector2 worldPointLeft = new Vector2();
    private Vector2 worldPointRight = new Vector2();
    float ratio, sign;

    /**
     * Flipped on every drawParticles call, so the wheels are checked for spawning only on every
     * second frame.
     */
    boolean genarate = true;

    private int nextParticleIndex = 0;

    private Vector<Particle> particles = new Vector<Particle>();
    Vector2 position = new Vector2();

    Vector2 vel = new Vector2();


    public ParticleGenerator(World world, GeneralContactListener contactListener, Car car) {
        this.contactListener = contactListener;
        this.world = world;
        this.car = car;

        this.spriteBatch = new SpriteBatch();

        carParams = new ParticleCarParameters();
        mapParams = GameScreen.INSTANCE.map.getParticleMapParameters();
    }

    private void generateParticles() {
        // The random jitter runs from -shiftX to +shiftY, so spawn points scatter horizontally
        // around the wheel centre.
        worldPointRight.x = car.getRightWheel().getPosition().x + MathUtils.random(-carParams.shiftX, carParams.shiftY);
        worldPointRight.y = car.getRightWheel().getPosition().y;
        sign = car.getRightWheel().getAngularVelocity() > 0 ? 1 : -1;
        // When the wheel's horizontal velocity is 0, the division gives infinity, which passes the
        // threshold and is clamped in spawnParticles. If the angular velocity is also 0, the
        // result is NaN and no particle spawns. For example, ω 20 and vx 0.5 give a ratio of 40,
        // above the default threshold of 30.
        ratio = sign * Math.abs(car.getRightWheel().getAngularVelocity() / car.getRightWheel().getLinearVelocity().x);
        if (contactListener.isRightWheelOnGround() && Math.abs(ratio) > mapParams.ratioThreshold) {
            spawnParticles(worldPointRight, ratio, car.getChasis().getLinearVelocity().x);
        }

        worldPointLeft.x = car.getLeftWheel().getPosition().x + MathUtils.random(-carParams.shiftX, carParams.shiftY);
        worldPointLeft.y = car.getLeftWheel().getPosition().y;
        sign = car.getLeftWheel().getAngularVelocity() <= 0 ? -1 : 1;
        ratio = sign * Math.abs(car.getLeftWheel().getAngularVelocity() / car.getLeftWheel().getLinearVelocity().x);
        if (contactListener.isLeftWhelOnGround() && Math.abs(ratio) > mapParams.ratioThreshold) {
            spawnParticles(worldPointLeft, ratio, car.getChasis().getLinearVelocity().x);
        }
    }

    private void spawnParticles(Vector2 vector, float wheelRatio, float chassisVelocityX) {
        int particleIndex = nextParticleIndex;
        if (particles.size() < carParams.maxParticles) {
            particles.add(createParticle());
            nextParticleIndex++;
        } else {
            // pool is full: reuse particles in ring order
            particleIndex = particleIndex % carParams.maxParticles;
            // With 50 slots the counter reads 50 once the pool has filled, so the next spawn
            // reuses slot 0 and moves the counter to 1, then slot 1, and so on.
            nextParticleIndex = (nextParticleIndex + 1) % carParams.maxParticles;
        }
        Particle particle = particles.get(particleIndex);
        Body body = particle.body;
        // A reused particle restarts at full size and opacity, which undoes the growth and fading
        // applied in drawParticles.
        particle.sprite.setSize(carParams.spriteSize, carParams.spriteSize);
        particle.alpha = 1;
        particle.alpha = MathUtils.clamp(particle.alpha, 0, 1);

        // Places the particle below the wheel centre by scale * 0.08, which is 0.192 units at
        // scale 2.4.
        body.setTransform(vector.x, vector.y - carParams.scale * 0.08F, 0);
        if (Math.abs(wheelRatio) > carParams.velocityRatioThreashold) {
            int sign = wheelRatio > 0 ? 1 : -1;
            wheelRatio = sign * carParams.velocityRatioThreashold;
        }
        vel.x = wheelRatio / carParams.velocityRatioScale + chassisVelocityX;
        // Keeps the horizontal speed at 3 or more. For example, with scale 30 and threshold 50, a
        // ratio of 120 clamps to 50. Then 50 / 30 + chassis 0.5 ≈ 2.17, so vel.x becomes 3
        // (positive, because the ratio is positive).
        vel.x = Math.abs(vel.x) > 3 ? vel.x : (wheelRatio <= 0 ? -1 : 1) * 3;
        vel.y = MathUtils.random(mapParams.velocityYstart, mapParams.velocityYend);
        body.setLinearVelocity(vel.cpy());
    }

    public void drawParticles() {
        if (genarate) {
            generateParticles();
        }
        genarate = !genarate;
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        spriteBatch.setProjectionMatrix(GameScreen.getCamera().combined);
        spriteBatch.begin();
        for (Particle particle : particles) {
            origin.set(particle.sprite.getWidth() / 2f,
                    particle.sprite.getHeight() / 2f);
            position = particle.body.getPosition().sub(origin);
            particle.sprite.setPosition(position.x - 0.08F, position.y - 0.08F);
            particle.sprite.setOrigin(origin.x, origin.y);
            particle.sprite.draw(spriteBatch, particle.alpha);
            // Each draw grows the sprite by spriteIncreaseValue and fades it by lifeDecreaseValue
            // until alpha is 0.01 or less. With the default step of 0.01 that takes about 100
            // drawn frames. Faded particles stay in the pool and are still drawn.
            if (particle.alpha > 0.01) {
                particle.sprite.setSize(particle.sprite.getWidth() + carParams.spriteIncreaseValue,
                        particle.sprite.getHeight() + carParams.spriteIncreaseValue);
                particle.alpha -= carParams.lifeDecreaseValue;
            }
        }
        spriteBatch.end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
    }

    public void dispose() {
        spriteBatch.dispose();
        for (Particle particle : particles) {
            // Each particle owns its own texture, created in createParticle, so each one is
            // disposed here.
            particle.sprite.getTexture().dispose();
        }
    }

    class Particle {
        Body body;
        Sprite sprite;
        float alpha;
    }

    private Particle createParticle() {
        Particle particle = new Particle();
        Texture texture = new Texture(Gdx.files.internal(mapParams.textureFileName));
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.fixedRotation = true;
        particle.body = world.createBody(bodyDef);
        particle.body.setUserData("particle");
        final CircleShape circularShape = new CircleShape();
        circularShape.setRadius(0.05F);
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1.0F;
        // A sensor fixture reports contacts but gives no collision response, so particles pass
        // through the terrain. Fixed rotation stops the body from spinning.
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = 1;
        fixtureDef.filter.maskBits = 1;
        fixtureDef.shape = circularShape;
        particle.body.createFixture(fixtureDef);
        circularShape.dispose();
        particle.alpha = 1;
        particle.sprite = new Sprite(texture);
        particle.sprite.setSize(carParams.spriteSize, carParams.spriteSize);
        return particle;
    }

    public static class ParticleCarParameters {
        public float lifeDecreaseValue = 0.01F;
        public int maxParticles = 50;
        public float shiftLeftY = 0.055F;
        public float shiftX = 0.08F;
        public float shiftY = 0.055F;
        public float spriteIncreaseValue = 0.005F;
        public float spriteSize = 0.001F;
        public float velocityRatioScale = 1.0F;
        public float velocityRatioThreashold = 300;
        public float scale;
    }

    /**
     * Per-map values taken from the map in the constructor: the spin ratio needed to spawn, the
     * texture, and the range of upward launch speed.
     */
    public static class ParticleMapParameters {
        public float ratioThreshold = 30;
        public String textureFileName = "dirt.png";
        public float velocityYstart = 1;
        public float velocityYend = 3;
    }
}
