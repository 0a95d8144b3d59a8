/*
 * Defines the fixed set of capability constants, each pairing a capability id string with the
 * FinancialCrimesApplication it belongs to. When the enum class initializes, a static block
 * indexes every constant by its id in a map, and getCapability answers id lookups from that map,
 * so any id string resolves to the single shared constant. getApplicationName delegates to the
 * paired application and tolerates a missing one. Callers need no setup: the map is complete
 * before any static method can run.
 */
package com.ralnoro.aml.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum describing all capabilities that are used throughout the application. If new
 * capabilities are added out of the box (from Managed Capabilities), they should be added to this enum.
 */
public enum UserCapability {
	// From AML
	REST_SERVICES_ACCESS("FCF.SERVICES.ACCESS.ALL",FinancialCrimesApplication.FOUNDATION),
	/**
	 * Constants are grouped by source with a comment line, but grouping has no effect at runtime.
	 * Lookup depends only on the id string, so each id must be unique across the whole enum, not
	 * just within its group.
	 */
	ACCESS_LOGS("AML.LOGS.ACCESS",FinancialCrimesApplication.FOUNDATION),
	RISK_ASSESSMENTS_MANAGE_ROUTING_RULE("AML.RISK_ASSESSMENTS.MANAGE.ROUTING_RULE", FinancialCrimesApplication.FOUNDATION),
	RISK_CLASSIFIERS_MANAGE("AML.RISK_CLASSIFIERS.MANAGE", FinancialCrimesApplication.FOUNDATION),
	/**
	 * The only constant tied to ECM_MIDTIER rather than FOUNDATION, and its id is a spaced label
	 * rather than a dotted key. getCapability must be given exactly "Create Incident", matching
	 * case and space, to find it.
	 */
	CREATE_INCIDENT("Create Incident", FinancialCrimesApplication.ECM_MIDTIER),
	ROUTE_ALERT("AML.ALERT.ROUTE", FinancialCrimesApplication.FOUNDATION),
	TAKE_OWNERSHIP_ALERT("AML.ALERT.TAKE_OWNERSHIP", FinancialCrimesApplication.FOUNDATION),
	CREATE_RISK_ASSESSMENT("AML.RISK_ASSESSMENT.CREATE", FinancialCrimesApplication.FOUNDATION),
	TAKE_OWNERSHIP_ASSESSMENT("AML.RISK_ASSESSMENT.TAKE_OWNERSHIP", FinancialCrimesApplication.FOUNDATION),
	ROUTE_ASSESSMENT("AML.RISK_ASSESSMENT.ROUTE", FinancialCrimesApplication.FOUNDATION),
	ACCESS_ALERTS_MY("AML.ALERTS.ACCESS.MY", FinancialCrimesApplication.FOUNDATION),
	/**
	 * The constant name and its id differ here: a lookup of "AML.ALERTS.ACCESS.AVAILABLE" returns
	 * ACCESS_ALERTS_ALL, because the map is keyed only by id, never by constant name.
	 */
	ACCESS_ALERTS_ALL("AML.ALERTS.ACCESS.AVAILABLE", FinancialCrimesApplication.FOUNDATION),
	ACCESS_ALERTS_SUPPRESSED("AML.ALERTS.ACCESS.SUPPRESSED", FinancialCrimesApplication.FOUNDATION),
	ACCESS_ALERTS_CLOSED("AML.ALERTS.ACCESS.CLOSED", FinancialCrimesApplication.FOUNDATION),
	ACCESS_AUDIT_EVENTS("AML.AUDIT_EVENTS.ACCESS",FinancialCrimesApplication.FOUNDATION),
	CLEAR_CACHE("AML.CLEAR_CACHE",FinancialCrimesApplication.FOUNDATION),
	ACCESS_CUSTOM_QUERY("AML.CUSTOM.QUERY.ACCESS",FinancialCrimesApplication.FOUNDATION),
	LISTS_MANAGE("AML.LISTS.MANAGE",FinancialCrimesApplication.FOUNDATION),
	USER_ADMIN("AML.USER.ADMIN",FinancialCrimesApplication.FOUNDATION),
	CREATE_ALERT("AML.ALERT.CREATE",FinancialCrimesApplication.FOUNDATION),
	CREATE_COMMENT("AML.COMMENT.CREATE",FinancialCrimesApplication.FOUNDATION),
	EDIT_COMMENT("AML.COMMENT.EDIT",FinancialCrimesApplication.FOUNDATION),
	EDIT_COMMENT_MY("AML.COMMENT.EDIT.MY",FinancialCrimesApplication.FOUNDATION),
	DELETE_COMMENT("AML.COMMENT.DELETE",FinancialCrimesApplication.FOUNDATION),
	DELETE_COMMENT_ALL("AML.COMMENT.DELETE.ALL",FinancialCrimesApplication.FOUNDATION),
	CREATE_ATTACHMENT("AML.ATTACHMENT.CREATE",FinancialCrimesApplication.FOUNDATION),
	CREATE_ATTACHMENT_MY("AML.ATTACHMENT.CREATE.MY", FinancialCrimesApplication.FOUNDATION),
	EDIT_ATTACHMENT("AML.ATTACHMENT.EDIT",FinancialCrimesApplication.FOUNDATION),
	EDIT_ATTACHMENT_MY("AML.ATTACHMENT.EDIT.MY",FinancialCrimesApplication.FOUNDATION),
	DELETE_ATTACHMENT("AML.ATTACHMENT.DELETE",FinancialCrimesApplication.FOUNDATION),
	DELETE_ATTACHMENT_MY("AML.ATTACHMENT.DELETE.MY",FinancialCrimesApplication.FOUNDATION),
	/**
	 * Ids in this enum use either the "AML.", "FCF." or "CDD." prefix, independent of the
	 * application value. Every constant shown here except CREATE_INCIDENT passes FOUNDATION
	 * regardless of prefix.
	 */
	ACCESS_CASE_MY("FCF.CASE.ACCESS.MY",FinancialCrimesApplication.FOUNDATION),
	ACCESS_CASE_ALL("FCF.CASE.ACCESS.ALL",FinancialCrimesApplication.FOUNDATION),
	ACCESS_CASE_AVAILABLE("FCF.CASE.ACCESS.AVAILABLE",FinancialCrimesApplication.FOUNDATION),
	ACCESS_REPORT_AVAILABLE("FCF.REPORT.ACCESS.AVAILABLE",FinancialCrimesApplication.FOUNDATION),
	ACCESS_REPORT_MY("FCF.REPORT.ACCESS.MY",FinancialCrimesApplication.FOUNDATION),
	ACCESS_REPORT_ALL("FCF.REPORT.ACCESS.ALL",FinancialCrimesApplication.FOUNDATION),
	ACCESS_EFILE("FCF.EFILE.ACCESS",FinancialCrimesApplication.FOUNDATION),
	EDIT_EFILE("FCF.EFILE.EDIT",FinancialCrimesApplication.FOUNDATION),
	ACCESS_ENTITY_AVAILABLE("FCF.ENTITY.ACCESS.AVAILABLE",FinancialCrimesApplication.FOUNDATION),
	ACCESS_ENTITY_MY("FCF.ENTITY.ACCESS.MY",FinancialCrimesApplication.FOUNDATION),
	ACCESS_ENTITY_ALL("FCF.ENTITY.ACCESS.ALL",FinancialCrimesApplication.FOUNDATION),
	ACCESS_EMPLOYEE_RECORDS("FCF.ENTITY.ACCESS.EMPLOYEE",FinancialCrimesApplication.FOUNDATION),
	READ_ENTITY("AML.ENTITY.READ",FinancialCrimesApplication.FOUNDATION),
	READ_ENTITY_ALL("AML.ENTITY.READ.ALL",FinancialCrimesApplication.FOUNDATION),
	CREATE_CASE("AML.CASE.CREATE",FinancialCrimesApplication.FOUNDATION),
	CLOSE_CASE("AML.CASE.CLOSE",FinancialCrimesApplication.FOUNDATION),
	CREATE_CASE_FROM_ALERTS("AML.CASE.CREATE.FROM.ALERTS",FinancialCrimesApplication.FOUNDATION),
	CREATE_REPORT("AML.REPORT.CREATE",FinancialCrimesApplication.FOUNDATION),
	EDIT_CASE("AML.CASE.EDIT",FinancialCrimesApplication.FOUNDATION),
	EDIT_CASE_ALL("AML.CASE.EDIT.ALL",FinancialCrimesApplication.FOUNDATION),
	READ_CASE("AML.CASE.READ",FinancialCrimesApplication.FOUNDATION),
	READ_CASE_ALL("AML.CASE.READ.ALL",FinancialCrimesApplication.FOUNDATION),
	ADD_TO_CASE_ALL("AML.ENTITY.ADDTOCASE.ALL",FinancialCrimesApplication.FOUNDATION),
	/**
	 * The constant name drops the suffix its id carries: getCapability("AML.ENTITY.ADDTOCASE.MY")
	 * returns ADD_TO_CASE, while "AML.ENTITY.ADDTOCASE.ALL" returns ADD_TO_CASE_ALL.
	 */
	ADD_TO_CASE("AML.ENTITY.ADDTOCASE.MY",FinancialCrimesApplication.FOUNDATION),
	EDIT_REPORT("AML.REPORT.EDIT",FinancialCrimesApplication.FOUNDATION),
	EDIT_REPORT_ALL("AML.REPORT.EDIT.ALL",FinancialCrimesApplication.FOUNDATION),
	READ_REPORT("AML.REPORT.READ",FinancialCrimesApplication.FOUNDATION),
	READ_REPORT_ALL("AML.REPORT.READ.ALL",FinancialCrimesApplication.FOUNDATION),
	ACCESS_RISK_ASSESSMENT_ALL("AML.RISK_ASSESSMENTS.ACCESS.ALL",FinancialCrimesApplication.FOUNDATION),
	ACCESS_RISK_ASSESSMENT_AVAILABLE("AML.RISK_ASSESSMENTS.ACCESS.AVAILABLE",FinancialCrimesApplication.FOUNDATION),
	ACCESS_RISK_ASSESSMENT_MY("AML.RISK_ASSESSMENTS.ACCESS.MY",FinancialCrimesApplication.FOUNDATION),
	READ_RISK_ASSESSMENT("AML.RISK_ASSESSMENT.READ",FinancialCrimesApplication.FOUNDATION),
	READ_RISK_ASSESSMENT_ALL("AML.RISK_ASSESSMENT.READ.ALL",FinancialCrimesApplication.FOUNDATION),
	EDIT_RISK_ASSESSMENT("AML.RISK_ASSESSMENT.EDIT",FinancialCrimesApplication.FOUNDATION),
	ROUTE_ASSESSMENT_ALL("AML.RISK_ASSESSMENT.ROUTE.ALL",FinancialCrimesApplication.FOUNDATION),
	SUPPRESS_ALERT("AML.ALERT.SUPPRESS",FinancialCrimesApplication.FOUNDATION),
	SUPPRESS_ALL_ALERTS("AML.ALERT.SUPPRESS.ALL",FinancialCrimesApplication.FOUNDATION),
	CLOSE_ALERT("AML.ALERT.CLOSE",FinancialCrimesApplication.FOUNDATION),
	CLOSE_ALERT_ALL("AML.ALERT.CLOSE.ALL",FinancialCrimesApplication.FOUNDATION),
	ACTIVATE_CASE_CLOSED_ALERT("AML.ALERT.ACTIVATE.CASE.CLOSED",FinancialCrimesApplication.FOUNDATION),
	ACTIVATE_CLOSED_ALERT("AML.ALERT.ACTIVATE.CLOSED",FinancialCrimesApplication.FOUNDATION),
	ACTIVATE_SUPPRESSED_ALERT("AML.ALERT.ACTIVATE.SUPPRESSED",FinancialCrimesApplication.FOUNDATION),
	SEARCH_TRANSACTIONS("FCF.ACCESS.SEARCH.TRANSACTIONS",FinancialCrimesApplication.FOUNDATION),
	SEARCH("FCF.SEARCH",FinancialCrimesApplication.FOUNDATION),
	SEARCH_CASES("FCF.ACCESS.SEARCH.CASES",FinancialCrimesApplication.FOUNDATION),
	SEARCH_COMMENTS("FCF.ACCESS.SEARCH.COMMENTS",FinancialCrimesApplication.FOUNDATION),
	SEARCH_ATTACHMENTS("FCF.ACCESS.SEARCH.ATTACHMENTS",FinancialCrimesApplication.FOUNDATION),
	SOLR_UPDATE("FCF.SOLR.UPDATE",FinancialCrimesApplication.FOUNDATION),
	STORED_PROCESS_ACCESS("FCF.STORED_PROCESS.ACCESS",FinancialCrimesApplication.FOUNDATION),
	SOLR_ADMIN_ACCESS("FCF.SOLR.ADMIN.ACCESS",FinancialCrimesApplication.FOUNDATION),
	ACCESS_RESTRICTED_FIELDS("FCF.ENTITY.ACCESS.RESTRICTED.FIELDS",FinancialCrimesApplication.FOUNDATION),
	EDIT_ALERT("AML.ALERT.EDIT",FinancialCrimesApplication.FOUNDATION),
	ACCESS_SCENARIO("AML.SCENARIO.ACCESS",FinancialCrimesApplication.FOUNDATION),
	/**
	 * Here the reverse holds: the name ends in _MY but the id has no ".MY" suffix, so
	 * getCapability("AML.ENTITY.ROUTE") returns ROUTE_ENTITY_MY.
	 */
	ROUTE_ENTITY_MY("AML.ENTITY.ROUTE",FinancialCrimesApplication.FOUNDATION),
	ROUTE_ENTITY_ALL("AML.ENTITY.ROUTE.ALL",FinancialCrimesApplication.FOUNDATION),
	CHECKIN_ENTITY("AML.ENTITY.CHECKIN",FinancialCrimesApplication.FOUNDATION),
	CHECKOUT_ENTITY("AML.ENTITY.CHECKOUT",FinancialCrimesApplication.FOUNDATION),
	CHECKOUT_UNASSIGNED_ENTITY("AML.ENTITY.CHECKOUT.UNASSIGNED",FinancialCrimesApplication.FOUNDATION),
	UPDATE_PURGE_DATE("AML.CUSTOMER.UPDATE.PURGE_DATE",FinancialCrimesApplication.FOUNDATION),
	ROUTE_CASE("AML.CASE.ROUTE",FinancialCrimesApplication.FOUNDATION),
	ROUTE_CASE_ALL("AML.CASE.ROUTE.ALL",FinancialCrimesApplication.FOUNDATION),
	CHECKIN_CASE("AML.CASE.CHECKIN",FinancialCrimesApplication.FOUNDATION),
	CHECKOUT_CASE("AML.CASE.CHECKOUT",FinancialCrimesApplication.FOUNDATION),
	ROUTE_REPORT("AML.REPORT.ROUTE",FinancialCrimesApplication.FOUNDATION),
	ROUTE_REPORT_ALL("AML.REPORT.ROUTE.ALL",FinancialCrimesApplication.FOUNDATION),
	CHECKIN_REPORT("AML.REPORT.CHECKIN",FinancialCrimesApplication.FOUNDATION),
	CHECKOUT_REPORT("AML.REPORT.CHECKOUT",FinancialCrimesApplication.FOUNDATION),
	UPDATE_PREFERENCES("AML.PREFERENCES.UPDATE",FinancialCrimesApplication.FOUNDATION),
	
