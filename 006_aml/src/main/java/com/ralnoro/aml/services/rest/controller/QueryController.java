/*
 * Runs one or more stored queries by id and returns the results as JSON, XML or CSV. runQuery
 * first refuses the request unless the whitelist preference has text and every requested id passes
 * isQueryIdWhitelisted, which rebuilds the whitelist through getWhiteList on each call. It then
 * checks parameter lengths, parses the list parameters, executes all ids in one service call and
 * wraps the rows with a total count. generateDynamicJSONorXML picks the output from the exact
 * Accept value; the XML path builds a runtime bean class with cglib and writes straight to the
 * servlet response. whiteListCache is shared by all requests and is only touched while holding its
 * own monitor.
 */
package com.ralnoro.aml.services.rest.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationIntrospector;
import com.ralnoro.aml.service.AMLQueryService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.QueryResult;
import com.ralnoro.aml.services.domain.QueryResultColumn;
import com.ralnoro.aml.services.rest.representation.QueryResultsRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.expr.SortKey;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.beans.BeanGenerator;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/query")
public class QueryController extends BaseController {
	
	private static final char VALID_JAVA_IDENTIFIER_CHAR = '_';
	
	/**
	 * Used for logging exceptions.
	 */
    private final Logger _log = LogManager.getLogger(getClass());
    
	/**
	 * Executes the queries, renders JSON results and maps column names to bean property names.
	 */
	@Autowired
	private AMLQueryService amlQueryService;
	
	/**
	 * Source of the whitelist and of the maximum length allowed for list parameters.
	 */
	@Autowired
	private PreferencesService preferences;
	
	/**
	 * Used only to find the current user's business unit, which keys the whitelist cache.
	 */
	@Autowired
	UserService userService;
	
	/**
	 * Keyed by business unit; getWhiteList replaces the entry on every call and clearWhiteList
	 * empties the map. A HashMap is not thread-safe and a Spring controller is shared across
	 * requests, so both go through synchronized blocks.
	 */
	private HashMap<String, HashSet<String>> whiteListCache = new HashMap<String, HashSet<String>>(1);
	
    @Override
    protected Logger getLogger() {
    	return _log;
    }
	
