/*
 * Packs runs of narrower primitive values into wider ones and unpacks wider values into narrower
 * ones, with the most significant part first (big-endian order). Each concat reads a count of
 * source elements and writes one wide value per group. Each split reads a count of source elements
 * and writes two, four or eight narrow values for each one. Every method takes a source array and
 * start index, a target array and start index, and a count. A null target is replaced by a new
 * array sized as start index plus output count, so slots before the start index stay zero.
 */
package lava.array;

public final class BigEndianArray {

    /**
     * icnt counts source bytes, not output chars, and is expected to be a multiple of 2 so each
     * pass reads a full pair. The loop writes icnt/2 chars starting at ci.
     */
    public final static char[] concat(byte[] bits, int bi, char[] chars, int ci, int icnt) {
    if (chars == null) {
        chars = new char[ci + icnt / 2];
    }
    for (int i = 0; i < icnt; i += 2) {
        final byte byte0 = bits[bi + 0];
        final byte byte1 = bits[bi + 1];

        // Masking with 0xff stops a negative byte's sign extension from filling the upper bits.
        // Bytes 0x12, 0xAB give char 0x12AB, whereas an unmasked 0xAB would widen to 0xFFFFFFAB
        // and overwrite the high byte.
        final char x = (char) ((byte0 & 0xff) << 8 | (byte1 & 0xff) << 0);

        chars[ci++] = x;

        bi += 2;
    }
    return chars;
    }

    public final static short[] concat(byte[] bits, int bi, short[] shorts, int ci, int icnt) {
    if (shorts == null) {
        shorts = new short[ci + icnt / 2];
    }
    for (int i = 0; i < icnt; i += 2) {
        // The bytes are widened to short with sign extension, which the 0xff masks below remove
        // before combining.
        final short byte0 = bits[bi + 0];
        final short byte1 = bits[bi + 1];

        // The cast keeps the low 16 bits, so bytes 0xFF, 0xFE yield the short -2 (0xFFFE).
        final short x = (short) ((byte0 & 0xff) << 8 | (byte1 & 0xff) << 0);

        shorts[ci++] = x;

        bi += 2;
    }
    return shorts;
    }

    /**
     * icnt counts source bytes and should be a multiple of 4, since each pass builds one int from
     * four bytes.
     */
    public final static int[] concat(byte[] bits, int bi, int[] ints, int ii, int icnt) {
    if (ints == null) {
        ints = new int[ii + icnt / 4];
    }
    for (int i = 0; i < icnt; i += 4) {
        final int byte0 = bits[bi + 0];
        final int byte1 = bits[bi + 1];
        final int byte2 = bits[bi + 2];
        final int byte3 = bits[bi + 3];

        // Bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678. A first byte of 0x80 or more sets the sign
        // bit and yields a negative int.
        final int x = (byte0 & 0xff) << 24 | (byte1 & 0xff) << 16
                | (byte2 & 0xff) << 8 | (byte3 & 0xff) << 0;

        ints[ii++] = x;
        bi += 4;
    }
    return ints;
    }

    public final static long[] concat(byte[] bits, int bi, long[] longs, int ii, int icnt) {
    if (longs == null) {
        longs = new long[ii + icnt / 8];
    }
    for (int i = 0; i < icnt; i += 8) {

        // Each byte is widened to long before masking, so shifts of 32 or more act on 64 bits. An
        // int operand would have its shift count taken mod 32.
        final long byte0 = bits[bi + 0];
        final long byte1 = bits[bi + 1];
        final long byte2 = bits[bi + 2];
        final long byte3 = bits[bi + 3];
        final long byte4 = bits[bi + 4];
        final long byte5 = bits[bi + 5];
        final long byte6 = bits[bi + 6];
        final long byte7 = bits[bi + 7];

        final long x = (byte0 & 0xffL) << 56 | (byte1 & 0xffL) << 48
                | (byte2 & 0xffL) << 40 | (byte3 & 0xffL) << 32
                | (byte4 & 0xffL) << 24 | (byte5 & 0xffL) << 16
                | (byte6 & 0xffL) << 8 | (byte7 & 0xffL) << 0;

        longs[ii++] = x;

        bi += 8;
    }
    return longs;
    }

    /**
     * ccnt counts source chars. Each char yields two bytes, so a new array needs bi + 2*ccnt
     * slots.
     */
    public final static byte[] split(char[] chars, int ci, byte[] bits, int bi, int ccnt) {
    if (bits == null) {
        bits = new byte[bi + ccnt * 2];
    }
    for (int i = 0; i < ccnt; i++) {
        final char c = chars[ci];

        // Casting to byte keeps the low 8 bits of the shifted value. Char 0x12AB gives 0x12, then
        // 0xAB, which is stored as a negative byte.
        final byte byte0 = (byte) (c >> 8);
        final byte byte1 = (byte) (c >> 0);

        bits[bi++] = byte0;
        bits[bi++] = byte1;
        ci++;
    }
    return bits;
    }

