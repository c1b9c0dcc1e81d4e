/*
 * Applies triple DES to 64-bit blocks held in byte, short, int or long arrays. encrypt and decrypt
 * both go to process, which picks a processBlocks overload from the runtime array types. Each
 * overload assembles every block as a high and a low int, passes them to cryptBlock, and splits
 * the 64-bit result into the destination's element type, most significant part first. cryptBlock
 * chains the three DesEngine instances built from the key (encrypt, decrypt, encrypt) and runs
 * them in reverse to decrypt.
 */
package lava.security.des;

import lava.security.IBlockCipher64;

public final class TripleDesEngine implements IBlockCipher64 {
	private final TripleDesKey key;
	private final DesEngine firstEngine;
	private final DesEngine secondEngine;
	private final DesEngine thirdEngine;
	public TripleDesEngine(TripleDesKey key) { this(key, true, true); }
	/**
	 * The two flags reach only the outer engines' constructors, and the middle engine gets false
	 * for both; the one-argument constructor passes true for both.
	 */
	public TripleDesEngine(TripleDesKey key, boolean firstEncryption, boolean thirdEncryption) {
		this.key = key;
		this.firstEngine = new DesEngine(key.first, firstEncryption, false);
		this.secondEngine = new DesEngine(key.second, false, false);
		this.thirdEngine = new DesEngine(key.third, false, thirdEncryption);
	}
	public final void encrypt(Object src, Object dst, int srclen) {
		process(true, src, dst, srclen);
	}
	public final void decrypt(Object src, Object dst, int srclen) {
		process(false, src, dst, srclen);
	}
	
	private void process(boolean encrypt, Object src, Object dst, int srclen) {
		// srclen counts source elements, not blocks. Zero does nothing, and a negative value is
		// rejected before any array is touched.
		if (srclen < 0) throw new IllegalArgumentException("srclen=" + srclen);
		// Sixteen src/dst pairings cover the four element types. Any other array or a non-array
		// object throws IllegalArgumentException naming the side that failed.
		if (src instanceof byte[]) {
			if (dst instanceof byte[]) processBlocks(encrypt, (byte[]) src, (byte[]) dst, srclen);
			else if (dst instanceof int[]) processBlocks(encrypt, (byte[]) src, (int[]) dst, srclen);
			else if (dst instanceof long[]) processBlocks(encrypt, (byte[]) src, (long[]) dst, srclen);
			else if (dst instanceof short[]) processBlocks(encrypt, (byte[]) src, (short[]) dst, srclen);
			else throw new IllegalArgumentException("output");
		} else if (src instanceof int[]) {
			if (dst instanceof int[]) processBlocks(encrypt, (int[]) src, (int[]) dst, srclen);
			else if (dst instanceof byte[]) processBlocks(encrypt, (int[]) src, (byte[]) dst, srclen);
			else if (dst instanceof long[]) processBlocks(encrypt, (int[]) src, (long[]) dst, srclen);
			else if (dst instanceof short[]) processBlocks(encrypt, (int[]) src, (short[]) dst, srclen);
			else throw new IllegalArgumentException("output");
		} else if (src instanceof long[]) {
			if (dst instanceof long[]) processBlocks(encrypt, (long[]) src, (long[]) dst, srclen);
			else if (dst instanceof int[]) processBlocks(encrypt, (long[]) src, (int[]) dst, srclen);
			else if (dst instanceof byte[]) processBlocks(encrypt, (long[]) src, (byte[]) dst, srclen);
			else if (dst instanceof short[]) processBlocks(encrypt, (long[]) src, (short[]) dst, srclen);
			else throw new IllegalArgumentException("output");
		} else if (src instanceof short[]) {
			if (dst instanceof short[]) processBlocks(encrypt, (short[]) src, (short[]) dst, srclen);
			else if (dst instanceof byte[]) processBlocks(encrypt, (short[]) src, (byte[]) dst, srclen);
			else if (dst instanceof int[]) processBlocks(encrypt, (short[]) src, (int[]) dst, srclen);
			else if (dst instanceof long[]) processBlocks(encrypt, (short[]) src, (long[]) dst, srclen);
			else throw new IllegalArgumentException("output");
		} else throw new IllegalArgumentException("input");
	}
	/**
	 * One long makes one block, so here srclen is also the block count.
	 */
	private void processBlocks(boolean encrypt, long[] src, long[] dst, int srclen) {
		for (int i = 0; i < srclen; i++) {
			// The int cast drops the sign bits of the arithmetic shift, so high is exactly the
			// upper 32 bits.
			dst[i] = cryptBlock(encrypt, (int) (src[i] >> 32), (int) src[i]);
		}
	}
	private void processBlocks(boolean encrypt, long[] src, int[] dst, int srclen) {
		// Block i fills dst[2i] and dst[2i + 1], so dst needs 2 * srclen ints.
		for (int dindex = 0, i = 0; i < srclen; i++, dindex += 2) {
			long bits = cryptBlock(encrypt, (int) (src[i] >> 32), (int) src[i]);
			dst[dindex] = (int) (bits >> 32);
			dst[dindex + 1] = (int) bits;
		}
	}
	private void processBlocks(boolean encrypt, long[] src, short[] dst, int srclen) {
		// Each block becomes four shorts, high half first, so dst needs 4 * srclen entries.
		for (int dindex = 0, i = 0; i < srclen; i++, dindex += 4) {
			long bits = cryptBlock(encrypt, (int) (src[i] >> 32), (int) src[i]);
			int hi = (int) (bits >> 32), lo = (int) bits;
			dst[dindex] = (short) (hi >> 16);
			dst[dindex + 1] = (short) hi;
			dst[dindex + 2] = (short) (lo >> 16);
			dst[dindex + 3] = (short) lo;
		}		
	}
	private void processBlocks(boolean encrypt, long[] src, byte[] dst, int srclen) {
		// Each block becomes eight bytes, most significant first; a result of 0x0102030405060708
		// writes 01 02 03 04 05 06 07 08.
		for (int dindex = 0, i = 0; i < srclen; i++, dindex += 8) {
			long bits = cryptBlock(encrypt, (int) (src[i] >> 32), (int) src[i]);
			int hi = (int) (bits >> 32), lo = (int) bits;
			dst[dindex] = (byte) (hi >> 24);
			dst[dindex + 1] = (byte) (hi >> 16);
			dst[dindex + 2] = (byte) (hi >> 8);
			dst[dindex + 3] = (byte) (hi);
			dst[dindex + 4] = (byte) (lo >> 24);
			dst[dindex + 5] = (byte) (lo >> 16);
			dst[dindex + 6] = (byte) (lo >> 8);
			dst[dindex + 7] = (byte) (lo);
		}
	}

