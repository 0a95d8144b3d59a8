package com.ralnoro.aml.content;

/**
 * One entity that matches a party on a related-entities search: its name, number and entity type.
 */
public class RelatedEntitiesListContent {

	private String name;
	private String nmbr;
	private String entity;

	/**
	 * All three fields stay null until their setters run, and none is derived from the others.
	 */
	public RelatedEntitiesListContent() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNmbr() {
		return nmbr;
	}

	public void setNmbr(String nmbr) {
		this.nmbr = nmbr;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}
}
