/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * What to return about the configuration of one entity type.
 */
public class EntityConfigurationRequest implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected EntityType entityType;
	protected boolean includeFieldDefinitions;
	protected boolean includeConfigurationDefinitions;
	protected boolean filterByUserPermission;

	public EntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	public boolean isIncludeFieldDefinitions() {
		return includeFieldDefinitions;
	}

	public void setIncludeFieldDefinitions(boolean includeFieldDefinitions) {
		this.includeFieldDefinitions = includeFieldDefinitions;
	}

	public boolean isIncludeConfigurationDefinitions() {
		return includeConfigurationDefinitions;
	}

	public void setIncludeConfigurationDefinitions(boolean includeConfigurationDefinitions) {
		this.includeConfigurationDefinitions = includeConfigurationDefinitions;
	}

	public boolean isFilterByUserPermission() {
		return filterByUserPermission;
	}

	public void setFilterByUserPermission(boolean filterByUserPermission) {
		this.filterByUserPermission = filterByUserPermission;
	}
}
