/*
 * Collects the string, int and MediaType constants the AML REST layer shares. These cover SQL
 * template markers, URI parameter and relationship names, vendor media types, property keys, ECM
 * column names and object type codes, plus three enums that pair a Java constant with the string
 * used on the wire. Most media types are written out as a base, a +json and a +xml literal. The
 * two helper methods build the same suffixed forms at run time. The few MediaType fields are
 * parsed while the class initializes, so a malformed media type string there fails on first use of
 * the class instead of at a request.
 */
package com.ralnoro.aml.constants;

import org.springframework.http.MediaType;

/**
 * Constants for usage with AML REST API.
 */
public class AMLConstants {
    /**
     * Plain lowercase literal; being a compile-time constant it is inlined into any class that
     * reads it, so a changed value only reaches those callers once they are recompiled.
     */
    public static final String DATA_MART_SOURCE = "datamart";
    /**
     * Each SQL_ value is a name wrapped in percent signs, a marker rather than SQL. Nothing in
     * this class substitutes it, and it is matched as exact text, so the spelling, case and both
     * percent signs must stay identical to what a template contains.
     */
    public static final String SQL_DATABASE_NULL_FN_PARAM = "%NULL_FN%";
    public static final String SQL_DATABASE_NULL_AS_INT = "%NULL_INT%";
    public static final String SQL_DATABASE_NULL_AS_CHAR = "%NULL_CHAR%";
    /**
     * The DEC15, DEC12 and DEC10 markers differ only in their number, so each is a separate
     * marker; one cannot stand in for another.
     */
    public static final String SQL_DATABASE_NULL_AS_DEC15 = "%NULL_DEC15%";
    public static final String SQL_DATABASE_NULL_AS_DEC12 = "%NULL_DEC12%";
    public static final String SQL_DATABASE_NULL_AS_DEC10 = "%NULL_DEC10%";
    /**
     * Not-equals marker, kept in the same percent-delimited form as the null markers above it.
     */
    public static final String SQL_DATABASE_NOT_EQUALS_FN_PARAM = "%NE%";

    /**
     * Prefix and suffix form a pair. Any template that holds one of these markers needs the other
     * too, or the text around the paged query is left unbalanced.
     */
    public static final String SQL_DATABASE_PAGED_PREFIX_REPLACEMENT = "%PAGED_QUERY_PREFIX%";
    public static final String SQL_DATABASE_PAGED_SUFFIX_REPLACEMENT = "%PAGED_QUERY_SUFFIX%";
    /**
     * Order-by, filters and count markers are independent single markers, unlike the begin/end
     * pairs around them.
     */
    public static final String SQL_ORDER_BY_REPLACEMENT = "%ORDER_BY%";
    public static final String SQL_FILTERS_REPLACEMENT = "%FILTERS%";
    public static final String SQL_COUNT_REPLACEMENT = "%COUNT%";
    /**
     * Begin and end markers of a repeated OR section. They must appear in this order, with the
     * repeated text between them.
     */
    public static final String SQL_REPEAT_OR_PREFIX = "%REPEAT_OR_BEGIN%";
    public static final String SQL_REPEAT_OR_SUFFIX = "%REPEAT_OR_END%";

    /**
     * Sub-select and id-or-key-column markers follow the same percent-delimited convention as the
     * other SQL_ constants.
     */
    public static final String SQL_SUBSELECT_REPLACEMENT = "%SUBSELECT%";
    public static final String SQL_ID_OR_KEY_COLUMN_NAME_REPLACEMENT = "%ID_OR_KEY_COLUMN%";

    /**
     * Queue and employee-indicator markers, again exact percent-delimited text.
     */
    public static final String SQL_QUEUES_REPLACEMENT = "%QUEUES%";
    public static final String SQL_EMPLOYEE_IND_REPLACEMENT = "%EMPLOYEE_IND%";

    /**
     * Endpoint path segment, distinct from the URI parameter names further down.
     */
    public static final String ENDPOINT_CUSTOMERS_ALERTED = "alerted";
    /**
     * The only int setting in the class: 20 rows per page. Being a compile-time constant, it is
     * inlined into callers just as the strings are.
     */
    public static final int DEFAULT_PAGING_LIMIT_SIZE = 20;

    //Resources URI parameter
    public static final String FILTER_URI_PARAMETER = "filter";
    /**
     * Names of query parameters as they appear in a request URI; they are case-sensitive text, so
     * "Filter" would not match "filter".
     */
    public static final String FILTER_SOURCE_PARAMETER = "source";
    public static final String RELATIONSHIPS_URI_PARAMETER = "relationships";
    /**
     * Shares its value "all" with ALERT_TYPE_ALL. Compared by value the two are interchangeable,
     * and a single string switch cannot hold both as separate case labels without a
     * duplicate-label compile error.
     */
    public static final String RELATIONSHIPS_INCLUDE_ALL = "all";
    public static final String RELATIONSHIPS_INCLUDE_INSTITUTIONS = "institutions";
    public static final String RELATIONSHIPS_INCLUDE_SUBJECTS = "subjects";
    /**
     * Unlike its neighbours this one is camelCase ("deleteRelationships"), and it is spelled
     * exactly that way.
     */
    public static final String RELATIONSHIPS_DELETE = "deleteRelationships";
    /**
     * The constant's name reads URS while its value is "fields"; callers should refer to it by the
     * constant name as written.
     */
    public static final String FIELDS_URS_PARAMETER = "fields";
    /**
     * The value is the one-character string "2", not an int, so it only compares equal to a
     * String.
     */
    public static final String COUNTRY_ISO2_PARAMETER = "2";

