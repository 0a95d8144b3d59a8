/*
 * Collects the application's shared constants: action result names, navigation and button states,
 * sort orders and default sort columns, status codes, list-of-values keys, and database names with
 * their numeric codes. It also keeps two pieces of class-wide mutable state. The knowledge center
 * database type starts at 0, is fixed once by setKcDbType from a database name, is cleared only by
 * resetKcDbType, and is read by getKcDbType and getSQLErrorCode, so database-specific error codes
 * depend on setKcDbType having run first. A separate flag records use of the SAS Logon Manager and
 * can only be switched on.
 */
package com.ralnoro.aml.constants;

import com.ralnoro.aml.ApplicationException;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Every member is static; the class declares no constructor, so Java supplies a public default
 * one.
 */
public class ApplicationConstants {
	
	/*
	 * Result names returned after processing an action.
	 */

	public static final String SASAML_APP_LOGOFF = "/Logoff";
	public static final String SASAML_APP_NOTAUTHORIZED = "notAuthorized";
	public static final String SASAML_APP_SUCCESS = "success";
	public static final String SASAML_APP_ASSESSMENT_SUCCESS = "assessment";
	public static final String SASAML_APP_ASSESSMENT_FAILURE = "assessmentfailure";
	public static final String SASAML_APP_CASE_SUCCESS = "casesuccess";
	public static final String SASAML_APP_CASE_FAILURE = "casefailure";
	public static final String SASAML_APP_GROUP_SUCCESS = "successGroup";
	public static final String SASAML_APP_FAILURE = "failure";
	public static final String SASAML_APP_REMINDER_FAILURE = "emailfailure";
	public static final String SASAML_SERVER_MESSAGE = "serverMessage";
	public static final String SASAML_APP_CUSTOM = "custom";
	
	/** Navigate position constants **/
    public static final String NAVIGATE_FIRST = "NAVIGATE_FIRST";
    public static final String NAVIGATE_LAST = "NAVIGATE_LAST";
    public static final String NAVIGATE_NEXT = "NAVIGATE_NEXT";
    public static final String NAVIGATE_PREVIOUS = "NAVIGATE_PREVIOUS";
    public static final String NAVIGATE_SAME = "NAVIGATE_SAME";


    /** Button enable constants **/
    public final static String ALL_ENABLED = "ALL_ENABLED";
    public final static String ALL_DISABLED = "ALL_DISABLED";
    public final static String FORWARD_ENABLED = "FORWARD_ENABLED";
    public final static String BACKWARD_ENABLED = "BACKWARD_ENABLED";


    /** Sort order constants **/
    public final static String SORT_ORDER_ASCENDING = "ASC";
    /**
     * SORT_ORDER values are the SQL keywords ASC and DESC; the ascending value has the same text
     * as AlertConstants.ASSOCIATE, so the two cannot be told apart by value alone.
     */
    public final static String SORT_ORDER_DESCENDING = "DESC";


    /** List Header/Footer Mappings **/
    public static final String USER_ALERTS = "user";
    public static final String GROUP_ALERTS = "group";
    public static final String TRANSACTION = "transaction";


    /** Alert Status**/
    public static final String ALERT_STATUS_SUPPRESSED = "SUP";
    public static final String ALERT_STATUS_SUPPRESSED_BATCH = "SUE";
    public static final String ALERT_STATUS_CLOSED = "CLS";
    public static final String ALERT_STATUS_ACTIVE = "ACT";
    public static final String ALERT_STATUS_IN_CASE = "CLC";
    /**
     * Same value ACT as ALERT_STATUS_ACTIVE, so either constant compares equal against an active
     * status.
     */
    public static final String STATUS_ACTIVE = "ACT";
    public static final String GROUP_ALERTS_SUPPRESSED = "groupAlertsSuppressed";
    public static final String GROUP_ALERTS_CLOSED = "groupAlertsClosed";


