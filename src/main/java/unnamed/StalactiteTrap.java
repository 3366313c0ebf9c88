/*
 * A stalactite that runs states 13 to 18 in order once the hero enters its trigger area. In 13 it
 * waits. In 14 it warns while draw shows a warning image near the screen top. In 15 it hangs and
 * hurts. In 16 it falls 5 px per frame end until it lands on a solid layer. In 17 it hurts again
 * before moving to 18. stepCount counts frame ends within the current state, and onFrameEnd drives
 * each step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StalactiteTrap extends Hazard {
    
    private int stepCount;
    private Image warningImage;
    
    public StalactiteTrap(Point p, GameWorld i){
        super(GameMain.getResources().loadAnimation("/res/sprite/stalaktit_trap.sprite"),
                p, i);
        stepCount = 0;
        changeState((byte) 13);
        warningImage = GameMain.getResources().loadImage("/res/img/warning.png");
    }
    
    /**
     * Arms the trap when the hero's bounds overlap the trigger area. Only the animation waits for
     * that; draw is not gated, so the idle stalactite stays visible.
     */
    public final void updateState(){
        if (!isTriggered() && getTriggerArea().overlaps(getLevel().getHero().getBounds()))
            triggered = true;
        
        super.updateState();
    }
    
    public final void onStateUpdate(byte ids){
        if(isTriggered())
            super.onStateUpdate(ids);
    }
    
    public final void setMode(int mode){
        super.setMode(mode);
        
        switch (mode){
            case 2:
                setOrientation(5);
                break;
            case 5:
                setOrientation(6);
                break;
            case 6:
                setOrientation(3);
                break;
        }
    }
    
    /**
     * Each transition zeroes stepCount, and the increment at the end makes it 1 by the next frame
     * end. So state 14 lasts 6 frame ends. State 15 hurts on 2 and moves on at the 3rd. State 17
     * lasts 7 and runs the hit test on each.
     */
    public final void onFrameEnd(byte ids){
        switch (ids){
            case 13:
                if (isTriggered()) {
                    changeState((byte) 14);
                    stepCount = 0;
                }
                break;
            case 14:
                if(stepCount == 6){
                     changeState((byte) 15);
                     stepCount = 0;
                }
                break;
            case 15:
                if(stepCount == 3){
                    changeState((byte) 16);
                    stepCount = 0;
                } else {
                    Hero h = getLevel().getHero();
                    if ((h.canBeHurt()) && h.collidesWith(this)
                            && (!h.isInvulnerable()) ){
                        h.setInvulnerable(16);
                        h.hp -= Math.abs(getDamage(ids));
                        h.showDamage(getDamage((byte) 13));
                        if(h.hp <= 0){
                            h.hp = 0;
                            h.changeState((byte) 12);
                        }
                    }
                    
                }
                break;
            case 16: {
                SolidTileLayer[] layers = getLevel().getTiles();
                translate(0, 5);
                // Only kind-3 and kind-5 layers stop the fall. A hit lifts the stalactite clear
                // with settleOn and enters state 17. The hit test on the hero still runs on that
                // same frame end.
                for (int i = 0; i < layers.length; i++) {
                    if (((layers[i].getKind() == 3) ||
                            (layers[i].getKind() == 5))
                            && layers[i].collidedSide(this) != 0) {
                        settleOn(layers[i]);
                        changeState((byte) 17);
                        stepCount = 0;
                    }
                }
                Hero h = getLevel().getHero();
                if ((h.canBeHurt()) && h.collidesWith(this)
                        && (!h.isInvulnerable()) ){
                    h.setInvulnerable(16);
                    h.hp -= Math.abs(getDamage(ids));
                    h.showDamage(getDamage((byte) 13));
                    if(h.hp <= 0){
                        h.hp = 0;
                        h.changeState((byte) 12);
                    }
                }
                break;
            }
            case 17: {
                if(stepCount == 7){
                    changeState((byte) 18);
                    stepCount = 0;
                }
                Hero h = getLevel().getHero();
                if ((h.canBeHurt()) && h.collidesWith(this)
                        && (!h.isInvulnerable()) ){
                    h.setInvulnerable(16);
                    h.hp -= Math.abs(getDamage(ids));
                    h.showDamage(getDamage((byte) 13));
                    if(h.hp <= 0){
                        h.hp = 0;
                        h.changeState((byte) 12);
                    }
                }
                break;
            }
        }
        stepCount++;
    }
    
    public final void draw(Graphics g, Point p1, Point p2){
         super.draw(g, p1, p2);
         // Drawn only in state 14, at screen y 12, with its x centered on the trap's x minus the
         // camera offset.
         if (isState((byte) 14)){
             g.drawImage(warningImage,
                     getPosition().getX() - (warningImage.getWidth() >> 1) - getLevel().getCameraX(),
                     12, 0);
         }
    }
}
