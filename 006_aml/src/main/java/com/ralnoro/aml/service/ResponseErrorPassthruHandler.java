package com.ralnoro.aml.service;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.DefaultResponseErrorHandler;

public class ResponseErrorPassthruHandler extends DefaultResponseErrorHandler {
    
    /**
     * This returns false for every status code, including 4xx and 5xx.
     */
    protected boolean hasError(HttpStatus statusCode) {
        // By default, this method returns "false" for
        // all messages with a status code in the 2xx range.
        return false;
    }
  
}
