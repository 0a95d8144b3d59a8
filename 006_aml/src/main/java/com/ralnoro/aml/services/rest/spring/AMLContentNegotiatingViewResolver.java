package com.ralnoro.aml.services.rest.spring;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.web.servlet.view.ContentNegotiatingViewResolver;

public class AMLContentNegotiatingViewResolver
extends ContentNegotiatingViewResolver {

	@Override
	protected List<MediaType> getMediaTypes(HttpServletRequest request) {
        List<MediaType> mediaTypes = super.getMediaTypes(request);

        // A single type leaves nothing to reorder.
        if (mediaTypes == null || mediaTypes.size() == 1) {
            return mediaTypes;
        }

        if (mediaTypes.isEmpty()) {
            // No media types resolved; default to JSON.
            return Collections.singletonList(MediaType.APPLICATION_JSON);
        }

        // Does the accept header list * / *?
        for (MediaType mediaType : mediaTypes) {
            if (mediaType.includes(MediaType.ALL)) {

                // Works on a copy, so the list returned by the superclass is left unchanged.
                List<MediaType> updatedMediaTypes = new ArrayList<MediaType>(mediaTypes);
                if (updatedMediaTypes.size() > 1) {
                    // Put JSON in front of the other media types.
                    updatedMediaTypes.add(0, MediaType.APPLICATION_JSON);
                }
                return updatedMediaTypes;
            }
        }

        return mediaTypes;
	}
	
}
