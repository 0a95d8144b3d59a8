/*
 * Carries a user's id, name, segment, locale, business unit and its memberships, queue names,
 * capabilities per application and the application's build info, for XML and JSON output as User.
 * Every property stays null until its setter runs, and each setter stores the reference it is
 * given, so lists are shared with the caller and not copied.
 */
package com.ralnoro.aml.services.rest.representation;

import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "User")
@JsonTypeName(value = "User")
public class UserRep extends BaseRepresentation {

	private String userId;
	private String userName;
	private String segmentId;
	private List<ApplicationCapabilities> applicationCapabilities;
	private String clientLocale;
	/**
	 * Nested object, written as a child of the User element and not as a root of its own.
	 */
	private ApplicationInfo applicationInfo;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * In XML the list sits in an applicationCapabilities wrapper with one applicationCapability
	 * element per entry; with a null list JAXB writes no wrapper.
	 */
	@XmlElementWrapper(name = "applicationCapabilities")
    @XmlElement(name = "applicationCapability")
	public List<ApplicationCapabilities> getApplicationCapabilities() {
		return applicationCapabilities;
	}

	public void setApplicationCapabilities(
			List<ApplicationCapabilities> applicationCapability) {
		this.applicationCapabilities = applicationCapability;
	}

	public String getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
	}

	public String getClientLocale() {
		return clientLocale;
	}

	public void setClientLocale(String clientLocale) {
		this.clientLocale = clientLocale;
	}
	
	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	/**
	 * Declared below the accessors but handled like the fields above; queues holds queue names as
	 * strings, not Queue objects.
	 */
	private List<String> queues;
	private String businessUnit;
	private List<String> businessUnitMemberships;

	public List<String> getQueues() {
		return queues;
	}

	public void setQueues(List<String> queues) {
		this.queues = queues;
	}

	public String getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(String businessUnit) {
		this.businessUnit = businessUnit;
	}

	public List<String> getBusinessUnitMemberships() {
		return businessUnitMemberships;
	}

	public void setBusinessUnitMemberships(List<String> businessUnitMemberships) {
		this.businessUnitMemberships = businessUnitMemberships;
	}
}
