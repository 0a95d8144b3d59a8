/*
 * Maps each AML user capability constant to a fixed dotted ID string and back. Each constant
 * stores its ID through the private constructor. A static lookup table keyed by ID is filled once
 * when the enum class initializes, after all constants exist, so getCapability can turn an ID read
 * from elsewhere into its constant. Lookups are exact and case-sensitive.
 */
package com.ralnoro.aml.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * This enum lists of all AML user capabilities
 */
public enum UserCapability {
    /**
     * Constants are grouped as per-item actions on alerts, cases, risk assessments and subjects,
     * then tab access, query access and administrative rights. The three regulatory report
     * constants carry IDs under an ECM prefix rather than AML, so they are matched by those
     * strings.
     */
    ALERT_ACTIVATE_CLOSED("AML.ALERT.ACTIVATE.CLOSED"),
    ALERT_ACTIVATE_SUPPRESSED("AML.ALERT.ACTIVATE.SUPPRESSED"),
    ALERT_ADD_VIEW_DOCUMENTS("AML.ALERT.ADD_VIEW.DOCUMENTS"),
    ALERT_CLOSE("AML.ALERT.CLOSE"),
    ALERT_CREATE("AML.ALERT.CREATE"),
    ALERT_DELETE_COMMENTS("AML.ALERT.DELETE.COMMENTS"),
    ALERT_DELETE_DOCUMENTS("AML.ALERT.DELETE.DOCUMENTS"),
    ALERT_ROUTE("AML.ALERT.ROUTE"),
    ALERT_SEND_EMAIL("AML.ALERT.SEND.EMAIL"),
    ALERT_SUPPRESS("AML.ALERT.SUPPRESS"),
    ALERT_TAKE_OWNERSHIP("AML.ALERT.TAKE_OWNERSHIP"),
    CASE_ACTIVATE_CLOSED("AML.CASE.ACTIVATE.CLOSED"),
    CASE_ADD_ALERTS("AML.CASE.ADD.ALERTS"),
    CASE_ADD_VIEW_DOCUMENTS("AML.CASE.ADD_VIEW.DOCUMENTS"),
    CASE_CLOSE("AML.CASE.CLOSE"),
    CASE_CREATE("AML.CASE.CREATE"),
    CASE_DELETE_COMMENTS("AML.CASE.DELETE.COMMENTS"),
    CASE_DELETE_DOCUMENTS("AML.CASE.DELETE.DOCUMENTS"),
    CASE_MODIFY_REASON("AML.CASE.MODIFY.REASON"),
    CASE_MODIFY_SUSPECTS("AML.CASE.MODIFY.SUSPECTS"),
    CASE_REMOVE_ALERTS("AML.CASE.REMOVE.ALERTS"),
    CASE_ROUTE("AML.CASE.ROUTE"),
    CASE_SEND_EMAIL("AML.CASE.SEND.EMAIL"),
    CASE_TAKE_OWNERSHIP("AML.CASE.TAKE_OWNERSHIP"),
    RISK_ASSESSMENT_ADD_VIEW_DOCUMENTS("AML.RISK_ASSESSMENT.ADD_VIEW.DOCUMENTS"),
    RISK_ASSESSMENT_CLOSE("AML.RISK_ASSESSMENT.CLOSE"),
    RISK_ASSESSMENT_CREATE("AML.RISK_ASSESSMENT.CREATE"),
      RISK_ASSESSMENT_DELETE_COMMENTS("AML.RISK_ASSESSMENT.DELETE.COMMENTS"),
      RISK_ASSESSMENT_DELETE_DOCUMENTS("AML.RISK_ASSESSMENT.DELETE.DOCUMENTS"),
      RISK_ASSESSMENT_ROUTE("AML.RISK_ASSESSMENT.ROUTE"),
      RISK_ASSESSMENT_SEND_EMAIL("AML.RISK_ASSESSMENT.SEND.EMAIL"),
      RISK_ASSESSMENT_TAKE_OWNERSHIP("AML.RISK_ASSESSMENT.TAKE_OWNERSHIP"),
      SUBJECT_ADD_VIEW_DOCUMENTS("AML.SUBJECT.ADD_VIEW.DOCUMENTS"),
      SUBJECT_DELETE_COMMENTS("AML.SUBJECT.DELETE.COMMENTS"),
      SUBJECT_DELETE_DOCUMENTS("AML.SUBJECT.DELETE.DOCUMENTS"),
    
