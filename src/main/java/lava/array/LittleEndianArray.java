/*
 * Static converters that pack runs of narrower primitives into wider ones (concat) and unpack
 * wider ones into narrower parts (split), with the lowest-order part at the lowest index. Every
 * method takes input and offset, an optional result and write position pos, and length counted in
 * input elements. A null result is replaced by a new array sized pos plus the number of produced
 * elements, and the filled array is returned.
 */
package lava.array;

public final class LittleEndianArray {
   /**
    * Byte pairs become chars low byte first, so 0x34,0x12 gives 0x1234. A null result holds only
    * length / 2 chars, so length is taken as a multiple of 2. The & 0xFF stops a byte such as 0x80
    * from sign-extending to -128, and because the masked fields never overlap, + works as |.
    */
   public static final char[] concat(byte[] input, int offset, char[] result, int pos, int length) {
      if (result == null)
         result = new char[pos + length / 2];
      for (int i = 0; i < length; i += 2)
         { result[pos++] = (char)(0 + ((input[offset + 0] & 0xFF) << 0) + ((input[offset + 1] & 0xFF) << 8)); offset += 2; }
      return result;
   }

   /**
    * Same composition as the char version; the final cast keeps the bits, so 0xFF,0xFF gives -1.
    */
   public static final short[] concat(byte[] input, int offset, short[] result, int pos, int length) {
      if (result == null)
         result = new short[pos + length / 2];
      for (int i = 0; i < length; i += 2)
         { result[pos++] = (short)(0 + ((input[offset + 0] & 0xFF) << 0) + ((input[offset + 1] & 0xFF) << 8)); offset += 2; }
      return result;
   }

   /**
    * Bytes 01 02 03 04 become 0x04030201.
    */
   public static final int[] concat(byte[] input, int offset, int[] result, int pos, int length) {
      if (result == null)
         result = new int[pos + length / 4];
      for (int i = 0; i < length; i += 4)
         { result[pos++] = 0 + ((input[offset + 0] & 0xFF) << 0) + ((input[offset + 1] & 0xFF) << 8) + ((input[offset + 2] & 0xFF) << 16) + ((input[offset + 3] & 0xFF) << 24); offset += 4; }
      return result;
   }

   /**
    * The 0xFFL masks make every shift a long shift. An int shift count is taken mod 32, so an int
    * shift by 32 would act as a shift by 0.
    */
   public static final long[] concat(byte[] input, int offset, long[] result, int pos, int length) {
      if (result == null)
         result = new long[pos + length / 8];
      for (int i = 0; i < length; i += 8)
         { result[pos++] = 0 + ((input[offset + 0] & 0xFFL) << 0) + ((input[offset + 1] & 0xFFL) << 8) + ((input[offset + 2] & 0xFFL) << 16) + ((input[offset + 3] & 0xFFL) << 24) + ((input[offset + 4] & 0xFFL) << 32) + ((input[offset + 5] & 0xFFL) << 40) + ((input[offset + 6] & 0xFFL) << 48) + ((input[offset + 7] & 0xFFL) << 56); offset += 8; }
      return result;
   }

   /**
    * The byte cast keeps only the low 8 bits of each shift; char is unsigned, so shifting by 8
    * brings in zeros.
    */
   public static final byte[] split(char[] input, int offset, byte[] result, int pos, int length) {
      if (result == null)
         result = new byte[pos + length * 2];
      for (int i = 0; i < length; i++)
         { result[pos++] = (byte)(input[offset] >> 0); result[pos++] = (byte)(input[offset] >> 8); offset += 1; };
      return result;
   }

   /**
    * Chars 0x5678,0x1234 become 0x12345678, with the first element in the low half.
    */
   public static final int[] concat(char[] input, int offset, int[] result, int pos, int length) {
      if (result == null)
         result = new int[pos + length / 2];
      for (int i = 0; i < length; i += 2)
         { result[pos++] = 0 + ((input[offset + 0] & 0xFFFF) << 0) + ((input[offset + 1] & 0xFFFF) << 16); offset += 2; }
      return result;
   }

   public static final long[] concat(char[] input, int offset, long[] result, int pos, int length) {
      if (result == null)
         result = new long[pos + length / 4];
      for (int i = 0; i < length; i += 4)
         { result[pos++] = 0 + ((input[offset + 0] & 0xFFFFL) << 0) + ((input[offset + 1] & 0xFFFFL) << 16) + ((input[offset + 2] & 0xFFFFL) << 32) + ((input[offset + 3] & 0xFFFFL) << 48); offset += 4; }
      return result;
   }

   /**
    * Shifting a negative short right fills with sign bits, but the byte cast discards everything
    * above the low 8 bits, so both bytes are exact.
    */
   public static final byte[] split(short[] input, int offset, byte[] result, int pos, int length) {
      if (result == null)
         result = new byte[pos + length * 2];
      for (int i = 0; i < length; i++)
         { result[pos++] = (byte)(input[offset] >> 0); result[pos++] = (byte)(input[offset] >> 8); offset += 1; };
      return result;
   }

