package com.ralnoro.aml.content;

import java.util.HashMap;

/**
 * A child entity of a Solr document (named by its parent entity type): its fields are written into
 * the parent's document with the sub entity's own operation ("set" or "add").
 */
public class SolrSubEntity {

    private String operation;
    private String entityType;
    private String parentEntity;
    /**
     * Null until setFields is called, and the map is kept by reference.
     */
    private HashMap<String, String> fields;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getParentEntity() {
        return parentEntity;
    }

    public void setParentEntity(String parentEntity) {
        this.parentEntity = parentEntity;
    }

    public HashMap<String, String> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, String> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        // Prints only the entity type, so two sub entities of one type print alike, and a null
        // type gives null.
        return entityType;
    }
}
