/*
 * Runs stored queries named by id over REST at /query and returns their rows as JSON, XML, CSV or
 * a table representation, chosen by the Accept header. runQuery first opens an audit record and
 * requires a non-blank whitelist preference. It checks every requested id against that whitelist,
 * rejects over-long list parameters, parses the remaining parameters and hands everything to
 * AMLQueryService. The rows are wrapped with a total count and the audit is completed. The result
 * then goes to generateTableResponse for the two table types, or to generateDynamicJSONorXML for
 * everything else. The whitelist is rebuilt from preferences on each id check, so preference
 * changes apply to the next request.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.AMLQueryService;
import com.ralnoro.aml.service.ECMTableTransform;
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
import com.ralnoro.fsd.integration.jaxb.TABLE;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.cglib.beans.BeanGenerator;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.xc.JaxbAnnotationIntrospector;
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

/**
 * This class is not thread-safe
 */
@Controller
@RequestMapping(value = { "/query" })
public class QueryController extends BaseController
{

    private static final char VALID_JAVA_IDENTIFIER_CHAR = '_';
    
    private final Logger _log = Logger.getLogger(getClass());
    // Runs the queries, and also supplies the JSON form of results and the property-name
    // conversion used when building beans.
    @Autowired
    private AMLQueryService amlQueryService;
    
    // Source of the query whitelist and of the maximum character length allowed for list
    // parameters.
    @Autowired
    private PreferencesService preferences;
    
    // Supplies the current user's business unit, which is the key used in whiteListCache.
    @Autowired
    UserService userService;
    
    // Holds one whitelist set per business unit of the calling user. Each lookup replaces the
    // set with one built from the current preference.
    private HashMap<String, HashSet<String>> whiteListCache = new HashMap<String, HashSet<String>>(1);
    
    // Turns query results into the TABLE representation used for the two table media types.
    @Autowired
    protected ECMTableTransform ecmTableTransform;
    
