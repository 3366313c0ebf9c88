/*
 * A hero state for clinging beside the layer the hero stands on: enter stops the hero, sets
 * sequence 7 and places it against that layer's right edge in mode 2, or against its left edge
 * otherwise. onInput maps keys to the next state.
 */
package unnamed;

/**
 * Actor state for clinging to the side of a tile layer; direction keys
 * leave it for another state.
 */
public final class KeyControl extends ActorState {

    public final void enter(Hero actor) {
        actor.setSequence(7);
        actor.setVelocityXY(0, 0);

        SolidTileLayer ladder = actor.getStandingOn();
        if (actor.getMode() == 2) {
            actor.placeByOrientation(ladder.getX() + ladder.getWidth(), ladder.getY());
        } else {
            actor.placeByOrientation(ladder.getX() - actor.getCurrentTile().getWidth(), ladder.getY());
        }
    }

    public final void onInput(Hero actor) {
        int pressedKeys = KeyInput.getPressed();
        int prevKeys = KeyInput.getLast();

        // Keys 4 and 0x20 react only on the tick they go down. Each key leads to state 4 or 8
        // depending on the facing mode. Keys 2 and 0x40 act whenever they are held.
        if ((prevKeys & 4) == 0 && (pressedKeys & 4) != 0) {
            if (actor.getMode() == 5) {
                actor.changeState((byte) 4);
            } else {
                actor.changeState((byte) 8);
            }
        } else if ((prevKeys & 0x20) == 0 && (pressedKeys & 0x20) != 0) {
            if (actor.getMode() == 2) {
                actor.changeState((byte) 4);
            } else {
                actor.changeState((byte) 8);
            }
        } else if ((pressedKeys & 2) != 0) {
            actor.changeState((byte) 8);
        } else if ((pressedKeys & 0x40) != 0) {
            actor.changeState((byte) 4);
        }
    }

    public final void onAction(Hero actor) {
    }

    public final void onUpdate(Hero actor) {
    }
}