	// From CDD
	CREATE_CDD_REVIEW("CDD.CASE.CREATE",FinancialCrimesApplication.FOUNDATION),
	/**
	 * Same pattern as ROUTE_ENTITY_MY: the id "CDD.CASE.ROUTE" carries no ".MY" suffix, yet it
	 * maps to this _MY constant.
	 */
	ROUTE_CDD_REVIEW_MY("CDD.CASE.ROUTE",FinancialCrimesApplication.FOUNDATION),
	ROUTE_CDD_REVIEW_ALL("CDD.CASE.ROUTE.ALL",FinancialCrimesApplication.FOUNDATION),
	CHECKIN_CDD_REVIEW("CDD.CASE.CHECKIN",FinancialCrimesApplication.FOUNDATION),
	CHECKOUT_CDD_REVIEW("CDD.CASE.CHECKOUT",FinancialCrimesApplication.FOUNDATION),
	EDIT_CDD_REVIEW("CDD.CASE.EDIT",FinancialCrimesApplication.FOUNDATION),
	EDIT_CDD_REVIEW_ALL("CDD.CASE.EDIT.ALL",FinancialCrimesApplication.FOUNDATION),
	CLOSE_CDD_REVIEW("CDD.CASE.CLOSE",FinancialCrimesApplication.FOUNDATION),
	ACCESS_CDD_REVIEW_MY("CDD.CASE.ACCESS.MY",FinancialCrimesApplication.FOUNDATION),
	ACCESS_CDD_REVIEW_AVAILABLE("CDD.CASE.ACCESS.AVAILABLE",FinancialCrimesApplication.FOUNDATION),
	ACCESS_CDD_REVIEW_ALL("CDD.CASE.ACCESS.ALL",FinancialCrimesApplication.FOUNDATION),
	READ_CDD_REVIEW("CDD.CASE.READ",FinancialCrimesApplication.FOUNDATION),
	READ_CDD_REVIEW_ALL("CDD.CASE.READ.ALL",FinancialCrimesApplication.FOUNDATION),
	
