package com.ralnoro.aml.service;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * RefTableService is for making external calls to configured API endpoints
 * to retrieve data from the AML system.
 * 
 */
@Service
public class RefTableService extends BaseService
{
	private Logger _log = Logger.getLogger(RefTableService.class);
	
	/**
	 * No init properties are used.
	 */
	@Override
	public void init(Map<String, String> initProperties) throws ServiceException
	{
		return;
	}

	/**
	 * Get a reference table values
	 * 
	 * @param uri Rest URL
	 * @param locale Locale sent as the Accept-Language header, if not empty
	 * @return Json string containing reference table values
	 */
	public String getReferenceTables(URL uri, String locale) throws ServiceException
	{
		
        Map<String, String> headers = null;
        // A null or empty locale sends no Accept-Language header.
        if(StringUtils.isNotEmpty(locale))
        {
            headers = new HashMap<String, String>(1);
            headers.put("Accept-Language", locale);
        }
		return makeExternalGetRequest(uri, headers);
	}

	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	/**
	 * Sends a GET request with the given headers (may be null) and returns the response body.
	 * Any answer other than 2xx, or a failure to connect, is a ServiceException.
	 */
	protected String makeExternalGetRequest(URL uri, Map<String, String> headers) throws ServiceException
	{
		java.net.HttpURLConnection connection = null;
		try
		{
			connection = (java.net.HttpURLConnection) uri.openConnection();
			connection.setRequestMethod("GET");
			// Set before the caller's headers, so a caller header named Accept replaces this
			// value.
			connection.setRequestProperty("Accept", "application/json");
			if (headers != null)
			{
				for (Map.Entry<String, String> header : headers.entrySet())
				{
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// Reading the status opens the connection, and connection failures surface here as
			// IOException.
			int status = connection.getResponseCode();
			if (status < 200 || status > 299)
			{
				throw new ServiceException("Request to " + uri + " failed with status " + status);
			}
			java.io.InputStream in = connection.getInputStream();
			try
			{
				// The body is always decoded as UTF-8, whatever charset the response declares.
				return org.apache.commons.io.IOUtils.toString(in, "UTF-8");
			}
			finally
			{
				in.close();
			}
		}
		catch (java.io.IOException e)
		{
			throw new ServiceException("Request to " + uri + " failed", e);
		}
		finally
		{
			if (connection != null)
			{
				// Runs on every path, including non-2xx statuses and IO failures.
				connection.disconnect();
			}
		}
	}

}
