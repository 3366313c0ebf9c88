package main;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MenuScreen;

public class StartTest {

    @BeforeClass
    public static void setUp() {
        Midp.init();
        Midp.resetRms();
    }

    @Test
    public void startShowsLoadingScreenThenSoundQuestionAndResumesAfterPause() {
        MainMidlet midlet = new MainMidlet();
        GameCanvas canvas = Midp.start(midlet);
        // bg_empty behind the loading bar, then the black sound question with its title strip
        assertTrue("loading screen", Midp.waitFor(canvas, 5, 5, 0x203040, 3000));
        assertTrue("sound question", Midp.waitFor(canvas, 5, 5, 0x000000, 5000));
        assertTrue("sound title", Midp.waitFor(canvas, 200, 90, 0xC0C0C0, 1000));
        // the device pauses the MIDlet and starts it again (the emulator does so on restoring
        // its minimised window): the game goes on, and a tap still reaches the sound question
        midlet.pauseApp();
        midlet.startApp();
        Midp.tap(midlet, 200, 146);
        assertTrue("main menu", Midp.waitForScreen(canvas, MenuScreen.class, 5000));
    }
}
