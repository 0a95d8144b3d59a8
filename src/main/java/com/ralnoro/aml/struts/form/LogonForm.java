package com.ralnoro.aml.struts.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the logon page: the user name and password posted to the /Auth mapping.
 */
public class LogonForm extends ActionForm {

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Clears the credentials, so that they do not stay in the form bean after the logon.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// This signature does override ActionForm.reset, so Struts runs it before filling the
		// form. A field left out of the request stays null.
		this.username = null;
		this.password = null;
	}
}
