/*
 * Struts form bean for a routing-rules page. Row counts are kept as strings, and each repeated
 * field is kept as a String array filled by its matching setter. Callers must parse the counts and
 * check array lengths themselves, because the form does no validation.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

public class AssessmentRouteForm extends ActionForm {

	/**
	 * These counts stay as raw strings, so null or non-numeric input reaches the caller unchanged.
	 */
	protected String numrows;
	protected String prevnumrows;
	protected String[] priority;
	protected String[] listid;
	protected String[] columnid;
	protected String[] userid;

	/**
	 * Getters hand back the stored array itself, so changes made through a returned array alter
	 * the form's state.
	 */
	protected String[] deleteids;
	protected String numexistingrules;

	public String getNumrows() {
		return numrows;
	}

	public void setNumrows(String numrows) {
		this.numrows = numrows;
	}

	public String[] getColumnid() {
		return columnid;
	}

	public void setColumnid(String[] columnid) {
		this.columnid = columnid;
	}


	public String[] getListid() {
		return listid;
	}

	public void setListid(String[] listid) {
		this.listid = listid;
	}

	public String[] getPriority() {
		return priority;
	}

	public void setPriority(String[] priority) {
		this.priority = priority;
	}

	public String[] getUserid() {
		return userid;
	}

	public void setUserid(String[] userid) {
		this.userid = userid;
	}

	public String getNumexistingrules() {
		return numexistingrules;
	}

	public void setNumexistingrules(String numexistingrules) {
		this.numexistingrules = numexistingrules;
	}

	public String[] getDeleteids() {
		return deleteids;
	}

	public void setDeleteids(String[] deleteids) {
		this.deleteids = deleteids;
	}

	public String getPrevnumrows() {
		return prevnumrows;
	}

	public void setPrevnumrows(String prevnumrows) {
		this.prevnumrows = prevnumrows;
	}

}
