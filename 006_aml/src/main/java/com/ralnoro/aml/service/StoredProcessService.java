package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.commons.rest.cas.TicketingRestTemplate;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;

import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.stereotype.Service;
import org.springframework.web.client.ResponseErrorHandler;

@Service
public class StoredProcessService extends BaseService {

    @Autowired
    private PreferencesService preferencesService;

    @Autowired
    private UrlGeneratorInterface urlGenerator;

    private String DEFAULT_STP_PATH = "/System/Applications/SAS Compliance Solutions/Compliance Solutions Svr/Application SAS Code";

    public static class STPResult {
        private String result;
        private String contentType;

        public STPResult(String result, String contentType) {
            this.result = result;
            this.contentType = contentType;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }

        /**
         * @param result the result to set
         */
        public void setResult(String result) {
            this.result = result;
        }

        /**
         * @return the contentType
         */
        public String getContentType() {
            return contentType;
        }

        /**
         * @param contentType the contentType to set
         */
        public void setContentType(String contentType) {
            this.contentType = contentType;
        }
    };

    /**
     * returns a url to the application given uri, relative to the web application name.
     * 
     * @param relativeUriFragment String
     * @return String
     */
    protected String getAbsoluteStoredProcessUrl(String relativeUriFragment) {
        // app name must always be used, but context root portion from it must be removed

        String internalUrl = urlGenerator.generateInternalUrl(getBIWebServicesAppName(), "", null);

        // if there is a forward slash present in the index
        int last = internalUrl.lastIndexOf("/");
        if ((last != -1) && (last < internalUrl.length() - 1)) {
            // if relative uri fragment start with them, remove them
            String context = internalUrl.substring(last);
            // Runs before the null check on the next condition, so a null fragment throws
            // NullPointerException here whenever the internal URL has a trailing path segment.
            if (relativeUriFragment.startsWith(context)) {
                relativeUriFragment = relativeUriFragment.substring(context.length());
            }
        }

        if ((relativeUriFragment != null) && (!relativeUriFragment.startsWith("/")) && !internalUrl.endsWith("/")) {
            // then add forwardslash
            internalUrl = internalUrl + "/";
        }

        // add the two urls;
        String absoluteUri = internalUrl + relativeUriFragment;
        return absoluteUri;
    }

    /**
     * returns a url to the application given uri, relative to the web application name.
     * 
     * @param relativeUriFragment String
     * @return String
     */
    protected String getStoredProcessWebAppUrl(String relativeUriFragment) {
        // app name must always be used, but context root portion from it must be removed

        // if there is a forward slash present in the index
        String internalUrl = urlGenerator.generateInternalUrl(getSTPWebAppName(), "", null);
        int last = internalUrl.lastIndexOf("/");
        // Same context-root trimming as getAbsoluteStoredProcessUrl, but against the Stored
        // Process Web App's URL.
        if ((last != -1) && (last < internalUrl.length() - 1)) {
            // if relative uri fragment start with them, remove them
            String context = internalUrl.substring(last);
            if (relativeUriFragment.startsWith(context)) {
                relativeUriFragment = relativeUriFragment.substring(context.length());
            }
        }

        if ((relativeUriFragment != null) && (!relativeUriFragment.startsWith("/")) && !internalUrl.endsWith("/")) {
            // then add forwardslash
            internalUrl = internalUrl + "/";
        }

        // add the two urls;
        String absoluteUri = internalUrl + relativeUriFragment;
        return absoluteUri;
    }

