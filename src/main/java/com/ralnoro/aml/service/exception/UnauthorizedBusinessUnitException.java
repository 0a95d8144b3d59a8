package com.ralnoro.aml.service.exception;

/**
 * Represents a failed user authorization for a specific business unit.
 */
public class UnauthorizedBusinessUnitException extends UnauthorizedException {
  /**
   * Adds no state; it only narrows UnauthorizedException so callers can catch business unit
   * failures apart.
   */
  public UnauthorizedBusinessUnitException() {
    super();
  }

  public UnauthorizedBusinessUnitException(String msg) {
    super(msg);
  }
}