	/**
	 * Execute the query identified by the request parameter.
	 * This could be one query or an ordered list of queries.
	 * Then JSON or XML representation of results is returned to the calling client.
	 *
	 * @param key
	 *            the key or list of keys of the queries to execute; each must be whitelisted.
	 * @param argsList
	 *            the arguments to use in the query.
	 **/
	@RequestMapping(value = "", method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml", "application/json", "application/xml", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<?> runQuery(
			@RequestParam(value = "id", required=false) final String key,
			@RequestParam(value = "args", required=false) final String argsList,
			@RequestParam(value = "argTypes", required=false) final String argTypesList,
			@RequestParam(value = "substitutions", required=false) final String substitutionsList,
			@RequestParam(value = "prettyFormat", required = false, defaultValue = "true") final boolean prettyFormat,
			@RequestParam(value = "disableQuoting", required = false, defaultValue = "false") final boolean disableQuoting,
			@RequestParam(value = "start", required = false) Long start,
			@RequestParam(value = "limit", required = false) Integer limit,
			@RequestParam(value = "sortBy", required = false) String sortBy,
			@RequestParam(value = "defaultSortBy", required = false) String defaultSortBy,
			@RequestParam(value = "sort_by", required = false) final String dataGridSortBy,
			@RequestParam(value = "sort_dir", required = false) final String dataGridSortDir,
			@RequestParam(value = "previousCount", required = false) Long previousCount,
			@RequestParam(value = "columnMapping", required = false) String columnMappingId,
			@RequestHeader(value = "Accept", required = false) String acceptMediaType,
			HttpServletResponse response, final HttpServletRequest request) throws Exception{
		
		// Audit details are set before any check, so they are in place even for refused requests,
		// but audit() is only called after the queries have run.
		prepareToAudit(getAuditId(key, argsList), Audit.Action.EXECUTE, "Run stored procedure query");
		
		String queryWhitelist = getQueryWhiteListProperty();
		
		// An empty or missing whitelist refuses every query before the ids are parsed.
		if (!StringUtils.hasText(queryWhitelist)) {
			throw new UnauthorizedException("User is not authorized to perform this action");
		}
		
		List<String> queryKeys = getListFromStringList(key);
		
		// A missing or empty id parameter is a client error, not an authorization error.
		if (queryKeys == null || queryKeys.isEmpty()) {
		    throw new ServiceException("Required value for parameter 'id' not found.");
		}
		
		// All ids are checked before anything runs, so one id that is not whitelisted rejects the
		// whole batch.
		for(String queryKey: queryKeys) {
		
			boolean isWhiteListed = isQueryIdWhitelisted(queryKey);
			
			if (!isWhiteListed) {
				throw new UnauthorizedException("User is not authorized to perform this action");
			}
			
		}
		// Throw exception if query param defaultSortBy is oversized
		if ((defaultSortBy != null) && (defaultSortBy.length() > preferences.getMaxSizeForListParameter())) {
			
			// The limit is read again for the message; the full offending value goes only to the
			// error log, and the client sees a generic message.
			getLogger().error("Max list size set to:" + preferences.getMaxSizeForListParameter() + ". Parameter defaultSortBy is too long: " + defaultSortBy);
			throw new ServiceException("Invalid request parameter.");
			
		}
				
		// Throw exception if query param substitutionsList is oversized
		if ((substitutionsList != null) && (substitutionsList.length() > preferences.getMaxSizeForListParameter())) {
				
			getLogger().error("Max list size set to:" + preferences.getMaxSizeForListParameter() + ". Parameter substitutionsList is too long: " + substitutionsList);
			throw new ServiceException("Invalid request parameter.");							
				
		}
	
		// Restrict the value used to limit the result set.
		limit = restrictLimitParameter(limit);
		// Only args honours disableQuoting; the other lists are parsed without it.
		List<Object> args = getObjectListFromStringList(argsList, disableQuoting);
		List<String> argTypes = getListFromStringList(argTypesList);
		List<String> substitutions = getListFromStringList(substitutionsList);
		// sortBy and the data-grid pair sort_by/sort_dir feed one sort list, while defaultSortBy
		// is parsed on its own with no grid values.
		List<SortKey> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
		List<SortKey> defaultSortBys = getSortBys(defaultSortBy, null, null, request);     	
		List<QueryResult> queryResults;
		// All keys go in one call, in the order given, with the shared arguments, paging and
		// sorting.
		queryResults = amlQueryService.executeQueryById(queryKeys, args, argTypes, substitutions, prettyFormat, sortBys, start, limit, defaultSortBys, columnMappingId);
		
		// A client-supplied total wins: with previousCount=120 and 20 rows the count is 120, with
		// no previousCount it is 20, and with null results it stays 0.
		Long count = 0L;
      	if (previousCount != null) {
      		count = previousCount;
      	}
      	else if (queryResults != null) { 
      		count = ((Integer) queryResults.size()).longValue(); 
      	}
				
		ListWithTotalCount<QueryResult> queryResultList = new ListWithTotalCount<QueryResult>(queryResults, count);
		audit();
		// May return null when the XML has already been written to the response.
		return generateDynamicJSONorXML(queryResultList, acceptMediaType, response);
	}
	
	/**
	 * Check if the passed query is whitelisted
	 * @param queryId the query id to be checked
	 * @return true if it is whitelisted 
	 */
	private boolean isQueryIdWhitelisted(String queryId) throws ServiceException {
		
		// A null or blank id is never whitelisted.
		if (StringUtils.hasText(queryId)) {
			
			HashSet<String> whiteList = getWhiteList();
			if (whiteList.contains(queryId)) {
				return true;
			}
			
			// A bare "*" entry allows every id.
			if (whiteList.contains("*")) {
				return true;
			}
			
			for(String whiteListEntry: whiteList) {
				
				// Only the text before the first "*" is compared: "report*" allows "report_daily",
				// "re*daily" checks only "re", and an entry that starts with "*" has an empty
				// prefix and so allows every id.
				if (whiteListEntry.contains("*")) {
					
					int wildCardIndex = whiteListEntry.indexOf("*");
					// Gets the part of the query id that should match before the wildcard.
					String startsWithWhiteList = whiteListEntry.substring(0, wildCardIndex);
					
					if (queryId.startsWith(startsWithWhiteList)) {
						return true;
					}
				}
			}
		}				
		return false;
	}