	/** User has ability to switch to Scenario Administrator View. */
	ACCESS_SCENARIO_ADMINISTRATOR("AML.HOME.ACCESS.SA",FinancialCrimesApplication.FOUNDATION),
	
	/** User has ability to use Scenario Administrator functions */
	SCENARIO_ADMINISTRATOR_ADMIN_FUNCTIONS("AML.SCENARIO.ADMIN",FinancialCrimesApplication.FOUNDATION),
	
	/** User has ability to switch to Rule Administrator View. */
	ACCESS_RULE_ADMINISTRATOR("CDD.HOME.ACCESS.SCENARIO_MANAGER",FinancialCrimesApplication.FOUNDATION),
	
	ACCESS_QUEUES_ADMINISTRATOR("AML.QUEUES.ACCESS",FinancialCrimesApplication.FOUNDATION),
	
	/**
	 * The semicolon ends the constant list, so a new constant goes before this line, separated by
	 * a comma. It then enters the lookup map automatically through the static block.
	 */
	ACCESS_SEGMENTS_ADMINISTRATOR("AML.SEGMENTS.ACCESS",FinancialCrimesApplication.FOUNDATION);
	
	/**
	 * Serves as the key in the capabilities map. If two constants shared an id, only one of them
	 * could ever be returned by getCapability.
	 */
	private final String capabilityId;
	/**
	 * The constructor stores whatever is passed, null included. getApplicationName guards against
	 * null, even though every constant above supplies a non-null value.
	 */
	private final FinancialCrimesApplication application;
	
