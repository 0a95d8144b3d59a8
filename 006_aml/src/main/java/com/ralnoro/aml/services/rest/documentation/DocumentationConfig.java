/*
 * Builds the shared settings for generating the REST API documentation. Creating an instance fills
 * a static set of URL paths to leave out and a per-instance map of common query parameters.
 * createApiDocWithDefaults then returns a new ApiDoc with fixed title, base path and media types.
 * The static set is shared by every instance, while the parameter map belongs to each instance.
 */
package com.ralnoro.aml.services.rest.documentation;

import com.ralnoro.aml.services.rest.documentation.domain.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.domain.ApiInfo;
import com.ralnoro.aml.services.rest.documentation.domain.ApiParameter;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Holds common configurations for generating the API documentation.
 *
 */
@Component
public class DocumentationConfig {

	/**
	 * Used only through getLogger.
	 */
	private final Logger _log = LogManager.getLogger(DocumentationConfig.class);
	/**
	 * Keyed by parameter name, which matches the name passed to each ApiParameter; putting a name
	 * again replaces the earlier entry.
	 */
	private HashMap<String, ApiParameter> commonApiParameters = new HashMap<String, ApiParameter>();
	/**
	 * Static, so every instance and the static accessors see the same set; each construction adds
	 * its paths again, and HashSet drops the duplicates.
	 */
	private static HashSet<String> ignoredApis = new HashSet<String>();

	public DocumentationConfig() {
		// Runs from the constructor, so an override of initializeConfiguration runs before any
		// subclass field initializers.
		initializeConfiguration();
	}

	/**
	 * Creates and returns an instance of <code>ApiDoc</code> with defaults.
	 *
	 * @return the <code>ApiDoc</code>.
	 */
	ApiDoc createApiDocWithDefaults() {
		// Each call builds a fresh document, so callers never share one.
		ApiDoc apiDoc = new ApiDoc();
		ApiInfo info = new ApiInfo();
		// Info must be attached before initializeDefaults, which writes through getInfo().
		apiDoc.setInfo(info);
		initializeDefaults(apiDoc);
		return apiDoc;
	}

	/**
	 * Initializes some essential defaults.
	 *
	 * @param apiDoc
	 *            - the specified <code>ApiDoc</code> to initialize.
	 */
	private void initializeDefaults(ApiDoc apiDoc) {

		// Meta info
		apiDoc.getInfo().setTitle("Compliance Solutions REST API");
		apiDoc.getInfo().setDescription("REST API for Compliance Solutions");
		apiDoc.getInfo().setVersion("3");
		// API configuration
		apiDoc.setBasePath("/SASComplianceSolutionsMid/rest");
		apiDoc.getSchemes().add("http");
		apiDoc.getProduces().add("application/json");
		apiDoc.getProduces().add("application/xml");
		apiDoc.getProduces().add("text/csv");
		apiDoc.getConsumes().add("application/json");
		apiDoc.getConsumes().add("application/xml");
	}

	/**
	 * Call to setup base configurations and any customized configurations of the
	 * documentation generator.
	 *
	 */
	protected void initializeConfiguration() {

		// APIs that will be ignored.
		ignoredApis.add("/apiMeta");
		ignoredApis.add("/rest");
		ignoredApis.add("/rest.json");

		// Default common parameters.
		commonApiParameters.put("filter",
				new ApiParameter("filter", "An API query string for filtering results.", "query", false, "string", null, null));
		// start and limit carry defaults of 0 and 20, with integer formats int64 and int32.
		commonApiParameters.put("start",
				new ApiParameter("start", "The starting index of the first item in a page. "
						+ "The index is 0-based. Default is 0.", "query", false, "integer", "int64", Integer.valueOf(0)));
		commonApiParameters.put("limit", new ApiParameter("limit",
				"The maximum number of items to return in this page of results. " + "The actual number of returned items "
						+ "may be less if the collection has been exhausted.",
				"query", false, "integer", "int32", Integer.valueOf(20)));
		commonApiParameters.put("sortBy",
				new ApiParameter("sortBy","This parameter will be used for sorting specified field in ascending or descending order."
						+ " Example: sortBy=title:ascending. If only field is mentioned then default sorting order will be descending."
						+ " Default behavior will be sort by relevance if sortBy parameter does not mention anything.",
						"query",
						false, "string",
						null, null));
		// previousCount is an int64 integer with no default, like the string-typed parameters.
		commonApiParameters
				.put("previousCount",
						new ApiParameter("previousCount",
								"The previousCount returned from a previous paged query. "
										+ "This can be supplied if you wish to use this as the total result count for "
										+ "another page of results as a performance"
										+ " optimization in the event that up-to-date total count is not required.",
										"query", false, "integer", "int64", null));
		commonApiParameters
				.put("relationships",
						new ApiParameter("relationships",
								"A comma-separated list of relationships that the result will attempt to populate in lieu of simply returning a link to that information.",
								"query", false, "string", null, null));
		commonApiParameters.put("fields",
				new ApiParameter("fields",
						"A comma-separated list of fields that indicates that the API should "
								+ "attempt to populate only those fields in the result.",
								"query", false, "string", null, null));

	}

	/**
	 * Returns the service APIs that will be ignored
	 *
	 * @return the set of ignored APIs.
	 */
	public static HashSet<String> getIgnoredApis() {
		// Returns the live set, so changes made through it reach every instance.
		return ignoredApis;
	}

	/**
	 * Sets the specified APIs set.
	 *
	 * @param ignoredApis
	 *            - the set of APIs that will be set.
	 */
	public static void setIgnoredApis(HashSet<String> ignoredApis) {
		// Replaces the shared set for all instances; a later construction adds the default paths
		// into the replacement.
		DocumentationConfig.ignoredApis = ignoredApis;
	}

	public HashMap<String, ApiParameter> getCommonApiParameters() {
		// Returns the instance's own map, so callers can add or override common parameters in
		// place.
		return commonApiParameters;
	}

	public void setCommonApiParameters(HashMap<String, ApiParameter> commonApiParameters) {
		// Swaps the whole map; the defaults filled at construction stay in the old map.
		this.commonApiParameters = commonApiParameters;
	}

	protected Logger getLogger() {
		return _log;
	}

}
