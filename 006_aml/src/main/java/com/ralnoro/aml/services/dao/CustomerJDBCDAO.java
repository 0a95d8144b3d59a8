/*
 * Reads customer (party) records, their related addresses, party association attributes and
 * accounts from the database, turns each row into a domain object, and moves a customer's purge
 * date onto a new record. Each fixed lookup fetches its SQL text by property key through
 * getSQLProperty, binds the arguments in placeholder order, and hands the rows to one of the inner
 * row mappers. Other methods run SQL built by the caller with a list of arguments. Customer
 * mappers get the base currency from the injected preferences service for each call, and the risk
 * source when the mapper is built. updatePurgeDate runs a fixed sequence: close the old party row,
 * copy it under the new key, then close and copy the household and account bridge rows only where
 * a row was closed.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.RelatedAddressesListContent;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.CustomerAssociationAttribute;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Declared a Spring repository so the container can inject the preferences service;
 * getSQLProperty, the query and update helpers and jdbcTemplate all come from the
 * BaseJDBCTemplateDAO superclass.
 */
@Repository
public class CustomerJDBCDAO extends BaseJDBCTemplateDAO {

    /**
     * One logger per runtime class, handed out by getLogger; the customer row mapper logs its
     * missing-preference warning through it.
     */
    private final Logger _log = LogManager.getLogger( getClass() );

    /**
     * Field-injected, so it is not yet set while the constructor runs; every customer query and
     * every CustomerRowMapper construction reads from it.
     */
    @Autowired
    private PreferencesService preferences;

