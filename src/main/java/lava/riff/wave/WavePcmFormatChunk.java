/*
 * Extends the base format chunk with the bits-per-sample word read after the base fields.
 */
package lava.riff.wave;

import java.io.IOException;

import lava.riff.RiffChunkReader;

/**
   the "fmt " chunk of a PCM Wave stream.
*/
public
class WavePcmFormatChunk extends WaveFormatChunk
{
	/**
	   stores the number of bits of one channel sample (8, 16, 24 or 32).
	*/
	public short wBitsPerSample;

	public WavePcmFormatChunk(final RiffChunkReader reader)
	  throws IOException
	{
		super(reader);
		wBitsPerSample = reader.readWord();
	}

	/**
	   gives the number of bytes of one channel sample.
	*/
	public int getSampleSize()
	{
		// Bits round up to whole bytes: 12 bits give (12 + 7) / 8 = 2, and 24 give 3.
		return (wBitsPerSample + 7) / 8;
	}
}
