package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.ReportConfiguration;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * REST form of ReportConfiguration, copied with the default nullable converters.
 */
@Entity
@XmlRootElement(name = "ReportConfiguration")
@JsonTypeName("ReportConfiguration")
public class ReportConfigurationRep extends ReportConfiguration
{
	
	public ReportConfigurationRep(){
		
	}
	
	/**
	 * A null reportConfiguration leaves every field at its default.
	 */
	public ReportConfigurationRep(ReportConfiguration reportConfiguration){
		RepresentationUtil.initFromDomainObject(this, reportConfiguration);
	}
	
    /**
     * Returns the argument it was given, filled in, or null if it was null.
     */
    public Object toDomainObject(Object domainObject)
    {
    	return RepresentationUtil.toDomainObject(this, domainObject);
    }
}
