/* Stand-in for the FDF toolkit's exception (the toolkit is not served by any registry). */
package com.adobe.fdf.exceptions;

/**
 * Thrown when an FDF document cannot be built, read or queried.
 */
public class FDFException extends Exception {

	private static final long serialVersionUID = 1L;

	public FDFException(String message, Throwable cause) {
		super(message, cause);
	}
}
