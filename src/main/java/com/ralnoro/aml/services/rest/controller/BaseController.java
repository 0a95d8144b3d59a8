package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.ExportService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.SystemUnavailableException;
import com.ralnoro.aml.service.exception.UnauthorizedBusinessUnitException;
import com.ralnoro.aml.service.exception.UnauthorizedCredentialsException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.DAOException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.Throwables;
import com.ralnoro.aml.services.rest.representation.ActionStatus;
import com.ralnoro.aml.services.rest.representation.ActionStatusRep;
import com.ralnoro.aml.services.rest.representation.RecordId;
import com.ralnoro.aml.services.rest.representation.TriageParameters;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.aml.util.FinancialCrimesApplication;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.Function;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.expr.QueryExpression;
import com.ralnoro.commons.rest.expr.SortBy;
import com.ralnoro.commons.rest.links.ApplicationBaseUrl;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.framework.commons.util.MultipleSanitizerSupport;
import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.framework.webapp.servlet.sanitizers.DefaultCrossSiteScriptingSanitizer;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import javax.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.util.UriUtils;
import org.springframework.web.util.WebUtils;
import org.springframework.web.util.UrlPathHelper;

/**
 * The base controller for all controllers that has utility methods for handling requests and
 * exceptions
 */
public abstract class BaseController {

    public static final String HEADER_ACCEPT = "Accept";

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private UrlGeneratorInterface urlGenerator;

    @Autowired
    private ExportService exportService;

    @Autowired
    protected PreferencesService preferencesService;

    public final Logger auditLog;

    public static final String SERVICE_ROOT = "rest";

    /**
     * HTML sanitizer support used to check for html markup.
     */
    protected volatile MultipleSanitizerSupport htmlSanitizer;

    /**
     * Default constructor
     */
    protected BaseController() {
        knownContentTypeExtensions.add("json");
        knownContentTypeExtensions.add("xml");
        knownContentTypeExtensions.add("field");
        knownContentTypeExtensions.add("table");
        knownContentTypeExtensions.add("tablexml");
        knownContentTypeExtensions.add("csv");
        urlPathHelper = new UrlPathHelper();

        // Initialize the audit logs, specialized on the sub-class
        String className = this.getClass().getSimpleName();
        // The subclass simple name must contain "Controller" and the part before it must name an
        // Audit.Type constant; otherwise indexOf returns -1 and substring throws, or valueOf
        // throws IllegalArgumentException, and the controller cannot be constructed. For example,
        // a class named CaseController maps to Audit.Type.Case.
        this.type = Audit.Type.valueOf(className.substring(0, className.indexOf("Controller")));
        // Each subclass gets its own audit logger named from its type, so audit output can be
        // switched on per controller by enabling debug on that logger.
        auditLog = Logger.getLogger("aml.audit." + this.type);
    }

    public void validateIds(List<String> ids, int maxSizeForInOperator) throws ServiceException {
        if (ids != null) {
            validateIdsSize(ids.size(), maxSizeForInOperator);
        }
    }

    public void validateIds(String[] ids, int maxSizeForInOperator) throws ServiceException {
        if (ids != null) {
            validateIdsSize(ids.length, maxSizeForInOperator);
        }
    }

