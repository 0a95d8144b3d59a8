/*
 * Copies one task's ID, name, description and goal date from the submitted task list form into
 * request attributes, then forwards to the "success" view that reads them.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.struts.form.TaskListForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TaskDescriptionAction extends Action {
    public ActionForward execute(final ActionMapping mapping,
                                 final ActionForm form,
                                 final HttpServletRequest request,
                                 final HttpServletResponse response
    ) throws ApplicationException {
        String target = "success";
        // The cast requires the mapping to bind a TaskListForm; any other form type throws
        // ClassCastException.
        TaskListForm tlf = (TaskListForm) form;
        request.setAttribute("taskID", tlf.getTaskID());
        request.setAttribute("taskName", tlf.getTaskName());
        request.setAttribute("taskDesc", tlf.getTaskDesc());
        request.setAttribute("goalDate", tlf.getGoalDate());
        // Returns null if the mapping defines no "success" forward.
        return mapping.findForward(target);
    }
}
