/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a lookup request: one result per reference.
 */
public class LookupResponse implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected List<LookupResult> results;

	public List<LookupResult> getResults() {
		if (results == null) {
			results = new ArrayList<LookupResult>();
		}
		return results;
	}
}
