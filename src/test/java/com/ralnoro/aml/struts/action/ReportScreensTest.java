package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The reports tab: the report definitions and links a user can open, read from the files of the directory
 * sasaml.report.definitions.dir (sasaml.config) that the report administration keeps.
 */
public class ReportScreensTest extends StrutsTestSupport {

    @Test
    public void reportsTabListsTheReportDefinitions() throws Exception {
        File dir = new File("target/reports");
        FileUtils.writeStringToFile(new File(dir, "reportDefinitions.xml"), "<reportDefinitions><reportDefinition>"
                + "<name>alertAging</name><linkText>Alert aging</linkText><description>Active alerts by age</description>"
                + "<activeYN>Y</activeYN><outputURL>/reports/alertAging.html</outputURL><treeNode>1</treeNode>"
                + "<parentTreeNode>0</parentTreeNode></reportDefinition></reportDefinitions>", "UTF-8");
        FileUtils.writeStringToFile(new File(dir, "reportLinks.xml"), "<reportLinks><sections><regulatory><link>"
                + "<preurl>See </preurl><urltext>FinCEN</urltext><url>/reports/fincen.html</url><posturl>.</posturl>"
                + "</link></regulatory></sections></reportLinks>", "UTF-8");
        MockHttpServletRequest request = request("/Reports", logOn());
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/reports.jsp", request, response);
        assertEquals("alertAging", AlertScreensTest.values(request.getAttribute("reportDefinitions"), "name").get(0));
        assertTrue(((Hashtable<?, ?>) request.getAttribute("reportLinks")).get("regulatory") instanceof List);
    }
}
