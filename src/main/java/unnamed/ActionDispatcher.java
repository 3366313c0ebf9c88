/*
 * Relays each of its four hooks to the hero with this state's getState() value: enter, input,
 * action and update each map to one hero callback.
 */
package unnamed;

public final class ActionDispatcher extends ActorState {
    public final void enter(Hero hero) {
        hero.setAnimation(this.getState());
    }

    public final void onInput(Hero hero) {
        hero.onAttacked(this.getState());
    }

    public final void onAction(Hero hero) {
        hero.onStateUpdate(this.getState());
    }

    public final void onUpdate(Hero hero) {
        hero.onFrameEnd(this.getState());
    }
}
