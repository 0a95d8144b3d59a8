/*
 * Renders a Spring MVC model as a JSON response body. filterModel first chooses what to serialize:
 * the mapList entry on its own, a single remaining model value, or a map of the remaining entries.
 * Serialization omits null fields, indents the output, and writes dates as text rather than
 * numeric timestamps. The body is fully serialized to bytes before anything is written.
 */
package com.ralnoro.aml.services.rest.spring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.view.AbstractView;

public class MappingJsonView extends AbstractView {

	private final Logger log = LogManager.getLogger(MappingJsonView.class);
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    public MappingJsonView() {
        setContentType(CONTENT_TYPE);
    }

    @Override
    protected void renderMergedOutputModel(
            Map<String, Object> map, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // A new mapper is built on every render, so no mapper state is shared between requests.
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        // Serializing to a byte array first means the exact Content-Length is known before the
        // stream is written.
        byte[] output = mapper.writeValueAsBytes(filterModel(map));

        response.setContentType(CONTENT_TYPE);
        response.setContentLength(output.length);
        if (log.isDebugEnabled()) {
	        log.debug("Content-Type: " + CONTENT_TYPE);
	        log.debug("Content-Length: " + output.length);
	        log.debug(output);
        }
        IOUtils.write(output, response.getOutputStream());
    }

    protected Object filterModel(Map<String, Object> model) {
        // A map list is returned on its own, as a JSON array.
        if (model.get("mapList") != null) {
            return model.get("mapList");
        }
        // Set when any kept key equals table, ignoring case.
        boolean isTABLE = false;
        // Drop binding results; a lone remaining entry is returned unwrapped unless it is a table.
        Map<String, Object> result = new HashMap<>(model.size());
        for (Map.Entry<String, Object> entry : model.entrySet()) {
            if (!(entry.getValue() instanceof BindingResult)) {
                if (entry.getKey().equalsIgnoreCase("table")) {
                    isTABLE = true;
                }
                result.put(entry.getKey(), entry.getValue());
            }
        }
        // For example, a model of user plus its BindingResult returns the user object alone, while
        // a model holding only table stays wrapped as a map with a table key. An empty model
        // returns an empty map.
        if (!isTABLE && result.size() == 1) {
            return result.values().iterator().next();
        }
        return result;
    }

}
