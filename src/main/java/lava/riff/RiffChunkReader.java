/*
 * Gives positioned access to one chunk's data: a cursor moved by seek and reset, and reads of raw
 * bytes, tags and little-endian words that are checked against the chunk size and then fetched
 * from the owning RiffStreamReader at start plus the offset. free and freeHeader hand ranges back
 * to that reader so its kept bytes can be dropped.
 */
package lava.riff;

import java.io.EOFException;
import java.io.IOException;

import lava.array.LittleEndianArray;
import lava.util.BitTwiddler;

/**
 * Reads the data of one chunk of a RiffStreamReader. Offsets count from the data's first byte,
 * where a new reader starts.
 */
public class RiffChunkReader
{
  public final int tag;
  private final RiffStreamReader riff;
  // The form offset of the data's first byte.
  private final long start;
  private final long size;
  private long position = 0;

  RiffChunkReader(RiffStreamReader riff, int tag, long start, long size)
  {
    this.riff = riff;
    this.tag = tag;
    this.start = start;
    this.size = size;
  }

  /**
   * The number of data bytes, without the header and the pad byte.
   */
  public long getSize()
  {
    return size;
  }

  public void reset()
  {
    position = 0;
  }

  public void seek(long offset)
  {
    position = offset;
  }

  private void checkRange(long offset, int len) throws EOFException
  {
    // Only the end is checked, so a read ending exactly at size passes: with size 8, offset 4 and
    // len 4 reach 8 and are allowed, while len 5 throws.
    if (offset + len > size)
    {
      throw new EOFException("byte " + (offset + len) + " of a chunk of " + size);
    }
  }

  public void read(byte[] dst, int dstOff, int len) throws IOException
  {
    checkRange(position, len);
    // position advances only after the read returns, so an exception leaves the cursor where it
    // was.
    riff.read(start + position, dst, dstOff, len);
    position += len;
  }

  public int readTag() throws IOException
  {
    byte[] b = new byte[4];
    read(b, 0, 4);
    // Tags are read big-endian so the first character is the top byte, while readWord and
    // readDword are little-endian.
    return BitTwiddler.toIntBe(b, 0);
  }

  public short readWord() throws IOException
  {
    byte[] b = new byte[2];
    read(b, 0, 2);
    return LittleEndianArray.concat(b, 0, (short[])null, 0, 2)[0];
  }

  public int readDword() throws IOException
  {
    byte[] b = new byte[4];
    read(b, 0, 4);
    return LittleEndianArray.concat(b, 0, (int[])null, 0, 4)[0];
  }

  /**
   * Gives back len data bytes from offset, which then read as 0.
   */
  public void free(long offset, int len) throws IOException
  {
    checkRange(offset, len);
    riff.free(start + offset, len);
  }

  public void freeHeader() throws IOException
  {
    // The chunk's 8-byte header lies just before its data, at start - 8.
    riff.free(start - 8, 8);
  }
}
