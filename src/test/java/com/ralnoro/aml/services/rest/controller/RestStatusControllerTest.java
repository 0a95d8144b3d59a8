/*
 * Calls GET /status without a signed-in user and checks that it answers 200 with a JSON body whose
 * httpStatusCode and message report success.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;

import org.junit.Test;
import org.springframework.http.MediaType;

/**
 * The start: the real root and REST servlet contexts of web.xml, and GET /status through them.
 */
public class RestStatusControllerTest extends RestTestSupport {

    @Test
    public void statusAnswersOkAsJson() throws Exception {
        mockMvc.perform(get("/status").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.httpStatusCode").value(200))
            .andExpect(jsonPath("$.message").value("OK"));
    }
}
