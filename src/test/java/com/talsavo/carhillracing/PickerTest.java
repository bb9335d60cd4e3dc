/*
 * Covers the set-up screen, the car picker with its part upgrades, and the map picker, starting
 * from a first start with no coins. setUp opens a fresh menu and clicks Start, so every test
 * begins on GameInitializeScreen and finds its buttons by field name on screen(). Money and
 * ownership are changed through UserDataManager: coins sets and saves a balance, and reload reads
 * the saved data back, so each purchase is checked as it was stored. Refusals and confirmations
 * are read from the text of the dialog on the picker's stage and answered by its button label.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.talsavo.carhillracing.entity.PartLevelManager;
import com.talsavo.carhillracing.screen.CarSelectScreen;
import com.talsavo.carhillracing.screen.GameInitializeScreen;
import com.talsavo.carhillracing.screen.MapSelectScreen;
import com.talsavo.carhillracing.screen.MenuScreen;
import com.talsavo.carhillracing.user.CarData;
import com.talsavo.carhillracing.user.UserDataManager;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

/** Race set-up, car picker with part upgrades, and map picker, from a first start. */
public class PickerTest {

    @Before
    public void setUp() {
        freshMenu();
        click(GameHarness.<Actor>field(screen(), "startButton"));
        assertTrue(screen() instanceof GameInitializeScreen);
    }

    private void button(String name) {
        click(GameHarness.<Actor>field(screen(), name));
    }

    /**
     * Sets the balance and saves it at once, so the pickers, which check the user data when a card
     * is clicked, and the saved data agree.
     */
    private static void coins(long coins) {
        run(() -> {
            UserDataManager.getUserData().setPoint(coins);
            UserDataManager.saveData();
            return null;
        });
    }

    private static String text(Object owner, String label) {
        return run(() -> GameHarness.<Label>field(owner, label).getText().toString());
    }

    /**
     * The chain of casts assumes the button's up image is a SpriteDrawable whose texture was
     * loaded from a file; any other drawable fails with a ClassCastException.
     */
    private static String imageFile(ImageButton button) {
        return run(() -> ((FileTextureData) ((SpriteDrawable) button.getStyle().imageUp).getSprite()
                .getTexture().getTextureData()).getFileHandle().name());
    }

    /** The saved data as the next start reads it. */
    private static void reload() {
        run(() -> {
            UserDataManager.initalize();
            return null;
        });
    }

