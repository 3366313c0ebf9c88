package unnamed;

/**
 * Counts the player heroes created.
 */
public final class Stats {

    private static int count;

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        Stats.count = count;
    }
}
