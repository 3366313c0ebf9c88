/*
 * Player hero whose attack animations damage the current stage's enemies, chain into combos and
 * spawn an axe projectile. setAnimation allocates hitFlags for attack animations 13 to 17, and
 * onFrameEnd relies on that array matching the enemy list so each enemy loses hp once per attack.
 * onAttacked moves 13 to 14 to 15 to 16 when the matching combo keys are found on the last frame,
 * and updateState spends 40 stamina to start animation 17, which places the axe. A killing blow
 * drops a gem whose color depends on the hero's hp.
 */
package unnamed;

import java.util.Random;

/**
 * The central main character to be played by the player.
 */
public final class Gatotkaca extends StatusActor
{

    /**
     * Which monsters the current attack has already hit.
     */
    private boolean[] hitFlags;

    /**
     * Creates a hero at the specified location.
     */
    public Gatotkaca(TileMap map, Point location, Bounds hitArea, Point boundsOffset, GameWorld level)
    {
        super(map, location, hitArea, boundsOffset, null,
                GameMain.getResources().loadImage("/res/img/statbar_topless.png"));
    }

    protected void initDefaultStats()
    {
        super.initDefaultStats();

        // Each costN is the frame after which animation N starts hitting: cost13 = 1 means frames
        // 2 and later, cost15 = -1 means every frame, and cost17 = 7 delays the axe attack until
        // frame 8.
        damage = 20;
        damageAttack1 = 20;
        damageAttack2 = 20;
        damageAttack3 = 20;
        damageAttack4 = 0;
        cost13 = 1;
        cost14 = 0;
        cost15 = -1;
        cost16 = 0;
        cost17 = 7;

        // Raises the shared count in Stats by one each time a hero's stats are initialised.
        Stats.setCount(Stats.getCount() + 1);
        // Walking uses the running speed, so the hero moves at one speed.
        walkSpeed = runSpeed;
    }

