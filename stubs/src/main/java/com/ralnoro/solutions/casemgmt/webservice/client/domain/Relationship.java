/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A relationship of a related entity to the entity looked up (the application counts them only).
 */
public class Relationship implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
}
