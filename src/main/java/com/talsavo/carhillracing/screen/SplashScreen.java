/*
 * Shows a wheel over a backdrop while the game's managers start, then moves to the menu. show
 * starts the resource, part level, map level and user data managers, then builds the sprites, a
 * label and a half-transparent strip. render draws them each frame until the minimum time has
 * passed and loading is done. The sprites use the game camera's units; the label lives in a
 * pixel-based stage drawn on top.
 */
package com.talsavo.carhillracing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.entity.MapLevelManager;
import com.talsavo.carhillracing.entity.PartLevelManager;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.Constants;
import com.talsavo.carhillracing.utils.ResourceManager;

public class SplashScreen implements Screen {

    private static final String TAG = SplashScreen.class.getSimpleName();
    private long frameCount = 0;

    public SplashScreen() {
    }

    private Sprite mSprite;
    private Sprite mBackgroundSprite;
    private SpriteBatch mSpriteBatch;
    private Texture mTexture;
    private Texture mBackground;
    private BitmapFont font;
    private Skin skin;
    Stage stage;

    private float elapsedTime = 0.0f;

    @Override
    public void show() {
        // Runs on each show. render polls ResourceManager.isLoaded before leaving, so the switch
        // to the menu waits for it.
        ResourceManager.load();
        PartLevelManager.initialize();
        MapLevelManager.initialize();

        UserDataManager.initalize();

        stage = new Stage(new ScreenViewport());
        // These are window sizes in pixels; only their ratio and the strip width come from them.
        float widthScale = Gdx.graphics.getWidth();
        float heightScale = Gdx.graphics.getHeight();
        mBackground = new Texture(Gdx.files.internal("menu_background1.png"));
        mBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mBackgroundSprite = new Sprite(new TextureRegion(mBackground, 0, 0, mBackground.getWidth(), mBackground.getHeight()));

        // The backdrop is one unit wide and as tall as the window's aspect. For example, 1920x1080
        // gives 1 x 0.5625, placed at (-0.5, -0.28125) so it is centred on the origin.
        mBackgroundSprite.setSize(1f, heightScale / widthScale);
        mBackgroundSprite.setOrigin(mBackgroundSprite.getWidth() / 2, mBackgroundSprite.getHeight() / 2);
        mBackgroundSprite.setPosition(-mBackgroundSprite.getWidth() / 2, -mBackgroundSprite.getHeight() / 2);

        mTexture = new Texture(Gdx.files.internal("simple_car_wheel2.png"));
        mTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mSprite = new Sprite(new TextureRegion(mTexture, 0, 0, mTexture.getWidth(), mTexture.getHeight()));

        // Before this call the sprite is still the texture's pixel size, so the height keeps the
        // picture's aspect: a 200x100 picture becomes 0.7 x 0.35.
        mSprite.setSize(0.7f, mSprite.getHeight() * 0.7f / mSprite.getWidth());
        mSprite.setOrigin(mSprite.getWidth() / 2, mSprite.getHeight() / 2);
        // The bottom edge is a third of the height below the origin, so the wheel sits a little
        // above centre.
        mSprite.setPosition(-mSprite.getWidth() / 2, -mSprite.getHeight() / 3);
        mSpriteBatch = new SpriteBatch();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        font = new BitmapFont();
        labelStyle.font = font;
        labelStyle.fontColor = Color.BLACK;
        String gameName = "Acme Games. Version : 1.0v";
        Label nameLabel = new Label(gameName, labelStyle);
        // Stage units are pixels, so the label sits 5 px in from the bottom-left corner.
        nameLabel.setPosition(5, 5);
        stage.addActor(nameLabel);

        // The strip is 60% of the window width and 20 px tall; a 1280 px window gives 768 px.
        Pixmap pixmap = new Pixmap((int) (widthScale * 0.6f), 20, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.rgba8888(0, 0, 0, 0.5f));
        pixmap.fill();

        skin = new Skin();
        skin.add("transparency", new Texture(pixmap));
        // The texture already holds the pixel data, so the pixmap can go.
        pixmap.dispose();

    }

    @Override
    public void render(float delta) {
        elapsedTime += delta;
        // Both conditions must hold: at least 4 seconds elapsed and loading finished, whichever
        // comes later.
        // setScreen hides this screen, which releases it, so nothing is drawn after it.
        if (elapsedTime >= Constants.SPLASH_DURATION && ResourceManager.isLoaded()) {
            HillChallenge.getInstance().setScreen(new MenuScreen());
            return;
        }

        // World sprites are drawn first with the game camera, then the pixel stage goes over them.
        mSpriteBatch.setProjectionMatrix(HillChallenge.getCamera().combined);
        mSpriteBatch.begin();
        mBackgroundSprite.draw(mSpriteBatch);
        mSprite.draw(mSpriteBatch);
        mSpriteBatch.end();
        frameCount++;
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        dispose();
    }

    /**
     * The skin disposes the strip texture it holds.
     */
    @Override
    public void dispose() {
        mTexture.dispose();
        mSpriteBatch.dispose();
        mBackground.dispose();
        stage.dispose();
        font.dispose();
        skin.dispose();
    }
}
