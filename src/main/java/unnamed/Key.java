package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Key sequences for KeyInput.matches, oldest entry first. An entry is a GameCanvas key mask:
 * GAME_A_PRESSED is jump, GAME_B_PRESSED the X button and GAME_C_PRESSED the O button.
 */
public final class Key {

    public static final int[] DOUBLE_LEFT = { GameCanvas.LEFT_PRESSED, GameCanvas.LEFT_PRESSED };
    public static final int[] DOUBLE_RIGHT = { GameCanvas.RIGHT_PRESSED, GameCanvas.RIGHT_PRESSED };
    /** The very DOUBLE_RIGHT array: in demo mode matches compares by reference. */
    public static final int[] DEMO_COMBO = DOUBLE_RIGHT;

    public static final int[] COMBO_2 = { GameCanvas.GAME_B_PRESSED, GameCanvas.GAME_B_PRESSED };
    public static final int[] COMBO_3 = { GameCanvas.GAME_B_PRESSED, GameCanvas.GAME_B_PRESSED,
            GameCanvas.GAME_B_PRESSED };
    public static final int[] COMBO_4 = { GameCanvas.GAME_B_PRESSED, GameCanvas.GAME_B_PRESSED,
            GameCanvas.GAME_B_PRESSED, GameCanvas.GAME_B_PRESSED };
    public static final int[] PROJECTILE_COMBO = { GameCanvas.GAME_C_PRESSED, GameCanvas.GAME_C_PRESSED };
    public static final int[] WARP_COMBO = { GameCanvas.GAME_C_PRESSED, GameCanvas.GAME_B_PRESSED };

    public static final int[] ATTACK1 = COMBO_2;
    public static final int[] ATTACK2 = { GameCanvas.GAME_C_PRESSED };
    public static final int[] ATTACK3 = PROJECTILE_COMBO;
    public static final int[] ATTACK4 = { GameCanvas.GAME_C_PRESSED, GameCanvas.GAME_C_PRESSED,
            GameCanvas.GAME_C_PRESSED };
}
