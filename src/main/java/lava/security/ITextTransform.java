/*
 * Declares a streaming transform: call beginTransform, then continueTransform for each piece, then
 * completeTransform to flush what remains, with the two widths telling the unit sizes in and out.
 */
package lava.security;

/**
 * A transform that is begun, fed text in pieces and completed.
 */
public interface ITextTransform {

    void beginTransform();

    /**
     * Transforms length units of in into out, and returns the number of units written.
     */
    int continueTransform(Object in, Object out, int length);

    /**
     * Writes what is left to out, and returns the number of units written.
     */
    int completeTransform(Object out);

    int getTransformInputWidth();

    int getTransformOutputWidth();
}
