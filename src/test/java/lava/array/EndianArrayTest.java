/*
 * Checks that BigEndianArray and LittleEndianArray pack narrow elements into wider ones (concat)
 * and unpack wide elements into narrower ones (split) in the stated byte order. It also checks
 * that a null result array is created large enough to hold the empty slots before the write
 * position. In every call the count argument is in source elements.
 */
package lava.array;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class EndianArrayTest {

    private static final byte[] BYTES = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0};

    @Test
    public void bigEndianPutsTheFirstByteHighest() {
        // Eight source bytes make two ints, and 0x12, the first byte, becomes the top byte of the
        // first int.
        assertArrayEquals(new int[] {0x12345678, 0x9ABCDEF0}, BigEndianArray.concat(BYTES, 0, (int[]) null, 0, 8));
        assertArrayEquals(new long[] {0x123456789ABCDEF0L}, BigEndianArray.concat(BYTES, 0, (long[]) null, 0, 8));
        // Starting at source index 2 with a count of 4 reads 0x56, 0x78, 0x9A and 0xBC, so the
        // result is two shorts.
        assertArrayEquals(new short[] {0x5678, (short) 0x9ABC}, BigEndianArray.concat(BYTES, 2, (short[]) null, 0, 4));
        assertArrayEquals(BYTES, BigEndianArray.split(new long[] {0x123456789ABCDEF0L}, 0, (byte[]) null, 0, 1));
        // One int splits into two shorts with the high half first: 0x0001, then 0xFFFF, which
        // reads back as -1. The next line packs them back into the same int.
        assertArrayEquals(new short[] {1, -1}, BigEndianArray.split(new int[] {0x0001FFFF}, 0, (short[]) null, 0, 1));
        assertArrayEquals(new int[] {0x0001FFFF}, BigEndianArray.concat(new short[] {1, -1}, 0, (int[]) null, 0, 2));
    }

    @Test
    public void littleEndianPutsTheFirstByteLowest() {
        assertArrayEquals(new int[] {0x78563412, 0xF0DEBC9A}, LittleEndianArray.concat(BYTES, 0, (int[]) null, 0, 8));
        assertArrayEquals(new long[] {0xF0DEBC9A78563412L}, LittleEndianArray.concat(BYTES, 0, (long[]) null, 0, 8));
        assertArrayEquals(BYTES, LittleEndianArray.split(new long[] {0xF0DEBC9A78563412L}, 0, (byte[]) null, 0, 1));
        // In little-endian order the first int fills the low half, so 1 gives 0x00000001 and -1
        // fills the upper 32 bits.
        assertArrayEquals(new long[] {0xFFFFFFFF00000001L}, LittleEndianArray.concat(new int[] {1, -1}, 0, (long[]) null, 0, 2));
        assertArrayEquals(new int[] {1, -1}, LittleEndianArray.split(new long[] {0xFFFFFFFF00000001L}, 0, (int[]) null, 0, 1));
    }

    @Test
    public void aNullResultGetsRoomBeforePos() {
        // With a null result and position 1, the result gets two slots and slot 0 stays zero. The
        // bytes 0x12 and 0x34 read little-endian give 0x3412.
        assertArrayEquals(new char[] {0, 0x3412}, LittleEndianArray.concat(BYTES, 0, (char[]) null, 1, 2));
        assertArrayEquals(new byte[] {0, 0x12, 0x34}, BigEndianArray.split(new char[] {0x1234}, 0, (byte[]) null, 1, 1));
    }
}
