/*
 * Writes an object in this converter's two media types by first turning it into a table
 * representation through ECMTableTransform, then handing that table to another converter
 * registered with the Spring MVC handler adapter. writeInternal reads the Accept header of the
 * current request and wraps the table in a single TABLE map entry for the JSON table type. It then
 * passes the result to convertTableToOutputFormat, which delegates the actual serialization.
 */
package com.ralnoro.aml.services.rest.spring;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.ECMTableTransform;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

public class TableMessageConverter<T> extends
		AbstractHttpMessageConverter<T> {

	private final Logger _log = Logger.getLogger(TableMessageConverter.class);

	@Autowired
	RequestMappingHandlerAdapter requestMappingHandlerAdapter;
	
	@Autowired
	protected ECMTableTransform ecmTableTransform;

	/**
	 * Registers the JSON and XML table media types from AMLConstants as the ones this converter
	 * answers to.
	 */
	public TableMessageConverter() {
		super(AMLConstants.AML_TABLE_JSON, AMLConstants.AML_TABLE_XML);
	}

	@Override
	protected boolean supports(Class<?> aClass) {
		// Returning false for TABLE, Error and the class of a singleton map leaves those bodies to
		// other converters, including the wrapped map built in writeInternal; any other non-null
		// class is accepted.
		return aClass != null && aClass != TABLE.class && aClass != com.ralnoro.commons.rest.util.Error.class && aClass != Collections.singletonMap("TABLE", null).getClass();
	}

	@Override
	protected T readInternal(Class<? extends T> aClass, HttpInputMessage httpInputMessage) throws IOException, HttpMessageNotReadableException {
		return null;
	}

	@Override
	protected void writeInternal(T object, HttpOutputMessage httpOutputMessage)
			throws IOException, HttpMessageNotWritableException {
		ServletRequest request = RequestContextHolder.getRequestContext().getServletRequest();
		// Without a current request the Accept value stays empty.
		String accept = "";
		if (null != request) {
			// getHeader gives null when the header is absent; the equals check below then simply
			// does not wrap.
			accept = ((HttpServletRequest)request).getHeader("Accept");
		}
		MediaType mediaType = httpOutputMessage.getHeaders().getContentType();
		Object tableRepresentation = ecmTableTransform.generate(object, request);

		// when we are putting this out as JSON the TABLE needs to be wrapped in the "TABLE" key
		if ("application/vnd.sas.aml.table+json".equals(accept))
		{
			// The match is exact: an Accept of application/vnd.sas.aml.table+json wraps the table,
			// but the same type with a parameter, or inside a list of types, does not.
			tableRepresentation = Collections.singletonMap("TABLE", tableRepresentation);
		}
		
		convertTableToOutputFormat(object, httpOutputMessage, mediaType, (T)tableRepresentation);
	}

	private void convertTableToOutputFormat(T theOriginalObject, HttpOutputMessage toHttpOutputMessage, MediaType theOutputMediaType, T theTable) throws IOException
	{
		// Picks the first converter, other than this one, that can write the table's
		// class in the requested media type; if none can, nothing is written.
		final List<HttpMessageConverter<?>> messageConverters = requestMappingHandlerAdapter.getMessageConverters();
		HttpMessageConverter<?> messageConverter;
		for (Iterator<HttpMessageConverter<?>> iterator = messageConverters.iterator(); iterator.hasNext();)
		{
			messageConverter = iterator.next();

			// The check uses the transformed table's class, since the table is what gets
			// written.
			if (messageConverter != this && messageConverter.canWrite(theTable.getClass(), theOutputMediaType))
			{
				((HttpMessageConverter<T>)messageConverter).write(theTable, theOutputMediaType, toHttpOutputMessage);
				// Stops after the first write so the body is written once; the order of the
				// adapter's converter list decides which converter wins.
				break;
			}
		}
	}
}