    /**
     * Literal kept verbatim, including its leading dollar sign; it must not be passed through
     * anything that treats a dollar sign as a group reference (for example String.replaceAll
     * replacement text).
     */
    public static final String COUNTRY_32_LOV_NAME = "$COUNTRY_3_2";

    //Relationship URI parameters per resource
    public static final String RELATIONSHIPS_INCLUDE_SCENARIO = "scenario";
    public static final String RELATIONSHIPS_INCLUDE_HEADER = "header";

    public static final String RELATIONSHIPS_INCLUDE_CUSTOMER = "customer";
    public static final String RELATIONSHIPS_INCLUDE_ACCOUNT = "account";
    public static final String RELATIONSHIPS_INCLUDE_HOUSEHOLD = "household";
    /**
     * Relationship keys from here on are camelCase and must be matched with that exact
     * capitalisation.
     */
    public static final String RELATIONSHIPS_INCLUDE_NEAR_NEIGHBORS = "nearNeighbors";
    public static final String RELATIONSHIPS_INCLUDE_RISK_FACTORS = "riskFactors";
    /**
     * The related-entity match keys share a naming pattern, but each carries its own distinct
     * value, from "taxIdMatches" through "nameMatches".
     */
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
    public static final String RELATIONSHIPS_INCLUDE_ALL_ALERTS = "allAlerts";

    /**
     * "regulatoryReports" is declared twice, here and as
     * RELATIONSHIPS_INCLUDE_COMPREHENSIVE_RECORD_REGULATORY_REPORTS. A check against either
     * constant accepts the same input.
     */
    public static final String RELATIONSHIPS_INCLUDE_REGULATORY_REPORTS = "regulatoryReports";
    public static final String RELATIONSHIPS_INCLUDE_CUSTOMERS = "customers";
    public static final String RELATIONSHIPS_INCLUDE_RISK_CLASSIFIERS = "riskClassifiers";

    /**
     * The comprehensive-record keys use values that are distinct from the simpler keys above,
     * except the regulatory-reports one.
     */
    public static final String RELATIONSHIPS_INCLUDE_COMPREHENSIVE_RECORD_HOUSEHOLD_CUSTOMERS = "householdCustomers";
    public static final String RELATIONSHIPS_INCLUDE_COMPREHENSIVE_RECORD_CUSTOMER_ALERTS = "customerAlerts";
    public static final String RELATIONSHIPS_INCLUDE_COMPREHENSIVE_RECORD_CUSTOMER_ACCOUNTS = "customerAccounts";
    public static final String RELATIONSHIPS_INCLUDE_COMPREHENSIVE_RECORD_REGULATORY_REPORTS = "regulatoryReports";

    /**
     * The constant name says capabilities, but the value sent or matched is
     * "applicationCapabilities".
     */
    public static final String RELATIONSHIPS_INCLUDE_USER_CAPABILITIES = "applicationCapabilities";
    public static final String RELATIONSHIPS_INCLUDE_USER_QUEUES = "queues";

    /**
     * Application name values for the capabilities request: "default", "aml" and "ecm", all
     * lowercase.
     */
    public static final String CAPABILITIES_APPLICATION_NAME_PARAM_DEFAULT = "default";
    public static final String CAPABILITIES_APPLICATION_NAME_PARAM_AML = "aml";
    public static final String CAPABILITIES_APPLICATION_NAME_PARAM_ECM = "ecm";

    //Alert type
    public static final String ALERT_TYPE_REPLICATED = "replicated";
    public static final String ALERT_TYPE_TRIGGERED = "triggered";
    public static final String ALERT_TYPE_ALL = "all";

    /**
     * Property name string, camelCase.
     */
    public static final String ROOT_PROPERTY = "rootProperty";

    //AML select query white list query item string
    public static final String AML_QUERY_WHITELIST_WILDCARD = "*";

    // AML Media Types
    public static final MediaType ERROR_RESPONSE_MEDIA_TYPE = MediaType.parseMediaType("application/vnd.sas.error");
    /**
     * The string form is kept as a literal so it can be used where Java requires a constant
     * expression, such as an annotation attribute.
     */
    public static final String ERROR_RESPONSE_JSON_MEDIA_TYPE_VAL = "application/vnd.sas.error+json";
    /**
     * Parsed from the string constant above, so the String and MediaType forms of the JSON error
     * type cannot drift apart.
     */
    public static final MediaType ERROR_RESPONSE_JSON_MEDIA_TYPE = MediaType.parseMediaType(ERROR_RESPONSE_JSON_MEDIA_TYPE_VAL);
    // Http headers
    public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    public static final String HEADER_ETAG = "ETag";
    public static final String HEADER_IF_NONE_MATCH = "If-None-Match";
    // MediaType Suffixes
    public static final String MEDIATYPE_SUFFIX_JSON = "+json";
    public static final String MEDIATYPE_SUFFIX_XML = "+xml";
    /**
     * Each resource has a base type and literal +json and +xml forms. For example,
     * getMediaTypeAsJson(CASE_MEDIATYPE) yields the same text as CASE_JSON_VALUE. Only the
     * literals are constant expressions, usable in annotations and switch labels.
     */
    public static final String CASE_MEDIATYPE = "application/vnd.sas.aml.case";
    public static final String CASE_JSON_VALUE = "application/vnd.sas.aml.case+json";
    public static final String CASE_XML_VALUE = "application/vnd.sas.aml.case+xml";
    public static final String EFILE_MEDIATYPE = "application/vnd.sas.aml.efile";
    public static final String EFILE_JSON_VALUE = "application/vnd.sas.aml.efile+json";
    public static final String EFILE_XML_VALUE = "application/vnd.sas.aml.efile+xml";
    /**
     * Nested resources extend their parent's subtype with a dot: efile, efile.report and
     * efile.collection are three distinct types.
     */
    public static final String EFILE_REPORT_MEDIATYPE = "application/vnd.sas.aml.efile.report";
    public static final String EFILE_REPORT_JSON_VALUE = "application/vnd.sas.aml.efile.report+json";
    public static final String EFILE_REPORT_XML_VALUE = "application/vnd.sas.aml.efile.report+xml";
    public static final String EFILE_COLLECTION_MEDIATYPE = "application/vnd.sas.aml.efile.collection";
    public static final String EFILE_COLLECTION_JSON_VALUE = "application/vnd.sas.aml.efile.collection+json";
    public static final String EFILE_COLLECTION_XML_VALUE = "application/vnd.sas.aml.efile.collection+xml";
    public static final String REPORT_MEDIATYPE = "application/vnd.sas.aml.report";
    public static final String REPORT_JSON_VALUE = "application/vnd.sas.aml.report+json";
    public static final String REPORT_XML_VALUE = "application/vnd.sas.aml.report+xml";

