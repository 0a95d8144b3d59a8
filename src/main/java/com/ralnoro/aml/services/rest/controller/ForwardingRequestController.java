package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.ServiceProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller()
@RequestMapping("fwd")
public class ForwardingRequestController
{
    /**
     * Read again on every request; a null Properties object is treated the same as a missing
     * forwarding prefix.
     */
    @Autowired
    private ServiceProperties serviceProperties;
	
	private static final Logger _log = Logger.getLogger( ForwardingRequestController.class );
	
	// request headers that are not copied to the forwarded request
	private final static String[] 
			REQUEST_HEADERS_TO_IGNORE_PASSTHRU = new String[]{
				"Content-Length"
		};

	@RequestMapping(value="/**", 
			method = RequestMethod.GET)
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		String url = this.getRelativeForwardRequestUri(request);
        Properties properties = serviceProperties.getAmlProperties();
        String forwardingUrlPrefix = null;
        if (properties != null) {
        	forwardingUrlPrefix = properties.getProperty("aml.forwarding.url.prefix");
        }
        // hasText treats null, empty and whitespace-only prefixes alike, so forwarding stays off
        // unless a real prefix is configured.
        if (!StringUtils.hasText(forwardingUrlPrefix)) {
        	response.setStatus(HttpStatus.FORBIDDEN.value());
            response.getOutputStream().write((HttpStatus.FORBIDDEN.value() + " Forwarding is forbidden.").getBytes("UTF-8"));
            ForwardingRequestController._log.error("Forwarding is forbidden.");
            return;
        }

        // properties cannot be null here, because a prefix with text could only have come from a
        // non-null Properties object.
        String debugStr = properties.getProperty("aml.debug.enabled");
        // Any value other than "true" in any letter case, including an absent property, leaves
        // debug off and no authorization header is added.
        boolean debug = "true".equalsIgnoreCase(debugStr);
        String amlUser = properties.getProperty("aml.user");
        String amlPasswd = properties.getProperty("aml.password");
		String fwdUrl = this.getAbsoluteForwardUri(url, forwardingUrlPrefix);
		HttpGet httpGet = new HttpGet(fwdUrl);
		
		// Incoming headers are copied first. addHeader appends, so an incoming Authorization
		// header is forwarded alongside any header added afterwards.
		passThruRequest(request, httpGet);
		addAuthorizationHeader(debug, amlUser, amlPasswd, httpGet);
		
		_log.debug("AML Debug: Forwarding request to " + fwdUrl);
		DefaultHttpClient client = new DefaultHttpClient();
		
		HttpResponse remoteResponse = null;
		
		try
		{
			remoteResponse = client.execute(httpGet);
		}
		catch (Exception e1)
		{
			_log.error(e1);
			// The status is set before anything is written, so the caller sees a 502 with an empty
			// body and no remote headers.
			response.setStatus(HttpStatus.BAD_GATEWAY.value());
			return;
		}	
		
