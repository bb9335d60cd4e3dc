/*
 * Models a monster truck in a Box2D world: a chassis whose shape comes from a body-editor JSON
 * file, plus two circular wheel bodies linked to it by motorized, sprung wheel joints. goForward,
 * goBack and doBreak only set a mode flag. updateEngine, called from updateAndDraw each frame,
 * turns that flag into motor speeds and engine-sound pitch and volume. draw then places the
 * sprites on the bodies. The constructors run initialize before build because build reads
 * bodyLoader, and dispose frees the textures, generators and ray handler that build created.
 */
package com.talsavo.carhillracing.entity.car.monster;

import box2dLight.ConeLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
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

public class MonsterCar extends Car {

	private ConeLight frontLight;
	private RayHandler rayHandler;

	private Texture carTexture;
	private Texture leftWheelTexture;
	private Texture rightWheelTexture;
	private Sprite leftWheelSprite;
	private Sprite rightWheelSprite;
	private Sprite chasisSprite;
	private Body chassis;
	private Body rightWheel;
	private Body leftWheel;
	private WheelJoint leftAxis;
	private WheelJoint rightAxis;
	private EngineSound sound;
	private float speed;
	private BodyEditorLoader bodyLoader;
	/**
	 * Multiplies the chassis shape, wheel radius and joint anchors, and divides the sprite pixel
	 * ratios, so physics and art resize together; at 3 the wheel radius is 0.135 * 3 = 0.405.
	 */
	private float SCALE = 3f;

	private ParticleGenerator particleGenerator;
	private SmokeGenerator smokeGenerator;

	/**
	 * goForward, goBack, doBreak and disableMotors each leave at most one of these flags true;
	 * updateEngine reads them once per frame.
	 */
	boolean doForwardProcess = false;
	boolean doBackProcess = false;
	boolean doHandBrakeProcess = false;
	
	Vector2 origin = new Vector2();
	Vector2 position = new Vector2();
	/**
	 * The last commanded motor speeds in radians per second; forward driving pushes them negative
	 * and reverse pushes them positive.
	 */
	float currentSpeedLeft = 0;
	float currentSpeedRight = 0;

	private String jsonFile;
	
	/**
	 * A car built from a caller-supplied JSON shape file is placed at world position (1, 1).
	 */
	public MonsterCar(String jsonFile) throws CarInitializeException{
		this.jsonFile = jsonFile;
		initialize();
		build(1, 1);
	}
	
	/** Car Constructor which gets the qualities of the car from json file. */
	public MonsterCar() throws CarInitializeException {
		// The default car spawns at (15, 15).
		jsonFile = "monster.json";
		initialize();
		build(15, 15);
	}
	
	private void initialize() throws CarInitializeException{
		// Load engine sound.
		ResourceManager.loadEngineSound("simple_car_engine.ogg");

		// Parse json file.
		FileHandle fileHandle = Gdx.files.internal(jsonFile);
		// A missing file fails here, before any bodies, textures or lights are created.
		if (!fileHandle.exists()) {
			throw new CarInitializeException(jsonFile + " does not exist.");
		}
		bodyLoader = new BodyEditorLoader(fileHandle);
	}
	
