package com.ralnoro.aml.services.rest.representation;

/**
 * Plain holder for one entity's outcome; ActionStatusRep collects these into a list.
 */
public class ActionStatus {
    
    /**
     * The type of the entity that the action was performed on.
     */
    private String entityType;
    /**
     * The name of the entity that the action was performed on.
     */
    private String entityName;
    /**
     * The ID of the entity that the action was performed on.
     */
    private String entityID;
    /**
     * A status representation of whether, and how, the action was performed on
     * the entity.
     */
    private String actionStatus;
    
    // default constructor
    public ActionStatus()
    {}
    
    // initializing constructor
    public ActionStatus(String type, String name, Long id, String status)
    {
        // Stores the id as its string form, so numeric and string ids look the same once
        // serialized.
        this.entityType  = type;
        this.entityName = name;
        // A null id throws NullPointerException here; use the String constructor when the id may
        // be absent.
        this.entityID = id.toString();
        this.actionStatus = status;
    }
    
    /**
     * Unlike the Long overload, this accepts a null id and stores it as is.
     */
    public ActionStatus(String type, String name, String id, String status)
    {
        this.entityType  = type;
        this.entityName = name;
        this.entityID = id;
        this.actionStatus = status;
    }
    
    /**
     * @return the entityType
     */
    public String getEntityType() {
        return entityType;
    }
    /**
     * @param entityType the entityType to set
     */
    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
    /**
     * @return the entityName
     */
    public String getEntityName() {
        return entityName;
    }
    /**
     * @param entityName the entityName to set
     */
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
    /**
     * @return the entityID
     */
    public String getEntityID() {
        return entityID;
    }
    /**
     * @param entityID the entityID to set
     */
    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }
    /**
     * @return the actionStatus
     */
    public String getActionStatus() {
        return actionStatus;
    }
    /**
     * @param actionStatus the actionStatus to set
     */
    public void setActionStatus(String actionStatus) {
        this.actionStatus = actionStatus;
    }
    
}
