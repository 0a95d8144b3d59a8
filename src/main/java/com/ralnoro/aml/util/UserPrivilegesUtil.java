package com.ralnoro.aml.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Holds the static list of supported privileges allowed in the current system. 
 *
 * Supported Privileges: 
 *
 *     1, 2, 4, 8, 16, 32, 64
 *     128, 256, 512, 1024, 2048, 4096, 8192
 *     16384, 32768, 65536, 131072,262144, 524288, 1048576
 *     2097152,4194304 
 *     8388608,16777216,33554432,67108864,134217728
 *     268435456,536870912,1073741824,2147483648,4294967296,8589934592,17179869184
 *     34359738368,68719476736,137438953472,274877906944
 *     549755813888,1099511627776,2199023255552,4398046511104,8796093022208,17592186044416,35184372088832,70368744177664
 *     140737488355328,281474976710656,562949953421312,1125899906842624,2251799813685248
 *     4503599627370496,9007199254740992,18014398509481984
 *
 */
public class UserPrivilegesUtil {
	//Privileges names from user permission file
	
	/**
	 * This privilege, if set, allows a user to manage other users.
	 */
	public static final String PRIV_KEY_USER_ADMIN = "useradmin";
	/**
	 * Each privilege value is a distinct power of two so that one long can hold any combination as
	 * a bit mask. These constants are fixed by declaration, while the instance arrays are built
	 * from the key order in Administration.properties, so the two agree only when that order
	 * matches the bit positions here.
	 */
	public static final long PRIV_VALUE_USER_ADMIN = 1;
	
	/**
	 * This privilege, if set, allows a user to manage routes.
	 */
	public static final String PRIV_KEY_ROUTE = "route";
	public static final long PRIV_VALUE_ROUTE = 2;
	
	/**
	 * This privilege, if set, allows a user to manage the suppression engine.
	 */
	public static final String PRIV_KEY_SUPPRESS = "suppress";
	public static final long PRIV_VALUE_SUPPRESS = 4;
	
	/**
	 * Report administration privilege.
	 */
	public static final String PRIV_KEY_REPORT_ADMIN = "reportadmin";
	public static final long PRIV_VALUE_REPORT_ADMIN = 8;
	
	/**
	 * This privilege, if set, lets a user file SARs.
	 */
	public static final String PRIV_KEY_USER_FILE_SAR = "filesar";
	public static final long PRIV_VALUE_USER_FILE_SAR = 16;
	
	/**
	 * This privilege, if set, lets a user close an alert.
	 */
	public static final String PRIV_KEY_CLOSE_ALERT = "close";
	public static final long PRIV_VALUE_CLOSE_ALERT = 32;
	
	/**
	 * This privilege, if set, lets a user create alert.
	 */
	public static final String PRIV_KEY_CREATE_ALERT = "create";
	public static final long PRIV_VALUE_CREATE_ALERT = 64;
	
	// returns true if the user has permission to create SAR for the object
	public static final String PRIV_KEY_CREATE_SAR = "createsar";
	public static final long PRIV_VALUE_CREATE_SAR = 128;

	// returns true if the user has permission to run an advanced query
	public static final String PRIV_KEY_ADVANCED_QUERY = "advancedquery";
	public static final long PRIV_VALUE_ADVANCED_QUERY = 256;
	
	public static final String PRIV_KEY_RESERVED10 = "RESERVED10";
	/**
	 * A reserved key keeps its bit position occupied, so later privileges keep their values when a
	 * slot is unused.
	 */
	public static final long PRIV_VALUE_RESERVED10 = 512;

	// returns true if the user has permission to export to CSV
	public static final String PRIV_KEY_EXPORT_CSV = "exportcsv";
	public static final long PRIV_VALUE_EXPORT_CSV = 1024;

	// returns true if the user has permission to send an email
	public static final String PRIV_KEY_SEND_EMAIL = "sendemail";
	public static final long PRIV_VALUE_SEND_EMAIL = 2048;

	// returns true if the user has permission to delete alert documents
	public static final String PRIV_KEY_DELETE_ALERT_DOCUMENT = "deletedocument";
	public static final long PRIV_VALUE_DELETE_ALERT_DOCUMENT = 4096;

	// returns true if the user has permission to delete a comment
	public static final String PRIV_KEY_DELETEE_COMMENT = "deletecomment";
	public static final long PRIV_VALUE_DELETEE_COMMENT = 8192;

