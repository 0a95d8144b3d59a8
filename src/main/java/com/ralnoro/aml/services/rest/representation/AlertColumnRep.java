/*
 * Representation of AlertColumn for XML and JSON under the name "AlertColumn", adding a link list
 * to the inherited fields. The constructor and toAlertColumn both call RepresentationUtil, in
 * opposite directions.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.AlertColumn;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "AlertColumn")
@JsonTypeName("AlertColumn")
public class AlertColumnRep extends AlertColumn
{
    public AlertColumnRep()
    {
        super();
    }


    public AlertColumnRep(AlertColumn obj)
    {
    	super();
    	// obj is passed straight to the helper, so what happens with a null obj depends on that
    	// helper.
    	RepresentationUtil.initFromDomainObject(this,obj);
    }

	public AlertColumn toAlertColumn()
	{
		AlertColumn domainObj = new AlertColumn();
		RepresentationUtil.toDomainObject(this,domainObj);
		return domainObj;
	}
	
    /**
     * Created empty with each instance and never replaced; getLinks hands out this same list, so
     * callers add links to it directly.
     */
    private final List<Link> links = new ArrayList<Link>();
    
    
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        return links;
    }
}
