/*
 * JUnit tests that run the whole MIDlet through the Midp harness. Before each test, RMS and the
 * static SaveData.level are cleared, a fresh MainMidlet is started, and the tests then tap
 * landscape points and read private fields with Midp.get. toLevelList must run first in any test
 * that uses the menu, since it is the only place the menu field is set. selectAndFire and
 * catchLoading watch for the LoadingScreen a tap starts. catchLoading can swap that screen for
 * another one, so a test can check where an entry leads and then carry on without the level
 * loading.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.CreditsScreen;
import unnamed.GameMain;
import unnamed.IntroScreen;
import unnamed.LoadingScreen;
import unnamed.MenuScreen;
import unnamed.SaveData;
import unnamed.Screen;
import unnamed.SoundMenu;

/**
 * The level list's entries (menu codes 8..14), the story intros and the credits, driven by taps at
 * landscape points. The saved level (RMS "kop_game") is written with SaveData.save().
 */
public class IntroCreditsTest {

    /**
     * Started again before each test; the tap helpers send input to this instance.
     */
    private MainMidlet midlet;
    private GameCanvas canvas;
    /**
     * Set only by toLevelList, so selectAndFire and the scroll waits need that call first.
     */
    private MenuScreen menu;

    @BeforeClass
    public static void setUp() {
        // The harness is set up once for the whole class, not once per test.
        Midp.init();
    }

    @Before
    public void startGame() {
        // Cleared before the midlet is created, so no stored level or checkpoint from an earlier
        // test is there when it starts.
        Midp.resetRms();
        SaveData.level = 0;
        midlet = new MainMidlet();
        canvas = Midp.start(midlet);
    }

    @After
    public void stopGame() {
        Midp.stop();
        // SaveData.level is static and shared by every test class, so it is reset here too, after
        // the midlet stops.
        SaveData.level = 0;
    }

    @Test
    public void unlockedEntriesStartTheirIntroOrLevel() {
        // Saved level 6 unlocks all seven entries, 0 to 6. The save must be written before
        // toLevelList opens the list.
        SaveData.level = 6;
        assertTrue(SaveData.save());
        toLevelList();
        // Entries 0, 1, 4 and 6 open a story intro, so the test checks introPath. The others go
        // straight to their level file, so it checks resourcePath.
        String[] targets = { "/res/lvl/level0.intro", "/res/lvl/level1.intro", "/res/lvl/level2.lvl",
                "/res/lvl/level3.lvl", "/res/lvl/level4.intro", "/res/lvl/level5.lvl", "/res/lvl/level6.intro" };
        // Read only for the non-intro entries 2, 3 and 5. The -1 values sit at intro positions and
        // the loop never reads them.
        int[] modes = { -1, -1, 2, 3, -1, 5, -1 };
        for (int i = 0; i < 7; i++) {
            // Entries 5 and 6 are below the visible rows. Two taps at y 232 scroll the list until
            // scrollOffset is -50. Entry 5 is then hit at 100 + 125 - 50 + 12 = 187.
            if (i == 5) {
                Midp.tap(midlet, 200, 232);
                Midp.tap(midlet, 200, 232);
                assertTrue("scrolled", waitUntil(() -> (Integer) Midp.get(menu, "scrollOffset") == -50));
                Midp.sleep(100);
            }
            // selectAndFire passes the menu to catchLoading, so the list is back on screen for the
            // next pass of the loop.
            LoadingScreen loading = selectAndFire(i);
            assertTrue("entry " + i + " starts", loading != null);
            if (targets[i].endsWith(".intro")) {
                assertEquals(targets[i], Midp.get(loading, "introPath"));
            } else {
                assertEquals(targets[i], Midp.get(loading, "resourcePath"));
                // A level started from the list is loaded fresh. restore stays false, and no
                // checkpoint is used.
                assertEquals("new level", Boolean.FALSE, Midp.get(loading, "restore"));
                assertEquals("mode", modes[i], GameMain.getInstance().getMode());
            }
        }
    }

    @Test
    public void lockedEntriesDoNothing() {
        // No save is written here, so the saved level stays 0 and only entry 0 is open. The loop
        // therefore starts at entry 1.
        toLevelList();
        for (int i = 1; i < 7; i++) {
            if (i == 5) {
                Midp.tap(midlet, 200, 232);
                Midp.tap(midlet, 200, 232);
                assertTrue("scrolled", waitUntil(() -> (Integer) Midp.get(menu, "scrollOffset") == -50));
                Midp.sleep(100);
            }
            assertTrue("entry " + i + " stays", selectAndFire(i) == null);
        }
        // The menu's screen field 2 is the level list, as reached by toLevelList. The game mode
        // stays 0 because no entry started anything.
        assertEquals("level list", 2, Midp.get(menu, "screen"));
        assertEquals("mode", 0, GameMain.getInstance().getMode());
    }

