package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameMain;

public class MainMidlet extends MIDlet {
    private Thread gameThread;
    private GameMain canvas;

    public MainMidlet() {
        canvas = new GameMain(this);
        gameThread = new Thread(canvas);
    }

    /**
     * Called when the MIDlet is started. The game loop thread is started
     * and the canvas is set as the current Displayable.
     */
    public void startApp() {
        // The canvas is the thread's Runnable, so the game loop runs on its own thread; it is
        // started once, before the canvas is first shown. A resume after pauseApp finds it running.
        if (!gameThread.isAlive()) {
            gameThread.start();
        }
        // Showing the canvas after starting the thread means the loop may already be ticking on
        // the first paint.
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * Called when the MIDlet is paused. This implementation does nothing.
     */
    public void pauseApp() {
    }

    /**
     * Called when the MIDlet is destroyed. This implementation does nothing.
     * @param unconditional whether the destruction is unconditional
     */
    public void destroyApp(boolean unconditional) {
    }
}
