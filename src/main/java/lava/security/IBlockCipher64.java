/*
 * Declares encryption and decryption of 64-bit blocks between arrays of integer types.
 */
package lava.security;

/**
 * A block cipher over 64-bit blocks. in and out are long, int, short or byte arrays, and length
 * counts the elements of in.
 */
public interface IBlockCipher64 {

    void encrypt(Object in, Object out, int length);

    void decrypt(Object in, Object out, int length);
}
