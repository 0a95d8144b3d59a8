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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * CustomerJDBCDAO provides database access to retrieve the data shown for a customer.
 * The details can be retrieved as current information, as of a given date, or in the
 * context of a given alert.
 */
@Repository
public class CustomerJDBCDAO extends BaseJDBCTemplateDAO {
	
	/*
	 * Use Log4j2 logging.
	 */
	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return this._log;
	}

	/** Preferences service. */
	@Autowired private PreferencesService preferences;
	
	/**
	 * CustomerRowMapper provides a mapper from the resultset of a JDBC query
	 * into a Customer object.
	 */
	protected class CustomerRowMapper extends BaseRowMapper<Customer> {
		/** the account currency as defined in preferences.  */
		private String accountCurrencyString;
		/**
		 * Default risk source. It is overwritten in the constructor from preferences.
		 */
		private String riskSource = "AML";

		/**
		 * @param accountCurrencyString - The currency in which account balances for this
		 * 		customer must be shown.
		 */
		public CustomerRowMapper(String accountCurrencyString) {
			this.accountCurrencyString = accountCurrencyString;
			// The risk source is read once for each mapper instance. If the preference is missing,
			// the mapper falls back to "AML" rather than failing the query.
			try {
				this.riskSource = CustomerJDBCDAO.this.preferences.getRiskSource();
			} catch (MissingPreferenceException e) {
				CustomerJDBCDAO.this.getLogger().warn("fcf.riskScore.source preference was not found, using AML Risk Assessment as risk source.");
				this.riskSource = "AML";
			}
		}

		/* 
		 * (non-Javadoc)
		 * @see com.ralnoro.aml.service.util.BaseRowMapper#mapRowImpl(java.sql.ResultSet, int)
		 */
		@Override
		public Customer mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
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
			// The party key identifies this version of the customer, while the customer number can
			// be shared by several keys.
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
			// Any risk source other than "AML" reads the CDD risk classification column. The
			// preference value must match "AML" exactly, case included, to keep the AML column.
			if (this.riskSource.equals("AML")) {
				customer.setRiskClassification(getNullable(getTrimmedString("risk_classification")));
			} else {
				customer.setRiskClassification(getNullable(getTrimmedString("cdd_risk_classification")));
			}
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
			customer.setChangeCurrentInd(getTrimmedString("change_current_ind"));
			customer.setLegalEntityType(getString("legal_entity_type"));
			customer.setPartyStatusDesc(getString("party_status_desc"));
			customer.setMatchCodeOrganization(getString("match_code_organization"));
			customer.setMatchCodeIndividual(getString("match_code_individual"));
			customer.setMatchCodeStreetAddrLines(getString("match_code_street_addr_lines"));
			customer.setMatchCodeStreetCity(getString("match_code_street_city"));
			customer.setBenOwnExemptInd(getString("ben_own_exempt_ind"));
			customer.setPurgeDate(getDate("purge_date"));
			// From preferences
			customer.setAccountCurrencyCode(this.accountCurrencyString);
			customer.setAlertCount(getNullableInt("customer_alerts_count"));
			return customer;
		}
	}

	/**
	 * Maps one related address row. The queries passed to getRelatedAddresses must return these
	 * column names.
	 */
	protected class AddressRowMapper extends BaseRowMapper<RelatedAddressesListContent> {

	public AddressRowMapper() {
		}

		@Override
		public RelatedAddressesListContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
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
	 * Maps one relationship attribute row. A single attribute row carries its character, date and
	 * numeric values side by side.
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
			attr.setAttributeNumValue(getDouble("ATTRIBUTE_NUM_VALUE"));
			attr.setChangeBeginDate(getDate("CHANGE_BEGIN_DATE"));
			attr.setChangeEndDate(getDate("CHANGE_END_DATE"));
			attr.setChangeCurrentInd(getTrimmedString("CHANGE_CURRENT_IND"));
			return attr;
		}
	}
	// PUBLIC METHODS
	
	/**
	 * getKeyForCurrentCustomer returns the party key for the current customer with the
	 * given customerNumber.
	 * 
	 * @param customerNumber - The customer number provided by the user.
	 * @return Long - The current party key for that customer.
	 * @throws ServiceException - Indicates that there was a database error. 
	 */
	public Long getKeyForCurrentCustomer( String customerNumber ) throws ServiceException {
		String sqlProperty = getSQLProperty( "sasaml.customerKey.current.sql" );
		Long key = queryForLong( sqlProperty, customerNumber );
		return key;
	}

	/**
	 * getCustomerKeys returns a listing of all keys the given customerNumber identifies.
	 * 
	 * @param customerNumber - The customer number provided by the user.
	 * @return List<Long> - A list of all the keys defining this customer.
	 * @throws ServiceException - Indicates that there was a database error. 
	 */
	public List<Long> getCustomerKeys( String customerNumber ) throws ServiceException {
		String sqlProperty = getSQLProperty( "sasaml.customer.keys.sql" );
		// Returns an empty list when the customer number matches no rows.
		List<Long> keys = this.jdbcTemplate.queryForList( sqlProperty, new Object[]{ customerNumber }, Long.class );
		return keys;
	}

	/**
	 * getKeyForCustomerByDate returns the party key for the customer with the
	 * given customerNumber valid on the given Date.
	 * 
	 * @param customerNumber - The customer number provided by the user.
	 * @param date- The date on which this customer's party key is required.
	 * @return Long - The party key for the customer valid on that date.
	 * @throws ServiceException - Indicates that there was a database error. 
	 */
	public Long getKeyForCustomerByDate( String customerNumber, Date date ) throws ServiceException {
		String sqlProperty = getSQLProperty( "sasaml.customerKey.byDate.sql" );
		// The customer number and date are bound in this order, which must match the placeholders
		// of the byDate statement.
		Long key = queryForLong( sqlProperty, createObjectArray( customerNumber, date ) );
		return key;
	}
	
	/**
	 * getCountryCode2ForCountryCode3 returns the two character country code given
	 * the three character country code.
	 * 
	 * @param countryCode3 - The three character country code to be converted.
	 * @return String - The two character country code.
	 */
	public String getCountryCode2ForCountryCode3( String countryCode3 ) {
		String sqlProperty = getSQLProperty( "sasaml.countryCode2.forCountryCode3" );
		// Spring throws an exception when the lookup returns zero rows or more than one row.
		return jdbcTemplate.queryForObject(sqlProperty, String.class, new Object[]{ countryCode3 } );		
	}
	
	/**
	 * getCustomer returns the current customer record for the given customer.
	 * 
	 * @param customerNumber - The customer number provided by the user.
	 * @return Customer - The current customer record for that number.
	 * @throws MissingPreferenceException - An error occured retrieving the account currency preference needed for the reporting functions.
	 */
	public Customer getCustomer( String customerNumber ) throws MissingPreferenceException {
		// Reads the base currency before the query runs, so a missing preference fails the call
		// even when the customer exists.
		String sqlProperty = getSQLProperty( "sasaml.customer.sql" );
		String baseCurrencyCode = this.preferences.getBaseCurrency();
		return queryForObject( sqlProperty, new CustomerRowMapper(baseCurrencyCode), customerNumber );
	}

	/**
	 * Returns the head of household for the household number, mapped the same way as a customer.
	 */
	public Customer getCustomerHeadOfHousehold(String householdNumber) throws MissingPreferenceException  {
		String sqlProperty = getSQLProperty( "sasaml.household.headOfHousehold.sql" );
		String baseCurrencyCode = this.preferences.getBaseCurrency();
		return queryForObject( sqlProperty, new CustomerRowMapper(baseCurrencyCode), householdNumber );
	}

	/**
	 * getCustomerByKey returns the customer record for the given key.
	 * 
	 * @param customerKey - The key for which the customer record is required.
	 * @return Customer - The customer record for that key.
	 * @throws MissingPreferenceException -  An error occured retrieving the account currency preference needed for the reporting functions.
	 */
	public Customer getCustomerByKey( Long customerKey ) throws MissingPreferenceException {
		String sqlProperty = getSQLProperty( "sasaml.customerAllDetails.byKey.sql" );
		String baseCurrencyCode = this.preferences.getBaseCurrency();
		return queryForObject( sqlProperty, new CustomerRowMapper(baseCurrencyCode), customerKey );
	}

	/**
	 * getCustomerByDate - The date for which the customer was valid.
	 * 
	 * @param customerNumber - The customer number provided by the user.
	 * @param dateStr - The date for which the customer information is required.
	 * @return Customer -The customer information as it was valid on that date.
	 * @throws MissingPreferenceException - if the preference for the currency code is missing
	 */
	public Customer getCustomerByDate(String customerNumber, String dateStr) throws MissingPreferenceException {
		String sqlProperty = getSQLProperty( "sasaml.customer.date.sql" );
		String baseCurrencyCode = this.preferences.getBaseCurrency();
		return queryForObject( sqlProperty, new CustomerRowMapper(baseCurrencyCode), customerNumber, dateStr );
	}

	/**
	 * getCustomerByAlertId - The alertId in whose context the customer's information is required.
	 * 
	 * @param customerKey - The customer key for the correct customer.
	 * @param alertId - The alert in whose context the customer information is required.
	 * @return Customer -The customer information for the given alert.
	 * @throws MissingPreferenceException - if the preference for the currency code is missing
	 */
	public Customer getCustomerByAlertId(Long customerKey, Long alertId) throws MissingPreferenceException {
		String sqlProperty = getSQLProperty( "sasaml.customerKey.sql" );
		String baseCurrencyCode = this.preferences.getBaseCurrency();
		// The alert id is bound before the customer key because that is the placeholder order in
		// the statement.
		return queryForObject( sqlProperty, new CustomerRowMapper(baseCurrencyCode), alertId, customerKey );
	}

	/**
	 * getCustomersTotalCount returns the number of customers which match the given criteria.
	 * 
	 * @param sqlCountQuery - The dynamically built SQL query counting the matched customer rows.
	 * @param queryArguments - The arguments to the SQL query.
	 * @return Long -The total number of rows which are returned by the SQL query.
	 * @throws ServiceException - Indicates that there was a database error.
	 * @throws SQLException - A SQLException broken out from the ServiceException to indicate that the request was
	 * 		malformed.
	 */
	public Long getCustomersTotalCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException {
		// A null argument list is passed on as null arrays, for queries that have no placeholders.
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		Long count = queryForLong(sqlCountQuery, args);
		return count;
	}
	
	/**
	 * Runs a caller-built customer query. Every row is mapped with the same base currency.
	 */
	public List<Customer> getCustomers(String customerQuerySql, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		String baseCurrencyCode = this.preferences.getBaseCurrency();
		List<Customer> customers = queryForList(customerQuerySql, new CustomerRowMapper(baseCurrencyCode), args);
		return customers;
	}
	
	/**
	 * Runs a caller-built attribute query with the caller's arguments in order.
	 */
	public List<CustomerAssociationAttribute> getAssociatedCustomerAttributes(String attrQuerySql, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		List<CustomerAssociationAttribute> customers = queryForList(attrQuerySql, new CustomerAssociationAttributeRowMapper(), args);
		return customers;
	}

	/**
	 * getRelatedAddresses returns a list of all the related addresses for a customer.
	 * It is assumed that the caller has constructed a query appropriate for the data to
	 * be returned.
	 * 
	 * @param sql
	 * @param queryArguments
	 * @return List<RelatedAddressesListContent>
	 * @throws ServiceException -  Indicates that there was a database error.
	 * @throws SQLException - Indicates that there was an error executing the bad SQL passed
	 * 			in to this method.
	 */
	public List<RelatedAddressesListContent> getRelatedAddresses(String sql, List<Object> queryArguments) 
		throws ServiceException, SQLException {
		return getListWithParameters(sql, queryArguments, new AddressRowMapper());
	}
	
	/**
	 * getAccounts retrieves a list of accounts related to the given customer.
	 * 
	 * @param customerNumber - The party for whom the accounts list is requested.
	 * @return List<AccountContent> - The list of accounts related to that party. 
	 * @throws ServiceException - Indicates that there was a database error.
	 * @throws SQLException - In the event that the application specified an invalid sort field.
	 */
	public List<AccountContent> getAccounts(String customerNumber) throws ServiceException, SQLException {
		String sqlProperty = getSQLProperty( "sasaml.customer.accounts.current.sql" );
		// Each call creates a new AccountDao only to reach its inner row mapper.
		return queryForList( sqlProperty, new AccountDao().new AccountRowMapper(), customerNumber );
	}
	
	/**
	 * getAccounts retrieves the list of accounts for the given customer as of the given date.
	 * 
	 * @param customerKey
	 * @param alertDateTime
	 * @return List<AccountContent>
	 * @throws ServiceException -  Indicates that there was a database error.
	 * @throws SQLException - In the event that the application specified an invalid sort field.
	 */
	public List<AccountContent> getAccounts(long customerKey, Date alertDateTime) throws ServiceException, SQLException {
		String sqlProperty = getSQLProperty( "sasaml.customer.accounts.sql" );
		// The alert time is bound three times because the statement needs it for three separate
		// date conditions.
		return queryForList( sqlProperty, new AccountDao().new AccountRowMapper(), 
				createObjectArray( customerKey, alertDateTime, alertDateTime, alertDateTime) );
	}

	/**
	 * Moves a customer's current version from oldPartyKey to newPartyKey with a new purge date,
	 * then moves its household and account bridge rows. The steps run in a fixed order: each old
	 * row is end dated before its replacement is created from it. Bridge rows are copied only when
	 * old bridge rows were end dated. The method returns false as soon as a customer statement or a
	 * bridge copy touches no rows. Earlier steps are not undone in this method, so partial
	 * work stays in place unless the caller's transaction rolls it back.
	 */
	public boolean updatePurgeDate( 
			Long oldPartyKey, Long newPartyKey, Date newPurgeDate ) 
				throws ServiceException, UnauthorizedException, SQLException {	

		// Builds "now" from the current time with the milliseconds set to zero. The same value is
		// used as the end date of every old row and the begin date of every new row, so the closed
		// and opened versions meet at exactly the same instant.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( new Date( System.currentTimeMillis() ) );
		calendar.set( Calendar.MILLISECOND, 0 ); // Trim milliseconds.
		Date now = calendar.getTime();

		// New rows stay open with the application's suppress-indefinitely date as their change end
		// date. It is wrapped as a java.sql.Date so JDBC binds it as a date value.
		Date changeEndDate = new java.sql.Date( ApplicationConstants.SUPPRESS_INDEFINITELY_DATE.getTime() ); 
		int result;
		String sqlProperty;
		
		// End date the existing rows
		sqlProperty = getSQLProperty( "sasaml.updateCustomer.old.sql" );
		// Closes the current rows of the old party by setting their end date to now. If no row
		// matches, the method stops before any new rows are created.
		result = update( sqlProperty, 
				now, oldPartyKey );
		if ( result < 1 ) { return false; }
			
		// Create the new customer record
		sqlProperty = getSQLProperty( "sasaml.createCustomerRecord.new.sql" );
		// The new customer record is created from the old party key's data and takes the new key,
		// the begin date now, the open end date and the new purge date.
		result = update( sqlProperty,
				newPartyKey, now, changeEndDate, newPurgeDate, oldPartyKey );
		if ( result < 1 ) { return false; }
		
		// End date the household party bridge row for the old record
		sqlProperty = getSQLProperty( "sasaml.updateHouseholdPartyBridge1.sql" );
		result = update( sqlProperty,
				now, oldPartyKey );
		if ( result > 0 ) {
		
			// Create the new household party bridge rows
			sqlProperty = getSQLProperty( "sasaml.createHouseholdPartyBridge1.sql" );
			// The trailing "now" is passed along with the old party key, which lets the statement find
			// the bridge rows that were closed at this instant in the step before.
			result = update( sqlProperty, 
					newPartyKey, now, changeEndDate, oldPartyKey, now );
			if ( result < 1 ) { return false; }
		}

		// End date the party account bridge rows for the old record
		sqlProperty = getSQLProperty( "sasaml.updatePartyAccountBridge1.sql" );
		result = update( sqlProperty,
				now, oldPartyKey );
		// A customer with no account bridge rows has nothing to copy, so the copy step is skipped.
		if ( result > 0 ) {

			// Create the new party account bridge rows for the new party key
			sqlProperty = getSQLProperty( "sasaml.createPartyAccountBridge1.sql" );
			// Uses the same argument pattern as the household bridge insert. The old key and "now"
			// select the just-closed account bridge rows, which are then copied under the new key.
			result = update( sqlProperty, 
					newPartyKey, now, changeEndDate, oldPartyKey, now );
			if ( result < 1 ) { return false; }
		}
		
		return true;
	}
	
}
