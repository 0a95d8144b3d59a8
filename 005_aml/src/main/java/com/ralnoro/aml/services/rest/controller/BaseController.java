/*
 * Shared base for REST controllers that turns request parameters into lists, relationship sets and
 * sort orders, builds hypermedia links and shapes responses and errors. Links come from
 * LinkMapping values that addLinks renders: it copies the request's content-type extension onto
 * each link and appends its query parameters, and self, root and paging helpers produce those
 * mappings. createResponseEntity chooses table, CSV or plain output from the Accept header, with
 * CSV adding a locale-based charset and an attachment file name. handleOriginatingUri posts a form
 * callback through a ticketing template cached per endpoint path. The exception handlers map
 * exception types to error statuses, and subclasses supply the logger every method writes to.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.ECMTableTransform;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.SortBy;
import com.ralnoro.aml.service.UnauthorizedException;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.DAOException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.Throwables;
import com.ralnoro.aml.util.FinancialCrimesApplication;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.rest.cas.TicketingRestTemplate;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.util.UriUtils;
import org.springframework.web.util.UrlPathHelper;
import org.springframework.web.util.WebUtils;

/**
 * Base controller for all rest controllers. Supports table (json/xml) and csv responses in addition to the plain content.
 */
public abstract class BaseController {
    /**
     * Header read by createResponseEntity and getCollectionMediaType to choose the shape of the
     * response.
     */
    public final static String HEADER_ACCEPT = "Accept"; //$NON-NLS-1$

    /**
     * Turns arbitrary response content into the table representation when the Accept header asks
     * for one of the table media types.
     */
    @Autowired
    protected ECMTableTransform ecmTableTransform;

    /**
     * Resolves message ids for getMessage.
     */
    @Autowired
    private MessageSource messageSource;
    
    /**
     * Supplies the internal base URL that relative callback URIs are resolved against in
     * getAbsoluteUrl.
     */
    @Autowired
    private UrlGeneratorInterface urlGenerator;
    
    /**
     * Looked up for per-locale CSV character encodings when a CSV response is built.
     */
    @Autowired
    private ConfigurationService configService;

    /**
     * Path segment where getSelfLink and getRootUri cut request paths, dropping everything up to
     * and including its first occurrence; constructCSVResponse cuts after the last "/rest/"
     * instead.
     */
    private final static String SERVICE_ROOT = "rest";
    
    /**
     * Extensions treated as content-type selectors rather than part of a resource name: getRootUri
     * strips only these and addLinks copies only these onto generated links. The set is protected
     * and mutable, so subclasses may add to it.
     */
    protected HashSet<String> knownContentTypeExtensions = new HashSet<>();
    
    /**
     * Single cached client for callback posts, paired with the path it was built for; both are
     * read and replaced only inside the synchronized getTicketingRestTemplate, so the pair stays
     * consistent.
     */
    private TicketingRestTemplate ticketingRestTemplate;
    private String currentTicketingRestTemplatePath;
    
    /**
     * Used to read request URIs without the query string for root, self-link and extension
     * computations.
     */
    protected UrlPathHelper urlPathHelper;
    
