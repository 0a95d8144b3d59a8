/*
 * Prepares the report front page. A report-links file is found by joining a directory, read from a
 * sasaml.config resource on the classpath, with a path taken from the message resources, and it is
 * parsed by ReportLinkReader. Report definitions for the request locale come from the report
 * definition service. Their text fields are escaped in place for a tree script before both
 * collections are posted to the request and the request forwards to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ReportDefinitionContent;
import com.ralnoro.aml.service.ReportDefinitionService;
import com.ralnoro.aml.util.ReportLinkReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Prepares the Report Front End Page
 *  
 */
public class ReportListAction extends Action {

	/*
	 * (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ApplicationException {

		String target = "success";

		// Get the message resources
		MessageResources messages = getResources(request);
		
		// Read report links properties
		String reportLinksPath = messages.getMessage("config.reportlinks.path").trim();
		this.getClass().getClassLoader().getResourceAsStream(reportLinksPath);
		
		InputStream repis = null;
		BufferedInputStream repbis = null;
		// The config is loaded here from the classpath resource rather than from the servlet
		// context attribute used by other actions.
		repis = this.getClass().getClassLoader().getResourceAsStream("sasaml.config");
		repbis = new BufferedInputStream(repis);
		Properties configProps = new Properties();
		try {
			// If loading fails the properties stay empty. reportsPath is then null, and new
			// File(null, child) resolves the links path on its own.
			configProps.load(repbis);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		String reportsPath = configProps.getProperty("sasaml.report.definitions.dir");
		File file = new File(reportsPath, reportLinksPath);
		file.lastModified();
		FileInputStream fis = null;
		try {
			// On FileNotFoundException fis stays null and is still handed to the reader.
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		ReportLinkReader reportLinkReader = new ReportLinkReader();
		// Read the report links
		Hashtable reportLinks = reportLinkReader.getLinks(fis);
		
		request.setAttribute("reportLinks", reportLinks);

		HashMap services =
			(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
			
		// Get Utility Service	
		ReportDefinitionService service =
			(ReportDefinitionService) services.get("ReportDefinitionService");

		ArrayList reportDefinitions = service.getReportDefinitions(request.getLocale());
		// The definitions are changed in place, so the list posted next already holds the escaped
		// text.
		translateForTree( reportDefinitions );
		request.setAttribute("reportDefinitions", reportDefinitions);

		return mapping.findForward(target);
		
	}

	/**
	 * The order matters. "|" becomes "!" first, and backslashes are doubled before quotes are
	 * escaped, so the backslash added for a quote is not doubled again. Link text a\b'c becomes
	 * a\\b\'c. In description and URL each backslash becomes four, and quotes are left as they
	 * are.
	 */
	private void translateForTree( ArrayList reportDefinitions ) {
		
		// | => !
		// \ => \\
		// ' => \'
		for(int i=0; i<reportDefinitions.size(); i++) {
			ReportDefinitionContent rd = (ReportDefinitionContent) reportDefinitions.get(i);
			String str = rd.getLinkText();
			str = translateWord(str, "|", "!");
			str = translateWord(str, "\\", "\\\\");
			str = translateWord(str, "'", "\\'");
			rd.setLinkText(str);
			
			str = rd.getDescription();
			str = translateWord(str, "|", "!");
			str = translateWord(str, "\\", "\\\\\\\\");// each backslash becomes 4
			rd.setDescription(str);

			str = rd.getOutputURL();
			str = translateWord(str, "|", "!");
			str = translateWord(str, "\\", "\\\\\\\\"); // each backslash becomes 4
			rd.setOutputURL(str);
			
		}
	}
	
 
	/**
	 * Scans left to right and, after a replacement, moves the index past the inserted text so it
	 * is never rescanned. For example, replacing "\" with "\\" in a\b: at i=1 it replaces, i
	 * becomes 1+2-1=2 and then 3, so the result is a\\b.
	 */
	private String translateWord(String str, String repl, String with) {
	
		StringBuffer sb = new StringBuffer(str);
		
		for(int i=0; i<sb.length(); ++i) {
			int end = i+repl.length();
			if( end <= sb.length() ) {
				if( sb.substring(i, end).equals(repl) ) {
					sb.replace(i, end, with);
					i = i + with.length() - 1;
				}
			}
		}
		
		return sb.toString();
		
	}
	
	
}
