/*
 * Creates a manual alert from the submitted CreateAlertForm. Each request first loads the "MANUAL
 * REASON" type values into session and the form, and stores whether entity name search is enabled.
 * Unless the request is cancelled, a present form becomes a ManualAlertContent with risk scores,
 * reason, comment, entity, creator and dates, and the alert date is parsed in the request locale's
 * SHORT format. The service returns a message key: three known error keys become action messages,
 * and any other value is put under "success" and the form is reset. The forward is always
 * "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ManualAlertContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.struts.form.CreateAlertForm;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * CreateAlertAction
 *
 */
public class CreateAlertAction extends Action {
    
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

		CreateAlertForm alertForm = (CreateAlertForm)form;
        HttpSession session = request.getSession();
        // The session must hold a Boolean here; it decides whether the terror financing score is
        // read from the form.
        boolean tfdisplay = ((Boolean) session.getAttribute("tfdisplay")).booleanValue();

        HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute(
        		"sasaml.properties");
		ApplicationFormattingService fmtServ = (ApplicationFormattingService) services.get("ApplicationFormattingService");
		
        // For Alert Reasons
		ArrayList reasons =  fmtServ.getTypeValues("MANUAL REASON");
		session.setAttribute("alertReasons", reasons);
        
        Properties configProperties = (Properties) super.getServlet().getServletContext().
            getAttribute("sasaml.config");
        // Needs the "sasaml.entityNameSearch" property to exist; equalsIgnoreCase means "Enable"
        // or "ENABLE" also turn it on.
        session.setAttribute("entityNameSearchEnabled",new Boolean(configProperties.getProperty("sasaml.entityNameSearch").equalsIgnoreCase("enable")));
		if (alertForm != null)
		{
			// Keeps the reason list on the form so the dropdown is filled when the page is shown
			// again after errors.
			alertForm.setAlertReasons(reasons);
		}
        
		// A cancel resets the form and skips alert creation entirely.
		if (isCancelled(request)) {
			alertForm.reset(mapping, request);
		} else {
			if (alertForm != null) // alertForm is null - it's the first time
								// accessing this screen.
			{
				ManualAlertContent ac = new ManualAlertContent();

				Date currentDate = new Date();
				// java.sql.Date.toString gives the yyyy-mm-dd form, used as the create date and as
				// the fallback run date.
				String currentDateString = new java.sql.Date(currentDate.getTime()).toString();

				String username = (String) session.getAttribute("sasamlUser");

				// parseInt throws NumberFormatException on empty or non-numeric input, and nothing
				// here catches it.
				ac.setMoneyLaunderingRiskScore(Integer.parseInt(alertForm.getAlertMoneyLaunderingRisk()));
				if (tfdisplay)
				{
					// Read only when tfdisplay is true; otherwise no terror financing score is set
					// here.
					ac.setTerrorFinancingRiskScore(Integer.parseInt(alertForm.getAlertTerrorFinancingRisk()));
				}

				// The form's reason goes to the alert description, and the form's description goes
				// to the comment.
				ac.setDescription(alertForm.getAlertReason());
				ac.setComment(alertForm.getAlertDescription());
				ac.setEntityLevelCode(alertForm.getAlertType());
				ac.setEntityNumber(alertForm.getEntityNaturalKey());
				ac.setCreateUser(username);
				ac.setUserId((String) session.getAttribute("currentUserId"));
				// "-1" for the group sits alongside a user ID, matching the user routing in
				// CreateCaseAction.
				ac.setGroupId("-1");
				ac.setCreateDate(currentDateString);

				// setting time of creation
				DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, request.getLocale());

				java.sql.Date sqlDate = null;
				String msgkey = null;
				
				try {
					Date tempDate = df.parse(alertForm.getAlertDate());
					ac.setActualRunDate(tempDate);
					sqlDate = new java.sql.Date(tempDate.getTime());
				} catch (ParseException e) {
					// Setting the key here stops createAlert from being called below, and the run
					// date falls back to today.
					msgkey = "create.alert.error.invalid.date.txt";
				}
				
				String runDateString = null;
				if (sqlDate != null) {
					runDateString = sqlDate.toString();
				} else {
					runDateString = currentDateString;
				}
				
				ac.setRunDate(runDateString);
			
				
				AlertService alertServ = (AlertService) services.get("AlertService");

				// The service is called only when the date parsed.
				if (msgkey == null){
					msgkey = alertServ.createAlert(ac,request.getLocale());
				}
						
				// Only these three keys count as errors; any other key, null included, takes the
				// success path.
				if (msgkey != null 
					  && (msgkey.equalsIgnoreCase("create.alert.error.field.invalid.key.txt")
				 		||   msgkey.equalsIgnoreCase("create.alert.error.invalid.alertId.txt")
						||   msgkey.equalsIgnoreCase("create.alert.error.invalid.date.txt")
				   		  )
	   			  )   {
	
					errors.add("userMessage", new ActionMessage(msgkey));
					// The second message marks the entity field as the one to correct.
					errors.add("entityAsterisk", new ActionMessage("create.alert.error.asterisk.txt"));
						
				} else {
					request.setAttribute("success",msgkey);
					alertForm.reset(mapping, request);
				}
				// Called on both paths; on success the errors object is empty.
				saveErrors(request, errors);
			}
		}
		return mapping.findForward(target);
	}
}
