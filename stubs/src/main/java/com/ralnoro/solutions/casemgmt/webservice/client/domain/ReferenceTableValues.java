/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of the reference table of a field.
 */
public class ReferenceTableValues implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected List<ReferenceTableValue> values;

	public List<ReferenceTableValue> getValues() {
		if (values == null) {
			values = new ArrayList<ReferenceTableValue>();
		}
		return values;
	}
}
