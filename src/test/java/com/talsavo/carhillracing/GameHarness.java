/*
 * Runs the real game for JUnit tests and lets them act on it from the test thread. startAtMenu
 * launches the game once on a daemon thread and blocks until it has drawn a frame and reached the
 * menu. Every later step goes through run, which posts a Callable to the render thread and waits
 * for its result. frames, touch, click and key are built on run so that each input is followed by
 * rendered frames, and waitFor measures its timeout by the shared frame counter, not by the wall
 * clock. Gdx.app exists only once the game runs, so startAtMenu, directly or through freshMenu or
 * startRace, must come before any other helper.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.talsavo.carhillracing.enums.State;
import com.talsavo.carhillracing.screen.GameInitializeScreen;
import com.talsavo.carhillracing.screen.GameScreen;
import com.talsavo.carhillracing.screen.MenuScreen;
import com.talsavo.carhillracing.screen.SplashScreen;
import com.talsavo.carhillracing.user.UserDataManager;
import com.talsavo.carhillracing.utils.DummyGameServicer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the real game once per test JVM in a 1280x720 LWJGL3 window (Xvfb under CI), from empty
 * saved data and settings, and runs test steps on its render thread.
 */
public class GameHarness {

    /**
     * Both paths are resolved once against the working directory, so the directory deleted at
     * start and the one given to the preferences config are the same.
     */
    public static final File PREFS_DIR = new File("prefs").getAbsoluteFile();
    public static final File DATA_FILE = new File("data.bin").getAbsoluteFile();
    /**
     * Guarded by the synchronized startAtMenu, so later calls in the same JVM return at once
     * instead of launching a second application.
     */
    private static boolean started;
    /** The splash screen's own elapsedTime (the render deltas it added up) when it opened the menu. */
    public static float splashSeconds;
    /** Frames the game has rendered, and the sum of the deltas its screens were rendered with. */
    public static volatile long rendered;
    /**
     * Written only by the render thread inside render(), so the non-atomic += has a single writer;
     * volatile lets test threads read current values.
     */
    public static volatile double gameTime;

    /** The game past its splash screen, on the main menu, with fresh saved data. */
    public static synchronized void startAtMenu() {
        if (!started) {
            started = true;
            // The old settings and saved data are removed before launch, so the game starts from
            // nothing.
            deleteAll(PREFS_DIR);
            DATA_FILE.delete();
            final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setWindowedMode(1280, 720);
            // waitFor and hold turn seconds into frames at 60 a second, so changing this rate
            // changes how long they wait or press.
            config.setForegroundFPS(60);
            config.setPreferencesConfig(PREFS_DIR.getPath(), Files.FileType.Absolute);
            // The real game, which also counts its frames and the deltas that its screens add up.
            Thread thread = new Thread(() -> new Lwjgl3Application(new HillChallenge(new DummyGameServicer()) {
                @Override
                public void render() {
                    super.render();
                    gameTime += Gdx.graphics.getDeltaTime();
                    rendered++;
                }

                @Override
                public void setScreen(Screen screen) {
                    // The outgoing screen is checked before super.setScreen replaces it;
                    // SplashScreen must keep a field named elapsedTime holding a float, or field()
                    // fails here.
                    if (getScreen() instanceof SplashScreen) {
                        splashSeconds = field(getScreen(), "elapsedTime");
                    }
                    super.setScreen(screen);
                }
            }, config), "game");
            thread.setDaemon(true);
            thread.start();
            try {
                // Stops waiting as soon as the thread dies, for example when the window cannot be
                // created, so the assertion below reports the failure instead of hanging.
                while (rendered == 0 && thread.isAlive()) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            assertTrue("the game did not start", rendered > 0);
            // 60 seconds is 3600 frames, enough to cover the splash screen's four seconds and its
            // loading.
            waitFor(() -> screen() instanceof MenuScreen, 60);
        }
    }

    /** Back to the menu with saved data as on a first start. */
    public static void freshMenu() {
        startAtMenu();
        run(() -> {
            // Runs on the render thread, so the game never sees the data file gone while a frame
            // is drawn; deleting before initalize gives data as on a first start.
            DATA_FILE.delete();
            UserDataManager.initalize();
            HillChallenge.getInstance().setScreen(new MenuScreen());
            return null;
        });
        // Two frames let the new menu show and lay out before a test clicks on it.
        frames(2);
    }

    /**
     * A race of that car on that map, both owned and selected, started with the set-up screen's
     * Start button; returns once the start ad has closed and the car can drive.
     */
    public static GameScreen startRace(String carKey, String mapKey) {
        freshMenu();
        run(() -> {
            // Entries are created only when absent, so a car or map already in the fresh data
            // keeps its existing entry.
            if (!UserDataManager.getUserData().getCarDatas().containsKey(carKey)) {
                UserDataManager.createCarData(carKey);
            }
            if (!UserDataManager.getUserData().getMapDatas().containsKey(mapKey)) {
                UserDataManager.createMapData(mapKey);
            }
            UserDataManager.getUserData().setSelectedCar(carKey);
            UserDataManager.getUserData().setSelectedMap(mapKey);
            UserDataManager.saveData();
            HillChallenge.getInstance().setScreen(new GameInitializeScreen());
            return null;
        });
        // Each touch inside click waits a frame, so by the time screen() is read the Start button
        // has switched screens; if it has not, the cast below throws.
        click(GameHarness.<Actor>field(screen(), "startButton"));
        GameScreen race = (GameScreen) screen();
        // 10 seconds means 600 frames for the start ad to close and the state to become RUNNIG.
        waitFor(() -> race.gameState == State.RUNNIG, 10);
        return race;
    }

    /** Holds the pedal down for that many seconds of frames at 60 a second, then lets it go. */
    public static void hold(Actor pedal, float seconds) {
        // The pedal's centre goes from its local coordinates to stage and then to window
        // coordinates, where y points down.
        Vector2 point = run(() -> pedal.getStage().stageToScreenCoordinates(
                pedal.localToStageCoordinates(new Vector2(pedal.getWidth() / 2, pedal.getHeight() / 2))));
        touch(point.x, point.y, true);
        // The frame count is truncated: 1.5 seconds gives 90 frames, while 0.01 gives 0, so the
        // pedal is held only for the frames of the two touches.
        frames((int) (seconds * 60));
        touch(point.x, point.y, false);
    }

    /**
     * Blocks the caller until the render thread has run the step; called from the render thread
     * itself it would wait on its own queue until the 30-second assertion fails.
     */
    public static <T> T run(final Callable<T> step) {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            // Every Throwable is caught so that a failing step does not stop the render thread; it
            // is rethrown, wrapped, on the calling thread.
            try {
                result.set(step.call());
            } catch (Throwable t) {
                error.set(t);
            }
            // The latch is released after the result is set, so the awaiting thread sees the
            // result and the error.
            done.countDown();
        });
        try {
            assertTrue("render thread did not answer", done.await(30, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (error.get() != null) {
            throw new RuntimeException(error.get());
        }
        return result.get();
    }

    /**
     * Each empty run waits for the render thread to drain its queue once, which happens once per
     * loop pass, so a call waits about one frame.
     */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            run(() -> null);
        }
    }

