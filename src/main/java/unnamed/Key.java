package unnamed;

/**
 * Key sequences for KeyInput.matches, oldest entry first. An entry is a key mask: 4 left, 32
 * right, 512 jump, 1024 the X button, 2048 the O button.
 */
public final class Key {

    public static final int[] JUMP = { 4, 4 };
    public static final int[] ACTION = { 32, 32 };
    /** The very ACTION array: in demo mode matches compares by reference. */
    public static final int[] DEMO_COMBO = ACTION;

    public static final int[] COMBO_2 = { 1024, 1024 };
    public static final int[] COMBO_3 = { 1024, 1024, 1024 };
    public static final int[] COMBO_4 = { 1024, 1024, 1024, 1024 };
    public static final int[] PROJECTILE_COMBO = { 2048, 2048 };
    public static final int[] WARP_COMBO = { 2048, 1024 };

    public static final int[] ATTACK1 = COMBO_2;
    public static final int[] ATTACK2 = { 2048 };
    public static final int[] ATTACK3 = PROJECTILE_COMBO;
    public static final int[] ATTACK4 = { 2048, 2048, 2048 };
}
