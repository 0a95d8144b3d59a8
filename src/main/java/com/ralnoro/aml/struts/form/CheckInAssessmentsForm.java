/*
 * Struts form bean with no fields; its constructor only calls the ActionForm constructor.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

public class CheckInAssessmentsForm extends ActionForm{

	public CheckInAssessmentsForm()
	{
		super();
	}
}
