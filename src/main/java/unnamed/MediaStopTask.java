/*
 * A timer task that stops its Player when run and then sets SoundManager.currentSfx to "none". On
 * MediaException only the message is printed and currentSfx is left unchanged.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class MediaStopTask extends TimerTask {
    private Player player;

    private MediaStopTask(Player p, byte dummy) {
        this.player = p;
    }

    public final void run() {
        try {
            this.player.stop();
            SoundManager.currentSfx = "none";
        } catch (MediaException e) {
            System.out.println(e.getMessage());
        }

    }

    MediaStopTask(Player p) {
        this(p, (byte) 0);
    }
}
