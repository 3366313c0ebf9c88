/*
 * A Grunt with its own sprite and cost13 raised to 5 on top of the inherited defaults.
 */
package unnamed;

public final class GadaTrap extends Grunt {

    public GadaTrap(Point position, GameWorld level, byte behaviorKind, byte aggression){
        super(GameMain.getResources().loadAnimation("/res/sprite/raksasa_gada.sprite"),
                position, level, behaviorKind, aggression);
    }

    protected final void initDefaultStats(){
        super.initDefaultStats();
        cost13 = 5;
    }
}