    public static final String REPORT_CONFIG_MEDIATYPE = "application/vnd.sas.aml.report.config";
    public static final String REPORT_CONFIG_JSON_VALUE = "application/vnd.sas.aml.report.config+json";
    public static final String REPORT_CONFIG_XML_VALUE = "application/vnd.sas.aml.report.config+xml";

    public static final String REPORT_ENTITY_MEDIATYPE = "application/vnd.sas.aml.report.entity";
    public static final String REPORT_ENTITY_JSON_VALUE = "application/vnd.sas.aml.report.entity+json";
    public static final String REPORT_ENTITY_XML_VALUE = "application/vnd.sas.aml.report.entity+xml";
    public static final String REPORT_ENTITY_BRIDGE_MEDIATYPE = "application/vnd.sas.aml.report.entity.bridge";
    public static final String REPORT_ENTITY_BRIDGE_JSON_VALUE = "application/vnd.sas.aml.report.entity.bridge+json";
    public static final String REPORT_ENTITY_BRIDGE_XML_VALUE = "application/vnd.sas.aml.report.entity.bridge+xml";
    public static final String REPORT_ENTITY_INFO_MEDIATYPE = "application/vnd.sas.aml.report.entity.info";
    public static final String REPORT_ENTITY_INFO_JSON_VALUE = "application/vnd.sas.aml.report.entity.info+json";
    public static final String REPORT_ENTITY_INFO_XML_VALUE = "application/vnd.sas.aml.report.entity.info+xml";
    public static final String REPORT_NODE_MEDIATYPE = "application/vnd.sas.aml.report.node";
    public static final String REPORT_NODE_JSON_VALUE = "application/vnd.sas.aml.report.node+json";
    public static final String REPORT_NODE_XML_VALUE = "application/vnd.sas.aml.report.node+xml";
    public static final String COMMENT_MEDIATYPE = "application/vnd.sas.aml.comment";
    public static final String COMMENT_JSON_VALUE = "application/vnd.sas.aml.comment+json";
    public static final String COMMENT_XML_VALUE = "application/vnd.sas.aml.comment+xml";
    public static final String CLASSIFIER_CATEGORY_MEDIATYPE = "application/vnd.sas.aml.classifier.category";
    public static final String CLASSIFIER_CATEGORY_JSON_VALUE = "application/vnd.sas.aml.classifier.category+json";
    public static final String CLASSIFIER_CATEGORY_XML_VALUE = "application/vnd.sas.aml.classifier.category+xml";
    public static final String CLASSIFIER_SOURCE_COLUMN_MEDIATYPE = "application/vnd.sas.aml.classifier.sourceColumn";
    public static final String CLASSIFIER_SOURCE_COLUMN_JSON_VALUE = "application/vnd.sas.aml.classifier.sourceColumn+json";
    public static final String CLASSIFIER_SOURCE_COLUMN_XML_VALUE = "application/vnd.sas.aml.classifier.sourceColumn+xml";

    /**
     * Here the subtype uses underscores (list_manager_list), while most others use dots or
     * camelCase; it must be matched exactly as written.
     */
    public static final String LIST_MANAGER_LIST_MEDIATYPE = "application/vnd.sas.aml.list_manager_list";
    public static final String LIST_MANAGER_LIST_JSON_VALUE = "application/vnd.sas.aml.list_manager_list+json";
    public static final String LIST_MANAGER_LIST_XML_VALUE = "application/vnd.sas.aml.list_manager_list+xml";
    public static final String LIST_MANAGER_VALUE_MEDIATYPE = "application/vnd.sas.aml.list_manager_value";
    public static final String LIST_MANAGER_VALUE_JSON_VALUE = "application/vnd.sas.aml.list_manager_value+json";
    public static final String LIST_MANAGER_VALUE_XML_VALUE = "application/vnd.sas.aml.list_manager_value+xml";
    public static final String AUDIT_EVENT_MEDIATYPE = "application/vnd.sas.aml.audit.event";
    public static final String AUDIT_EVENT_JSON_VALUE = "application/vnd.sas.aml.audit.event+json";
    public static final String AUDIT_EVENT_XML_VALUE = "application/vnd.sas.aml.audit.event+xml";
    public static final String ATTACHMENT_MEDIATYPE = "application/vnd.sas.aml.attachment";
    public static final String ATTACHMENT_JSON_VALUE = "application/vnd.sas.aml.attachment+json";
    public static final String ATTACHMENT_XML_VALUE = "application/vnd.sas.aml.attachment+xml";
    public static final String USER_MEDIATYPE = "application/vnd.sas.aml.user";
    public static final String USER_JSON_VALUE = "application/vnd.sas.aml.user+json";
    public static final String USER_XML_VALUE = "application/vnd.sas.aml.user+xml";

