package com.ralnoro.aml.services.domain;

/**
 * A routing group: its id, its name and whether it is logically deleted.
 */
public class RoutingGroup {

	/**
	 * The id is boxed, so a group that was never assigned an id reads as null.
	 */
	private Long routingGroupID;
	private String name;
	/**
	 * The delete indicator is a plain string, not a boolean.
	 */
	private String logicalDeleteInd;

	public RoutingGroup() {
	}

	public Long getRoutingGroupID() {
		return routingGroupID;
	}

	public void setRoutingGroupID(Long routingGroupID) {
		this.routingGroupID = routingGroupID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogicalDeleteInd() {
		return logicalDeleteInd;
	}

	public void setLogicalDeleteInd(String logicalDeleteInd) {
		this.logicalDeleteInd = logicalDeleteInd;
	}
}
