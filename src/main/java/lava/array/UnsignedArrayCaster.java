/*
 * Converts arrays of Java primitives into other primitive arrays, reading each integer source
 * element as unsigned (byte 0..255, short 0..65535, int 0..2^32-1, long 0..2^64-1) and saturating
 * floating-point sources into the unsigned range of the target type. Every method follows one
 * contract: a negative amt throws IllegalArgumentException, a null src returns null, a null dest
 * is replaced by a new array, and the array written to is returned. Elements
 * srcOffset..srcOffset+amt-1 go, in order, to destOffset..destOffset+amt-1. Results are stored
 * bit-for-bit, so a signed target slot may hold a negative number whose bits are the unsigned
 * value.
 */
package lava.array;

import java.math.BigDecimal;

/**
*  Methods for treating arrays of Java primitives as arrays of
*  unsigned values.
*/
abstract public class UnsignedArrayCaster extends ArrayCaster
{



 //--------------------------------------------------
 //  Cast to double[]

 static public final double[] toDoubles (long[] src, int srcOffset, double[] dest, int destOffset, int amt) {
  // The amt check comes before the null check, so a negative amt throws even when src is null.
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  // The new array has length destOffset+amt, so any slots before destOffset stay zero.
  if (dest == null) dest = new double[destOffset + amt];

  final int limit = srcOffset + amt;

  long oops;
  for (int i = srcOffset, j = destOffset; i<limit; i++, j++) {
   oops = src[i];
   // With the top bit clear the value fits a signed long and converts directly. Example for -1L
   // (all bits set): oops>>>1 is 2^63-1, which becomes 2^63 as a double; times 2.0 gives 2^64, and
   // the added 1 is lost to rounding, so the result is 1.8446744073709552E19.
   if ((oops & Long.MIN_VALUE) == 0) { dest[j] = oops; continue; }

   // The top bit is set: convert the halved value so it is not read as negative.
   dest[j] = (oops >>> 1)*2.0 + (oops & 1);
  }
  return dest;
 }