    public static final String CUSTOMER_MEDIATYPE = "application/vnd.sas.aml.customer";
    public static final String CUSTOMER_JSON_VALUE = "application/vnd.sas.aml.customer+json";
    public static final String CUSTOMER_XML_VALUE = "application/vnd.sas.aml.customer+xml";
    public static final String FUNDSTRACKER_MEDIATYPE = "application/vnd.sas.aml.fundstracker";
    public static final String FUNDSTRACKER_JSON_VALUE = "application/vnd.sas.aml.fundstracker+json";
    public static final String FUNDSTRACKER_XML_VALUE = "application/vnd.sas.aml.fundstracker+xml";
    public static final String ENTITY_MEDIATYPE = "application/vnd.sas.aml.entity";
    public static final String ENTITY_JSON_VALUE = "application/vnd.sas.aml.entity+json";
    public static final String ENTITY_XML_VALUE = "application/vnd.sas.aml.entity+xml";
    public static final String ENTITY_BRIDGE_MEDIATYPE = "application/vnd.sas.aml.entity.bridge";
    public static final String ENTITY_BRIDGE_JSON_VALUE = "application/vnd.sas.aml.entity.bridge+json";
    public static final String ENTITY_BRIDGE_XML_VALUE = "application/vnd.sas.aml.entity.bridge+xml";
    public static final String HOUSEHOLD_MEDIATYPE = "application/vnd.sas.aml.household";
    public static final String HOUSEHOLD_JSON_VALUE = "application/vnd.sas.aml.household+json";
    public static final String HOUSEHOLD_XML_VALUE = "application/vnd.sas.aml.household+xml";
    public static final String BANK_MEDIATYPE = "application/vnd.sas.aml.bank";
    public static final String BANK_JSON_VALUE = "application/vnd.sas.aml.bank+json";
    public static final String BANK_XML_VALUE = "application/vnd.sas.aml.bank+xml";
    public static final String ALERT_MEDIATYPE = "application/vnd.sas.aml.alert";
    public static final String ALERT_JSON_VALUE = "application/vnd.sas.aml.alert+json";
    public static final String ALERT_XML_VALUE = "application/vnd.sas.aml.alert+xml";
    /**
     * camelCase subtype (alertReminder), unlike the dotted forms used for report and efile
     * resources.
     */
    public static final String ALERT_REMINDER_MEDIATYPE = "application/vnd.sas.aml.alertReminder";
    public static final String ALERT_REMINDER_JSON_VALUE = "application/vnd.sas.aml.alertReminder+json";
    public static final String ALERT_REMINDER_XML_VALUE = "application/vnd.sas.aml.alertReminder+xml";

    public static final String ACCOUNT_ALERTS_MEDIATYPE = "application/vnd.sas.aml.accountAlerts";
    public static final String ACCOUNT_ALERTS_JSON_VALUE = "application/vnd.sas.aml.accountAlerts+json";
    public static final String ACCOUNT_ALERTS_XML_VALUE = "application/vnd.sas.aml.accountAlerts+xml";

    public static final String ACCOUNT_ASSOCIATED_DETAILS_MEDIATYPE = "application/vnd.sas.aml.accountAssociatedDetails";
    public static final String ACCOUNT_ASSOCIATED_DETAILS_JSON_VALUE = "application/vnd.sas.aml.accountAssociatedDetails+json";
    public static final String ACCOUNT_ASSOCIATED_DETAILS_XML_VALUE = "application/vnd.sas.aml.accountAssociatedDetails+xml";

    public static final String APPLICATION_INFO_MEDIATYPE = "application/vnd.sas.aml.amlInfo";
    public static final String APPLICATION_INFO_JSON_VALUE = "application/vnd.sas.aml.amlInfo+json";
    public static final String APPLICATION_INFO_XML_VALUE = "application/vnd.sas.aml.amlInfo+xml";

    /**
     * Preferences declare a JSON variant only; no XML constant exists, although getMediaTypeAsXml
     * would still build the text.
     */
    public static final String AML_PREFERENCES_MEDIATYPE = "application/vnd.sas.aml.preferences";
    public static final String AML_PREFERENCES_JSON_VALUE = "application/vnd.sas.aml.preferences+json";

    public static final String ACCOUNT_MEDIATYPE = "application/vnd.sas.aml.account";
    public static final String ACCOUNT_JSON_VALUE = "application/vnd.sas.aml.account+json";
    public static final String ACCOUNT_XML_VALUE = "application/vnd.sas.aml.account+xml";
    public static final String ATTRIBUTE_MEDIATYPE = "application/vnd.sas.aml.attribute";
    public static final String ATTRIBUTE_JSON_VALUE = "application/vnd.sas.aml.attribute+json";
    public static final String ATTRIBUTE_XML_VALUE = "application/vnd.sas.aml.attribute+xml";
    public static final String EXTERNAL_PARTY_MEDIATYPE = "application/vnd.sas.aml.externalParty";
    public static final String EXTERNAL_PARTY_JSON_VALUE = "application/vnd.sas.aml.externalParty+json";
    public static final String EXTERNAL_PARTY_XML_VALUE = "application/vnd.sas.aml.externalParty+xml";
    public static final String ASSOCIATE_MEDIATYPE = "application/vnd.sas.aml.associate";
    public static final String ASSOCIATE_JSON_VALUE = "application/vnd.sas.aml.associate+json";
    public static final String ASSOCIATE_XML_VALUE = "application/vnd.sas.aml.associate+xml";
    public static final String BRANCH_MEDIATYPE = "application/vnd.sas.aml.branch";
    public static final String BRANCH_JSON_VALUE = "application/vnd.sas.aml.branch+json";
    public static final String BRANCH_XML_VALUE = "application/vnd.sas.aml.branch+xml";
    public static final String LOG_MEDIATYPE = "application/vnd.sas.aml.log";
    public static final String LOG_JSON_VALUE = "application/vnd.sas.aml.log+json";
    public static final String LOG_XML_VALUE = "application/vnd.sas.aml.log+xml";
    public static final String AML_TABLE_MEDIATYPE = "application/vnd.sas.aml.table";
    public static final String AML_TABLE_JSON_VALUE = "application/vnd.sas.aml.table+json";
    public static final String AML_TABLE_XML_VALUE = "application/vnd.sas.aml.table+xml";
    public static final String TRANSACTION_MEDIATYPE = "application/vnd.sas.aml.transaction";
    public static final String TRANSACTION_JSON_VALUE = "application/vnd.sas.aml.transaction+json";
    public static final String TRANSACTION_XML_VALUE = "application/vnd.sas.aml.transaction+xml";

