package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CaseFilterContent;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.SearchService;
import com.ralnoro.aml.service.util.SearchUtil;
import com.ralnoro.aml.struts.form.CaseFilterDialogForm;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles the case filter dialog.
 * <BR>
 * <BR>
 *  <p>Prepares the filter, form bean and lookup lists used by the dialog.
 *
 */
public class CaseFilterDialogAction extends Action 
{
    
    /**
     * Display the case filter dialog or apply the filter
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @throws ApplicationException if a service call fails
     *
     * @return The struts forward to send user to new location
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws ApplicationException
    {
        // Stays null when no stored filter matches the query type and status; the page then
        // receives a null "filterContent" and the form keeps its reset values.
        CaseFilterContent filterContent = null;

        HttpSession session = request.getSession();

        String mode = request.getParameter("mode");
        String queryType = request.getParameter("queryType");
        String caseStatus = request.getParameter("itemStatus");
        String clear = request.getParameter("clear");

        // Determine what type of case filter applies and retrieve it from 
        // this (user) session, if it is available
        if (queryType.equalsIgnoreCase("user"))
        {
            // "user" picks the user filter whatever itemStatus is, while group filters are split
            // by itemStatus ACT or CLS; any other combination finds no filter.
            filterContent = (CaseFilterContent) session.getAttribute("userCaseFilterContent");
        }  
        else if (queryType.equalsIgnoreCase("group") && caseStatus.equalsIgnoreCase("ACT"))
        {
            filterContent = (CaseFilterContent) session.getAttribute("groupCaseFilterContent");
        }     
        else if (queryType.equalsIgnoreCase("group") && caseStatus.equalsIgnoreCase("CLS"))
        {
            filterContent = (CaseFilterContent) session.getAttribute("groupCaseClosedFilterContent");
        }       

        // Regardless, reset the formBean
        CaseFilterDialogForm dform = (CaseFilterDialogForm) form;
        // Reset before copying so that values left in the form bean from an earlier request never
        // show when no filter exists.
        dform.reset();

        // If the user clicked "Clear" and a filter already exists,
        // then reset it (to remove all conditions)
        if (clear != null && filterContent != null)
        {
            // This is the same object held in the session, so whatever reset changes is also seen
            // by later requests, not just this dialog.
            filterContent.reset();
        }  

        // make filter available for JSP page and copy it into the form bean 
        request.setAttribute("filterContent", filterContent);
        if (filterContent != null)
        {
            setFormFields((CaseFilterDialogForm) form, filterContent);
        }    

        // Services are kept in the servlet context under "sasaml.properties" and looked up by
        // name.
        HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");

        SearchService schServ  = (SearchService) services.get("SearchService");
        ApplicationFormattingService fmtServ  = (ApplicationFormattingService) services.get("ApplicationFormattingService");

        // Retrieve values to populate UI controls 
        ArrayList caseTypeList = schServ.getCaseTypeList(true);
        request.setAttribute("caseTypeList", caseTypeList);
        
        //Retrieve user list
    	UsersGroupsService service = (UsersGroupsService) services.get("UsersGroupsService");
    	List userList = service.getUserList();
        request.setAttribute("userList", userList);
        
        //Retrieve alert columns
        ArrayList columnsList = new ArrayList();
        ArrayList columnSelectList = new ArrayList();
        HashMap lovMap = new HashMap();
        HashMap lovIds = new HashMap();
        HashMap columnsMap = new HashMap();
        int lovId = 0;
          
        String table = "alert";
        String level = "LIT";
                
        if (table != null && !table.trim().equals("")) 
        {
            columnsList = schServ.getColumnsList(table,true,request);

            for (int i=0;i< columnsList.size();i++) 
            {
	             HashMap colMap = (HashMap) columnsList.get(i);	           	 
	        	 // Both flags are worked out for the "LIT" level set just above.
	        	 colMap.put("displayable",new Boolean(SearchUtil.isDisplayableColumn(colMap,level)));
	        	 colMap.put("searchable",new Boolean(SearchUtil.isSearchableColumn(colMap,level)));
	        	 // Keyed by UI name, so a later column with the same UI name replaces the earlier
	        	 // entry.
	        	 columnsMap.put(colMap.get("columnUiName"),colMap);
	        	 // Trimmed and upper-cased, so a code stored as " lov " still matches "LOV" below.
	        	 String formatCode = ((String)colMap.get("formatCode")).trim().toUpperCase();
	        	 StringBuffer value = new StringBuffer((String)colMap.get("columnUiName"));
	             value.append(" ");
	        	 value.append(formatCode);
	        	 
	        	
		         // colFmtMod is "name code", plus an id for LOV columns: "Amount NUM"; the first
		         // LOV modifier seen gives "Status LOV 0", another column with that modifier also
		         // gets 0, and a new modifier gets 1.
		         if ("LOV".equals(formatCode))
		         {
		        	 String formatModifierText = ((String)colMap.get("formatModifierText")).trim();
		        	 
		        	 if (lovIds.get(formatModifierText) == null)
		        	 {
		        		 // Ids are handed out in order of first appearance, one per distinct
		        		 // modifier text.
		        		 lovIds.put(formatModifierText,Integer.toString(lovId++));
		        	 }
		        	 
		        	 // Only the lists used by these columns are passed on; a repeated modifier
		        	 // just puts the same entry again.
		        	 lovMap.put(formatModifierText, fmtServ.getLovMap().get(formatModifierText));	
		        	 value.append(" ");
		        	 value.append((String)lovIds.get(formatModifierText));
		         }
		         colMap.put("colFmtMod",value.toString());
		         columnSelectList.add(colMap);
	         }
        }
        
        // make the list of the previous 9 days available for JSP page 
        ArrayList dates = new ArrayList();
        SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");
        // The label uses the default locale's medium style, while the value is always yyyyMMdd.
        DateFormat mon_dd_yyyy = DateFormat.getDateInstance(DateFormat.MEDIUM);
        Calendar cal = Calendar.getInstance();
        for(int daysAgo=1; daysAgo < 10; daysAgo++) 
        {
        	// Moved back before each entry, so the current day is never listed: nine entries, the
        	// day before first and the ninth day back last.
        	cal.add(Calendar.DAY_OF_YEAR, -1);
            ParameterContent pc = new ParameterContent();
            pc.setValue(yyyymmdd.format(cal.getTime()));
            pc.setName(mon_dd_yyyy.format(cal.getTime()));
            dates.add(pc);
        }
        request.setAttribute("dates", dates);
        
        // make any/all LOV tables available for JSP page 
        request.setAttribute("lovMap", lovMap);
        request.setAttribute("lovIds", lovIds);

        // Process the requested mode...
        ActionForward fwd = null;
        // "clear" takes the same forward as "filter"; the filter itself is only emptied through
        // the separate "clear" parameter above.
        if (mode.equalsIgnoreCase("display"))
        {
            fwd = mapping.findForward("display");
        }       
        else if (mode.equalsIgnoreCase("filter") || mode.equalsIgnoreCase("clear"))
        {
           // Forward control to the forward named "apply" to get the user's  
           // cases as specified by the new filter criteria           
           fwd = mapping.findForward("apply");
        }  

        return fwd;
    }
   
    /**
    * Sets the various field values for this form instance from the
    * filter definition. This will make the User's filter specifications
    * available for the Filter dialog.
    *
    * @param form  the Form object into which Filter values will be saved
    * @param filter  CaseFilterContent describing all Filter criteria
    */
    private void setFormFields(CaseFilterDialogForm form, CaseFilterContent filter)
    {
        form.setCaseId(filter.getCaseId());
        form.setSubjectNumber(filter.getSubjectNumber());
        form.setName(filter.getName());
        form.setStartDate(filter.getStartDateString());
        form.setEndDate(filter.getEndDateString());
        form.setType(filter.getType());
        form.setAvailability(filter.getAvailability());
    }
 
}
