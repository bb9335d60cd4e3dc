package com.talsavo.carhillracing.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.listener.GeneralContactListener;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.sound.GameSounds;

/**
 * This class is responsible for air time counter and air time score showing
 */
public class AirTimeManager {

    /**
     * Air time counts only after more than 0.6 s off the ground; shorter hops earn nothing.
     */
    public static final float AIR_TIME_THRESHOLD = 0.6f;

    public static final float AIR_SCORE_TEXT_SHOW_TIME = 0.3f;
    public static final float AIR_SCORE_TIME_INTARVAL = 0.3f;
    private float airScoreShowTime = 0f;

    private float airTime = 0;

    /** is air time is happened. If air time is happened, it must be set to true */
    private boolean airTimeHappened = false;

    /**
     * A separate stage with its own screen viewport, so the popup draws in screen pixels no matter
     * where the game camera is.
     */
    private Stage airTimeStage = new Stage(new ScreenViewport());

    /** This field is used to for consider air time to score time */
    private float airTimeToScore = AIR_SCORE_TIME_INTARVAL;

    /**
     * Read once, when this object is built, so GameScreen must already hold its contact listener
     * by then.
     */
    private GeneralContactListener contactListener = GameScreen.getContactListener();

    private int earnedCoins = 25;

    private boolean splashPlayed = false;

    private float splashRotateValue = -5f;
    // airtime actors. Letter Actor is empty group layout for splash scaming

    private LetterActor letterActor;
    private Label airTimeText ;
    private Label airTimeScoreText;
    private GameScreen.GameData gameData;

    public AirTimeManager(GameScreen.GameData gameData) {
        this.gameData = gameData;
        // construct actors
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontManager.getFont10();
        labelStyle.fontColor = Color.WHITE;
        airTimeText = new Label("Air Time", labelStyle);
        airTimeScoreText = new Label(String.valueOf(earnedCoins), labelStyle);

        float width = ScreenUtil.getPercentOfWidth(70);
        float height = ScreenUtil.getPercentOfHeight(70);

        airTimeText.setPosition(width, height);
        // The score label sits under the title, lowered by 0.7 of the title's height.
        airTimeScoreText.setPosition(width, height - airTimeText.getPrefHeight() * 0.7f);

        letterActor = new LetterActor();
        letterActor.addActor(airTimeText);
        letterActor.addActor(airTimeScoreText);
        letterActor.setSize(airTimeText.getPrefWidth() * 2, airTimeText.getPrefHeight() * 2);

        airTimeStage.addActor(letterActor);
    }



    /**
     * Call once per frame with the frame delta. The ground branch runs before the threshold check,
     * so the score is added on the first frame after landing.
     */
    public void updateAndDraw(float delta) {
        // increase air time counter

        if(!contactListener.isOnGround()) {
            airTime += delta;
        } else {
            // reset air time counter
            if(airTimeHappened) {
                // show score for time (by rating)
                gameData.increaseScore(earnedCoins);
                // Add the score once on landing, then keep showing it for 0.3 s. The countdown
                // below starts in this same frame.
                airScoreShowTime = AIR_SCORE_TEXT_SHOW_TIME;
            }
            // The counters reset only after the show time drops below zero. That keeps the earned
            // value visible during the countdown.
            if(airScoreShowTime < 0) {
            airScoreShowTime = 0;
            earnedCoins = 25;
            splashRotateValue = -5f;
            splashPlayed = false;
            } else if(airScoreShowTime > 0){
                airScoreShowTime -= delta;
            }

            airTime = 0;
            // A reset to 0, not to the 0.3 it starts at. The first flight scores a step as soon as
            // the threshold is crossed; later flights wait about 0.3 s more.
            airTimeToScore = 0;
            airTimeHappened = false;
        }

        // here, user is in the air. Now we will consider airTime limit
        if(airTime > AIR_TIME_THRESHOLD) {
            // show air time and score
            airTimeHappened = true;
            // show splash image and play splash sound only one time
            if(!splashPlayed){
                GameSounds.splash();
                splashPlayed = true;
            }

            if(airTimeToScore >= AIR_SCORE_TIME_INTARVAL) {
                // increase earnedCoins by air time duration
                airTimeToScore = 0;
                // Each step adds more as the total grows: 25, 50, 75, 100, then 200 up to 500,
                // then 1000, 2000, and so on by 1000.
                if(earnedCoins < 100)
                earnedCoins += 25;
                else if(earnedCoins < 500)
                    earnedCoins += 100;
                else if(earnedCoins < 1000)
                    earnedCoins += 500;
                else
                    earnedCoins += 1000;
            } else {
                airTimeToScore += delta;
            }


        }

        // Draw while the current flight counts, or while the landing countdown is running.
        if(airTimeHappened || airScoreShowTime > 0) {
            // calculate rotation
            if(splashRotateValue < 0f) {
                letterActor.setRotation(splashRotateValue);
                // Turns the text from -5 degrees to 0 at 40 degrees per second, so about 0.125 s.
                splashRotateValue += delta * 40f;
            } else {
                letterActor.setRotation(0);
            }
            airTimeScoreText.setText("+" + String.valueOf(earnedCoins));
            // draw splash
            airTimeStage.draw();
        }
    }


    public void dispose() {
        airTimeStage.dispose();
    }

    /**
     * Group layout which is used when rotating text in scaming
     */
    public class LetterActor extends Group {

    }
}
