package com.ralnoro.aml.service;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.DefaultResponseErrorHandler;

/**
 * Response error handler that treats no HTTP status code as an error,
 * passing every response through to the caller.
 */
public class ResponseErrorPassthruHandler extends DefaultResponseErrorHandler
{
	/**
	 * RestTemplate then never calls handleError, so callers must read the response status
	 * themselves.
	 */
	@Override
	protected boolean hasError(HttpStatus statusCode)
	{
		return false;
	}

}
