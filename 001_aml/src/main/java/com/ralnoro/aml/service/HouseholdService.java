/*
 * Loads household records and their linked accounts, customers and alerts through SQL statements
 * named by property keys, and assembles them into Household and HouseholdAlertsRep objects.
 * getHouseholdContent is the main entry point: it looks the household up by key, by date, or as
 * the current row by number. When relationships are given, it pulls account and customer lists
 * through getAssociatedDetails, then adds the household's own alert count and aggregate counts for
 * its accounts and customers. Each JDBC method takes its own connection and statement, hands them
 * back in a finally block and rewraps SQLException as ServiceException, so queries share no JDBC
 * state.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.rest.representation.HouseholdAlertsRep;
import com.ralnoro.aml.services.rest.representation.HouseholdDetailsRep;
import com.ralnoro.aml.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Household Service class.
 */
@Service
public class HouseholdService extends BaseService {

	/**
	 * One helper instance per service is reused by both alert list queries to turn result rows
	 * into AlertListContent entries.
	 */
	private AlertListPopulationService _alertPopulationService = new AlertListPopulationService();

	@Autowired
	private CustomerService customerService;

	@Autowired
	private AlertService alertService;

	/**
	 * Replaces the autowired CustomerService; getCustomerAlertsForHousehold calls whatever
	 * instance is set here.
	 */
	public void setCustomerService(CustomerService customerService) {
		this.customerService = customerService;
	}

	private Logger _log = Logger.getLogger(HouseholdService.class);

	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Reads columns by name through the inherited getters, so the configured household queries
	 * must return every column named below, in any order.
	 */
	protected class HouseholdRowMapper extends BaseRowMapper<Household> {

		@Override
		public Household mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Household household = new Household();

