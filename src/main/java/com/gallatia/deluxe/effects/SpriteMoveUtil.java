package com.gallatia.deluxe.effects;

/**
 * Moves a point in a straight line from (fromX, fromY) to (toX, toY), step board units per
 * update.
 */
public class SpriteMoveUtil {

    private double cur_x;
    private double cur_y;
    private final double toX;
    private final double toY;
    private final double step;

    /**
     * step is an int but is kept as a double for the division.
     */
    public SpriteMoveUtil(double fromX, double fromY, double toX, double toY, int step) {
        this.cur_x = fromX;
        this.cur_y = fromY;
        this.toX = toX;
        this.toY = toY;
        this.step = step;
    }

    /**
     * Moves one step; true while it moved, false once the target had been reached.
     */
    public boolean updatePosition() {
        double dx = toX - cur_x;
        double dy = toY - cur_y;
        double len = Math.sqrt(dx * dx + dy * dy);
        // Already on the target: returns false and changes nothing. This also holds when from
        // equals to.
        if (len == 0) {
            return false;
        }
        // The last step lands exactly on the target without overshooting. This call still returns
        // true; only the next returns false.
        if (len <= step) {
            cur_x = toX;
            cur_y = toY;
        } else {
            // Example: dx 30, dy 40, len 50, step 10 moves by (6, 8).
            cur_x += dx * step / len;
            cur_y += dy * step / len;
        }
        return true;
    }

    public double getCur_x() {
        return cur_x;
    }

    public double getCur_y() {
        return cur_y;
    }
}
