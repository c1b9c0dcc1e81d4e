/*
 * Abstracts the byte source that RIFF readers pull from in order and close when done.
 */
package lava.riff;

import java.io.IOException;

/**
 * The bytes of a RIFF stream, read in order from the first.
 */
public interface IRiffInput
{
  /**
   * Reads up to len bytes into b from off, and returns how many were read, or -1 at the end of
   * the input.
   */
  int read(byte[] b, int off, int len) throws IOException;

  void close() throws IOException;
}
