/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * What went wrong when creating an entity or handling a create request.
 */
public enum CreateErrorCode {
	INVALID_REQUEST,
	INVALID_FIELD_VALUE,
	NOT_FOUND,
	NOT_AUTHORIZED,
	SYSTEM_ERROR
}
