/*
 * Bean whose three fields stay null until set; JAXB can marshal it alone as the root element
 * applicationInfo, and UserRep carries one as a nested property.
 */
package com.ralnoro.aml.services.rest.representation;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * What the about resource answers: the application's name and the date and version of its build.
 */
@XmlRootElement(name = "applicationInfo")
public class ApplicationInfo {

	private String applicationName;
	/**
	 * Held as a java.util.Date, so its text form in XML or JSON is chosen by whichever mapper
	 * writes it.
	 */
	private Date buildDate;
	private String buildVersion;

	public ApplicationInfo() {
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public Date getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(Date buildDate) {
		this.buildDate = buildDate;
	}

	public String getBuildVersion() {
		return buildVersion;
	}

	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}
}
