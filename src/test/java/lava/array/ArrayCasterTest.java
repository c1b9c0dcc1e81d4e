/*
 * Checks BooleanArrayCaster, SignedArrayCaster and UnsignedArrayCaster through their static casts,
 * mostly called with a null dst so each result is a new array. The tests pin down how zero,
 * negative zero and NaN become booleans, how signed narrowing clamps to the target range and
 * truncates, how unsigned casts read the top bit, and the shared rules on a null src and a
 * negative amt.
 */
package lava.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ArrayCasterTest {

    @Test
    public void booleansAndNumbers() {
        // Only zero and negative zero map to false; NaN counts as true.
        assertArrayEquals(new boolean[] {false, false, true, true},
                BooleanArrayCaster.toBooleans(new double[] {0, -0.0, Double.NaN, 2}, 0, null, 0, 4));
        // dstp 1 with a null dst gives a 3-slot array whose first slot stays 0.
        assertArrayEquals(new int[] {0, 1, 0}, BooleanArrayCaster.toInts(new boolean[] {true, false}, 0, null, 1, 2));
        // A null element and Boolean.FALSE both map to false.
        assertArrayEquals(new boolean[] {false, true},
                BooleanArrayCaster.toBooleans(new Object[] {null, Boolean.FALSE}, 0, null, 0, 2));
    }

    @Test
    public void signedNarrowingClamps() {
        // -2.7 becomes -2, so fractions are cut toward zero, while 40000 and -40000 clamp to the
        // short limits.
        assertArrayEquals(new short[] {32767, -32768, -2},
                SignedArrayCaster.toShorts(new double[] {40000.0, -40000.0, -2.7}, 0, null, 0, 3));
        assertArrayEquals(new byte[] {127, -128, 5},
                SignedArrayCaster.toBytes(new float[] {300.5f, -300f, 5.9f}, 0, null, 0, 3));
    }

    @Test
    public void unsignedCastsReadTheTopBitAsValue() {
        // -1L read unsigned is 2^64 - 1, which as a double rounds to 2^64.
        assertArrayEquals(new double[] {1.8446744073709552E19, 1},
                UnsignedArrayCaster.toDoubles(new long[] {-1L, 1}, 0, null, 0, 2), 0);
        assertEquals(4294967295.0, UnsignedArrayCaster.toDoubles(new int[] {-1}, 0, null, 0, 1)[0], 0);
        assertEquals(65535.0, UnsignedArrayCaster.toDoubles(new short[] {-1}, 0, null, 0, 1)[0], 0);
        // 2^63 maps to Long.MIN_VALUE, the same bits read unsigned; 1e20, above the unsigned
        // range, becomes all ones; 2.9 truncates to 2 and -5 becomes 0.
        assertArrayEquals(new long[] {Long.MIN_VALUE, -1, 2, 0},
                UnsignedArrayCaster.toLongs(new double[] {9.223372036854775808E18, 1e20, 2.9, -5}, 0, null, 0, 4));
        // 3e9 fits in 32 unsigned bits and reads back as the signed int -1294967296; 5e9 clamps to
        // all ones and NaN gives 0.
        assertArrayEquals(new int[] {-1294967296, -1, 0},
                UnsignedArrayCaster.toInts(new double[] {3e9, 5e9, Double.NaN}, 0, null, 0, 3));
        assertArrayEquals(new short[] {-1, 0, 255},
                UnsignedArrayCaster.toShorts(new double[] {70000.5, -3.0, 255.9}, 0, null, 0, 3));
        assertArrayEquals(new char[] {255}, UnsignedArrayCaster.toChars(new byte[] {-1}, 0, null, 0, 1));
    }

    @Test
    public void theRulesOfEveryCast() {
        // A null src gives null and leaves dst alone; a negative amt throws even then.
        double[] dst = {7};
        assertNull(ArrayCaster.toDoubles(null, 0, dst, 0, 1));
        assertNull(UnsignedArrayCaster.toDoubles((byte[]) null, 0, dst, 0, 1));
        assertArrayEquals(new double[] {7}, dst, 0);
        try {
            ArrayCaster.toFloats(null, 0, null, 0, -1);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("amt==-1", e.getMessage());
        }
        try {
            SignedArrayCaster.toShorts((double[]) null, 0, null, 0, -2);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