	// returns true if the user has permission to view the SARs for an alert
	public static final String PRIV_KEY_VIEW_SAR = "viewsar";
	public static final long PRIV_VALUE_VIEW_SAR = 16384;

	// returns true if the user has permission to manage suppressed alerts
	public static final String PRIV_KEY_MANAGE_SUPPRESSED_ALERTS = "manageSuppressedAlerts";
	public static final long PRIV_VALUE_MANAGE_SUPPRESSED_ALERTS = 32768;

	// returns true if the user has permission to manage closed alerts
	public static final String PRIV_KEY_MANAGE_CLOSED_ALERTS = "manageClosedAlerts";
	public static final long PRIV_VALUE_MANAGE_CLOSED_ALERTS = 65536;

	// returns true if the user has permission to force checkout alert. 
	public static final String PRIV_KEY_FORCE_CHECKOUT = "forceCheckout";
	public static final long PRIV_VALUE_FORCE_CHECKOUT = 131072;

	// returns true if the user has permission to modify Funds Tracker. 
	public static final String PRIV_KEY_MODIFY_FUNDS_TRACKER = "modifyFundsTracker";
	public static final long PRIV_VALUE_MODIFY_FUNDS_TRACKER = 262144;

	// returns true if the user has permission to view the custom tab. 
	public static final String PRIV_KEY_CUSTOM_TAB = "customTab";
	public static final long PRIV_VALUE_CUSTOM_TAB = 524288;

	// returns true if the user has permission to use query screen.
	public static final String PRIV_KEY_QUERY_TAB = "queryTab";
	public static final long PRIV_VALUE_QUERY_TAB = 1048576;

	// returns true if the user has permission to add and view alert documents
	public static final String PRIV_KEY_ADD__VIEW_ALERT_DOCUMENT = "adddocument";
	public static final long PRIV_VALUE_ADD__VIEW_ALERT_DOCUMENT = 2097152;

	// returns true if the user has permission to manage lists
	public static final String PRIV_KEY_LIST_MANAGER = "listmanager";
	public static final long PRIV_VALUE_LIST_MANAGER = 4194304;

	// returns true if the user has permission to manage risk classifiers
	public static final String PRIV_KEY_RISK_CLASSIFIER_MANAGER = "riskclassifiermanager";
	public static final long PRIV_VALUE_RISK_CLASSIFIER_MANAGER = 8388608;

	// returns true if the user has permission to work with risk assessments
	public static final String PRIV_KEY_RISK_ASSESSMENTS = "riskassessments";
	public static final long PRIV_VALUE_RISK_ASSESSMENTS = 16777216;

	// returns true if the user has permission to add and view entity documents
	public static final String PRIV_KEY_ADD_VIEW_ENTITY_DOCUMENT = "addViewEntityDocument";
	public static final long PRIV_VALUE_ADD_VIEW_ENTITY_DOCUMENT = 33554432;

	// returns true if the user has permission to delete an entity document
	public static final String PRIV_KEY_DELETE_ENTITY_DOCUMENT = "deleteEntityDocument";
	public static final long PRIV_VALUE_DELETE_ENTITY_DOCUMENT = 67108864;

	// returns true if the user has permission to delete an entity comment
	public static final String PRIV_KEY_DELETE_ENTITY_COMMENT = "deleteEntityComment";
	public static final long PRIV_VALUE_DELETE_ENTITY_COMMENT = 134217728;
	
	// returns true if the user has permission to route the Assessment
	public static final String PRIV_KEY_ROUTE_ASSMNTS = "routeAssmnts";
	public static final long PRIV_VALUE_ROUTE_ASSMNTS = 268435456;
	
	// returns true if the user has permission to create manual Assessments
	public static final String PRIV_KEY_CREATE_MANUAL_ASSMNTS = "createManualAssmnts";
	public static final long PRIV_VALUE_CREATE_MANUAL_ASSMNTS = 536870912;
	
	// returns true if the user has permission to add and view assessment documents
	public static final String PRIV_KEY_ADD_VIEW_ASSMNT_DOCUMENT = "addViewAssmntDocument";
	public static final long PRIV_VALUE_ADD_VIEW_ASSMNT_DOCUMENT = 1073741824;
	
	// returns true if the user has permission to delete a assessment document
	public static final String PRIV_KEY_DELETE_ASSMNT_DOCUMENT = "deleteAssmntDocument";
	/**
	 * From here on the literals need the L suffix because they exceed the int range; without it
	 * 2147483648 would not compile.
	 */
	public static final long PRIV_VALUE_DELETE_ASSMNT_DOCUMENT = 2147483648L;	
	