    ALERTS_TAB_ACCESS("AML.ALERTS_TAB.ACCESS"),
    CASES_TAB_ACCESS("AML.CASES_TAB.ACCESS"),
    CUSTOM_TAB_ACCESS("AML.CUSTOM_TAB.ACCESS"),
    QUERY_TAB_ACCESS("AML.QUERY_TAB.ACCESS"),
    RISK_ASSESSMENTS_TAB_ACCESS("AML.RISK_ASSESSMENTS_TAB.ACCESS"),
    SUMMARY_TAB_ACCESS("AML.SUMMARY_TAB.ACCESS"),
    
    ADVANCED_QUERY_ACCESS("AML.ADVANCED_QUERY.ACCESS"),
    ALERTS_QUERY_ACCESS("AML.ALERTS_QUERY.ACCESS"),
    CASES_QUERY_ACCESS("AML.CASES_QUERY.ACCESS"), 
    RISK_ASSESSMENTS_QUERY_ACCESS("AML.RISK_ASSESSMENTS_QUERY.ACCESS"),
    
    EXPORT_CSV("AML.EXPORT.CSV"),
    LISTS_MANAGE("AML.LISTS.MANAGE"),
      REPORTS_ADMIN("AML.REPORTS.ADMIN"),
      RISK_ASSESSMENTS_MANAGE_ROUTING_RULE( "AML.RISK_ASSESSMENTS.MANAGE.ROUTING_RULE" ),
    RISK_CLASSIFIERS_MANAGE("AML.RISK_CLASSIFIERS.MANAGE"),
    USER_ADMIN("AML.USER.ADMIN"),
    REGULATORY_REPORT_CREATE("ECM.REPORT.CREATE"),
      REGULATORY_REPORT_EDIT("ECM.REPORT.EDIT"),
      REGULATORY_REPORT_VIEW("ECM.REPORT.SEARCH");

    /**
     * The ID of this capability
     */
    private String capabilityId;

    /**
     * An internal cache of capabilities linked to by their capability IDs
     */
    private static Map<String, UserCapability> capabilities = new HashMap<String, UserCapability>();

    static {
      // This runs after every constant and the map field are initialized, because enum constants
      // are created first and static initializers run in textual order. If two constants shared an
      // ID, the one declared later would replace the earlier one in the map.
      for (UserCapability capability : EnumSet.allOf(UserCapability.class)) {
        capabilities.put(capability.capabilityId, capability);
      }
    }

    /**
     * Constructor
     * @param capabilityId the capability's ID
     */
    private UserCapability(String capabilityId) {
      this.capabilityId = capabilityId;
    }

    /**
     * Gets the ID of this capability
     * @return this capability's ID
     */
    public String getCapabilityId() {
      // UserCapabilityUtil lowercases this ID to build the resource key for the capability's
      // translated description, so changing an ID also changes which resource text it needs.
      return capabilityId;
    }

    /**
     * Utility method for quickly retrieving the capability linked to by a capability ID
     * @param capabilityId the capability ID of which to get the capability
     * @return the capability linked to by the capability ID provided
     */
    public static UserCapability getCapability(String capabilityId) {
      // Returns null for any ID not declared above, including null, a different case such as
      // "aml.alert.close", or an ID with extra spaces, so callers must check the result before
      // using it.
      return capabilities.get(capabilityId);
    }
}
