/*
 * Writes response objects as CSV for the text/csv media type and does not read request bodies. For
 * each write it takes an optional rootProperty request parameter and the charset from the response
 * Content-Type. It wraps the response body in a buffered writer and hands the object, the writer
 * and the root property to the injected CSVBeanWriter. The writer is flushed and closed only when
 * generation succeeds.
 */
package com.ralnoro.aml.services.rest.spring;

import com.ralnoro.aml.service.CSVBeanWriter;
import com.ralnoro.aml.util.RequestContextHolder;

import jakarta.servlet.ServletRequest;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public class CsvMessageConverter extends AbstractHttpMessageConverter<Object> {
	private final Logger _log = LogManager.getLogger(CsvMessageConverter.class);
	/**
	 * The only media type passed to the superclass constructor, so this is the type the converter
	 * advertises.
	 */
	public static final MediaType MEDIA_TYPE = new MediaType("text", "csv", Charset.forName("utf-8"));

    public CsvMessageConverter() {
        super(MEDIA_TYPE);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
		// Every non-null class is accepted except the commons Error type, so the converter
		// declines Error bodies and they must be written elsewhere.
		return (clazz != null && clazz != com.ralnoro.commons.rest.util.Error.class);
    }

	@Override
	protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException,
			HttpMessageNotReadableException {
		// Reading CSV input produces no object.
		return null;
	}

	@Override
	protected void writeInternal(Object responseObject, HttpOutputMessage output) throws IOException,
			HttpMessageNotWritableException {
		
		Writer csvWriter = null;
		// Both values are computed before the try block, so a failure here propagates without
		// being wrapped as HttpMessageNotWritableException.
		String rootProperty = getRootProperty();
		String charsetStr = getCharSetFromContentTypeResponseHeader(output);
		try {
			// An unknown charset name throws UnsupportedEncodingException here, inside the try, so
			// it is logged and wrapped like any other failure.
			csvWriter = new BufferedWriter(new OutputStreamWriter(output.getBody(), charsetStr));
			// Any failure is logged and rethrown as HttpMessageNotWritableException.
			csvBeanWriter.generate(responseObject, csvWriter, rootProperty);
			
		} catch (Exception e) {
			_log.error("Error converting response to CSV format", e);
			csvWriter = null;
			throw new HttpMessageNotWritableException("Error converting response to CSV format", e);

		} finally {
			// Flushing before closing sends the buffered output to the response body; after a
			// failure the writer is left unflushed, so the error status can still be sent.
			if (csvWriter != null) {
				csvWriter.flush();
				csvWriter.close();
			}
		}	
	}
	
	/**
	 * Returns the charset name from the response Content-Type. For example,
	 * text/csv;charset=ISO-8859-1 gives ISO-8859-1. With no header, or no charset parameter, it
	 * falls back to UTF-8.
	 */
	private String getCharSetFromContentTypeResponseHeader(HttpOutputMessage output) {
		String charsetStr = "UTF-8"; // default format
	    MediaType contentType = output.getHeaders().getContentType();
	    if (contentType != null) {
		    Charset charSet = contentType.getCharset();
		    if (charSet != null) {
			    charsetStr = charSet.toString();
		    }
	    }
	    
	    return charsetStr;
	}
	
	/**
	 * Returns null when there is no current servlet request or when the rootProperty parameter is
	 * absent, and that null is passed on to generate.
	 */
	private String getRootProperty() {
		String rootProperty = null;
 		ServletRequest request = RequestContextHolder.getRequestContext().getServletRequest();
 		if (request != null) {
 			rootProperty = request.getParameter("rootProperty");
 		}
 		return rootProperty;
	}
		
	/**
	 * Set by Spring field injection, so the converter has to be created as a Spring bean for
	 * writeInternal to have a writer.
	 */
	@Autowired
	private CSVBeanWriter csvBeanWriter;
	
	
}
