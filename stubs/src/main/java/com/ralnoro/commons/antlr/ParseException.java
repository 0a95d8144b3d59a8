/* Stand-in for the platform's parser exception of its expression grammar (not served by any registry). */
package com.ralnoro.commons.antlr;

/**
 * Thrown when a filter or other expression text cannot be parsed.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
