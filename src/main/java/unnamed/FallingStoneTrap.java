/*
 * A stone that stays hidden and inactive until the hero enters its trigger area, then falls 8
 * pixels at each frame end and hurts the hero on contact. updateState arms the trap, and the
 * triggered flag gates animation and drawing. onFrameEnd moves from state 13 into state 14, where
 * the falling and the damage happen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FallingStoneTrap extends Hazard {
    
    public FallingStoneTrap(Point p, GameWorld i){
        super(GameMain.getResources().loadAnimation("/res/sprite/falling_stone_trap.sprite"),
                p, i);
        changeState((byte) 13);
    }
    
    public final void updateState(){
        if (!isTriggered()){
            // Until the trap is triggered, active follows whether the hero's bounds overlap the
            // trigger area. Once triggered, this block is skipped, so the last setActive(true)
            // holds.
            if (getTriggerArea().overlaps(getLevel().getHero().getBounds())){
                triggered = true;
                setActive(true);
            } else {
                setActive(false);
            }
        }
        
        super.updateState();
    }
    
    public final void onStateUpdate(byte ids){
        if(isTriggered())
            super.onStateUpdate(ids);
    }    
    
    public final void draw(Graphics g, Point src, Point dest){
        if (isTriggered())
            super.draw(g, src, dest);
    }
    
    public final void onFrameEnd(byte ids){
        switch (ids){
            case 13:
                if(isTriggered()) changeState((byte) 14);
                break;
            case 14:
                SolidTileLayer[] layers = getLevel().getTiles();
                translate(0, 8);
                // Only the first tile layer is consulted. With no layers at all the hero is not
                // hurt either, because the damage check sits inside this test.
                if (0 < layers.length) {
                    if ((layers[0].getKind() == 3) ||
                            (layers[0].getKind() == 5)) {
                        layers[0].collidedSide(this);
                    }
                    Hero h = getLevel().getHero();
                    if (h.canBeHurt() && h.collidesWith(this)
                            && (!h.isInvulnerable())) {
                        h.setInvulnerable(16);
                        h.hp -= Math.abs(getDamage(ids));
                        h.showDamage(13);
                        if (h.hp <= 0) {
                            h.hp = 0;
                            h.changeState((byte) 12);
                        }
                    }
                }
                break;
        }
    }
}
