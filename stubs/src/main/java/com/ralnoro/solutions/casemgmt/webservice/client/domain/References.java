/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The references of a request or an object.
 */
public class References implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected List<Reference> referenceList;

	/**
	 * @return the live list (created on first use); add to it directly
	 */
	public List<Reference> getReferenceList() {
		if (referenceList == null) {
			referenceList = new ArrayList<Reference>();
		}
		return referenceList;
	}
}
