package com.ralnoro.aml.constants;

import org.springframework.http.MediaType;

/**
 * Shared REST constants: request parameter names, relationship names, vendor media types, header
 * names and aml.properties keys.
 */
public class AMLConstants {	
	
	/**
	 * The default limit parameter value to use for paging
	 */
	public static final int DEFAULT_PAGING_LIMIT_SIZE = 20;
	/**
	 * the URI parameter name for setting child access
	 */
	public static final String RELATIONSHIPS_URI_PARAMETER = "relationships";
	/**
	 * Value of the relationships parameter that asks for every relationship type rather than a
	 * named one.
	 */
	public static final String RELATIONSHIPS_INCLUDE_ALL = "all";
	/**
	 * the URI parameter name for setting which fields to include
	 */
	public static final String FIELDS_URS_PARAMETER = "fields";
	
	/**
	 * Relationship names accepted in the relationships URI parameter. Each is a case-sensitive
	 * literal that clients send as written.
	 */
	public static final String RELATIONSHIPS_INCLUDE_SCENARIO = "scenario";
	public static final String RELATIONSHIPS_INCLUDE_CUSTOMER = "customer";	
	public static final String RELATIONSHIPS_INCLUDE_ACCOUNT = "account";
	public static final String RELATIONSHIPS_INCLUDE_HOUSEHOLD = "household";	
	public static final String RELATIONSHIPS_INCLUDE_NEAR_NEIGHBORS = "nearNeighbors";
	public static final String RELATIONSHIPS_INCLUDE_RISK_FACTORS = "riskFactors";
	public static final String RELATIONSHIPS_INCLUDE_RELATED_ENTITIES_TAX_ID_MATCHES = "taxIdMatches";
	public static final String RELATIONSHIPS_INCLUDE_RELATED_ENTITIES_MAILING_ADDRESS_MATCHES = "mailingAddressMatches";
	public static final String RELATIONSHIPS_INCLUDE_RELATED_ENTITIES_STREET_ADDRESS_MATCHES = "streetAddressMatches";
	public static final String RELATIONSHIPS_INCLUDE_RELATED_ENTITIES_PHONE_MATCHES = "phoneMatches";
	public static final String RELATIONSHIPS_INCLUDE_RELATED_ENTITIES_EMPLOYER_MATCHES = "employerMatches";
	public static final String RELATIONSHIPS_INCLUDE_RELATED_ENTITIES_NAME_MATCHES = "nameMatches";
	public static final String RELATIONSHIPS_INCLUDE_BANK = "bank";
	public static final String RELATIONSHIPS_INCLUDE_EXTERNAL_PARTY = "externalParty";
	public static final String RELATIONSHIPS_INCLUDE_LATEST_ALERT_REMINDER = "latestAlertReminder";
	public static final String RELATIONSHIPS_INCLUDE_RELATED_ADDRESSES = "relatedAddresses";
	public static final String RELATIONSHIPS_INCLUDE_ASSOCIATED_ENTITIES = "associatedEntities";
	public static final String RELATIONSHIPS_INCLUDE_ACCOUNTS = "accounts";
	public static final String RELATIONSHIPS_INCLUDE_HOUSEHOLDS = "households";
	public static final String RELATIONSHIPS_INCLUDE_CUSTOMERS = "customers";
	public static final String RELATIONSHIPS_INCLUDE_RISK_CLASSIFIERS = "riskClassifiers";
	public static final String RELATIONSHIPS_INCLUDE_COMPREHENSIVE_RECORD_HOUSEHOLD_CUSTOMERS = "householdCustomers";
	public static final String RELATIONSHIPS_INCLUDE_COMPREHENSIVE_RECORD_CUSTOMER_ALERTS = "customerAlerts";
	public static final String RELATIONSHIPS_INCLUDE_COMPREHENSIVE_RECORD_CUSTOMER_ACCOUNTS = "customerAccounts";
	public static final String RELATIONSHIPS_INCLUDE_COMPREHENSIVE_RECORD_REGULATORY_REPORTS = "regulatoryReports";

	/**
	 * Alert types used to filter alerts; "all" matches both replicated and triggered.
	 */
	public static final String ALERT_TYPE_REPLICATED = "replicated";
	public static final String ALERT_TYPE_TRIGGERED = "triggered";
	public static final String ALERT_TYPE_ALL = "all";
	
	/**
	 * json property name for specifying the root node.
	 */
	public static final String ROOT_PROPERTY = "rootProperty";
	
	/**
	 * Header value for the entity tag
	 */
	public static final String HEADER_ETAG = "ETag";
	
	/**
	 * Header value for the if none match (used with the ETag header)
	 */
	public static final String HEADER_IF_NONE_MATCH = "If-None-Match";
	/**
	 * Custom json media type value for the customer resource type
	 */
	public static final String CUSTOMER_JSON_VALUE = "application/vnd.sas.aml.customer+json";
	
