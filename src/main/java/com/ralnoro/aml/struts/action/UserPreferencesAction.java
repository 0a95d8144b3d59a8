/*
 * Shows and saves a user's preferences: the starting tab and how many rows each kind of list shows
 * per page. Before either path, it sets the request flags "userRiskAssessment" and "userCase" from
 * the config and the user's privileges, so the page knows which tabs to offer. When the form
 * carries no starting tab code, the form is filled from the session profile. Otherwise the five
 * row counts are parsed, range-checked and stored through the service. Only then are the session
 * profile and any list navigators already in the session updated. Every error ends at the
 * "failure" forward with a global message.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.struts.form.UserPreferencesForm;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.TransactionListNavigator;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class UserPreferencesAction extends Action {

	// Get Logger
	Logger logger = Logger.getLogger(UserPreferencesAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {

		try {
			// The services are kept in a map that the servlet context holds under
			// "sasaml.properties"; the cast requires that attribute to be a HashMap.
			HashMap sasamlProperties = (HashMap) super.getServlet()
					.getServletContext().getAttribute("sasaml.properties");
			UsersGroupsService usersGroupsService = (UsersGroupsService) sasamlProperties
					.get("UsersGroupsService");

			//get the reference to the action form
			UserPreferencesForm userPrefForm = (UserPreferencesForm) form;
			// The profile read here is changed in place on a successful save, so the rest of the
			// session sees the new values without reloading.
			UserContent uc = (UserContent) request.getSession().getAttribute(
					"sasamlProfile");

			//get the configuration properties
			Properties configProperties = (Properties) super.getServlet()
					.getServletContext().getAttribute("sasaml.config");
			HashMap userPrivMap = uc.getPrivilegesKeyValueMap();

			/* Made sure that RiskAssessment tab is available
			 and the user has privilege to see risk assessments*/
			String userRiskAssessment = "disable";
			// The null check comes first so that a missing property cannot throw. The flag becomes
			// "enable" only when the property equals "enable" ignoring case and the privilege map
			// has a non-null "riskassessments" entry. For example, "ENABLE" with no such entry
			// still gives "disable".
			if (configProperties.getProperty("sasaml.riskassessments") != null
					&& configProperties
							.getProperty("sasaml.riskassessments")
							.equalsIgnoreCase("enable")
					&& userPrivMap.get("riskassessments") != null) {
				userRiskAssessment = "enable";
			}
			request.setAttribute("userRiskAssessment", userRiskAssessment);

			/* Made sure that Cases tab is available
			 and the user has privilege, to see cases*/
			String userCase = "disable";
			// Same rule as for risk assessments, but for the "sasaml.cases" property and the
			// "case_view" privilege.
			if (configProperties.getProperty("sasaml.cases") != null
					&& configProperties.getProperty("sasaml.cases")
							.equalsIgnoreCase("enable")
					&& userPrivMap.get("case_view") != null) {
				userCase = "enable";
			}
			request.setAttribute("userCase", userCase);

			// A non-null starting tab code means the form was submitted; null means the page is
			// only being shown.
			if (userPrefForm.getStartingTabCode() != null) {
				logger.debug("Starting tab is selected: "
						+ userPrefForm.getStartingTabCode());
				// parseInt throws NumberFormatException for an empty, non-numeric or too large
				// text, such as "" or "12a". The first catch below answers it with the same
				// message as the range check.
				int alertsRowsPerPage = Integer.parseInt(userPrefForm
						.getAlertsRowsPerPage());
				int queryResultRowsPerPage = Integer.parseInt(userPrefForm
						.getQueryResultRowsPerPage());
				int assessmntRowsPerPage = Integer.parseInt(userPrefForm
						.getAssessmntRowsPerPage());
				int transactionsRowsPerPage = Integer.parseInt(userPrefForm
						.getTransactionsRowsPerPage());
				int casesRowsPerPage = Integer.parseInt(userPrefForm
						.getCasesRowsPerPage());

				// Each count must lie between 1 and 9999 inclusive, so 0 or 10000 is rejected. One
				// bad field rejects the whole form before anything is stored.
				if (alertsRowsPerPage <= 0 || alertsRowsPerPage >= 10000
						|| queryResultRowsPerPage <= 0
						|| queryResultRowsPerPage >= 10000
						|| assessmntRowsPerPage <= 0
						|| assessmntRowsPerPage >= 10000
						|| transactionsRowsPerPage <= 0
						|| transactionsRowsPerPage >= 10000
						|| casesRowsPerPage <= 0 || casesRowsPerPage >= 10000) {
					logger
							.error("Rows per page should be an integer value between 1 - 9999.");

					ActionMessages messages = new ActionMessages();
					ActionMessage message = new ActionMessage(
							"user.preferences.error.invalid.rowsPerPage.txt");
					messages.add(ActionMessages.GLOBAL_MESSAGE, message);
					saveErrors(request, messages);
					return mapping.findForward("failure");
				}
				// The service returns the number of records it updated, and exactly one is
				// expected for this user.
				int rows = usersGroupsService.setUserPreferences(
						uc.getUserId(), userPrefForm.getStartingTabCode(),
						alertsRowsPerPage, queryResultRowsPerPage,
						assessmntRowsPerPage, transactionsRowsPerPage,
						casesRowsPerPage);
				// A result of 0 or 2 or more is reported as a system error, and the profile and
				// the navigators stay unchanged.
				if (rows != 1) {
					logger
							.error("System error in updating the user preference. 0 or more than one record is updated. Invalid");

					ActionMessages messages = new ActionMessages();
					ActionMessage message = new ActionMessage(
							"user.preferences.error.syserror.txt");
					messages.add(ActionMessages.GLOBAL_MESSAGE, message);
					saveErrors(request, messages);
					return mapping.findForward("failure");
				}
				// The profile is updated only after the store succeeded, so the session never
				// holds values that failed to save.
				uc.setStartingTabCode(userPrefForm.getStartingTabCode());
				uc.setAlertsRowsPerPage(alertsRowsPerPage);
				uc.setQueryResultRowsPerPage(queryResultRowsPerPage);
				uc.setAssessmntRowsPerPage(assessmntRowsPerPage);
				uc.setTransactionsRowsPerPage(transactionsRowsPerPage);
				uc.setCasesRowsPerPage(casesRowsPerPage);

				/*
				 * If the user's assessments listNavigator is already in
				 * session, update it with the new rowsPerPage value
				 */
				ListNavigator userAssessmentsListNavigator = (ListNavigator) request
						.getSession().getAttribute("assessmentuser");
				if (userAssessmentsListNavigator != null) {
					userAssessmentsListNavigator
							.setRowsPerPage(assessmntRowsPerPage);
				}

				/*
				 * If the group assessments listNavigator is already in
				 * session, update it with the new rowsPerPage value
				 */
				ListNavigator groupAssessmentsListNavigator = (ListNavigator) request
						.getSession().getAttribute("assessmentgroupACT");
				if (groupAssessmentsListNavigator != null) {
					groupAssessmentsListNavigator
							.setRowsPerPage(assessmntRowsPerPage);
				}

				/*
				 * If the customer transactions listNavigator is already in
				 * session, update it with the new rowsPerPage value
				 */
				TransactionListNavigator customerTransListNavigator = (TransactionListNavigator) request
						.getSession().getAttribute("customertlntransaction");
				if (customerTransListNavigator != null) {
					customerTransListNavigator
							.setRowsPerPage(transactionsRowsPerPage);
				}

				/*
				 * If the case transactions listNavigator is already in
				 * session, update it with the new rowsPerPage value
				 */
				TransactionListNavigator caseTransListNavigator = (TransactionListNavigator) request
						.getSession().getAttribute("casetlntransaction");
				if (caseTransListNavigator != null) {
					caseTransListNavigator
							.setRowsPerPage(transactionsRowsPerPage);
				}

				// The group and user case lists both take the cases count. As with the lists
				// above, only navigators already in the session are changed; none is created here.
				ListNavigator groupCasesListNavigator = (ListNavigator) request
						.getSession().getAttribute("casegroupACT");
				ListNavigator userCasesListNavigator = (ListNavigator) request
						.getSession().getAttribute("caseuser");
				if (groupCasesListNavigator != null) {
					groupCasesListNavigator.setRowsPerPage(casesRowsPerPage);
				}
				if (userCasesListNavigator != null) {
					userCasesListNavigator.setRowsPerPage(casesRowsPerPage);
				}

				// Keep the alerts rows per page value in session
				request.getSession().setAttribute("rowsPerPage",
						(new Integer(alertsRowsPerPage)));

				// The success note is saved as a message rather than an error, and processing then
				// falls through to the "success" forward.
				ActionMessages messages = new ActionMessages();
				ActionMessage message = new ActionMessage(
						"user.preferences.success.txt");
				messages.add(ActionMessages.GLOBAL_MESSAGE, message);
				saveMessages(request, messages);
			} else {
				logger.debug("Staring tab is NOT selected");
				// Display path: the profile's integers become form strings by concatenation with
				// "", so 25 becomes "25".
				userPrefForm.setStartingTabCode(uc.getStartingTabCode());
				userPrefForm.setAlertsRowsPerPage(""
						+ uc.getAlertsRowsPerPage());
				userPrefForm.setQueryResultRowsPerPage(""
						+ uc.getQueryResultRowsPerPage());
				userPrefForm.setAssessmntRowsPerPage(""
						+ uc.getAssessmntRowsPerPage());
				userPrefForm.setTransactionsRowsPerPage(""
						+ uc.getTransactionsRowsPerPage());
				userPrefForm.setCasesRowsPerPage(""
						+ uc.getCasesRowsPerPage());

			}
			// Both showing the page and a successful save end here.
			return mapping.findForward("success");

		}
		catch (NumberFormatException ne) {

			// This catches the parse failures from the row counts and reuses the range-check
			// message, because the user only needs to correct the input.
			logger.error(ne.getMessage(), ne);
			ActionMessages messages = new ActionMessages();
			ActionMessage message = new ActionMessage(
					"user.preferences.error.invalid.rowsPerPage.txt");
			messages.add(ActionMessages.GLOBAL_MESSAGE, message);
			saveErrors(request, messages);
			return mapping.findForward("failure");

		} catch (Exception se) {
			// Any other failure, such as a service error or a missing context or session
			// attribute, is logged with its stack trace and shown as the system error.
			logger.error(se.getMessage(), se);
			ActionMessages messages = new ActionMessages();
			ActionMessage message = new ActionMessage(
					"user.preferences.error.syserror.txt");
			messages.add(ActionMessages.GLOBAL_MESSAGE, message);
			saveErrors(request, messages);
			return mapping.findForward("failure");

		}

	}
}