		passThruResponse(response, remoteResponse);
	}
	
	@RequestMapping(value="/**", 
			method = RequestMethod.POST)
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String url = this.getRelativeForwardRequestUri(request);
        Properties properties = serviceProperties.getAmlProperties();
        String forwardingUrlPrefix = null;
        if (properties != null) {
        	forwardingUrlPrefix = properties.getProperty("aml.forwarding.url.prefix");
        }
        if (!StringUtils.hasText(forwardingUrlPrefix)) {
        	response.setStatus(HttpStatus.FORBIDDEN.value());
            response.getOutputStream().write((HttpStatus.FORBIDDEN.value() + " Forwarding is forbidden.").getBytes("UTF-8"));
            ForwardingRequestController._log.error("Forwarding is forbidden.");
            return;
        }
        String debugStr = properties.getProperty("aml.debug.enabled");
        boolean debug = "true".equalsIgnoreCase(debugStr);
        String amlUser = properties.getProperty("aml.user");
        String amlPasswd = properties.getProperty("aml.password");
		String fwdUrl = this.getAbsoluteForwardUri(url, forwardingUrlPrefix);
		HttpPost httpPost = new HttpPost(fwdUrl);
		
		passThruRequest(request, httpPost);

		// Three body sources are handled: form posts are re-encoded from the parsed parameter map,
		// since the container may already have consumed the body. Entity-enclosing requests reuse
		// their entity. Any other request streams the raw servlet input, where a content length of
		// -1 means the length is unknown.
		if (isContentUrlEncoded(request))
		{
			// parameters sent via URL form encoded
			Map<String, Object> parameterMap = (Map) request.getParameterMap();
			// Each value of each key becomes its own pair, so a=1&a=2 is forwarded as two pairs
			// and keeps its repeated form.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			
			Object paramObject;
			StringBuffer paramBody = new StringBuffer();
			for( String paramKey : parameterMap.keySet() )
			{
				paramBody.append(paramKey);
				paramObject = parameterMap.get(paramKey);
			
				if (paramObject != null)
				{
					Object[] objectValArr = (Object[])paramObject;
					for( Object o : objectValArr )
					{
						nameValuePairs.add(new BasicNameValuePair(paramKey, o.toString()));
					}
				}
			}
			
			// Without a request charset, UrlEncodedFormEntity falls back to its default ISO-8859-1
			// encoding.
			String charset = request.getCharacterEncoding();
			httpPost.setEntity(charset != null ? new UrlEncodedFormEntity(nameValuePairs, charset) : new UrlEncodedFormEntity(nameValuePairs));
		}
		else if( request instanceof HttpEntityEnclosingRequest)
		{
			// parameters sent via request content
			HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest)request;
			httpPost.setEntity(entityRequest.getEntity());
		}
		else
		{
			// parameters sent via servlet request body
			httpPost.setEntity(new InputStreamEntity(request.getInputStream(), request.getContentLength()));
		}
		
		// The header is added after the entity is set; it only depends on the configured user and
		// password, not on the body.
		addAuthorizationHeader(debug, amlUser, amlPasswd, httpPost);
		
		_log.debug("AML Debug: Forwarding POST request to " + fwdUrl);
		DefaultHttpClient client = new DefaultHttpClient();
		
		HttpResponse remoteResponse = null;
		
		try
		{
			remoteResponse = client.execute(httpPost);
		}
		catch (Exception e1)
		{
			_log.error(e1);
			response.setStatus(HttpStatus.BAD_GATEWAY.value());
			return;
		}	
		
		passThruResponse(response, remoteResponse);
	}
	
	
	// ------------- Request passthru methods
	
	
	private void passThruRequest(HttpServletRequest request, HttpRequestBase httpGet)
	{
		// getHeader returns only the first value of a repeated header, so only that value of each
		// name is copied.
		Enumeration headerNames = request.getHeaderNames();
		
		while( headerNames.hasMoreElements() )
		{
			String headerName = (String)headerNames.nextElement();
			boolean ignoreHeader = false;
			
			// Header names are compared case-insensitively, matching HTTP's rules for header
			// names.
			for( int i = 0; i < REQUEST_HEADERS_TO_IGNORE_PASSTHRU.length; i++ )
			{
				if( REQUEST_HEADERS_TO_IGNORE_PASSTHRU[i].equalsIgnoreCase(headerName) )
				{
					ignoreHeader = true;
					break;
				}
			}
			
			if( !ignoreHeader )
			{
				httpGet.addHeader(headerName, request.getHeader(headerName));
			}
		}

		// Form requests are skipped here because doPost turns their parameters into the forwarded
		// body.
		if( !isContentUrlEncoded(request) )
		{
			BasicHttpParams params = new BasicHttpParams();

			Map<String, Object> parameterMap = (Map) request.getParameterMap();
	
			for( String paramKey : parameterMap.keySet() )
			{
				params.setParameter(paramKey, parameterMap.get(paramKey));
			}
			
			httpGet.setParams(params);
		}
	}
	
	/**
	 * A null content type counts as not form-encoded; the prefix check accepts a trailing charset.
	 */
	private final static boolean isContentUrlEncoded(HttpServletRequest request)
	{
		boolean contentIsUrlEncoded = false;
		String contentType = request.getContentType();
		// Char encoding can be attached to this like so: application/x-www-form-urlencoded; charset=UTF-8
        if( contentType != null && contentType.startsWith("application/x-www-form-urlencoded") )
        {
        	contentIsUrlEncoded = true;
        }
        
        return contentIsUrlEncoded;
	}
	
	
	private void passThruResponse(HttpServletResponse response, HttpResponse remoteResponse)
	{
		// The status is set first, before any body bytes are written and the servlet response is
		// committed.
		response.setStatus(remoteResponse.getStatusLine().getStatusCode());
		
		Header[] allHeaders = remoteResponse.getAllHeaders();
		
		// Every remote header is added, repeats included, so multi-valued headers such as
		// Set-Cookie reach the client.
		for( Header h : allHeaders )
		{
			response.addHeader(h.getName(), h.getValue());
		}
		
		Header contentTypeHdr = remoteResponse.getFirstHeader("Content-Type");
		
		if( contentTypeHdr != null )
		{
			response.setContentType(contentTypeHdr.getValue());
		}
		
		try 
		{
			// Responses without an entity, such as a 204, skip the body copy. A failed copy is
			// only logged because the status and headers may already be sent.
			if (remoteResponse.getEntity() != null)
			{
				remoteResponse.getEntity().writeTo(response.getOutputStream());
			}
		} 
		catch (IOException e) 
		{
			_log.error(e);
		}
	}
	
	private String getAbsoluteForwardUri(String url, String debugHostUrl)
	{
		String fwdUrl = debugHostUrl;
		
		if (!fwdUrl.endsWith("/"))
		{
			fwdUrl = fwdUrl + "/";
		}
		if (url.startsWith("/"))
		{
			url = url.substring(1);
		}
		
		fwdUrl = fwdUrl + url;
		
		return fwdUrl;
	}
	
	private String getRelativeForwardRequestUri(HttpServletRequest request)
	{
		String url;
		String requestURI = request.getRequestURI();
		// Only the first "/fwd/" counts: for "/ctx/fwd/a/b" it is found at index 4, and
		// substring(8) keeps "/a/b" with its leading slash. With no match, the whole URI is
		// forwarded.
		int indexOf = requestURI.indexOf("/fwd/");
		if(indexOf > -1)
		{
			requestURI = requestURI.substring(indexOf + "/fwd".length());
		}
		url = requestURI;
		// An empty query string is dropped so the forwarded URL does not end in a bare "?".
		if (request.getQueryString() != null && request.getQueryString().length() > 0)
		{
			url += "?" + request.getQueryString();
		}
		return url;
	}
	
	private void addAuthorizationHeader(boolean debug, String amlUser, String amlPasswd, HttpRequestBase httpPost)
	{
		if (debug)
		{
			// only set a basic authorization header in debug mode
			Credentials credentials = new UsernamePasswordCredentials(amlUser, amlPasswd);
			// Adds the Basic header up front instead of waiting for a challenge from the remote
			// server.
			httpPost.addHeader(BasicScheme.authenticate(credentials, "UTF-8", false));
		}
	}
	
	private static final Logger LOGGER = Logger.getLogger(ForwardingRequestController.class);
}
