/*
 * Holds the fixed settings for the generated Swagger documentation: a set of request paths to
 * leave out of the docs and a map of query parameters that many endpoints share, both filled when
 * the bean is constructed. createApiDocWithDefaults produces a new ApiDoc with title, version,
 * base path, scheme and media types filled in. The ignored-path set is static and so shared by
 * every instance, while the parameter map belongs to each instance.
 */
package com.ralnoro.aml.services.rest.documentation;

import com.ralnoro.aml.services.rest.documentation.domain.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.domain.ApiInfo;
import com.ralnoro.aml.services.rest.documentation.domain.ApiParameter;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class DocumentationConfig {

	/** Drill logger interface for use within component */
	private final Logger _log = Logger.getLogger(DocumentationConfig.class);
	
	
	/**
	 * Keyed by the same string as each ApiParameter's own name, so lookups by query-parameter name
	 * find the matching definition.
	 */
	private  HashMap<String, ApiParameter> commonApiParameters = new HashMap<String, ApiParameter>();
	
	/**
	 * Static, so every DocumentationConfig instance adds to and reads the same set; as a HashSet,
	 * repeated construction adds no duplicates.
	 */
	private static HashSet<String> ignoredApis = new HashSet<String>();
	
	public DocumentationConfig()
	{
		// Calls an overridable method from the constructor, so a subclass override runs before the
		// subclass's own fields are initialized.
		initializeConfiguration();
	}
	
	
	/**
	 * This function sets all the default values specific to the documentation interface
	 */
	ApiDoc createApiDocWithDefaults()
	{
		// Each call returns a new ApiDoc, so callers may change the result without affecting later
		// calls.
		ApiDoc apiDoc = new ApiDoc(); 
		
		ApiInfo info = new ApiInfo();

		// The info object must be attached first, because initializeDefaults writes through
		// apiDoc.getInfo().
		apiDoc.setInfo(info); 	
		initializeDefaults(apiDoc);
		return apiDoc;
	}
	
	private void initializeDefaults(ApiDoc apiDoc)
	{
		apiDoc.getInfo().setTitle("Compliance Solutions REST API");
		final String description = "REST API for Compliance Solutions";
		apiDoc.getInfo().setDescription(description);
		apiDoc.getInfo().setVersion("3"); 
		apiDoc.setBasePath("/SASComplianceSolutionsMid/rest");
		// Appends to the ApiDoc's own lists, so the order given here (json, xml, csv for produces)
		// is the order they hold.
		apiDoc.getSchemes().add("http");
		apiDoc.getProduces().add("application/json");
		apiDoc.getProduces().add("application/xml");
		apiDoc.getProduces().add("text/csv");
		apiDoc.getConsumes().add("application/json");
		apiDoc.getConsumes().add("application/xml");
		
	}
	
	/**
	 * This function configures certain APIs to be ignored by the documentation
	 * and registers the common query parameters.
	 */
	protected void initializeConfiguration()
	{
		ignoredApis.add("/apiMeta");
		ignoredApis.add("/rest");
		ignoredApis.add("/rest.json");
		
		commonApiParameters.put("filter", new ApiParameter("filter", "An API query string for filtering results.", "query", false, "string", null, null));
		// Only start (0) and limit (20) carry default values; previousCount has a type but no
		// default.
		commonApiParameters.put("start", new ApiParameter("start", "The starting index of the first item in a page. The index is 0-based. Default is 0.", "query", false, "integer", "int64", 0));
		commonApiParameters.put("limit", new ApiParameter("limit", "The maximum number of items to return in this page of results. The actual number of returned items may be less if the collection has been exhausted.", "query", false, "integer", "int32", 20));
		commonApiParameters.put("sortBy", new ApiParameter("sortBy", "This parameter will be used for sorting specified field in ascending or descending order. Example: sortBy=title:ascending. If only field is mentioned then default sorting order will be descending. Default behavior will be sort by relevance if sortBy parameter does not mention anything." , "query", false, "string", null, null));
		commonApiParameters.put("previousCount", new ApiParameter("previousCount", "The previousCount returned from a previous paged query. This can be supplied if you wish to use this as the total result count for another page of results as a performance optimization in the event that up-to-date total count is not required.", "query", false, "integer", "int64", null));
		commonApiParameters.put("relationships", new ApiParameter("relationships", "A comma-separated list of relationships that the result will attempt to populate in lieu of simply returning a link to that information.", "query", false, "string", null, null));
		commonApiParameters.put("fields", new ApiParameter("fields", "A comma-separated list of fields that indicates that the API should attempt to populate only those fields in the result." , "query", false, "string", null, null));

	}


	/**
	 * @return the ignoredApis
	 */
	public static HashSet<String> getIgnoredApis() {
		// Returns the shared static set itself, so changes a caller makes to it apply to every
		// instance.
		return ignoredApis;
	}


	/**
	 * @param ignoredApis the ignoredApis to set
	 */
	public static void setIgnoredApis(HashSet<String> ignoredApis) {
		// Replaces the set for all instances, including the paths added by every earlier
		// initializeConfiguration call.
		DocumentationConfig.ignoredApis = ignoredApis;
	}


	/**
	 * @return the commonApiParameters
	 */
	public HashMap<String, ApiParameter> getCommonApiParameters() {
		// Returns the instance's map itself, so a caller's puts and removes change what later
		// readers see.
		return commonApiParameters;
	}


	/**
	 * @param commonApiParameters the commonApiParameters to set
	 */
	public void setCommonApiParameters(
			HashMap<String, ApiParameter> commonApiParameters) {
		this.commonApiParameters = commonApiParameters;
	}
	
	/**
	 * @return the logger
	 */
	protected Logger getLogger(){
		return _log;
	}	
}