	/**
	 * Gets the query white list property from preferences.
	 * @return the white list property, or null if the preference is missing
	 */
	private String getQueryWhiteListProperty() {
		// A missing preference gives null, which both callers treat the same as a blank value.
		String queryWhitelist = null;
		
		try{
			queryWhitelist  = preferences.getQueryWhitelist();	
		} catch(MissingPreferenceException e) {
			// not a problem.
		}
		return queryWhitelist;
	}
	
	
	/**
	 * Create a new white list from the current preference and store it in the cache.
	 * @return the whitelist
	 * @throws ServiceException
	 */
	private HashSet<String> getWhiteList() throws ServiceException {
		
		HashSet<String> whiteList = null;
		
		try {
			
			// Get the ID we are storing the white list based upon
			UserService userService = this.userService;
			// Any failure here, including in the lookup, is logged and rethrown as a
			// ServiceException with the cause's message appended.
			String businessUnitForUser = userService.getBusinessUnitForCurrentUser();
			
			whiteList = new HashSet<String>();
			
			// The empty set is cached first and filled afterwards; it is the same object, so the
			// cached entry ends up complete.
			synchronized (whiteListCache) {
				whiteListCache.put(businessUnitForUser, whiteList); 
			}
			
		} catch (Exception err) {
			getLogger().error("Error getting user services for current user", err);
			throw new ServiceException("Error getting user services for current user" + err.getMessage());
		}
		
		// The preference is reread on every call, so an entry removed from the preference is no
		// longer present.
		String queryWhiteList = getQueryWhiteListProperty();
		
		if (StringUtils.hasText(queryWhiteList)) {
			// Entries are comma-separated and trimmed, so " a , b* " gives {"a", "b*"}; an empty
			// segment adds "", which can never match a non-blank id.
			String[] whiteListArr = queryWhiteList.split(",");
			for(String whitelistEntry: whiteListArr) {
				whiteList.add(whitelistEntry.trim());
			}
		}
		return whiteList;
	}

	
    /**
     * Clears the white list cache
     */
	public void clearWhiteList() {
		// Locks the same map as getWhiteList, so a clear cannot interleave with a put.
		if (whiteListCache != null) {
			synchronized (whiteListCache) {
				whiteListCache.clear();
			}
		}
	}
	
