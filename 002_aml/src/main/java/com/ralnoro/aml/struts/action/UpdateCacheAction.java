/*
 * Handles a Struts request by fetching the local cache service from the service locator, asking it
 * to broadcast an update, and then forwarding to the mapping's "success" view.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.LocalCacheService;
import com.ralnoro.aml.service.util.ServiceLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateCacheAction extends Action {

    protected Logger logger = Logger.getLogger(UpdateCacheAction.class);
    
    
    public UpdateCacheAction() {
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException 
    {
        LocalCacheService localCacheService = ServiceLocator.getLocalCacheService();
        // If this call throws, the exception leaves execute and the forward below is never
        // returned.
        localCacheService.broadcastUpdate();
        // The mapping must define a "success" forward.
        return (mapping.findForward("success"));
    }
}