			household.setHouseholdNumber(this.getTrimmedString("household_number"));
			household.setAddress1(this.getTrimmedString("street_address_1"));
			household.setAddress2(this.getTrimmedString("street_address_2"));
			household.setCity(this.getTrimmedString("street_city_name"));
			household.setState(this.getTrimmedString("street_state_name"));
			household.setPostal(this.getTrimmedString("street_postal_code"));
			household.setCountry(this.getTrimmedString("street_country_name"));
			household.setPhone(this.getTrimmedString("phone_number_1"));
			household.setPhone2(this.getTrimmedString("phone_number_2"));
			household.setHeadOfHousehold(this.getTrimmedString("head_of_household_name"));
			household.setStateCode(this.getTrimmedString("street_state_code"));
			household.setCountryCode(this.getTrimmedString("street_country_code"));
			// The key read from the row can be overwritten afterwards by getHousehold with the key
			// that was asked for.
			household.setKey(this.getLong("household_key"));
			return household;
		}
	}

	/**
	 * Get Household by Date
	 * @param householdNumber
	 * @param date
	 * @return
	 * @throws ServiceException 
	 */
	public Household getHouseholdByDate(String householdNumber, Date date) throws ServiceException {
		// The statement named by this property must take the household number first and the date
		// second, the order the values are passed here.
		String sql = this.getSQLProperty("sasaml.householdByDate.sql");
		Household household = queryForObject(sql, new HouseholdRowMapper(), householdNumber,	date);
		return household;

	}

	/**
	 * Return the household by key.
	 * 
	 * @param householdKey
	 * 
	 * @return an existing Household.
	 */
	public Household getHousehold(long householdKey) throws ServiceException {
		String sql = getSQLProperty("sasaml.householdKey.sql");
		Household household = queryForObject(sql, new HouseholdRowMapper(), householdKey);
		// Only a found household gets the requested key set; a null result is returned as it is.
		if (household != null) {
			household.setKey(householdKey);
		}

		return household;
	}

	/**
	 * Get Household content by key, date or number
	 * @param householdNumber
	 * @param key
	 * @param date
	 * @param alertId
	 * @param relationships
	 * @return
	 * @throws ServiceException 
	 */
	public Household getHouseholdContent(String householdNumber,
									  String key,
									  String date,
									  String alertId, 
									  Set<String> relationships) throws ServiceException
	{
		Household household = null;
		// alert case
		if((alertId!=null) && (key!=null)) { 
			// With a key, this branch and the next both load by key, so alertId does not change
			// the lookup here; it matters only later, in getAssociatedDetails. A key that is not a
			// whole number, such as "12a", makes parseLong throw NumberFormatException.
			Long keyLong=Long.parseLong(key);
			household=this.getHousehold(keyLong);
		} 
		// historical case
		else if (key!=null) { 
			Long keyLong=Long.parseLong(key);
			household=this.getHousehold(keyLong);
		}
		// historical case with date
		else if(StringUtils.hasText(date)) {
			// deal with date parameter
			Date d = DateUtil.parseDateFromUriParameter(date);
			// Reached only when key is null and date has non-whitespace text; householdNumber is
			// passed on as given.
			household=this.getHouseholdByDate(householdNumber, d);
		}
		// fallback to the current household
		else{
			// With neither key nor usable date, the current row for householdNumber is read.
			household=this.getCurrentHousehold(householdNumber, true);
		}
		
		// if the household was found populate the expanded content we need
		if (household != null) {

			if( householdNumber == null ) {
				// When only a key was given, the number comes from the loaded household, so the
				// detail and count lookups below, which all work by number, still have one.
				householdNumber = household.getHouseholdNumber();
			}

			// details for this household were requested, so retrieve them
			if( relationships != null ) {
				
				// A null relationships set skips detail loading and leaves both lists unset. The
				// raw key, date and alertId strings are passed on so the same
				// historical-or-current choice is made again there.
				HouseholdDetailsRep details = getAssociatedDetails(householdNumber, key, date, alertId, relationships);
				if( details != null ) {
					household.setCustomerList( details.getCustomerList() );
					household.setAccountList( details.getAccountList() );
				}
			}

			// Alert counts
			household.setAlertCount(alertService.getAlertCountForEntity("HHD", householdNumber));

			//*** Aggregate Alert counts
			household.setAlertCountAccounts(getAlertCountAllAccounts(householdNumber));
			// The counts are filled in whether or not relationships were requested; each count
			// call opens its own connection.
			household.setAlertCountCustomers(getAlertCountAllCustomers(householdNumber));
		}

		return household;
	}

	/**
	 * Get Household associated details
	 * @param householdNumber
	 * @param key
	 * @param date
	 * @param alertId
	 * @param relationshipsToInclude
	 * @return
	 * @throws ServiceException
	 */
	public HouseholdDetailsRep getAssociatedDetails(String householdNumber,
			String key,
			String date,
			String alertId,
			Set<String> relationshipsToInclude) throws ServiceException {
		HouseholdDetailsRep householdDetails = new HouseholdDetailsRep();
		Long householdKey = null;
		// A present key must parse as a long, else NumberFormatException is thrown before any
		// query runs.
		if(key!=null) { householdKey = Long.parseLong(key); }
		String eventDate = null;
		String alertDate = null;
		// The date counts as an alert date only when an alertId comes with it; otherwise it is
		// held as an event date.
		if(alertId!=null) alertDate= date;
		else eventDate = date;

		// The historical lists are used only when alertId, date and key are all present. For
		// example, alertId "A1", key "42" and a date give the key-and-date queries for household
		// 42, while dropping any one of the three falls back to the current lists by
		// householdNumber.
		if(alertId == null || alertDate == null || householdKey == null) {
			// current
			if (includeRelationship("accounts", relationshipsToInclude)){
				householdDetails.setAccountList(getHouseholdAccounts(householdNumber));
			}
			// current
			if (includeRelationship("customers", relationshipsToInclude)){
				householdDetails.setCustomerList(getHouseholdCustomers(householdNumber));
			}
		} else {
			// historical
			if (includeRelationship("accounts", relationshipsToInclude)){
				// householdKey is non-null on this branch because of the test above, so unboxing
				// it cannot fail.
				householdDetails.setAccountList(getHouseholdAccounts(householdKey, alertDate));
			}
			// historical
			if (includeRelationship("customers", relationshipsToInclude)){
				householdDetails.setCustomerList(getHouseholdCustomers(householdKey, alertDate));
			}
		}

		return householdDetails;
	}

	/**
	 * Returns the current details for a household.
	 *
	 * @param householdNumber
	 * @return
	 */
	public Household getCurrentHousehold(String householdNumber, boolean details) throws ServiceException {
		String sql = getSQLProperty("sasaml.household.sql");
		Household household = queryForObject(sql, new HouseholdRowMapper(), householdNumber);
		return household;
	}

	/**
	 * Retrieves the list of alerts for a household.
	 * 
	 * @param householdNumber
	 * @return an HouseholdAlertsRep object.
	 */
	public HouseholdAlertsRep getCurrentHouseholdAlerts(String householdNumber, boolean details) throws ServiceException {
		// The three counts are always computed. The lists cost further queries and one customer
		// alert call per household customer, so they load only when details is true.
		HouseholdAlertsRep hc = new HouseholdAlertsRep();
		
		// Alert counts
		hc.setAlertCount(alertService.getAlertCountForEntity("HHD", householdNumber));

		//*** Aggregate
		hc.setAlertCountAccounts(getAlertCountAllAccounts(householdNumber));
		hc.setAlertCountCustomers(getAlertCountAllCustomers(householdNumber));

		if (details) {
			hc.setHouseholdAlerts(getHouseholdAlerts(householdNumber));
			hc.setAllCustomerAlertsForHousehold(getCustomerAlertsForHousehold(householdNumber));
			hc.setAllAccountAlertsForHousehold(getHouseholdAlertsForAllAccounts(householdNumber));
		}
		return hc;
	}

	/**
	 * Returns the accounts for a household for a specified date.
	 * 
	 * @param householdKey
	 * @param alertDateTime
	 * @return ArrayList<AccountListContent>
	 * @throws ServiceException 
	 */
	public ArrayList<AccountListContent> getHouseholdAccounts(long householdKey, String alertDateTime) throws ServiceException {
		ArrayList<AccountListContent> al = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.sql") );
		try {

			// The key fills parameter 1 and the same date string fills parameters 2 and 3, so the
			// configured statement must have exactly these three placeholders in that order.
			pStatement.setLong(1, householdKey);
			pStatement.setString(2, alertDateTime);
			pStatement.setString(3, alertDateTime);

			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				// Columns 1 to 3 are number, name and code; the role is always empty for household
				// accounts.
				al.add(new AccountListContent(trim(result.getString(1)), //number
						trim(result.getString(2)),   //name
						"",                             //role
						trim(result.getString(3))));  //code
			}
			// The result set is closed here once the loop ends, and the statement and connection
			// go back in finally either way.
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Household Details(Accounts)", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return al;
	}
	
	/**
	 * Returns the CURRENT accounts for a household.
	 * 
	 * @param householdNumber
	 * @return ArrayList<AccountListContent>
	 * @throws ServiceException 
	 */
	public ArrayList<AccountListContent> getHouseholdAccounts(String householdNumber) throws ServiceException {
		ArrayList<AccountListContent> al = new ArrayList();
		Connection connection = getConnection();
		// The current-accounts statement takes only the household number, and the code field is
		// left empty, unlike the dated version, which reads it from column 3.
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.current.sql") );
		try {

			pStatement.setString(1, householdNumber);

			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				al.add(new AccountListContent(trim(result.getString(1)), //number
							trim(result.getString(2)),   //name
							"",                             //role
							""));                           //code
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Household Details(Accounts)", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return al;
	}

	/**
	 * Retrieves the customers for a household for a specified date.
	 * 
	 * @param householdKey
	 * @param alertDateTime
	 * @return ArrayList<CustomerListContent>
	 * @throws ServiceException 
	 */
	public ArrayList<CustomerListContent> getHouseholdCustomers(long householdKey, String alertDateTime) throws ServiceException {

		ArrayList<CustomerListContent> al = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.sql") );
		try {

			// The key fills parameter 1 and the one date string fills parameters 2 to 4, so the
			// customer statement needs four placeholders.
			pStatement.setLong(1, householdKey);
			pStatement.setString(2, alertDateTime);
			pStatement.setString(3, alertDateTime);
			pStatement.setString(4, alertDateTime);

			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				al.add(new CustomerListContent(trim(result.getString(1)),   //customer number
						trim(result.getString(2)),  //name
						"", //role is empty for household
						trim(result.getString(3))));
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Household Customers", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
		return al;
	}
	
	/**
	 * Retrieves the CURRENT customers for a household.
	 * 
	 * @param householdNumber
	 * @return ArrayList<CustomerListContent>
	 * @throws ServiceException 
	 */
	public ArrayList<CustomerListContent> getHouseholdCustomers(String householdNumber) throws ServiceException {

		ArrayList<CustomerListContent> al = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.current.sql") );
		try {

			pStatement.setString(1, householdNumber);
			
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				// Current customers carry an empty fourth field, where the dated query fills it
				// from column 3.
				al.add(new CustomerListContent(trim(result.getString(1)),   //customer number
							trim(result.getString(2)),  //name
							"", //role is empty for household
							""));
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Household Customers", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
		return al;
	}

	/**
	 * Retrieves the Alerts for a household.
	 * 
	 * @param householdNumber
	 * @return ArrayList<AlertListContent>
	 * @throws ServiceException
	 */
	public ArrayList<AlertListContent> getHouseholdAlerts(String householdNumber) throws ServiceException {

		ArrayList<AlertListContent> alertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdlist.sql") );

		String household = householdNumber;

		try {

			pStatement.setString(1, household);
			ResultSet result = pStatement.executeQuery();
			// The empty list created above is replaced by the list the helper builds from the
			// rows.
			alertList = _alertPopulationService.populateAlertList(result);
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Household Alerts", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
		return alertList;
	}

	public ArrayList<AlertListContent> getHouseholdAlertsForAllAccounts(String householdNumber) throws ServiceException {

		ArrayList<AlertListContent> alertList = new ArrayList();

		Connection connection = getConnection();

		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allaccounts.list.sql") );

		String household = householdNumber;
		try {

			pStatement.setString(1, household);
			ResultSet result = pStatement.executeQuery();
			// Uses the all-accounts alert statement, with the same row-to-alert population as
			// getHouseholdAlerts.
			alertList = _alertPopulationService.populateAlertList(result);
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Household Alerts", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
		return alertList;
	}

	public ArrayList<AlertListContent> getCustomerAlertsForHousehold(String householdNumber) throws ServiceException {

		ArrayList<AlertListContent> alertList = new ArrayList();

		// Starts from the current customer list, makes one customerService call per customer and
		// concatenates the results in customer order. A customer number listed twice would add
		// that customer's alerts twice.
		ArrayList<CustomerListContent> customers = getHouseholdCustomers( householdNumber );

		for( int i = 0; i < customers.size(); i++ ) {
			alertList.addAll( customerService.getCustomerAlerts( customers.get(i).getCustomerNumber() ) );
		}
		return alertList;
	}

	//*** Household Aggregate Methods

	public int getAlertCountAllCustomers(String number) throws ServiceException {

		// The resources start as null so the finally block can run after a failure at any step.
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		int alertCount = 0;
		try {


			connection = getConnection();
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allcustomers.alertcount.sql") );
			pStatement.setString(1, number);
			result = pStatement.executeQuery();
			// Only the first column of the first row is read; with no rows the count stays 0.
			if (result.next()) {
				alertCount = result.getInt(1);
			}

		} catch (SQLException se) {
			throw new ServiceException("Error getting alert count", se);
		} finally {
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}
		return alertCount;
	}

	public int getAlertCountAllAccounts(String number) throws ServiceException {
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		int alertCount = 0;
		try {
			connection = getConnection();
			// Follows the same pattern as getAlertCountAllCustomers, but with the all-accounts
			// count statement bound to the household number.
			String sqlProperty=getSQLProperty("sasaml.household.allaccounts.alertcount.sql");
			pStatement = prepareStatement(connection,sqlProperty );

			pStatement.setString(1, number);

			result = pStatement.executeQuery();

			if (result.next()) {
				alertCount = result.getInt(1);
			}

		} catch (SQLException se) {
			throw new ServiceException("Error getting alert count", se);
		} finally {
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}
		return alertCount;
	}


}
