package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.AlertCommentContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.struts.form.RouteAlertForm;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;

/**
 * Contains some general-purpose functionality used by the various 
 * actions that deal with alerts at one time or another.
 */
public abstract class AbstractAlertAction extends Action {

	/** Obtains access to user messages. */
	protected ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");
	
	/**
	 * Utility method that obtains the alert list for the given user or group.
	 *
	 * @param type  "user" or "group"
	 * @param name the user or group name
	 * @param request
	 * @return list of alert list contents
	 * @throws ServiceException
	 *
     */
	protected ArrayList getAlerts(String type, String name, HttpServletRequest request) throws ServiceException {

		// alert queue service
		HashMap services =
			(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		AlertQueryService alq = (AlertQueryService)services.get("AlertQueryService");

		// list of alerts for the user or group
		ListNavigator aln = new ListNavigator();
		aln.setStartRow(1);
		// A very large page size makes one call return every alert of the user or group instead of
		// a single page.
		aln.setRowsPerPage(999999999);
		aln.setSortColumn("money_laundering_risk_score");
		aln.setSortOrder("ASC");
		HttpSession session = request.getSession();
		String currentUserId = (String)session.getAttribute("currentUserId"); 
		ArrayList alerts = new ArrayList();
		// Any type other than "user" or "group" returns an empty list without calling the query
		// service.
		if (type.equals("user")) {
			alerts = alq.getUserAlerts(currentUserId, name, aln);
		}
		else
		if (type.equals("group")) {
			alerts = alq.getGroupAlerts(name, aln);
		}
		return alerts;

	}

	/**
	 * Utility method that prints an AlertListContent.
	 *
	 * @param i the iteration index
	 * @param label a label for the alert
	 * @param alc the AlertListContent
	 *
     */
	protected void printAlertListContent(int i, String label, AlertListContent alc) {
		debugPrint(
			"Alert " + i + " " + label + " " +
			" ID=" + alc.getAlertId() +
			" name=" + alc.getAlertName() +
			" level=" + alc.getAlertLevel() +
			" userRole=" + alc.getUserRole() +
			" status=" + alc.getStatus() +
			" avail=" + alc.getAvailability());
	}

	/**
	 * Utility method for debug messages; output is disabled.
	 *
	 * @param msg the debug message
	 *
     */
	protected void debugPrint(String msg) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	}

