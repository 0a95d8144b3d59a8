/*
 * Handles the route-rule editing page. On a save request it turns the submitted rows into rule
 * objects, sorts them by priority and renumbers them 1, 2, 3 and so on, then inserts, updates or
 * deletes each one through the risk service. Every request then reloads the stored rules and pads
 * the list with blank rows: at least enough to show ten, plus any extra rows the user asked for.
 * The blank-row count travels between requests in the form's prevnumrows value and the prevrows
 * request attribute. oldnum, the rule count the page was last drawn with, decides which submitted
 * rows are already stored.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AssessmentRuleContent;
import com.ralnoro.aml.content.ECMEntityConfiguration;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.service.MetadataRepositoryService;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.struts.form.AssessmentRouteForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AssessmentRouteAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {
		AssessmentRouteForm assessmentRouteForm = (AssessmentRouteForm) form;
		RiskService riskService = ServiceLocator.getRiskService();

		// A missing mode is treated as empty, so the request only redisplays the page.
		String mode = request.getParameter("mode");
		if (mode == null) {
			mode = "";
		}
		String numrows = request.getParameter("numrows");
		String existingrules = request.getParameter("existingrules");
		int addrows = 0;
		if (mode.equalsIgnoreCase("addRows")) {
			// numrows is read only in addRows mode, and a missing or non-numeric value throws
			// NumberFormatException here. Example: numrows 5 with a carried-over count of 3 gives
			// addrows 8.
			addrows = Integer.parseInt(numrows);
		}
		String prevaddrowsstr = assessmentRouteForm.getPrevnumrows();
		int prevaddrows = 0;

		if (prevaddrowsstr != null && !prevaddrowsstr.equalsIgnoreCase("")) {
			prevaddrows = Integer.parseInt(prevaddrowsstr);
		}
		addrows = addrows + prevaddrows;

		// oldnum is how many stored rules the submitted page showed; the first oldnum rows take
		// their stored ids from existingrules by position.
		String oldrulenum = assessmentRouteForm.getNumexistingrules();
		int oldnum = 0;
		if (oldrulenum != null && !oldrulenum.equalsIgnoreCase("")) {
			oldnum = Integer.parseInt(oldrulenum);
		}

		if (mode.equalsIgnoreCase("save")) {
			String[] priorities = assessmentRouteForm.getPriority();
			String[] listIds = assessmentRouteForm.getListId();
			String[] columnIds = assessmentRouteForm.getColumnId();
			String[] configurations = assessmentRouteForm.getConfiguration();
			String[] routeToUserIds = assessmentRouteForm.getRouteToUserId();
			String[] deleteRules = assessmentRouteForm.getDeleteRule();
			String[] existingIds = existingrules.split(",");

			// Every form array is indexed by row and read up to the length of priorities.
			int numreqrules = priorities.length;

			List<AssessmentRuleContent> ruleList = new ArrayList<AssessmentRuleContent>(
					numreqrules);

			for (int j = 0; j < numreqrules; j++) {
				AssessmentRuleContent rule = new AssessmentRuleContent();
				// Rows missing a priority, list, column or configuration are skipped and never
				// reach ruleList.
				if (StringUtils.isNotBlank(priorities[j]) && StringUtils.isNotBlank(listIds[j])
						&& StringUtils.isNotBlank(columnIds[j]) && StringUtils.isNotBlank(configurations[j])) {
					rule.setPriority(Integer.parseInt(priorities[j]));
					rule.setListId(Integer.parseInt(listIds[j]));
					rule.setColumnName(columnIds[j]);
					rule.setConfiguration(configurations[j]);
					rule.setRouteToUserId(routeToUserIds[j]);
					rule.setDelete(Integer.parseInt(deleteRules[j]));
					if (rule.getDelete() == 1) {
						// A rule marked for deletion gets the largest priority, so the sort moves
						// it after every kept rule and it takes none of the low numbers.
						rule.setPriority(Long.MAX_VALUE);
					}
					ruleList.add(rule);
					if (j < oldnum) {
						// A stored row's rule keeps that row's id through the sort.
						rule.setRuleId(Long.parseLong(existingIds[j]));
					}
				}
			}

			// sort by priority, then set correct number
			Collections.sort(ruleList, new PriorityComparator());

			// Only rows that passed the blank check count here; positions from numrealrules up to
			// numreqrules have no rule.
			int numrealrules = ruleList.size();

			for (int j = 0; j < numreqrules; j++) {

				AssessmentRuleContent saverule = null;

				if (j < numrealrules) {
					saverule = ruleList.get(j);
					// Priorities are rewritten as the 1-based sorted position, so submitted rows
					// with priorities 5, 20 and 7 become 1, 3 and 2.
					saverule.setPriority(j + 1);
				}

				// Rules without a stored id, and positions at or past oldnum with no rule, are new
				// rows: insert them, or if marked deleted just shrink the blank-row count.
				if (saverule != null ? saverule.getRuleId() == 0 : j > oldnum - 1) {
					if (saverule != null && saverule.getDelete() != 1) {
						riskService.addRouteRule(saverule);
					} else if (deleteRules[j].equalsIgnoreCase("1")
							&& prevaddrows > 0) {
						prevaddrows--;
						addrows--;
					}
				} else if (saverule != null) {
					// Stored rules are saved or deleted under their own row's id.
					if (saverule.getDelete() == 1) {
						riskService.deleteRouteRule(saverule.getRuleId());
						if (prevaddrows > 0) {
							prevaddrows--;
							addrows--;
						}
					} else {
						riskService.saveRouteRule(saverule);
					}
				}
			}
		}

		List<AssessmentRuleContent> routeRules = riskService.getRouteRules();
		request.setAttribute("routeRules", routeRules);
		request.setAttribute("numexistingrules", String.valueOf(routeRules.size()));

		int numrules = routeRules.size();

		// When the reload finds more than ten stored rules and more than the page showed, the
		// extra rules filled blank rows, so that many are taken off the blank-row count. Example:
		// oldnum 12, numrules 14 and addrows 5 leave addrows 3.
		if (numrules > 10 && numrules > oldnum && oldnum > 0) {
			// only reduce add rows if this is second reload attempt
			addrows -= (numrules - oldnum);
		}

		int totalrules = numrules + addrows;

		// display at least 10 rules
		if (numrules < 10) {
			// Fewer than ten stored rules are topped up to ten: with 4 rules and addrows 0,
			// totalrules is 10 and rows 5 to 10 are blank.
			totalrules += (10 - numrules);
		}

		// add additional rows as necessary
		for (int i = numrules; i < totalrules; i++) {
			// Blank rows are appended to the same list already stored as routeRules, numbered
			// after the stored rules.
			AssessmentRuleContent rule = new AssessmentRuleContent();
			rule.setPriority(i + 1);
			rule.setListId(0);
			rule.setColumnName("");
			routeRules.add(rule);
		}

		ArrayList<ListContent> risklists = riskService.getRiskLists();
		request.setAttribute("risklists", risklists);

		List<String> riskAssessmentCols = riskService.getRiskAssessmentColumns();
		request.setAttribute("riskAssessmentCols", riskAssessmentCols);

		List<ECMEntityConfiguration> assessmentConfigs = riskService.getAssessmentConfigurations(request);
		request.setAttribute("assessmentConfigurations", assessmentConfigs);

		// builds map of userids-to-display names
		request.setAttribute("userDisplayNames", getUserDisplayNames(assessmentConfigs, routeRules));

		if (mode.equalsIgnoreCase("addRows")) {
			prevaddrows = prevaddrows + addrows;
		}
		// A negative count, possible after the deletions and reductions above, is clamped to zero
		// before it is sent back as prevrows.
		if (addrows < 0) {
			addrows = 0;
		}
		request.setAttribute("prevrows", Integer.toString(addrows));
		// Once the form value is cleared, a later request that does not resend prevnumrows carries
		// over no extra rows.
		assessmentRouteForm.setPrevnumrows("");
		return mapping.findForward("success");
	}

	/**
	 * Builds a userid-to-displayName mapping for all users specified in the
	 * assessment configurations, in addition to all user ids in the route
	 * rules.
	 */
	private static Map<String, String> getUserDisplayNames(
			List<ECMEntityConfiguration> assessmentConfigs,
			List<AssessmentRuleContent> routes) {
		MetadataRepositoryService metadataService = ServiceLocator
				.getMetadataRepositoryService();
		Map<String, String> userDisplayNames = new HashMap<String, String>();
		for (ECMEntityConfiguration ecmEntityConfiguration : assessmentConfigs) {
			for (String userId : ecmEntityConfiguration.getRoutableUsers()) {
				// Each user is looked up once, and a missing display name falls back to the user
				// id.
				if (!userDisplayNames.containsKey(userId)) {
					String displayName = metadataService.getUserDisplayName(userId);
					if (displayName == null) {
						displayName = userId;
					}
					userDisplayNames.put(userId, displayName);
				}
			}
		}

		for (AssessmentRuleContent route : routes) {
			String userId = route.getRouteToUserId();
			// Route users not already mapped are added without that fallback, so their value is
			// whatever the lookup returns.
			if (userId != null && !userDisplayNames.containsKey(userId)) {
				userDisplayNames.put(userId,
						metadataService.getUserDisplayName(userId));
			}
		}
		return userDisplayNames;
	}

	/**
	 * Orders rules by ascending priority; equal priorities compare as 1, never 0.
	 */
	public class PriorityComparator implements Comparator<AssessmentRuleContent> {
		@Override
		public int compare(AssessmentRuleContent rule1, AssessmentRuleContent rule2) {
			long pr1 = rule1.getPriority();
			long pr2 = rule2.getPriority();

			if (pr1 < pr2) {
				// negative number means o1 is given priority (comes first in
				// list)
				return -1;
			} else {
				// positive number means o2 is given priority
				return 1;
			}
		}
	}

}
