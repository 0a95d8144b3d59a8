package com.ralnoro.aml.jaas;

/**
 * This class is used to throw customized jaas exceptions.
 */
public class JaasException extends Exception {

    /**
     * This constructor constructs a new instance of the JaasException with
     * the given message
     * <p>
     * @param msg String containing the error message
     */
    public JaasException(String msg) {

        // Only the message is kept; no underlying cause is attached.
        super(msg);
    }
}//class JaasException
