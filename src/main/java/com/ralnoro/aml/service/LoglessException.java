package com.ralnoro.aml.service;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An exception thrown by the AML services that does not print its stack trace.
 */
public class LoglessException extends ServiceException
{

	/**
     * Constructor
     */
	public LoglessException()
	{
		super();
	}

	/**
     * Constructor
     * @param msg the error message
     */
	public LoglessException(String msg)
	{
		super(msg);
	}

	/**
     * Constructor
     * @param cause an error that occurred
     */
	public LoglessException(Throwable cause)
	{
		super(cause);
	}

	/**
     * Constructor
     * @param msg the error message
     * @param cause an error that occurred
     */
	public LoglessException(String msg, Throwable cause)
	{
		// super(msg) is used and the cause is stored in _cause, so the cause is not passed to the
		// parent constructor.
		super(msg);
		_cause = cause;
	}

	/**
     * Overrides the parent printStackTrace to do nothing.
     */
	public void printStackTrace() {
		// Delegates to the stream form, which prints nothing, so every printStackTrace form prints
		// nothing.
		printStackTrace( System.err ); 
	} 

	/**
	 * Overrides the parent printStackTrace to do nothing.
	 * @param ps the print stream to send the trace to.
	 */
	public void printStackTrace(PrintStream ps) {
		printStackTraceTo(ps);
	}

	/**
	 * Overrides the parent printStackTrace to do nothing.
	 * @param pw the print writer to send the trace to.
	 */
	public void printStackTrace(PrintWriter pw) {
		printStackTraceTo(pw);
	}
	
	/**
	 * No-op (stack trace not wanted).
	 * @param out the ignored output target
	 */
	private void printStackTraceTo(Object out) {
		//do nothing
	}
}
