/*
 * Reads a RIFF stream lazily: the constructor reads the outer 'RIFF' header and keeps the form
 * size, then readTag and readChunk walk a cursor forward through the form. Every read first pulls
 * input bytes into a sparse ByteArray32 up to the end it needs, so kept ranges can be reread in
 * any order until freed. Chunk readers call back into read and free with form offsets, which are
 * shifted by 8 to index the kept bytes.
 */
package lava.riff;

import java.io.EOFException;
import java.io.IOException;

import lava.array.ByteArray32;
import lava.array.LittleEndianArray;
import lava.io.FileFormatException;
import lava.util.BitTwiddler;

/**
 * Reads the chunks of a RIFF stream. The bytes pulled from the input are kept, so that a chunk
 * read earlier can be read again, until they are given back with free. Offsets count from the
 * form's first byte, the form type, which follows the 8 header bytes.
 */
public class RiffStreamReader
{
  private final IRiffInput input;
  // Freed bytes are filled with the default, which drops whole blocks and reads back as 0.
  private final ByteArray32 bytes = new ByteArray32((byte)0);
  private final byte[] buffer = new byte[8192];
  // How many bytes of the stream, header included, have been pulled from the input.
  private long pulled = 0;
  // The header's size: the form type and the chunks, unsigned.
  private final long formSize;
  // The offset of the next readTag or readChunk.
  private long position;

  public RiffStreamReader(IRiffInput input) throws IOException
  {
    this.input = input;
    // The stream is itself one chunk, whose header comes before the form.
    position = -8;
    // With position at -8, readChunk reads the stream's own header at kept byte 0 and moves
    // position past the whole form, which is why position is set back to 0 afterwards.
    RiffChunkReader riffChunk = readChunk();
    // 'RIFF'
    if (riffChunk.tag != 1380533830)
    {
      throw new FileFormatException("the 'RIFF' tag is missing");
    }
    formSize = riffChunk.getSize();
    position = 0;
  }

  /**
   * Pulls bytes from the input until the stream's first end bytes are kept.
   */
  private void pull(long end) throws IOException
  {
    while (pulled < end)
    {
      // Each read asks for at most the buffer's 8192 bytes and no more than is still needed, so
      // the input is never read beyond end.
      int got = input.read(buffer, 0, (int)Math.min(buffer.length, end - pulled));
      if (got < 0)
      {
        throw new EOFException("the stream ends at byte " + pulled);
      }
      // A read of 0 bytes stores nothing and the loop simply asks again.
      if (got > 0)
      {
        bytes.set((int)pulled, buffer, 0, got);
        pulled += got;
      }
    }
  }

  void read(long offset, byte[] dst, int dstOff, int len) throws IOException
  {
    // Form offset o is kept at byte 8 + o, so reading 4 bytes at offset 0 pulls the first 12 bytes
    // of the stream.
    pull(8 + offset + len);
    bytes.get((int)(8 + offset), dst, dstOff, len);
  }

  public void reset()
  {
    position = 0;
  }

  public int readTag() throws IOException
  {
    byte[] tag = new byte[4];
    read(position, tag, 0, 4);
    position += 4;
    return BitTwiddler.toIntBe(tag, 0);
  }

  public boolean hasMoreData()
  {
    return position < formSize;
  }

  /**
   * Returns a reader for the chunk at the current offset, and moves past the chunk and its pad
   * byte.
   */
  public RiffChunkReader readChunk() throws IOException
  {
    byte[] header = new byte[8];
    read(position, header, 0, 8);
    // The size dword is little-endian and masked to an unsigned long, so sizes of 2^31 and above
    // stay positive.
    long size = LittleEndianArray.concat(header, 4, (int[])null, 0, 4)[0] & 0xFFFFFFFFL;
    RiffChunkReader chunk =
      new RiffChunkReader(this, BitTwiddler.toIntBe(header, 0), position + 8, size);
    // An odd size is followed by a pad byte: a chunk of 5 data bytes moves the cursor by 8 + 5 + 1
    // = 14.
    position += 8 + size + (size & 1);
    return chunk;
  }

  /**
   * Gives back len bytes from offset: they are pulled if they were not yet, then read as 0.
   */
  public void free(long offset, int len) throws IOException
  {
    pull(8 + offset + len);
    // Pulling first puts pulled past this range, so later pulls never write the freed bytes back.
    bytes.fill((int)(8 + offset), len, (byte)0);
  }

  public void freeHeader() throws IOException
  {
    // Form offset -8 is the stream header at kept bytes 0..7.
    free(-8L, 8);
  }

  public void close() throws IOException
  {
    input.close();
  }
}
