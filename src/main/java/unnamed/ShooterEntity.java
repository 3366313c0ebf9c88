package unnamed;

/**
 * A specialized entity that shoots projectiles at the player.
 */

public class ShooterEntity extends LivingEntity {

    /** Sprite file path for the projectile */
    private String spriteName;

    /** Offset point from entity position where projectiles spawn */
    private Point bulletOffset;

    /** Value passed to each projectile */
    private int bulletSpeed;

    /** Flag indicating if a shot has been fired during current animation */
    private boolean fired = false;

    /**
     * Constructor for shooter entity
     * @param level Current game level
     * @param position Initial position
     * @param gameMode Game world
     * @param type Entity type identifier (not used; type 8 is passed on)
     * @param animKind Animation type
     * @param mode Movement mode
     * @param bulletSprite Sprite file path for projectiles
     * @param offset Offset point for projectile spawning
     * @param delay Not used; the value 10 is used instead
     */
    public ShooterEntity(TileMap level, Point position, GameWorld gameMode, byte type, byte animKind, byte mode,
            String bulletSprite, Point offset, int delay) {
        // The type argument is ignored and 8 is passed on. The delay argument is ignored too, so
        // bulletSpeed is always 10.
        super(level, position, gameMode, (byte) 8, animKind, mode);
        this.spriteName = bulletSprite;
        this.bulletOffset = offset;
        this.bulletSpeed = 10;
        // Starts in state 25 rather than the 0 set by the superclass constructor.
        changeState((byte) 25);
    }

    /**
     * Sets up the shooter's attributes
     */
    protected void initDefaultStats() {
        super.initDefaultStats();

        // Reach of 400 on each axis, with speed 0.
        this.slideDistance = 400;
        this.attackRange = 400;
        this.walkSpeed = 0;
    }

    /**
     * Sets animation and resets fired flag
     * @param animKind Animation type to set
     */
    public void setAnimation(byte animKind) {
        super.setAnimation(animKind);

        // Clearing fired here allows one shot per kind-13 animation.
        if (animKind == 13) { // attack animation
            this.fired = false;
        }
    }

    /**
     * Handles animation frame events for shooters
     * Spawns projectiles during attack animations
     * @param frame Current animation kind
     */
    public void onFrameEnd(byte frame) {
        if (frame == 13) { // Attack animation
            // This is taken before the frame's position is applied and the shot fired, so a shot
            // due on the last frame still fires.
            boolean animationComplete = getFrame() == getFrameIndices().length - 1;

            // Set position from animation frame
            Point framePosition = getFrames()
                    .getOffset(frame, getFrame())
                    .copy();

            // Each call moves the entity by the offset stored for this frame.
            moveHorizontal(framePosition.getX());
            moveVertical(framePosition.getY());

            Hero player = getLevel().getHero();

            // Fire projectile if we've reached the firing frame and haven't fired yet
            if (getFrame() > cost13 && !fired) {
                // Calculate bullet spawn position
                Point bulletPosition;
                // In mode 2 the offset is measured from the right edge of the tile. Left 100,
                // width 40 and offset x 10 give x 130 instead of 110. The shot aims at the actor's
                // x, half its height above its y.
                if (getMode() == 2) {
                    bulletPosition = new Point(
                            getLeft() + getCurrentTile().getWidth() - bulletOffset.getX(),
                            getTop() + bulletOffset.getY());
                } else {
                    bulletPosition = new Point(
                            getLeft() + bulletOffset.getX(),
                            getTop() + bulletOffset.getY());
                }

                // Calculate target position (player's center)
                Point targetPosition = new Point(
                        player.getPosition().getX(),
                        player.getPosition().getY() - (player.getTileHeight() >> 1));

                // Create and add projectile
                Projectile bullet = new Projectile(
                        GameMain.getResources().loadAnimation(spriteName),
                        bulletPosition,
                        getLevel(),
                        targetPosition,
                        bulletSpeed);

                getLevel().addEntity(bullet);
                // Only one projectile fires per attack animation, until setAnimation(13) clears
                // this.
                fired = true;
            }

            // End attack when animation completes
            if (animationComplete) {
                changeState((byte) 0);
            }

        } else if (frame == 12) {
            // In kind 12, invulnerability starts on the sixth-last frame and the attack ends on
            // the last. With fewer than six frames, the invulnerability never starts.
            if (getFrame() == getFrameIndices().length - 6) {
                setInvulnerable(16);
            }

            if (getFrame() == getFrameIndices().length - 1) {
                disable();
            }
        }
    }
}
