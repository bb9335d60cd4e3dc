/*
 * Builds a two-wheeled physics car from a body-description file, then drives, sounds and draws it
 * each frame. Construction loads the engine sound and the loader. build then creates the chassis
 * and both wheel bodies, joins them with motorised wheel joints in createJoints, stores sprites as
 * body user data and sets up a ParticleGenerator. goForward, goBack and doBreak only set flags;
 * updateAndDraw applies the chosen drive step to the joint motors, adjusts engine pitch and
 * volume, and draws wheels, dirt particles and chassis in that order. SCALE sizes bodies, joint
 * anchors, particles and sprites alike.
 */
package com.talsavo.carhillracing.entity.car;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.talsavo.carhillracing.base.Car;
import com.talsavo.carhillracing.base.ZoomManager;
import com.talsavo.carhillracing.exceptions.CarInitializeException;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.sound.EngineSound;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.utils.BodyEditorLoader;
import com.talsavo.carhillracing.utils.ResourceManager;

public class SimpleCar extends Car {

    private String jsonFile;
    private EngineSound sound;
    private float speed;

    private float SCALE = 2.6f;
    private WheelJoint rightAxis;
    private WheelJoint leftAxis;
    private Body rightWheel;
    private Body leftWheel;
    private Body chassis;
    private Texture leftWheelTexture;
    private Sprite leftWheelSprite;
    private Texture rightWheelTexture;
    private Sprite rightWheelSprite;
    private Texture carTexture;
    private Sprite chasisSprite;
    private BodyEditorLoader bodyLoader;
    private ParticleGenerator particleGenerator;

    /**
     * Sets SCALE to 2.4 before build, which reads it for every size, and spawns the car at (15,
     * 15). The other constructor keeps 2.6 and spawns at (1, 1).
     */
    public SimpleCar() throws CarInitializeException {
        SCALE = 2.4F;
        this.jsonFile = "simple_car.json";
        initialize();
        build(15, 15);
    }

    public SimpleCar(String jsonFile) throws CarInitializeException {
        this.jsonFile = jsonFile;
        initialize();
        build(1, 1);
    }

    /**
     * Loads the engine sound first, then throws CarInitializeException if the JSON file is
     * missing, so construction stops before any body is created.
     */
    private void initialize() throws CarInitializeException {
        ResourceManager.loadEngineSound("simple_car_engine1.ogg");
        FileHandle fileHandle = Gdx.files.internal(jsonFile);
        if (!fileHandle.exists()) {
            throw new CarInitializeException(jsonFile + " does not exist.");
        }
        bodyLoader = new BodyEditorLoader(fileHandle);
    }

