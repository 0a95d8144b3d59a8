/*
 * Bundles headers and scenarios into one XML or JSON document named ScenarioExport, under the keys
 * headers and scenarios. Each getter replaces a null list with an empty one the first time it is
 * read. Anyone who reads through the getters therefore never sees null.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Collections;
import java.util.List;

@Entity
@XmlRootElement(name = "ScenarioExport")
@JsonTypeName("ScenarioExport")
public class ScenarioExportRep {
	
	@JsonProperty("headers")
	private List<HeaderRep> headerReps = null;
	@JsonProperty("scenarios")
	private List<ScenarioRep> scenarioReps = null;
	
	@JsonProperty("scenarios")
	@XmlElementWrapper(name = "scenarios")
	@XmlElement(name = "scenario")
    public List<ScenarioRep> getScenarioReps() {
        if (scenarioReps == null) {
        	// The list from Collections.emptyList cannot be added to, so give the export its
        	// scenarios through setScenarioReps.
        	scenarioReps = Collections.emptyList();
	    }
        return scenarioReps;
    }

	@JsonProperty("scenarios")
    public void setScenarioReps(List<ScenarioRep> scenarios) {
		this.scenarioReps = scenarios;
    }
	
	@JsonProperty("headers")
	@XmlElementWrapper(name = "headers")
	@XmlElement(name = "header")
    public List<HeaderRep> getHeaderReps() {
        if (headerReps == null) {
        	// The same rule applies to headers: supply them through setHeaderReps.
        	headerReps = Collections.emptyList();
        }
        return headerReps;
    }

	@JsonProperty("headers")
    public void setHeaderReps(List<HeaderRep> headers) {
        this.headerReps = headers;
    }
    
}
