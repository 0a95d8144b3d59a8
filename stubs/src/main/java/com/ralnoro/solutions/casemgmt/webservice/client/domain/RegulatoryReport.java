/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A regulatory report.
 */
public class RegulatoryReport extends FieldContainer implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
}
