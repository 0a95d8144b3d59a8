package com.ralnoro.aml.services.rest.spring;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;

/**
 * Reads and writes the JSON trees of the newer (Jackson 2) code, e.g. the preferences, which the
 * Jackson 1 converter of this servlet can neither build nor write as JSON.
 */
public class JsonNodeMessageConverter extends AbstractHttpMessageConverter<JsonNode> {

    /**
     * Configured once here and never changed afterwards, so one mapper serves all requests; output
     * is indented.
     */
    private final ObjectMapper mapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    public JsonNodeMessageConverter() {
        super(MediaType.APPLICATION_JSON, new MediaType("application", "*+json"));
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // Subtypes such as ObjectNode and ArrayNode are accepted too.
        return JsonNode.class.isAssignableFrom(clazz);
    }

    @Override
    protected JsonNode readInternal(Class<? extends JsonNode> clazz, HttpInputMessage inputMessage) throws IOException {
        return mapper.readTree(inputMessage.getBody());
    }

    @Override
    protected void writeInternal(JsonNode node, HttpOutputMessage outputMessage) throws IOException {
        mapper.writeValue(outputMessage.getBody(), node);
    }
}
