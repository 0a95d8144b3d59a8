package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The report administration (administration tab): a new administration function lists the report definitions of
 * sasaml.report.definitions.dir to choose from.
 */
public class ReportAdminScreensTest extends StrutsTestSupport {

    @Test
    public void reportAdministrationOffersTheReportDefinitions() throws Exception {
        FileUtils.writeStringToFile(new File("target/reports", "reportDefinitions.xml"), "<reportDefinitions><reportDefinition>"
                + "<name>alertAging</name><linkText>Alert aging</linkText><description>Active alerts by age</description>"
                + "<activeYN>Y</activeYN><outputURL>/reports/alertAging.html</outputURL><treeNode>1</treeNode>"
                + "<parentTreeNode>0</parentTreeNode></reportDefinition></reportDefinitions>", "UTF-8");
        MockHttpServletRequest request = request("/ReportAdmin", logOn(), "sel", "modifyReport");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/reportAdmin.jsp", request, response);
        assertTrue(AlertScreensTest.values(request.getAttribute("reportList"), "name").contains("alertAging"));
    }
}
