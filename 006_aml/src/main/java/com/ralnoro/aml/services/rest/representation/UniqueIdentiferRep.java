/*
 * Wraps a single long unique identifier for REST output as a UniqueIdentifiers element in XML and
 * JSON, and also marks it as a JPA entity.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement(name = "UniqueIdentifiers")
@JsonTypeName("UniqueIdentifiers")
public class UniqueIdentiferRep {

    /**
     * Stays 0 until the setter is called.
     */
    private long uniqueIdentifier;

    public long getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(long uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

}
