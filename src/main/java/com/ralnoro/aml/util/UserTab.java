/*
 * Holds one tab as three mutable strings: a code, a local text and a URL, each set by the
 * constructor and changeable through its setter.
 */
package com.ralnoro.aml.util;

public class UserTab {

	private String tabCode = null;
	private String tabLocalTxt = null;
	private String tabUrl = null;
	
	
	/**
	 * Stores the arguments as given, with no checks, so any of them may be null.
	 */
	public UserTab(String aTabCode, String aTabLocalTxt, String aUrl) {
		super();
		tabCode = aTabCode;
		tabLocalTxt = aTabLocalTxt;
		tabUrl = aUrl;
	}

	public String getTabCode() {
		return tabCode;
	}

	public void setTabCode(String tabCode) {
		this.tabCode = tabCode;
	}

	public String getTabLocalTxt() {
		return tabLocalTxt;
	}

	public void setTabLocalTxt(String tabLocalTxt) {
		this.tabLocalTxt = tabLocalTxt;
	}

	public String getTabUrl() {
		return tabUrl;
	}

	public void setTabUrl(String tabUrl) {
		this.tabUrl = tabUrl;
	}

	

	
}
