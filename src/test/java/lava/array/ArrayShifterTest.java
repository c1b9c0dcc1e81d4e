/*
 * Checks ArrayShifter's rotateCopy and shiftCopy, which return new arrays of the source's
 * component type and leave the source unchanged. Rotation wraps elements round and drops whole
 * turns, while shifting fills vacated slots with zero or null and loses what moves off the end.
 */
package lava.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArrayShifterTest {

    @Test
    public void rotateCopyMovesElementsRoundBothWays() {
        int[] src = {1, 2, 3, 4, 5};
        // A positive count moves elements toward higher indexes: 1 goes from index 0 to 2.
        assertArrayEquals(new int[] {4, 5, 1, 2, 3}, ArrayShifter.rotateCopy(src, 2));
        assertArrayEquals(new int[] {3, 4, 5, 1, 2}, ArrayShifter.rotateCopy(src, -2));
        // Whole turns drop out: 7 is 2 more than the length.
        assertArrayEquals(new int[] {4, 5, 1, 2, 3}, ArrayShifter.rotateCopy(src, 7));
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, src);
    }

    @Test
    public void rotateCopyOfAnEmptyArrayIsEmpty() {
        assertEquals(0, ArrayShifter.rotateCopy(new double[0], 3).length);
    }

    @Test
    public void rotateCopyKeepsTheComponentType() {
        String[] out = (String[]) ArrayShifter.rotateCopy(new String[] {"a", "b", "c"}, 1);
        assertArrayEquals(new String[] {"c", "a", "b"}, out);
    }

    @Test
    public void shiftCopyFillsVacatedSlotsAndDropsTheRest() {
        int[] src = {1, 2, 3, 4, 5};
        assertArrayEquals(new int[] {0, 0, 1, 2, 3}, ArrayShifter.shiftCopy(src, 2));
        assertArrayEquals(new int[] {3, 4, 5, 0, 0}, ArrayShifter.shiftCopy(src, -2));
        // A shift at least as long as the array leaves only fill values.
        assertArrayEquals(new int[5], ArrayShifter.shiftCopy(src, 9));
        assertArrayEquals(new Object[] {null, "a"}, ArrayShifter.shiftCopy(new Object[] {"a", "b"}, 1));
    }
}