    /**
     * Validate the number of items & the id values - both need to be <= the id values supplied must be numeric We don't want clients providing invalid ids because the
     * backend ends up performing poorly trying to convert these - defeating the purpose of our restriction on the number of ids. - because unparseable id values are
     * thrown out
     * 
     * @param ids List<String>
     * @param maxSizeForInOperator int
     * @throws ServiceException
     */
    public void validateNumericIdValuesAndSize(List<String> ids, int maxSizeForInOperator) throws ServiceException {
        validateIds(ids, maxSizeForInOperator);
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                try {
                    // Each id has to parse as a long. The first one that fails rejects the whole
                    // request, which happens after the size check.
                    Long.valueOf(Long.parseLong(id));
                } catch (NumberFormatException ex) {
                    log().error("Invalid id (not a number):" + id);
                    throw new ServiceException("Invalid SQL parameters.");
                }
            }
        }
    }

    /**
     * Validate the number of items & the id values - both need to be <= the id values supplied must be numeric We don't want clients providing invalid ids because the
     * backend ends up performing poorly trying to convert these - defeating the purpose of our restriction on the number of ids. - because unparseable id values are
     * thrown out
     *
     * @param ids String[]
     * @param maxSizeForInOperator int
     * @throws ServiceException
     */
    public void validateNumericIdValuesAndSize(String[] ids, int maxSizeForInOperator) throws ServiceException {
        validateIds(ids, maxSizeForInOperator);
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                try {
                    Long.valueOf(Long.parseLong(id));
                } catch (NumberFormatException ex) {
                    log().error("Invalid id (not a number):" + id);
                    throw new ServiceException("Invalid SQL parameters.");
                }
            }
        }
    }

    public void validateIdsSize(int size, int maxSizeForInOperator) throws ServiceException {
        // A size equal to the maximum is still allowed.
        if (size > maxSizeForInOperator) {
            log().error("Too many parameters for the IN clause, size=" + size + " max allowed value:" + maxSizeForInOperator);
            throw new ServiceException("Invalid SQL parameters.");
        }
    }

    /**
     * The controller's own logger: a log4j 1 Logger, or a Log4j 2 one in the controllers of the newer
     * version (they override this covariantly).
     */
    protected abstract Object getLogger();

    private Logger log() {
        Object logger = getLogger();
        return logger instanceof Logger ? (Logger) logger : Logger.getLogger(getClass());
    }

    /**
     * Returns the cross site scripting sanitizer
     * 
     * @return {@link Sanitizer} used
     */
    public Sanitizer getHtmlSanitizer() {
        // The sanitizer is built lazily on first use and then reused. Two threads calling this at
        // the same time may each build one.
        if (htmlSanitizer == null) {
            MultipleSanitizerSupport support = new MultipleSanitizerSupport();
            List<Sanitizer> sanitizers = new ArrayList<Sanitizer>();

            // Check for style expression css
            DefaultCrossSiteScriptingSanitizer sanitizer = new DefaultCrossSiteScriptingSanitizer();
            // This matches a CSS expression( call even when comment blocks are placed between its
            // letters.
            sanitizer.setExpression("(?i)style.*?:\\s*e(/\\*.*\\*/)?x(/\\*.*\\*/)?p(/\\*.*\\*/)?r(/\\*.*\\*/)?e(/\\*.*\\*/)?s(/\\*.*\\*/)?s(/\\*.*\\*/)?i(/\\*.*\\*/)?o(/\\*.*\\*/)?n(/\\*.*\\*/)?\\(");
            sanitizers.add(sanitizer);

            // Check for <script>
            sanitizer = new DefaultCrossSiteScriptingSanitizer();
            sanitizer.setExpression("(.*)(?i)(<.?script.*?>)(.*)");
            sanitizers.add(sanitizer);

            // Check for <iframe>
            sanitizer = new DefaultCrossSiteScriptingSanitizer();
            sanitizer.setExpression("(.*)(?i)(<.?iframe.*?)(.*)");
            sanitizers.add(sanitizer);

            // Check for <img>
            sanitizer = new DefaultCrossSiteScriptingSanitizer();
            sanitizer.setExpression("(.*)(?i)(<.?img.*?)(.*)");
            sanitizers.add(sanitizer);

            // Check for javascript:
            sanitizer = new DefaultCrossSiteScriptingSanitizer();
            sanitizer.setExpression("(?i)(javascript:)");
            sanitizers.add(sanitizer);

            support.setSanitizers(sanitizers);
            htmlSanitizer = support;
        }
        return htmlSanitizer;
    }

    /**
     * Sanitize the html value
     * 
     * @param currentLine
     * @return sanitized modified value
     */
    public String sanitizeHtml(final String currentLine) {
        if (currentLine == null) {
            return null;
        }

        // A null input returns null rather than a sanitized value.
        return getHtmlSanitizer().sanitize("DefaultSanitizer", currentLine);
    }

    /**
     * Checks to see if the value matches the sanitizer.
     * 
     * @param value
     * @return matches boolean
     */
    public boolean matchesSanitizer(final String value) {
        if (value == null) {
            return false;
        }
        return getHtmlSanitizer().matches(value);
    }

    /**
     * Returns a set of identifiers (possibly null) identifying which relationships should be included in the response.
     * 
     * @return a set of identifiers for which relationships they should be included in the response. If a "null" value is returned, the no relationships will be included, If
     *         a "all" value is contained within the set, all relationships are included.
     */
    protected Set<String> getRelationshipsToInclude(String relationshipsString) {
        Set<String> relationshipsToInclude = null;
        // Blank input gives null, which means no relationships are included; the value "all" in
        // the set includes every relationship.
        if (StringUtils.isNotBlank(relationshipsString)) {
            String[] split = relationshipsString.split(",");
            if (split.length > 0) {
                relationshipsToInclude = new HashSet<String>();
                for (String relationship : split) {
                    relationshipsToInclude.add(relationship);
                }
            }
        }
        return relationshipsToInclude;
    }

    protected Set<String> getDefaultIncludeAllRelationships() {
        return new HashSet<String>(Collections.singleton("all"));
    }

    protected boolean includeRelationship(final String relationshipName, final Set<String> relationshipsToInclude) {
        if (relationshipsToInclude != null) {
            if (relationshipsToInclude.contains("all")) {
                return true;
            }
            if (relationshipsToInclude.contains(relationshipName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return a list of strings from a comma separated string
     * 
     * @param listStr
     * @return List<String>
     */
    protected List<String> getListFromStringList(final String listStr) {
        List<String> valueList = null;
        if (org.springframework.util.StringUtils.hasText(listStr)) {
            String[] args = listStr.split(",");
            valueList = new ArrayList<>(args.length);
            for (String arg : args) {
                if (arg != null) {
                    valueList.add(arg.trim());
                }
            }
        }
        return valueList;
    }

    /**
     * Return a list of strings from a comma separated string without removing the double quotes
     * 
     * @param listStr
     * @return List<String>
     */
    protected List<Object> getObjectListFromStringList(final String listStr, boolean disableQuoting) {
        List<Object> valueList = null;
        if (org.springframework.util.StringUtils.hasText(listStr)) {
            String[] args = listStr.split(",");
            valueList = new ArrayList<>(args.length);
            for (String arg : args) {
                if (arg != null) {
                    // Unless quoting is disabled, a value wrapped in doubled quotes ("" at both
                    // ends) loses exactly two characters at each end and is not trimmed. Every
                    // other value is trimmed.
                    if (!disableQuoting && arg.startsWith("\"\"") && arg.endsWith("\"\"")) {
                        String unquotedValue = arg.substring(2, arg.length() - 2);
                        valueList.add(unquotedValue);
                    } else {
                        valueList.add(arg.trim());
                    }
                }
            }
        }
        return valueList;
    }

    /**
     * Return a list of strings from an OR separated string
     * 
     * @param listStr
     * @return List<String>
     */
    protected List<String> getListFromOrStringList(final String listStr) {
        List<String> valueList = null;
        if (org.springframework.util.StringUtils.hasText(listStr)) {
            // The '|' has to be escaped because split takes a regular expression.
            String[] args = listStr.split("\\|");
            valueList = new ArrayList<>(args.length);
            for (String arg : args) {
                if (arg != null) {
                    valueList.add(arg.trim());
                }
            }
        }
        return valueList;
    }

    /**
     * @param key
     * @param date
     * @return uriParameters
     */
    protected HashMap<String, String> getKnownUriParameters(final String key, final String date) {
        HashMap<String, String> uriParameters = new HashMap<String, String>();
        if (key != null) {
            uriParameters.put("key", key);
        }

        addEncodedKnownDateParameter(uriParameters, date);

        return uriParameters;
    }

    /**
     * Adds sort by and filter parameters. Also encodes the filter values.
     * 
     * @param filter
     * @param sortBy
     * @param uriParameters
     */
    protected void addFilterAndSortParameters(String filter, String sortBy, HashMap<String, String> uriParameters) {
        if (sortBy != null) {
            uriParameters.put("sortBy", sortBy);
        }

        if (filter != null) {
            try {
                filter = UriUtils.encodeQueryParam(filter, "UTF-8");
            } catch (Exception e) {
                log().error("Error encoding parameter", e);
            }
            uriParameters.put("filter", filter);
        }
    }

    /**
     * @param key
     * @param date
     * @param alertId
     * @return uriParameters
     */
    protected HashMap<String, String> getKnownUriParameters(final Long key, final String date, final String alertId) {
        HashMap<String, String> uriParameters = new HashMap<String, String>();
        if (key != null) {
            uriParameters.put("key", Long.toString(key));
        }

        addEncodedKnownDateParameter(uriParameters, date);

        if (alertId != null) {
            uriParameters.put("alertId", alertId);
        }

        return uriParameters;
    }

    /**
     * @param key
     * @param date
     * @param alertId
     * @return uriParameters
     */
    protected HashMap<String, String> getKnownUriParameters(final String key, final String date, final String alertId) {
        HashMap<String, String> uriParameters = new HashMap<String, String>();
        if (key != null) {
            uriParameters.put("key", key);
        }

        addEncodedKnownDateParameter(uriParameters, date);

        if (alertId != null) {
            uriParameters.put("alertId", alertId);
        }

        return uriParameters;
    }

    protected String getEntityBaseUri(String servicePath, String entityNumber) {
        return "/" + servicePath + "/" + entityNumber;
    }

    /**
     * Gets a localized message for a messageId, which is a key in a properties file.
     *
     * @param msgId
     * @param args
     * @return the localized message
     */
    protected String getMessage(String msgId, Object... args) {
        return messageSource.getMessage(msgId, args, LocaleContextHolder.getLocale());
    }

    /**
     * Gets the absolute uri.
     * 
     * @param hostUri the host uri
     * @param request the http servlet request
     * @return java.net.URL the absolute URi
     * @throws ServiceException
     */
    protected URL getAbsoluteOriginatingUri(final String hostUri, final HttpServletRequest request) throws ServiceException {
        URL url = null;
        if (org.springframework.util.StringUtils.hasText(hostUri)) {
            String originatingUrl = hostUri;
            // Only a value that starts as an encoded scheme or an encoded leading slash is
            // URL-decoded; other values are used as given.
            if (originatingUrl != null && (originatingUrl.startsWith("http%3A") || originatingUrl.startsWith("https%3A") || originatingUrl.startsWith("%2F"))) {
                originatingUrl = decodeValue(originatingUrl);
            }
            try {
                url = getUrl(originatingUrl, request);
            } catch (Exception e) {
                log().error(e);
            }
            // Any failure to build the URL, including an exception already logged above, becomes a
            // ServiceException. A blank hostUri skips all of this and returns null.
            if (url == null) {
                throw new ServiceException("Could not find valid URI for callback: " + originatingUrl);
            }
        }
        return url;
    }

    /**
     * The JavaScript <code>encodeURIComponent()</code> encodes more characters than encodeURI and URLEncoder does. Unfortunately, Java doesn't provide such an encoder out of
     * the box.
     * 
     * @param uriComponent
     * @return the encoded component
     */
    public static String encodeURIComponent(String uriComponent) {
        try {
            String in = URLEncoder.encode(uriComponent, "UTF-8");
            StringBuilder out = new StringBuilder(in.length());
            // Holds the two hex digits that follow a '%' in the URLEncoder output, which always
            // escapes with exactly two digits.
            StringBuilder hexBytes = new StringBuilder(2); // most of the time, only two character hex codes are saved.
            // A small state machine over the URLEncoder output. '+' becomes "%20", and each %XX
            // triple is either passed through or replaced by its literal character.
            final int STATE_NORMAL = 0, STATE_ESCAPING_BYTE = 1, STATE_ESCAPING_BYTE_SECOND_DIGIT = 2;
            int state = STATE_NORMAL;
            for (int i = 0; i < in.length(); i++) {
                char ch = in.charAt(i);
                switch (state) {
                    case STATE_NORMAL:
                        if (ch == '%') {
                            hexBytes.setLength(0); // reset
                            state = STATE_ESCAPING_BYTE;
                        } else if (ch == '+') {
                            out.append("%20");
                        } else {
                            out.append(ch);
                        }
                        break;
                    case STATE_ESCAPING_BYTE:
                        hexBytes.append(ch);
                        state = STATE_ESCAPING_BYTE_SECOND_DIGIT;
                        break;
                    case STATE_ESCAPING_BYTE_SECOND_DIGIT:
                        hexBytes.append(ch);
                        // Only the escapes listed in unescapeIfNecessary are turned back into
                        // literals; every other %XX is copied unchanged.
                        String unescaped = unescapeIfNecessary(hexBytes.toString());
                        if (unescaped == null) {
                            out.append('%').append(hexBytes);
                        } else {
                            out.append(unescaped);
                        }
                        state = STATE_NORMAL;
                        break;
                }
            }
            return out.toString();
        } catch (UnsupportedEncodingException e) {
            // This should never happen!
            return uriComponent;
        }
    }

    /**
     * Certain characters escaped by Java URLEncoder or by <code>encodeURIComponent()</code> don't actually need to be escaped inside a URI path or query component.
     */
    public static String unescapeIfNecessary(String hexBytes) {
        // The comparison is case sensitive, which relies on URLEncoder emitting upper-case hex
        // digits such as "7E".
        if (hexBytes.equals("21"))
            return "!";
        if (hexBytes.equals("27"))
            return "'";
        if (hexBytes.equals("28"))
            return "(";
        if (hexBytes.equals("29"))
            return ")";
        if (hexBytes.equals("7E"))
            return "~";
        return null;
    }

    /**
     * Gets the url.
     * 
     * @param fragment String
     * @param request HttpServletRequest
     * @return java.net.URL the url.
     * @throws Exception
     */
    protected URL getUrl(String fragment, HttpServletRequest request) throws Exception {
        // A fragment that is not an absolute URL makes the first attempt throw. It is then retried
        // resolved against the ECM mid-tier internal URL, and any exception from that retry
        // reaches the caller.
        try {
            return getEscapedURL(fragment, request);
        } catch (Exception e) {
        }
        return getEscapedURL(getAbsoluteEcmUrl(fragment), request);
    }

    /**
     * Creates a URL object that has escaped characters that are illegal in the URL. For example if the path contains '[' and ']' they will be escaped. If the url contains a
     * ";" separated segment it will be escaped Note that the URL class will not do this when a String is used in the constructor.
     * 
     * @param rawURL the original url
     * @param request HttpServletRequest
     * @return a new instance of URL that has escaped characters.
     * @throws Exception if the url cannot be parsed
     */
    private URL getEscapedURL(final String rawURL, HttpServletRequest request) throws Exception {
        URL url = new URL(rawURL);
        int port = url.getPort();
        // When the URL names its scheme's default port explicitly, the port is dropped if the
        // incoming request URL also has no explicit port. This lets the rebuilt URL match the form
        // the client used.
        if (url.getDefaultPort() == port) {
            String requestPath = request.getRequestURL().toString();
            URL requestPathUrl = new URL(requestPath);
            if (requestPathUrl.getPort() == -1) {
                port = -1;
            }
        }

        // The multi-argument URI constructor quotes characters that are illegal in each component,
        // such as '[' and ']' in the path. The single-String URL constructor does not do this.
        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), port, url.getPath(), url.getQuery(), url.getRef());
        return uri.toURL();
    }

    /**
     * @param start
     * @param limit
     * @param sortBys
     * @param expression
     * @return queryOptions
     */
    protected AMLQueryOptions getNewQueryOptions(Long start, Integer limit, List<SortKey> sortBys, Expression expression) {
        AMLQueryOptions queryOptions = new AMLQueryOptions();
        queryOptions.setFilter(expression);
        if (start != null) {
            queryOptions.setStart(start);
        }

        if (limit != null) {
            queryOptions.setLimit(limit);
        }
        queryOptions.setSortKeys(sortBys);
        return queryOptions;
    }

    /**
     * @param start
     * @param limit
     * @param sortBys
     * @param expression
     * @param includeCountQuery boolean
     * @return queryOptions
     */
    protected AMLQueryOptions getNewQueryOptions(Long start, Integer limit, List<SortKey> sortBys, Expression expression, boolean includeCountQuery) {
        AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression);
        queryOptions.setIncludeCountQuery(includeCountQuery);
        return queryOptions;
    }

    /**
     * @param start
     * @param limit
     * @param sortBys
     * @param expression
     * @param includeCount boolean
     * @param fieldsToInclude set of fields to restrict the query to
     * @param relationships
     * @return queryOptions
     */
    protected AMLQueryOptions getNewQueryOptions(Long start, Integer limit, List<SortKey> sortBys, Expression expression, boolean includeCount, Set<String> fieldsToInclude,
            Set<String> relationships) {
        AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, includeCount);
        queryOptions.setFields(fieldsToInclude);
        queryOptions.setRelationships(relationships);
        return queryOptions;
    }

    /**
     * @param start
     * @param limit
     * @param sortBys
     * @param expression
     * @param source
     * @return queryOptions
     */
    protected AMLQueryOptions getNewQueryOptions(Long start, Integer limit, List<SortKey> sortBys, Expression expression, String source) {
        AMLQueryOptions queryOptions = new AMLQueryOptions();
        queryOptions.setFilter(expression);
        if (start != null) {
            queryOptions.setStart(start);
        }

        if (limit != null) {
            queryOptions.setLimit(limit);
        }
        queryOptions.setSortKeys(sortBys);
        queryOptions.setSource(source);
        return queryOptions;
    }

    /**
     * @param source
     * @return queryOptions
     */
    protected AMLQueryOptions getNewQueryOptions(String source) {
        AMLQueryOptions queryOptions = new AMLQueryOptions();
        queryOptions.setSource(source);
        return queryOptions;
    }

    /**
     * Restrict the limit parameter according to maximum_number_of_records configuration var from the preferences table and the various page size values from the
     * preferences.
     *
     * A limit of null results in a null limit
     *
     * Parameter 'limit' must be able to access the maximum page size used by the UI (case list page size, report list page size) as well as parameter
     * 'maximum_number_of_records' because the CDD REST service has to return all the records required for the UI the REST service has to limit the number of records returned
     * for bigger sizes (ie. requests for bulk export).
     *
     * @param limit
     * @return int restricted limit
     */
    protected Integer restrictLimitParameter(Integer limit) {
        // A null limit stays null so callers can tell that no limit was requested.
        if (limit == null) {
            return limit;
        }

        // Max(maximum_number_of_records, max(CDDReviewListPageSize, CaseListPageSize, MaxPageSizeForGrids, ReportListPageSize,TriageListPageSize)
        int pref = preferencesService.getResponseMaxNumberOfRecords();
        if (limit < pref) {
            return limit;
        }

        Integer maxLimit = preferencesService.getCDDReviewListPageSize();
        maxLimit = Math.max(maxLimit, preferencesService.getCaseListPageSize());
        maxLimit = Math.max(maxLimit, preferencesService.getMaxPageSizeForGrids());
        maxLimit = Math.max(maxLimit, preferencesService.getReportListPageSize());
        maxLimit = Math.max(maxLimit, preferencesService.getTriageListPageSize());
        if (limit < maxLimit) {
            return limit;
        }
        limit = Math.max(pref, maxLimit);
        return limit;
    }

    protected Expression getFilterExpression(HttpServletRequest request, String... queryFields) throws ParseException {
        QueryExpression qe = new QueryExpression(queryFields);
        Expression expr = qe.build(request, "filter");
        if (isEmptyFunction(expr)) {
            return null;
        } else {
            return expr;
        }
    }

    private boolean isEmptyFunction(Expression expr) {
        if (expr instanceof Function) {
            if ("and".equals(((Function) expr).getFunctionName()) && ((Function) expr).getArguments().size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the absolute uri for the ECM application
     * 
     * @param relativeUriFragment String
     * @return String
     */
    private String getAbsoluteEcmUrl(String relativeUriFragment) {
        String internalUrl = urlGenerator.generateInternalUrl(FinancialCrimesApplication.ECM_MIDTIER.getApplicationName(), "", (String) null);
        int last = internalUrl.lastIndexOf("/");
        if (last != -1 && last < (internalUrl.length() - 1)) {
            String context = internalUrl.substring(last);
            // When the fragment already begins with the ECM context, that prefix is removed so the
            // context does not appear twice in the joined URL.
            if (relativeUriFragment.startsWith(context)) {
                relativeUriFragment = relativeUriFragment.substring(context.length());
            }
        }
        // Exactly one slash is inserted between base and fragment when neither side supplies one.
        if (relativeUriFragment != null && !relativeUriFragment.startsWith("/") && !internalUrl.endsWith("/")) {
            // Fix the trailing / issue.
            internalUrl += "/";
        }
        return internalUrl + relativeUriFragment;
    }

    /**
     * Gets the context for the ECM application
     * 
     * @return String
     */
    protected String getECMContextRoot() {
        String internalUrl = urlGenerator.generateInternalUrl(FinancialCrimesApplication.ECM_MIDTIER.getApplicationName(), "", (String) null);
        int last = internalUrl.lastIndexOf("/");
        // This returns null when the internal URL has no slash or ends with one.
        if (last != -1 && last < (internalUrl.length() - 1)) {
            return internalUrl.substring(last);
        }
        return null;
    }

    /**
     * Concatenate all given ids into a comma separated string
     *
     * @param objects
     * @return String
     */
    public static String toCommaSeparatedString(String[] objects) {
        StringBuffer str = new StringBuffer();
        if (objects != null) {
            for (String ob : objects) {
                if (str.length() > 0) {
                    str.append(", ");
                }
                str.append(ob);
            }
        }
        return str.toString();
    }

    protected String decodeValue(String value) {
        try {
            value = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 should always be available.
        }
        return value;
    }

    protected static class LinkMapping {
        private String rel;
        private String method;
        private String mediaType;

        private HashMap<String, String> uriParameters;

        private String uri;

        public LinkMapping(String rel, String uri) {
            this.rel = rel;
            this.uri = uri;
        }

        public LinkMapping(String rel, String uri, String mediaType) {
            this.rel = rel;
            this.uri = uri;
            this.mediaType = mediaType;
        }

        public LinkMapping(String rel, String uri, HashMap<String, String> uriParameters) {
            this.rel = rel;
            this.uri = uri;
            this.uriParameters = uriParameters;
        }

        public LinkMapping(String rel, String uri, HashMap<String, String> uriParameters, String httpMethod) {
            this.rel = rel;
            this.uri = uri;
            this.uriParameters = uriParameters;
            this.method = httpMethod;
        }

        /**
         * Returns the rel.
         * 
         * @return the rel
         */
        public String getRel() {
            return rel;
        }

        /**
         * Returns the uri.
         * 
         * @return the uri
         */
        public String getUri() {
            return uri;
        }

        /**
         * Returns the httpMethod.
         * 
         * @return the httpMethod
         */
        public String getMethod() {
            return method;
        }

        /**
         * Returns the mediaType.
         * 
         * @return the mediaType
         */
        public String getMediaType() {
            return mediaType;
        }

        /**
         * Returns the uriParameters.
         * 
         * @return the uriParameters
         */
        public HashMap<String, String> getUriParameters() {
            return uriParameters;
        }
    }

    /**
     * For those services in which you can post data to create an object, this method is used. It sets the Location header as http://host/rest/'path of the current request'/'id
     * of the object that was just created'
     * 
     * @param id
     * @param request
     * @param responseHeaders
     */
    protected void setLocationHeader(final String id, final HttpServletRequest request, HttpHeaders responseHeaders) {
        StringBuffer requestURL = new StringBuffer();
        String baseURL = ApplicationBaseUrl.getUrl();
        String requestStr = urlPathHelper.getRequestUri(request);
        if (requestStr != null) {
            // A trailing format extension such as ".json" is removed first, so the Location points
            // at the resource itself.
            if (org.springframework.util.StringUtils.hasText(org.springframework.util.StringUtils.getFilenameExtension(requestStr))) {
                requestStr = org.springframework.util.StringUtils.stripFilenameExtension(requestStr);
            }
            // Everything up to and including the first occurrence of "rest" is removed, so the
            // Location value is relative to the application base URL. An earlier "rest" inside
            // another segment would cut the path there.
            int index = requestStr.indexOf(SERVICE_ROOT);
            if (index != -1) {
                requestStr = requestStr.substring(index + SERVICE_ROOT.length());
            }
            requestURL.append(requestStr);
        }

        if (requestURL != null && !requestURL.toString().endsWith("/")) {
            requestURL.append("/");
        }

        try {
            responseHeaders.setLocation(new URI(baseURL + requestURL + id));
        } catch (URISyntaxException e) {
            // A malformed URI is rethrown through Throwables, and the Location header is left
            // unset.
            Throwables.propagate(e);
        }
    }

    protected void addEncodedKnownDateParameter(HashMap<String, String> uriParameters, String date) {
        String encodedDate;
        if (date != null) {
            encodedDate = date;
            try {
                encodedDate = UriUtils.encodeQueryParam(date, "UTF-8");
            } catch (Exception e) {
                log().error("Error encoding parameter", e);
            }
            uriParameters.put("date", encodedDate);
        }
    }

    protected LinkMapping getSelfLink(HttpServletRequest request) {
        String requestUri = urlPathHelper.getRequestUri(request);

        String queryString = request.getQueryString();
        // The raw query string is used when present. For a GET without one, the query is rebuilt
        // from the parameter map; multiple values for one key are joined with no separator, and
        // the values are not re-encoded.
        if (org.springframework.util.StringUtils.hasText(queryString)) {
            requestUri = requestUri + "?" + queryString;
        } else {
            Map<String, String[]> parameterMap = request.getParameterMap();
            if (parameterMap != null && !parameterMap.isEmpty() && HttpMethod.GET.toString().equals(request.getMethod())) {
                StringBuffer queryStringParams = new StringBuffer();

                for (String paramKey : parameterMap.keySet()) {
                    if (queryStringParams.length() > 0) {
                        queryStringParams.append("&");
                    }
                    queryStringParams.append(paramKey + "=");
                    String[] params = parameterMap.get(paramKey);
                    if (params != null) {
                        for (String param : params) {
                            queryStringParams.append(param);
                        }
                    }
                }
                requestUri = requestUri + "?" + queryStringParams.toString();
            }
        }

        int index = requestUri.indexOf(SERVICE_ROOT);
        if (index != -1) {
            requestUri = requestUri.substring(index + SERVICE_ROOT.length());
        }

        String method = request.getMethod();

        return new LinkMapping("self", requestUri, null, method);
    }

    protected String getRootUri(HttpServletRequest request) {
        String requestUri = urlPathHelper.getRequestUri(request);
        String filenameExtension = org.springframework.util.StringUtils.getFilenameExtension(WebUtils.extractFullFilenameFromUrlPath(requestUri));
        // Only the extensions registered in the constructor are removed from the root URI; any
        // other dotted suffix stays in place.
        if (org.springframework.util.StringUtils.hasText(filenameExtension) && knownContentTypeExtensions.contains(filenameExtension)) {
            requestUri = requestUri.substring(0, requestUri.lastIndexOf("."));
        }
        int index = requestUri.indexOf(SERVICE_ROOT);
        if (index != -1) {
            requestUri = requestUri.substring(index + SERVICE_ROOT.length());
        }
        return requestUri;
    }

    /**
     * Create the responseEntity object including the header info
     *
     * @param content
     * @param request
     * @return the response entity
     */
    protected <T> ResponseEntity<T> createResponseEntity(T content, final HttpServletRequest request, HttpStatus httpStatus, HttpHeaders responseHeaders) {
        String accept = request.getHeader(HEADER_ACCEPT);
        if (responseHeaders == null)
            responseHeaders = new HttpHeaders();

        // Only an exact Accept value selects the table media types; an Accept list holding several
        // types falls through and keeps the default content type.
        if ("application/vnd.sas.aml.table+json".equals(accept) || "application/vnd.sas.aml.table+xml".equals(accept)) {
            if ("application/vnd.sas.aml.table+xml".equals(accept)) {
                responseHeaders.setContentType(AMLConstants.AML_TABLE_XML);
            } else {
                responseHeaders.setContentType(AMLConstants.AML_TABLE_JSON);
            }
        } else if ("text/csv".equals(accept)) {
            // For a CSV request the export service fills in the response headers.
            exportService.constructCSVResponse(request, responseHeaders);
        }
        return new ResponseEntity<T>(content, responseHeaders, httpStatus);
    }

    /**
     * Handle IllegalStateException errors
     *
     * @param e
     * @return ResponseEntity containing a status code of 403
     */
    @ExceptionHandler(IllegalStateException.class)
    @ResponseStatus(value = HttpStatus.FORBIDDEN)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleIllegalStateException(HttpServletRequest req, IllegalStateException e) {
        Audit.audit(auditLog, HttpStatus.FORBIDDEN);
        log().error("IllegalStateException.", e);
        // A missing data source for the lookup key gets error code 1, which is the same code used
        // for an unauthorized business unit. Other IllegalStateExceptions carry only the message.
        if (e.getMessage() != null && e.getMessage().contains("Cannot determine target DataSource for lookup key")) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
                    1,
                    e.getMessage()//
            );
        }

        return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
                e.getMessage(), //
                null);
    }

    /**
     * Handle all other errors
     * 
     * @param e the exception
     * @return ResponseEntity containing a status code of 500
     */
    @ExceptionHandler(Exception.class)
    @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleServerError(HttpServletRequest req, Exception e) {
        Audit.audit(auditLog, HttpStatus.INTERNAL_SERVER_ERROR);
        log().error("Unexpected server error.", e);
        logRequestInfo(req);
        return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR,
                getMessage("service.error.unexpectedServerError.txt"), //
                null);
    }

    /**
     * Handle all DataAccessException errors
     * 
     * @param e the exception
     * @return ResponseEntity containing a status code of 400
     */
    @ExceptionHandler(DataAccessException.class)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleDataAccessException(HttpServletRequest req, DataAccessException e) {
        Audit.audit(auditLog, HttpStatus.BAD_REQUEST);
        log().error("DataAccessException error.", e);
        logRequestInfo(req);
        return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST,
                getMessage("service.error.unexpectedDataAccessError.txt"), //
                null);
    }

    /**
     * Log the request method, uri and user
     *
     * @param req
     */
    protected void logRequestInfo(HttpServletRequest req) {
        String requestMethod = req.getMethod();
        String requestUri = req.getRequestURL().toString();
        if (org.springframework.util.StringUtils.hasText(req.getQueryString())) {
            requestUri += "?" + req.getQueryString();
        }

        String user = null;
        try {
            // Failure to find the user is ignored so that request logging cannot hide the original
            // error; in that case the user is logged as null.
            user = UserUtil.getUserDisplayName();
        } catch (Exception e) {
        }

        log().error(
                "Request: " + requestMethod + " " + requestUri

                );
        log().error("User: " + user);
    }

    /**
     * Handle exceptions relating to not found errors
     * 
     * @param e the exception
     * @return ResponseEntity containing a status code of 404
     */

    @ExceptionHandler(NotFoundException.class)
    @ResponseStatus(value = HttpStatus.NOT_FOUND)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleNotFoundException(Exception e) {
        Audit.audit(auditLog, HttpStatus.NOT_FOUND);
        log().error("NotFoundException.", e);
        HttpHeaders headers = new HttpHeaders();
        return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, // 404
                0,
                e.getMessage(),//
                null,//
                null,//
                null,//
                headers
                );
    }

    /**
     * Handle exceptions relating to ValidationException errors
     * 
     * @param e the exception
     * @return ResponseEntity containing a status code of 400
     */
    @ExceptionHandler(ValidationException.class)
    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleValidationException(Exception e) {
        Audit.audit(auditLog, HttpStatus.BAD_REQUEST);
        HttpHeaders headers = new HttpHeaders();
        return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, // 400
                0,
                e.getMessage(),//
                null,//
                null,//
                null,//
                headers
                );
    }

    /**
     * Handle exceptions relating to UnauthorizedException errors
     * 
     * @param e the exception
     * @return ResponseEntity containing a status code of 403
     */
    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(value = HttpStatus.FORBIDDEN)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleUnauthorizedException(HttpServletRequest req, UnauthorizedException e) {
        Audit.audit(auditLog, HttpStatus.FORBIDDEN);
        log().error("UnauthorizedException.", e);
        // A business unit refusal carries error code 1 so clients can tell it apart from other
        // forbidden responses.
        if (e instanceof UnauthorizedBusinessUnitException)
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
                    1,
                    e.getMessage()//
            );
        return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
                e.getMessage(), //
                null);
    }

    /**
     * Handle exceptions relating to SystemUnavailable
     *
     * @param e the exception
     * @return ResponseEntity containing a status code of 503
     */
    @ExceptionHandler(SystemUnavailableException.class)
    @ResponseStatus(value = HttpStatus.SERVICE_UNAVAILABLE)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleSystemUnavailabledException(HttpServletRequest req, Exception e) {
        Audit.audit(auditLog, HttpStatus.SERVICE_UNAVAILABLE);
        log().error("SystemUnavailabledException.", e);
        return ErrorResponseFactory.newResponseEntity(HttpStatus.SERVICE_UNAVAILABLE, // 503
                503, // 503
                getMessage("message.serverUnderMaintenance.txt"));
    }

    /**
     * Handle exceptions relating to UnauthorizedCredentialsException
     *
     * @param e the exception
     * @return ResponseEntity containing a status code of 401
     */
    @ExceptionHandler(UnauthorizedCredentialsException.class)
    @ResponseStatus(value = HttpStatus.UNAUTHORIZED)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleUnauthorizedCredentialsException(HttpServletRequest req, Exception e) {
        Audit.audit(auditLog, HttpStatus.UNAUTHORIZED);
        log().error("UnauthorizedCredentialsException.", e);
        return ErrorResponseFactory.newResponseEntity(HttpStatus.UNAUTHORIZED, // 401
                e.getMessage(), //
                null);
    }

    /**
     * Handle all errors that should produce a 400 (BAD_REQUEST) response These errors include errors in the client side request and errors returning data from the database
     * that could not be parsed.
     *
     * @param e the exception
     * @return ResponseEntity containing a status code of 400
     */
    @ExceptionHandler({ DAOException.class, MissingKeyException.class, SQLException.class, MissingServletRequestParameterException.class, SQLSyntaxErrorException.class })
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleBadRequestError(HttpServletRequest req, Exception e) {
        Audit.audit(auditLog, HttpStatus.BAD_REQUEST);
        log().error("BadRequestError.", e);
        String msg = "Server error while processing request.";

        return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, msg, null);
    }

    @ExceptionHandler(ParseException.class)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleFilterError(HttpServletRequest req, Exception e) {
        Audit.audit(auditLog, HttpStatus.BAD_REQUEST);
        log().error("FilterError.", e);
        String msg;

        // ParseException is not an SQLException, so this branch is not reached through the
        // registered handler, and the parse message is always appended.
        if (e instanceof SQLException) {
            msg = "Error parsing filter request.";
        } else {
            msg = "Error parsing filter request: " + e.getMessage();
        }
        return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, msg, null);
    }

    /**
     * Handle all errors that should produce a 400 (BAD_REQUEST) response These errors include errors in the client side request and errors returning data from the database
     * that could not be parsed.
     *
     * @param e the exception
     * @return ResponseEntity containing a status code of 400
     */
    @ExceptionHandler(ServiceException.class)
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleServiceException(HttpServletRequest req, ServiceException e) {
        Audit.audit(auditLog, HttpStatus.BAD_REQUEST);
        log().error("ServiceException.", e);
        // A ServiceException caused by an SQLException gets the generic bad-request message, so
        // database details are not passed to the client. That path audits the request a second
        // time.
        if (e.getCause() instanceof SQLException) {
            return handleBadRequestError(req, e);
        } else {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, // 400
                    e.getMessage(),//
                    null);
        }
    }

    /**
     * Handle all errors that should produce a 409 (conflict) response These errors occur normally if the user attempt to create duplicate entries
     *
     * @param e the exception
     * @return ResponseEntity containing a status code of 409
     */
    @ExceptionHandler({ ConflictException.class, DataIntegrityViolationException.class })
    public @ResponseBody
    ResponseEntity<com.ralnoro.commons.rest.util.Error> handleConflictError(Exception e) {
        Audit.audit(auditLog, HttpStatus.CONFLICT);
        log().error("ConflictException.", e);
        HttpHeaders headers = new HttpHeaders();
        String msg = "Server error while processing request.";
        return ErrorResponseFactory.newResponseEntity(HttpStatus.CONFLICT, 0, msg, null, null, null, headers);
    }

    protected String getExtensionFromRequest(HttpServletRequest request) {
        // If the last segment contains a period, then an extension has been
        // provided.
        String lastUrlPathSegment = urlPathHelper.getRequestUri(request);
        return org.springframework.util.StringUtils.getFilenameExtension(WebUtils.extractFullFilenameFromUrlPath(lastUrlPathSegment));
    }

    protected HashSet<String> knownContentTypeExtensions = new HashSet<String>();
    protected UrlPathHelper urlPathHelper;

    protected List<Link> createLinks(HttpServletRequest request, LinkMapping... links) {
        List<Link> linksListToAddTo = new ArrayList<Link>();
        addLinks(linksListToAddTo, request, links);
        return linksListToAddTo;
    }

    protected void addLinks(List<Link> linksListToAddTo, HttpServletRequest request, LinkMapping... links) {
        addLinks(linksListToAddTo, request, true, links);
    }

    protected void addLinks(List<Link> linksListToAddTo, HttpServletRequest request, boolean addFileExtensionToLinks, LinkMapping... links) {
        String extensionToAdd = null;
        if (addFileExtensionToLinks) {
            String extensionFromRequest = getExtensionFromRequest(request);
            // Links take on the request's format extension, for example ".json", but only when it
            // is one of the known content types.
            if (extensionFromRequest != null && knownContentTypeExtensions.contains(extensionFromRequest)) {
                extensionToAdd = "." + extensionFromRequest;
            }
        }
        for (LinkMapping link : links) {
            if (link != null) {
                String linkUri = link.getUri();
                if (extensionToAdd != null) {
                    String existingLinkPath = org.springframework.util.StringUtils
                            .getFilenameExtension(WebUtils.extractFullFilenameFromUrlPath(linkUri));
                    // The extension is not added a second time when the link already ends with it.
                    // Otherwise it is inserted before any query string so that it stays on the
                    // path.
                    if (existingLinkPath == null || !(("." + existingLinkPath).equals(extensionToAdd))) {
                        int paramIndex = linkUri.indexOf("?");
                        if (paramIndex == -1) {
                            linkUri += extensionToAdd;
                        } else {
                            linkUri = linkUri.substring(0, paramIndex) + extensionToAdd + linkUri.substring(paramIndex);
                        }
                    }
                }

                if (link.getUriParameters() != null) {
                    Set<String> keySet = link.getUriParameters().keySet();
                    for (String uriParam : keySet) {
                        // The separator is chosen afresh for every parameter, so the first one
                        // added gets '?' and each later one gets '&'. A parameter with a null
                        // value is written as a bare key.
                        int paramIndex = linkUri.indexOf("?");
                        if (paramIndex == -1) {
                            linkUri += "?";
                        } else {
                            linkUri += "&";
                        }
                        linkUri += uriParam;
                        String val = link.getUriParameters().get(uriParam);
                        if (val != null) {
                            linkUri += "=" + val;
                        }
                    }
                }

                String method = link.getMethod();
                Link linkToAdd = new Link(method, link.getRel(), linkUri);
                linkToAdd.setType(link.getMediaType());
                linksListToAddTo.add(linkToAdd);
            }
        }
    }

    /**
     * Transform a string with underscore (BANK_ACCOUNT) into camel case (bankAccount)
     *
     * @param s String
     * @return String
     */
    protected String toCamelCase(String s) {
        String camelCaseString = null;
        if (s != null) {

            String[] parts = s.split("_");

            camelCaseString = "";
            for (String part : parts) {
                camelCaseString += toProperCase(part);
            }

            // Only the first letter is lowered, and only when the second letter is not upper case.
            // A single-part name such as "ID" gives "Id", which stays as it is.
            if (camelCaseString.length() > 1 && Character.isUpperCase(camelCaseString.charAt(0)) && !Character.isUpperCase(camelCaseString.charAt(1))) {
                camelCaseString = camelCaseString.substring(0, 1).toLowerCase() + camelCaseString.substring(1);
            }

        }

        return camelCaseString;
    }

    private String toProperCase(String s) {
        // An empty part throws here. For example, "A__B" or a leading underscore splits into an
        // empty string.
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * Return a list of sortkeys (sortBys and sortDirs). Note that some of the data grids use the sortBys and sortDirs.
     * 
     * @param sortBys String
     * @param dataGridSortBys String
     * @param dataGridSortDirs String
     * @param request HttpServletRequest
     * @return List<SortKey>
     */
    @SuppressWarnings("unchecked")
    protected List<SortKey> getSortBys(String sortBys, String dataGridSortBys, String dataGridSortDirs, HttpServletRequest request) {

        List<SortKey> sortByList = new ArrayList<SortKey>();

        // Explicit sortBys take priority. Grid sort parameters are used only when sortBys is null;
        // a blank non-null sortBys yields an empty list.
        if (sortBys != null && org.springframework.util.StringUtils.hasText(sortBys)) {
            List<SortKey> sortKeys = SortBy.parseSortKeys(sortBys);
            sortByList.addAll(sortKeys);
        } else if (sortBys == null && org.springframework.util.StringUtils.hasText(dataGridSortBys)) {
            // example: dataGridSortBys=TEMP.X_REPORT_BI_FORM,TEMP.X_REPORT_BI_BANK_NAME
            String[] sortByItems = dataGridSortBys.split(",");

            String[] sortByDirs = null;
            if (org.springframework.util.StringUtils.hasText(dataGridSortDirs)) {
                sortByDirs = dataGridSortDirs.split(",");
            }
            for (int i = 0; i < sortByItems.length; i++) {
                String sortByItemVal = sortByItems[i];
                String dataGridSortBy = org.springframework.util.StringUtils.trimWhitespace(sortByItemVal);

                // Check and strip out the prefix
                String prefix = request.getParameter("prefix");
                // Grid columns are expected to carry a prefix, which defaults to "TEMP.X". The
                // prefix plus one more character, the separator, is removed. For example,
                // "TEMP.X_REPORT_BI_BANK_NAME" becomes "REPORT_BI_BANK_NAME". Columns without the
                // prefix are skipped entirely.
                if (!org.springframework.util.StringUtils.hasLength(prefix)) {
                    prefix = "TEMP.X";
                }

                // prefix can never be null at this point; a column shorter than prefix+1 would
                // make substring throw.
                if (prefix != null && dataGridSortBy.startsWith(prefix)) {

                    dataGridSortBy = dataGridSortBy.substring(prefix.length() + 1);

                    String prettyFormat = request.getParameter("prettyFormat");
                    if (!"FALSE".equalsIgnoreCase(prettyFormat)) {

                        // Remove the first underscore separated segment.
                        // Example REPORT_BI_BANK_NAME becomes BI_BANK_NAME

                        int indexOf = dataGridSortBy.indexOf("_");
                        if (indexOf > -1) {
                            dataGridSortBy = dataGridSortBy.substring(indexOf + 1);
                        }
                    }

                    // Example BI_BANK_NAME = biBankName

                    String fieldName = null;
                    if (!"FALSE".equalsIgnoreCase(prettyFormat)) {
                        fieldName = toCamelCase(dataGridSortBy);
                    } else {
                        fieldName = dataGridSortBy;
                    }

                    AMLConstants.SORTBY_DIRECTION sortDir = AMLConstants.SORTBY_DIRECTION.ASCENDING;

                    // gridSortDirs
                    // we need equal length of lists
                    String dataGridSortDir = null;
                    // Directions are matched to columns by position. A missing or non-"DESC" entry
                    // means ascending, so the two lists do not need to be the same length.
                    if (sortByDirs != null && i < sortByDirs.length) {
                        dataGridSortDir = sortByDirs[i];
                    }
                    if ("DESC".equalsIgnoreCase(org.springframework.util.StringUtils.trimWhitespace(dataGridSortDir))) {
                        sortDir = AMLConstants.SORTBY_DIRECTION.DESCENDING;
                    }

                    SortKey sortKey = null;
                    if (sortDir == AMLConstants.SORTBY_DIRECTION.DESCENDING) {
                        sortKey = new SortKey(fieldName).descending();
                    } else {
                        sortKey = new SortKey(fieldName).ascending();
                    }
                    sortByList.add(sortKey);

                }
            }
        }
        return sortByList;
    }

    protected List<SortKey> getSortBys(String sortBys, HttpServletRequest request) {
        return getSortBys(sortBys, null, null, request);
    }

    protected void addPagingLinks(List<Link> links, String baseUri, Long start, Integer limit, Long count, final HttpServletRequest request, HashMap<String, String> uriParameters) {
        // First, last, previous and next links

        if (limit == null) {
            // Paging links fall back to a page of 20 starting at 0 when the request gave no limit
            // or start.
            limit = AMLConstants.DEFAULT_PAGING_LIMIT_SIZE;
        }

        if (start == null) {
            start = 0l;
        }

        long pageSize = limit;

        LinkMapping first = new LinkMapping("first", baseUri + "?start=0&limit=" + limit, uriParameters);
        LinkMapping last = null;
        if (count != null) {
            // The last page starts at the largest multiple of limit below count. For example,
            // count=45 and limit=20 gives (44/20)*20 = 40. With count=0 this becomes (-1/20)*20 =
            // 0, because long division truncates toward zero.
            long lastPageStart = (((count - 1) / limit) * pageSize);
            last = new LinkMapping("last", baseUri + "?start=" + lastPageStart + "&limit=" + limit, uriParameters);
        }
        LinkMapping prev = null;
        if (start > 0l) {
            // With a start smaller than limit this goes negative. For example, start=5 and
            // limit=20 gives a prev link with start=-15.
            long prevCount = start - limit;
            prev = new LinkMapping("prev", baseUri + "?start=" + prevCount + "&limit=" + limit, uriParameters);
        }
        LinkMapping next = null;
        // A next link is only added when at least one record lies beyond the current page. For
        // example, start=20, limit=20, count=41 gives 41 <= 41, so next starts at 40; with
        // count=40 there is no next link.
        if (count != null && (start + limit + 1l) <= count) {
            long nextCount = start + limit;
            next = new LinkMapping("next", baseUri + "?start=" + nextCount + "&limit=" + limit, uriParameters);
        }
        // Null mappings for absent last, prev or next links are skipped inside addLinks.
        addLinks(links, request, first, last, prev, next);
    }

    /**
     * Return a property from a set of properties or null if not available.
     *
     * @param properties
     * @param propertyName
     * @return the property value
     */

    protected String getAmlProperty(Properties properties, String propertyName) {
        String propertyValue = null;

        if (properties != null) {
            propertyValue = properties.getProperty(propertyName);
        }

        return propertyValue;

    }

    /**
     * @param mediaTypeForJSONRequests
     * @param mediaTypeForOtherRequests
     * @return the media type
     */
    protected String getCollectionMediaType(final HttpServletRequest request, String mediaTypeForJSONRequests, String mediaTypeForOtherRequests) {
        String accept = request.getHeader(HEADER_ACCEPT);
        if (accept != null && accept.contains("json")) {
            return mediaTypeForJSONRequests;
        }
        String extensionFromRequest = getExtensionFromRequest(request);
        if (extensionFromRequest != null && extensionFromRequest.contains("json")) {
            return mediaTypeForJSONRequests;
        }
        return mediaTypeForOtherRequests;
    }

    /**
     * @param mediaType to represent
     * @return the media type as json
     */
    protected String getCollectionMediaType(final HttpServletRequest request, String mediaType) {
        String accept = request.getHeader(HEADER_ACCEPT);
        if (accept != null && accept.contains("json")) {
            return AMLConstants.getMediaTypeAsJson(mediaType);
        }
        String extensionFromRequest = getExtensionFromRequest(request);
        if (extensionFromRequest != null && extensionFromRequest.contains("json")) {
            return AMLConstants.getMediaTypeAsJson(mediaType);
        }
        // Every branch returns the JSON form, so the Accept header and the extension make no
        // difference to the result.
        return AMLConstants.getMediaTypeAsJson(mediaType);
    }

    private final Audit.Type type;

    /**
     * Prepares an audit message (details) object for audit retrieval from a {@link prepareToAudit(Object)} call. Note that if {@link prepareToAudit(Object)} is called then
     * an {@link audit()} call is also required to ensure the audit object is flushed (i.e. to keep any stale audit data from erroneously hanging around until the next
     * audit() call).
     * 
     * @param objectId
     * @param action
     * @param details
     */
    protected void prepareToAudit(Object objectId, final Audit.Action action, final String details) {
        // Ensure we don't do anything if audit is disabled
        if (auditLog.isDebugEnabled()) {
            Audit.prepareToAudit(auditLog, type, getAuditId(objectId), action, details);
        }
    }

    /**
     * Prepares an audit string for audit retrieval from a {@link prepareToAudit(Object)} call. Note that if {@link prepareToAudit(Object)} is called then an
     * {@link audit()} call is also required to ensure the audit object is flushed (i.e. to keep any stale audit data from erroneously hanging around until the next audit()
     * call).
     * 
     * @param objectId
     */
    protected void audit(Object objectId) {
        // Ensure we don't do anything if audit is disabled
        if (auditLog.isDebugEnabled()) {
            String id = objectId == null ? null : getAuditId(objectId);
            Audit.audit(auditLog, id);
        }
    }

    protected void audit() {
        // Ensure we don't do anything if audit is disabled
        if (auditLog.isDebugEnabled()) {
            Audit.audit(auditLog, (String) null);
        }
    }

    protected static final String getTriageAuditKeyString() {
        return "recordKey, recordNumber, recordLevelCode, queueCode";
    }

    /**
     * This is a bit of a manual hack of some quick and dirty debug based string specific to triage.
     *
     * @param tp TriageParams bean
     * @return the audit id string
     */
    protected String getTriageAuditId(TriageParameters tp) {
        // These id strings are only built when auditing is enabled; otherwise an empty string is
        // returned.
        if (!auditLog.isDebugEnabled()) {
            return "";
        }
        if (tp == null)
            return "null";

        StringBuilder sb = new StringBuilder();
        String comma = "";
        List<RecordId> recordIds = tp.getRecordIds();
        if (recordIds == null) {
            return "";
        }
        for (RecordId id : recordIds) {
            sb.append(comma);
            sb.append(String.valueOf(id.getRecordKey()));
            sb.append("-");
            sb.append(String.valueOf(id.getRecordNumber()));
            sb.append("-");
            sb.append(String.valueOf(id.getRecordLevelCode()));
            sb.append("-");
            sb.append(String.valueOf(id.getQueueCode()));
            comma = ",";
        }
        return sb.toString();
    }

    /**
     * This is a bit of a manual hack of some quick and dirty debug based string of entityId.
     *
     * @param asr The ActionStatusRep bean
     * @return the entity ids
     */
    protected String getStatusRepIds(ActionStatusRep asr) {
        if (!auditLog.isDebugEnabled()) {
            return "";
        }
        if (asr == null)
            return "null";

        StringBuilder sb = new StringBuilder();
        String comma = "";
        List<ActionStatus> asList = asr.getActionStatusList();
        if (asList == null) {
            return "";
        }

        for (ActionStatus as : asList) {
            sb.append(comma);
            sb.append(as.getEntityID());
            comma = ",";
        }
        return sb.toString();
    }

    protected static Audit.Action getLockAction(Audit.Action baseAction, String lock) {
        // Any lock value other than null or "readOnly" is recorded as a LOCK action.
        if ((lock == null) || (lock.equals("readOnly"))) {
            return baseAction;
        } else {
            return Audit.Action.LOCK;
        }
    }

    protected static String getAuditId(Object... objectId) {
        // The varargs array is rendered with deepToString, so a single id appears as "[id]" and
        // nested arrays are expanded.
        return Arrays.deepToString(objectId);
    }
}
