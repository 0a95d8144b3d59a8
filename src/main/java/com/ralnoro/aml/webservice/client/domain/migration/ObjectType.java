package com.ralnoro.aml.webservice.client.domain.migration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The kind of object a migrated document belongs to.
 */
@XmlType(name = "ObjectType")
@XmlEnum
public enum ObjectType {
    ALERT,
    CASE,
    RISK,
    ENTITY
}
