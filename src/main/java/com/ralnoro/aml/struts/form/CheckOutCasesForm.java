/*
 * Empty Struts form bean; it declares no fields, so it carries no posted values.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

public class CheckOutCasesForm extends ActionForm {
	
	public CheckOutCasesForm() {
	}

}
