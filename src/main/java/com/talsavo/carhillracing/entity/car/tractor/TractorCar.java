/*
 * Builds and drives a tractor as a Box2D vehicle: a chassis whose fixtures come from a JSON
 * outline read by BodyEditorLoader, plus two circular wheel bodies held by wheel joints with
 * motors. The constructor stores the outline file and calls initialize, which loads the engine
 * sound and checks that the file exists; build then creates the bodies, joints, sprites and the
 * particle and smoke generators. Each frame, updateAndDraw calls updateEngine and then draw.
 * updateEngine reads the three drive flags set by goForward, goBack, doBreak and disableMotors,
 * and it keeps currentSpeedLeft and currentSpeedRight from one frame to the next.
 */
package com.talsavo.carhillracing.entity.car.tractor;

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
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.talsavo.carhillracing.base.Car;
import com.talsavo.carhillracing.base.ZoomManager;
import com.talsavo.carhillracing.entity.car.ParticleGenerator;
import com.talsavo.carhillracing.entity.car.SmokeGenerator;
import com.talsavo.carhillracing.exceptions.CarInitializeException;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.sound.EngineSound;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.utils.BodyEditorLoader;
import com.talsavo.carhillracing.utils.ResourceManager;

public class TractorCar extends Car {

    private BodyEditorLoader bodyLoader;

    private Sprite leftWheelSprite;
    private Sprite chasisSprite;
    private Sprite rightWheelSprite;

    private Texture carTexture;
    private Texture leftWheelTexture;
    private Texture rightWheelTexture;

    private WheelJoint leftAxis;
    private WheelJoint rightAxis;

    private Body chassis;
    private Body leftWheel;
    private Body rightWheel;

    /**
     * Multiplies the loaded outline, the wheel radii, the joint anchors and the generator sizes,
     * so changing it rescales the whole car together.
     */
    private float SCALE = 3f;

    private EngineSound sound;
    private float speed;

    private ParticleGenerator particleGenerator;
    private SmokeGenerator smokeGenerator;

    private String jsonFile;

    /**
     * Places the car at (1, 1). The no-argument constructor uses tractor.json and places it at
     * (15, 15).
     */
    public TractorCar(String jsonFile) throws CarInitializeException {
        this.jsonFile = jsonFile;
        initialize();
        build(1,1);
    }

    public TractorCar() throws CarInitializeException {
        jsonFile = "tractor.json";
        initialize();
        build(15,15);
    }


    /**
     * Throws before build runs if the outline file is missing, so build never uses an unset
     * bodyLoader.
     */
    private void initialize() throws CarInitializeException {
        ResourceManager.loadEngineSound("tractor.ogg");
        FileHandle tractorAsset = Gdx.files.internal(jsonFile);
        if (!tractorAsset.exists())
            throw new CarInitializeException(jsonFile + " does not exist.");        
        bodyLoader = new BodyEditorLoader(tractorAsset);
        
    }

