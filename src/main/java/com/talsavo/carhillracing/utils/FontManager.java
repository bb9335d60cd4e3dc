/*
 * Builds five bitmap fonts from one TrueType file and keeps them in static fields that the getters
 * return. loadFont must run before any getter, or the getters return null, and before dispose,
 * which uses the generator that loadFont creates.
 */
package com.talsavo.carhillracing.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * This class manages font of the game
 */

public class FontManager {

    private static final String FONT_FILE = "fonts/ARESSENCE.ttf";

    private static BitmapFont font10;

    private static BitmapFont font9;

    private static BitmapFont font8;

    private static BitmapFont font6;

    private static BitmapFont font4;

    private static FreeTypeFontGenerator generator ;

    private static FreeTypeFontGenerator.FreeTypeFontParameter parameter ;


    /**
     * Load all fonts with screen ratio
     */
    public static void loadFont() {
        generator = new FreeTypeFontGenerator(Gdx.files.internal(FONT_FILE));
        // One parameter object is reused for every font, and only its size changes, so each
        // generateFont call reads the size set just before it.
        parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        // The int cast drops any fraction, so a result of 48.6 becomes size 48.
        parameter.size = (int) ScreenUtil.getPercentOfHeight(10);
        font10 = generator.generateFont(parameter);

        parameter.size = (int) ScreenUtil.getPercentOfHeight(9);
        font9 = generator.generateFont(parameter);

        parameter.size = (int) ScreenUtil.getPercentOfHeight(8);
        font8 = generator.generateFont(parameter);


        // font6 is generated at 4.5 percent, not 6, so its name does not give its size.
        parameter.size = (int) ScreenUtil.getPercentOfHeight(4.5f);
        font6 = generator.generateFont(parameter);

        parameter.size = (int) ScreenUtil.getPercentOfHeight(4.0f);
        font4 = generator.generateFont(parameter);
    }

    public static void dispose() {
        generator.dispose();
    }

    public static BitmapFont getFont10() {
        return font10;
    }

    public static BitmapFont getFont8() {
        return font8;
    }

    public static BitmapFont getFont6() {
        return font6;
    }

    public static BitmapFont getFont4() {
        return font4;
    }

    /**
     * Returns the font used for popups
     */
    public static BitmapFont getPopupFont() {
        // All three branches return font8, so the ratio checks do not change the result.
        if(ScreenUtil.SCREEN_RATIO > ScreenUtil.FULL_LANDSPACE)
            return font8;
        if(ScreenUtil.SCREEN_RATIO > ScreenUtil.MID_LANDSPACE)
            return font8;
        return  font8;
    }
}
