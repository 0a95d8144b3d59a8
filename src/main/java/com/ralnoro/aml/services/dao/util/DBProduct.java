package com.ralnoro.aml.services.dao.util;

/**
 * The database product (name and version) that a data source connects to.
 */
public class DBProduct {

	private final String name;

	private final String version;

	public DBProduct(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		// A null name or version prints as the word null, for example "null null".
		return name + " " + version;
	}
}
