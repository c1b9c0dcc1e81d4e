/*
 * Tests DesEngine and TripleDesEngine against a known-answer pair and against the platform Cipher.
 * It checks that encrypt and decrypt give the same blocks whether the data is held as long, int,
 * short or byte arrays. It also covers DesKey parity and text, and DesOfbCoder output feedback
 * with full and 8-bit widths, restarting from the IV and refusing element types or widths it
 * cannot use. The IBlockCipher64 methods take the count in elements of the input array.
 */
package lava.security.des;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import lava.array.BigEndianArray;
import lava.security.IBlockCipher64;

public class DesTest {

    /**
     * Encrypts `in` with the javax Cipher, taking the key algorithm from the part of the
     * transformation before '/'. The IV is passed only when given.
     */
    private static byte[] javaxCipher(String transformation, byte[] key, byte[] iv, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        SecretKeySpec spec = new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/')));
        if (iv == null) {
            c.init(Cipher.ENCRYPT_MODE, spec);
        } else {
            c.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
        }
        return c.doFinal(in);
    }

    @Test
    public void desKnownAnswer() {
        long[] out = new long[1];
        // A known plaintext, key and ciphertext triple. The count of 1 is one long, which is one
        // block.
        new DesEngine(new DesKey(0x133457799BBCDFF1L)).encrypt(new long[] {0x0123456789ABCDEFL}, out, 1);
        assertEquals(0x85E813540F0AB405L, out[0]);
    }

    @Test
    public void desAndTripleDesAgreeWithJavax() throws Exception {
        // A fixed seed makes the random keys and blocks the same on every run.
        Random random = new Random(46);
        for (int i = 0; i < 20; i++) {
            byte[] key = new byte[24];
            byte[] block = new byte[16];
            random.nextBytes(key);
            random.nextBytes(block);
            byte[] out = new byte[16];
            // DesKey reads only the first 8 key bytes, so javax gets the same 8. A count of 16
            // bytes is two blocks.
            new DesEngine(new DesKey(key, 0)).encrypt(block, out, 16);
            assertArrayEquals(javaxCipher("DES/ECB/NoPadding", Arrays.copyOf(key, 8), null, block), out);
            // TripleDesKey uses all 24 bytes, which javax takes as DESede.
            new TripleDesEngine(new TripleDesKey(key, 0)).encrypt(block, out, 16);
            assertArrayEquals(javaxCipher("DESede/ECB/NoPadding", key, null, block), out);
        }
    }

    @Test
    public void decryptUndoesEncryptForEveryArrayType() {
        DesEngine des = new DesEngine(new DesKey(0x0E329232EA6D0D73L));
        // Three separate keys for the triple engine, taken from the long array at offset 0.
        TripleDesEngine tdes = new TripleDesEngine(new TripleDesKey(new long[] {1, 0x0E329232EA6D0D73L, -1}, 0));
        long[] longs = {0x8000000000000001L, 0x0123FFFF80007F80L};
        // The same two blocks as each array type, most significant part first.
        Object[] plain = {
            longs,
            BigEndianArray.split(longs, 0, (int[]) null, 0, 2),
            BigEndianArray.split(longs, 0, (short[]) null, 0, 2),
            BigEndianArray.split(longs, 0, (byte[]) null, 0, 2),
        };
        for (IBlockCipher64 cipher : new IBlockCipher64[] {des, tdes}) {
            long[] expected = new long[2];
            // The expected ciphertext comes from the long form and is what every other form must
            // match.
            cipher.encrypt(longs, expected, 2);
            for (Object in : plain) {
                int length = Array.getLength(in);
                long[] coded = new long[2];
                // Here the count is the input array's own length: 2 longs, 4 ints, 8 shorts or 16
                // bytes all mean two blocks.
                cipher.encrypt(in, coded, length);
                assertArrayEquals(expected, coded);
                Object back = Array.newInstance(in.getClass().getComponentType(), length);
                cipher.decrypt(coded, back, 2);
                // Wrapping both arrays in Object[] lets deepEquals compare primitive arrays of any
                // type.
                assertTrue(Arrays.deepEquals(new Object[] {in}, new Object[] {back}));
                Object mid = Array.newInstance(in.getClass().getComponentType(), length);
                // Encrypting into the same element type and decrypting back must also round-trip.
                cipher.encrypt(in, mid, length);
                cipher.decrypt(mid, back, length);
                assertTrue(Arrays.deepEquals(new Object[] {in}, new Object[] {back}));
            }
        }
    }

