/*
 * Hosts the game loop on a full-screen canvas and keeps the last constructed instance in a static
 * field, through which other classes reach the shared ResourceLoader. run repeatedly advances,
 * renders and flushes the current Screen. It stops sound while the canvas is hidden and restarts
 * background music once it shows again. Touch callbacks forward to the same Screen with event type
 * 1 for press, 2 for drag and 3 for release.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import main.MainMidlet;

public final class GameMain extends GameCanvas implements Runnable {
    private static GameMain instance;
    private ResourceLoader resources;
    private Screen screen;
    private boolean running;
    private int frameRate;
    private MainMidlet midlet;
    private int mode = 0;
    private boolean bgmResumePending = false;

    public GameMain(MainMidlet midlet) {
        super(false);
        this.midlet = midlet;
        // instance and resources are set before the first screen is built, since screen code reads
        // them through getResources.
        instance = this;
        this.resources = new ResourceLoader();
        this.setFullScreenMode(true);
        Screen.setScreenSize(this.getHeight(), this.getWidth());
        Screen.initBuffer(5);
        this.running = true;
        this.setScreen(new LoadingScreen(new SoundMenu()));
        this.frameRate = 30;
    }

    /**
     * This works only after the constructor has run; before that instance is null and the call
     * throws NullPointerException.
     */
    public static ResourceLoader getResources() {
        return instance.resources;
    }

    public final void run() {
        Graphics g = this.getGraphics();
        long lastFpsLog = System.currentTimeMillis();

        while (this.running) {
            System.currentTimeMillis();
            if (!this.isShown()) {
                SoundManager.stopBgm(SoundManager.currentBgm);
                SoundManager.stopSfx(SoundManager.currentSfx);
                this.bgmResumePending = true;
            } else {
                // Restarts the remembered track with its loop count only on the first visible
                // frame after a hidden one.
                if (this.bgmResumePending) {
                    SoundManager.playBgm(SoundManager.currentBgm, SoundManager.bgmLoopCount);
                    this.bgmResumePending = false;
                }
                this.screen.advance();
                this.screen.render(g);
            }

            g.setColor(0xFF0000);
            if (this.isShown()) {
                this.flushGraphics();
            }

            if (System.currentTimeMillis() - lastFpsLog > 1000L) {
                lastFpsLog = System.currentTimeMillis();
            }

            // The fixed 50 ms sleep comes on top of each frame's work, so frames are at least 50
            // ms apart.
            sleep(50L);
        }
    }

    /**
     * Non-positive values return at once. An interrupt ends the sleep early and is ignored.
     */
    public static void sleep(long ms) {
        if (ms > 0L) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
            }

        }
    }

    public final void setScreen(Screen screen) {
        // The cache is cleared only when a screen is replaced, so the constructor's first call
        // keeps whatever has been loaded.
        if (this.screen != null) {
            this.resources.clearCache();
        }

        this.screen = screen;
    }

    protected final void pointerPressed(int x, int y) {
        this.screen.handleEvent(x, y, (byte) 1);
    }

    protected final void pointerDragged(int x, int y) {
        this.screen.handleEvent(x, y, (byte) 2);
    }

    protected final void pointerReleased(int x, int y) {
        this.screen.handleEvent(x, y, (byte) 3);
    }

    public final void exit() {
        this.midlet.destroyApp(true);
        this.midlet.notifyDestroyed();
    }

    public static GameMain getInstance() {
        return instance;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void openUrl(String url) {
        try {
            this.midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
