package com.ralnoro.aml.service.exception;

import com.ralnoro.aml.service.ServiceException;

/**
 * Thrown when the application is not available to users (for example while it is under
 * maintenance); the REST layer answers it with 503.
 */
public class SystemUnavailableException extends ServiceException {

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves the message null; use the String form to say why the system is unavailable.
	 */
	public SystemUnavailableException() {
		super();
	}

	public SystemUnavailableException(String message) {
		super(message);
	}
}