    public static final String QUERY_ALERTS = "query";
    public static final String SEARCH = "search";
    /**
     * The user list default is prefixed with the alert table name, while DEFAULT_SORT_COLUMN is
     * the bare column; both name money_laundering_risk_score.
     */
    public static final String DEFAULT_USER_SORT_COLUMN = "alert.money_laundering_risk_score";
    public static final String DEFAULT_SORT_COLUMN = "money_laundering_risk_score";
    public static final String DEFAULT_TRANSACTION_SORT_COLUMN = "transaction_reference_number";
    // Risk Assessment
    public static final String DEFAULT_RISK_ASSESSMENT_USER_SORT_COLUMN = "assessment.proposed_risk_classification";
    /**
     * Same pairing as the alert defaults: the user variant carries the assessment prefix, this one
     * is bare.
     */
    public static final String DEFAULT_RISK_ASSESSMENT_SORT_COLUMN = "proposed_risk_classification";
    // Case Management
    public static final String DEFAULT_CASE_USER_SORT_COLUMN = "amlcase.entity_name";
    /**
     * Unlike the alert and assessment pairs, both case defaults carry the amlcase prefix and are
     * identical.
     */
    public static final String DEFAULT_CASE_SORT_COLUMN = "amlcase.entity_name";


    /**
     * Alert and assessment lists default to descending order, so a risk score of 999 is listed
     * before 1; case lists default to ascending by entity name.
     */
    public static final String DEFAULT_SORT_ORDER = SORT_ORDER_DESCENDING;
    public static final String DEFAULT_ASSESSMENT_SORT_ORDER = SORT_ORDER_DESCENDING;
    public static final String DEFAULT_CASE_SORT_ORDER = SORT_ORDER_ASCENDING;    

    public static final String SASAML_DETAIL_ACCOUNT = "account";
    public static final String SASAML_DETAIL_ALERT = "alert";
    public static final String SASAML_DETAIL_CUSTOMER = "customer";
    public static final String SASAML_DETAIL_ASSOCIATE = "associate";
    public static final String SASAML_DETAIL_HOUSEHOLD = "household";
    public static final String SASAML_DETAIL_SCENARIO = "scenario";
    public static final String SASAML_DETAIL_RISK = "risk";
    public static final String SASAML_DETAIL_TRANSACTION = "transaction";
    public static final String SASAML_DETAIL_BRANCH = "branch";
    public static final String SASAML_DETAIL_EXTPARTY = "extparty";
    public static final String SASAML_DETAIL_ASSESSMENT = "assessment";
    public static final String SASAML_DETAIL_CASE = "case";

    public static final String USER_NAME = "sasamlUser";
    public static final String USER_ID = "currentUserId";
    public static final String USER_PROFILE = "sasamlProfile";
    public static final String USERS_CAPABILITIES_REPORT_DATA = "usersCapabilitiesReportData";
    
    /* Advanced Query Privilege */
    public final static String PRIVILEGE_ADVANCED_QUERY = "advancedquery";
   

    /* SAS As an Action Workflow Process Definition Path*/
	public static final String R5_PROCCESS_DEF_PATH = "def:/Process Exception";


	/* constants for LOVs options */
	public static final String LOV_CLOSE_REASON = "CLOSE REASON";
	public static final String LOV_CASE_CLOSE_REASON = "CASE CLOSE REASON";
	public static final String LOV_CLOSE_ASSESSMENT_ACCEPT_REASON = "ASMT CLOSE ACCEPT";
	public static final String LOV_CLOSE_ASSESSMENT_REJECT_REASON =	"ASMT CLOSE REJECT";
	public static final String LOV_CREATE_REASON = "MANUAL REASON";
	public static final String LOV_CREATE_ASSESSMENT_REASON = "ASMT MANUAL REASON";
	public static final String LOV_RISK_CLASSIFICATION = "RISK CLASSIFICATN";
	public static final String LOV_CASE_TYPES = "CASE TYPE";
	public static final String LOV_BASE_CURRENCY_CODE = "BASE CURRENCY";
	

	
	/* constants for search query operators */
	public final static String SEARCH_COMPARISON_OPERATORS = "<>=!?%()";
	public final static String[] SEARCH_COMPARISON_OPERATOR_LABEL_NAMES = { "lessthan", "greaterthan", "equal", "notequal", "contains", "like", "lessthanequal", "greaterthanequal" };