    /**
     * Executes streaming stored process from the format "path/name/stpName"
     * 
     * @param stpPath
     * @param stpName
     * @param stpParameters parameter collection
     * @param locale
     * @return Inputstream from server
     * @throws ServiceException
     */
    public InputStream executeStreamingStoredProcessWebApp(final String stpPath, final String stpName,
            final Map<String, String> stpParameters, final String locale)
                    throws ServiceException {

        // Build the hostUrl
        StringBuffer hostUrl = new StringBuffer();
        URL stpURL = null;
        URI stpURI = null;

        try {
            // The "?" is part of the fragment, so each parameter below is appended with "&" after
            // "_program".
            hostUrl.append(getStoredProcessWebAppUrl("/do?"));
            // Path and name are joined before encoding, so the slashes are sent as %2F inside the
            // _program value.
            hostUrl.append("_program=").append(encodeQueryComponent(stpPath + "/" + stpName));
            // Iterates the map's keys; iteration order decides parameter order in the URL, and a
            // null value becomes the text "null" through encodeQueryComponent.
            for (String key : stpParameters.keySet()) {
                hostUrl.append("&").append(encodeQueryComponent(key)).append("=")
                        .append(encodeQueryComponent(stpParameters.get(key)));
            }
            stpURL = new URL(hostUrl.toString());
            // URL is needed to pick the ticketing template, while the URI is passed to exchange so
            // the already-encoded query is sent as is and not encoded a second time.
            stpURI = new URI(hostUrl.toString());

        } catch (Exception e) {
            getLogger().error("Error processing host URL: " + hostUrl, e);
            throw new ServiceException("Error processing host URL " + hostUrl + "; " + hostUrl);
        }

        if (stpURL != null) {
            // Get the secure webdavRestTemplate (ticketing REST template) used to execute the STP via the REST API
            TicketingRestTemplate template = getTicketingRestTemplate(stpURL);

            // Set up the request headers.
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Arrays.asList(MediaType.APPLICATION_OCTET_STREAM));

            // Turns a Java locale such as "en_US" into the "en-US" tag form the header expects. A
            // null locale throws NullPointerException here, outside the try block.
            headers.set("Accept-Language", locale.replace("_", "-"));

            // By default, get byte array (could be String or other types).
            // Resource MUST be returned as byte array, otherwise only headers are returned
            // in response
            template.getMessageConverters().add(new ByteArrayHttpMessageConverter());

            // Setup the Spring resource converter to always auto detect the content type
            // and set the appropriate content stream.
            template.getMessageConverters().add(new ResourceHttpMessageConverter());

            // Use a dummy error handler so we can handle the response code.
            setErrorHandler(template);

            HttpEntity<Void> httpEntity = new HttpEntity<>(headers);
            InputStream stpOutput = null;
            ResponseEntity<byte[]> response = null;

            // Execute the Stored Process
            try {
                response = template.exchange(stpURI, HttpMethod.POST, httpEntity, byte[].class);

                // Should be 200 unless the stored process exited abnormally
                if (response.getStatusCode() != HttpStatus.OK) {
                    // A non-OK status is only logged; the body is still returned to the caller.
                    logStatusError(stpName, stpParameters, hostUrl.toString(), response);
                }
                // return an input stream containing the stored process output
                stpOutput = new ByteArrayInputStream(
                        (byte[]) response.getBody());
                return stpOutput;

            } catch (Exception e) {
                getLogger().error("Unexpected error executing Stored Process Server request", e);
                getLogger().error("Request details: POST " + hostUrl);
                throw new ServiceException("Unexpected error executing Stored Process Server request", e);
            }
        }
        return null;
    }

    private String encodeQueryComponent(String value) {
        // String.valueOf maps null to "null" so encoding never fails on a missing value.
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    private final String BIWebServicesAppName = "BI Web Services for Java 9.4";

    private String getBIWebServicesAppName() {
        String appName = null;
        try {
            appName = preferencesService.getBIWebServicesAppName();
        } catch (MissingPreferenceException ex) {
            appName = BIWebServicesAppName;
            getLogger().warn("Using default BI WS App Name:" + BIWebServicesAppName);
        }
        // A preference lookup that succeeds but yields null also falls back to the default,
        // without the warning.
        if (appName == null) {
            appName = BIWebServicesAppName;
        }
        return appName;
    }

    private final String STPWebAppName = "Stored Process Web App 9.4";

    private String getSTPWebAppName() {
        String appName = null;
        try {
            appName = preferencesService.getSTPWebAppName();
        } catch (MissingPreferenceException ex) {
            appName = STPWebAppName;
            getLogger().warn("Using default Stored Process Web App Name:" + STPWebAppName);
        }
        if (appName == null) {
            appName = STPWebAppName;
        }
        return appName;
    }

    /**
     * Executes streaming stored process from the format "path/name/stpName"
     * 
     * @param stpName
     * @param stpParameters parameter collection
     * @param request
     * @return String from server
     * @throws ServiceException
     */
    public STPResult executeStreamingStoredProcessReturnString(final String stpName,
            final Map<String, String> stpParameters, HttpServletRequest request)
                    throws ServiceException, com.ralnoro.services.ServiceException, RemoteException {
        return executeStreamingStoredProcessReturnString(stpName, stpParameters, request, true);
    }

    public STPResult executeStreamingStoredProcessReturnString(final String stpName,
            final Map<String, String> stpParameters, HttpServletRequest request,
            boolean enforceValidation)
                    throws ServiceException, com.ralnoro.services.ServiceException, RemoteException {
        // Capability checks run only when both the global preference and the caller's flag ask for
        // them; the three-argument overload always asks.
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();

        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.STORED_PROCESS_ACCESS);
        }

        String stpPath = getSTPPath();
        // Adds defaults only for absent keys, so caller-supplied segment_id or client_locale
        // values win. The caller's map is changed in place, so it must be mutable.
        if (!stpParameters.containsKey("segment_id")) {
            String segmentId = userService.getBusinessUnitForCurrentUser();
            stpParameters.put("segment_id", segmentId);
        }
        if (!stpParameters.containsKey("client_locale")) {
            Locale supportedLocale = LocaleService.getSupportedLocale(request);
            stpParameters.put("client_locale", supportedLocale.toString());
        }
        return executeStreamingStoredProcessReturnResponseString(stpPath, stpName, stpParameters, request);
    }

    private String getSTPPath() {
        String path = null;
        try {
            path = preferencesService.getStoredProcessPath();
        } catch (MissingPreferenceException e) {
            path = DEFAULT_STP_PATH;
            getLogger().warn("Using default STP path:" + path);
        }
        if (path == null) {
            path = DEFAULT_STP_PATH;
            getLogger().warn("Using default STP path:" + path);
        }
        return path;
    }

    /**
     * Executes streaming stored process from the format "path/name/stpName"
     * 
     * @param stpName
     * @param stpParameters parameter collection
     * @return Inputstream from server
     * @throws ServiceException
     * @throws RemoteException
     */
    public InputStream executeStreamingStoredProcessReturnInputStream(final String stpName,
            final Map<String, String> stpParameters)
                    throws ServiceException, com.ralnoro.services.ServiceException, RemoteException {

        InputStream stpOutput = null;

        String stpPath = getSTPPath();
        String segmentId = userService.getBusinessUnitForCurrentUser();
        // Unlike the string variant, segment_id is always overwritten with the current user's
        // business unit.
        stpParameters.put("segment_id", segmentId);
        ResponseEntity<byte[]> response = executeStreamingStoredProcessReturnResponse(stpPath, stpName, stpParameters);
        // Response is null only if no URL was built; a response with an error status but null body
        // makes this constructor throw.
        if (response != null) {
            stpOutput = new ByteArrayInputStream((byte[]) response.getBody());
        }
        return stpOutput;
    }

    private STPResult executeStreamingStoredProcessReturnResponseString(final String stpPath, final String stpName,
            final Map<String, String> stpParameters, final HttpServletRequest request) throws ServiceException {
        String hostUrl = null;
        URL stpURL = null;
        STPResult stpResult = null;

        // Build the hostUrl
        try {

            hostUrl = getStoredProcessUrl(stpPath, stpName);

            stpURL = new URL(hostUrl);

        } catch (Exception e) {
            getLogger().error("Error processing host URL: " + hostUrl, e);
            throw new ServiceException("Error processing host URL " + hostUrl + "; " + hostUrl);
        }

        if (stpURL != null) {
            // Get the secure webdavRestTemplate (ticketing REST template) used to execute the STP via the REST API
            TicketingRestTemplate template = getTicketingRestTemplate(stpURL);

            // Set up the request headers.
            HttpHeaders headers = new HttpHeaders();

            // Passes the browser's Accept header through so the stored process can choose its
            // output format; a malformed header makes parseMediaTypes throw before the try block.
            String accept = request.getHeader("Accept");
            if (accept != null) {
                List<MediaType> acceptTypes = MediaType.parseMediaTypes(accept);
                headers.setAccept(acceptTypes);
            }
            Locale supportedLocale = LocaleService.getSupportedLocale(request);
            if (supportedLocale != null) {
                headers.set("Accept-Language", supportedLocale.toString());
            }

            StringBuilder xmlParms = buildXmlParameters(stpName, stpParameters, headers);

            // Assume everything returned from the STP services is going to be text.
            // Setup the Spring string converter.
            template.getMessageConverters().add(new StringHttpMessageConverter(Charset.forName("UTF-8")));

            if (getLogger().isInfoEnabled()) {
                getLogger().info("Stored Process parameters:" + xmlParms.toString());
            }

            HttpEntity<String> httpEntity = new HttpEntity<String>(xmlParms.toString(), headers);

            // Execute the Stored Process
            try {
                ResponseEntity<String> response = template.exchange(hostUrl, HttpMethod.POST, httpEntity, String.class);

                // Should be 200 unless the stored process exited abnormally
                if (response.getStatusCode() != HttpStatus.OK) {
                    logStatusError(stpName, stpParameters, hostUrl, response);
                }
                String result = stripByteOrderMarker(response.getBody());
                // Throws NullPointerException when the response has no Content-Type, and the catch
                // reports it as an execution error.
                stpResult = new STPResult(result, response.getHeaders().getContentType().toString());

            } catch (Exception e) {
                getLogger().error("Unexpected error executing Stored Process Server request", e);
                getLogger().error("Request details: POST " + hostUrl);
                throw new ServiceException("Unexpected error executing Stored Process Server request", e);
            }

        }
        return stpResult;
    }

    private String stripByteOrderMarker(String result) {
        // Needs more than two chars, so a body that is exactly the three marker chars is returned
        // unchanged rather than as an empty string.
        if ((result != null) && (result.length() > 2)) {
            // The three chars 0xEF 0xBB 0xBF are the UTF-8 byte order mark read one byte per char,
            // as happens when UTF-8 bytes are decoded as ISO-8859-1. A body decoded as UTF-8 would
            // start with the single char U+FEFF instead, which this check does not match.
            if ((result.charAt(0) == (char) 0xef) &&
                    (result.charAt(1) == (char) 0xbb) &&
                    (result.charAt(2) == (char) 0xbf)) {
                result = result.substring(3, result.length());
            }
        }
        return result;
    }

    private void logStatusError(String stpName, final Map<String, String> stpParameters, String hostUrl,
            ResponseEntity<?> response) {
        int statusCode = response.getStatusCode().value();

        getLogger().error("Unexpected response from Stored Process Server: " + statusCode);
        getLogger().error("Request details: POST " + hostUrl);
        getLogger().error("                 STP:  " + stpName);
        getLogger().error("                 parameters: " + stpParameters.toString());
    }

    private void setErrorHandler(TicketingRestTemplate template) {
        template.setErrorHandler(new ResponseErrorHandler() {

            @Override
            public boolean hasError(ClientHttpResponse clientHttpResponse) throws IOException {
                // Don't throw an exception on a non-200 response so we can handle it
                return false;
            }

            @Override
            public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {
                // Don't throw an exception on a non-200 response so we can handle it
            }
        });
    }

    private String getStoredProcessUrl(final String stpPath, final String stpName) {
        // With stpPath "/A/B" and name "x" the fragment is
        // "rest/storedProcesses/A/B/x/dataTargets/_WEBOUT". The path must start with "/" or it
        // fuses with "storedProcesses".
        String hostUrl = getAbsoluteStoredProcessUrl(
                "rest/storedProcesses" + stpPath + "/" + stpName + "/dataTargets/_WEBOUT");
        return hostUrl;
    }

    private ResponseEntity<byte[]> executeStreamingStoredProcessReturnResponse(String stpPath, String stpName,
            final Map<String, String> stpParameters) throws ServiceException {
        String hostUrl = null;
        URL stpURL = null;
        ResponseEntity<byte[]> response = null;

        // Build the hostUrl
        try {

            hostUrl = getStoredProcessUrl(stpPath, stpName);

            stpURL = new URL(hostUrl);

        } catch (Exception e) {
            getLogger().error("Error processing host URL: " + hostUrl, e);
            throw new ServiceException("Error processing host URL " + hostUrl + "; " + hostUrl);
        }

        if (stpURL != null) {
            // Get the secure webdavRestTemplate (ticketing REST template) used to execute the STP via the REST API
            TicketingRestTemplate template = getTicketingRestTemplate(stpURL);

            // Set up the request headers.
            HttpHeaders headers = new HttpHeaders();

            // Sets the Content-Type to XML on the shared headers, so it must run before the entity
            // is built from them.
            StringBuilder xmlParms = buildXmlParameters(stpName, stpParameters, headers);
            headers.setAccept(Arrays.asList(MediaType.APPLICATION_OCTET_STREAM));

            // By default, get byte array (could be String or other types).
            // Resource MUST be returned as byte array, otherwise only headers are returned
            // in response
            template.getMessageConverters().add(new ByteArrayHttpMessageConverter());

            // Setup the Spring resource converter to always auto detect the content type
            // and set the appropriate content stream.
            template.getMessageConverters().add(new ResourceHttpMessageConverter());

            // Use a dummy error handler so we can handle the response code.
            setErrorHandler(template);

            if (getLogger().isInfoEnabled()) {
                getLogger().info("Stored Process parameters:" + xmlParms.toString());
            }

            HttpEntity<String> httpEntity = new HttpEntity<String>(xmlParms.toString(), headers);

            // Execute the Stored Process
            try {
                // Each call adds more converters to the template's list; the byte array converter
                // must be there for the body to come back as bytes.
                response = template.exchange(hostUrl, HttpMethod.POST, httpEntity, byte[].class);

                // Should be 200 unless the stored process exited abnormally
                if (response.getStatusCode() != HttpStatus.OK) {
                    logStatusError(stpName, stpParameters, hostUrl, response);
                }
            } catch (Exception e) {
                getLogger().error("Unexpected error executing Stored Process Server request", e);
                getLogger().error("Request details: POST " + hostUrl);
                throw new ServiceException("Unexpected error executing Stored Process Server request", e);
            }

        }
        return response;
    }

    private StringBuilder buildXmlParameters(String stpName, final Map<String, String> stpParameters,
            HttpHeaders headers) {
        // Build an XML message body of the input parameters
        headers.setContentType(MediaType.APPLICATION_XML);
        StringBuilder xmlParms = new StringBuilder(1024);
        // The root and parameter element names are escaped but not checked as XML names, so a name
        // with spaces or a leading digit yields a body that is not well formed.
        xmlParms.append("<" + StringEscapeUtils.escapeXml11(stpName) + ">\n   <parameters>\n");
        for (String key : stpParameters.keySet()) {
            String escapedKey = StringEscapeUtils.escapeXml11(key);
            // A null value passes through escapeXml11 as null and is appended as the text "null".
            xmlParms.append("<" + escapedKey + ">" + StringEscapeUtils.escapeXml11(stpParameters.get(key)) + "</"
                    + escapedKey + ">\n");
        }
        xmlParms.append("   </parameters>\n</" + StringEscapeUtils.escapeXml11(stpName) + ">\n");
        return xmlParms;
    }

    private Logger _log = LogManager.getLogger(StoredProcessService.class);

    @Override
    protected Logger getLogger() {
        return _log;
    }
}