	private void processBlocks(boolean encrypt, int[] src, long[] dst, int srclen) {
		// Two ints make one block, so srclen 6 gives three blocks in dst[0] to dst[2].
		for (int sindex = 0, i = 0; sindex < srclen; sindex += 2, i++) {
			dst[i] = cryptBlock(encrypt, src[sindex], src[sindex + 1]);
		}
	}
	private void processBlocks(boolean encrypt, int[] src, int[] dst, int srclen) {
		// Both arrays share one index because ints in and ints out take the same two slots per
		// block. dst may even be src, since each pair is read before it is overwritten.
		for (int i = 0; i < srclen; i += 2) {
			long bits = cryptBlock(encrypt, src[i], src[i + 1]);
			dst[i] = (int) (bits >> 32);
			dst[i + 1] = (int) bits;
		}
	}
	private void processBlocks(boolean encrypt, int[] src, short[] dst, int srclen) {
		// Two ints in and four shorts out per block, so sindex steps by 2 while dindex steps by 4.
		for (int sindex = 0, dindex = 0; sindex < srclen; dindex += 4, sindex += 2) {
			long bits = cryptBlock(encrypt, src[sindex], src[sindex + 1]);
			int hi = (int) (bits >> 32), lo = (int) bits;
			dst[dindex] = (short) (hi >> 16);
			dst[dindex + 1] = (short) hi;
			dst[dindex + 2] = (short) (lo >> 16);
			dst[dindex + 3] = (short) lo;
		}
	}
	private void processBlocks(boolean encrypt, int[] src, byte[] dst, int srclen) {
		// Two ints in and eight bytes out per block.
		for (int sindex = 0, dindex = 0; sindex < srclen; dindex += 8, sindex += 2) {
			long bits = cryptBlock(encrypt, src[sindex], src[sindex + 1]);
			int hi = (int) (bits >> 32), lo = (int) bits;
			dst[dindex] = (byte) (hi >> 24);
			dst[dindex + 1] = (byte) (hi >> 16);
			dst[dindex + 2] = (byte) (hi >> 8);
			dst[dindex + 3] = (byte) (hi);
			dst[dindex + 4] = (byte) (lo >> 24);
			dst[dindex + 5] = (byte) (lo >> 16);
			dst[dindex + 6] = (byte) (lo >> 8);
			dst[dindex + 7] = (byte) (lo);
		}
	}
	