	/**
	 * Custom xml media type value for the customer resource type
	 */
	public static final String CUSTOMER_XML_VALUE = "application/vnd.sas.aml.customer+xml";
	
	/**
	 * Custom json media type value for the household resource type
	 */
	public static final String HOUSEHOLD_JSON_VALUE = "application/vnd.sas.aml.household+json";
	
	/**
	 * Custom xml media type value for the household resource type 
	 */
	public static final String HOUSEHOLD_XML_VALUE = "application/vnd.sas.aml.household+xml";
	
	/**
	 * Custom json and xml media types for the bank resource type.
	 */
	public static final String BANK_JSON_VALUE = "application/vnd.sas.aml.bank+json";
	public static final String BANK_XML_VALUE = "application/vnd.sas.aml.bank+xml";

	/**
	 * Custom json media type value for the alert resource type
	 */
	public static final String ALERT_JSON_VALUE = "application/vnd.sas.aml.alert+json";
	
	/**
	 * Custom xml media type value for the alert resource type
	 */
	public static final String ALERT_XML_VALUE = "application/vnd.sas.aml.alert+xml";
	
	/**
	 * Custom json media type value for the alertReminder resource type
	 */
	public static final String ALERT_REMINDER_JSON_VALUE = "application/vnd.sas.aml.alertReminder+json";
	
	/**
	 * Custom xml media type value for the alertReminder resource type
	 */
	public static final String ALERT_REMINDER_XML_VALUE = "application/vnd.sas.aml.alertReminder+xml";
	
	/**
	 * Custom json media type value for the account resource type
	 */
	public static final String ACCOUNT_JSON_VALUE = "application/vnd.sas.aml.account+json";
	
	/**
	 * Custom xml media type value for the account resource type 
	 */
	public static final String ACCOUNT_XML_VALUE = "application/vnd.sas.aml.account+xml";
	
	/**
	 * Custom json media type value for the externalParty resource type 
	 */
	public static final String EXTERNAL_PARTY_JSON_VALUE = "application/vnd.sas.aml.externalParty+json";
	
	/**
	 * Custom xml media type value for the externalParty resource type 
	 */
	public static final String EXTERNAL_PARTY_XML_VALUE = "application/vnd.sas.aml.externalParty+xml";
	
	/**
	 * Custom json media type value for the associate resource type 
	 */
	public static final String ASSOCIATE_JSON_VALUE = "application/vnd.sas.aml.associate+json";
	
	/**
	 * Custom xml media type value for the associate resource type 
	 */
	public static final String ASSOCIATE_XML_VALUE = "application/vnd.sas.aml.associate+xml";
	
	/**
	 * Custom json media type value for the branch resource type 
	 */
	public static final String BRANCH_JSON_VALUE = "application/vnd.sas.aml.branch+json";
	
	/**
	 * Custom xml media type value for the branch resource type 
	 */
	public static final String BRANCH_XML_VALUE = "application/vnd.sas.aml.branch+xml";
	
	/**
	 * Custom xml media type for table data; the MediaType AML_TABLE_XML below is parsed from this
	 * value.
	 */
	public static final String AML_TABLE_XML_VALUE = "application/vnd.sas.aml.table+xml";

	/**
	 * Custom json media type for table data; AML_TABLE_JSON is parsed from this value when the
	 * class loads.
	 */
	public static final String AML_TABLE_JSON_VALUE = "application/vnd.sas.aml.table+json";
	
	/**
	 * Custom json media type value for the transaction resource type 
	 */
	public static final String TRANSACTION_JSON_VALUE = "application/vnd.sas.aml.transaction+json";
	
	/**
	 * Custom xml media type value for the transaction resource type 
	 */
	public static final String TRANSACTION_XML_VALUE = "application/vnd.sas.aml.transaction+xml";
	
	/**
	 * Custom json media type value for the scenario resource type 
	 */
	public static final String SCENARIO_JSON_VALUE = "application/vnd.sas.aml.scenario+json";
	
	/**
	 * Custom xml media type value for the scenario resource type 
	 */
	public static final String SCENARIO_XML_VALUE = "application/vnd.sas.aml.scenario+xml";
	
	/**
	 * Custom json media type value for the riskAssessment resource type
	 */
	public static final String RISK_ASSESSMENT_JSON_VALUE = "application/vnd.sas.aml.riskAssessment+json";
	
	/**
	 * Custom xml media type value for the riskAssessment resource type 
	 */
	public static final String RISK_ASSESSMENT_XML_VALUE = "application/vnd.sas.aml.riskAssessment+xml";
	
	/**
	 * Custom json media type value for the riskClassifier resource type
	 */
	public static final String RISK_CLASSIFIER_JSON_VALUE = "application/vnd.sas.aml.riskClassifier+json";
	
