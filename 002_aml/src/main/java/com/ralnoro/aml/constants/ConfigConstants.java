/*
 * Holds the keys under which configuration properties are looked up, such as datasource and SQL
 * settings, row limits for transaction and search lists, and related-entity options. It also holds
 * a few fixed names and defaults. Each key is a dotted property name. Where a default exists, it
 * sits directly below the key it belongs to.
 */
package com.ralnoro.aml.constants;

/**
 * This class consists exclusively of constants values requires in the FCF application.
 */
public class ConfigConstants {

    public static final String APPLICATION_NAME                                    = "fcf";
    /**
     * Slash-separated resource path prefix with a trailing slash, so a file name can be appended
     * directly.
     */
    public static final String APPLICATION_PATH                                    = "com/ralnoro/aml/";
    /**
     * Base names of resource bundles, given without locale suffix or extension.
     */
    public static final String MESSAGES_FILE                                       = "ApplicationResources";
    public static final String UI_METADATA_MESSAGES_FILE                           = "UIMetadataResources";
    public static final String FCF_DATASOURCE                                      = "fcf.datasource";
    public static final String FCF_DATABASE                                        = "fcf.database";
    public static final String FCF_DATABASE_OVERRIDE                               = "fcf.database.properties.override";
    public static final String FCF_SQL_PROPERTIES                                  = "fcf.sql.properties";
    /**
     * These three keys set separate row caps for triggering, replicated and core alert
     * transactions; core transactions also get an age limit key.
     */
    public static final String MAX_TRIGGERING_TRANSACTIONS                         = "fcf.alerttransactions.triggering.maxrows";
    public static final String MAX_REPLICATED_TRANSACTIONS                         = "fcf.alerttransactions.replicated.maxrows";
    public static final String MAX_CORE_TRANSACTIONS                               = "fcf.alerttransactions.core.maxrows";
	public static final String MAX_CORE_TRANSACTION_AGE                            = "fcf.alerttransactions.core.maxage";
    public static final String MAX_CUSTOMER_TRANSACTIONS                           = "fcf.customertransactions.maxrows";
    public static final String ALERT_TRANSACTION_LIST_ORDER                        = "fcf.alerttransactions.order";
    
    public static final String ENTITY_NAME_SEARCH				                   = "fcf.entityNameSearch";
    public static final String ENTITY_NAME_SEARCH_MAX_ACCOUNT_NAMES				   = "fcf.searchQueryFrame.accountName.maxRowsRetrieved";
    public static final String ENTITY_NAME_SEARCH_MAX_ACCOUNT_NUMBERS			   = "fcf.searchQueryFrame.accountNumber.maxRowsRetrieved";
    public static final String ENTITY_NAME_SEARCH_MAX_PARTY_NAMES				   = "fcf.searchQueryFrame.partyName.maxRowsRetrieved";
    public static final String ENTITY_NAME_SEARCH_MAX_PARTY_NUMBERS				   = "fcf.searchQueryFrame.partyNumber.maxRowsRetrieved";
    
    public static final String RELATED_ENTITIES_MAX_RESULTS						   = "fcf.relatedentities.maxresults";
    public static final String RELATED_ENTITIES_USE_MATCHCODES					   = "fcf.relatedentities.matchcodes";
    
    public static final String REGULATORY_CONSOLE_INTEGRATION					   = "fcf.regulatoryconsole.integration";

    public static final String SEARCH_UPPERCASE_SEARCH_STRINGS					   = "fcf.query.setupcase";
    /**
     * Default for the key above, held as a char rather than a String.
     */
    public static final char SEARCH_UPPERCASE_SEARCH_STRINGS_DEFAULT			   = 'N';
    
    public static final String SEARCH_SQL_QUERY_TIMEOUT                            = "fcf.search.query.timeout";
    /**
     * Default paired with the search timeout key above, held as an int rather than a String like
     * the keys.
     */
    public static final int SEARCH_SQL_QUERY_TIMEOUT_DEFAULT                       = 30;

	/**
	 * Uses the sasaml prefix instead of fcf, unlike the other keys here.
	 */
	public static final String SASAML_SERVICES_PATH = "sasaml.services";

    
}