	/**
	 *	<p><code> checkOutMultiWithAudit </code> allow to check out an alert by id.
	 *  The number of ids in theAlertIds depends on the screen the action is being called. All check out operations executed
	 *  during this method are recorded in the audit trail . If an error occurs during the process, an exception will be thrown.
	 *
	 * @param request HttpServletRequest with actual user information in the session
	 * @param theAlertIds a comma-separated String containing all the alert ids
	 * @param newOwner a String with the check out destination. Normally $username.
	 * @return a string with the resulting redirection (status).
	 *
	 * @throws ApplicationException
	 */
	protected String checkOutMultiWithAudit(HttpServletRequest request, String theAlertIds, String newOwner) throws ApplicationException {

		HashMap services =
			(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		String target = null;
		HttpSession session = request.getSession();
		String[]  alertIds = StringUtil.split(theAlertIds, ",");
		// get the current user's name
		String userName = ( String ) session.getAttribute( "sasamlUser" );
		// get the group list navigator
		ListNavigator aln = (ListNavigator) session.getAttribute("alngroupACT");
		// alert services
		AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
		AlertQueryService alq = (AlertQueryService) services.get("AlertQueryService");

		try {

			// fetch the transitory user content
			UserContent userContent = (UserContent) request.getSession().getAttribute("sasamlProfile");

			// A failure on one alert does not stop the loop; the remaining ids are still
			// attempted, and any failure makes the whole result "failure" even though the others
			// stay checked out.
			List failedCheckOuts = new ArrayList();

			// check out the alerts
			for (int i = 0 ; i < alertIds.length; i++) {
				String alertId = alertIds[i];
				// attempt to check out the alert, if successful
				if (alq.checkOutAlert(newOwner, alertId, userContent)) {
					// track the action in the audit trail
					audit.trackByPid(alertId, "OUT", userName, userName);
					// update total rows and check for start row
					aln.setTotalRows(aln.getTotalRows() - 1);
					// Each successful check out removes one row from the group list, so the start
					// row is pulled back when it would point past the new end; with 10 rows and
					// start row 10, one check out leaves 9 rows and moves the start row to 9. A
					// zero or negative total is passed on unchanged.
					if (aln.getStartRow() >= aln.getTotalRows()) {
						aln.setStartRow(aln.getTotalRows());
					}
				}
				else {
					// otherwise keep track of the alerts that did not check out
					failedCheckOuts.add(alertId);
				}
			}

			// return the failure or success status page
			if (failedCheckOuts.size() > 0) {
				target = "failure";
			}
			else {
				target = "success";
				// The group action flag is set only when every id checked out; a partial failure
				// leaves the previous value in the session.
				session.setAttribute("groupAction", "co");
			}
			return target;

		}
		catch (ApplicationException ae) {
			// exception occurred with queue processing
			target = "failure";
			// Wrapping keeps the service exception as the cause while showing the user a message
			// from the resource bundle. Alerts already checked out before the exception stay
			// checked out.
			throw new ApplicationException(bundle.getString("error.alert.getOwnerBeforeReassign.txt"), ae);
		}

	}

	/**
	 *	<p><code> checkOutMultiAssessmentsWithAudit </code> allow to check out an assessment by id.
	 *  The number of ids in theAssessmentIds depends on the screen the action is being called. All check out operations executed
	 *  during this method are recorded in the audit trail. If an error occurs during the process, an exception will be thrown.
	 *
	 * @param request HttpServletRequest with actual user information in the session
	 * @param theAssessmentIds a comma-separated String containing all the assessment ids
	 * @param newOwner a String with the check out destination. Normally $username.
	 * @return a string with the resulting redirection (status).
	 *
	 * @throws ApplicationException
	 */
	protected String checkOutMultiAssessmentsWithAudit(HttpServletRequest request, String theAssessmentIds, String newOwner) throws ApplicationException {

		HashMap services =
			(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		String target = null;
		HttpSession session = request.getSession();
		String[]  assessmentIds = StringUtil.split(theAssessmentIds, ",");
		// get the current user's name
		String userName = ( String ) session.getAttribute( "sasamlUser" );
		// get the group list navigator
		ListNavigator aln = (ListNavigator) session.getAttribute("assessmentgroupACT");
		// alert services
		AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
		AssessmentQueryService alq = (AssessmentQueryService) services.get("AssessmentQueryService");

		try {

			// fetch the transitory user content
			UserContent userContent = (UserContent) request.getSession().getAttribute("sasamlProfile");

			// Failed ids are collected only to decide the returned status; they are not returned
			// to the caller.
			List failedCheckOuts = new ArrayList();

			// check out the assessments
			for (int i = 0 ; i < assessmentIds.length; i++) {
				String assessmentId = assessmentIds[i];
				// attempt to check out the assessment, if successful
				if (alq.checkOutAssessment(newOwner, assessmentId, userContent)) {
					// track the action in the audit trail
					audit.trackByPid("assessment", assessmentId, "OUT", userName, userName);
					// update total rows and check for start row
					aln.setTotalRows(aln.getTotalRows() - 1);
					// Same paging rule as for alerts: the start row may not exceed the remaining
					// total after a row is removed.
					if (aln.getStartRow() >= aln.getTotalRows()) {
						aln.setStartRow(aln.getTotalRows());
					}
				}
				else {
					// otherwise keep track of the assessments that did not check out
					failedCheckOuts.add(assessmentId);
				}
			}

			// return the failure or success status page
			if (failedCheckOuts.size() > 0) {
				target = "failure";
			}
			else {
				target = "success";
				session.setAttribute("groupAction", "co");
			}
			return target;

		}
		catch (ApplicationException ae) {
			// exception occurred with queue processing
			target = "failure";
			// The assessment path reuses the alert message key, so its error text reads the same
			// as for alerts.
			throw new ApplicationException(bundle.getString("error.alert.getOwnerBeforeReassign.txt"), ae);
		}

	}

	/**
	 *	<p><code> checkOutMultiCasesWithAudit </code> allow to check out an case by id.
	 *  The number of ids in theCaseIds depends on the screen the action is being called. All check out operations executed
	 *  during this method are recorded in the audit trail. If an error occurs during the process, an exception will be thrown.
	 *
	 * @param request HttpServletRequest with actual user information in the session
	 * @param theCaseIds a comma-separated String containing all the case ids
	 * @param newOwner a String with the check out destination. Normally $username.
	 * @return a string with the resulting redirection (status).
	 *
	 * @throws ApplicationException
	 */
	protected String checkOutMultiCasesWithAudit(HttpServletRequest request, String theCaseIds, String newOwner) throws ApplicationException {

		HashMap services =
			(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		String target = null;
		HttpSession session = request.getSession();
		String[]  caseIds = StringUtil.split(theCaseIds, ",");
		// get the current user's name
		String userName = ( String ) session.getAttribute( "sasamlUser" );
		// get the group list navigator
		ListNavigator aln = (ListNavigator) session.getAttribute("casegroupACT");
		// alert services
		AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
		CaseQueryService cqs = (CaseQueryService) services.get("CaseQueryService");
		
		try {

			// fetch the transitory user content
			UserContent userContent = (UserContent) request.getSession().getAttribute("sasamlProfile");

			List failedCheckOuts = new ArrayList();

			// check out the cases
			for (int i = 0 ; i < caseIds.length; i++) {
				String caseId = caseIds[i];
				// attempt to check out the case, if successful
				if (cqs.checkOutCase(newOwner, caseId, userContent)) {
					// track the action in the audit trail
					audit.trackByPid("case", caseId, "OUT", userName, userName);
					// update total rows and check for start row
					aln.setTotalRows(aln.getTotalRows() - 1);
					// Same paging rule as for alerts: the start row may not exceed the remaining
					// total after a row is removed.
					if (aln.getStartRow() >= aln.getTotalRows()) {
						aln.setStartRow(aln.getTotalRows());
					}
				}
				else {
					// otherwise keep track of the cases that did not check out
					failedCheckOuts.add(caseId);
				}
			}

			// return the failure or success status page
			if (failedCheckOuts.size() > 0) {
				target = "failure";
			}
			else {
				target = "success";
				session.setAttribute("groupAction", "co");
			}
			return target;

		}
		catch (ApplicationException ae) {
			// exception occurred with queue processing
			target = "failure";
			throw new ApplicationException(bundle.getString("error.case.getOwnerBeforeReassign.txt"), ae);
		}

	}

	/**
	 * <p><code>doAlertActionWithAudit</code> contains the generic code that allows to perform an alert action  
	 * on multiple alerts, once returned true checks to see whether each alert has been opened for the first time.
	 * If it has then the event is audit trailed. The action performed is audit trailed and a flag is set to indicate
	 * that the alert has been opened.  All operations executed
	 * during this method are recorded in the audit trail. If an error occurs during the process, an exception will be thrown.
	 *
	 * @param userSelection a String naming the desired process ("route", "suppress", "close", "comment" or "documents")
	 * @param theAlertIds a comma-separated String with the alert ids to perform the desired action 
	 * @param routeSelection a String with the route destination
	 * @param request HttpServletRequest with actual user information in the session
	 * @return a boolean value indicating the result of the user action
	 * @throws ApplicationException
	 */
	protected boolean doAlertActionWithAudit(String userSelection, String theAlertIds, String routeSelection, HttpServletRequest request) throws ApplicationException {


		// The result starts true and is cleared by any failed alert, so it means every alert
		// succeeded. An unknown selection returns true having done nothing.
		boolean retValue = true;

		HashMap services =
			(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		String newOwner = null;
		String[]  alertIds = StringUtil.split(theAlertIds, ",");
		HttpSession session = request.getSession();
		String username = (String)session.getAttribute("sasamlUser");

		UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");

		AlertService alertServ = (AlertService)services.get("AlertService");
		CaseService caseServ = (CaseService)services.get("CaseService");
		AlertQueryService alq = (AlertQueryService)services.get("AlertQueryService");
		AuditTrailService audit = (AuditTrailService)services.get("AuditTrailService");
	
		// route the alert
		if (userSelection.equalsIgnoreCase("route")) {
			// An empty or missing route selection skips routing entirely and still returns true.
			if (routeSelection != null && routeSelection.length() > 0) {
				routeSelection = routeSelection.trim();
				// The first character of routeSelection picks the target kind and the rest is the
				// owner name; "U" routes to a user and any other prefix routes to a group, so
				// "Ujsmith" gives owner "jsmith". A one-character selection leaves an empty owner.
				newOwner = routeSelection.substring(1);
				if (routeSelection.startsWith("U")) {
					for (int idx = 0; idx < alertIds.length; idx++) {
						if (alq.routeAlertToUser(newOwner, alertIds[idx], userContent)) 
						{
						    audit.trackByPid(alertIds[idx], "RTE", routeSelection.substring(1), username);
						} 
						else 
						{
								retValue = false;
						}
					}
				} else {
					for (int idx = 0; idx < alertIds.length; idx++) {
						if (alq.routeAlertToGroup(newOwner, alertIds[idx], userContent)) 
						{
						    audit.trackByPid(alertIds[idx], "RTE", routeSelection.substring(1), username);
						} 
						else 
						{
							retValue = false;
						}
					}
				}
				session.setAttribute("userAction", "ci");
			}

		} 
		// suppress the alert
		else if (userSelection.equalsIgnoreCase("suppress")) 
		{
			Date suppressUntilDate = null;
			int duration = 0;
			
			// suppress until date or indefinitely?
			if (request.getParameter("suppressionRadio").equals("suppUntil")) {
				try {
					String dateString = request.getParameter("suppressUntilDate");
					DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, request.getLocale());
					suppressUntilDate = df.parse(dateString);
				}
				catch(Exception ex) {
					// Parsing follows the short date style of the request locale, so the accepted
					// input format changes with the browser language.
					throw new ApplicationException(MessageFormat.format(
					bundle.getString("error.alert.errorParsingDate.txt"), 
					new Object[] { request.getParameter("suppressUntilDate") }));
				}
			}
			else {
				suppressUntilDate = ApplicationConstants.SUPPRESS_INDEFINITELY_DATE;
			}
		
		// make sure we are setting suppression into the future
		if (!suppressUntilDate.after(new java.util.Date())) {
			throw new ApplicationException(bundle.getString("actions.suppressUntil.invalid.date.txt"));
		}

		// get a handle to our local string constants
		ResourceBundle aBundle = ResourceBundle.getBundle("ApplicationResources");

		// use a generic comment if user didn't provide one
		String text = request.getParameter("text");
		// Blank text is replaced by a stock explanation so every suppression stores a comment.
		text = (text != null && text.trim().length() != 0) ? text : 
			aBundle.getString("comment.suppressing.no.explanation.txt");

		for (int idx = 0; idx < alertIds.length; idx++) {
			// create the comment object
			AlertCommentContent comment = new AlertCommentContent();
			comment.setAlertId(alertIds[idx]);
			comment.setText(text.trim());
			comment.setUserID(username);
			// The comment is saved only after a successful suppression, and after the audit
			// entries, so a rejected alert gets neither audit trail nor comment.
			if (alertServ.suppressAlert(suppressUntilDate, alertIds[idx], userContent)) 
			{
				
				// check to see whether the alert has ever been opened
				boolean alertOpened = alertServ.getAlertOpened(alertIds[idx]);
				
				// if it hasn't then audit trail the event and set the flag in the database
				if (!alertOpened) {
					alertServ.setAlertOpened(alertIds[idx]);
					audit.trackByPid(alertIds[idx], "OPE", username, username);
				}
				
				// audit trail the suppress action
				audit.trackByPid(alertIds[idx], "SUP", username, username);
				alertServ.saveComment(comment);
			} 
			else 
			{
				retValue = false;
			}
		}
		session.setAttribute("userAction", "ci");
		} 


		// close the alert
		else if (userSelection.equalsIgnoreCase("close")) 
		{
			String reasonDesc = request.getParameter("reasonDesc");
			for (int idx = 0; idx < alertIds.length; idx++) {
					if (alertServ.closeAlertByAlertID(alertIds[idx], userContent)) 
					{
						// check to see whether the alert has ever been opened
						boolean alertOpened = alertServ.getAlertOpened(alertIds[idx]);
					
						// if it hasn't then audit trail the event and set the flag in the database
						if (!alertOpened) {
							alertServ.setAlertOpened(alertIds[idx]);
							audit.trackByPid(alertIds[idx], "OPE", username, username);
						}
					
					    // audit trail the close action
						audit.trackByPid(alertIds[idx], "CLS", reasonDesc, username);
					} 
					else 
					{
						retValue = false;
					}
			}
			session.setAttribute("userAction", "ci");
		} 


		// add a comment
		else if (userSelection.equalsIgnoreCase("comment")) 
		{
			if (userContent == null) {
				throw new ApplicationException("Unable to read user profile");
			}

			for (int idx = 0; idx < alertIds.length; idx++) {
			    	// create the comment object
				AlertCommentContent acc = new AlertCommentContent();
				acc.setAlertId(alertIds[idx]);
				// The comment text is trimmed once per alert; the same text goes to every selected
				// alert.
				acc.setText(request.getParameter("text2").trim());
				acc.setUserID(username);
				
					// save the comment for the alert if the current user is the owner
					if (alertServ.saveCommentIfOwner(acc, userContent)) 
					{
						// check to see whether the alert has ever been opened
						boolean alertOpened = alertServ.getAlertOpened(alertIds[idx]);
					
						// if it hasn't then audit trail the event and set the flag in the database
						if (!alertOpened) {
							alertServ.setAlertOpened(alertIds[idx]);
							audit.trackByPid(alertIds[idx], "OPE", username, username);
						}					
					}
					else 
					{
						retValue = false;
					}
			}
			session.setAttribute("userAction", "ci");
		} 


		// attach a document
		else if (userSelection.equalsIgnoreCase("documents")) 
		{
			if (userContent == null) {
				throw new ApplicationException("Unable to read user profile");
			}
		
			//get the RouteAlertForm
			RouteAlertForm raf = (RouteAlertForm) session.getAttribute("routeAlertForm");
			//Get the attachment folder
			Properties configProperties = 
		    (Properties) super.getServlet().getServletContext().getAttribute("sasaml.config");
			// Only the folder is stored with the attachment; the service receives the file content
			// as a stream.
			String attachmentFolder = configProperties.getProperty("sasaml.attachments.dir");

			for (int idx = 0; idx < alertIds.length; idx++) {
					// create the attachment object
				AlertAttachmentContent adc = new AlertAttachmentContent();
				adc.setName(raf.getUploadFile().getFileName());
				adc.setDocumentType(raf.getUploadFile().getContentType());
				adc.setAlertId(alertIds[idx]);
				adc.setUserID(username);
				adc.setDocumentLocation(attachmentFolder);
				adc.setDescription(request.getParameter("description").trim());
				
					// save the attachment for the alert
					try {
						// The form is reset after the first successful save, so later ids in the
						// same request read the upload from a reset form.
						if (alertServ.saveAttachment(adc, raf.getUploadFile().getInputStream(), userContent)) 
						{
							//Reset the form
							raf.reset();

							// check to see whether the alert has ever been opened
							boolean alertOpened = alertServ.getAlertOpened(alertIds[idx]);
					
							// if it hasn't then audit trail the event and set the flag in the database
							if (!alertOpened) {
								alertServ.setAlertOpened(alertIds[idx]);
								audit.trackByPid(alertIds[idx], "OPE", username, username);
							}					
						}
						else 
						{
							retValue = false;
						}
					}catch(FileNotFoundException e) {
						retValue = false;
					}catch(IOException e) {
						retValue = false;
					}
			}
			// The user action flag is set whatever the result of the loop.
			session.setAttribute("userAction", "ci");
		}
		return retValue;
	}
}
