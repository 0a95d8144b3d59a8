package com.ralnoro.aml.services.rest.documentation.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Domain object for the whole REST Api documentation (Swagger 2.0 document): the info block, the
 * base path, schemes and media types, the paths, the common parameters and the type definitions.
 */
public class ApiDoc {

	/**
	 * This is fixed at "2.0" with no setter, so every document built here declares that version.
	 */
	private String swagger = "2.0";
	/**
	 * info and basePath stay null until set.
	 */
	private ApiInfo info;
	private String basePath;
	/**
	 * The lists and maps start empty and have only getters, so callers fill them in place. The
	 * LinkedHashMaps keep paths, parameters and definitions in the order they were added.
	 */
	private List<String> schemes = new ArrayList<String>();
	private List<String> produces = new ArrayList<String>();
	private List<String> consumes = new ArrayList<String>();
	private Map<String, ApiPath> paths = new LinkedHashMap<String, ApiPath>();
	private Map<String, ApiParameter> parameters = new LinkedHashMap<String, ApiParameter>();
	private Map<String, ApiDefinition> definitions = new LinkedHashMap<String, ApiDefinition>();

	public String getSwagger() {
		return swagger;
	}

	public ApiInfo getInfo() {
		return info;
	}

	public void setInfo(ApiInfo info) {
		this.info = info;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public List<String> getSchemes() {
		return schemes;
	}

	public List<String> getProduces() {
		return produces;
	}

	public List<String> getConsumes() {
		return consumes;
	}

	public Map<String, ApiPath> getPaths() {
		return paths;
	}

	public Map<String, ApiParameter> getParameters() {
		return parameters;
	}

	public Map<String, ApiDefinition> getDefinitions() {
		return definitions;
	}
}
