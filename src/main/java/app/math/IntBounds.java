/*
 * An immutable pair of int values holding a lower and an upper bound.
 */
package app.math;

public final class IntBounds {
    public final int lower;
    public final int upper;

    public IntBounds(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }
}
