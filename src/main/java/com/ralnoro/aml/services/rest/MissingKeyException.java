/*
 * Checked exception for an absent required key; its constructors only pass a message, a cause, or
 * both to Exception.
 */
package com.ralnoro.aml.services.rest;

/**
 * Thrown when a required key is missing.
 */
public class MissingKeyException extends Exception {

	private static final long serialVersionUID = 1L;

	public MissingKeyException(Exception e) {
		super(e);
	}

	public MissingKeyException(String msg) {
		super(msg);
	}
	
	public MissingKeyException(String message, Exception e) {
		super(message, e);
	}
}