    @Test
    public void setUpShowsTheSelectionAndOpensPickersAndMenu() {
        // A first start selects the pickup and the desert, which the set-up buttons show as their
        // selection images.
        assertEquals("pickup_selection.png", imageFile(field(screen(), "carButton")));
        assertEquals("desert_selection.png", imageFile(field(screen(), "mapButton")));
        button("carButton");
        assertTrue(screen() instanceof CarSelectScreen);
        // Escape returns to set-up, where upgradeButton is looked up next; that button also opens
        // CarSelectScreen, but on its level stage.
        key(Input.Keys.ESCAPE);
        button("upgradeButton");
        assertTrue(screen() instanceof CarSelectScreen);
        button("backButton");
        button("mapButton");
        assertTrue(screen() instanceof MapSelectScreen);
        key(Input.Keys.ESCAPE);
        assertTrue(screen() instanceof GameInitializeScreen);
        button("backButton");
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void carArrowsStopAtBothEndsAndALockedCarShowsItsPrice() {
        button("carButton");
        // At index 0 the previous arrow does nothing, and four clicks on next from 0 stop at 3,
        // the last car card.
        button("previousCarButton");
        assertEquals(0, (int) field(screen(), "currentIndex"));
        for (int i = 0; i < 4; i++) {
            button("nextCarButton");
        }
        assertEquals(3, (int) field(screen(), "currentIndex"));
        Object tractor = GameHarness.<List<?>>field(screen(), "carList").get(3);
        // The fourth card is locked on a first start, so its cost label shows the price.
        assertEquals("499550", text(tractor, "cost"));
    }

    @Test
    public void lockedCarIsBoughtWithEnoughCoinsAndRefusedWithout() {
        button("carButton");
        button("nextCarButton");
        Object monster = GameHarness.<List<?>>field(screen(), "carList").get(1);
        Stage carStage = field(screen(), "carStage");
        // A first start has 0 coins, so the click is refused with the not-enough-coin dialog and
        // leaves the balance and the cars unchanged.
        click((Actor) monster);
        waitFor(() -> dialogText(carStage).contains("enough coin"), 5);
        clickDialogButton(carStage, "Ok");
        assertFalse(UserDataManager.getUserData().getCarDatas().containsKey("monster01"));
        assertEquals(Long.valueOf(0), UserDataManager.getUserData().getPoint());

        // 250000 covers the 249550 price; after Yes the car is bought and selected, the screen
        // goes back to set-up, and 450 coins are left.
        coins(250000);
        click((Actor) monster);
        waitFor(() -> dialogText(carStage).contains("Unlock MONSTER ?"), 5);
        clickDialogButton(carStage, "Yes");
        assertTrue(screen() instanceof GameInitializeScreen);
        reload();
        assertEquals(Long.valueOf(250000 - 249550), UserDataManager.getUserData().getPoint());
        assertEquals("monster01", UserDataManager.getUserData().getSelectedCar());
        assertTrue(UserDataManager.getUserData().getCarDatas().containsKey("monster01"));
    }

    @Test
    public void ownedCarIsSelectedAndSavedOnClick() {
        // Owning jeep01 before the picker opens makes the card at index 2 owned, so a click on it
        // selects the car with no dialog.
        run(() -> {
            UserDataManager.createCarData("jeep01");
            UserDataManager.saveData();
            return null;
        });
        button("carButton");
        button("nextCarButton");
        button("nextCarButton");
        click(GameHarness.<List<Actor>>field(screen(), "carList").get(2));
        assertTrue(screen() instanceof GameInitializeScreen);
        reload();
        assertEquals("jeep01", UserDataManager.getUserData().getSelectedCar());
    }

    @Test
    public void partUpgradeTakesCoinsRefusesWithoutAndStopsAtMaximum() {
        button("upgradeButton");
        Stage levelStage = field(screen(), "levelStage");
        Object engine = field(levelStage, "engineButton");
        assertEquals("1", text(engine, "level"));
        // The engine starts at level 1, and the next level costs 3100, more than the 0 coins of a
        // first start.
        assertEquals("3100", text(engine, "cost"));
        click((Actor) engine);
        waitFor(() -> dialogText(levelStage).contains("enough coin"), 5);
        clickDialogButton(levelStage, "Ok");

        // With 5000 coins, the upgrade to level 2 leaves 5000 - 3100 = 1900.
        coins(5000);
        click(GameHarness.<Actor>field(levelStage, "engineButton"));
        waitFor(() -> dialogText(levelStage).contains("Increase to level 2 ?"), 5);
        clickDialogButton(levelStage, "Yes");
        reload();
        CarData pickup = UserDataManager.getUserData().getCarDatas().get("pickup01");
        assertEquals(2, pickup.getCurrentEngineLevel().levelCount);
        assertEquals(Long.valueOf(1900), UserDataManager.getUserData().getPoint());

        run(() -> {
            // Sets the fuel part to the level at index 10, which the picker shows as Maximum, and
            // rebuilds CarSelectScreen so that its labels read the changed data.
            pickup.setCurrentFuelLevel(PartLevelManager.partLevelInfoMap.get("pickup01").fuelLevels.get(10));
            UserDataManager.saveData();
            HillChallenge.getInstance().setScreen(new CarSelectScreen());
            return null;
        });
        Stage updated = field(screen(), "levelStage");
        Object fuel = field(updated, "fuelButton");
        assertEquals("Maximum", text(fuel, "cost"));
        click((Actor) fuel);
        // Thirty frames give any dialog time to appear before the check that none is showing.
        frames(30);
        assertEquals("", dialogText(updated));
    }

    @Test
    public void mapPickerShowsBestDistanceAndUnlocksWithEnoughCoins() {
        button("mapButton");
        assertEquals("previous_change_arrow.png", imageFile(field(screen(), "previousMapButton")));
        // At index 0 the previous arrow does nothing, and three clicks on next from 0 stop at 2,
        // the last map card.
        button("previousMapButton");
        Object desert = GameHarness.<List<?>>field(screen(), "mapList").get(0);
        // On a first start no distance has been saved, so the desert card shows a best of 0.
        assertEquals("Max : 0m", text(desert, "maxDistance"));
        button("nextMapButton");
        button("nextMapButton");
        button("nextMapButton");
        assertEquals(2, (int) field(screen(), "currentIndex"));
        Stage mapStage = field(screen(), "mapStage");
        Object stone = GameHarness.<List<?>>field(screen(), "mapList").get(2);
        assertEquals("299950", text(stone, "cost"));
        click((Actor) stone);
        waitFor(() -> dialogText(mapStage).contains("enough coin"), 5);
        clickDialogButton(mapStage, "Ok");

        // 300000 covers the 299950 price, leaving 50 coins. A new MapSelectScreen starts again at
        // index 0, so two clicks on next reach card 2 and its stage must be looked up again.
        coins(300000);
        run(() -> {
            HillChallenge.getInstance().setScreen(new MapSelectScreen());
            return null;
        });
        for (int i = 0; i < 2; i++) {
            button("nextMapButton");
        }
        Stage stage = field(screen(), "mapStage");
        click(GameHarness.<List<Actor>>field(screen(), "mapList").get(2));
        // The confirmation names the map being bought.
        waitFor(() -> dialogText(stage).contains("STONE LAND"), 5);
        clickDialogButton(stage, "Yes");
        assertTrue(screen() instanceof GameInitializeScreen);
        reload();
        assertEquals("stone_land01", UserDataManager.getUserData().getSelectedMap());
        assertEquals(Long.valueOf(50), UserDataManager.getUserData().getPoint());

        // Back in the picker, two clicks on previous from 2 reach the owned desert at 0, and a
        // click on it selects the desert with no dialog.
        click(GameHarness.<Actor>field(screen(), "mapButton"));
        button("previousMapButton");
        button("previousMapButton");
        click(GameHarness.<List<Actor>>field(screen(), "mapList").get(0));
        reload();
        assertEquals("desert01", UserDataManager.getUserData().getSelectedMap());
    }
}
