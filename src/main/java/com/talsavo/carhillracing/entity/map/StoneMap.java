/*
 * Stone-themed hill track whose ground geometry comes from a Maper reading a stone JSON map. The
 * car's chassis position drives everything: each updateAndDraw checks it, and after a move of more
 * than 4 units along x it rebuilds the ground meshes, chain shapes and two static bodies around
 * it. Those meshes are then drawn with a shared shader over a fixed background, followed by coins
 * and fuel. Setup happens entirely in the constructor, and dispose frees the meshes, shapes,
 * shader, stage, textures and managers. The particle settings differ here, with a higher threshold
 * and a y velocity range.
 */
package com.talsavo.carhillracing.entity.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.base.Car;
import com.talsavo.carhillracing.base.Map;
import com.talsavo.carhillracing.entity.CoinsManager;
import com.talsavo.carhillracing.entity.FuelManager;
import com.talsavo.carhillracing.entity.car.ParticleGenerator.ParticleMapParameters;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.utils.Maper;
import com.talsavo.carhillracing.utils.Maper.GroundData;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class StoneMap extends Map {

	/**
	 * Each build replaces these, and the replaced shapes are disposed first.
	 */
	private ChainShape groundShape;
	private ChainShape groundSensorShape;

	/**
	 * Assigned only together, so when groundBody is non-null groundSensor is too.
	 */
	private Body groundBody, groundSensor;

	private Image background;

	private Mesh groundMesh;
	private Mesh surfaceMesh;
	private ShapeRenderer shapeRenderer;

	/**
	 * Initial -6 forces a build on the (0,0) call in initialize, because 6 exceeds the 4-unit
	 * threshold.
	 */
	Vector2 lastPosition = new Vector2(-6, 0);

	private ShaderProgram shader;

	private Stage backgroundStage;
	private Texture groundTexture;
	private Texture surfaceTexture;

	private CoinsManager coinsManager;
	private FuelManager fuelManager;

	private Maper maper;

	public StoneMap() {
		initialize();
	}

	/**
	 * Sequence needed: managers, then maper in createMeshes, then the first ground build, which
	 * depends on maper.
	 */
	private void initialize() {
		groundShape = new ChainShape();
		shapeRenderer = new ShapeRenderer();
		backgroundStage = new Stage(new ScreenViewport());

		coinsManager = new CoinsManager();
		fuelManager = new FuelManager();
		createMeshes();
		createMeshShader();
		controlAndUpdateMeshes(new Vector2(0, 0));

		background = new Image(new Texture(Gdx.files.internal("simple_map_background2.png")));
		background.setPosition(0, 0);
		background.setSize(ScreenUtil.WIDTH, ScreenUtil.HEIGHT);

		groundTexture = new Texture(Gdx.files.internal("simple_ground2.png"));
		groundTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);

		surfaceTexture = new Texture(Gdx.files.internal("terrain-volcano-surface.png"));
		// Repeat on x and clamp on y keep the surface band from tiling upward; the ground texture
		// repeats on both axes.
		surfaceTexture.setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);
		surfaceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		backgroundStage.addActor(background);
	}

	@Override
	public void updateAndDraw(SpriteBatch mapBatch, Car car) {
		controlAndUpdateMeshes(car.getChasis().getPosition());

		// The background goes first so the terrain painted later covers it; alpha blending then
		// lets mesh transparency reveal it.
		backgroundStage.draw();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		mapBatch.setShader(shader);

		shapeRenderer.setProjectionMatrix(GameScreen.getCamera().combined);
		shader.begin();
		shader.setUniformMatrix("u_projTrans", GameScreen.getCamera().combined);

		// One texture unit serves both meshes, so binding precedes each render; the surface is
		// drawn last to sit over the ground.
		groundTexture.bind(0);
		shader.setUniformi("u_texture", 0);
		groundMesh.render(shader, GL20.GL_TRIANGLES);

		surfaceTexture.bind(0);
		shader.setUniformi("u_texture", 0);
		shader.setUniformMatrix("u_projTrans", GameScreen.getCamera().combined);
		surfaceMesh.render(shader, GL20.GL_TRIANGLES);
		shader.end();

		// Coins and fuel still draw with blending on; it is disabled after them.
		coinsManager.draw(mapBatch, car.getChasis().getPosition());
		fuelManager.draw(mapBatch, car.getChasis().getPosition());
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
	}

	public void controlAndUpdateMeshes(Vector2 newPosition) {
		// Only x is compared. Built at x = 0, the car at x = 4 does nothing, while at x = 4.2
		// (difference 4.2) the ground is rebuilt at 4.2.
		if (Math.abs(lastPosition.x - newPosition.x) > 4) {
			lastPosition = newPosition.cpy();
			GroundData groundData = maper.constructGround(lastPosition);

			// The ground being replaced is released first; the first build replaces only the
			// empty shape made in initialize().
			groundShape.dispose();
			if (groundMesh != null) {
				groundMesh.dispose();
				surfaceMesh.dispose();
				groundSensorShape.dispose();
			}

			groundMesh = groundData.groundMesh;
			groundShape = groundData.groundShape;
			surfaceMesh = groundData.surfaceMesh;
			groundSensorShape = groundData.groundSensor;

			BodyDef def = new BodyDef();
			FixtureDef fixDef = new FixtureDef();

			// The prior bodies are removed before new ones are created, so only one ground exists.
			if (groundBody != null) {
				GameScreen.getWorld().destroyBody(groundBody);
				GameScreen.getWorld().destroyBody(groundSensor);
			}

			def.type = BodyDef.BodyType.StaticBody;
			def.position.set(0, 0);
			fixDef.friction = 1.7f;
			fixDef.restitution = 0.3f; // Make it bounce a little bit

			groundBody = GameScreen.getWorld().createBody(def);
			groundSensor = GameScreen.getWorld().createBody(def);
			// A density-0 sensor fixture senses contact without colliding; the solid fixture gets
			// friction 1.7 and restitution 0.3.
			groundSensor.createFixture(groundSensorShape, 0.0f).setUserData("ground_sensor");

			groundSensor.getFixtureList().first().setSensor(true);
			fixDef.shape = groundShape;
			groundBody.createFixture(fixDef).setUserData("ground");
		}
	}

	public void createMeshes() {
		maper = new Maper("maps/stone/stone_01.json", coinsManager, fuelManager);
		maper.setScale(3, 3);

		coinsManager.genereateCoins(maper.getModel().allVertices);
		fuelManager.generateFuels(maper.getModel().allVertices);
	}

	private void createMeshShader() {
		// A static setting, so every ShaderProgram skips throwing on uniforms a shader does not
		// declare.
		ShaderProgram.pedantic = false;
		shader = new ShaderProgram(Gdx.files.internal("files/vertexShader").readString(),
				Gdx.files.internal("files/fragmentShader").readString());
	}

	@Override
	public CoinsManager getCoinsManager() {
		return coinsManager;
	}

	@Override
	public FuelManager getFuelManager() {
		return fuelManager;
	}

	@Override
	public ParticleMapParameters getParticleMapParameters() {
		ParticleMapParameters particleMap = new ParticleMapParameters();
    	particleMap.textureFileName = "dirt_stone.png";
    	particleMap.ratioThreshold = 180;
    	particleMap.velocityYstart = 0.1f;
    	particleMap.velocityYend = 0.2f;
		return particleMap;
	}

	@Override
	public String getMapKey() {
		return "stone_land01";
	}

	@Override
	public void dispose() {
		groundMesh.dispose();
		surfaceMesh.dispose();
		groundShape.dispose();
		groundSensorShape.dispose();
		shader.dispose();
		shapeRenderer.dispose();
		backgroundStage.dispose();
		((TextureRegionDrawable) background.getDrawable()).getRegion().getTexture().dispose();
		groundTexture.dispose();
		surfaceTexture.dispose();
		coinsManager.dispose();
		fuelManager.dispose();
	}

}
