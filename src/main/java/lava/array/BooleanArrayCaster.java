/*
 * Converts between boolean arrays and arrays of every other primitive type and Object, element by
 * element over a given range. Each method checks that len is not negative, returns null when the
 * source array is null, and allocates the target when none is given. It then maps len elements
 * from src[si..] to out[oi..]. Booleans become 1 for true and 0 for false. Numbers and chars
 * become true when non-zero, and objects become true when non-null.
 */
package lava.array;

public abstract class BooleanArrayCaster extends ArrayCaster {

    /**
     * The len check comes before the null check, so a negative len throws even when bools is null.
     * A len of zero returns out unchanged, or a new array of oi zeros when out is null.
     */
    public static final double[] toDoubles(boolean[] bools, int si, double[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (bools == null) {
            return null;
        }
        // A new array gets oi + len slots so the write range fits, and slots below oi stay 0.0. A
        // caller-supplied out is filled in place and must be at least oi + len long.
        if (out == null) {
            out = new double[oi + len];
        }
        // Reads bools[si..si+len) and writes out[oi..oi+len). If si + len runs past the end of
        // bools, ArrayIndexOutOfBoundsException is thrown after the earlier slots have already
        // been written.
        for (int o = 0; o < len; o++) {
            final boolean val = bools[si + o];
            out[oi + o] = val ? 1 : 0;
        }
        return out;
    }

    public static final float[] toFloats(boolean[] bools, int si, float[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (bools == null) {
            return null;
        }
        if (out == null) {
            out = new float[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final boolean val = bools[si + o];
            out[oi + o] = val ? 1 : 0;
        }
        return out;
    }

    public static final long[] toLongs(boolean[] bools, int si, long[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (bools == null) {
            return null;
        }
        if (out == null) {
            out = new long[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final boolean val = bools[si + o];
            out[oi + o] = val ? 1 : 0;
        }
        return out;
    }

    public static final int[] toInts(boolean[] bools, int si, int[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (bools == null) {
            return null;
        }
        if (out == null) {
            out = new int[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final boolean val = bools[si + o];
            out[oi + o] = val ? 1 : 0;
        }
        return out;
    }

    public static final short[] toShorts(boolean[] bools, int si, short[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (bools == null) {
            return null;
        }
        if (out == null) {
            out = new short[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final boolean val = bools[si + o];
            // The conditional must have type short to be stored here. With plain int literals its
            // type would be int, and it would need a cast.
            out[oi + o] = val ? (short) 1 : (short) 0;
        }
        return out;
    }

    public static final byte[] toBytes(boolean[] bools, int si, byte[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (bools == null) {
            return null;
        }
        if (out == null) {
            out = new byte[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final boolean val = bools[si + o];
            out[oi + o] = val ? (byte) 1 : 0;
        }
        return out;
    }
    // to bool

    public static final boolean[] toBooleans(double[] doubles, int si, boolean[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (doubles == null) {
            return null;
        }
        if (out == null) {
            out = new boolean[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final double val = doubles[si + o];
            // Only a value equal to zero maps to false, and -0.0 also compares equal to 0, so it
            // gives false. NaN compares unequal to 0 and gives true, and 0.5 gives true.
            out[oi + o] = val != 0;
        }
        return out;
    }

    public static final boolean[] toBooleans(float[] floats, int si, boolean[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (floats == null) {
            return null;
        }
        if (out == null) {
            out = new boolean[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final float val = floats[si + o];
            // Same rule as for doubles: NaN becomes true, while 0.0f and -0.0f become false.
            out[oi + o] = val != 0;
        }
        return out;
    }

    public static final boolean[] toBooleans(long[] longs, int si, boolean[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (longs == null) {
            return null;
        }
        if (out == null) {
            out = new boolean[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final long val = longs[si + o];
            // Any non-zero value, including a negative one, gives true.
            out[oi + o] = val != 0;
        }
        return out;
    }

    public static final boolean[] toBooleans(int[] ints, int si, boolean[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (ints == null) {
            return null;
        }
        if (out == null) {
            out = new boolean[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final int val = ints[si + o];
            out[oi + o] = val != 0;
        }
        return out;
    }

    public static final boolean[] toBooleans(short[] shorts, int si, boolean[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (shorts == null) {
            return null;
        }
        if (out == null) {
            out = new boolean[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final short val = shorts[si + o];
            out[oi + o] = val != 0;
        }
        return out;
    }

    public static final boolean[] toBooleans(byte[] bytes, int si, boolean[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (bytes == null) {
            return null;
        }
        if (out == null) {
            out = new boolean[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final byte val = bytes[si + o];
            out[oi + o] = val != 0;
        }
        return out;
    }

    public static final boolean[] toBooleans(char[] chars, int si, boolean[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (chars == null) {
            return null;
        }
        if (out == null) {
            out = new boolean[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final char val = chars[si + o];
            // Char code 0 gives false, while the digit '0' has code 48 and gives true.
            out[oi + o] = val != 0;
        }
        return out;
    }

    public static final char[] toChars(boolean[] bools, int si, char[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (bools == null) {
            return null;
        }
        if (out == null) {
            out = new char[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final boolean val = bools[si + o];
            // The whole conditional is cast to char, giving char codes 0 or 1, not the digit
            // characters '0' or '1'.
            out[oi + o] = (char) (val ? 1 : 0);
        }
        return out;
    }

    public static final boolean[] toBooleans(Object[] objs, int si, boolean[] out, int oi, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("amt==" + len);
        }
        if (objs == null) {
            return null;
        }
        if (out == null) {
            out = new boolean[oi + len];
        }
        for (int o = 0; o < len; o++) {
            final Object val = objs[si + o];
            // Only nullness is tested, so a Boolean.FALSE element, or an object of any type, gives
            // true, and null gives false.
            out[oi + o] = val != null;
        }
        return out;
    }

}
