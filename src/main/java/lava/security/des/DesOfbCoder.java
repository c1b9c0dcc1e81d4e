/*
 * Runs a 64-bit block cipher in output feedback mode. Each block's cipher output both masks the
 * data and refills the register field inherited from DesFbCoder. Only the register feeds the
 * cipher, so the same call both encrypts and decrypts, and each call carries on from the register
 * left by the one before.
 */
package lava.security.des;

import lava.array.ArrayCaster;
import lava.security.IBlockCipher64;

public class DesOfbCoder extends DesFbCoder {
	public DesOfbCoder(IBlockCipher64 cipher, int feedbackWidth, long iv) { super(cipher, feedbackWidth, iv); }
	public DesOfbCoder(DesKey key, int feedbackWidth, long iv) { this(new DesEngine(key), feedbackWidth, iv); }
	/**
	 * Each block uses one input element and writes one output element. Element widths come from
	 * the array types and must be at least feedbackWidth.
	 */
	public synchronized int continueTransform(Object input, Object output, int numBlocks) {
		int inbits = ArrayCaster.getPrimitiveElementType(input) * 8;
		if (inbits < feedbackWidth) throw new IllegalArgumentException("input");
		int outbits = ArrayCaster.getPrimitiveElementType(output) * 8;
		if (outbits < feedbackWidth) throw new IllegalArgumentException("output");
		long bits;
		for (int i = 0; i < numBlocks; i++) {
			cipher.encrypt(register, scratch, 1);
			switch (inbits) {
				case 64: bits =  ((long[]) input)[i]; break;
				case 32: bits = ((int[]) input)[i]; break;
				case 16: bits = ((short[]) input)[i]; break;
				case 8: bits = ((byte[]) input)[i]; break;
				default: throw new IllegalArgumentException("input");
			}
			bits &= widthMask;
			// The input is raised by shiftAmount so that it meets the top bits of scratch[0] in
			// the XOR, then lowered back into place.
			bits = ((bits << shiftAmount) ^ scratch[0]) >>> shiftAmount;
			switch (outbits) {
				case 64: ((long[]) output)[i] = bits; break;
				case 32: ((int[]) output)[i] = (int) bits; break;
				case 16: ((short[]) output)[i] = (short) bits; break;
				case 8: ((byte[]) output)[i] = (byte) bits; break;
				default: throw new IllegalArgumentException("output");
			}
			// Java masks a long shift distance to 6 bits, so shifting by 64 would leave the
			// register unchanged; full width replaces it instead.
			if (feedbackWidth == 64) {
				register[0] = scratch[0];
			} else {
				register[0] = (register[0] << feedbackWidth) | (scratch[0] >>> shiftAmount);
			}
		}
		// A negative count runs no blocks and reports 0.
		return numBlocks < 0 ? 0 : numBlocks;
	}
}
