/*
 * Tests drive the game's sound question and menu pages by tapping points on the landscape screen,
 * then check the results in two ways: by reading private MenuScreen fields (screen, scrollOffset,
 * menuOrder, levelOrder, pendingAction) through reflection, and by sampling pixels of rendered
 * frames against colours taken from the resource images. Each test gets a fresh MIDlet with
 * emptied record stores and SaveData.level at 0. toMainMenu or assertSplashForTwoSecondsThenMenu
 * must run before tapItem, waitForMenuScreen or waitForScroll, since those read the menu field
 * they set. watchEmulator swaps the emulator for a recorder and keeps the real one in a field,
 * which each caller's finally block puts back.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

import unnamed.CheckpointData;
import unnamed.GameMain;
import unnamed.LoadingScreen;
import unnamed.MenuScreen;
import unnamed.Point;
import unnamed.SaveData;
import unnamed.SoundManager;
import unnamed.SoundMenu;

/**
 * The sound question and the main menu, driven by taps at landscape points: list items are 25 px
 * rows from y 100 (x 105..295), the back button sits at the top right.
 */
public class MenuTest {

    /** Colours of the placeholder images: menu background, page background, back, arrow, splash, knob. */
    private static int BG, BG_EMPTY, BACK, ARROW, SPLASH, KNOB;

    /**
     * Each test creates its own MIDlet, and later MIDlet calls in that test use it.
     */
    private MainMidlet midlet;
    /**
     * The canvas that frames are painted from and whose current screen is read.
     */
    private GameCanvas canvas;
    private MenuScreen menu;

    @BeforeClass
    public static void setUp() throws java.io.IOException {
        // init returns at once after its first call, so the emulator is set up before any image
        // below is created.
        Midp.init();
        BG = colour("bg");
        BG_EMPTY = colour("bg_empty");
        BACK = colour("back");
        ARROW = colour("menu_arrow");
        SPLASH = colour("creacle");
        KNOB = colour("kristal");
    }

