/*
 * Wraps a LIST chunk reader once its first tag shows the adtl list type, and answers each label
 * lookup by scanning the sub-chunks from the start. Every lookup moves the shared chunk cursor.
 */
package lava.riff.wave;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lava.riff.RiffChunkReader;

/**
   reads the 'labl' sub-chunks of a 'LIST' chunk whose list type is 'adtl'.
 */
public class WaveAdtlChunkReader
{
	private final RiffChunkReader reader;

	private WaveAdtlChunkReader(final RiffChunkReader reader)
	{
		this.reader = reader;
	}

	/**
	 * A reader for listChunk when its list type is 'adtl', else null.
	 */
	static WaveAdtlChunkReader fromChunk(final RiffChunkReader listChunk)
		throws IOException
	{
		// reset brings the cursor back to the list type at offset 0, whatever earlier reads left.
		listChunk.reset();
		// 'adtl'
		if (listChunk.readTag() != 1633973356)
			return null;
		return new WaveAdtlChunkReader(listChunk);
	}

	/**
	 * The text of the 'labl' sub-chunk whose dwName is name, up to its zero byte, or null when no
	 * label has that name.
	 */
	public String getLabel(final int name) throws IOException
	{
		// Sub-chunks follow the list type: a tag, a size dword, the data and a pad byte when the
		// size is odd.
		long offset = 4;
		// The loop stops when fewer than 8 bytes remain for a sub-chunk header, so trailing bytes
		// are ignored.
		while (offset + 8 <= reader.getSize()) {
			reader.seek(offset);
			final int tag = reader.readTag();
			final long size = reader.readDword() & 0xFFFFFFFFL;
			// 'labl'
			if (tag == 1818321516 && size >= 4 && reader.readDword() == name) {
				final byte[] text = new byte[(int)size - 4];
				reader.read(text, 0, text.length);
				int len = 0;
				while (len < text.length && text[len] != 0)
					len++;
				// ISO-8859-1 maps each byte to the char of the same code.
				return new String(text, 0, len, StandardCharsets.ISO_8859_1);
			}
			offset += 8 + size + (size & 1);
		}
		return null;
	}
}