    @RequestMapping(value = { "" }, method = { RequestMethod.GET, RequestMethod.POST }, produces = {
            "application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml",
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE,
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<?> runQuery(@RequestParam(value = "id", required = false) String key,
            @RequestParam(value = "args", required = false) String argsList,
            @RequestParam(value = "argTypes", required = false) String argTypesList,
            @RequestParam(value = "substitutions", required = false) String substitutionsList,
            @RequestParam(value = "prettyFormat", required = false, defaultValue = "true") boolean prettyFormat,
            @RequestParam(value = "disableQuoting", required = false, defaultValue = "false") boolean disableQuoting,
            @RequestParam(value = "start", required = false) Long start,
            @RequestParam(value = "limit", required = false) Integer limit,
            @RequestParam(value = "sortBy", required = false) String sortBy,
            @RequestParam(value = "defaultSortBy", required = false) String defaultSortBy,
            @RequestParam(value = "sort_by", required = false) String dataGridSortBy,
            @RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
            @RequestParam(value = "previousCount", required = false) Long previousCount,
            @RequestParam(value = "columnMapping", required = false) String columnMappingId,
            @RequestHeader(value = "Accept", required = false) String acceptMediaType,
            HttpServletResponse response, 
            HttpServletRequest request) throws Exception

    {
        // The audit is prepared before any check, but audit() runs only after the query returns.
        // Requests that are rejected or that fail never reach it.
        this.prepareToAudit(getAuditId(key, argsList), Audit.Action.EXECUTE, "Run stored procedure query");
        // getQueryWhiteListProperty turns a missing preference into null. An absent, empty or
        // blank whitelist therefore refuses every request before any id is looked at.
        String queryWhitelist = getQueryWhiteListProperty();
        if (!StringUtils.hasText(queryWhitelist))
        {
        	throw new UnauthorizedException("User is not authorized to perform this action");
        }
        
        // id may list several query keys. A null or empty list is rejected before the whitelist
        // loop runs.
        List<String> queryKeys = getListFromStringList(key);
        if (queryKeys == null || queryKeys.isEmpty())
        {
            throw new ServiceException("Required value for parameter 'id' not found.");
        }
        // Every key must pass. One key outside the whitelist rejects the whole request, even if
        // the other keys are allowed.
        for (String queryKey : queryKeys)
        {
            boolean isWhiteListed = isQueryIdWhitelisted(queryKey);
            if (!isWhiteListed) 
            {
            	throw new UnauthorizedException("User is not authorized to perform this action");
            }
        }
        
        // The limit is a character count of the raw string, compared against a preference that is
        // read on each check. For example, with a maximum of 100, a 101-character defaultSortBy is
        // rejected before any query runs.
        if((defaultSortBy != null) && (defaultSortBy.length() > preferences.getMaxSizeForListParameter())){
        	this.getLogger().error("Max list size set to:" + preferences.getMaxSizeForListParameter() + ". Parameter defaultSortBy is too long: " + defaultSortBy);
        	throw new ServiceException("Invalid request parameter.");
        }
        if((substitutionsList != null) && (substitutionsList.length() > preferences.getMaxSizeForListParameter())){
        	this.getLogger().error("Max list size set to:" + preferences.getMaxSizeForListParameter() + ". Parameter substitutionsList is too long: " + substitutionsList);
        	throw new ServiceException("Invalid request parameter.");
        }
        
        // The value returned by restrictLimitParameter replaces the client's limit for the rest of
        // the request.
        limit = restrictLimitParameter(limit);
        
        List<Object> args = getObjectListFromStringList(argsList, disableQuoting);
        List<String> argTypes = getListFromStringList(argTypesList);
        List<String> substitutions = getListFromStringList(substitutionsList);
        // Explicit sort keys may come from sortBy or from the sort_by/sort_dir pair, while the
        // default sort keys come only from defaultSortBy.
        List<SortKey> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
        List<SortKey> defaultSortBys = getSortBys(defaultSortBy, null, null, request);


        List<QueryResult> queryResults = amlQueryService.executeQueryById(queryKeys, args, 
                argTypes, substitutions, prettyFormat, sortBys, start, limit, defaultSortBys, columnMappingId);

        // A client-supplied previousCount takes priority and is reported unchanged. For example,
        // previousCount=250 with 25 rows returned reports 250. Otherwise the count is the number
        // of results returned, or 0 if the service returned null.
        Long count = 0L;
        if (previousCount != null)
        {
            count = previousCount;
        }
        else
        {
            if (queryResults != null)
            {
                count = new Integer(queryResults.size()).longValue();
            }
        }

        ListWithTotalCount<QueryResult> queryResultList = new ListWithTotalCount<QueryResult>(queryResults, count);            

        this.audit();

        // Only an Accept header exactly equal to one of the two table types takes this branch. A
        // header that lists several types or carries parameters falls through to the other branch.
        if ("application/vnd.sas.aml.table+json".equals(acceptMediaType) || "application/vnd.sas.aml.table+xml".equals(acceptMediaType))
        {     
            HttpHeaders responseHeaders = null; // Default headers will be used
            HttpStatus httpStatus = HttpStatus.OK;  //default successful result for table
            return generateTableResponse(request, queryResultList, acceptMediaType, responseHeaders, httpStatus);                
        }
        else
        {
            //return the results as JSON, XML or CSV
        	return generateDynamicJSONorXML(queryResultList, acceptMediaType, response);           
        }
    }

    // An id passes if it is listed exactly, if the whitelist holds a bare "*", or if it starts
    // with the text before the first "*" of any wildcard entry. For example, the entry "case*"
    // admits "caseSearch". A null or blank id never passes.
    private boolean isQueryIdWhitelisted(String queryId) throws ServiceException
    {
        if (StringUtils.hasText(queryId))
        {
            HashSet<String> whiteList = getWhiteList();
            if (whiteList.contains(queryId)) 
            {
                return true;
            }

            if (whiteList.contains("*")) 
            {
                return true;
            }
            for (String whiteListEntry : whiteList) 
            {
                if (whiteListEntry.contains("*")) 
                {
                    int wildCardIndex = whiteListEntry.indexOf("*");
                    String startsWithWhiteList = whiteListEntry.substring(0, wildCardIndex);
                    if (queryId.startsWith(startsWithWhiteList)) 
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    // Returns null when the preference is missing, and the caller decides how to treat that.
    private String getQueryWhiteListProperty()
    {
        String queryWhitelist = null;

        try
        {
            queryWhitelist = preferences.getQueryWhitelist();
        }
        catch (MissingPreferenceException e)
        {
        }
        
        return queryWhitelist;
    }
    
    // Creates a new set for the user's business unit on every call and fills it with the current
    // preference entries, so entries dropped from the preference are no longer present. Any
    // failure while reading the business unit becomes a ServiceException.
    private HashSet<String> getWhiteList() throws ServiceException
    {
        HashSet<String> whiteList = null;

        try
        {
            String businessUnitForUser = userService.getBusinessUnitForCurrentUser();
            whiteList = new HashSet<String>();
            synchronized (whiteListCache)
            {
                whiteListCache.put(businessUnitForUser, whiteList);
            }
        }
        catch (Exception e)
        {
            _log.error("Error getting user services for current user", e);
            throw new ServiceException("Error getting user services for current user" + e.getMessage());
        }
        
        // The preference is read again here, apart from the read in runQuery. Entries are split on
        // commas and trimmed, so "a, b" yields "a" and "b".
        String queryWhiteList = getQueryWhiteListProperty();
        
        if (StringUtils.hasText(queryWhiteList))
        {
            String[] whiteListArr = queryWhiteList.split(",");
            for (String whitelistEntry : whiteListArr) 
            {
                whiteList.add(whitelistEntry.trim());
            }
        }
        return whiteList;
    }
    
    // Empties the cache for every business unit, under the same lock that guards storing entries.
    public void clearWhiteList() 
    {
        if (whiteListCache != null) 
        {
            synchronized (whiteListCache)
            {
                whiteListCache.clear();
            }
        }
    }
    

    // Only the two table media types reach this method, so any value other than the XML type gets
    // the JSON content type. A null header set is replaced with a fresh one before the content
    // type is set.
    private ResponseEntity<?> generateTableResponse(HttpServletRequest request, ListWithTotalCount<QueryResult> queryResults, 
            String accept, HttpHeaders responseHeaders,  HttpStatus httpStatus) throws Exception {
        
        TABLE tableRepresentation = ecmTableTransform.generateDynamic(queryResults, request );
              
        if (responseHeaders == null) 
        {
            responseHeaders = new HttpHeaders(); // Default headers will be used
        }
        
        if ("application/vnd.sas.aml.table+xml".equals(accept)) 
        {
            responseHeaders.setContentType(AMLConstants.AML_TABLE_XML);
        }
        else
        {
            responseHeaders.setContentType(AMLConstants.AML_TABLE_JSON);
        }
        
        //For a JSON type the table is wrapped in a "TABLE" key
        if ("application/vnd.sas.aml.table+json".equals(accept))
        {
            Map<String, TABLE> result = Collections.singletonMap("TABLE", tableRepresentation);
            return new ResponseEntity<Map <String, TABLE>>(result, responseHeaders, httpStatus);
        }

        // The XML variant returns the TABLE object itself, without a wrapping key.
        return new ResponseEntity<TABLE>(tableRepresentation, responseHeaders, httpStatus); //default OK
    }
    
    private ResponseEntity<?> generateDynamicJSONorXML(ListWithTotalCount<QueryResult> queryResultsList, 
            String accept, HttpServletResponse response) throws IOException, JSONException {
        
        // Only the row list is taken here; the bean-based output reads the count separately.
        List<QueryResult> executedQueryResults = queryResultsList.getResultList();
        HttpHeaders headers = new HttpHeaders();
        // Only an exact "application/json" or the queryResults+json type uses the service's JSON.
        // Every other value, including a missing Accept header, goes through generated beans.
        if (!"application/json".equals(accept)
                && !"application/vnd.sas.aml.queryResults+json".equals(accept)) {

            List<Object> listOfResultBeans = generateDynamicPOJOsFromResults(executedQueryResults);
            QueryResultsRep resultsRep = new QueryResultsRep();
            resultsRep.setResults(listOfResultBeans);
            resultsRep.setCount(queryResultsList.getCount());
            // For CSV, the representation object is returned unchanged with empty headers, and no
            // CSV text is produced in this method.
            if ("text/csv".equals(accept)) {                
                return new ResponseEntity<QueryResultsRep>(resultsRep, headers, HttpStatus.OK);
            } else {
                // Serialize to JSON first, then convert to XML
                ObjectMapper mapper = new ObjectMapper();
                // The JAXB introspector makes Jackson honour JAXB annotations on the
                // representation when it chooses names.
                mapper.setSerializationConfig(mapper.getSerializationConfig().withAnnotationIntrospector(new JaxbAnnotationIntrospector()));
                String jsonResultsRepresentation = mapper.writeValueAsString(resultsRep);
                JSONObject jsonOb = new JSONObject(jsonResultsRepresentation);
                // XML.toString without a tag name emits the object's members as sibling elements
                // with no single root, so they are wrapped in a results element.
                String xmlString = "<results>"+XML.toString(jsonOb)+"</results>";
                headers.setContentType(MediaType.APPLICATION_XML);
                // The XML is written straight to the servlet response and the stream is closed.
                // That is why null is returned here instead of a ResponseEntity.
                InputStream is = new ByteArrayInputStream(xmlString.getBytes());
                OutputStream out = response.getOutputStream();
                response.setContentType(MediaType.APPLICATION_XML.toString());
                IOUtils.copy(is, out);
                out.flush();
                out.close();
                return null;
            }    
           
        } else {
            // The service builds the JSON itself from the results, without the generated beans.
            com.fasterxml.jackson.databind.JsonNode queryJson = amlQueryService.getQueryResultsAsJson(executedQueryResults);
            return new ResponseEntity<com.fasterxml.jackson.databind.JsonNode>(queryJson, headers, HttpStatus.OK);
        }
    }
    
    
    // Builds one generated bean per row so results can be serialized generically. Property names
    // and types come from the first non-null value of each column, in column order. A column that
    // is null in every row gets no property. An empty input gives an empty list.
    private List<Object> generateDynamicPOJOsFromResults(List<QueryResult> executeQueryById) {
        //here we generate dynamic POJOs with the response data so we can transform
        //to CSV, JSON or XML 
        //We create enough POJO instances to have an object to hold the results
        //We set the properties on that POJO (also generated dynamically) based on the names in the columns
        //The names are necessarily transformed to be valid Java identifer names 
        Map<String, Class<?>> properties = new LinkedHashMap<String, Class<?>>();
        List<Object> listOfResultBeans = new ArrayList<Object>(executeQueryById.size());
        // First pass: collect one property per converted column name, typed by the first non-null
        // value seen. For example, if column Amount is null in row 1 and holds a Double in row 2,
        // the property is typed Double.
        for (QueryResult queryResult : executeQueryById) {
            List<QueryResultColumn> queryResultColumns = queryResult.getQueryResultColumns();
            for (QueryResultColumn queryResultColumn : queryResultColumns) {
                Object val = queryResultColumn.getPropertyValue();
                if (val != null) {
                    String resultColumnPropertyName = amlQueryService
                            .getValidJavaPropertyName(queryResultColumn.getPropertyName());
                    if (!properties.containsKey(resultColumnPropertyName)) {
                        properties.put(resultColumnPropertyName, val.getClass());
                    }
                }
            }
        }

        // Second pass: a class with those properties is generated once. One instance is then
        // created per row and filled with that row's non-null values, using the same name
        // conversion as the first pass so the names match.
        BeanGenerator beanGenerator = new BeanGenerator();
        BeanGenerator.addProperties(beanGenerator, properties);
        for (QueryResult queryResult : executeQueryById) {
            Object beanInstance = beanGenerator.create();
            listOfResultBeans.add(beanInstance);
            List<QueryResultColumn> queryResultColumns = queryResult
                    .getQueryResultColumns();
            for (QueryResultColumn queryResultColumn : queryResultColumns) {
                Object val = queryResultColumn.getPropertyValue();
                if (val != null) {
                    try {
                        String resultColumnPropertyName = amlQueryService
                                .getValidJavaPropertyName(queryResultColumn
                                        .getPropertyName());
                        BeanUtils.setProperty(beanInstance,
                                resultColumnPropertyName, val);
                    } catch (Exception e) {
                        _log.error("Error setting Query Result bean property", e);
                    }
                }
            }

        }
        return listOfResultBeans;
    }
    
    @Override
    protected Logger getLogger() {
        return _log;
    }
  
}
