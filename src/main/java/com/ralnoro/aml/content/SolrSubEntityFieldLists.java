/*
 * Holds three lists of field names for subentities. Each getter and setter passes the List
 * reference through unchanged, so callers share the same list object, and each list stays null
 * until set.
 */
package com.ralnoro.aml.content;

import java.util.List;

/**
 * The JSON content containing the field requirements for subentities
 *
 */
public class SolrSubEntityFieldLists {

    private List<String> fields;
    private List<String> requiredSetFields;
    private List<String> requiredAddFields;

    /**
     * Returns null when setFields was never called, so a caller iterating over it must check for
     * null first.
     */
    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public List<String> getRequiredSetFields() {
        return requiredSetFields;
    }

    public void setRequiredSetFields(List<String> requiredSetFields) {
        this.requiredSetFields = requiredSetFields;
    }

    public List<String> getRequiredAddFields() {
        return requiredAddFields;
    }

    public void setRequiredAddFields(List<String> requiredAddFields) {
        this.requiredAddFields = requiredAddFields;
    }
}