    @Override
    public void build(float posX, float posY) {
        // The wheel radius follows SCALE: 0.15 * 2.4 = 0.36 units.
        float wheelRadius = 0.15f * SCALE;
        sound = GameSounds.getEngineSound();
        // The generator takes the world, the contact listener and the map from GameScreen, so the
        // game screen and its map must exist before a car is built. The values set below replace
        // its defaults for this car.
        particleGenerator = new ParticleGenerator(GameScreen.getWorld(), GameScreen.getContactListener(), this);
        particleGenerator.carParams.scale = SCALE;
        particleGenerator.carParams.shiftX = 0.1F;
        particleGenerator.carParams.shiftY = 0.4F;
        particleGenerator.carParams.spriteSize = 0.55F;
        particleGenerator.carParams.velocityRatioScale = 30F;
        particleGenerator.carParams.velocityRatioThreashold = 50F;

        FixtureDef chasisFixture = new FixtureDef();
        // The chassis uses half the configured density; the wheels use the full value.
        chasisFixture.density = getConfig().getDensity() / 2;
        chasisFixture.friction = getConfig().getFriction();
        chasisFixture.restitution = getConfig().getRestitution();
        // Car parts are category 2 with mask 1, so they collide only with category 1 fixtures and
        // never with each other.
        chasisFixture.filter.categoryBits = 2;
        chasisFixture.filter.maskBits = 1;
        BodyDef chassisDef = new BodyDef();
        chassisDef.type = BodyDef.BodyType.DynamicBody;
        chassisDef.position.set(posX, posY);
        chassis = GameScreen.getWorld().createBody(chassisDef);
        bodyLoader.attachFixture(chassis, "Name", chasisFixture, SCALE);

        BodyDef wheelDef = new BodyDef();
        wheelDef.type = BodyDef.BodyType.DynamicBody;
        wheelDef.position.set(posX, posY);

        FixtureDef leftWheelFixture = new FixtureDef();
        leftWheelFixture.density = getConfig().getDensity();
        leftWheelFixture.friction = getConfig().getFriction();
        leftWheelFixture.restitution = getConfig().getRestitution();
        leftWheelFixture.filter.categoryBits = 2;
        leftWheelFixture.filter.maskBits = 1;

        CircleShape leftWheelCircle = new CircleShape();
        leftWheelCircle.setRadius(wheelRadius);
        leftWheelFixture.shape = leftWheelCircle;

        FixtureDef rightWheelFixture = new FixtureDef();
        rightWheelFixture.density = getConfig().getDensity();
        rightWheelFixture.friction = getConfig().getFriction();
        rightWheelFixture.restitution = getConfig().getRestitution();
        rightWheelFixture.filter.categoryBits = 2;
        rightWheelFixture.filter.maskBits = 1;

        BodyDef rightWheelDef = new BodyDef();
        rightWheelDef.type = BodyDef.BodyType.DynamicBody;
        rightWheelDef.position.set(posX, posY);
        CircleShape rightWheelCircle = new CircleShape();
        rightWheelCircle.setRadius(wheelRadius);
        rightWheelFixture.shape = rightWheelCircle;
        rightWheel = GameScreen.getWorld().createBody(rightWheelDef);
        // Bullet mode gives the wheels continuous collision checks, so a fast wheel does not pass
        // through thin terrain between steps.
        rightWheel.setBullet(true);
        rightWheel.createFixture(rightWheelFixture).setUserData("right_wheel");

        leftWheel = GameScreen.getWorld().createBody(wheelDef);
        leftWheel.setBullet(true);
        leftWheel.createFixture(leftWheelFixture).setUserData("left_wheel");
        // Box2D copies the shape into the fixture, so both circles can be disposed once their
        // fixtures exist.
        leftWheelCircle.dispose();
        rightWheelCircle.dispose();

        createJoints();

        // Sprites are sized as texture pixels divided by tScale. At SCALE 2.4, tScale is 100, so a
        // 300-pixel-wide image becomes 3 units wide.
        float tScale = 240f / SCALE;
        carTexture = new Texture(Gdx.files.internal(getChasisImageName()));
        carTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        chasisSprite = new Sprite(carTexture);
        chasisSprite.setSize(carTexture.getWidth() / tScale, carTexture.getHeight() / tScale);

        // draw casts body user data back to Sprite, so the sprites must stay as the bodies' user
        // data. The fixtures carry string tags instead.
        chassis.setUserData(chasisSprite);
        for (Fixture f : chassis.getFixtureList()) {
            f.setUserData("chasis");
        }

        // Wheels divide by 280 instead of 240 (about 116.7 at SCALE 2.4), so a wheel image comes
        // out smaller per pixel than the chassis image.
        tScale = 280f / SCALE;
        leftWheelTexture = new Texture(Gdx.files.internal(getWheelImageName()));
        leftWheelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        leftWheelSprite = new Sprite(leftWheelTexture);
        leftWheelSprite.setSize(leftWheelTexture.getWidth() / tScale, leftWheelTexture.getHeight() / tScale);

        leftWheel.setUserData(leftWheelSprite);

        rightWheelTexture = new Texture(Gdx.files.internal(getWheelImageName()));
        rightWheelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rightWheelSprite = new Sprite(rightWheelTexture);
        rightWheelSprite.setSize(rightWheelTexture.getWidth() / tScale, rightWheelTexture.getHeight() / tScale);
        rightWheel.setUserData(rightWheelSprite);
        enableMotorSound();
    }

