/*
 * Chooses where logoff goes: the saslogoff forward when ApplicationConstants.isSASLogonManager()
 * is true, otherwise the default forward. It reads no request data and changes no state.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogoffForwardAction extends Action {
    public LogoffForwardAction() {
    }
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ApplicationException {
        // default is used whenever that check is false.
        String target = "default";
        if (ApplicationConstants.isSASLogonManager()) {
            target = "saslogoff";
        }
        return mapping.findForward(target);
    }
}
