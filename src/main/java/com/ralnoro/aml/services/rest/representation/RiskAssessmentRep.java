/*
 * Wraps a RiskAssessment for REST output with a link list owned by each instance. Unlike
 * HeaderRep, FundsTrackerRep or ReportRep, it applies RepresentationUtil's default nullable
 * converters in both directions: in the copying constructor and again in toRiskAssessment. Null
 * wrapper numbers therefore stay null on the way back into a fresh RiskAssessment.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.RiskAssessment;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "RiskAssessment")
@JsonTypeName("RiskAssessment")
public class RiskAssessmentRep extends RiskAssessment
{
    public RiskAssessmentRep()
    {

    }

    public RiskAssessmentRep(RiskAssessment obj)
    {
        RepresentationUtil.initFromDomainObject(this, obj);
    }

    public RiskAssessment toRiskAssessment()
    {
        RiskAssessment domainObj = new RiskAssessment();
        RepresentationUtil.toDomainObject(this, domainObj, RepresentationUtil.getDefaultConverters());
        return domainObj;
    }
    
    /**
     * Starts empty and is returned live by getLinks.
     */
    private final List<Link> links = new ArrayList<Link>();


    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        if(this.links.size()==0)
        {
           
        }
        
        return links;
    }
}
