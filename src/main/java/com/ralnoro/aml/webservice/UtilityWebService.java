/*
 * Returns a new response whose message is the request's message, unchanged; the class keeps no
 * state, so each call stands on its own.
 */
package com.ralnoro.aml.webservice;

import com.ralnoro.aml.webservice.client.domain.utility.EchoRequest;
import com.ralnoro.aml.webservice.client.domain.utility.EchoResponse;
import com.ralnoro.aml.webservice.client.utility.UtilityServiceInterface;

public class UtilityWebService implements UtilityServiceInterface {
    public static final String BEAN_NAME = "utilityService";

    public EchoResponse echo(final EchoRequest echoRequest) {
        final EchoResponse response = new EchoResponse();
        response.setMessage(echoRequest.getMessage());
        return response;
    }
}
