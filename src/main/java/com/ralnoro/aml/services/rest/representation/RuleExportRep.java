/*
 * Bundles rule groups and rules into one XML or JSON document named RuleExport, under the keys
 * ruleGroups and rules. Each getter replaces a null list with an empty one the first time it is
 * read. Anyone who reads through the getters therefore gets an empty list instead of null.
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
@XmlRootElement(name = "RuleExport")
@JsonTypeName("RuleExport")
public class RuleExportRep {
	
	@JsonProperty("ruleGroups")
	private List<RuleGroupRep> ruleGroupReps = null;
	@JsonProperty("rules")
	private List<RuleRep> ruleReps = null;
	
	@JsonProperty("rules")
	@XmlElementWrapper(name = "rules")
	@XmlElement(name = "rule")
    public List<RuleRep> getRuleReps() {
        if (ruleReps == null) {
            // Collections.emptyList returns an immutable list. Once a null field has been replaced
            // here, adding to the returned list throws UnsupportedOperationException, so supply
            // rules through setRuleReps.
            ruleReps = Collections.emptyList();
        }
        return ruleReps;
    }

	@JsonProperty("rules")
    public void setRuleReps(List<RuleRep> rules) {
        this.ruleReps = rules;
    }
	
	@JsonProperty("ruleGroups")
	@XmlElementWrapper(name = "ruleGroups")
	@XmlElement(name = "ruleGroup")
    public List<RuleGroupRep> getRuleGroupReps() {
        if (ruleGroupReps == null) {
        	ruleGroupReps = Collections.emptyList();
        }
        return ruleGroupReps;
    }

	@JsonProperty("ruleGroups")
    public void setRuleGroupReps(List<RuleGroupRep> ruleGroups) {
		this.ruleGroupReps = ruleGroups;
    }
    
}