    @Override
    public void build(float x, float y) {

        // With SCALE 3 the rear wheel radius is 0.57 and the front wheel radius is 0.45. The
        // larger wheel goes on leftWheel and the smaller one on rightWheel.
        float TINY_CAR_WHEEL_RADIUS =  0.19f * SCALE;
        float TINY_CAR_FRONT_WHEEL_RADIUS=  0.15f * SCALE;        
        sound = GameSounds.getEngineSound();

        // particle 처리.
        particleGenerator = new ParticleGenerator(GameScreen.getWorld(), GameScreen.getContactListener(), this);
        particleGenerator.carParams.scale = SCALE;
        particleGenerator.carParams.shiftX = 0.1f;
        particleGenerator.carParams.shiftY = 0.4f;
        particleGenerator.carParams.spriteSize = 0.55f;
        particleGenerator.carParams.velocityRatioScale = 30;
        particleGenerator.carParams.velocityRatioThreashold = 130;


        // 배기 가스 처리.
        smokeGenerator = new SmokeGenerator(GameScreen.getWorld(), this);
        smokeGenerator.params.scale = SCALE;
        smokeGenerator.params.horizontal = true;
        smokeGenerator.params.velocity = 2;
        smokeGenerator.params.randomVelocityStart = -1;
        smokeGenerator.params.randomVelocityEnd = 2;
        smokeGenerator.params.maxParticles = 150;
        // With SCALE 3 this gives 0.08 * 3 / 0.5 = 0.48, and distanceY gives 0.085 * 3 / 0.5 =
        // 0.51.
        smokeGenerator.params.distanceX = (0.08f * SCALE) / 0.5f;
        smokeGenerator.params.distanceY = (0.085f * SCALE) / 0.5f;
        smokeGenerator.params.intervalTime = 2000;

        FixtureDef carDef = new FixtureDef();
        // The chassis gets half the configured density, which makes it lighter than a wheel of the
        // same area.
        carDef.density = getConfig().getDensity()/2f;
        carDef.friction =getConfig().getFriction();
        carDef.restitution = getConfig().getRestitution();
        // Category 0x0002 with mask 0x0001 means every car fixture collides only with category-1
        // fixtures. The chassis and wheels therefore never collide with each other.
        carDef.filter.categoryBits = 0x0002;
        carDef.filter.maskBits = 0x0001;

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(x,y);
        chassis = GameScreen.getWorld().createBody(bd);

        // Attaches the fixtures of the outline entry named "Name", scaled by SCALE, to the
        // chassis.
        bodyLoader.attachFixture(chassis, "Name", carDef, SCALE);

        // left wheel
        BodyDef wheelBD = new BodyDef();
        wheelBD.type = BodyDef.BodyType.DynamicBody;
        // Both wheels start at the chassis position. The joints created later pull them onto their
        // anchors.
        wheelBD.position.set(x,y);

        FixtureDef wheelFixtureDef = new FixtureDef();
        wheelFixtureDef.density = getConfig().getDensity();
        wheelFixtureDef.friction = getConfig().getFriction();
        wheelFixtureDef.restitution = getConfig().getRestitution();
        wheelFixtureDef.filter.categoryBits = 0x0002;
        wheelFixtureDef.filter.maskBits = 0x0001;

        CircleShape circle = new CircleShape();
        circle.setRadius(TINY_CAR_WHEEL_RADIUS);
        wheelFixtureDef.shape = circle;


        FixtureDef wheelFixtureDef2 = new FixtureDef();
        wheelFixtureDef2.density = getConfig().getDensity();
        wheelFixtureDef2.friction = getConfig().getFriction();
        wheelFixtureDef2.restitution = getConfig().getRestitution();
        wheelFixtureDef2.filter.categoryBits = 0x0002;
        wheelFixtureDef2.filter.maskBits = 0x0001;

        bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(x,y);
        CircleShape circle2 = new CircleShape();
        circle2.setRadius(TINY_CAR_FRONT_WHEEL_RADIUS);
        wheelFixtureDef2.shape = circle2;
        rightWheel = GameScreen.getWorld().createBody(bd);
        rightWheel.createFixture(wheelFixtureDef2).setUserData("right_wheel");

        leftWheel = GameScreen.getWorld().createBody(wheelBD);
        leftWheel.createFixture(wheelFixtureDef).setUserData("left_wheel");
        // Box2D copies a shape into the fixture at createFixture, so the circles can be disposed
        // only after both fixtures exist.
        circle.dispose();
        circle2.dispose();


        MassData massData = chassis.getMassData();
        // Moves the computed centre of mass by 0.001 right and 0.001 down, leaving the rest of the
        // mass data as it is.
        massData.center.set(massData.center.x + 0.001f,  massData.center.y -0.001f);
        chassis.setMassData(massData);

        // Must run after chassis, leftWheel and rightWheel exist, because the joint definitions
        // refer to all three bodies.
        createJoints();

        // 300 / 3 = 100, so each texture pixel becomes 0.01 world units. A 300-pixel-wide chassis
        // image would be 3 units wide.
        float scale = 300f / SCALE;
        carTexture = new Texture(Gdx.files.internal(getChasisImageName()));
        carTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        chasisSprite = new Sprite(carTexture);
        chasisSprite.setSize(carTexture.getWidth()/scale, carTexture.getHeight()/scale);


        // Body user data holds the sprite that draw reads back. Fixture user data holds a string
        // tag instead.
        chassis.setUserData(chasisSprite);
        for (Fixture f: chassis.getFixtureList()) {
            f.setUserData("chasis");
        }



        // 448 / 3 ≈ 149.3 pixels per unit for the rear wheel, while 588.8 / 3 ≈ 196.3 is used for
        // the front wheel. The same image is therefore drawn smaller on the front wheel, matching
        // its smaller radius.
        scale = 448f /SCALE;
        leftWheelTexture = new Texture(Gdx.files.internal(getWheelImageName()));
        leftWheelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        leftWheelSprite = new Sprite(leftWheelTexture);
        leftWheelSprite.setSize(leftWheelTexture.getWidth()/scale, leftWheelTexture.getHeight()/scale);
        leftWheel.setUserData(leftWheelSprite);


        scale = 588.8f /SCALE;
        rightWheelTexture = new Texture(Gdx.files.internal(getWheelImageName()));
        rightWheelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rightWheelSprite = new Sprite(rightWheelTexture);
        rightWheelSprite.setSize(rightWheelTexture.getWidth()/scale, rightWheelTexture.getHeight()/scale);
        rightWheel.setUserData(rightWheelSprite);


        enableMotorSound();
    }

