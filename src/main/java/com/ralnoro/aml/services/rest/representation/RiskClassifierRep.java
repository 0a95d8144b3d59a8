/*
 * Wraps a ClassifierContent for XML/JSON output as RiskClassifier with an added links list. The
 * constructor and toClassifier copy matching bean properties in and out through
 * RepresentationUtil.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 
 * RiskClassifierRep for XML/Json representation
 *
 */
@XmlRootElement(name = "RiskClassifier")
@JsonTypeName("RiskClassifier")
@Entity
public class RiskClassifierRep extends ClassifierContent
{
	public RiskClassifierRep() {
	}
	public RiskClassifierRep(ClassifierContent obj) {
		// With a null obj nothing is copied, and the inherited properties keep their defaults.
		RepresentationUtil.initFromDomainObject(this, obj);
	}
	public ClassifierContent toClassifier() {
		ClassifierContent domainObj = new ClassifierContent();
		RepresentationUtil.toDomainObject(this, domainObj);
		return domainObj;
	}
	private final List<Link> links = new ArrayList<Link>();
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		if (this.links.size() != 0) {
			return this.links;
		}
		return this.links;
	}
}
