/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The field definitions of an entity type.
 */
public class FieldDefinitionList implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected List<FieldDefinition> fieldDefinitions;

	public List<FieldDefinition> getFieldDefinitions() {
		if (fieldDefinitions == null) {
			fieldDefinitions = new ArrayList<FieldDefinition>();
		}
		return fieldDefinitions;
	}
}
