/*
 * Maps ClassifierContent to and from an XML and JSON representation named RiskClassifier, with an
 * added list of links. The constructor fills this object from a ClassifierContent through
 * RepresentationUtil. toClassifier goes the other way and fills a new instance.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Representation for Classifier
 *
 */
@Entity
@XmlRootElement(name = "RiskClassifier")
@JsonTypeName("RiskClassifier")
public class RiskClassifierRep extends ClassifierContent {

	public RiskClassifierRep() {
		super();
	}

	public RiskClassifierRep(ClassifierContent obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
	}

	public ClassifierContent toClassifier() {
		ClassifierContent domainObj = new ClassifierContent();
		RepresentationUtil.toDomainObject(this, domainObj);
		return domainObj;
	}

	private final List<Link> links = new ArrayList<>();

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		if (links.size() == 0) {
		}

		return links;
	}
}