	@Override
	public void build(float posX, float posY) {
		float radiusScale = .135f * SCALE;

		// Get engine sound from GameSounds class
		sound = GameSounds.getEngineSound();

		particleGenerator = new ParticleGenerator(GameScreen.getWorld(),
				GameScreen.getContactListener(), this);
		particleGenerator.carParams.scale = this.SCALE;
		particleGenerator.carParams.shiftX = 0.1f;
		particleGenerator.carParams.shiftY = 0.4f;
		particleGenerator.carParams.spriteSize = 0.55f;
		particleGenerator.carParams.velocityRatioScale = 30;
		particleGenerator.carParams.velocityRatioThreashold = 130;

		smokeGenerator = new SmokeGenerator(GameScreen.getWorld(), this);
		smokeGenerator.params.scale = SCALE;

		// Create the body definition of our car with default values.
		FixtureDef carFixture = new FixtureDef();
		// The chassis gets half the wheels' density, so for equal areas it carries half their
		// mass.
		carFixture.density = getConfig().getDensity() / 2;

		carFixture.friction = getConfig().getFriction();
		carFixture.restitution = getConfig().getRestitution();
		// Category 2 with mask 1 means car fixtures collide only with category-1 fixtures, never
		// with each other, so the chassis and wheels can overlap freely.
		carFixture.filter.categoryBits = 0x0002;
		carFixture.filter.maskBits = 0x0001;

		BodyDef carBodyDef = new BodyDef();
		carBodyDef.type = BodyDef.BodyType.DynamicBody;
		carBodyDef.position.set(posX, posY);

		// Create a car body
		chassis = GameScreen.getWorld().createBody(carBodyDef);

		// Attach the car body's shape from the json file
		bodyLoader.attachFixture(chassis, "Name", carFixture, SCALE);

		BodyDef wheelBodyDef = new BodyDef();
		wheelBodyDef.type = BodyDef.BodyType.DynamicBody;
		wheelBodyDef.position.set(posX, posY);

		FixtureDef wheelFixture1 = new FixtureDef();
		wheelFixture1.density = this.getConfig().getDensity();
		wheelFixture1.friction = getConfig().getFriction();
		wheelFixture1.restitution = getConfig().getRestitution();
		wheelFixture1.filter.categoryBits = 0x0002;
		wheelFixture1.filter.maskBits = 0x0001;
		CircleShape wheelShape = new CircleShape();
		wheelShape.setRadius(radiusScale);
		wheelFixture1.shape = wheelShape;

		FixtureDef wheelFixture2 = new FixtureDef();
		wheelFixture2.density = this.getConfig().getDensity();
		wheelFixture2.friction = getConfig().getFriction();
		wheelFixture2.restitution = getConfig().getRestitution();
		// These are the same filter values as 0x0002 and 0x0001, written in decimal.
		wheelFixture2.filter.categoryBits = 2;
		wheelFixture2.filter.maskBits = 1;

		BodyDef bodyDef2 = new BodyDef();
		bodyDef2.type = BodyDef.BodyType.DynamicBody;
		bodyDef2.position.set(posX, posY);

		CircleShape wheelShape2 = new CircleShape();
		wheelShape2.setRadius(radiusScale);

		wheelFixture2.shape = wheelShape2;

		// Create right wheel
		rightWheel = GameScreen.getWorld().createBody(bodyDef2);
		// Fixture user data holds a string tag; body user data is set to the sprite further down,
		// and draw reads the sprite back.
		rightWheel.createFixture(wheelFixture2).setUserData("right_wheel");

		// Create left wheel
		leftWheel = GameScreen.getWorld().createBody(wheelBodyDef);

		leftWheel.createFixture(wheelFixture1).setUserData("left_wheel");
		// The shapes can be disposed now because createFixture copies the shape into the fixture.
		wheelShape.dispose();
		wheelShape2.dispose();

		// Create joints between axises
		createJoints();

		// Load car texture
		float carSpriteScale = 310.0f / SCALE;
		// 310 / 3 ≈ 103.3 pixels per world unit, so a 310-pixel-wide image becomes 3 units wide;
		// isNight picks the file once, here, and is not checked again.
		carTexture = new Texture(getChasisImageName());
		carTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		chasisSprite = new Sprite(carTexture);
		chasisSprite.setSize(carTexture.getWidth() / carSpriteScale,
				carTexture.getHeight() / carSpriteScale);

		// We set body's user data as a car texture
		chassis.setUserData(chasisSprite);

		// Every chassis fixture gets the tag, because the loaded shape may consist of several
		// polygons.
		for (Fixture fix : chassis.getFixtureList()) {
			fix.setUserData("chasis");
		}

		// Load left wheel texture
		float wheelSpriteScale = 768f / SCALE;
		// 768 / 3 = 256 pixels per world unit for both wheel sprites.
		leftWheelTexture = new Texture(getWheelImageName());
		leftWheelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		leftWheelSprite = new Sprite(leftWheelTexture);
		leftWheelSprite.setSize(leftWheelTexture.getWidth() / wheelSpriteScale,
				leftWheelTexture.getHeight() / wheelSpriteScale);

		// We set left wheel's user data as a left wheel texture
		leftWheel.setUserData(leftWheelSprite);

		// Load right wheel texture
		rightWheelTexture = new Texture(getWheelImageName());
		rightWheelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		rightWheelSprite = new Sprite(rightWheelTexture);
		rightWheelSprite.setSize(rightWheelTexture.getWidth() / wheelSpriteScale,
				rightWheelTexture.getHeight() / wheelSpriteScale);

		// We set right wheel's user data as a right wheel texture
		rightWheel.setUserData(rightWheelSprite);

		enableMotorSound();

		// Both are static RayHandler settings and are set before the handler is constructed.
		RayHandler.setGammaCorrection(true);
		RayHandler.useDiffuseLight(true);

		rayHandler = new RayHandler(GameScreen.getWorld());
		// Twelve rays, gray, reaching 10 units, pointing along 0 degrees with a 30-degree cone;
		// the x and y position is overridden by attachToBody.
		frontLight = new ConeLight(rayHandler, 12, Color.GRAY, 10f, 0f, 0f, 30, 30);
		// The light follows the chassis at a local offset of (0.1, 0.1).
		frontLight.attachToBody(this.getChasis(), .1f, .1f);

	}

