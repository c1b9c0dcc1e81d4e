/*
 * Adapts an InputStream to IRiffInput by passing reads and close straight to it.
 */
package lava.riff;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a RIFF stream from an InputStream, such as a FileInputStream or a ByteArrayInputStream.
 */
public class InputStreamRiffInput implements IRiffInput
{
  private final InputStream in;

  public InputStreamRiffInput(InputStream in)
  {
    this.in = in;
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    // Whatever the stream returns, a short count or -1 at the end, reaches the caller unchanged.
    return in.read(b, off, len);
  }

  public void close() throws IOException
  {
    in.close();
  }
}
