/*
 * Fetches the generated Swagger document and checks single entries in it by JSON path. It covers
 * how path, query and body parameters are described and how a shared paging parameter appears as a
 * reference. It also covers the schema and description of responses, and the type and format of a
 * body definition's properties. The checks look at the first parameter of each operation only, so
 * their order in the document matters.
 */
package com.ralnoro.aml.services.rest.documentation;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;

import org.junit.Test;
import org.springframework.http.MediaType;

/**
 * The API documentation read from the REST servlet's mappings: path, query and body parameters,
 * the common paging parameters by reference, the responses and the definitions of the bodies.
 */
public class DocumentationControllerTest extends RestTestSupport {

    /**
     * One request carries every assertion. A later assertion is not checked once an earlier one
     * fails.
     */
    @Test
    public void describesTheParametersBodiesAndResponsesOfTheOperations() throws Exception {
        // No signed-in user is applied, so the document must be readable without one. Keys
        // starting with a dollar sign, such as $ref, are written in bracket form so the dollar is
        // read as part of the key name. The created 201 response reuses the Queue definition that
        // the body parameter points at. The 409 entry is checked by its description text alone.
        mockMvc.perform(get("/apiMeta/doc/swagger").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.paths['/queues/{queueCode}/users'].get.parameters[0].name").value("queueCode"))
            .andExpect(jsonPath("$.paths['/queues/{queueCode}/users'].get.parameters[0].in").value("path"))
            .andExpect(jsonPath("$.paths['/queues/{queueCode}/users'].get.parameters[0].required").value(true))
            .andExpect(jsonPath("$.paths['/queues'].get.parameters[0].in").value("query"))
            .andExpect(jsonPath("$.paths['/queues'].get.parameters[0].type").value("boolean"))
            .andExpect(jsonPath("$.paths['/comments'].get.parameters[0]['$ref']").value("#/parameters/filter"))
            .andExpect(jsonPath("$.paths['/queues'].post.parameters[0].in").value("body"))
            .andExpect(jsonPath("$.paths['/queues'].post.parameters[0].schema['$ref']").value("#/definitions/Queue"))
            .andExpect(jsonPath("$.paths['/queues'].post.responses['201'].schema['$ref']").value("#/definitions/Queue"))
            .andExpect(jsonPath("$.paths['/queues'].post.responses['409'].description").value("Database conflict, queue cannot be created"))
            .andExpect(jsonPath("$.definitions.Queue.properties.queueKey.type").value("integer"))
            .andExpect(jsonPath("$.definitions.Queue.properties.changeBeginDate.format").value("date"));
    }
}
