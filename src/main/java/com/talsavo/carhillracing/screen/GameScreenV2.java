/*
 * Loads a RUBE scene file into a Box2D world and steps that world every frame by a fixed 1/60
 * second with 8 velocity and 3 position iterations. It draws the world through RubeWorld under an
 * orthographic camera. Dragging pans the camera toward the touch whenever the touch falls outside
 * a rectangle inset slightly from the visible area. The camera, world and RubeWorld are static and
 * replaced on every show(), and hide() disposes the debug renderer, the RubeWorld and its world.
 */
package com.talsavo.carhillracing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.pelbevex.rube.RubeWorld;

public class GameScreenV2 implements InputProcessor, Screen {

    /**
     * Static, so these are reachable without an instance; each show() overwrites them.
     */
    public static OrthographicCamera mCam;

    public static World mWorld;

    public static RubeWorld rubeWorld;

    private Box2DDebugRenderer mDebugRender;
    private int mVelocityIter = 8, mPositionIter = 3;
    /**
     * The step length is fixed rather than taken from the frame delta, so simulated time runs at
     * frame-rate speed.
     */
    private float mSecondsPerStep = 1.f / 60.f;

    @Override
    public void show() {
        // The view is 100 units wide and as tall as the window's aspect ratio allows; a 1920 by
        // 1080 window gives 56.25 units.
        mCam = new OrthographicCamera(100, Gdx.graphics.getHeight() * 100f / Gdx.graphics.getWidth());
        mCam.position.set(1, 1, 0);
        // A zoom of 0.2 shows a fifth of that, 20 by 11.25 units in the example.
        mCam.zoom = .2f;
        mCam.update();
        mDebugRender = new Box2DDebugRenderer();
        Gdx.input.setInputProcessor(this);
        rubeWorld = new RubeWorld("scenes/scene1/ground1.json", "","");
        mWorld = rubeWorld.world;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        mWorld.step(mSecondsPerStep, mVelocityIter, mPositionIter);
        mCam.update();
        rubeWorld.render();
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

    /**
     * The next show() builds a new world and renderer, so leaving releases these.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        mDebugRender.dispose();
        rubeWorld.dispose();
        mWorld.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    // Pans the camera towards the touch point when it lies outside the inner screen bounds.
    @Override
    public boolean touchDragged(int x, int y, int pointer) {


        // unproject turns the touch position into world coordinates, flipping y since screen y
        // grows downward.
        Vector3 newCam = mCam.unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));
        Vector2 direction = new Vector2(newCam.x - mCam.position.x, newCam.y - mCam.position.y);

        // The view's size in world units; the bound is inset by 2% of it.
        float viewWidth = mCam.viewportWidth * mCam.zoom;
        float viewHeight = mCam.viewportHeight * mCam.zoom;
        float offSetX = 0.02f*viewWidth;
        float offSetY = 0.02f*viewHeight;
        Vector3 bottomLeft = mCam.unproject(new Vector3(0, Gdx.graphics.getHeight(), 0));
        // Insets by 1 percent on each side; with a 20 by 11.25 view the bound starts 0.2 and
        // 0.1125 units in and is 19.6 by 11.025 units.
        Rectangle plainBound = new Rectangle(bottomLeft.x + offSetX/2, bottomLeft.y + offSetY/2, viewWidth - offSetX, viewHeight - offSetY);

        ShapeRenderer rectangle = new ShapeRenderer();
        rectangle.setAutoShapeType(true);
        rectangle.setProjectionMatrix(mCam.combined);
        rectangle.begin();
        rectangle.rect(plainBound.x, plainBound.y, plainBound.getWidth(), plainBound.getHeight());
        rectangle.end();
        rectangle.dispose();



        if(!plainBound.contains(newCam.x, newCam.y)) {
            direction.nor();
            // Moves at 15 world units per second along the unit direction, so at 1/60 second per
            // frame each drag event moves the camera 0.25 units; the new position takes effect at
            // the next render's update().
            mCam.position.set(new Vector3(mCam.position.x + direction.x * 15 * Gdx.graphics.getDeltaTime(), mCam.position.y + direction.y * 15 * Gdx.graphics.getDeltaTime(), 0));
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