    @Test
    public void keyParityValueAndText() {
        // Each key byte must have an odd number of 1 bits. 0x01 and 0x80 have one each, but 0x03
        // has two.
        assertTrue(new DesKey(0x0101010101010101L).hasOddParity());
        assertTrue(new DesKey(0x8080808080808080L).hasOddParity());
        assertFalse(new DesKey(0x0101010103010101L).hasOddParity());
        // The third key is all zero bytes, which have even parity, so the triple key fails.
        assertFalse(new TripleDesKey(new long[] {0x0101010101010101L, 0x0101010101010101L, 0}, 0).hasOddParity());
        DesKey key = new DesKey(new byte[] {0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, 0);
        // The bytes are read big-endian, so the last four 0xFF bytes make the low 32 bits.
        // toString gives 16 lowercase hex digits.
        assertEquals(0xFFFFFFFFL, key.longValue());
        assertEquals("00000000ffffffff", key.toString());
    }

    @Test
    public void ofbWithFullFeedbackMatchesJavaxAndUndoesItself() throws Exception {
        long key = 0x133457799BBCDFF1L;
        long iv = 0x1234567890ABCDEFL;
        long[] plain = {0x0123456789ABCDEFL, -1L, 0};
        long[] coded = new long[3];
        // 64 is the feedback width in bits, and continueTransform returns the number of elements
        // processed.
        DesOfbCoder coder = new DesOfbCoder(new DesKey(key), 64, iv);
        assertEquals(3, coder.continueTransform(plain, coded, 3));
        // javax works on bytes, so the key, IV and data are split big-endian and the result is
        // packed back into longs for comparison.
        byte[] expected = javaxCipher("DES/OFB/NoPadding", BigEndianArray.split(new long[] {key}, 0, (byte[]) null, 0, 1),
                BigEndianArray.split(new long[] {iv}, 0, (byte[]) null, 0, 1),
                BigEndianArray.split(plain, 0, (byte[]) null, 0, 3));
        assertArrayEquals(BigEndianArray.concat(expected, 0, (long[]) null, 0, 24), coded);
        long[] back = new long[3];
        // OFB applies the same keystream in both directions, so a fresh coder with the same key
        // and IV decodes.
        new DesOfbCoder(new DesKey(key), 64, iv).continueTransform(coded, back, 3);
        assertArrayEquals(plain, back);
        // beginTransform starts the register again from the IV.
        coder.beginTransform();
        coder.continueTransform(coded, back, 3);
        assertArrayEquals(plain, back);
    }

    /**
     * With 8-bit feedback the register moves one byte per step, which matches the OFB8 mode of
     * javax.
     */
    @Test
    public void ofbWithEightBitFeedbackOnBytes() throws Exception {
        byte[] key = {1, 35, 69, 103, -119, -85, -51, -17};
        long iv = 0x0011223344556677L;
        byte[] plain = "eight bit feedback".getBytes("US-ASCII");
        byte[] coded = new byte[plain.length];
        new DesOfbCoder(new DesKey(key, 0), 8, iv).continueTransform(plain, coded, plain.length);
        byte[] ivBytes = BigEndianArray.split(new long[] {iv}, 0, (byte[]) null, 0, 1);
        assertArrayEquals(javaxCipher("DES/OFB8/NoPadding", key, ivBytes, plain), coded);
        byte[] back = new byte[plain.length];
        new DesOfbCoder(new DesKey(key, 0), 8, iv).continueTransform(coded, back, plain.length);
        assertArrayEquals(plain, back);
    }

    @Test
    public void ofbRefusesNarrowElementsAndBadWidths() {
        // The test expects the exception message to say which side is refused, input or output.
        DesOfbCoder coder = new DesOfbCoder(new DesKey(1L), 16, 0);
        try {
            coder.continueTransform(new byte[2], new short[2], 2);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("input", e.getMessage());
        }
        try {
            coder.continueTransform(new short[2], new char[2], 2);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("output", e.getMessage());
        }
        try {
            // 65 bits is wider than the 64-bit block.
            new DesOfbCoder(new DesKey(1L), 65, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
