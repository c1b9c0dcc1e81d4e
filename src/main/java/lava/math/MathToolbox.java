/*
 * Holds an integer helper that wraps a value into a half-open range.
 */
package lava.math;

public final class MathToolbox {

    /**
     * Brings value into low..high-1 by adding or taking whole multiples of high - low, so
     * mod(-2, 0, 5) is 3 and mod(7, 0, 5) is 2. An empty range (high == low) gives low.
     */
    public static int mod(int value, int low, int high) {
        final int range = high - low;
        if (range == 0) {
            return low;
        }
        // Java's % keeps the dividend's sign, so -2 % 5 is -2 and the next step adds 5 to reach 3.
        int m = (value - low) % range;
        if (m < 0) {
            m += range;
        }
        return low + m;
    }
}
