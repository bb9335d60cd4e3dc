/*
 * Builds and drives a two-wheel jeep in the Box2D world. It has a chassis shaped from a
 * body-editor JSON file, two circle wheels on motorised wheel joints, sprites, engine sound, a
 * ParticleGenerator and a SmokeGenerator. goForward, goBack and doBreak only set mutually
 * exclusive flags. updateAndDraw, called per frame, applies the flagged action to the joint
 * motors, tunes engine pitch and volume, then draws the sprites and both particle effects. Order
 * matters: initialize creates the loader before build, and build creates all bodies before
 * createJoints.
 */
package com.talsavo.carhillracing.entity.car.jeep4x4;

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
import com.talsavo.carhillracing.entity.car.ParticleGenerator;
import com.talsavo.carhillracing.entity.car.SmokeGenerator;
import com.talsavo.carhillracing.exceptions.CarInitializeException;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.sound.EngineSound;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.utils.BodyEditorLoader;
import com.talsavo.carhillracing.utils.ResourceManager;

public class JeepCar extends Car{
    private BodyEditorLoader bodyLoader;
    // корпус и колеса представлены box2d телами
    private Body chassis, leftWheel, rightWheel;

    // машина состоит из 1 корпуса и 2 колес
    private Sprite chasisSprite,leftWheelSprite, rightWheelSprite;
    private Texture carTexture, leftWheelTexture, rightWheelTexture;
    private WheelJoint leftAxis, rightAxis;
    private float speed;
	/**
	 * Scales body-editor units to world units. It also multiplies the wheel radius, joint anchors
	 * and smoke offset, and divides the sprite pixel heights.
	 */
	private float SCALE = 2.6f;
    private EngineSound sound;
    /**
     * At most one of these three flags is true; each setter clears the other two, and updateEngine
     * reads them every frame.
     */
    boolean doForwardProcess = false;
    boolean doBackProcess = false;
    boolean doHandBrakeProcess = false;
    private ParticleGenerator particleGenerator;
	public void draw() {

	}
	private String jsonFile;
	private SmokeGenerator smokeGenerator;
	@Override
	public String getKey(){
        return "jeep01";
    }

    /**
     * Loads resources from the given JSON and places the car at (15, 15). It throws
     * CarInitializeException before any body exists if the file is missing.
     */
    public JeepCar(String jsonFile) throws CarInitializeException {
		super();
		this.jsonFile = jsonFile;
		initialize();
		build(15.0f,15.0f);
	}

    public JeepCar() throws CarInitializeException {
		super();
	    this.jsonFile = "jeep4x4.json";
	    initialize();
	    build(15.0f,15.0f);
    }


