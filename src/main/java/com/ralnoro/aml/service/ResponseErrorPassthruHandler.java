package com.ralnoro.aml.service;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.DefaultResponseErrorHandler;

/**
 * Response error handler that defers error detection for HTTP status codes
 * to the default handler.
 */
public class ResponseErrorPassthruHandler extends DefaultResponseErrorHandler
{
	@Override
	protected boolean hasError(HttpStatus statusCode)
	{
		return super.hasError(statusCode);
	}

}