    /** Rule: entries up to the saved level are unlocked, the ones after it locked. */
    @Test
    public void entriesUnlockUpToTheSavedLevel() {
        SaveData.level = 2;
        assertTrue(SaveData.save());
        toLevelList();
        // With saved level 2, the first three items hold the codes 8, 9 and 10 of levels 0 to 2.
        // The four later items hold other values, 17 to 20.
        assertArrayEquals(new int[] { 8, 9, 10, 17, 18, 19, 20 }, (int[]) Midp.get(menu, "levelItems"));
        assertTrue("level 3 locked", selectAndFire(3) == null);
        LoadingScreen loading = selectAndFire(2);
        assertTrue("level 2 open", loading != null);
        assertEquals("/res/lvl/level2.lvl", Midp.get(loading, "resourcePath"));
    }

    @Test
    public void introTapFinishesTypingThenNextLineThenNextPictureThenLoadsLevel() {
        toLevelList();
        Midp.tap(midlet, 200, 112); // level 0, selected: one tap starts it
        assertTrue("intro", Midp.waitForScreen(canvas, IntroScreen.class, 5000));
        IntroScreen intro = (IntroScreen) Midp.screen(canvas);
        String[][] texts = (String[][]) Midp.get(intro, "texts");
        Image[] images = (Image[]) Midp.get(intro, "images");
        Object box = Midp.get(intro, "textBox");
        // Midp.waitFor compares the frame pixel at (200,60) with the top-left colour of the
        // intro's first image. That tells which picture is showing.
        assertTrue("first picture", Midp.waitFor(canvas, 200, 60, colour(images[0]), 1000));
        assertEquals(texts[0][0], Midp.get(box, "fullText"));
        assertTrue("typing", (Boolean) Midp.get(box, "typing"));

        // While a line is still typing, a tap completes it instead of moving on.
        Midp.tap(midlet, 200, 60);
        assertTrue("typing finished", waitUntil(() -> !(Boolean) Midp.get(box, "typing")));
        assertEquals("whole line", texts[0][0], Midp.get(box, "visibleText"));

        Midp.tap(midlet, 200, 60);
        // The check uses ==, so the box must hold the very String object from the texts array, not
        // an equal copy.
        assertTrue("next line", waitUntil(() -> Midp.get(box, "fullText") == texts[0][1]));
        assertTrue("typing", (Boolean) Midp.get(box, "typing"));
        // A new line of the same picture leaves the picture unchanged.
        assertEquals("same picture", colour(images[0]), Midp.pixel(Midp.frame(canvas), 200, 60));

        Midp.tap(midlet, 200, 60);
        assertTrue("typing finished", waitUntil(() -> !(Boolean) Midp.get(box, "typing")));
        // The test expects picture 0 to have two lines, so the tap after its second line moves to
        // picture 1.
        Midp.tap(midlet, 200, 60);
        assertTrue("next picture", Midp.waitFor(canvas, 200, 60, colour(images[1]), 1000));
        assertEquals(texts[1][0], Midp.get(box, "fullText"));

        Midp.tap(midlet, 200, 60);
        assertTrue("typing finished", waitUntil(() -> !(Boolean) Midp.get(box, "typing")));
        Midp.tap(midlet, 200, 60);
        // With no replacement, the LoadingScreen goes on and really loads level 0.
        LoadingScreen loading = catchLoading(null, 1000);
        assertTrue("level loads", loading != null);
        assertEquals("/res/lvl/level0.lvl", Midp.get(loading, "resourcePath"));
        assertEquals("mode", 0, GameMain.getInstance().getMode());
    }

