/*
 * Exercises the static helpers WaveSampleConverter, WaveSampleClipper and WaveSampleRounder. Each
 * takes a source array and offset, an optional result array and position, and a count. A null
 * result is created with room for `pos + amt` elements, the first `pos` left at zero.
 */
package lava.riff.wave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class WaveSampleTest {

    @Test
    public void convertBetweenSampleTypes() {
        // Shorts scale by 32767, so -32768 gives slightly less than -1.0.
        assertArrayEquals(new double[] {1.0, 0.0, -32768 / 32767.0},
                WaveSampleConverter.toDoubles(new short[] {32767, 0, -32768}, 0, null, 0, 3), 1e-12);
        // 8-bit samples are unsigned round 0x80.
        assertArrayEquals(new double[] {1.0, 0.0},
                WaveSampleConverter.toDoubles(new byte[] {(byte) 0xFF, (byte) 0x80}, 0, null, 0, 2), 1e-12);
        // Unsigned 8-bit values are centred first and then moved to the top byte: (0 - 0x80) << 8
        // gives 0x8000, and 0x7F << 8 gives 0x7F00.
        assertArrayEquals(new short[] {(short) 0x8000, 0x7F00},
                WaveSampleConverter.toShorts(new byte[] {0, (byte) 0xFF}, 0, null, 0, 2));
        // Widening moves the value into the top bits: 0x1234 becomes 0x12340000.
        assertArrayEquals(new int[] {0x12340000}, WaveSampleConverter.toInts(new short[] {0x1234}, 0, null, 0, 1));
        assertArrayEquals(new long[] {0x7FFFFFFF00000000L},
                WaveSampleConverter.toLongs(new int[] {0x7FFFFFFF}, 0, null, 0, 1));
        // Doubles map back to unsigned bytes round 0x80: -1.0 gives 0x80 - 127 = 1, and 1.0 gives
        // 0xFF.
        assertArrayEquals(new byte[] {1, (byte) 0x80, (byte) 0xFF},
                WaveSampleConverter.toBytes(new double[] {-1.0, 0.0, 1.0}, 0, null, 0, 3));
        assertArrayEquals(new double[] {0.5}, WaveSampleConverter.toDoubles(new float[] {0.5f}, 0, null, 0, 1), 0);
        assertArrayEquals(new float[] {0, 0.25f}, WaveSampleConverter.toFloats(new double[] {0.25}, 0, null, 1, 1), 0);
    }

    @Test
    public void clipToTheWaveRange() {
        assertArrayEquals(new double[] {1.0, -1.0, 0.5},
                WaveSampleClipper.clip(new double[] {1.5, -2.0, 0.5}, 0, null, 0, 3), 0);
        assertArrayEquals(new float[] {0, 1.0f}, WaveSampleClipper.clip(new float[] {9f}, 0, null, 1, 1), 0);
        // A null source gives back null instead of throwing.
        assertNull(WaveSampleClipper.clip((double[]) null, 0, null, 0, 1));
        try {
            // A negative amount is rejected even with a null source, and the message names the
            // value.
            WaveSampleClipper.clip((float[]) null, 0, null, 0, -1);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("amt==-1", e.getMessage());
        }
    }

    @Test
    public void roundDownToABitResolution() {
        // The top 12 of 16 bits are kept, so 0x1237 becomes 0x1230 and -1 (0xFFFF) becomes 0xFFF0,
        // which is -16.
        assertArrayEquals(new short[] {0x1230, -16},
                WaveSampleRounder.round(new short[] {0x1237, -1}, 0, null, 0, 2, 12));
        assertArrayEquals(new long[] {0xFFFF000000000000L},
                WaveSampleRounder.round(new long[] {-1L}, 0, null, 0, 1, 16));
        // Zero bits clears every bit.
        assertArrayEquals(new byte[] {0}, WaveSampleRounder.round(new byte[] {0x7F}, 0, null, 0, 1, 0));
        int[] same = {5};
        // Rounding to the full 32 bits with the source as the result gives back that same array.
        assertSame(same, WaveSampleRounder.round(same, 0, same, 0, 1, 32));
        try {
            // 33 bits is more than an int holds.
            WaveSampleRounder.round(new int[1], 0, null, 0, 1, 33);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("bits==33", e.getMessage());
        }
    }
}
