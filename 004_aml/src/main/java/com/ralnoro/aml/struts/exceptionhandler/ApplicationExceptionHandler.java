/*
 * Turns an exception thrown by a Struts action into an error the view can show. execute picks the
 * page to go to, takes the ActionError out of the exception or builds one, and logs the exception
 * under a banner. It then puts the exception in the request and passes the error to
 * storeException, which decides where the error list is kept. Subclasses can override
 * storeException to keep errors somewhere else.
 */
package com.ralnoro.aml.struts.exceptionhandler;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.util.ModuleException;

public class ApplicationExceptionHandler extends ExceptionHandler {
    
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private Logger _log = Logger.getLogger(ApplicationExceptionHandler.class);
    
    
    /**
     * Handle the exception.
     */

    public ActionForward execute(Exception ex, ExceptionConfig ae, ActionMapping mapping,
            ActionForm formInstance, HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException {
        
        // The forward is the exception config's path when one is set, otherwise the mapping's
        // input page, so a failed submit goes back to the form it came from.
        ActionForward forward = null;
        ActionError error = null;
        String property = null;
        
        //Figure out where to go...
        if (ae.getPath() != null) {
            //user-defined path
            forward = new ActionForward(ae.getPath());
        } else {
            //input form
            forward = mapping.getInputForward();
        }
        
        // A ModuleException already carries its ActionError and property. Any other exception gets
        // an error built from the configured message key, with the exception message as its first
        // replacement value.
        if (ex instanceof ModuleException) {
            //if this ModuleException contains an ActionError, pull it out
            ModuleException me = (ModuleException)ex;
            error = me.getError();
            property = me.getProperty();
        } else {
            //create an ActionError from the configured key
            error = new ActionError(ae.getKey(), ex.getMessage());
            // The message key also serves as the property, so the error is filed under a key such
            // as "error.sar" rather than under a form field name.
            property = error.getKey();
        }
        
        // log the original exception
        StringBuffer exceptionBuffer = new StringBuffer(LINE_SEPARATOR);
        exceptionBuffer.append("============================== SAS AML Exception ==============================");
        // The banner starts with the platform line separator so it begins on a fresh log line, and
        // log4j prints the stack trace after it.
        _log.error(exceptionBuffer.toString(), ex);

        //Make the exception availible to the view
        request.setAttribute(Globals.EXCEPTION_KEY, ex);

        //Store the ActionError where the view expects it
        storeException(request, property, error, forward, ae.getScope());
        
        return forward;
        
    } //execute
    

    // ----------------------------------------------------- Protected Methods
  
    
    /**
     *  Stores the ActionError where the view expects it
     */
    
    protected void storeException(HttpServletRequest request, String property,
                                  ActionError error, ActionForward forward,
                                  String scope) {
        ActionErrors errors = new ActionErrors();
        errors.add(property, error);
        
        // Only the exact scope string "request" keeps the errors in the request. Any other value,
        // including null, puts them in the session, where they outlive the current request.
        if ("request".equals(scope)) {
            request.setAttribute(Globals.ERROR_KEY, errors);
        } else {
            request.getSession().setAttribute(Globals.ERROR_KEY, errors);
        }
    } //storeException
    
}