    public static final String QUEUE_MEDIATYPE = "application/vnd.sas.aml.queue";
    public static final String QUEUE_JSON_VALUE = "application/vnd.sas.aml.queue+json";
    public static final String QUEUE_XML_VALUE = "application/vnd.sas.aml.queue+xml";


    // CDD Media Types
    public static final String RULE_GROUP_MEDIATYPE = "application/vnd.sas.cdd.ruleGroup";
    public static final String RULE_GROUP_JSON_VALUE = "application/vnd.sas.cdd.ruleGroup+json";
    public static final String RULE_GROUP_XML_VALUE = "application/vnd.sas.cdd.ruleGroup+xml";
    /**
     * The subtype vnd.sas.cdd.rule is unrelated to RULE_EXPORT_MEDIATYPE and
     * RULE_ACTION_MEDIATYPE, which sit in the AML tree.
     */
    public static final String RULE_MEDIATYPE = "application/vnd.sas.cdd.rule";
    public static final String RULE_JSON_VALUE = "application/vnd.sas.cdd.rule+json";
    public static final String RULE_XML_VALUE = "application/vnd.sas.cdd.rule+xml";
    public static final String CDD_REVIEW_MEDIATYPE = "application/vnd.sas.cdd.review";
    public static final String CDD_REVIEW_JSON_VALUE = "application/vnd.sas.cdd.review+json";
    public static final String CDD_REVIEW_XML_VALUE = "application/vnd.sas.cdd.review+xml";
    public static final String CDD_SCORING_EVENT_MEDIATYPE = "application/vnd.sas.cdd.scoring.event";
    public static final String CDD_SCORING_EVENT_JSON_VALUE = "application/vnd.sas.cdd.scoring.event+json";
    public static final String CDD_SCORING_EVENT_XML_VALUE = "application/vnd.sas.cdd.scoring.event+xml";

    // Scenario Media Types
    public static final String SEGMENT_MEDIATYPE = "application/vnd.sas.aml.segment";
    public static final String SEGMENT_JSON_VALUE = "application/vnd.sas.aml.segment+json";
    public static final String SEGMENT_XML_VALUE = "application/vnd.sas.aml.segment+xml";
    public static final String SCENARIO_MEDIATYPE = "application/vnd.sas.aml.scenario";
    public static final String SCENARIO_JSON_VALUE = "application/vnd.sas.aml.scenario+json";
    public static final String SCENARIO_XML_VALUE = "application/vnd.sas.aml.scenario+xml";
    public static final String HEADER_MEDIATYPE = "application/vnd.sas.aml.header";
    public static final String HEADER_JSON_VALUE = "application/vnd.sas.aml.header+json";
    public static final String HEADER_XML_VALUE = "application/vnd.sas.aml.header+xml";
    public static final String SCENARIO_EXPORT_MEDIATYPE = "application/vnd.sas.aml.scenarioExport";
    public static final String SCENARIO_EXPORT_JSON_VALUE = "application/vnd.sas.aml.scenarioExport+json";
    public static final String SCENARIO_EXPORT_XML_VALUE = "application/vnd.sas.aml.scenarioExport+xml";
    public static final String RULE_EXPORT_MEDIATYPE = "application/vnd.sas.aml.ruleExport";
    public static final String RULE_EXPORT_JSON_VALUE = "application/vnd.sas.aml.ruleExport+json";
    public static final String RULE_EXPORT_XML_VALUE = "application/vnd.sas.aml.ruleExport+xml";
    /**
     * Action status, scenario action and rule action are separate subtypes, each with its own
     * triple.
     */
    public static final String ACTION_STATUS_MEDIATYPE = "application/vnd.sas.aml.actionStatus";
    public static final String ACTION_STATUS_JSON_VALUE = "application/vnd.sas.aml.actionStatus+json";
    public static final String ACTION_STATUS_XML_VALUE = "application/vnd.sas.aml.actionStatus+xml";
    public static final String SCENARIO_ACTION_MEDIATYPE = "application/vnd.sas.aml.scenarioAction";
    public static final String SCENARIO_ACTION_JSON_VALUE = "application/vnd.sas.aml.scenarioAction+json";
    public static final String SCENARIO_ACTION_XML_VALUE = "application/vnd.sas.aml.scenarioAction+xml";
    public static final String RULE_ACTION_MEDIATYPE = "application/vnd.sas.aml.ruleAction";
    public static final String RULE_ACTION_JSON_VALUE = "application/vnd.sas.aml.ruleAction+json";
    public static final String RULE_ACTION_XML_VALUE = "application/vnd.sas.aml.ruleAction+xml";
    public static final String ROUTING_GROUP_MEDIATYPE = "application/vnd.sas.aml.routingGroup";
    public static final String ROUTING_GROUP_JSON_VALUE = "application/vnd.sas.aml.routingGroup+json";
    public static final String ROUTING_GROUP_XML_VALUE = "application/vnd.sas.aml.routingGroup+xml";
    public static final String DATASET_MEDIATYPE = "application/vnd.sas.aml.dataset";
    public static final String DATASET_JSON_VALUE = "application/vnd.sas.aml.dataset+json";
    public static final String DATASET_XML_VALUE = "application/vnd.sas.aml.dataset+xml";

