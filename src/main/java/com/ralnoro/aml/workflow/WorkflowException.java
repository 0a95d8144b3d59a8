/*
 * Exception for workflow errors, extending ApplicationException with constructors taking a
 * message, a cause, or both.
 */
package com.ralnoro.aml.workflow;

import com.ralnoro.aml.ApplicationException;

public class WorkflowException
    extends ApplicationException {
    public WorkflowException() { }

    public WorkflowException(String s) {
        super(s);
    }

    public WorkflowException(Throwable throwable) {
        super(throwable);
    }

    public WorkflowException(String s, Throwable throwable) {
        // Only the message goes to the superclass constructor; the cause is assigned directly to
        // the inherited _cause field.
        super(s);
        _cause = throwable;
    }
}
