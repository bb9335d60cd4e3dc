/*
 * Scrolls one backdrop picture endlessly by tiling two copies side by side. Each updateAndDraw
 * call moves a shared offset by the car's horizontal speed, places both images from it and draws
 * the stage. The copies stay one screen width apart, so no gap shows.
 */
package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.base.Car;
import com.talsavo.carhillracing.utils.ScreenUtil;

public class BackgroundStage extends Stage {

    public Image background1, background2;
    /**
     * Horizontal offsets: xCoordBg1 stays in [-WIDTH, 0), and xCoordBg2 is always exactly one
     * width after it.
     */
    float xMax = ScreenUtil.WIDTH;
    float xCoordBg1 = -1 * xMax;
    float xCoordBg2 = 0;

    public BackgroundStage(String backgroundName) {
        super(new ScreenViewport());
        background1 = new Image(new Texture(Gdx.files.internal(backgroundName)));
        background1.setPosition(0, 0);
        background1.setSize(ScreenUtil.WIDTH, ScreenUtil.HEIGHT);

        background2 = new Image(new Texture(Gdx.files.internal(backgroundName)));
        background2.setPosition(0, 0);
        background2.setSize(ScreenUtil.WIDTH, ScreenUtil.HEIGHT);

        this.addActor(background1);
        this.addActor(background2);
    }

    public void updateAndDraw(Car car) {
        // The offset moves a tenth of the chassis x speed per call; a speed of 50 moves it 5.
        float cameraMovement = (car.getChasis().getLinearVelocity().x / 10);
        xCoordBg1 += cameraMovement;
        // Driving backwards stops the offset at -WIDTH rather than scrolling past the start.
        xCoordBg1 = xCoordBg1 < -1 * xMax ? -1 * xMax : xCoordBg1;
        xCoordBg2 = xCoordBg1 + xMax;
        // At 0 the second copy lies fully off screen and the first fills it. Resetting puts the
        // second copy there instead, so the picture wraps without a jump.
        if (xCoordBg1 >= 0) {
            xCoordBg1 = -1 * xMax;
            xCoordBg2 = 0;
        }
        // Offsets are negated. With WIDTH 800 and offset -795, copy one sits at x 795 and copy two
        // at -5.
        background1.setPosition(-xCoordBg1, 0);
        background2.setPosition(-xCoordBg2, 0);
        super.draw();
    }

    /**
     * Each image loaded its own copy of the backdrop texture.
     */
    @Override
    public void dispose() {
        ((TextureRegionDrawable) background1.getDrawable()).getRegion().getTexture().dispose();
        ((TextureRegionDrawable) background2.getDrawable()).getRegion().getTexture().dispose();
        super.dispose();
    }
}
