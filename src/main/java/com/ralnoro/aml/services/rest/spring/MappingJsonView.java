/*
 * Renders a Spring model as JSON with a Jackson ObjectMapper. The output leaves out null fields,
 * is indented, and writes dates as text rather than numeric timestamps. filterModel decides what
 * gets serialised. It can return a "mapList" entry directly, unwrap a model with a single entry,
 * or keep the map.
 */
package com.ralnoro.aml.services.rest.spring;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.view.AbstractView;

public class MappingJsonView extends AbstractView {

    private final Logger log = Logger.getLogger(MappingJsonView.class);

    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    public MappingJsonView() {
        setContentType(CONTENT_TYPE);
    }

    @Override
    protected void renderMergedOutputModel(final Map<String, Object> map, final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {

        // A new mapper is configured for each render, so the settings never leak between requests.
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
        mapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);

        // The model is serialised to bytes first so that Content-Length can be set before the body
        // is written.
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

    protected Object filterModel(final Map<String, Object> model) {
        // A non-null "mapList" entry takes priority and is serialised on its own, whatever else is
        // in the model.
        if (model.get("mapList") != null) {
            return model.get("mapList");
        }
        boolean isTABLE = false;
        Map<String, Object> result = new HashMap<String, Object>(model.size());
        for (Map.Entry<String, Object> entry : model.entrySet()) {
            // Validation BindingResult entries are dropped.
            if (!(entry.getValue() instanceof BindingResult)) {
                if (entry.getKey().equalsIgnoreCase("table")) {
                    isTABLE = true;
                }
                result.put(entry.getKey(), entry.getValue());
            }
        }
        // A single entry that is not a table is unwrapped. For example, {customer: X} becomes just
        // X, while a key "table" (any case) keeps the map so the output stays {"table": ...}.
        if (!isTABLE && result.size() == 1) {
            return result.values().iterator().next();
        }
        return result;
    }

}
