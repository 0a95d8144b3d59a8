package com.ralnoro.aml.services.rest.representation;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 
 * UniqueIdentiferRep for XML/Json representation
 *
 */
@XmlRootElement(name = "UniqueIdentifiers")
@JsonTypeName("UniqueIdentifiers")
@Entity
public class UniqueIdentiferRep {
	
	/**
	 * Defaults to 0 when never set, so 0 cannot be told apart from a missing identifier.
	 */
	private long uniqueIdentifier;
	
	
	/**
	 * @return the uniqueIdentifier
	 */
	public long getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	/**
	 * @param uniqueIdentifier the uniqueIdentifier to set
	 */
	public void setUniqueIdentifier(long uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}
	
	

}
