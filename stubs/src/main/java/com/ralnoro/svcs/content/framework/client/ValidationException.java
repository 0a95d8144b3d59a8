/* Stand-in for the platform content framework's validation exception (not served by any registry). */
package com.ralnoro.svcs.content.framework.client;

/**
 * Thrown when a value sent by a client fails validation; the message says which.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(String message, String invalidValue) {
        super(message);
    }
}
