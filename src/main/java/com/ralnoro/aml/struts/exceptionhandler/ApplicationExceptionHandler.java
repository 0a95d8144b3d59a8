package com.ralnoro.aml.struts.exceptionhandler;

import com.ralnoro.aml.service.LoglessException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.util.ModuleException;

/**
 *      The ApplicationExceptionHandler is used in the struts-config to determine  how exceptions thrown should be handled. The execute method is passed the
 * exception thrown, the ExceptionConfig information from struts-config, the module properties stored in the ActionMapping, the current request and the
 * response.
 * 
 */
public class ApplicationExceptionHandler extends ExceptionHandler
{
    /**
     * Prefixed to the log banner so the banner starts on its own line after the log layout's own
     * prefix.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private Logger _log = Logger.getLogger(ApplicationExceptionHandler.class);
    
    /**
     * The execute method processes the exception by building an ActionMessage and ActionForward to send the user to the appropriate page. The exceptionConfig
     * determines how to handle the error.
     * 
     * @param ex the exception raised by the action.
     * @param exceptionConfig the configured information for this exception.
     * @param mapping the module mapping information properties for this module
     * @param formInstance the form bean of the action.
     * @param request the current request.
     * @param response the current response.
     * @return the location to forward the request.
     * @exception ServletException if an error occurs handling the exception.
     */
    public ActionForward execute(Exception ex, ExceptionConfig exceptionConfig, ActionMapping mapping, ActionForm formInstance, HttpServletRequest request,
            HttpServletResponse response) throws ServletException
    {
        //Forward to the page following the exception
        ActionForward forward = null;
        ActionMessage error = null;
        String property = null;
        // A configured path takes precedence; without one the user returns to the mapping's input
        // page.
        if (exceptionConfig.getPath() != null)
            forward = new ActionForward(exceptionConfig.getPath());
        else
            forward = mapping.getInputForward();

        //If this is a ModuleException, get the ActionMessage from the exception. If not, create one from the config information
        if (ex instanceof ModuleException)
        {
            // A ModuleException carries its own message and property, so the config key is not
            // used for it.
            error = ((ModuleException) ex).getActionMessage();
            property = ((ModuleException) ex).getProperty();
        }
        else
        {
            // The exception text becomes the message's first replacement value; a null message is
            // passed through as is.
            error = new ActionMessage(exceptionConfig.getKey(), ex.getMessage());
            // The message key doubles as the ActionErrors property, so pages look the error up
            // under the configured key.
            property = error.getKey();
        }

        // Trace Exception
        if (!(ex instanceof LoglessException))
            _log.error(LINE_SEPARATOR + "============================== SAS AML Exception ==============================", ex);

        //Send the exception to the request
        request.setAttribute(Globals.EXCEPTION_KEY, ex);

        //Store the error information.
        storeException(request, property, error, forward, exceptionConfig.getScope());

        //Return where to go next
        return forward;
    }

    /**
     * Stores the ActionMessage information as a Struts ActionErrors object.
     * 
     * @param request The request we are handling
     * @param property The key used to store the ActionMessage
     * @param error The error being recorded.
     * @param forward Unused in this base implementation.
     * @param scope Whether to store the object in REQUEST or SESSION scope.
     */
    protected void storeException(HttpServletRequest request, String property, ActionMessage error, ActionForward forward, String scope)
    {
        // A fresh ActionErrors replaces any errors already stored under the error key in that
        // scope.
        ActionErrors errors = new ActionErrors();
        errors.add(property, error);

        // Any scope other than exactly "request", including null, stores the errors in the
        // session.
        if ("request".equals(scope))
            request.setAttribute(Globals.ERROR_KEY, errors);
        else
            request.getSession().setAttribute(Globals.ERROR_KEY, errors);
    }
}
