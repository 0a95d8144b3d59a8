package com.ralnoro.aml.test;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The REST API as web.xml joins it: the real root and REST servlet contexts over the test database
 * (H2 in memory, schema and reference rows applied at start). Requests go to the controllers behind
 * the licence check of the request filter.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
    @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
    @ContextConfiguration("file:src/main/webapp/WEB-INF/rest-servlet.xml")
})
public abstract class RestTestSupport {

    @Autowired
    protected WebApplicationContext context;

    @Autowired
    private DataSource dataSource;

    protected MockMvc mockMvc;

    protected JdbcTemplate jdbc;

    @Before
    public void setUpRest() {
        mockMvc = MockMvcBuilders.webAppContextSetup(context).build();
        jdbc = new JdbcTemplate(dataSource);
    }
}
