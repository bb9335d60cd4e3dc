/*
 * Emits exhaust smoke as pooled Box2D circle bodies, each with its own sprite. Each drawParticles
 * call uses the elapsed wall-clock time and the left wheel's spin to decide whether to spawn.
 * generateParticles then turns the configured offset into a world point, and spawnParticles either
 * creates a new particle or recycles a slot of a fixed-size ring. Every particle grows and fades
 * one step per draw call. The params object must be set before the first spawn, because the offset
 * is cached on first use.
 */
package com.talsavo.carhillracing.entity.car;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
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
import com.badlogic.gdx.physics.box2d.World;
import com.talsavo.carhillracing.base.Car;
import com.talsavo.carhillracing.screen.GameScreen;

import java.util.Vector;

public class SmokeGenerator {
	private Car car;
	private SpriteBatch spriteBatch;
	Vector2 position = new Vector2();
	private float radius = 0.01f;
	private String textureFileName = "smoke.png";

	private Vector<Particle> particles = new Vector<Particle>(); //этот набор переиспользуется для получения свободных партиклов
	/**
	 * Slot for the next spawn. It counts up while the pool grows, then wraps modulo
	 * params.maxParticles.
	 */
	private int nextParticleIndex = 0;

	private World world;
	private Vector2 distance;

	Vector2 origin = new Vector2();
	Vector2 relativeDistance;
	private Vector2 worldPoint;
	private int currentParticleIndex;
	public SmokeGeneratorParameters params;
	private float intensity;
	long currentTime = 0;
	boolean genarate = true;
	float relativeSpeed;
	long lastGeneratedTime = 0;

	public SmokeGenerator(World world, Car car) {
		this.world = world;
		this.car = car;
		worldPoint = new Vector2();
		spriteBatch = new SpriteBatch();
		params = new SmokeGeneratorParameters();
	}

	public void drawParticles() {
		currentTime = System.currentTimeMillis();
		//скорость берется по левому колесу
		relativeSpeed = Math.abs(car.getLeftWheel().getAngularVelocity());
		// The floor of 10 keeps the spawn interval bounded: with intervalTime 2000 a still car
		// spawns every 200 ms, and a wheel spinning at 40 rad/s spawns every 50 ms.
		if(relativeSpeed < 10) {
			relativeSpeed = 10;
		}
		if(currentTime - lastGeneratedTime > params.intervalTime /relativeSpeed) {
			lastGeneratedTime = currentTime;
			generateParticles();
		}
		// Blending is on only around this batch so sprite alpha shows.
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		spriteBatch.setProjectionMatrix(GameScreen.getCamera().combined);
		spriteBatch.begin();
		for(Particle particle: particles) {
			origin.set(particle.sprite.getWidth()/2, particle.sprite.getHeight()/2);
			// Subtracting half the sprite size from the body centre makes the sprite sit centred
			// on the body.
			position = particle.body.getPosition().sub(origin);
			particle.sprite.setPosition(position.x -0.008f, position.y -0.008f);
			particle.sprite.setOrigin(origin.x, origin.y);
			particle.sprite.draw(spriteBatch, particle.alpha);
			// Fading runs once per call while alpha is at least 0.01; an alpha of 0.6 lasts about
			// 60 calls, and the sprite grows from 0.25 to about 1.45 wide. The tint is darkened by
			// relativeSpeed/1000, so faster wheels give darker smoke.
			if (particle.alpha>= 0.01) {
				particle.sprite.setSize(particle.sprite.getWidth() + 0.02f, particle.sprite.getHeight() + 0.02f);
				particle.alpha -= 0.01f;
				particle.sprite.setColor(particle.alpha-relativeSpeed/1000f, particle.alpha-relativeSpeed/1000f, particle.alpha-relativeSpeed/1000f, 1.0f);
			}
		}
		spriteBatch.end();
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
	}