   /**
    * Here the 0xFFFF mask is required, since a short widened to int sign-extends and would
    * otherwise flood the high half with ones.
    */
   public static final int[] concat(short[] input, int offset, int[] result, int pos, int length) {
      if (result == null)
         result = new int[pos + length / 2];
      for (int i = 0; i < length; i += 2)
         { result[pos++] = 0 + ((input[offset + 0] & 0xFFFF) << 0) + ((input[offset + 1] & 0xFFFF) << 16); offset += 2; }
      return result;
   }

   public static final long[] concat(short[] input, int offset, long[] result, int pos, int length) {
      if (result == null)
         result = new long[pos + length / 4];
      for (int i = 0; i < length; i += 4)
         { result[pos++] = 0 + ((input[offset + 0] & 0xFFFFL) << 0) + ((input[offset + 1] & 0xFFFFL) << 16) + ((input[offset + 2] & 0xFFFFL) << 32) + ((input[offset + 3] & 0xFFFFL) << 48); offset += 4; }
      return result;
   }

   /**
    * 0x12345678 is written as 78 56 34 12.
    */
   public static final byte[] split(int[] input, int offset, byte[] result, int pos, int length) {
      if (result == null)
         result = new byte[pos + length * 4];
      for (int i = 0; i < length; i++)
         { result[pos++] = (byte)(input[offset] >> 0); result[pos++] = (byte)(input[offset] >> 8); result[pos++] = (byte)(input[offset] >> 16); result[pos++] = (byte)(input[offset] >> 24); offset += 1; };
      return result;
   }

   /**
    * The low half comes first; the char cast drops the sign bits that >> 16 copies in for negative
    * values.
    */
   public static final char[] split(int[] input, int offset, char[] result, int pos, int length) {
      if (result == null)
         result = new char[pos + length * 2];
      for (int i = 0; i < length; i++)
         { result[pos++] = (char)(input[offset] >> 0); result[pos++] = (char)(input[offset] >> 16); offset += 1; };
      return result;
   }

   public static final short[] split(int[] input, int offset, short[] result, int pos, int length) {
      if (result == null)
         result = new short[pos + length * 2];
      for (int i = 0; i < length; i++)
         { result[pos++] = (short)(input[offset] >> 0); result[pos++] = (short)(input[offset] >> 16); offset += 1; };
      return result;
   }

   /**
    * The 0xFFFFFFFFL mask stops a negative low word from sign-extending into the high 32 bits;
    * {-1, 0} gives 0x00000000FFFFFFFF.
    */
   public static final long[] concat(int[] input, int offset, long[] result, int pos, int length) {
      if (result == null)
         result = new long[pos + length / 2];
      for (int i = 0; i < length; i += 2)
         { result[pos++] = 0 + ((input[offset + 0] & 0xFFFFFFFFL) << 0) + ((input[offset + 1] & 0xFFFFFFFFL) << 32); offset += 2; }
      return result;
   }

   /**
    * Each long yields eight bytes, lowest first, so a null result gets pos + length * 8 bytes.
    */
   public static final byte[] split(long[] input, int offset, byte[] result, int pos, int length) {
      if (result == null)
         result = new byte[pos + length * 8];
      for (int i = 0; i < length; i++)
         { result[pos++] = (byte)(input[offset] >> 0); result[pos++] = (byte)(input[offset] >> 8); result[pos++] = (byte)(input[offset] >> 16); result[pos++] = (byte)(input[offset] >> 24); result[pos++] = (byte)(input[offset] >> 32); result[pos++] = (byte)(input[offset] >> 40); result[pos++] = (byte)(input[offset] >> 48); result[pos++] = (byte)(input[offset] >> 56); offset += 1; };
      return result;
   }

   public static final char[] split(long[] input, int offset, char[] result, int pos, int length) {
      if (result == null)
         result = new char[pos + length * 4];
      for (int i = 0; i < length; i++)
         { result[pos++] = (char)(input[offset] >> 0); result[pos++] = (char)(input[offset] >> 16); result[pos++] = (char)(input[offset] >> 32); result[pos++] = (char)(input[offset] >> 48); offset += 1; };
      return result;
   }

   public static final short[] split(long[] input, int offset, short[] result, int pos, int length) {
      if (result == null)
         result = new short[pos + length * 4];
      for (int i = 0; i < length; i++)
         { result[pos++] = (short)(input[offset] >> 0); result[pos++] = (short)(input[offset] >> 16); result[pos++] = (short)(input[offset] >> 32); result[pos++] = (short)(input[offset] >> 48); offset += 1; };
      return result;
   }

   /**
    * The low 32 bits go first, then the high 32 bits.
    */
   public static final int[] split(long[] input, int offset, int[] result, int pos, int length) {
      if (result == null)
         result = new int[pos + length * 2];
      for (int i = 0; i < length; i++)
         { result[pos++] = (int)(input[offset] >> 0); result[pos++] = (int)(input[offset] >> 32); offset += 1; };
      return result;
   }

}
