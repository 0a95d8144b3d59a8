package com.ralnoro.aml.test;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The REST API as web.xml joins it: the real root and REST servlet contexts over the test database
 * (H2 in memory, schema and reference rows applied at start, then the tests' example rows of db/test-data.sql).
 * Requests go to the controllers behind the licence check of the request filter.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
    // Root context first, then the REST servlet's context as its child, in the same parent and
    // child order as web.xml.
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

    // Static because JUnit makes a new instance for every test. It holds the data source that
    // already has the example rows, so each database gets them only once per JVM.
    private static DataSource withTestData;

    @Before
    public void setUpRest() {
        mockMvc = MockMvcBuilders.webAppContextSetup(context).build();
        jdbc = new JdbcTemplate(dataSource);
        // Spring reuses a cached context across test classes, so the same DataSource comes back. A
        // different one belongs to a new context and a fresh database, which needs the rows again.
        if (dataSource != withTestData) {
            addTestData(dataSource);
            withTestData = dataSource;
        }
    }

    /** Adds the tests' example rows (db/test-data.sql: customers, accounts, alerts, a case, reports, ...). */
    static void addTestData(DataSource dataSource) {
        ResourceDatabasePopulator testData = new ResourceDatabasePopulator();
        testData.addScript(new ClassPathResource("db/test-data.sql"));
        DatabasePopulatorUtils.execute(testData, dataSource);
    }
}
