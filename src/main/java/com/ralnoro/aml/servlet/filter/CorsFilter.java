/*
 * Adds CORS headers to responses and answers pre-flight requests itself. doFilterInternal sets
 * Access-Control-Allow-Origin from getDefaultOrigin, which reads the
 * aml.access.control.allow.origin property once, caches it in defaultOrigin, and falls back to *.
 * An OPTIONS request carrying Access-Control-Request-Method gets the allowed methods, headers and
 * cache age and is not passed on; every other request continues down the filter chain.
 * loadPropertiesFile reads a classpath properties resource into a Properties object.
 */
package com.ralnoro.aml.servlet.filter;

import com.ralnoro.aml.service.ServiceProperties;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.filter.OncePerRequestFilter;

public class CorsFilter extends OncePerRequestFilter {
	private final Logger _log = Logger.getLogger(CorsFilter.class);
	
	/**
	 * Null until the first request; after that it holds the resolved origin for the life of the
	 * filter.
	 */
	private String defaultOrigin;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)  throws ServletException, IOException {
		
		String defaultAccessControlAllowOrigin = getDefaultOrigin();
    	//FIXME: do we need to validate the origin in the request here?
    	response.addHeader("Access-Control-Allow-Origin", defaultAccessControlAllowOrigin);
			
		// CORS "pre-flight" request
		if (request.getHeader("Access-Control-Request-Method") != null && "OPTIONS".equals(request.getMethod())) {
			response.addHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
			response.addHeader("Access-Control-Allow-Headers", "Content-Type, Accept, Authorization");
			// Lets the browser cache this pre-flight answer for 1800 seconds, that is 30 minutes.
			response.addHeader("Access-Control-Max-Age", "1800");
			return;
		}
		
		filterChain.doFilter(request, response);
	}
	
	private String getDefaultOrigin() {
		if (defaultOrigin == null) {
			// Set before the lookup so that a null properties object, a blank property or an
			// exception all leave * in place; the value is cached either way, so the lookup is not
			// retried.
			defaultOrigin = "*";
			try
			{
				ServiceProperties props = new ServiceProperties();
				Properties amlProperties = props.getAmlProperties();
				if (amlProperties != null)
				{
					String originProperty = amlProperties.getProperty("aml.access.control.allow.origin");
					
					if (StringUtils.isNotBlank(originProperty))
						defaultOrigin = originProperty;
					
				}
			}
			catch (Exception e)
			{
				_log.error("Error fetching aml.access.control.allow.origin property from aml properties file.");
			}
			
			_log.debug("Setting origin for aml.access.control.allow.origin to " + defaultOrigin);
		}
		
		return defaultOrigin;
	}
	
	/**
	 * Loads the named classpath resource into the given Properties, or into a new one when null is
	 * passed, and returns it; returns null if the resource is missing or loading fails.
	 */
	private Properties loadPropertiesFile(String propertyFilePath, Properties properties) throws ServletException
  {
      InputStream propertiesFileStream = null;
      BufferedInputStream    propertiesFileBufferedStream = null;
      
      if (properties == null)
      {
      	properties = new Properties();
      }
      
      try
      {
          propertiesFileStream = this.getClass().getClassLoader().getResourceAsStream(propertyFilePath);
          if (propertiesFileStream == null)
          {
          	String errorMessage = MessageFormat.format("File {0} not found", propertyFilePath);
          	_log.error(errorMessage);
          	return null;
          }
          propertiesFileBufferedStream = new BufferedInputStream(propertiesFileStream);

          properties.load(propertiesFileBufferedStream);

          propertiesFileBufferedStream.close();
          // Clearing both references after a successful close tells the finally block there is
          // nothing left to close; closing the buffered stream also closes the stream it wraps.
          propertiesFileBufferedStream = null;
          propertiesFileStream = null;
          return properties;
      }
      catch (IOException ioException)
      {
          String message = "Error loading property file "+propertyFilePath;
          _log.error(message, ioException);

          return null;
      }
      finally
      {
          if (propertiesFileBufferedStream != null)
          {
              try
              {
                  propertiesFileBufferedStream.close();
                  propertiesFileBufferedStream = null;
                  propertiesFileStream = null;
              }
              catch (IOException e)
              {
                  //ignore if we couldn't close it
              }
          }

          if (propertiesFileStream != null)
          {
              try
              {
                  propertiesFileStream.close();
                  propertiesFileBufferedStream = null;
                  propertiesFileStream = null;
              }
              catch (IOException e)
              {
                  //ignore if we couldn't close it
              }
          }
      }
  }
}
