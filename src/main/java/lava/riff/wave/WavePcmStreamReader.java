/*
 * Finds the fmt and data chunks at construction, failing when either is absent, then serves frames
 * from the data chunk. readSamples seeks to the frame number times wBlockAlign, reads the raw
 * bytes, joins them into little-endian channel samples of the format's size and converts them into
 * the caller's array type, through convert or, for 3-byte samples, the 24-bit unpackers.
 * freeSamples gives the same byte range back to the stream reader. countSamples and the frame math
 * rely on wBlockAlign from the validated format.
 */
package lava.riff.wave;

import java.io.IOException;
import java.lang.reflect.Array;

import lava.array.LittleEndianArray;
import lava.io.FileFormatException;
import lava.riff.IRiffInput;
import lava.riff.RiffChunkReader;

/**
 * Reads a PCM wave stream. A sample here is a frame: one channel sample for each channel,
 * interleaved.
 */
public class WavePcmStreamReader extends WaveStreamReader
{
  private final RiffChunkReader data;

  public WavePcmStreamReader(IRiffInput input) throws IOException
  {
    super(input);
    // 'fmt '
    RiffChunkReader fmtChunk = getChunkReader(findChunk(0, 1718449184));
    // A null reader means the search found no fmt chunk.
    if (fmtChunk == null)
    {
      throw new FileFormatException("the 'fmt ' chunk is missing");
    }
    fmt = new WavePcmFormatChunk(fmtChunk);
    // The format is checked before the data chunk is looked up, so a bad format fails first.
    fmt.validateFields();
    // 'data'
    data = getChunkReader(findChunk(0, 1684108385));
    if (data == null)
    {
      throw new FileFormatException("the 'data' chunk is missing");
    }
  }

  public int getBitsPerChannelSample()
  {
    return ((WavePcmFormatChunk)fmt).wBitsPerSample;
  }

  public int getChannelSampleSize()
  {
    return fmt.getSampleSize();
  }

  public long countSamples()
  {
    // Only whole frames count: a data chunk of 10 bytes with wBlockAlign 4 gives 2 frames.
    return data.getSize() / fmt.wBlockAlign;
  }

  /**
   * Reads samples frames from frame startSample into dst from dstOff. dst's type, double[],
   * float[], long[], int[], short[] or byte[], picks the conversion; a null dst gets a new array
   * of the data's own type: byte[] (unsigned) for 8 bits, short[] for 16, int[] for 24 and 32.
   */
  public Object readSamples(long startSample, Object dst, int dstOff, int samples) throws IOException
  {
    // 3 stereo frames of 16 bits, wBlockAlign 4, take 12 raw bytes, which become 6 channel
    // samples.
    byte[] raw = new byte[samples * fmt.wBlockAlign];
    // A range past the chunk's end makes the chunk reader throw EOFException before anything is
    // converted.
    data.seek(startSample * fmt.wBlockAlign);
    data.read(raw, 0, raw.length);
    // amt counts channel samples, frames times wChannels, which is how many the converters write.
    int amt = samples * fmt.wChannels;
    switch (fmt.getSampleSize())
    {
      case 1:
        // One-byte samples reach convert as the raw bytes themselves.
        return convert(raw, dst, dstOff, amt);
      case 2:
        // Pairs of bytes are joined little-endian into one short per channel sample.
        return convert(LittleEndianArray.concat(raw, 0, (short[])null, 0, raw.length), dst, dstOff, amt);
      case 3:
        if (dst instanceof double[])
          return WaveSampleConverter.unpack24BitToDoubles(raw, 0, (double[])dst, dstOff, amt);
        if (dst instanceof float[])
          return WaveSampleConverter.unpack24BitToFloats(raw, 0, (float[])dst, dstOff, amt);
        if (dst instanceof long[])
          return WaveSampleConverter.unpack24BitToLongs(raw, 0, (long[])dst, dstOff, amt);
        if (dst instanceof short[])
          return WaveSampleConverter.unpack24BitToShorts(raw, 0, (short[])dst, dstOff, amt);
        if (dst instanceof byte[])
          return WaveSampleConverter.unpack24BitToBytes(raw, 0, (byte[])dst, dstOff, amt);
        // Any other dst, null included, goes to the int unpacker, which is how a null dst yields
        // int[] for 24-bit data.
        return WaveSampleConverter.unpack24BitToInts(raw, 0, (int[])dst, dstOff, amt);
      case 4:
        return convert(LittleEndianArray.concat(raw, 0, (int[])null, 0, raw.length), dst, dstOff, amt);
      default:
        // Only sample sizes of 1 to 4 bytes can be read.
        throw new FileFormatException("wBitsPerSample == " + getBitsPerChannelSample());
    }
  }

