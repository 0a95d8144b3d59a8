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
public class HeaderRep extends Header
{
    public HeaderRep()
    {
        super();
    }


    public HeaderRep(Header obj)
    {
    	super();
    	RepresentationUtil.initFromDomainObject(this,obj);
    	if (obj.getScenarios() != null)
    	{
    		// Sized to the source and installed before the loop, because the loop adds through
    		// getScenarioReps; a null source list leaves scenarioReps null.
    		setScenarioReps(new ArrayList<ScenarioRep>(obj.getScenarios().size()));
    		for (Scenario scr : obj.getScenarios())
    		{
    			getScenarioReps().add(new ScenarioRep(scr));
    		}
    		// Runs after the helper copy, so scenarios stay held only as ScenarioRep objects.
    		setScenarios(null);
    	}

    }

	public Header toHeader()
	{
		Header domainObj = new Header();
		toDomainObject(domainObj);
		return domainObj;
	}
	
    private final List<Link> links = new ArrayList<Link>();
    
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        return links;
    }

    @JsonProperty("scenarios")
    private List<ScenarioRep> scenarioReps = null;
    

    public Object toDomainObject(Object domainObject)
    {
    	RepresentationUtil.toDomainObject(this,domainObject);
    	
    	//need to do special handling of scenarioReps
    	if (scenarioReps != null && (domainObject instanceof Header))
    	{
    		Header hdr = (Header) domainObject;
    		List<Scenario> scrList = new ArrayList<Scenario>(scenarioReps.size());
    		hdr.setScenarios(scrList);
        	for (ScenarioRep scrRep : scenarioReps)
        	{
        		scrList.add((Scenario) scrRep.toDomainObject(new Scenario()));
        	}
    	}
    	return domainObject;
    }

    
	@JsonProperty("scenarios")
	@XmlElementWrapper(name = "scenarios")
	@XmlElement(name = "scenario")
	public List<ScenarioRep> getScenarioReps()
	{
		return scenarioReps;
	}


	@JsonProperty("scenarios")
	public void setScenarioReps(List<ScenarioRep> scenarios)
	{
		this.scenarioReps = scenarios;
	}

}
