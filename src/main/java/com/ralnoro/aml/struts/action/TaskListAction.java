/*
 * Dispatches a task-list request on the integer actionType parameter. Page load fetches a case's
 * tasks for display, while modification, addition and deletion pass the bound TaskListForm to
 * TaskListService. The calendar action only copies two parameters through to the request.
 * actionType is echoed as a request attribute so the view knows which operation ran, and every
 * path returns the success forward.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.TaskListContent;
import com.ralnoro.aml.service.TaskListService;
import com.ralnoro.aml.struts.form.TaskListForm;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * TaskListAction is the action class for viewing, creating, modifying, and
 * deleting tasks of a case.
 *
 */
public class TaskListAction extends Action {

    /**
     * Values of the actionType request parameter, matched by the switch in execute. Any other
     * number is accepted and does nothing.
     */
    public static final int PAGE_LOAD = 0;
    public static final int MODIFICATION = 1;
    public static final int ADDITION = 2;
    public static final int DELETION = 3;
    public static final int CREATE_CALENDAR = 4;

    /**
     * @return ActionForward Success forward.
     * @throws ApplicationException
     *
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
        HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
        TaskListService tls = (TaskListService) services.get("TaskListService");

        String target = "success";
        TaskListContent data = null;

        // parseInt throws NumberFormatException when actionType is missing or not numeric, before
        // any attribute is set.
        int actionType = Integer.parseInt(request.getParameter("actionType"));

        // Boxed so the int can be stored as a request attribute.
        request.setAttribute("actionType", new Integer(actionType));

        switch (actionType) {
            case PAGE_LOAD: {
                String caseID = request.getParameter("caseID");

                // Only PAGE_LOAD sets data and itemType. The other actions reach the view without
                // a task list.
                data = tls.getTasks(caseID, request.getLocale());
                request.setAttribute("data", data);

                request.setAttribute("itemType", "case");
                break;
            }
            case MODIFICATION: {
                // The cast assumes the mapping binds a TaskListForm to this action. Modification
                // and deletion identify the task from the form alone, without a caseID.
                tls.modifyTask((TaskListForm)form, request.getLocale());
                break;
            }
            case ADDITION: {
                String caseID = request.getParameter("caseID");
                tls.addTask((TaskListForm)form, caseID, request.getLocale());
                break;
            }
            case DELETION: {
                tls.deleteTask((TaskListForm)form);
                break;
            }
            case CREATE_CALENDAR: {
                // Copied as raw strings, unparsed, and null when the parameter is absent.
                request.setAttribute("numCalendars", request.getParameter("numCalendars"));
                request.setAttribute("startingID", request.getParameter("startingID"));
                break;
            }
            default:
                break;
        }

        // target is never reassigned, so every action type, including unknown ones, uses the
        // success forward.
        return mapping.findForward(target);
    }
}
