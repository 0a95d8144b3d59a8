package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for the report list view. Fields start as null, and the setters store values
 * untrimmed, accepting null.
 */
public class ReportListForm extends ActionForm
{
	protected String windowHeight = null;
	protected String displayURL = null;
	protected String linknum = null;
	protected String currentReport = null;
	protected String openNodeList = null;
	

	/**
	 * @return the currentReport
	 */
	public String getCurrentReport() {
		return currentReport;
	}

	/**
	 * @param value the currentReport to set
	 */
	public void setCurrentReport(String value) {
		this.currentReport = value;
	}

	/**
	 * @return the displayURL
	 */
	public String getDisplayURL() {
		return displayURL;
	}

	/**
	 * @param value the displayURL to set
	 */
	public void setDisplayURL(String value) {
		this.displayURL = value;
	}

	/**
	 * @return the linknum
	 */
	public String getLinknum() {
		return linknum;
	}

	/**
	 * @param value the linknum to set
	 */
	public void setLinknum(String value) {
		this.linknum = value;
	}

	/**
	 * @return the openNodeList
	 */
	public String getOpenNodeList() {
		return openNodeList;
	}

	/**
	 * @param value the openNodeList to set
	 */
	public void setOpenNodeList(String value) {
		this.openNodeList = value;
	}

	/**
	 * @return the windowHeight
	 */
	public String getWindowHeight() {
		return windowHeight;
	}

	/**
	 * @param value the windowHeight to set
	 */
	public void setWindowHeight(String value) {
		this.windowHeight = value;
	}
}