	// returns true if the user has permission to delete a assessment comment
	public static final String PRIV_KEY_DELETE_ASSMNT_COMMENT = "deleteAssmntComment";
	public static final long PRIV_VALUE_DELETE_ASSMNT_COMMENT = 4294967296L;	
	
	// returns true if the user has permission to send an assessment email
	public static final String PRIV_KEY_SEND_ASSMNT_EMAIL = "sendAssmntemail";
	public static final long PRIV_VALUE_SEND_ASSMNT_EMAIL = 8589934592L;	
	
	// returns true if user has permission to close the Assessment
	public static final String PRIV_KEY_CLOSE_ASSMNT = "closeAssmnts";
	public static final long PRIV_VALUE_CLOSE_ASSMNT = 17179869184L;	
	
	// returns true if user has permission to force checkout the Assessment
	public static final String PRIV_KEY_FORCE_ASSESSMENT_CHECKOUT = "forceAssmntsCheckout";
	public static final long PRIV_VALUE_FORCE_ASSESSMENT_CHECKOUT = 34359738368L;	
	
	// returns true if user has permission to Query Assessments
	public static final String PRIV_KEY_ASSESSMENT_QUERY = "assessmentQuery";
	public static final long PRIV_VALUE_ASSESSMENT_QUERY = 68719476736L;	
	
	// returns true if user has permission to use 'Summary' tab for Assessment
	public static final String PRIV_KEY_SUMMARY_TAB = "summaryTab";
	public static final long PRIV_VALUE_SUMMARY_TAB = 137438953472L;	

	// returns true if user has permission to create Assessment routes
	public static final String PRIV_KEY_CREATE_ASSESSMENT_ROUTE = "createAssmntRoute";
	public static final long PRIV_VALUE_CREATE_ASSESSMENT_ROUTE = 274877906944L;	

	// CASES PERMISSIONS START
	// returns true if the user can create case
	public static final String PRIV_KEY_CREATE_CASE = "case_create";
	public static final long PRIV_VALUE_CREATE_CASE = 549755813888L;
	// returns true if the user can view   case
	public static final String PRIV_KEY_VIEW_CASE = "case_view";
	public static final long PRIV_VALUE_VIEW_CASE = 1099511627776l;
	// returns true if the user can close  case
	public static final String PRIV_KEY_CLOSE_CASE = "case_close";
	public static final long PRIV_VALUE_CLOSE_CASE = 2199023255552l;
	// returns true if the user can route  cases
	public static final String PRIV_KEY_ROUTE_CASE = "case_route";
	public static final long PRIV_VALUE_ROUTE_CASE = 4398046511104l;
	// returns true if the user has permission to send an email from case
	public static final String PRIV_KEY_EMAIL_CASE = "case_email";
	public static final long PRIV_VALUE_EMAIL_CASE = 8796093022208l;
	// returns true if the user can activate a case
	public static final String PRIV_KEY_ACTIVATE_CASE = "case_activate";
	public static final long PRIV_VALUE_ACTIVATE_CASE = 17592186044416l;
	// returns true if the user can run query againts case table
	public static final String PRIV_KEY_QUERY_CASE = "case_query";
	public static final long PRIV_VALUE_QUERY_CASE = 35184372088832l;
	// returns true if the user has permission to force checkout case. 
	public static final String PRIV_KEY_FORCE_CASE_CHECKOUT = "case_forceCheckout";
	public static final long PRIV_VALUE_FORCE_CASE_CHECKOUT = 70368744177664l;
	// returns true if the user has permission to remove alerts from case. 
	public static final String PRIV_KEY_DELETE_ALERTS_FROM_CASE = "case_deleteAlerts";
	public static final long PRIV_VALUE_DELETE_ALERTS_FROM_CASE = 140737488355328l;
	// returns true if the user has permission to add alerts to case. 
	public static final String PRIV_KEY_ADD_ALERTS_TO_CASE = "case_addAlerts";
	public static final long PRIV_VALUE_ADD_ALERTS_TO_CASE = 281474976710656l;
	// returns true if the user has permission to add/view case documents. 
	public static final String PRIV_KEY_ADD_VIEW_CASE_DOCUMENT = "case_addViewDocument";
	public static final long PRIV_VALUE_ADD_VIEW_CASE_DOCUMENT = 562949953421312l;
	// returns true if the user has permission to remove case documents. 
	public static final String PRIV_KEY_DELETE_CASE_DOCUMENT = "case_deleteDocument";
	public static final long PRIV_VALUE_DELETE_CASE_DOCUMENT = 1125899906842624l;
	// returns true if the user has permission to remove case comments. 
	public static final String PRIV_KEY_DELETE_CASE_COMMENT = "case_deleteComment";
	public static final long PRIV_VALUE_DELETE_CASE_COMMENT = 2251799813685248l;
	// returns true if the user has permission to Modify Suspsected entities for case. 
	public static final String PRIV_KEY_MODIFY_CASE_SUSPECTS = "case_modifySuspects";
	public static final long PRIV_VALUE_MODIFY_CASE_SUSPECTS = 4503599627370496l;
	// returns true if the user has permission to Modify Reason for the case creation. 
	public static final String PRIV_KEY_MODIFY_CASE_REASON = "case_modifyReason";
	public static final long PRIV_VALUE_MODIFY_CASE_REASON = 9007199254740992l;
	// CASES PERMISSIONS END

