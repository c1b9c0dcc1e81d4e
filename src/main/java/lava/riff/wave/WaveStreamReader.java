package lava.riff.wave;

import java.io.IOException;
import java.util.Vector;

import lava.io.FileFormatException;
import lava.riff.IRiffInput;
import lava.riff.RiffChunkReader;
import lava.riff.RiffStreamReader;

/**
 * Reads back arbitrary chunks of a wave file's sample data.
 * Also contains methods to read other types of auxilliary
 * data from the wave file, such as cue-points, text labels,
 * and blocks of informational writing.
 */
public abstract class WaveStreamReader
{
  protected final RiffStreamReader riff;
  protected WaveFormatChunk fmt;
  private final Vector chunkReaders = new Vector();
  private WaveCuePointList cuePoints = null;

  protected WaveStreamReader(IRiffInput data) throws IOException
  {
    riff = new RiffStreamReader(data);
    riff.reset();

    // Read the tag, and verify that this file is a wave ('WAVE').
    int tag = riff.readTag();
    if (tag != 1463899717)
    {
      throw new FileFormatException(
        "rais is not a valid wave stream because the " +
        "'WAVE' tag is missing.");
    }
    riff.freeHeader();
    riff.free(0L, 4);
  }

  protected RiffChunkReader getChunkReader(int n) throws IOException
  {
    // A negative index, such as the -1 that findChunk returns, yields null, so a missing chunk can
    // be passed straight on.
    if (n < 0)
    {
      return null;
    }
    // Chunks are read lazily in stream order and cached, so index n is always the nth chunk and a
    // repeated lookup reads nothing new.
    while (chunkReaders.size() <= n)
    {
      if (!riff.hasMoreData())
      {
        return null;
      }
      RiffChunkReader chunkReader = riff.readChunk();
      chunkReader.freeHeader();
      chunkReaders.addElement(chunkReader);
    }
    return (RiffChunkReader)chunkReaders.elementAt(n);
  }

  protected int findChunk(int startFrom, int tag) throws IOException
  {
    // Scans forward from startFrom, reading further chunks only as needed, and returns -1 once the
    // stream has no chunk with the tag.
    for(;;)
    {
      RiffChunkReader chunkReader = getChunkReader(startFrom);
      if (chunkReader == null)
      {
        return -1;
      }
      if (chunkReader.tag == tag)
      {
        return startFrom;
      }
      startFrom++;
    }
  }

  public synchronized WaveCuePointList getCuePoints() throws IOException
  {
    // Search for the 'cue ' chunk; a missing chunk is passed on as null.
    if (cuePoints == null)
    {
      // The list is built once and cached, so later calls return the same list.
      cuePoints = new WaveCuePointList(
        getChunkReader(
          findChunk(
            0,
            1668637984)), this);
    }
    return cuePoints;
  }

  public WaveAdtlChunkReader getAdtlChunkReader() throws IOException
  {
    // Find the first 'LIST' chunk that holds adtl data.
    int chunkIndex = 0;
    for(;;)
    {
      chunkIndex = findChunk(chunkIndex, 1279873876);
      if (chunkIndex < 0)
      {
        return null;
      }
      WaveAdtlChunkReader adtlChunk =
        WaveAdtlChunkReader.fromChunk(getChunkReader(chunkIndex));
      if (adtlChunk != null)
      {
        return adtlChunk;
      }
      // Moves past the rejected chunk; without this step findChunk would return the same index
      // forever.
      chunkIndex++;
    }
  }

  public WaveFormatChunk getFormatChunk()
  {
    // fmt is never assigned in this class. It must be set before this method or countChannels is
    // called, or they throw NullPointerException.
    return (WaveFormatChunk)fmt.clone();
  }

  public int countChannels()
  {
    return fmt.wChannels;
  }

  public abstract int getBitsPerChannelSample();
  public abstract int getChannelSampleSize() throws IOException;

  public abstract long countSamples() throws IOException;
  public abstract Object readSamples(long startSample, Object dst, int dstOff, int samples) throws IOException;
  public abstract void freeSamples(long startSample, int samples) throws IOException;

  public void close() throws IOException
  {
    riff.close();
  }
}