    public static final String RISK_ASSESSMENT_MEDIATYPE = "application/vnd.sas.aml.riskAssessment";
    public static final String RISK_ASSESSMENT_JSON_VALUE = "application/vnd.sas.aml.riskAssessment+json";
    public static final String RISK_ASSESSMENT_XML_VALUE = "application/vnd.sas.aml.riskAssessment+xml";
    public static final String RISK_CLASSIFIER_MEDIATYPE = "application/vnd.sas.aml.riskClassifier";
    public static final String RISK_CLASSIFIER_JSON_VALUE = "application/vnd.sas.aml.riskClassifier+json";
    public static final String RISK_CLASSIFIER_XML_VALUE = "application/vnd.sas.aml.riskClassifier+xml";
    public static final String RISK_CLASSIFIER_LOV_MEDIATYPE = "application/vnd.sas.aml.riskClassifierLov";
    public static final String RISK_CLASSIFIER_LOV_JSON_VALUE = "application/vnd.sas.aml.riskClassifierLov+json";
    public static final String RISK_CLASSIFIER_LOV_XML_VALUE = "application/vnd.sas.aml.riskClassifierLov+xml";
    public static final String RISK_FACTOR_MEDIATYPE = "application/vnd.sas.aml.riskFactor";
    public static final String RISK_FACTOR_JSON_VALUE = "application/vnd.sas.aml.riskFactor+json";
    public static final String RISK_FACTOR_XML_VALUE = "application/vnd.sas.aml.riskFactor+xml";
    public static final String NEAR_NEIGHBOR_MEDIATYPE = "application/vnd.sas.aml.nearNeighbor";
    public static final String NEAR_NEIGHBOR_JSON_VALUE = "application/vnd.sas.aml.nearNeighbor+json";
    public static final String NEAR_NEIGHBOR_XML_VALUE = "application/vnd.sas.aml.nearNeighbor+xml";

    /**
     * In this and the next two groups the XML constant is declared before the JSON one; the values
     * follow the same pattern.
     */
    public static final String AML_QUERY_RESULTS_MEDIATYPE = "application/vnd.sas.aml.queryResults";
    public static final String AML_QUERY_RESULTS_XML_VALUE = "application/vnd.sas.aml.queryResults+xml";
    public static final String AML_QUERY_RESULTS_JSON_VALUE = "application/vnd.sas.aml.queryResults+json";

    public static final String ACCOUNT_SUMMARY_GROUP_METRICS_MEDIATYPE = "application/vnd.sas.aml.accountSummaryGroupMetrics";
    public static final String ACCOUNT_SUMMARY_GROUP_METRICS_XML_VALUE = "application/vnd.sas.aml.accountSummaryGroupMetrics+xml";
    public static final String ACCOUNT_SUMMARY_GROUP_METRICS_JSON_VALUE = "application/vnd.sas.aml.accountSummaryGroupMetrics+json";

    public static final String AGGREGATED_ACCOUNT_METRICS_MEDIATYPE = "application/vnd.sas.aml.aggregatedAccountMetrics";
    public static final String AGGREGATED_ACCOUNT_METRICS_XML_VALUE = "application/vnd.sas.aml.aggregatedAccountMetrics+xml";
    public static final String AGGREGATED_ACCOUNT_METRICS_JSON_VALUE = "application/vnd.sas.aml.aggregatedAccountMetrics+json";

    /**
     * No space before the equals sign here; the value pattern is the same as its neighbours.
     */
    public static final String HISTORICAL_METRICS_MEDIATYPE= "application/vnd.sas.aml.historicalMetrics";
    public static final String HISTORICAL_METRICS_XML_VALUE = "application/vnd.sas.aml.historicalMetrics+xml";
    public static final String HISTORICAL_METRICS_JSON_VALUE = "application/vnd.sas.aml.historicalMetrics+json";

    //References
    public static final String REFERENCE_TABLES_MEDIATYPE = "application/vnd.sas.aml.referenceTables";
    public static final String REFERENCE_TABLES_JSON_VALUE = "application/vnd.sas.aml.referenceTables+json";

    public static final String LOV_TABLES_MEDIATYPE = "application/vnd.sas.aml.lovTables";
    public static final String LOV_TABLES_JSON_VALUE = "application/vnd.sas.aml.lovTables+json";

    public static final String LOV_TABLE_MEDIATYPE = "application/vnd.sas.aml.lovTable";
    public static final String LOV_TABLE_JSON_VALUE = "application/vnd.sas.aml.lovTable+json";

    /**
     * Concatenates the argument with MEDIATYPE_SUFFIX_JSON and does no checking.
     * "application/vnd.sas.aml.case" becomes "application/vnd.sas.aml.case+json". A null argument
     * gives "null+json", and a value that already ends in +json gets a second suffix.
     */
    public static String getMediaTypeAsJson(String mediaType) {
        return mediaType + MEDIATYPE_SUFFIX_JSON;
    }

    /**
     * Same as the JSON helper but appends MEDIATYPE_SUFFIX_XML. "application/vnd.sas.aml.log"
     * becomes "application/vnd.sas.aml.log+xml", and null becomes "null+xml".
     */
    public static String getMediaTypeAsXml(String mediaType) {
        return mediaType + MEDIATYPE_SUFFIX_XML;
    }

