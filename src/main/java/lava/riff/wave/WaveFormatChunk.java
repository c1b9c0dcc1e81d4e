package lava.riff.wave;

import java.io.IOException;

import lava.UnreachableCodeException;
import lava.io.FileFormatException;
import lava.riff.RiffChunkReader;
import lava.util.BitTwiddler;

/**
   abstract superclass for Wave "fmt " chunk types.
*/
public
abstract class WaveFormatChunk implements Cloneable
{
	// common WAVEFORMATEX members

	/**
	   stores the compression marker for the Wave stream.
	*/
	public short wFormatTag;
	/**
	   stores the number of channels in the Wave stream (1 = 
	   mono, 2 = stereo).
	*/
	public short wChannels;
	/**
	   stores the number of samples per second (32000, 44100, et al)
	   in the Wave stream.
	*/
	public int dwSamplesPerSec;

	/**
	   gives the average bytes per second in the Wave stream.  in
	   PCM files, this value is the product of the sampling
	   rate and the block alignment (<code>dwSamplesPerSec * wBlockAlign</code>).
	*/
	public int dwAvgBytesPerSec;
	/**
	   gives the number of bytes per sample block in the Wave stream.
	   in PCM files, this value is equal to 
	   <code>(wBitsPerSample/8) * wChannels</code>

	   <p>
	   <em>NOTE!</em> the sample block and frame are synonymous!
	*/
	public short wBlockAlign;
	
	protected WaveFormatChunk()
	{}

	protected WaveFormatChunk(final RiffChunkReader reader)
	  throws IOException
	{
		// Rewinds so reading always starts at the chunk's first byte. The reads below must keep
		// the on-disk order.
		reader.reset();

		wFormatTag = reader.readWord();
		wChannels = reader.readWord();
		dwSamplesPerSec = reader.readDword();
		dwAvgBytesPerSec = reader.readDword();
		wBlockAlign = reader.readWord();
	}

	/**
	 * Fields are signed, so a stored value above the signed maximum reads as negative and is
	 * rejected here. wFormatTag is not checked.
	 */
	protected void validateFields() throws FileFormatException
	{
		if (wChannels < 1)
			throw new FileFormatException("wChannels == " + wChannels);
		if (dwSamplesPerSec < 1)
			throw new FileFormatException("dwSamplesPerSec == " + dwSamplesPerSec);
		if (dwAvgBytesPerSec < 1)
			throw new FileFormatException("dwAvgBytesPerSec == " + dwAvgBytesPerSec);
		if (wBlockAlign < 1)
			throw new FileFormatException("wBlockAlign == " + wBlockAlign);
	}

	public abstract int getSampleSize();

	public byte[] toBytes()
	{
		// Layout is 2+2+4+4+2 = 14 bytes, little-endian at offsets 0, 2, 4, 8 and 12, matching the
		// order the reader constructor uses.
		byte[] b = new byte[14];
		BitTwiddler.toBytesLe(wFormatTag, b, 0);
		BitTwiddler.toBytesLe(wChannels, b, 2);
		BitTwiddler.toBytesLe(dwSamplesPerSec, b, 4);
		BitTwiddler.toBytesLe(dwAvgBytesPerSec, b, 8);
		BitTwiddler.toBytesLe(wBlockAlign, b, 12);

		return b;
	}

	public String toString()
	{
		return "WaveFormatChunk (wFormatTag: " + wFormatTag + "; "
			+ "wChannels: " + wChannels + "; "
			+ "dwSamplesPerSec: " + dwSamplesPerSec + "; "
			+ "dwAvgBytesPerSec: " + dwAvgBytesPerSec + "; "
			+ "wBlockAlign: " + wBlockAlign + ")";
	}

	/**
	 * Object.clone makes a shallow field copy. Since this class implements Cloneable, the catch
	 * cannot run. The method is final, so subclasses cannot override it.
	 */
	public final Object clone()
	{
		try {		
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new UnreachableCodeException("WaveFormatChunks must be cloneable");
		}
	}
}
