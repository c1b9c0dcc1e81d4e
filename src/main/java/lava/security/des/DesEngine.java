/*
 * Runs the DES block cipher over 64-bit blocks that callers pass as arrays of bytes, shorts, ints
 * or longs. encrypt and decrypt give a direction flag to processData, which picks one of sixteen
 * converters by the runtime types of the input and output arrays. Each converter packs input
 * elements big-endian into two 32-bit halves, calls processBlock, and unpacks the returned long
 * into the output type. processBlock runs an optional opening permutation, sixteen rounds keyed by
 * subkey arrays read from the DesKey, and an optional closing permutation. feistelFunction does
 * each round's expansion, subkey mixing and table lookups, and since instances hold only final
 * fields one engine can be reused for any number of calls.
 */
package lava.security.des;

import lava.security.IBlockCipher64;

/**
 * <p>The <a href="DesEngine.html">DesEngine</a> class implements
 * the DES algorithm as an <a href="IBlockCipher64.html">IBlockCipher64</a>.</p>
 *
 * @see DesKey
 */
public final class DesEngine implements IBlockCipher64 {

    /**
     * Supplies the four subkey arrays read in processBlock; it is not checked for null here, so a
     * null key only fails with a NullPointerException on the first block processed.
     */
    private final DesKey key;
    /**
     * Gates the opening permutation when encrypting and the closing one when decrypting, so an
     * engine built without it skips the matching step at opposite ends in the two directions.
     */
    private final boolean initialPermuteFlag;
    /**
     * Gates the closing permutation when encrypting and the opening one when decrypting, the
     * mirror of initialPermuteFlag.
     */
    private final boolean finalPermuteFlag;

    /**
     * Direction value passed to processData; true selects the encrypt subkey arrays and the normal
     * roles of the two permutation flags.
     */
    private static final boolean ENCRYPT_FLAG = true;

    /**
     * false selects the decrypt subkey arrays and swaps which flag gates each permutation.
     */
    private static final boolean DECRYPT_FLAG = false;

    /**
     * <p>Constructor for <a href="DesEngine.html">DesEngine</a> with both permutations enabled.</p>
     *
     * @param key the key for this block cipher
     */
    public DesEngine(final DesKey key) {
        this(key, true, true);
    }

    /**
     * Creates <a href="DesEngine.html">DesEngine</a> from <a
     * href="DesKey.html">DesKey</a> and flags that specifies whether initial and final permutation should be performed.
     *
     * @param key          the key for this block cipher
     * @param initialPerm  <strong>false</strong> if initial permutation should be omitted
     * @param finalPerm    <strong>false</strong> if final permutation should be omitted
     */
    public DesEngine(final DesKey key, final boolean initialPerm, final boolean finalPerm) {
        this.key = key;
        this.initialPermuteFlag = initialPerm;
        this.finalPermuteFlag = finalPerm;
    }

    /**
     * Computes the 32-bit round output from half block n: it spreads n into two 24-bit values,
     * XORs the subkeys into them, and ORs together eight table lookups, one per 6-bit group.
     * subKeyC lines up with the high bits of n and subKeyD with the low bits.
     */
    private static int feistelFunction(final int n, final int subKeyC, final int subKeyD) {
        /* Expand the half block into two 24-bit groups of 6-bit chunks and mix in the subkeys. */
        int expandedC = (n & 0x1f8000) >>> 15 | (n & 0x1f80000) >>> 13 | (n & 0x1f800000) >>> 11 | (n & 0xf8000000) >>> 9
                | (n & 0x1) << 23;
        // expandedC above moves bits 15-20, 19-24, 23-28 and 27-31 of n into groups 0-3, with bit
        // 0 of n as its top bit 23, so neighbouring groups share two source bits; expandedD does
        // the same for the low bits, with bit 31 as its bit 0 followed by bits 0-4, 3-8, 7-12 and
        // 11-16. For example (n & 0x1f8) << 3 moves bits 3-8 to bits 6-11.
        int expandedD = (n & 0x80000000) >>> 31 | (n & 0x1f) << 1 | (n & 0x1f8) << 3 | (n & 0x1f80) << 5
                | (n & 0x1f800) << 7;

        // Only bits 0-23 of each subkey ever reach a lookup, because the shifts below stop at bit
        // 18 and every index is masked to six bits.
        expandedC ^= subKeyC;
        expandedD ^= subKeyD;

        int result = 0;
        // Tables 0-3 take the groups of expandedD from the lowest up and tables 4-7 those of
        // expandedC; the results are combined with OR, so the output is the union of the eight
        // entries. Each >>>= turns the local into a cursor that advances six bits per read.
        result |= SBoxTables.tables[0][expandedD & 0x3f];
        result |= SBoxTables.tables[1][(expandedD >>>= 6) & 0x3f];
        result |= SBoxTables.tables[2][(expandedD >>>= 6) & 0x3f];
        result |= SBoxTables.tables[3][(expandedD >>>= 6) & 0x3f];
        result |= SBoxTables.tables[4][expandedC & 0x3f];
        result |= SBoxTables.tables[5][(expandedC >>>= 6) & 0x3f];
        result |= SBoxTables.tables[6][(expandedC >>>= 6) & 0x3f];
        result |= SBoxTables.tables[7][(expandedC >>>= 6) & 0x3f];
        return result;
    }

