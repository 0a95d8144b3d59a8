/*
 * Builds readable summary strings of the sort order or filter criteria for alert, assessment and
 * case lists. Each method takes the locale from the request and resolves labels through the
 * matching list utility's getColumnLabel and its user or group column array. It appends one clause
 * per filled-in criterion, separated by commas. The filter methods fetch UsersGroupsService, and
 * for alerts and cases ApplicationFormattingService, from a HashMap stored in the servlet context
 * under sasaml.properties. That attribute must therefore be set before they are called.
 */
package com.ralnoro.aml.util;

import com.ralnoro.aml.content.AssessmentFilterContent;
import com.ralnoro.aml.content.CaseFilterContent;
import com.ralnoro.aml.content.FilterContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class TitleUtil {

	/**
	 * Produces comma-separated label and direction pairs. For example, a map of two columns to
	 * desc and asc gives LabelA desc, LabelB asc. Keys and values must be Strings, and an empty
	 * map gives an empty string.
	 */
	public static String getSortTitleParameters(Map sortmap, String itemType, HttpServletRequest request) {
		Locale locale = request.getLocale();
		StringBuffer sb = new StringBuffer();
		// Clause order follows the map's key iteration order, so a LinkedHashMap keeps insertion
		// order while a HashMap gives no fixed order.
		Set sortColumns = sortmap.keySet();
		Iterator iter = sortColumns.iterator();
		String columnLabel = null;
		String columnName = null;
		String sortDir = null;
		int columnCtr=0;
		while (iter.hasNext()) {
			columnName = (String)iter.next();
			sortDir = (String)sortmap.get(columnName);
			
			// itemType is compared case-sensitively and must be non-null; any value other than
			// alert or assessment falls through to case column labels.
			if (itemType.equals("alert")) {
				columnLabel = AlertListUtil.getColumnLabel(columnName, locale);
			} 
			else if (itemType.equals("assessment")) {
				columnLabel = AssessmentListUtil.getColumnLabel(columnName, locale);
			}
			else {
				columnLabel = CaseListUtil.getColumnLabel(columnName, locale);				
			}
			// columnCtr only suppresses the separator before the first pair.
			if (columnCtr > 0) {
				sb.append(", ");
			}
			sb.append(columnLabel);
			sb.append(" " + sortDir);
			columnCtr++;
		}		
		return sb.toString();
	}

	/**
	 * Joins each non-empty criterion of the alert filter into one line, checked in a fixed order
	 * that uses positions 0 to 10 of the chosen column array. A filter with nothing set gives an
	 * empty string.
	 */
	public static String getFilterTitleParameters(FilterContent fc, HttpServletRequest req) {
		Locale locale = req.getLocale();
		StringBuffer sb = new StringBuffer();
		String columnLabel = null;
		boolean filter = false;
		String queryType = fc.getQueryType();
		// Any query type other than user, compared case-insensitively, selects the group column
		// set, so the same index can resolve to a different label.
		String[] cols = null;
		if (queryType.equalsIgnoreCase("user")) {
			cols = AlertListUtil.usercolumns;
		}
		else {
			cols = AlertListUtil.groupcolumns;
		}
		// Short date style in the request locale, used for both ends of the date range.
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale());
		// If the sasaml.properties attribute is absent, services is null and the following get
		// calls throw NullPointerException.
		HashMap services = (HashMap)req.getSession().getServletContext().getAttribute("sasaml.properties");
		UsersGroupsService ugs = (UsersGroupsService)services.get("UsersGroupsService");
		ApplicationFormattingService formatService = (ApplicationFormattingService)services.get("ApplicationFormattingService");
		
		String alertid = fc.getAlertId();
		// The first clause gets no leading comma; each later block appends a separator only when
		// filter is already true and then sets it, so clauses are separated by one comma whatever
		// subset is filled.
		if ((alertid != null) && !(alertid.equals(""))) {
			sb.append(AlertListUtil.getColumnLabel(cols[0], locale) + " ? " + alertid);		
			filter = true;
		}
		String subject = fc.getSubject();
		if ((subject != null) && !(subject.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			// The subject is shown as returned by the formatting service for the ENTITY LEVEL
			// format, not as entered.
			sb.append(AlertListUtil.getColumnLabel(cols[1], locale) + " = " + 
					formatService.getFormattedValue("ENTITY LEVEL", subject));
			filter = true;
		}
		String subjectNumber = fc.getSubjectNumber();
		if ((subjectNumber != null) && !(subjectNumber.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[2], locale) + " ? " + subjectNumber);
			filter = true;
		}
		String name = fc.getName();
		if ((name != null) && !(name.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[3], locale) + " ? " + name);
			filter = true;
		}
		Date startDate = fc.getStartDate();
		Date endDate = fc.getEndDate();
		// Both dates give a range written as two clauses on the same label; a single date gives a
		// single bound.
		if ((startDate != null) && (endDate != null)) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[4], locale) + " >= " + df.format(startDate) + ", " + 
					AlertListUtil.getColumnLabel(cols[4], locale) + " <= " + df.format(endDate));
			filter = true;
		}
		else if (startDate != null) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[4], locale) + " >= " + df.format(startDate));
			filter = true;
		}
		else if (endDate != null) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[4], locale) + " <= " + df.format(endDate));
			filter = true;
		}
		String mlRiskFrom = fc.getMLRiskFrom();
		String mlRiskTo = fc.getMLRiskTo();
		// Risk bounds are strings, and an empty string counts as absent. From 3 with To empty
		// takes the middle branch and appends the label followed by >= 3.
		if ((mlRiskFrom != null) && !(mlRiskFrom.equals("")) && (mlRiskTo != null) && !(mlRiskTo.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[5], locale) + " >= " + mlRiskFrom + ", " + 
					AlertListUtil.getColumnLabel(cols[5], locale) + " <= " + mlRiskTo);
			filter = true;
		}
		else if ((mlRiskFrom != null) && !(mlRiskFrom.equals("")) && 
				((mlRiskTo == null) || (mlRiskTo.equals("")))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[5], locale) + " >= " + mlRiskFrom);
			filter = true;
		}
		else if ((mlRiskTo != null) && !(mlRiskTo.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[5], locale) + " <= " + mlRiskTo);
			filter = true;
		}
		String tfRiskFrom = fc.getTFRiskFrom();
		String tfRiskTo = fc.getTFRiskTo();
		if ((tfRiskFrom != null) && !(tfRiskFrom.equals("")) && (tfRiskTo != null) && !(tfRiskTo.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[6], locale) + " >= " + tfRiskFrom + ", " + 
					AlertListUtil.getColumnLabel(cols[6], locale) + " <= " + tfRiskTo);
			filter = true;
		}
		else if ((tfRiskFrom != null) && !(tfRiskFrom.equals("")) && 
				((tfRiskTo == null) || (tfRiskTo.equals("")))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[6], locale) + " >= " + tfRiskFrom);
			filter = true;
		}
		else if ((tfRiskTo != null) && !(tfRiskTo.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[6], locale) + " <= " + tfRiskTo);
			filter = true;
		}
		String scenario = fc.getScenario();
		if ((scenario != null) && !(scenario.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[7], locale) + " = " + scenario);
			filter = true;
		}
		String description = fc.getDescription();
		if ((description != null) && !(description.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[8], locale) + " ? " + description);
			filter = true;
		}
		String trValues = fc.getTrValues();
		if ((trValues != null) && !(trValues.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AlertListUtil.getColumnLabel(cols[9], locale) + " ? " + trValues);
			filter = true;
		}
		// availability is read as status codes for user queries, and as Available or numeric user
		// ids for group queries.
		String[] availability = fc.getAvailability();
		String availLabel = null;
        // The bundle is loaded even when availability is null; a missing ApplicationResources
        // bundle makes getBundle throw MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", req.getLocale());
		if (availability != null) {
			// The label heading is written only when the first element is non-empty, and this
			// reads index 0, so a non-null array must have at least one element.
			if (!(availability[0].equals(""))) {
				if (filter) {
					sb.append(", ");
				}
				sb.append(AlertListUtil.getColumnLabel(cols[10], locale) + " = ");
			}
			for (int i=0; i<availability.length; i++) {
				if (!(availability[i].equals(""))) {
					// For user queries, -1 selects the owned text and 0 the checked-out text;
					// these labels are appended with no separator between them.
					if (queryType.equalsIgnoreCase("user")) {
				        if (availability[i].equals("-1")) {
				        	availLabel = bundle.getString("filter.owned.txt"); 
				        } else if (availability[i].equals("0")) {
				        	availLabel = bundle.getString("filter.checkedOut.txt"); 
				        }
					    sb.append(availLabel);
					}
					else {
						try {
							if (availability[i].equalsIgnoreCase("Available")) {
								sb.append(bundle.getString("filter.available.txt"));
							}
							else {
								// Any group value other than Available is parsed as a user id and
								// shown as that user's display name. A non-numeric value throws
								// NumberFormatException out of the method, because only
								// ServiceException is caught here.
								long userid = Long.parseLong(availability[i]);
								UserContent user = ugs.getUserByUserID(userid);
								// A comma precedes a name only when it is not the first element:
								// Available followed by a user id renders as the label, =, the
								// available text, a comma, then the name.
								if (i > 0) {
									sb.append(", ");
								}
								sb.append(user.getDisplayName());
							}
						} catch (ServiceException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Same pattern as the alert filter, over assessment fields and AssessmentListUtil columns.
	 * Label positions do not follow field order: dates use index 5, the proposed classification 4,
	 * the current classification 3 and availability 7.
	 */
	public static String getAssessmentFilterTitleParameters(AssessmentFilterContent fc, HttpServletRequest req) {
		Locale locale = req.getLocale();
		StringBuffer sb = new StringBuffer();
		String columnLabel = null;
		boolean filter = false;
		String queryType = fc.getQueryType();
		String[] cols = null;
		if (queryType.equalsIgnoreCase("user")) {
			cols = AssessmentListUtil.usercolumns;
		}
		else {
			cols = AssessmentListUtil.groupcolumns;
		}
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale());
		HashMap services = (HashMap)req.getSession().getServletContext().getAttribute("sasaml.properties");
		UsersGroupsService ugs = (UsersGroupsService)services.get("UsersGroupsService");
		
		String assessmentId = fc.getAssessmentId();
		if ((assessmentId != null) && !(assessmentId.equals(""))) {
			sb.append(AssessmentListUtil.getColumnLabel(cols[0], locale) + " ? " + assessmentId);		
			filter = true;
		}
		String partyNumber = fc.getPartyNumber();
		if ((partyNumber != null) && !(partyNumber.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AssessmentListUtil.getColumnLabel(cols[1], locale) + " ? " + partyNumber);
			filter = true;
		}
		String name = fc.getName();
		if ((name != null) && !(name.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AssessmentListUtil.getColumnLabel(cols[2], locale) + " ? " + name);
			filter = true;
		}
		String triggeredRCs = fc.getTriggeredRCs();
		if ((triggeredRCs != null) && !(triggeredRCs.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			// The triggered classification clause is labelled from the ApplicationResources bundle
			// rather than from a column name.
			ResourceBundle resourceBundle = ResourceBundle.getBundle ("ApplicationResources", locale); 
			sb.append(resourceBundle.getString("detail.triggeredRiskClassifications.txt") + " ? " + triggeredRCs);
			filter = true;
		}
		Date startDate = fc.getStartDate();
		Date endDate = fc.getEndDate();
		if ((startDate != null) && (endDate != null)) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AssessmentListUtil.getColumnLabel(cols[5], locale) + " >= " + df.format(startDate) + ", " + 
					AssessmentListUtil.getColumnLabel(cols[5], locale) + " <= " + df.format(endDate));
			filter = true;
		}
		else if (startDate != null) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AssessmentListUtil.getColumnLabel(cols[5], locale) + " >= " + df.format(startDate));
			filter = true;
		}
		else if (endDate != null) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AssessmentListUtil.getColumnLabel(cols[5], locale) + " <= " + df.format(endDate));
			filter = true;
		}
		String proposedRC = fc.getProposedRC();
		if ((proposedRC != null) && !(proposedRC.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			// Classification codes are turned into localized high, medium or low text before
			// appending.
			sb.append(AssessmentListUtil.getColumnLabel(cols[4], locale) + " = " + 
					convertClassificationNumbertoString(proposedRC, req));
			filter = true;
		}
		String currentRC = fc.getCurrentRC();
		if ((currentRC != null) && !(currentRC.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(AssessmentListUtil.getColumnLabel(cols[3], locale) + " = " + 
					convertClassificationNumbertoString(currentRC, req));
			filter = true;
		}
		String[] availability = fc.getAvailability();
		String availLabel = null;
        ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", req.getLocale());
		if (availability != null) {
			// As in the alert version, a non-null availability array needs at least one element
			// for this check.
			if (!(availability[0].equals(""))) {
				if (filter) {
					sb.append(", ");
				}
				sb.append(AssessmentListUtil.getColumnLabel(cols[7], locale) + " = ");
			}
			for (int i=0; i<availability.length; i++) {
				if (!(availability[i].equals(""))) {
					if (queryType.equalsIgnoreCase("user")) {
				        if (availability[i].equals("-1")) {
				            availLabel = bundle.getString("filter.owned.txt");
				        } else if (availability[i].equals("0")) {
				            availLabel = bundle.getString("filter.checkedOut.txt");
				        }
					    sb.append(availLabel);
					}
					else {
						try {
							if (availability[i].equalsIgnoreCase("Available")) {
								sb.append(bundle.getString("filter.available.txt"));
							}
							else {
								long userid = Long.parseLong(availability[i]);
								UserContent user = ugs.getUserByUserID(userid);
								if (i > 0) {
									sb.append(", ");
								}
								sb.append(user.getDisplayName());
							}
						} catch (ServiceException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Case variant of the filter title: case id, subject number, name, date range, type and
	 * availability use CaseListUtil column positions 0 to 5, in that order.
	 */
	public static String getCaseFilterTitleParameters(CaseFilterContent fc, HttpServletRequest req) {
		Locale locale = req.getLocale();
		StringBuffer sb = new StringBuffer();
		String columnLabel = null;
		boolean filter = false;
		String queryType = fc.getQueryType();
		String[] cols = null;
		if (queryType.equalsIgnoreCase("user")) {
			cols = CaseListUtil.usercolumns;
		}
		else {
			cols = CaseListUtil.groupcolumns;
		}
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale());
		HashMap services = (HashMap)req.getSession().getServletContext().getAttribute("sasaml.properties");
		UsersGroupsService ugs = (UsersGroupsService)services.get("UsersGroupsService");
		ApplicationFormattingService formatService = (ApplicationFormattingService)services.get("ApplicationFormattingService");
		String caseId = fc.getCaseId();
		if ((caseId != null) && !(caseId.equals(""))) {
			sb.append(CaseListUtil.getColumnLabel(cols[0], locale) + " ? " + caseId);		
			filter = true;
		}
		String subjNumber = fc.getSubjectNumber();
		if ((subjNumber != null) && !(subjNumber.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(CaseListUtil.getColumnLabel(cols[1], locale) + " ? " + subjNumber);
			filter = true;
		}
		String name = fc.getName();
		if ((name != null) && !(name.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(CaseListUtil.getColumnLabel(cols[2], locale) + " ? " + name);
			filter = true;
		}
		Date startDate = fc.getStartDate();
		Date endDate = fc.getEndDate();
		if ((startDate != null) && (endDate != null)) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(CaseListUtil.getColumnLabel(cols[3], locale) + " >= " + df.format(startDate) + ", " + 
					CaseListUtil.getColumnLabel(cols[3], locale) + " <= " + df.format(endDate));
			filter = true;
		}
		else if (startDate != null) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(CaseListUtil.getColumnLabel(cols[3], locale) + " >= " + df.format(startDate));
			filter = true;
		}
		else if (endDate != null) {
			if (filter) {
				sb.append(", ");
			}
			sb.append(CaseListUtil.getColumnLabel(cols[3], locale) + " <= " + df.format(endDate));
			filter = true;
		}
		String type = fc.getType();
		if ((type != null) && !(type.equals(""))) {
			if (filter) {
				sb.append(", ");
			}
			// The case type is shown as returned by the formatting service for the CASE TYPE
			// format.
			sb.append(CaseListUtil.getColumnLabel(cols[4], locale) + " = " + 
					formatService.getFormattedValue("CASE TYPE", type));
			filter = true;
		}
		String[] availability = fc.getAvailability();
		String availLabel = null;
        ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", req.getLocale());
		if (availability != null) {
			if (!(availability[0].equals(""))) {
				if (filter) {
					sb.append(", ");
				}
				// Availability for cases uses column position 5; the element handling below
				// matches the alert and assessment versions.
				sb.append(CaseListUtil.getColumnLabel(cols[5], locale) + " = ");
			}
			for (int i=0; i<availability.length; i++) {
				if (!(availability[i].equals(""))) {
					if (queryType.equalsIgnoreCase("user")) {
				        if (availability[i].equals("-1")) {
				        	availLabel = bundle.getString("filter.owned.txt"); 
				        } else if (availability[i].equals("0")) {
				        	availLabel = bundle.getString("filter.checkedOut.txt"); 
				        }
					    sb.append(availLabel);
					}
					else {
						try {
							if (availability[i].equalsIgnoreCase("Available")) {
								sb.append(bundle.getString("filter.available.txt"));
							}
							else {
								long userid = Long.parseLong(availability[i]);
								UserContent user = ugs.getUserByUserID(userid);
								if (i > 0) {
									sb.append(", ");
								}
								sb.append(user.getDisplayName());
							}
						} catch (ServiceException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Maps a classification code to localized text: 3 gives high.txt, 2 gives medium.txt and 1
	 * gives low.txt. Any other code returns null, which the concatenating callers render as the
	 * word null. The argument must be non-null; the callers only pass non-empty values.
	 */
	protected static String convertClassificationNumbertoString(String classificationNumber, HttpServletRequest request) {
		String returnValue = null;
		Locale locale = request.getLocale();
		// getString throws MissingResourceException if one of the three keys is absent from the
		// bundle for this locale.
		ResourceBundle _msgs = ResourceBundle.getBundle("ApplicationResources", locale);
	    
		if (classificationNumber.equals("3")) { 
		    returnValue = _msgs.getString("high.txt");
		}
		else if (classificationNumber.equals("2")) { 
		    returnValue = _msgs.getString("medium.txt");
        }
		else if (classificationNumber.equals("1")) { 
		    returnValue = _msgs.getString("low.txt");
	    }	    
	    return returnValue;
	}	

}
