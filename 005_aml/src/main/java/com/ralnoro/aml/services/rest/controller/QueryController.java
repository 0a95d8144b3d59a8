package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.AMLQueryService;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.service.SortBy;
import com.ralnoro.aml.service.UnauthorizedException;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.QueryResult;
import com.ralnoro.aml.services.domain.QueryResultColumn;
import com.ralnoro.aml.services.rest.representation.QueryResultsRep;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.cglib.beans.BeanGenerator;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonProcessingException;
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
 * Controller for Compliance Solutions queries
 * 
 */
@Controller
@RequestMapping("/query")
public class QueryController extends BaseController {

    private static final char VALID_JAVA_IDENTIFIER_CHAR = '_';

    private final Logger _log = Logger.getLogger(getClass());

    @Autowired
    private AMLQueryService amlQueryService;

    @Autowired
    private ServiceProperties serviceProperties;

    private volatile HashSet<String> whiteList;
    
    @Autowired
    private ConfigurationService configService;

    /**
     * Run Compliance Solutions queries configured in the system.
     * 
     * @param request
     * @param response
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "", method = { RequestMethod.GET, RequestMethod.POST }, 
            produces = { "application/vnd.sas.aml.queryResults+xml", 
                    "application/vnd.sas.aml.queryResults+json", MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<?> runQuery(
            @RequestParam(value = "id", required = false) String key,
            @RequestParam(value = "args", required = false) String argsList,
            @RequestParam(value = "argTypes", required = false) String argTypesList,
            @RequestParam(value = "substitutions", required = false) String substitutionsList,
            @RequestParam(value = "prettyFormat", required = false, defaultValue = "true") boolean prettyFormat,
            @RequestParam(value = "start", required = false) Long start,
            @RequestParam(value = "limit", required = false) Integer limit,
            @RequestParam(value = "sortBy", required = false) String sortBy,
            @RequestParam(value = "defaultSortBy", required = false) String defaultSortBy,
            @RequestParam(value = "sort_by", required = false) String dataGridSortBy,
            @RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
            @RequestParam(value = "previousCount", required = false) Long previousCount,
            @RequestParam(value = "columnMapping", required = false) String columnMappingId,
            @RequestHeader(value = HttpHeaders.ACCEPT, required = false) String acceptMediaType,
            HttpServletResponse response,
            HttpServletRequest request
            ) throws Exception {

        // First check if query white listing is defined and active
        String queryWhitelist = getQueryWhiteListProperty();
        // An absent or blank white list rejects every request, so queries stay disabled until a
        // white list is configured.
        if (queryWhitelist == null || !StringUtils.hasText(queryWhitelist)) {
            throw new UnauthorizedException("User is not authorized to perform this action");
        }

        List<String> queryKeys = getListFromStringList(key);

        // Checking happens before any query runs, so a blank or missing id never reaches the query
        // service.
        if ((queryKeys == null) || queryKeys.isEmpty()) {
            throw new ServiceException("Required value for parameter 'id' not found.");
        }
        
        // now check if each queryId is in white list - test ALL queryIds, throw exception if any not in list
        for(String queryKey : queryKeys) {
            // Every id must pass; one id outside the white list fails the whole request, even when
            // the others are allowed.
            boolean isWhiteListed = isQueryIdWhitelisted(queryKey);
            if (!isWhiteListed) {
                throw new UnauthorizedException("User is not authorized to perform this action");
            }
        }
        
        List<Object> args = getObjectListFromStringList(argsList);
        List<String> argTypes = getListFromStringList(argTypesList);
        List<String> substitutions = getListFromStringList(substitutionsList);
        // first check for sort by using standard parameter, then by data grid specific parameters
        List<SortBy> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
        List<SortBy> defaultSortBys = getSortBys(defaultSortBy, null, null, request);

        List<QueryResult> queryResults = amlQueryService.executeQueryById(queryKeys, args, argTypes, 
                substitutions, prettyFormat, sortBys, start, limit, defaultSortBys, columnMappingId);
        // A caller-supplied previousCount takes precedence over the size of this page, so paging
        // can keep a total from an earlier call; with neither, the count is zero.
        Long count = 0L;
        if ( previousCount != null ) {
            count = previousCount;
        } else if ( queryResults != null ) {
            // The count here is the number of rows returned, not a total across pages, unless
            // previousCount was passed.
            count = new Integer(queryResults.size()).longValue();
        }
        ListWithTotalCount<QueryResult> queryResultList = new ListWithTotalCount<QueryResult>(queryResults, count);

        // handle AML Table media type
        if ("application/vnd.sas.aml.table+json".equals(acceptMediaType)
                || "application/vnd.sas.aml.table+xml".equals(acceptMediaType)) {
            // Passing null lets generateTableResponse create the headers it fills in.
            HttpHeaders responseHeaders = null;
            HttpStatus httpStatus = HttpStatus.OK;
            return generateTableResponse(request, queryResultList, acceptMediaType, responseHeaders, httpStatus);
        }

        // handle any version of queryResults or json media types (including CSV)
        return generateDynamicJSONorXML(queryResultList, acceptMediaType, response);
    }

    /**
     * Checks a query id against the white list, allowing exact matches and entries with a trailing wildcard.
     */
    private boolean isQueryIdWhitelisted(String queryId) {
        // test if query is in white list
        if (StringUtils.hasText(queryId)) {
            // quick check to see if contains value
            if (getWhiteList().contains(queryId)) {
                return true;
            }

            // special case to allow asterisk as universal wildcard
            if (getWhiteList().contains("*")) {
                // A bare asterisk entry allows any non-blank id.
                return true;
            }

            // loop through all white list entries that contain an asterisk and extract the first part
            for (String whiteListEntry : getWhiteList()) {
                if (whiteListEntry.contains("*")) {
                    // Only the text before the first asterisk is used as a prefix; anything after
                    // it is ignored, so "abc*xyz" allows every id starting with "abc".
                    int wildCardIndex = whiteListEntry.indexOf("*");
                    String startsWithWhiteList = whiteListEntry.substring(0, wildCardIndex);
                    if (queryId.startsWith(startsWithWhiteList)) {
                        return true;
                    }
                }
            }
        }
        // Blank or null ids are never allowed, whatever the white list holds.
        return false;
    }