    /**
     * Joins each wheel to the chassis with a wheel joint whose axis is the chassis Y direction.
     * This gives vertical suspension with the configured spring frequency and damping ratio 1.
     * Both anchors sit axisLocation / 2 below the chassis origin, 0.78 at SCALE 2.4. The right
     * anchor x is computed as -0.34 * SCALE and then negated, giving +0.816 at 2.4, while the left
     * stays at -0.768. It needs the chassis and both wheels to exist, as they do once build calls
     * it.
     */
    public void createJoints() {
        float axisLocation = 0.65f * SCALE;
        WheelJointDef rightWheelJoint = new WheelJointDef();
        rightWheelJoint.bodyA = chassis;
        rightWheelJoint.bodyB = rightWheel;
        rightWheelJoint.localAnchorA.set(SCALE * -0.34F, -axisLocation / 2);
        rightWheelJoint.frequencyHz = getConfig().getJointFrequency();
        rightWheelJoint.localAxisA.set(Vector2.Y);
        // The motor torque limits come from the config for each wheel; the motors stay off until a
        // drive step enables them.
        rightWheelJoint.maxMotorTorque = getConfig().getRightTorque();
        rightWheelJoint.localAnchorA.x *= -1;
        rightWheelJoint.dampingRatio = 1;
        rightAxis = (WheelJoint) GameScreen.getWorld().createJoint(rightWheelJoint);

        // left wheel
        WheelJointDef leftWheelJoint = new WheelJointDef();
        leftWheelJoint.bodyA = chassis;
        leftWheelJoint.bodyB = leftWheel;
        leftWheelJoint.localAnchorA.set(SCALE * -0.32F, -axisLocation / 2);
        leftWheelJoint.frequencyHz = getConfig().getJointFrequency();
        leftWheelJoint.localAxisA.set(Vector2.Y);
        leftWheelJoint.maxMotorTorque = getConfig().getLeftTorque();
        leftWheelJoint.dampingRatio = 1;
        leftAxis = (WheelJoint) GameScreen.getWorld().createJoint(leftWheelJoint);
    }

    @Override
    public void updateAndDraw(SpriteBatch batch, float deltaTime) {
        updateEngine(deltaTime);
        draw(batch);
    }

    /**
     * Applies at most one drive step per frame, with forward taking precedence over back and back
     * over hand brake, then updates the engine sound and the zoom.
     */
    public void updateEngine(float deltaTime) {
        if (doForwardProcess) {
            doForward();
        } else if (doBackProcess) {
            doBack();
        } else if (doHandBrakeProcess) {
            doHandBreak();
        }

        if (!doForwardProcess && !doBackProcess) {
            // With no throttle, the volume drops to 0.7 and the pitch decays by 1% of itself per
            // frame, for example 1.5 to 1.485. Once it is at or below 1, it is pinned at 1.
            sound.setVolume(0.7f);
            if (sound.getPitchValue() > 1)
                sound.pitch(sound.getPitchValue() - sound.getPitchValue() / 100);
            else
                sound.pitch(1);
        } else {
            // Uses the right wheel's velocity when its magnitude exceeds the left wheel's. At 40
            // rad/s, pitch rises by 0.01 per frame. The 1.6 check comes before the add, so pitch
            // can end up just above 1.6.
            speed = leftWheel.getAngularVelocity();
            if (Math.abs(rightWheel.getAngularVelocity()) > Math.abs(speed))
                speed = rightWheel.getAngularVelocity();
            speed = speed / 4000;
            speed = Math.abs(speed);
            if (sound.getPitchValue() < 1.6f)
                sound.pitch(sound.getPitchValue() + speed);
            sound.setVolume(1f);
        }

        ZoomManager.process(this);
    }

