/*
 * Adjusts Spring's negotiated media types so that JSON is preferred when a request accepts
 * anything.
 */
package com.ralnoro.aml.services.rest.spring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.MediaType;
import org.springframework.web.servlet.view.ContentNegotiatingViewResolver;

public class AMLContentNegotiatingViewResolver extends ContentNegotiatingViewResolver {

    @Override
    protected List<MediaType> getMediaTypes(final HttpServletRequest request) {
        final List<MediaType> mediaTypes = super.getMediaTypes(request);
        if (mediaTypes == null || mediaTypes.size() == 1) {
            return mediaTypes;
        }
        if (mediaTypes.isEmpty()) {
            // When no type could be negotiated, JSON is the only choice.
            return Collections.<MediaType>singletonList(MediaType.APPLICATION_JSON);
        }
        for (final MediaType mediaType : mediaTypes) {
            if (mediaType.includes(MediaType.ALL)) {
                final List<MediaType> updatedMediaTypes = new ArrayList<MediaType>(mediaTypes);
                if (updatedMediaTypes.size() > 1) {
                    updatedMediaTypes.add(0, MediaType.APPLICATION_JSON);
                }
                return updatedMediaTypes;
            }
        }
        return mediaTypes;
    }

}
