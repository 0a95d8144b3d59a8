/*
 * Describes a change to alert membership as two lists of alert identifiers, one removed and one
 * added. It is bound from XML or JSON under the CaseAlertTriageParameters name, either list may be
 * null when not supplied, and the setters keep the given references.
 */
package com.ralnoro.aml.services.rest.representation;

import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "CaseAlertTriageParameters")
@JsonTypeName("CaseAlertTriageParameters")
public class CaseAlertTriageParameters {

	private List<String> removedAlertIds;
	private List<String> addedAlertIds;

	public List<String> getRemovedAlertIds() {
		return removedAlertIds;
	}

	public void setRemovedAlertIds(List<String> removedAlertIds) {
		this.removedAlertIds = removedAlertIds;
	}

	public List<String> getAddedAlertIds() {
		return addedAlertIds;
	}

	public void setAddedAlertIds(List<String> addedAlertIds) {
		this.addedAlertIds = addedAlertIds;
	}
}