    /**
     * icnt counts source chars and should be even. Each char pair becomes one int, with the first
     * char in the high half.
     */
    public final static int[] concat(char[] chars, int ci, int[] ints, int ii, int icnt) {
    if (ints == null) {
        ints = new int[ii + icnt / 2];
    }
    for (int i = 0; i < icnt; i += 2) {
        final int c0 = chars[ci + 0];
        final int c1 = chars[ci + 1];

        // Char values are already 0..0xFFFF, so the masks change nothing here. 'A', 'B' (0x41,
        // 0x42) give 0x00410042.
        final int x = (c0 & 0xffff) << 16 | (c1 & 0xffff) << 0;

        ints[ii++] = x;

        ci += 2;
    }
    return ints;
    }

    public final static long[] concat(char[] chars, int ci, long[] longs, int ii, int icnt) {
    if (longs == null) {
        longs = new long[ii + icnt / 4];
    }
    for (int i = 0; i < icnt; i += 4) {

        final long c0 = chars[ci + 0];
        final long c1 = chars[ci + 1];
        final long c2 = chars[ci + 2];
        final long c3 = chars[ci + 3];

        // The four chars fill the long from bits 63..48 down to bits 15..0.
        final long x =
                (c0 & 0xffffL) << 48 | (c1 & 0xffffL) << 32
                | (c2 & 0xffffL) << 16 | (c3 & 0xffffL) << 0;

        longs[ii++] = x;
        ci += 4;
    }
    return longs;
    }

    public final static byte[] split(short[] shorts, int ci, byte[] bits, int bi, int ccnt) {
    if (bits == null) {
        bits = new byte[bi + ccnt * 2];
    }
    for (int i = 0; i < ccnt; i++) {
        // Shifting a negative short copies its sign bit down, but the byte cast discards those
        // extra bits. Short -2 (0xFFFE) gives 0xFF, 0xFE.
        final short c = shorts[ci];
        final byte byte0 = (byte) (c >> 8);
        final byte byte1 = (byte) (c >> 0);
        bits[bi++] = byte0;
        bits[bi++] = byte1;
        ci++;
    }
    return bits;
    }

    public final static int[] concat(short[] shorts, int ci, int[] ints, int ii, int icnt) {
    if (ints == null) {
        ints = new int[ii + icnt / 2];
    }
    for (int i = 0; i < icnt; i += 2) {
        final int c0 = shorts[ci + 0];
        final int c1 = shorts[ci + 1];
        // Unlike chars, shorts sign-extend when widened, so the 0xffff masks are needed here.
        // Shorts 1, -1 give 0x0001FFFF; without masking c1, the OR would give -1 for the whole
        // int.
        final int x = (c0 & 0xffff) << 16 | (c1 & 0xffff) << 0;
        ints[ii++] = x;
        ci += 2;
    }
    return ints;
    }

    public final static long[] concat(short[] shorts, int ci, long[] longs, int ii, int icnt) {
    if (longs == null) {
        longs = new long[ii + icnt / 4];
    }
    for (int i = 0; i < icnt; i += 4) {
        // Each short is widened to long with its sign, and the 0xffffL masks below cut it back to
        // 16 bits before it is shifted into place.
        final long c0 = shorts[ci + 0];
        final long c1 = shorts[ci + 1];
        final long c2 = shorts[ci + 2];
        final long c3 = shorts[ci + 3];

        final long x =
                (c0 & 0xffffL) << 48 | (c1 & 0xffffL) << 32
                | (c2 & 0xffffL) << 16 | (c3 & 0xffffL) << 0;

        longs[ii++] = x;
        ci += 4;
    }
    return longs;
    }

    /**
     * icnt counts source ints, and each int yields four bytes, most significant first. 0x12345678
     * gives 0x12, 0x34, 0x56, 0x78.
     */
    public final static byte[] split(int[] ints, int ii, byte[] bits, int bi, int icnt) {
    if (bits == null) {
        bits = new byte[bi + icnt * 4];
    }
    for (int i = 0; i < icnt; i++) {
        final int it = ints[ii];
        final byte byte0 = (byte) (it >> 24);
        final byte byte1 = (byte) (it >> 16);
        final byte byte2 = (byte) (it >> 8);
        final byte byte3 = (byte) (it >> 0);

        bits[bi++] = byte0;
        bits[bi++] = byte1;
        bits[bi++] = byte2;
        bits[bi++] = byte3;
        ii++;
    }
    return bits;
    }

