/*
 * Prepares the alert filter dialog. It picks the saved filter from the session by query type and
 * item status, optionally clears it, and copies it onto the dialog form. It then loads the lists
 * the dialog offers: alert categories, scenario names, users, alert columns with their LOV data,
 * and the last nine days. The mode parameter selects the "display" or "apply" forward.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.FilterContent;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.SearchService;
import com.ralnoro.aml.service.util.SearchUtil;
import com.ralnoro.aml.struts.form.FilterDialogForm;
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

public class FilterDialogAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form,
	    HttpServletRequest request, HttpServletResponse response)
	    throws ApplicationException {

	String target = null;
	HttpSession session = request.getSession();

	String mode = request.getParameter("mode");
	String queryType = request.getParameter("queryType");
	String alertStatus = request.getParameter("itemStatus");
	String clear = request.getParameter("clear");

	// Get a filter specific action before reseting the form fields
	// The queryType and what is selected as alertStatus will be used to
	// determine the filter to use

	FilterContent filter = null;
	// queryType must be present, and for "group" itemStatus must be too; "user" ignores the
	// status, "group" uses ACT, SUP or CLS to pick one of three session filters, and any other
	// combination leaves filter null.
	if (queryType.equalsIgnoreCase("user")) {
	    filter = (FilterContent) session
		    .getAttribute("userFilterContent");
	} else if (queryType.equalsIgnoreCase("group")
		&& alertStatus.equalsIgnoreCase("ACT")) {
	    filter = (FilterContent) session
		    .getAttribute("groupFilterContent");
	} else if (queryType.equalsIgnoreCase("group")
		&& alertStatus.equalsIgnoreCase("SUP")) {
	    filter = (FilterContent) session
		    .getAttribute("groupSuppressedFilterContent");
	} else if (queryType.equalsIgnoreCase("group")
		&& alertStatus.equalsIgnoreCase("CLS")) {
	    filter = (FilterContent) session
		    .getAttribute("groupClosedFilterContent");
	}

	((FilterDialogForm) form).reset();

	// Empty the filter object, only if clear is set
	if (clear != null && filter != null) {
	    // Any non-null clear parameter empties the session filter object itself, so the cleared
	    // state carries over to later requests.
	    filter.reset();
	}

	request.setAttribute("filterContent", filter);

	// With no filter, the form keeps whatever its reset() left and the filterContent attribute is
	// null.
	if (filter != null) {
	    setFormFields((FilterDialogForm) form, filter);
	}

	// Get the Services
	HashMap services = (HashMap) super.getServlet().getServletContext()
		.getAttribute("sasaml.properties");
	SearchService schServ = (SearchService) services.get("SearchService");
	ApplicationFormattingService fmtServ = (ApplicationFormattingService) services
		.get("ApplicationFormattingService");

	ArrayList alCateg = schServ.getAlertCategoriesList(true);
	request.setAttribute("aCatList", alCateg);

	ArrayList scenarioNames = schServ.getScenarioNameList(true);
	request.setAttribute("scenarioNames", scenarioNames);

	//
	// get user list to populate user filter in dialog
	//

	UsersGroupsService service = (UsersGroupsService) services.get("UsersGroupsService");
	List userList = service.getUserList();
	request.setAttribute("userList", userList);

	// LOV support
	ArrayList columnsLst = new ArrayList();
	ArrayList columnSelectList = new ArrayList();
	HashMap lovMap = new HashMap();
	HashMap lovIds = new HashMap();
	HashMap columnsMap = new HashMap();
	int lov = 0;

	String table = "alert";

	String level = "LIT";

	if (table != null && !table.trim().equals("")) {

	    // Each column entry is a HashMap whose formatCode, and formatModifierText for LOV columns,
	    // must be non-null, since both are trimmed below.
	    columnsLst = schServ.getColumnsList(table, true, request);

	    for (int i = 0; i < columnsLst.size(); i++) {

		HashMap colMap = (HashMap) columnsLst.get(i);

		colMap.put("displayable", new Boolean(SearchUtil
			.isDisplayableColumn(colMap, level)));
		colMap.put("searchable", new Boolean(SearchUtil
			.isSearchableColumn(colMap, level)));

		columnsMap.put(colMap.get("columnUiName"), colMap);

		String colFmtCd = ((String) colMap.get("formatCode")).trim()
			.toUpperCase();

		// colFmtMod is the UI name, a space and the upper-cased format code, plus the LOV id for
		// LOV columns; for example a column "status" with code " lov " whose modifier text was the
		// first seen gives "status LOV 0".
		StringBuffer colFmtMod = new StringBuffer((String) colMap
			.get("columnUiName"));
		colFmtMod.append(" ");
		colFmtMod.append(colFmtCd);
		if ("LOV".equals(colFmtCd)) {

		    String txtModifier = ((String) colMap
			    .get("formatModifierText")).trim();
		    // Each distinct modifier text gets the next number from lov only once, so columns
		    // sharing a list share an id: modifiers A, B, A give ids 0, 1, 0.
		    if (lovIds.get(txtModifier) == null) {
			lovIds.put(txtModifier, Integer.toString(lov++));
		    }

		    // lovMap holds the formatting service's value list for each modifier text, keyed the
		    // same way as lovIds, so the dialog can match a column's id to its list.
		    lovMap.put(txtModifier, fmtServ.getLovMap().get(
			    txtModifier));
		    colFmtMod.append(" ");
		    colFmtMod.append((String) lovIds.get(txtModifier));
		}

		colMap.put("colFmtMod", colFmtMod.toString());
		columnSelectList.add(colMap);

	    }

	}

	ArrayList dateList = new ArrayList();
	SimpleDateFormat valueFmt = new SimpleDateFormat("yyyyMMdd");
	DateFormat nameFmt = DateFormat.getDateInstance(DateFormat.MEDIUM);
	Calendar cal = Calendar.getInstance();
	// The loop runs nine times and steps the calendar back one day before each entry, so the list
	// runs from yesterday to nine days ago; each value is an eight-digit yyyyMMdd string and each
	// name is the medium date for the default locale.
	for (int i = 1; i < 10; i++) {
	    cal.add(Calendar.DAY_OF_YEAR, -1);
	    ParameterContent aDate = new ParameterContent();
	    aDate.setValue(valueFmt.format(cal.getTime()));
	    aDate.setName(nameFmt.format(cal.getTime()));
	    dateList.add(aDate);
	}
	request.setAttribute("dates", dateList);
	request.setAttribute("lovMap", lovMap);
	request.setAttribute("lovIds", lovIds);

	ActionForward fwd = null;

	// mode must be present; "filter" and "clear" share the "apply" forward, and any other mode
	// returns a null forward.
	if (mode.equalsIgnoreCase("display")) {
	    fwd = mapping.findForward("display");
	} else if (mode.equalsIgnoreCase("filter")
		|| mode.equalsIgnoreCase("clear")) {
	    fwd = mapping.findForward("apply");
	}
	return fwd;

    }

    /**
     * Copies each saved filter field onto the dialog form, with the start and end dates passed as
     * their string forms.
     */
    private void setFormFields(FilterDialogForm form, FilterContent filter) {
    	form.setAlertId(filter.getAlertId());
    	form.setSubject(filter.getSubject());
    	form.setSubjectNumber(filter.getSubjectNumber());
    	form.setName(filter.getName());
    	form.setStartDate(filter.getStartDateString());
    	form.setEndDate(filter.getEndDateString());
    	form.setmlRiskFrom(filter.getMLRiskFrom());
    	form.setmlRiskTo(filter.getMLRiskTo());
    	form.settfRiskFrom(filter.getTFRiskFrom());
    	form.settfRiskTo(filter.getTfRiskTo());
    	form.setScenario(filter.getScenario());
    	form.setDescription(filter.getDescription());
    	form.setTrValues(filter.getTrValues());
    	form.setAvailability(filter.getAvailability());
    }
}
