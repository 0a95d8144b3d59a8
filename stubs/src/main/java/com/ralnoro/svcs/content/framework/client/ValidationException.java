/* Stand-in for the platform content framework's validation exception (not served by any registry). */
package com.ralnoro.svcs.content.framework.client;

/**
 * Thrown when a value sent by a client fails validation. Carries the message and the value
 * (or the name of the item) found invalid; the latter may be null.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String invalidValue;

    public ValidationException(String message) {
        this(message, null);
    }

    public ValidationException(String message, String invalidValue) {
        super(message);
        this.invalidValue = invalidValue;
    }

    public ValidationException(String message, String invalidValue, Throwable cause) {
        super(message, cause);
        this.invalidValue = invalidValue;
    }

    public String getInvalidValue() {
        return invalidValue;
    }
}