    /**
     * Built with MediaType.valueOf during class initialization from the literal table values,
     * giving MediaType objects for places that need one rather than a String.
     */
    public static final MediaType AML_TABLE_JSON = MediaType.valueOf(AML_TABLE_JSON_VALUE);
    public static final MediaType AML_TABLE_XML = MediaType.valueOf(AML_TABLE_XML_VALUE);

    // Text Media Types
    public static final String TEXT_TYPE = "text";
    public static final String CSV_SUBTYPE = "csv";
    public static final String TEXT_CSV_VALUE = "text/csv";
    /**
     * Parsed at class load, like the other MediaType fields.
     */
    public static final MediaType TEXT_CSV = MediaType.valueOf(TEXT_CSV_VALUE);

    /**
     * Built from a type and a subtype wildcard with a +json suffix. Spring's MediaType.includes
     * treats it as covering any application subtype ending in +json, such as
     * vnd.sas.aml.case+json, but not plain application/xml.
     */
    public static final MediaType APPLICATION_JSON_WILDCARD = new MediaType("application", "*+json");

    /**
     * Query parameter name for the locale, separate from the Accept-Language header constant.
     */
    public static final String LOCALE_URI_PARAM = "locale";

    /**
     * Link relation names. Several equal other constants' values ("header", "scenario", "rule",
     * "ruleGroup", "routingGroup").
     */
    public static final String LINK_SELF = "self";
    public static final String LINK_HEADER = "header";
    public static final String LINK_SCENARIO = "scenario";
    public static final String LINK_ROUTING_GROUP = "routingGroup";
    public static final String LINK_RULE = "rule";
    public static final String LINK_RULE_GROUP = "ruleGroup";

    /**
     * Query parameter name, camelCase.
     */
    public static final String PARAM_PRETTY_FORMAT = "prettyFormat";

    /**
     * Scenario and header files share the ".sas" extension, so the extension alone does not tell
     * the two types apart.
     */
    public static final String SCENARIO_FILE_EXT = ".sas";
    public static final String SCENARIO_TYPE = "scenario";
    public static final String HEADER_FILE_EXT = ".sas";
    public static final String HEADER_TYPE = "header";
    /**
     * Uppercase filter values, unlike the lowercase action status values that follow.
     */
    public static final String SCENARIO_ADMIN_DELETED_TYPE = "DELETED";
    public static final String SCENARIO_ADMIN_NONDELETED_TYPE = "NONDELETED";
    /**
     * Lowercase action outcome strings.
     */
    public static final String ACTION_FAILED_STATUS = "failed";
    public static final String ACTION_UPDATED_STATUS = "updated";
    public static final String ACTION_CREATED_STATUS = "created";
    /**
     * The three header copy actions: "same", "copy" and "none".
     */
    public static final String HEADER_COPY_SAME_ACTION = "same";
    public static final String HEADER_COPY_COPY_ACTION = "copy";
    public static final String HEADER_COPY_NONE_ACTION = "none";
    /**
     * A String.format pattern with one %s slot. For example String.format(SCENARIO_COPY_PREFIX,
     * "2") gives "Copy_2_". With no argument, format throws MissingFormatArgumentException.
     */
    public static final String SCENARIO_COPY_PREFIX = "Copy_%s_";

    /**
     * Same values as the RULE and RULE_GROUP entries of ENTITY_TYPE.
     */
    public static final String RULE_TYPE = "rule";
    public static final String RULE_GROUP_TYPE = "ruleGroup";

    /**
     * Literals kept verbatim, including the leading "!" and "&" characters. Any code that expands
     * or escapes those characters changes what these values mean to their consumer.
     */
    public static final String BASE_LIBREF_ENGINE = "BASE";
    public static final String AML_ROOT_VAR_NAME = "!AMLROOT";
    public static final String CDD_ROOT_VAR_NAME = "!CDDROOT";
    public static final String AML_PREP_LIBNAME = "&fcf_prep_libname";
    public static final String CDD_PREP_LIBNAME = "CM_PREP";
    /**
     * Uppercase column names used as exact text keys for dataset and element metadata.
     */
    public static final String DATASET_NAME_COLUMN = "DATASET_NAME";
    public static final String ELEMENT_NAME_COLUMN = "ELEMENT_NAME";
    public static final String ELEMENT_TYPE_CODE_COLUMN = "ELEMENT_TYPE_CODE";
    public static final String ELEMENT_LENGTH_COUNT_COLUMN = "ELEMENT_LENGTH_COUNT";
    public static final String ELEMENT_FORMAT_CODE_COLUMN = "ELEMENT_FORMAT_CODE";
    public static final String ELEMENT_LABEL_DESC_COLUMN = "ELEMENT_LABEL_DESC";
    /**
     * Default usage text; it contains a space and mixed case, unlike the column-name constants
     * above it.
     */
    public static final String ELEMENT_USAGE_DEFAULT = "Array element";
    /**
     * Name of the properties file, followed by the keys looked up in it. The keys are dotted
     * lowercase paths.
     */
    public static final String AML_PROPERTIES_FILE = "aml.properties";
    public static final String AML_PROPERTIES_ALERTS_ENABLED = "aml.alerts.enabled";
    /**
     * The constant name spells DELIMETER, but the key text is "aml.export.csv.delimiter"; lookups
     * go by the value.
     */
    public static final String AML_PROPERTIES_EXPORT_DELIMETER = "aml.export.csv.delimiter";
    public static final String AML_PROPERTIES_FORWARDING_URL_PREFIX = "aml.forwarding.url.prefix";
    public static final String AML_PROPERTIES_DEBUG_ENABLED = "aml.debug.enabled";
    public static final String AML_PROPERTIES_USER = "aml.user";
    /**
     * Only the key name lives here, no credential value.
     */
    public static final String AML_PROPERTIES_PASSWORD = "aml.password";
    public static final String AML_PROPERTIES_QUERY_WHITELIST = "aml.query.whitelist";
    public static final String AML_PROPERTIES_QUERY_SUBSTITUTIONS_CHECK = "aml.query.substitutions.check";
    /**
     * Named as a prefix; its value is "csv.encoding" without a trailing dot.
     */
    public static final String AML_PROPERTIES_CSV_ENCODING_PREFIX = "csv.encoding";


