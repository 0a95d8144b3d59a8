package com.ralnoro.aml.test;

import javax.servlet.ServletContext;

import org.junit.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The table resources as web.xml joins them: the /controller/* servlet's context
 * (WEB-INF/controller-servlet.xml) under the shared root context, after the Struts plug-in has
 * started the services that the table controllers look up (ServiceLocator). The controllers
 * answer TABLE documents, rendered as JSON.
 */
public abstract class TableControllerTestSupport extends StrutsTestSupport {

    /**
     * Static: built once per JVM and shared by every table test.
     */
    private static XmlWebApplicationContext controllerContext;

    @Autowired
    private ServletContext servletContext;

    /** requests to the /controller/* servlet */
    protected MockMvc tables;

    @Before
    public void setUpTableServlet() {
        if (controllerContext == null) {
            XmlWebApplicationContext servletContextOfTables = new XmlWebApplicationContext();
            // context is the REST servlet's context, so its parent is the root. The table
            // servlet's context becomes the REST one's sibling, as in web.xml, and not its child.
            servletContextOfTables.setParent(context.getParent() != null ? context.getParent() : context);
            servletContextOfTables.setServletContext(servletContext);
            servletContextOfTables.setNamespace("controller-servlet");
            servletContextOfTables.setConfigLocation("/WEB-INF/controller-servlet.xml");
            servletContextOfTables.refresh();
            controllerContext = servletContextOfTables;
        }
        // A new MockMvc for each test, over the one cached context.
        tables = MockMvcBuilders.webAppContextSetup((WebApplicationContext) controllerContext).build();
    }
}
