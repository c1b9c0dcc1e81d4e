/*
 * An unchecked exception that only carries a message, for paths the code should never reach.
 */
package lava;

/**
 * Thrown where the code was reached although it should never be, such as the catch of a clone
 * that cannot fail.
 */
public class UnreachableCodeException extends RuntimeException {

    public UnreachableCodeException(String message) {
        super(message);
    }
}
