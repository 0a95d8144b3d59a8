/*
 * A JAXB-bound root element that carries one batch size for a migration call. Field access means
 * the size field itself is marshalled, not the getter.
 */
package com.ralnoro.aml.webservice.client.domain.migration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Asks the migration service to move up to size documents.
 */
@XmlRootElement(name = "MigrationRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"size"})
public class MigrationRequest {

    // Primitive int, so an unset size is marshalled as 0 rather than left out.
    protected int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
