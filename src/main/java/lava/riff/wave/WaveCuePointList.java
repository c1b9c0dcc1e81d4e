package lava.riff.wave;

import java.io.IOException;
import java.util.Vector;

import lava.riff.RiffChunkReader;

/**
   utility for accessing a Wave file's cue points.  Sorted copies of the
   list can be made either by position or by label.
   
   @see WaveCuePoint
 */
public class WaveCuePointList 
{
	private final RiffChunkReader reader;
	private final WaveStreamReader streamReader;

	private final int count;
	private final Vector points = new Vector(); 

	/**
	 * A null reader gives an empty list; otherwise the first dword of the chunk is the point
	 * count, and a negative count is rejected.
	 */
	WaveCuePointList(final RiffChunkReader reader, final WaveStreamReader streamReader) 
		throws IOException
	{
		this.reader = reader;
		this.streamReader = streamReader;

		if (reader == null) {
			count = 0;
		} else {
			count = reader.readDword();
			if (count < 0)
				throw new IOException("cue point count == " + count);
		}
	}
	
	// used by sortByLabel and sortByPosition: the read-cache is filled
	// with the given, already sorted cue points and no chunk reader is kept.

	private WaveCuePointList(WaveCuePoint[] points, WaveStreamReader streamReader)
	{
		reader = null;
		this.streamReader = streamReader;
		count = points.length;

		// All points are cached here, so loadCuePoint never reads from the null reader in a sorted
		// copy.
		this.points.ensureCapacity(count);
		for(int idx = 0; idx < count; idx++)
			this.points.addElement(points[idx]);
	}

	/**
	 * Reads a cue point once and caches it. The range check uses count, not the cache size.
	 * setSize pads skipped slots with null, and a null slot means that point is not read yet.
	 */
	private WaveCuePoint loadCuePoint(int index) throws IOException
	{
		if (index >= count || index < 0)
			throw new ArrayIndexOutOfBoundsException("index=" + index);

		WaveCuePoint ret = null;
		if (index < points.size())
			ret = (WaveCuePoint)points.elementAt(index);
		if (ret == null) {
			ret = new WaveCuePoint(reader, index);
			if (index >= points.size())
				points.setSize(index + 1);
			points.setElementAt(ret, index);
		}

		return ret;
	}

	private WaveCuePoint[] loadAllCuePoints() throws IOException
	{
		// Every point is loaded first, so the copied array never holds a null slot.
		for (int i = 0; i < count; i++)
			loadCuePoint(i);

		WaveCuePoint[] cuePoints = new WaveCuePoint[count];
		for (int i = 0; i < count; i++)
			cuePoints[i] = (WaveCuePoint)points.elementAt(i);
		return cuePoints;
	}
	
	public int countCuePoints() throws IOException
	{
		return count;
	}
		
	public int getName(int index) throws IOException
	{
		return loadCuePoint(index).dwName;
	}

	public long getPosition(int index) throws IOException
	{
		return loadCuePoint(index).dwPosition;
	}
	
	public String getLabel(int index) throws IOException
	{
		// The label is looked up by the point's dwName in the adtl chunk, not by its index in this
		// list.
		return streamReader.getAdtlChunkReader().getLabel(getName(index));
	}
	
	/**
	 * Returns the index of the first point whose label equals s, or -1. A null s throws
	 * NullPointerException.
	 */
	public int findLabel(String s) throws IOException
	{
		for (int ctr = 0; ctr < count; ctr++) {
			if (s.equals(getLabel(ctr)))
				return ctr;
		}

		return -1;
	}
	
	/**
	   creates a copy of this Wave file's CUE chunk which is sorted by
	   position.  The original CUE chunk is not changed.
	 */
	public WaveCuePointList sortByPosition() throws IOException
	{
		WaveCuePoint[] cuePoints = loadAllCuePoints();

		Sorter.sort(cuePoints, Sorter.positionComparator);
		return new WaveCuePointList(cuePoints, streamReader);
	}
	
	/**
	   creates a copy of this Wave file's CUE chunk which is sorted by
	   label.  The original CUE chunk is not changed.
	 */
	public WaveCuePointList sortByLabel() throws IOException
	{
		WaveCuePoint[] cuePoints = loadAllCuePoints();

		Sorter.sort(cuePoints, new LabelComparator(streamReader.getAdtlChunkReader()));
		return new WaveCuePointList(cuePoints, streamReader);
	}
}
