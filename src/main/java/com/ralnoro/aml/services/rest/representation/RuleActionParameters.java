/*
 * Holds the inputs of a rule action request as a plain bean read from XML or JSON: a list of ids,
 * a rule group action, a sample size and a display-all-scores setting. Each setter stores its
 * value unchanged. No field is checked or converted here.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@Entity
@XmlRootElement(name = "RuleActionParameters")
@JsonTypeName("RuleActionParameters")
public class RuleActionParameters {

	private List<String> ids;
	private String ruleGroupAction;
	/**
	 * The sample size is kept as text, and nothing in this class parses it into a number.
	 */
	private String sampleSize;
	private String displayAllScores;

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public String getRuleGroupAction() {
		return ruleGroupAction;
	}

	public void setRuleGroupAction(String ruleGroupAction) {
		this.ruleGroupAction = ruleGroupAction;
	}

	public String getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(String sampleSize) {
		this.sampleSize = sampleSize;
	}

	public String getDisplayAllScores() {
		return displayAllScores;
	}

	public void setDisplayAllScores(String displayAllScores) {
		this.displayAllScores = displayAllScores;
	}

}
