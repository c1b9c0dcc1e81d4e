/*
 * Lowers sample resolution by masking: each of amt samples keeps as many of its highest bits as
 * the bits argument says and has the rest cleared. This suits the top-aligned layout
 * WaveSampleConverter produces. Each overload handles one integer width and allocates dst when it
 * is null.
 */
package lava.riff.wave;

/**
 * Contains methods to round samples values in an array down
 * to the specified bit resolution (as specified by the passed
 * mask bit count).
 * 
 * @see WaveSampleConverter
 */
public class WaveSampleRounder
{
  public static long[] round(
    long[] src, int srcOff, long[] dst, int dstOff, int amt, int bits)
  {
    // With every bit kept and dst at the same place as src, masking would change nothing, so dst
    // returns at once, before bits or src is checked.
    if (bits == 64 && src == dst && srcOff == dstOff)
    {
      return dst;
    }
    if (bits < 0 || bits > 64)
    {
      throw new IllegalArgumentException("bits==" + bits);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new long[dstOff + amt];
    }
    // Java takes long shift counts modulo 64, so -1L << 64 is -1L; bits 0 needs its own zero mask.
    // For example, bits 24 on the int overload gives 0xFFFFFF00.
    long mask = bits == 0 ? 0 : -1L << (64-bits);
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff+i] = src[srcOff+i] & mask;
    }
    return dst;
  }

  public static int[] round(
    int[] src, int srcOff, int[] dst, int dstOff, int amt, int bits)
  {
    if (bits == 32 && src == dst && srcOff == dstOff)
    {
      return dst;
    }
    if (bits < 0 || bits > 32)
    {
      throw new IllegalArgumentException("bits==" + bits);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new int[dstOff + amt];
    }
    int mask = bits == 0 ? 0 : -1 << (32-bits);
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff+i] = src[srcOff+i] & mask;
    }
    return dst;
  }

  public static short[] round(
    short[] src, int srcOff, short[] dst, int dstOff, int amt, int bits)
  {
    if (bits == 16 && src == dst && srcOff == dstOff)
    {
      return dst;
    }
    if (bits < 0 || bits > 16)
    {
      throw new IllegalArgumentException("bits==" + bits);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new short[dstOff + amt];
    }
    // The shift happens in int, so bits 0 clears all 16 sample bits without a special case.
    int mask = -1 << (16-bits);
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff+i] = (short)(src[srcOff+i] & mask);
    }
    return dst;
  }

  public static byte[] round(
    byte[] src, int srcOff, byte[] dst, int dstOff, int amt, int bits)
  {
    if (bits == 8 && src == dst && srcOff == dstOff)
    {
      return dst;
    }
    if (bits < 0 || bits > 8)
    {
      throw new IllegalArgumentException("bits==" + bits);
    }
    if (src == null)
    {
      return null;
    }
    if (dst == null)
    {
      dst = new byte[dstOff + amt];
    }
    int mask = -1 << (8-bits);
    for (int i = 0; i < amt; i++)
    {
      dst[dstOff+i] = (byte)(src[srcOff+i] & mask);
    }
    return dst;
  }
}
