/*
 * An enemy with two behaviours, chosen by the activated flag. In hover mode each updateState runs
 * a vertical state machine (6 sinking, 1 rising, 0 pausing) toward random target heights near the
 * camera view. It then sets X to the camera X minus a wobble amount that swings between random
 * limits. Otherwise it steps in its mode direction every second tick while firing, hurts the hero
 * on contact, advances its animation and snaps to the view's left edge. setHovering(false) loads
 * the flame image that draw and getTileHeight read in non-hover mode, so it has to come before
 * either.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * In hover mode it bobs up and down at a random distance left of the camera. Otherwise it advances
 * in its mode direction while firing and hurts the hero on contact.
 */
public final class JetpackPlayer extends Hero {
    private boolean firing = false;
    private int mode;

    private int movementTimer = 0;
    /**
     * Movement happens once every moveInterval ticks of movementTimer, so a value of 2 means every
     * other tick.
     */
    private int moveInterval = 2;

    private Point spawnPoint;
    private boolean activated = false;
    private Random rng = new Random();

    private int targetY = 0;
    private int sinkSpeed = 2;
    private int riseSpeed = 4;

    /**
     * -1 means the hover motion has not been set up yet; the first activated update initialises
     * it.
     */
    private int verticalState = -1;
    private int subState = 0;

    private int wobbleState;
    private int wobbleAmount;
    private int wobbleMax;
    private int levelX;
    private Image flameImage;

    public JetpackPlayer(TileMap anim, Point pos, GameWorld level) {
        super(anim, pos, null, null, level);
        spawnPoint = pos.copy();
    }

    public final void drawCharacter(Graphics g, Point offset) {}

    public final void setMode(int dir) {
        mode = dir;
    }

    public final void setTargetX(int x) {
        levelX = x;
    }

    /**
     * Updates the jetpack player's state each frame.
     * When activated, handles vertical movement, sprite animation, and horizontal wobble.
     * When inactive, moves in the current direction while firing and
     * damages the hero on contact.
     */
    public final void updateState() {
        if (activated) {
            // subState is reset only when rising ends. After sinking it is usually already above
            // 2, so the pause then turns on the very next tick.
            subState++;
            if (verticalState == -1) {
                setFrame(3);
                verticalState = 6;
                // The first target puts the sprite's bottom edge at the screen bottom. For
                // example, screen height 320, camera Y 0 and tile height 40 give a targetY of 280.
                targetY = Screen.getScreenHeight() + getLevel().getCameraY() - getTileHeight();
                wobbleState = 5;
                wobbleMax = -1;
                // The sprite's X becomes cameraX - wobbleAmount, so this is how far left of the
                // camera it sits, capped at 200.
                wobbleAmount = getLevel().getCameraX() - getPosition().getX();
                wobbleAmount = Math.min(wobbleAmount, 200);
            }

            // State 6 moves down by sinkSpeed and state 1 moves up by riseSpeed until targetY
            // is passed; state 0 is a short pause before turning.
            if (verticalState == 6) {
                if (getPosition().getY() > targetY) {
                    // A non-positive value means the sprite is more than 50 above the camera top,
                    // so a new target is picked on screen. Otherwise nextInt gets a positive bound
                    // and lifts the target by up to distToCamera-1; for example, y 290 and camera
                    // 0 give a bound of 340.
                    int distToCamera = getPosition().getY() - getLevel().getCameraY() + 50;
                    if (distToCamera <= 0) {
                        int offset = rng.nextInt(Screen.getScreenHeight());
                        targetY = getLevel().getCameraY() + offset;
                    } else {
                        targetY -= rng.nextInt(distToCamera);
                        verticalState = 0;
                        setFrame(2);
                    }
                } else {
                    translate(0, sinkSpeed);
                }
            } else if (verticalState == 1) {
                if (getPosition().getY() < targetY) {
                    // The distance from the sprite to the screen bottom. If it is not positive the
                    // sprite is below the view, so it retargets; otherwise the target drops by 0
                    // to sinkRange.
                    int sinkRange = getLevel().getCameraY() + Screen.getScreenHeight() - getPosition().getY();
                    if (sinkRange <= 0) {
                        int offset = rng.nextInt(Screen.getScreenHeight());
                        targetY = getLevel().getCameraY() + Screen.getScreenHeight() - offset;
                    } else {
                        targetY += rng.nextInt(sinkRange + 1);
                        verticalState = 0;
                        // With subState at 0 the pause lasts three ticks: the frame changes at 2
                        // and the direction turns at 3.
                        subState = 0;
                        setFrame(1);
                    }
                } else {
                    translate(0, -riseSpeed);
                }
            } else {
                if (targetY > getPosition().getY()) {
                    if (subState > 2) {
                        setFrame(3);
                        verticalState = 6;
                    } else if (subState > 1) {
                        setFrame(2);
                    }
                } else {
                    if (subState > 2) {
                        setFrame(0);
                        verticalState = 1;
                    } else if (subState > 1) {
                        setFrame(1);
                    }
                }
            }

            // Once levelX is at most 1000 ahead of the sprite, the wobble only grows, so the
            // sprite falls further behind the camera by 2 per tick.
            if (levelX - getPosition().getX() <= 1000) {
                wobbleAmount += 2;
            } else {
                // State 2 grows the wobble up to wobbleMax, then picks a new limit in [0,
                // |amount|] and switches to state 5. State 5 shrinks it to wobbleMax, then picks a
                // limit in [0, |70-amount|]. The initial wobbleMax of -1 makes the first swing
                // shrink until the amount drops below zero.
                if (wobbleState == 2) {
                    if (wobbleAmount < wobbleMax) {
                        wobbleAmount += 2;
                    } else {
                        wobbleState = 5;
                        int range = Math.abs(wobbleAmount);
                        wobbleMax = rng.nextInt(range + 1);
                    }
                } else {
                     if (wobbleAmount > wobbleMax) {
                        wobbleAmount -= 2;
                    } else {
                        wobbleState = 2;
                        int range = Math.abs(70 - wobbleAmount);
                        wobbleMax = rng.nextInt(range + 1);
                    }
                }
            }
            // X is recomputed from the camera every tick, so the sprite tracks camera scrolling
            // regardless of its previous X.
            setPosition(getLevel().getCameraX() - wobbleAmount, getPosition().getY());
            return;
        }

        movementTimer++;
        // Moves walkSpeed once every moveInterval ticks: mode 2 left, 5 right, 1 up, 6 down;
        // other modes stand still.
        if (movementTimer == moveInterval) {
            movementTimer = 0;
            // When not firing, the timer still cycles but no step is taken.
            if (firing) {
                switch (mode) {
                    case 2:
                        translate(-walkSpeed, 0);
                        break;
                    case 5:
                        translate(walkSpeed, 0);
                        break;
                    case 1:
                        translate(0, -walkSpeed);
                        break;
                    case 6:
                        translate(0, walkSpeed);
                        break;
                }
            }
        }

        Hero player = getLevel().getHero();
        // On contact it passes 16 to setInvulnerable, subtracts |damage| from hp, clamps hp at 0
        // and switches the hero to state 12. While the hero stays invulnerable, contact does
        // nothing.
        if (getBounds().overlaps(player.getBounds()) && !player.isInvulnerable()) {
            player.setInvulnerable(16);
            player.hp -= Math.abs(damage);
            player.showDamage(damage);
            if (player.hp <= 0) {
                player.hp = 0;
                player.changeState((byte) 12);
            }
        }

        nextFrame();
        // placeByOrientation adds the anchor, so the frame's left edge is pinned to the view X.
        // The top is clamped so it never goes below the view bottom.
        if (getTop() > getLevel().getViewPosition().getY() + Screen.getScreenHeight()) {
            placeByOrientation(getLevel().getViewPosition().getX(), getLevel().getViewPosition().getY() + Screen.getScreenHeight());
        } else {
            placeByOrientation(getLevel().getViewPosition().getX(), getTop());
        }
    }