    /**
     * Seeds the extension set, so a request such as "/cases.csv" is recognised as the resource
     * "/cases" asked for in CSV form.
     */
    public BaseController() {
        super();

        knownContentTypeExtensions.add("json");
        knownContentTypeExtensions.add("xml");
        knownContentTypeExtensions.add("field");
        knownContentTypeExtensions.add("table");
        knownContentTypeExtensions.add("tablexml");
        knownContentTypeExtensions.add("csv");
        
        this.urlPathHelper = new UrlPathHelper();
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b". Returns null, not an empty
     * set, for blank input and for input made only of commas, since ",,".split(",") gives an empty
     * array; callers must treat null as no relationships requested.
     */
    protected Set<String> getRelationshipsToInclude(String relationshipsString) {
        HashSet<String> relationshipsToInclude = null;
        if (StringUtils.isNotBlank(relationshipsString)) {
            String[] split = relationshipsString.split(",");
            if (split.length > 0) {
                relationshipsToInclude = new HashSet<>();
                for (String relationship : split) {
                    relationshipsToInclude.add(relationship);
                }
            }
        }
        return relationshipsToInclude;
    }

    /**
     * Returns a fresh mutable set holding the single marker "all", so a caller may add to it
     * without affecting other requests.
     */
    protected Set<String> getDefaultIncludeAllRelationships() {
        return new HashSet<>(Collections.singleton("all"));
    }

    /**
     * Comma-splits and trims each entry: "a, b ,c" gives [a, b, c]. Blank or null input gives
     * null, and trailing empty entries are dropped by String.split, so "a,," gives [a].
     */
    protected List<String> getListFromStringList(String listStr) {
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
	 * Same parsing as getListFromStringList, typed as Object for APIs that take a generic value
	 * list.
	 */
	protected List<Object> getObjectListFromStringList(String listStr) {
		List<Object> valueList = null;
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
     * Splits on the pipe character, escaped because String.split takes a regular expression and a
     * bare "|" would split between every character. "x | y" gives [x, y]; blank input gives null.
     */
    protected List<String> getListFromOrStringList(String listStr) {
        List<String> valueList = null;
        if (org.springframework.util.StringUtils.hasText(listStr)) {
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
     * Builds link query parameters named "key" and "date"; null arguments are left out and the
     * date is query-encoded first, so addLinks can append the values verbatim.
     */
    protected HashMap<String, String> getKnownUriParameters(String key, String date) {
        HashMap<String, String> uriParameters = new HashMap<>();
        if (key != null) {
            uriParameters.put("key", key);
        }
        addEncodedKnownDateParameter(uriParameters, date);
        
        return uriParameters;
    }

    /**
     * Long-key variant: the key is rendered in decimal and "alertId" is added when present.
     * HashMap order is not defined, so the order in which addLinks appends these parameters may
     * vary.
     */
    protected HashMap<String, String> getKnownUriParameters(Long key, String date, String alertId) {
        HashMap<String, String> uriParameters = new HashMap<>();
        if (key != null) {
            uriParameters.put("key", Long.toString(key));
        }
        addEncodedKnownDateParameter(uriParameters, date);
        if (alertId != null) {
            uriParameters.put("alertId", alertId); //$NON-NLS-1$
        }

        return uriParameters;
    }

    /**
     * String-key variant of the three-parameter form, with the same null handling and date
     * encoding.
     */
    protected HashMap<String, String> getKnownUriParameters(String key, String date, String alertId) {
        HashMap<String, String> uriParameters = new HashMap<>();
        if (key != null) {
            uriParameters.put("key", key);
        }
        addEncodedKnownDateParameter(uriParameters, date);
        if (alertId != null) {
            uriParameters.put("alertId", alertId); //$NON-NLS-1$
        }

        return uriParameters;
    }

    /**
     * Example: ("cases", "17") gives "/cases/17"; no encoding or slash trimming is applied to
     * either part.
     */
    protected String getEntityBaseUri(String servicePath, String entityNumber) {
        return "/" + servicePath + "/" + entityNumber;
    }

    /**
     * Short hand to resolve message from ApplicationContext using current locale
     * 
     * @param msgId the message id
     * @param args the message arguments
     * @return the resolved message
     */
    protected String getMessage(String msgId, Object... args) {
        // Uses the locale Spring bound to the current thread, so the text follows the request's
        // locale rather than the server default.
        return messageSource.getMessage(msgId, args, LocaleContextHolder.getLocale());
    }

    /**
     * Posts back to the originating caller's callback URI, sending its query string parameters as form parameters.
     * 
     * @param hostUri the callback URI, either absolute or relative, optionally URL encoded
     */
    protected void handleOriginatingUri(String hostUri, HttpServletRequest request) throws ServiceException {
        if (org.springframework.util.StringUtils.hasText(hostUri)) {
            // Only values whose start looks percent-encoded (an encoded scheme separator or an
            // encoded leading slash) are decoded; a plain URI is left as is, so escapes inside it
            // are not decoded.
            if (hostUri != null && (hostUri.startsWith("http%3A") || hostUri.startsWith("https%3A") || hostUri.startsWith("%2F"))) {
                hostUri = decodeValue(hostUri);
            }
            
            // POST to the specified URI for the callback.
            // We will construct the URI from the hostUri and from any corresponding queryString parameters.

            // First, normalize the URL so it is valid.
            URL url = null;
            try {
                // Resolution failures are only logged here and are then reported by the null check
                // below as a ServiceException naming the original value.
                url = getUrl(hostUri, request);
            } catch (Exception e) {
                getLogger().error(e);
            }
            if (url == null) {
                throw new ServiceException("Could not find valid URI for callback: " + hostUri);
            }

            // Then get a ticketing rest template scoped to the callback endpoint path
            TicketingRestTemplate restTemplate = getTicketingRestTemplate(url);

            HttpHeaders headers = new HttpHeaders();
            MultiValueMap<String, Object> map= new LinkedMultiValueMap<String, Object>();

            // Now get the query string parameters from the normalized URL and use those as
            // form parameters for our single entity to post to the callback url.
            String rawUri = url.toString();
            // The query is cut so the POST goes to the bare endpoint; the same parameters travel
            // in the form body instead.
            int indexOf = rawUri.indexOf("?");
            if (indexOf != -1) {
                rawUri = rawUri.substring(0, indexOf);
            }
            
            String urlString = url.toString();
            try {
                // Parses the full URL, including the query dropped from rawUri; a URI syntax error
                // is only logged and leaves the form empty.
                List<NameValuePair> params = URLEncodedUtils.parse(new URI(urlString), "UTF-8");
                for (NameValuePair param : params) {
                    map.add(param.getName(), param.getValue());
                }
            } catch (URISyntaxException e) {
                getLogger().error(e);
            }
            
            
            // Form encoding matches the FormHttpMessageConverter installed on the cached template,
            // which writes the multi-value map as a urlencoded body.
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

            HttpEntity<MultiValueMap> httpEntity = new HttpEntity<MultiValueMap>(map, headers);
            ResponseEntity<Void> response = null;
            try {
                // A null response type means the body is not read; only the status matters. Any
                // status other than 200 OK is logged with the request line and form map, and every
                // failure of the exchange ends as a ServiceException carrying its cause.
                response = restTemplate.exchange(rawUri, HttpMethod.POST, httpEntity , (Class<Void>) null);
                if (response.getStatusCode() != HttpStatus.OK) {
                    int statusCode = response.getStatusCode().value();
                    getLogger().error("Unexpected response from case management request: " + statusCode);
                    getLogger().error("Request details: POST " + rawUri);
                    getLogger().error("Entity Map: " + map.toString());

                    throw new ServiceException("Unexpected response back from request " + urlString + "; " + statusCode);
                }
            } catch (Exception e) {
                getLogger().error("Unexpected error executing case management request", e);
                getLogger().error("Request details: POST " + rawUri);
                getLogger().error("Entity Map: " + map.toString());

                throw new ServiceException("Unexpected error executing case management request", e);
            }
        }
    }

    /**
     * Makes Java's form encoding follow the JavaScript encodeURIComponent convention. URLEncoder
     * output is walked with a three-state machine: ordinary text is copied, "+" becomes "%20", and
     * each "%XY" escape is collected and either restored by unescapeIfNecessary or copied back
     * unchanged. Example: "a b!" encodes to "a+b%21" and ends as "a%20b!". If UTF-8 were
     * unsupported the input would be returned unchanged.
     */
    public static String encodeURIComponent(String uriComponent)
    {
        try {
            String in = URLEncoder.encode(uriComponent, "UTF-8");
            
            StringBuilder out = new StringBuilder(in.length());
    
            StringBuilder hexBytes = new StringBuilder(2);
            
            // After a '%' the next two characters are read as the hex pair of one escaped byte.
            final int STATE_NORMAL = 0;
            final int STATE_ESCAPING_BYTE = 1;
            final int STATE_ESCAPING_BYTE_SECOND_DIGIT = 2;
            int state = STATE_NORMAL;
    
            for (int i=0; i < in.length(); i++)
            {
                char ch = in.charAt(i);
    
                switch (state)
                {
                    case STATE_NORMAL:
                    {
                        if (ch == '%')
                        {
                            hexBytes.setLength(0);
                            state = STATE_ESCAPING_BYTE;
                        }
                        else if (ch == '+')
                        {
                            out.append("%20");
                            // the java URLEncoder encodes spaces as '+': re-escape them as %20
                        }
                        else
                        {
                            // copy over all characters that were not escaped
                            out.append(ch);
                        }
                        break;
                    }
                    case STATE_ESCAPING_BYTE:
                    {
                        hexBytes.append(ch);
                        state = STATE_ESCAPING_BYTE_SECOND_DIGIT;
                        break;
                    }
                    case STATE_ESCAPING_BYTE_SECOND_DIGIT:
                    {
                        hexBytes.append(ch);
                        // URLEncoder writes uppercase hex, so the pair can be compared directly
                        // against the uppercase table in unescapeIfNecessary.
                        String unescaped = unescapeIfNecessary(hexBytes.toString());
                        if (unescaped == null)
                        {
                            out.append('%').append(hexBytes);
                        }
                        else
                        {
                            out.append(unescaped);
                        }
                        state = STATE_NORMAL;
                        break;
                    }
                }
            }
    
            return out.toString();
        } catch (UnsupportedEncodingException e) {
            return uriComponent;
        }
    }

    /**
     * Maps an escape's hex pair to "!", "'", "(", ")" or "~", which encodeURIComponent leaves
     * alone but URLEncoder escapes; any other pair returns null so the caller keeps the escape.
     * Matching is case sensitive, so "7e" returns null.
     */
    public static String unescapeIfNecessary(String hexBytes)
    {
        if (hexBytes.equals("21")) { return "!"; }
        else if (hexBytes.equals("27")) { return "'"; }
        else if (hexBytes.equals("28")) { return "("; }
        else if (hexBytes.equals("29")) { return ")"; }
        else if (hexBytes.equals("7E")) { return "~"; }
        else return null;
        // all other unreserved characters handled by UrlEncoder
    }

    /**
     * A template is bound to one endpoint path, so it is rebuilt whenever the requested path
     * differs from the cached one and reused otherwise. Only form and string converters are
     * installed, which covers the urlencoded body and an unread response. With a null URL the
     * cached template, possibly null, is returned unchanged.
     */
    private synchronized TicketingRestTemplate getTicketingRestTemplate(URL url) {
        if (url != null) {
            String path = url.getPath();
            // If the path has changed on the resttemplate, make a new one.
            if (ticketingRestTemplate == null || currentTicketingRestTemplatePath == null || !currentTicketingRestTemplatePath.equals(path)) {
                currentTicketingRestTemplatePath = path;
                ticketingRestTemplate = new TicketingRestTemplate(currentTicketingRestTemplatePath);

                FormHttpMessageConverter converter = new FormHttpMessageConverter();
                StringHttpMessageConverter stringConverter = new StringHttpMessageConverter();
                List<HttpMessageConverter<?>> converters = new ArrayList<>();
                converters.add(converter);
                converters.add(stringConverter);
                ticketingRestTemplate.setMessageConverters(converters);
            }
        }
        return ticketingRestTemplate;
    }


    /**
     * Constructs the escaped URL for the given string. If the string is not a fully qualified URL, it is resolved
     * against the internal application URL.
     * 
     * @param fragment
     *        a fragment of the URL to use. Either as full or absolute.
     * @param request the current request
     * @return the escaped URL
     * @throws Exception if no valid URL can be built
     */
    protected URL getUrl(String fragment, HttpServletRequest request) throws Exception {
        URL url = null;
        try {
            // new URL rejects a value without a scheme, such as "/cases/1", with an exception,
            // which routes it to the fallback that prefixes the internal application URL; a
            // failure in the fallback propagates to the caller.
            url = getEscapedURL(fragment, request);
        } catch (Exception e) {
            // Not necessarily a problem. The link was not a fully qualified URL
            // so resolve it against the internal application URL.
            url = getEscapedURL(getAbsoluteUrl(request, fragment), request);
        }

        return url;
    }

    /**
     * Only the port may change here; every other component is copied, and the current request is
     * consulted only for its own port.
     */
    private URL getEscapedURL(String rawURL, HttpServletRequest request) throws Exception {
        URL url = new URL(rawURL);
        int port = url.getPort();
        
        // If the URL explicitly names the protocol's default port and the current request URL
        // carries no port, drop the port as well.
        if (url.getDefaultPort() == port) {
            String requestPath = request.getRequestURL().toString();
            URL requestPathUrl = new URL(requestPath);
            if (requestPathUrl.getPort() == -1) {
                port = -1;
            }
        }
        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), port, url.getPath(), url.getQuery(), url.getRef());
        url = uri.toURL();
        
        return url;
    }

    private String getAbsoluteUrl(HttpServletRequest request, String relativeUriFragment) {
        String internalUrl = urlGenerator.generateInternalUrl(FinancialCrimesApplication.ECM_MIDTIER.getApplicationName(), "", (String) null);
        int last = internalUrl.lastIndexOf("/");
        if (last != -1 && last < (internalUrl.length() - 1)) {
            String context = internalUrl.substring(last);
            if (relativeUriFragment.startsWith(context)) {
                relativeUriFragment = relativeUriFragment.substring(context.length());
            }
        }
        // make sure there is a slash between the URL and the fragment.
        if (relativeUriFragment != null && !relativeUriFragment.startsWith("/") && !internalUrl.endsWith("/")) {
            internalUrl += "/";
        }
        String absoluteUri = internalUrl + relativeUriFragment;

        return absoluteUri;
    }

    /**
     * A null array gives an empty string and null elements print as "null". Example: {"a", "b"}
     * gives "a, b".
     */
    public static String toCommaSeparatedString(String[] objects) {
        StringBuffer joined = new StringBuffer();
        if (objects != null) {
            for (String object : objects) {
                if (joined.length() > 0) {
                    joined.append(", ");
                }
                joined.append(object);
            }
        }

        return joined.toString();
    }

    /**
     * Decode the value using UTF-8 if possible.
     * 
     * @param value the value to decode
     * @return the decoded value, or the given value if it could not be decoded
     */
    protected String decodeValue(String value) {
        try {
            // Besides %XX escapes, URLDecoder turns "+" into a space; a malformed escape throws
            // IllegalArgumentException, which this catch does not handle.
            value = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }

        return value;
    }

    /**
     * Description of one link before rendering: relation name, URI relative to the service root,
     * optional query parameters that addLinks appends, and an optional HTTP method passed straight
     * into the Link. The class has no setters.
     */
    protected static class LinkMapping {
        private String rel;
        private String method;
        private HashMap<String, String> uriParameters;
        private String uri;
     
        /**
         * Constructor
         * 
         * @param rel the link rel
         * @param uri the link uri
         */
        public LinkMapping(String rel, String uri) {
            this.rel = rel;
            this.uri = uri;
        }
        
        
        public LinkMapping(String rel, String uri, HashMap<String, String> uriParameters) {
            this.rel = rel;
            this.uri = uri;
            this.uriParameters = uriParameters;
        }

        /**
         * The method string is copied verbatim into the rendered Link; the shorter constructors
         * leave it null.
         */
        public LinkMapping(String rel, String uri, HashMap<String, String> uriParameters, String httpMethod) {
            this.rel = rel;
            this.uri = uri;
            this.uriParameters = uriParameters;
            this.method = httpMethod;
        }

        public String getRel() {
            return rel;
        }
        public String getUri() {
            return uri;
        }
        public String getMethod() {
            return method;
        }
        public HashMap<String, String> getUriParameters() {
            return uriParameters;
        }
    }

    protected void setLocationHeader(String id, HttpServletRequest request, HttpHeaders responseHeaders) {
        StringBuffer requestURL = request.getRequestURL();
        if (requestURL != null) {
            String requestStr = requestURL.toString();
            if (org.springframework.util.StringUtils.hasText(org.springframework.util.StringUtils.getFilenameExtension(requestStr))) {
                requestStr = org.springframework.util.StringUtils.stripFilenameExtension(requestStr);
                requestURL = new StringBuffer(requestStr);
            }
        }
        if (requestURL != null && !requestURL.toString().endsWith("/")) {
            requestURL.append("/");
        }
        try {
            responseHeaders.setLocation(new URI(requestURL + id));
        } catch (URISyntaxException e) {
            Throwables.propagate(e);
        }
    }
    
    /**
     * The value is query-parameter encoded as UTF-8, so "a b" becomes "a%20b"; if encoding fails
     * the raw value is stored. A null date adds nothing.
     */
    protected void addEncodedKnownDateParameter(HashMap<String, String> uriParameters, String date) {
        if (date != null) {
            String encodedDate = date;
            try {
                encodedDate = UriUtils.encodeQueryParam(date, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                getLogger().error("Error encoding parameter", e);
            }
            uriParameters.put("date", encodedDate);
        }
    }

    /**
     * Gets a link mapping for a self link. Self link should contain all of the query string parameters of the
     * original request 
     * 
     * @param request the current request
     * @return the self link mapping
     */
    protected LinkMapping getSelfLink(HttpServletRequest request) {
        // Example: request "/app/rest/cases" with query "start=20" becomes "/cases?start=20",
        // keeping every query parameter and the request's HTTP method. The cut happens at the
        // first occurrence of "rest" anywhere in the path.
        String requestUri = urlPathHelper.getRequestUri(request);
        String queryString = request.getQueryString();
        if (org.springframework.util.StringUtils.hasText(queryString)) {
            requestUri += "?" + queryString;
        }
        int index = requestUri.indexOf(SERVICE_ROOT);
        if (index != -1) {
            requestUri = requestUri.substring(index + SERVICE_ROOT.length());
        }
        String method = request.getMethod();
        LinkMapping linkMapping = new LinkMapping("self", requestUri, null, method);
        return linkMapping;
    }

    protected String getRootUri(HttpServletRequest request) {
        String requestUri = this.urlPathHelper.getRequestUri(request);
        // Strip off the extension if there is one.
        String filenameExtension = org.springframework.util.StringUtils.getFilenameExtension(WebUtils.extractFullFilenameFromUrlPath(requestUri)); 
        // Example: "/app/rest/cases.json" gives "/cases", while "/app/rest/report.pdf" keeps
        // ".pdf" and gives "/report.pdf", because only known extensions are removed.
        if (org.springframework.util.StringUtils.hasText(filenameExtension)) {
            if (knownContentTypeExtensions.contains(filenameExtension)) {
                requestUri = requestUri.substring(0, requestUri.lastIndexOf("."));
            }
        }
        
        int index = requestUri.indexOf(SERVICE_ROOT);
        if (index != -1) {
            requestUri = requestUri.substring(index + SERVICE_ROOT.length());
        }
        return requestUri;
    }

    /**
     * Creates a spring ResponseEntity for the given content and response headers. Depending on the Accept header in the request,
     * this will return the content as a table representation (in xml or json), as a csv attachment, or it will just return
     * the given content.
     * 
     * @param content the content to return
     * @param request the current request
     * @param httpStatus the response status
     * @param responseHeaders the response headers, may be null
     * @return the response entity
     */
    protected ResponseEntity<?> createResponseEntity(Object content, HttpServletRequest request, HttpStatus httpStatus, HttpHeaders responseHeaders) {
        // Accept is compared by exact string equality, so a header that lists several types or
        // adds parameters falls through to plain content. For the table types the content is
        // converted first; JSON output is wrapped in a one-entry map under "TABLE", and the
        // content type is set to the matching table type.
        String accept = request.getHeader(HEADER_ACCEPT);

        Object tableRepresentation = null;
        if ("application/vnd.sas.aml.table+json".equals(accept) || "application/vnd.sas.aml.table+xml".equals(accept)) {
            tableRepresentation = this.ecmTableTransform.generate(content, request);

            if ("application/vnd.sas.aml.table+json".equals(accept)) {
                tableRepresentation = Collections.singletonMap("TABLE", tableRepresentation);
            }

            // Headers are created only when a branch must set one; the plain path passes a
            // possibly null header object straight to ResponseEntity.
            if (responseHeaders == null) {
                responseHeaders = new HttpHeaders();
            }
            if ("application/vnd.sas.aml.table+xml".equals(accept)) {
                responseHeaders.setContentType(AMLConstants.AML_TABLE_XML);
            } else {
                responseHeaders.setContentType(AMLConstants.AML_TABLE_JSON);
            }

            return new ResponseEntity<Object>(tableRepresentation, responseHeaders, httpStatus);
        }
        if ("text/csv".equals(accept)) {
            if (responseHeaders == null) {
                responseHeaders = new HttpHeaders();
            }
            
            // The CSV body is the unchanged content; this step only sets the charset and the
            // attachment file name.
            constructCSVResponse(request, responseHeaders);
            
            return new ResponseEntity<Object>(content, responseHeaders, httpStatus);
        }

        return new ResponseEntity<Object>(content, responseHeaders, httpStatus);
    }

    private void constructCSVResponse(HttpServletRequest request, HttpHeaders responseHeaders) {
        // Get the servlet response from the current context.
        ServletResponse response = RequestContextHolder.getRequestContext().getServletResponse();
        // The servlet response comes from the thread-bound request context; without one no charset
        // is set, but the file name header is still added.
        if (response != null) {
            String csvEncoding = null;
            try {
                Locale localeVal = request.getLocale();
                response.setLocale(localeVal);
                Charset charset = null;
                String language = localeVal.getLanguage();
                String country = localeVal.getCountry();
                // Encoding lookup falls back from language and country, to language alone, then to
                // UTF-8. Example: locale fr_CA reads "csv.encoding.fr_CA", then "csv.encoding.fr".
                csvEncoding = configService.getProperty("csv.encoding." + language + "_" + country);
                if (!org.springframework.util.StringUtils.hasText(csvEncoding)) {
                    csvEncoding = configService.getProperty("csv.encoding." + language);
                }
                if (!org.springframework.util.StringUtils.hasText(csvEncoding)) {
                    csvEncoding = "UTF-8";
                }
            } catch (Exception e) {
                getLogger().error("Error setting locale for " + request.getLocalName() + "; csv encoding is: " + csvEncoding);
            }

            Charset charset = Charset.forName(csvEncoding);
            MediaType mediaType = new MediaType("text", "csv", charset);
            responseHeaders.setContentType(mediaType);
        }
        
        // Build the file name from the request path below the service root.
        String requestName = request.getRequestURI();
        // The file name is the path after the last "/rest/", or else after the last slash.
        // Example: "/app/rest/cases/export" becomes "cases/export", then "cases_export", is URL
        // encoded, and gets ".csv" appended: "cases_export.csv".
        int rootIndex = requestName.lastIndexOf("/" + SERVICE_ROOT + "/");
        if (rootIndex > -1 && rootIndex < requestName.length() - 1) {
            requestName = requestName.substring(rootIndex + ("/" + SERVICE_ROOT + "/").length());
        } else {
            rootIndex = requestName.lastIndexOf("/");
            if (rootIndex > -1 && rootIndex < requestName.length() - 1) {
                requestName = requestName.substring(rootIndex + 1);
            }
        }
        
        try {
            requestName = requestName.replace("/", "_");
            String encodedName = URLEncoder.encode(requestName, "UTF-8");
            requestName = encodedName;
        } catch (UnsupportedEncodingException e) {
            getLogger().error("Error encoding name while exporting csv", e);
        }
        if (!requestName.endsWith(".csv")) {
            requestName = requestName + ".csv";
        }
        responseHeaders.add("Content-Disposition", "attachment;filename=\"" + requestName + "\"");
    }

    /**
     * Each concrete controller supplies its own logger; every logging call in this class goes
     * through it.
     */
    protected abstract Logger getLogger();
    
    /**
     * Handle server errors
     */
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ResponseEntity<com.ralnoro.commons.rest.util.Error> handleServerError(HttpServletRequest req, Exception e) {
        // Spring chooses the handler whose exception type is closest to the thrown one, so this
        // catch-all applies only when none of the more specific handlers below match. It answers
        // 500 with the exception message and logs the request.
        getLogger().error("Unexpected server error.", e);
        logRequestInfo(req);
        return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), null);
    }
    
    /**
     * Handle data access exceptions by returning an Error response with a BAD_REQUEST status
     */
    @ExceptionHandler(DataAccessException.class)
    @ResponseBody
    public ResponseEntity<com.ralnoro.commons.rest.util.Error> handleDataAccessException(HttpServletRequest req, DataAccessException e) {
        // Spring data-layer failures are reported as 400 Bad Request, with the method, URL and
        // user logged.
        getLogger().error("DataAccessException error.", e);
        logRequestInfo(req);
        return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, e.getMessage(), null);
    }

    protected void logRequestInfo(HttpServletRequest req) {
        // Logs at error level because only error handlers call it. The full URL plus query is
        // logged; a failure to read the user's display name is ignored and logs "User: null".
        String requestMethod = req.getMethod();
        String requestUri = req.getRequestURL().toString();
        if (org.springframework.util.StringUtils.hasText(req.getQueryString())) {
            requestUri += "?" + req.getQueryString();
        }
        String user = null;
        try {
            user = UserUtil.getUserDisplayName();
        } catch (Exception e) {
            // Not going to worry about this for logging
        }

        getLogger().error("Request: " + requestMethod + " " + requestUri);
        getLogger().error("User: " + user);
    }

    /**
     * Handle not found errors
     */
    @ExceptionHandler(NotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ResponseBody
    public ResponseEntity<com.ralnoro.commons.rest.util.Error> handleNotFoundException(HttpServletRequest req, Exception e) {
        // Answers 404 with the exception message; nothing is logged for these.
        return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, e.getMessage(), null);
    }

    /**
     * Handle unauthorized errors
     */
    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ResponseBody
    public ResponseEntity<com.ralnoro.commons.rest.util.Error> handleUnauthorizedException(HttpServletRequest req, Exception e) {
        // Maps the exception to 403 Forbidden, not 401.
        return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, e.getMessage(), null);
    }

