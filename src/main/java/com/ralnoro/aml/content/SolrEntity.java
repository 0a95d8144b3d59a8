package com.ralnoro.aml.content;

import java.util.HashMap;
import java.util.List;

/**
 * A document of the Solr index to be updated: its entity type, the operation ("set" or "add"),
 * its fields, the child entities whose fields go into the same document, and the fields that hold
 * a collection of values.
 */
public class SolrEntity {

    private String operation;
    private String entityType;
    /**
     * Null until setFields is called. The getter returns the map itself, so entries put into it go
     * into this entity.
     */
    private HashMap<String, String> fields;
    private List<SolrSubEntity> subEntities;
    /**
     * Values are Object so one field can hold a whole collection, unlike fields, which holds
     * strings only.
     */
    private HashMap<String, Object> collectionFields;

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

    public HashMap<String, String> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, String> fields) {
        this.fields = fields;
    }

    public List<SolrSubEntity> getSubEntities() {
        return subEntities;
    }

    public void setSubEntities(List<SolrSubEntity> subEntities) {
        this.subEntities = subEntities;
    }

    public HashMap<String, Object> getCollectionFields() {
        return collectionFields;
    }

    public void setCollectionFields(HashMap<String, Object> collectionFields) {
        this.collectionFields = collectionFields;
    }
}
