/*
 * Maps between customer and alert identifiers used in this application and the case-management web
 * service, and between that service's case records and the domain Case type. createCase turns a
 * customer number into a party ID and alert IDs into prefixed incident IDs, creates the case
 * through ECMService, builds a Case from the first case reference in the response and then
 * attaches the alerts through AlertService. getCasesForCustomer loads a party's cases, optionally
 * with regulatory reports, through RegulatoryReportService, copies known fields into Case objects,
 * filters them by an activity date and sorts them by open date. The class holds no per-call state
 * beyond its injected collaborators, but getCasesForCustomer needs a request context bound to the
 * current thread.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.domain.Case;
import com.ralnoro.aml.services.domain.ECMCaseWithReports;
import com.ralnoro.aml.services.rest.representation.CaseCreateParameters;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CaseReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResults;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Field;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CaseService extends BaseService {

    /**
     * Default prefix that getECMIncidentId puts on alert IDs.
     */
    public static final String ALERT_PREFIX = "ALT-";

    /**
     * Prefix used instead of the default when the alert category is manual.
     */
    public static final String ALERT_PREFIX_MANUAL = "MAL-";

    /**
     * Compared case-insensitively, so "manual" and "Manual" also select the manual prefix.
     */
    public static final String ALERT_CATEGORY_MANUAL = "MANUAL";

    /**
     * Returned by getLogger so that BaseService logs under this class's name.
     */
    private Logger _log = Logger.getLogger(CaseService.class);

    @Autowired
    private ECMService ecmService;

    @Autowired
    private AlertService alertService;

    @Autowired
    private RegulatoryReportService regulatoryReportService;

    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {
        // no initialization needed or performed
    }

    /**
     * The case is created remotely before the result code is checked, so a ServiceException here
     * means the remote call returned a non-SUCCESS code. If the response holds no CaseReference,
     * the returned Case has no ID.
     */
    public Case createCase(CaseCreateParameters caseCreateParameters, String localeCountry, String localeLanguage)
            throws ServiceException {

        // For example, customer number "1001" becomes "PTY-1001".
        String partyId = getPartyIDForCustomer(caseCreateParameters.getCustomerNumber());

        // Alert IDs and categories are paired by list position.
        List<String> incidentIds = getECMIncidentIds(caseCreateParameters.getAlertIds(),
                caseCreateParameters.getAlertCategories());

        CreateResponse createResponse = ecmService.createCase(partyId, incidentIds, caseCreateParameters.getDescription(),
                caseCreateParameters.getPriorityCode(), caseCreateParameters.getInvestigator(),
                caseCreateParameters.getCategory(), caseCreateParameters.getSubcategory(), localeCountry, localeLanguage);

        Case aCase = new Case();
        CreateResults createResults = createResponse.getCreateResults();
        if (createResponse.getResultCode() != CreateRequestResultCode.SUCCESS) {
            throw new ServiceException("Error creating case via case management service");
        }
        List<CreateResult> resultList = createResults.getResultList();
        for (CreateResult createResult : resultList) {
            Reference reference = createResult.getReference();
            // The result list can hold other reference kinds, and these are ignored.
            if (!(reference instanceof CaseReference)) {
                continue;
            }
            CaseReference caseReference = (CaseReference) reference;
            aCase.setId(caseReference.getCaseId());

            // A null key leaves caseRk unset rather than storing the text "null".
            Long caseKey = caseReference.getCaseKey();
            if (caseKey != null) {
                aCase.setCaseRk(caseKey.toString());
            }
            // Priority and description come from the request, because the reference carries only
            // the ID and key.
            aCase.setPriorityCode(caseCreateParameters.getPriorityCode());
            aCase.setDescription(caseCreateParameters.getDescription());
            // Only the first CaseReference is used, and any later ones are ignored.
            break;
        }

        // Alerts are attached only after the case was created successfully, and a null or empty
        // alert list skips the call.
        if ((caseCreateParameters.getAlertIds() != null) && !caseCreateParameters.getAlertIds().isEmpty()) {
            alertService.addAlertsToCase(null, caseCreateParameters.getAlertIds().toArray(new String[0]));
        }
        return aCase;
    }

    /**
     * Get list of alert IDs in format required to create or update ECM incidents.
     */
    public static List<String> getECMIncidentIds(List<String> alertIds, List<String> alertCategories) {

        // A null alertIds gives an empty list. A missing or short category list gives null
        // categories, so the default prefix applies. For example, IDs [7, 8] with categories
        // ["MANUAL"] give ["MAL-7", "ALT-8"].
        List<String> incidentIds = new ArrayList<String>();

        if (alertIds != null) {
            for (int i = 0; i < alertIds.size(); i++) {
                String category = null;
                if ((alertCategories != null) && (i < alertCategories.size())) {
                    category = alertCategories.get(i);
                }
                String incidentId = getECMIncidentId(alertIds.get(i), category);
                incidentIds.add(incidentId);
            }
        }
        return incidentIds;
    }

    /**
     * Get alert ID in format required to create or update ECM incidents.
     */
    public static String getECMIncidentId(String alertId, String alertCategory) {

        // Calling equalsIgnoreCase on the constants makes a null category fall through to the
        // default. For example, ("42", "mal") gives "MAL-42" and ("42", null) gives "ALT-42".
        String prefix = ALERT_PREFIX;

        if (ALERT_CATEGORY_MANUAL.equalsIgnoreCase(alertCategory) || "MAL".equalsIgnoreCase(alertCategory)) {
            prefix = ALERT_PREFIX_MANUAL;
        }
        return prefix + alertId;
    }

    /**
     * relationshipsToInclude controls whether regulatory reports are loaded, and a null
     * activitySinceDate returns every case.
     */
    public List<Case> getCasesForCustomer(String customerNumber, Date activitySinceDate, Set<String> relationshipsToInclude)
            throws ServiceException {
        DateTime activitySinceDateTime = null;
        if (activitySinceDate != null) {
            activitySinceDateTime = new DateTime(activitySinceDate);
        }
        ArrayList<Case> casesToReturn = new ArrayList<Case>();
        String[] partyIds = { getPartyIDForCustomer(customerNumber) };

        // The cast and the call both need a request context bound to the current thread, which the
        // report service receives together with the party ID.
        HttpServletRequest servletRequest = (HttpServletRequest) RequestContextHolder.getRequestContext()
                .getServletRequest();

        // Reports are fetched only when "regulatoryReports" is among the requested relationships.
        boolean includeRelatedReports = includeRelationship("regulatoryReports", relationshipsToInclude);
        List<ECMCaseWithReports> cases = regulatoryReportService.getCasesForParties(servletRequest, partyIds,
                includeRelatedReports);
        // A null case list yields an empty result rather than an exception.
        if ((cases != null)) {
            // The pattern expects milliseconds and a numeric zone offset such as +0000. A new
            // formatter is created on each call because SimpleDateFormat keeps parsing state.
            DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            for (ECMCaseWithReports ecmCaseWithReports : cases) {
                com.ralnoro.solutions.casemgmt.webservice.client.domain.Case ecmCase = ecmCaseWithReports.getEcmCase();
                Case aCase = new Case();
                // Fields with other names are ignored. If a name appears twice, the later value
                // overwrites the earlier one.
                for (Field field : ecmCase.getFieldList()) {
                    if (field.getName().equals("CASE_ID")) {
                        aCase.setId(field.getValue());
                    } else if (field.getName().equals("CASE_STATUS_CD")) {
                        aCase.setStatusCode(field.getValue());
                    } else if (field.getName().equals("CASE_DISPOSITION_CD")) {
                        aCase.setDispositionCode(field.getValue());
                    } else if (field.getName().equals("CASE_RK")) {
                        aCase.setCaseRk(field.getValue());
                    } else if (field.getName().equals("CASE_DESC")) {
                        aCase.setDescription(field.getValue());
                    } else if (field.getName().equals("CASE_CATEGORY_CD")) {
                        aCase.setCategory(field.getValue());
                    } else if (field.getName().equals("CASE_SUBCATEGORY_CD")) {
                        aCase.setSubcategory(field.getValue());
                    } else if (field.getName().equals("CREATE_DTTM")) {
                        // A parse failure is logged and leaves the date null, and the case is
                        // still returned.
                        try {
                            aCase.setCreateDate(timestampFormat.parse(field.getValue()));
                        } catch (ParseException t) {
                            getLogger().warn("Unable to parse create date value '" + field.getValue() + "' returned from ECM",
                                    t);
                        }
                    } else if (field.getName().equals("OPEN_DTTM")) {
                        try {
                            aCase.setOpenDate(timestampFormat.parse(field.getValue()));
                        } catch (ParseException t) {
                            getLogger().warn("Unable to parse create date value '" + field.getValue() + "' returned from ECM",
                                    t);
                        }
                    } else if (field.getName().equals("CLOSE_DTTM")) {
                        try {
                            aCase.setCloseDate(timestampFormat.parse(field.getValue()));
                        } catch (ParseException t) {
                            getLogger().warn("Unable to parse create date value '" + field.getValue() + "' returned from ECM",
                                    t);
                        }
                    } else if (field.getName().equals("CREATE_USER_ID")) {
                        aCase.setCreateUserId(field.getValue());
                    } else if (field.getName().equals("INVESTIGATOR_USER_ID")) {
                        aCase.setInvestigatorUserId(field.getValue());
                    } else if (field.getName().equals("PRIORITY_CD")) {
                        aCase.setPriorityCode(field.getValue());
                    }

                }
                // For example, with a since-date of the 10th, a case closed on the 5th is dropped,
                // an unclosed case opened on the 3rd is dropped, and a case with neither date is
                // kept. An unparsable close date counts as no close date, so the open date
                // decides.
                if (activitySinceDateTime != null) {
                    Date caseClosedDate = aCase.getCloseDate();
                    if (caseClosedDate != null) {
                        // If we found a closed date then we want to make sure it is on or after the date we're looking for
                        if (new DateTime(caseClosedDate).isBefore(activitySinceDateTime)) {
                            continue;
                        }
                    } else {
                        // If we didn't find a closed date then we want to make sure the open date is
                        // on or after the "activitySinceDate"
                        Date caseOpenDate = aCase.getOpenDate();
                        if ((caseOpenDate != null) && (new DateTime(caseOpenDate).isBefore(activitySinceDateTime))) {
                            continue;
                        }
                    }
                }
                // Reports and keys are copied even when null, but the report count is set only
                // when keys exist and otherwise keeps the Case default.
                aCase.setRegulatoryReports(ecmCaseWithReports.getRegulatoryReports());
                aCase.setRegulatoryReportKeys(ecmCaseWithReports.getReportKeys());
                if (ecmCaseWithReports.getReportKeys() != null) {
                    aCase.setNumberOfRegulatoryReports(ecmCaseWithReports.getReportKeys().size());
                }
                casesToReturn.add(aCase);
            }
        }

        // Newest open date first, e.g. cases opened on the 3rd and the 1st sort as 3rd, 1st. Cases
        // with no open date sort before all dated cases and compare as equal to each other.
        Collections.sort(casesToReturn, new Comparator<Case>() {
            @Override
            public int compare(Case case1, Case case2) {
                if (case2.getOpenDate() != null) {
                    // cases without an open date sort first
                    if (case1.getOpenDate() == null) {
                        return -1;
                    }
                    // Arguments are reversed to give descending order, newest first.
                    return case2.getOpenDate().compareTo(case1.getOpenDate());
                } else
                    return (case1.getOpenDate() == null) ? 0 : 1;
            }

        });

        return casesToReturn;
    }

    /**
     * No validation is done, so a null customer number gives "PTY-null" through string
     * concatenation.
     */
    private String getPartyIDForCustomer(String customerNumber) {
        return "PTY-" + customerNumber;
    }

    /**
     * Supplies this class's logger to BaseService.
     */
    @Override
    protected Logger getLogger() {
        return this._log;
    }
}