	// returns true if the user can view the Alerts tab
	public static final String PRIV_KEY_ALERTS_TAB = "alertsTab";
	/**
	 * This is bit 54; the last bit that can be used safely is bit 62, because bit 63 makes the
	 * long negative and the "> 0" tests below would then fail for it.
	 */
	public static final long PRIV_VALUE_ALERTS_TAB = 18014398509481984l;

	// Holds all the privilege keys with RESERVED for integer-bit position
	private ArrayList privilegesAllKeyList = new ArrayList();

	/**
	 * Both arrays hold only non-reserved keys, are parallel by index and have numOfPrivileges
	 * entries each. They are null if the properties file could not be read.
	 */
	private String[] privilegesKeyArray = null;
	private long[] privilegesValueArray = null;
	int numOfPrivileges = 0;

    /**
     * Singleton instance of this class.
     */
	private static UserPrivilegesUtil userPrivilegesUtilInstance = new UserPrivilegesUtil();

	/**
	 * Private constructor for the singleton.
	 */
	private UserPrivilegesUtil() {

		// This runs once, during static initialization of the singleton. An IOException leaves the
		// arrays null, but a missing resource or a missing property key throws an unchecked
		// exception instead, and class initialization then fails.
		try {

			Properties properties = new Properties();
			InputStream is = this.getClass().getClassLoader().getResourceAsStream("Administration.properties");
			BufferedInputStream bis = new BufferedInputStream(is);
			properties.load(bis);
			bis.close();

			// We get the privilege-keys list from properties file.

			String privilegeKeys = properties.getProperty("user.admin.privilege.keys");

			// The keys are separated by single spaces only; tabs or commas would become part of a
			// key.
			StringTokenizer st = new StringTokenizer(privilegeKeys, " ");

			String privKey = null;
			int numOfReserved = 0;
			while (st.hasMoreTokens()) {
				privKey = (String) st.nextElement();
				// Any key that starts with RESERVED counts as a placeholder, whatever follows the
				// prefix.
				if (privKey.startsWith("RESERVED")) {
					numOfReserved++;
				}
				privilegesAllKeyList.add(privKey);
			}
			privKey = null;

			// We now perform the actual over-ride of value array, according
			// privilege-file.
			numOfPrivileges = privilegesAllKeyList.size() - numOfReserved;
			privilegesKeyArray = new String[numOfPrivileges];
			privilegesValueArray = new long[numOfPrivileges];

			int privIndex = 0;
			// A key's bit is taken from its position in the full list, reserved keys included. For
			// example, with the list "a RESERVED1 b", a gets 1 and b gets 4.
			long privilegeBitPosition = 1;
			for (int i = 0; i < privilegesAllKeyList.size(); i++) {
				privKey = (String) privilegesAllKeyList.get(i);
				if (!privKey.startsWith("RESERVED")) {
					privilegesKeyArray[privIndex] = privKey;
					privilegesValueArray[privIndex] = privilegeBitPosition;
					privIndex++;
				}
				// reserved keys still occupy their bit position
				privilegeBitPosition *= 2;
			}
			

		} 
		catch (IOException ioe) {
			//fatal-error
			privilegesAllKeyList = null;
			// A read failure disables the instance instead of failing class loading; afterwards
			// the lookup methods throw on the null arrays whenever numOfPrivileges is above zero.
			privilegesKeyArray = null;
			privilegesValueArray = null;
			
		}
	}

	/**
	 * Static method to return the singleton object.
	 * 
	 * @return the instance of the UserPrivilegesUtil singleton class
	 */
	public static UserPrivilegesUtil getInstance() {
		return userPrivilegesUtilInstance;
	}

