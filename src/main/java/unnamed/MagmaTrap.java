/*
 * A rectangular magma area, sized in 32-pixel tiles, that draws itself from an animated tile set
 * and hurts the hero on overlap. draw advances a five-frame animation on each call and returns
 * early when the area is fully off-screen. For each column it draws two top rows, the middle rows
 * and then a bottom row, each from its own block of five tiles. onFrameEnd applies damage and
 * death, using getBounds, which leaves out the bottom tile row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MagmaTrap extends Hazard {

// fields
    private int widthTiles;
    private int heightTiles;

    //--- rendering
    private int animFrame = 0;

// constructors
    public MagmaTrap(final Point position, final GameWorld level, final int width, final int height) {
        super(GameMain.getResources().loadAnimation("/res/sprite/magma_trap.sprite"), position, level);
        widthTiles = width;
        heightTiles = height;
    }

// methods
    //--- public overrides
    public final void draw(final Graphics graphics, final Point levelOrigin, final Point origin) {
        // The animation cycles through 0 to 4 and advances per draw call, so its speed follows the
        // draw rate.
        animFrame++;
        animFrame %= 5;

        Point renderPos = new Point(
                getPosition().getX() - levelOrigin.getX(),
                getPosition().getY() - levelOrigin.getY());

        // Returns early when the whole area, 32 px per tile, lies outside the screen.
        if (renderPos.getX() > Screen.getScreenWidth() || renderPos.getX() + 32 * widthTiles < 0
                || renderPos.getY() > Screen.getScreenHeight() || renderPos.getY() + 32 * heightTiles < 0) {
            return;
        }

        for (int x = 0; x < widthTiles; x++) {
            int px = renderPos.getX() + (x * 32);

            for (int y = 0; y < 2; y++) {
                int py = renderPos.getY() + (y * 32);
                // Tile index is animFrame plus 5 times the row block: rows 0 and 1 use tiles 0–4
                // and 5–9, the middle rows use 10–14 and the bottom row uses 15–19, so the sprite
                // needs 20 tiles.
                getFrames().getTiles()[animFrame + (y * 5)].draw(graphics, px, py, getOrientation(), 0, 0);
            }

            // With heightTiles below 3 there are no middle rows; with 1, the bottom tile is drawn
            // over row 0.
            for (int y = 2; y < heightTiles - 1; y++) {
                int py = renderPos.getY() + (y * 32);
                getFrames().getTiles()[animFrame + 10].draw(graphics, px, py, getOrientation(), 0, 0);
            }

            int py = renderPos.getY() + ((heightTiles - 1) * 32);
            getFrames().getTiles()[animFrame + 15].draw(graphics, px, py, getOrientation(), 0, 0);
        }
    }

    public final void onFrameEnd(byte kind) {
        Hero knight = getLevel().getHero();
        // Invulnerability set after a hit blocks repeated hits until it runs out.
        if (!knight.isInvulnerable() && getBounds().overlaps(knight.getBounds())) {
            // Math.abs makes the damage subtract even if it is stored as a negative number.
            knight.hp -= Math.abs(getDamage((byte) 13));
            knight.showDamage(getDamage((byte) 13));
            knight.setInvulnerable(16);

            // Clamps hp at 0 and puts the hero in state 12.
            if (knight.hp <= 0) {
                knight.hp = 0;
                knight.changeState((byte) 12);
            }
        }
    }

    public final void onStateUpdate(byte state) {
    }

    public final Bounds getBounds() {
        // Height covers heightTiles - 1 rows; for example, 4 tiles give a 96 px tall box.
        return new Bounds(getPosition().copy(), 32 * widthTiles, 32 * (heightTiles - 1));
    }
}
