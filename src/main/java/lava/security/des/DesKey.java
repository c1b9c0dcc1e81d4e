/*
 * Expands a 64-bit DES key, held as two ints, into the 16 round subkeys while the object is built.
 * Each constructor funnels into the (high, low) one, which stores the halves and then calls
 * generateSubKeys. generateSubKeys gathers the key bits into two 28-bit halves, rotates them once
 * per round and hands each rotated pair to storeSubKey. storeSubKey fills the encryption arrays in
 * round order and the decryption arrays in reverse. hasOddParity, longValue and toString read only
 * high and low.
 */
package lava.security.des;

import lava.util.BitTwiddler;

/**
 * Holds the 16 DES round keys for given key.  Keys are represented as <code>int</code>.
 * Use <code>longValue</code> to get the key back as a <code>long</code>.
 */
public final class DesKey {
	//64 bit key, split into high and low halves.
	final int high;
	final int low;
	/**
	 * Subkeys as 24-bit halves: entry r of encryptC and encryptD is the subkey for round r, and
	 * decryptC and decryptD hold the same values at index 15 - r.
	 */
	final int[] encryptC = new int[16];
	final int[] encryptD = new int[16];
	final int[] decryptC = new int[16];
	final int[] decryptD = new int[16];
	/**
	 * Subkeys are computed here, so every constructor path pays for the full schedule exactly
	 * once.
	 */
	public DesKey(int high, int low) {
		this.high = high;
		this.low = low;
		generateSubKeys();
	}
	public DesKey(long key) {
		// The upper 32 bits become high and the lower 32 bits become low; for example
		// 0x0123456789ABCDEFL gives high 0x01234567 and low 0x89ABCDEF.
		this((int)(key >> 32), (int) key);
	}
	public DesKey(int[] keys, int offset) {
		// Reads keys[offset] as high and keys[offset + 1] as low, so the array needs two ints from
		// offset.
		this(keys[offset], keys[offset + 1]);
	}
	public DesKey(byte[] keys, int offset) {
		// Uses eight bytes from offset: the first four, read through toIntBe, become high and the
		// next four become low.
		this(BitTwiddler.toIntBe(keys, offset), BitTwiddler.toIntBe(keys, offset + 4));
	}
	
