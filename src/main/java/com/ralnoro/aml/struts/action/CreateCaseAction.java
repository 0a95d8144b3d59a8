/*
 * Creates a manual case from one or more alerts. On each request it loads case types, the users
 * holding the case view privilege and the user's groups for the page's pickers. It gets the alert
 * IDs either from the "alertIds" array or from the "theIds" parameter the page posts back, then
 * loads the prime and other suspects of those alerts and drops from the other list any suspect
 * also in the prime list. When the form has a mode and the request is not cancelled, it builds a
 * ManualCaseContent with routing, dates, comment, alerts and suspects, and hands it to
 * CaseService.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ManualCaseContent;
import com.ralnoro.aml.content.SuspectContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.struts.form.CreateCaseForm;
import com.ralnoro.aml.util.StringUtil;
import com.ralnoro.aml.util.UserPrivilegesUtil;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * CreateCaseAction
 * 
 */
public class CreateCaseAction extends Action {
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {

		String target = "success";

		ActionErrors errors = new ActionErrors();

		CreateCaseForm caseForm = (CreateCaseForm) form;
		HttpSession session = request.getSession();
		UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");

		HashMap services = (HashMap) super.getServlet().getServletContext()
				.getAttribute("sasaml.properties");
		ApplicationFormattingService fmtServ = (ApplicationFormattingService) services
				.get("ApplicationFormattingService");

		// For Case Types
		ArrayList types = fmtServ.getTypeValues("CASE TYPE");
		session.setAttribute("casetypes", types);
		// Types go on the form too, so the picker is filled when the page is shown again.
		if (caseForm != null) {
			caseForm.setTypes(types);
		}

		String username = (String) session.getAttribute("sasamlUser");

		UsersGroupsService ugs = (UsersGroupsService) services
		.get("UsersGroupsService");

		// users holding the case view privilege
		ArrayList userList=ugs.getUserListForPrivilege(username,UserPrivilegesUtil.PRIV_VALUE_VIEW_CASE);
		ArrayList groupList=ugs.getGroupList(username);
		
		request.setAttribute("userList", userList);
		request.setAttribute("groupList", groupList);

		CaseService caseServ = (CaseService) services.get("CaseService");
		AlertService alertServ = (AlertService) services.get("AlertService");

		String[] alertIds = request.getParameterValues("alertIds");
		String theIds = null;
		if (alertIds != null) {
			// The selected alert IDs are joined with "," as the separator into one string.
			theIds = StringUtil.concatenate(alertIds, ",");
		} else {
			theIds = request.getParameter("theIds");
		}
		// The view posts this back as the "theIds" parameter, which the else branch above reads on
		// the next submit.
		request.setAttribute("theIds", theIds); // for JSP callings

		// get the suspects involved in this alerts
		ArrayList primeSuspects = caseServ.getPrimeSuspectsFromAlerts(theIds);
		request.setAttribute("primeSuspects", primeSuspects);
		ArrayList otherSuspects = caseServ.getOtherSuspectsFromAlerts(theIds);
		request.setAttribute("otherSuspects", otherSuspects);
		// The request attribute holds this same list object, so the view sees the other-suspect
		// list after duplicates are removed.
		removeDuplicateSuspects(primeSuspects,otherSuspects);

		if (isCancelled(request)) {
			caseForm.reset(mapping, request);
		} else {
			// The mode is set only when the page is submitted, so a first display just shows the
			// pickers and suspects.
			if (caseForm.getMode() != null) // checking for the first time this
											// page is
			// initialized
			{
				String msgkey = null;

				ManualCaseContent cc = new ManualCaseContent();

				Date currentDate = new Date();
				new java.sql.Date(currentDate.getTime()).toString();

				// A new case always starts with the opened indicator "N".
				cc.setOpenedIndicator("N");
				cc.setCaseType(caseForm.getTypeCode());

				cc.setCaseDescription(caseForm.getReason());

				cc.setPrimeSuspectName(caseForm.getPrimeSuspect());

				String custnum = request.getParameter("customerNum");
				cc.setPrimeSuspectNumber(custnum);

				String routeTo = caseForm.getRouteTo();
				// Default group; if routeTo is null, the group stays "-1" and no user ID is set.
				cc.setGroupId("-1");

				if (routeTo != null) {
					// routeTo encodes the target: "-1" means the current user, "U" plus an ID
					// means a user, and any other string is a group whose first character is
					// dropped, e.g. "Gops" gives "ops".
					if (routeTo.equals("-1")) { // assign to yourself
						cc.setUserId((String) session.getAttribute("currentUserId"));
					} else if (routeTo.startsWith("U")) { // this is a user
						// get user id given user long id
						String user_long_id = routeTo.substring(1);
						//  get user number
						int user_id = alertServ.getUserNumber(user_long_id);
						// The service turns the long ID into a numeric user number, which is
						// stored as a string.
						cc.setUserId(Integer.toString(user_id));
						cc.setGroupId("-1");
					} else { // this is a group
						// get the group id given the group long id
						cc.setUserId("-1");

						String group_long_id = routeTo.substring(1);
						// The same lookup for groups; the case then carries a group and user "-1".
						int group_id = alertServ.getGroupNumber(group_long_id);
						cc.setGroupId(Integer.toString(group_id));
					}
				}
				
				cc.setCreateUser(username);
				
				// The raw form string is kept as the create date, and the parsed value goes to
				// actualCreateDate.
				cc.setCreateDate(caseForm.getCaseDate());
				DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, request.getLocale());
				
				java.sql.Date sqlDate = null;
				
				// A null date skips parsing; a parse failure sets the invalid-date key, which
				// stops createCase from being called.
				if (caseForm.getCaseDate() != null)
				{
					try {
						Date tempDate = df.parse(caseForm.getCaseDate());
						cc.setActualCreateDate(tempDate);
						sqlDate = new java.sql.Date(tempDate.getTime());
					} catch (ParseException e) {
						msgkey = "create.case.error.invalid.date.txt";
					}
				}
								
				cc.setComment(caseForm.getCaseComment());
				
				// Turns the joined ID string back into an array for the case's alert list.
				String[] alertIdArray = StringUtil.split(theIds, ",");
				cc.setCaseAlerts(alertIdArray);

				// Set Suspects
				String[] otherids = caseForm.getOtherSuspectIds();
				String[] othernames = caseForm.getOtherSuspectNames();
				String[] othernums = caseForm.getOtherSuspectNumbers();

				List susplist = new ArrayList();

				SuspectContent susp;
				
				// The loop is bounded by othernames, so otherids and othernums must be at least as
				// long, and each ID must parse as a long.
				for (int j = 0; j < othernames.length; j++) {
					susp = new SuspectContent(Long.parseLong(otherids[j]), othernames[j], othernums[j]);
					// A suspect whose number equals the customerNum parameter is marked primary
					// "Y"; customerNum must be non-null because equals is called on it.
					if (!cc.getPrimeSuspectNumber().equals(othernums[j])) {
						susp.setPrimarySuspectInd("N");
					} else {
						susp.setPrimarySuspectInd("Y");
					}
					susplist.add(susp);
				}
				cc.setSuspects(susplist);

				// Used only on the success path to format the case message.
				MessageResources msgs = MessageResources.getMessageResources("ApplicationResources");
				
				
				if (msgkey == null)
				{					
					msgkey = caseServ.createCase(cc, userContent,request.getLocale());
				}

				// Any of these three keys is an error; any other result, null included, is handled
				// as success.
				if (msgkey != null 
				   && (msgkey.equalsIgnoreCase("create.alert.error.field.invalid.key.txt")
				     ||  msgkey.equalsIgnoreCase("create.case.error.invalid.caseid.txt")
				     
					 ||  msgkey.equalsIgnoreCase("create.case.error.invalid.date.txt"))
					) 
				 {
					
					// The error text is looked up in the ApplicationResources bundle for the
					// request locale and passed to the view as plain text under "errormsg", not
					// through ActionErrors.
					String msgtext = ResourceBundle.
									getBundle("ApplicationResources",request.getLocale()).
										getString(msgkey);
					
					request.setAttribute("errormsg",msgtext);									
										
					
					
				} else {
					// The service's returned key fills the first placeholder of
					// "create.case.success.txt".
					String msgtext = msgs.getMessage(request.getLocale(), "create.case.success.txt", msgkey);
					request.setAttribute("casenum",msgtext);					
					caseForm.reset(mapping, request);
				}
				// No errors are ever added in this action, so this call stores an empty set.
				saveErrors(request, errors);
			}
		}
		return mapping.findForward(target);
	}
	
	/**
	 * Collects the matches first and removes them afterwards, which avoids index shifts while
	 * iterating; matching uses contains and remove, so it relies on SuspectContent equality.
	 * Example: prime [A] and other [A, B] leave other as [B].
	 */
	private void removeDuplicateSuspects(ArrayList primeSuspects, ArrayList otherSuspects) {
		ArrayList removethese = new ArrayList();
		SuspectContent thissusp = null;
		
		for (int i=0; i< otherSuspects.size(); i++)
		 {
			thissusp = (SuspectContent) otherSuspects.get(i);
			if (primeSuspects.contains(thissusp))
			{
				removethese.add(thissusp);
			}
		}
		
		for (int j=0; j < removethese.size(); j++)
		{
			otherSuspects.remove((SuspectContent)removethese.get(j));
		}
	}

}
