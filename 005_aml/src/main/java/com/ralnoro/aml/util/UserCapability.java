package com.ralnoro.aml.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum class for security authorization capabilities.
 */
public enum UserCapability {

  REST_SERVICES_ACCESS("FCF.SERVICES.ACCESS.ALL", FinancialCrimesApplication.FOUNDATION),

  LISTS_MANAGE("AML.LISTS.MANAGE", FinancialCrimesApplication.FOUNDATION),
  RISK_ASSESSMENTS_MANAGE_ROUTING_RULE("AML.RISK_ASSESSMENTS.MANAGE.ROUTING_RULE", FinancialCrimesApplication.FOUNDATION),
  RISK_CLASSIFIERS_MANAGE("AML.RISK_CLASSIFIERS.MANAGE", FinancialCrimesApplication.FOUNDATION),

  USER_ADMIN("AML.USER.ADMIN", FinancialCrimesApplication.FOUNDATION),

  CREATE_INCIDENT("Create Incident", FinancialCrimesApplication.ECM_MIDTIER),

  CREATE_ALERT("AML.ALERT.CREATE", FinancialCrimesApplication.FOUNDATION),
  ROUTE_ALERT("AML.ALERT.ROUTE", FinancialCrimesApplication.FOUNDATION),
  SUPPRESS_ALERT("AML.ALERT.SUPPRESS", FinancialCrimesApplication.FOUNDATION),
  SUPPRESS_ALL_ALERTS("AML.ALERT.SUPPRESS.ALL", FinancialCrimesApplication.FOUNDATION),
  CLOSE_ALERT("AML.ALERT.CLOSE", FinancialCrimesApplication.FOUNDATION),
  CLOSE_ALERT_ALL("AML.ALERT.CLOSE.ALL", FinancialCrimesApplication.FOUNDATION),
  TAKE_OWNERSHIP_ALERT("AML.ALERT.TAKE_OWNERSHIP", FinancialCrimesApplication.FOUNDATION),
  ACTIVATE_CLOSED_ALERT("AML.ALERT.ACTIVATE.CLOSED", FinancialCrimesApplication.FOUNDATION),
  ACTIVATE_SUPPRESSED_ALERT("AML.ALERT.ACTIVATE.SUPPRESSED", FinancialCrimesApplication.FOUNDATION),

  CREATE_RISK_ASSESSMENT("AML.RISK_ASSESSMENT.CREATE", FinancialCrimesApplication.FOUNDATION),
  TAKE_OWNERSHIP_ASSESSMENT("AML.RISK_ASSESSMENT.TAKE_OWNERSHIP", FinancialCrimesApplication.FOUNDATION),
  ROUTE_ASSESSMENT("AML.RISK_ASSESSMENT.ROUTE", FinancialCrimesApplication.FOUNDATION),

  ACCESS_ALERTS_MY("AML.ALERTS.ACCESS.MY", FinancialCrimesApplication.FOUNDATION),
  ACCESS_ALERTS_ALL("AML.ALERTS.ACCESS.AVAILABLE", FinancialCrimesApplication.FOUNDATION),
  ACCESS_ALERTS_SUPPRESSED("AML.ALERTS.ACCESS.SUPPRESSED", FinancialCrimesApplication.FOUNDATION),
  ACCESS_ALERTS_CLOSED("AML.ALERTS.ACCESS.CLOSED", FinancialCrimesApplication.FOUNDATION);

  private String capabilityId;
  private FinancialCrimesApplication application;

  /**
   * Filled once when the class loads; a duplicate ID would keep only the later constant.
   */
  private static Map<String, UserCapability> capabilities = new HashMap<String, UserCapability>();

  static {
    for (UserCapability capability : EnumSet.allOf(UserCapability.class)) {
      // Keyed by capability ID rather than constant name, which getCapability relies on.
      capabilities.put(capability.capabilityId, capability);
    }
  }

  /**
   * Enum constructor for enum values.
   *
   * @param capabilityId The capability ID.
   * @param application The application the capability belongs to.
   */
  private UserCapability(String capabilityId, FinancialCrimesApplication application) {
    this.capabilityId = capabilityId;
    this.application = application;
  }

  /**
   * Returns the capability ID for this enum value.
   *
   * @return The capability ID.
   */
  public String getCapabilityId() {
    return capabilityId;
  }

  /**
   * Returns the name of the SAS application that this capability belongs to.
   *
   * @return The associated SAS application name for the capability.
   */
  public String getApplicationName() {
    if (application != null) {
      return application.getApplicationName();
    }

    return null;
  }

  /**
   * Returns the capability for the matching capability ID.
   *
   * @param capabilityId The capability ID.
   * @return The UserCapability, or null if it was not found.
   */
  public static UserCapability getCapability(String capabilityId) {
    // Match is exact and case-sensitive; an unknown or null ID gives null.
    return capabilities.get(capabilityId);
  }
}
