/* Stand-in for the platform's ticketing (single sign-on) REST template (not served by any registry). */
package com.ralnoro.commons.rest.cas;

import org.springframework.web.client.RestTemplate;

/**
 * A RestTemplate for calls to another service of the platform. The platform's version obtains a
 * sign-on ticket for the target service path; this stand-in has no sign-on server and sends the
 * requests as they are.
 */
public class TicketingRestTemplate extends RestTemplate {

	public TicketingRestTemplate(String servicePath) {
		super();
	}
}