	/**
	 * Returns a HashMap containing privilege's name as key and 
	 * its equivalent long value as string, for individual long privilege value
	 * 
	 * @param aPrivilegesValue
	 *             long value of user privileges
	 * @return HashMap
	 *             HashMap containing privileges key vs long value as string
	 */
	public HashMap getPrivilegesKeyValueMap(long aPrivilegesValue) {
		HashMap privKeyValueMap = new HashMap();
		// Zero or a negative mask yields an empty map, so a mask with the sign bit set reports no
		// privileges at all.
		if (aPrivilegesValue > 0) {
			for (int i = 0; i < numOfPrivileges; i++) {
				// The result of the AND is either zero or the single tested bit, so "> 0" works as
				// a membership test for every bit below 63.
				if ((aPrivilegesValue & privilegesValueArray[i]) > 0) {
					privKeyValueMap.put(privilegesKeyArray[i], Long
							.toString(privilegesValueArray[i]));
				}
			}
		}
		return privKeyValueMap;
	}

	/**
	 * The result maps each value, written as a decimal string, to its localized label. A key with
	 * no entry in ApplicationResources causes getString to throw MissingResourceException.
	 */
	public HashMap getPrivilegesValueLabelMap(Locale aLocale) {
		HashMap privValueLabelMap = new HashMap();

		ResourceBundle appResourceBundle = ResourceBundle.getBundle(
				"ApplicationResources", aLocale);

		String label = null;
		for (int i = 0; i < numOfPrivileges; i++) {
			label = appResourceBundle
					.getString("user.admin.privilege."
							+ privilegesKeyArray[i] + ".txt");
			privValueLabelMap.put(Long.toString(privilegesValueArray[i]),
					label);
		}
		return privValueLabelMap;
	}

	/**
	 * Returns a String[] containing each privilege's value having 
	 *   its bit set in input long privileges value. 
	 * For example if input is 96 corresponding to Create Alert and Close Alert user privilege bits,
	 *   output will be String[] containing String value of 32 and 64 => {32, 64}
	 * 
	 * @param aPrivilegesValue
	 *             long value of user privileges
	 * @return String[]
	 *             String[] containing ON bits of privileges as string 
	 */
	public String[] getPrivilegesValueArray(long aPrivilegesValue) {
		ArrayList privValueList = new ArrayList();
		if (aPrivilegesValue > 0) {
			for (int i = 0; i < numOfPrivileges; i++) {
				// The values come out in ascending bit order because the arrays follow the order
				// of the key list.
				if ((aPrivilegesValue & privilegesValueArray[i]) > 0) {
					privValueList.add(Long.toString(privilegesValueArray[i]));
				}
			}
		}
		return (String[]) privValueList.toArray(new String[0]);
	}

	/**
	 * Returns a String[] containing localized name of the privileges
	 * 
	 * @return String[]
	 *             Array of names of all the pre-defined privileges
	 */
	public String[] getPrivilegesLabelArray(Locale aLocale) {
		// The labels are in the same order as getPrivilegesKeyArray, so index i in both refers to
		// the same privilege.
		String[] privilegesLabelArray = new String[numOfPrivileges];
		ResourceBundle appResourceBundle = ResourceBundle.getBundle(
				"ApplicationResources", aLocale);
		for (int i = 0; i < numOfPrivileges; i++) {
			privilegesLabelArray[i] = appResourceBundle
					.getString("user.admin.privilege."
							+ privilegesKeyArray[i] + ".txt");
		}
		return privilegesLabelArray;
	}

	/**
	 * Returns a String[] containing names of the privileges

	 * @return String[]
	 *            String[] containing names of the privileges
	 */
	public String[] getPrivilegesKeyArray() {
		// This returns the internal array itself, so a caller that changes an element changes it
		// for every user of the singleton.
		return privilegesKeyArray;
	}

	/**
	 * This sums the decimal values. It equals a bitwise OR only if each value is a single distinct
	 * bit; a value that appears twice is added twice and corrupts the mask, for example "32","32"
	 * gives 64. A null array throws, and a non-numeric entry throws NumberFormatException.
	 */
	public long getPrivilegesLongValue(String[] aPrivilegesStrArray) {
		long privilegesValue = 0;
		for (int i = 0; i < aPrivilegesStrArray.length; i++) {
			privilegesValue += Long.parseLong(aPrivilegesStrArray[i]);
		}
		return privilegesValue;
	}
}
