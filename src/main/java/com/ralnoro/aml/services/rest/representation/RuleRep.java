package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Rule;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "Rule")
@JsonTypeName("Rule")
public class RuleRep extends Rule implements ILinksRep {
	public RuleRep() {
		super();
	}
	
	public RuleRep(Rule obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
	}
	
	public Rule toRule() {
		Rule domainObj = new Rule();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }
	
	private final List<Link> links = new ArrayList<>();

    @Override
	@XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks(){
        return links;
    }
    
	/**
	 * RuleGroupRep calls this with a new Rule and casts the returned object back to Rule.
	 */
	public Object toDomainObject(Object domainObject) 
	{
		return RepresentationUtil.toDomainObject(this, domainObject);
    }
}
