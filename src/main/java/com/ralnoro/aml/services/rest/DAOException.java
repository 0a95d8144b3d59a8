package com.ralnoro.aml.services.rest;

/**
 * Thrown by a data access object when its statement fails; the cause is the database's exception.
 * The REST controllers answer it with 400 BAD REQUEST.
 */
public class DAOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, unlike ConflictException and NotFoundException, so it passes through methods that
	 * do not declare it.
	 */
	public DAOException(Throwable cause) {
		super(cause);
	}

	public DAOException(String msg) {
		super(msg);
	}

	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}
}
