package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.RelatedEntitiesContent;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * Wraps related entities for a customer; the root element name is spelled "Releated" as given in
 * the annotation.
 */
@Entity
@XmlRootElement(name = "CustomerReleatedEntities")
@JsonTypeName("CustomerReleatedEntities")
public class CustomerRelatedEntities extends BaseRepresentation {

	private RelatedEntitiesContent relatedEntities;

	public CustomerRelatedEntities() {
		super();
	}

	/**
	 * Stores the given content by reference instead of copying its properties.
	 */
	public CustomerRelatedEntities(RelatedEntitiesContent rec) {
		setRelatedEntities(rec);
	}

	public RelatedEntitiesContent getRelatedEntities() {
		return relatedEntities;
	}

	public void setRelatedEntities(RelatedEntitiesContent relatedEntities) {
		this.relatedEntities = relatedEntities;
	}

	@Override
	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}

}
