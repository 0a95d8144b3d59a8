/*
 * Collects action status entries into one list, serialized as the ActionStatus property, so
 * results from several operations can be merged into one reply. The getter creates the list on
 * first use, and both add methods go through it, so adding to a fresh instance works.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement( name = "ActionStatus" )
@JsonTypeName("ActionStatus")
public class ActionStatusRep {


    /**
     * action status
     */
    @JsonProperty("ActionStatus")
    private List<ActionStatus> actionStatusList;

    public void add(ActionStatusRep statusRep) {
        // Appends every entry of the other rep after this one's own. statusRep must not be null,
        // but its list may be, since its getter creates one.
        getActionStatusList().addAll(statusRep.getActionStatusList());
    }

    public void add(ActionStatus status) {
        getActionStatusList().add(status);
    }

    /**
     * Get the StatusList
     * @return a list of action status's
     */
    @JsonProperty("ActionStatus")
    public List<ActionStatus> getActionStatusList() {
        if (actionStatusList == null) {
            setActionStatusList(new ArrayList<ActionStatus>());
        }
        return actionStatusList;
    }

    /**
     * Set the StatusList
     * @param actionStatusList a list of action status's
     */
    @JsonProperty("ActionStatus")
    public void setActionStatusList(List<ActionStatus> actionStatusList) {
        this.actionStatusList = actionStatusList;
    }
}
