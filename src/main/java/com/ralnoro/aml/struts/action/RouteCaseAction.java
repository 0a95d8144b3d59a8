package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action used to update a user or groups case assigments
 * 
 */
public class RouteCaseAction extends AbstractAlertAction
{
	/**
	 * 
	 * Updates a user or groups list of cases Will refresh the case list with
	 * the updated tasks.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException
	{
		// Both parameters are required, because trim() is called on them directly.
		String userSelection = request.getParameter("action").trim();
		String theCaseIds = request.getParameter("caseIds").trim();
		// caseIds is a comma-separated list, so "101,102" yields two ids that are each processed
		// in turn.
		String[] caseIds = StringUtil.split(theCaseIds, ",");
		// The first character is a type flag: "U" routes to a user, and any other character routes
		// to a group.
		String routeSelection = request.getParameter("userSelection"); // "U" + user id,
		// otherwise a group name after the first character
		String target = null;
		// services
		HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		CaseService caseServ = (CaseService)services.get("CaseService");

		// Get User Content from session
		HttpSession session = request.getSession();
		UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");
		ListNavigator aln = (ListNavigator)session.getAttribute("caseuser");
		//holder for any cases that weren't able to have an email reminder setup. 
		List failures = new ArrayList();

		// The email branch never calls doCaseActionWithAudit, so it writes no audit entries and
		// leaves the navigator counts unchanged.
		if (userSelection.equalsIgnoreCase("email"))
		{
			//Get date from page
			int idx;
			Date reminderDate = null;
			String dateString = request.getParameter("emailReminderDate");
			// The SHORT style uses the browser's locale, so the accepted date layout varies from
			// user to user.
			DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, request.getLocale());
			try {
				reminderDate = df.parse(dateString);
			} catch(Exception ex) {
				throw new ApplicationException(
	                      MessageFormat.format(bundle.getString("error.alert.errorParsingDate.txt"), new Object[]{ request.getParameter("emailReminderDate")}));	        
			}
			
			for (idx = 0; idx < caseIds.length; idx++) {
				// A failed reminder does not stop the loop. The modified indicator is reset for
				// every case, whether or not its reminder succeeded.
				if (!caseServ.setEmailReminder(caseIds[idx], userContent.getUserId(), reminderDate)) {
					//add to failure list
					failures.add(caseIds[idx]);
				}
				//reset case of modify ind
				caseServ.setCaseModifiedInd(caseIds[idx], "N");
			}
			
			//if email reminders failed then return a list of failure for app to report to user. 
			if (failures.size() > 0)
			{				
				target = "emailfailure";
				// Failed ids are stored in the session as one string, such as "7, 9", for the
				// failure page to read.
				session.setAttribute("failures", getFailureList(failures));
			}
			else
			{
				target = "success";
			}
		}
		else if (doCaseActionWithAudit(userSelection, theCaseIds, routeSelection, request))
		{		
			target = "success";
			
			// The row count always drops by exactly one, however many case ids were handled.
			aln.setTotalRows( aln.getTotalRows()-1);
			 
			//keep the start row within the reduced row count
	        if ( aln.getStartRow() >= aln.getTotalRows() )
	        {
	        	// This clamps the start row to the new total, so a total of 10 that drops to 9
	        	// with start row 9 leaves the start row at 9.
	        	aln.setStartRow( aln.getTotalRows() );
	        }
		}
		else
		{
			target = "failure";
		}

		return mapping.findForward(target);
	}

	/**
	 * 
	 * Updates a user or groups list of cases Will refresh the cases list with
	 * the updated cases. This method handles all routing options and also
	 * handles the audit trail information.
	 */
	protected boolean doCaseActionWithAudit(String userSelection,
			String theCaseIds, String routeSelection, HttpServletRequest request)
			throws ApplicationException
	{
		boolean retValue = true;

		// services
		HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		String newOwner = null;
		String[] caseIds = StringUtil.split(theCaseIds, ",");
		// Get User Content from session
		HttpSession session = request.getSession();
		String username = (String)session.getAttribute("sasamlUser");

		UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");
		int idx;
		CaseService caseServ = (CaseService)services.get("CaseService");
		CaseQueryService cqs = (CaseQueryService)services.get("CaseQueryService");
		AuditTrailService audit = (AuditTrailService)services.get("AuditTrailService");
		if (userSelection.equalsIgnoreCase("route"))
		{
			// If routeSelection is null or blank, nothing is routed and the result stays true, so
			// execute reports success.
			if (routeSelection != null && routeSelection.length() > 0)
			{
				routeSelection = routeSelection.trim();
				// The flag character is stripped off, so "U42" gives owner "42".
				newOwner = routeSelection.substring(1);
				// Check for User or Group
				if (routeSelection.startsWith("U"))
				{
					for (idx = 0; idx < caseIds.length; idx++)
					{
						if (cqs.routeCaseToUser(newOwner, caseIds[idx], userContent))
						{
							audit.trackcase(caseIds[idx], "RTE",
											routeSelection.substring(1), username);
							//reset case of modify ind
							caseServ.setCaseModifiedInd(caseIds[idx], "N");
						}
						else
						{
							// One failed case makes the whole result false, but the remaining
							// cases are still routed.
							retValue = false;
						}
					}
				}
				else
				{ // Group
					for (idx = 0; idx < caseIds.length; idx++)
					{
						if (cqs.routeCaseToGroup(newOwner, caseIds[idx],
								userContent))
						{
							audit.trackcase(caseIds[idx], "RTE",
											routeSelection.substring(1), username);
							//reset case of modify ind
							caseServ.setCaseModifiedInd(caseIds[idx], "N");
						}
						else
						{
							retValue = false;
						}
					}
				}
				//to leave page as caseinvestigation page.
				session.setAttribute("userAction", "ci");
			}
		} else if (userSelection.equalsIgnoreCase("close"))
		{
			String reasonDesc = request.getParameter("reasonDesc");
			String reasonCode = request.getParameter("reasonCode");

			for(idx = 0; idx < caseIds.length; idx++)
			{
				// A case is only marked opened, audited and reset if its close succeeds.
				if (caseServ.closeCaseByCaseID(caseIds[idx], reasonCode, userContent)) {
					
					//set case as opened. If not opened
					boolean caseOpened = caseServ.getCaseOpened(caseIds[idx]);
	
					// A case that was never opened is marked opened first, so its "OPE" audit
					// entry comes before "CLS".
					if (!caseOpened)
					{
						caseServ.setCaseOpened(caseIds[idx]);
						audit.trackcase(caseIds[idx], "OPE", username, username);
					}
					
					//mark case as not modified
					caseServ.setCaseModifiedInd(caseIds[idx], "N");
						
					//set audit trail
					audit.trackcase(caseIds[idx], "CLS", reasonDesc, username);
				} else {
					retValue = false;
				}
					
				
			}
			//to leave page as caseinvestigation page after close
			session.setAttribute("userAction", "ci");
		}
		// An action other than route or close falls through with true.
		return retValue;
	}
	
	/**
	 * create a list of case id that failed. 
	 * 
	 * @param failures - list of caseid's that did not set properly. 
	 * @return string of ids
	 */
	private Object getFailureList(List failures)
	{
		// This joins the ids with ", ", so ["7","9"] becomes "7, 9" and an empty list becomes "".
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < failures.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			} 
			sb.append(failures.get(i));
		}
		return sb.toString();
	}
}
