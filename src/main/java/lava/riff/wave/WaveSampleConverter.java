/*
 * Converts runs of audio samples between double, float, long, int, short and byte arrays, and
 * between packed 24-bit bytes and those types. Conversions between a floating-point and an integer
 * type scale by the integer type's maximum, so full scale maps to about ±1.0. Conversions between
 * integer types shift, so a narrower sample sits in the top bits of a wider one, and narrowing
 * keeps only the top bits. Byte samples are unsigned with 0x80 as zero and are made signed before
 * use and unsigned again after. The methods share one signature shape: amt samples are read from
 * src at srcOff, written to dst at dstOff, and the array written is returned.
 */
package lava.riff.wave;

import lava.array.ArrayCaster;

/**
 * Contains methods to convert sample arrays between the types
 * double, float, long, int, short and byte.
 * 
 * @see WaveSampleRounder
 */
public abstract class WaveSampleConverter
{
  public static final double[] toDoubles(
    float[] src, int srcOff, double[] dst, int dstOff, int amt)
  {
    // Float to double has no scale factor in this class; the arguments go to ArrayCaster
    // unchanged.
    return ArrayCaster.toDoubles(src, srcOff, dst, dstOff, amt);
  }

  public static double[] toDoubles(
    long[] src, int srcOff, double[] dst, int dstOff, int amt)
  {
    // The methods that do their own work open with the same checks in this order: a negative amt
    // throws first, a null src returns null even when dst was given, and a null dst becomes a new
    // array just large enough for the written range. Offsets are not checked, so a range past an
    // array's end throws ArrayIndexOutOfBoundsException partway, after earlier elements were
    // written.
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new double[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // Long.MAX_VALUE maps to 1.0 and negative full scale to about -1.0.
      dst[dstOff + i] = (double)src[srcOff + i] / (double)Long.MAX_VALUE;
    }
    return dst;
  }

  public static double[] toDoubles(
    int[] src, int srcOff, double[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new double[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] = (double)src[srcOff + i] / (double)Integer.MAX_VALUE;
    }
    return dst;
  }

