package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Report;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Report")
@JsonTypeName("Report")
public class ReportRep extends Report
{
    private final Logger _log = Logger.getLogger(Report.class);
    
    public ReportRep()
    {
    	
    }
    
    public ReportRep(Report aReport){
    	RepresentationUtil.initFromDomainObject(this, aReport);
    }
        
    /**
     * Owned by each instance and returned live by getLinks, so callers can add links to it
     * directly; it starts empty.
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