 static public final double[] toDoubles (int[] src, int srcOffset, double[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new double[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   // Masking with a long constant widens before conversion, so int -1 becomes 4294967295.0 rather
   // than -1.0.
   dest[destOffset + i] = src[srcOffset + i]&0xffffffffL;
  }
  return dest;
 }


 static public final double[] toDoubles (short[] src, int srcOffset, double[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new double[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   // Short -1 becomes 65535.0.
   dest[destOffset + i] = src[srcOffset + i]&0xffff;
  }
  return dest;
 }


 static public final double[] toDoubles (byte[] src, int srcOffset, double[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new double[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   // Byte -1 becomes 255.0.
   dest[destOffset + i] = src[srcOffset + i]&0xff;
  }
  return dest;
 }


 //--------------------------------------------------
 //  Cast to float[]

 static public final float[] toFloats (long[] src, int srcOffset, float[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new float[destOffset + amt];

  final int limit = srcOffset + amt;

  long oops;
  for (int i = srcOffset, j = destOffset; i<limit; i++, j++) {
   oops = src[i];
   if ((oops & Long.MIN_VALUE) == 0) {
    dest[j] = oops;
   } else {
    // The unsigned value is first built as a double, as in the double version, then rounded once
    // to float.
    dest[j] = (float)((oops >>> 1)*2.0 + (oops & 1));
   }
  }
  return dest;
 }


 static public final float[] toFloats (int[] src, int srcOffset, float[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new float[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   // Float has a 24-bit significand, so large values round; int -1 (4294967295) becomes
   // 4.2949673E9, which is 2^32.
   dest[destOffset + i] = src[srcOffset + i]&0xffffffffL;
  }
  return dest;
 }


 static public final float[] toFloats (short[] src, int srcOffset, float[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new float[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   dest[destOffset + i] = src[srcOffset + i]&0xffff;
  }
  return dest;
 }


 static public final float[] toFloats (byte[] src, int srcOffset, float[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new float[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   dest[destOffset + i] = src[srcOffset + i]&0xff;
  }
  return dest;
 }


 //--------------------------------------------------
 //  Cast to long[]

 static public final long[] toLongs (double[] src, int srcOffset, long[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new long[destOffset + amt];

  double oops;
  for (int i = 0; i < amt; i++) {
   oops = src[srcOffset + i];
   // (Long.MAX_VALUE+1.0)*2 is 2^64, beyond the largest unsigned 64-bit value, so the result
   // saturates to -1, whose bits are all ones.
   if (oops >= (Long.MAX_VALUE+1.0)*2) {
    dest[destOffset + i] = -1;
   } else if (oops >= Long.MAX_VALUE+1.0) {
    // For 2^63 up to 2^64 a plain (long) cast would clamp to Long.MAX_VALUE; BigDecimal holds the
    // double exactly, toBigInteger drops the fraction, and longValue keeps the low 64 bits.
    // Example: 2^63 gives Long.MIN_VALUE, whose bits read unsigned are 2^63.
    dest[destOffset + i] = new BigDecimal(oops).toBigInteger().longValue();
   } else if (oops > 0) {
    dest[destOffset + i] = (long)oops;
   } else {
    // Zero, negative values and NaN (every comparison with NaN is false) all become 0.
    dest[destOffset + i] = 0;
   }
  }
  return dest;
 }


 static public final long[] toLongs (float[] src, int srcOffset, long[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new long[destOffset + amt];

  float oops;
  for (int i = 0; i < amt; i++) {
   oops = src[srcOffset + i];
   // Long.MAX_VALUE rounds to 2^63 as a float, so this threshold is 2^64, the same as in the
   // double version.
   if (oops >= Long.MAX_VALUE*2.0f) {
    dest[destOffset + i] = -1;
   } else if (oops >= Long.MAX_VALUE+1.0f) {
    // The float widens exactly to double before the BigDecimal is built.
    dest[destOffset + i] = new BigDecimal(oops).toBigInteger().longValue();
   } else if (oops > 0) {
    dest[destOffset + i] = (long)oops;
   } else {
    dest[destOffset + i] = 0;
   }
  }
  return dest;
 }


 static public final long[] toLongs (int[] src, int srcOffset, long[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new long[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   // Int -1 becomes 4294967295L.
   dest[destOffset + i] = src[srcOffset + i]&0xffffffffL;
  }
  return dest;
 }


 static public final long[] toLongs (short[] src, int srcOffset, long[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new long[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   // Short -1 becomes 65535L.
   dest[destOffset + i] = src[srcOffset + i]&0xffffL;
  }
  return dest;
 }


 static public final long[] toLongs (byte[] src, int srcOffset, long[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new long[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   // Byte -1 becomes 255L.
   dest[destOffset + i] = src[srcOffset + i]&0xffL;
  }
  return dest;
 }


 //--------------------------------------------------
 //  Cast to int[]

 static public final int[] toInts (double[] src, int srcOffset, int[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new int[destOffset + amt];

  double oops;
  for (int i = 0; i < amt; i++) {
   oops = src[srcOffset + i];
   // 0xffffffffL as a double is 4294967295.0; anything at or above it saturates to -1, all 32 bits
   // set.
   if (oops >= (double)0xffffffffL) {
    dest[destOffset + i] = -1;
   } else if (oops >= (double)Integer.MAX_VALUE) {
    // Casting through long keeps the low 32 bits, where a direct (int) cast would clamp to
    // Integer.MAX_VALUE. Example: 3000000000.0 becomes long 3000000000, then int -1294967296,
    // whose unsigned reading is 3000000000.
    dest[destOffset + i] = (int)(long)oops;
   } else if (oops > 0) {
    dest[destOffset + i] = (int)oops;
   } else {
    // NaN, zero and negative values land here and become 0.
    dest[destOffset + i] = 0;
   }
  }
  return dest;
 }


 static public final int[] toInts (float[] src, int srcOffset, int[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new int[destOffset + amt];

  float oops;
  for (int i = 0; i < amt; i++) {
   oops = src[srcOffset + i];
   // (float)Integer.MAX_VALUE rounds to 2^31 and adding 1.0f leaves it there, so this threshold is
   // 2^32.
   if (oops >= ((float)Integer.MAX_VALUE+1.0f)*2) {
    dest[destOffset + i] = -1;
   } else if (oops >= (float)Integer.MAX_VALUE+1.0f) {
    // Covers 2^31 up to 2^32, wrapping through long as in the double version.
    dest[destOffset + i] = (int)(long)oops;
   } else if (oops > 0) {
    dest[destOffset + i] = (int)oops;
   } else {
    dest[destOffset + i] = 0;
   }
  }
  return dest;
 }


 static public final int[] toInts (short[] src, int srcOffset, int[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new int[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   dest[destOffset + i] = src[srcOffset + i]&0xffff;
  }
  return dest;
 }


 static public final int[] toInts (byte[] src, int srcOffset, int[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new int[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   dest[destOffset + i] = src[srcOffset + i]&0xff;
  }
  return dest;
 }


 //--------------------------------------------------
 //  Cast to short[]

 static public final short[] toShorts (double[] src, int srcOffset, short[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new short[destOffset + amt];

  int w;
  for (int i = 0; i < amt; i++) {
   // The (int) cast truncates toward zero, turns NaN into 0 and clamps huge values to
   // Integer.MAX_VALUE, which the next test then saturates. Example: 300.7 becomes 300 and 70000.9
   // becomes 0xffff.
   w = (int)src[srcOffset + i];
   if (w > 0xffff) {
    dest[destOffset + i] = (short)0xffff;
   } else if (w < 0) {
    dest[destOffset + i] = (short)0;
   } else {
    // Values 32768..65535 are stored as negative shorts with the same bits; 40000 is stored as
    // -25536.
    dest[destOffset + i] = (short)w;
   }
  }
  return dest;
 }


 static public final short[] toShorts (float[] src, int srcOffset, short[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new short[destOffset + amt];

  int w;
  for (int i = 0; i < amt; i++) {
   // Same truncation and saturation as the double version above.
   w = (int)src[srcOffset + i];
   if (w > 0xffff) {
    dest[destOffset + i] = (short)0xffff;
   } else if (w < 0) {
    dest[destOffset + i] = (short)0;
   } else {
    dest[destOffset + i] = (short)w;
   }
  }
  return dest;
 }


 static public final short[] toShorts (byte[] src, int srcOffset, short[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new short[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   // The mask makes every result 0..255, so no stored short is negative.
   dest[destOffset + i] = (short)(src[srcOffset + i]&0xff);
  }
  return dest;
 }


 //--------------------------------------------------
 //  Cast to byte[]

 static public final byte[] toBytes (double[] src, int srcOffset, byte[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new byte[destOffset + amt];

  int w;
  for (int i = 0; i < amt; i++) {
   w = (int)src[srcOffset + i];
   // (byte)0xff is -1, all bits set; values 128..255 are likewise stored as negative bytes, e.g.
   // 200 as -56.
   if (w > 0xff) {
    dest[destOffset + i] = (byte)0xff;
   } else if (w < 0) {
    dest[destOffset + i] = (byte)0;
   } else {
    dest[destOffset + i] = (byte)w;
   }
  }
  return dest;
 }


 static public final byte[] toBytes (float[] src, int srcOffset, byte[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new byte[destOffset + amt];

  int w;
  for (int i = 0; i < amt; i++) {
   w = (int)src[srcOffset + i];
   if (w > 0xff) {
    dest[destOffset + i] = (byte)0xff;
   } else if (w < 0) {
    dest[destOffset + i] = (byte)0;
   } else {
    dest[destOffset + i] = (byte)w;
   }
  }
  return dest;
 }


 //--------------------------------------------------
 //  Cast to char[]

 static public final char[] toChars (double[] src, int srcOffset, char[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new char[destOffset + amt];

  int w;
  for (int i = 0; i < amt; i++) {
   w = (int)src[srcOffset + i];
   if (w > 0xffff) {
    dest[destOffset + i] = (char)0xffff;
   } else if (w < 0) {
    dest[destOffset + i] = (char)0;
   } else {
    // Char is unsigned, so values 0..65535 are stored exactly as they read.
    dest[destOffset + i] = (char)w;
   }
  }
  return dest;
 }


 static public final char[] toChars (float[] src, int srcOffset, char[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new char[destOffset + amt];

  int w;
  for (int i = 0; i < amt; i++) {
   w = (int)src[srcOffset + i];
   if (w > 0xffff) {
    dest[destOffset + i] = (char)0xffff;
   } else if (w < 0) {
    dest[destOffset + i] = (char)0;
   } else {
    dest[destOffset + i] = (char)w;
   }
  }
  return dest;
 }


 static public final char[] toChars (byte[] src, int srcOffset, char[] dest, int destOffset, int amt) {
  if (amt < 0) throw new IllegalArgumentException("amt=="+amt);
  if (src == null) return null;
  if (dest == null) dest = new char[destOffset + amt];

  for (int i = 0; i < amt; i++) {
   // Byte -1 becomes char 255.
   dest[destOffset + i] = (char)(src[srcOffset + i]&0xff);
  }
  return dest;
 }


}
