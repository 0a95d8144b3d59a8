package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.RoutingGroup;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "RoutingGroup")
@JsonTypeName("RoutingGroup")
public class RoutingGroupRep extends RoutingGroup
{
    public RoutingGroupRep()
    {
        super();
    }


	public RoutingGroupRep(RoutingGroup obj)
	{
		super();
		RepresentationUtil.initFromDomainObject(this,obj);
	}

	public RoutingGroup toRoutingGroup()
	{
		RoutingGroup domainObj = new RoutingGroup();
		RepresentationUtil.toDomainObject(this,domainObj);
		return domainObj;
	}
	
    /**
     * Final and created with each instance; getLinks returns this live list for callers to fill.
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