    public final void setFiring(boolean firing) { this.firing = firing; }

    public final boolean isFiring() { return firing; }

    protected final void initStats() {
        walkSpeed = 1;
        damage = 10;
    }

    /** Resets the jetpack to its spawn position and resumes initial drift if activated. */
    public final void reset() {
        setPosition(spawnPoint);
        firing = false;
        setFrame(0);
        if (activated) {
            setFrame(3);
            // In hover mode the reset starts it at the camera top, 200 left of the camera, sinking
            // toward the screen bottom.
            setPosition(getPosition().getX(), getLevel().getCameraY());
            verticalState = 6;
            targetY = Screen.getScreenHeight() + getLevel().getCameraY() - getTileHeight();
            wobbleState = 5;
            wobbleMax = -1;
            wobbleAmount = 200;
        }        
    }

    public final void setHovering(boolean hovering) {
        activated = hovering; 
        if (!hovering) {
            flameImage = GameMain.getResources().loadImage("/res/img/flame2.png");
        } 
    }

    /** Draws the jetpack character, with a flame strip when not in hover mode. */
    public final void draw(Graphics g, Point cameraPosition, Point screenSize) {
        // A hovering chaser that is not firing is not drawn.
        if (activated && !firing) return;

        if (!activated) {
            // The strip is repeated enough times to cover the screen width from x 0; for example,
            // 240/100 rounds up to 3 copies covering 300 pixels.
            int repeats = (int) Math.ceil((double) Screen.getScreenWidth() / flameImage.getWidth());
            int x = 0;
            // The strip's screen Y is just below the base frame, using the parent's height, which
            // excludes the flame.
            int y = getPosition().getY() - getLevel().getCameraY() + super.getTileHeight();
            for (int i = 0; i < repeats; i++) {
                g.drawImage(flameImage, x, y, 0);
                x += flameImage.getWidth();
            }
            // Shifting the camera left by one tile width draws a second copy one width to the
            // right of the normal one.
            super.draw(g, new Point(cameraPosition.getX() - getCurrentTile().getWidth(), cameraPosition.getY()), screenSize);
        }
        super.draw(g, cameraPosition, screenSize);
    }

    public final boolean isHovering() { return activated; }

    public final int getTileHeight() {
        if (activated) return super.getTileHeight();
        // FrameSprite's flipped-orientation position math calls getTileHeight, so the flame height
        // counts there too.
        return super.getTileHeight() + flameImage.getHeight();
    }
}
