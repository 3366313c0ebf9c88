package main;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import unnamed.GameMain;
import unnamed.GameWorld;
import unnamed.LoadingScreen;
import unnamed.SoundMenu;

/**
 * Test harness: MicroEmulator without a window (240x400 touch device, memory RMS), the MIDlet
 * started as the device starts it, taps as the device sends them and frames of the canvas.
 */
public final class Midp {
    private static Common emulator;
    public static final DisplayComponent DISPLAY = new NoUiDisplayComponent();

    public static synchronized void init() {
        if (emulator != null) return;
        EmulatorContext ctx = new EmulatorContext() {
            final InputMethod im = new J2SEInputMethod();
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return DISPLAY; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String n) { return Midp.class.getResourceAsStream(n); }
            public boolean platformRequest(String url) { return false; }
        };
        emulator = new Common(ctx);
        emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "400")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    }

    public static void resetRms() {
        MIDletBridge.getRecordStoreManager().deleteStores();
    }

    private static GameCanvas running;

    /**
     * Starts the MIDlet as the device does and returns its canvas. The game loop of the MIDlet
     * started before is ended first, so that one game runs at a time.
     */
    public static GameCanvas start(MainMidlet m) {
        stop();
        MIDletBridge.setCurrentMIDlet(m);
        m.startApp();
        for (int i = 0; i < 100 && Display.getDisplay(m).getCurrent() == null; i++) {
            sleep(20);
        }
        running = (GameCanvas) Display.getDisplay(m).getCurrent();
        return running;
    }

    /** Ends the game loop of the MIDlet started last, if any. */
    public static void stop() {
        if (running != null) {
            set(running, "running", Boolean.FALSE);
            sleep(200);
            running = null;
        }
    }

    /**
     * Starts the MIDlet, waits for the sound question and then loads a level the way the level
     * list does (GameMain.setMode, then a LoadingScreen of the level file). Returns the canvas
     * once the level is shown.
     */
    public static GameCanvas startLevel(MainMidlet m, int mode, String path) {
        GameCanvas canvas = start(m);
        if (!waitForScreen(canvas, SoundMenu.class, 5000)) throw new IllegalStateException("no start");
        GameMain.getInstance().setMode(mode);
        GameMain.getInstance().setScreen(new LoadingScreen(path, false));
        if (!waitForScreen(canvas, GameWorld.class, 10000)) throw new IllegalStateException("no level");
        return canvas;
    }

    /** The screen the game shows now. */
    public static Object screen(GameCanvas canvas) {
        return get(canvas, "screen");
    }

    /** Waits up to ms for the condition; true once it holds. */
    public static boolean until(BooleanSupplier c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (c.getAsBoolean()) return true;
            sleep(10);
        }
        return c.getAsBoolean();
    }

    /** Waits up to ms for the game to show a screen of the class. */
    public static boolean waitForScreen(GameCanvas canvas, Class<?> c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (c.isInstance(screen(canvas))) return true;
            sleep(20);
        }
        return false;
    }

    /** A touch event as the device sends it, at a point of the 400x240 landscape screen. */
    public static void press(MainMidlet m, int x, int y) {
        MIDletBridge.getMIDletAccess(m).getDisplayAccess().pointerPressed(240 - y, x);
    }

    public static void drag(MainMidlet m, int x, int y) {
        MIDletBridge.getMIDletAccess(m).getDisplayAccess().pointerDragged(240 - y, x);
    }

    public static void release(MainMidlet m, int x, int y) {
        MIDletBridge.getMIDletAccess(m).getDisplayAccess().pointerReleased(240 - y, x);
    }

    /** A tap: press and release at one point, with a game tick between them. */
    public static void tap(MainMidlet m, int x, int y) {
        press(m, x, y);
        sleep(60);
        release(m, x, y);
        sleep(60);
    }

    public static Object get(Object o, String field) {
        try {
            Field f = field(o.getClass(), field);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object o, String field, Object value) {
        try {
            Field f = field(o.getClass(), field);
            f.setAccessible(true);
            f.set(o, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Image frame(GameCanvas canvas) {
        Image shot = Image.createImage(240, 400);
        canvas.paint(shot.getGraphics());
        return shot;
    }

    /** The colour at a point of the 400x240 landscape screen, which the canvas shows turned. */
    public static int pixel(Image shot, int x, int y) {
        int[] rgb = new int[1];
        shot.getRGB(rgb, 0, 1, 239 - y, x, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Waits up to ms for the landscape point to show the colour. */
    public static boolean waitFor(GameCanvas canvas, int x, int y, int colour, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (pixel(frame(canvas), x, y) == colour) return true;
            sleep(20);
        }
        return false;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