    /**
     * Reads the query white list from the AML properties, falling back to the configuration service.
     */
    private String getQueryWhiteListProperty() {
        // The AML property wins; the configuration service is only asked when it is blank or
        // missing.
        String queryWhitelist = getAmlProperty(serviceProperties.getAmlProperties(), "aml.query.whitelist");
        if(!StringUtils.hasText(queryWhitelist)) {
            queryWhitelist = configService.getProperty("fcf.services.query.whitelist");
        }
        return queryWhitelist;
    }

    /**
     * The list is built lazily on first use and cached in the field, so a later change to the
     * properties has no effect until clearWhiteList runs. The check and assignment are not
     * synchronized.
     */
    private HashSet<String> getWhiteList() {
        // only calculate once and store
        HashSet<String> list = whiteList;
        if (list == null) {
            list = new HashSet<String>();
            String queryWhiteList = getQueryWhiteListProperty();
            if (StringUtils.hasText(queryWhiteList)) {
                // Entries are trimmed, so "a, b" yields "a" and "b"; an empty entry from ",,"
                // becomes an empty string, which as a prefix would not match on its own since only
                // asterisk entries are prefix-matched.
                String[] whiteListArr = queryWhiteList.split(",");
                for (String whitelistEntry : whiteListArr) {
                    list.add(whitelistEntry.trim());
                }
            }
            whiteList = list;
        }
        return list;
    }

    /**
     * Dropping the cached set forces the next check to reread the white-list properties.
     */
    public void clearWhiteList() {
        // the white list is rebuilt on next access
        whiteList = null;
    }

    /**
     * @param request
     * @param queryResults
     * @param accept
     * @param responseHeaders
     * @param httpStatus
     * @return the table representation of the query results
     * @throws Exception
     */
    private ResponseEntity<?> generateTableResponse(HttpServletRequest request, ListWithTotalCount<QueryResult> queryResults,
            String accept, HttpHeaders responseHeaders, HttpStatus httpStatus) throws Exception {
        TABLE tableRepresentation = ecmTableTransform.generateDynamic(queryResults, request);

        if (responseHeaders == null) {
            responseHeaders = new HttpHeaders();
        }

        // handle generation of others media type
        if ("application/vnd.sas.aml.table+xml".equals(accept)) {
            // Any accept value other than the table XML type gets the table JSON content type.
            responseHeaders.setContentType(AMLConstants.AML_TABLE_XML);
        } else {
            responseHeaders.setContentType(AMLConstants.AML_TABLE_JSON);
        }

        if ("application/vnd.sas.aml.table+json".equals(accept)) {
            // handle specific case of single object with name TABLE
            Map result = Collections.singletonMap("TABLE", tableRepresentation);
            return new ResponseEntity(result, responseHeaders, httpStatus);
        } else {
            // handle default case
            return new ResponseEntity(tableRepresentation, responseHeaders, httpStatus);
        }
    }