	/**
	 * Filled once during class initialization and only read afterwards in this enum. A plain
	 * HashMap is therefore enough for concurrent lookups, because class initialization completes
	 * before any thread can call getCapability.
	 */
	private static final Map<String, UserCapability> capabilities;

	static {
		// The map is built here rather than in the constructor because an enum constructor may not
		// touch non-constant static fields; the constants are created before this field is
		// assigned. By the time this block runs, every constant exists, so EnumSet.allOf sees them
		// all.
		capabilities = new HashMap<String, UserCapability>();
		for (UserCapability capability : EnumSet.allOf(UserCapability.class)) {
			// EnumSet iterates in declaration order. A duplicated id would therefore have its
			// earlier constant silently replaced by the later one, with no error raised.
			capabilities.put(capability.capabilityId, capability);
		}
	}
	
	/**
	 * Enum constructors are implicitly private and run once per constant, in declaration order,
	 * when the class loads. Each call only records the two arguments.
	 */
	private UserCapability(String capabilityId, FinancialCrimesApplication application) {
		this.capabilityId = capabilityId;
		this.application = application;
	}
	
	/**
	 * Returns the raw id string. Passing it back to getCapability yields this same constant,
	 * because ids are unique in the enum.
	 */
	public String getCapabilityId() {
		return capabilityId;
	}
	