	private void processBlocks(boolean encrypt, short[] src, short[] dst, int srclen) {
		for (int sindex = 0, dindex = 0; sindex < srclen; dindex += 4, sindex += 4) {
			// & binds before |, so only the low short is masked. Without 0xffff, a negative short
			// such as (short) 0x8000 would widen to 0xFFFF8000 and wipe the high 16 bits. The high
			// short needs no mask because << 16 pushes its sign bits out.
			long bits = cryptBlock(encrypt, (src[sindex] << 16) | src[sindex + 1] & 0xffff, (src[sindex + 2] << 16) | src[sindex + 3] & 0xffff);
			int hi = (int) (bits >> 32), lo = (int) bits;
			dst[dindex] = (short) (hi >> 16);
			dst[dindex + 1] = (short) hi;
			dst[dindex + 2] = (short) (lo >> 16);
			dst[dindex + 3] = (short) lo;
		}
	}
	private void processBlocks(boolean encrypt, short[] src, long[] dst, int srclen) {
		// Four shorts make one long, so srclen 8 fills dst[0] and dst[1].
		for (int sindex = 0, dindex = 0; sindex < srclen; dindex++, sindex += 4) {
			dst[dindex] = cryptBlock(encrypt, (src[sindex] << 16) | src[sindex + 1] & 0xffff, (src[sindex + 2] << 16) | src[sindex + 3] & 0xffff);
		}		
	}
	private void processBlocks(boolean encrypt, short[] src, int[] dst, int srclen) {
		// Four shorts in and two ints out per block.
		for (int sindex = 0, dindex = 0; sindex < srclen; dindex += 2, sindex += 4) {
			long bits = cryptBlock(encrypt, (src[sindex] << 16) | src[sindex + 1] & 0xffff, (src[sindex + 2] << 16) | src[sindex + 3] & 0xffff);
			dst[dindex] = (int) (bits >> 32);
			dst[dindex + 1] = (int) bits;
		}
	}
	private void processBlocks(boolean encrypt, short[] src, byte[] dst, int srclen) {
		// Four shorts in and eight bytes out per block, high short first.
		for (int sindex = 0, dindex = 0; sindex < srclen; dindex += 8, sindex += 4) {
			long bits = cryptBlock(encrypt, (src[sindex] << 16) | src[sindex + 1] & 0xffff, (src[sindex + 2] << 16) | src[sindex + 3] & 0xffff);
			int hi = (int) (bits >> 32), lo = (int) bits;
			dst[dindex] = (byte) (hi >> 24);
			dst[dindex + 1] = (byte) (hi >> 16);
			dst[dindex + 2] = (byte) (hi >> 8);
			dst[dindex + 3] = (byte) (hi);
			dst[dindex + 4] = (byte) (lo >> 24);
			dst[dindex + 5] = (byte) (lo >> 16);
			dst[dindex + 6] = (byte) (lo >> 8);
			dst[dindex + 7] = (byte) (lo);
		}
	}
	
