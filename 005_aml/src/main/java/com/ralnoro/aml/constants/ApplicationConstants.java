package com.ralnoro.aml.constants;

import com.ralnoro.aml.ApplicationException;

import java.util.Date;
import java.util.GregorianCalendar;

public class ApplicationConstants {

	// Constants for actions for the Web Application
	// The log off action
	public static final String SASAML_APP_LOGOFF = "/Logoff";
	// A not authorized action
	public static final String SASAML_APP_NOTAUTHORIZED = "notAuthorized";
	/**
	 * Result names returned by web application actions.
	 */
	public static final String SASAML_APP_SUCCESS = "success";
	public static final String SASAML_APP_FAILURE = "failure";
	public static final String SASAML_SERVER_MESSAGE = "serverMessage";
	
	
	/**
	 * Paging navigation commands.
	 */
	public static final String NAVIGATE_FIRST = "NAVIGATE_FIRST";
	public static final String NAVIGATE_LAST = "NAVIGATE_LAST";
	public static final String NAVIGATE_NEXT = "NAVIGATE_NEXT";
	public static final String NAVIGATE_PREVIOUS = "NAVIGATE_PREVIOUS";
	public static final String NAVIGATE_SAME = "NAVIGATE_SAME";

	/**
	 * Sort direction keywords.
	 */
	public static final String SORT_ORDER_ASCENDING = "ASC";
	public static final String SORT_ORDER_DESCENDING = "DESC";

	// Authority collection names
	public static final String USER_ALERTS = "user";
	/**
	 * Authority collection name for group alerts.
	 */
	public static final String GROUP_ALERTS = "group";

	/**
	 * Collection name for transactions.
	 */
	public static final String TRANSACTION = "transaction";

	// ALERT RELATED STUFF
	public static final String ALERT_STATUS_SUPPRESSED = "SUP"; 
	/**
	 * Alert status codes. ALERT_STATUS_ACTIVE and STATUS_ACTIVE share the code ACT.
	 */
	public static final String ALERT_STATUS_SUPPRESSED_BATCH = "SUE";
	public static final String ALERT_STATUS_CLOSED = "CLS";
	public static final String ALERT_STATUS_ACTIVE = "ACT"; 
	public static final String ALERT_STATUS_IN_CASE = "CLC"; 

	/**
	 * Id prefixes that tell automatic risk assessments from manual ones.
	 */
	public static final String RISK_ASSESSMENT_PREFIX = "RAS-"; 
	public static final String MANUAL_RISK_ASSESSMENT_PREFIX = "MRA-"; 

	public static final String STATUS_ACTIVE = "ACT";
	
	/**
	 * Names of the user id and user tab attributes.
	 */
	public static final String USER_NAME = "sasaml.user_id";
	public static final String USER_TABS = "sasaml.user_tabs";
	
	/**
	 * URI mapping segments for the compliance admin pages.
	 */
	public static final String COMPLIANCE_ADMIN_URI_MAPPING = "ComplianceAdmin";
	public static final String COMPLIANCE_ADMIN_START_URI_MAPPING = "Start";
	
	/**
	 * The label name for the alert and case suppression reason lov
	 */
	public static final String LOV_CLOSE_REASON = "CLOSE REASON";
	/**
	 * LOV label names are matched verbatim, including the spaces.
	 */
	public static final String LOV_CASE_CLOSE_REASON = "CASE CLOSE REASON";	
	
	public static final String LOV_CLOSE_ASSESSMENT_ACCEPT_REASON = "ASMT CLOSE ACCEPT";
	public static final String LOV_CLOSE_ASSESSMENT_REJECT_REASON = "ASMT CLOSE REJECT";
	/**
	 * The label name for the creation reason lov
	 */
	public static final String LOV_CREATE_REASON = "MANUAL REASON";
	
	/**
	 * The label name for the case type lov
	 */
	public static final String LOV_CASE_TYPES = "CASE TYPE";
	
		
	/**
	 * LOV label names for base currency, event types and entity level.
	 */
	public static final String LOV_BASE_CURRENCY_CODE = "BASE CURRENCY";
	
	public static final String LOV_ALERT_EVENT_TYPE = "EVENT TYPE";
	
	public static final String LOV_ASSESSMENT_EVENT_TYPE = "ASMT EVENT TYPE";

	public static final String LOV_ENTITY_LEVEL = "ENTITY LEVEL";



	/**
	 * Characters treated as comparison operators in search strings.
	 */
	public static final String SEARCH_COMPARISON_OPERATORS = "<>=!?%()";

	/**
	 * Labels for the comparison operators, in a fixed order that callers may index into.
	 */
	public static final String[] SEARCH_COMPARISON_OPERATOR_LABEL_NAMES = { "lessthan", 
																			"greaterthan", 
																			"equal",
																			"notequal",
																			"contains",
																			"like",
																			"lessthanequal",
																			"greaterthanequal"
																			};
	
