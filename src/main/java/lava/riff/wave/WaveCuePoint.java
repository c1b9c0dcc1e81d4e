/*
 * Holds the name and position read from one 24-byte record of a cue chunk.
 */
package lava.riff.wave;

import java.io.IOException;

import lava.riff.RiffChunkReader;

/**
   one record of a Wave file's 'cue ' chunk.

   @see WaveCuePointList
 */
public class WaveCuePoint
{
	/**
	   the name that the point's label refers to.
	*/
	public final int dwName;
	/**
	   the sample position of the point, unsigned.
	*/
	public final long dwPosition;

	/**
	 * Reads record index: the records follow the count dword, 24 bytes each, dwName and
	 * dwPosition first.
	 */
	WaveCuePoint(final RiffChunkReader cueChunk, final int index)
		throws IOException
	{
		// Record 2, for example, starts at 4 + 48 = 52.
		cueChunk.seek(4 + 24L * index);
		dwName = cueChunk.readDword();
		// Masking keeps positions of 2^31 and above positive.
		dwPosition = cueChunk.readDword() & 0xFFFFFFFFL;
	}
}