    private void initialize() throws CarInitializeException {
	    ResourceManager.loadEngineSound("jeep_car_engine.ogg");
	    FileHandle handle  =  Gdx.files.internal(jsonFile);
	    // Checking first lets construction fail with a clear message instead of failing inside
	    // BodyEditorLoader.
	    if (!handle.exists()){
		    throw new CarInitializeException(jsonFile+" does not exist." );
	    }
	    bodyLoader = new BodyEditorLoader(handle);
    }
	@Override
	public void build(float x,float y) {
		// 2.6 × 0.142 gives a wheel radius of about 0.369 world units.
		float radius = SCALE *0.142f;

		this.sound = GameSounds.getEngineSound();
		particleGenerator = new ParticleGenerator(GameScreen.getWorld(),GameScreen.getContactListener(), this);

//		 настраиваем генератор
        particleGenerator.carParams.scale = SCALE;  
		particleGenerator.carParams.shiftX = 0.02f; 
		particleGenerator.carParams.shiftY = 0.055f;
		particleGenerator.carParams.spriteSize = 0.03f;
		particleGenerator.carParams.velocityRatioScale = 400f;

		// Smoke settings must be in place before the first frame, because SmokeGenerator caches
		// its offset on the first spawn. With SCALE 2.6 the offset is about (-1.196, -0.322) from
		// the chassis centre, rotated with the chassis.
		smokeGenerator = new SmokeGenerator(GameScreen.getWorld(), this);
		smokeGenerator.params.scale = SCALE;
		smokeGenerator.params.horizontal = false;
		smokeGenerator.params.velocity = -0.3f;
		smokeGenerator.params.randomVelocityStart = -0.05f; 
		smokeGenerator.params.randomVelocityEnd = 0.05f;
		smokeGenerator.params.maxParticles = 100;
		smokeGenerator.params.distanceX = SCALE * -0.230f/0.5f;
		smokeGenerator.params.distanceY = SCALE * -0.062f/0.5f;
		smokeGenerator.params.intervalTime = 2500f;

        // корпус машины
        FixtureDef chasisFixtureDef = new FixtureDef();
        // The chassis gets half the configured density, so it is lighter than the wheels, which
        // use the full value.
        chasisFixtureDef.density = getConfig().getDensity() / 2;
        chasisFixtureDef.friction = getConfig().getFriction();
        chasisFixtureDef.restitution = getConfig().getRestitution();
        // Every car fixture is category 2 with mask 1, so chassis and wheels never collide with
        // each other or with smoke particles; they only touch category-1 fixtures.
        chasisFixtureDef.filter.categoryBits = 2;
        chasisFixtureDef.filter.maskBits = 1;


		BodyDef chasisBodyDef = new BodyDef();
        chasisBodyDef.type = BodyDef.BodyType.DynamicBody;
        chasisBodyDef.position.set(x, y);
        chassis = GameScreen.getWorld().createBody(chasisBodyDef);
        // Chassis fixtures come from the JSON entry "Name", scaled by SCALE.
        bodyLoader.attachFixture(chassis, "Name", chasisFixtureDef,SCALE);

        // правое колесо
		BodyDef rightWheelBodyDef = new BodyDef();
        rightWheelBodyDef.type = BodyDef.BodyType.DynamicBody;
        rightWheelBodyDef.position.set(x, y);
        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.density = getConfig().getDensity();
        fixtureDef1.friction = getConfig().getFriction();
        fixtureDef1.restitution = getConfig().getRestitution();
        fixtureDef1.filter.categoryBits = 2;
        fixtureDef1.filter.maskBits = 1;

        // tmpShape is reassigned at 332, but each FixtureDef keeps its own reference, so both
        // shapes are disposed after the fixtures are created.
        CircleShape tmpShape = new CircleShape();
        tmpShape.setRadius(radius);
        fixtureDef1.shape = tmpShape;

        // левое колесо
        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.density = getConfig().getDensity();
        fixtureDef2.friction = getConfig().getFriction();
        fixtureDef2.restitution = getConfig().getRestitution();
        fixtureDef2.filter.categoryBits = 2;
        fixtureDef2.filter.maskBits = 1;
        BodyDef leftWheelBodyDef = new BodyDef();
        leftWheelBodyDef.type = BodyDef.BodyType.DynamicBody;
        leftWheelBodyDef.position.set(x, y);
        tmpShape = new CircleShape();
        tmpShape.setRadius(radius);
        fixtureDef2.shape = tmpShape;
        rightWheel = GameScreen.getWorld().createBody(rightWheelBodyDef);
        // Bullet mode turns on continuous collision for the fast-spinning wheels so they do not
        // pass through thin ground.
        rightWheel.setBullet(true);
        rightWheel.createFixture(fixtureDef1).setUserData("right_wheel");

        leftWheel = GameScreen.getWorld().createBody(leftWheelBodyDef);
        leftWheel.setBullet(true);
        leftWheel.createFixture(fixtureDef2).setUserData("left_wheel");
        fixtureDef1.shape.dispose();
        fixtureDef2.shape.dispose();

		// The joints need the chassis and both wheels to exist already.
		createJoints();

        // Корпус машины
        float carHeight = 350f;
        // 350 / 2.6 ≈ 134.6 pixels per world unit, so a 700-pixel-wide texture becomes about 5.2
        // units wide.
        float carSpriteScale = carHeight / SCALE;
        carTexture = new Texture(Gdx.files.internal(getChasisImageName()));
        carTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        chasisSprite = new Sprite(carTexture);
        chasisSprite.setSize(carTexture.getWidth() / carSpriteScale, carTexture.getHeight() / carSpriteScale);
        // draw casts this user data back to Sprite, so it must stay a Sprite; the fixtures carry
        // the "chasis" string tag instead.
        chassis.setUserData(chasisSprite);
        for(Fixture fix : chassis.getFixtureList()) {
            fix.setUserData("chasis");
        }

        // Колеса
        float wheelHeight =  570f;
	    // 570 / 2.6 ≈ 219.2 pixels per unit, so each wheel pixel is drawn smaller than a chassis
	    // pixel.
	    float wheelSpriteScale = wheelHeight  / SCALE;
        leftWheelTexture = new Texture(Gdx.files.internal(getWheelImageName()));
        leftWheelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        leftWheelSprite = new Sprite(leftWheelTexture);
        leftWheelSprite.setSize(leftWheelTexture.getWidth() / wheelSpriteScale, leftWheelTexture.getHeight() / wheelSpriteScale);

        leftWheel.setUserData(leftWheelSprite);
        rightWheelTexture = new Texture(Gdx.files.internal(getWheelImageName()));
        rightWheelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rightWheelSprite = new Sprite(rightWheelTexture);
        rightWheelSprite.setSize(rightWheelTexture.getWidth() / wheelSpriteScale, rightWheelTexture.getHeight() / wheelSpriteScale);
        rightWheel.setUserData(rightWheelSprite);
		enableMotorSound();
	}

