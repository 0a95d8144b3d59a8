/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * The configuration of one entity type.
 */
public class EntityConfigurationResponse implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected EntityType entityType;
	protected FieldDefinitionList fieldDefinitionList;
	protected ConfigurationList configurationList;

	public EntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	public FieldDefinitionList getFieldDefinitionList() {
		return fieldDefinitionList;
	}

	public void setFieldDefinitionList(FieldDefinitionList fieldDefinitionList) {
		this.fieldDefinitionList = fieldDefinitionList;
	}

	public ConfigurationList getConfigurationList() {
		return configurationList;
	}

	public void setConfigurationList(ConfigurationList configurationList) {
		this.configurationList = configurationList;
	}
}
