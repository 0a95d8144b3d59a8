package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.RoutingGroup;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Representation for RoutingGroup
 *
 */
@Entity
@XmlRootElement(name = "RoutingGroup")
@JsonTypeName("RoutingGroup")
public class RoutingGroupRep extends RoutingGroup{

	public RoutingGroupRep() {
		super();
	}
	
	/**
	 * The explicit super() runs the RoutingGroup no-argument constructor first. Only then does
	 * RepresentationUtil fill this object from obj.
	 */
	public RoutingGroupRep(RoutingGroup obj) {
		super();
		RepresentationUtil.initFromDomainObject(this, obj);
	}
	
	public RoutingGroup toRoutingGroup() {
		RoutingGroup domainObj = new RoutingGroup();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }
	
	private final List<Link> links = new ArrayList<>();
    
	@XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks(){
        return links;
    }
	
	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}
	
}