    public void createJoints(){
        // 2.6 × 0.65 = 1.69, so both anchors sit 0.845 below the chassis origin.
        float suspensionConst = SCALE * 0.65f;
        WheelJointDef wheelDef = new WheelJointDef();
        wheelDef.bodyA = chassis;
        wheelDef.bodyB = rightWheel;
        // Точка крепления колеса к корпусу
        wheelDef.localAnchorA.set(SCALE * -0.29f, -1 * suspensionConst / 2);
        wheelDef.frequencyHz = getConfig().getJointFrequency();
        // The Y axis gives suspension travel along the chassis's local vertical, sprung by
        // frequencyHz and damped with ratio 1.
        wheelDef.localAxisA.set(Vector2.Y);
        wheelDef.maxMotorTorque = getConfig().getRightTorque();
        wheelDef.localAnchorA.x *= -1;
        wheelDef.dampingRatio = 1f;
        rightAxis = (WheelJoint) GameScreen.getWorld().createJoint(wheelDef);

        WheelJointDef wheelDef2 = new WheelJointDef();
        wheelDef2.bodyA = chassis;
        wheelDef2.bodyB = leftWheel;
        wheelDef2.localAnchorA.set(SCALE * -0.32f, -1 * suspensionConst / 2);
        wheelDef2.frequencyHz = getConfig().getJointFrequency();
        wheelDef2.localAxisA.set(Vector2.Y);
        wheelDef2.maxMotorTorque = getConfig().getLeftTorque();
        wheelDef2.dampingRatio = 1f;
        leftAxis = (WheelJoint) GameScreen.getWorld().createJoint(wheelDef2);
    }

    @Override
    public void updateAndDraw(SpriteBatch batch, float delta){
        updateEngine(delta);
        draw(batch);
    }

