package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Header;
import com.ralnoro.aml.services.domain.Scenario;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation for the header. Header objects permit the child scenarios to be represented.
 */
@Entity
@XmlRootElement(name = "Header")
@JsonTypeName("Header")
public class HeaderRep extends Header implements ILinksRep
{
    /**
     * No-Argument Constructor.
     */
    public HeaderRep()
    {
        super();
    }

    /**
     * Instantiate the rep structure from the domain object.
     * @param obj domain object
     */
    public HeaderRep(Header obj)
    {
        super();
        RepresentationUtil.initFromDomainObject(this, obj);
        // obj must not be null, since its scenarios are read here; when they are null,
        // scenarioReps stays null as well.
        if (obj.getScenarios() != null)
        {
            setScenarioReps(new ArrayList<ScenarioRep>(obj.getScenarios().size()));
            for (Scenario scr : obj.getScenarios())
            {
                getScenarioReps().add(new ScenarioRep(scr));
            }
            // Clearing the inherited list leaves scenarioReps as the only holder of the children,
            // which are serialized under the name scenarios. With three source scenarios, the
            // result holds three ScenarioReps in the same order.
            setScenarios(null);
        }
    }

    /**
     * Copies the representation into a new domain object entity.
     * @return new domain object clone based on the instance
     */
    public Header toHeader()
    {
        Header domainObj = new Header();
        toDomainObject(domainObj);
        return domainObj;
    }

    private final List<com.ralnoro.commons.rest.links.Link> links = new ArrayList<>();

    /**
     * @return the links
     */
    @Override
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<com.ralnoro.commons.rest.links.Link> getLinks()
    {
        return links;
    }

    public Object toDomainObject(Object domainObject)
    {
        RepresentationUtil.toDomainObject(this, domainObject);
        // Scenarios are rebuilt only when scenarioReps is set and the target is a Header;
        // otherwise the target keeps whatever the general copy gave it.
        if (scenarioReps != null && domainObject instanceof Header) {
            Header hdr = Header.class.cast(domainObject);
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
    private List<ScenarioRep>      scenarioReps   = null;

    @XmlElementWrapper(name = "scenarios")
    @XmlElement(name = "scenario")
    @JsonProperty("scenarios")
    public List<ScenarioRep> getScenarioReps() {
        return scenarioReps;
    }

    @JsonProperty("scenarios")
    public void setScenarioReps(List<ScenarioRep> scenarios) {
        this.scenarioReps = scenarios;
    }

}
