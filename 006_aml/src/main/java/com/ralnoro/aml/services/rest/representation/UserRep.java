/*
 * Exposes User under the name User for XML and JSON. Its one override returns the parent's list
 * unchanged, so only the way that list is serialized differs.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.User;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * {@link User} with method overrides to add XML type information for collections.
 */
@Entity
@XmlRootElement(name = "User")
@JsonTypeName("User")
public class UserRep extends User {

    /**
     * Each capability is written as an applicationCapability element inside one
     * applicationCapabilities wrapper element.
     */
    @XmlElementWrapper(name = "applicationCapabilities")
    @XmlElement(name = "applicationCapability")
    @Override
    public List<ApplicationCapabilities> getApplicationCapabilities() {
        return super.getApplicationCapabilities();
    }

}