	/**
	 * Returns the name reported by the paired application, or null when no application was given.
	 * Callers must handle a null result, since this method does not substitute a default.
	 */
	public String getApplicationName() {
		if (application != null) {
			return application.getApplicationName();
		} else {
			return null;
		}
	}
	
	/**
	 * Convenience method for retrieving a {@link UserCapability} object using the capability id.
	 * Because of the way {@link UserCapability} values are instantiated, it's useful to use 
	 * this method when you don't want to handle capabilities in code like this:
	 * <pre>
	 * public class UserCapability {
	 *    // this won't work when getting objects in a map (like 'capabilities.get(capabilityId)')
	 *    public static final UserCapability MY_CAPABILITY = new UserCapability("AML.ENTITY.MYPERMISSION");
	 * }
	 * // because multiple permissions can be declared this way, even though referring to the same capability id string
	 * UserCapability capability1 = UserCapability.MY_CAPABILITY;
	 * UserCapability capability2 = UserCapability.MY_CAPABILITY;
	 * boolean equal = capability1 == capability2; // false
	 * capability1.equals(capability2); // false
	 * </pre>
	 * Using {@link UserCapability#getCapability(String)} will fix this since only one instance
	 * using that id will be found:
	 * <pre>
	 * UserCapability capability1 = UserCapability.getCapability("AML.ENTITY.MYPERMISSION"); // or via a constant from this class
	 * UserCapability capability2 = UserCapability.getCapability("AML.ENTITY.MYPERMISSION"); // or via a constant from this class
	 * boolean equal = capability1 == capability2; // true
	 * capability1.equals(capability2); // true
	 * </pre>
	 * @param capabilityId The id for the capability
	 * @return A {@link UserCapability} object with that capability id
	 */
	public static UserCapability getCapability(String capabilityId) {
		// Uses an exact, case-sensitive key match. For example, "AML.CASE.READ" returns READ_CASE,
		// whereas "aml.case.read", an unknown id or null each return null rather than throwing an
		// exception.
		return capabilities.get(capabilityId);
	}
}