	/**
	 * Custom xml media type value for the riskClassifier resource type 
	 */
	public static final String RISK_CLASSIFIER_XML_VALUE = "application/vnd.sas.aml.riskClassifier+xml";
	
	/**
	 * Custom json media type value for the riskFactor resource type
	 */
	public static final String RISK_FACTOR_JSON_VALUE = "application/vnd.sas.aml.riskFactor+json";
	
	/**
	 * Custom xml media type value for the riskFactor resource type 
	 */
	public static final String RISK_FACTOR_XML_VALUE = "application/vnd.sas.aml.riskFactor+xml";
	
	/**
	 * Custom json media type value for the nearNeighbor resource type
	 */
	public static final String NEAR_NEIGHBOR_JSON_VALUE = "application/vnd.sas.aml.nearNeighbor+json";
	
	/**
	 * Custom xml media type value for the nearNeighbor resource type 
	 */
	public static final String NEAR_NEIGHBOR_XML_VALUE = "application/vnd.sas.aml.nearNeighbor+xml";

	/**
	 * Custom xml media type value for queryResults 
	 */
	public static final String AML_QUERY_RESULTS_XML_VALUE = "application/vnd.sas.aml.queryResults+xml";

	/**
	 * Custom json media type value for queryResults 
	 */
	public static final String AML_QUERY_RESULTS_JSON_VALUE = "application/vnd.sas.aml.queryResults+json";
	
	/**
	 * Custom json media type for table data
	 */
	public static final MediaType AML_TABLE_JSON = MediaType.valueOf(AML_TABLE_JSON_VALUE);
	
	/**
	 * Custom xml media type for table data
	 */
	public static final MediaType AML_TABLE_XML = MediaType.valueOf(AML_TABLE_XML_VALUE);
	
	/**
	 * Top-level type for text media types such as text/csv.
	 */
	public static final String TEXT_TYPE = "text";
	
	/**
	 * Subtype for comma separated values
	 */
	public static final String CSV_SUBTYPE = "csv";
	
	/**
	 * Media type value for comma separated values
	 */
	public static final String TEXT_CSV_VALUE = "text/csv";
	
	/**
	 * Media type for comma separated values
	 */
	public static final MediaType TEXT_CSV = MediaType.valueOf(TEXT_CSV_VALUE);
	
	/**
	 * Media type for any json subtype
	 */
    public static final MediaType APPLICATION_JSON_WILDCARD = new MediaType("application", "*+json");
    
    /**
     * Link relation name for the link that points back at the resource itself.
     */
    public static final String LINK_SELF = "self";
    
    /* CONSTANTS for url parameters */
    public static final String PARAM_PRETTY_FORMAT = "prettyFormat";
    
    /**
     * Filename of the application properties file
     */
	public static final String AML_PROPERTIES_FILE = "aml.properties";
	
	/**
	 * Property key for determining if alerts are enabled
	 */
	public static final String AML_PROPERTIES_ALERTS_ENABLED = "aml.alerts.enabled";

	/**
	 * property key for the delimeter to be used to export data
	 */
	public static final String AML_PROPERTIES_EXPORT_DELIMETER = "aml.export.delimiter";

	/**
	 * property key for the url that the link should point towards
	 */
	public static final String AML_PROPERTIES_FORWARDING_URL_PREFIX = "aml.forwarding.url.prefix";

	/**
	 * property key for whether or not debugging should be turned on
	 */
	public static final String AML_PROPERTIES_DEBUG_ENABLED = "aml.debug.enabled";

	/**
	 * property key for the user
	 */
	public static final String AML_PROPERTIES_USER = "aml.user";

	/**
	 * property key for the password
	 */
	public static final String AML_PROPERTIES_PASSWORD = "aml.password";
	
	/**
	 * Property key for the query whitelist.
	 */
	public static final String AML_PROPERTIES_QUERY_WHITELIST = "aml.query.whitelist";
	
	/**
	 * Property key for the query substitutions check.
	 */
	public static final String AML_PROPERTIES_QUERY_SUBSTITUTIONS_CHECK = "aml.query.substitutions.check";

	/**
	 * The default prefix for tables in ECM
	 */
	public static final String DEFAULT_ECM_TABLE_PREFIX = "TEMP.X";
	
	/**
	 * Header value for the content disposition
	 */
	public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
	
	/**
	 * Change indicator flag; value() returns the single-letter code, Y or N, rather than the enum
	 * name.
	 */
	public enum CURRENT_CHANGE_INDICATOR {
		YES("Y"), NO("N");

		private final String value;

		CURRENT_CHANGE_INDICATOR (String val) {
			value = val;
		}

		public String value()
		{
			return value;
		}
	}
	
}
