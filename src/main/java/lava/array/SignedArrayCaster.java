/*
 * Narrows float and double arrays into short or byte arrays, saturating at the target type's
 * limits instead of wrapping. Each method follows the same contract: a negative amt throws, a null
 * src returns null, a null dst is allocated with dstp + amt elements, and dst is returned.
 */
package lava.array;

public abstract class SignedArrayCaster extends ArrayCaster {
   public static short[] toShorts(final double[] src, int srcp, short[] dst, int dstp, int amt) {
      // amt is checked before src, so a negative amt throws even when src is null.
      if (amt < 0)
         throw new IllegalArgumentException("amt==" + amt);
      if (src == null)
         return null;
      if (dst == null)
         dst = new short[dstp + amt];
      for (int i = 0; i < amt; i++) {
         // The int cast truncates toward zero, maps NaN to 0 and clamps huge values to the int
         // limits before the short clamp. For example, 40000.7 becomes 40000 and then 32767, while
         // -3.9 becomes -3.
         final int v = (int)src[srcp + i];
         if (v > Short.MAX_VALUE) {
            dst[dstp + i] = Short.MAX_VALUE;
         } else if (v < Short.MIN_VALUE) {
            dst[dstp + i] = Short.MIN_VALUE;
         } else {
            dst[dstp + i] = (short)v;
         }
      }
      return dst;
   }
   public static short[] toShorts(final float[] src, int srcp, short[] dst, int dstp, int amt) {
      if (amt < 0)
         throw new IllegalArgumentException("amt==" + amt);
      if (src == null)
         return null;
      if (dst == null)
         dst = new short[dstp + amt];
      for (int i = 0; i < amt; i++) {
         final int v = (int)src[srcp + i];
         if (v > Short.MAX_VALUE) {
            dst[dstp + i] = Short.MAX_VALUE;
         } else if (v < Short.MIN_VALUE) {
            dst[dstp + i] = Short.MIN_VALUE;
         } else {
            dst[dstp + i] = (short)v;
         }
      }
      return dst;
   }
   public static byte[] toBytes(final double[] src, int srcp, byte[] dst, int dstp, int amt) {
      if (amt < 0)
         throw new IllegalArgumentException("amt==" + amt);
      if (src == null)
         return null;
      if (dst == null)
         dst = new byte[dstp + amt];
      for (int i = 0; i < amt; i++) {
         // 200.0 saturates to 127, and -129.5 truncates to -129 and then saturates to -128.
         final int v = (int)src[srcp + i];
         if (v > Byte.MAX_VALUE) {
            dst[dstp + i] = Byte.MAX_VALUE;
         } else if (v < Byte.MIN_VALUE) {
            dst[dstp + i] = Byte.MIN_VALUE;
         } else {
            dst[dstp + i] = (byte)v;
         }
      }
      return dst;
   }
   public static byte[] toBytes(final float[] src, int srcp, byte[] dst, int dstp, int amt) {
      if (amt < 0)
         throw new IllegalArgumentException("amt==" + amt);
      if (src == null)
         return null;
      if (dst == null)
         dst = new byte[dstp + amt];
      for (int i = 0; i < amt; i++) {
         // Same truncate-then-clamp path as the double version, so NaN yields 0.
         final int v = (int)src[srcp + i];
         if (v > Byte.MAX_VALUE) {
            dst[dstp + i] = Byte.MAX_VALUE;
         } else if (v < Byte.MIN_VALUE) {
            dst[dstp + i] = Byte.MIN_VALUE;
         } else {
            dst[dstp + i] = (byte)v;
         }
      }
      return dst;
   }
}
