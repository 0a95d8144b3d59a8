package com.ralnoro.aml.services.rest.documentation.domain;

/**
 * Domain object for the info block of the REST Api documentation: title, description and version.
 */
public class ApiInfo {

	/**
	 * All three fields stay null until set. Nothing here requires a title or version.
	 */
	private String title;
	private String description;
	private String version;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