	/**
	 * Date constant indicating that suppress date should be end of time
	 *
	 * Note:  month is zero based and can be checked with MONTH attribute.
	 */
	public final static Date SUPPRESS_INDEFINITELY_DATE = new GregorianCalendar(5999,0,1).getTime();
	/**
	 * int constant indicating that suppress days should be indefinite
	 */
	public final static int SUPPRESS_INDEFINITELY_DURATION = -1;

	/**
	 * These constants only state the score bounds, 1 to 999; nothing in this class clamps a score
	 * to them.
	 */
	public final static int ALERT_RISK_MAXIMUM = 999;
	public final static int ALERT_RISK_MINIMUM = 1;
	
	/** Resolves string representation to int **/
	public static int getRiskScoreMeterType(String type) {
		// Matching ignores case, so "SOLID" or "Solid" gives 1; any other text, including an empty
		// string, falls through to 0. A null type throws NullPointerException, because
		// equalsIgnoreCase is called on it.
		if (type.equalsIgnoreCase("solid"))
			return ApplicationConstants.RISK_SCORE_METER_SOLID;
		if (type.equalsIgnoreCase("graphic"))
			return ApplicationConstants.RISK_SCORE_METER_GRAPHIC;
		// The RISK_SCORE_METER constants are declared below this method, which works because
		// static final int constants are resolved at compile time.
		return ApplicationConstants.RISK_SCORE_METER_OFF;
	}

	/** Risk Score Meter types **/
	public static final int RISK_SCORE_METER_OFF = 0;
	public static final int RISK_SCORE_METER_SOLID = 1;
	public static final int RISK_SCORE_METER_GRAPHIC = 2;
	
	/** The name of the key in the Workflow Context for the workflow proxy
	 */
	public static final String WORKFLOW_PROXY = "theProxy";
	
	/* keeps track of the session cleanup action */
	public static String SESSION_CLEANUP = "cleanUp";
	
	/* 
	 * Codes for referencing Table Spaces of Alert and KC schemas
     */
	@Deprecated
	public static final String CORE_TABLE_SPACE = "COR";
	public static final String KC_TABLE_SPACE = "CTR";
	
	public static final String ACTION_PROVIDER_NAME = "aml_ap";
	
	/**
	 * These numeric codes are what KC_DB_TYPE holds; none of them is 0, which is left to mean "not
	 * yet set".
	 */
	public static final int DB_TYPE_ORACLE = 1;
	public static final int DB_TYPE_DB2 = 2;
	public static final int DB_TYPE_TERADATA = 3;
	public static final int DB_TYPE_MYSQL = 4;
	public static final int DB_TYPE_SQLSERVER = 5;
	public static final int DB_TYPE_POSTGRES = 6;
	
	/**
	 * setKcDbType matches these names with equals, so case must match exactly: "Oracle" is
	 * rejected while "oracle" gives 1.
	 */
	public static final String DB_NAME_ORACLE = "oracle";
	public static final String DB_NAME_DB2 = "db2";
	public static final String DB_NAME_TERADATA = "teradata";
	public static final String DB_NAME_MYSQL = "mysql";
	public static final String DB_NAME_SQLSERVER = "sqlserver";
	public static final String DB_NAME_POSTGRES = "postgres";

	/**
	 * Holds 0 until setKcDbType succeeds, then one of the DB_TYPE codes. Being static, it is
	 * shared by every caller in the loaded class, not kept per request or user.
	 */
	private static int KC_DB_TYPE = 0;
	