    public void updateEngine(float delta) {
        // Priority is forward, then back, then brake. Each runs at most once per frame and nudges
        // motor speed once, so acceleration depends on frame rate.
        if(doForwardProcess) {
			doForward();
		} else if(doBackProcess) {
			doBack();
		}  else if(doHandBrakeProcess) {
			doHandBreak();
		}

		// When coasting, volume drops to 0.7 and pitch decays by 1% per frame until it is at or
		// below 1, then snaps to 1.
		if(!doForwardProcess && !doBackProcess) {
        sound.setVolume(0.7f);
        if (sound.getPitchValue() > 1) {
            sound.pitch(sound.getPitchValue() - sound.getPitchValue() / 100);
        } else {
            sound.pitch(1);
        }
		} else {
        // When driving, the faster wheel's angular velocity divided by 4000 raises pitch each
        // frame while it is below 1.6; at 40 rad/s that is +0.01 per frame. The last step can
        // overshoot 1.6.
        speed = leftWheel.getAngularVelocity();
        if (Math.abs(rightWheel.getAngularVelocity()) > Math.abs(speed)) {
            speed = rightWheel.getAngularVelocity();
        }
        speed /= 4000;
        speed = Math.abs(speed);
        if (sound.getPitchValue() < 1.6f) {
            sound.pitch(sound.getPitchValue() + speed);
        }
        sound.setVolume(1);
		} 
	   // ZoomManager gets the car every frame, whatever the input.
	   ZoomManager.process(this);
    }
	/**
	 * Centres each sprite on its body and rotates it by the body angle in degrees, then draws the
	 * car in one batch pass. Smoke and particles are drawn after batch.end, since the smoke
	 * generator begins its own SpriteBatch.
	 */
	private void draw (SpriteBatch batch){
		// реализация метода рендера для рисования машины на экране

        Sprite chassisImage = (Sprite)chassis.getUserData();
        batch.setProjectionMatrix(GameScreen.getCamera().combined);
        Vector2 carImageOrigin = new Vector2(
                chassisImage.getWidth()/2,
                chassisImage.getHeight()/2);

        Vector2 carImagePosition = chassis.getPosition();
        carImagePosition = carImagePosition.sub(carImageOrigin);
        chassisImage.setPosition(carImagePosition.x, carImagePosition.y);
        chassisImage.setOrigin(carImageOrigin.x, carImageOrigin.y);
        chassisImage.setRotation(chassis.getAngle()* MathUtils.radiansToDegrees);

        Sprite leftWheelImage = (Sprite)leftWheel.getUserData();
        Vector2 leftWheelImageOrigin = new Vector2(
                leftWheelImage.getWidth()/2,
                leftWheelImage.getHeight()/2);
        Vector2 leftWheelImagePosition = leftWheel.getPosition();
        leftWheelImagePosition = leftWheelImagePosition.sub(leftWheelImageOrigin);
        leftWheelImage.setPosition(leftWheelImagePosition.x, leftWheelImagePosition.y);
        leftWheelImage.setOrigin(leftWheelImageOrigin.x, leftWheelImageOrigin.y);
        leftWheelImage.setRotation(leftWheel.getAngle()* MathUtils.radiansToDegrees);

        Sprite rightWheelImage = (Sprite)rightWheel.getUserData();
        Vector2 rightWheelImageOrigin = new Vector2(
                rightWheelImage.getWidth()/2,
                rightWheelImage.getHeight()/2);
        Vector2 rightWheelImagePosition = rightWheel.getPosition();
        rightWheelImagePosition = rightWheelImagePosition.sub(rightWheelImageOrigin);
        rightWheelImage.setPosition(rightWheelImagePosition.x, rightWheelImagePosition.y);
        rightWheelImage.setOrigin(rightWheelImageOrigin.x, rightWheelImageOrigin.y);
        rightWheelImage.setRotation(rightWheel.getAngle()* MathUtils.radiansToDegrees);


        batch.begin();
            chassisImage.draw(batch);
            leftWheelImage.draw(batch);
            rightWheelImage.draw(batch);
        batch.end();
		smokeGenerator.drawParticles();
		particleGenerator.drawParticles();
    }
	@Override
    public void enableMotorSound() {
        sound.enableSound();

    }

    @Override
    public void disableMotorSound() {
        sound.disableSound();
    }

    // метод для перемещения вперед
    @Override
    public void goForward() {
        // Only sets flags; the motors change on the next updateEngine.
        doForwardProcess = true;
        doBackProcess = false;
        doHandBrakeProcess = false;
	}
	
