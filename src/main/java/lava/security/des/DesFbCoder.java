/*
 * Holds the state that feedback coders share when they run a 64-bit block cipher k bits at a time.
 * That state is the cipher, the width k with its derived shift and mask, and a one-word register
 * that beginTransform resets to initialValue. Subclasses supply continueTransform, and
 * completeTransform writes nothing and returns 0.
 */
package lava.security.des;

import lava.security.IBlockCipher64;
import lava.security.ITextTransform;

/** Common base class for the DES feedback coders. */
public abstract class DesFbCoder implements ITextTransform {

    final IBlockCipher64 cipher;

    final int feedbackWidth;

    /**
     * Always 64 - k, for example 56 when k is 8.
     */
    final int shiftAmount;

    /**
     * Has the low k bits set: k = 8 gives 0xff, and k = 64 gives all ones because -1L >>> 0 leaves
     * -1L.
     */
    final long widthMask;

    final long initialValue;

    /**
     * One-element long arrays, so the value can be passed as the Object argument of the cipher's
     * encrypt and decrypt.
     */
    final long[] register = new long[1];

    final long[] scratch = new long[1];

    DesFbCoder(final IBlockCipher64 engine, final int k, final long initialValue) {
        if (engine == null) {
            throw new NullPointerException("engine");
        }
        if (k < 1 || k > 64) {
            throw new IllegalArgumentException("k=" + k);
        }
        this.cipher = engine;
        this.feedbackWidth = k;
        this.initialValue = initialValue;
        shiftAmount = 64 - k;
        widthMask = -1L >>> shiftAmount;
        // Called here so that a new coder starts with register already holding initialValue.
        beginTransform();
    }

    /**
     * beginTransform.
     * <p/>
     * <p/>
     * {@inheritDoc}
     */
    public final void beginTransform() {
        register[0] = initialValue;
    }

    /**
     * completeTransform.
     * <p/>
     * <p/>
     * {@inheritDoc}
     */
    public final int completeTransform(final Object out) {
        return 0;
    }

    /**
     * getTransformInputWidth.
     * <p/>
     * <p/>
     * {@inheritDoc}
     */
    public final int getTransformInputWidth() {
        return feedbackWidth;
    }

    /**
     * getTransformOutputWidth.
     * <p/>
     * <p/>
     * {@inheritDoc}
     */
    public final int getTransformOutputWidth() {
        return feedbackWidth;
    }

    /**
     * {@inheritDoc}
     */
    public abstract int continueTransform(Object in, Object out, int length);
}
