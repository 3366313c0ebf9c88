package main;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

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

    /** Starts the MIDlet as the device does and returns its canvas. */
    public static GameCanvas start(MainMidlet m) {
        MIDletBridge.setCurrentMIDlet(m);
        m.startApp();
        for (int i = 0; i < 100 && Display.getDisplay(m).getCurrent() == null; i++) {
            sleep(20);
        }
        return (GameCanvas) Display.getDisplay(m).getCurrent();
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
