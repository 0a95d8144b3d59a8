package com.ralnoro.aml.constants;

/**
 * Application Configuration Constants
 */
public class ConfigConstants {
	
	/**
	 * Application Related
	 */
	public static final String APPLICATION_NAME = "sasaml";
	/**
	 * The trailing slash lets a file name be appended directly, for example "com/ralnoro/aml/" + "x".
	 */
	public static final String APPLICATION_PATH = "com/ralnoro/aml/";
	
	/**
	 * Properties File Names
	 */
	public static final String MESSAGES_FILE = "ApplicationResources";
	// Application resources bundle for dynamic UI definitions
	public static final String UI_METADATA_MESSAGES_FILE = "UIMetadataResources";
	/* custom messages file name */
	public static final String CUSTOM_MESSAGES_FILE = "CustomApplicationResources";
	/* regulatory reporting messages file name */
	public static final String REG_REPT_MESSAGES_FILE = "RegulatoryReportResources";
	/**
	 * The values from here on are property keys, not the property values themselves.
	 */
	public static final String SASAML_DATASOURCE = "sasaml.datasource";
	public static final String SASAML_DATABASE = "sasaml.database";
	public static final String SASAML_DATABASE_OVERRIDE = "sasaml.database.properties.override";	
	public static final String SASAML_SQL_PROPERTIES = "sasaml.sql.properties";
	public static final String REGULATORY_CONSOLE_INTEGRATION = "sasaml.regulatoryconsole.integration";
	
	/**
	 * Content types for attachments and links in the custom application resources
	 */
	public static final String SASAML_ATTACHMENTS_CONTENT_TYPE = "sasaml.attachments.contentType";
	/**
	 * These two strings are the possible settings for the attachments content-type key above.
	 */
	public static final String USE_APPSERVER_VALUE = "appserver";
	public static final String USE_ORIGINAL_VALUE = "original";
	
	public static final String SASAML_SERVICES_PATH = "sasaml.services";
	
	public static final String ACCOUNT_MORE_INFO_TYPE = "account";
	public static final String CUSTOMER_MORE_INFO_TYPE = "customer";
	public static final String HOUSEHOLD_MORE_INFO_TYPE = "household";
	public static final String ASSOCIATE_MORE_INFO_TYPE = "associate";	
	
	/**
	 * Preference keys are prefixed with "AML.", and the key spellings differ from one another (for
	 * example "assessmnt"), so each must be used exactly as written.
	 */
	public static final String PREFERENCE_STARTING_PAGE = "AML.startingTabCode";
	public static final String PREFERENCE_ALERT_LIST_ROWS_PER_PAGE = "AML.alertsRowsPerPage";
	public static final String PREFERENCE_ASSESSMENT_LIST_ROWS_PER_PAGE = "AML.assessmntRowsPerPage";
	public static final String PREFERENCE_CASE_LIST_ROWS_PER_PAGE = "AML.casesRowsPerPage";	
	public static final String PREFERENCE_QUERY_RESULT_ROWS_PER_PAGE = "AML.queryResultsRowsPerPage";
	public static final String PREFERENCE_TRANSACTION_LIST_ROWS_PER_PAGE = "AML.transactionsRowsPerPage";
	public static final String PREFERENCE_ENABLE_LIST_LINKS = "AML.enableListLinks";		
	
	/**
	 * The private constructor keeps instances from being made; only the static members are meant
	 * for use.
	 */
	private ConfigConstants() {
		// unable to instantiate this class - use statics
	}
}
