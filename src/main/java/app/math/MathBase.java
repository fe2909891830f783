/*
 * Static min and max helpers for int and long, plus bounds, which orders two ints into an
 * IntBounds.
 */
package app.math;

public class MathBase {
    public static int minimumInt(int first, int second) {
        return Math.min(first, second);
    }

    public static long minimumLong(long first, long second) {
        return Math.min(first, second);
    }

    public static int maximumInt(int first, int second) {
        return Math.max(first, second);
    }

    public static long maximumLong(long first, long second) {
        return Math.max(first, second);
    }

    /**
     * The two values as lower and upper, in whichever order they come.
     */
    public static IntBounds bounds(int first, int second) {
        // bounds(5, 2) gives lower 2 and upper 5, and equal inputs give equal bounds.
        return new IntBounds(Math.min(first, second), Math.max(first, second));
    }
}
