/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * The outcome of creating one entity.
 */
public enum CreateResultCode {
	SUCCESS,
	FAILURE,
	DEPENDENCY_FAILED
}