    /**
     * encrypt.
     * <p/>
     * <p/>
     * {@inheritDoc}
     */
    public final void encrypt(final Object in,
                              final Object out,
                              final int length) {
        // length counts elements of the input array, not blocks or bytes; each converter consumes
        // as many elements as make one 64-bit block.
        processData(ENCRYPT_FLAG, in, out, length);
    }

    /**
     * decrypt.
     * <p/>
     * <p/>
     * {@inheritDoc}
     */
    public final void decrypt(final Object in,
                              final Object out,
                              final int length) {
        // Runs the same converters and rounds as encrypt; only the flag differs, which picks the
        // decrypt subkeys and swaps the permutation flags.
        processData(DECRYPT_FLAG, in, out, length);
    }

    /**
     * Dispatches on the runtime types of in and out, each of which must be byte[], short[], int[]
     * or long[]. Any other type, including null, throws IllegalArgumentException with the message
     * input or output. A zero length runs no blocks and leaves out untouched.
     */
    private void processData(final boolean encryptFlag, final Object in, final Object out, final int length) {
        // Rejected up front; otherwise a negative length would make every converter loop run zero
        // times and the call would silently do nothing.
        if (length < 0) {
            throw new IllegalArgumentException("length=" + length);
        }
        // The input type is tested first, so when both arrays are of unsupported types the
        // exception reports the input.
        if (in instanceof byte[]) {
            if (out instanceof byte[]) {
                processBytesToBytes(encryptFlag, (byte[]) in, (byte[]) out, length);
            } else if (out instanceof int[]) {
                processBytesToInts(encryptFlag, (byte[]) in, (int[]) out, length);
            } else if (out instanceof long[]) {
                processBytesToLongs(encryptFlag, (byte[]) in, (long[]) out, length);
            } else if (out instanceof short[]) {
                processBytesToShorts(encryptFlag, (byte[]) in, (short[]) out, length);
            } else {
                throw new IllegalArgumentException("output");
            }
        } else if (in instanceof int[]) {
            if (out instanceof int[]) {
                processIntsToInts(encryptFlag, (int[]) in, (int[]) out, length);
            } else if (out instanceof byte[]) {
                processIntsToBytes(encryptFlag, (int[]) in, (byte[]) out, length);
            } else if (out instanceof long[]) {
                processIntsToLongs(encryptFlag, (int[]) in, (long[]) out, length);
            } else if (out instanceof short[]) {
                processIntsToShorts(encryptFlag, (int[]) in, (short[]) out, length);
            } else {
                throw new IllegalArgumentException("output");
            }
        } else if (in instanceof long[]) {
            if (out instanceof long[]) {
                processLongsToLongs(encryptFlag, (long[]) in, (long[]) out, length);
            } else if (out instanceof int[]) {
                processLongsToInts(encryptFlag, (long[]) in, (int[]) out, length);
            } else if (out instanceof byte[]) {
                processLongsToBytes(encryptFlag, (long[]) in, (byte[]) out, length);
            } else if (out instanceof short[]) {
                processLongsToShorts(encryptFlag, (long[]) in, (short[]) out, length);
            } else {
                throw new IllegalArgumentException("output");
            }
        } else if (in instanceof short[]) {
            if (out instanceof short[]) {
                processShortsToShorts(encryptFlag, (short[]) in, (short[]) out, length);
            } else if (out instanceof byte[]) {
                processShortsToBytes(encryptFlag, (short[]) in, (byte[]) out, length);
            } else if (out instanceof int[]) {
                processShortsToInts(encryptFlag, (short[]) in, (int[]) out, length);
            } else if (out instanceof long[]) {
                processShortsToLongs(encryptFlag, (short[]) in, (long[]) out, length);
            } else {
                throw new IllegalArgumentException("output");
            }
        } else {
            throw new IllegalArgumentException("input");
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processLongsToLongs(
            final boolean encryptFlag, final long[] in, final long[] out, final int length) {
        // length counts longs here, one block per element, with the high 32 bits as the left half.
        // in and out may be the same array, since each element is read before it is written.
        for (int i = 0; i < length; i++) {
            out[i] = processBlock(encryptFlag, (int) (in[i] >> 32), (int) in[i]);
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processLongsToInts(final boolean encryptFlag, final long[] in, final int[] out, final int length) {
        // Each long yields two ints, high half first, so out needs 2 * length elements from index
        // 0.
        for (int i = 0, j = 0; i < length; i++) {
            final long bits = processBlock(encryptFlag, (int) (in[i] >> 32), (int) in[i]);
            out[j++] = (int) (bits >> 32);
            out[j++] = (int) bits;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processLongsToShorts(final boolean encryptFlag, final long[] in, final short[] out, final int length) {
        // Each block fills four shorts from most to least significant; for example a result of
        // 0x0123456789ABCDEF gives 0x0123, 0x4567, 0x89AB and 0xCDEF, the last two as negative
        // shorts.
        for (int i = 0, j = 0; i < length; i++) {
            final long bits = processBlock(encryptFlag, (int) (in[i] >> 32), (int) in[i]);
            final int hi = (int) (bits >> 32);
            final int lo = (int) bits;
            out[j++] = (short) (hi >> 16);
            out[j++] = (short) hi;
            out[j++] = (short) (lo >> 16);
            out[j++] = (short) lo;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processLongsToBytes(final boolean encryptFlag, final long[] in, final byte[] out, final int length) {
        // Writes eight bytes per block in big-endian order, byte 0 being the top eight bits of the
        // left half; out needs 8 * length elements.
        for (int i = 0, j = 0; i < length; i++) {
            final long bits = processBlock(encryptFlag, (int) (in[i] >> 32), (int) in[i]);
            final int hi = (int) (bits >> 32);
            final int lo = (int) bits;
            out[j++] = (byte) (hi >> 24);
            out[j++] = (byte) (hi >> 16);
            out[j++] = (byte) (hi >> 8);
            out[j++] = (byte) hi;
            out[j++] = (byte) (lo >> 24);
            out[j++] = (byte) (lo >> 16);
            out[j++] = (byte) (lo >> 8);
            out[j++] = (byte) lo;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processIntsToLongs(final boolean encryptFlag, final int[] in, final long[] out, final int length) {
        // length counts ints and each pass takes two, so for an odd length such as 3 the second
        // pass reads in[2] and in[3] and the loop produces length / 2 rounded up longs.
        for (int i = 0, j = 0; i < length; j++) {
            // Java evaluates arguments left to right, so the first in[i++] is always the left half
            // and the second the right.
            out[j] = processBlock(encryptFlag, in[i++], in[i++]);
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processIntsToInts(final boolean encryptFlag, final int[] in, final int[] out, final int length) {
        // Output indices follow the input index, so block k is written to out[2k] and out[2k+1],
        // and in may be the same array as out.
        for (int i = 0; i < length; ) {
            final long bits = processBlock(encryptFlag, in[i++], in[i++]);
            out[i - 2] = (int) (bits >> 32);
            out[i - 1] = (int) bits;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processIntsToShorts(final boolean encryptFlag, final int[] in, final short[] out, final int length) {
        // Two ints in give four shorts out, so out needs 2 * length elements.
        for (int i = 0, j = 0; i < length; ) {
            final long bits = processBlock(encryptFlag, in[i++], in[i++]);
            final int hi = (int) (bits >> 32);
            final int lo = (int) bits;
            out[j++] = (short) (hi >> 16);
            out[j++] = (short) hi;
            out[j++] = (short) (lo >> 16);
            out[j++] = (short) lo;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processIntsToBytes(final boolean encryptFlag, final int[] in, final byte[] out, final int length) {
        // Two ints in give eight bytes out, so out needs 4 * length elements.
        for (int i = 0, j = 0; i < length; ) {
            final long bits = processBlock(encryptFlag, in[i++], in[i++]);
            final int hi = (int) (bits >> 32);
            final int lo = (int) bits;
            out[j++] = (byte) (hi >> 24);
            out[j++] = (byte) (hi >> 16);
            out[j++] = (byte) (hi >> 8);
            out[j++] = (byte) hi;
            out[j++] = (byte) (lo >> 24);
            out[j++] = (byte) (lo >> 16);
            out[j++] = (byte) (lo >> 8);
            out[j++] = (byte) lo;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processShortsToLongs(
            final boolean encryptFlag, final short[] in, final long[] out, final int length) {
        // length counts shorts, four per block; each pair forms one half with the first short as
        // its high 16 bits.
        for (int i = 0, j = 0; i < length; j++) {
            // The low short is masked with 0xffff because it is sign-extended when promoted to
            // int; without the mask (short) 0x8000 would set all of the upper 16 bits. The high
            // short needs no mask because the shift by 16 pushes its sign-extension bits out.
            out[j] = processBlock(
                    encryptFlag,
                    (in[i++] << 16 | in[i++] & 0xffff),
                    (in[i++] << 16 | in[i++] & 0xffff));
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processShortsToInts(final boolean encryptFlag, final short[] in, final int[] out, final int length) {
        // Four shorts make one block, and the result is split into two ints, high half first; out
        // needs length / 2 elements.
        for (int i = 0, j = 0; i < length; ) {
            final long bits = processBlock(
                    encryptFlag,
                    (in[i++] << 16 | in[i++] & 0xffff),
                    (in[i++] << 16 | in[i++] & 0xffff));
            out[j++] = (int) (bits >> 32);
            out[j++] = (int) bits;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processShortsToShorts(
            final boolean encryptFlag, final short[] in, final short[] out, final int length) {
        // All four shorts of a block are read before any is written and i and j advance in step,
        // so in and out may be the same array.
        for (int i = 0, j = 0; i < length; ) {
            final long bits = processBlock(
                    encryptFlag,
                    (in[i++] << 16 | in[i++] & 0xffff),
                    (in[i++] << 16 | in[i++] & 0xffff));
            final int hi = (int) (bits >> 32);
            final int lo = (int) bits;
            out[j++] = (short) (hi >> 16);
            out[j++] = (short) hi;
            out[j++] = (short) (lo >> 16);
            out[j++] = (short) lo;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processShortsToBytes(final boolean encryptFlag, final short[] in, final byte[] out, final int length) {
        // Four shorts in give eight bytes out, so out needs 2 * length elements.
        for (int i = 0, j = 0; i < length; ) {
            final long bits = processBlock(
                    encryptFlag,
                    (in[i++] << 16 | in[i++] & 0xffff),
                    (in[i++] << 16 | in[i++] & 0xffff));
            final int hi = (int) (bits >> 32);
            final int lo = (int) bits;
            out[j++] = (byte) (hi >> 24);
            out[j++] = (byte) (hi >> 16);
            out[j++] = (byte) (hi >> 8);
            out[j++] = (byte) hi;
            out[j++] = (byte) (lo >> 24);
            out[j++] = (byte) (lo >> 16);
            out[j++] = (byte) (lo >> 8);
            out[j++] = (byte) lo;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processBytesToLongs(
            final boolean encryptFlag, final byte[] in, final long[] out, final int length) {
        // length counts bytes, eight per block. Only the first byte of each half is left unmasked,
        // because shifting it by 24 discards its sign-extension bits; the other three are masked
        // with 0xff, since (byte) 0x80 would otherwise become 0xFFFFFF80 and overwrite the higher
        // bytes.
        for (int i = 0, j = 0; i < length; j++) {
            out[j] = processBlock(
                    encryptFlag,
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff),
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff));
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processBytesToInts(final boolean encryptFlag, final byte[] in, final int[] out, final int length) {
        // Eight bytes make one block and yield two ints, so out needs length / 4 elements.
        for (int i = 0, j = 0; i < length; ) {
            final long bits = processBlock(
                    encryptFlag,
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff),
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff));
            out[j++] = (int) (bits >> 32);
            out[j++] = (int) bits;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processBytesToShorts(
            final boolean encryptFlag, final byte[] in, final short[] out, final int length) {
        // Eight bytes make one block and yield four shorts, so out needs length / 2 elements.
        for (int i = 0, j = 0; i < length; ) {
            final long bits = processBlock(
                    encryptFlag,
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff),
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff));
            final int hi = (int) (bits >> 32);
            final int lo = (int) bits;
            out[j++] = (short) (hi >> 16);
            out[j++] = (short) hi;
            out[j++] = (short) (lo >> 16);
            out[j++] = (short) lo;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processBytesToBytes(
            final boolean encryptFlag, final byte[] in, final byte[] out, final int length) {
        // i and j advance eight at a time in step, so in and out may be the same array; a length
        // that is not a multiple of eight still reads a whole final block, going up to seven bytes
        // past length.
        for (int i = 0, j = 0; i < length; ) {
            final long bits = processBlock(
                    encryptFlag,
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff),
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff));
            final int hi = (int) (bits >> 32);
            final int lo = (int) bits;
            out[j++] = (byte) (hi >> 24);
            out[j++] = (byte) (hi >> 16);
            out[j++] = (byte) (hi >> 8);
            out[j++] = (byte) hi;
            out[j++] = (byte) (lo >> 24);
            out[j++] = (byte) (lo >> 16);
            out[j++] = (byte) (lo >> 8);
            out[j++] = (byte) lo;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    long processBlock(final boolean encryptFlag, int left, int right) {

        // processBlock takes the two 32-bit halves and returns the result with the left half in
        // the high 32 bits. The opening permutation is gated by initialPermuteFlag when encrypting
        // and finalPermuteFlag when decrypting, so a step left out on one side is also left out at
        // the other end of the reverse direction.
        if (encryptFlag ? initialPermuteFlag : finalPermuteFlag) {
            // permutedLeft gathers only the even-numbered bits of both halves, sixteen from each;
            // for example left bit 24 lands at bit 0 and right bit 24 at bit 4. Each mask such as
            // left & 0x1 << 24 means left & (1 << 24), because shift binds tighter than &.
            final int permutedLeft =
                    (left & 0x1 << 24) >>> 24
                            | (right & 0x1 << 24) >>> 20
                            | (left & 0x1 << 26) >>> 18
                            | (left & 0x1 << 16) >>> 15
                            | (right & 0x1 << 26) >>> 14
                            | (left & 0x1 << 28) >>> 12
                            | (right & 0x1 << 16) >>> 11
                            | (left & 0x1 << 18) >>> 9
                            | (right & 0x1 << 28) >>> 8
                            | (left & 0x1 << 30 | left & 0x1 << 8) >>> 6
                            | (right & 0x1 << 18) >>> 5
                            | (left & 0x1 << 20) >>> 3
                            | (right & 0x1 << 30 | right & 0x1 << 8) >>> 2
                            | (left & 0x1 << 10)
                            | (right & 0x1 << 20) << 1
                            | (left & 0x1 << 22 | left & 0x1) << 3
                            | (right & 0x1 << 10) << 4
                            | (left & 0x1 << 12) << 6
                            | (right & 0x1 << 22 | right & 0x1) << 7
                            | (left & 0x1 << 2) << 9
                            | (right & 0x1 << 12) << 10
                            | (left & 0x1 << 14) << 12
                            | (right & 0x1 << 2) << 13
                            | (left & 0x1 << 4) << 15
                            | (right & 0x1 << 14) << 16
                            | (right & 0x1 << 4) << 19
                            | (left & 0x1 << 6) << 21
                            | (right & 0x1 << 6) << 25;
            // permutedRight gathers the odd-numbered bits in the same pattern one place higher:
            // left bit 25 lands at bit 0 and right bit 25 at bit 4. The unsigned shifts stop bit
            // 31 from sign-extending when it moves down, as when (left & 0x1 << 31) >>> 7 lands at
            // bit 24.
            final int permutedRight =
                    (left & 0x1 << 25) >>> 25
                            | (right & 0x1 << 25) >>> 21
                            | (left & 0x1 << 27) >>> 19
                            | (left & 0x1 << 17) >>> 16
                            | (right & 0x1 << 27) >>> 15
                            | (left & 0x1 << 29) >>> 13
                            | (right & 0x1 << 17) >>> 12
                            | (left & 0x1 << 19) >>> 10
                            | (right & 0x1 << 29) >>> 9
                            | (left & 0x1 << 31 | left & 0x1 << 9) >>> 7
                            | (right & 0x1 << 19) >>> 6
                            | (left & 0x1 << 21) >>> 4
                            | (right & 0x1 << 31 | right & 0x1 << 9) >>> 3
                            | (left & 0x1 << 11) >>> 1
                            | (right & 0x1 << 21)
                            | (left & 0x1 << 23 | left & 0x1 << 1) << 2
                            | (right & 0x1 << 11) << 3
                            | (left & 0x1 << 13) << 5
                            | (right & 0x1 << 23 | right & 0x1 << 1) << 6
                            | (left & 0x1 << 3) << 8
                            | (right & 0x1 << 13) << 9
                            | (left & 0x1 << 15) << 11
                            | (right & 0x1 << 3) << 12
                            | (left & 0x1 << 5) << 14
                            | (right & 0x1 << 15) << 15
                            | (right & 0x1 << 5) << 18
                            | (left & 0x1 << 7) << 20
                            | (right & 0x1 << 7) << 24;
            // Both results are built from the original halves before either is overwritten;
            // updating left first would feed permuted bits into permutedRight.
            left = permutedLeft;
            right = permutedRight;
        }

        final int[] subKeysC;
        final int[] subKeysD;
        // The round code is the same for both directions, which differ only in the pair of subkey
        // arrays read; each array needs at least 16 entries, or the rounds throw
        // ArrayIndexOutOfBoundsException.
        if (encryptFlag) {
            subKeysC = key.encryptC;
            subKeysD = key.encryptD;
        } else {
            subKeysC = key.decryptC;
            subKeysD = key.decryptD;
        }
        // Each round XORs the value from two rounds back with feistelFunction of the previous
        // value, so no explicit swap of halves is needed: r1 pairs left with f(right), r2 pairs
        // right with f(r1), and so on. Subkey pair k feeds round k + 1.
        final int r1 = left ^ feistelFunction(right, subKeysC[0], subKeysD[0]);
        final int r2 = right ^ feistelFunction(r1, subKeysC[1], subKeysD[1]);
        final int r3 = r1 ^ feistelFunction(r2, subKeysC[2], subKeysD[2]);
        final int r4 = r2 ^ feistelFunction(r3, subKeysC[3], subKeysD[3]);
        final int r5 = r3 ^ feistelFunction(r4, subKeysC[4], subKeysD[4]);
        final int r6 = r4 ^ feistelFunction(r5, subKeysC[5], subKeysD[5]);
        final int r7 = r5 ^ feistelFunction(r6, subKeysC[6], subKeysD[6]);
        final int r8 = r6 ^ feistelFunction(r7, subKeysC[7], subKeysD[7]);
        final int r9 = r7 ^ feistelFunction(r8, subKeysC[8], subKeysD[8]);
        final int r10 = r8 ^ feistelFunction(r9, subKeysC[9], subKeysD[9]);
        final int r11 = r9 ^ feistelFunction(r10, subKeysC[10], subKeysD[10]);
        final int r12 = r10 ^ feistelFunction(r11, subKeysC[11], subKeysD[11]);
        final int r13 = r11 ^ feistelFunction(r12, subKeysC[12], subKeysD[12]);
        final int r14 = r12 ^ feistelFunction(r13, subKeysC[13], subKeysD[13]);
        final int r15 = r13 ^ feistelFunction(r14, subKeysC[14], subKeysD[14]);
        final int r16 = r14 ^ feistelFunction(r15, subKeysC[15], subKeysD[15]);
        // r16 becomes the high side and r15 the low side. With the permutation on, their bits are
        // interleaved: each source position goes to two adjacent output bits, r16's copy first, so
        // bit 27 of r16 lands at bit 6 of left and bit 27 of r15 at bit 7.
        if (encryptFlag ? finalPermuteFlag : initialPermuteFlag) {
            left = (r16 & 0x1 << 27) >>> 21
                    | (r15 & 0x1 << 27) >>> 20
                    | (r16 & 0x1 << 19) >>> 15
                    | (r15 & 0x1 << 19) >>> 14
                    | (r16 & 0x1 << 26) >>> 12
                    | (r15 & 0x1 << 26) >>> 11
                    | (r16 & 0x1 << 11) >>> 9
                    | (r15 & 0x1 << 11) >>> 8
                    | (r16 & 0x1 << 18) >>> 6
                    | (r15 & 0x1 << 18) >>> 5
                    | (r16 & 0x1 << 3 | r16 & 0x1 << 25) >>> 3
                    | (r15 & 0x1 << 3 | r15 & 0x1 << 25) >>> 2
                    | (r16 & 0x1 << 10)
                    | (r15 & 0x1 << 10) << 1
                    | (r16 & 0x1 << 17) << 3
                    | (r15 & 0x1 << 17) << 4
                    | (r16 & 0x1 << 2 | r16 & 0x1 << 24) << 6
                    | (r15 & 0x1 << 2 | r15 & 0x1 << 24) << 7
                    | (r16 & 0x1 << 9) << 9
                    | (r15 & 0x1 << 9) << 10
                    | (r16 & 0x1 << 16) << 12
                    | (r15 & 0x1 << 16) << 13
                    | (r16 & 0x1 << 1) << 15
                    | (r15 & 0x1 << 1) << 16
                    | (r16 & 0x1 << 8) << 18
                    | (r15 & 0x1 << 8) << 19
                    | (r16 & 0x1) << 24
                    | (r15 & 0x1) << 25;
            // Covers the source positions that left does not use, with the same pairing: bit 31 of
            // r16 lands at bit 6 and bit 31 of r15 at bit 7, and the unsigned shift keeps bit 31
            // from sign-extending.
            right = (r16 & 0x1 << 31) >>> 25
                    | (r15 & 0x1 << 31) >>> 24
                    | (r16 & 0x1 << 23) >>> 19
                    | (r15 & 0x1 << 23) >>> 18
                    | (r16 & 0x1 << 30) >>> 16
                    | (r15 & 0x1 << 30) >>> 15
                    | (r16 & 0x1 << 15) >>> 13
                    | (r15 & 0x1 << 15) >>> 12
                    | (r16 & 0x1 << 22) >>> 10
                    | (r15 & 0x1 << 22) >>> 9
                    | (r16 & 0x1 << 7 | r16 & 0x1 << 29) >>> 7
                    | (r15 & 0x1 << 7 | r15 & 0x1 << 29) >>> 6
                    | (r16 & 0x1 << 14) >>> 4
                    | (r15 & 0x1 << 14) >>> 3
                    | (r16 & 0x1 << 21) >>> 1
                    | (r15 & 0x1 << 21)
                    | (r16 & 0x1 << 6 | r16 & 0x1 << 28) << 2
                    | (r15 & 0x1 << 6 | r15 & 0x1 << 28) << 3
                    | (r16 & 0x1 << 13) << 5
                    | (r15 & 0x1 << 13) << 6
                    | (r16 & 0x1 << 20) << 8
                    | (r15 & 0x1 << 20) << 9
                    | (r16 & 0x1 << 5) << 11
                    | (r15 & 0x1 << 5) << 12
                    | (r16 & 0x1 << 12) << 14
                    | (r15 & 0x1 << 12) << 15
                    | (r16 & 0x1 << 4) << 20
                    | (r15 & 0x1 << 4) << 21;
        } else {
            // Without the permutation the last two round values are returned as they are, r16 in
            // the high half and r15 in the low half.
            left = r16;
            right = r15;
        }

        // right is masked to 32 bits before the OR because a negative right would otherwise
        // sign-extend over the high half; right = -1 would make the result -1 whatever left is.
        return ((long) left << 32 | right & 0xffffffffL);
    }
}
