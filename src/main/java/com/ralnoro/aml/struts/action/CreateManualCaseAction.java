package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ManualCaseContent;
import com.ralnoro.aml.content.SuspectContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.struts.form.CreateCaseForm;
import com.ralnoro.aml.util.UserPrivilegesUtil;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
import org.apache.struts.util.MessageResources;

/**
 * Create a Case upon request by a user
 */
public class CreateManualCaseAction extends Action { 
    public ActionForward execute (ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws ApplicationException {
        String target = "success";
        ActionErrors errors = new ActionErrors();
        CreateCaseForm caseForm = (CreateCaseForm) form;
        HttpSession session = request.getSession();
        // The profile is passed to createCase and is not checked here.
        UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
        
        // Get case types from the FormattingService so we can load the form
        // also set it in the session.
        HashMap services = (HashMap) this.getServlet().getServletContext().getAttribute("sasaml.properties");
        ApplicationFormattingService fmtServ = (ApplicationFormattingService) services.get("ApplicationFormattingService");
        ArrayList types = fmtServ.getTypeValues("CASE TYPE");
        AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
	// Case types go to both the session and the form, so a redisplayed page can list them.
	session.setAttribute("casetypes", types);
        if (caseForm != null) {
            caseForm.setTypes(types);
        }
        // Get users and groups that are available to create the case
        // for setting routed to in the case    
        String username = (String)session.getAttribute("sasamlUser");
        UsersGroupsService ugs = (UsersGroupsService)services.get("UsersGroupsService");
        // Only users holding the view-case privilege are offered as route targets.
        ArrayList userList = ugs.getUserListForPrivilege(username, UserPrivilegesUtil.PRIV_VALUE_VIEW_CASE);
        ArrayList groupList = ugs.getGroupList(username);
        request.setAttribute("userList", userList);
        request.setAttribute("groupList", groupList);
        String msgkey = null;
        
        CaseService caseServ = (CaseService)services.get("CaseService");
        AlertService alertServ = (AlertService) services.get("AlertService");
        // Config file to determine if entity name search is enabled.
        Properties configProperties = (Properties) this.getServlet().getServletContext().getAttribute("sasaml.config");
        // The property must be configured. Only "enable", in any case, sets the attribute to true.
        request.setAttribute("entityNameSearchEnabled", configProperties.getProperty("sasaml.entityNameSearch").equalsIgnoreCase("enable") ? true : false);
        // if form is canceled - reset it
        if (isCancelled(request)) {
            // Cancel only resets the form; nothing is created.
            caseForm.reset(mapping, request);
        }
        // otherwise create a content object and go save the case
        else if(caseForm != null) {
            ManualCaseContent cc = new ManualCaseContent();
            
            Date currentDate = new Date();
            java.sql.Date dbcurrentDate = new java.sql.Date(currentDate.getTime());
            String datestr = dbcurrentDate.toString();
            // Manual cases are stored as opened ("Y").
            cc.setOpenedIndicator("Y");
            cc.setCaseType(caseForm.getTypeCode());            
            cc.setCaseDescription(caseForm.getReason());                          
            
            //get the party name for the given partynumber in the case form            
	    cc.setPrimeSuspectNumber(caseForm.getCustomerNumber());
            // getPartyInfo fills the entity key and prime suspect name into cc. A false result
            // records an error key; the remaining fields are still filled, but createCase is
            // skipped.
            if (caseServ.getPartyInfo(caseForm.getCustomerNumber(), cc)){           
                // The only suspect is the prime party itself, so it is marked "Y".
                SuspectContent susp = new SuspectContent(cc.getEntityKey(), cc.getPrimeSuspectName(), cc.getPrimeSuspectNumber());
                susp.setPrimarySuspectInd("Y");
                List susplist = new ArrayList();
                susplist.add(susp);
                cc.setSuspects(susplist);
            }
            else {            
                msgkey = "create.case.error.field.invalid.key.txt";
            }
            
            // routeTo is "-1" for the current user, "U" + user id, or a prefixed group id
            String routeTo = caseForm.getRouteTo();
            // The group defaults to "-1". Only the group branch replaces it.
            cc.setGroupId("-1");
	    if (routeTo != null){
		if (routeTo.equals("-1")){
		   cc.setUserId((String)session.getAttribute("currentUserId"));
		}
		else if (routeTo.startsWith("U")) {
		    // Drops the "U" prefix, so "U42" looks up user "42".
		    String user_long_id = routeTo.substring(1);
                       int user_id = alertServ.getUserNumber(user_long_id);
                       cc.setUserId(Integer.toString(user_id));
                       cc.setGroupId("-1");
		}
		else { 
                       cc.setUserId("-1");
		       // Any other prefix marks a group. The first character is always dropped before the
		       // lookup.
		       String group_long_id  = routeTo.substring(1);
	    	       int group_id = alertServ.getGroupNumber(group_long_id);
		       cc.setGroupId(Integer.toString(group_id));
		 }
	    } // end if(route)

	    cc.setCreateUser(username);    
            // The raw date text is stored even when it does not parse.
            cc.setCreateDate(caseForm.getCaseDate());
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, request.getLocale());
            java.sql.Date sqlDate = null;
            if(caseForm.getCaseDate() != null)
            {
            try 
            {
                Date tempDate = df.parse(caseForm.getCaseDate());
                cc.setActualCreateDate(tempDate);
                sqlDate = new java.sql.Date(tempDate.getTime());
            }
            catch(java.text.ParseException e)
            {
                // If both the party lookup and the date fail, this date key replaces the earlier
                // key.
                msgkey = "create.case.error.invalid.date.txt";
            }
            }
            
            cc.setComment(caseForm.getCaseComment());
            
            MessageResources messageResources = MessageResources.getMessageResources("ApplicationResources");
            
            //if there are no errors save the form or all the content of the form into database
            if(msgkey==null){
                msgkey = caseServ.createCase(cc, userContent, request.getLocale());
            }
            // Keys are compared without regard to case. Any other returned value, including null,
            // is treated as success.
            if(msgkey!=null && (msgkey.equalsIgnoreCase("create.case.error.field.invalid.key.txt")
                                    || msgkey.equalsIgnoreCase("create.case.error.invalid.caseId.txt")                              
                                    || msgkey.equalsIgnoreCase("create.case.error.invalid.date.txt")
                                    )) {
                
                //if there are errors fill the key which is used to get the error message
                errors.add("userMessage", new ActionMessage(msgkey));
                // The asterisk message lets the page mark the entity field as well as show the
                // error.
                errors.add("entityAsterisk", new ActionMessage("create.alert.error.asterisk.txt"));
            }               
            else {
               // add an entry in the audit trail table after case is created successfully.
               audit.trackcase(msgkey,"OPE",username,username);
                // The value returned by createCase is the success message here and is also the
                // first argument to the audit call above.
                request.setAttribute("success", msgkey);
                caseForm.reset(mapping, request);
			 
            }
            // With no errors this clears any errors already on the request.
            saveErrors(request, errors);
        }
        return mapping.findForward(target);
    }
}
