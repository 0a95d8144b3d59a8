/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * An object that carries its data as named fields.
 */
public abstract class FieldContainer extends Entity implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected List<Field> fieldList;

	/**
	 * @return the live list (created on first use); add to it directly
	 */
	public List<Field> getFieldList() {
		if (fieldList == null) {
			fieldList = new ArrayList<Field>();
		}
		return fieldList;
	}
}
