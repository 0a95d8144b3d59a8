package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.RelatedEntitiesContent;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * CustomerRelatedEntities is a representation class for RelatedEntities for
 * a customer.
 */
@Entity
@XmlRootElement(name = "CustomerReleatedEntities")
@JsonTypeName("CustomerReleatedEntities")
public class CustomerRelatedEntities extends BaseRepresentation
{
    /**
     * Create a new CustomerRelatedEntities object (no-arg).
     */
	public CustomerRelatedEntities()
    {
    }

	/**
	 * Create a new CustomerRelatedEntities object.
	 * 
	 * @param relatedEntitiesContent the related entities of the customer
	 */
	public CustomerRelatedEntities(RelatedEntitiesContent relatedEntitiesContent)
    {
		// The content is stored by reference; changes to it through the caller remain visible
		// here.
		setRelatedEntities(relatedEntitiesContent);
    }
	

	/**
	 * @return the relatedEntities
	 */
	public RelatedEntitiesContent getRelatedEntities() {
		// May be null when the no-arg constructor was used and nothing was set.
		return relatedEntities;
	}

	/**
	 * @param relatedEntities
	 *            the relatedEntities to set
	 */
	public void setRelatedEntities(RelatedEntitiesContent relatedEntities) {
		this.relatedEntities = relatedEntities;
	}

	/**
	 * @see BaseRepresentation#toDomainObject(Object)
	 */
	@Override
	public Object toDomainObject(Object domainObject)
	{
		// Delegates the field copy to RepresentationUtil and returns its result.
		return RepresentationUtil.toDomainObject(this, domainObject);
	}

	private RelatedEntitiesContent relatedEntities;

}
