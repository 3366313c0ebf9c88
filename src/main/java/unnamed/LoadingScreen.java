/*
 * Shows a progress bar while another screen is built over several advance calls, one step per
 * call, with a 100 ms sleep after each. The target is a stage loaded from a resource path
 * (optionally restored from a checkpoint), a screen loaded by name through loadImageBank, or a
 * ready Screen. Each step runs the target's prepare, load and playMusic in turn. Once stepIndex
 * passes stepCount, the target becomes the current screen. drawContent fills the bar in proportion
 * to stepIndex / stepCount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Screen {

// fields
    //--- layout
    private int barWidth = 332;

    //--- control
    private int stepCount = 3;
    /**
     * Drives both the switch in advance and the bar fill; it only ever increases.
     */
    private int stepIndex = 0;

    //--- resources
    private Image bgImage;
    private Image barFrame;
    private Image barFill;
    private BitmapFont font;

    //--- content handling
    private String resourcePath = null;
    private String introPath = null;
    private boolean restore = false;

    //--- components
    private Screen nextScreen;
    private GameWorld loadedScreen;

// constructors
    public LoadingScreen(final String path, final boolean restore) {
        if (restore) {
            // With restore, the calls run cases 0 to 4 (case 4 applies the checkpoint) plus a
            // no-op case 5; the sixth call makes stepIndex 6 > 5 and switches screens. Without
            // restore, the fifth call does this.
            stepCount = 5;
        } else {
            stepCount = 4;
        }

        resourcePath = path;
        this.restore = restore;

        // Only this level path stops the current background music before loading.
        if (resourcePath.equals("/res/lvl/level3.lvl")) {
            SoundManager.stopBgm(SoundManager.currentBgm);
        }

        // prepare loads the bar images; load and playMusic do nothing here.
        prepare();
        load();
        playMusic();
    }

    /**
     * Loads the given screen step by step.
     */
    public LoadingScreen(final Screen nextScreen) {
        // Cases 0 to 2 do the work and case 3 is a no-op on this path, so the fourth call switches
        // screens.
        stepCount = 3;
        this.nextScreen = nextScreen;

        prepare();
        load();
        playMusic();
    }

    /**
     * Loads the screen with the given name step by step.
     */
    public LoadingScreen(final String name) {
        stepCount = 4;
        introPath = name;

        prepare();
        load();
        playMusic();
    }

// methods
    //--- public overrides
    public final void prepare() {
        bgImage = GameMain.getResources().loadImage("/res/img/bg_empty.png");
        barFrame = GameMain.getResources().loadImage("/res/img/loading_bar.png");
        barFill = GameMain.getResources().loadImage("/res/img/redbar.png");
        font = GameMain.getResources().getBigFont();
    }

    public final void load() {
    }

    public final void playMusic() {
    }

    public final void advance() {
        switch (stepIndex) {
            case 0:
                // resourcePath takes precedence over introPath. With neither set, nextScreen must
                // have been given.
                if (resourcePath != null) {
                    loadedScreen = GameMain.getResources().loadStage(resourcePath);
                } else if (introPath != null) {
                    nextScreen = GameMain.getResources().loadImageBank(introPath);
                } else {
                    nextScreen.prepare();
                }
                break;
            case 1:
                if (resourcePath != null) {
                    loadedScreen.prepare();
                } else if (introPath != null) {
                    nextScreen.prepare();
                } else {
                    nextScreen.load();
                }
                break;
            case 2:
                if (resourcePath != null) {
                    loadedScreen.load();
                } else if (introPath != null) {
                    nextScreen.load();
                } else {
                    nextScreen.playMusic();
                }
                break;
            case 3:
                if (resourcePath != null) {
                    loadedScreen.playMusic();
                } else if (introPath != null) {
                    nextScreen.playMusic();
                }
                break;
            case 4:
                // restore part
                if (resourcePath != null && restore) {
                    CheckpointData save = new CheckpointData();
                    save.load();

                    loadedScreen.setCheckpointData(save);
                    loadedScreen.restoreCheckpoint();
                }
                break;
            default:
                break;
        }

        stepIndex++;
        if (stepIndex > stepCount) {
            if (resourcePath != null) {
                GameMain.getInstance().setScreen(loadedScreen);
            } else {
                GameMain.getInstance().setScreen(nextScreen);
            }
        }

        // Each call pauses 100 ms so every step stays visible on the bar.
        GameMain.sleep(100L);
    }

    public final void drawContent(final Graphics graphics) {
        graphics.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Centres the frame; >> 1 halves the spare space.
        int fx = (Screen.getScreenWidth() - barFrame.getWidth()) >> 1;
        int fy = (Screen.getScreenHeight() - barFrame.getHeight()) >> 1;

        // Fills from 9 px inside the frame, one image per pixel column; with stepCount 4 and
        // stepIndex 2, the fill spans 332 * 2 / 4 = 166 px.
        int limit = fx + ((stepIndex * barWidth) / stepCount) + 9;
        int y = fy + 5;
        for (int x = fx + 9; x < limit; x++) {
            graphics.drawImage(barFill, x, y, Graphics.TOP | Graphics.LEFT);
        }

        // Drawn after the fill so the frame covers its edges.
        graphics.drawImage(barFrame, fx, fy, Graphics.TOP | Graphics.LEFT);

        font.drawAligned(graphics, "L O A D I N G",
                0, fy + 30, Screen.getScreenWidth(), 1,
                5, 4, 2);
    }

    public final void handleEvent(final int key, final int type, final byte keyDown) {
    }
}
