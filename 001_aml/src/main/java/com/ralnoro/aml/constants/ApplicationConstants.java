package com.ralnoro.aml.constants;

import com.ralnoro.aml.ApplicationException;

import java.util.Date;
import java.util.GregorianCalendar;

public class ApplicationConstants {

    // SASaml product constants
    public static final String SASAML_APP_NOTAUTHORIZED = "notAuthorized";
    public static final String SASAML_APP_SUCCESS = "success";
    public static final String SASAML_APP_FAILURE = "failure";
    public static final String SASAML_SERVER_MESSAGE = "serverMessage";

    // Alert statuses
    public static final String ALERT_STATUS_SUPPRESSED       = "SUP";
    public static final String ALERT_STATUS_SUPPRESSED_BATCH = "SUE";
    public static final String ALERT_STATUS_CLOSED           = "CLS";
    public static final String ALERT_STATUS_ACTIVE           = "ACT";
    public static final String ALERT_STATUS_IN_CASE = "CLC";

    // Risk Assessment IDs expected to begin "RAS-"
    public static final String RISK_ASSESSMENT_PREFIX        = "RAS-";
    public static final String MANUAL_RISK_ASSESSMENT_PREFIX = "MRA-";

    public static final String CDD_REVIEW_STATUS_CODE_OPEN   = "O";
    public static final String CDD_REVIEW_STATUS_CODE_CLOSE  = "C";

    // Status
    public static final String STATUS_ACTIVE                 = "ACT";

    // Session related
    public static final String USER_NAME                     = "sasaml.user_id";
    public static final String USER_TABS                     = "sasaml.user_tabs";
    public static final String BUSINESS_UNIT_URI_PARAM       = "businessUnit";
    public static final String CA_BUSINESS_UNIT_ATTR         = "sasaml.ComplianceAdmin.businessUnit";

    // operators for searching
    public static final String SEARCH_COMPARISON_OPERATORS = "<>=!?%()";
    /**
     * Labels are given in an order of their own and are not matched by index to the operator
     * characters above.
     */
    public static final String[] SEARCH_COMPARISON_OPERATOR_LABEL_NAMES = { "lessthan", "greaterthan", "equal",
            "notequal", "contains", "like", "lessthanequal", "greaterthanequal" };

    /**
     * A far-future date, 5999-01-01 local time, used as the end of an indefinite suppression.
     */
    public static final Date SUPPRESS_INDEFINITELY_DATE = new GregorianCalendar(5999,0,1).getTime();

    /**
     * The duration value paired with SUPPRESS_INDEFINITELY_DATE.
     */
    public static final int SUPPRESS_INDEFINITELY_DURATION = -1;

    /**
     * Knowledge Center database names
     */
    public static final String DB_NAME_ORACLE = "oracle";
    public static final String DB_NAME_DB2 = "db2";
    public static final String DB_NAME_TERADATA = "teradata";
    public static final String DB_NAME_SQLSERVER = "sqlserver";
    public static final String DB_NAME_POSTGRES = "postgres";

    public enum DB_TYPE {
        DB2(DB_NAME_DB2),
        ORACLE (DB_NAME_ORACLE),
        SQLSERVER (DB_NAME_SQLSERVER),
        TERADATA (DB_NAME_TERADATA),
        POSTGRES (DB_NAME_POSTGRES);

        private String dbName;
        DB_TYPE(String name) { dbName = name; }

    }
    /**
     * Set at most once through setKcDbType until resetKcDbType; until then it is null, and
     * getSQLErrorCode returns -1.
     */
    private static DB_TYPE KC_DB_TYPE = null;

    /**
     * This is an error code type passed to getSQLErrorCode, not a row count.
     */
    public static final int TOO_MANY_ROWS_ON_INDEXED_QUERY = 0;

    /**
     * Set the KC Database type
     * @param aDbType string denoting the data base type
     */
    public static void setKcDbType(final String aDbType) throws ApplicationException {
        // A second call throws even when the same type is passed, so call resetKcDbType first to
        // change it.
        if (KC_DB_TYPE == null) {
            KC_DB_TYPE = getValidDBType(aDbType);
            if (KC_DB_TYPE == null) {
                throw new ApplicationException(
                    "Invalid Knowledge Center Database defined in the aml configuration file: " + aDbType);
            }
        } else {
            throw new ApplicationException(
                "Knowledge Center Database Type is already set and type cannot be changed.");
        }
    }

    /**
     * Return a DB_TYPE if parameter refers to a valid database type, else return null.
     */
    public static DB_TYPE getValidDBType(String aDbType){
        // Only these five names are accepted; any other name returns null, so setKcDbType
        // rejects it.
        if (DB_NAME_ORACLE.equals(aDbType))  return DB_TYPE.ORACLE;
        if (DB_NAME_DB2.equals(aDbType))     return DB_TYPE.DB2;
        if (DB_NAME_TERADATA.equals(aDbType)) return DB_TYPE.TERADATA;
        if (DB_NAME_SQLSERVER.equals(aDbType)) return DB_TYPE.SQLSERVER;
        if (DB_NAME_POSTGRES.equals(aDbType)) return DB_TYPE.POSTGRES;

        return null;
    }

    /**
     * Reset the KC Database type to null
     */
    public static void resetKcDbType() {
        KC_DB_TYPE = null;
    }

    /**
     * Get the KC Database type
     */
    public static DB_TYPE getKcDbType() {
        return KC_DB_TYPE;
    }

    /**
     * return the database specific error code for specific error code type
     * @param errorCodeType the error Code type
     * @return the database specific error code
     */
    public static int getSQLErrorCode(int errorCodeType) {
        switch (errorCodeType) {
            case TOO_MANY_ROWS_ON_INDEXED_QUERY:
                if(KC_DB_TYPE == DB_TYPE.ORACLE) {
                    // Oracle's code for this case. DB2 and Teradata return 0, and any other or
                    // unset type returns -1.
                    return 29902;
                } else if(KC_DB_TYPE == DB_TYPE.DB2) {
                    return 0;
                } else if(KC_DB_TYPE == DB_TYPE.TERADATA) {
                    return 0;
                } else {
                    // invalid DB type
                    return -1;
                }
            default:
                // invalid error code type
                return -1;
        }
    }
}