    /**
     * Rule: every intro bank shows each picture's lines in file order, picture after picture, and
     * after the last line sets its level's mode and loads that level.
     */
    @Test
    public void everyIntroShowsItsLinesInOrderThenLoadsItsLevel() {
        // The test skips the menu: once the sound question shows, it goes straight to the intro of
        // level 0.
        assertTrue("start", Midp.waitForScreen(canvas, SoundMenu.class, 5000));
        Screen next = new LoadingScreen("/res/lvl/level0.intro");
        GameMain.getInstance().setScreen(next);
        // The four levels that have an intro file, in the order the loop chains them.
        int[] levels = { 0, 1, 4, 6 };
        for (int k = 0; k < levels.length; k++) {
            int level = levels[k];
            assertTrue("intro " + level, Midp.waitForScreen(canvas, IntroScreen.class, 5000));
            IntroScreen intro = (IntroScreen) Midp.screen(canvas);
            String[][] texts = (String[][]) Midp.get(intro, "texts");
            Image[] images = (Image[]) Midp.get(intro, "images");
            Object box = Midp.get(intro, "textBox");
            for (int i = 0; i < images.length; i++) {
                for (int j = 0; j < texts[i].length; j++) {
                    // The first line of the first picture is already showing when the intro opens,
                    // so it needs no tap.
                    if (i + j > 0) {
                        Object before = Midp.get(box, "fullText");
                        // A typing line needs one tap to finish. The wait then stops when typing
                        // ends or the line has already changed, so either outcome is handled.
                        if ((Boolean) Midp.get(box, "typing")) {
                            Midp.tap(midlet, 200, 60); // ends the typing
                            waitUntil(() -> !(Boolean) Midp.get(box, "typing") || Midp.get(box, "fullText") != before);
                        }
                        // If the line is still the old one, one more tap advances it.
                        if (Midp.get(box, "fullText") == before) Midp.tap(midlet, 200, 60);
                    }
                    String line = texts[i][j];
                    assertTrue("intro " + level + " line " + i + "." + j, waitUntil(() -> Midp.get(box, "fullText") == line));
                    assertEquals("intro " + level + " picture " + i, i, Midp.get(intro, "imageIndex"));
                    assertTrue("picture " + i + " shown", Midp.waitFor(canvas, 200, 60, colour(images[i]), 1000));
                }
            }
            // The next intro's LoadingScreen will replace this level's load. The loop goes from
            // intro to intro without loading levels 0, 1 and 4, and only level 6 loads for real,
            // because next is null there.
            next = k + 1 < levels.length ? new LoadingScreen("/res/lvl/level" + levels[k + 1] + ".intro") : null;
            // The last line is finished in the same way as above. The wait also ends if the intro
            // reports finished.
            if ((Boolean) Midp.get(box, "typing")) {
                Midp.tap(midlet, 200, 60);
                waitUntil(() -> !(Boolean) Midp.get(box, "typing") || (Boolean) Midp.get(intro, "finished"));
            }
            if (!(Boolean) Midp.get(intro, "finished")) Midp.tap(midlet, 200, 60);
            LoadingScreen loading = catchLoading(next, 1000);
            assertTrue("level " + level + " loads", loading != null);
            assertEquals("/res/lvl/level" + level + ".lvl", Midp.get(loading, "resourcePath"));
            // Each intro sets the game mode to its own level number before loading.
            assertEquals("mode", level, GameMain.getInstance().getMode());
        }
    }

    /**
     * Rule: the dialogue box wraps its text at spaces, and a word wider than the box keeps its own
     * line, whole, whether it comes first or last.
     */
    @Test
    public void aWordWiderThanTheTextBoxKeepsItsOwnLine() {
        assertTrue("start", Midp.waitForScreen(canvas, SoundMenu.class, 5000));
        BitmapFont font = GameMain.getResources().getFont();
        String word = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW"; // 45 x 8 px; the box is 280
        // The expected result is ink on lines one and two and none on line three. The long word
        // and GO each take one line, and the word is never split.
        assertArrayEquals("first", new boolean[] { true, true, false }, inkPerLine(font, word + " GO"));
        assertArrayEquals("last", new boolean[] { true, true, false }, inkPerLine(font, "GO " + word));
    }

    /** Draws the text as the dialogue box does and tells which of its first three lines show. */
    private static boolean[] inkPerLine(BitmapFont font, String text) {
        // The line pitch is taken as char height plus 2, matching the spacing the sampled rows
        // rely on.
        int line = font.getCharHeight() + 2;
        Image image = Image.createImage(280, 3 * line);
        Graphics g = image.getGraphics();
        // A black background means any non-zero RGB in a sampled row is drawn text.
        g.setColor(0);
        g.fillRect(0, 0, 280, 3 * line);
        font.drawWrapped(g, text, 0, 0, 280, 1, 4, 2, 1);
        boolean[] ink = new boolean[3];
        int[] row = new int[280];
        for (int k = 0; k < 3; k++) {
            // One row per line is sampled, 1 px below that line's top.
            image.getRGB(row, 0, 280, 0, k * line + 1, 280, 1);
            // The alpha byte is masked off, so only the RGB bits count as ink.
            for (int x = 0; x < 280; x++) ink[k] |= (row[x] & 0xFFFFFF) != 0;
        }
        return ink;
    }

