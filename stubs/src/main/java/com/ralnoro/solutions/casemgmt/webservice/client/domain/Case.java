/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A case.
 */
public class Case extends FieldContainer implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** Whether the case is a historical one (the replacement server keeps the fields only). */
	public void setHistorical(Boolean historical) {
	}
}