	public void createJoints() {
		// 3 * 0.495 = 1.485, so both wheel anchors sit 0.7425 below the chassis origin.
		float axisLocation = SCALE * .495f;
		WheelJointDef wheelJointDef2 = new WheelJointDef();
		wheelJointDef2.bodyA = chassis;
		wheelJointDef2.bodyB = rightWheel;
		wheelJointDef2.localAnchorA.set(-0.32f * this.SCALE, -axisLocation / 2);
		// The frequency sets the suspension spring's stiffness, and the damping ratio of 1 below
		// damps it critically so it settles without bouncing.
		wheelJointDef2.frequencyHz = this.getConfig().getJointFrequency();

		// The suspension slides along the chassis's local vertical axis.
		wheelJointDef2.localAxisA.set(Vector2.Y);
		// Caps the torque the motor may use to reach the speed given by setMotorSpeed.
		wheelJointDef2.maxMotorTorque = getConfig().getRightTorque();
		// The x anchor becomes -0.32 * 3 = -0.96 here and is then flipped to +0.96, while the left
		// wheel sits at -0.9.
		wheelJointDef2.localAnchorA.x *= -1;
		wheelJointDef2.dampingRatio = 1f;
		rightAxis = (WheelJoint) GameScreen.getWorld().createJoint(wheelJointDef2);

		WheelJointDef wheelDef = new WheelJointDef();

		wheelDef.bodyA = chassis;
		wheelDef.bodyB = leftWheel;
		wheelDef.localAnchorA.set(-0.3f * this.SCALE, -axisLocation / 2);

		wheelDef.frequencyHz = this.getConfig().getJointFrequency();
		wheelDef.localAxisA.set(Vector2.Y);
		wheelDef.maxMotorTorque = getConfig().getLeftTorque();
		wheelDef.dampingRatio = 1f;

		leftAxis = (WheelJoint) GameScreen.getWorld().createJoint(wheelDef);

	}

	/** Update the car logic and draw the car */
	@Override
	public void updateAndDraw(SpriteBatch batch, float delta) {
		// Motor speeds and sound are updated before the sprites are positioned and drawn.
		updateEngine(delta);
		draw(batch);

	}

	public void draw() {

	}

	private void draw(SpriteBatch batch) {
		// Set car texture on the screen
		Sprite car = (Sprite) this.chassis.getUserData();
		// Each sprite's lower-left corner is set to the body position minus half its size, and its
		// rotation origin is its center, so it stays centered on the body as it turns.
		origin.set(car.getWidth() / 2f, car.getHeight() / 2f);
		position = chassis.getPosition().sub(origin);
		car.setPosition(position.x, position.y);
		car.setOrigin(origin.x, origin.y);
		// Box2D angles are in radians; Sprite rotation expects degrees.
		car.setRotation(this.chassis.getAngle() * MathUtils.radiansToDegrees);

		Sprite leftWheel = (Sprite) this.leftWheel.getUserData();
		origin.set(leftWheel.getWidth() / 2f, leftWheel.getHeight() / 2f);

		position = this.leftWheel.getPosition().sub(origin);
		leftWheel.setPosition(position.x, position.y);
		leftWheel.setOrigin(origin.x, origin.y);
		leftWheel.setRotation(this.leftWheel.getAngle() * MathUtils.radiansToDegrees);

		Sprite rightWheel = (Sprite) this.rightWheel.getUserData();
		origin.set(rightWheel.getWidth() / 2f, rightWheel.getHeight() / 2f);
		position = this.rightWheel.getPosition().sub(origin);
		rightWheel.setPosition(position.x, position.y);
		rightWheel.setOrigin(origin.x, origin.y);
		rightWheel.setRotation(this.rightWheel.getAngle() * MathUtils.radiansToDegrees);

		// Uses the game camera so that sprite sizes in world units map to the screen.
		batch.setProjectionMatrix(GameScreen.getCamera().combined);
		batch.begin();
		car.draw(batch);
		leftWheel.draw(batch);
		rightWheel.draw(batch);
		batch.end();

		// Draw particles by particle generator
		particleGenerator.drawParticles();
		smokeGenerator.drawParticles();
	}

