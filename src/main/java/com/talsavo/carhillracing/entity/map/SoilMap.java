/*
 * Runs a desert-style hill track from a JSON map read by Maper, which yields meshes and chain
 * shapes for the stretch of ground around a given position. updateAndDraw calls
 * controlAndUpdateMeshes with the car chassis position. When the car is more than 4 units along x
 * from the last build, that method swaps in new meshes, shapes and static bodies. Drawing then
 * goes background stage, ground mesh, surface mesh, coins, fuel. Everything is loaded in the
 * constructor, and dispose releases the GPU and Box2D resources.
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

public class SoilMap extends Map {

	/**
	 * The current chain shapes; the previous pair is disposed on each rebuild.
	 */
	private ChainShape groundShape;
	private ChainShape groundSensorShape;

	/**
	 * A solid ground body plus a separate sensor body, both static at the origin, with shape
	 * coordinates used as given.
	 */
	private Body groundBody, groundSensor;

	private Image background;

	private Mesh groundMesh;
	private Mesh surfaceMesh;
	private ShapeRenderer shapeRenderer;

	/**
	 * Where the ground was last built along x; its start of -6 makes the first check at (0,0) pass
	 * (difference 6).
	 */
	Vector2 lastPosition = new Vector2(-6, 0);

	private ShaderProgram shader;

	private Stage backgroundStage;
	private Texture groundTexture;
	private Texture surfaceTexture;

	private CoinsManager coinsManager;
	private FuelManager fuelManager;

	private Maper maper;

	public SoilMap() {
		initialize();
	}

	/**
	 * createMeshes must precede controlAndUpdateMeshes, because the latter reads maper, and the
	 * managers must exist before Maper receives them.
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

		background = new Image(new Texture(Gdx.files.internal("sky2.png")));
		background.setPosition(0, 0);
		background.setSize(ScreenUtil.WIDTH, ScreenUtil.HEIGHT);

		groundTexture = new Texture(Gdx.files.internal("desert-ground.png"));
		groundTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);

		surfaceTexture = new Texture(Gdx.files.internal("desert-surface.png"));
		// The surface clamps vertically and repeats horizontally, with linear filtering; the
		// ground texture repeats both ways.
		surfaceTexture.setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);
		surfaceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		backgroundStage.addActor(background);
	}

	@Override
	public void updateAndDraw(SpriteBatch mapBatch, Car car) {
		controlAndUpdateMeshes(car.getChasis().getPosition());

		// The stage uses its own screen viewport, so the background stays fixed while the meshes
		// follow the game camera.
		backgroundStage.draw();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		mapBatch.setShader(shader);

		shapeRenderer.setProjectionMatrix(GameScreen.getCamera().combined);
		shader.begin();
		shader.setUniformMatrix("u_projTrans", GameScreen.getCamera().combined);

		// Texture unit 0 is reused, so each mesh's texture is bound right before that mesh
		// renders; the surface overdraws the ground edge.
		groundTexture.bind(0);
		shader.setUniformi("u_texture", 0);
		groundMesh.render(shader, GL20.GL_TRIANGLES);

		surfaceTexture.bind(0);
		shader.setUniformi("u_texture", 0);
		shader.setUniformMatrix("u_projTrans", GameScreen.getCamera().combined);
		surfaceMesh.render(shader, GL20.GL_TRIANGLES);
		shader.end();

		// Blending stays on for the coins and fuel and is turned off only after them.
		coinsManager.draw(mapBatch, car.getChasis().getPosition());
		fuelManager.draw(mapBatch, car.getChasis().getPosition());
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
	}

	public void controlAndUpdateMeshes(Vector2 newPosition) {
		// Uses the absolute x difference, so backing up also triggers a rebuild: built at x = 20,
		// the car at x = 15.5 (difference 4.5) rebuilds.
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

			// Destroying the previous bodies first keeps a single ground in the world.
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
			// The sensor fixture gets density 0 and is flagged as a sensor, so it detects contacts
			// only; the solid fixture uses friction 1.7 and restitution 0.3.
			groundSensor.createFixture(groundSensorShape, 0.0f).setUserData("ground_sensor");

			groundSensor.getFixtureList().first().setSensor(true);
			fixDef.shape = groundShape;
			groundBody.createFixture(fixDef).setUserData("ground");
		}
	}

	public void createMeshes() {
		maper = new Maper("maps/desert/desert_02.json", coinsManager, fuelManager);
		maper.setScale(3, 3);

		coinsManager.genereateCoins(maper.getModel().allVertices);
		fuelManager.generateFuels(maper.getModel().allVertices);
	}

	private void createMeshShader() {
		// A static flag, so it changes behaviour for all shaders: uniforms the program lacks are
		// ignored instead of throwing.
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
    	particleMap.textureFileName = "dirt_soil.png";
    	particleMap.ratioThreshold = 50;
		return particleMap;
	}

	@Override
	public String getMapKey() {
		return "desert01";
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
