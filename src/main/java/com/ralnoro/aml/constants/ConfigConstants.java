package com.ralnoro.aml.constants;

/**
 * Configuration parameter names and their defaults.
 */
public class ConfigConstants {

	/**
	 * The applicaiton name that should be used when accessing the configuration and message resource bundles
	 */
	public static final String APPLICATION_NAME = "fcf";

	/**
	 * The resource path of the application
	 */
	public static final String APPLICATION_PATH = "com/ralnoro/aml/";
	
	/**
	 * The base name of the message resources file
	 */
	public static final String MESSAGES_FILE = "ApplicationResources";
	
	/**
	 * The base name of the UI Metadata file, which stores string replacement keys that should be handled by the client
	 */
	public static final String UI_METADATA_MESSAGES_FILE = "UIMetadataResources";

	/**
	 * The configuration name that contains the query whitelist key list
	 */
	public static final String QUERY_WHITELIST = "fcf.services.query.whitelist";
	/**
	 * Knowledge Center database type parameter value.
	 * (@see ApplicationConstants.DB_* constants PARAMETER details.)
	 * Type: Text
	 */
	public static final String FCF_DATABASE = "fcf.database";

	/**
	 * Property Overrides file parameter value
	 * The properites file should include a map of properties using the filename,
	 * class name, or relevant identifier along with the type-specific overriding file to be used
	 */
	public static final String FCF_DATABASE_OVERRIDE = "fcf.database.properties.override";
	
	/**
	 * The key used for obtaining the path to the sql properties for the analyst UI
	 */
	public static final String FCF_SQL_PROPERTIES = "fcf.sql.properties";

	/**
	 * Maximum number of related transactions for triggering 
	 * Type: Integer
	 */
	public static final String MAX_TRIGGERING_TRANSACTIONS = "fcf.alerttransactions.triggering.maxrows";
	
	/**
	 * Maximum number of related transactions for replicated 
	 * Type: Integer
	 */
	public static final String MAX_REPLICATED_TRANSACTIONS = "fcf.alerttransactions.replicated.maxrows";
	
	/**
	 * Maximum number of core related transactions
	 * Type: Integer
	 */
	public static final String MAX_CORE_TRANSACTIONS = "fcf.alerttransactions.core.maxrows";
	
	/**
	 * Maximum month age for related transactions.
	 * Type: Integer
	 */
	public static final String MAX_CORE_TRANSACTION_AGE = "fcf.alerttransactions.core.maxage";
	
	/**
	 * Max number of customer transactions
	 * Type: Integer
	 */
	public static final String MAX_CUSTOMER_TRANSACTIONS = "fcf.customertransactions.maxrows";

	/**
	 * The order by for the alert transactions
	 * Type: String
	 */
	public static final String ALERT_TRANSACTION_LIST_ORDER = "fcf.alerttransactions.order";
	
	/**
	 * PARAMETER: Indicates if entity names should be used in the queries or party IDs
	 * Type: Text
	 */
	public static final String ENTITY_NAME_SEARCH = "fcf.entityNameSearch";
	
	/**
	 * PARAMETER: The maximum number of unique partial account names to be retrieved
	 */
	public static final String ENTITY_NAME_SEARCH_MAX_ACCOUNT_NAMES = "fcf.searchQueryFrame.accountName.maxRowsRetrieved";
	
	/**
	 * PARAMETER: The maximum number of unique partial account numbers to be retrieved
	 */
	public static final String ENTITY_NAME_SEARCH_MAX_ACCOUNT_NUMBERS = "fcf.searchQueryFrame.accountNumber.maxRowsRetrieved";
	
	/**
	 * PARAMETER: The maximum number of unique partial party names to be retrieved
	 */
	public static final String ENTITY_NAME_SEARCH_MAX_PARTY_NAMES = "fcf.searchQueryFrame.partyName.maxRowsRetrieved";
	
	/**
	 * PARAMETER: The maximum number of unique partial party numbers to be retrieved
	 */
	public static final String ENTITY_NAME_SEARCH_MAX_PARTY_NUMBERS = "fcf.searchQueryFrame.partyNumber.maxRowsRetrieved";
	
	/**
	 * The configuration parameter that controls the maximum number of related entities to return in a search.
	 * TYPE: INT 
	 */
	public static final String RELATED_ENTITIES_MAX_RESULTS = "fcf.relatedentities.maxresults";
	
	/**
	 * Returns Match Code columns or not PARAMETER. 
	 * This parameter is used to indicate whether the name, tax ID or phone match codes are returned as part of RELATED_ENTITY table queries.
	 * data type: String
	 */
	public static final String RELATED_ENTITIES_USE_MATCHCODES ="fcf.relatedentities.matchcodes";
	
	/**
	 * Indicates if Regulatory Console Integration has been activated
	 */
	public static final String REGULATORY_CONSOLE_INTEGRATION = "fcf.regulatoryconsole.integration";
	
	/**
	 * The parameter name to indicate if the search strings should be uppercased before being used
	 * Value should be Y (case sensitive) or N (case sensitive)
	 */
	public static final String SEARCH_UPPERCASE_SEARCH_STRINGS = "fcf.query.setupcase";
	/**
	 * Default used when the uppercase parameter is not set; it is a char, not a String.
	 */
	public static final char SEARCH_UPPERCASE_SEARCH_STRINGS_DEFAULT = 'N';
	
	/**
	 * Indicates how long SQL search queries may run (in seconds)
	 */
	public static final String SEARCH_SQL_QUERY_TIMEOUT = "fcf.search.query.timeout";
	/**
	 * Default query timeout, in seconds.
	 */
	public static final int SEARCH_SQL_QUERY_TIMEOUT_DEFAULT = 30;
}
