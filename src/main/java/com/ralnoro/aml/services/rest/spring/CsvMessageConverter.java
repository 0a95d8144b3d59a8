/*
 * Spring HTTP message converter that writes response objects as text/csv and never reads request
 * bodies. For each write it takes an optional "rootProperty" request parameter and the charset
 * from the response content type, defaulting to UTF-8. It then lets the injected CSVBeanWriter
 * render the object through a buffered writer over the response body.
 */
package com.ralnoro.aml.services.rest.spring;

import com.ralnoro.aml.service.CSVBeanWriter;
import com.ralnoro.aml.util.RequestContextHolder;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.servlet.ServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Message converter that can generate data in CSV format.
 *
 */
public class CsvMessageConverter extends AbstractHttpMessageConverter<Object> {

    private final Logger _log = Logger.getLogger(CsvMessageConverter.class);

    /**
     * Declared media type text/csv with a UTF-8 charset; the constructor registers it as the only
     * type this converter handles.
     */
    public static final MediaType MEDIA_TYPE = new MediaType("text", "csv", Charset.forName("utf-8"));

    @Autowired
    private CSVBeanWriter csvBeanWriter;

    public CsvMessageConverter() {
        super(MEDIA_TYPE);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // Every non-null class except the shared REST Error type is accepted, so error payloads
        // are left to another converter.
        return ((clazz != null) && (clazz != com.ralnoro.commons.rest.util.Error.class));
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) 
    throws IOException, HttpMessageNotReadableException {
        // Reading CSV is not implemented; any read through this converter yields null.
        return null;
    }

    @Override
    protected void writeInternal(Object responseObject, HttpOutputMessage output)
    throws IOException, HttpMessageNotWritableException {
        Writer csvWriter = null;
        // Passed to CSVBeanWriter as the property to render from, and null when no servlet request
        // is available or the parameter is absent.
        String rootProperty = getRootProperty();
        String charsetStr = getCharSetFromContentTypeResponseHeader(output);
        try {
            // Throws UnsupportedEncodingException when the header charset has no Java encoding;
            // that happens before the try body completes, so it is wrapped like any generation
            // failure.
            csvWriter = new BufferedWriter(new OutputStreamWriter(output.getBody(), charsetStr));
            csvBeanWriter.generate(responseObject, csvWriter, rootProperty);
        }
        catch (Exception e) {
            // Generation failures are logged and rethrown, so the request is reported as failed.
            _log.error("Error converting response to CSV format", e);
            csvWriter = null;
            throw new HttpMessageNotWritableException("Error converting response to CSV format", e);
        }
        finally {
            // The writer is flushed and closed here so buffered rows reach the body; after a
            // failure it is left unflushed, so the error status can still be sent.
            if (csvWriter != null) {
                csvWriter.flush();
                csvWriter.close();
            }
        }
    }

    private String getCharSetFromContentTypeResponseHeader(HttpOutputMessage output) {
        // Used when there is no content type or it carries no charset, for example a plain
        // "text/csv" header.
        String charsetStr = "UTF-8";
        MediaType contentType = output.getHeaders().getContentType();
        if (contentType != null) {
            Charset charSet = contentType.getCharSet();
            if (charSet != null) {
                charsetStr = charSet.toString();
            }
        }
        return charsetStr;
    }

    private String getRootProperty() {
        String rootProperty = null;
        ServletRequest request = RequestContextHolder.getRequestContext().getServletRequest();
        if (request != null) {
            rootProperty = request.getParameter("rootProperty");
        }
        return rootProperty;
    }
}
