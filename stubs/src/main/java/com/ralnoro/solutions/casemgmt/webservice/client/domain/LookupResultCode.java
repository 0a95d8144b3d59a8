/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * The outcome of a lookup.
 */
public enum LookupResultCode {
	FOUND,
	NOT_FOUND,
	ERROR
}
