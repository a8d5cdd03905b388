/*
 * An unchecked exception that carries only a message, so it can be thrown without a throws clause.
 */
package app.strictmode;

/**
 * A fragment strict-mode violation (see StrictModeChecker).
 */
public class StrictModeViolation extends RuntimeException {
    public StrictModeViolation(String message) {
        super(message);
    }
}
