package unnamed;

/**
 * Keyboard input handling — polling, history, attack pattern matching.
 */
public final class KeyInput {

    // ─── Polling ────────────────────────────────────────────

    /** Minimum ms since last update before refreshing. */
    private static int pressWindow = 100;

    /**
     * Key bits gathered during the current 100 ms window.
     */
    private static int pressedMask = 0;
    /**
     * The mask of the window before.
     */
    private static int lastMask = 0;

    // ─── History ────────────────────────────────────────────

    /** Number of key-events to remember for pattern matching. */
    private static int[] history = new int[6];

    /** Time (ms) after which the next push clears the history first. */
    private static int historyWindowMs = 1500;

    private static long lastPressTime = 0L;
    private static long lastPollTime = 0L;

    // ─── Demo mode ──────────────────────────────────────────

    private static boolean demoMode = false;

    /** Bits to clear in demo mode. */
    private static int mask = 3076;
    /** Bit to set in demo mode. */
    private static int bit = 32;

    // ─── Pattern matching ───────────────────────────────────

    /** Patterns that match while in demo mode. */
    private static int[][] patterns = { Key.DEMO_COMBO };

    // ─── History methods ────────────────────────────────────

    /** Push a key-event into the history buffer. Clears after timeout. */
    public static void push(int e) {

        long now = System.currentTimeMillis();
        // A gap over 1500 ms since the last non-zero push wipes the history. A combo therefore
        // needs each input within 1.5 s of the one before.
        if (now - lastPressTime > historyWindowMs) {
            clearHistory();
        }

        // A zero in slot 0 is overwritten, not shifted. Pushing 4, 0, 8 gives 8, 4, 0...
        if (history[0] != 0) {
            for (int i = history.length - 1; i > 0; i--) {
                history[i] = history[i - 1];
            }
        }

        history[0] = e;

        // Zero pushes don't extend the timeout.
        if (e != 0) {
            lastPressTime = System.currentTimeMillis();
        }
    }

    /** Reset the input history buffer. */
    public static void clearHistory() {
        for (int i = 0; i < history.length; i++) {
            history[i] = 0;
        }
    }

    /** Enable/disable demo mode. */
    public static void setDemoMode(boolean d) {
        demoMode = d;
    }

    // ─── Polling methods ────────────────────────────────────

    /** Register key(s) as currently pressed. */
    public static void press(int key) {
        // Polling first means a press after the window has expired opens the new window rather
        // than being wiped by it.
        poll();
        pressedMask |= key;
    }

    /** Once the press window has passed, moves pressed→last and clears pressed. */
    public static void poll() {
        long now = java.lang.System.currentTimeMillis();
        // A lastPollTime of 0 makes the first call always roll over.
        if ((now - lastPollTime) > pressWindow || lastPollTime == 0L) {
            lastMask = pressedMask;
            pressedMask = 0;
            lastPollTime = java.lang.System.currentTimeMillis();
        }
    }

    /** Get currently-pressed key mask (demo mode clears some bits and sets one). */
    public static int getPressed() {
        if (demoMode) {
            // This changes the stored mask, so the effect persists past this call.
            pressedMask &= ~mask;
            pressedMask |= bit;
        }
        return pressedMask;
    }

    /** Get previous-frame key mask. */
    public static int getLast() {
        if (demoMode) {
            lastMask &= ~mask;
            lastMask |= bit;
        }
        return lastMask;
    }

    // ─── Pattern matching ───────────────────────────────────

    /**
     * Check whether the most recent key events match the given sequence.
     * In demo mode only the listed patterns match.
     *
     * @param seq key sequence to test, oldest first
     * @return true if the recent history matches the sequence
     */
    public static boolean matches(int[] seq) {

        if (demoMode) {
            for (int i = 0; i < patterns.length; i++) {
                // Reference comparison: only the very array Key.DEMO_COMBO matches, not an equal
                // copy.
                if (seq == patterns[i]) {
                    return true;
                }
            }
            return false;
        }

        for (int j = 0; j < seq.length; j++) {
            // seq[0] pairs with the oldest slot used and the last entry with history[0]. For a
            // length of 3, seq[0] is tested against history[2]. Any shared bit counts, so an entry
            // can list alternatives; a zero entry never matches. More than 6 entries run past the
            // history.
            if ((seq[j] & (history[seq.length - j - 1])) == 0) {
                return false;
            }
        }
        return true;
    }

    /** Reset all input state. */
    public static void reset() {
        pressedMask = 0;
        lastMask = 0;
        clearHistory();
    }
}
