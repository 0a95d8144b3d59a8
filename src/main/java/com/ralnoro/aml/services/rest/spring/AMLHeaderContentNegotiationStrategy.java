package com.ralnoro.aml.services.rest.spring;

import java.util.Collections;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.web.accept.ContentNegotiationStrategy;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * <p>
 * Implementation of the {@code ContentNegotiationStrategy} that resolves the
 * requested media-type based on the <tt>Accept</tt> HTTP header.
 * </p>
 *
 * <p>
 * This strategy defaults to the application/json media type when the {@code Accept} header is missing or empty,
 * or when it lists several media types and one of them includes all media types. This prevents defaulting to
 * application/xml.
 * </p>
 *
 * @see MediaTypeExtensionContentNegotiationStrategy
 * @see ParameterContentNegotiationStrategy
 *
 */
public class AMLHeaderContentNegotiationStrategy implements ContentNegotiationStrategy {

    /**
     * Header name used in the lookup on the incoming request.
     */
    private static final String ACCEPT_HEADER = "Accept";

    /**
     * Resolve the request media types from the {@code Accept} header, sorted by
     * specificity and quality.
     */
    @Override
    public List<MediaType> resolveMediaTypes(NativeWebRequest webRequest) {

        String acceptHeader = webRequest.getHeader(ACCEPT_HEADER);
        List<MediaType> mediaTypes = getMediaTypes(acceptHeader);
        // Sorts the list in place, so getMediaTypes must not return an immutable list with more
        // than one element; the single-element defaults are unaffected by sorting.
        MediaType.sortBySpecificityAndQuality(mediaTypes);

        return mediaTypes;
    }

    /**
     * Return the list of media types specified in the HTTP-request {@code Accept} header.
     *
     * @param acceptHeader The {@code Accept} header.
     * @return The list media types.
     */
    protected List<MediaType> getMediaTypes(String acceptHeader) {

        // A null or blank header parses to an empty list, which becomes application/json below.
        List<MediaType> mediaTypes = MediaType.parseMediaTypes(acceptHeader);
        if (mediaTypes.isEmpty()) {
            return Collections.singletonList(MediaType.APPLICATION_JSON);
        } else if (mediaTypes.size() == 1) {
            return mediaTypes;
        } else {
            for (MediaType mediaType : mediaTypes) {
                if (mediaType.includes(MediaType.ALL)) {
                    return Collections.singletonList(MediaType.APPLICATION_JSON);
                } else{
                    continue;
                }
            }
        }

        return mediaTypes;
    }

}
