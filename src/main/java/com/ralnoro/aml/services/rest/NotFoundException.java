package com.ralnoro.aml.services.rest;

/**
 * Thrown when a requested resource does not exist; the REST controllers answer it with 404 NOT FOUND.
 */
public class NotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * AlertController throws this message-less form whenever a lookup returns null.
	 */
	public NotFoundException() {
		super();
	}

	public NotFoundException(String msg) {
		super(msg);
	}

	public NotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
