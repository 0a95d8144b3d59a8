/*
 * Reads customer data for AML work over JDBC and can re-key a customer record with a new purge
 * date. The data it reads covers customer keys, full customer profiles, related addresses,
 * relationship attributes and accounts. Most SQL is looked up by property name through
 * getSQLProperty and run through the BaseJDBCTemplateDAO helpers. The count and list methods
 * instead run SQL text that their callers pass in. Rows become objects through three inner row
 * mappers, which are inner classes so they can use the enclosing DAO's injected preferences and
 * its logger. Each customer query builds its own CustomerRowMapper, so the base currency and the
 * risk source are read once per query and stay fixed for every row.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.RelatedAddressesListContent;
import com.ralnoro.aml.service.PreferencesService;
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

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CustomerJDBCDAO extends BaseJDBCTemplateDAO {

    /**
     * Built with getClass(), so a subclass of this DAO logs under the subclass name rather than
     * under CustomerJDBCDAO.
     */
    private final Logger _log = Logger.getLogger(getClass());

    /**
     * Overrides the base class hook so that its logging and this class's own warnings go to the
     * same logger.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Injected by Spring and read by the query methods for the base currency and by
     * CustomerRowMapper for the risk source. The mapper classes are non-static so they can reach
     * this field.
     */
    @Autowired
    private PreferencesService preferences;

    /**
     * This is the mapper.<br>
     * The database query returns a result set that contains a collection of rows.<br>
     * The mapper's "mapRow" routine is called once for each row retrieved.<br>
     * 
     */
    protected class CustomerRowMapper extends BaseRowMapper<Customer> {

        /**
         * The currency code passed in by the query method. It is stamped onto every mapped
         * customer rather than read from a column.
         */
        private String accountCurrencyString;
        /**
         * Overwritten in the constructor on both the success path and the fallback path, so each
         * mapped row uses the preference value or "AML".
         */
        private String riskSource = "AML";

        /**
         * Reads the risk-source preference once here, not once per row. If the preference is
         * missing, the mapper falls back to "AML" and logs a warning, and the query still runs.
         */
        public CustomerRowMapper(final String accountCurrencyString) {
            this.accountCurrencyString = accountCurrencyString;
            try {
                riskSource = preferences.getRiskSource();
            } catch (MissingPreferenceException e) {
                // Inside the inner class, CustomerJDBCDAO.this reaches the enclosing DAO's logger.
                CustomerJDBCDAO.this.getLogger()
                        .warn("fcf.riskScore.source preference was not found, using AML Risk Assessment as risk source.");
                riskSource = "AML";
            }
        }

        /* (non-Javadoc)
         * @see com.ralnoro.aml.service.util.BaseRowMapper#mapRowImpl(java.sql.ResultSet, int)
         */
        @Override
        public Customer mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            // The column helpers take only a column name, not rs, so they read the row that
            // BaseRowMapper is currently handling. Each column named here must therefore exist in
            // every customer query that uses this mapper.
            Customer customer = new Customer();
            customer.setCustomerNumber(getTrimmedString("PARTY_number"));
            customer.setCustomerName(getTrimmedString("PARTY_name"));
            customer.setTaxID(getTrimmedString("PARTY_TAX_ID"));
            customer.setResidenceCountry(getTrimmedString("RESIDENCE_COUNTRY_NAME"));
            customer.setCitizenshipCountry(getTrimmedString("citizenship_country_name"));
            customer.setDateOfBirth(getDate("PARTY_DATE_OF_BIRTH"));

            customer.setOccupation(getTrimmedString("occupation_desc"));
            customer.setEmployerName(getTrimmedString("employer_name"));
            customer.setEmployerPhone(getTrimmedString("employer_phone_number"));
            customer.setAddress1(getTrimmedString("street_address_1"));
            customer.setAddress2(getTrimmedString("street_address_2"));
            customer.setCity(getTrimmedString("street_city_name"));
            customer.setState(getTrimmedString("street_state_name"));
            customer.setPostal(getTrimmedString("street_postal_code"));
            customer.setCountry(getTrimmedString("street_country_name"));
            customer.setPhone(getTrimmedString("phone_number_1"));
            customer.setPhone2(getTrimmedString("phone_number_2"));
            customer.setMailingAddress1(getTrimmedString("mailing_address_1"));
            customer.setMailingAddress2(getTrimmedString("mailing_address_2"));
            customer.setMailingCity(getTrimmedString("mailing_city_name"));
            customer.setMailingState(getTrimmedString("mailing_state_name"));
            customer.setMailingPostal(getTrimmedString("mailing_postal_code"));
            customer.setMailingCountry(getTrimmedString("mailing_country_name"));
            customer.setStateCode(getTrimmedString("street_state_code"));
            customer.setCountryCode(getTrimmedString("street_country_code"));
            customer.setIDState(getTrimmedString("party_id_state_code"));
            customer.setIDCountry(getTrimmedString("party_id_country_code"));
            // The party key is the row's surrogate key. getKeyForCurrentCustomer, getCustomerByKey
            // and updatePurgeDate work with this value.
            customer.setKey(getLong("party_key"));
            customer.setFirstName(getString("party_first_name"));
            customer.setLastName(getString("party_last_name"));
            customer.setMiddleName(getString("party_middle_name"));
            customer.setPartyTypeDesc(getString("party_type_desc"));
            customer.setIdNumber(getString("party_identification_id"));
            customer.setIdType(getString("party_identification_type_desc"));
            customer.setCitizenshipCountryCode(getString("citizenship_country_code"));
            customer.setCustomerSince(getDate("customer_since_date"));
            customer.setLastRiskAssessmentDate(getTimestamp("last_risk_assessment_date"));

            // The comparison is exact and case-sensitive. A source of "AML" reads
            // risk_classification, while any other value, such as "CDD" or "aml", reads
            // cdd_risk_classification.
            if (riskSource.equals("AML")) {
                customer.setRiskClassification(getNullable(getTrimmedString("risk_classification")));
            } else {
                customer.setRiskClassification(getNullable(getTrimmedString("cdd_risk_classification")));
            }
            // Unlike the current classification, which comes from a trimmed string column, the
            // proposed classification is read as an integer.
            customer.setProposedRiskClassification(getNullable(getInt("proposed_risk_classification")));

            customer.setEntitySegmentId(getNullable(getLong("entity_segment_id")));
            customer.setSegmentName(getString("segment_name"));
            customer.setCheckCasherInd(getString("check_casher_ind"));
            customer.setCurrencyExchangeInd(getString("currency_exchange_ind"));
            customer.setForeignConsulateEmbassyInd(getString("foreign_consulate_embassy_ind"));
            customer.setInternetGamblingInd(getString("internet_gambling_ind"));
            customer.setIssuesBearerSharesInd(getString("issues_bearer_shares_ind"));
            customer.setMsbInd(getString("msb_ind"));
            customer.setMoneyTransmitterInd(getString("money_transmitter_ind"));
            customer.setMoneyOrdersInd(getString("money_orders_ind"));
            customer.setNegativeNewsInd(getString("negative_news_ind"));
            customer.setNonProfitOrgInd(getString("non_profit_org_ind"));
            customer.setPrepaidCardsInd(getString("prepaid_cards_ind"));
            customer.setPoliticallyExposedPersonInd(getString("politically_exposed_person_ind"));
            customer.setTrustAccountInd(getString("trust_account_ind"));
            customer.setTravelersChequesInd(getString("travelers_cheques_ind"));
            // The nullable readers here and below let an empty amount or month column stay empty
            // on the customer instead of being forced to a number.
            customer.setProfileMonthAsInt(getNullableInt("month_key"));
            customer.setAggregateAssets(getNullableDouble("aggregate_assets_amount"));
            customer.setAmountWiresCredit(getNullableDouble("total_wire_credits_amount"));
            customer.setAmountWiresDebit(getNullableDouble("total_wire_debits_amount"));
            customer.setResidenceCountryCode(getTrimmedString("residence_country_code"));
            customer.setEmployeeInd(getString("employee_ind"));
            customer.setEmployeeNumber(getString("employee_number"));
            customer.setChangeBeginDate(getTimestamp("change_begin_date"));
            customer.setNetWorthAmount(getNullableInt("net_worth_amount"));
            customer.setDoingBusinessAsName(getString("doing_business_as_name"));
            customer.setMatchCodeStreetCountry(getString("match_code_street_country"));
            customer.setMatchCodeMailingAddrLines(getString("match_code_mailing_addr_lines"));
            customer.setMailingCountryCode(getString("mailing_country_code"));
            customer.setOrgCountryOfBusinessCode(getString("org_country_of_business_code"));
            customer.setLastContactDate(getDate("last_contact_date"));
            customer.setLastCashTransRptDate(getDate("last_cash_trans_rpt_date"));
            customer.setPartyTaxIdTypeCode(getString("party_tax_id_type_code"));
            customer.setMatchCodeStreetAddress(getString("match_code_street_address"));
            customer.setOrgCountryOfBusinessName(getString("org_country_of_business_name"));
            customer.setUltimateParentName(getString("ultimate_parent_name"));
            customer.setMatchCodeMailingState(getString("match_code_mailing_state"));
            customer.setAnnualIncomeAmount(getNullable(getNullableInt("annual_income_amount")));
            customer.setExternalPartyInd(getTrimmedString("external_party_ind"));
            customer.setMatchCodeMailingCity(getString("match_code_mailing_city"));
            customer.setMailingStateCode(getString("mailing_state_code"));
            customer.setIndustryCode(getTrimmedString("industry_code"));
            customer.setIndustryCodeReport(getTrimmedString("industry_code_rr"));
            customer.setPhoneNumber3(getString("phone_number_3"));
            customer.setLastSuspActvRptDate(getDate("last_susp_actv_rpt_date"));
            customer.setMatchCodeMailingAddress(getString("match_code_mailing_address"));
            customer.setEmailAddress(getString("email_address"));
            customer.setIndustryDesc(getString("industry_desc"));
            customer.setChangeEndDate(getTimestamp("change_end_date"));
            customer.setMatchCodeStreetState(getString("match_code_street_state"));
            customer.setMatchCodeMailingCountry(getString("match_code_mailing_country"));
            customer.setMaritalStatusDesc(getString("marital_status_desc"));
            // Trimmed like the other indicator-style columns, so padding in the stored flag does
            // not reach the Customer.
            customer.setChangeCurrentInd(getTrimmedString("change_current_ind"));
            customer.setLegalEntityType(getString("legal_entity_type"));
            customer.setPartyStatusDesc(getString("party_status_desc"));
            customer.setMatchCodeOrganization(getString("match_code_organization"));
            customer.setMatchCodeIndividual(getString("match_code_individual"));
            customer.setMatchCodeStreetAddrLines(getString("match_code_street_addr_lines"));
            customer.setMatchCodeStreetCity(getString("match_code_street_city"));
            customer.setBenOwnExemptInd(getString("ben_own_exempt_ind"));
            // The currency comes from the constructor argument, which every query method here
            // takes from the base currency preference, so it does not depend on the row.
            customer.setAccountCurrencyCode(accountCurrencyString);
            // The alert count column must be supplied by the query; caller-built SQL passed to
            // getCustomers needs it as well.
            customer.setAlertCount(getNullableInt("customer_alerts_count"));
            return customer;
        }
    }

    /**
     * Maps one address row into a RelatedAddressesListContent. Every text column is trimmed, and
     * the numeric address key is kept alongside the type code.
     */
    protected class AddressRowMapper extends BaseRowMapper<RelatedAddressesListContent> {

        public AddressRowMapper() {
        }

        /* (non-Javadoc)
         * @see com.ralnoro.aml.service.util.BaseRowMapper#mapRowImpl(java.sql.ResultSet, int)
         */
        @Override
        public RelatedAddressesListContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            // Street, city, state and country are filled from both name and code columns, so the
            // query must select both forms.
            RelatedAddressesListContent address = new RelatedAddressesListContent();

                address.setKey(getLong("ADDRESS_KEY"));
                address.setType(getTrimmedString("ADDRESS_TYPE_CODE"));
                address.setStreet(getTrimmedString("ADDRESS_LINE_1_TEXT"));
                address.setStreet2(getTrimmedString("ADDRESS_LINE_2_TEXT"));
                address.setCity(getTrimmedString("CITY_NAME"));
                address.setState(getTrimmedString("STATE_NAME"));
                address.setStateCode(getTrimmedString("STATE_CODE"));
                address.setPostal(getTrimmedString("POSTAL_CODE"));
                address.setCountry(getTrimmedString("COUNTRY_NAME"));
                address.setCountryCode(getTrimmedString("COUNTRY_CODE"));
                return address;
        }
    }

    /**
     * The relationship attribute row mapper
     * 
     */
    protected class CustomerAssociationAttributeRowMapper extends BaseRowMapper<CustomerAssociationAttribute> {


        /* (non-Javadoc)
         * @see com.ralnoro.aml.service.util.BaseRowMapper#mapRowImpl(java.sql.ResultSet, int)
         */
        @Override
        public CustomerAssociationAttribute mapRowImpl(ResultSet rs, int rowNum) throws SQLException {

            // One row holds one attribute of a relationship between two parties. All three value
            // columns are read on every row whatever the attribute type code is, so a query must
            // select each of them.
            CustomerAssociationAttribute attr = new CustomerAssociationAttribute();
            attr.setPartyNumber(getTrimmedString("party_number"));
            attr.setRelatedPartyNumber(getTrimmedString("related_party_number"));
            attr.setRelationshipTypeCode(getTrimmedString("RELATIONSHIP_TYPE_CODE"));

            attr.setAttributeTypeCode(getTrimmedString("ATTRIBUTE_TYPE_CODE"));
            attr.setAttributeCharValue(getTrimmedString("ATTRIBUTE_CHAR_VALUE"));
            attr.setAttributeDateValue(getTimestamp("ATTRIBUTE_DATE_VALUE"));
            attr.setAttributeNumValue(getDouble("ATTRIBUTE_NUM_VALUE"));
            attr.setChangeBeginDate(getDate("CHANGE_BEGIN_DATE"));
            attr.setChangeEndDate(getDate("CHANGE_END_DATE"));
            attr.setChangeCurrentInd(getTrimmedString("CHANGE_CURRENT_IND"));
            return attr;
        }
    }

    /**
     * 
     * @param customerNumber
     * @return the customer's key
     * @throws ServiceException
     */
    public Long getKeyForCurrentCustomer(final String customerNumber) throws ServiceException {
        // The customer number is bound as the only parameter. The property SQL is expected to
        // yield a single key value for the customer's current record.
        final String sqlProperty = getSQLProperty("sasaml.customerKey.current.sql");
        final Long key = queryForLong(sqlProperty, customerNumber);
        return key;
    }

    /**
     * 
     * @param customerNumber
     * @return list of customer keys
     * @throws ServiceException
     */
    public List<Long> getCustomerKeys(final String customerNumber) throws ServiceException {
        // Runs the SQL directly on jdbcTemplate and collects the single key column as Long values,
        // one per returned row. This is unlike the single-key methods, which go through
        // queryForLong.
        final String sqlProperty = getSQLProperty("sasaml.customer.keys.sql");
        final List<Long> keys = jdbcTemplate.queryForList(sqlProperty, new Object[] { customerNumber }, Long.class);
        return keys;
    }

    /**
     * Get the customer key for the customer with the given customer number at the given date.
     * 
     * @param customerNumber
     * @param date
     * @return the customerKey
     * @throws ServiceException
     */
    public Long getKeyForCustomerByDate(final String customerNumber, final Date date)
            throws ServiceException {
        // The parameters are bound in the order customer number, then date, so the property SQL's
        // placeholders must follow that order.
        final String sqlProperty = getSQLProperty("sasaml.customerKey.byDate.sql");

        final Long key = queryForLong(sqlProperty, createObjectArray(customerNumber, date));
        return key;
    }

    /**
     * Looks up the 2-character country code for a 3-character country code.
     * 
     * @param countryCode3
     * @return The 2-character country code
     */
    public String getCountryCode2ForCountryCode3(final String countryCode3) {
        // Goes straight to jdbcTemplate and asks for one String result, with the three-character
        // code as the only bound value.
        final String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");
        return jdbcTemplate.queryForObject(sqlProperty, String.class, new Object[] { countryCode3 });
    }

    /**
     * 
     * @param customerNumber
     * @return the current customer
     * @throws MissingPreferenceException
     */
    public Customer getCustomer(final String customerNumber) throws MissingPreferenceException {
        // Each customer lookup follows the same pattern. It fetches SQL by property name, reads
        // the base currency, and hands both to a fresh CustomerRowMapper.
        final String sqlProperty = getSQLProperty("sasaml.customer.sql");
        final String baseCurrencyCode = preferences.getBaseCurrency();
        return queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode), customerNumber);
    }

    /**
     * @param householdNumber
     * @return the head of household customer for the given householdNumber
     * @throws MissingPreferenceException
     */
    public Customer getCustomerHeadOfHousehold(final String householdNumber) throws MissingPreferenceException {
        final String sqlProperty = getSQLProperty("sasaml.household.headOfHousehold.sql");
        final String baseCurrencyCode = preferences.getBaseCurrency();
        // The household number is bound in place of a customer number. The property SQL picks the
        // head-of-household row, which the full customer mapper then maps.
        return queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode), householdNumber);
    }

    /**
     * @param customerKey
     * @return the customer
     * @throws MissingPreferenceException
     */
    public Customer getCustomerByKey(final Long customerKey) throws MissingPreferenceException {
        final String sqlProperty = getSQLProperty("sasaml.customerAllDetails.byKey.sql");
        final String baseCurrencyCode = preferences.getBaseCurrency();
        // Binds the surrogate key rather than the customer number, for callers that already hold a
        // key from getKeyForCurrentCustomer or getKeyForCustomerByDate.
        return queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode), customerKey);
    }

    /**
     * Get the customer for the given customer number and date.
     * 
     * @param customerNumber
     * @param dateStr
     * @return the customer
     * @throws MissingPreferenceException
     */
    public Customer getCustomerByDate(final String customerNumber, final String dateStr) throws MissingPreferenceException {
        final String sqlProperty = getSQLProperty("sasaml.customer.date.sql");
        final String baseCurrencyCode = preferences.getBaseCurrency();
         // The date is bound as the caller's string, not as a Date. Any parsing or format matching
         // is left to the SQL and the driver.
         Customer cust =  queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode),customerNumber,dateStr);
         return cust;
    }

    public Customer getCustomerByAlertId(final Long customerKey, final Long alertId) throws MissingPreferenceException {
        final String sqlProperty = getSQLProperty("sasaml.customerKey.sql");
        final String baseCurrencyCode = preferences.getBaseCurrency();
         // The parameters are bound as alertId first and customerKey second, the reverse of the
         // parameter list, so the property SQL's placeholders must expect the alert id first.
         Customer cust =  queryForObject(sqlProperty, new CustomerRowMapper(baseCurrencyCode), alertId, customerKey);
         return cust;
    }


    /**
     * Runs caller-supplied count SQL. A null argument list is passed on as a null array rather
     * than an empty one, and the list order must match the SQL's placeholders.
     */
    public Long getCustomersTotalCount(final String sqlCountQuery, final List<Object> queryArguments)
                throws ServiceException, SQLException {
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }
        final Long count =  queryForLong(sqlCountQuery, args);
        return count;
    }
        /**
     * Runs the given customer query and maps each row to a Customer.
     * 
     * @param customerQuerySql the customer query
     * @param queryArguments the query arguments, may be null
     * @return List of Customer objects
     * @throws ServiceException 
     * @throws SQLException 
     * 
     */
    public List<Customer> getCustomers(final String customerQuerySql,
            final List<Object> queryArguments) throws ServiceException, SQLException {
        // The same null-to-null conversion as the count method. Callers usually pair the two
        // methods with matching SQL and arguments so that a page of customers and its total agree.
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        // The base currency is read once for the whole list, so every returned customer carries
        // the same currency code.
        final String baseCurrencyCode = preferences.getBaseCurrency();
        final List<Customer> customers = queryForList(customerQuerySql, new CustomerRowMapper(baseCurrencyCode), args);

        return customers;
    }

    /**
     * Runs the given query to get the relationship attribute values.
     * 
     * @param attrQuerySql the attribute query
     * @param queryArguments the query arguments, may be null
     * @return the relationship attributes
     * @throws ServiceException 
     * @throws SQLException 
     */
    public List<CustomerAssociationAttribute> getAssociatedCustomerAttributes(
            final String attrQuerySql, final List<Object> queryArguments) throws ServiceException, SQLException {

        // Uses a new CustomerAssociationAttributeRowMapper per call. That mapper holds no state of
        // its own, so a fresh instance changes nothing between rows.
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        final List<CustomerAssociationAttribute> customers = queryForList(attrQuerySql, new CustomerAssociationAttributeRowMapper(), args);
        return customers;
    }

    /**
     * Runs the given query to get the related addresses.
     * 
     * @param sql the address query
     * @param queryArguments the query arguments
     * @return the related addresses
     * @throws ServiceException 
     * @throws SQLException 
     */
    public List<RelatedAddressesListContent> getRelatedAddresses(final String sql, final List<Object> queryArguments)
                throws ServiceException, SQLException {
        // Unlike the neighbouring methods, this one leaves the list-to-array handling of
        // queryArguments to getListWithParameters.
        return getListWithParameters(sql, queryArguments, new AddressRowMapper());
    }

    /**
     * Get the current accounts of the customer.
     *
     * @param customerNumber
     * @return the accounts.
     * @throws ServiceException
     * @throws SQLException
     */
    public List<AccountContent> getAccounts(final String customerNumber) throws ServiceException, SQLException {
        final String sqlProperty = getSQLProperty("sasaml.customer.accounts.current.sql");
        // AccountRowMapper is an inner class of AccountDao, so an AccountDao instance is created
        // with new just to enclose it.
        return queryForList(sqlProperty, new AccountDao().new AccountRowMapper(), customerNumber);
    }

    /**
     * Get the accounts of the customer at the time the alert occurred.
     *
     * @param customerKey
     * @param alertDateTime
     * @return the accounts.
     * @throws ServiceException
     * @throws SQLException
     */
    public List<AccountContent> getAccounts(final long customerKey, final Date alertDateTime) 
            throws ServiceException, SQLException {
        final String sqlProperty = getSQLProperty("sasaml.customer.accounts.sql");
        // One customer key and three copies of the alert time are bound, so the property SQL must
        // have four placeholders with the key first. For example, key 42 and one alert time become
        // the arguments key, time, time, time.
        return queryForList(sqlProperty, new AccountDao().new AccountRowMapper(), createObjectArray(customerKey, alertDateTime,
                alertDateTime, alertDateTime));
    }

    /**
     * Replaces the customer record of oldPartyKey by a new one with newPartyKey and the new purge
     * date: the old customer, household bridge and account bridge rows are end-dated now and
     * copied under the new key.
     *
     * @return true if every update affected at least one row, apart from missing bridge rows
     */
    public boolean updatePurgeDate(Long oldPartyKey, Long newPartyKey, Date newPurgeDate) throws ServiceException, UnauthorizedException, SQLException {
        // The current time is truncated to whole seconds, so a clock reading ending in .873
        // seconds becomes .000. The same value then ends the old rows and begins the new ones in
        // each step below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.set(Calendar.MILLISECOND, 0);
        Date now = calendar.getTime();
        // The far end date for the new rows is converted to java.sql.Date, so the driver binds it
        // as an SQL date rather than a timestamp.
        Date changeEndDate = new java.sql.Date(ApplicationConstants.SUPPRESS_INDEFINITELY_DATE.getTime());
        String sqlProperty = getSQLProperty("sasaml.updateCustomer.old.sql");
        // The old customer row is end-dated first. If no row matches oldPartyKey, the method
        // returns false before creating anything.
        int result = update(sqlProperty, now, oldPartyKey);
        if (result < 1) {
            return false;
        }
        sqlProperty = getSQLProperty("sasaml.createCustomerRecord.new.sql");
        // The new customer row is created under newPartyKey with now as its begin time, the far
        // end date, the purge date, and oldPartyKey to pick the row whose data is copied.
        result = update(sqlProperty, newPartyKey, now, changeEndDate, newPurgeDate, oldPartyKey);
        if (result < 1) {
            return false;
        }
        // A customer with no household or account bridge rows has nothing to copy there.
        sqlProperty = getSQLProperty("sasaml.updateHouseholdPartyBridge1.sql");
        // Zero end-dated household rows means the household copy is skipped and the method goes
        // on. If rows were end-dated but the copy below creates none, the method returns false.
        result = update(sqlProperty, now, oldPartyKey);
        if (result > 0) {
            sqlProperty = getSQLProperty("sasaml.createHouseholdPartyBridge1.sql");
            // now is bound again after oldPartyKey alongside the new key and dates, so the copy
            // SQL can pick out the rows that this call has just end-dated.
            result = update(sqlProperty, newPartyKey, now, changeEndDate, oldPartyKey, now);
            if (result < 1) {
                return false;
            }
        }
        sqlProperty = getSQLProperty("sasaml.updatePartyAccountBridge1.sql");
        // The same pattern as the household bridge. For example, a customer with no household rows
        // but two account rows returns true when the account copy reports two created rows.
        result = update(sqlProperty, now, oldPartyKey);
        if (result > 0) {
            sqlProperty = getSQLProperty("sasaml.createPartyAccountBridge1.sql");
            result = update(sqlProperty, newPartyKey, now, changeEndDate, oldPartyKey, now);
            if (result < 1) {
                return false;
            }
        }
        // Reached only when both customer updates succeeded and each bridge table was either empty
        // for the old key or copied at least one row. Each step is a separate update call, and a
        // false result stops the later steps without reversing the earlier ones.
        return true;
    }
}
