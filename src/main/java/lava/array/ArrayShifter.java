/*
 * Builds new arrays holding a source array's elements moved by n places, for every primitive type
 * and for Object arrays. rotateCopy wraps elements that pass one end around to the other end: it
 * uses MathToolbox.mod to bring the count into range, then two System.arraycopy calls place the
 * two runs. shiftCopy drops elements pushed past an end and leaves the freed slots at the array's
 * default value (zero, false or null). Neither method changes src, and each returns a fresh array
 * of the same length.
 */
package lava.array;

import java.lang.reflect.Array;

import lava.math.MathToolbox;

public class ArrayShifter {

    /**
     * The two arraycopy calls split src at index n after the mod, so the result must lie in 0..len
     * or arraycopy throws. out[0..len-n) takes src[n..len) and out[len-n..len) takes src[0..n). If
     * mod maps -1 to 3 for len 4, then n=1 on {a,b,c,d} gives {d} followed by {a,b,c}, which is
     * {d,a,b,c}.
     */
    public static final double[] rotateCopy(double[] src, int n) {
        int len = src.length;
        // Negating n turns the rotation amount into the index in src of the element that lands at
        // out[0].
        n = MathToolbox.mod(-n, 0, len);
        double[] out = new double[len];
        System.arraycopy(src, n, out, 0, len - n);
        System.arraycopy(src, 0, out, len - n, n);
        return out;
    }

    /**
     * Same split-and-copy rotation as the double version, applied to floats.
     */
    public static final float[] rotateCopy(float[] src, int n) {
        int len = src.length;
        n = MathToolbox.mod(-n, 0, len);
        float[] out = new float[len];
        System.arraycopy(src, n, out, 0, len - n);
        System.arraycopy(src, 0, out, len - n, n);
        return out;
    }

    public static final long[] rotateCopy(long[] src, int n) {
        int len = src.length;
        n = MathToolbox.mod(-n, 0, len);
        long[] out = new long[len];
        System.arraycopy(src, n, out, 0, len - n);
        System.arraycopy(src, 0, out, len - n, n);
        return out;
    }

    public static final int[] rotateCopy(int[] src, int n) {
        int len = src.length;
        n = MathToolbox.mod(-n, 0, len);
        int[] out = new int[len];
        System.arraycopy(src, n, out, 0, len - n);
        System.arraycopy(src, 0, out, len - n, n);
        return out;
    }

    public static final short[] rotateCopy(short[] src, int n) {
        int len = src.length;
        n = MathToolbox.mod(-n, 0, len);
        short[] out = new short[len];
        System.arraycopy(src, n, out, 0, len - n);
        System.arraycopy(src, 0, out, len - n, n);
        return out;
    }

    public static final byte[] rotateCopy(byte[] src, int n) {
        int len = src.length;
        n = MathToolbox.mod(-n, 0, len);
        byte[] out = new byte[len];
        System.arraycopy(src, n, out, 0, len - n);
        System.arraycopy(src, 0, out, len - n, n);
        return out;
    }

    public static final char[] rotateCopy(char[] src, int n) {
        int len = src.length;
        n = MathToolbox.mod(-n, 0, len);
        char[] out = new char[len];
        System.arraycopy(src, n, out, 0, len - n);
        System.arraycopy(src, 0, out, len - n, n);
        return out;
    }

    public static final boolean[] rotateCopy(boolean[] src, int n) {
        int len = src.length;
        n = MathToolbox.mod(-n, 0, len);
        boolean[] out = new boolean[len];
        System.arraycopy(src, n, out, 0, len - n);
        System.arraycopy(src, 0, out, len - n, n);
        return out;
    }

    public static final Object[] rotateCopy(Object[] src, int n) {
        int len = src.length;
        n = MathToolbox.mod(-n, 0, len);

        // Taking src's runtime component type gives out the same array class as src. A String[]
        // passed in therefore comes back as a String[], and the cast to Object[] holds.
        Class componentType = src.getClass().getComponentType();

        final Object[] out = (Object[]) Array.newInstance(componentType, len);
        System.arraycopy(src, n, out, 0, len - n);
        System.arraycopy(src, 0, out, len - n, n);
        return out;
    }

