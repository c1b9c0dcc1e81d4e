/*
 * Opens the WAVE file named by the first argument through a WavePcmStreamReader over an
 * InputStreamRiffInput, prints its format and up to four frames as doubles, then lists the cue
 * points sorted by position with their adtl labels, and closes the reader. Last it encrypts one
 * 64-bit block with a DesEngine and decrypts it back, printing the key and all three values.
 */
import java.io.FileInputStream;
import java.util.Arrays;

import lava.riff.InputStreamRiffInput;
import lava.riff.wave.WaveAdtlChunkReader;
import lava.riff.wave.WaveCuePointList;
import lava.riff.wave.WavePcmStreamReader;
import lava.security.des.DesEngine;
import lava.security.des.DesKey;

/**
 * Prints a WAVE file's format, first samples and cue points, then codes one block with DES.
 */
public class WaveInfo {

    public static void main(String[] args) throws Exception {
        WavePcmStreamReader wave = new WavePcmStreamReader(new InputStreamRiffInput(new FileInputStream(args[0])));
        System.out.println("channels: " + wave.countChannels());
        System.out.println("bits per sample: " + wave.getBitsPerChannelSample());
        System.out.println("sample rate: " + wave.getFormatChunk().dwSamplesPerSec);
        System.out.println("samples: " + wave.countSamples());
        // At most four frames are read, so a short or empty file still works, and the cast cannot
        // lose bits because the value is at most 4.
        int first = (int) Math.min(4, wave.countSamples());
        // A double[] picks the conversion to doubles in readSamples, and it needs one slot per
        // channel sample, so 4 stereo frames take 8.
        double[] samples = new double[first * wave.countChannels()];
        wave.readSamples(0, samples, 0, first);
        System.out.println("first samples: " + Arrays.toString(samples));

        WaveCuePointList cues = wave.getCuePoints().sortByPosition();
        WaveAdtlChunkReader labels = wave.getAdtlChunkReader();
        if (cues.countCuePoints() == 0) {
            System.out.println("no cue points");
        }
        for (int i = 0; i < cues.countCuePoints(); i++) {
            // When there is no adtl reader, every label prints as null.
            String label = labels == null ? null : labels.getLabel(cues.getName(i));
            System.out.println("cue point " + cues.getName(i) + " at " + cues.getPosition(i) + ": " + label);
        }
        wave.close();

        DesKey key = new DesKey(0x133457799BBCDFF1L);
        DesEngine des = new DesEngine(key);
        long[] block = {0x0123456789ABCDEFL};
        long[] coded = new long[1];
        long[] decoded = new long[1];
        // Each array holds one long, so a length of 1 codes exactly one 64-bit block.
        des.encrypt(block, coded, 1);
        des.decrypt(coded, decoded, 1);
        System.out.printf("DES under key %s: %016x encrypts to %016x, decrypts to %016x%n",
                key, block[0], coded[0], decoded[0]);
    }
}