    /**
     * Set by goForward, goBack and doBreak, each clearing the other two, and all cleared by
     * disableMotors. updateEngine applies them every frame, so a command that stays set keeps
     * changing motor speeds.
     */
    boolean doForwardProcess = false;
    boolean doBackProcess = false;
    boolean doHandBrakeProcess = false;

    public void draw() {
    }

    Vector2 origin = new Vector2();
    Vector2 position = new Vector2();

    /**
     * Each sprite is placed at its body's position minus half its size, with its origin at its
     * centre and its rotation converted from radians, so it turns about the body's centre.
     */
    private void draw(SpriteBatch batch) {
        Sprite chassis = (Sprite) this.chassis.getUserData();
        batch.setProjectionMatrix(GameScreen.getCamera().combined);
        Sprite leftWheel = (Sprite) this.leftWheel.getUserData();
        origin.set(leftWheel.getWidth() / 2f,
                leftWheel.getHeight() / 2f);
        position = this.leftWheel.getPosition().sub(
                origin);
        leftWheel.setPosition(position.x, position.y);
        leftWheel.setOrigin(origin.x, origin.y);
        leftWheel.setRotation(this.leftWheel.getAngle()
                * MathUtils.radiansToDegrees);
        Sprite rightWheel = (Sprite) this.rightWheel.getUserData();
        origin.set(rightWheel.getWidth() / 2f,
                rightWheel.getHeight() / 2f);
        position = this.rightWheel.getPosition().sub(
                origin);
        rightWheel.setPosition(position.x, position.y);
        rightWheel.setOrigin(origin.x, origin.y);
        rightWheel.setRotation(this.rightWheel
                .getAngle()
                * MathUtils.radiansToDegrees);

        // Wheels are drawn in a separate begin/end pass because the particle generator draws with
        // its own SpriteBatch. This order puts the dirt over the wheels and the chassis over both.
        batch.begin();
        leftWheel.draw(batch);
        rightWheel.draw(batch);
        batch.end();

        particleGenerator.drawParticles();

        origin.set(chassis.getWidth() / 2f,
                chassis.getHeight() / 2f);
        position = this.chassis.getPosition()
                .sub(origin);
        chassis.setPosition(position.x - 0.008F, position.y);
        chassis.setOrigin(origin.x, origin.y);
        chassis.setRotation(this.chassis.getAngle()
                * MathUtils.radiansToDegrees);
        batch.begin();
        chassis.draw(batch);
        batch.end();
    }

    @Override
    public String getKey() {
        return "pickup01";
    }

    @Override
    public void enableMotorSound() {
        sound.enableSound();
    }

    @Override
    public void disableMotorSound() {
        sound.disableSound();
    }

    @Override
    public void goForward() {
        doForwardProcess = true;
        doBackProcess = false;
        doHandBrakeProcess = false;
    }

    /**
     * Forward drive uses negative motor speeds. When the wheels are not on the ground, the chassis
     * velocity is turned by -1 degree each frame, and the motors still accelerate. While the
     * summed motor speed is above -2 * max speed, a positive sum is first reset to 0. Each wheel
     * then drops by 2 * acceleration until the sum reaches -max speed, and by one acceleration
     * after that. With max 10 and acceleration 1, each wheel goes 0, -2, -4, -6, -7, -8, -9, -10,
     * where the sum -20 stops further change.
     */
    private void doForward() {
        float baseSpeed = leftAxis.getMotorSpeed();
        float baseSpeed2 = rightAxis.getMotorSpeed();
        leftAxis.enableMotor(true);
        rightAxis.enableMotor(true);

        if (!GameScreen.getContactListener().isWheelsOnGround()) {
            chassis.setLinearVelocity(chassis.getLinearVelocity().rotate(-1));
        }
        if (baseSpeed + baseSpeed2 > getConfig().getMaxSpeed() * -2) {
            if (baseSpeed + baseSpeed2 > 0) {
                baseSpeed = 0;
                baseSpeed2 = 0;
            }

            if (baseSpeed + baseSpeed2 > getConfig().getMaxSpeed() * -1) {
                leftAxis.setMotorSpeed(
                        baseSpeed - getConfig().getAcceleratation() * 2);
                rightAxis.setMotorSpeed(
                        baseSpeed2 - getConfig().getAcceleratation() * 2);
            } else {
                leftAxis.setMotorSpeed(
                        baseSpeed - getConfig().getAcceleratation());
                rightAxis.setMotorSpeed(
                        baseSpeed2 - getConfig().getAcceleratation());
            }
        }
    }

