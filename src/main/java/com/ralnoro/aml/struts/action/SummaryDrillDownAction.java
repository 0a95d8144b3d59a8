/*
 * Handles drill-down requests from summary graphs. It reads submenu, itemType, byVar and case,
 * runs one SummaryDrillDownService list query, and stores the list as a request attribute for the
 * forwarded view, together with a Name/Description header and type codes. The case flag splits the
 * flow into a case tree (CAG aging, CAS by entity) and an alert tree (AAG aging, ALT by entity).
 * Within each tree, itemType picks the query and byVar picks the entity: a login id, case type,
 * scenario or customer number. Entity values come from parameters named by locale-specific labels,
 * and getQueryParm reads them by position from the raw query string when the named parameter is
 * absent.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.SummaryDrillDownService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SummaryDrillDownAction extends Action {
    /**
     * Requires submenu and itemType on every request, and byVar in the CAS and ALT branches,
     * because equalsIgnoreCase is called on them directly and a missing parameter throws
     * NullPointerException. Every branch writes only request attributes and chooses a forward
     * name. No session or instance state is touched.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {

        // Each matched branch overwrites this, so "success" is returned only when submenu, or
        // itemType under CAS or ALT, matches none of the listed codes. In that case no list
        // attribute is set.
        String target = "success";
        // Assigned only by branches that filter by status. caseStatus goes to the service queries
        // but is never placed on the request, while alertStatus is also exposed to the view.
        String alertStatus = null;
        String caseStatus = null;

        String submenu = request.getParameter("submenu");
        String byVar = request.getParameter("byVar");
        String itemType = request.getParameter("itemType");
        // parseBoolean is true only for "true" in any letter case, so a missing or other value
        // selects the alert tree.
        boolean isCase = Boolean.parseBoolean(request.getParameter("case"));// cases if true, alerts otherwise

        // The cast assumes the servlet context holds a HashMap of service name to service object
        // under this key. If the attribute or the entry is absent, the service is null and the
        // first query call throws.
        HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
        SummaryDrillDownService sddSvc = (SummaryDrillDownService) services.get("SummaryDrillDownService");

        // Parameter names are the labels in the request's locale.
        ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", request.getLocale());
        // getString throws MissingResourceException for a key absent from the resolved bundle. All
        // five labels are therefore required, even those the chosen branch never reads.
        String scenarioLabel = bundle.getString("summary.graph.field.label.scenario.txt");
        String numberLabel = bundle.getString("summary.graph.field.label.number.txt");
        String loginidLabel = bundle.getString("summary.graph.field.label.loginid.txt");
        String daysLabel = bundle.getString("summary.graph.field.label.days.txt");
        String caseTypeLabel = bundle.getString("summary.graph.field.label.casetype.txt");

        // Read once up front. Only the aging branches and the byVar User branches use it, each
        // with its own query-string fallback when it is empty.
        String LoginId = request.getParameter(loginidLabel);

        // Kept raw and still percent-encoded for the positional fallback. Only the CAG and AAG
        // branches shorten it after consuming its first parameter.
        String queryString = request.getQueryString();

        if(isCase){
            // Case aging: every item type here needs a day count and a login id, resolved in that
            // order. All of them forward to drillCases.
            if(submenu.equalsIgnoreCase("CAG")){
                target = "drillCases";
                String Days = request.getParameter(daysLabel);
                // When the days parameter is missing or empty, the first query parameter is used
                // and the string is cut past the first '&'. The following getQueryParm call then
                // reads the second parameter. Example: "a=30&b=u1&x=CAG" gives Days "30", then
                // queryString "b=u1&x=CAG", then LoginId "u1".
                if(Days == null || Days.length() == 0) {
                    Days = getQueryParm(queryString);
                    queryString = queryString.substring(queryString.indexOf("&")+1);
                }
                // If Days came from its named parameter, the query string was not shortened. A
                // missing login id is then taken from the first query parameter.
                if(LoginId == null || LoginId.length() == 0) LoginId = getQueryParm(queryString);
                // AAA selects the aged list, C30 the last-30 list, and any other itemType the
                // age-at-closing list. Their caseType codes are U, T and C respectively.
                if (itemType.equalsIgnoreCase("AAA")) {

                    // get cases list
                    ArrayList agedCaseList = sddSvc.getAgedCaseList(LoginId, Days);

                    // set cases list
                    request.setAttribute("entityCases", agedCaseList);

                    // Get the Name and Description
                    if(!LoginId.equalsIgnoreCase("xxxxxx")) {
                        // Name is the user name looked up from the id, and Description is the raw
                        // id. The case-type branches use the reverse arrangement, with the code as
                        // Name.
                        request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                        request.setAttribute("Description", LoginId);
                    }
                    else {
                        // For the one fixed login id compared above, the header shows the
                        // localized unassigned-cases label and a null Description, and no user
                        // lookup is made.
                        request.setAttribute("Name", bundle.getString("summary.drilldown.unassigned.cases.txt"));
                        request.setAttribute("Description", null);
                    }
                    // Set after both header branches, so the view receives U whichever header was
                    // chosen.
                    request.setAttribute("caseType", "U");

                } else if(itemType.equalsIgnoreCase("C30")) {
                    // get cases list
                    ArrayList last30CaseList = sddSvc.getLast30CaseList(LoginId, Days);

                    // set cases list
                    request.setAttribute("entityCases", last30CaseList);

                    // Get the Name and Description
                    request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                    request.setAttribute("Description", LoginId);
                    // Both this branch and the age-at-closing branch look up the user name
                    // unconditionally, without the fixed-id check used by AAA.
                    request.setAttribute("caseType", "T");
                } else {
                    // get cases list
                    ArrayList atClosingCaseList = sddSvc.getAgeAtClosingCaseList(LoginId, Days);

                    // set cases list
                    request.setAttribute("entityCases", atClosingCaseList);

                    // Get the Name and Description
                    request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                    request.setAttribute("Description", LoginId);
                    request.setAttribute("caseType", "C");

                }
            } else if(submenu.equalsIgnoreCase("CAS")) {
                // using Cases
                if(itemType.equalsIgnoreCase("HRC")) {
                    // Risk-classification case lists. byVar "User" selects the user query,
                    // "CaseType" the case-type query, and any other value, including one not
                    // matching either, falls to the customer-number query.
                    target = "drillCases";
                    if(byVar.equalsIgnoreCase("User")) {
                        // queryString is unshortened here, so the fallback reads the first query
                        // parameter.
                        if(LoginId == null || LoginId.length() == 0) LoginId = getQueryParm(queryString);
                        ArrayList userCaseList = sddSvc.getUserRiskClassificationCaseList(LoginId);

                        // set Case list
                        request.setAttribute("entityCases", userCaseList);

                        // Get the Name and Description
                        if(!LoginId.equalsIgnoreCase("xxxxxx")) {
                            request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                            request.setAttribute("Description", LoginId);
                        }
                        else {
                            request.setAttribute("Name", bundle.getString("summary.drilldown.unassigned.cases.txt"));
                            request.setAttribute("Description", null);
                        }
                        request.setAttribute("caseType", "U");
                    }
                    else if(byVar.equalsIgnoreCase("CaseType")){
                        // get Case List
                        String CaseType = request.getParameter(caseTypeLabel);
                        // Same first-parameter fallback. The case type is not URL-decoded, unlike
                        // customer numbers.
                        if(CaseType == null || CaseType.length() == 0) CaseType = getQueryParm(queryString);

                        ArrayList caseTypeCaseList = sddSvc.getCaseTypeRiskClassificationCaseList(CaseType);
                        // set Case list
                        request.setAttribute("entityCases", caseTypeCaseList);

                        // Get the Name and Description
                        request.setAttribute("Name", CaseType);
                        // Name shows the case type code as given and Description shows its
                        // looked-up text. caseType T marks this entity kind for the view.
                        request.setAttribute("Description", sddSvc.getCaseTypeDescriptionFromCaseType(CaseType));
                        request.setAttribute("caseType", "T");
                    }
                    else { // byCustomerNumber
                        // get Case List
                        String CustomerNumber = request.getParameter(numberLabel);
                        // The query-string fallback returns still-encoded text, which the decode
                        // below turns into plain text, for example "A%2F1" into "A/1". A value
                        // from getParameter passes through the same decode as well.
                        if(CustomerNumber == null || CustomerNumber.length() == 0) CustomerNumber = getQueryParm(queryString);
                        try {
                            CustomerNumber = URLDecoder.decode(CustomerNumber, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this handler
                            // is not expected to run. If it did, the undecoded value would be
                            // used.
                            e.printStackTrace();
                        }
                        // The decoded number is used both for the list query and for the
                        // customer-name lookup below.
                        ArrayList customerCaseList = sddSvc.getCustomerRiskClassificationCaseList(CustomerNumber);
                        // set Case list
                        request.setAttribute("entityCases", customerCaseList);

                        // Get the Name and Description
                        request.setAttribute("Name", sddSvc.getCustomerNameFromCustomerNumber(CustomerNumber));
                        request.setAttribute("Description", CustomerNumber);
                        request.setAttribute("caseType", "C");
                    }
                }
                else if(itemType.equalsIgnoreCase("SAR")) {
                    // SAR items forward to drillCaseSars and store their list under sarList rather
                    // than entityCases. The view must read that key for this target.
                    target = "drillCaseSars";
                    if(byVar.equalsIgnoreCase("User")) {
                        if(LoginId == null || LoginId.length() == 0) LoginId = getQueryParm(queryString);
                        // No fixed-id check here, so the Name always comes from the user lookup.
                        ArrayList userSarList = sddSvc.getUserCaseSarList(LoginId);

                        // set sar list
                        request.setAttribute("sarList", userSarList);

                        // Get the Name and Description
                        request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                        request.setAttribute("Description", LoginId);
                        request.setAttribute("caseType", "U");
                    }
                    else if(byVar.equalsIgnoreCase("CaseType")){
                        // get case type sar list
                        String CaseType = request.getParameter(caseTypeLabel);
                        if(CaseType == null || CaseType.length() == 0) CaseType = getQueryParm(queryString);
                        // The case type is used both as the SAR-list key and as the Name shown in
                        // the header.
                        ArrayList caseTypeSars = sddSvc.getCaseTypeCaseSarList(CaseType);
                        // set sar list
                        request.setAttribute("sarList", caseTypeSars);

                        // Get the Name and Description
                        request.setAttribute("Name", CaseType);
                        request.setAttribute("Description", sddSvc.getCaseTypeDescriptionFromCaseType(CaseType));
                        request.setAttribute("caseType", "T");

                    }
                    else { // byCustomerNumber
                        // get Sar list
                        String CustomerNumber = request.getParameter(numberLabel);
                        if(CustomerNumber == null || CustomerNumber.length() == 0) CustomerNumber = getQueryParm(queryString);
                        try {
                            // Same decode step and fallback behaviour as the HRC customer branch.
                            CustomerNumber = URLDecoder.decode(CustomerNumber, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        ArrayList customerSars = sddSvc.getCustomerCaseSarList(CustomerNumber);
                        // set sar list
                        request.setAttribute("sarList", customerSars);

                        // Get the Name and Description
                        request.setAttribute("Name", sddSvc.getCustomerNameFromCustomerNumber(CustomerNumber));
                        request.setAttribute("Description", CustomerNumber);
                        request.setAttribute("caseType", "C");

                    }

                }
                else if(itemType.equalsIgnoreCase("ACT") || itemType.equalsIgnoreCase("CLS")) {
                    // get case list for User, Case Type or Customer
                    target = "drillCases";
                    // caseStatus is the item code itself, ACT or CLS, and each of the three
                    // queries below receives it as a status filter.
                    caseStatus = itemType;
                    if(byVar.equalsIgnoreCase("User")) {
                        if(LoginId == null || LoginId.length() == 0) LoginId = getQueryParm(queryString);
                        // The user query gets the status filter. The header logic matches the HRC
                        // user branch, including the unassigned label.
                        ArrayList userCaseList = sddSvc.getUserCaseList(LoginId, caseStatus);

                        // set Case list
                        request.setAttribute("entityCases", userCaseList);

                        // Get the Name and Description
                        if(!LoginId.equalsIgnoreCase("xxxxxx")) {
                            request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                            request.setAttribute("Description", LoginId);
                        }
                        else {
                            request.setAttribute("Name", bundle.getString("summary.drilldown.unassigned.cases.txt"));
                            request.setAttribute("Description", null);
                        }
                        request.setAttribute("caseType", "U");
                    }
                    else if(byVar.equalsIgnoreCase("CaseType")){
                        // get Case List
                        String CaseType = request.getParameter(caseTypeLabel);
                        if(CaseType == null || CaseType.length() == 0) CaseType = getQueryParm(queryString);
                        // Same status filter applied to the case-type query.
                        ArrayList caseTypeCaseList = sddSvc.getCaseTypeCaseList(CaseType, caseStatus);
                        // set Case list
                        request.setAttribute("entityCases", caseTypeCaseList);

                        // Get the Name and Description
                        request.setAttribute("Name", CaseType);
                        request.setAttribute("Description", sddSvc.getCaseTypeDescriptionFromCaseType(CaseType));
                        request.setAttribute("caseType", "T");
                    }
                    else { // byCustomerNumber
                        // get Case List
                        String CustomerNumber = request.getParameter(numberLabel);
                        if(CustomerNumber == null || CustomerNumber.length() == 0) CustomerNumber = getQueryParm(queryString);
                        try {
                            CustomerNumber = URLDecoder.decode(CustomerNumber, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Same status filter applied to the customer query after decoding the
                        // number.
                        ArrayList customerCaseList = sddSvc.getCustomerCaseList(CustomerNumber, caseStatus);
                        // set Case list
                        request.setAttribute("entityCases", customerCaseList);

                        // Get the Name and Description
                        request.setAttribute("Name", sddSvc.getCustomerNameFromCustomerNumber(CustomerNumber));
                        request.setAttribute("Description", CustomerNumber);
                        request.setAttribute("caseType", "C");
                    }
                }
            }
        }
        else {
            // using Alerts
            if(submenu.equalsIgnoreCase("AAG")) {
                // Alert aging repeats the CAG parsing: days first, then login id, with the same
                // query-string shortening when days is taken positionally.
                target = "drillAlerts";
                String Days = request.getParameter(daysLabel);
                if(Days == null || Days.length() == 0) {
                    Days = getQueryParm(queryString);
                    // Drops "name=value&" of the first parameter so the login-id fallback below
                    // reads the second one.
                    queryString = queryString.substring(queryString.indexOf("&")+1);
                }
                if(LoginId == null || LoginId.length() == 0) LoginId = getQueryParm(queryString);
                if (itemType.equalsIgnoreCase("AAA")) {
                    // Aged alerts are filtered by ACT, while last-30 and age-at-closing use CLS.
                    // All three set alertType U and expose the status as the alertStatus
                    // attribute.
                    alertStatus = "ACT";

                    // get alert list
                    ArrayList agedAlertList = sddSvc.getAgedAlertList(LoginId, Days);

                    // set alert list
                    request.setAttribute("alertList", agedAlertList);

                    // Get the Name and Description
                    if(!LoginId.equalsIgnoreCase("xxxxxx")) {
                        request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                        request.setAttribute("Description", LoginId);
                    }
                    else {
                        // Alert headers use the general unassigned key, not the cases key used in
                        // the case tree.
                        request.setAttribute("Name", bundle.getString("summary.drilldown.unassigned.txt"));
                        request.setAttribute("Description", null);
                    }
                    request.setAttribute("alertType", "U");
                    request.setAttribute("alertStatus", alertStatus);

                } else if(itemType.equalsIgnoreCase("C30")) {
                    alertStatus = "CLS";
                    // get alert list
                    ArrayList last30AlertList = sddSvc.getLast30AlertList(LoginId, Days);

                    // set alert list
                    request.setAttribute("alertList", last30AlertList);

                    // Get the Name and Description
                    request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                    request.setAttribute("Description", LoginId);
                    // Keyed by user like AAA but without the fixed-id check, so the Name always
                    // comes from the user lookup.
                    request.setAttribute("alertType", "U");
                    request.setAttribute("alertStatus", alertStatus);

                } else { // Age at Closing
                    alertStatus = "CLS";
                    // get alert list
                    ArrayList atClosingAlertList = sddSvc.getAgeAtClosingAlertList(LoginId, Days);

                    // set alert list
                    request.setAttribute("alertList", atClosingAlertList);

                    // Get the Name and Description
                    request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                    request.setAttribute("Description", LoginId);
                    request.setAttribute("alertType", "U");
                    request.setAttribute("alertStatus", alertStatus);

                }
            } else if(submenu.equalsIgnoreCase("ALT")) {
                // Top-scoring alerts. The alertStatus attribute is set to HRA before byVar is
                // examined, so it applies to all three entity branches.
                if(itemType.equalsIgnoreCase("HRA")) {//Category of top scoring alerts
                    target = "drillAlerts";
                    request.setAttribute("alertStatus", "HRA");
                    // get alert list for User, Scenario or Customer

                    // get highrisk threshold from the config properties
                    Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
                    // Stays a String. A missing key gives null, which is passed to the three
                    // risk-score queries unchanged.
                    String threshold = configProperties.getProperty("sasaml.highrisk.threshold");

                    if(byVar.equalsIgnoreCase("User")) {
                        if(LoginId == null || LoginId.length() == 0) LoginId = getQueryParm(queryString);
                        // The user risk-score query combines the login id with the configured
                        // threshold.
                        ArrayList userAlertList = sddSvc.getUserRiskScoreAlertList(LoginId, threshold);

                        // set alert list
                        request.setAttribute("alertList", userAlertList);

                        // Get the Name and Description
                        if(!LoginId.equalsIgnoreCase("xxxxxx")) {
                            request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                            request.setAttribute("Description", LoginId);
                        }
                        else {
                            request.setAttribute("Name", bundle.getString("summary.drilldown.unassigned.txt"));
                            request.setAttribute("Description", null);
                        }
                        request.setAttribute("alertType", "U");
                    }
                    else if(byVar.equalsIgnoreCase("Scenario")){
                        // get alert list
                        String ScenarioName = request.getParameter(scenarioLabel);
                        if(ScenarioName == null || ScenarioName.length() == 0) ScenarioName = getQueryParm(queryString);
                        // The scenario name is both the query key and the Name, and the
                        // description lookup also receives it. alertType S marks scenario
                        // entities.
                        ArrayList scenarioAlertList = sddSvc.getScenarioRiskScoreAlertList(ScenarioName, threshold);
                        // set alert list
                        request.setAttribute("alertList", scenarioAlertList);

                        // Get the Name and Description
                        request.setAttribute("Name", ScenarioName);
                        request.setAttribute("Description", sddSvc.getScenarioDescriptionFromScenarioNumber(ScenarioName));
                        request.setAttribute("alertType", "S");
                    }
                    else { // byCustomerNumber
                        // get alert list
                        String CustomerNumber = request.getParameter(numberLabel);
                        if(CustomerNumber == null || CustomerNumber.length() == 0) CustomerNumber = getQueryParm(queryString);
                        try {
                            CustomerNumber = URLDecoder.decode(CustomerNumber, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The customer risk-score query receives the decoded number and the same
                        // threshold.
                        ArrayList customerAlertList = sddSvc.getCustomerRiskScoreAlertList(CustomerNumber, threshold);
                        // set alert list
                        request.setAttribute("alertList", customerAlertList);

                        // Get the Name and Description
                        request.setAttribute("Name", sddSvc.getCustomerNameFromCustomerNumber(CustomerNumber));
                        request.setAttribute("Description", CustomerNumber);
                        request.setAttribute("alertType", "C");
                    }
                } else if(itemType.equalsIgnoreCase("HRC")) {
                    target = "drillAlerts";
                    // Risk-classification alerts take no threshold. The alertStatus attribute is
                    // HRC for all three entity branches.
                    request.setAttribute("alertStatus", "HRC");
                    // get alert list for User, Scenario or Customer

                    if(byVar.equalsIgnoreCase("User")) {
                        if(LoginId == null || LoginId.length() == 0) LoginId = getQueryParm(queryString);
                        // Same header rules as the HRA user branch, including the unassigned
                        // label.
                        ArrayList userAlertList = sddSvc.getUserRiskClassificationAlertList(LoginId);

                        // set alert list
                        request.setAttribute("alertList", userAlertList);

                        // Get the Name and Description
                        if(!LoginId.equalsIgnoreCase("xxxxxx")) {
                            request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                            request.setAttribute("Description", LoginId);
                        }
                        else {
                            request.setAttribute("Name", bundle.getString("summary.drilldown.unassigned.txt"));
                            request.setAttribute("Description", null);
                        }
                        request.setAttribute("alertType", "U");
                    }
                    else if(byVar.equalsIgnoreCase("Scenario")){
                        // get alert list
                        String ScenarioName = request.getParameter(scenarioLabel);
                        if(ScenarioName == null || ScenarioName.length() == 0) ScenarioName = getQueryParm(queryString);
                        // Same header layout as the HRA scenario branch, with the classification
                        // query in place of the score query.
                        ArrayList scenarioAlertList = sddSvc.getScenarioRiskClassificationAlertList(ScenarioName);
                        // set alert list
                        request.setAttribute("alertList", scenarioAlertList);

                        // Get the Name and Description
                        request.setAttribute("Name", ScenarioName);
                        request.setAttribute("Description", sddSvc.getScenarioDescriptionFromScenarioNumber(ScenarioName));
                        request.setAttribute("alertType", "S");
                    }
                    else { // byCustomerNumber
                        // get alert list
                        String CustomerNumber = request.getParameter(numberLabel);
                        if(CustomerNumber == null || CustomerNumber.length() == 0) CustomerNumber = getQueryParm(queryString);
                        try {
                            CustomerNumber = URLDecoder.decode(CustomerNumber, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        ArrayList customerAlertList = sddSvc.getCustomerRiskClassificationAlertList(CustomerNumber);
                        // set alert list
                        request.setAttribute("alertList", customerAlertList);

                        // Get the Name and Description
                        request.setAttribute("Name", sddSvc.getCustomerNameFromCustomerNumber(CustomerNumber));
                        request.setAttribute("Description", CustomerNumber);
                        request.setAttribute("alertType", "C");
                    }
                } else if(itemType.equalsIgnoreCase("SAR")) { // using SARs
                    // SAR lists forward to drillSars under sarList and set alertType, but no
                    // alertStatus attribute.
                    target = "drillSars";
                    if(byVar.equalsIgnoreCase("User")) {
                        if(LoginId == null || LoginId.length() == 0) LoginId = getQueryParm(queryString);
                        ArrayList userSarList = sddSvc.getUserSarList(LoginId);

                        // set sar list
                        request.setAttribute("sarList", userSarList);

                        // Get the Name and Description
                        request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                        request.setAttribute("Description", LoginId);
                        request.setAttribute("alertType", "U");
                    }
                    else if(byVar.equalsIgnoreCase("Scenario")){
                        // get scenario sar list
                        String ScenarioName = request.getParameter(scenarioLabel);
                        if(ScenarioName == null || ScenarioName.length() == 0) ScenarioName = getQueryParm(queryString);
                        // The scenario SAR query takes the scenario name, which also becomes the
                        // Name.
                        ArrayList scenarioSars = sddSvc.getScenarioSarList(ScenarioName);
                        // set sar list
                        request.setAttribute("sarList", scenarioSars);

                        // Get the Name and Description
                        request.setAttribute("Name", ScenarioName);
                        request.setAttribute("Description", sddSvc.getScenarioDescriptionFromScenarioNumber(ScenarioName));
                        request.setAttribute("alertType", "S");

                    }
                    else { // byCustomerNumber
                        // get Sar list
                        String CustomerNumber = request.getParameter(numberLabel);
                        if(CustomerNumber == null || CustomerNumber.length() == 0) CustomerNumber = getQueryParm(queryString);
                        try {
                            CustomerNumber = URLDecoder.decode(CustomerNumber, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The customer SAR query receives the decoded number.
                        ArrayList customerSars = sddSvc.getCustomerSarList(CustomerNumber);
                        // set sar list
                        request.setAttribute("sarList", customerSars);

                        // Get the Name and Description
                        request.setAttribute("Name", sddSvc.getCustomerNameFromCustomerNumber(CustomerNumber));
                        request.setAttribute("Description", CustomerNumber);
                        request.setAttribute("alertType", "C");

                    }

                } else if(itemType.equalsIgnoreCase("ACT") || itemType.equalsIgnoreCase("CLS") || itemType.equalsIgnoreCase("SUP")) {
                    // get alert list for User, Scenario or Customer
                    target = "drillAlerts";
                    // alertStatus is the item code itself, ACT, CLS or SUP. It is used as the
                    // service filter and, in each branch below, also stored as the alertStatus
                    // attribute.
                    alertStatus = itemType;
                    if(byVar.equalsIgnoreCase("User")) {
                        if(LoginId == null || LoginId.length() == 0) LoginId = getQueryParm(queryString);
                        // Filters this user's alerts by the status. The fixed-id check chooses the
                        // unassigned label as in the other user branches.
                        ArrayList userAlertList = sddSvc.getUserAlertList(LoginId, alertStatus);

                        // set alert list
                        request.setAttribute("alertList", userAlertList);

                        // Get the Name and Description
                        if(!LoginId.equalsIgnoreCase("xxxxxx")) {
                            request.setAttribute("Name", sddSvc.getUsernameFromLonguserid(LoginId));
                            request.setAttribute("Description", LoginId);
                        }
                        else {
                            request.setAttribute("Name", bundle.getString("summary.drilldown.unassigned.txt"));
                            request.setAttribute("Description", null);
                        }
                        request.setAttribute("alertType", "U");
                        request.setAttribute("alertStatus", alertStatus);
                    }
                    else if(byVar.equalsIgnoreCase("Scenario")){
                        // get alert list
                        String ScenarioName = request.getParameter(scenarioLabel);
                        if(ScenarioName == null || ScenarioName.length() == 0) ScenarioName = getQueryParm(queryString);
                        // Same status filter for scenario alerts. The header and alertType S match
                        // the other scenario branches.
                        ArrayList scenarioAlertList = sddSvc.getScenarioAlertList(ScenarioName, alertStatus);
                        // set alert list
                        request.setAttribute("alertList", scenarioAlertList);

                        // Get the Name and Description
                        request.setAttribute("Name", ScenarioName);
                        request.setAttribute("Description", sddSvc.getScenarioDescriptionFromScenarioNumber(ScenarioName));
                        request.setAttribute("alertType", "S");
                        request.setAttribute("alertStatus", alertStatus);
                    }
                    else { // byCustomerNumber
                        // get alert list
                        String CustomerNumber = request.getParameter(numberLabel);
                        if(CustomerNumber == null || CustomerNumber.length() == 0) CustomerNumber = getQueryParm(queryString);
                        try {
                            CustomerNumber = URLDecoder.decode(CustomerNumber, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Same status filter for customer alerts after decoding the number.
                        ArrayList customerAlertList = sddSvc.getCustomerAlertList(CustomerNumber, alertStatus);
                        // set alert list
                        request.setAttribute("alertList", customerAlertList);

                        // Get the Name and Description
                        request.setAttribute("Name", sddSvc.getCustomerNameFromCustomerNumber(CustomerNumber));
                        request.setAttribute("Description", CustomerNumber);
                        request.setAttribute("alertType", "C");
                        request.setAttribute("alertStatus", alertStatus);
                    }
                }
            }
        }
        // Resolves whichever forward name the branches left in target through this action's
        // mapping configuration.
        return mapping.findForward(target);
    }
    // Value of the first parameter in the query string, up to the next '&'.
    private String getQueryParm(String queryString) {
        // Requires an '&' after the first value: with none, indexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException. Example: "d=30&u=abc" gives start 2 and end 4,
        // so the result is "30". The value is returned as it appears in the query string, without
        // decoding.
        return queryString.substring(queryString.indexOf("=") + 1, queryString.indexOf("&"));
    }
}