    private ResponseEntity<?> generateDynamicJSONorXML(ListWithTotalCount<QueryResult> queryResultsList, String accept,
            HttpServletResponse response) throws IOException, JsonGenerationException, JsonProcessingException, JSONException {

        // generate JSON/XML/CSV media types

        List<QueryResult> executedQueryResults = queryResultsList.getResultList();
        List<Object> listOfResultBeans = generateDynamicPOJOsFromResults(executedQueryResults);
        QueryResultsRep resultsRep = new QueryResultsRep();
        resultsRep.setResults(listOfResultBeans);
        resultsRep.setCount(queryResultsList.getCount());

        HttpHeaders headers = new HttpHeaders();

        // JSON and CSV media types are returned as an entity, anything else is written out as XML
        if (MediaType.APPLICATION_JSON_VALUE.equals(accept) || 
                "application/vnd.sas.aml.queryResults+json".equals(accept) ||
                "text/csv".equals(accept))
        {
            return new ResponseEntity<QueryResultsRep>(resultsRep, headers, HttpStatus.OK);
        } else {
            ObjectMapper mapper = new ObjectMapper();
            // The JAXB introspector makes the intermediate JSON honour JAXB annotations on the
            // representation, which shapes the element names in the XML built from it.
            mapper.setSerializationConfig(mapper.getSerializationConfig().withAnnotationIntrospector(
                    new JaxbAnnotationIntrospector()));
            String jsonResultsRepresentation = mapper.writeValueAsString(resultsRep);
            JSONObject jsonOb = new JSONObject(jsonResultsRepresentation.toString());
            // XML.toString gives no single root element, so the output is wrapped in a results
            // element.
            String xmlString = "<results>"+XML.toString(jsonOb)+"</results>";
            headers.setContentType(MediaType.APPLICATION_XML);
            // getBytes uses the platform default charset.
            InputStream is = new ByteArrayInputStream(xmlString.getBytes());
            OutputStream out = response.getOutputStream();
            response.setContentType(MediaType.APPLICATION_XML.toString());
            IOUtils.copy(is, out);
            out.flush();
            out.close();
            // Returning null means the response is already written and committed, so nothing else
            // is rendered.
            return null;
        }
    }

    /**
     * Builds one dynamically generated bean per query result, with properties typed after the first non-null value of each column.
     */
    private List<Object> generateDynamicPOJOsFromResults(List<QueryResult> executeQueryById) {
        // Bean properties come from all results; a column gets a property from its first non-null
        // value, and a column that is null in every row gets no property.
        Map<String, Class<?>> properties = new HashMap<String, Class<?>>();
        List<Object> listOfResultBeans = new ArrayList<Object>(executeQueryById.size());
        for (QueryResult queryResult : executeQueryById) {
            List<QueryResultColumn> queryResultColumns = queryResult.getQueryResultColumns();
            for (QueryResultColumn queryResultColumn : queryResultColumns) {

                Object val = queryResultColumn.getPropertyValue();
                // store each property based on the value's class
                if (val != null) {
                    String resultColumnPropertyName = getValidJavaPropertyName(queryResultColumn.getPropertyName());
                    // The property type is the runtime class of the first non-null value, so a later
                    // row with a different class for the same column may fail to convert and is
                    // then logged.
                    if (!properties.containsKey(resultColumnPropertyName)) {
                        properties.put(resultColumnPropertyName, val.getClass());
                    }
                }
            }
        }

        // One generated class serves all rows; with no results the class has no properties and the
        // list stays empty.
        BeanGenerator beanGenerator = new BeanGenerator();
        BeanGenerator.addProperties(beanGenerator, properties);

        for (QueryResult queryResult : executeQueryById) {
            Object beanInstance = beanGenerator.create();
            listOfResultBeans.add(beanInstance);

            List<QueryResultColumn> queryResultColumns = queryResult.getQueryResultColumns();

            for (QueryResultColumn queryResultColumn : queryResultColumns) {
                Object val = queryResultColumn.getPropertyValue();
                // set each non-null value on the bean
                if (val != null) {
                    try {
                        String resultColumnPropertyName = getValidJavaPropertyName(queryResultColumn.getPropertyName());
                        // Names go through the same cleanup used when the properties were defined,
                        // so both sides match.
                        BeanUtils.setProperty(beanInstance, resultColumnPropertyName,val);
                    } catch (Exception e) {
                        // A failure on one property is logged and skipped, so the row is still
                        // returned without that value.
                        _log.error("Error setting Query Result bean property", e);
                    }
                }
            }
        }
        return listOfResultBeans;
    }

    /**
     * Ensure name does not contain any invalid java identifier characters
     * 
     * @param propertyName
     * @return the name with invalid characters replaced
     */
    private String getValidJavaPropertyName(String propertyName) {
        // A blank or null name gives an empty string.
        StringBuffer validName = new StringBuffer();
        if (StringUtils.hasText(propertyName)) {
            if (propertyName.length() > 0) {
                // check start of name
                if (!Character.isJavaIdentifierStart(propertyName.charAt(0))) {
                    // The underscore is prepended, not substituted, so the first character is kept
                    // when it is a valid identifier part; "1abc" becomes "_1abc".
                    validName.append(VALID_JAVA_IDENTIFIER_CHAR);
                }
                // append remaining characters
                for (int i = 0; i < propertyName.length(); i++) {
                    // Each invalid character is replaced one for one, so "a-b c" becomes "a_b_c";
                    // different names can collapse to the same property.
                    if (!Character.isJavaIdentifierPart(propertyName.charAt(i))) {
                        validName.append(VALID_JAVA_IDENTIFIER_CHAR);
                    } else {
                        validName.append(propertyName.charAt(i));
                    }
                }
            }
        }
        return validName.toString();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.aml.services.rest.controller.BaseController#getLogger()
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
}
