/*
 * Exercises ByteArray32, a byte array over the whole 32-bit index range that starts out as one
 * default value: single bytes and 4-byte words in both byte orders, bulk copies and fills across
 * the boundaries at multiples of 0x01000000, searches and compact. Indexes above 0x7FFFFFFF are
 * passed as negative ints, and search reports them back unsigned as longs.
 */
package lava.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteArray32Test {

    @Test
    public void bytesAndIntsReadBackInEveryChunk() {
        ByteArray32 a = new ByteArray32((byte) 0);
        a.set(5, (byte) 1);
        a.set(0x01000005, (byte) 2);
        // 0xFF000000 is a negative int but indexes the array like any other position.
        a.set(0xFF000000, (byte) 3);
        a.setIntBe(0x02000010, 0x12345678);
        a.setIntLe(0x7F000020, 0x9ABCDEF0);
        assertEquals(1, a.get(5));
        assertEquals(2, a.get(0x01000005));
        assertEquals(3, a.get(0xFF000000));
        // A chunk that was never written reads as the default.
        assertEquals(0, a.get(0x03000005));
        assertEquals(0x12345678, a.getIntBe(0x02000010));
        assertEquals(0x9ABCDEF0, a.getIntLe(0x7F000020));
        // Big-endian puts the first byte highest, little-endian lowest.
        assertEquals(0x12, a.get(0x02000010));
        assertEquals((byte) 0xF0, a.get(0x7F000020));
        // Reading the big-endian word back little-endian reverses its bytes.
        assertEquals(0x78563412, a.getIntLe(0x02000010));
        assertEquals(0, a.getIntBe(0x05000000));
    }

    @Test
    public void bulkGetAndSetCrossAChunkBoundary() {
        ByteArray32 a = new ByteArray32((byte) 7);
        a.set(0x01FFFFFE, new byte[] {1, 2, 3, 4}, 0, 4);
        byte[] out = new byte[6];
        a.get(0x01FFFFFD, out, 0, 6);
        assertArrayEquals(new byte[] {7, 1, 2, 3, 4, 7}, out);
        // A range never written reads the default 7 in every slot.
        assertArrayEquals(new byte[] {7, 7}, get(new ByteArray32((byte) 7), 0x10, 2));
    }

    @Test
    public void fillAndSearch() {
        ByteArray32 a = new ByteArray32((byte) 0);
        a.fill(0x00FFFFF0, 0x20, (byte) 9);
        assertArrayEquals(new byte[] {0, 9, 9}, get(a, 0x00FFFFEF, 3));
        assertArrayEquals(new byte[] {9, 0}, get(a, 0x0100000F, 2));
        // search returns the position of the first match as a long, or -1 when the range has none.
        assertEquals(0x00FFFFF0L, a.search(0, 0x02000000, (byte) 9));
        assertEquals(0x01000010L, a.search(0x01000000, 0x100, (byte) 0));
        // The searched range ends just before the filled run, so no 9 is found.
        assertEquals(-1L, a.search(0, 0x00FFFFF0, (byte) 9));
        // Filling a whole chunk with the default drops what it held.
        a.fill(0x01000000, 0x01000000, (byte) 0);
        assertEquals(0, a.get(0x01000000));
        assertEquals(9, a.get(0x00FFFFFF));
    }

    @Test
    public void compactFindsTheCommonValue() {
        ByteArray32 a = new ByteArray32((byte) 0);
        a.set(0x03000000, (byte) 4);
        // One byte off the default makes the array mixed, and setting it back restores a common 0.
        assertEquals(-1, a.compact());
        a.set(0x03000000, (byte) 0);
        assertEquals(0, a.compact());
        assertEquals(0, a.get(0x03000000));
    }

    @Test
    public void searchGivesHighPositionsUnsigned() {
        ByteArray32 a = new ByteArray32((byte) 0);
        assertEquals(0x90000000L, a.search(0x90000000, 16, (byte) 0));
        a.set(0x90000000, (byte) 5);
        assertEquals(0x90000000L, a.search(0x90000000, 16, (byte) 5));
        // The search starts at 0x8FFFFFF0 and finds the 5 sixteen bytes later, at 2415919104, the
        // unsigned value of 0x90000000.
        assertEquals(2415919104L, a.search(0x8FFFFFF0, 32, (byte) 5));
    }

    @Test
    public void compactGivesAHighDefaultAsZeroTo255() {
        // The default 0x80 comes back as 128, so it cannot be mistaken for -1, the mixed answer.
        assertEquals(128, new ByteArray32((byte) 0x80).compact());
        ByteArray32 a = new ByteArray32((byte) 0x80);
        a.set(5, (byte) 1);
        a.set(5, (byte) 0x80);
        assertEquals(128, a.compact());
        assertEquals((byte) 0x80, a.get(5));
    }

    /**
     * Copies amt bytes from position into a fresh array so assertions can compare whole ranges.
     */
    private static byte[] get(ByteArray32 a, int position, int amt) {
        byte[] out = new byte[amt];
        a.get(position, out, 0, amt);
        return out;
    }
}
