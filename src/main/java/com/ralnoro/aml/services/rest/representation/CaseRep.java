package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Case;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Case")
@JsonTypeName("Case")
public class CaseRep extends Case
{
    public CaseRep()
    {
        super();
    }


    public CaseRep(Case aCase)
    {
    	super();
    	RepresentationUtil.initFromDomainObject(this,aCase);
    }

    /**
     * One list per instance, returned live by getLinks so callers can add to it.
     */
    private final List<Link> links = new ArrayList<Link>();
    
    
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        return links;
    }

    public Object toDomainObject(Object domainObject)
    {
    	return RepresentationUtil.toDomainObject(this, domainObject);
    }

}
