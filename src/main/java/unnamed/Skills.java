package unnamed;

/**
 * Skills cost mana and have a cooldown in ticks. Actor 0 is the player.
 */
public final class Skills {

    private static final int[] COST = new int[] {4, 6, 8, 8, 12, 15, 10};
    private static final int[] COOLDOWN = new int[] {6, 6, 10, 10, 15, 20, 12};
    private static final int[] mana = new int[] {25};
    private static final int[] cooldownLeft = new int[COST.length];

    private Skills() {
    }

    public static int costOf(int skill) {
        return COST[skill];
    }

    public static boolean isReady(int skill) {
        return cooldownLeft[skill] == 0;
    }

    public static boolean hasMana(int actor, int amount) {
        return mana[actor] >= amount;
    }

    /** Takes the skill's cost from the player's mana and starts its cooldown. */
    public static void consume(int skill) {
        mana[0] -= COST[skill];
        cooldownLeft[skill] = COOLDOWN[skill];
    }

    /** Counts every running cooldown down by one tick. */
    static void tick() {
        for (int i = 0; i < cooldownLeft.length; i++) {
            if (cooldownLeft[i] > 0) {
                cooldownLeft[i]--;
            }
        }
    }
}