  public static double[] toDoubles(
    short[] src, int srcOff, double[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new double[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // Example: 16384 / 32767 is about 0.50002, and -32768 gives about -1.00003, just past -1.0.
      dst[dstOff + i] = (double)src[srcOff + i] / (double)Short.MAX_VALUE;
    }
    return dst;
  }

  public static double[] toDoubles(
    byte[] src, int srcOff, double[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new double[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // The & 0xFF undoes Java's signed byte so the 0x80 offset can be removed: 0xFF gives 127 /
      // 127 = 1.0, 0x80 gives 0.0, and 0x00 gives -128 / 127, about -1.0079.
      dst[dstOff + i] =
        (double)((src[srcOff + i] & 0xFF) - 0x80) / (double)0x7F;
    }
    return dst;
  }

 /**
  * @return A float array with repected samples from src.
  */
  public static final float[] toFloats(
    double[] src, int srcOff, float[] dst, int dstOff, int amt)
  {
    return ArrayCaster.toFloats(src, srcOff, dst, dstOff, amt);
  }

  public static float[] toFloats(
    long[] src, int srcOff, float[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new float[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // The long is widened to float before dividing, so only about 24 significant bits of the
      // sample survive.
      dst[dstOff + i] = src[srcOff + i] / (float)Long.MAX_VALUE;
    }
    return dst;
  }

  public static float[] toFloats(
    int[] src, int srcOff, float[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new float[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] = src[srcOff + i] / (float)Integer.MAX_VALUE;
    }
    return dst;
  }

  public static float[] toFloats(
    short[] src, int srcOff, float[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new float[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] = src[srcOff + i] / (float)Short.MAX_VALUE;
    }
    return dst;
  }

  public static float[] toFloats(
    byte[] src, int srcOff, float[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new float[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] =
        ((src[srcOff + i] & 0xFF) - 0x80) / (float)0x7F;
    }
    return dst;
  }

  public static long[] toLongs(
    double[] src, int srcOff, long[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new long[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // Java's double-to-long cast saturates, so inputs above 1.0 or below -1.0 clamp to
      // Long.MAX_VALUE or Long.MIN_VALUE, and NaN becomes 0.
      dst[dstOff + i] = (long)(src[srcOff + i] * (double)Long.MAX_VALUE);
    }
    return dst;
  }

  public static long[] toLongs(
    float[] src, int srcOff, long[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new long[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] = (long)(src[srcOff + i] * (float)Long.MAX_VALUE);
    }
    return dst;
  }

  public static long[] toLongs(
    int[] src, int srcOff, long[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new long[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // The cast to long must come before the shift: an int shifted by 32 is shifted by 0.
      // Example: 1 becomes 0x100000000.
      dst[dstOff + i] = (long)src[srcOff + i] << 32;
    }
    return dst;
  }

  public static long[] toLongs(
    short[] src, int srcOff, long[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new long[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // The short's sign carries into the top bits: -1 becomes 0xFFFF000000000000.
      dst[dstOff + i] = (long)src[srcOff + i] << 48;
    }
    return dst;
  }

  public static long[] toLongs(
    byte[] src, int srcOff, long[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new long[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // As with the int overload, an int shift by 56 would really shift by 24, so the value is
      // cast first. Example: 0xFF gives 127, stored as 0x7F00000000000000, and 0x00 gives -128,
      // which is Long.MIN_VALUE.
      dst[dstOff + i] = (long)((src[srcOff + i] & 0xFF) - 0x80) << 56;
    }
    return dst;
  }

  public static int[] toInts(
    double[] src, int srcOff, int[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new int[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // The double-to-int cast truncates toward zero and saturates at the int limits, so 1.0 gives
      // Integer.MAX_VALUE.
      dst[dstOff + i] = (int)(src[srcOff + i] * (double)Integer.MAX_VALUE);
    }
    return dst;
  }

  public static int[] toInts(
    float[] src, int srcOff, int[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new int[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] = (int)(src[srcOff + i] * (float)Integer.MAX_VALUE);
    }
    return dst;
  }

 /**
  * @return An int array with repected samples from src.
  */
  public static final int[] toInts(
    long[] src, int srcOff, int[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new int[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // The arithmetic shift keeps the sign and drops the low 32 bits, rounding toward negative
      // infinity: -1L becomes -1, not 0.
      dst[dstOff + i] = (int)(src[srcOff + i] >> 32);
    }
    return dst;
  }

  public static int[] toInts(
    short[] src, int srcOff, int[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new int[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // The short is promoted to int with its sign, so 0x7FFF becomes 0x7FFF0000 and -1 becomes
      // 0xFFFF0000.
      dst[dstOff + i] = src[srcOff + i] << 16;
    }
    return dst;
  }

  public static int[] toInts(
    byte[] src, int srcOff, int[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new int[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // Example: 0x00 gives -128 << 24, which is Integer.MIN_VALUE, and 0xFF gives 0x7F000000.
      dst[dstOff + i] = ((src[srcOff + i] & 0xFF) - 0x80) << 24;
    }
    return dst;
  }

  public static short[] toShorts(
    double[] src, int srcOff, short[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new short[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // Java narrows double to int and then int to short, so results outside the short range wrap
      // rather than clamp. For example, 1.5 gives 49150.5, then 49150, then -16386.
      dst[dstOff + i] = (short)(src[srcOff + i] * (double)Short.MAX_VALUE);
    }
    return dst;
  }

  public static short[] toShorts(
    float[] src, int srcOff, short[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new short[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] = (short)(src[srcOff + i] * (float)Short.MAX_VALUE);
    }
    return dst;
  }

 /**
  * @return A short array with repected samples from src.
  */
  public static final short[] toShorts(
    long[] src, int srcOff, short[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new short[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] = (short)(src[srcOff + i] >> 48);
    }
    return dst;
  }

 /**
  * @return A short array with repected samples from src.
  */
  public static final short[] toShorts(
    int[] src, int srcOff, short[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new short[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // Keeps the top 16 bits with their sign: 0x12345678 becomes 0x1234.
      dst[dstOff + i] = (short)(src[srcOff + i] >> 16);
    }
    return dst;
  }

  public static short[] toShorts(
    byte[] src, int srcOff, short[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new short[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // 0xFF gives 127 << 8 = 0x7F00, and 0x00 gives -128 << 8 = -32768, the short minimum, so the
      // cast never wraps here.
      dst[dstOff + i] = (short)(((src[srcOff + i] & 0xFF) - 0x80) << 8);
    }
    return dst;
  }

  public static byte[] toBytes(
    double[] src, int srcOff, byte[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new byte[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // Truncation toward zero happens before the offset: 1.0 gives 255 (stored as 0xFF), 0.0
      // gives 0x80, -1.0 gives 0x01, and 0.5 gives 63 + 128 = 191. The byte cast keeps only the
      // low 8 bits of the sum.
      dst[dstOff + i] = (byte)((int)(src[srcOff + i] * (double)0x7F) + 0x80);
    }
    return dst;
  }

  public static byte[] toBytes(
    float[] src, int srcOff, byte[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new byte[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] = (byte)((int)(src[srcOff + i] * (float)0x7F) + 0x80);
    }
    return dst;
  }

  public static byte[] toBytes(
    long[] src, int srcOff, byte[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new byte[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // The shift leaves -128..127, and adding 0x80 gives 0..255. Long.MIN_VALUE becomes 0x00.
      dst[dstOff + i] = (byte)((int)(src[srcOff + i] >> 56) + 0x80);
    }
    return dst;
  }

 /**
  * @return A byte array with repected samples from src.
  */
  public static final byte[] toBytes(
    int[] src, int srcOff, byte[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new byte[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff + i] = (byte)((src[srcOff + i] >> 24) + 0x80);
    }
    return dst;
  }

  public static final byte[] toBytes(
    short[] src, int srcOff, byte[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new byte[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      // Example: 0x7FFF >> 8 is 0x7F, plus 0x80 is 255, stored as 0xFF.
      dst[dstOff + i] = (byte)((src[srcOff + i] >> 8) + 0x80);
    }
    return dst;
  }

/*** Special non-user methods. **********************************************/

  static byte[] unpack24BitToBytes(
    byte[] src, int srcOff, byte[] dst, int dstOff, int amt)
  {
    // These package-private helpers map packed 24-bit samples onto the same top-aligned forms the
    // public methods use, so a 24-bit sample acts like an int whose low byte is zero.
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      // Unlike src, dst is sized in samples.
      dst = new byte[dstOff + amt];
    }
    // Example: a top byte of 0x7F (127) plus 0x80 is 255, stored as 0xFF; a top byte of 0x80
    // (-128) gives 0x00.
    for (int i = 0; i < amt; i++)
    {
      // Each sample is three bytes, least significant first. Here srcOff counts bytes while dstOff
      // and amt count samples, so amt samples read 3 * amt bytes. Only the most significant byte
      // of each sample is kept, plus 0x80 for the unsigned 8-bit form.
      dst[dstOff + i] = (byte)(src[srcOff + 3 * i + 2] + 0x80);
    }
    return dst;
  }

  static short[] unpack24BitToShorts(
    byte[] src, int srcOff, short[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new short[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      int sampleIndex = srcOff + 3 * i;
      // The top byte is sign-extended and fills the upper bits, while the middle byte is masked so
      // its own sign extension cannot overwrite them. The lowest byte is dropped. Example: bytes
      // 0x56, 0x34, 0x12 give 0x1234.
      dst[dstOff + i] = (short)
          (src[sampleIndex + 2] << 8 |
          src[sampleIndex + 1] & 0xFF);
    }
    return dst;
  }

  static int[] unpack24BitToInts(
    byte[] src, int srcOff, int[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new int[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      int sampleIndex = srcOff + 3 * i;
      // Each shifted byte except the top one is masked, because a negative byte promotes to an int
      // with all upper bits set. Example: bytes 0x56, 0x34, 0x12 give 0x12345600.
      dst[dstOff + i] =
        src[sampleIndex + 2] << 24 |
        (src[sampleIndex + 1] << 16) & 0xFF0000 |
        (src[sampleIndex] << 8) & 0xFF00;
    }
    return dst;
  }

  static long[] unpack24BitToLongs(
    byte[] src, int srcOff, long[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new long[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      int sampleIndex = srcOff + 3 * i;
      // The same int layout is built in long arithmetic so the top byte's sign extends through 64
      // bits, then moved up 32. Example: bytes 0x56, 0x34, 0x12 give 0x1234560000000000.
      dst[dstOff + i] =
        ((long)src[sampleIndex + 2] << 24 |
        ((long)src[sampleIndex + 1] << 16) & 0xFF0000 |
        ((long)src[sampleIndex] << 8) & 0xFF00) << 32;
    }
    return dst;
  }

  static float[] unpack24BitToFloats(
    byte[] src, int srcOff, float[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new float[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      int sampleIndex = srcOff + 3 * i;
      // Shifting the top byte by only 16 leaves a signed 24-bit value, and 8388607 is 2^23 - 1,
      // its largest positive value. Example: bytes 0xFF, 0xFF, 0x7F give 1.0, and bytes 0x00,
      // 0x00, 0x80 give -8388608 / 8388607.
      dst[dstOff + i] =
        ((src[sampleIndex + 2] << 16 |
        (src[sampleIndex + 1] << 8) & 0xFF00 |
        (src[sampleIndex] & 0xFF)) / 8388607F);
    }
    return dst;
  }

  static double[] unpack24BitToDoubles(
    byte[] src, int srcOff, double[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new double[dstOff + amt];
    }
    for (int i = 0; i < amt; i++)
    {
      int sampleIndex = srcOff + 3 * i;
      dst[dstOff + i] =
        ((src[sampleIndex + 2] << 16 |
        (src[sampleIndex + 1] << 8) & 0xFF00 |
        (src[sampleIndex] & 0xFF)) / 8388607D);
    }
    return dst;
  }

  static byte[] pack24BitFromInts(
    int[] src, int srcOff, byte[] dst, int dstOff, int amt)
  {
    if (amt < 0)
    {
      throw new IllegalArgumentException("amt==" + amt);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      // Here the roles swap: dstOff counts bytes while srcOff and amt count samples, so dst needs
      // three bytes per sample.
      dst = new byte[dstOff + amt * 3];
    }
    for (int i = 0; i < amt; i++)
    {
      int sampleIndex = dstOff + 3 * i;
      int s = src[srcOff + i];
      // This is the inverse of unpack24BitToInts. The int's low byte is dropped and the rest is
      // written least significant first, so 0x12345678 becomes 0x56, 0x34, 0x12.
      dst[sampleIndex] = (byte)(s >> 8);
      dst[sampleIndex + 1] = (byte)(s >> 16);
      dst[sampleIndex + 2] = (byte)(s >> 24);
    }
    return dst;
  }
}