    /**
     * A positive n moves each element n places toward higher indices, and a negative n moves it
     * toward lower ones. Elements moved past an end are lost, and freed slots stay null. For
     * {a,b,c,d}, n=1 gives {null,a,b,c} and n=-2 gives {c,d,null,null}.
     */
    public static final Object[] shiftCopy(Object[] src, int n) {
        int len = src.length;

        Class componentType = src.getClass().getComponentType();

        final Object[] out = (Object[]) Array.newInstance(componentType, len);
        if (n >= 0) {
            // Clamping to len keeps the copy length len-n from going negative. With n>=len nothing
            // is copied and out stays all null.
            if (n > len)
                n = len;
            System.arraycopy(src, 0, out, n, len - n);
        } else if (n < 0) {
            // Negating Integer.MIN_VALUE leaves it negative, so the clamp below does not apply and
            // arraycopy rejects the negative source index.
            n = -n;
            if (n > len)
                n = len;
            System.arraycopy(src, n, out, 0, len - n);
        }
        return out;
    }

    /**
     * Freed slots keep the default 0.0 of a new double array. For {1,2,3}, n=1 gives {0,1,2} and
     * n=-1 gives {2,3,0}.
     */
    public static final double[] shiftCopy(double[] src, int n) {
        int len = src.length;
        double[] out = new double[len];
        if (n >= 0) {
            if (n > len)
                n = len;
            System.arraycopy(src, 0, out, n, len - n);
        } else if (n < 0) {
            n = -n;
            if (n > len)
                n = len;
            System.arraycopy(src, n, out, 0, len - n);
        }
        return out;
    }

    public static final float[] shiftCopy(float[] src, int n) {
        int len = src.length;
        float[] out = new float[len];
        if (n >= 0) {
            if (n > len)
                n = len;
            System.arraycopy(src, 0, out, n, len - n);
        } else if (n < 0) {
            n = -n;
            if (n > len)
                n = len;
            System.arraycopy(src, n, out, 0, len - n);
        }
        return out;
    }

    public static final long[] shiftCopy(long[] src, int n) {
        int len = src.length;
        long[] out = new long[len];
        if (n >= 0) {
            if (n > len)
                n = len;
            System.arraycopy(src, 0, out, n, len - n);
        } else if (n < 0) {
            n = -n;
            if (n > len)
                n = len;
            System.arraycopy(src, n, out, 0, len - n);
        }
        return out;
    }

    public static final int[] shiftCopy(int[] src, int n) {
        int len = src.length;
        int[] out = new int[len];
        if (n >= 0) {
            if (n > len)
                n = len;
            System.arraycopy(src, 0, out, n, len - n);
        } else if (n < 0) {
            n = -n;
            if (n > len)
                n = len;
            System.arraycopy(src, n, out, 0, len - n);
        }
        return out;
    }

    public static final short[] shiftCopy(short[] src, int n) {
        int len = src.length;
        short[] out = new short[len];
        if (n >= 0) {
            if (n > len)
                n = len;
            System.arraycopy(src, 0, out, n, len - n);
        } else if (n < 0) {
            n = -n;
            if (n > len)
                n = len;
            System.arraycopy(src, n, out, 0, len - n);
        }
        return out;
    }

    public static final char[] shiftCopy(char[] src, int n) {
        int len = src.length;
        char[] out = new char[len];
        if (n >= 0) {
            if (n > len)
                n = len;
            System.arraycopy(src, 0, out, n, len - n);
        } else if (n < 0) {
            n = -n;
            if (n > len)
                n = len;
            System.arraycopy(src, n, out, 0, len - n);
        }
        return out;
    }

    public static final byte[] shiftCopy(byte[] src, int n) {
        int len = src.length;
        byte[] out = new byte[len];
        if (n >= 0) {
            if (n > len)
                n = len;
            System.arraycopy(src, 0, out, n, len - n);
        } else if (n < 0) {
            n = -n;
            if (n > len)
                n = len;
            System.arraycopy(src, n, out, 0, len - n);
        }
        return out;
    }

    /**
     * Freed slots stay false, so n=1 on {true,true} gives {false,true}.
     */
    public static final boolean[] shiftCopy(boolean[] src, int n) {
        int len = src.length;
        boolean[] out = new boolean[len];
        if (n >= 0) {
            if (n > len)
                n = len;
            System.arraycopy(src, 0, out, n, len - n);
        } else if (n < 0) {
            n = -n;
            if (n > len)
                n = len;
            System.arraycopy(src, n, out, 0, len - n);
        }
        return out;
    }

}
