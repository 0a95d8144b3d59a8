/*
 * Prepares the bulk-action page for selected alerts, assessments or cases. It takes the first of
 * the request parameters alertIds, assessmentIds and caseIds that is present and passes its values
 * to StringUtil.concatenate with a comma separator. The request then gets the session user's user
 * and group lists, three lists of close-reason lookup values and nine upcoming dates. The item
 * type picks the forward name and the attribute that holds the ids, and the mail reminder setting
 * is stored in the session.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.util.StringUtil;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowActionsAction extends Action {
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) throws ApplicationException {
        
        String target = null;
        HttpSession session = request.getSession();
        String username = (String) session.getAttribute("sasamlUser");
        
        // getParameterValues returns null when a parameter is absent, which drives the precedence
        // below.
        String[] alertIds = request.getParameterValues("alertIds");
        String[] assessmentIds = request.getParameterValues("assessmentIds");
        String[] caseIds = request.getParameterValues("caseIds");
        
        String theIds = null;
        // The default "alert" means a request with none of the three parameters forwards to
        // "alertSuccess" with theIds set to null.
        String itemType = "alert";
        
        if (alertIds != null){
	        theIds = StringUtil.concatenate(alertIds, ",");
	    }
	    else if (assessmentIds != null){
	        theIds = StringUtil.concatenate(assessmentIds, ",");
	        itemType = "assessment";
	    }
	    else if (caseIds != null){
	        theIds = StringUtil.concatenate(caseIds, ",");
	        itemType = "case";
	    }
        
        // Get properties for the services
        HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
        UsersGroupsService ugs = (UsersGroupsService)services.get("UsersGroupsService");
        ArrayList userList = ugs.getUserList(username);
        ArrayList groupList = ugs.getGroupList(username);
        
        Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
		// getProperty returns null when the key is missing, and that null is still stored in the
		// session at the end.
		String mailreminder = configProperties.getProperty("sasaml.mailreminder");
		
        // Set the user and group list attributes
        request.setAttribute("userList", userList);
        request.setAttribute("groupList", groupList);
        // Assessment ids go under "assessmentIds", while alerts and cases share "theIds".
        if (itemType.equals("assessment")){
            target = "assessmentSuccess";
            request.setAttribute("assessmentIds", theIds);
        }
        else if (itemType.equals("alert")){
	        target = "alertSuccess";
            request.setAttribute("theIds", theIds);
        }
        else if (itemType.equals("case")){
	        target = "caseSuccess";
            request.setAttribute("theIds", theIds);
        }

        // Obtain the close reasons
        ApplicationFormattingService afs = (ApplicationFormattingService)services.get("ApplicationFormattingService");
        // Set the close reason attribute
        ArrayList reasons = afs.getTypeValues("CLOSE REASON");
		request.setAttribute("reasons", reasons);

        //Obtain the assessment accept close reasons
        ArrayList acceptReasons = afs.getTypeValues("ASS CLOSE ACCEPT");
        // set the acceptReasons attribute
        request.setAttribute("acceptReasons", acceptReasons);

        //Obtain the assessment reject close reasons
        ArrayList rejectReasons = afs.getTypeValues("ASS CLOSE REJECT");
        // set the rejectReasons attribute
        request.setAttribute("rejectReasons", rejectReasons);
 
        // Create and populate an Array List of dates for the next 9 days
        ArrayList dates = new ArrayList();
        // Each date entry has an eight-digit yyyyMMdd value and a display name in the default
        // locale's medium date style.
        SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");
		DateFormat mon_dd_yyyy = DateFormat.getDateInstance(DateFormat.MEDIUM);
		Calendar cal = Calendar.getInstance();
		int daysTil = 1;
		ParameterContent pc; 
		// daysTil runs from 1 to 9, giving nine entries. The calendar is advanced before each
		// format, so the first entry is one day after today and the last is nine days after.
		// Calendar.add rolls over months and years.
		while (daysTil < 10){
			cal.add(Calendar.DAY_OF_YEAR, 1);
			pc = new ParameterContent();
			pc.setValue(yyyymmdd.format(cal.getTime()));
			pc.setName(mon_dd_yyyy.format(cal.getTime()));
			dates.add(pc);
			daysTil++;
		}
		// Set the dates attribute
		request.setAttribute("dates", dates);

        // The reminder value goes on the session rather than the request, so it outlives this
        // page.
        session.setAttribute("mailreminder", mailreminder);
        return mapping.findForward(target);
    }
}