	private void spawnParticles(Vector2 spawnPoint, float intensity) {
		// While the pool is still growing, this is the index the new particle lands at.
		currentParticleIndex = nextParticleIndex;
		/*
		определяем есть ли свободное место в массиве под новый партикл
		если оно есть, то добавляем новую частицу
		если нет, то переиспользуем существующие по кругу
		 */
		if (particles.size() <  params.maxParticles) {
			particles.add(createParticle()); // добавляем новую частицу
			nextParticleIndex++; // теперь currentParticleIndex != nextParticleIndex
		} else {
			// Once the pool is full, the slot is reused: with maxParticles 50, the 51st spawn sees
			// nextParticleIndex 50, reuses slot 0 and moves next to 1.
			currentParticleIndex = currentParticleIndex % params.maxParticles;
			nextParticleIndex = (nextParticleIndex + 1) % params.maxParticles; // по кругу переходим к следующему партиклу
		}
		Particle particle = particles.get(currentParticleIndex); // выбираем партикл под каким индексом использовать
		Body body = particle.body;
		Fixture f = particle.body.getFixtureList().get(0);
		// generateParticles floors intensity at 30, so alpha starts between 0.6 and 1, with 1
		// reached at 50 rad/s or more.
		particle.alpha = intensity/50.0f;
		particle.alpha = MathUtils.clamp(particle.alpha, 0f, 1.0f );
		particle.sprite.setSize(0.25f, 0.25f);
		particle.sprite.setColor(1, 1, 1, 0.0f);
		particle.radius = radius;
		body.setTransform(spawnPoint.x, spawnPoint.y, 0);

		// With horizontal false, params.velocity drives x and the random spread drives y; true
		// swaps them.
		if(params.horizontal) {
			body.setLinearVelocity(MathUtils.random(params.randomVelocityStart, params.randomVelocityEnd), params.velocity);
		} else {
			body.setLinearVelocity(params.velocity, MathUtils.random(params.randomVelocityStart, params.randomVelocityEnd));
		}
		// A negative gravity scale lets smoke drift up slowly, and damping 3 bleeds off the launch
		// speed quickly.
		body.setGravityScale(-0.1f);
		body.setLinearDamping(3f);
		f.setRestitution(0f);
		f.setFriction(0f);
	}
	private void generateParticles() {
		// The offset is cached on the first spawn, so later edits to distanceX or distanceY have
		// no effect.
		if(distance == null) {
			distance = new Vector2(params.distanceX, params.distanceY);
		}
		// Rotating the offset by the chassis angle keeps the spawn point fixed to the car as it
		// tilts.
		relativeDistance = distance.cpy().rotate(car.getChasis().getAngle() * MathUtils.radiansToDegrees);
		worldPoint = worldPoint.set(car.getChasis().getPosition()).add(relativeDistance);
		intensity = Math.abs(car.getLeftWheel().getAngularVelocity());
		if(intensity < 30) {
			intensity = 30;
		}
		spawnParticles(worldPoint, intensity);
	}

	private Particle createParticle() {
		Particle particle = new Particle();
		// Each particle loads its own texture, which dispose releases.
		Texture texture = new Texture(Gdx.files.internal(textureFileName));
		particle.alpha = 1.0f;
		// создаем и настраиваем его тело, затем привязываем текстуру к телу партикла
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.fixedRotation = true; //вращение тела невозможно
		// создаем тело партикла в мире box2d
		particle.body = world.createBody(def);
		particle.body.setUserData("particle");
		/*
		Для столкновений телу нужен Fixture с определенной формой,
		здесь это круг
		*/
		CircleShape circle = new CircleShape();
		circle.setRadius(radius);
		// инициализируем FixtureDef и добавим новый Fixture
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 0f;
		// Category 2 with mask 1 means a particle can only touch category-1 fixtures, not the car
		// parts, which also use category 2.
		fixtureDef.filter.categoryBits = 2;
		fixtureDef.filter.maskBits = 1; // мы хотим, чтобы партикл сталкивался с Землей
		fixtureDef.shape = circle;
		particle.body.createFixture(fixtureDef);
		circle.dispose();
		particle.radius = radius;
		particle.sprite = new Sprite(texture);
		particle.sprite.setSize(0.25f, 0.25f);
		particle.color = particle.sprite.getColor();
		return particle;
	}

	public void dispose() {
		spriteBatch.dispose();
		for(Particle particle: particles) {
			particle.sprite.getTexture().dispose();
		}
	}

	class Particle {
		Body body;
		Sprite sprite;
		float radius;
		Color color;
		float alpha;
	}
	public class SmokeGeneratorParameters {
		public float scale;
		public float distanceX = -1.1f;
		public float distanceY = 0.6f;
		public boolean horizontal = false;
		public float intervalTime = 2000f;
		public float velocity = -2f;
		public int maxParticles = 50;
		public float randomVelocityStart = -1f;
		public float randomVelocityEnd = 1f;
	}
}
