package main;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MenuScreen;

public class MenuTest {

    private MainMidlet midlet;
    private GameCanvas canvas;

    @BeforeClass
    public static void setUp() {
        Midp.init();
    }

    @Before
    public void startGame() {
        Midp.resetRms();
        midlet = new MainMidlet();
        canvas = Midp.start(midlet);
        Midp.waitFor(canvas, 5, 5, 0x000000, 5000);
    }

    @Test
    public void soundOnShowsSplashThenMainMenu() {
        Midp.tap(midlet, 200, 120);
        assertTrue("splash", Midp.waitFor(canvas, 200, 120, 0x4060C0, 1000));
        assertTrue("main menu", Midp.waitForScreen(canvas, MenuScreen.class, 5000));
    }
}