	/**
	 * sets the KC database type when first initialized
	 * an exception is thrown if already set
	 */
	public static void setKcDbType(String aDbType) throws ApplicationException {
		// This check-then-set makes the type write-once: a second call throws even with the same
		// name, until resetKcDbType puts 0 back.
		if ( ApplicationConstants.KC_DB_TYPE == 0 ) {
			// The constant is the receiver of equals, so a null argument matches nothing and lands
			// in the invalid-database branch instead of throwing NullPointerException.
			if ( ApplicationConstants.DB_NAME_ORACLE.equals(aDbType) ) {
				ApplicationConstants.KC_DB_TYPE = ApplicationConstants.DB_TYPE_ORACLE;
			} else if ( ApplicationConstants.DB_NAME_DB2.equals(aDbType) ) {
				ApplicationConstants.KC_DB_TYPE = ApplicationConstants.DB_TYPE_DB2;
			} else if ( ApplicationConstants.DB_NAME_TERADATA.equals(aDbType) ) {
				ApplicationConstants.KC_DB_TYPE = ApplicationConstants.DB_TYPE_TERADATA;
			} else if ( ApplicationConstants.DB_NAME_MYSQL.equals(aDbType) ) {
				ApplicationConstants.KC_DB_TYPE = ApplicationConstants.DB_TYPE_MYSQL;
			} else if ( ApplicationConstants.DB_NAME_SQLSERVER.equals(aDbType) ) {
				ApplicationConstants.KC_DB_TYPE = ApplicationConstants.DB_TYPE_SQLSERVER;
			} else if ( ApplicationConstants.DB_NAME_POSTGRES.equals(aDbType) ) {
				ApplicationConstants.KC_DB_TYPE = ApplicationConstants.DB_TYPE_POSTGRES;
			} else {
				// On an unknown name the stored type stays 0, so a later call with a valid name
				// can still succeed.
				throw new ApplicationException("Invalid Knowledge Center Database defined in the aml configuration file.");
			}
		} else {
			throw new ApplicationException("Knowledge Center Database Type is already set and type cannot be changed.");
		}
	}
	
	// Reset the static KC Database Type value.
	public static void resetKcDbType() {
		// Returning to 0 lets setKcDbType accept a new name; until it does, getSQLErrorCode
		// returns -1.
		ApplicationConstants.KC_DB_TYPE = 0;
	}

	public static int getKcDbType() {
		// Returns 0 if setKcDbType has not succeeded since the class loaded or since the last
		// reset.
		return ApplicationConstants.KC_DB_TYPE;
	}
	
	/**
	 * This is the only error-code kind getSQLErrorCode recognises; any other argument yields -1.
	 */
	public static final int TOO_MANY_ROWS_ON_INDEXED_QUERY = 0;
	
	public static int getSQLErrorCode(int errorCodeType) {
		switch( errorCodeType ) {
			case TOO_MANY_ROWS_ON_INDEXED_QUERY:
				// Oracle maps to 29902, and DB2, Teradata and MySQL map to 0.
				if (ApplicationConstants.KC_DB_TYPE == ApplicationConstants.DB_TYPE_ORACLE) {
					return 29902; 
				} else if (ApplicationConstants.KC_DB_TYPE == ApplicationConstants.DB_TYPE_DB2) {
					return 0;
				} else if (ApplicationConstants.KC_DB_TYPE == ApplicationConstants.DB_TYPE_TERADATA) {
					return 0;
				} else if (ApplicationConstants.KC_DB_TYPE == ApplicationConstants.DB_TYPE_MYSQL) {
					return 0;
				}
			// SQL Server, Postgres and the unset type 0 match none of the branches above and fall
			// through from the case into default, returning -1; for example, KC_DB_TYPE 6 gives
			// -1.
			default:
				return -1;
		}		
	}
	
	// Set when the external security uses the SAS Logon Manager credentials.
	private static boolean SAS_LOGON_MANAGER = false;

	/**
	 * One-way switch: nothing in this class sets the flag back to false, so it stays true for as
	 * long as the class is loaded.
	 */
	public static void setSASLogonManager() {
		ApplicationConstants.SAS_LOGON_MANAGER = true;
	}

	/**
	 * Returns false until setSASLogonManager has been called.
	 */
	public static boolean isSASLogonManager() {
		return ApplicationConstants.SAS_LOGON_MANAGER;
	}
}
