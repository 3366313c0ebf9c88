/*
 * Defines the base for a screen that is entered, rendered, given key input and exited, with active
 * and done flags that its callers set and read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {

    /**
     * Both flags start false, and only callers change them through the setters.
     */
    private boolean active = false;
    private boolean done   = false;

    public abstract void onEnter(GameWorld level);

    public abstract void render(Graphics g, GameWorld level);

    public abstract void onExit(GameWorld level);

    public abstract void onKey(byte key);

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isDone() {
        return done;
    }

    public final void setDone(boolean done) {
        this.done = done;
    }
}
