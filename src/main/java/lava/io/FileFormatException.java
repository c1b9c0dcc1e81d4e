/*
 * A checked IOException that carries only a message, raised when read bytes break the expected
 * layout.
 */
package lava.io;

import java.io.IOException;

/**
 * Thrown when a stream's bytes do not follow the format that is being read.
 */
public class FileFormatException extends IOException {

    public FileFormatException(String message) {
        super(message);
    }
}
