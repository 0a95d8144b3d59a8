/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * The kinds of case management object.
 */
public enum EntityType {
	INCIDENT,
	CASE,
	REGULATORY_REPORT,
	PARTY
}