    public void createJoints(){
        float HALF_SCALE = SCALE * 0.5f;
        WheelJointDef wheelJointDef = new WheelJointDef();
        wheelJointDef.bodyA = chassis;
        wheelJointDef.bodyB = rightWheel;

        // HALF_SCALE is 1.5, so the anchor y is -0.75. The x of -1.2 is negated two lines below,
        // which puts the front wheel 1.2 right of the chassis origin. The rear wheel anchor is at
        // -0.84.
        wheelJointDef.localAnchorA.set(-0.4f * SCALE, -HALF_SCALE/2f);
        wheelJointDef.frequencyHz = getConfig().getJointFrequency();
        // Suspension travels along the chassis's own y axis. Frequency sets the spring stiffness,
        // and a damping ratio of 1 stops the suspension from bouncing after a bump.
        wheelJointDef.localAxisA.set(Vector2.Y);
        wheelJointDef.maxMotorTorque =getConfig().getRightTorque();
        wheelJointDef.localAnchorA.x*= -1;
        wheelJointDef.dampingRatio  = 1f;
        rightAxis = (WheelJoint) GameScreen.getWorld().createJoint(wheelJointDef);


        wheelJointDef = new WheelJointDef();
        wheelJointDef.bodyA = chassis;
        wheelJointDef.bodyB = leftWheel;
        wheelJointDef.localAnchorA.set(-0.28f * SCALE, -HALF_SCALE/2f);
        wheelJointDef.frequencyHz = getConfig().getJointFrequency();
        wheelJointDef.localAxisA.set(Vector2.Y);
        wheelJointDef.maxMotorTorque = getConfig().getLeftTorque();
        wheelJointDef.dampingRatio  = 1f;
        leftAxis = (WheelJoint) GameScreen.getWorld().createJoint(wheelJointDef);
    }

    @Override
    public void updateAndDraw(SpriteBatch batch, float dt) {
        updateEngine(dt);
        draw(batch);
    }