    /**
     * Polls the condition from the test thread once a frame; it reaches the game through run().
     * Gives up after the frames that the game draws in that many seconds at its 60 a second.
     */
    public static void waitFor(Callable<Boolean> condition, int seconds) {
        // For example, 5 seconds started at frame 1000 gives up once rendered passes 1300; the
        // condition is checked first, so one that already holds returns without waiting.
        long end = rendered + seconds * 60L;
        try {
            while (!condition.call()) {
                if (rendered > end) {
                    // fail throws an AssertionError, which is not an Exception, so it passes the
                    // catch below unwrapped.
                    fail("condition not met in " + seconds * 60 + " frames");
                }
                frames(1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Screen screen() {
        return run(() -> HillChallenge.getInstance().getScreen());
    }

    /** Presses and releases the pointer at the actor's centre through the current input processor. */
    public static void click(final Actor actor) {
        // The press and the release each go to whatever input processor is current and each is
        // followed by a frame, so the actor must be on the stage that receives input.
        final Vector2 point = run(() -> actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
        touch(point.x, point.y, true);
        touch(point.x, point.y, false);
    }

    /** One pointer press or release at window coordinates (y down), as the window hands it on. */
    public static void touch(final float x, final float y, final boolean down) {
        run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // Coordinates are truncated to whole pixels; pointer 0 with button 0 is the left
            // button.
            return down ? input.touchDown((int) x, (int) y, 0, 0) : input.touchUp((int) x, (int) y, 0, 0);
        });
        frames(1);
    }

    public static void key(final int keycode) {
        // Only keyDown is sent; no keyUp follows.
        run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
        frames(1);
    }

    /** The texts of the dialog that show() put on the stage and that is not hidden yet. */
    public static String dialogText(final Stage stage) {
        return run(() -> {
            StringBuilder text = new StringBuilder();
            // A dialog is found as the stage's keyboard focus; with none, the result is empty. For
            // a title and one button the text reads as title|button|.
            if (stage.getKeyboardFocus() instanceof Dialog) {
                for (Label label : labels((Group) stage.getKeyboardFocus(), new Array<Label>())) {
                    text.append(label.getText()).append('|');
                }
            }
            return text.toString();
        });
    }

    /** Clicks the button of that text in the shown dialog. */
    public static void clickDialogButton(final Stage stage, final String text) {
        TextButton button = run(() -> {
            // Buttons are found through their labels; a hidden button with the same text is
            // skipped.
            for (Label label : labels((Group) stage.getKeyboardFocus(), new Array<Label>())) {
                if (label.getParent() instanceof TextButton && label.getText().toString().equals(text)
                        && label.getParent().isVisible()) {
                    return (TextButton) label.getParent();
                }
            }
            // Thrown inside run, this arrives at the caller wrapped in a RuntimeException.
            throw new AssertionError("no button " + text);
        });
        // Captured before the click because the button may switch screens instead of only closing
        // the dialog.
        Screen before = screen();
        click(button);
        // The dialog fades out before it leaves the stage; until then it takes every touch.
        waitFor(() -> run(() -> button.getStage() == null) || screen() != before, 5);
    }

    /**
     * Depth first, appending to found in child order; labels therefore come in the order they
     * appear in the tree.
     */
    private static Array<Label> labels(Group group, Array<Label> found) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Label) {
                found.add((Label) child);
            } else if (child instanceof Group) {
                labels((Group) child, found);
            }
        }
        return found;
    }

    public static void setField(Object owner, String name, Object value) {
        // Written on the render thread, so the game sees the new value between frames and never in
        // the middle of one.
        run(() -> {
            declared(owner, name).set(owner, value);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // Read on the calling thread without run; a wrong T surfaces as a ClassCastException
            // at the caller.
            return (T) declared(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The field of that name declared by the owner's class or one of its superclasses. */
    private static Field declared(Object owner, String name) {
        // Starts at the runtime class, so a field of a subclass hides a superclass field of the
        // same name.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    private static void deleteAll(File file) {
        // Children are deleted first because File.delete fails on a directory that is not empty;
        // listFiles gives null for a plain file or a missing path.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