    @Override
    public void goBack() {
        doBackProcess = true;
        doForwardProcess = false;
        doHandBrakeProcess = false;
    }

    /**
     * Mirrors doForward with positive motor speeds, except that in the air it only turns the
     * chassis velocity by +1 degree and leaves the motor speeds unchanged. On the ground, a
     * negative sum resets to 0. With max 10 and acceleration 1, each wheel goes 0, 2, 4, 6, then 7
     * through 10, stopping once the sum reaches 20.
     */
    private void doBack() {
        float baseSpeed = leftAxis.getMotorSpeed();
        float baseSpeed2 = rightAxis.getMotorSpeed();
        leftAxis.enableMotor(true);
        rightAxis.enableMotor(true);
        if (!GameScreen.getContactListener().isWheelsOnGround()) {
            chassis.setLinearVelocity(chassis.getLinearVelocity().rotate(1));
        } else {
            if (baseSpeed + baseSpeed2 < getConfig().getMaxSpeed() * 2) {
                if (baseSpeed + baseSpeed2 < 0) {
                    baseSpeed = 0;
                    baseSpeed2 = 0;
                }
                if (baseSpeed + baseSpeed2 >= getConfig().getMaxSpeed()) {
                    leftAxis
                            .setMotorSpeed(
                                    baseSpeed + getConfig().getAcceleratation());
                    rightAxis
                            .setMotorSpeed(
                                    baseSpeed2 + getConfig().getAcceleratation());
                } else {
                    leftAxis.setMotorSpeed(
                            baseSpeed + getConfig().getAcceleratation() * 2);
                    rightAxis.setMotorSpeed(
                            baseSpeed2 + getConfig().getAcceleratation() * 2);
                }
            }
        }
    }

    @Override
    public void disableMotors() {
        doBackProcess = false;
        doForwardProcess = false;
        doHandBrakeProcess = false;
        leftAxis.enableMotor(false);
        rightAxis.enableMotor(false);
    }

    @Override
    public void doBreak() {
        doHandBrakeProcess = true;
        doBackProcess = false;
        doForwardProcess = false;
    }

    /**
     * With the motors enabled and a target speed of 0, each joint resists wheel rotation up to its
     * max motor torque.
     */
    private void doHandBreak() {
        leftAxis.enableMotor(true);
        rightAxis.enableMotor(true);
        leftAxis.setMotorSpeed(0f);
        rightAxis.setMotorSpeed(0f);
    }

    public String getChasisImageName() {
        // The night image is chosen only when build loads the textures; a later change of isNight
        // does not swap them.
        if (GameScreen.INSTANCE.isNight) {
            return "night/simple_car2.png";
        }
        return "simple_car2.png";
    }

    public String getWheelImageName() {
        if (GameScreen.INSTANCE.isNight) {
            return "night/simple_car_wheel.png";
        }
        return "simple_car_wheel.png";
    }

    @Override
    public Body getChasis() {
        return chassis;
    }

    @Override
    public Body getRightWheel() {
        return rightWheel;
    }

    @Override
    public Body getLeftWheel() {
        return leftWheel;
    }

    @Override
    public void dispose() {
        // Releases the chassis and wheel textures, then the particle generator's batch and
        // particle textures.
        carTexture.dispose();
        leftWheelTexture.dispose();
        rightWheelTexture.dispose();
        particleGenerator.dispose();
    }
}
