/* Stand-in for the platform's REST commons error-response factory (not served by any registry). */
package com.ralnoro.commons.rest.spring;

import java.util.Arrays;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.ralnoro.commons.rest.util.Error;

/**
 * Builds ResponseEntity objects that carry an {@link Error} body with the given status.
 */
public final class ErrorResponseFactory {

    private ErrorResponseFactory() {
    }

    /** An error with error code 0, the message and an optional detail text. */
    public static ResponseEntity<Error> newResponseEntity(HttpStatus status, String message, String detail) {
        return newResponseEntity(status, 0, message, detail, null, null, null);
    }

    public static ResponseEntity<Error> newResponseEntity(HttpStatus status, int errorCode, String message) {
        return newResponseEntity(status, errorCode, message, null, null, null, null);
    }

    public static ResponseEntity<Error> newResponseEntity(HttpStatus status, int errorCode, String message,
            String detail, String remediation, List<Error> errors, HttpHeaders headers) {
        Error error = new Error(status.value(), errorCode, message);
        if (detail != null) {
            error.setDetails(new java.util.ArrayList<String>(Arrays.asList(detail)));
        }
        error.setRemediation(remediation);
        error.setErrors(errors);
        if (headers == null) {
            return new ResponseEntity<Error>(error, status);
        }
        return new ResponseEntity<Error>(error, headers, status);
    }
}
