/*
 * Unchecked exception for rejected credentials; each of its four constructors passes its message
 * and cause straight to RuntimeException.
 */
package com.ralnoro.aml.service;

public class UnauthorizedCredentialsException extends RuntimeException{

	public UnauthorizedCredentialsException(){
		super();
	}
	
	public UnauthorizedCredentialsException(String message){
		super(message);
	}
	
	public UnauthorizedCredentialsException(Throwable cause){
		super(cause);
	}
	
	public UnauthorizedCredentialsException(String message, Throwable cause){
		super(message, cause);
	}
	
}
