package com.ralnoro.aml.services.rest.representation;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A representation of the status of an action. This status is most often used
 * for actions that can be performed on multiple entities, and a status of at
 * least the ones successfully/unsuccessfully performed is desired to be
 * returned.
 * 
 */
@Entity
@XmlRootElement(name = "ActionStatus")
@JsonTypeName("ActionStatus")
public class ActionStatusRep {
 
    /**
     * Both accessors carry the same name so the list serializes under "ActionStatus" and not the
     * field name.
     */
    @JsonProperty("ActionStatus")
    private List<ActionStatus> actionStatusList;
    
    /**
     * Default constructor
     */
    public ActionStatusRep()
    {
        
    }
    
    /**
     * Add a action status rep to this collection. This is useful for when code
     * would like to create a action status representation but return to the
     * caller a bigger list of status objects.
     * 
     * @param statusRep
     *            The action status representation to add to this collection.
     */
    public void add(ActionStatusRep statusRep)
    {
        // Copies the other rep's entries into this list; that rep's list is created if null, and a
        // null statusRep throws.
        this.getActionStatusList().addAll(statusRep.getActionStatusList());
    }

    /**
     * Add a action status to this collection. This is useful when an operation
     * does work on a single object.
     * 
     * @param status
     *            The action status object to add to this collection.
     */
    public void add(ActionStatus status)
    {
        this.getActionStatusList().add(status);
    }
    /**
     * @return the actionStatusList
     */
    @JsonProperty("ActionStatus")
    public List<ActionStatus> getActionStatusList() {
        // Creates the list on first read, so this getter never returns null and add() never hits a
        // null list.
        if (this.actionStatusList == null) {
            this.setActionStatusList(new ArrayList<ActionStatus>());
        }
        return actionStatusList;
    }
    /**
     * @param actionStatusList the actionStatusList to set
     */
    @JsonProperty("ActionStatus")
    public void setActionStatusList(List<ActionStatus> actionStatusList) {
        this.actionStatusList = actionStatusList;
    }
}
