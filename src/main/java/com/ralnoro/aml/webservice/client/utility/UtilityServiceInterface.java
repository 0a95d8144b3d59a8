package com.ralnoro.aml.webservice.client.utility;

import com.ralnoro.aml.webservice.client.domain.utility.EchoRequest;
import com.ralnoro.aml.webservice.client.domain.utility.EchoResponse;

/**
 * The utility web service: answers an echo, to show that the endpoint is up.
 */
public interface UtilityServiceInterface {

    /**
     * Called by the endpoint, which replies with this result unchanged.
     */
    EchoResponse echo(EchoRequest echoRequest);
}
