/*
 * Finds the regulatory reports linked to parties, alerts and cases through ECMService lookups and
 * turns each report's raw field list into list content for display. Each lookup returns related
 * entities. Only those of type REGULATORY_REPORT are kept, and their keys go to
 * getRelatedRegulatoryReports, which fetches the reports in one batch call.
 * createRegulatoryReportListContent then maps each report's fields, and a form description is
 * attached per report. The form selection screen is built from the available report
 * configurations, filtered to the source system code. An enabled flag read from configuration is
 * cached in a volatile field and reloaded whenever the local cache runs its update commands.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.aml.content.RegulatoryReportFormListContent;
import com.ralnoro.aml.content.RegulatoryReportFormSelectionContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.services.domain.ECMCaseWithReports;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Case;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Entity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityType;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Field;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReport;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RelatedEntities;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RelatedEntity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.SubcategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.TypeLabel;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ECMRegulatoryReportService implements RegulatoryReportService {

    /**
     * Field names matched against each report's field list in createRegulatoryReportListContent;
     * the type, category and subcategory names also key the label map in
     * getRegulatoryReportFormSelectionContent.
     */
    private static final String REPORT_KEY = "RR_RK";
    private static final String REPORT_SOURCE_SYSTEM_CODE = "SOURCE_SYSTEM_CD";
    private static final String REPORT_ID = "RR_ID";
    private static final String REPORT_TYPE_CODE = "RR_TYPE_CD";
    private static final String REPORT_CATEGORY_CODE = "RR_CATEGORY_CD";
    private static final String REPORT_SUBCATEGORY_CODE = "RR_SUBCATEGORY_CD";
    private static final String REPORT_LAST_UPDATED_USER_ID = "UPDATE_USER_ID";
    private static final String REPORT_LAST_UPDATED_DATE = "VALID_FROM_DTTM";
    private static final String REPORT_CREATED_USER_ID = "CREATE_USER_ID";
    private static final String REPORT_CREATED_DATE = "CREATE_DTTM";
    private static final String REPORT_STATUS_CODE = "RR_STATUS_CD";

    private static final Logger logger = Logger.getLogger(ECMRegulatoryReportService.class);

    /**
     * Null until the first isEnabled call or cache refresh, then TRUE or FALSE; volatile so a
     * value written by the refresh command or inside the synchronized block is seen by the
     * unsynchronized read in isEnabled.
     */
    private volatile Boolean regulatoryConsoleEnabled = null;

    private ECMService ecmService;
    private ConfigurationService configService;
    private LocalCacheService localCacheService;
    
    public void setECMService(ECMService ecmService) {
        this.ecmService = ecmService;
    }
    
    public void setConfigService(ConfigurationService configService) {
        this.configService = configService;
    }

    /**
     * @param localCacheService the localCacheService to set
     */
    public void setLocalCacheService(LocalCacheService localCacheService) {
        // The registered command reads configService when it runs, so configService has to be set
        // before the cache first invokes its update commands.
        this.localCacheService = localCacheService;

        // Each cache update re-reads the integration property, so the enabled flag follows
        // configuration changes without rebuilding this service.
        this.localCacheService.addUpdateCache(new UpdateApplicationCacheCommand() {
            @Override
            public void update() throws Exception {
                updateRegulatoryConsoleEnabled();
            }
        });
    }

    @Override
    public boolean isEnabled() {

        // Loaded lazily on the first call; the null check is not repeated inside the lock, so
        // callers racing on the first call may each reload the property, each writing the value
        // read at that moment.
        if (regulatoryConsoleEnabled == null) {
            synchronized (this) {
                updateRegulatoryConsoleEnabled();
            }
        }

        // Auto-unboxes the Boolean, which updateRegulatoryConsoleEnabled always leaves non-null.
        return regulatoryConsoleEnabled;
    }

    @Override
    public List<ECMCaseWithReports> getCasesForParties(HttpServletRequest servletRequest, String[] partyIds, boolean includeReports) throws ServiceException {

        // Parties not FOUND or without related entities add nothing; from the rest only CASE
        // entities are collected.
        List<LookupResult> lookupPartiesResults = ecmService.lookupParties(servletRequest, partyIds, true);
        // A case linked to two parties is added twice and passed to lookupCases with the
        // duplicate.
        List<String> caseIds = new ArrayList<>();

        for (LookupResult lookupPartiesResult : lookupPartiesResults) {
            if (lookupPartiesResult.getResultCode() == LookupResultCode.FOUND && lookupPartiesResult.getRelatedEntities() != null && CollectionUtils.isNotEmpty(lookupPartiesResult.getRelatedEntities().getEntityList())) {
                List<RelatedEntity> relatedEntities = lookupPartiesResult.getRelatedEntities().getEntityList();

                for (RelatedEntity relatedEntity : relatedEntities) {
                    if (relatedEntity.getEntityType() == EntityType.CASE) {
                        caseIds.add(relatedEntity.getId());
                    }
                }
            }
        }

        List<ECMCaseWithReports> cases = new ArrayList<>();

        // When no party has a case the second remote lookup is skipped and an empty list returned.
        if (!caseIds.isEmpty()) {

            List<LookupResult> lookupCasesResults = ecmService.lookupCases(servletRequest, caseIds.toArray(new String[0]), true);
            for (LookupResult lookupCasesResult : lookupCasesResults) {
                // Every Case entity in a result is paired with that result's related entities, so
                // two cases in one result would get the same report keys and reports.
                for (Entity entity : lookupCasesResult.getEntities()) {
                    if (entity instanceof Case) {
                        ECMCaseWithReports ecmCaseWithReports = new ECMCaseWithReports();
                        ecmCaseWithReports.setEcmCase((Case) entity);

                        List<Long> relatedReports = new ArrayList<>();
                        List<RelatedEntity> relatedReportEntities = new ArrayList<>();
                        RelatedEntities relatedEntities = lookupCasesResult.getRelatedEntities();
                        if (relatedEntities != null && relatedEntities.getEntityList() != null) {
                            for (RelatedEntity relatedEntity : relatedEntities.getEntityList()) {
                                if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
                                    // Keys are collected even when includeReports is false, so
                                    // callers get report keys without the extra report fetch.
                                    relatedReports.add(relatedEntity.getKey());
                                    relatedReportEntities.add(relatedEntity);
                                }
                            }
                        }

                        ecmCaseWithReports.setReportKeys(relatedReports);

                        // When true, each case costs one batch report fetch plus one form
                        // description lookup per report.
                        if (includeReports) {
                            List<RegulatoryReportListContent> reportList = getRelatedRegulatoryReports(servletRequest, relatedReportEntities);
                            ecmCaseWithReports.setRegulatoryReports(reportList);
                        }

                        cases.add(ecmCaseWithReports);
                    }
                }
            }
        }

        return cases;
    }

    @Override
    public int getRegulatoryReportCountForAlert(HttpServletRequest servletRequest, String alertId) throws ServiceException {

        int count = 0;
        LookupResult lookupResult = ecmService.lookupIncident(servletRequest, alertId, true);

        // A null or not-found result and a found result with no related entities both give 0.
        // Example: related entities CASE, REGULATORY_REPORT, REGULATORY_REPORT give 2.
        if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND) {
            if (lookupResult.getRelatedEntities() != null && lookupResult.getRelatedEntities().getEntityList() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty()) {
                List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();

                for (RelatedEntity relatedEntity : relatedEntities) {
                    if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
                        count++;
                    }
                }
            }
        } else {
            return 0;
        }

        return count;
    }

    @Override
    public List<RegulatoryReportListContent> getRegulatoryReportsForAlert(HttpServletRequest servletRequest, String alertId)
            throws ServiceException {

        List<RegulatoryReportListContent> reportList = new ArrayList<>();
        LookupResult lookupResult = ecmService.lookupIncident(servletRequest, alertId, true);

        // Related entities are passed unfiltered; getRelatedRegulatoryReports keeps only reports.
        if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND) {
            if (lookupResult.getRelatedEntities() != null && lookupResult.getRelatedEntities().getEntityList() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty()) {
                List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
                reportList = getRelatedRegulatoryReports(servletRequest, relatedEntities);
            }
        } else {
            // Null marks an alert that was not found, while a found alert without reports returns
            // the empty list created above.
            return null;
        }

        return reportList;
    }

    @Override
    public List<RegulatoryReportListContent> getRegulatoryReportsForAlerts(HttpServletRequest servletRequest, String[] alertIds) throws ServiceException {
        List<RegulatoryReportListContent> reportList = new ArrayList<>();

        List<LookupResult> lookupResults = ecmService.lookupIncidents(servletRequest, alertIds, true);
        List<RelatedEntity> allRelatedReports = new ArrayList<>();
        // Maps report id to the ref id of the alert result that linked it. A report linked to two
        // alerts keeps only the later alert's ref id, and its key appears twice in the batch
        // request.
        Map<String, String> reportAlertLookup = new HashMap<>();

        for (LookupResult lookupResult : lookupResults) {
            if (lookupResult.getResultCode() == LookupResultCode.FOUND && lookupResult.getRelatedEntities() != null && CollectionUtils.isNotEmpty(lookupResult.getRelatedEntities().getEntityList())) {
                List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
                for (RelatedEntity relatedEntity : relatedEntities) {

                    if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
                        reportAlertLookup.put(relatedEntity.getId(), lookupResult.getRefId());
                        allRelatedReports.add(relatedEntity);
                    }
                }
            }
        }

        // With no reports among all alerts, the report fetch is skipped and the empty list
        // returned.
        if (!allRelatedReports.isEmpty()) {
            reportList = getRelatedRegulatoryReports(servletRequest, allRelatedReports);

            for (RegulatoryReportListContent reportContent : reportList) {
                // The join uses the content id taken from the RR_ID field against the related
                // entity id; a report whose RR_ID field is absent or differs gets a null alert id.
                reportContent.setAlertId(reportAlertLookup.get(reportContent.getId()));
            }
        }

        return reportList;
    }

    @Override
    public int getRegulatoryReportCountForCase(HttpServletRequest servletRequest, String caseId) throws ServiceException {

        int count = 0;
        LookupResult lookupResult = ecmService.lookupCase(servletRequest, caseId, true);

        if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND) {
            // Same counting as for alerts, applied to the case's related entities.
            if (lookupResult.getRelatedEntities() != null && lookupResult.getRelatedEntities().getEntityList() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty()) {
                List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();

                for (RelatedEntity relatedEntity : relatedEntities) {
                    if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
                        count++;
                    }
                }
            }
        } else {
            return 0;
        }

        return count;
    }

    @Override
    public List<RegulatoryReportListContent> getRegulatoryReportsForCase(HttpServletRequest servletRequest, String caseId)
            throws ServiceException {

        List<RegulatoryReportListContent> reportList = new ArrayList<>();
        LookupResult lookupResult = ecmService.lookupCase(servletRequest, caseId, true);

        if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND) {
            if (lookupResult.getRelatedEntities() != null && lookupResult.getRelatedEntities().getEntityList() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty()) {
                List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
                reportList = getRelatedRegulatoryReports(servletRequest, relatedEntities);
            }
        } else {
            // Null marks a case that was not found; a found case with no reports yields an empty
            // list.
            return null;
        }

        return reportList;
    }

    @Override
    public List<RegulatoryReportListContent> getRegulatoryReportsForCases(HttpServletRequest servletRequest, String[] caseIds) throws ServiceException {
        List<RegulatoryReportListContent> reportList = new ArrayList<>();

        List<LookupResult> lookupResults = ecmService.lookupCases(servletRequest, caseIds, true);
        List<RelatedEntity> allRelatedReports = new ArrayList<>();
        // Report id to case ref id; for a report shared by several cases the last one processed
        // wins.
        Map<String, String> reportCaseLookup = new HashMap<>();

        for (LookupResult lookupResult : lookupResults) {
            if (lookupResult.getResultCode() == LookupResultCode.FOUND && lookupResult.getRelatedEntities() != null && CollectionUtils.isNotEmpty(lookupResult.getRelatedEntities().getEntityList())) {
                List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
                for (RelatedEntity relatedEntity : relatedEntities) {
                    if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
                        reportCaseLookup.put(relatedEntity.getId(), lookupResult.getRefId());
                        allRelatedReports.add(relatedEntity);
                    }
                }
            }
        }

        if (!allRelatedReports.isEmpty()) {
            reportList = getRelatedRegulatoryReports(servletRequest, allRelatedReports);

            for (RegulatoryReportListContent reportContent : reportList) {
                // Same id join as for alerts; an unmatched report gets a null case id.
                reportContent.setCaseId(reportCaseLookup.get(reportContent.getId()));
            }
        }

        return reportList;
    }

    @Override
    public RegulatoryReportFormSelectionContent getRegulatoryReportFormSelectionContent(HttpServletRequest servletRequest)
            throws ServiceException {
        RegulatoryReportFormSelectionContent formSelectionContent = new RegulatoryReportFormSelectionContent();

        List<RegulatoryReportFormListContent> formsList = getRegulatoryFormsList(servletRequest);

        // The three labels are fetched in one call; the array keeps type, category, subcategory
        // order, matching the positions in each form's formId, and a label missing from the map
        // becomes a null element.
        Map<String, String> formFieldLabelsMap = ecmService.getRegulatoryReportFieldLabels(servletRequest, new String[] {REPORT_TYPE_CODE, REPORT_CATEGORY_CODE, REPORT_SUBCATEGORY_CODE });

        String[] formFieldLabels = new String[] { formFieldLabelsMap.get(REPORT_TYPE_CODE), formFieldLabelsMap.get(REPORT_CATEGORY_CODE), formFieldLabelsMap.get(REPORT_SUBCATEGORY_CODE) };

        formSelectionContent.setFormsList(formsList);
        formSelectionContent.setFormFieldLabels(formFieldLabels);

        return formSelectionContent;
    }

    /**
     * Accepts related entities of any type and keeps only reports, so callers can pass unfiltered
     * lists. An input with no reports returns an empty list without a remote call.
     */
    private List<RegulatoryReportListContent> getRelatedRegulatoryReports(HttpServletRequest servletRequest, List<RelatedEntity> relatedEntities)
            throws ServiceException {

        List<RegulatoryReportListContent> reportList = new ArrayList<>();
        List<Long> reportKeys = new ArrayList<>();
        int reportCount = 0;

        for (RelatedEntity relatedEntity : relatedEntities) {
            if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
                reportCount++;
                reportKeys.add(relatedEntity.getKey());
            }
        }

        if (reportCount > 0) {
            // One batch call for all keys; the returned list, not the key list, drives the output,
            // so its size and order follow what ECMService returns.
            List<RegulatoryReport> reports = ecmService.getRegulatoryReports(servletRequest, reportKeys);

            for (RegulatoryReport regulatoryReport : reports) {
                RegulatoryReportListContent reportListContent = createRegulatoryReportListContent(regulatoryReport);

                // Called once per report with the codes just mapped; when non-null the result is
                // read at indexes 0 to 2 as type, category and subcategory descriptions.
                String[] formDescription = ecmService.getRegulatoryReportFormDescription(servletRequest, reportListContent.getConfigType(),
                        reportListContent.getConfigCategory(), reportListContent.getConfigSubcategory());

                if (formDescription != null) {
                    reportListContent.setConfigTypeDesc(formDescription[0]);
                    reportListContent.setConfigCategoryDesc(formDescription[1]);
                    reportListContent.setConfigSubcategoryDesc(formDescription[2]);
                }

                reportList.add(reportListContent);
            }
        }

        return reportList;
    }

    /**
     * Dispatches on field name; unknown names are ignored, a repeated name keeps its last value,
     * and fields that never appear leave the matching property unset.
     */
    private RegulatoryReportListContent createRegulatoryReportListContent(RegulatoryReport ecmReport) {

        RegulatoryReportListContent report = new RegulatoryReportListContent();

        // Format for the timestamp fields coming back from ECM
        DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        for (Field field : ecmReport.getFieldList()) {
            if (field.getName().equals(REPORT_KEY)) {
                // Unlike the date fields, a non-numeric key is not caught here and Long.valueOf
                // throws NumberFormatException to the caller.
                report.setReportKey(Long.valueOf(field.getValue()));
            } else if (field.getName().equals(REPORT_ID)) {
                report.setId(field.getValue());
            } else if (field.getName().equals(REPORT_SOURCE_SYSTEM_CODE)) {
                report.setSourceSystemCode(field.getValue());
            } else if (field.getName().equals(REPORT_STATUS_CODE)) {
                report.setStatusCode(field.getValue());
            } else if (field.getName().equals(REPORT_CREATED_DATE)) {
                try {
                    // A value not matching the pattern is logged and the created date left unset
                    // rather than failing the whole report.
                    report.setCreatedDate(timestampFormat.parse(field.getValue()));
                } catch (ParseException e) {
                    logger.warn("Unable to parse " + REPORT_CREATED_DATE + " value '" + field.getValue() + "' returned from ECM", e);
                }
            } else if (field.getName().equals(REPORT_CREATED_USER_ID)) {
                report.setCreatedBy(field.getValue());
            } else if (field.getName().equals(REPORT_LAST_UPDATED_DATE)) {
                try {
                    report.setLastUpdatedDate(timestampFormat.parse(field.getValue()));
                } catch (ParseException e) {
                    logger.warn("Unable to parse " + REPORT_LAST_UPDATED_DATE + " value '" + field.getValue() + "' returned from ECM", e);
                }
            } else if (field.getName().equals(REPORT_LAST_UPDATED_USER_ID)) {
                report.setLastUpdatedBy(field.getValue());
            } else if (field.getName().equals(REPORT_TYPE_CODE)) {
                report.setConfigType(field.getValue());
            } else if (field.getName().equals(REPORT_CATEGORY_CODE)) {
                report.setConfigCategory(field.getValue());
            } else if (field.getName().equals(REPORT_SUBCATEGORY_CODE)) {
                report.setConfigSubcategory(field.getValue());
            }
        }

        return report;
    }

    private List<RegulatoryReportFormListContent> getRegulatoryFormsList(HttpServletRequest servletRequest) throws ServiceException {
        List<RegulatoryReportFormListContent> formsList = new ArrayList<>();

        // Each configuration yields at most one form entry.
        List<ConfigurationDefinition> reportConfigurations = ecmService.getAvailableRegulatoryReportConfigurations(servletRequest);

        // Only configurations whose type code equals this source system code are offered; all
        // others are skipped below.
        String typeFilter = ServiceLocator.getMetadataRepositoryService().getECMSourceSystemCode();

        for (ConfigurationDefinition configurationDefinition : reportConfigurations) {
            RegulatoryReportFormListContent form = new RegulatoryReportFormListContent();

            TypeLabel type = configurationDefinition.getType();
            CategoryLabel category = configurationDefinition.getCategory();
            SubcategoryLabel subcategory = configurationDefinition.getSubcategory();

            // Arrays are sized by how many labels are present, so positions are not fixed.
            // Example: type and subcategory present, category null gives size 2 with formId
            // [typeCode, subcategoryCode], the subcategory sitting at index 1.
            int formIdComponents = (type != null ? 1 : 0) + (category != null ? 1 : 0) + (subcategory != null ? 1 : 0);

            String[] formId = new String[formIdComponents];
            String[] formDescription = new String[formIdComponents];

            int i = 0;
            // A null type or non-matching type code drops the configuration, even though arrays
            // were already allocated.
            if (type != null && type.getCode() != null && type.getCode().equals(typeFilter)) {
                formId[i] = type.getCode();
                // Falls back to the code when the label value is null or empty, so each
                // description slot holds some text whenever a code is present.
                formDescription[i] = type.getValue() != null && !type.getValue().isEmpty() ? type.getValue() : type.getCode();
                i++;

                if (category != null) {
                    formId[i] = category.getCode();
                    formDescription[i] = category.getValue() != null && !category.getValue().isEmpty() ? category.getValue() : category.getCode();
                    i++;
                }

                if (subcategory != null) {
                    formId[i] = subcategory.getCode();
                    formDescription[i] = subcategory.getValue() != null && !subcategory.getValue().isEmpty() ? subcategory.getValue() : subcategory.getCode();
                    i++;
                }

                // formId and formDescription are parallel arrays of equal length in type,
                // category, subcategory order.
                form.setFormId(formId);
                form.setFormDescription(formDescription);

                formsList.add(form);
            }
        }

        return formsList;
    }

    private void updateRegulatoryConsoleEnabled() {
        // A missing property gives null, which the null-safe StringUtils.equalsIgnoreCase treats
        // as not equal, leaving integration disabled; only "enable" in any letter case turns it
        // on.
        String regulatoryConsoleIntegrationSetting = configService.getProperty("fcf.regulatoryconsole.integration");
        regulatoryConsoleEnabled = StringUtils.equalsIgnoreCase(regulatoryConsoleIntegrationSetting, "enable");

        // Checking the level first skips the MessageFormat work when info logging is off.
        if (logger.isInfoEnabled()) {
            logger.info(MessageFormat.format("Regulatory Console integration is {0}", regulatoryConsoleEnabled ? "enabled" : "disabled"));
        }
    }
}
