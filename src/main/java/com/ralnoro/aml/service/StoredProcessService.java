/*
 * Runs named stored processes on a remote server over HTTP and returns their output as text with
 * its content type or as an in-memory byte stream. Two routes exist: a REST route that POSTs an
 * XML parameter document to a URL built from a configured path and process name, and a web-app
 * route that puts the program and parameters in the query string of a POST. Application names and
 * the process folder come from preferences and fall back to constants when unset. Each call builds
 * its own request headers, message converters and error handling on the template it obtains.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.commons.rest.cas.TicketingRestTemplate;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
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
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;

@Service
public class StoredProcessService extends BaseService {

	@Autowired
	private PreferencesService preferencesService;

	@Autowired
	private UrlGeneratorInterface urlGenerator;

	/**
	 * Folder used by getSTPPath when the stored-process path preference is missing or null.
	 */
	private String DEFAULT_STP_PATH = "/System/Applications/SAS Compliance Solutions/Compliance Solutions Svr/Application SAS Code";

	/**
	 * Holds a process's decoded response body together with the response Content-Type rendered as
	 * a string.
	 */
	public static class STPResult {

		private String result;
		private String contentType;

		public STPResult(String result, String contentType) {
			super();
			this.result = result;
			this.contentType = contentType;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

	}

	protected String getAbsoluteStoredProcessUrl(String relativeUriFragment) {
		String internalUrl = urlGenerator.generateInternalUrl(getBIWebServicesAppName(), "", null);
		int last = internalUrl.lastIndexOf("/");
		if (last != -1 && last < internalUrl.length() - 1) {
			String context = internalUrl.substring(last);
			if (relativeUriFragment.startsWith(context)) {
				relativeUriFragment = relativeUriFragment.substring(context.length());
			}
		}
		if (relativeUriFragment != null && !relativeUriFragment.startsWith("/") && !internalUrl.endsWith("/"))
			internalUrl += "/";
		String absoluteUri = internalUrl + relativeUriFragment;

		return absoluteUri;
	}

	/**
	 * Same resolution as getAbsoluteStoredProcessUrl, but against the stored process web app's
	 * internal URL.
	 */
	protected String getStoredProcessWebAppUrl(String relativeUriFragment) {
		String internalUrl = urlGenerator.generateInternalUrl(getSTPWebAppName(), "", null);
		int last = internalUrl.lastIndexOf("/");
		if (last != -1 && last < internalUrl.length() - 1) {
			String context = internalUrl.substring(last);
			if (relativeUriFragment.startsWith(context)) {
				relativeUriFragment = relativeUriFragment.substring(context.length());
			}
		}
		if (relativeUriFragment != null && !relativeUriFragment.startsWith("/") && !internalUrl.endsWith("/"))
			internalUrl += "/";
		String absoluteUri = internalUrl + relativeUriFragment;

		return absoluteUri;
	}

	/**
	 * Builds a query string in which every key and value is URL-encoded; a null value is sent as
	 * the text "null". For example, path "/A B", name "x" and {k=v} give
	 * "do?_program=%2FA+B%2Fx&k=v". The POST carries no body, and the whole response is buffered
	 * before being wrapped as a stream.
	 */
	public InputStream executeStreamingStoredProcessWebApp(String stpPath, String stpName, Map<String, String> stpParameters, String locale) throws ServiceException{
		StringBuffer hostUrl2 = new StringBuffer();
		URL stpURL = null;
		InputStream stpOutput = null;

		try {
			hostUrl2.append(getStoredProcessWebAppUrl("/do?"));
			hostUrl2.append("_program=").append(URLEncoder.encode(stpPath + "/" + stpName, "UTF-8"));
			for (String key: stpParameters.keySet()) {
				hostUrl2.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(stpParameters.get(key)), "UTF-8"));
			}
			stpURL = new URL(hostUrl2.toString());
		} catch (Exception e) {
			getLogger().error("Error processing host URL: " + hostUrl2, e);
			throw new ServiceException("Error processing host URL " + hostUrl2 + "; " + hostUrl2);
		}
		if (stpURL != null) {
			TicketingRestTemplate template = getTicketingRestTemplate(stpURL);
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Arrays.asList(MediaType.APPLICATION_OCTET_STREAM));	
			headers.set("Accept-Language", locale);
			template.getMessageConverters().add(new ByteArrayHttpMessageConverter());
			template.getMessageConverters().add(new ResourceHttpMessageConverter());

			// Makes the template return 4xx and 5xx responses instead of throwing, so the status
			// check below can log them. Such a body is still returned to the caller.
			setErrorHandler(template);
			HttpEntity<Void> httpEntity = new HttpEntity<Void>(headers);
			ResponseEntity<byte[]> response = null;
			try {
				response = template.exchange(stpURL.toURI(), HttpMethod.POST, httpEntity, byte[].class);
				
				if (response.getStatusCode() != HttpStatus.OK) {
					logStatusError(stpName, stpParameters, hostUrl2.toString(), response);
				}				
				stpOutput = new ByteArrayInputStream(response.getBody());
			} catch (Exception e) {
				getLogger().error("Unexpected error executing Stored Process Server request", e);
				getLogger().error("Request details: POST " + hostUrl2);
				throw new ServiceException("Unexpected error executing Stored Process Server request", e);
			}
		}
		return stpOutput;
	}
	
	/**
	 * Fallback app name, used when the preference is missing (with a warning) or null (silently).
	 */
	private final String BIWebServicesAppName = "BI Web Services for Java 9.4";
	private String getBIWebServicesAppName(){
		String appName;
		try{
			appName = preferencesService.getBIWebServicesAppName();
		}catch(MissingPreferenceException ex){
			appName = BIWebServicesAppName;
			getLogger().warn("Using default BI WS App Name:" + BIWebServicesAppName);
		}
		if(appName == null){
			appName = BIWebServicesAppName;
		}
		return appName;
	}
	
	/**
	 * Fallback web app name, applied by the same rules as the BI web services name.
	 */
	private final String STPWebAppName = "Stored Process Web App 9.4";
	private String getSTPWebAppName(){
		String appName;
		try{
			appName = preferencesService.getSTPWebAppName();
		}catch(MissingPreferenceException ex){
			appName = STPWebAppName;
			getLogger().warn("Using default Stored Process Web App Name:" + STPWebAppName);
		}
		if(appName == null){
			appName = STPWebAppName;
		}
		return appName;
	}
	
	/**
	 * Convenience overload that always requests the capability check.
	 */
	public STPResult executeStreamingStoredProcessReturnString(String stpName, Map<String, String> stpParameters, HttpServletRequest request) throws ServiceException, 
	com.ralnoro.services.ServiceException, RemoteException {
		return executeStreamingStoredProcessReturnString(stpName, stpParameters, request, true);
	}

	/**
	 * Checks STORED_PROCESS_ACCESS only when both the endpoint-protection preference and
	 * enforceValidation are true. Adds segment_id and client_locale to the caller's map only if
	 * absent, so caller-supplied values win and the map is changed in place.
	 */
	public STPResult executeStreamingStoredProcessReturnString(String stpName, Map<String, String> stpParameters, HttpServletRequest request, boolean enforceValidation) throws ServiceException, 
			com.ralnoro.services.ServiceException, RemoteException {
		
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		
		if (enforceEndpointProtection && enforceValidation)
			verifyUserIsAuthorizedHasAny(UserCapability.STORED_PROCESS_ACCESS);

		String stpPath = getSTPPath();
		if(!stpParameters.containsKey("segment_id")) {
			String segmentId = userService.getBusinessUnitForCurrentUser();
			stpParameters.put("segment_id", segmentId);
		}
		if(!stpParameters.containsKey("client_locale")) {
			Locale supportedLocale = LocaleService.getSupportedLocale(request);
			stpParameters.put("client_locale", supportedLocale.toString());
		}
		return executeStreamingStoredProcessReturnResponseString(stpPath, stpName, stpParameters, request);
	}
	/**
	 * Returns the configured process folder, or DEFAULT_STP_PATH with a warning when the
	 * preference is missing or null.
	 */
	private String getSTPPath(){
		String path;
		try{
			path = preferencesService.getStoredProcessPath();
		}catch(MissingPreferenceException ex){
			path = DEFAULT_STP_PATH;			
			getLogger().warn("Using default STP path:" + path);
		}
		if(path == null) {
			path = DEFAULT_STP_PATH;			
			getLogger().warn("Using default STP path:" + path);
		}
		return path;
	}
	/**
	 * Unlike the string variant, this always overwrites segment_id with the current user's
	 * business unit and adds no locale. A null response yields a null stream.
	 */
	public InputStream executeStreamingStoredProcessReturnInputStream(String stpName, Map<String, String> stpParameters) throws ServiceException, 
	com.ralnoro.services.ServiceException, RemoteException {
		
		InputStream stpOutput = null;
		String stpPath = getSTPPath();
		String segmentId = userService.getBusinessUnitForCurrentUser();
		stpParameters.put("segment_id", segmentId);

		ResponseEntity<byte[]> response = executeStreamingStoredProcessReturnResponse(stpPath, stpName, stpParameters);
		
		if (response != null) {			
			stpOutput = new ByteArrayInputStream(response.getBody());
		}
		
		return stpOutput;
	}

	/**
	 * Sends the XML parameter document to the REST _WEBOUT target and decodes the reply as UTF-8
	 * text. Any failure during the exchange or result building is logged and rethrown as
	 * ServiceException.
	 */
	private STPResult executeStreamingStoredProcessReturnResponseString(String stpPath, String stpName, Map<String, String> stpParameters, HttpServletRequest request) throws ServiceException {
		
		String hostUrl = null;
		URL stpURL = null;
		STPResult stpResult = null;
		try {
			hostUrl = getStoredProcessUrl(stpPath, stpName);
			stpURL = new URL(hostUrl);
		} catch (Exception e) {
			getLogger().error("Error processing host URL: " + hostUrl, e);
			throw new ServiceException("Error processing host URL " + hostUrl + "; " + hostUrl);
		}

		if (stpURL != null) {
			TicketingRestTemplate template = getTicketingRestTemplate(stpURL);
			HttpHeaders headers = new HttpHeaders();
			// Forwards the browser's Accept header as parsed media types; without it, no Accept
			// header is set.
			String accept = request.getHeader("Accept");
			if(accept!=null) {
				List<MediaType> acceptTypes = MediaType.parseMediaTypes(accept);
				headers.setAccept(acceptTypes);
			}
			Locale supportedLocale = LocaleService.getSupportedLocale(request);
			if (supportedLocale != null) {
				headers.set("Accept-Language", supportedLocale.toString());
			}
			
			// Also sets Content-Type to application/xml on headers, which must happen before the
			// entity is built.
			StringBuilder xmlParms = buildXmlParameters(stpName, stpParameters, headers);
			template.getMessageConverters().add(new StringHttpMessageConverter(Charset.forName("UTF-8")));
			if (getLogger().isInfoEnabled()){
				getLogger().info("Stored Process parameters:" + xmlParms.toString());
			}
			HttpEntity<String> httpEntity = new HttpEntity<String>(xmlParms.toString(), headers);
			ResponseEntity<String> response = null;
			try {
				response = template.exchange(hostUrl, HttpMethod.POST, httpEntity, String.class);
				
				if (response.getStatusCode() != HttpStatus.OK) {
					logStatusError(stpName, stpParameters, hostUrl, response);
				}
				// Strips the three leading marker characters first, so consumers see the body text
				// from its first real character.
				String result = stripByteOrderMarker(response.getBody());				
				stpResult = new STPResult(result, response.getHeaders().getContentType().toString());
			} catch (Exception e) {
				getLogger().error("Unexpected error executing Stored Process Server request", e);
				getLogger().error("Request details: POST " + hostUrl);
				throw new ServiceException("Unexpected error executing Stored Process Server request", e);
			}
		}

		return stpResult;
	}

	/**
	 * Requires at least three characters and removes the first three only when they are exactly
	 * the code points 0xEF, 0xBB and 0xBF in that order; any other input is returned unchanged,
	 * including null.
	 */
	private String stripByteOrderMarker(String result) {
		if(result != null && result.length() > 2){
			if(result.charAt(0) == 0xEF && result.charAt(1) == 0xBB && result.charAt(2) == 0xBF){
				// Java has decoded the byte order marker and this will cause
				// problems further down the road strip it off.
				result = result.substring(3, result.length());
			}
		}
		return result;
	}

	/**
	 * Logs the status, URL, process name and parameter map as separate error lines; nothing is
	 * thrown.
	 */
	private void logStatusError(String stpName, Map<String, String> stpParameters,  String hostUrl, ResponseEntity<?> response) {
		int statusCode = response.getStatusCode().value();
		getLogger().error("Unexpected response from Stored Process Server: " + statusCode);
		getLogger().error("Request details: POST " + hostUrl);
		getLogger().error("                 STP:  " + stpName);
		getLogger().error("                 parameters: " + stpParameters.toString());
	}

	/**
	 * hasError always answers false, so handleError is never reached and the template never throws
	 * for HTTP status alone.
	 */
	private void setErrorHandler(TicketingRestTemplate template) {
		template.setErrorHandler(new ResponseErrorHandler() {

			public boolean hasError(ClientHttpResponse clientHttpResponse) throws IOException {
				return false; }

			public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {}
		});
	}

	/**
	 * Only spaces in the path become %20; the name is inserted as given. For example, "/A B" and
	 * "x" give "rest/storedProcesses/A%20B/x/dataTargets/_WEBOUT". With no leading slash, this
	 * resolves under the BI web services base.
	 */
	private String getStoredProcessUrl(String stpPath, String stpName) {
		return getAbsoluteStoredProcessUrl("rest/storedProcesses" + stpPath.replace(" ", "%20") + "/" + stpName + "/dataTargets/_WEBOUT");

	}
	
	/**
	 * Byte-oriented twin of the string variant. It asks for octet-stream output, suppresses status
	 * exceptions, and returns the response even when the status is not OK, after logging it.
	 */
	private ResponseEntity<byte[]> executeStreamingStoredProcessReturnResponse(String stpPath, String stpName, Map<String, String> stpParameters) throws ServiceException {
		
		String hostUrl = null;
		URL stpURL = null;
		ResponseEntity<byte[]> response = null;
		try {
			hostUrl = getStoredProcessUrl(stpPath, stpName);
			stpURL = new URL(hostUrl);
		} catch (Exception e) {
			getLogger().error("Error processing host URL: " + hostUrl, e);
			throw new ServiceException("Error processing host URL " + hostUrl + "; " + hostUrl);
		}

		if (stpURL != null) {
			TicketingRestTemplate template = getTicketingRestTemplate(stpURL);
			HttpHeaders headers = new HttpHeaders();
			// Called before setAccept because it sets the XML Content-Type on the same header
			// object.
			StringBuilder xmlParms = buildXmlParameters(stpName, stpParameters, headers);

			headers.setAccept(Arrays.asList(MediaType.APPLICATION_OCTET_STREAM));
			template.getMessageConverters().add(new ByteArrayHttpMessageConverter());
			template.getMessageConverters().add(new ResourceHttpMessageConverter());
			setErrorHandler(template);
			if (getLogger().isInfoEnabled()){
				getLogger().info("Stored Process parameters:" + xmlParms.toString());
			}
			HttpEntity<String> httpEntity = new HttpEntity<String>(xmlParms.toString(), headers);
			try {
				response = template.exchange(hostUrl, HttpMethod.POST, httpEntity, byte[].class);
				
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

	/**
	 * Wraps the parameters in an element named after the escaped process name. For example,
	 * "report" with {a=1} yields "<report>\n   <parameters>\n<a>1</a>\n
	 * </parameters>\n</report>\n". Values are XML-escaped and keys are inserted as element names
	 * unchanged; element order follows the map's iteration order.
	 */
	private StringBuilder buildXmlParameters(String stpName, Map<String, String> stpParameters, HttpHeaders headers) {
		headers.setContentType(MediaType.APPLICATION_XML);
		StringBuilder xmlParms = new StringBuilder(1024);
		xmlParms.append(new StringBuilder().append("<").append(StringEscapeUtils.escapeXml(stpName)).append(">\n").append("   <parameters>\n").toString());

		for (String key: stpParameters.keySet()) {
			xmlParms.append("<" + key + ">" +  StringEscapeUtils.escapeXml(stpParameters.get(key)) + "</" + key + ">\n");
		}

		xmlParms.append("   </parameters>\n</" + StringEscapeUtils.escapeXml(stpName) + ">\n");
		return xmlParms;
	}
	/**
	 * Logger for this class, returned by the getLogger override so shared BaseService code logs
	 * under this class's name.
	 */
	private Logger _log = Logger.getLogger(StoredProcessService.class);
	@Override
	protected Logger getLogger(){
		return _log;
	}

}
