/*
 * A straight-line shot. The constructor turns the vector toward a target point into a per-tick
 * velocity of length speed. Each onFrameEnd moves the shot, hurts the hero on contact and then
 * removes it. updateState also removes the shot once it is far outside the camera view, and
 * initDefaultStats sets its damage field to 10.
 */
package unnamed;

public final class Projectile extends Hazard {

// fields
    private double dx, dy;
    private double posX, posY;

// constructors
    public Projectile(final TileMap sprite, final Point position,
            final GameWorld level, final Point target, final int speed) {
        super(sprite, position, level);

        int r;
        r = target.getX() - getPosition().getX();
        int r1 = target.getY() - getPosition().getY();
        // scale is the distance; with the target 30 right and 40 down and speed 5, dx = 3 and dy =
        // 4. If the target equals the start, scale is 0 and the velocities become NaN.
        double scale = Math.sqrt(r * r + r1 * r1);

        dx = speed * r / scale;
        dy = speed * r1 / scale;

        // Position kept as doubles so fractional steps add up between ticks.
        posX = position.getX();
        posY = position.getY();

        // Facing follows the horizontal direction; dx of 0 gives mode 2.
        if (dx > 0) {
            setMode(5);
        } else {
            setMode(2);
        }
    }

// methods
    //--- public overrides
    public final void onFrameEnd(final byte state) {
        posX += dx;
        posY += dy;

        setPosition(new Point((int) posX, (int) posY));

        // Passes 10 or -10 to the hero's velocity depending on this projectile's facing.
        int knockback = 10;

        if (getMode() == 2) {
            knockback *= -1;
        }

        Hero knight = getLevel().getHero();
        // On contact, a hurtable hero takes state 9 and damage, then dies or is knocked back with
        // a sound, and the shot is removed either way; an attacking hero that cannot be hurt just
        // removes the shot; otherwise it passes through.
        if (knight.collidesWithBox(this)) {
            if (knight.canBeHurt()) {
                knight.changeState((byte) 9);
                knight.hp -= Math.abs(getDamage((byte) 13));
                knight.showDamage(getDamage((byte) 13));

                if (knight.hp <= 0) {
                    knight.hp = 0;
                    knight.changeState((byte) 12);
                } else {
                    knight.setVelocityXY(knockback, knight.getVelocity().getY());
                    SoundManager.playSfx("/res/mid/hit.mid", 200L);
                }

                getLevel().removeEntity(this);
            } else if (knight.isAttacking()) {
                getLevel().removeEntity(this);
            }
        }
    }

    public final void updateState() {
        super.updateState();

        // remove once far outside the visible area
        if (getLeft() - getLevel().getCameraX() > (Screen.getScreenWidth() << 1)
                || getLeft() + getCurrentTile().getWidth() - getLevel().getCameraX() < -Screen.getScreenWidth()
                || getTop() - getLevel().getCameraY() > (Screen.getScreenHeight() << 1)
                || getTop() + getTileHeight() - getLevel().getCameraY() < -Screen.getScreenHeight()) {

            getLevel().removeEntity(this);
        }
    }

    protected final void initDefaultStats() {
        super.initDefaultStats();

        // Set after the parent's initDefaultStats so this value wins.
        damage = 10;
    }
}