	/** Start car engine sound */
	@Override
	public void enableMotorSound() {
		sound.enableSound();
	}

	/** Stop car engine sound */
	@Override
	public void disableMotorSound() {
		sound.disableSound();
	}

	/** Make the car forward */
	@Override
	public void goForward() {
		doForwardProcess = true;
		doBackProcess = false;
		doHandBrakeProcess = false;
	}

	private void doForward() {

		leftAxis.enableMotor(true);
		rightAxis.enableMotor(true);
		// While airborne, the velocity vector is turned by -1 degree each frame, which keeps its
		// magnitude but tilts the car's flight path.
		if (!GameScreen.getContactListener().isWheelsOnGround()) {
			chassis.setLinearVelocity(chassis.getLinearVelocity().rotate(-1f));
		}

		// Forward speeds are negative, so acceleration stops once the sum reaches -2 * maxSpeed;
		// with maxSpeed 50 that is -100, or about -50 per wheel.
		if (currentSpeedLeft + currentSpeedRight > this.getConfig().getMaxSpeed() * -2) {

			// A leftover reverse (positive) speed is discarded, so forward acceleration starts
			// from rest instead of first unwinding it.
			if (currentSpeedLeft + currentSpeedRight > 0) {
				currentSpeedLeft = 0;
				currentSpeedRight = 0;
			}

			// If a wheel already spins further forward than the commanded speed, the motor adopts
			// that speed instead of braking the wheel down to it.
			if (rightWheel.getAngularVelocity() < currentSpeedRight) {
				currentSpeedRight = rightWheel.getAngularVelocity();
			}

			if (leftWheel.getAngularVelocity() < currentSpeedLeft) {
				currentSpeedLeft = leftWheel.getAngularVelocity();
			}

			// Example with acceleration 2: the speeds go 0, -2, -4 … per frame until the limit
			// check above fails.
			currentSpeedLeft -= getConfig().getAcceleratation();
			currentSpeedRight -= getConfig().getAcceleratation();

			leftAxis.setMotorSpeed(currentSpeedLeft);
			rightAxis.setMotorSpeed(currentSpeedRight);
		}

	}

	/* Make the car backward */
	@Override
	public void goBack() {
		doBackProcess = true;
		doForwardProcess = false;
		doHandBrakeProcess = false;
	}

	private void doBack() {

		leftAxis.enableMotor(true);
		rightAxis.enableMotor(true);

		// Unlike doForward, the airborne case here only tilts the velocity by +1 degree; the motor
		// speeds change only when the wheels are on the ground.
		if (!GameScreen.getContactListener().isWheelsOnGround()) {
			chassis.setLinearVelocity(chassis.getLinearVelocity().rotate(1f));
		} else {
			// This mirrors doForward with the signs reversed: the sum is capped at +2 * maxSpeed.
			if (currentSpeedLeft + currentSpeedRight < this.getConfig().getMaxSpeed() * 2) {

				if (currentSpeedLeft + currentSpeedRight < 0) {
					currentSpeedLeft = 0;
					currentSpeedRight = 0;
				}

				if (rightWheel.getAngularVelocity() > currentSpeedRight) {
					currentSpeedRight = rightWheel.getAngularVelocity();
				}

				if (leftWheel.getAngularVelocity() > currentSpeedLeft) {
					currentSpeedLeft = leftWheel.getAngularVelocity();
				}

				currentSpeedLeft += getConfig().getAcceleratation();
				currentSpeedRight += getConfig().getAcceleratation();

				leftAxis.setMotorSpeed(currentSpeedLeft);
				rightAxis.setMotorSpeed(currentSpeedRight);
			}
		}
	}

