/*
 * Holds an array of on-screen MenuButtons and passes drawing, pointer events and release on to
 * each of them. update turns each pressed button into a KeyInput.press of its mask. The static
 * create builds a Behavior for a kind id and does not touch the button array.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ObjectGroup {
    private MenuButton[] objects;

    /**
     * Leaves objects null; render, handlePointer, update and reset need the array constructor.
     */
    public ObjectGroup() {
    }

    /**
     * Kinds 1 to 4 get their own classes, and any other value falls back to ChaseBehavior. The
     * kind is stored on the result either way.
     */
    public static Behavior create(byte kind) {
        Behavior behavior = null;
        switch (kind) {
            case 1:
                behavior = new SkirmishBehavior();
                break;
            case 2:
                behavior = new ChaseBehavior2();
                break;
            case 3:
                behavior = new HuntBehavior();
                break;
            case 4:
                behavior = new EnemyAi();
                break;
            default:
                behavior = new ChaseBehavior();
                break;
        }
        behavior.setKind(kind);
        return behavior;
    }

    public ObjectGroup(MenuButton[] objects){
        this.objects = objects;
    }

    public void render(Graphics g, Point coord, Point dim) {
        for (int i = 0; i < objects.length; i++) {
            objects[i].draw(g, coord, dim);
        }
    }

    public void handlePointer(int x, int y, byte temp) {
        for (int i = 0; i < objects.length; i++) {
            objects[i].handlePointer(x, y, temp);
        }
    }

    public void update() {
        for (int i = 0; i < objects.length; i++) {
            // The mask is pressed again on every call for as long as the button reports pressed.
            if (objects[i].isPressed()) {
                KeyInput.press(objects[i].getKeyMask());
            }
        }
    }

    public void reset(){
        for (int i = 0; i < objects.length; i++) {
            // Calls release on each button.
            objects[i].release();
        }
    }

}
