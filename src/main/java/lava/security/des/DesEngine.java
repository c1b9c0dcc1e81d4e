package lava.security.des;

import lava.security.IBlockCipher64;

/**
 * <p>The <a href="DesEngine.html">DesEngine</a> class implements
 * the DES algorithm as an <a href="IBlockCipher64.html">IBlockCipher64</a>.</p>
 *
 * @see DesKey
 */
public final class DesEngine implements IBlockCipher64 {

    private final DesKey key;
    private final boolean initialPermuteFlag;
    private final boolean finalPermuteFlag;

    private static final boolean ENCRYPT_FLAG = true;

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

    private static int feistelFunction(final int n, final int S, final int S2) {
        /* Expand the half block into two 24-bit groups of 6-bit chunks and mix in the subkeys. */
        int S4 = (n & 0x1f8000) >>> 15 | (n & 0x1f80000) >>> 13 | (n & 0x1f800000) >>> 11 | (n & 0xf8000000) >>> 9
                | (n & 0x1) << 23;
        int S5 = (n & 0x80000000) >>> 31 | (n & 0x1f) << 1 | (n & 0x1f8) << 3 | (n & 0x1f80) << 5
                | (n & 0x1f800) << 7;

        S4 ^= S;
        S5 ^= S2;

        int result = 0;
        result |= SBoxTables.tables[0][S5 & 0x3f];
        result |= SBoxTables.tables[1][(S5 >>>= 6) & 0x3f];
        result |= SBoxTables.tables[2][(S5 >>>= 6) & 0x3f];
        result |= SBoxTables.tables[3][(S5 >>>= 6) & 0x3f];
        result |= SBoxTables.tables[4][S4 & 0x3f];
        result |= SBoxTables.tables[5][(S4 >>>= 6) & 0x3f];
        result |= SBoxTables.tables[6][(S4 >>>= 6) & 0x3f];
        result |= SBoxTables.tables[7][(S4 >>>= 6) & 0x3f];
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
        processData(DECRYPT_FLAG, in, out, length);
    }

