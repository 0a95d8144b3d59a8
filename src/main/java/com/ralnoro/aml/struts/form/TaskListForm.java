/*
 * Holds the fields of one task as strings plus a checked flag, which Struts fills from request
 * parameters after calling reset to clear them. The status code is not a field of its own:
 * getStatusCode and setStatusCode convert to and from the checked flag through
 * TaskListContent.Task, so the status code and the checkbox share one piece of state.
 */
package com.ralnoro.aml.struts.form;

import com.ralnoro.aml.content.TaskListContent;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for a single task of a task list.
 * 
 * @struts.form name="TaskListForm"
 */


public class TaskListForm extends ActionForm {

	private String taskID = null;
	private String taskName = null;
	private String taskDesc = null;
	private String goalDate = null;
	/**
	 * Single store behind both isChecked and the status code; false until set.
	 */
	private boolean checked = false;
	
	public TaskListForm() {
		super();
	}

	/**
	 * Reset all fields to null, and the checked flag to false
	 * @param mapping
	 * @param request
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		this.taskID          = null;
		this.taskName        = null;	
		this.taskDesc        = null;
		this.goalDate        = null;
		this.checked         =  false;
	}
    
	/**
	 * Always returns an empty set of errors.
	 */
	public ActionErrors validate (ActionMapping mapping,
		            				HttpServletRequest request)
	{
		ActionErrors errors = new ActionErrors();
		boolean isValid = true;
		
		if ( this.taskID == null )
		{
		   isValid = false;
		}
		        
		return errors;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public String getGoalDate() {
		return goalDate;
	}

	public void setGoalDate(String goalDate) {
		this.goalDate = goalDate;
	}
	
	/**
	 * Derived on each call from checked, so it reflects whichever of setChecked or setStatusCode
	 * ran last.
	 */
	public String getStatusCode() {
		return TaskListContent.Task.getStatus(checked);
	}

	public void setStatusCode(String statusCode) {
		// Only the boolean result is kept, not the given string, so getStatusCode may return a
		// different string than was set.
		this.checked = TaskListContent.Task.isChecked(statusCode);
	}
	
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) 
	{
		this.checked = checked;
	}
	
}
