package unnamed;

public final class Geometry {

    private Geometry() {
    }

    /**
     * The direction of (dx, dy) in 1/64 degree, 0 to 23039: 0 straight down, 5760 right, 11520
     * up, 17280 left (y grows downward).
     */
    public static int angle(int dx, int dy) {
        int angle = (int) (Math.toDegrees(Math.atan2(dx, dy)) * 64);
        if (angle < 0) {
            angle += 23040;
        }
        return angle;
    }

    /**
     * The move from (x, y) toward (targetX, targetY), at most step on each axis: {dx, dy}. A
     * component is 0 once that axis has arrived.
     */
    public static int[] stepToward(int targetX, int targetY, int x, int y, int step) {
        return new int[] {Math.max(-step, Math.min(step, targetX - x)),
                Math.max(-step, Math.min(step, targetY - y))};
    }
}
