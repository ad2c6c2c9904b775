/*
 * Checked exception that carries only a message, with no cause or extra state.
 */
package app.errors;

public class ValidationException extends Exception {

    public ValidationException(final String message) {
        super(message);
    }
}
