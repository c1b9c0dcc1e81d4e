/*
 * Sorts arrays of cue points with a given Comparator, turning the UncheckedIOException that a
 * label comparator throws back into the IOException it wraps.
 */
package lava.riff.wave;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Comparator;

/**
   sorts cue points for WaveCuePointList.
 */
class Sorter
{
	/**
	   orders cue points by ascending dwPosition.
	*/
	static final Comparator positionComparator = new Comparator() {
		public int compare(Object a, Object b)
		{
			// Long.compare gives the sign without the overflow a subtraction of longs could hit.
			return Long.compare(((WaveCuePoint)a).dwPosition, ((WaveCuePoint)b).dwPosition);
		}
	};

	/**
	 * Sorts a in place. An IOException that the comparator met while reading reaches the caller
	 * as that IOException.
	 */
	static void sort(Object[] a, Comparator comparator) throws IOException
	{
		try {
			Arrays.sort(a, comparator);
		} catch (UncheckedIOException e) {
			throw e.getCause();
		}
	}
}
