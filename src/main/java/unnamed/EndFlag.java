/*
 * Enters state 13 when created, and removes itself from its level when onFrameEnd finds that
 * animation on its last frame.
 */
package unnamed;

public final class EndFlag extends Hazard {

    public EndFlag(TileMap map, Point location, GameWorld parentWorld) {
        super(map, location, parentWorld);
        this.changeState((byte) 13);
    }

    public final void onFrameEnd(byte stateCode) {
        if (this.getFrame() == this.getFrameIndices().length - 1) {
            this.getLevel().removeEntity(this);
        }
    }
}