  /**
   * Converts amt samples of src, a byte[], short[] or int[], into dst from dstOff.
   */
  private static Object convert(Object src, Object dst, int dstOff, int amt)
  {
    // When no conversion is needed the samples are copied as they are; a null dst first gets a new
    // array of src's type sized dstOff + amt.
    if (dst == null || dst.getClass() == src.getClass())
    {
      if (dst == null)
      {
        dst = Array.newInstance(src.getClass().getComponentType(), dstOff + amt);
      }
      System.arraycopy(src, 0, dst, dstOff, amt);
      return dst;
    }
    if (dst instanceof double[])
    {
      if (src instanceof byte[])
        return WaveSampleConverter.toDoubles((byte[])src, 0, (double[])dst, dstOff, amt);
      if (src instanceof short[])
        return WaveSampleConverter.toDoubles((short[])src, 0, (double[])dst, dstOff, amt);
      return WaveSampleConverter.toDoubles((int[])src, 0, (double[])dst, dstOff, amt);
    }
    if (dst instanceof float[])
    {
      if (src instanceof byte[])
        return WaveSampleConverter.toFloats((byte[])src, 0, (float[])dst, dstOff, amt);
      if (src instanceof short[])
        return WaveSampleConverter.toFloats((short[])src, 0, (float[])dst, dstOff, amt);
      return WaveSampleConverter.toFloats((int[])src, 0, (float[])dst, dstOff, amt);
    }
    if (dst instanceof long[])
    {
      if (src instanceof byte[])
        return WaveSampleConverter.toLongs((byte[])src, 0, (long[])dst, dstOff, amt);
      if (src instanceof short[])
        return WaveSampleConverter.toLongs((short[])src, 0, (long[])dst, dstOff, amt);
      return WaveSampleConverter.toLongs((int[])src, 0, (long[])dst, dstOff, amt);
    }
    if (dst instanceof int[])
    {
      if (src instanceof byte[])
        return WaveSampleConverter.toInts((byte[])src, 0, (int[])dst, dstOff, amt);
      // src is short[] here, since an int[] src with an int[] dst was copied above.
      return WaveSampleConverter.toInts((short[])src, 0, (int[])dst, dstOff, amt);
    }
    if (dst instanceof short[])
    {
      if (src instanceof byte[])
        return WaveSampleConverter.toShorts((byte[])src, 0, (short[])dst, dstOff, amt);
      // src is int[] here, since a short[] src with a short[] dst was copied above.
      return WaveSampleConverter.toShorts((int[])src, 0, (short[])dst, dstOff, amt);
    }
    // What remains is a byte[] dst with a short[] or int[] src, since byte into byte was copied
    // above.
    if (src instanceof short[])
      return WaveSampleConverter.toBytes((short[])src, 0, (byte[])dst, dstOff, amt);
    return WaveSampleConverter.toBytes((int[])src, 0, (byte[])dst, dstOff, amt);
  }

  public void freeSamples(long startSample, int samples) throws IOException
  {
    // The frame-to-byte math matches readSamples, so freeing the frames just read gives back
    // exactly their bytes.
    data.free(startSample * fmt.wBlockAlign, samples * fmt.wBlockAlign);
  }
}
