package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.ReportConfiguration;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement(name = "ReportConfiguration")
@JsonTypeName("ReportConfiguration")
public class ReportConfigurationRep extends ReportConfiguration {
	
	public ReportConfigurationRep() {
		super();
	}
	
	/**
	 * Fields are copied in by RepresentationUtil, so the base no-arg constructor is not called
	 * explicitly here.
	 */
	public ReportConfigurationRep(ReportConfiguration reportConfiguration) {
		RepresentationUtil.initFromDomainObject(this, reportConfiguration);
	}
	
	/**
	 * The caller supplies the target object, and it is returned after the copy.
	 */
	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}
	
}