	private void generateSubKeys() {

	    // Gathers 28 key bits (12 from high, 16 from low) into bits 0 to 27 of c0, the C half. No
	    // mask picks the lowest bit of any byte, so those eight bits affect only hasOddParity and
	    // never a subkey.
	    int c0 = 
            (high&0x80000000)>>>11|
            (high&0x40000000)>>>18|
            (high&0x20000000)>>>25|
            (high&0x80)<<16       |
            (high&0x400000)>>> 9  |
            (high&0x200000)>>>16  |
            (high&0x2000)>>> 7    |
            (high&0x800000)>>> 2  |
            (high&0x4000)         |
            (high&0x20)<<2        |
            (high&0x8000)<<7      |
            (high&0x40)<<9        |
            (low&0x10000000)>>>28 |
            (low&0x20000000)>>>21 |
            (low&0x100000)>>>19   |
            (low&0x40000000)>>>14 |
            (low&0x200000)>>>12   |
            (low&0x1000)>>>10     |
            (low&0x80000000)>>>7  |
            (low&0x400000)>>>5    |
            (low&0x2000)>>>3      |
            (low&0x10)>>>1        |
            (low&0x800000)<<2     |
            (low&0x4000)<<4       |
            (low&0x20)<<6         |
            (low&0x8000)<<11      |
            (low&0x40)<<13        |
            (low&0x80)<<20;
	
	    // The D half, built the same way from 16 bits of high and 12 of low. A mask with several
	    // set bits, such as 0x02040800, moves three key bits with one shift because they keep the
	    // same spacing.
	    int d0 =
            (high&0x10000000)>>>28|
            (high&0x08000000)>>>23|
            (high&0x00100000)>>>19|
            (high&0x04080000)>>>14|
            (high&0x00001000)>>>10|
            (high&0x02040800)>>> 5|
            (high&0x00000010)>>> 1|
            (high&0x00020408)<< 4|
            (high&0x00000204)<<13|
            (high&0x00000002)<<22|
            (low&0x08000000)>>>19 |
            (low&0x04080000)>>>10 |
            (low&0x02040800)>>> 1 |
            (low&0x00020408)<< 8 |
            (low&0x00000204)<<17 |
            (low&0x00000002)<<26;
	    
	    // Each step rotates the 28-bit halves left by n as x << n | x >>> (28 - n). Bits pushed
	    // above bit 27 are not cleared; storeSubKey's masks read only bits 0 to 27.
	    int c1 = (c0 << 1) |  (c0 >>> 27);
	    int d1 = (d0 << 1) |  (d0 >>> 27);

	    storeSubKey(0, c1,d1);//1

	    int c2 = (c1 << 1) |  (c1 >>> 27);
	    int d2 = (d1 << 1) |  (d1 >>> 27);

	    storeSubKey(1, c2,d2);//2

	    int c3 = (c2 << 2) |  (c2 >>> 26);
	    int d3 = (d2 << 2) |  (d2 >>> 26);

	    storeSubKey(2, c3,d3);//3

	    int c4 = (c3 << 2) |  (c3 >>> 26);
	    int d4 = (d3 << 2) |  (d3 >>> 26);

	    storeSubKey(3, c4,d4);//4


	    int c5 = (c4 << 2) |  (c4 >>> 26);
	    int d5 = (d4 << 2) |  (d4 >>> 26);

	    storeSubKey(4, c5,d5);//5;

	    int c6= (c5 << 2) |  (c5 >>> 26);
	    int d6= (d5 << 2) |  (d5 >>> 26);

	    storeSubKey(5, c6,d6);//6


	    int c7 = (c6 << 2) |  (c6 >>> 26);
	    int d7 = (d6 << 2) |  (d6 >>> 26);

	    storeSubKey(6, c7,d7);//7

	    int c8 = (c7 << 2) |  (c7 >>> 26);
	    int d8 = (d7 << 2) |  (d7 >>> 26);

	    storeSubKey(7, c8,d8);//8

	    // Round 9 is one of the four single-bit rotations; the others are rounds 1, 2 and 16.
	    int c9 = (c8 << 1) | (c8 >>> 27);
	    int d9 = (d8 << 1) | (d8 >>> 27);

	    storeSubKey(8, c9,d9);//9

	    int c10 = (c9 << 2) |  (c9 >>> 26);
	    int d10 = (d9 << 2) |  (d9 >>> 26);

	    storeSubKey(9, c10,d10);//10


	    int c11 = (c10 << 2) |  (c10 >>> 26);
	    int d11 = (d10 << 2) |  (d10 >>> 26);

	    storeSubKey(10, c11,d11);//11;

	    int c12= (c11 << 2) |  (c11 >>> 26);
	    int d12= (d11 << 2) |  (d11 >>> 26);

	    storeSubKey(11, c12,d12);//12

	    int c13 = (c12 << 2) |  (c12 >>> 26);
	    int d13 = (d12 << 2) |  (d12 >>> 26);

	    storeSubKey(12, c13,d13);//13

	    int c14= (c13 << 2) |  (c13 >>> 26);
	    int d14= (d13 << 2) |  (d13 >>> 26);

	    storeSubKey(13, c14,d14);//14


	    int c15= (c14 << 2) |  (c14 >>> 26);
	    int d15= (d14 << 2) |  (d14 >>> 26);

	    storeSubKey(14, c15,d15);//15

	    // The rotations by round are 1,1,2,2,2,2,2,2,1,2,2,2,2,2,2,1, which total 28, so after
	    // this step bits 0 to 27 of c16 and d16 equal those of c0 and d0 again.
	    int c16= (c15 << 1) |  (c15 >>> 27);
	    int d16= (d15 << 1) |  (d15 >>> 27);

	    storeSubKey(15, c16,d16);//16
	}
	// Permutes the rotated halves into the round key; decryption uses the rounds in reverse order.
	private void storeSubKey(int round, int c, int d) {
		// Picks 24 bits of c, all from bits 0 to 27, and packs them into bits 0 to 23 of t. A mask
		// with two or three set bits moves bits that share one shift distance.
		int t = (c&0x04000000)>>>26|  //1
                (c&0x00200000)>>>17|   //2
                (c&0x01000000)>>>16|   //3
                (c&0x00108000)>>>14|   //4
                (c&0x0A400000)>>>8|   //5
                (c&0x00011000)>>>7|   //6
                (c&0x00040100)>>>6|   //7
                (c&0x00800000)>>>5|   //8
                (c&0x00000200)<<1|   //9
                (c&0x00002002)<<2|   //10
                (c&0x00020000)<<4|   //11
                (c&0x00000004)<<5|   //12
                (c&0x000000A0)<<6|   //13
                (c&0x00004000)<<9|   //14
                (c&0x00000800)<<11|   //15
                (c&0x00000011)<<16;    //16 
               
		
	    // Storing the decryption copy at 15 - round makes round 0's subkey the last one used in
	    // decryption; for example round 3 lands in decryptC[12].
	    decryptC[15 - round] = t;
	    encryptC[round] = t;

	    // Same packing for d, again 24 bits into bits 0 to 23, reusing t.
	    t = (d&0x08000000)>>>26|  //1
                (d&0x01000000)>>>24|   //2
                (d&0x00100000)>>>18|   //3
                (d&0x00400000)>>>15|   //4
                (d&0x00804000)>>>10|   //5
                (d&0x04000000)>>>9|   //6
                (d&0x00020000)>>>8|   //7
                (d&0x00000400)>>>5|   //8
                (d&0x02000000)>>>4|   //9
                (d&0x00000040)>>>3|   //10
                (d&0x00001000)>>>1|   //11
                (d&0x00010000)   |   //12
                (d&0x00080000)<<1|   //13
                (d&0x00000888)<<3|   //14
                (d&0x00000100)<<4|   //15
                (d&0x00008001)<<8|   //16
                (d&0x00000220)<<10|   //17
                (d&0x00000002)<<17|   //18
                (d&0x00000010)<<18;    //19
                    
		
	    decryptD[15- round] = t;
	    encryptD[round] = t;
	}
	
	public boolean hasOddParity() {
		// The inner call fills bytes 0 to 3 from high, and the array it returns receives low at
		// bytes 4 to 7, giving the key's eight bytes in order.
		byte[] parityBytes = BitTwiddler.toBytesBe(low, BitTwiddler.toBytesBe(high, new byte[8], 0), 4);
		for (int i = 0; i < 8; i++) {
			// Every byte needs an odd count of set bits: 0x01 passes, while 0x03 has two and makes
			// the method return false at once.
			if (BitTwiddler.countSetBits(parityBytes[i]) % 2 == 0) return false;
		}
		return true;
	}
	
	public long longValue() {
		// Masking low stops its sign extension from overwriting high; without the mask, low = -1
		// would turn the whole result into -1.
		return ((long)high << 32) | ((long) low & 0xffffffffl);
	}
	
	public String toString() {
		// Prefixing 16 zeros and keeping the last 16 characters pads the value to a fixed width;
		// for example 0x1F gives 000000000000001f.
		String num = "0000000000000000" + Long.toHexString(longValue());
		return num.substring(num.length() - 16);
	}
}
