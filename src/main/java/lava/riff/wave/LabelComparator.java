/*
 * Orders WaveCuePoint objects by the labels an adtl reader gives for their names, reading each
 * label again on every comparison.
 */
package lava.riff.wave;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Comparator;

/**
   orders cue points by their labels in an adtl chunk; a point without a label comes first.
 */
class LabelComparator implements Comparator
{
	private final WaveAdtlChunkReader adtl;

	/**
	 * A null adtl reader means that no point has a label.
	 */
	LabelComparator(final WaveAdtlChunkReader adtl)
	{
		this.adtl = adtl;
	}

	private String getLabel(Object point)
	{
		if (adtl == null)
			return null;
		try {
			// compare cannot throw checked exceptions, so the IOException travels wrapped.
			return adtl.getLabel(((WaveCuePoint)point).dwName);
		} catch (IOException e) {
			// Sorter.sort passes the IOException on to its caller.
			throw new UncheckedIOException(e);
		}
	}

	public int compare(Object a, Object b)
	{
		final String labelA = getLabel(a);
		final String labelB = getLabel(b);
		if (labelA == null)
			return labelB == null ? 0 : -1;
		if (labelB == null)
			return 1;
		// Labels compare by String.compareTo, so character codes decide the order and case
		// matters.
		return labelA.compareTo(labelB);
	}
}
