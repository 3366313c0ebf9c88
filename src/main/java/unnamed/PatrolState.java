package unnamed;

public final class PatrolState extends ActorState {

    @Override
    public final void enter(Hero hero) {
        // Seeds the velocity as a per-tick motion. x is signed by facing, where mode 2 is
        // negative, and y is -jumpVelocity.y. A velocity x already wider than jumpVelocity keeps its
        // size.
        hero.setSequence(3);
        int motionX = hero.getMode() == 2
                ? -hero.jumpVelocity.getX() 
                : hero.jumpVelocity.getX();
        int motionY = -hero.jumpVelocity.getY();
        if (hero.getVelocity().getX() > hero.jumpVelocity.getX()) {
            motionX = hero.getMode() == 2
                    ? -hero.getVelocity().getX() 
                    : hero.getVelocity().getX();
        }
        hero.setVelocityXY(motionX, motionY);
    }

    @Override
    public final void onInput(Hero hero) {
    }

    @Override
    public final void onAction(Hero hero) {
        // Advances until the last frame, then holds it.
        if (hero.getFrame() < hero.getFrameIndices().length - 1) {
            hero.nextFrame();
        }
    }

    @Override
    public final void onUpdate(Hero hero) {
        // Frame 0 applies no motion, so movement begins after the first frame advance.
        if (hero.getFrame() > 0) {
            Point motion = hero.getFrames().getOffset(getState(), 
                    hero.getFrame()).copy();
            hero.moveHorizontal(motion.getX());
            hero.moveVertical(motion.getY());
            hero.moveHorizontal(hero.getVelocity().getX());
            hero.moveVertical(hero.getVelocity().getY());
            // While on the floor with non-positive vertical motion, this adds getGravity() to y each
            // tick. Otherwise it goes to the ladder state 7 or state 4.
            if (hero.checkCeiling() && hero.getVelocity().getY() <= 0) {
                hero.getVelocity().translate(0,
                        hero.getLevel().getGravity());
            } else if (hero.checkLedge()) {
                hero.changeState((byte) 7);
            } else {
                hero.changeState((byte) 4);
            }
        }
    }
}