    public void onFrameEnd(byte animID)
    {
        // Attack animations.
        if ((animID == 13)
                || (animID == 14) || (animID == 15) || (animID == 16) || (animID == 17))
        {
            /*
             * Monsters of the current stage.
             */

            LivingEntity minion[] =
                    getLevel().getCurrentStage().getEnemies();

            int endNo;

            // endNo marks the last frame, so the hero returns to state 0 only after this frame's
            // hits have been applied.
            if (getFrame() == getFrameIndices().length - 1)

                endNo = 1;
            else
            {
                endNo = 0;
            }

            // The offset is copied so that mirroring it and handing it to enemies as velocity
            // works on a separate Point from the animation's frame data.
            Point offset =
                    getFrames().getOffset(animID, getFrame()).copy();
            int knockback = 10;

            // Mirror the frame offset when facing left.
            if (getMode() == 2)
            {
                offset.setX(-offset.getX());
                // The knock-back sign follows facing and is passed to setVelocityXY for each hit
                // monster.
                knockback = -10;
            }

            // The attack carries the hero by the frame's offset, already mirrored for the facing
            // direction.
            moveHorizontal(offset.getX());

            moveVertical(offset.getY());

            // Hits apply only after each animation's threshold frame; with cost13 = 1, frames 0
            // and 1 of animation 13 only move the hero.
            if (animID == 13 && getFrame() > cost13
					|| animID == 14 && getFrame() > cost14
                    || animID == 15 && getFrame() > cost15
                    || animID == 16 && getFrame() > cost16
                    || animID == 17 && getFrame() > cost17)
            {
                // Only at frame cost17 + 1 (frame 8) is the axe created, placed 5 pixels left of
                // the hero's left edge when facing left, or 5 pixels past the right edge of its
                // current tile otherwise, 13 pixels below its top.
                if (animID == 17 && getFrame() == cost17+1){
                Point point = getPosition();
                Hero axe = new AxeSwing(GameMain.getResources().loadAnimation("/res/sprite/brajamusti.sprite"), point, this.getLevel());
                if(this.getMode() == 2)
                {
                    axe.setMode(2);

                    axe.setPosition(new Point(this.getLeft() - 5, this.getTop() + 13));

                }else{
                    axe.setPosition(new Point(this.getLeft() + this.getCurrentTile().getWidth() + 5, this.getTop() + 13));
                }
                getLevel().addEntity(axe);
                SoundManager.playSfx("/res/mid/sound1.mid", 2500);
                }
                for (int m = 0; m < minion.length; ++m)
                {
                    // Check if the entity takes damage from this animation frame.
                    if (minion[m].canBeHurt() && minion[m].collidesWithBox(this))
                    {
                        // Every colliding enemy is pushed and put in state 9 on each hitting
                        // frame, even when hitFlags already records it; only the hp loss and the
                        // steps after it happen once.
                        minion[m].setVelocity(offset);

                        minion[m].changeState((byte) 9);

                        /*
                         * Each monster takes damage only once per attack.
                         */
                        if (!hitFlags[m])
                        {
                            if (getDamage(animID) > 0)
                            {
                                minion[m].hp -= Math.abs(getDamage(animID));

                                if (minion[m].hp <= 0)
                                {
                                    // hp is clamped at zero and the enemy switches to state 12
                                    // before the drop is made.
                                    minion[m].hp = 0;
                                    minion[m].changeState((byte) 12);

                                    // The gem appears half a tile above the enemy; copy leaves the
                                    // enemy's own position unchanged.
                                    Point dropPosition = minion[m].getPosition().copy();   
                                    dropPosition.setY(dropPosition.getY() -
                                            (minion[m].getTileHeight() >> 1));
                                    
                                    /*
                                     * The dropped pickup type depends on the hero's hp.
                                     */
                                    
                                    Random rand = new Random();
                                    double threshold;
                                    // maxHp >> 2 is a quarter of maxHp rounded down.
                                    threshold = this.hp < this.maxHp >> 2 ? 0.75 : 0.25;
                                    int pickupColor = rand.nextDouble() < threshold ? 0 : 1;
                                    // The fixed rules override the random pick: with maxHp 100, hp
                                    // 100 always gives color 1, hp 20 always gives color 0, and hp
                                    // 60 gives color 0 with probability 0.25.
                                    if (this.hp == this.maxHp){
                                        pickupColor =1;
                                    } else if (1.00 * this.hp < 0.25 * this.maxHp){
                                        pickupColor = 0;
                                    }

                                    GemPickup gem = GemPickup.create((byte) (pickupColor),dropPosition, getLevel(), getMode());

                                    getLevel().addEntity(gem);
                                }

                                // Actual damage taken.
                                minion[m].showDamage(getDamage(animID));

                                hitFlags[m] = true;

                                hitCounter.addHit();

                                hitCounter.reset();
                                
                                // The knock-back replaces the horizontal velocity set from the
                                // frame offset and keeps its vertical part.
                                minion[m].setVelocityXY(knockback, minion[m].getVelocity().getY());
                                
                                /*
                                 * Monster punched sound.
                                 */

                                if (isState((byte) 13) || isState((byte) 14) || isState((byte) 15) || isState((byte) 16))
                                {
                                    SoundManager.playSfx(
                                            "/res/mid/punch.mid",
                                            250);

                                }

                            }
                        }
                    }
                }
            }

            /*
             * Return to neutral position only at the very last frame.
             */
            if (endNo != 0)
            {
                changeState((byte) 0);
            }
        }
        /*
         * Game over animation.
         */
        else if (animID == 12)
        {
            if (getFrame() == getFrameIndices().length - 1)
            {
                GameWorld level = getLevel();
                // On the last frame of the death animation the level is put in state 4 and the
                // death music starts.
                level.setState(4);
                SoundManager.playBgm("/res/mid/die.mid", 1);
            }
        }
    }

    public void setAnimation(byte animID)
    {
        super.setAnimation(animID);

        // The parent sets the animation first; then each attack animation gets a fresh array sized
        // to the current enemy list, so every enemy can be hit again by the new attack.
        if ((animID == 13) 
                || (animID == 14) || (animID == 15) || (animID == 16) || (animID == 17))
        {
            // Rebuild the monster hit flags.
            hitFlags = new boolean[getLevel().getCurrentStage().getEnemies().length];
        }
    }

    public void onAttacked(byte animID)
    {
        KeyInput.getPressed();

        // Combo keys are only checked on the last frame of an attack, so a sequence counts only if
        // KeyInput still matches it at that moment.
        if (getFrame() == getFrameIndices().length - 1)
        {
            // Animation 16 has no case, so the combo chain stops there.
            switch (animID)
            {
                case 13:
                    if (KeyInput.matches(Key.COMBO_2))
                    {
                        changeState((byte) 14);
                    }

                    break;
                    
                case 14:
                    if (KeyInput.matches(Key.COMBO_3))
                    {
                        changeState((byte) 15);
                    }

                    break;

                case 15:
                    if (KeyInput.matches(Key.COMBO_4))
                    {
                        changeState((byte) 16);
                    }

                    break;
            }
        }
    }

    public void updateState()
    {
        // The projectile attack can start only from states 0, 23, 21 and 19 and needs at least 40
        // stamina; clearing the key history keeps the matched sequence from being matched again.
        if (isState((byte) 0) || isState((byte) 23) || isState((byte) 21) || isState((byte) 19))
        {
            if (KeyInput.matches(Key.PROJECTILE_COMBO) && stamina >= 40)
            {

                changeState((byte) 17);
                KeyInput.clearHistory();
                stamina -= 40;
            }
        }

        // Common updates run afterwards.
        super.updateState();
    }
}
