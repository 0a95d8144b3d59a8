/*
 * Defines the fixed set of user permission capabilities, pairing each with a dotted string id and
 * the application it belongs to. Callers hold a constant and read its id or application name, or
 * go the other way and turn an id string into its constant. The reverse lookup depends on a shared
 * static map that is filled once, while the class initializes, from every declared constant. The
 * map is keyed only by the id string, so the Java constant name plays no part in a lookup.
 */
package com.ralnoro.aml.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum UserCapability {
	
	/**
	 * Ids use three prefixes, "FCF.", "AML." and "CDD.", and none of the methods below read them.
	 * Each constant shown here passes the same application, so getApplicationName returns the same
	 * value for all of them.
	 */
	REST_SERVICES_ACCESS("FCF.SERVICES.ACCESS.ALL", FinancialCrimesApplication.FOUNDATION),
	ACCESS_LOGS("AML.LOGS.ACCESS", FinancialCrimesApplication.FOUNDATION),
	ACCESS_AUDIT_EVENTS("AML.AUDIT_EVENTS.ACCESS", FinancialCrimesApplication.FOUNDATION),
	CLEAR_CACHE("AML.CLEAR_CACHE", FinancialCrimesApplication.FOUNDATION),
	ACCESS_CUSTOM_QUERY("AML.CUSTOM.QUERY.ACCESS", FinancialCrimesApplication.FOUNDATION),
	LISTS_MANAGE("AML.LISTS.MANAGE", FinancialCrimesApplication.FOUNDATION),

	RISK_ASSESSMENTS_MANAGE_ROUTING_RULE("AML.RISK_ASSESSMENTS.MANAGE.ROUTING_RULE", FinancialCrimesApplication.FOUNDATION),
	RISK_CLASSIFIERS_MANAGE("AML.RISK_CLASSIFIERS.MANAGE", FinancialCrimesApplication.FOUNDATION),
	
	USER_ADMIN("AML.USER.ADMIN", FinancialCrimesApplication.FOUNDATION),
	
	CREATE_ALERT("AML.ALERT.CREATE", FinancialCrimesApplication.FOUNDATION),
	CREATE_COMMENT("AML.COMMENT.CREATE", FinancialCrimesApplication.FOUNDATION),
	EDIT_COMMENT("AML.COMMENT.EDIT", FinancialCrimesApplication.FOUNDATION),
	DELETE_COMMENT("AML.COMMENT.DELETE", FinancialCrimesApplication.FOUNDATION),
	DELETE_COMMENT_ALL("AML.COMMENT.DELETE.ALL", FinancialCrimesApplication.FOUNDATION),
	CREATE_ATTACHMENT("AML.ATTACHMENT.CREATE", FinancialCrimesApplication.FOUNDATION),
	EDIT_ATTACHMENT("AML.ATTACHMENT.EDIT", FinancialCrimesApplication.FOUNDATION),
	DELETE_ATTACHMENT("AML.ATTACHMENT.DELETE", FinancialCrimesApplication.FOUNDATION),	
	
	/**
	 * The MY, AVAILABLE and ALL suffixes appear both in the constant names and in their ids here,
	 * as in "FCF.CASE.ACCESS.MY". Some later constants drop the suffix from the id, so read the id
	 * itself rather than inferring it from the name.
	 */
	ACCESS_CASE_MY("FCF.CASE.ACCESS.MY", FinancialCrimesApplication.FOUNDATION),
	ACCESS_CASE_ALL("FCF.CASE.ACCESS.ALL", FinancialCrimesApplication.FOUNDATION),
	ACCESS_CASE_AVAILABLE("FCF.CASE.ACCESS.AVAILABLE", FinancialCrimesApplication.FOUNDATION),
	ACCESS_REPORT_AVAILABLE("FCF.REPORT.ACCESS.AVAILABLE", FinancialCrimesApplication.FOUNDATION),
	ACCESS_REPORT_MY("FCF.REPORT.ACCESS.MY", FinancialCrimesApplication.FOUNDATION),
	ACCESS_REPORT_ALL("FCF.REPORT.ACCESS.ALL", FinancialCrimesApplication.FOUNDATION),
	ACCESS_EFILE("FCF.EFILE.ACCESS", FinancialCrimesApplication.FOUNDATION),
	EDIT_EFILE("FCF.EFILE.EDIT", FinancialCrimesApplication.FOUNDATION),
	ACCESS_ENTITY_AVAILABLE("FCF.ENTITY.ACCESS.AVAILABLE", FinancialCrimesApplication.FOUNDATION),
	ACCESS_ENTITY_MY("FCF.ENTITY.ACCESS.MY", FinancialCrimesApplication.FOUNDATION),
	ACCESS_ENTITY_ALL("FCF.ENTITY.ACCESS.ALL", FinancialCrimesApplication.FOUNDATION),
	/**
	 * This constant's name does not match its id: ACCESS_EMPLOYEE_RECORDS maps to
	 * "FCF.ENTITY.ACCESS.EMPLOYEE". Code that sends or stores the id must use that string.
	 */
	ACCESS_EMPLOYEE_RECORDS("FCF.ENTITY.ACCESS.EMPLOYEE", FinancialCrimesApplication.FOUNDATION),
	CREATE_CASE("AML.CASE.CREATE", FinancialCrimesApplication.FOUNDATION),
	CLOSE_CASE("AML.CASE.CLOSE", FinancialCrimesApplication.FOUNDATION),
	CREATE_CASE_FROM_ALERTS("AML.CASE.CREATE.FROM.ALERTS", FinancialCrimesApplication.FOUNDATION),
	CREATE_REPORT("AML.REPORT.CREATE", FinancialCrimesApplication.FOUNDATION),
	EDIT_CASE("AML.CASE.EDIT", FinancialCrimesApplication.FOUNDATION),
	EDIT_CASE_ALL("AML.CASE.EDIT.ALL", FinancialCrimesApplication.FOUNDATION),
	EDIT_REPORT("AML.REPORT.EDIT", FinancialCrimesApplication.FOUNDATION),
	EDIT_REPORT_ALL("AML.REPORT.EDIT.ALL", FinancialCrimesApplication.FOUNDATION),
	SUPPRESS_ALERT("AML.ALERT.SUPPRESS", FinancialCrimesApplication.FOUNDATION),
	SUPPRESS_ALL_ALERTS("AML.ALERT.SUPPRESS.ALL", FinancialCrimesApplication.FOUNDATION),
	CLOSE_ALERT("AML.ALERT.CLOSE", FinancialCrimesApplication.FOUNDATION),
	CLOSE_ALERT_ALL("AML.ALERT.CLOSE.ALL", FinancialCrimesApplication.FOUNDATION),
	ACTIVATE_CASE_CLOSED_ALERT("AML.ALERT.ACTIVATE.CASE.CLOSED", FinancialCrimesApplication.FOUNDATION),
	ACTIVATE_CLOSED_ALERT("AML.ALERT.ACTIVATE.CLOSED", FinancialCrimesApplication.FOUNDATION),
	ACTIVATE_SUPPRESSED_ALERT("AML.ALERT.ACTIVATE.SUPPRESSED", FinancialCrimesApplication.FOUNDATION),
	SEARCH_TRANSACTIONS("FCF.ACCESS.SEARCH.TRANSACTIONS", FinancialCrimesApplication.FOUNDATION),
	SEARCH("FCF.SEARCH", FinancialCrimesApplication.FOUNDATION),
	SEARCH_CASES("FCF.ACCESS.SEARCH.CASES", FinancialCrimesApplication.FOUNDATION),
	SOLR_UPDATE("FCF.SOLR.UPDATE", FinancialCrimesApplication.FOUNDATION),
	STORED_PROCESS_ACCESS("FCF.STORED_PROCESS.ACCESS", FinancialCrimesApplication.FOUNDATION),
	SOLR_ADMIN_ACCESS("FCF.SOLR.ADMIN.ACCESS", FinancialCrimesApplication.FOUNDATION),
	ACCESS_RESTRICTED_FIELDS("FCF.ENTITY.ACCESS.RESTRICTED.FIELDS", FinancialCrimesApplication.FOUNDATION),
	
	CREATE_RISK_ASSESSMENT("AML.RISK_ASSESSMENT.CREATE", FinancialCrimesApplication.FOUNDATION),
	EDIT_RISK_ASSESSMENT("AML.RISK_ASSESSMENT.EDIT", FinancialCrimesApplication.FOUNDATION),
	TAKE_OWNERSHIP_ASSESSMENT("AML.RISK_ASSESSMENT.TAKE_OWNERSHIP", FinancialCrimesApplication.FOUNDATION),
	/**
	 * The MY form carries no ".MY" in its id. ROUTE_ASSESSMENT_MY is "AML.RISK_ASSESSMENT.ROUTE"
	 * and only the ALL form adds a suffix. ROUTE_ENTITY_MY and ROUTE_CDD_REVIEW_MY follow the same
	 * pattern.
	 */
	ROUTE_ASSESSMENT_MY("AML.RISK_ASSESSMENT.ROUTE", FinancialCrimesApplication.FOUNDATION),
	ROUTE_ASSESSMENT_ALL("AML.RISK_ASSESSMENT.ROUTE.ALL", FinancialCrimesApplication.FOUNDATION),
	ACCESS_RISK_ASSESSMENT_ALL("AML.RISK_ASSESSMENTS.ACCESS.ALL", FinancialCrimesApplication.FOUNDATION),
	ACCESS_RISK_ASSESSMENT_AVAILABLE("AML.RISK_ASSESSMENTS.ACCESS.AVAILABLE", FinancialCrimesApplication.FOUNDATION),
	ACCESS_RISK_ASSESSMENT_MY("AML.RISK_ASSESSMENTS.ACCESS.MY", FinancialCrimesApplication.FOUNDATION),
	
	EDIT_ALERT("AML.ALERT.EDIT", FinancialCrimesApplication.FOUNDATION),
	SEARCH_ALERT("AML.ALERTS.ACCESS.SEARCH", FinancialCrimesApplication.FOUNDATION),
	ACCESS_SCENARIO("AML.SCENARIO.ACCESS", FinancialCrimesApplication.FOUNDATION),
	ROUTE_ENTITY_MY("AML.ENTITY.ROUTE", FinancialCrimesApplication.FOUNDATION),
	ROUTE_ENTITY_ALL("AML.ENTITY.ROUTE.ALL", FinancialCrimesApplication.FOUNDATION),

	CHECKIN_ENTITY("AML.ENTITY.CHECKIN", FinancialCrimesApplication.FOUNDATION),
	CHECKOUT_ENTITY("AML.ENTITY.CHECKOUT", FinancialCrimesApplication.FOUNDATION),
	UPDATE_PURGE_DATE("AML.CUSTOMER.UPDATE.PURGE_DATE", FinancialCrimesApplication.FOUNDATION),

	ROUTE_CASE("AML.CASE.ROUTE", FinancialCrimesApplication.FOUNDATION),
	ROUTE_CASE_ALL("AML.CASE.ROUTE.ALL", FinancialCrimesApplication.FOUNDATION),
	CHECKIN_CASE("AML.CASE.CHECKIN", FinancialCrimesApplication.FOUNDATION),
	CHECKOUT_CASE("AML.CASE.CHECKOUT", FinancialCrimesApplication.FOUNDATION),
	
	ROUTE_REPORT("AML.REPORT.ROUTE", FinancialCrimesApplication.FOUNDATION),
	ROUTE_REPORT_ALL("AML.REPORT.ROUTE.ALL", FinancialCrimesApplication.FOUNDATION),
	CHECKIN_REPORT("AML.REPORT.CHECKIN", FinancialCrimesApplication.FOUNDATION),
	CHECKOUT_REPORT("AML.REPORT.CHECKOUT", FinancialCrimesApplication.FOUNDATION),
	
	UPDATE_PREFERENCES("AML.PREFERENCES.UPDATE", FinancialCrimesApplication.FOUNDATION),

	/**
	 * Several CDD ids differ from their AML counterparts only by prefix: "CDD.CASE.ROUTE" against
	 * "AML.CASE.ROUTE". The lookup treats them as unrelated keys.
	 */
	CREATE_CDD_REVIEW("CDD.CASE.CREATE", FinancialCrimesApplication.FOUNDATION),
	ROUTE_CDD_REVIEW_MY("CDD.CASE.ROUTE", FinancialCrimesApplication.FOUNDATION),
	ROUTE_CDD_REVIEW_ALL("CDD.CASE.ROUTE.ALL", FinancialCrimesApplication.FOUNDATION),
	CHECKIN_CDD_REVIEW("CDD.CASE.CHECKIN", FinancialCrimesApplication.FOUNDATION),
	CHECKOUT_CDD_REVIEW("CDD.CASE.CHECKOUT", FinancialCrimesApplication.FOUNDATION),
	EDIT_CDD_REVIEW("CDD.CASE.EDIT", FinancialCrimesApplication.FOUNDATION),
	EDIT_CDD_REVIEW_ALL("CDD.CASE.EDIT.ALL", FinancialCrimesApplication.FOUNDATION),
	CLOSE_CDD_REVIEW("CDD.CASE.CLOSE", FinancialCrimesApplication.FOUNDATION),
	ACCESS_CDD_REVIEW_MY("CDD.CASE.ACCESS.MY", FinancialCrimesApplication.FOUNDATION),	
	ACCESS_CDD_REVIEW_AVAILABLE("CDD.CASE.ACCESS.AVAILABLE", FinancialCrimesApplication.FOUNDATION),
	ACCESS_CDD_REVIEW_ALL("CDD.CASE.ACCESS.ALL", FinancialCrimesApplication.FOUNDATION),
	
	ACCESS_SCENARIO_ADMINISTRATOR("AML.HOME.ACCESS.SA", FinancialCrimesApplication.FOUNDATION),
	SCENARIO_ADMINISTRATOR_ADMIN_FUNCTIONS("AML.SCENARIO.ADMIN", FinancialCrimesApplication.FOUNDATION),
	ACCESS_RULE_ADMINISTRATOR("CDD.HOME.ACCESS.SCENARIO_MANAGER", FinancialCrimesApplication.FOUNDATION),
	RULE_ADMINISTRATOR_ADMIN_FUNCTIONS("CDD.RULES.ADMIN", FinancialCrimesApplication.FOUNDATION),
	ACCESS_QUEUES_ADMINISTRATOR("AML.QUEUES.ACCESS", FinancialCrimesApplication.FOUNDATION),
	ACCESS_SEGMENTS_ADMINISTRATOR("AML.SEGMENTS.ACCESS", FinancialCrimesApplication.FOUNDATION);

	/**
	 * These fields are set only by the constructor and nothing changes them afterwards.
	 */
	private String capabilityId;
	private FinancialCrimesApplication application;
	/**
	 * The map is static because enum constructors run before the enum's static fields are
	 * initialized. At constructor time this field is still null, so it is filled by the static
	 * block below, not inside the constructor.
	 */
	private static Map<String, UserCapability> capabilities = new HashMap<String, UserCapability>();
	
	static {
		// EnumSet.allOf iterates in declaration order. If two constants ever shared an id, the put
		// for the later constant would overwrite the earlier one. getCapability would then never
		// return the earlier constant.
		for (UserCapability capability : EnumSet.allOf(UserCapability.class)) {
			capabilities.put(capability.capabilityId, capability);
		}
	}
	
	private UserCapability(String capabilityId, FinancialCrimesApplication application) {
		this.capabilityId = capabilityId;
		this.application = application;
	}

	public String getCapabilityId() {
		return capabilityId;
	}
	
	/**
	 * Returns null instead of throwing when a constant was built with a null application. Callers
	 * must handle a null result.
	 */
	public String getApplicationName() {
		if (application != null) {
			return application.getApplicationName();
		} else {
			return null;
		}
	}
	
	/**
	 * Matching is exact and case-sensitive because it is a plain HashMap lookup. For example,
	 * "AML.LISTS.MANAGE" gives LISTS_MANAGE, while "aml.lists.manage", an unknown id, or a null
	 * argument gives null. The null case holds because every id stored here is a non-null literal.
	 */
	public static UserCapability getCapability(String capabilityId) {
		return capabilities.get(capabilityId);
	}
}
