/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A warning about a created entity.
 */
public enum CreateWarningCode {
	FIELD_IGNORED,
	VALUE_TRUNCATED
}