	private ResponseEntity<?> generateDynamicJSONorXML(ListWithTotalCount<QueryResult> queryResultsList, String accept, HttpServletResponse response) throws IOException, JSONException {
		
		List<QueryResult> executedQueryResults = queryResultsList.getResultList();
		
	    HttpHeaders headers = new HttpHeaders();
	    
	    // The comparison is exact, so only the two bare JSON types reach the JSON branch; a
	    // missing header or a list such as "application/json, text/plain" takes the XML/CSV path.
	    if (!"application/json".equals(accept) && !"application/vnd.sas.aml.queryResults+json".equals(accept)   ) {
	    
		    List<Object> listOfResultBeans = generateDynamicPOJOsFromResults(executedQueryResults);

		    QueryResultsRep resultsRep = new QueryResultsRep();
		      resultsRep.setResults(listOfResultBeans);
		      resultsRep.setCount(queryResultsList.getCount());
		      
		      // For CSV the representation is returned as an entity, and turning it into CSV is
		      // left to Spring's message conversion.
		      if ("text/csv".equals(accept)) {
		        
		        return new ResponseEntity<QueryResultsRep>(resultsRep, headers, HttpStatus.OK);
		        
		      }	      
		      // A new mapper is built on each call; the Jakarta XML binding introspector lets
		      // those annotations on QueryResultsRep decide the JSON field names.
		      ObjectMapper mapper = new ObjectMapper();
			  mapper.setConfig(mapper.getSerializationConfig());
			  mapper.setAnnotationIntrospector(new JakartaXmlBindAnnotationIntrospector(mapper.getTypeFactory()));
		      String jsonResultsRepresentation = mapper.writeValueAsString(resultsRep);
		      JSONObject jsonOb = new JSONObject(jsonResultsRepresentation);
		      
		      // org.json's XML.toString writes an object's fields as sibling elements with no
		      // enclosing element, so a <results> root is added around them.
		      String xmlString = "<results>" + XML.toString(jsonOb) + "</results>";
		      headers.setContentType(MediaType.APPLICATION_XML);
		      // getBytes uses the platform default charset, and the content type is set without a
		      // charset.
		      InputStream is = new ByteArrayInputStream(xmlString.getBytes());
		      OutputStream out = response.getOutputStream();
		      response.setContentType(MediaType.APPLICATION_XML.toString());
		      IOUtils.copy(is, out);
		      out.flush();
		      out.close();
		      // The body has already been written and the stream closed, so null is returned and
		      // the headers object above is not used on this path.
		      return null;
		          
	    } else {

	    	// Both JSON media types use the service's own JSON rendering of the results.
	    	JsonNode queryJson = amlQueryService.getQueryResultsAsJson(executedQueryResults);
	    	return new ResponseEntity<JsonNode>(queryJson, headers, HttpStatus.OK);
	    }
	}
	

	

	/**
	 * Bean properties come from each column's first non-null value, typed by that value's
	 * class. A column that is null in every row gets no property. Names pass through
	 * getValidJavaPropertyName in both loops so they match. An empty input yields an empty list.
	 */
	private List<Object> generateDynamicPOJOsFromResults(List<QueryResult> executeQueryById) {

		// Properties keep the order in which their names were first seen.
		Map<String, Class<?>> properties =   new LinkedHashMap<String, Class<?>>();
	    List<Object> listOfResultBeans = new ArrayList<Object>(executeQueryById.size());

	    for (QueryResult queryResult : executeQueryById) {

			List<QueryResultColumn> queryResultColumns = queryResult.getQueryResultColumns();
			for(QueryResultColumn queryResultColumn: queryResultColumns){

				Object val = queryResultColumn.getPropertyValue();

				if (val != null) {
					String resultColumnPropertyName = amlQueryService.getValidJavaPropertyName(queryResultColumn.getPropertyName());
					if (!properties.containsKey(resultColumnPropertyName)) {
						properties.put(resultColumnPropertyName, val.getClass() );
					}
				}
			}
		}
	          
	    // One bean class is generated per call and shared by every row, so a row without a value
	    // for a column leaves that property at its default.
	    BeanGenerator beanGenerator = new BeanGenerator();
	    BeanGenerator.addProperties(beanGenerator, properties);	    
	    for (QueryResult queryResult : executeQueryById) {
		    
		   Object beanInstance = beanGenerator.create();
		    listOfResultBeans.add(beanInstance);
		    	
			List<QueryResultColumn> queryResultColumns = queryResult.getQueryResultColumns();
			for(QueryResultColumn queryResultColumn: queryResultColumns){
	
				Object val = queryResultColumn.getPropertyValue();
				if (val != null) {

					try {						
						String resultColumnPropertyName = amlQueryService.getValidJavaPropertyName(queryResultColumn.getPropertyName());
						// If a value cannot be set, the error is logged and the row is still added
						// with that property unset, and the remaining columns are still processed.
						BeanUtils.setProperty(beanInstance, resultColumnPropertyName,val);
					} catch (Exception err) {
						_log.error("Error setting Query Result bean property", err);
					} 
			
				}
			
			}
			
		}
	    
		return listOfResultBeans;	
  }

	
}
