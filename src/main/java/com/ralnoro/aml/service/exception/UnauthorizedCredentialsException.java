/*
 * An unchecked exception for rejected credentials. It extends RuntimeException, so methods that
 * throw it do not have to declare it.
 */
package com.ralnoro.aml.service.exception;

public class UnauthorizedCredentialsException extends RuntimeException {

  public UnauthorizedCredentialsException() {
    super();
  }

  public UnauthorizedCredentialsException(String message) {
    super(message);
  }

  public UnauthorizedCredentialsException(Throwable cause) {
    super(cause);
  }

  public UnauthorizedCredentialsException(String message, Throwable cause) {
    super(message, cause);
  }

}