    private void processData(final boolean encryptFlag, final Object in, final Object out, final int length) {
        if (length < 0) {
            throw new IllegalArgumentException("length=" + length);
        }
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
        for (int i = 0; i < length; i++) {
            out[i] = processBlock(encryptFlag, (int) (in[i] >> 32), (int) in[i]);
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processLongsToInts(final boolean encryptFlag, final long[] in, final int[] out, final int length) {
        for (int i = 0, j = 0; i < length; i++) {
            final long n = processBlock(encryptFlag, (int) (in[i] >> 32), (int) in[i]);
            out[j++] = (int) (n >> 32);
            out[j++] = (int) n;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processLongsToShorts(final boolean encryptFlag, final long[] in, final short[] out, final int length) {
        for (int i = 0, j = 0; i < length; i++) {
            final long n = processBlock(encryptFlag, (int) (in[i] >> 32), (int) in[i]);
            final int n2 = (int) (n >> 32);
            final int n3 = (int) n;
            out[j++] = (short) (n2 >> 16);
            out[j++] = (short) n2;
            out[j++] = (short) (n3 >> 16);
            out[j++] = (short) n3;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processLongsToBytes(final boolean encryptFlag, final long[] in, final byte[] out, final int length) {
        for (int i = 0, j = 0; i < length; i++) {
            final long n = processBlock(encryptFlag, (int) (in[i] >> 32), (int) in[i]);
            final int n2 = (int) (n >> 32);
            final int n3 = (int) n;
            out[j++] = (byte) (n2 >> 24);
            out[j++] = (byte) (n2 >> 16);
            out[j++] = (byte) (n2 >> 8);
            out[j++] = (byte) n2;
            out[j++] = (byte) (n3 >> 24);
            out[j++] = (byte) (n3 >> 16);
            out[j++] = (byte) (n3 >> 8);
            out[j++] = (byte) n3;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processIntsToLongs(final boolean encryptFlag, final int[] in, final long[] out, final int length) {
        for (int i = 0, j = 0; i < length; j++) {
            out[j] = processBlock(encryptFlag, in[i++], in[i++]);
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processIntsToInts(final boolean encryptFlag, final int[] in, final int[] out, final int length) {
        for (int i = 0; i < length; ) {
            final long n = processBlock(encryptFlag, in[i++], in[i++]);
            out[i - 2] = (int) (n >> 32);
            out[i - 1] = (int) n;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processIntsToShorts(final boolean encryptFlag, final int[] in, final short[] out, final int length) {
        for (int i = 0, j = 0; i < length; ) {
            final long n = processBlock(encryptFlag, in[i++], in[i++]);
            final int n2 = (int) (n >> 32);
            final int n3 = (int) n;
            out[j++] = (short) (n2 >> 16);
            out[j++] = (short) n2;
            out[j++] = (short) (n3 >> 16);
            out[j++] = (short) n3;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processIntsToBytes(final boolean encryptFlag, final int[] in, final byte[] out, final int length) {
        for (int i = 0, j = 0; i < length; ) {
            final long n = processBlock(encryptFlag, in[i++], in[i++]);
            final int n2 = (int) (n >> 32);
            final int n3 = (int) n;
            out[j++] = (byte) (n2 >> 24);
            out[j++] = (byte) (n2 >> 16);
            out[j++] = (byte) (n2 >> 8);
            out[j++] = (byte) n2;
            out[j++] = (byte) (n3 >> 24);
            out[j++] = (byte) (n3 >> 16);
            out[j++] = (byte) (n3 >> 8);
            out[j++] = (byte) n3;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processShortsToLongs(
            final boolean encryptFlag, final short[] in, final long[] out, final int length) {
        for (int i = 0, j = 0; i < length; j++) {
            out[j] = processBlock(
                    encryptFlag,
                    (in[i++] << 16 | in[i++] & 0xffff),
                    (in[i++] << 16 | in[i++] & 0xffff));
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processShortsToInts(final boolean encryptFlag, final short[] in, final int[] out, final int length) {
        for (int i = 0, j = 0; i < length; ) {
            final long n = processBlock(
                    encryptFlag,
                    (in[i++] << 16 | in[i++] & 0xffff),
                    (in[i++] << 16 | in[i++] & 0xffff));
            out[j++] = (int) (n >> 32);
            out[j++] = (int) n;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processShortsToShorts(
            final boolean encryptFlag, final short[] in, final short[] out, final int length) {
        for (int i = 0, j = 0; i < length; ) {
            final long n = processBlock(
                    encryptFlag,
                    (in[i++] << 16 | in[i++] & 0xffff),
                    (in[i++] << 16 | in[i++] & 0xffff));
            final int n2 = (int) (n >> 32);
            final int n3 = (int) n;
            out[j++] = (short) (n2 >> 16);
            out[j++] = (short) n2;
            out[j++] = (short) (n3 >> 16);
            out[j++] = (short) n3;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processShortsToBytes(final boolean encryptFlag, final short[] in, final byte[] out, final int length) {
        for (int i = 0, j = 0; i < length; ) {
            final long n = processBlock(
                    encryptFlag,
                    (in[i++] << 16 | in[i++] & 0xffff),
                    (in[i++] << 16 | in[i++] & 0xffff));
            final int n2 = (int) (n >> 32);
            final int n3 = (int) n;
            out[j++] = (byte) (n2 >> 24);
            out[j++] = (byte) (n2 >> 16);
            out[j++] = (byte) (n2 >> 8);
            out[j++] = (byte) n2;
            out[j++] = (byte) (n3 >> 24);
            out[j++] = (byte) (n3 >> 16);
            out[j++] = (byte) (n3 >> 8);
            out[j++] = (byte) n3;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processBytesToLongs(
            final boolean encryptFlag, final byte[] in, final long[] out, final int length) {
        for (int i = 0, j = 0; i < length; j++) {
            out[j] = processBlock(
                    encryptFlag,
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff),
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff));
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processBytesToInts(final boolean encryptFlag, final byte[] in, final int[] out, final int length) {
        for (int i = 0, j = 0; i < length; ) {
            final long n = processBlock(
                    encryptFlag,
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff),
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff));
            out[j++] = (int) (n >> 32);
            out[j++] = (int) n;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processBytesToShorts(
            final boolean encryptFlag, final byte[] in, final short[] out, final int length) {
        for (int i = 0, j = 0; i < length; ) {
            final long n = processBlock(
                    encryptFlag,
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff),
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff));
            final int n2 = (int) (n >> 32);
            final int n3 = (int) n;
            out[j++] = (short) (n2 >> 16);
            out[j++] = (short) n2;
            out[j++] = (short) (n3 >> 16);
            out[j++] = (short) n3;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void processBytesToBytes(
            final boolean encryptFlag, final byte[] in, final byte[] out, final int length) {
        for (int i = 0, j = 0; i < length; ) {
            final long n = processBlock(
                    encryptFlag,
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff),
                    (in[i++] << 24 | (in[i++] & 0xff) << 16 | (in[i++] & 0xff) << 8 | in[i++] & 0xff));
            final int n2 = (int) (n >> 32);
            final int n3 = (int) n;
            out[j++] = (byte) (n2 >> 24);
            out[j++] = (byte) (n2 >> 16);
            out[j++] = (byte) (n2 >> 8);
            out[j++] = (byte) n2;
            out[j++] = (byte) (n3 >> 24);
            out[j++] = (byte) (n3 >> 16);
            out[j++] = (byte) (n3 >> 8);
            out[j++] = (byte) n3;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    long processBlock(final boolean ENCRYPT_FLAG, int n, int n2) {

        if (ENCRYPT_FLAG ? initialPermuteFlag : finalPermuteFlag) {
            final int n3 =
                    (n & 0x1 << 24) >>> 24
                            | (n2 & 0x1 << 24) >>> 20
                            | (n & 0x1 << 26) >>> 18
                            | (n & 0x1 << 16) >>> 15
                            | (n2 & 0x1 << 26) >>> 14
                            | (n & 0x1 << 28) >>> 12
                            | (n2 & 0x1 << 16) >>> 11
                            | (n & 0x1 << 18) >>> 9
                            | (n2 & 0x1 << 28) >>> 8
                            | (n & 0x1 << 30 | n & 0x1 << 8) >>> 6
                            | (n2 & 0x1 << 18) >>> 5
                            | (n & 0x1 << 20) >>> 3
                            | (n2 & 0x1 << 30 | n2 & 0x1 << 8) >>> 2
                            | (n & 0x1 << 10)
                            | (n2 & 0x1 << 20) << 1
                            | (n & 0x1 << 22 | n & 0x1) << 3
                            | (n2 & 0x1 << 10) << 4
                            | (n & 0x1 << 12) << 6
                            | (n2 & 0x1 << 22 | n2 & 0x1) << 7
                            | (n & 0x1 << 2) << 9
                            | (n2 & 0x1 << 12) << 10
                            | (n & 0x1 << 14) << 12
                            | (n2 & 0x1 << 2) << 13
                            | (n & 0x1 << 4) << 15
                            | (n2 & 0x1 << 14) << 16
                            | (n2 & 0x1 << 4) << 19
                            | (n & 0x1 << 6) << 21
                            | (n2 & 0x1 << 6) << 25;
            final int n4 =
                    (n & 0x1 << 25) >>> 25
                            | (n2 & 0x1 << 25) >>> 21
                            | (n & 0x1 << 27) >>> 19
                            | (n & 0x1 << 17) >>> 16
                            | (n2 & 0x1 << 27) >>> 15
                            | (n & 0x1 << 29) >>> 13
                            | (n2 & 0x1 << 17) >>> 12
                            | (n & 0x1 << 19) >>> 10
                            | (n2 & 0x1 << 29) >>> 9
                            | (n & 0x1 << 31 | n & 0x1 << 9) >>> 7
                            | (n2 & 0x1 << 19) >>> 6
                            | (n & 0x1 << 21) >>> 4
                            | (n2 & 0x1 << 31 | n2 & 0x1 << 9) >>> 3
                            | (n & 0x1 << 11) >>> 1
                            | (n2 & 0x1 << 21)
                            | (n & 0x1 << 23 | n & 0x1 << 1) << 2
                            | (n2 & 0x1 << 11) << 3
                            | (n & 0x1 << 13) << 5
                            | (n2 & 0x1 << 23 | n2 & 0x1 << 1) << 6
                            | (n & 0x1 << 3) << 8
                            | (n2 & 0x1 << 13) << 9
                            | (n & 0x1 << 15) << 11
                            | (n2 & 0x1 << 3) << 12
                            | (n & 0x1 << 5) << 14
                            | (n2 & 0x1 << 15) << 15
                            | (n2 & 0x1 << 5) << 18
                            | (n & 0x1 << 7) << 20
                            | (n2 & 0x1 << 7) << 24;
            n = n3;
            n2 = n4;
        }

        final int[] array;
        final int[] array2;
        if (ENCRYPT_FLAG) {
            array = key.encryptC;
            array2 = key.encryptD;
        } else {
            array = key.decryptC;
            array2 = key.decryptD;
        }
        final int n5 = n ^ feistelFunction(n2, array[0], array2[0]);
        final int n6 = n2 ^ feistelFunction(n5, array[1], array2[1]);
        final int n7 = n5 ^ feistelFunction(n6, array[2], array2[2]);
        final int n8 = n6 ^ feistelFunction(n7, array[3], array2[3]);
        final int n9 = n7 ^ feistelFunction(n8, array[4], array2[4]);
        final int n10 = n8 ^ feistelFunction(n9, array[5], array2[5]);
        final int n11 = n9 ^ feistelFunction(n10, array[6], array2[6]);
        final int n12 = n10 ^ feistelFunction(n11, array[7], array2[7]);
        final int n13 = n11 ^ feistelFunction(n12, array[8], array2[8]);
        final int n14 = n12 ^ feistelFunction(n13, array[9], array2[9]);
        final int n15 = n13 ^ feistelFunction(n14, array[10], array2[10]);
        final int n16 = n14 ^ feistelFunction(n15, array[11], array2[11]);
        final int n17 = n15 ^ feistelFunction(n16, array[12], array2[12]);
        final int n18 = n16 ^ feistelFunction(n17, array[13], array2[13]);
        final int n19 = n17 ^ feistelFunction(n18, array[14], array2[14]);
        final int n20 = n18 ^ feistelFunction(n19, array[15], array2[15]);
        if (ENCRYPT_FLAG ? finalPermuteFlag : initialPermuteFlag) {
            n = (n20 & 0x1 << 27) >>> 21
                    | (n19 & 0x1 << 27) >>> 20
                    | (n20 & 0x1 << 19) >>> 15
                    | (n19 & 0x1 << 19) >>> 14
                    | (n20 & 0x1 << 26) >>> 12
                    | (n19 & 0x1 << 26) >>> 11
                    | (n20 & 0x1 << 11) >>> 9
                    | (n19 & 0x1 << 11) >>> 8
                    | (n20 & 0x1 << 18) >>> 6
                    | (n19 & 0x1 << 18) >>> 5
                    | (n20 & 0x1 << 3 | n20 & 0x1 << 25) >>> 3
                    | (n19 & 0x1 << 3 | n19 & 0x1 << 25) >>> 2
                    | (n20 & 0x1 << 10)
                    | (n19 & 0x1 << 10) << 1
                    | (n20 & 0x1 << 17) << 3
                    | (n19 & 0x1 << 17) << 4
                    | (n20 & 0x1 << 2 | n20 & 0x1 << 24) << 6
                    | (n19 & 0x1 << 2 | n19 & 0x1 << 24) << 7
                    | (n20 & 0x1 << 9) << 9
                    | (n19 & 0x1 << 9) << 10
                    | (n20 & 0x1 << 16) << 12
                    | (n19 & 0x1 << 16) << 13
                    | (n20 & 0x1 << 1) << 15
                    | (n19 & 0x1 << 1) << 16
                    | (n20 & 0x1 << 8) << 18
                    | (n19 & 0x1 << 8) << 19
                    | (n20 & 0x1) << 24
                    | (n19 & 0x1) << 25;
            n2 = (n20 & 0x1 << 31) >>> 25
                    | (n19 & 0x1 << 31) >>> 24
                    | (n20 & 0x1 << 23) >>> 19
                    | (n19 & 0x1 << 23) >>> 18
                    | (n20 & 0x1 << 30) >>> 16
                    | (n19 & 0x1 << 30) >>> 15
                    | (n20 & 0x1 << 15) >>> 13
                    | (n19 & 0x1 << 15) >>> 12
                    | (n20 & 0x1 << 22) >>> 10
                    | (n19 & 0x1 << 22) >>> 9
                    | (n20 & 0x1 << 7 | n20 & 0x1 << 29) >>> 7
                    | (n19 & 0x1 << 7 | n19 & 0x1 << 29) >>> 6
                    | (n20 & 0x1 << 14) >>> 4
                    | (n19 & 0x1 << 14) >>> 3
                    | (n20 & 0x1 << 21) >>> 1
                    | (n19 & 0x1 << 21)
                    | (n20 & 0x1 << 6 | n20 & 0x1 << 28) << 2
                    | (n19 & 0x1 << 6 | n19 & 0x1 << 28) << 3
                    | (n20 & 0x1 << 13) << 5
                    | (n19 & 0x1 << 13) << 6
                    | (n20 & 0x1 << 20) << 8
                    | (n19 & 0x1 << 20) << 9
                    | (n20 & 0x1 << 5) << 11
                    | (n19 & 0x1 << 5) << 12
                    | (n20 & 0x1 << 12) << 14
                    | (n19 & 0x1 << 12) << 15
                    | (n20 & 0x1 << 4) << 20
                    | (n19 & 0x1 << 4) << 21;
        } else {
            n = n20;
            n2 = n19;
        }

        return ((long) n << 32 | n2 & 0xffffffffL);
    }
}
