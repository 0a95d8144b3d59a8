package com.ralnoro.aml.service;

import com.ralnoro.aml.ApplicationException;

/**
 * The checked exception that the AML services throw when an operation cannot be completed. It is an
 * ApplicationException, which the Struts actions declare; the cause is kept in _cause.
 */
public class ServiceException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
		// _cause is kept as well as the super cause; the constructors without a cause leave _cause
		// unset.
		_cause = cause;
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
		_cause = cause;
	}
}
