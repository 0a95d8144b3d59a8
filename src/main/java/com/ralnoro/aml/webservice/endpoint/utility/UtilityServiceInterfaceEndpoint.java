/*
 * Answers SOAP echo requests through Spring Web Services by passing each request to an injected
 * utility service and returning its response as the reply.
 */
package com.ralnoro.aml.webservice.endpoint.utility;

import com.ralnoro.aml.webservice.client.domain.utility.EchoRequest;
import com.ralnoro.aml.webservice.client.domain.utility.EchoResponse;
import com.ralnoro.aml.webservice.client.utility.UtilityServiceInterface;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.soap.addressing.server.annotation.Action;

@Endpoint
public class UtilityServiceInterfaceEndpoint 
{
	/**
	 * Set only through the setter below; echo throws a NullPointerException if no service was
	 * injected.
	 */
	private UtilityServiceInterface utilityServiceInterface;
	
	public void setUtilityServiceInterface(UtilityServiceInterface utilityServiceInterface) {
		this.utilityServiceInterface = utilityServiceInterface;
	}

	/**
	 * Requests reach this method by this WS-Addressing action or by an EchoRequest payload root in
	 * the utility namespace.
	 */
	@Action("http://ralnoro.com/aml/webservice/utility/UtilityServiceInterface/echo")
	@PayloadRoot(localPart="EchoRequest", namespace="http://ralnoro.com/aml/webservice/utility")
	public EchoResponse echo (EchoRequest objElem)
	{
		return this.utilityServiceInterface.echo(objElem);
	}
	
}