    public void updateEngine(float dt) {

        // The flags are checked in order: forward, then back, then brake.
        if (doForwardProcess) {
            doForward();
        }  else if(doBackProcess) {
            doBack();
        }  else if (doHandBrakeProcess) {
            doHandBreak();
        } else {
            // With no input, the summed stored speed is moved toward zero by one acceleration step
            // per frame. Only the stored values change here; the motor speed is not set.
            if (currentSpeedRight+ currentSpeedLeft <0) {
                currentSpeedLeft += getConfig().getAcceleratation();
                currentSpeedRight += getConfig().getAcceleratation();
            } else if (currentSpeedRight+ currentSpeedLeft >0) {
                currentSpeedLeft -= getConfig().getAcceleratation();
                currentSpeedRight -= getConfig().getAcceleratation();
            }

        }
        
        if (!doForwardProcess && !doBackProcess) {
            sound.setVolume(0.7f);
            // When idling, pitch falls by 1% of itself per frame, for example 1.5 to 1.485, and is
            // set to 1.0 once it is at or below 1.0.
            if(sound.getPitchValue() > 1.0f)
                sound.pitch(sound.getPitchValue() - sound.getPitchValue() /100);
            else
                sound.pitch(1.0f);
        } else {
            // Uses the wheel angular velocity with the larger magnitude. For example, -80 rad/s
            // becomes 80 / 4000 = 0.02, which is added to the pitch each frame while the pitch is
            // below 1.6.
            speed = leftWheel.getAngularVelocity();
            if (Math.abs(rightWheel.getAngularVelocity()) >
                    Math.abs(speed)) {
                speed = rightWheel.getAngularVelocity();
            }
            speed /= 4000;
            speed = Math.abs(speed);

            if (sound.getPitchValue() < 1.6f)
                sound.pitch(sound.getPitchValue() + speed);
            sound.setVolume(1.0f);
        }

        // Runs once per frame after the motors and sound have been updated.
        ZoomManager.process(this);
    }

    // car 가 위치하면서 방향을 가지고 있다. 그래서 회전도 고려해야함.
    Vector2 origin = new Vector2();
    Vector2 position = new Vector2();
    private void draw(SpriteBatch batch) {
        Sprite s = (Sprite) chassis.getUserData();
        // Sprite positions refer to the lower-left corner, so half the sprite size is subtracted
        // to centre it on the body. The origin is set at the centre so the sprite rotates around
        // the body position.
        origin.set(s.getWidth() / 2f, s.getHeight() / 2f);
        position = chassis.getPosition().sub(origin);
        s.setPosition(position.x, position.y);
        s.setOrigin(origin.x, origin.y);
        // Box2D angles are in radians while Sprite rotation is in degrees.
        s.setRotation(chassis.getAngle() * MathUtils.radiansToDegrees);

        Sprite ws = (Sprite) leftWheel.getUserData();
        origin.set(ws.getWidth()/ 2f, ws.getHeight() /2f);
        position = leftWheel.getPosition().sub(origin);
        ws.setPosition(position.x, position.y);
        ws.setOrigin(origin.x, origin.y);
        ws.setRotation(leftWheel.getAngle() * MathUtils.radiansToDegrees);

        Sprite wss = (Sprite) rightWheel.getUserData();
        origin.set(wss.getWidth()/ 2f, wss.getHeight() /2f);
        position = rightWheel.getPosition().sub(origin);
        wss.setPosition(position.x, position.y);
        wss.setOrigin(origin.x, origin.y);
        wss.setRotation(rightWheel.getAngle() * MathUtils.radiansToDegrees);

        batch.setProjectionMatrix(GameScreen.getCamera().combined);
        batch.begin();
        s.draw(batch);
        ws.draw(batch);
        wss.draw(batch);

        batch.end();

        // Particles and smoke are drawn after batch.end, outside this batch's begin/end pair.
        particleGenerator.drawParticles();
        smokeGenerator.drawParticles();
    }


    @Override
    public void enableMotorSound() {
        sound.enableSound();
    }

    @Override
    public void disableMotorSound() {
        sound.disableSound();
    }



    /**
     * Each public drive method sets one flag and clears the other two, so at most one flag is true
     * at any time.
     */
    boolean doForwardProcess = false;
    boolean doBackProcess = false;
    boolean doHandBrakeProcess = false;

    @Override
    public void goForward() {
        doForwardProcess = true;
        doBackProcess= false;
        doHandBrakeProcess = false;
    }

    /**
     * Target motor speeds in rad/s. Negative values drive forward and positive values drive
     * backward; they are kept between frames.
     */
    float currentSpeedLeft=0;
    float currentSpeedRight =0;