	/**
	 * A far-future date of 1 January 5999, standing for a suppression with no end. It is created
	 * in the default time zone when the class loads.
	 */
	public static final Date SUPPRESS_INDEFINITELY_DATE = new GregorianCalendar(5999, 0, 1).getTime();
	/**
	 * Suppression duration that means indefinite; it pairs with SUPPRESS_INDEFINITELY_DATE.
	 */
	public static final int SUPPRESS_INDEFINITELY_DURATION = -1;
	/** The code that identifies the Oracle database */
	public static final int DB_TYPE_ORACLE = 1;
	/** The code that identifies the DB2 database */
	public static final int DB_TYPE_DB2 = 2;
	/** The code that identifies the Teradata database */
	public static final int DB_TYPE_TERADATA = 3;
	/** The code that identifies the SQL Server database */
	public static final int DB_TYPE_SQLSERVER = 4;
	/** The text string that identifies the Oracle database */
	public static final String DB_NAME_ORACLE = "oracle";
	/** The text string that identifies the DB2 database */
	
	public static final String DB_NAME_DB2 = "db2";
	/** The text string that identifies the Teradata database */
	public static final String DB_NAME_TERADATA = "teradata";
	/** The text string that identifies the SQL Server database */
	public static final String DB_NAME_SQLSERVER = "sqlserver";
	
	/** The database type that Knowledge Center (KC) is using */
	private static int KC_DB_TYPE = 0;

	/**
	 * Sets the Knowledge Cerner database type
	 * @param aDbType text type of database to set. Use one of the DB_NAME_XXX constants to set type.
	 */
	public static void setKcDbType(String aDbType) throws ApplicationException {
		// The type can be set once; 0 means unset, and resetKcDbType must be called before setting
		// it again.
		if(KC_DB_TYPE != 0)
			throw new ApplicationException("Knowledge Center Database Type is already set and type cannot be changed.");

		// check to see what type of DBMS and that it is value
		if ( ApplicationConstants.DB_NAME_ORACLE.equals(aDbType)) {
			KC_DB_TYPE = ApplicationConstants.DB_TYPE_ORACLE;
		}
		else if ( ApplicationConstants.DB_NAME_DB2.equals(aDbType)) {
			KC_DB_TYPE = ApplicationConstants.DB_TYPE_DB2;
		}
		else if ( ApplicationConstants.DB_NAME_TERADATA.equals(aDbType)) {
			KC_DB_TYPE = ApplicationConstants.DB_TYPE_TERADATA;
		}
		else if ( ApplicationConstants.DB_NAME_SQLSERVER.equals(aDbType)) {
			KC_DB_TYPE = ApplicationConstants.DB_TYPE_SQLSERVER;
		}
		else
			throw new ApplicationException("Invalid Knowledge Center Database defined in the aml configuration file.");
		}
	
	/**
	 * Resetst the Knowledge Center (KC) database type. It will needed to be reset before setting it again
	 */
	public static void resetKcDbType() {
		// Sets the type back to unset (0) so setKcDbType can be called again.
		KC_DB_TYPE = 0;
	}

	/**
	 * Gets the Knowledge Cerner database type
	 * @return the database type
	 */
	public static int getKcDbType() {
		// Returns 0 until setKcDbType has succeeded.
		return KC_DB_TYPE;
	}
	
	/** SQL Error Codes used for checking and parsing constraint violation SQL error handling */
	
	/** Error code for Too Many Rows on Indexed Query */
	public static final int TOO_MANY_ROWS_ON_INDEXED_QUERY = 0;
	
	/*
	 * Get the SQL error code based depending upon the database type. (@see ApplicationConstants)
	 * @param errorCodeType The type of error code (@see ApplicationConstants.TOO_MANY_ROWS_ON_INDEXED_QUERY)
	 * @return The SQL error code
	 */
	public static int getSQLErrorCode(int errorCodeType){
		// Stays -1 for an unknown error code type, an unset database type, or SQL Server.
		int errorCode = -1;
		switch (errorCodeType){
		case TOO_MANY_ROWS_ON_INDEXED_QUERY:
			// Only Oracle has a nonzero code here; DB2 and Teradata return 0.
			if (KC_DB_TYPE == DB_TYPE_ORACLE){
				errorCode = 29902;
			} else if (KC_DB_TYPE == DB_TYPE_DB2){
				errorCode = 0;
			} else if (KC_DB_TYPE == DB_TYPE_TERADATA){
				errorCode = 0;
			}
			break;
		default:
			break;
		}
		return errorCode;
	}
	
}
