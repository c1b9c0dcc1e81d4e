/*
 * Widens float arrays to double and narrows double arrays to float element by element under the
 * base's rules on amt, null src and null dst, and tells the byte size of an integer array's
 * elements.
 */
package lava.array;

/**
 * Base of the array casters. Every cast takes src from srcp and writes amt elements to dst from
 * dstp: a negative amt throws, a null src returns null, and a null dst becomes a new array of
 * dstp + amt.
 */
public abstract class ArrayCaster {
   public static double[] toDoubles(final float[] src, int srcp, double[] dst, int dstp, int amt) {
      // The amt check comes before the null test, so a negative amt throws even for a null src.
      if (amt < 0)
         throw new IllegalArgumentException("amt==" + amt);
      if (src == null)
         return null;
      if (dst == null)
         dst = new double[dstp + amt];
      for (int i = 0; i < amt; i++) {
         dst[dstp + i] = src[srcp + i];
      }
      return dst;
   }
   public static float[] toFloats(final double[] src, int srcp, float[] dst, int dstp, int amt) {
      if (amt < 0)
         throw new IllegalArgumentException("amt==" + amt);
      if (src == null)
         return null;
      if (dst == null)
         dst = new float[dstp + amt];
      for (int i = 0; i < amt; i++) {
         // The cast rounds to the nearest float, so doubles beyond float's range become
         // infinities.
         dst[dstp + i] = (float)src[srcp + i];
      }
      return dst;
   }
   /**
    * The size in bytes of the elements of a long[], int[], short[] or byte[] array: 8, 4, 2 or 1.
    * Anything else gives 0.
    */
   public static int getPrimitiveElementType(final Object array) {
      if (array instanceof long[])
         return 8;
      if (array instanceof int[])
         return 4;
      if (array instanceof short[])
         return 2;
      if (array instanceof byte[])
         return 1;
      return 0;
   }
}
