/*
 * Checks MathHelper's int and long minimum and maximum, including at Long.MAX_VALUE, and that
 * bounds orders its two arguments.
 */
package app.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathHelperTest {
    @Test
    public void minimumMaximumAndBounds() {
        assertEquals(-3, MathHelper.minimumInt(4, -3));
        assertEquals(-3L, MathHelper.minimumLong(-3L, 4L));
        assertEquals(4, MathHelper.maximumInt(-3, 4));
        assertEquals(Long.MAX_VALUE, MathHelper.maximumLong(Long.MAX_VALUE, 4L));
        // The arguments are given high first but still come out as lower 2 and upper 9.
        IntBounds bounds = MathHelper.bounds(9, 2);
        assertEquals(2, bounds.lower);
        assertEquals(9, bounds.upper);
    }
}
