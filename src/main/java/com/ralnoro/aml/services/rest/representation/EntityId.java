package com.ralnoro.aml.services.rest.representation;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "EntityId")
@JsonTypeName("EntityId")
public class EntityId {
    
    private String entityNumber;
   
    private String entityLevelCode;
    
    private Long entityKey;

    private String queueCode;
    
    /**
     * No-argument constructor; all fields start null.
     */
    public EntityId(){}

    /**
     * @param entityNumber
     * @param entityLevelCode
     */
    public EntityId(String entityNumber, String entityLevelCode) {
        // Number and level without a key, so hasKey is false until a key is set.
        this.entityNumber = entityNumber;
        this.entityLevelCode = entityLevelCode;
    }
    
    /**
     * @param entityKey
     * @param entityNumber
     * @param entityLevelCode
     */
    public EntityId(Long entityKey, String entityNumber, String entityLevelCode) {
        this.entityNumber = entityNumber;
        this.entityLevelCode = entityLevelCode;
        this.entityKey = entityKey;
    }

    /**
     * @param entityKey
     * @param entityLevelCode
     */
    public EntityId(Long entityKey,  String entityLevelCode) {
        // Key and level without a number; entityNumber stays null.
        this.entityLevelCode = entityLevelCode;
        this.entityKey = entityKey;
    }
    
    /**
     * @return the entityNumber
     */
    public String getEntityNumber() {
        return entityNumber;
    }
    /**
     * @param entityNumber the entityNumber to set
     */
    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }
    /**
     * @return the entityLevelCode
     */
    public String getEntityLevelCode() {
        return entityLevelCode;
    }
    /**
     * @param entityLevelCode the entityLevelCode to set
     */
    public void setEntityLevelCode(String entityLevelCode) {
        this.entityLevelCode = entityLevelCode;
    }


    /**
     * @return the entityKey
     */
    public Long getEntityKey() {
        return entityKey;
    }

    /**
     * @param entityKey the entityKey to set
     */
    public void setEntityKey(Long entityKey) {
        this.entityKey = entityKey;
    }

    public String getQueueCode() {
        return queueCode;
    }

    public void setQueueCode(String queueCode) {
        this.queueCode = queueCode;
    }

    /**
     *  simply check to see if the number is null
     */
    public boolean hasNumber() {
        return getEntityNumber() != null;
    }
    
    /**
     *  simply check to see if the key is null
     */
    public boolean hasKey(){
       // True only for a non-null key; the number and level code are not checked.
       return getEntityKey() != null;
    }

}
