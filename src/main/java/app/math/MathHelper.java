/*
 * Exposes MathBase's minimum, maximum and bounds operations as public static calls, each
 * forwarding its arguments unchanged and returning MathBase's result.
 */
package app.math;

public final class MathHelper extends MathBase {
  public static int minimumInt(int first, int second) {
    return MathBase.minimumInt(first, second);
  }

  public static long minimumLong(long first, long second) {
    return MathBase.minimumLong(first, second);
  }

  public static int maximumInt(int first, int second) {
    return MathBase.maximumInt(first, second);
  }

  public static long maximumLong(long first, long second) {
    return MathBase.maximumLong(first, second);
  }

  /**
   * Passes both ints to MathBase.bounds in the given order.
   */
  public static IntBounds bounds(int first, int second) {
    return MathBase.bounds(first, second);
  }
}