    public CustomerJDBCDAO() {
        super();
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Row Mapper for Customer
     */

    protected class CustomerRowMapper extends BaseRowMapper<Customer> {
        /**
         * Not read from the row: whatever the creating query method passes in is copied into every
         * Customer this mapper builds.
         */
        private String accountCurrencyString;
        /**
         * Starts as "AML" and is replaced in the constructor by the configured risk source, or set
         * back to "AML" when that preference is missing.
         */
        private String riskSource = "AML";

        /**
         * @param accountCurrencyString
         */
        public CustomerRowMapper( String accountCurrencyString ) {
            this.accountCurrencyString = accountCurrencyString;
            // Runs once per mapper instance, and each query method builds a new mapper, so the
            // preference is read once per query rather than once per row.
            try {
                this.riskSource = preferences.getRiskSource();
            } catch ( MissingPreferenceException e ) {
                // A missing risk-source preference is not an error here; only getBaseCurrency in
                // the calling method can end a customer query with MissingPreferenceException.
                getLogger().warn( "fcf.riskScore.source preference was not found, using AML Risk Assessment as risk source." );
                this.riskSource = "AML";
            }
        }

        /**
         * Builds one Customer per row by reading columns by label through the BaseRowMapper
         * helpers; the rs and rowNum parameters are not used directly in the body. The same mapper
         * serves the single-customer lookups, the head-of-household lookup and caller-built list
         * queries.
         */
        @Override
        public Customer mapRowImpl( ResultSet rs, int rowNum ) throws SQLException {
            Customer customer = new Customer();
            customer.setCustomerNumber( getTrimmedString( "PARTY_number" ) );
            customer.setCustomerName( getTrimmedString( "PARTY_name" ) );
            customer.setTaxID( getTrimmedString( "PARTY_TAX_ID" ) );
            customer.setResidenceCountry( getTrimmedString( "RESIDENCE_COUNTRY_NAME" ) );
            customer.setCitizenshipCountry( getTrimmedString( "citizenship_country_name" ) );
            customer.setDateOfBirth( getDate( "PARTY_DATE_OF_BIRTH" ) );

            customer.setOccupation( getTrimmedString( "occupation_desc" ) );
            customer.setEmployerName( getTrimmedString( "employer_name" ) );
            customer.setEmployerPhone( getTrimmedString( "employer_phone_number" ) );
            customer.setAddress1( getTrimmedString( "street_address_1" ) );
            customer.setAddress2( getTrimmedString( "street_address_2" ) );
            customer.setCity( getTrimmedString( "street_city_name" ) );
            customer.setState( getTrimmedString( "street_state_name" ) );
            customer.setPostal( getTrimmedString( "street_postal_code" ) );
            customer.setCountry( getTrimmedString( "street_country_name" ) );
            customer.setPhone( getTrimmedString( "phone_number_1" ) );
            customer.setPhone2( getTrimmedString( "phone_number_2" ) );

            // Mail address
            customer.setMailingAddress1( getTrimmedString( "mailing_address_1" ) );
            customer.setMailingAddress2( getTrimmedString( "mailing_address_2" ) );
            customer.setMailingCity( getTrimmedString( "mailing_city_name" ) );
            customer.setMailingState( getTrimmedString( "mailing_state_name" ) );
            customer.setMailingPostal( getTrimmedString( "mailing_postal_code" ) );
            customer.setMailingCountry( getTrimmedString( "mailing_country_name" ) );

            customer.setStateCode( getTrimmedString( "street_state_code" ) );
            customer.setCountryCode( getTrimmedString( "street_country_code" ) );
            customer.setIDState( getTrimmedString( "party_id_state_code" ) );
            customer.setIDCountry( getTrimmedString( "party_id_country_code" ) );

            customer.setKey( getLong( "party_key" ) );
            customer.setFirstName( getString( "party_first_name" ) );
            customer.setLastName( getString( "party_last_name" ) );
            customer.setMiddleName( getString( "party_middle_name" ) );
            customer.setPartyTypeDesc( getString( "party_type_desc" ) );

            customer.setIdNumber( getString( "party_identification_id" ) );

            customer.setIdType( getString( "party_identification_type_desc" ) );

            customer.setCitizenshipCountryCode( getString( "citizenship_country_code" ) );

            customer.setCustomerSince( getDate( "customer_since_date" ) );

            customer.setLastRiskAssessmentDate( getTimestamp( "last_risk_assessment_date" ) );

            // The test is an exact, case-sensitive match: a risk source of "AML" reads
            // risk_classification, while any other value, such as "CDD" or "aml", reads
            // cdd_risk_classification into the same property.
            if ( riskSource.equals( "AML" ) ) {
                customer.setRiskClassification( getNullable( getTrimmedString( "risk_classification" ) ) );
            } else {
                customer.setRiskClassification( getNullable( getTrimmedString( "cdd_risk_classification" ) ) );
            }

            // Unlike the string risk classification above, the proposed classification is read as
            // an int before being passed through getNullable.
            customer.setProposedRiskClassification( getNullable( getInt( "proposed_risk_classification" ) ) );

            // Read as a long and passed through getNullable; this property and segmentName have no
            // entry in getCustomerColumnMapping.
            customer.setEntitySegmentId( getNullable( getLong( "entity_segment_id" ) ) );

            customer.setSegmentName( getString( "segment_name" ) );
            customer.setCheckCasherInd( getString( "check_casher_ind" ) );
            customer.setCurrencyExchangeInd( getString( "currency_exchange_ind" ) );
            customer.setForeignConsulateEmbassyInd( getString( "foreign_consulate_embassy_ind" ) );
            customer.setInternetGamblingInd( getString( "internet_gambling_ind" ) );
            customer.setIssuesBearerSharesInd( getString( "issues_bearer_shares_ind" ) );
            customer.setMsbInd( getString( "msb_ind" ) );
            customer.setMoneyTransmitterInd( getString( "money_transmitter_ind" ) );
            customer.setMoneyOrdersInd( getString( "money_orders_ind" ) );
            customer.setNegativeNewsInd( getString( "negative_news_ind" ) );
            customer.setNonProfitOrgInd( getString( "non_profit_org_ind" ) );
            customer.setPrepaidCardsInd( getString( "prepaid_cards_ind" ) );
            customer.setPoliticallyExposedPersonInd( getString( "politically_exposed_person_ind" ) );
            customer.setTrustAccountInd( getString( "trust_account_ind" ) );
            customer.setTravelersChequesInd( getString( "travelers_cheques_ind" ) );

            // Stored through setProfileMonthAsInt, while the column mapping exposes month_key
            // under the property name profileMonth.
            customer.setProfileMonthAsInt( getNullableInt( "month_key" ) );
            customer.setAggregateAssets( getNullableDouble( "aggregate_assets_amount" ) );
            customer.setAmountWiresCredit( getNullableDouble( "total_wire_credits_amount" ) );
            customer.setAmountWiresDebit( getNullableDouble( "total_wire_debits_amount" ) );
            customer.setResidenceCountryCode( getTrimmedString( "residence_country_code" ) );

            customer.setEmployeeInd( getString( "employee_ind" ) );
            customer.setEmployeeNumber( getString( "employee_number" ) );
            customer.setChangeBeginDate( getTimestamp( "change_begin_date" ) );
            customer.setNetWorthAmount( getNullableInt( "net_worth_amount" ) );
            customer.setDoingBusinessAsName( getString( "doing_business_as_name" ) );
            customer.setMatchCodeStreetCountry( getString( "match_code_street_country" ) );
            customer.setMatchCodeMailingAddrLines( getString( "match_code_mailing_addr_lines" ) );
            customer.setMailingCountryCode( getString( "mailing_country_code" ) );
            customer.setOrgCountryOfBusinessCode( getString( "org_country_of_business_code" ) );
            customer.setLastContactDate( getDate( "last_contact_date" ) );
            customer.setLastCashTransRptDate( getDate( "last_cash_trans_rpt_date" ) );
            customer.setPartyTaxIdTypeCode( getString( "party_tax_id_type_code" ) );
            customer.setMatchCodeStreetAddress( getString( "match_code_street_address" ) );
            customer.setOrgCountryOfBusinessName( getString( "org_country_of_business_name" ) );
            customer.setUltimateParentName( getString( "ultimate_parent_name" ) );
            customer.setMatchCodeMailingState( getString( "match_code_mailing_state" ) );
            // Unlike the other getNullableInt reads, this value is also passed through getNullable
            // before being stored.
            customer.setAnnualIncomeAmount( getNullable( getNullableInt( "annual_income_amount" ) ) );
            customer.setExternalPartyInd( getTrimmedString( "external_party_ind" ) );
            customer.setMatchCodeMailingCity( getString( "match_code_mailing_city" ) );
            customer.setMailingStateCode( getString( "mailing_state_code" ) );
            customer.setIndustryCode( getTrimmedString( "industry_code" ) );
            customer.setIndustryCodeReport( getTrimmedString( "industry_code_rr" ) );
            customer.setPhoneNumber3( getString( "phone_number_3" ) );
            customer.setLastSuspActvRptDate( getDate( "last_susp_actv_rpt_date" ) );
            customer.setMatchCodeMailingAddress( getString( "match_code_mailing_address" ) );
            customer.setEmailAddress( getString( "email_address" ) );
            customer.setIndustryDesc( getString( "industry_desc" ) );
            customer.setChangeEndDate( getTimestamp( "change_end_date" ) );
            customer.setMatchCodeStreetState( getString( "match_code_street_state" ) );
            customer.setMatchCodeMailingCountry( getString( "match_code_mailing_country" ) );
            customer.setMaritalStatusDesc( getString( "marital_status_desc" ) );
            customer.setChangeCurrentInd( getTrimmedString( "change_current_ind" ) );
            customer.setLegalEntityType( getString( "legal_entity_type" ) );
            customer.setPartyStatusDesc( getString( "party_status_desc" ) );
            customer.setMatchCodeOrganization( getString( "match_code_organization" ) );
            customer.setMatchCodeIndividual( getString( "match_code_individual" ) );
            customer.setMatchCodeStreetAddrLines( getString( "match_code_street_addr_lines" ) );
            customer.setMatchCodeStreetCity( getString( "match_code_street_city" ) );
            customer.setBenOwnExemptInd( getString( "ben_own_exempt_ind" ) );
            customer.setPurgeDate( getDate( "purge_date" ) );
            // The only field not taken from the row: the base currency passed in by the query
            // method.
            customer.setAccountCurrencyCode( accountCurrencyString );
            // The alert count column is exposed as alertCount in getCustomerColumnMapping.
            customer.setAlertCount( getNullableInt( "customer_alerts_count" ) );
            return customer;
        }
    }

    /**
     * Static definition of the property to column name mapping.
     * 
     * @param customerColumnMapping
     */

    public static void getCustomerColumnMapping( PropertiesToColumnMapping customerColumnMapping ) {
        // Registers each Customer property name with the column it is read from, one call per
        // pair. It covers most columns that CustomerRowMapper reads; IDCountry, entitySegmentId,
        // segmentName, industryCodeReport and purgeDate have no entry here.
        customerColumnMapping.mapPropertyToColumnName( "customerNumber", "PARTY_number" );
        customerColumnMapping.mapPropertyToColumnName( "customerName", "PARTY_name" );
        customerColumnMapping.mapPropertyToColumnName( "taxID", "PARTY_TAX_ID" );
        customerColumnMapping.mapPropertyToColumnName( "residenceCountry", "RESIDENCE_COUNTRY_NAME" );
        // The column label here is upper case, while the row mapper reads
        // citizenship_country_name.
        customerColumnMapping.mapPropertyToColumnName( "citizenshipCountry", "CITIZENSHIP_COUNTRY_NAME" );
        customerColumnMapping.mapPropertyToColumnName( "dateOfBirth", "PARTY_DATE_OF_BIRTH" );

        customerColumnMapping.mapPropertyToColumnName( "occupation", "occupation_desc" );
        customerColumnMapping.mapPropertyToColumnName( "employerName", "employer_name" );
        customerColumnMapping.mapPropertyToColumnName( "employerPhone", "employer_phone_number" );
        customerColumnMapping.mapPropertyToColumnName( "address1", "street_address_1" );
        customerColumnMapping.mapPropertyToColumnName( "address2", "street_address_2" );
        customerColumnMapping.mapPropertyToColumnName( "city", "street_city_name" );
        customerColumnMapping.mapPropertyToColumnName( "state", "street_state_name" );
        customerColumnMapping.mapPropertyToColumnName( "postal", "street_postal_code" );
        customerColumnMapping.mapPropertyToColumnName( "country", "street_country_name" );
        customerColumnMapping.mapPropertyToColumnName( "phone", "phone_number_1" );
        customerColumnMapping.mapPropertyToColumnName( "phone2", "phone_number_2" );

        customerColumnMapping.mapPropertyToColumnName( "mailingAddress1", "mailing_address_1" );
        customerColumnMapping.mapPropertyToColumnName( "mailingAddress2", "mailing_address_2" );
        customerColumnMapping.mapPropertyToColumnName( "mailingCity", "mailing_city_name" );
        customerColumnMapping.mapPropertyToColumnName( "mailingState", "mailing_state_name" );
        customerColumnMapping.mapPropertyToColumnName( "mailingPostal", "mailing_postal_code" );
        customerColumnMapping.mapPropertyToColumnName( "mailingCountry", "mailing_country_name" );
        
        customerColumnMapping.mapPropertyToColumnName( "stateCode", "street_state_code" );
        customerColumnMapping.mapPropertyToColumnName( "countryCode", "street_country_code" );
        customerColumnMapping.mapPropertyToColumnName( "IDState", "party_id_state_code" );
        customerColumnMapping.mapPropertyToColumnName( "key", "party_key" );
        customerColumnMapping.mapPropertyToColumnName( "firstName", "party_first_name" );
        customerColumnMapping.mapPropertyToColumnName( "lastName", "party_last_name" );
        customerColumnMapping.mapPropertyToColumnName( "middleName", "party_middle_name" );
        customerColumnMapping.mapPropertyToColumnName( "partyTypeDesc", "party_type_desc" );
        customerColumnMapping.mapPropertyToColumnName( "idNumber", "party_identification_id" );
        customerColumnMapping.mapPropertyToColumnName( "idType", "party_identification_type_desc" );
        customerColumnMapping.mapPropertyToColumnName( "citizenshipCountryCode", "citizenship_country_code" );
        customerColumnMapping.mapPropertyToColumnName( "customerSince", "customer_since_date" );
        // This entry always names risk_classification, whatever risk source the row mapper uses;
        // cdd_risk_classification has no property mapping here.
        customerColumnMapping.mapPropertyToColumnName( "riskClassification", "risk_classification" );
        customerColumnMapping.mapPropertyToColumnName( "proposedRiskClassification", "proposed_risk_classification" );
        // The property name is profileMonth, while the mapper's setter is setProfileMonthAsInt.
        customerColumnMapping.mapPropertyToColumnName( "profileMonth", "month_key" );
        customerColumnMapping.mapPropertyToColumnName( "aggregateAssets", "aggregate_assets_amount" );
        customerColumnMapping.mapPropertyToColumnName( "amountWiresCredit", "total_wire_credits_amount" );
        customerColumnMapping.mapPropertyToColumnName( "amountWiresDebit", "total_wire_debits_amount" );
        customerColumnMapping.mapPropertyToColumnName( "residenceCountryCode", "residence_country_code" );
        customerColumnMapping.mapPropertyToColumnName( "employeeInd", "employee_ind" );
        customerColumnMapping.mapPropertyToColumnName( "employeeNumber", "employee_number" );
        customerColumnMapping.mapPropertyToColumnName( "politicallyExposedPersonInd", "politically_exposed_person_ind" );
        customerColumnMapping.mapPropertyToColumnName( "changeBeginDate", "change_begin_date" );
        customerColumnMapping.mapPropertyToColumnName( "netWorthAmount", "net_worth_amount" );
        customerColumnMapping.mapPropertyToColumnName( "msbInd", "msb_ind" );
        customerColumnMapping.mapPropertyToColumnName( "checkCasherInd", "check_casher_ind" );
        customerColumnMapping.mapPropertyToColumnName( "doingBusinessAsName", "doing_business_as_name" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeStreetCountry", "match_code_street_country" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeMailingAddrLines", "match_code_mailing_addr_lines" );
        customerColumnMapping.mapPropertyToColumnName( "mailingCountryCode", "mailing_country_code" );
        customerColumnMapping.mapPropertyToColumnName( "orgCountryOfBusinessCode", "org_country_of_business_code" );
        customerColumnMapping.mapPropertyToColumnName( "lastContactDate", "last_contact_date" );
        customerColumnMapping.mapPropertyToColumnName( "lastCashTransRptDate", "last_cash_trans_rpt_date" );
        customerColumnMapping.mapPropertyToColumnName( "prepaidCardsInd", "prepaid_cards_ind" );
        customerColumnMapping.mapPropertyToColumnName( "issuesBearerSharesInd", "issues_bearer_shares_ind" );
        customerColumnMapping.mapPropertyToColumnName( "partyTaxIdTypeCode", "party_tax_id_type_code" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeStreetAddress", "match_code_street_address" );
        customerColumnMapping.mapPropertyToColumnName( "orgCountryOfBusinessName", "org_country_of_business_name" );
        customerColumnMapping.mapPropertyToColumnName( "ultimateParentName", "ultimate_parent_name" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeMailingState", "match_code_mailing_state" );
        customerColumnMapping.mapPropertyToColumnName( "annualIncomeAmount", "annual_income_amount" );
        customerColumnMapping.mapPropertyToColumnName( "externalPartyInd", "external_party_ind" );
        customerColumnMapping.mapPropertyToColumnName( "currencyExchangeInd", "currency_exchange_ind" );
        customerColumnMapping.mapPropertyToColumnName( "trustAccountInd", "trust_account_ind" );
        customerColumnMapping.mapPropertyToColumnName( "negativeNewsInd", "negative_news_ind" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeMailingCity", "match_code_mailing_city" );
        customerColumnMapping.mapPropertyToColumnName( "mailingStateCode", "mailing_state_code" );
        customerColumnMapping.mapPropertyToColumnName( "industryCode", "industry_code" );
        customerColumnMapping.mapPropertyToColumnName( "phoneNumber3", "phone_number_3" );
        customerColumnMapping.mapPropertyToColumnName( "lastSuspActvRptDate", "last_susp_actv_rpt_date" );
        customerColumnMapping.mapPropertyToColumnName( "lastRiskAssessmentDate", "last_risk_assessment_date" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeMailingAddress", "match_code_mailing_address" );
        customerColumnMapping.mapPropertyToColumnName( "emailAddress", "email_address" );
        customerColumnMapping.mapPropertyToColumnName( "industryDesc", "industry_desc" );
        customerColumnMapping.mapPropertyToColumnName( "nonProfitOrgInd", "non_profit_org_ind" );
        customerColumnMapping.mapPropertyToColumnName( "changeEndDate", "change_end_date" );
        customerColumnMapping.mapPropertyToColumnName( "travelersChequesInd", "travelers_cheques_ind" );
        customerColumnMapping.mapPropertyToColumnName( "moneyTransmitterInd", "money_transmitter_ind" );
        customerColumnMapping.mapPropertyToColumnName( "internetGamblingInd", "internet_gambling_ind" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeStreetState", "match_code_street_state" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeMailingCountry", "match_code_mailing_country" );
        customerColumnMapping.mapPropertyToColumnName( "maritalStatusDesc", "marital_status_desc" );
        customerColumnMapping.mapPropertyToColumnName( "changeCurrentInd", "change_current_ind" );
        customerColumnMapping.mapPropertyToColumnName( "legalEntityType", "legal_entity_type" );
        customerColumnMapping.mapPropertyToColumnName( "moneyOrdersInd", "money_orders_ind" );
        customerColumnMapping.mapPropertyToColumnName( "foreignConsulateEmbassyInd", "foreign_consulate_embassy_ind" );
        customerColumnMapping.mapPropertyToColumnName( "partyStatusDesc", "party_status_desc" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeOrganization", "match_code_organization" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeIndividual", "match_code_individual" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeStreetAddrLines", "match_code_street_addr_lines" );
        customerColumnMapping.mapPropertyToColumnName( "matchCodeStreetCity", "match_code_street_city" );
        customerColumnMapping.mapPropertyToColumnName( "benOwnExemptInd", "ben_own_exempt_ind" );
        customerColumnMapping.mapPropertyToColumnName( "alertCount", "customer_alerts_count" );
    }

    // Addresses Row Mapper
    protected class AddressRowMapper extends BaseRowMapper<RelatedAddressesListContent> {

        /**
         * Takes no arguments and reads no preferences, unlike CustomerRowMapper.
         */
        public AddressRowMapper() {
        }

        @Override
        public RelatedAddressesListContent mapRowImpl( ResultSet rs, int rowNum ) throws SQLException {
            RelatedAddressesListContent address = new RelatedAddressesListContent();
            // Each address is identified by ADDRESS_KEY read as a long; the remaining columns are
            // plain address text and codes.
            address.setKey( getLong( "ADDRESS_KEY" ) );
            address.setType( getTrimmedString( "ADDRESS_TYPE_CODE" ) );
            address.setStreet( getTrimmedString( "ADDRESS_LINE_1_TEXT" ) );
            address.setStreet2( getTrimmedString( "ADDRESS_LINE_2_TEXT" ) );
            address.setCity( getTrimmedString( "CITY_NAME" ) );
            address.setState( getTrimmedString( "STATE_NAME" ) );
            address.setStateCode( getTrimmedString( "STATE_CODE" ) );
            address.setPostal( getTrimmedString( "POSTAL_CODE" ) );
            address.setCountry( getTrimmedString( "COUNTRY_NAME" ) );
            address.setCountryCode( getTrimmedString( "COUNTRY_CODE" ) );
            return address;
        }
    }

    /**
     * Maps one relationship attribute row between a party and a related party; it keeps no state
     * of its own, so getAssociatedCustomerAttributes builds a new instance for each call.
     */
    protected class CustomerAssociationAttributeRowMapper extends BaseRowMapper<CustomerAssociationAttribute> {

        @Override
        public CustomerAssociationAttribute mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            CustomerAssociationAttribute attr = new CustomerAssociationAttribute();
            attr.setPartyNumber(getTrimmedString("party_number"));
            attr.setRelatedPartyNumber(getTrimmedString("related_party_number"));
            attr.setRelationshipTypeCode(getTrimmedString("RELATIONSHIP_TYPE_CODE"));
            attr.setAttributeTypeCode(getTrimmedString("ATTRIBUTE_TYPE_CODE"));
            attr.setAttributeCharValue(getTrimmedString("ATTRIBUTE_CHAR_VALUE"));
            attr.setAttributeDateValue(getTimestamp("ATTRIBUTE_DATE_VALUE"));
            // Every row fills all three typed value columns (char, date, number); this mapper does
            // not decide which of them is meaningful for a given attribute type.
            attr.setAttributeNumValue(getDouble("ATTRIBUTE_NUM_VALUE"));
            // The change dates are read with getDate, while the attribute date value above uses
            // getTimestamp.
            attr.setChangeBeginDate(getDate("CHANGE_BEGIN_DATE"));
            attr.setChangeEndDate(getDate("CHANGE_END_DATE"));
            attr.setChangeCurrentInd(getTrimmedString("CHANGE_CURRENT_IND"));
            return attr;
        }
    }

    /**
     * Get the Key for the current Customer record
     * 
     * @param customerNumber
     * @return customerKey
     */
    public Long getKeyForCurrentCustomer( String customerNumber ) throws ServiceException {
        // The customer number is the only bind value; queryForLong comes from the superclass.
        String sqlProperty = getSQLProperty( "sasaml.customerKey.current.sql" );
        Long key = queryForLong( sqlProperty, customerNumber );
        return key;
    }

    /**
     * Get all keys associated with customer number
     * 
     * @param customerNumber
     * @return the customer keys
     */

    public List<Long> getCustomerKeys(String customerNumber) throws ServiceException {
        String sqlProperty = getSQLProperty("sasaml.customer.keys.sql");
        // Calls jdbcTemplate directly, with Long.class as the element type, giving one Long per
        // returned row in the statement's row order.
        List<Long> keys = this.jdbcTemplate.queryForList(sqlProperty, new Object[]{customerNumber}, Long.class);
        return keys;
    }

    /**
     * Find the customer key whose record applies at the given date. We may have multiple rows for the given
     * customer number as the attributes may have changed over time.
     * 
     * @param customerNumber
     * @param date
     * @return customerKey
     */

    public Long getKeyForCustomerByDate( String customerNumber, Date date ) throws ServiceException {
        String sqlProperty = getSQLProperty("sasaml.customerKey.byDate.sql");
        // createObjectArray binds the customer number first and the date second, so the
        // statement's placeholders must follow that order.
        Long key = queryForLong( sqlProperty, createObjectArray( customerNumber, date ) );
        return key;
    }

    /**
     * Returns the single String produced by the configured countryCode2 lookup, with countryCode3
     * as the only bind value; unlike its neighbours it declares no checked exceptions.
     */
    public String getCountryCode2ForCountryCode3( String countryCode3 ) {
        String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");
        return jdbcTemplate.queryForObject(sqlProperty, String.class, new Object[]{countryCode3});
    }
    
    /**
     * Get the current customer using a Row Mapper
     * 
     * @param customerNumber
     * @returns customer
     */
    public Customer getCustomer(String customerNumber) throws MissingPreferenceException {

        // The base currency is read on each call; if that preference is missing, the
        // MissingPreferenceException propagates to the caller before any query runs.
        String sqlProperty = getSQLProperty("sasaml.customer.sql");
        String baseCurrencyCode = preferences.getBaseCurrency();
        return queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode), customerNumber);
    }
    
    /**
     * Same mapper and currency handling as getCustomer, but the single bind value is a household
     * number and the statement returns that household's head.
     */
    public Customer getCustomerHeadOfHousehold(String householdNumber) throws MissingPreferenceException {

        String sqlProperty = getSQLProperty("sasaml.household.headOfHousehold.sql");
        String baseCurrencyCode = preferences.getBaseCurrency();
        return queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode), householdNumber);
    }

    /**
     * Get the customer given the primary key
     * 
     * @param customerKey
     *            The customer key
     * @return A single customer
     */
    public Customer getCustomerByKey(Long customerKey) throws MissingPreferenceException {

        // The primary key selects exactly one record version, unlike the customer-number lookups.
        String sqlProperty = getSQLProperty("sasaml.customerAllDetails.byKey.sql");
        String baseCurrencyCode = preferences.getBaseCurrency();
        return queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode), customerKey);
    }

    /**
     * Get the customer given a date
     * 
     * @param customerNumber
     *            The customer number
     * @param dateStr
     *            String
     * @return A single customer
     */

    public Customer getCustomerByDate( String customerNumber, String dateStr ) throws MissingPreferenceException {
        // The date goes to the statement as a String, so any parsing or conversion happens in the
        // SQL, not here.
        String sqlProperty = getSQLProperty("sasaml.customer.date.sql");
        String baseCurrencyCode = preferences.getBaseCurrency();
        return queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode), customerNumber, dateStr);
    }    
    
    /**
     * Get the current customer for an alert using a Row Mapper
     * 
     * @param customerKey
     *            The customer key
     * @param alertId
     *            The unique alert id
     * @returns customer
     */
    public Customer getCustomerByAlertId(Long customerKey, Long alertId) throws MissingPreferenceException {
        // No Javadoc on the SQL key: "sasaml.customerKey.sql" is the statement used to load a full
        // customer for an alert.
        String sqlProperty = getSQLProperty("sasaml.customerKey.sql");
        String baseCurrencyCode = preferences.getBaseCurrency();
        // The binding order is alertId first, then customerKey, which is the reverse of the
        // parameter order; the statement's placeholders follow this order.
        return queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode), alertId, customerKey);
    }

    /**
     * Runs caller-built count SQL. The list's order is the placeholder order, and a null list is
     * passed to queryForLong as a null argument array.
     */
    public Long getCustomersTotalCount( String sqlCountQuery, List<Object> queryArguments ) throws ServiceException, SQLException {
        Object[] args = null;
        if ( queryArguments != null ) {
            // An empty list becomes a zero-length array, which is different from the null array
            // used when no list is given.
            args = queryArguments.toArray();
        }

        Long count = queryForLong( sqlCountQuery, args );

        return count;
    }

    /**
     * Get a list of customers based on the given query.
     * 
     * @param customerQuerySql
     *            The customer query SQL
     * @param queryArguments
     *            The jdbcTemplate query arguments
     * @return A list of Customers based on query criteria
     */
    public List<Customer> getCustomers( String customerQuerySql, List<Object> queryArguments ) throws ServiceException, SQLException {
        Object[] args = null;
        if ( queryArguments != null ) {
            args = queryArguments.toArray();
        }

        // Read once per call, so every Customer in the returned list carries the same currency
        // code.
        String baseCurrencyCode = preferences.getBaseCurrency();
        // One new CustomerRowMapper per call, so the risk-source preference is also read once for
        // the whole list.
        List<Customer> customers = queryForList( customerQuerySql, new CustomerRowMapper( baseCurrencyCode ), args );

        return customers;
    }
    
    /**
     * Same null-list handling as getCustomers, but its mapper needs no preferences, so this method
     * can't raise MissingPreferenceException.
     */
    public List<CustomerAssociationAttribute> getAssociatedCustomerAttributes(String attrQuerySql, List<Object> queryArguments) throws ServiceException, SQLException {       
        Object[] args = null;
        if ( queryArguments != null ) {
            args = queryArguments.toArray();
        }
        List<CustomerAssociationAttribute> customers = queryForList(attrQuerySql, new CustomerAssociationAttributeRowMapper(), args);
        return customers;
    }    

    public List<RelatedAddressesListContent> getRelatedAddresses( String sql, List<Object> queryArguments ) throws ServiceException, SQLException {
        // Turning the argument list into bind values is left to the inherited
        // getListWithParameters, rather than using the toArray pattern of the methods above.
        return getListWithParameters( sql, queryArguments, new AddressRowMapper() );
    }

    public List<AccountContent> getAccounts(String customerNumber) throws ServiceException, SQLException {
        String sqlProperty = getSQLProperty("sasaml.customer.accounts.current.sql");
        // AccountRowMapper is an inner class of AccountDao, so a fresh AccountDao instance is
        // created only to act as its enclosing instance.
        return queryForList(sqlProperty, new AccountDao().new AccountRowMapper(), customerNumber);
    }

    /**
     * get the Accounts for a Customer
     * 
     * @param customerKey
     *            The unique customer key
     * @param alertDateTime
     *            The Date Time of the alert
     * @returns List<Account> the list of AccountContent
     * @throws ServiceException
     *             ,SQLException
     */
    public List<AccountContent> getAccounts( long customerKey, Date alertDateTime ) throws ServiceException, SQLException {
        // The statement takes four placeholders: the customer key, then the alert date-time bound
        // three times.
        String sqlProperty = getSQLProperty("sasaml.customer.accounts.sql");
        return queryForList(sqlProperty, new AccountDao().new AccountRowMapper(), createObjectArray(customerKey, alertDateTime, alertDateTime, alertDateTime));
    }

    /**
     * Update the purge date for a customer.
     * The old customer record needs to have the change_end_date updated.
     * A replacement customer record is created with the new party key and the new purge date.
     * 
     * @param oldPartyKey
     *            The old party Key, ie party_key used on alert or case
     * @param newPartyKey
     *            The new party Key
     * @param newPurgeDate
     *            The new purge date
     * @return true if every update affected at least one row, apart from missing bridge rows
     * @throws ServiceException
     */
    public boolean updatePurgeDate( Long oldPartyKey, Long newPartyKey, Date newPurgeDate) throws ServiceException, UnauthorizedException, SQLException {
        // the change_begin_date and change_end_date give an indication of the SCD2 life of the record.
        // Current time truncated to whole seconds
        Calendar calendar = Calendar.getInstance();    
        // For example, a clock reading of 12:30:45.678 becomes 12:30:45.000; this one value is
        // then used for every end and begin date written below, so the closed rows and the new
        // rows share the same instant.
        calendar.setTime( new Date( System.currentTimeMillis() ) );
        calendar.set( Calendar.MILLISECOND, 0 );
        Date now = calendar.getTime();
        // Mark the oldParty record as logically deleted at 'now'
        Date changeEndDate = new java.sql.Date(ApplicationConstants.SUPPRESS_INDEFINITELY_DATE.getTime());
        // Step one closes the old party row, binding now as its end time and the old party key as
        // the row selector.
        String sqlProperty = getSQLProperty("sasaml.updateCustomer.old.sql");
        int result = update(sqlProperty, now, oldPartyKey);
        // If no party row matched the old key, nothing has been written yet and the method stops
        // with false.
        if (result < 1) {
            return false;
        }
        // Now we need to create the replacement record based on the old record
        sqlProperty = getSQLProperty("sasaml.createCustomerRecord.new.sql");
        // Bind order: new party key, begin time now, end date changeEndDate, the new purge date,
        // then the old party key, which the statement uses to pick the row to copy.
        result = update(sqlProperty, newPartyKey, now, changeEndDate, newPurgeDate, oldPartyKey);
        // Reaching this false means the old party row is already closed by step one; that update
        // is not reverted within this method.
        if (result < 1) {
            return false;
        }
        // Fix household_party_bridge
        // Mark the oldParty record as logically deleted at 'now'
        sqlProperty = getSQLProperty("sasaml.updateHouseholdPartyBridge1.sql");
        // A party with no household bridge row makes this update affect no rows. The household
        // bridge copy is then skipped and the account bridge is still moved.
        result = update(sqlProperty, now, oldPartyKey);
        // Only a household bridge row that was actually closed is copied; with zero rows the copy
        // is skipped and the method goes on to the account bridge.
        if (result > 0) {
            // Now we need to create the replacement record based on the old record
            // The row should be valid from 'now' to the 'changeEndDate'.
            sqlProperty = getSQLProperty("sasaml.createHouseholdPartyBridge1.sql");
            // Bind order: new party key, now, changeEndDate, old party key, then now a second time
            // as the fifth placeholder.
            result = update(sqlProperty, newPartyKey, now, changeEndDate, oldPartyKey, now);
            // A failed copy here returns false after the party rows and the household bridge row
            // have already been changed.
            if (result < 1) {
                return false;
            }
        }
        // Fix party_account_bridge
        // Mark the oldParty record as logically deleted at 'now'
        sqlProperty = getSQLProperty("sasaml.updatePartyAccountBridge1.sql");
        // A party with no account bridge row has nothing to copy, so the copy step is skipped.
        result = update(sqlProperty, now, oldPartyKey);
        // Same gate as the household bridge: the copy runs only when at least one account bridge
        // row was closed.
        if (result > 0) {
            // Now we need to create the replacement record based on the old record
            // The row should be valid from 'now' to the 'changeEndDate'.
            sqlProperty = getSQLProperty("sasaml.createPartyAccountBridge1.sql");
            // Uses the same five-value binding order as the household bridge copy.
            result = update(sqlProperty, newPartyKey, now, changeEndDate, oldPartyKey, now);
            if (result < 1) {
                return false;
            }
        }
        // Also returned when both bridge steps were skipped because the old party had no bridge
        // rows; only a failed party update or a failed copy returns false.
        return true;
    }
}
