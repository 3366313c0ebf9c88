/*
 * A magma hazard that idles in state 13 through a cooldown of frame ends, then plays state 14 once
 * before returning to 13. During state 14 it hurts the hero only on frames 1 to 4.
 */
package unnamed;

public final class MagmaTrap2 extends Hazard {
    
    private int cooldown, cooldownTicks;
    
    public MagmaTrap2(Point p, GameWorld level, int mode){
        super(GameMain.getResources().loadAnimation("/res/sprite/magma_trap_hor.sprite"),
                p, level);
        cooldown = 30;
        cooldownTicks = cooldown;
        changeState((byte) 13);
        
        setMode(mode);
        
    }
    
    public final void setMode(int mode){
        super.setMode(mode);
        
        switch (mode){
            case 2:
                setOrientation(2);
                break;
        }
    }
    
    public final void onFrameEnd(byte ids){
        switch (ids){
            case 13:
                // cooldownTicks counts 30 down to 0, and the switch happens on the following frame
                // end, so state 13 lasts 31 frame ends. The count is reloaded before each switch.
                if (cooldownTicks > 0){
                    cooldownTicks--;
                } else {
                    cooldownTicks = cooldown;
                    changeState((byte) 14);
                }
                break;
            case 14:
                // The hit test below still runs in the same call after this switch back to 13.
                if(getFrame() == getFrameIndices().length - 1){
                    changeState((byte) 13);
                }
                
                Hero h = getLevel().getHero();
                if ((h.canBeHurt()) && h.collidesWith(this)
                        && (getFrame() > 0) && (getFrame() < 5)
                        && (!h.isInvulnerable()) ){
                    h.setInvulnerable(16);
                    h.hp -= Math.abs(getDamage(ids));
                    h.showDamage(getDamage(ids));
                    if(h.hp <= 0){
                        h.hp = 0;
                        h.changeState((byte) 12);
                    }
                }
                break;
        }
    }
}
