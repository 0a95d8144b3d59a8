/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * How a create request treats a failing entity: reject the whole request, or create the others.
 */
public enum TransactionMode {
	REJECT_ON_ERROR,
	CONTINUE_ON_ERROR
}
