package com.ralnoro.aml.service.exception;

import com.ralnoro.aml.service.ServiceException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class extends the base Service Exception to provide an Exception object whose stack trace is never printed.
 * 
 * This looks and behaves like any other ServiceException, with one important exception: calling {@link #printStackTrace()}
 * does nothing.
 */
public class LoglessException extends ServiceException {

    public LoglessException() {
        super();
    }

    public LoglessException(String message) {
        super(message);
    }

    public LoglessException(Throwable cause) {
        super(cause);
    }

    public LoglessException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The no-argument and PrintStream overloads both end in printStackTraceTo, so every
     * printStackTrace call writes nothing, to System.err or anywhere else.
     */
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    /**
     * Throwable's own printing is replaced here, so the message and cause are kept but never
     * written out through these methods.
     */
    public void printStackTrace(PrintStream ps) {
        printStackTraceTo(ps);
    }

    public void printStackTrace(PrintWriter pw) {
        printStackTraceTo(pw);
    }
    
    // Simply don't do anything
    private void printStackTraceTo(Object out) {
    }
}