    /**
     * Returns the image's top-left pixel with alpha dropped, in the same 24-bit form that
     * Midp.pixel returns; for example 0xFF102030 becomes 0x102030.
     */
    private static int colour(String name) throws java.io.IOException {
        int[] rgb = new int[1];
        javax.microedition.lcdui.Image.createImage(MenuTest.class.getResourceAsStream("/res/img/" + name + ".png"))
                .getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Before
    public void startGame() {
        // Clearing the memory record stores means no checkpoint from an earlier test can turn the
        // PLAY page into CONTINUE.
        Midp.resetRms();
        SaveData.level = 0;
        midlet = new MainMidlet();
        canvas = Midp.start(midlet);
        // Gives the new game up to 5 s to draw black at (5, 5) before the test taps.
        Midp.waitFor(canvas, 5, 5, 0x000000, 5000);
    }

    @After
    public void stopGame() {
        // Ends the game loop so the next test's MIDlet is the only one running.
        Midp.stop();
        SaveData.level = 0;
    }

    @Test
    public void soundOnShowsSplashThenMainMenu() {
        // The first sound-question answer sits at y 120; the next test taps the second one at y
        // 146.
        Midp.tap(midlet, 200, 120);
        assertTrue("sound on", waitUntil(SoundManager::isEnabled));
        assertSplashForTwoSecondsThenMenu();
        // Slot 2 of menuOrder holds the sound entry, shown as 21 while sound is on and 22 while it
        // is off.
        assertEquals("SOUND ON entry", 21, ((int[]) Midp.get(menu, "menuOrder"))[2]);
    }

    @Test
    public void soundOffShowsSplashThenMainMenu() {
        Midp.tap(midlet, 200, 146);
        assertTrue("sound off", waitUntil(() -> !SoundManager.isEnabled()));
        assertSplashForTwoSecondsThenMenu();
        assertEquals("SOUND OFF entry", 22, ((int[]) Midp.get(menu, "menuOrder"))[2]);
    }

    @Test
    public void playWithoutCheckpointOffersNewGameWhichOpensLevelList() {
        toMainMenu();
        tapItem(0);
        waitForMenuScreen(1);
        assertArrayEquals("NEW GAME only", new int[] { 1 }, (int[]) Midp.get(menu, "levelOrder"));
        // y 112 is the middle of the first row (100 + 12), and y 137 below is the middle of the
        // second.
        assertTrue("one entry", waitForNot(200, 112, BG));
        assertEquals("no second entry", BG, Midp.pixel(Midp.frame(canvas), 200, 137));
        tapItem(0);
        waitForMenuScreen(2);
        assertEquals("seven levels", 7, ((Object[]) Midp.get(menu, "visibleSprites")).length);
        // y 212 = 100 + 4 * 25 + 12 is the middle of the fifth slot, which is filled only when the
        // list has at least five entries.
        assertTrue("list fills the five slots", waitForNot(200, 212, BG));
    }

    @Test
    public void playWithCheckpointOffersContinueWhichLoadsTheSavedLevel() {
        CheckpointData save = new CheckpointData();
        // Fields are set by reflection so the saved checkpoint points at level 5.
        Midp.set(save, "level", 5);
        Midp.set(save, "viewPos", new Point(0, 0));
        Midp.set(save, "playerPos", new Point(100, 100));
        Midp.set(save, "enemyDefeated", new boolean[20]);
        Midp.set(save, "objectDone", new boolean[20]);
        assertTrue(save.save());
        toMainMenu();
        tapItem(0);
        waitForMenuScreen(1);
        assertArrayEquals("CONTINUE, NEW GAME", new int[] { 5, 1 }, (int[]) Midp.get(menu, "levelOrder"));
        assertTrue("second entry", waitForNot(200, 137, BG));
        tapItem(0);
        assertTrue("loading", Midp.waitForScreen(canvas, LoadingScreen.class, 1000));
        Object loading = Midp.screen(canvas);
        assertEquals("/res/lvl/level5.lvl", Midp.get(loading, "resourcePath"));
        // restore is TRUE here, while a fresh start from the level list passes false.
        assertEquals("restores the checkpoint", Boolean.TRUE, Midp.get(loading, "restore"));
        assertEquals("mode", 5, GameMain.getInstance().getMode());
    }

    @Test
    public void levelListScrollsByDrag() {
        toLevelList();
        // The first 10 px drag below comes before the counted moves, so only the 60 px step is
        // expected to scroll one 25 px row.
        Midp.press(midlet, 50, 200);
        dragTo(50, 190);
        dragTo(50, 130); // 60 px up: one item
        waitForScroll(-25);
        assertTrue("up arrow", Midp.waitFor(canvas, 195, 100, ARROW, 500));
        assertEquals("down arrow", ARROW, Midp.pixel(Midp.frame(canvas), 195, 232));
        dragTo(50, 125);
        dragTo(50, 70); // 55 px more: the last item
        // Seven entries in five slots allow at most two rows of scroll, so the offset stops at
        // -50.
        waitForScroll(-50);
        assertTrue("no down arrow", Midp.waitFor(canvas, 195, 232, BG, 500));
        dragTo(50, 72);
        dragTo(50, 180); // 110 px down: back to the top
        waitForScroll(0);
        Midp.release(midlet, 50, 180);
        assertTrue("no up arrow", waitForNot(195, 100, ARROW));
    }

    @Test
    public void levelListScrollsByTapsAboveAndBelow() {
        toLevelList();
        // y 232 lies below the fifth row (which ends at 225), and y 88 lies above the first row
        // (which starts at 100); each tap there moves the list by one row.
        Midp.tap(midlet, 200, 232);
        waitForScroll(-25);
        Midp.tap(midlet, 200, 232);
        waitForScroll(-50);
        assertTrue("at the end", Midp.waitFor(canvas, 195, 232, BG, 500));
        Midp.tap(midlet, 200, 88);
        waitForScroll(-25);
        Midp.tap(midlet, 200, 88);
        waitForScroll(0);
        assertTrue("at the top", waitForNot(195, 100, ARROW));
    }

    @Test
    public void backButtonReturnsFromLevelListToMainMenu() {
        toLevelList();
        // The back button is drawn at (382, 18) on inner pages but not on the main menu, as the
        // last check shows.
        assertEquals("back shown", BACK, Midp.pixel(Midp.frame(canvas), 382, 18));
        Midp.tap(midlet, 382, 18);
        waitForMenuScreen(1);
        Midp.tap(midlet, 382, 18);
        waitForMenuScreen(0);
        assertTrue("no back on the main menu", Midp.waitFor(canvas, 382, 18, BG, 500));
    }

    @Test
    public void controlsAndAboutPagesOpenAndBackReturns() {
        toMainMenu();
        // The main menu's first entry opens with one tap, but the other entries here get two taps.
        // Once the sound entry has been used, one more tap toggles it again.
        tapItem(3);
        tapItem(3);
        // Controls is page 4 and about is page 3, so the page number does not follow the entry's
        // position.
        waitForMenuScreen(4);
        assertTrue("controls page", Midp.waitFor(canvas, 55, 50, KNOB, 500));
        assertEquals("back shown", BACK, Midp.pixel(Midp.frame(canvas), 382, 18));
        Midp.tap(midlet, 382, 18);
        waitForMenuScreen(0);
        assertTrue("main menu", Midp.waitFor(canvas, 5, 5, BG, 500));
        tapItem(4);
        tapItem(4);
        waitForMenuScreen(3);
        assertTrue("about page", Midp.waitFor(canvas, 5, 5, BG_EMPTY, 500));
        Midp.tap(midlet, 382, 18);
        waitForMenuScreen(0);
        assertTrue("main menu", Midp.waitFor(canvas, 5, 5, BG, 500));
    }

    @Test
    public void soundEntryTogglesSoundAndMenuMusic() {
        toMainMenu();
        // Later checks compare this player's state after it has been stopped and restarted.
        Player music = SoundManager.getBgmPlayer("/res/mid/menu.mid");
        assertEquals("menu music plays", Player.STARTED, music.getState());
        tapItem(2);
        tapItem(2);
        assertTrue("SOUND OFF", waitUntil(() -> ((int[]) Midp.get(menu, "menuOrder"))[2] == 22));
        assertFalse(SoundManager.isEnabled());
        assertNotEquals("music stopped", Player.STARTED, music.getState());
        tapItem(2);
        assertTrue("SOUND ON", waitUntil(() -> ((int[]) Midp.get(menu, "menuOrder"))[2] == 21));
        assertTrue(SoundManager.isEnabled());
        assertEquals("/res/mid/menu.mid", SoundManager.currentBgm);
        assertEquals("music again", Player.STARTED, SoundManager.getBgmPlayer("/res/mid/menu.mid").getState());
    }

    @Test
    public void moreGamesHandsItsUrlToThePlatform() {
        toMainMenu();
        // The recorder must be installed before the taps, so the platformRequest call is caught.
        List<Object> calls = watchEmulator();
        try {
            tapItem(1);
            tapItem(1);
            assertTrue("platformRequest", waitUntil(() -> !calls.isEmpty()));
            assertEquals("http://www.bluefern.example", calls.get(0));
            // The same MenuScreen object stays on screen, so asking the platform opens no new
            // screen.
            assertSame("menu stays", menu, Midp.screen(canvas));
        } finally {
            MIDletBridge.setMicroEmulator(real);
        }
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        toMainMenu();
        // One tap below the list scrolls by a row, which puts entry 5 in the fifth slot:
        // tapItem(5) gives 100 + 125 - 25 + 12 = 212.
        Midp.tap(midlet, 200, 232); // EXIT is the sixth entry, below the list
        waitForScroll(-25);
        List<Object> calls = watchEmulator();
        try {
            tapItem(5);
            tapItem(5);
            // The recorder adds the notifyDestroyed context first, then the destroyMIDletContext
            // argument once the real emulator returns.
            assertTrue("notifyDestroyed, then the context destroyed", waitUntil(() -> calls.size() == 2));
            assertSame(midlet, ((MIDletContext) calls.get(0)).getMIDlet());
            assertSame(calls.get(0), calls.get(1));
        } finally {
            MIDletBridge.setMicroEmulator(real);
            // the ended MIDlet's players are closed: later games in this JVM get new ones
            for (String table : new String[] { "bgmPlayers", "sfxPlayers" }) {
                Field f = SoundManager.class.getDeclaredField(table);
                f.setAccessible(true);
                f.set(null, new Hashtable<Object, Object>());
            }
        }
    }

    /** Rule: a list scrolls no further than its first item in the top slot and its last in the fifth. */
    @Test
    public void scrollStopsAtTheListEnds() {
        toMainMenu();
        // Three taps below a six-entry list still give only -25, one row, which shows the scroll
        // stops at the end.
        for (int i = 0; i < 3; i++) Midp.tap(midlet, 200, 232);
        waitForScroll(-25); // six entries
        for (int i = 0; i < 3; i++) Midp.tap(midlet, 200, 88);
        waitForScroll(0);
        tapItem(0);
        waitForMenuScreen(1);
        Midp.tap(midlet, 200, 232);
        waitForScroll(0); // one entry never scrolls
        tapItem(0);
        waitForMenuScreen(2);
        for (int i = 0; i < 4; i++) Midp.tap(midlet, 200, 232);
        waitForScroll(-50); // seven entries
        Midp.press(midlet, 50, 100);
        dragTo(50, 90);
        // A 90 px drag would pass four rows, but the offset must stay at the -50 limit.
        dragTo(50, 0); // a long drag up
        waitForScroll(-50);
        Midp.release(midlet, 50, 0);
        for (int i = 0; i < 4; i++) Midp.tap(midlet, 200, 88);
        waitForScroll(0);
        Midp.press(midlet, 50, 20);
        dragTo(50, 30);
        dragTo(50, 239); // a long drag down
        waitForScroll(0);
        Midp.release(midlet, 50, 239);
    }

    /** Waits for the point to show another colour. */
    private boolean waitForNot(int x, int y, int colour) {
        return waitUntil(() -> Midp.pixel(Midp.frame(canvas), x, y) != colour);
    }

    /** A drag event; the device queues them and merges those that come at once. */
    private void dragTo(int x, int y) {
        // The 60 ms pause lets the game handle each drag before the next one arrives, so a long
        // move is counted step by step.
        Midp.drag(midlet, x, y);
        Midp.sleep(60);
    }

    private void assertSplashForTwoSecondsThenMenu() {
        // Time is measured from just after the tap; the 1900 ms limit leaves 100 ms of slack under
        // two seconds.
        long tapped = System.currentTimeMillis();
        assertTrue("splash", Midp.waitFor(canvas, 200, 120, SPLASH, 1000));
        assertTrue("main menu", Midp.waitForScreen(canvas, MenuScreen.class, 5000));
        assertTrue("splash for 2 s", System.currentTimeMillis() - tapped >= 1900);
        // Sets menu for the checks on menuOrder that follow.
        menu = (MenuScreen) Midp.screen(canvas);
        assertTrue("menu drawn", Midp.waitFor(canvas, 5, 5, BG, 1000));
    }

    private void toMainMenu() {
        assertTrue("sound question", Midp.waitForScreen(canvas, SoundMenu.class, 5000));
        // Answers the sound question with sound on, so menu music plays in the tests that need it.
        Midp.tap(midlet, 200, 120);
        assertTrue("main menu", Midp.waitForScreen(canvas, MenuScreen.class, 5000));
        menu = (MenuScreen) Midp.screen(canvas);
    }

    private void toLevelList() {
        toMainMenu();
        tapItem(0);
        waitForMenuScreen(1);
        tapItem(0);
        waitForMenuScreen(2);
        assertTrue("down arrow", Midp.waitFor(canvas, 195, 232, ARROW, 500));
    }

    /** Taps the entry with index i where the list shows it now. */
    private void tapItem(int i) {
        // The row position is corrected by the current scroll offset and then moved to the row's
        // middle; for example i = 2 at offset -25 gives 100 + 50 - 25 + 12 = 137, the second slot.
        int y = 100 + 25 * i + (Integer) Midp.get(menu, "scrollOffset") + 12;
        Midp.tap(midlet, 200, y);
    }

    private void waitForMenuScreen(int page) {
        // Reads the menu's screen field, which holds the number of the page shown now.
        assertTrue("menu page " + page, waitUntil(() -> (Integer) Midp.get(menu, "screen") == page));
    }

    private void waitForScroll(int offset) {
        // Passes only when the offset has reached the value and pendingAction is no longer 2000.
        // After that, a 100 ms pause and a second read check that the list has settled instead of
        // moving past the value.
        assertTrue("scrolled to " + offset, waitUntil(() -> (Integer) Midp.get(menu, "scrollOffset") == offset
                && (Integer) Midp.get(menu, "pendingAction") != 2000));
        Midp.sleep(100);
        assertEquals("stays at " + offset, offset, Midp.get(menu, "scrollOffset"));
    }

    private static boolean waitUntil(java.util.function.BooleanSupplier condition) {
        // Polls every 10 ms for up to 2 s and checks once more at the end.
        return Midp.until(condition, 2000);
    }

    /**
     * Holds the emulator that was in place before watchEmulator ran; it stays null until then.
     */
    private MicroEmulator real;

    /**
     * Puts a recorder in front of the emulator: platformRequest URLs and notifyDestroyed contexts
     * are recorded (the harness's platform handles no URL), everything else goes on to it; the
     * context of a destroyMIDletContext is recorded once the emulator is done with it.
     */
    private List<Object> watchEmulator() {
        real = MIDletBridge.getMicroEmulator();
        List<Object> calls = new Vector<Object>();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { MicroEmulator.class }, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest") || method.getName().equals("notifyDestroyed")) {
                        calls.add(args[0]);
                        // A recorded call that returns boolean gets false; a void call gets null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the real emulator's own exception instead of the reflection
                        // wrapper.
                        throw e.getCause();
                    } finally {
                        // This runs in finally, so the context is recorded after the real destroy
                        // call, even if that call throws.
                        if (method.getName().equals("destroyMIDletContext")) calls.add(args[0]);
                    }
                }));
        return calls;
    }
}
