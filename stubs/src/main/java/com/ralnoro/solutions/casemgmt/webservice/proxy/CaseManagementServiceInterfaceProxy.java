/* Stand-in for the case management web service client proxy (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.proxy;

import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResponse;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;

/**
 * The client of the case management system's web service at the given URL. This stand-in has no
 * case management system behind it: every call fails with an IllegalStateException, which the
 * callers report as a failed case management call.
 */
public class CaseManagementServiceInterfaceProxy {

	private final String endpoint;

	private SecurityTokenServiceClient stsClient;

	public CaseManagementServiceInterfaceProxy(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public SecurityTokenServiceClient getStsClient() {
		return stsClient;
	}

	public void setStsClient(SecurityTokenServiceClient stsClient) {
		this.stsClient = stsClient;
	}

	public String ping() {
		throw unavailable("ping");
	}

	public CreateResponse create(CreateRequest request) {
		throw unavailable("create");
	}

	public LookupResponse lookup(LookupRequest request) {
		throw unavailable("lookup");
	}

	public ConfigurationResponse getConfiguration(ConfigurationRequest request) {
		throw unavailable("getConfiguration");
	}

	private IllegalStateException unavailable(String operation) {
		return new IllegalStateException("No case management service is available at " + endpoint
				+ " (operation " + operation + ")");
	}
}
