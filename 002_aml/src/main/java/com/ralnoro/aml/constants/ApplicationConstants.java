package com.ralnoro.aml.constants;

import com.ralnoro.aml.ApplicationException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class consists exclusively of constants values requires in the FCF application.
 */
public class ApplicationConstants {
    
    public static final String SASAML_APP_LOGOFF = "/Logoff";
	public static final String SASAML_APP_NOTAUTHORIZED = "notAuthorized";
	public static final String SASAML_APP_SUCCESS = "success";
	public static final String SASAML_APP_FAILURE = "failure";
	public static final String SASAML_SERVER_MESSAGE = "serverMessage";
	
	/** Constants used to control navigation type for Alert List/Case List/Work Queue */
	public static final String NAVIGATE_FIRST = "NAVIGATE_FIRST";
    public static final String NAVIGATE_LAST = "NAVIGATE_LAST";
    public static final String NAVIGATE_NEXT = "NAVIGATE_NEXT";
    public static final String NAVIGATE_PREVIOUS = "NAVIGATE_PREVIOUS";
    public static final String NAVIGATE_SAME = "NAVIGATE_SAME";

    /** Constants used to sort order for Alert List/Case List/Work Queue */
	public static final String SORT_ORDER_ASCENDING = "ASC";
    public static final String SORT_ORDER_DESCENDING = "DESC";
    
    /** Constants used to specify retrieve user alerts or group alerts */
    public static final String USER_ALERTS = "user";
    public static final String GROUP_ALERTS = "group";
    public static final String TRANSACTION = "transaction";
	
    /** Constants used to indicate an alert status value */
    public static final String ALERT_STATUS_SUPPRESSED = "SUP";
    public static final String ALERT_STATUS_SUPPRESSED_BATCH = "SUE";
    public static final String ALERT_STATUS_CLOSED = "CLS";
    public static final String ALERT_STATUS_ACTIVE = "ACT";
    public static final String ALERT_STATUS_IN_CASE = "CLC";
	
    /**
     * This has the same value as ALERT_STATUS_ACTIVE.
     */
    public static final String STATUS_ACTIVE = "ACT";
    
    /** Constants used to indicate which of the session related attibutes */
    public static final String USER_NAME = "sasaml.user_id";
    public static final String USER_TABS = "sasaml.user_tabs";
    
    /** Constants used to indicate the name of the list of values used by the types of alerts (alert state) */
    public static final String LOV_CLOSE_REASON = "CLOSE REASON";
    public static final String LOV_CASE_CLOSE_REASON = "CASE CLOSE REASON";
    public static final String LOV_CLOSE_ASSESSMENT_ACCEPT_REASON = "ASMT CLOSE ACCEPT";
    public static final String LOV_CLOSE_ASSESSMENT_REJECT_REASON = "ASMT CLOSE REJECT";
    public static final String LOV_CREATE_REASON = "MANUAL REASON";
    public static final String LOV_CASE_TYPES = "CASE TYPE"; 
    public static final String LOV_BASE_CURRENCY_CODE = "BASE CURRENCY";
    public static final String LOV_ALERT_EVENT_TYPE = "EVENT TYPE";
    public static final String LOV_ASSESSMENT_EVENT_TYPE = "ASMT EVENT TYPE";
    public static final String LOV_ENTITY_LEVEL = "ENTITY LEVEL";
    
    /** Constants used to indicate the search comparison operators and their labels */
    public static final String SEARCH_COMPARISON_OPERATORS = "<>=!?%()";
	public static final String[] SEARCH_COMPARISON_OPERATOR_LABEL_NAMES = {"lessthan", "greaterthan", "equal", "notequal", "contains", "like", "lessthanequal", "greaterthanequal"};
    
	/** Constants used in supressing alerts (alert suppress definitions) */
    public static final Date SUPPRESS_INDEFINITELY_DATE = new GregorianCalendar(5999, Calendar.JANUARY, 1).getTime();
    public static final int SUPPRESS_INDEFINITELY_DURATION = -1;

    
    /** Constants used to indicate the application database types */
    public static final int DB_TYPE_ORACLE = 1;
    public static final int DB_TYPE_DB2 = 2;
    public static final int DB_TYPE_TERADATA = 3;
    public static final int DB_TYPE_SQLSERVER = 4;
    
    /** Constants used to indicate the application database names */
    public static final String DB_NAME_ORACLE = "oracle";
    public static final String DB_NAME_DB2 = "db2";
    public static final String DB_NAME_TERADATA = "teradata";
    public static final String DB_NAME_SQLSERVER = "sqlserver";
    
    // Knowledge Center database type.
    private static int KC_DB_TYPE = 0;
	
    /**
     * The type can only be set once: a second call throws even with the same name, and
     * resetKcDbType must run before it can change.
     */
    public static void setKcDbType(String aDbType) 
      							  throws ApplicationException 
    {
    	if (KC_DB_TYPE == 0)
    	{
    		// Names match exactly and are case-sensitive; a null or unknown name throws and leaves
    		// the type unset at 0.
    		if (ApplicationConstants.DB_NAME_ORACLE.equals(aDbType))
    			KC_DB_TYPE = DB_TYPE_ORACLE;
    		else if (ApplicationConstants.DB_NAME_DB2.equals(aDbType))
    			KC_DB_TYPE = DB_TYPE_DB2;
    		else if (ApplicationConstants.DB_NAME_TERADATA.equals(aDbType))
    			KC_DB_TYPE = DB_TYPE_TERADATA;
    		else if (ApplicationConstants.DB_NAME_SQLSERVER.equals(aDbType))
    			KC_DB_TYPE = DB_TYPE_SQLSERVER;
    		else
    			throw new ApplicationException("Invalid Knowledge Center Database defined in the aml configuration file.");
    	}
    	else
    		throw new ApplicationException("Knowledge Center Database Type is already set and type cannot be changed.");
    	
    }
    
    /**
     * Putting the type back to 0 lets setKcDbType accept a new value again.
     */
    public static void resetKcDbType() {
    	KC_DB_TYPE = 0;
    }
    
    public static int getKcDbType()
    {
    	return KC_DB_TYPE;
    }

    /** Constants in SQL Error Codes for DB Type*/ 
    public static final int TOO_MANY_ROWS_ON_INDEXED_QUERY = 0;
    
    // Return the SQL error code such as too many rows returned on an indexed query based on the DB Type
    // If error code return is -1, this means the SQL error code is not supported.
    // Side effect: Need to set the DB Type via proper configuration
    public static int getSQLErrorCode(int errorCodeType)
    {
      switch (errorCodeType)
      {
        case TOO_MANY_ROWS_ON_INDEXED_QUERY:
        {
        	// With no type set (0), or with SQL Server, this gives -1, the same as an unsupported
        	// error code type.
        	if (KC_DB_TYPE == DB_TYPE_ORACLE)
        		return 29902;      // ORACLE
        	else if (KC_DB_TYPE == DB_TYPE_DB2)
        	    return 0;          // DB2
        	else if (KC_DB_TYPE == DB_TYPE_TERADATA)
        	  return 0;            // TERADATA, need to provide this number.
        	else
        		return -1;
        }
        default:  // Could not find a matching code
          return -1;
      }
    }
}
