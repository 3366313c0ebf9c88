/*
 * Plays background music and sound effects through MIDP media Players, cached by resource path in
 * one table per kind. Getting a player for an uncached path first deallocates every player in that
 * table, then creates one whose content type comes from the file extension. Play calls do nothing
 * while disabled. setEnabled stops or resumes the current music, and every effect is stopped by a
 * task on the shared timer after its given length. The string "none" stands for no music or no
 * effect.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundManager {
    private static Hashtable bgmPlayers = new Hashtable();
    private static Hashtable sfxPlayers = new Hashtable();
    /**
     * Passed to setLoopCount, where -1 means loop forever.
     */
    public static int bgmLoopCount = -1;
    
    /**
     * Sound starts disabled, so nothing plays until setEnabled(true).
     */
    private static boolean enabled = false;
    /**
     * Remembered so that setEnabled(true) can restart the same music.
     */
    public static String currentBgm = "none";
    public static String currentSfx = "none";
    /** One timer thread stops every effect. */
    private static Timer sfxTimer = new Timer();

// static methods
    public static Player getBgmPlayer(final String path) {
        Player player;
        player = (Player) bgmPlayers.get(path);
        if (player == null) {
            try {
                // Deallocates every cached music player before creating the new one, so at most
                // one stays loaded.
                releaseAll(bgmPlayers);
                InputStream stream = SoundManager.class.getResourceAsStream(path);
                // Only amr and mid endings get a player; any other path leaves it null, which is
                // logged and returned as null.
                if (path.endsWith("amr")) {
                    player = Manager.createPlayer(stream, "audio/amr");
                } else if (path.endsWith("mid")) {
                    player = Manager.createPlayer(stream, "audio/midi");
                }
                if (player != null) {
                    bgmPlayers.put(path, player);
                } else {
                    System.out.println("player " + path + " is null");
                }
            } catch (Exception e) {
                System.out.println("SoundManager.getBgmPlayer " + e.toString());
            }
        }
        return player;
    }

    private static Player getSfxPlayer(final String path) {
        Player player;
        player = (Player) sfxPlayers.get(path);
        if (player == null) {
            try {
                releaseAll(sfxPlayers);

                InputStream stream = SoundManager.class.getResourceAsStream(path);
                if (path.endsWith("amr")) {
                    player = Manager.createPlayer(stream, "audio/amr");
                } else if (path.endsWith("mid")) {
                    player = Manager.createPlayer(stream, "audio/midi");
                }
                sfxPlayers.put(path, player);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        return player;
    }

    public static void playBgm(final String path, final int loopCount) {
        if (!enabled) {
            return;
        }

        // "none" unloads all music and clears the remembered path and loop count.
        if (path.equals("none")) {
            releaseAll(bgmPlayers);
            currentBgm = "none";
            bgmLoopCount = -1;
            return;
        }

        final Player player = getBgmPlayer(path);

        // Recorded before the start attempt, so a later setEnabled(true) retries the same path and
        // loop count.
        currentBgm = path;
        bgmLoopCount = loopCount;

        try {
            // Music that is already playing is left running rather than restarted.
            if (player.getState() == Player.STARTED) {
                System.out.println("sound already started");
                return;
            }

            System.out.println("starting bgm " + currentBgm);

            // Deallocates every cached music player, this one included; start then brings this
            // player back up to play.
            releaseAll(bgmPlayers);
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    public static void playSfx(final String path, final long length) {
        if (!enabled) {
            return;
        }

        if (path.equals("none")) {
            currentSfx = "none";
            return;
        }

        final Player player = getSfxPlayer(path);
        currentSfx = path;

        try {
            releaseAll(sfxPlayers);
            // A loop count of 1 plays the effect once.
            player.setLoopCount(1);

            player.start();
            // stops the effect after the given time
            sfxTimer.schedule(new MediaStopTask(player), length);
            System.out.println("playing sfx " + currentSfx);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public static void stopSfx(final String path) {
        if (path.equals("none")) {
            return;
        }

        try {
            // Stopping an uncached path creates its player, which first deallocates all the other
            // effects.
            getSfxPlayer(path).stop();
        } catch (MediaException e) {
            System.out.println(e.getMessage());
        }
    }

    public static void stopBgm(final String path) {
        if (path.equals("none")) {
            return;
        }

        try {
            getBgmPlayer(path).stop();
        } catch (MediaException e) {
            System.out.println(e.getMessage());
        }
    }

    public static void setEnabled(boolean enabled) {
        SoundManager.enabled = enabled;
        // Disabling stops the music but keeps currentBgm; enabling replays it, and a "none" path
        // just unloads music.
        if (!enabled) {
            stopBgm(currentBgm);
            releaseAll(sfxPlayers);
        } else {
            playBgm(currentBgm, bgmLoopCount);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void releaseAll(final Hashtable players) {
        Enumeration e = players.elements();
        while (e.hasMoreElements()) {
            Player player = (Player) e.nextElement();
            // Players stay in the table after deallocation and are reused on the next lookup.
            player.deallocate();
        }
    }
}
