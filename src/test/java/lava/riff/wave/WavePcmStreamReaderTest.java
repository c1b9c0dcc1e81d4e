/*
 * Builds RIFF/WAVE files in memory, byte by byte, and reads them through WavePcmStreamReader,
 * sometimes from a temporary file on disk. The helpers nest: le encodes little-endian integers,
 * chunk wraps a body with its tag, size and pad byte, and wave wraps chunks in a RIFF/WAVE header.
 * The tests cover format queries, sample conversion to each array type, cue points with adtl
 * labels, rejected streams and the copies the format chunk gives out. Each open makes a new reader
 * over a new stream.
 */
package lava.riff.wave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lava.io.FileFormatException;
import lava.riff.InputStreamRiffInput;

public class WavePcmStreamReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the low `bytes` bytes of value, least significant byte first. For example, le(300, 2)
     * gives 0x2C, 0x01.
     */
    private static byte[] le(int value, int bytes) {
        byte[] b = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** A chunk: tag, little-endian size, data, and a pad byte when the size is odd. */
    private static byte[] chunk(String tag, byte[]... data) {
        byte[] body = join(data);
        // `body.length & 1` is 1 only for an odd size, so one zero pad byte follows. The size
        // field keeps the unpadded length.
        return join(tag.getBytes(StandardCharsets.US_ASCII), le(body.length, 4), body, new byte[body.length & 1]);
    }

    private static byte[] wave(byte[]... chunks) {
        return chunk("RIFF", join("WAVE".getBytes(StandardCharsets.US_ASCII), join(chunks)));
    }

    private static byte[] fmt(int channels, int bits) {
        // Block alignment is bytes per sample frame: 2 channels of 16 bits give 2 * 2 = 4.
        int align = channels * ((bits + 7) / 8);
        // The fields are the format tag 1, the channel count, the 8000 rate, the average bytes per
        // second (8000 * align), the block alignment and the bits per sample, 16 body bytes in
        // all.
        return chunk("fmt ", le(1, 2), le(channels, 2), le(8000, 4), le(8000 * align, 4), le(align, 2), le(bits, 2));
    }

    private static byte[] shorts(int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : values) {
            out.write(le(v, 2), 0, 2);
        }
        return out.toByteArray();
    }

    private static byte[] labl(int name, String text) {
        // The label text ends in a NUL, so "chorus" makes an 11-byte body (4 + 7) that needs a pad
        // byte, while "intro" makes 10 bytes and needs none.
        return chunk("labl", le(name, 4), (text + "\0").getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Twelve data bytes at 4 bytes per frame make 3 stereo frames: (1, -1), (32767, -32768), (100,
     * 200).
     */
    private static final byte[] STEREO16 = wave(fmt(2, 16), chunk("data", shorts(1, -1, 32767, -32768, 100, 200)));

    private static WavePcmStreamReader open(byte[] file) throws IOException {
        return new WavePcmStreamReader(new InputStreamRiffInput(new ByteArrayInputStream(file)));
    }

    private File write(byte[] file) throws IOException {
        // The temporary file is removed by the TemporaryFolder rule when the test ends.
        File f = folder.newFile();
        Files.write(f.toPath(), file);
        return f;
    }

    @Test
    public void readsAStereoFileFromDisk() throws IOException {
        WavePcmStreamReader reader =
                new WavePcmStreamReader(new InputStreamRiffInput(new FileInputStream(write(STEREO16))));
        assertEquals(2, reader.countChannels());
        assertEquals(16, reader.getBitsPerChannelSample());
        assertEquals(2, reader.getChannelSampleSize());
        assertEquals(3, reader.countSamples());
        assertEquals(8000, reader.getFormatChunk().dwSamplesPerSec);
        // readSamples takes a first frame, a destination, a position in it and a frame count.
        // Frames 1 and 2 give four interleaved shorts.
        assertArrayEquals(new short[] {32767, -32768, 100, 200}, (short[]) reader.readSamples(1, null, 0, 2));
        // A 16-bit value fills the top half of an int. Position 1 leaves slot 0 at zero.
        assertArrayEquals(new int[] {0, 32767 << 16, -32768 << 16}, (int[]) reader.readSamples(1, new int[3], 1, 1));
        // Scaling divides by 32767, so -32768 lands just below -1.0.
        assertArrayEquals(new double[] {1.0, -32768 / 32767.0}, (double[]) reader.readSamples(1, new double[2], 0, 1), 1e-12);
        reader.close();
    }

    @Test
    public void eightAndTwentyFourBitMono() throws IOException {
        // 8-bit samples are unsigned and centred on 0x80, which is silence.
        WavePcmStreamReader eight = open(wave(fmt(1, 8), chunk("data", new byte[] {(byte) 0x80, (byte) 0xFF, 0})));
        assertEquals(1, eight.getChannelSampleSize());
        // Reading into bytes returns the stored 8-bit values unchanged.
        assertArrayEquals(new byte[] {(byte) 0xFF, 0}, (byte[]) eight.readSamples(1, null, 0, 2));
        assertArrayEquals(new double[] {0.0, 1.0}, (double[]) eight.readSamples(0, new double[2], 0, 2), 1e-12);
        // 0xFF minus the 0x80 centre is 0x7F, which is moved into the top byte of the short.
        assertArrayEquals(new short[] {0x7F00}, (short[]) eight.readSamples(1, new short[1], 0, 1));

        // Two 24-bit little-endian samples, 0x123456 and 0x800000, so countSamples gives 6 / 3 =
        // 2.
        byte[] samples24 = {0x56, 0x34, 0x12, 0, 0, (byte) 0x80};
        WavePcmStreamReader twentyFour = open(wave(fmt(1, 24), chunk("data", samples24)));
        assertEquals(3, twentyFour.getChannelSampleSize());
        assertEquals(2, twentyFour.countSamples());
        // A 24-bit value takes the top three bytes of the int.
        assertArrayEquals(new int[] {0x12345600, 0x80000000}, (int[]) twentyFour.readSamples(0, null, 0, 2));
        // A short keeps the top 16 bits of 0x800000, which is 0x8000.
        assertArrayEquals(new short[] {(short) 0x8000}, (short[]) twentyFour.readSamples(1, new short[1], 0, 1));
        // For bytes, the top byte is offset back to unsigned form: 0x12 + 0x80 = 0x92, and 0x80 +
        // 0x80 wraps to 0.
        assertArrayEquals(new byte[] {(byte) 0x92, 0}, (byte[]) twentyFour.readSamples(0, new byte[2], 0, 2));
        assertArrayEquals(new double[] {-8388608 / 8388607.0}, (double[]) twentyFour.readSamples(1, new double[1], 0, 1), 1e-12);
    }

    @Test
    public void cuePointsAndTheirLabels() throws IOException {
        // A count of 3, then three 24-byte entries of six 4-byte fields. The first field is the
        // name and the second is the position. The second entry's position is -1, which reads back
        // as unsigned 0xFFFFFFFF.
        byte[] cue = join(le(3, 4),
                le(1, 4), le(300, 4), "data".getBytes(StandardCharsets.US_ASCII), le(0, 4), le(0, 4), le(300, 4),
                le(2, 4), le(-1, 4), "data".getBytes(StandardCharsets.US_ASCII), le(0, 4), le(0, 4), le(0, 4),
                le(3, 4), le(100, 4), "data".getBytes(StandardCharsets.US_ASCII), le(0, 4), le(0, 4), le(100, 4));
        // The data chunk is followed by an INFO list, an odd-sized junk chunk, the cue chunk and
        // an adtl list. The reader must find cue and labels past the samples.
        byte[] file = wave(fmt(1, 16), chunk("data", shorts(1, 2)),
                chunk("LIST", "INFO".getBytes(StandardCharsets.US_ASCII), chunk("ICMT", "x\0".getBytes(StandardCharsets.US_ASCII))),
                chunk("junk", new byte[3]), chunk("cue ", cue),
                // Odd sizes: the reader must step over each pad byte.
                chunk("LIST", "adtl".getBytes(StandardCharsets.US_ASCII), labl(3, "chorus"), labl(1, "intro")));
        WavePcmStreamReader reader = new WavePcmStreamReader(new InputStreamRiffInput(new FileInputStream(write(file))));
        WaveCuePointList points = reader.getCuePoints();
        assertEquals(3, points.countCuePoints());
        assertEquals(2, points.getName(1));
        assertEquals(0xFFFFFFFFL, points.getPosition(1));
        // Labels match entries by name, not by index. Entry 0 is named 1, which is labelled
        // "intro", while entry 1 (name 2) has no labl and so gives null.
        assertEquals("intro", points.getLabel(0));
        assertNull(points.getLabel(1));
        // findLabel returns an entry index: 2, the entry named 3, labelled "chorus". It returns -1
        // when no label matches.
        assertEquals(2, points.findLabel("chorus"));
        assertEquals(-1, points.findLabel("verse"));

        WaveCuePointList byPosition = points.sortByPosition();
        // Positions compare unsigned, so 0xFFFFFFFF sorts last rather than first.
        assertEquals(Arrays.asList(100L, 300L, 0xFFFFFFFFL),
                Arrays.asList(byPosition.getPosition(0), byPosition.getPosition(1), byPosition.getPosition(2)));
        // Each label moves with its cue point when the list is sorted.
        assertEquals("chorus", byPosition.getLabel(0));
        WaveCuePointList byLabel = points.sortByLabel();
        // The unlabelled entry (name 2) sorts before "chorus" (3) and "intro" (1).
        assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(byLabel.getName(0), byLabel.getName(1), byLabel.getName(2)));
        // The original order stays, and samples still read after the chunks behind them.
        assertEquals(1, points.getName(0));
        assertArrayEquals(new short[] {1, 2}, (short[]) reader.readSamples(0, null, 0, 2));
    }

    @Test
    public void noCueChunkGivesAnEmptyList() throws IOException {
        WavePcmStreamReader reader = open(STEREO16);
        assertEquals(0, reader.getCuePoints().countCuePoints());
        // With no adtl list, getAdtlChunkReader gives null, yet sortByLabel still works on the
        // empty list.
        assertNull(reader.getAdtlChunkReader());
        assertEquals(0, reader.getCuePoints().sortByLabel().countCuePoints());
    }

    @Test
    public void aLabelPastTheChunksEndReachesSortByLabelsCaller() throws IOException {
        // Two entries named 1 and 2, each followed by 20 zero bytes.
        byte[] cue = join(le(2, 4), le(1, 4), le(0, 24 - 4), le(2, 4), le(0, 24 - 4));
        // The labl sub-chunk says it holds more bytes than its LIST chunk has.
        byte[] adtl = join("adtl".getBytes(StandardCharsets.US_ASCII), "labl".getBytes(StandardCharsets.US_ASCII), le(40, 4), le(1, 4));
        // The reader opens without error, so the overlong labl chunk goes unnoticed until labels
        // are read.
        WavePcmStreamReader reader = open(wave(fmt(1, 8), chunk("data", new byte[1]), chunk("cue ", cue), chunk("LIST", adtl)));
        try {
            reader.getCuePoints().sortByLabel();
            fail();
        } catch (EOFException expected) {
        }
    }

    /**
     * The constructor alone must throw, and the exception must be an instance of `type`.
     * e.toString() names the actual exception when the check fails.
     */
    private static void assertRefused(byte[] file, Class<? extends IOException> type) {
        try {
            open(file);
            fail();
        } catch (IOException e) {
            assertTrue(e.toString(), type.isInstance(e));
        }
    }

    @Test
    public void streamsThatAreNotPcmWave() {
        byte[] notRiff = STEREO16.clone();
        // Changing the first byte means the stream no longer starts with RIFF.
        notRiff[0] = 'X';
        assertRefused(notRiff, FileFormatException.class);
        // A RIFF stream whose form type is not WAVE, then a wave with no fmt chunk, then one with
        // no data chunk.
        assertRefused(chunk("RIFF", "AVI ".getBytes(StandardCharsets.US_ASCII)), FileFormatException.class);
        assertRefused(wave(chunk("data", shorts(1))), FileFormatException.class);
        assertRefused(wave(fmt(1, 16)), FileFormatException.class);
        byte[] noChannels = wave(fmt(0, 16), chunk("data", shorts(1)));
        assertRefused(noChannels, FileFormatException.class);
        // After 30 bytes the stream ends inside the fmt body, which runs from byte 20 to byte 36,
        // so the error is an end of stream, not a format error.
        assertRefused(Arrays.copyOf(STEREO16, 30), EOFException.class);
    }

    @Test
    public void readingPastTheLastSampleThrows() throws IOException {
        WavePcmStreamReader reader = open(STEREO16);
        try {
            // Frames 2 and 3 are asked for, but only frames 0 to 2 exist.
            reader.readSamples(2, null, 0, 2);
            fail();
        } catch (EOFException expected) {
        }
    }

    @Test
    public void freedSamplesReadAsZero() throws IOException {
        WavePcmStreamReader reader = open(STEREO16);
        assertArrayEquals(new short[] {1, -1, 32767, -32768, 100, 200}, (short[]) reader.readSamples(0, null, 0, 3));
        // After frame 1 is freed, it reads back as zeros while its neighbours keep their values.
        reader.freeSamples(1, 1);
        assertArrayEquals(new short[] {1, -1, 0, 0, 100, 200}, (short[]) reader.readSamples(0, null, 0, 3));
    }

    @Test
    public void theFormatChunkAsBytesTextAndCopy() throws IOException {
        WavePcmStreamReader reader = open(STEREO16);
        WaveFormatChunk format = reader.getFormatChunk();
        // Bytes 20 to 34 are the first 14 bytes of the fmt body, which leaves out the
        // bits-per-sample field. toString also leaves that field out.
        assertArrayEquals(Arrays.copyOfRange(STEREO16, 20, 34), format.toBytes());
        assertEquals("WaveFormatChunk (wFormatTag: 1; wChannels: 2; dwSamplesPerSec: 8000; "
                + "dwAvgBytesPerSec: 32000; wBlockAlign: 4)", format.toString());
        // The clone is of the PCM subtype, so it keeps wBitsPerSample.
        WavePcmFormatChunk copy = (WavePcmFormatChunk) format.clone();
        assertNotSame(format, copy);
        assertEquals(16, copy.wBitsPerSample);
        // Writing to the returned chunk leaves the reader's channel count at 2.
        format.wChannels = 5;
        assertEquals(2, reader.countChannels());
    }
}
