/*
 * Converts between ints or shorts and their bytes in either byte order, and counts the set bits of
 * a byte.
 */
package lava.util;

public final class BitTwiddler {

    /**
     * Writes the 2 bytes of v at off, low byte first.
     */
    public static void toBytesLe(short v, byte[] b, int off) {
        b[off] = (byte) v;
        // The byte cast keeps only the low 8 bits, so -2 (0xFFFE) writes 0xFE and then 0xFF.
        b[off + 1] = (byte) (v >> 8);
    }

    /**
     * Writes the 4 bytes of v at off, low byte first.
     */
    public static void toBytesLe(int v, byte[] b, int off) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    /**
     * Writes the 4 bytes of v at off, most significant first, and returns b.
     */
    public static byte[] toBytesBe(int v, byte[] b, int off) {
        // The most significant byte goes first, so 0x12345678 writes 0x12 0x34 0x56 0x78.
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
        return b;
    }

    /**
     * Reads 4 bytes at off, the first the most significant.
     */
    public static int toIntBe(byte[] b, int off) {
        // Each byte is masked so a negative byte cannot fill the higher bits with ones; bytes 0x12
        // 0x34 0x56 0x78 give 0x12345678.
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | b[off + 3] & 0xff;
    }

    /**
     * The number of ones among the byte's 8 bits; the mask keeps a sign extension out.
     */
    public static int countSetBits(byte v) {
        return Integer.bitCount(v & 0xff);
    }
}
