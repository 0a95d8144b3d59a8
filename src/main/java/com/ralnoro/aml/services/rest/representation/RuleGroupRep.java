package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Rule;
import com.ralnoro.aml.services.domain.RuleGroup;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "RuleGroup")
@JsonTypeName("RuleGroup")

public class RuleGroupRep extends RuleGroup implements ILinksRep {
	public RuleGroupRep() {
		super();
	}

	public RuleGroupRep(RuleGroup obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
		// This checks obj, not this, so a source with a null rules list leaves ruleReps null.
		if (obj.getRules() != null) {
			this.setRuleReps(new ArrayList<RuleRep>(obj.getRules().size()));
			for (final Rule rule : obj.getRules()) {
				this.getRuleReps().add(new RuleRep(rule));
			}
			// After this, ruleReps is the only place this object holds the group's rules.
			this.setRules(null);
		}

	}

	public RuleGroup toRuleGroup() {
		RuleGroup domainObj = new RuleGroup();
		toDomainObject(domainObj);
		return domainObj;
	}

	private final List<Link> links = new ArrayList<>();

	@Override
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}

	@JsonProperty("rules")
	private List<RuleRep> ruleReps = null;

	public Object toDomainObject(Object domainObject) {
		RepresentationUtil.toDomainObject(this, domainObject);
		// When ruleReps is null, the target's rules stay as RepresentationUtil left them.
		// Otherwise a new list replaces them: for example, two RuleReps give a list of two new
		// Rule objects in the same order.
		if (ruleReps != null && domainObject instanceof RuleGroup) {
			RuleGroup ruleGroup = (RuleGroup) domainObject;
			List<Rule> ruleList = new ArrayList<Rule>(ruleReps.size());
			ruleGroup.setRules(ruleList);
			for (final RuleRep ruleRep : ruleReps) {
				ruleList.add((Rule) ruleRep.toDomainObject(new Rule()));
			}
		}
		return domainObject;
	}

	@JsonProperty("rules")
	@XmlElementWrapper(name = "rules")
	@XmlElement(name = "rule")
	public List<RuleRep> getRuleReps() {
		return ruleReps;
	}

	@JsonProperty("rules")
	public void setRuleReps(List<RuleRep> rules) {
		this.ruleReps = rules;
	}

}
