package com.ralnoro.aml.service;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.http.HttpHeaders;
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
        if(StringUtils.isNotEmpty(locale))
        {
            headers = new HashMap<String, String>(1);
            headers.put(HttpHeaders.ACCEPT_LANGUAGE, locale);
        }
		return makeExternalGetRequest(uri, headers);
	}

	@Override
	protected Logger getLogger()
	{
		return _log;
	}

}