    @Test
    public void creditsScrollThenMainMenuReturns() {
        assertTrue("start", Midp.waitForScreen(canvas, SoundMenu.class, 5000));
        // as the level-6 stage does 30 ticks after its last boss falls
        GameMain.getInstance().setScreen(new LoadingScreen(new CreditsScreen()));
        assertTrue("credits", Midp.waitForScreen(canvas, CreditsScreen.class, 3000));
        Object credits = Midp.screen(canvas);
        int logo = colour((Image) Midp.get(credits, "logo"));
        // scrollY only has to pass its first value by more than 10 to show the text is moving.
        int y0 = (Integer) Midp.get(credits, "scrollY");
        assertTrue("text scrolls", waitUntil(() -> (Integer) Midp.get(credits, "scrollY") > y0 + 10));
        Midp.tap(midlet, 200, 120); // input is ignored
        assertSame(credits, Midp.screen(canvas));
        // The logo colour first appears at y 200 and later at y 80, which shows that it moves up
        // the screen.
        assertTrue("logo rises into view", Midp.waitFor(canvas, 200, 200, logo, 8000));
        assertTrue("logo higher", Midp.waitFor(canvas, 200, 80, logo, 5000));
        assertTrue("main menu", Midp.waitForScreen(canvas, MenuScreen.class, 5000));
    }

    private void toLevelList() {
        assertTrue("sound question", Midp.waitForScreen(canvas, SoundMenu.class, 5000));
        Midp.tap(midlet, 200, 120);
        assertTrue("main menu", Midp.waitForScreen(canvas, MenuScreen.class, 5000));
        menu = (MenuScreen) Midp.screen(canvas);
        Midp.tap(midlet, 200, 112); // PLAY
        // The menu's screen field goes to 1 after PLAY and to 2 after NEW GAME.
        assertTrue(waitUntil(() -> (Integer) Midp.get(menu, "screen") == 1));
        Midp.tap(midlet, 200, 112); // NEW GAME
        assertTrue(waitUntil(() -> (Integer) Midp.get(menu, "screen") == 2));
    }

    /**
     * Taps entry i of the level list (a first tap selects it, a tap on the selected entry fires
     * it). Returns the LoadingScreen it started, caught before it loads anything, and puts the
     * level list back; null if the list stays.
     */
    private LoadingScreen selectAndFire(int i) {
        // Rows are 25 px apart, starting at y 100 and shifted by scrollOffset. Adding 12 aims near
        // the middle of a row. For entry 2 with no scroll: 100 + 50 + 0 + 12 = 162.
        int y = 100 + 25 * i + (Integer) Midp.get(menu, "scrollOffset") + 12;
        // The select tap is sent only when needed, because a tap on an entry that is already
        // selected would fire it.
        if ((Integer) Midp.get(menu, "selected") != i) {
            Midp.tap(midlet, 200, y);
        }
        // The firing tap is a press held 60 ms, then a release at the same point.
        Midp.press(midlet, 200, y);
        Midp.sleep(60);
        Midp.release(midlet, 200, y);
        // Passing the menu back in brings the list back at once. 300 ms is the window for a
        // LoadingScreen to appear.
        LoadingScreen loading = catchLoading(menu, 300);
        // When nothing started, the list itself must still be the screen shown.
        if (loading == null) assertSame("level list stays", menu, Midp.screen(canvas));
        return loading;
    }

    /**
     * Waits for a LoadingScreen and returns it; the screen given (if any) replaces it at once,
     * before its first step loads anything.
     */
    private LoadingScreen catchLoading(Screen replacement, long ms) {
        // The screen is polled every 1 ms until the deadline, so a LoadingScreen is caught almost
        // as soon as it is set.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Midp.sleep(1)) {
            Object shown = Midp.screen(canvas);
            if (shown instanceof LoadingScreen) {
                if (replacement != null) GameMain.getInstance().setScreen(replacement);
                return (LoadingScreen) shown;
            }
        }
        return null;
    }

    private static int colour(Image image) {
        int[] rgb = new int[1];
        // Only the top-left pixel is read. The tests use it as the colour that marks the image on
        // screen.
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private static boolean waitUntil(java.util.function.BooleanSupplier condition) {
        // Every wait in this class uses the same 2000 ms limit.
        return Midp.until(condition, 2000);
    }
}