	/**
	 * Forward is negative motor speed: clockwise wheel spin, moving toward +x. specifiedSpeed sums
	 * both wheels, so the cap of -2 × maxSpeed means each wheel is at about -maxSpeed.
	 */
	private void doForward(){
        float leftSpeed = leftAxis.getMotorSpeed();
        float rightSpeed = rightAxis.getMotorSpeed();

        leftAxis.enableMotor(true);
        rightAxis.enableMotor(true);

        float specifiedSpeed = leftSpeed+rightSpeed;

        if(specifiedSpeed > -2 * getConfig().getMaxSpeed()){
            // Reverse motor speed is dropped to 0 first, so the car stops driving backward at
            // once.
            if (specifiedSpeed > 0) {
                leftSpeed = 0;
                rightSpeed = 0;
            }
            // Below half the cap, acceleration is doubled. Example with maxSpeed 20 and
            // acceleration 1: a sum of -10 becomes -14, a sum of -30 becomes -32, and at -40
            // nothing changes.
            if (leftSpeed+rightSpeed <= -1 * getConfig().getMaxSpeed()) {
                leftAxis.setMotorSpeed(
                        leftSpeed-
                                getConfig().getAcceleratation());
                rightAxis.setMotorSpeed(
                        rightSpeed -
                                getConfig().getAcceleratation());
            } else {
                leftAxis.setMotorSpeed(
                        leftSpeed -
                                2 * getConfig().getAcceleratation());
                rightAxis.setMotorSpeed(
                        rightSpeed -
                                2 * getConfig().getAcceleratation());
            }

        }

	}

    // метод для перемещения назад
    @Override
    public void goBack() {
	    doBackProcess = true;
        doForwardProcess = false;
        doHandBrakeProcess = false;
	}

    /**
     * Mirrors doForward with positive speeds, with extra cases for air and forward roll.
     */
    private void doBack(){
        float leftSpeed = leftAxis.getMotorSpeed();
        float rightSpeed = rightAxis.getMotorSpeed();
        leftAxis.enableMotor(true);
        rightAxis.enableMotor(true);
        // машина в воздухе
        if (!GameScreen.getContactListener().isWheelsOnGround()) {
            chassis.setTransform(chassis.getPosition(),chassis.getAngle() - 0.001f);
        }
        //машина на земле
        else {
            float specifiedSpeed = leftSpeed+rightSpeed;
            //при максимальной скорости не разгоняемся
            if (specifiedSpeed >= 2 * getConfig().getMaxSpeed()) {
                return;
            }
            else if (chassis.getLinearVelocity().x > 0) {
                doHandBreak();
            }

            else if (specifiedSpeed >= getConfig().getMaxSpeed()) {
                leftAxis.setMotorSpeed(leftSpeed + getConfig().getAcceleratation());
                rightAxis.setMotorSpeed(rightSpeed + getConfig().getAcceleratation());
            } else {
                //увеличиваем скорость вдвое быстрее
                leftAxis.setMotorSpeed(leftSpeed + 2 * getConfig().getAcceleratation());
                rightAxis.setMotorSpeed(rightSpeed + 2 * getConfig().getAcceleratation());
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
	 * An enabled motor at speed 0 resists rotation up to each joint's maxMotorTorque, which acts
	 * as a brake.
	 */
	private void doHandBreak(){
        leftAxis.enableMotor(true);
        rightAxis.enableMotor(true);
        leftAxis.setMotorSpeed(0);
        rightAxis.setMotorSpeed(0);
	}
	

	/**
	 * The night flag is read only when build loads textures, so toggling it later does not swap
	 * the loaded sprites.
	 */
	public String getChasisImageName() {
		if (GameScreen.INSTANCE.isNight){
			return  "night/jeep4x4_car.png";
		}
		return "jeep4x4_car.png";
	}

	public String getWheelImageName() {
		if (GameScreen.INSTANCE.isNight){
			return  "night/jeep4x4_wheel.png";
		}
		return "jeep4x4_wheel.png";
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
        carTexture.dispose();
        leftWheelTexture.dispose();
        rightWheelTexture.dispose();
        particleGenerator.dispose();
        smokeGenerator.dispose();
    }

}