    // ECM Constants
    public static final String DEFAULT_ECM_TABLE_PREFIX = "TEMP.X";
    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    /**
     * Both are relative REST paths beginning with a slash. The update-fields path already carries
     * a query string, so further parameters must be joined with "&", not "?".
     */
    public static final String ECM_REFERENCE_TABLES_REST_PATH = "/api/config/referenceTables.json";
    public static final String ECM_BASE_UPDATE_FIELDS_URI = "/controller/updateFields.json?entityType=incident";
    /**
     * A SimpleDateFormat/DateTimeFormatter pattern. 'T' is a literal letter, SSS is milliseconds
     * and Z renders the zone as a numeric offset with no colon, such as +0000.
     */
    public static final String ECM_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * Uppercase column names. CASE_PRIORITY_CD maps to "PRIORITY_CD" and the ECM_ constants drop
     * their prefix in the value, so names and values do not line up one to one.
     */
    public static final String CASE_ID = "CASE_ID";
    public static final String CASE_STATUS_CD = "CASE_STATUS_CD";
    public static final String CASE_DISPOSITION_CD = "CASE_DISPOSITION_CD";
    public static final String CASE_CATEGORY_CD = "CASE_CATEGORY_CD";
    public static final String CASE_SUBCATEGORY_CD = "CASE_SUBCATEGORY_CD";
    public static final String CASE_RK = "CASE_RK";
    public static final String CASE_DESC = "CASE_DESC";
    public static final String ECM_CREATE_USER_ID = "CREATE_USER_ID";
    public static final String ECM_CREATE_DTTM = "CREATE_DTTM";
    public static final String ECM_OPEN_DTTM = "OPEN_DTTM";
    public static final String ECM_CLOSE_DTTM = "CLOSE_DTTM";
    public static final String ECM_INVESTIGATOR_USER_ID = "INVESTIGATOR_USER_ID";
    public static final String CASE_PRIORITY_CD = "PRIORITY_CD";
    /**
     * Each object type code is three uppercase letters and each value is distinct. Some codes do
     * not follow the initials of their constant name, so match by constant rather than deriving a
     * code.
     */
    public static final String OBJECT_TYPE_CASE = "CAS";
    public static final String OBJECT_TYPE_EFILE = "EFL";
    public static final String OBJECT_TYPE_REPORT = "RPT";

    public static final String OBJECT_TYPE_RISK_ASSESSMENT = "RAS";
    public static final String OBJECT_TYPE_ALERT = "ALT";
    public static final String OBJECT_TYPE_CDD_REVIEW = "CDR";
    public static final String OBJECT_TYPE_EXTERNAL_PARTY = "EXT";
    public static final String OBJECT_TYPE_ACCOUNT = "ACC";
    public static final String OBJECT_TYPE_HOUSEHOLD = "HHD";
    public static final String OBJECT_TYPE_BANK = "BNK";
    public static final String OBJECT_TYPE_ASSOCIATE = "ASC";
    public static final String OBJECT_TYPE_BRANCH = "BRH";
    public static final String OBJECT_TYPE_TRANSACTION = "TRN";
    public static final String OBJECT_TYPE_CUSTOMER = "PTY";


    /**
     * Lock mode values in camelCase: read with lock, lock only, read only and extend.
     */
    public static final String LOCK_AND_READ = "lockAndRead";
    public static final String LOCK_ONLY = "lockOnly";
    public static final String READ_ONLY = "readOnly";
    public static final String EXTEND_LOCK = "extendLock";




    /**
     * Each constant carries a wire string returned by value(), which differs from name().
     * RULE_GROUP.name() is "RULE_GROUP" while value() is "ruleGroup", so
     * ENTITY_TYPE.valueOf("ruleGroup") throws IllegalArgumentException. Reverse lookup has to
     * compare against value().
     */
    public enum ENTITY_TYPE {
        RULE(RULE_TYPE),
        RULE_GROUP(RULE_GROUP_TYPE),
        HEADER(HEADER_TYPE),
        /**
         * The only entry given an inline literal instead of a named constant; its text equals
         * LINK_ROUTING_GROUP.
         */
        ROUTING_GROUP("routingGroup"),
        SCENARIO(SCENARIO_TYPE);

        private final String value;
        /**
         * The constants passed in are compile-time constants, so they are available when the enum
         * initializes, regardless of declaration order in the outer class.
         */
        ENTITY_TYPE(final String val) {
            value = val;
        }
        public String value() { return value; }
    }

    /**
     * Maps YES and NO to the single-letter indicators "Y" and "N" that value() returns.
     */
    public enum CURRENT_CHANGE_INDICATOR {
        YES("Y"),
        NO("N");

        private final String value;
        CURRENT_CHANGE_INDICATOR(final String val) {
            value = val;
        }
        public String value() { return value; }
    }

    /**
     * value() yields "ASC" or "DESC", the uppercase keywords used in an ORDER BY clause, while
     * name() yields the longer ASCENDING or DESCENDING.
     */
    public enum SORTBY_DIRECTION {
        ASCENDING("ASC"),
        DESCENDING("DESC");

        private final String value;
        SORTBY_DIRECTION(final String val) {
            value = val;
        }
        public String value() { return value; }
    }
}
