/*
 * Holds shared string codes for request results, alert and review statuses, session keys and
 * search operators, plus a process-wide setting of the knowledge center database type that can be
 * set once. setKcDbType maps a configured name through getValidDBType and stores the result.
 * getSQLErrorCode then reads that stored type to pick a vendor error code, so it returns -1 until
 * the type is set. resetKcDbType clears the setting so it can be set again.
 */
package com.ralnoro.aml.constants;

import com.ralnoro.aml.ApplicationException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ApplicationConstants {
	public final static String SASAML_APP_NOTAUTHORIZED = "notAuthorized";
	public final static String SASAML_APP_SUCCESS = "success";
	public final static String SASAML_APP_FAILURE = "failure";

	public final static String SASAML_SERVER_MESSAGE = "serverMessage";
	
	public static final String ALERT_STATUS_SUPPRESSED = "SUP";
	public static final String ALERT_STATUS_SUPPRESSED_BATCH  = "SUE";
	public static final String ALERT_STATUS_CLOSED = "CLS";
	public static final String ALERT_STATUS_ACTIVE = "ACT";
	public static final String ALERT_STATUS_IN_CASE	= "CLC";
	
	public static final String RISK_ASSESSMENT_PREFIX = "RAS-";
	public static final String MANUAL_RISK_ASSESSMENT_PREFIX = "MRA-";
	public static final String CDD_REVIEW_STATUS_CODE_OPEN = "O";
	public static final String CDD_REVIEW_STATUS_CODE_CLOSE = "C";
	
	public static final String STATUS_ACTIVE = "ACT";
	//Key values for the application session variables
	public final static String USER_NAME = "sasaml.user_id";
	public final static String USER_TABS = "sasaml.user_tabs";
	public final static String BUSINESS_UNIT_URI_PARAM = "businessUnit";
	public final static String CA_BUSINESS_UNIT_ATTR = "sasaml.ComplianceAdmin.businessUnit";
	
	public static final String SEARCH_COMPARISON_OPERATORS="<>=!?%()";
	public static final String[] SEARCH_COMPARISON_OPERATOR_LABEL_NAMES = {"lessthan", "greaterthan", "equal", "notequal", "contains", "like", "lessthanequal", "greaterthanequal"};

	/**
	 * A date on 1 January 5999 and a duration of -1 serve as the markers for suppression with no
	 * end date.
	 */
	public static final Date SUPPRESS_INDEFINITELY_DATE =  new GregorianCalendar(5999, Calendar.JANUARY, 1).getTime();
	public static final int SUPPRESS_INDEFINITELY_DURATION = -1;
	
	public static final String DB_NAME_ORACLE = "oracle";
	public static final String DB_NAME_DB2 = "db2";
	public static final String DB_NAME_SQLSERVER = "sqlserver";
	public static final String DB_NAME_POSTGRES = "postgres";
		
	public static enum DB_TYPE {
		DB2(DB_NAME_DB2), 
		ORACLE(DB_NAME_ORACLE), 
		SQLSERVER(DB_NAME_SQLSERVER), 
		POSTGRES(DB_NAME_POSTGRES);
		
		private String dbName;
		DB_TYPE(String name){
			dbName = name;
		}
	};
	
	/**
	 * Shared by all callers of this class; null means no type has been set yet.
	 */
	private static DB_TYPE KC_DB_TYPE = null;

	/**
	 * Succeeds only while the type is unset, and a second call throws even with the same name. An
	 * unknown name throws but leaves the field null, so a later call may still set it.
	 */
	public static void setKcDbType(String aDbType) throws ApplicationException {
		if(KC_DB_TYPE == null){
			KC_DB_TYPE = getValidDBType(aDbType);
			if(KC_DB_TYPE == null){
				throw new ApplicationException("Invalid Knowledge Center Database defined in the aml configuration file: " + aDbType);
			}
		}else{
			throw new ApplicationException("Knowledge Center Database Type is already set and type cannot be changed.");
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, so "Oracle" or null yields null instead of an
	 * exception.
	 */
	public static DB_TYPE getValidDBType(String aDbType) {
		DB_TYPE dbType = null;
		if(DB_NAME_ORACLE.equals(aDbType)){
			dbType = DB_TYPE.ORACLE;
		}
		else if(DB_NAME_DB2.equals(aDbType)){
			dbType = DB_TYPE.DB2;
		}
		else if(DB_NAME_SQLSERVER.equals(aDbType)){
			dbType = DB_TYPE.SQLSERVER;
		}
		else if(DB_NAME_POSTGRES.equals(aDbType)){
			dbType = DB_TYPE.POSTGRES;
		}
		return dbType;
	}
	
	/**
	 * Clearing the field lets setKcDbType accept a new value.
	 */
	public static void resetKcDbType() {
		KC_DB_TYPE = null;
	}

	public static DB_TYPE getKcDbType() {
		return KC_DB_TYPE;
	}

	public static final int TOO_MANY_ROWS_ON_INDEXED_QUERY = 0;
    
	/**
	 * Only TOO_MANY_ROWS_ON_INDEXED_QUERY (0) is mapped: with Oracle set it returns 29902, with
	 * DB2 it returns 0, and other or unset types or any other input return -1.
	 */
	public static int getSQLErrorCode(int errorCodeType){
    	switch(errorCodeType){
    	case TOO_MANY_ROWS_ON_INDEXED_QUERY: 
    		if(KC_DB_TYPE == DB_TYPE.ORACLE){
    			return 29902; //oracle error code
    		}
    		else if(KC_DB_TYPE == DB_TYPE.DB2){
    			return 0; //not defined yet for DB2
    		}
    		else
    			return -1;
    	default:
    		return -1;//Non-existent sql error code 
    	}
	}
}