    private void doForward() {
        leftAxis.enableMotor(true);
        rightAxis.enableMotor(true);
        // Ramps only while the summed speed is above -2 * maxSpeed, so each wheel's speed tends
        // toward about -maxSpeed.
        if (currentSpeedLeft+ currentSpeedRight > -2 * getConfig().getMaxSpeed() ) {
            // 방향 바꾸는 부분.
            if (currentSpeedLeft+ currentSpeedRight >0) {
                currentSpeedLeft = 0;
                currentSpeedRight = 0;
            }
            // 쫒아가는 부분.
            if (rightWheel.getAngularVelocity()<currentSpeedRight) {
                currentSpeedRight = rightWheel.getAngularVelocity();
            }

            if (leftWheel.getAngularVelocity()<currentSpeedLeft) {
                currentSpeedLeft = leftWheel.getAngularVelocity();
            }

            // For example, with an acceleration of 0.5 starting from rest, the stored speed goes 0
            // to -0.5 to -1.0 on successive frames.
            currentSpeedLeft -= getConfig().getAcceleratation();
            currentSpeedRight -= getConfig().getAcceleratation();
            leftAxis.setMotorSpeed(currentSpeedLeft);
            rightAxis.setMotorSpeed(currentSpeedRight);

        }

    }

    @Override
    public void goBack() {
        doBackProcess = true;
        doForwardProcess = false;
        doHandBrakeProcess = false;
    }

    private void doBack() {
        leftAxis.enableMotor(true);
        rightAxis.enableMotor(true);
        // Off the ground, the motors are not given new speeds. Instead, the chassis velocity
        // vector is turned by 1 degree each frame.
        if (! GameScreen.getContactListener().isWheelsOnGround()) {
            chassis.setLinearVelocity(chassis.getLinearVelocity().rotate(1));
        } else {

            // Mirrors doForward with the signs reversed: a negative sum is reset to zero, the
            // speed follows a wheel that already spins faster backward, and it ramps up until the
            // sum reaches 2 * maxSpeed.
            if (currentSpeedLeft + currentSpeedRight < 2 * getConfig().getMaxSpeed() ) {
                // 방향 바꾸는 부분.
                if (currentSpeedLeft+ currentSpeedRight <0) {
                    currentSpeedLeft = 0;
                    currentSpeedRight = 0;
                }
                // 쫒아가는 부분.
                if (rightWheel.getAngularVelocity()>currentSpeedRight) {
                    currentSpeedRight = rightWheel.getAngularVelocity();
                }

                if (leftWheel.getAngularVelocity()>currentSpeedLeft) {
                    currentSpeedLeft = leftWheel.getAngularVelocity();
                }

                currentSpeedLeft += getConfig().getAcceleratation();
                currentSpeedRight += getConfig().getAcceleratation();
                leftAxis.setMotorSpeed(currentSpeedLeft);
                rightAxis.setMotorSpeed(currentSpeedRight);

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
        doBackProcess= false;
        doForwardProcess = false;
    }

    /**
     * Keeps the motors on with a target speed of zero, so each joint applies up to its
     * maxMotorTorque to hold its wheel still.
     */
    private void doHandBreak() {
        leftAxis.enableMotor(true);
        rightAxis.enableMotor(true);
        currentSpeedLeft = 0;
        currentSpeedRight = 0;
        leftAxis.setMotorSpeed(currentSpeedLeft);
        rightAxis.setMotorSpeed(currentSpeedRight);
    }


    /**
     * The night variant is chosen when build loads the textures. Changing isNight afterwards
     * leaves the existing sprites unchanged.
     */
    public String getChasisImageName() {
        if (GameScreen.INSTANCE.isNight)
            return "night/tractor.png";
        return "tractor.png";
    }

    public String getWheelImageName() {
        if (GameScreen.INSTANCE.isNight)
            return "night/tractor_wheel.png";
        return "tractor_wheel.png";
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

    public void draw() {

    }


    @Override
    public String getKey() {
        return "tractor01";
    }

    @Override
    public void dispose() {
        carTexture.dispose();
        leftWheelTexture.dispose();
        rightWheelTexture.dispose();
        particleGenerator.dispose();
        smokeGenerator.dispose();
    }
}