    public final static char[] split(int[] ints, int ii, char[] chars, int ci, int icnt) {
    if (chars == null) {
        chars = new char[ci + icnt * 2];
    }
    for (int i = 0; i < icnt; i++) {
        // Casting to char keeps the low 16 bits, so the sign copies from the arithmetic shift are
        // dropped. 0xFFFE0001 gives chars 0xFFFE and 0x0001.
        final char c0 = (char) (ints[ii] >> 16);
        final char c1 = (char) (ints[ii] >> 0);
        chars[ci++] = c0;
        chars[ci++] = c1;
        ii++;
    }
    return chars;
    }

    public final static short[] split(int[] ints, int ii, short[] shorts, int ci, int icnt) {
    if (shorts == null) {
        shorts = new short[ci + icnt * 2];
    }
    for (int i = 0; i < icnt; i++) {
        final short c0 = (short) (ints[ii] >> 16);
        final short c1 = (short) (ints[ii] >> 0);

        shorts[ci++] = c0;
        shorts[ci++] = c1;
        ii++;
    }
    return shorts;
    }

    /**
     * icnt counts source ints and should be even. The first int of each pair becomes the high
     * half.
     */
    public final static long[] concat(int[] ints, int ii, long[] longs, int i, int icnt) {
    if (longs == null) {
        longs = new long[i + icnt / 2];
    }
    for (int t = 0; t < icnt; t += 2) {

        // Masking with 0xffffffffL keeps a negative low int from sign-extending into the high
        // half. Ints 1, -1 give 0x00000001FFFFFFFF.
        final long x =
                (ints[ii + 0] & 0xffffffffL) << 32 | (ints[ii + 1] & 0xffffffffL) << 0;

        longs[i++] = x;

        ii += 2;
    }
    return longs;
    }

    /**
     * lcnt counts source longs. Each long yields eight bytes, from bits 63..56 down to bits 7..0.
     */
    public final static byte[] split(long[] longs, int li, byte[] bits, int bi, int lcnt) {
    if (bits == null) {
        bits = new byte[bi + lcnt * 8];
    }
    for (int i = 0; i < lcnt; i++) {
        bits[bi++] = (byte) (longs[li] >> 56);
        bits[bi++] = (byte) (longs[li] >> 48);
        bits[bi++] = (byte) (longs[li] >> 40);
        bits[bi++] = (byte) (longs[li] >> 32);
        bits[bi++] = (byte) (longs[li] >> 24);
        bits[bi++] = (byte) (longs[li] >> 16);
        bits[bi++] = (byte) (longs[li] >> 8);
        bits[bi++] = (byte) (longs[li] >> 0);
        li++;
    }
    return bits;
    }

    /**
     * Each long yields four 16-bit chars, highest first, so a new array needs ci + 4*lcnt slots.
     */
    public final static char[] split(long[] longs, int li, char[] chars, int ci, int lcnt) {
    if (chars == null) {
        chars = new char[ci + lcnt * 4];
    }
    for (int t = 0; t < lcnt; t++) {
        final char b0 = (char) (longs[li] >> 48);
        final char b1 = (char) (longs[li] >> 32);
        final char b2 = (char) (longs[li] >> 16);
        final char b3 = (char) (longs[li] >> 0);

        chars[ci++] = b0;
        chars[ci++] = b1;
        chars[ci++] = b2;
        chars[ci++] = b3;

        li++;
    }
    return chars;
    }

    //split long into four shorts, most significant first.
    public final static short[] split(long[] longs, int li, short[] shorts, int si, int lcnt) {
    if (shorts == null) {
        shorts = new short[si + lcnt * 4];
    }
    for (int i = 0; i < lcnt; i++) {
        final short b0 = (short) (longs[li] >> 48);
        final short b1 = (short) (longs[li] >> 32);
        final short b2 = (short) (longs[li] >> 16);
        final short b3 = (short) (longs[li] >> 0);
        shorts[si++] = b0;
        shorts[si++] = b1;
        shorts[si++] = b2;
        shorts[si++] = b3;
        li++;
    }
    return shorts;
    }

    /**
     * Each long yields two ints, high half first. 0x00000001FFFFFFFF gives 1, then -1.
     */
    public final static int[] split(long[] longs, int li, int[] ints, int i, int lcnt) {
    if (ints == null) {
        ints = new int[i + lcnt * 2];
    }
    for (int t = 0; t < lcnt; t++) {
        final int x = (int) (longs[li] >> 32);
        ints[i++] = x;

        final int y = (int) (longs[li] >> 0);
        ints[i++] = y;

        li++;
    }
    return ints;
    }
}
