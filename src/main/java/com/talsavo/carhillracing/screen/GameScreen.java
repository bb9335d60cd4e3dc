/*
 * Runs one hill-driving race. show() picks the map and its Box2D world from the selected map key,
 * creates the car, builds three stages (in-race controls, pause menu, finish menu) and routes
 * input through a multiplexer. render() switches on gameState: the running states step the world
 * and draw the map, car, controls and the inner GameData HUD, while PAUSED and FINISHED draw only
 * a frozen screenshot under a menu. Button listeners, the ad callback and GameData all move
 * gameState, and GameData ends the race when fuel runs out or the car stays reverted. Other
 * classes reach the world, camera, contact listener and collision handlers through the static
 * INSTANCE.
 */
package com.talsavo.carhillracing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.base.Car;
import com.talsavo.carhillracing.base.CarFactoryImpl;
import com.talsavo.carhillracing.base.Map;
import com.talsavo.carhillracing.base.ZoomManager;
import com.talsavo.carhillracing.entity.mapV2.NightMap;
import com.talsavo.carhillracing.entity.mapV2.RubeMap;
import com.talsavo.carhillracing.entity.mapV2.StoneMap;
import com.talsavo.carhillracing.enums.State;
import com.talsavo.carhillracing.listener.GeneralContactListener;
import com.talsavo.carhillracing.sound.GameSounds;
import com.talsavo.carhillracing.user.MapData;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.AirTimeManager;
import com.talsavo.carhillracing.utils.FontManager;
import com.talsavo.carhillracing.utils.Fps;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class GameScreen implements Screen {
    private static final String TAG = GameScreen.class.getSimpleName();

    /**
     * Physics step settings. RUNNIG frames set both iteration counts to 1, and optimizeTimestep
     * replaces TIMESTEP once enough frames have passed.
     */
    private int POSITIONITERATIONS = 1;
    private float TIMESTEP = 1.0f / 60.0f;
    private int VELOCITYITERATIONS = 4;
    /**
     * Counts RUNNIG frames for optimizeTimestep and is never reset.
     */
    int fpsOptimize = 0;
    private GameData gameData;

    private SpriteBatch batch;
    public World world;
    private Box2DDebugRenderer debugRenderer;
    private OrthographicCamera camera;
    public Car car;
    public Map map;
    private ShapeRenderer shapeRenderer;

    private Stage stage;
    private Stage pausedStage;
    private Stage finishedStage;

    public Image speedMeter;
    private Image speedMeterArrow;
    private Image overlay;
    private Image smallOverlay;
    private Image smallOverlay2;
    private Image finishImage;
    private Image screenshot;
    private TextureRegion screenshotRegion;
    private Texture finishTexture;
    private Texture secondChancePressedTexture;

    private ImageButton breakButton;
    private ImageButton gasButton;
    private ImageButton pauseButton;
    private ImageButton pauseText;
    private ImageButton resumeButton;
    private ImageButton restartButton;
    private ImageButton exitButton;
    private ImageButton homeButton;

    private ImageButton handBreakButton;
    private ImageButton secondChanceButton;

    public Skin skin;

    private GeneralContactListener contactListener;
    /**
     * Assigned at the start of show(), so the static accessors below work only after show() has
     * run.
     */
    public static GameScreen INSTANCE;
    public boolean isNight = false;
    private Fps fpsValue;
    private int fps;
    /**
     * Read by render() and by every listener. It changes only through the methods of this screen
     * and GameData, or through the ad callback set up in show().
     */
    public State gameState = State.RUNNIG;

    /**
     * Set once secondChance() has run, so finishGame offers the second-chance button at most once
     * per race.
     */
    private boolean isSecondChanceUsed = false;
    /**
     * Public flag. When it is set, the next PAUSED or FINISHED frame calls secondChance(), which
     * clears it and resumes the race.
     */
    public boolean secondChance =  false;

    public GameScreen() {
        // Both branches assign the same zoom. Only isNight depends on the map key.
        if(UserDataManager.getUserData().getSelectedMap().equals("night")){
            isNight = true;
            ZoomManager.DEFAULT_ZOOM_VALUE = 16f;
        }else{
            ZoomManager.DEFAULT_ZOOM_VALUE = 16f;
        }

    }

    @Override
    public void show() {

        INSTANCE = this;
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();

        // The viewport is 1 unit wide and height/width tall, which keeps the screen aspect. For
        // example, 1920x1080 gives 1 x 0.5625, and zoom 16 shows 16 x 9 world units.
        camera = new OrthographicCamera(1f, height / width);
        camera.zoom = ZoomManager.DEFAULT_ZOOM_VALUE;

        // Each map owns its physics world. The world is taken from the map, then gravity, the
        // contact listener and continuous physics are set on it here.
        if(UserDataManager.getUserData().getSelectedMap().equals("night")){
            map = new NightMap();
            world = ((NightMap) map).getWorld();
        }

        if(UserDataManager.getUserData().getSelectedMap().equals("desert01")){
            map = new RubeMap();
            world = ((RubeMap) map).getWorld();
        }

        if(UserDataManager.getUserData().getSelectedMap().equals("stone_land01")){
            map = new StoneMap();
            world = ((StoneMap) map).getWorld();
        }


        // Starting gravity only. Every RUNNIG frame overwrites it according to wheel contact.
        world.setGravity(new Vector2(0f, -9f));

        debugRenderer = new Box2DDebugRenderer();
        batch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        contactListener = new GeneralContactListener();
        // The same listener instance is returned by getContactListener() and is queried in
        // render() and GameData.
        world.setContactListener(contactListener);
        world.setContinuousPhysics(false);

        car = new CarFactoryImpl().createCar();

        // The margin is width * 0.2 / 8, i.e. width/40. On a 1280 px wide screen that is 32 px,
        // used both as the side gap and as the height above the bottom edge.
        float buttonMarginRatio = 0.2f;
        float widthBreakButton = width * buttonMarginRatio / 8;
        float hightBreakButton = widthBreakButton;

        skin = HillChallenge.getInstance().getSkin();
        stage = new Stage(new ScreenViewport());
        pausedStage = new Stage(new ScreenViewport());
        finishedStage = new Stage(new ScreenViewport());

        Sprite sprite3 = new Sprite(GameImages.pauseButton);
        sprite3.setSize(ScreenUtil.getPercentOfHeight(15), ScreenUtil.getPercentOfHeight(15));
        sprite3.setAlpha(.6f);
        SpriteDrawable drawable3 = new SpriteDrawable(sprite3);

        pauseButton = new ImageButton(drawable3);
        // Anchored at the top-left corner. Its height is a quarter of ScreenUtil.HEIGHT, and its
        // top sits HEIGHT/3.5 down from the top.
        pauseButton.setBounds(0, ScreenUtil.HEIGHT - (ScreenUtil.HEIGHT / 3.5f), ScreenUtil.HEIGHT / 4, ScreenUtil.HEIGHT / 4);
        pauseButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A finished race keeps its finish menu. The button does nothing in that state.
                if(!gameState.equals(State.FINISHED)){
                    pauseGame();
                }
            }

        });

        // Control size is 15% of screen width, shared by the gas, back and hand-brake buttons and
        // the speed meter. On a 1280 px screen it is 192 px.
        float breakSize = convertToPercents_width(15);
        Sprite gasSprite = new Sprite(GameImages.gasNormal);
        gasSprite.setSize(breakSize, breakSize);
        Sprite gasSprite2 = new Sprite(GameImages.gasPress);
        gasSprite2.setSize(breakSize, breakSize);

        SpriteDrawable gasDrawable = new SpriteDrawable(gasSprite);
        SpriteDrawable gasDrawable2 = new SpriteDrawable(gasSprite2);

        gasButton = new ImageButton(gasDrawable, gasDrawable2);
        gasButton.setWidth(breakSize);
        gasButton.setHeight(breakSize);
        // Right-aligned with the same margin. With width 1280, size 192 and margin 32, x = 1280 -
        // 192 - 32 = 1056.
        gasButton.setPosition(width - breakSize - widthBreakButton, hightBreakButton);
        gasButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Motor input is applied only in RUNNIG, so presses during pause, ads or the
                // coast-down have no effect.
                if(gameState.equals(State.RUNNIG)){
                    car.goForward();
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(gameState.equals(State.RUNNIG)){
                    car.disableMotors();
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });


        Sprite backSprite = new Sprite(GameImages.backNormal);
        backSprite.setSize(breakSize, breakSize);
        Sprite backSprite2 = new Sprite(GameImages.backPressed);
        backSprite2.setSize(breakSize, breakSize);

        SpriteDrawable backDrawable = new SpriteDrawable(backSprite);
        SpriteDrawable backDrawable2 = new SpriteDrawable(backSprite2);

        breakButton = new ImageButton(backDrawable, backDrawable2);
        breakButton.setWidth(breakSize);
        breakButton.setHeight(breakSize);
        breakButton.setPosition(widthBreakButton, hightBreakButton);
        breakButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(gameState.equals(State.RUNNIG)){
                    car.goBack();
                }
                // Always returns true, so touchUp reaches this listener and the motors are cut
                // when the finger lifts.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(gameState.equals(State.RUNNIG)){
                    car.disableMotors();
                }
                super.touchUp(event, x, y, pointer, button);
            }

        });


        Sprite handBreakSprite = new Sprite(GameImages.breakNormal);
        handBreakSprite.setSize(breakSize, breakSize);
        Sprite handBreakSprite2 = new Sprite(GameImages.breakPress);
        handBreakSprite2.setSize(breakSize, breakSize);

        SpriteDrawable breakDrawable = new SpriteDrawable(handBreakSprite);
        SpriteDrawable breakDrawable2 = new SpriteDrawable(handBreakSprite2);

        handBreakButton = new ImageButton(breakDrawable, breakDrawable2);
        handBreakButton.setWidth(breakSize);
        handBreakButton.setHeight(breakSize);
        // Placed just right of the back button: x = size + margin, e.g. 192 + 32 = 224.
        handBreakButton.setPosition(breakSize + widthBreakButton, hightBreakButton);
        handBreakButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(gameState.equals(State.RUNNIG)){
                    car.doBreak();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(gameState.equals(State.RUNNIG)){
                    car.disableMotors();
                }
                super.touchUp(event, x, y, pointer, button);
            }

        });

        speedMeter = new Image(GameImages.speedMeter);
        speedMeter.setWidth(breakSize);
        speedMeter.setHeight(breakSize);
        // Centered horizontally at the same bottom offset as the buttons. The arrow below is
        // placed identically so it overlays the dial.
        speedMeter.setPosition(width / 2 - breakSize / 2, hightBreakButton);

        speedMeterArrow = new Image(GameImages.speedMeterArrow);
        speedMeterArrow.setWidth(breakSize);
        speedMeterArrow.setHeight(breakSize);
        // A center origin makes setRotation in render() turn the arrow about the middle of the
        // dial.
        speedMeterArrow.setOrigin(breakSize / 2, breakSize / 2);
        speedMeterArrow.setPosition(width / 2 - breakSize / 2, hightBreakButton);

        overlay = new Image(GameImages.overlay);
        overlay.setPosition(0,0);
        overlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        float pausedButtonSize = ScreenUtil.getPercentOfHeight(14);
        // Height is 14% of screen height, and width follows the image aspect ratio. For example,
        // an image 400x100 at height 150 gives width 600.
        float pausedButtonWidth = pausedButtonSize / GameImages.paused.getHeight() * GameImages.paused.getWidth();
        Sprite sprite = new Sprite(GameImages.paused);
        sprite.setSize(pausedButtonWidth, pausedButtonSize);
        SpriteDrawable drawable = new SpriteDrawable(sprite);
        pauseText = new ImageButton(drawable);
        // The ImageButton takes its size from the sprite, so the later layout uses pauseText's
        // width and height as the unit for the menu geometry.
        pauseText.setPosition(width/2-(pauseText.getWidth()/(1.5f)),height-(pauseText.getHeight()*1.6f));
        
        finishTexture = new Texture(Gdx.files.internal("finish.png"));
        Sprite sprite2 = new Sprite(finishTexture);
        sprite2.setSize(pausedButtonWidth * 2f, pausedButtonSize * 2f);
        SpriteDrawable drawable2 = new SpriteDrawable(sprite2);
        finishImage = new Image(drawable2);
        // The finish banner is drawn at twice the size of the pause banner.
        finishImage.setPosition(width/2-(pauseText.getWidth()*2f/2),height-(pauseText.getHeight()*2f));
        
        Sprite sprite4 = new Sprite(GameImages.resume);
        // Menu buttons use a fixed 180 px sprite, not a screen percentage.
        sprite4.setSize(180, 180);
        SpriteDrawable drawable4 = new SpriteDrawable(sprite4);
        resumeButton = new ImageButton(drawable4);
        // Same position as homeButton. Resume goes only on the pause menu and home only on the
        // finish menu, so they share one slot.
        resumeButton.setPosition(width/2-(pauseText.getWidth()/2)-150, height-(pauseText.getHeight()*2.4f)-(pausedButtonSize/0.5f));
        resumeButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // In FINISHED the button saves the race and opens the menu screen instead of
                // resuming.
                if(gameState.equals(State.FINISHED)){
                    gameData.persistData();
                    UserDataManager.submitMapScores();
                    HillChallenge.getInstance().setScreen(new MenuScreen());
                }else{
                    resumeGame();
                }

            }

        });

        Sprite sprite5 = new Sprite(GameImages.restart);
        sprite5.setSize(180, 180);
        SpriteDrawable drawable5 = new SpriteDrawable(sprite5);
        restartButton = new ImageButton(drawable5);
        restartButton.setPosition(width/2-(pauseText.getWidth()/2)+50, height-(pauseText.getHeight()*2.4f)-(pausedButtonSize/0.5f));
        restartButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // restartGame saves progress before replacing this screen with a fresh race.
                restartGame();
            }

        });

        Sprite sprite6 = new Sprite(GameImages.exit);
        sprite6.setSize(180, 180);
        SpriteDrawable drawable6 = new SpriteDrawable(sprite6);
        exitButton = new ImageButton(drawable6);
        exitButton.setPosition(width/2-(pauseText.getWidth()/2)+250, height-(pauseText.getHeight()*2.4f)-(pausedButtonSize/0.5f));
        exitButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Exit and home both call exitGame, which saves progress and opens the initialize
                // screen.
                exitGame();
            }

        });

        Sprite sprite7 = new Sprite(GameImages.homeexit);
        sprite7.setSize(180, 180);
        SpriteDrawable drawable7 = new SpriteDrawable(sprite7);
        homeButton = new ImageButton(drawable7);
        homeButton.setPosition(width/2-(pauseText.getWidth()/2)-150, height-(pauseText.getHeight()*2.4f)-(pausedButtonSize/0.5f));
        homeButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                exitGame();
            }

        });

        smallOverlay = new Image(GameImages.overlay);
        // Dark panel behind the menu buttons, sized as multiples of the pause banner.
        smallOverlay.setPosition(width/2 - pauseText.getWidth() *1.4f,height-(pauseText.getHeight()*4.8f)-(pauseText.getHeight()/1.2f));
        smallOverlay.setSize(pauseText.getWidth() * 2.5f, pauseText.getHeight() * 5.3999996f);

        smallOverlay2 = new Image(GameImages.overlay);
        // Wider panel, added only when the second-chance button is shown, so the extra button sits
        // on a backdrop.
        smallOverlay2.setPosition(width/2 - pauseText.getWidth() *1.0f,height-(pauseText.getHeight()*4.8f)-(pauseText.getHeight()/1.2f));
        smallOverlay2.setSize(pauseText.getWidth() * 3.8f, pauseText.getHeight() * 5.3999996f);

        // This stage holds the in-race controls and is drawn only by the running states of
        // render().
        stage.addActor(gasButton);
        stage.addActor(breakButton);
        stage.addActor(pauseButton);
        stage.addActor(handBreakButton);

        stage.addActor(speedMeter);
        stage.addActor(speedMeterArrow);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontManager.getFont8();
        labelStyle.fontColor = Color.WHITE;
        finishScore = new Label("0m", labelStyle);
        finishText = new Label("FINISHED", labelStyle);
        // Both labels are placed relative to the pause banner, with the score 100 px below it.
        finishText.setPosition(pauseText.getX(),pauseText.getY());
        finishScore.setPosition(pauseText.getX(),pauseText.getY() - 100);

        Sprite secondChancePuzzleSprite = new Sprite(GameImages.secondChance);
        secondChancePuzzleSprite.setSize(pausedButtonWidth, pausedButtonSize);
        secondChancePressedTexture = new Texture(Gdx.files.internal("button-second-chance-pressed.png"));
        Sprite secondChancePuzzleSprite2 = new Sprite(secondChancePressedTexture);
        secondChancePuzzleSprite2.setSize(pausedButtonWidth, pausedButtonSize);
        SpriteDrawable secondChancePuzzleDrawable = new SpriteDrawable(secondChancePuzzleSprite);
        SpriteDrawable secondChancePuzzleDrawable2 = new SpriteDrawable(secondChancePuzzleSprite2);
        secondChanceButton = new ImageButton(secondChancePuzzleDrawable,secondChancePuzzleDrawable2);
        // Placed just right of the small overlay, level with the resume/restart row.
        secondChanceButton.setPosition(smallOverlay.getX() + smallOverlay.getWidth(),resumeButton.getY());

        secondChanceButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // call ad to show second chance video ad
                HillChallenge.getInstance().getGameServicer().hideBannerAd();
                // This listener only starts the video. The race resumes later through the public
                // secondChance flag, which render() checks in PAUSED and FINISHED.
                HillChallenge.getInstance().getGameServicer().showSecondChanceVideoAd();

            }
        });

        // While the opening interstitial runs, render() only stops the music. The callback sets
        // STARTED_TO_RUN, and the next frame calls resumeGame, which switches to RUNNIG.
        GameScreen.INSTANCE.gameState = State.SHOWING_INTERSTITIAL_AD;
        HillChallenge.getInstance().getGameServicer().showInterstitialAd(new Runnable(){

            @Override
            public void run() {

                GameScreen.INSTANCE.gameState = State.STARTED_TO_RUN;

            }});

        // Built last because its constructor reads the map key, the car position and speedMeter's
        // position, all assigned above.
        gameData = new GameData();

        InputAdapter ia = new InputAdapter() {

            @Override
            public boolean keyDown( int keycode ) {
                // Returning false leaves the key unhandled; this adapter is last in the
                // multiplexer. Like the pause button, the key does not pause a finished run, nor
                // the start ad.
                if((keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)
                        && !gameState.equals(State.FINISHED) && !gameState.equals(State.SHOWING_INTERSTITIAL_AD)){
                    pauseGame();
                }

                return false;
            }

        };
        // Touches reach the in-race stage first, then the pause and finish stages, and the key
        // adapter last.
        Gdx.input.setInputProcessor(new InputMultiplexer(
                stage,
                pausedStage,
                finishedStage,
                ia));

    }

    /**
     * Seconds spent in STARTED_TO_FINISH. startToFinishGame resets it to 0.
     */
    float startToFinishTime;
    @Override
    public void render(float deltaTime) {

        switch (gameState){
            case IMMEDTIATE_FINISH:
                // One more full race frame is drawn before finishGame, so the screenshot taken
                // there shows the final scene.
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                world.step(TIMESTEP, VELOCITYITERATIONS, POSITIONITERATIONS);
                map.updateAndDraw(batch, car);
                car.update(batch, deltaTime);
                // Rotation in radians is minus |vx| / 10, then converted to degrees. For example,
                // vx = 20 gives -2 rad, about -114.6 degrees, so the arrow turns clockwise as
                // speed rises in either direction.
                float speedArrowRotation = -Math.abs(car.getChasis().getLinearVelocity().x / 10.0f);
                speedMeterArrow.setRotation(speedArrowRotation * MathUtils.radDeg);

                stage.act(Gdx.graphics.getDeltaTime());
                stage.draw();

                gameData.updateAndDraw(deltaTime);
                camera.update();

                finishGame();

                break;
            case SHOWING_INTERSTITIAL_AD:
                GameSounds.stopBackgroundMusic();

                break;
            case STARTED_TO_RUN:
                // Sound, music and state are switched on, but nothing is drawn in this frame.
                resumeGame();

                break;
            case RUNNIG:
                //Run game
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                // Gravity is 9.81 while the wheels touch ground and 6.81 otherwise, which
                // lengthens jumps. Both branches keep one velocity and one position iteration.
                if (contactListener.isWheelsOnGround()) {
                    world.setGravity(new Vector2(0, -9.81f));

                    VELOCITYITERATIONS = 1;
                    POSITIONITERATIONS = 1;
                } else {
                    world.setGravity(new Vector2(0, -6.81f));

                    VELOCITYITERATIONS = 1;
                    POSITIONITERATIONS = 1;
                }

                // The world advances by the fixed TIMESTEP, not deltaTime, so simulated time per
                // frame depends on the band optimizeTimestep chose.
                world.step(TIMESTEP, VELOCITYITERATIONS, POSITIONITERATIONS);
                map.updateAndDraw(batch, car);
                car.update(batch, deltaTime);
                float speedArrowRotation2 =  -Math.abs(car.getChasis().getLinearVelocity().x / 10.0f);

                speedMeterArrow.setRotation(speedArrowRotation2 * MathUtils.radDeg);

                stage.act(Gdx.graphics.getDeltaTime());
                stage.draw();

                gameData.updateAndDraw(deltaTime);
                camera.update();

                optimizeTimestep();

                break;
            case PAUSED:
                //Draw only stage and paused pics.
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                batch.begin();

                // secondChance() sets RUNNIG, but the paused stage is still drawn for the rest of
                // this frame.
                if(secondChance){
                    secondChance();
                }

                pausedStage.draw();

                batch.end();

                break;
            case STARTED_TO_FINISH:
                //Run game
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                world.step(TIMESTEP, VELOCITYITERATIONS, POSITIONITERATIONS);
                map.updateAndDraw(batch, car);
                car.update(batch, deltaTime);
                float speedArrowRotation3 = -Math.abs(car.getChasis().getLinearVelocity().x / 10.0f);
                speedMeterArrow.setRotation(speedArrowRotation3 * MathUtils.radDeg);

                stage.act(Gdx.graphics.getDeltaTime());
                stage.draw();

                gameData.updateAndDraw(deltaTime);
                camera.update();

                // The car coasts with motors off. If fuel is still empty after more than 5
                // seconds, the race finishes; GameData resumes the race earlier if fuel comes
                // back.
                startToFinishTime += deltaTime;
                if(startToFinishTime > 5){
                    finishGame();
                }
                break;
            case FINISHED:
                //Draw only stage and finish pics.
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                batch.begin();
                if(secondChance){
                    secondChance();
                }

                finishedStage.draw();

                batch.end();
                break;

                default:
                    break;

        }


    }

    /**
     * This runs on each RUNNIG frame. fpsOptimize is never reset, so from the 150th frame on the
     * frame rate is sampled every frame. Each band picks the step above its lower bound; for
     * example, a rate above the _45 value selects _55. The world then steps with that fixed
     * timestep instead of deltaTime.
     */
    private void optimizeTimestep() {
        fpsOptimize++;
        if(fpsOptimize >= 150){
            fps = Gdx.graphics.getFramesPerSecond();

            if(fps > Fps._50.getFps()){
                fpsValue = Fps._60;
            }else if(fps > Fps._45.getFps()){
                fpsValue = Fps._55;
            }else if(fps > Fps._40.getFps()){
                fpsValue = Fps._50;
            }else if(fps > Fps._35.getFps()){
                fpsValue = Fps._45;
            }else if(fps > Fps._30.getFps()){
                fpsValue = Fps._40;
            }else{
                // A rate at or below the _30 value falls through to _30.
                fpsValue = Fps._30;
            }

            TIMESTEP = fpsValue.getTimeStep();
        }

    }


    @Override
    public void resize(int width, int height) {

    }

    /**
     * Called by GameData when fuel is empty. It starts a coast-down of up to 5 seconds instead of
     * ending at once.
     */
    public void startToFinishGame(){
        startToFinishTime = 0;

        car.disableMotors();
        car.disableMotorSound();
        GameSounds.stopMusics();

        gameState = State.STARTED_TO_FINISH;
    }

    /**
     * Called by GameData after the car has stayed reverted too long. It skips the coast-down, and
     * the next frame finishes the race.
     */
    public void immediateFinish(){
        
        car.disableMotors();
        car.disableMotorSound();
        GameSounds.stopMusics();

        gameState = State.IMMEDTIATE_FINISH;

    }

    private Label finishText;
    private Label finishScore;
    /**
     * The stage is cleared and rebuilt on each call, so a repeated call does not stack actors.
     */
    public void finishGame(){
        HillChallenge.getInstance().getGameServicer().showBannerAd();
        if(gameState != State.FINISHED){
            // Only the first call after leaving another state takes the screenshot. Later calls
            // rebuild the stage around the same image. The previous screenshot is released.
            if(screenshotRegion != null){
                screenshotRegion.getTexture().dispose();
            }
            screenshotRegion = ScreenUtils.getFrameBufferTexture();
            screenshot = new Image(screenshotRegion);
            gameState = State.FINISHED;
            screenshot.setPosition(0, 0);
            screenshot.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        car.disableMotorSound();
        GameSounds.stopMusics();

        // Shows points gained in this race. For example, started 1200 and current 1350 gives
        // "Earned: 150".
        finishScore.setText("Earned: " + String.valueOf((gameData.currentScore - gameData.startedScore)));

        finishedStage.clear();

        // Add order is draw order: the screenshot is at the bottom, then the overlays, then the
        // banner, the labels and the buttons.
        finishedStage.addActor(screenshot);
        finishedStage.addActor(overlay);
        finishedStage.addActor(smallOverlay);
        // The second chance is offered once per race, while the platform has its video ready.
        boolean offerSecondChance = !isSecondChanceUsed && HillChallenge.getInstance().getGameServicer().isSecondChanceVideoLoaded();
        if(offerSecondChance){
            finishedStage.addActor(smallOverlay2);
        }
        finishedStage.addActor(finishImage);
        finishedStage.addActor(finishScore);
        finishedStage.addActor(restartButton);
        finishedStage.addActor(exitButton);
        finishedStage.addActor(homeButton);
        if(offerSecondChance){
            finishedStage.addActor(secondChanceButton);
        }
    }

    /**
     * Works like finishGame, but fills the pause stage and skips the second-chance offer.
     */
    public void pauseGame(){
        HillChallenge.getInstance().getGameServicer().showBannerAd();
        if(gameState != State.PAUSED){

            // The old screenshot's texture is released before a new framebuffer capture replaces
            // it.
            if(screenshotRegion != null){
                screenshotRegion.getTexture().dispose();
            }
            screenshotRegion = ScreenUtils.getFrameBufferTexture();
            screenshot = new Image(screenshotRegion);

            gameState = State.PAUSED;

            screenshot.setPosition(0, 0);
            screenshot.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        }

        car.disableMotorSound();
        GameSounds.stopMusics();

        pausedStage.clear();

        pausedStage.addActor(screenshot);
        pausedStage.addActor(overlay);
        pausedStage.addActor(smallOverlay);
        pausedStage.addActor(pauseText);
        pausedStage.addActor(resumeButton);
        pausedStage.addActor(restartButton);
        pausedStage.addActor(exitButton);
    }

    /**
     * The only path back to RUNNIG apart from secondChance(). It is reached from the resume
     * button, STARTED_TO_RUN, app resume and returning fuel.
     */
    public void resumeGame(){
        car.enableMotorSound();
        GameSounds.playGameplayMusic();
        gameState = State.RUNNIG;
        HillChallenge.getInstance().getGameServicer().hideBannerAd();
    }

    /**
     * Progress is saved before the new screen replaces this one.
     */
    public void restartGame(){
        gameData.persistData();
        UserDataManager.submitMapScores();
        HillChallenge.getInstance().setScreen(new GameScreen());
    }

    /**
     * Marks the offer as used and clears the flag, so it cannot run twice. It then refuels, resets
     * the car at the chassis' current x and y, and resumes the race.
     */
    private void secondChance(){
        isSecondChanceUsed = true;
        secondChance =  false;
        car.enableMotorSound();
        car.takeFuel();
        float x = car.getChasis().getPosition().x;
        float y = car.getChasis().getPosition().y;
        car.refreshPosition(x, y);
        GameSounds.playGameplayMusic();
        gameState = State.RUNNIG;
        HillChallenge.getInstance().getGameServicer().hideBannerAd();

    }

    public void exitGame(){
        gameData.persistData();
        UserDataManager.submitMapScores();
        HillChallenge.getInstance().setScreen(new GameInitializeScreen());
    }


    /**
     * A finished run keeps its finish menu while the app is away and after it comes back.
     */
    @Override
    public void pause() {
        if(!gameState.equals(State.FINISHED)){
            // pauseGame captures the screen and shows the pause menu before the app goes away.
            pauseGame();
        }

    }

    @Override
    public void resume() {
        // On return a finished race stays on its menu, and any other state resumes.
        if(!gameState.equals(State.FINISHED)){
            resumeGame();
        }

    }

    /**
     * Every way out of the race builds a new screen, so leaving releases this one.
     */
    @Override
    public void hide() {
        // The menu is rebuilt here just before all resources are released.
        pauseGame();
        dispose();

    }

    /**
     * The car and the map go first, then the physics world that holds their bodies.
     */
    @Override
    public void dispose() {
        gameData.dispose();
        car.dispose();
        map.dispose();
        world.dispose();
        debugRenderer.dispose();
        batch.dispose();
        shapeRenderer.dispose();
        stage.dispose();
        pausedStage.dispose();
        finishedStage.dispose();
        finishTexture.dispose();
        secondChancePressedTexture.dispose();
        // A screenshot always exists by this point because hide() calls pauseGame first.
        screenshotRegion.getTexture().dispose();
    }

    /**
     * These static helpers read INSTANCE, so they return the members of the screen that last ran
     * show().
     */
    public static World getWorld() {
        return INSTANCE.world;
    }

    public static GeneralContactListener getContactListener() {
        return INSTANCE.contactListener;
    }

    public static OrthographicCamera getCamera() {
        return INSTANCE.camera;
    }

    /**
     * Converts a percentage to pixels of the current width. For example, 15 on a 1280 px screen
     * gives 192.
     */
    public float convertToPercents_width(float percents) {

        return (Gdx.graphics.getWidth() * percents) / 100;
    }

    public float convertToPercents_height(float percents) {

        return (Gdx.graphics.getHeight() * percents) / 100;
    }

    public static void processCoinCollision(String id) {
        // Forwards a coin hit to the current map's coin manager, along with this race's GameData.
        INSTANCE.map.getCoinsManager().onCoinCollision(id, INSTANCE.gameData);
    }

    public static void processFuelCollision(String id) {
        // Forwards a fuel pickup to the map's fuel manager, along with the car.
        INSTANCE.map.getFuelManager().onFuelCollision(id, INSTANCE.car);
    }

    /**
     * Inner class holding the race's score, distance and fuel HUD on its own stage. It reads the
     * outer screen's car, map, gameState and speedMeter, and it can finish or resume the race.
     */
    public class GameData {

        /**
         * With a scale of 1, one world unit along x shows as one meter.
         */
        public static final int METER_SCALE = 1;

        /**
         * maxDistance is the best distance on this map, loaded from user data and raised during
         * the race.
         */
        public long maxDistance = 0;
        public long currentScore = 0;
        public float currentDistance = 0;
        /**
         * Seconds the car has spent touching ground without its wheels on ground. The count resets
         * as soon as that stops.
         */
        private float carRevertedDuration = 0;
        private float carRevertedLastPosition = 0;
        public float firstDistance;
        public float maxPosition = 0;

        /**
         * Score at race start, subtracted from currentScore for the "Earned" text.
         */
        public long startedScore = 0;
        public boolean isSecondChanceAvailable = true;

        private Stage dataStage;
        private Label distanceText;
        private Label scoreText;
        private Image distanceImage;
        private Image coinImage;
        private Image fuelMeter;
        private Image fuelMeterAlert;
        private Image fuelMeterArrow;
        private Texture textureDistance;
        private Texture textureCoin;
        private Texture fuelMeterTexture;
        private Texture fuelMeterAlertTexture;
        private Texture fuelMeterArrowTexture;

        /**
         * Frame counter driving the low-fuel blink.
         */
        private long fuelAlertStep = 0;

        private AirTimeManager airTimeManager;

        GameData(){
            // User data is loaded first, so startedScore below copies the saved point total.
            fetchUserData();

            airTimeManager = new AirTimeManager(this);

            this.startedScore = currentScore;
            // Start x of the chassis. Distances are measured from here.
            this.firstDistance = car.getChasis().getPosition().x;

            dataStage = new Stage(new ScreenViewport());

            skin = HillChallenge.getInstance().getSkin();

            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = FontManager.getFont8();
            labelStyle.fontColor = Color.WHITE;
            distanceText = new Label("0m", labelStyle);
            scoreText = new Label(String.valueOf(currentScore), labelStyle);

            textureDistance = new Texture(Gdx.files.internal("distance_image.png"));
            textureDistance.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Sprite spriteDistance = new Sprite(textureDistance);
            // The icon is as tall as the distance label, and its width is 1.5 * 0.8 = 1.2 times
            // that height.
            spriteDistance.setSize(1.5f * distanceText.getHeight() * 0.8f, distanceText.getHeight());
            SpriteDrawable drawableDistance = new SpriteDrawable(spriteDistance);
            distanceImage = new Image(drawableDistance);

            textureCoin = new Texture(Gdx.files.internal("coin_icon.png"));
            textureCoin.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Sprite spriteCoin = new Sprite(textureCoin);
            spriteCoin.setSize(distanceText.getHeight(), distanceText.getHeight());
            SpriteDrawable drawableCoin = new SpriteDrawable(spriteCoin);
            coinImage = new Image(drawableCoin);

            float distanceImageOffsetX = ScreenUtil.HEIGHT / 7f;
            float topY = ScreenUtil.HEIGHT;
            float coinImageX = 0;

            // The distance icon sits at the top right and its text to the left of it. The coin
            // icon sits at the top left with the score right of it.
            distanceImage.setPosition(ScreenUtil.WIDTH - distanceImageOffsetX, topY - spriteDistance.getHeight());
            distanceText.setPosition(ScreenUtil.WIDTH - (ScreenUtil.HEIGHT / 1.2f), distanceImage.getY());

            coinImage.setPosition(coinImageX, topY - spriteDistance.getHeight());
            scoreText.setPosition(coinImage.getWidth(), coinImage.getY());


            float fuelMeterSize = ScreenUtil.getPercentOfWidth(15);

            fuelMeterTexture = new Texture(Gdx.files.internal("fuel-meter.png"));
            fuelMeterTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            fuelMeter = new Image(fuelMeterTexture);
            fuelMeter.setWidth(fuelMeterSize);
            fuelMeter.setHeight(fuelMeterSize);
            fuelMeter.setPosition(ScreenUtil.WIDTH / 2 + fuelMeterSize / 2, speedMeter.getY());

            fuelMeterAlertTexture = new Texture(Gdx.files.internal("fuel-meter-alert.png"));
            fuelMeterAlertTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            fuelMeterAlert = new Image(fuelMeterAlertTexture);
            fuelMeterAlert.setWidth(fuelMeterSize);
            fuelMeterAlert.setHeight(fuelMeterSize);
            fuelMeterAlert.setPosition(ScreenUtil.WIDTH / 2 + fuelMeterSize / 2, speedMeter.getY());

            fuelMeterArrowTexture = new Texture(Gdx.files.internal("fuel-meter-arrow.png"));
            fuelMeterArrowTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            fuelMeterArrow = new Image(fuelMeterArrowTexture);
            fuelMeterArrow.setWidth(fuelMeterSize);
            fuelMeterArrow.setHeight(fuelMeterSize);
            fuelMeterArrow.setOrigin(fuelMeterSize / 2, fuelMeterSize / 2);
            // Meter, alert and arrow are stacked at one spot. setFuelMeterAlertVisible shows
            // either the meter or the alert, and the arrow stays on top.
            fuelMeterArrow.setPosition(ScreenUtil.WIDTH / 2 + fuelMeterSize / 2, speedMeter.getY());

            dataStage.addActor(distanceText);
            dataStage.addActor(distanceImage);
            dataStage.addActor(coinImage);
            dataStage.addActor(scoreText);
            dataStage.addActor(fuelMeter);
            dataStage.addActor(fuelMeterAlert);
            dataStage.addActor(fuelMeterArrow);
        }

        public void increaseScore(int score) {
            // The increment is guarded by this object's lock.
            synchronized (this) {
                currentScore += score;
            }
        }

        public void updateAndDraw(float deltaTime){
            checkIfCarReverted(deltaTime);
            // Distance updates only when the car passes its furthest x, so reversing never lowers
            // it. For example, firstDistance 5 and x 130 give 125 m.
            if(car.getChasis().getPosition().x > maxPosition){
                maxPosition = car.getChasis().getPosition().x;
                currentDistance = car.getChasis().getPosition().x;
                currentDistance -= firstDistance;
                currentDistance *= METER_SCALE;
                // A new best distance replaces the stored one. It is saved only by persistData.
                if((long)currentDistance > maxDistance){
                    maxDistance = (long)currentDistance;
                }
            }

            distanceText.setText(String.valueOf((long)currentDistance) + "m (Max:" + String.valueOf(maxDistance) + "m) ");

            scoreText.setText(String.valueOf(currentScore));

            fuelMeterArrow.setRotation(car.getFuelDegree());

            // With no fuel, the alert is shown and the coast-down starts once. The state check
            // keeps later frames from restarting the 5-second timer.
            if(car.isFuelAvailable() == false){
                if(!gameState.equals(State.STARTED_TO_FINISH)){
                    setFuelMeterAlertVisible(true);
                    startToFinishGame();
                }
            }else{
                // Fuel picked up during the coast-down cancels the finish and returns to RUNNIG.
                if(gameState.equals(State.STARTED_TO_FINISH)){
                    resumeGame();
                }else if(car.isFuelAlert()){
                    // Blink the fuel alert
                    fuelAlertStep++;

                    // Tracing the step: frames 1 to 29 show the alert, frames 30 to 61 hide it,
                    // and 61 resets the counter, so one blink lasts 61 frames.
                    if(fuelAlertStep < 30){
                        setFuelMeterAlertVisible(true);
                    }else {
                        setFuelMeterAlertVisible(false);
                    }

                    if(fuelAlertStep > 60){
                        fuelAlertStep = 0;
                    }
                }else{
                    fuelAlertStep = 0;
                    setFuelMeterAlertVisible(false);
                }
            }

            airTimeManager.updateAndDraw(deltaTime);

            dataStage.draw();
        }

        private void checkIfCarReverted(float deltaTime) {
            // The car counts as reverted only when its body touches ground while its wheels do
            // not. Any other contact state resets the timer.
            if(!GameScreen.getContactListener().isOnGround() || GameScreen.getContactListener().isWheelsOnGround()){
                carRevertedDuration = 0;
                return;
            }

            carRevertedDuration += deltaTime;

            // More than 5 seconds in a row ends the race through immediateFinish.
            if(carRevertedDuration > 5){
                immediateFinish();
            }
        }

        public void dispose() {
            dataStage.dispose();
            textureDistance.dispose();
            textureCoin.dispose();
            fuelMeterTexture.dispose();
            fuelMeterAlertTexture.dispose();
            fuelMeterArrowTexture.dispose();
            airTimeManager.dispose();
        }

        /**
         * The alert and the normal meter face occupy the same spot, so exactly one is visible.
         */
        private void setFuelMeterAlertVisible(boolean visible) {
            fuelMeterAlert.setVisible(visible);
            fuelMeter.setVisible(!visible);
        }

        public void fetchUserData() {
            currentScore = UserDataManager.getUserData().getPoint();
            // A map with no saved record gets one with distance 0, so persistData later finds an
            // entry for this key.
            String mapKey = map.getMapKey();
            MapData mapData = UserDataManager.getUserData().getMapDatas().get(mapKey);
            if(mapData != null){
                maxDistance = mapData.getMaxDistance();
            }else{
                mapData = new MapData();
                mapData.setMaxDistance(0);
                UserDataManager.getUserData().getMapDatas().put(mapKey, mapData);
            }
        }

        /**
         * Writes the best distance to this map's record and the total points to user data, then
         * saves. Called by restart, exit and the finish-menu resume button.
         */
        public void persistData() {
            MapData md = UserDataManager.getUserData().getMapDatas().get(map.getMapKey());
            md.setMaxDistance(maxDistance);
            UserDataManager.getUserData().setPoint(currentScore);
            UserDataManager.saveData();
        }
    }

}
