/*
 * Tests the main menu through real clicks, each starting from freshMenu. Buttons and other private
 * fields of the current screen are reached by name. Dialogs are read from the current screen's
 * stage with dialogText. Release of resources is judged by GL texture handles and by the count of
 * managed shaders.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.talsavo.carhillracing.entity.MapLevelManager;
import com.talsavo.carhillracing.entity.PartLevelManager;
import com.talsavo.carhillracing.screen.AboutScreen;
import com.talsavo.carhillracing.screen.GameInitializeScreen;
import com.talsavo.carhillracing.screen.MenuScreen;
import com.talsavo.carhillracing.screen.SettingsScreen;
import com.talsavo.carhillracing.screen.actors.CoinLabel;
import com.talsavo.carhillracing.screen.actors.RewardVideoButton;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.DummyGameServicer;
import com.talsavo.carhillracing.utils.GameImages;
import com.talsavo.carhillracing.utils.GameServicer;
import com.talsavo.carhillracing.utils.ResourceManager;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

public class MenuTest {

    @Before
    public void menu() {
        freshMenu();
    }

    /**
     * Reads the field of whatever screen is current, so it must be called again after every screen
     * change.
     */
    private Stage stage() {
        return field(screen(), "stage");
    }

    private void clickButton(String name) {
        click(GameHarness.<Actor>field(screen(), name));
    }

    @Test
    public void splashLoadsEverythingAndOpensTheMenuAfterFourSeconds() {
        // splashSeconds is recorded only on the first launch in the JVM, so this holds whatever
        // order the tests run in.
        assertTrue("splash showed " + splashSeconds + " s", splashSeconds >= 4);
        assertTrue(ResourceManager.isLoaded());
        assertEquals(4, PartLevelManager.partLevelInfoMap.size());
        assertEquals(3, MapLevelManager.mapLevelInfoMap.size());
        assertEquals("pickup01", UserDataManager.getUserData().getSelectedCar());
        assertTrue(DATA_FILE.exists());
    }

    @Test
    public void playSettingsAndAboutOpenTheirScreensAndComeBack() {
        clickButton("startButton");
        assertTrue(screen() instanceof GameInitializeScreen);
        // The settings and about checks each start from a fresh menu, so the way back from the
        // previous screen plays no part.
        freshMenu();
        clickButton("settingsButton");
        assertTrue(screen() instanceof SettingsScreen);
        freshMenu();
        clickButton("aboutButton");
        assertTrue(screen() instanceof AboutScreen);
        clickButton("homeButton");
        assertTrue(screen() instanceof MenuScreen);
        clickButton("aboutButton");
        // Escape on the about screen must lead back to the menu, as the home button does.
        key(Input.Keys.ESCAPE);
        assertTrue(screen() instanceof MenuScreen);
    }

    /** Each stage has its own batch and shader; the shared skin outlives every screen. */
    @Test
    public void leavingAScreenReleasesItsStagesAndTexturesButNotTheSharedSkin() {
        // The count before opening screens is compared with the count after returning, so every
        // stage opened in between must have disposed its shader.
        int shaders = run(ShaderProgram::getNumManagedShaderPrograms);
        clickButton("settingsButton");
        Image background = field(screen(), "background");
        assertSame(GameImages.menuBackgroundImage, ((TextureRegionDrawable) background.getDrawable()).getRegion().getTexture());
        clickButton("backButton");
        clickButton("aboutButton");
        Texture logo = field(screen(), "libGdxTexture");
        clickButton("homeButton");
        clickButton("startButton");
        Texture carCard = field(screen(), "carSelectionTexture");
        clickButton("carButton");
        Texture carArrow = field(screen(), "previousChangeArrowIcon");
        Texture pickup = field(GameHarness.<List<?>>field(screen(), "carList").get(0), "texture");
        clickButton("backButton");
        clickButton("mapButton");
        Texture mapArrow = field(screen(), "previousTexture");
        Texture desert = field(GameHarness.<List<?>>field(screen(), "mapList").get(0), "overlayTexture");
        clickButton("backButton");
        clickButton("backButton");
        assertTrue(screen() instanceof MenuScreen);

        assertEquals(shaders, (int) run(ShaderProgram::getNumManagedShaderPrograms));
        for (Texture texture : new Texture[]{logo, carCard, carArrow, pickup, mapArrow, desert}) {
            // libGDX sets a texture's handle to 0 when it is disposed, so a 0 handle means the
            // screen released that texture.
            assertEquals(0, texture.getTextureObjectHandle());
        }
        // A live handle on the default font's texture shows that the skin survived every screen
        // disposal.
        assertNotEquals(0, HillChallenge.getInstance().getSkin().getFont("default-font").getRegion().getTexture().getTextureObjectHandle());
    }

    @Test
    public void starQuitEscapeAndLeaderboardOpenTheirPopups() {
        clickButton("starButton");
        waitFor(() -> dialogText(stage()).contains("Rate Us"), 5);
        clickDialogButton(stage(), "Later");
        // Empty text means the dialog no longer holds keyboard focus.
        waitFor(() -> dialogText(stage()).isEmpty(), 5);

        clickButton("quitButton");
        waitFor(() -> dialogText(stage()).contains("Quit game ?"), 5);
        clickDialogButton(stage(), "Cancel");
        waitFor(() -> dialogText(stage()).isEmpty(), 5);
        // Escape on the menu must open the same quit dialog as the quit button.
        key(Input.Keys.ESCAPE);
        waitFor(() -> dialogText(stage()).contains("Quit game ?"), 5);
        clickDialogButton(stage(), "Cancel");

        freshMenu();
        clickButton("leadershipButton");
        waitFor(() -> dialogText(stage()).contains("Sign in"), 5);
    }

    @Test
    public void storeButtonsStayOnTheMenuWithTheStandIn() {
        for (String name : new String[]{"shareButton", "rateButton", "privacyButton", "moreButton"}) {
            clickButton(name);
            // Thirty frames, half a second, give a screen change or a dialog time to appear before
            // the check.
            frames(30);
            assertTrue(screen() instanceof MenuScreen);
            assertEquals("", dialogText(stage()));
        }
    }

    @Test
    public void coinLabelShowsTheSavedCoins() {
        run(() -> {
            UserDataManager.increaseCoin(1234);
            // initalize runs between the increase and the new menu, so the label must show the
            // coins as they stand after it.
            UserDataManager.initalize();
            HillChallenge.getInstance().setScreen(new MenuScreen());
            return null;
        });
        frames(2);
        Object label = field(CoinLabel.getInstance(), "coinScore");
        // The label's text is read on the render thread.
        assertEquals("1234", run(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Label) label).getText().toString()));
    }

    @Test
    public void videoButtonShowsOnlyWhileThePlatformHasAVideoAndOkAsksToPlayIt() {
        // A little over one second of frames passes before AVAILABLE is read.
        frames(61);
        assertFalse(RewardVideoButton.AVAILABLE);
        // The game instance is shared by later tests, so the original servicer is kept and put
        // back in finally.
        GameServicer standIn = HillChallenge.getInstance().getGameServicer();
        // An array so that the anonymous class can record the call.
        boolean[] played = {false};
        setField(HillChallenge.getInstance(), "gameServicer", new DummyGameServicer() {
            @Override
            public boolean isRewardedVideoLoaded() {
                return true;
            }

            @Override
            public void showRewardedVideoAd() {
                played[0] = true;
            }
        });
        try {
            frames(61);
            assertTrue(RewardVideoButton.AVAILABLE);
            clickButton("rewardedVideoButton");
            waitFor(() -> dialogText(stage()).contains("+5000 coins"), 5);
            clickDialogButton(stage(), "Ok");
            // showRewardedVideoAd runs on the render thread; run's latch makes its write visible
            // here.
            assertTrue(played[0]);
        } finally {
            setField(HillChallenge.getInstance(), "gameServicer", standIn);
        }
    }
}
