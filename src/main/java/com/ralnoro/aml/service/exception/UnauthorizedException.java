package com.ralnoro.aml.service.exception;

/**
 * Thrown when the current user is not authorized to perform an action. It is unchecked: the services
 * let it pass through methods that declare only ServiceException, and callers catch it after that.
 */
public class UnauthorizedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves the message null; pass a message to the String form to describe the refused action.
	 */
	public UnauthorizedException() {
		super();
	}

	public UnauthorizedException(String message) {
		super(message);
	}
}
