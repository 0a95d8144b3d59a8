package com.ralnoro.aml.service.exception;

import com.ralnoro.aml.service.ServiceException;

/**
 * This exception can be thrown when a user's preferences are needed
 * but have not been set.
 */
public class MissingPreferenceException extends ServiceException {

    /**
     * Carries no state beyond the ServiceException message and cause, so callers can only tell it
     * apart by its type.
     */
    public MissingPreferenceException() {
        super();
    }

    public MissingPreferenceException(String message) {
        super(message);
    }

    public MissingPreferenceException(Throwable cause) {
        super(cause);
    }

    public MissingPreferenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
