/*
 * Streams a users-by-capabilities report to the browser as CSV. It fetches the localized report
 * content, writes a header row of capability labels, then writes one row per user from the
 * user-capability matrix. The delimiter comes from configuration. A write failure is logged and
 * rethrown as an ApplicationException with a localized message.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UsersCapabilitiesReportContent;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.util.CSVUtils;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UsersCapabilitiesReportExportAction extends Action {
    Logger logger = Logger.getLogger(UsersCapabilitiesReportExportAction.class);
    Logger errorLogger = Logger.getLogger("amlErrorLogger");

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws ApplicationException {

        // Rows end in CRLF whatever the server platform, which is the usual CSV line ending.
        final String NEW_LINE = "\r\n";
        
        try {

            UsersGroupsService usersGroupsService = ServiceLocator.getUsersGroupsService();
            UsersCapabilitiesReportContent reportContent = usersGroupsService.getUsersCapabilitiesReportContent(request.getLocale());
            String[] capabilityNames = reportContent.getCapabilityLabelsArray();
            int numOfCapabilities = capabilityNames.length;            
            String[] userNames = reportContent.getUserNameArray();
            int numOfUsers = userNames.length;
            // Indexed as [user][capability]; the loops assume one row per entry in userNames and
            // one column per capability label.
            String[][] userCapabilityMatrix = reportContent.getUserCapabilityMatrix();
            ConfigurationService configService = ServiceLocator.getConfigurationService();

            // Send the output as a CSV file
            response.setContentType(CSVUtils.getCSVContentTypeHeader(request.getLocale()));
            // "inline" asks the browser to show the file in place, and the filename is the name
            // used if it is saved.
            response.setHeader("Content-disposition", "inline; filename=UsersCapabilitiesReport.csv");
            PrintWriter out = response.getWriter();

            // Populate the CSV file which includes 1 column for usernames and n columns for each capability name
            String delimiter = configService.getProperty("sasaml.export.delimiter");
            // Each label is preceded by the delimiter, which leaves the first header cell empty
            // above the user-name column; with labels A and B and a comma this writes ,A,B.
            for (int i = 0; i < numOfCapabilities; i++) {
            	out.print(delimiter);
                out.print(CSVUtils.toCSVValue(capabilityNames[i]));
            }
            out.print(NEW_LINE);

            // Once these headers have been written, the rest of the file consists of
            // one row per user with that user's capability matrix values, empty where there is none
            for (int j = 0; j < numOfUsers; j++) {
                out.print(CSVUtils.toCSVValue(userNames[j]));
                out.print(delimiter);

                for (int k = 0; k < numOfCapabilities; k++) {
                	// A null cell prints nothing, so only the delimiters mark it; for user u with
                	// cells null and X the row reads u,,X, which matches the header's three
                	// columns.
                	if (userCapabilityMatrix[j][k] != null) {
                        out.print(CSVUtils.toCSVValue(userCapabilityMatrix[j][k]));
                    }
                	// don't print a separator after writing the last item in a row
                	if (k < (numOfCapabilities - 1)) {
                		out.print(delimiter);
                	}
                }
                out.print(NEW_LINE);
            }
 
            out.flush();
            // Closing the writer commits the response, so nothing can be written after this point.
            out.close();
        }
        catch (IOException ioe) {
            errorLogger.error("Error exporting users capability report to csv file", ioe);
            String errMsg = ResourceBundle.getBundle("ApplicationResources",request.getLocale()).
            								getString("system.error.txt");
            throw new ApplicationException(errMsg);
        }

        // Returning null tells Struts the response is already complete, so no forward is
        // performed.
        return null;
    }
}
