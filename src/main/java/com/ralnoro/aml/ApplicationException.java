package com.ralnoro.aml;

import org.apache.log4j.Logger;

/**
 * Each constructor that takes a cause logs it here at error level, so wrapping a cause both logs
 * and throws it.
 */
public class ApplicationException extends java.lang.Exception {

  private final Logger _log = Logger.getLogger(ApplicationException.class);

  /** a cause that a subclass keeps itself (the constructors here do not chain theirs) */
  protected Throwable _cause = null;

  public Throwable getCause() {
    return _cause;
  }

  public ApplicationException() {
  }

  public ApplicationException(String message) {
    super(message);
  }

  /**
   * The cause is logged but not chained, so getCause() on this exception returns null.
   */
  public ApplicationException(Throwable cause) {
    super("ApplicationException error.");
    _log.error("ApplicationException error.", cause);
  }

  public ApplicationException(String message, Throwable cause) {
    super(message);
    _log.error(message, cause);
  }

}
