package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Header;
import com.ralnoro.aml.services.domain.Scenario;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Header")
@JsonTypeName("Header")
public class HeaderRep extends Header implements ILinksRep
{
    public HeaderRep(){
    
    }
    
    /**
     * Scenarios are wrapped only after the bean copy, which may already have carried the domain
     * list across. Clearing the inherited list at the end leaves scenarioReps as its only holder.
     * For example, a Header with three Scenarios gives three ScenarioReps and a null scenarios
     * field.
     */
    public HeaderRep(Header obj){
        RepresentationUtil.initFromDomainObject(this, obj);
        if(obj.getScenarios()!=null){
            this.setScenarioReps(new ArrayList<ScenarioRep>(obj.getScenarios().size()));
            for(Scenario scr : obj.getScenarios()){
                this.getScenarioReps().add(new ScenarioRep(scr));
            }
            this.setScenarios(null);
        }
    }
    
    public Header toHeader(){
        Header domainObj = new Header();
        toDomainObject(domainObj);
        return domainObj;
    }
    
    /**
     * Starts empty, and getLinks returns this same list, so callers can add links to it directly.
     */
    private final List<Link> links = new ArrayList<Link>();
	
    @JsonProperty("scenarios")
	private List<ScenarioRep> scenarioReps = null;
    
    @Override
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        return links;
    }
    
    public Object toDomainObject(Object domainObject){
        RepresentationUtil.toDomainObject(this, domainObject);
        // The plain copy above uses only the standard converters and may leave the target's
        // scenarios null. When reps exist and the target is a Header, a new list is built in rep
        // order and replaces it. Non-Header targets get only the plain copy.
        if(scenarioReps!=null && domainObject instanceof Header)
        {
        	Header hdr = (Header) domainObject;
        	List<Scenario> scrList = new ArrayList<Scenario>(scenarioReps.size());
        	hdr.setScenarios(scrList);
        	for(ScenarioRep scrRep : scenarioReps){
        		scrList.add((Scenario) scrRep.toDomainObject(new Scenario()));
        	}
        }
        return domainObject;	
    }
	
    @JsonProperty("scenarios")
    @XmlElementWrapper(name = "scenarios")
    @XmlElement(name = "scenario")
    public List<ScenarioRep> getScenarioReps() {
		return scenarioReps;
	}
    
    @JsonProperty("scenarios")
	public void setScenarioReps(List<ScenarioRep> scenarios) {
		this.scenarioReps = scenarios;
	}
}
