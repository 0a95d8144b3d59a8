package com.ralnoro.aml.services.rest;

/**
 * Thrown when a request conflicts with the stored data (e.g. the record exists already, or a
 * statement changed another number of rows than expected); answered with 409 CONFLICT.
 */
public class ConflictException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every method it passes through must declare or catch it.
	 */
	public ConflictException(String msg) {
		super(msg);
	}

	public ConflictException(String message, Throwable cause) {
		super(message, cause);
	}
}