	private void processBlocks(boolean encrypt, byte[] src, long[] dst, int srclen) {
		for (int sindex = 0, dindex = 0; sindex < srclen; sindex += 8, dindex++) {
			// Only the first byte of each int goes unmasked, since << 24 discards its sign
			// extension. The other bytes need & 0xff, so that (byte) 0x80 adds 0x80 rather than
			// 0xFFFFFF80.
			dst[dindex] = cryptBlock(encrypt, (src[sindex] << 24) | ((src[sindex + 1] & 0xff) << 16) | ((src[sindex + 2] & 0xff) << 8) | (src[sindex + 3] & 0xff),
					(src[sindex + 4] << 24) | ((src[sindex + 5] & 0xff) << 16) | ((src[sindex + 6] & 0xff) << 8) | (src[sindex + 7] & 0xff));
		}
	}
	private void processBlocks(boolean encrypt, byte[] src, int[] dst, int srclen) {
		// Eight bytes make one block, so srclen 16 gives two blocks and four ints.
		for (int sindex = 0, dindex = 0; sindex < srclen; sindex += 8, dindex += 2) {
			long bits = cryptBlock(encrypt, (src[sindex] << 24) | ((src[sindex + 1] & 0xff) << 16) | ((src[sindex + 2] & 0xff) << 8) | (src[sindex + 3] & 0xff),
					(src[sindex + 4] << 24) | ((src[sindex + 5] & 0xff) << 16) | ((src[sindex + 6] & 0xff) << 8) | (src[sindex + 7] & 0xff));
			dst[dindex] = (int) (bits >> 32);
			dst[dindex + 1] = (int) bits;
		}
	}
	private void processBlocks(boolean encrypt, byte[] src, short[] dst, int srclen) {
		for (int sindex = 0, dindex = 0; sindex < srclen; sindex += 8, dindex += 4) {
			long bits = cryptBlock(encrypt, (src[sindex] << 24) | ((src[sindex + 1] & 0xff) << 16) | ((src[sindex + 2] & 0xff) << 8) | (src[sindex + 3] & 0xff),
					(src[sindex + 4] << 24) | ((src[sindex + 5] & 0xff) << 16) | ((src[sindex + 6] & 0xff) << 8) | (src[sindex + 7] & 0xff));
			int hi = (int) (bits >> 32), lo = (int) bits;
			dst[dindex] = (short) (hi >> 16);
			dst[dindex + 1] = (short) hi;
			dst[dindex + 2] = (short) (lo >> 16);
			dst[dindex + 3] = (short) lo;
		}
	}
	private void processBlocks(boolean encrypt, byte[] src, byte[] dst, int srclen) {
		// Bytes in and bytes out share a stride of 8, so sindex and dindex stay equal.
		for (int sindex = 0, dindex = 0; sindex < srclen; sindex += 8, dindex += 8) {
			long bits = cryptBlock(encrypt, (src[sindex] << 24) | ((src[sindex + 1] & 0xff) << 16) | ((src[sindex + 2] & 0xff) << 8) | (src[sindex + 3] & 0xff),
					(src[sindex + 4] << 24) | ((src[sindex + 5] & 0xff) << 16) | ((src[sindex + 6] & 0xff) << 8) | (src[sindex + 7] & 0xff));
			int hi = (int) (bits >> 32), lo = (int) bits;
			dst[dindex] = (byte) (hi >> 24);
			dst[dindex + 1] = (byte) (hi >> 16);
			dst[dindex + 2] = (byte) (hi >> 8);
			dst[dindex + 3] = (byte) (hi);
			dst[dindex + 4] = (byte) (lo >> 24);
			dst[dindex + 5] = (byte) (lo >> 16);
			dst[dindex + 6] = (byte) (lo >> 8);
			dst[dindex + 7] = (byte) (lo);
		}
	}

	/**
	 * Each stage returns its block as high << 32 | low, and that long is split back into two ints
	 * for the next stage. Encryption runs first encrypting, second decrypting, then third
	 * encrypting.
	 */
	long cryptBlock(boolean encrypt, int high, int low) {
		if (encrypt) {
			long first = firstEngine.processBlock(true, high, low);
			long second = secondEngine.processBlock(false, (int)(first >>>32), (int)first);
			return thirdEngine.processBlock(true, (int)(second >>>32), (int)second);
		}
		// Decryption reverses both order and direction (third decrypts, second encrypts, first
		// decrypts), undoing the encryption path step by step.
		long first = thirdEngine.processBlock(false, high, low);
		long second = secondEngine.processBlock(true, (int)(first >>>32), (int)first);
		return firstEngine.processBlock(false, (int)(second >>>32), (int)second);
	}
}
