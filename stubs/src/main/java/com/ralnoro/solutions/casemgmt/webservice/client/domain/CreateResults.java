/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of the objects of a create request.
 */
public class CreateResults implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected List<CreateResult> resultList;

	/**
	 * @return the live list (created on first use); add to it directly
	 */
	public List<CreateResult> getResultList() {
		if (resultList == null) {
			resultList = new ArrayList<CreateResult>();
		}
		return resultList;
	}
}