	/** Disable motors between axises */
	@Override
	public void disableMotors() {
		this.doBackProcess = false;
		this.doForwardProcess = false;
		this.doHandBrakeProcess = false;
		// The motors let go so the wheels spin freely; the stored speeds are kept and eased toward
		// zero by updateEngine.
		leftAxis.enableMotor(false);
		rightAxis.enableMotor(false);
	}

	@Override
	public void doBreak() {
		doHandBrakeProcess = true;
		doBackProcess = false;
		doForwardProcess = false;
	}

	private void doHandBreak() {

		// The motors stay enabled with a target speed of 0, so up to maxMotorTorque is spent
		// holding the wheels still.
		leftAxis.enableMotor(true);
		rightAxis.enableMotor(true);

		currentSpeedLeft = 0;
		currentSpeedRight = 0;

		leftAxis.setMotorSpeed(currentSpeedLeft);
		rightAxis.setMotorSpeed(currentSpeedRight);
	}

	/** Update motors and engine sound */
	public void updateEngine(float delta) {
		if (doForwardProcess) {
			doForward();
		} else if (doBackProcess) {
			doBack();
		} else if (doHandBrakeProcess) {
			doHandBreak();
		} else {
			// Let the speed drift back towards zero
			if (currentSpeedRight + currentSpeedLeft < 0) {
				// Coasting moves both stored speeds one acceleration step toward zero per frame;
				// they are not sent to the joints here, only used as the starting point for the
				// next doForward or doBack.
				currentSpeedLeft += getConfig().getAcceleratation();
				currentSpeedRight += getConfig().getAcceleratation();
			} else if (currentSpeedRight + currentSpeedLeft > 0) {
				currentSpeedLeft -= getConfig().getAcceleratation();
				currentSpeedRight -= getConfig().getAcceleratation();
			}
		}
		// Decrease motor pitch value and volume unless we are driving forward
		// or driving back on the ground
		if (!doForwardProcess
				&& (!GameScreen.getContactListener().isWheelsOnGround() || !doBackProcess)) {

			sound.setVolume(0.7f);
			if (sound.getPitchValue() > 1.0) {

				// The pitch falls by 1% per frame toward 1.0; for example 1.5 becomes 1.485.
				sound.pitch(sound.getPitchValue() - sound.getPitchValue() / 100);
			} else {
				sound.pitch(1.0f);
			}

		} else {
			// The faster wheel's spin, divided by 4000, is added to the pitch; 40 rad/s adds 0.01
			// per frame until the pitch passes 1.6.
			speed = leftWheel.getAngularVelocity();

			if (Math.abs(rightWheel.getAngularVelocity()) > Math.abs(speed)) {
				speed = rightWheel.getAngularVelocity();
			}
			speed /= 4000;
			speed = Math.abs(speed);
			if (sound.getPitchValue() < 1.6f) {

				sound.pitch(sound.getPitchValue() + speed);
			}
			sound.setVolume(1f);
		}

		ZoomManager.process(this);

	}

	/** Get car body */
	@Override
	public Body getChasis() {
		return this.chassis;
	}

	/** Get right wheel body */
	@Override
	public Body getRightWheel() {
		return rightWheel;
	}

	/** Get left wheel body */
	@Override
	public Body getLeftWheel() {
		return leftWheel;
	}

	public String getChasisImageName() {
		// Night mode loads its art from the night folder.
		if (GameScreen.INSTANCE.isNight) {
			return "night/monster_car.png";
		}

		return "monster_car.png";

	}

	public String getWheelImageName() {
		if (GameScreen.INSTANCE.isNight) {
			return "night/monster_car_wheel.png";
		}

		return "monster_car_wheel.png";

	}

	@Override
	public String getKey() {
		// This is a fixed key, the same for every instance regardless of the JSON file it was
		// built from.
		return "monster01";
	}

	@Override
	public void dispose() {
		// This releases only what build created, so it must not be called before build has run.
		carTexture.dispose();
		leftWheelTexture.dispose();
		rightWheelTexture.dispose();
		particleGenerator.dispose();
		smokeGenerator.dispose();
		rayHandler.dispose();
	}

}
