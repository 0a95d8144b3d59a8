/*
 * Writes the users-by-privileges report straight to the response as a CSV download. The first row
 * holds the privilege labels behind an empty first cell. Each following row holds a user name and
 * that user's cell for each privilege, read from the matrix by [user][privilege]. The charset
 * comes from the config by locale, with fallbacks. The method returns null because the response is
 * already written.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UsersPrivilegesReportContent;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UsersPrivilegesReportExportAction extends Action {

	// Get Logger
	Logger logger = Logger.getLogger(UsersPrivilegesReportExportAction.class);
	Logger errorLogger = Logger.getLogger("amlErrorLogger");

	/**
	 * A value is wrapped in double quotes only when it holds the delimiter, a quote, CR or LF, and
	 * inner quotes are doubled. For example, with ";" the value a;"b" becomes "a;""b""". A null
	 * value is returned unchanged.
	 */
	private String escapeCsv(String value, String delimiter) {
		if (value == null) {
			return value;
		}
		if ((delimiter != null && delimiter.length() > 0 && value.indexOf(delimiter) >= 0)
				|| value.indexOf('"') >= 0 || value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws ApplicationException {

		final String NEW_LINE = "\r\n";

		try{
			
			HashMap sasamlProperties = (HashMap) super.getServlet()
			.getServletContext().getAttribute("sasaml.properties");
			UsersGroupsService usersGroupsService = (UsersGroupsService) sasamlProperties
			.get("UsersGroupsService");
			
			UsersPrivilegesReportContent usrPrivRepContent = 
				usersGroupsService.getUsersPrivilagesReportContent(request.getLocale());
			
			String[] privNames = usrPrivRepContent.getPrvilegesLabelArray();
			// The label count also fixes the width of every user row below, so each matrix row
			// must have at least this many cells.
			int numOfPrivileges = privNames.length;
			
			String[] userNames = usrPrivRepContent.getUserNameArray();
			int numOfUsers = userNames.length;
			
			String[][] userPrivMatrix = usrPrivRepContent.getUserPrivMatrix();
								
			Locale localeVal = request.getLocale();
			response.setLocale(localeVal);
			
			String language = localeVal.getLanguage();
			String country = localeVal.getCountry();
		
			Properties configProperties = (Properties) super.getServlet()
					.getServletContext().getAttribute("sasaml.config");
			// The charset is looked up first by language and country, then by language alone, then
			// falls back to "utf-8". For a French Canadian locale that is "csv.encoding.fr_CA",
			// then "csv.encoding.fr". A blank value counts as missing.
			String csvEncoding = configProperties.getProperty("csv.encoding."+ language + "_"+ country);
			
			if(csvEncoding == null || csvEncoding.trim().equals("")) {
				csvEncoding = configProperties.getProperty("csv.encoding."+ language);
			}
			
			if(csvEncoding == null || csvEncoding.trim().equals("")) {
				csvEncoding = "utf-8";
			}
			// The content type is set before getWriter, because the writer takes its charset from
			// the response at the moment it is obtained.
			response.setContentType("text/csv; charset=" + csvEncoding);
			response.setHeader("Content-disposition", "inline; filename=UsersPrivilegesReport.csv");
			
			PrintWriter out = response.getWriter();
			// The same delimiter separates the cells and decides which values escapeCsv quotes.
			String delimiter = configProperties.getProperty("sasaml.export.delimiter");
					
			//Table Header - privileges labels values
			
			for(int i=0;i<numOfPrivileges;i++){
				// The delimiter is written before each label, which leaves the first cell empty
				// above the user-name column. With "," and labels A and B, the row is ",A,B".
				out.print(delimiter);
				out.print(escapeCsv(privNames[i], delimiter));
			}			
			out.print(NEW_LINE);
			
			//Write User Section 
			for(int j=0;j<numOfUsers;j++){
				out.print(escapeCsv(userNames[j], delimiter));
				// After the name, delimiters are written only between privilege cells, so no row
				// ends with a delimiter. For example, alice with cells "Y" and null gives
				// "alice,Y,".
				out.print(delimiter);
				for(int k=0;k<numOfPrivileges;k++){					
					// A null cell is written as an empty field.
					if (userPrivMatrix[j][k] == null) {
						out.print("");
					} else {
						out.print(escapeCsv(userPrivMatrix[j][k], delimiter));
					}					
					if(k<numOfPrivileges-1){
						out.print(delimiter);
					}
				}
				out.print(NEW_LINE);
			}
			
			out.flush();
			out.close();
			
			return null;
		}catch(IOException ioe){
			// Output failures go to the shared error logger. The user then sees the localized
			// "system.error.txt" text through ApplicationException.
			errorLogger.error("Error exporting users privilege report to csv file", ioe);
			String errMsg = ResourceBundle.getBundle("ApplicationResources",request.getLocale()).getString("system.error.txt");
			throw new ApplicationException(errMsg);			
		}
	}
}