    /**
     * Handle data request with SQL exception
     */
    @ExceptionHandler({ DAOException.class, MissingKeyException.class })
    @ResponseBody
    public ResponseEntity<com.ralnoro.commons.rest.util.Error> handleBadRequestError(HttpServletRequest req, Exception e) {
        // Only the direct cause is inspected. Example: message "Insert failed" with an
        // SQLException cause "duplicate key" gives "Insert failed; duplicate key".
        String msg = e.getMessage();
        if (e.getCause() instanceof SQLException) {
            msg += "; " + ((SQLException) e.getCause()).getMessage();
        }
        return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, msg, null);
    }

    /**
     * Handle ServiceException requests by returning an Error response with a BAD_REQUEST status
     */
    @ExceptionHandler(ServiceException.class)
    @ResponseBody
    public ResponseEntity<com.ralnoro.commons.rest.util.Error> handleServiceException(HttpServletRequest req, ServiceException e) {
        // SQL errors should be considered bad requests so handle those separately.
        if (e.getCause() instanceof SQLException) {
            // Delegating yields the same 400 status, but with the SQL cause message appended to
            // the text.
            return handleBadRequestError(req, e);
        }
        return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST,  e.getMessage(), null);
    }

    /**
     * Handle ConflictException and SQL unique key or foreign key violations by returning an Error response with a CONFLICT status
     */
    @ExceptionHandler({ ConflictException.class, DataIntegrityViolationException.class })
    @ResponseBody
    public ResponseEntity<com.ralnoro.commons.rest.util.Error> handleConflictError(Exception e) {
        // Built through the longer factory overload with an empty header set; unique and foreign
        // key violations that Spring surfaces as DataIntegrityViolationException land here as 409.
        HttpHeaders headers = new HttpHeaders();
        return ErrorResponseFactory.newResponseEntity(HttpStatus.CONFLICT, 0, e.getMessage(), null, null, null, headers);
    }

    /**
     * Extension of the last path segment of the request URI; null when there is none. Example:
     * "/rest/cases.json" gives "json".
     */
    protected String getExtensionFromRequest(HttpServletRequest request) {
        return org.springframework.util.StringUtils.getFilenameExtension(WebUtils.extractFullFilenameFromUrlPath(urlPathHelper.getRequestUri(request)));
    }

    /**
     * Convenience wrapper around addLinks that starts from an empty list.
     */
    protected List<Link> createLinks(HttpServletRequest request, LinkMapping... links) {
        List<Link> linksListToAddTo = new ArrayList<>();
        addLinks(linksListToAddTo, request, links);
        
        return linksListToAddTo;
    }

    protected void addLinks(List<Link> linksListToAddTo, HttpServletRequest request, LinkMapping... links) {
        // Check if the request has an extension on the path and set the link extension to that to maintain
        // the same extension

        String extensionToAdd = null;
        // Keeps links in the request's representation: with "/rest/cases.json", the link
        // "/cases/5?x=1" becomes "/cases/5.json?x=1". Extensions outside the known set are not
        // propagated, and a link that already has the same extension is left as is.
        String extensionFromRequest = getExtensionFromRequest(request);
        if (extensionFromRequest != null && knownContentTypeExtensions.contains(extensionFromRequest)) {
            extensionToAdd = "." + extensionFromRequest;
        }
        for (LinkMapping link : links) {
            // Null entries are skipped, so callers such as addPagingLinks can pass optional links
            // directly.
            if (link != null) {
                String linkUri = link.getUri();
                if (extensionToAdd != null) {
                    String existingLinkPath = org.springframework.util.StringUtils.getFilenameExtension( WebUtils.extractFullFilenameFromUrlPath(linkUri));
                    if (existingLinkPath != null && ("." + existingLinkPath).equals(extensionToAdd)) {
                        // The extension matches
                    } else {
                        int paramIndex = linkUri.indexOf("?");
                        if (paramIndex == -1) {
                            linkUri += extensionToAdd;
                        } else {
                            linkUri = linkUri.substring(0, paramIndex) + extensionToAdd + linkUri.substring(paramIndex);
                        }
                    }
                }

                // Parameters are appended after any existing query with "?" or "&"; values go in
                // as given, without encoding here, and a null value yields a bare name. Example:
                // "/cases" with {key=5} becomes "/cases?key=5".
                if (link.getUriParameters() != null) {
                    Set<String> uriParams = link.getUriParameters().keySet();
                    for (String uriParam : uriParams) {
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
                    
                linksListToAddTo.add(new Link(method, link.getRel(), linkUri));
            }
        }
    }

    /**
     * Joins underscore-separated parts in proper case, then lowercases the first letter when the
     * second is not uppercase. Examples: "ALERT_ID" gives "AlertId", then "alertId"; "FOO" gives
     * "Foo", then "foo". Null input returns null.
     */
    protected String toCamelCase(String s) {
        String camelCaseString = null;
        if ( s != null) {
            String[] parts = s.split("_"); 
            camelCaseString = ""; 
            for (String part : parts){ 
                camelCaseString = camelCaseString + toProperCase(part); 
            } 
            // If more than one character and the first character is upper case and the second character is not
            // lower case it. Logic to determine things like FOO are upper case
            if (camelCaseString.length() > 1) {
                if (Character.isUpperCase(camelCaseString.charAt(0)) && !Character.isUpperCase(camelCaseString.charAt(1))) {
                    camelCaseString = camelCaseString.substring(0, 1).toLowerCase() + camelCaseString.substring(1);
                }
            }
        }
        
        return camelCaseString;
    }

    /**
     * First character uppercased and the rest lowercased: "aLERT" gives "Alert".
     */
    private String toProperCase(String s) { 
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase(); 
    }

    @SuppressWarnings({ "deprecation", "static-access" })
    protected List<SortBy> getSortBys(String sortBys, String dataGridSortBys, String dataGridSortDirs, HttpServletRequest request) {
        // Two formats are accepted. A sortBys value such as "name:descending,id" gives name
        // descending and id ascending, and any direction other than "descending" means ascending.
        // The data grid pair is used only when sortBys is null.
        List<SortBy> sortByList = new ArrayList<>(); 
        if (sortBys == null && org.springframework.util.StringUtils.hasText(dataGridSortBys)) {
            String[] sortByItems = dataGridSortBys.split(",");
            String[] sortByDirs = null;
            if (org.springframework.util.StringUtils.hasText(dataGridSortDirs)) {
                sortByDirs = dataGridSortDirs.split(",");
            }
            for (int i = 0; i < sortByItems.length; i++) {
                String sortByItemVal = sortByItems[i];
                String dataGridSortBy = org.springframework.util.StringUtils.trimWhitespace(sortByItemVal);
                // The prefix defaults to "TEMP.X" and columns not starting with it are skipped.
                // The prefix plus one separator character is removed, so "TEMP.X.ALERT_ALERT_ID"
                // becomes "ALERT_ALERT_ID".
                String prefix =  request.getParameter("prefix");
                    if (! org.springframework.util.StringUtils.hasLength(prefix)) {
                    prefix = "TEMP.X";
                }
                if (prefix != null && dataGridSortBy.startsWith(prefix)) {
                    dataGridSortBy = dataGridSortBy.substring(prefix.length() + 1);

                    String prettyFormat = request.getParameter("prettyFormat");
                    // Unless prettyFormat is "FALSE", the text before the first underscore is
                    // dropped as a table name and the rest is camel-cased: "ALERT_ALERT_ID" gives
                    // "ALERT_ID", then "alertId". With "FALSE" the raw column name is used as the
                    // field.
                    if (!"FALSE".equalsIgnoreCase(prettyFormat)) {
                        // Removing table name (assuming it is in [TABLE_NAME]_[COLUMN_NAME] format)
                        int indexOf = dataGridSortBy.indexOf("_");
                        if (indexOf > -1) {
                            dataGridSortBy = dataGridSortBy.substring(indexOf + 1);
                        }
                    }
                    String fieldName = null;
                    if (!"FALSE".equalsIgnoreCase(prettyFormat)) {
                        fieldName = toCamelCase(dataGridSortBy);
                    } else {
                        fieldName = dataGridSortBy;
                    }
    
                    SortBy.DIRECTION sortDir = SortBy.DIRECTION.ASCENDING;
                    String dataGridSortDir = null;
                    // Directions pair with columns by position, and a missing or non-"DESC" entry
                    // means ascending. Example: columns "A,B" with directions "DESC" give A
                    // descending and B ascending.
                    if (sortByDirs != null && i < sortByDirs.length) {
                        dataGridSortDir = sortByDirs[i];
                    }
                    if ("DESC".equalsIgnoreCase(org.springframework.util.StringUtils.trimWhitespace(dataGridSortDir))) {
                        sortDir = SortBy.DIRECTION.DESCENDING;
                    }
                    SortBy sortByObject = new SortBy(fieldName, sortDir);
                    sortByList.add(sortByObject);
                }
            }
        } else 
            if (sortBys != null){
                String[] sortByItems = sortBys.split(",");
            for (String sortByItemVal : sortByItems ) {
                String[] sortByItem = sortByItemVal.split(":");
                String fieldName = org.springframework.util.StringUtils.trimWhitespace(sortByItem[0]);
                SortBy.DIRECTION sortDir = SortBy.DIRECTION.ASCENDING;
                if (sortByItem.length > 1) {
                    String dirString = org.springframework.util.StringUtils.trimWhitespace(sortByItem[1]);
                    if ("descending".equalsIgnoreCase(dirString)) {
                        sortDir = SortBy.DIRECTION.DESCENDING;
                    }
                }
                SortBy sortByObject = new SortBy(fieldName, sortDir);
                sortByList.add(sortByObject);
            }

        }
        return sortByList;
    }
    
    protected void addPagingLinks(List<Link> links, String baseUri, Long start, Integer limit, Long count, HttpServletRequest request, HashMap<String, String> uriParameters) {
        // Paging defaults are limit 20 and start 0. Example with count 45 and limit 20: the last
        // page starts at (44/20)*20 = 40; from start 20, prev starts at 0 and next at 40; from
        // start 40, 40+20+1 exceeds 45, so there is no next. Count 0 gives a last start of 0,
        // because Java integer division truncates -1/20 to 0.
        if (limit == null) {
            limit = 20;
        }
        if (start == null) {
            start = 0L;
        }
        long pageSize = limit;
        LinkMapping first = new LinkMapping("first", baseUri + "?start=0&limit=" + limit, uriParameters);
        LinkMapping last = null;
        // Without a count neither last nor next can be determined, so both stay null and addLinks
        // skips them.
        if (count != null) {
            // During paging the pages should always have the same size 
            //   the start value should always shift in blocks of pageSize!!!
            long lastPageStart = ((count - 1) / limit) * pageSize;
            last = new LinkMapping("last", baseUri + "?start=" + lastPageStart + "&limit=" + limit, uriParameters);
        }
        LinkMapping prev = null;
        if (start > 0) {
            // start > 0 -> there is a previous page -> there is a shift 
            long prevCount = start - limit; 
            
            prev = new LinkMapping("prev", baseUri + "?start=" + prevCount + "&limit=" + limit, uriParameters);
        }
        LinkMapping next = null;
        // A next link exists only when at least one item lies beyond the current page.
        if (count != null && ( ( start + limit ) + 1 <= count) ) {
            long nextCount = start + limit;
            next = new LinkMapping("next", baseUri + "?start=" + nextCount + "&limit=" + limit, uriParameters);
        }
        addLinks(links, request, first, last, prev, next);
    }


    /**
     * Gets a valid property value with the given name, null if property doesn't exist
     * 
     * @param properties the properties to read, may be null
     * @param propertyName the property name
     * @return property value, null if property doesn't exist
     */
    protected String getAmlProperty(Properties properties, String propertyName) {
        // Null-safe read that returns null for a missing properties object or an absent name.
        String propertyValue = null;
        if (properties != null) {
            propertyValue = properties.getProperty(propertyName);
        }
        return propertyValue;
    }
    
    protected String getCollectionMediaType(HttpServletRequest request, String mediaTypeForJSONRequests, String mediaTypeForOtherRequests) {
        // Get accept header from the request
        String accept = request.getHeader(HEADER_ACCEPT);
        // Any Accept header containing "json" wins, such as "application/json, text/plain".
        // Otherwise a request extension containing "json" selects the JSON media type, and every
        // other request gets the other type.
        if (accept != null) {
            if (accept.contains("json")) {
                return mediaTypeForJSONRequests;
            }
        }
            
        // Get extension from request URL (if there is one)
        String extensionFromRequest = getExtensionFromRequest(request);
        if (extensionFromRequest != null && extensionFromRequest.contains("json")) {
            return mediaTypeForJSONRequests;
        }
        
        return mediaTypeForOtherRequests;
    }
}
