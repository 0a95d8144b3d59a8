/*
 * Builds CustomerContent records by running SQL statements looked up by property key, mapping each
 * row into content objects, and chaining follow-up lookups. Three entry points load the base row:
 * current data by customer number, data tied to an alert by customer key and alert id, or data as
 * of a date. Each then adds related addresses, associations and alert counts, plus accounts,
 * households and alert lists when details is true. The getComprehensiveCustomer overloads then add
 * related entities, rap-sheet lists, transactions and regulatory reports fetched through
 * ServiceLocator. Every query method acquires its own connection and statement and hands both back
 * in a finally block.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociatedEntityListContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.content.CustomerTransactionListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.content.RelatedAddressesListContent;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The connection, statement, SQL-property and trim helpers called without qualification are
 * inherited from BaseService; the only instance state is the alert list populator, so every other
 * call works from its arguments alone.
 */
public class CustomerService extends BaseService {

	/**
	 * Turns alert result sets into AlertListContent lists; it is assigned only in init, so
	 * getCustomerAlerts and getCustomerAlertsForAllAccts rely on init having run first.
	 */
	private AlertListPopulationService _alertPopulationService;

	/**
	 * Sets up the alert list population service.
	 * 
	 * @param initProperties - Map<String,String> of defined Init Parameters
	 */
	@Override
	public void init(final Map<String, String> initProperties) throws ServiceException {
		// A new populator is created on each call, so calling init again replaces the previous
		// instance; the initProperties map is not read.
		_alertPopulationService = new AlertListPopulationService();
	}

	/**
	 * Returns the current record without account, household or alert lists by passing details as
	 * false to the two-argument form.
	 */
	@Deprecated
	public CustomerContent getCurrentCustomerContent(final String customerNumber) throws ServiceException {
		return getCurrentCustomerContent(customerNumber, false);
	}

	/**
	 * Skips the detail lists; alertDateTime is passed through, but with details false it never
	 * reaches a query.
	 */
	public CustomerContent getCustomerContentForAlert(final long customerKey, final String alertId,
			final String alertDateTime) throws ServiceException {
		return getCustomerContentForAlert(customerKey, alertId, alertDateTime, false);
	}

	/**
	 * Loads the customer row linked to an alert, then the follow-up lookups. The key is stored at
	 * once, so buildComprehensiveCustomer later uses it instead of the cached key.
	 */
	public CustomerContent getCustomerContentForAlert(final long customerKey, final String alertId,
			final String alertDateTime, final boolean details) throws ServiceException {

		final CustomerContent custC = new CustomerContent();
		custC.setKey(customerKey);
		final Connection connection = getConnection();
		final PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customerKey.sql"));

		try {

			// Parameter 1 is the alert id and parameter 2 the customer key. alertId must be a
			// decimal long string; otherwise Long.parseLong throws NumberFormatException, which is
			// not an SQLException and propagates unwrapped, though the finally block still returns
			// the statement and connection.
			pStatement.setLong(1, Long.parseLong(alertId));
			pStatement.setLong(2, customerKey);
			final ResultSet result = pStatement.executeQuery();
			// p walks the select list in order, and each getter consumes the next column. Adding
			// or removing a column in sasaml.customerKey.sql means shifting every setter after it.
			// The trailing numbers mark the column each line reads.
			int p = 1;

			// Only the first row is used. If none matches, custC keeps just its key, and the
			// customer number passed to the follow-up lookups below is whatever CustomerContent
			// starts with.
			if (result.next()) {
				custC.setCustomerNumber(trim(result.getString(p++)));		// 1
				custC.setCustomerName(trim(result.getString(p++)));			// 2
				custC.setTaxID(trim(result.getString(p++)));				// 3
				custC.setResidenceCountry(trim(result.getString(p++)));		// 4
				custC.setCitizenshipCountry(trim(result.getString(p++)));	// 5
				custC.setDateOfBirth(result.getDate(p++));					// 6
				custC.setOccupation(trim(result.getString(p++)));			// 7
				custC.setEmployerName(trim(result.getString(p++)));			// 8
				custC.setEmployerPhone(trim(result.getString(p++)));		// 9
				custC.setAddress1(trim(result.getString(p++)));				// 10
				custC.setAddress2(trim(result.getString(p++)));				// 11
				custC.setCity(trim(result.getString(p++)));					// 12
				custC.setState(trim(result.getString(p++)));				// 13
				custC.setPostal(trim(result.getString(p++)));				// 14
				custC.setCountry(trim(result.getString(p++)));				// 15
				custC.setPhone(trim(result.getString(p++)));				// 16
				custC.setPhone2(trim(result.getString(p++)));				// 17
				custC.setMailingAddress1(trim(result.getString(p++)));		// 18
				custC.setMailingAddress2(trim(result.getString(p++)));		// 19
				custC.setMailingCity(trim(result.getString(p++)));			// 20
				custC.setMailingState(trim(result.getString(p++)));			// 21
				custC.setMailingPostal(trim(result.getString(p++)));		// 22
				custC.setMailingCountry(trim(result.getString(p++)));		// 23
				custC.setStateCode(trim(result.getString(p++)));			// 24
				custC.setCountryCode(trim(result.getString(p++)));			// 25
				custC.setIDState(trim(result.getString(p++)));				// 26
				// From column 27 on, strings are stored as returned, without trim. This query
				// carries no cached key or customer-since date, so its layout ends at column 39,
				// two short of getCurrentCustomerContent.
				custC.setFirstName(result.getString(p++));					// 27
				custC.setLastName(result.getString(p++));					// 28
				custC.setMiddleName(result.getString(p++));					// 29
				custC.setPartyTypeDesc(result.getString(p++)); 				// 30
				custC.setIdNumber(result.getString(p++));					// 31
				custC.setIdType(result.getString(p++));						// 32
				custC.setCitizenshipCountryCode(result.getString(p++));		// 33
				custC.setRiskClassification(result.getString(p++));			// 34
				custC.setProposedRiskClassification(result.getString(p++));	// 35
				// getInt and getDouble return 0 for SQL NULL, so an absent profile month or amount
				// appears as zero rather than as missing.
				custC.setProfileMonth(result.getInt(p++));					// 36
				custC.setAggregateAssets(result.getDouble(p++));			// 37
				custC.setAmountWiresCredit(result.getDouble(p++));			// 38
				custC.setAmountWiresDebit(result.getDouble(p++));			// 39
				// The currency code comes from the formatting service's base currency, not from
				// the row, so every customer loaded here gets the same code.
				custC.setAccountCurrencyCode(
						ServiceLocator.getApplicationFormattingService().getBaseCurrencyCode("BASE CURRENCY"));
			}
			result.close();

		} catch (final SQLException se) {
			// SQLExceptions from binding, executing or reading are wrapped in ServiceException
			// with the cause kept; the finally block still returns the statement and connection.
			throw new ServiceException("Error getting Customer Content", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Runs after the connection above has been returned; each follow-up obtains its own.
		// Addresses and associations are passed a null date, so they use the current queries even
		// though this record is tied to an alert.
		custC.setRelatedAddresses(
				getRelatedAddressesForCustomer(customerKey, custC.getCustomerNumber(), null));
		custC.setAssociatedEntityList(getCustomerAssociations(custC.getCustomerNumber(), null));
		// Counts alerts on the party itself under entity type PTY; the next call counts alerts
		// across its accounts.
		custC.setAlertCount(
				ServiceLocator.getAlertService().getAlertCountForEntity("PTY", custC.getCustomerNumber()));
		custC.setAlertCountAccounts(
				getAlertCountAllAccounts(custC.getCustomerNumber()));
		
		// With details, accounts and households are fetched by customer key as of alertDateTime,
		// while the two alert lists are keyed by customer number and take no date.
		if (details) {
			custC.setAccountList(getCustomerAccounts(customerKey, alertDateTime));
			custC.setHouseholdList(getCustomerHouseholds(customerKey, alertDateTime));
			custC.setCustomerAlerts(getCustomerAlerts(custC.getCustomerNumber()));
			custC.setAllAccountAlertsForCustomer(
					getCustomerAlertsForAllAccts(custC.getCustomerNumber()));
		}
		return custC;
	}

	/**
	 * A null eventDateTime selects the current query. Otherwise the dated query runs, with the
	 * date bound to both its second and third parameters. The list is empty, never null, when
	 * nothing matches.
	 */
	public ArrayList<AssociatedEntityListContent> getCustomerAssociations(final String customerNumber,
			final String eventDateTime) throws ServiceException {
		final ArrayList<AssociatedEntityListContent> assocEntityList = new ArrayList<AssociatedEntityListContent>();

		final Connection connection = getConnection();
		PreparedStatement pStatement = null;
		String query = "sasaml.customer.association.current.sql";
		if (eventDateTime != null) {
			query = "sasaml.customer.association.sql";
		}
		try {
			pStatement = prepareStatement(connection, getSQLProperty(query));
			pStatement.setString(1, customerNumber);
			if (eventDateTime != null) {
				pStatement.setString(2, eventDateTime);
				pStatement.setString(3, eventDateTime);
			}
			final ResultSet result = pStatement.executeQuery();
			AssociatedEntityListContent associatedEntity = null;

			while (result.next()) {
				// Column 1 is read as a long and turned into text, so a SQL NULL id becomes "0";
				// columns 2 to 4 are trimmed strings.
				associatedEntity = new AssociatedEntityListContent(new Long(result.getLong(1)).toString(),
						trim(result.getString(2)),
						trim(result.getString(3)),
						trim(result.getString(4)));

				assocEntityList.add(associatedEntity);
			}
		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Associations Content", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return assocEntityList;
	}

	/**
	 * As with associations, a null eventDateTime picks the current query, while the dated query
	 * takes the date as its second parameter. customerKey is unboxed for every row, so it must be
	 * non-null whenever rows come back.
	 */
	private List<RelatedAddressesListContent> getRelatedAddressesForCustomer(final Long customerKey,
			final String customerNumber, final String eventDateTime) throws ServiceException {

		final List<RelatedAddressesListContent> addressList = new ArrayList<RelatedAddressesListContent>();

		final Connection connection = getConnection();
		PreparedStatement pStatement = null;
		String addressQuery = "sasaml.customer.address.current.sql";
		if (eventDateTime != null) {
			addressQuery = "sasaml.customer.address.sql";
		}
		try {
			pStatement = prepareStatement(connection, getSQLProperty(addressQuery));
			pStatement.setString(1, customerNumber);

			if (eventDateTime != null) {
				pStatement.setString(2, eventDateTime);
			}

			final ResultSet result = pStatement.executeQuery();

			while (result.next()) {
				// Each entry combines the address id from column 1, the customer key passed in,
				// and trimmed columns 2, 3 and 5 to 8.
				addressList.add(new RelatedAddressesListContent(result.getLong(1),
						customerKey.longValue(),
						trim(result.getString(2)),
						trim(result.getString(3)),
						trim(result.getString(5)),
						trim(result.getString(6)),
						trim(result.getString(7)),
						trim(result.getString(8)))
				);
			}

		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Related Addresses Content", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return addressList;
	}

	/**
	 * Loads the current customer row by customer number. The key is forced to 0, so
	 * buildComprehensiveCustomer falls back to the cached key read from the row.
	 */
	public CustomerContent getCurrentCustomerContent(final String customerNumber, final boolean details)
			throws ServiceException {
		final CustomerContent custC = new CustomerContent();
		final Connection connection = getConnection();
		final PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.sql"));
		custC.setKey(0L);

		try {
			pStatement.setString(1, customerNumber);
			final ResultSet result = pStatement.executeQuery();
			int p = 1;
			if (result.next()) {
				custC.setCustomerNumber(trim(result.getString(p++)));
				custC.setCustomerName(trim(result.getString(p++)));
				custC.setTaxID(trim(result.getString(p++)));
				custC.setResidenceCountry(trim(result.getString(p++)));
				custC.setCitizenshipCountry(trim(result.getString(p++)));
				custC.setDateOfBirth(result.getDate(p++));
				custC.setOccupation(trim(result.getString(p++)));
				custC.setEmployerName(trim(result.getString(p++)));
				custC.setEmployerPhone(trim(result.getString(p++)));
				custC.setAddress1(trim(result.getString(p++)));
				custC.setAddress2(trim(result.getString(p++)));
				custC.setCity(trim(result.getString(p++)));
				custC.setState(trim(result.getString(p++)));
				custC.setPostal(trim(result.getString(p++)));
				custC.setCountry(trim(result.getString(p++)));
				custC.setPhone(trim(result.getString(p++)));
				custC.setPhone2(trim(result.getString(p++)));
				custC.setMailingAddress1(trim(result.getString(p++)));
				custC.setMailingAddress2(trim(result.getString(p++)));
				custC.setMailingCity(trim(result.getString(p++)));
				custC.setMailingState(trim(result.getString(p++)));
				custC.setMailingPostal(trim(result.getString(p++)));
				custC.setMailingCountry(trim(result.getString(p++)));
				custC.setStateCode(trim(result.getString(p++)));
				custC.setCountryCode(trim(result.getString(p++)));
				custC.setIDState(trim(result.getString(p++)));
				// Column 27 holds the cached key. Together with the customer-since date at column
				// 35, this select list runs to 41 columns, two more than the alert query, so every
				// later position differs.
				custC.setCachedKey(result.getLong(p++));
				custC.setFirstName(result.getString(p++));
				custC.setLastName(result.getString(p++));
				custC.setMiddleName(result.getString(p++));
				custC.setPartyTypeDesc(result.getString(p++));
				custC.setIdNumber(result.getString(p++));
				custC.setIdType(result.getString(p++));
				custC.setCitizenshipCountryCode(result.getString(p++));
				custC.setCustomerSince(result.getDate(p++));
				custC.setRiskClassification(result.getString(p++));
				custC.setProposedRiskClassification(result.getString(p++));
				custC.setProfileMonth(result.getInt(p++));
				custC.setAggregateAssets(result.getDouble(p++));
				custC.setAmountWiresCredit(result.getDouble(p++));
				custC.setAmountWiresDebit(result.getDouble(p++));
				custC.setAccountCurrencyCode(
						ServiceLocator.getApplicationFormattingService().getBaseCurrencyCode("BASE CURRENCY"));
			}
			result.close();

		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Content", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Follow-ups use the cached key and the customer number loaded above, not the argument,
		// and all of them query current data.
		custC.setRelatedAddresses(
				getRelatedAddressesForCustomer(custC.getCachedKey(), custC.getCustomerNumber(), null));
		custC.setAssociatedEntityList(getCustomerAssociations(custC.getCustomerNumber(), null));
		custC.setAlertCount(
				ServiceLocator.getAlertService().getAlertCountForEntity("PTY", custC.getCustomerNumber()));
		custC.setAlertCountAccounts(
				getAlertCountAllAccounts(custC.getCustomerNumber()));
		
		if (details) {
			// Detail lists use the undated account and household queries, keyed by customer
			// number.
			custC.setAccountList(getCustomerAccounts(custC.getCustomerNumber()));
			custC.setHouseholdList(getCustomerHouseholds(custC.getCustomerNumber()));
			custC.setCustomerAlerts(getCustomerAlerts(custC.getCustomerNumber()));
			custC.setAllAccountAlertsForCustomer(
					getCustomerAlertsForAllAccts(custC.getCustomerNumber()));
		}

		return custC;
	}

	/**
	 * Returns accounts as of an alert date. The key binds parameter 1 and the same date string
	 * binds parameters 2, 3 and 4, so the SQL must declare them in that order. Each row yields
	 * four trimmed strings.
	 */
	public ArrayList<AccountListContent> getCustomerAccounts(final long customerKey, final String alertDateTime)
			throws ServiceException {

		final ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();

		final Connection connection = getConnection();
		final PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customeracct.sql"));
		try {
			dStatement.setLong(1, customerKey);
			dStatement.setString(2, alertDateTime);
			dStatement.setString(3, alertDateTime);
			dStatement.setString(4, alertDateTime);
			final ResultSet result = dStatement.executeQuery();

			while (result.next()) {

				al.add(new AccountListContent(trim(result.getString(1)),
						trim(result.getString(2)),
						trim(result.getString(3)),
						trim(result.getString(4))
				));
			}
			result.close();

		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Accounts", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		return al;
	}

	/**
	 * Returns current accounts by customer number. Three columns are read, and an empty string
	 * fills the fourth constructor argument.
	 */
	public ArrayList<AccountListContent> getCustomerAccounts(final String customerNumber) throws ServiceException {

		final ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();

		final Connection connection = getConnection();
		final PreparedStatement dStatement = prepareStatement(connection,
				getSQLProperty("sasaml.customeracct.current.sql"));
		try {
			dStatement.setString(1, customerNumber);
			final ResultSet result = dStatement.executeQuery();

			while (result.next()) {

				al.add(new AccountListContent(trim(result.getString(1)),
						trim(result.getString(2)),
						trim(result.getString(3)),
						""
				));
			}
			result.close();

		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Accounts", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		return al;

	}

	/**
	 * Returns alerts raised on the customer itself; row mapping is delegated to the populator
	 * created in init.
	 */
	public ArrayList<AlertListContent> getCustomerAlerts(final String customerNumber) throws ServiceException {
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		final Connection connection = getConnection();
		final PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.custlist.sql"));
		try {
			pStatement.setString(1, customerNumber);

			final ResultSet result = pStatement.executeQuery();
			// The populator's list replaces the empty one created above and is what the method
			// returns.
			alertList = _alertPopulationService.populateAlertList(result);
			result.close();
		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return alertList;
	}

	/**
	 * Works like getCustomerAlerts, but with the query that gathers alerts across all of the
	 * customer's accounts.
	 */
	public ArrayList<AlertListContent> getCustomerAlertsForAllAccts(final String customerNumber) 
			throws ServiceException {
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		final Connection connection = getConnection();
		final PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.allaccounts.list.sql"));
		try {
			pStatement.setString(1, customerNumber);

			final ResultSet result = pStatement.executeQuery();
			alertList = _alertPopulationService.populateAlertList(result);
			result.close();
		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return alertList;
	}

	/**
	 * Runs one query for the current account list, then one AccountService call per account,
	 * appending results in account order. Nothing is deduplicated, so an alert returned for two
	 * accounts appears twice.
	 */
	public ArrayList<AlertListContent> getAccountAlertsForCustomer(final String customerNumber)
			throws ServiceException {
		final ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		final ArrayList<AccountListContent> accounts = getCustomerAccounts(customerNumber);
		final AccountService acts = ServiceLocator.getAccountService();
		for (int i = 0; i < accounts.size(); i++) {
			alertList.addAll(acts.getAccountAlerts(accounts.get(i).getAccountNumber()));

		}
		return alertList;
	}

	/**
	 * Uses the same binding as the dated account query: the key at 1 and the alert date at 2, 3
	 * and 4. Each row gives four trimmed strings.
	 */
	public ArrayList<HouseholdListContent> getCustomerHouseholds(final long customerKey, final String alertDateTime)
			throws ServiceException {

		final ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();

		final Connection connection = getConnection();
		final PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customerhh.sql"));

		try {
			dStatement.setLong(1, customerKey);
			dStatement.setString(2, alertDateTime);
			dStatement.setString(3, alertDateTime);
			dStatement.setString(4, alertDateTime);
			final ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)),
						trim(result.getString(2)),
						trim(result.getString(3)),
						trim(result.getString(4))
						));
			}
			result.close();

		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Households", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		return al;
	}

	/**
	 * Returns current households by customer number. Two columns are read, and an empty string
	 * fills the third constructor argument.
	 */
	public ArrayList<HouseholdListContent> getCustomerHouseholds(final String customerNumber)
			throws ServiceException {

		final ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();

		final Connection connection = getConnection();
		final PreparedStatement dStatement = prepareStatement(connection,
				getSQLProperty("sasaml.customerhh.current.sql"));

		try {
			dStatement.setString(1, customerNumber);
			final ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)),
						trim(result.getString(2)),
						""
						));
			}
			result.close();

		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Households", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		return al;
	}

	/**
	 * Returns households found by the with-alerts query; rows map as in the current household
	 * lookup.
	 */
	@Deprecated
	public ArrayList<HouseholdListContent> getCustomerHouseholdsWithAlerts(final String customerNumber)
			throws ServiceException {

		final ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();

		final Connection connection = getConnection();
		final PreparedStatement dStatement = prepareStatement(connection,
				getSQLProperty("sasaml.custhhwithalertslist.sql"));
		try {
			dStatement.setString(1, customerNumber);
			final ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)),
						trim(result.getString(2)),
						""
				));
			}
			result.close();

		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Households With Alerts", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		return al;
	}

	/**
	 * Reads the count from the first column of the first row, and returns 0 when the query yields
	 * no row. Every caller here passes a customer number.
	 */
	public int getAlertCountAllAccounts (final String number) throws ServiceException {
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		int alertCount = 0;
		// Here getConnection and prepareStatement run inside the try, so the finally block runs
		// even when they fail and may then receive null for resources never assigned.
		try {
			connection = getConnection();
			pStatement =
				prepareStatement(connection, getSQLProperty("sasaml.customer.allaccounts.alertcount.sql"));
			pStatement.setString(1, number);
			result = pStatement.executeQuery();
			if (result.next()) {
				alertCount = result.getInt(1);
			}
		} catch (final SQLException se) {
			throw new ServiceException("Error getting alert count", se);
		} finally {
			// Resources go back innermost first: result set, then statement, then connection. Each
			// local is nulled after it is returned.
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}
		return alertCount;
	}

	/**
	 * Builds a comprehensive customer record.
	 * 
	 * @param customerNumber      - the customer number
	 * @param details             - true to include details
	 * @param transactionMaxRows  - the maximum number of transactions that should
	 *                            be included
	 * @param request             - the HttpServletRequest request
	 * @return - the comprehensive customer
	 * @throws ServiceException
	 */
	public CustomerContent getComprehensiveCustomer(final String customerNumber, final boolean details,
			final Integer transactionMaxRows, final HttpServletRequest request) throws ServiceException {
		
		// Loads the current record, with detail lists if requested, then adds the comprehensive
		// sections in place and returns the same object.
		final CustomerContent customer = getCurrentCustomerContent(customerNumber, details);
		buildComprehensiveCustomer(customer, transactionMaxRows, request);
		return customer;
	}

	/**
	 * Builds a comprehensive customer record.
	 * 
	 * @param customerKey         - the unique key of the customer
	 * @param alertId             - the ID of the alert
	 * @param eventDate           - the date of the alert
	 * @param details             - if true, include details
	 * @param transactionMaxRows  - the maximum number of transactions that should
	 *                            be included
	 * @param request             - the HttpServletRequest request
	 * @return - the comprehensive customer
	 * @throws ServiceException
	 */
	public CustomerContent getComprehensiveCustomer(final Long customerKey, final String alertId, final String eventDate,
		final boolean details, final Integer transactionMaxRows, final HttpServletRequest request)
		throws ServiceException {
		
		// customerKey is unboxed, so it must not be null; eventDate becomes the alert date for the
		// dated account and household queries.
		final CustomerContent customer = getCustomerContentForAlert(customerKey.longValue(), alertId, eventDate, details);
		buildComprehensiveCustomer(customer, transactionMaxRows, request);
		return customer;
	}

	/**
	 * Builds a comprehensive customer record as of the given date.
	 * 
	 * @param customerNumber      - the customer number
	 * @param date                - the date the customer data is looked up for
	 * @param details             - if true, include details
	 * @param transactionMaxRows  - the maximum number of transactions that should
	 *                            be included
	 * @param request             - the HttpServletRequest request
	 * @return - the comprehensive customer
	 * @throws ServiceException
	 */
	public CustomerContent getComprehensiveCustomer(final String customerNumber, final String date, final boolean details,
		final Integer transactionMaxRows, final HttpServletRequest request)
		throws ServiceException {
		
		// Loads the base row through the date-specific query; getCustomerContentForDate shows
		// which lookups honour the date.
		final CustomerContent customer = getCustomerContentForDate(customerNumber, date, details);
		buildComprehensiveCustomer(customer, transactionMaxRows, request);
		return customer;
	}

	/**
	 * Uses the same 41-column layout as getCurrentCustomerContent, with the customer number at
	 * parameter 1 and the date at 2. Addresses and associations are then fetched for that date,
	 * while alert counts, accounts, households and alert lists use the undated queries.
	 */
	private CustomerContent getCustomerContentForDate(String customerNumber, String date, boolean details)
			throws ServiceException {
		final CustomerContent custC = new CustomerContent();
		final Connection connection = getConnection();
		final PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.date.sql"));
		custC.setKey(0L);

		try {
			pStatement.setString(1, customerNumber);
			pStatement.setString(2, date);
			final ResultSet result = pStatement.executeQuery();
			int p = 1;
			if (result.next()) {
				custC.setCustomerNumber(trim(result.getString(p++)));
				custC.setCustomerName(trim(result.getString(p++)));
				custC.setTaxID(trim(result.getString(p++)));
				custC.setResidenceCountry(trim(result.getString(p++)));
				custC.setCitizenshipCountry(trim(result.getString(p++)));
				custC.setDateOfBirth(result.getDate(p++));
				custC.setOccupation(trim(result.getString(p++)));
				custC.setEmployerName(trim(result.getString(p++)));
				custC.setEmployerPhone(trim(result.getString(p++)));
				custC.setAddress1(trim(result.getString(p++)));
				custC.setAddress2(trim(result.getString(p++)));
				custC.setCity(trim(result.getString(p++)));
				custC.setState(trim(result.getString(p++)));
				custC.setPostal(trim(result.getString(p++)));
				custC.setCountry(trim(result.getString(p++)));
				custC.setPhone(trim(result.getString(p++)));
				custC.setPhone2(trim(result.getString(p++)));
				custC.setMailingAddress1(trim(result.getString(p++)));
				custC.setMailingAddress2(trim(result.getString(p++)));
				custC.setMailingCity(trim(result.getString(p++)));
				custC.setMailingState(trim(result.getString(p++)));
				custC.setMailingPostal(trim(result.getString(p++)));
				custC.setMailingCountry(trim(result.getString(p++)));
				custC.setStateCode(trim(result.getString(p++)));
				custC.setCountryCode(trim(result.getString(p++)));
				custC.setIDState(trim(result.getString(p++)));
				custC.setCachedKey(result.getLong(p++));
				custC.setFirstName(result.getString(p++));
				custC.setLastName(result.getString(p++));
				custC.setMiddleName(result.getString(p++));
				custC.setPartyTypeDesc(result.getString(p++));
				custC.setIdNumber(result.getString(p++));
				custC.setIdType(result.getString(p++));
				custC.setCitizenshipCountryCode(result.getString(p++));
				custC.setCustomerSince(result.getDate(p++));
				custC.setRiskClassification(result.getString(p++));
				custC.setProposedRiskClassification(result.getString(p++));
				custC.setProfileMonth(result.getInt(p++));
				custC.setAggregateAssets(result.getDouble(p++));
				custC.setAmountWiresCredit(result.getDouble(p++));
				custC.setAmountWiresDebit(result.getDouble(p++));
				custC.setAccountCurrencyCode(
						ServiceLocator.getApplicationFormattingService().getBaseCurrencyCode("BASE CURRENCY"));
			}
			result.close();

		} catch (final SQLException se) {
			throw new ServiceException("Error getting Customer Content", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		custC.setRelatedAddresses(
				getRelatedAddressesForCustomer(custC.getCachedKey(), custC.getCustomerNumber(), date));
		// Associations, the party alert count and the account alert count use the customerNumber
		// argument rather than the loaded value, so they still run for the requested number when
		// no row matched.
		custC.setAssociatedEntityList(getCustomerAssociations(customerNumber, date));
		custC.setAlertCount(
				ServiceLocator.getAlertService().getAlertCountForEntity("PTY", customerNumber));
		custC.setAlertCountAccounts(
				getAlertCountAllAccounts(customerNumber));
		
		if (details) {
			custC.setAccountList(getCustomerAccounts(customerNumber));
			custC.setHouseholdList(getCustomerHouseholds(customerNumber));
			custC.setCustomerAlerts(getCustomerAlerts(custC.getCustomerNumber()));
			custC.setAllAccountAlertsForCustomer(
					getCustomerAlertsForAllAccts(custC.getCustomerNumber()));
		}
		return custC;
	}

	/**
	 * Builds out the customer details
	 * 
	 * @param customer - the customer structure
	 * @param maxTransactionRows - the maximum number of transactions to return
	 * @param request - the HttpServletRequest
	 */
	private void buildComprehensiveCustomer(final CustomerContent customer, final Integer maxTransactionRows, final HttpServletRequest request)
		throws ServiceException {

		// The customer is filled in place. The rap-sheet alert list must be fetched before the
		// regulatory report lookup, which is built from its alert ids.
		final RelatedEntitiesService relatedEntitiesService = ServiceLocator.getRelatedEntitiesService();
		final CustomerRapSheetService crss = ServiceLocator.getCustomerRapSheetService();
		final TransactionQueryService transactionQueryService = ServiceLocator.getTransactionQueryService();
		final RegulatoryReportService regulatoryReportService = ServiceLocator.getRegulatoryReportService();

		final RelatedEntitiesContent relatedEntities =
			relatedEntitiesService.getCustomerRelatedEntitiesContent(customer.getCustomerNumber());
		customer.setRelatedEntities(relatedEntities);

		final List<CustomerRapSheetHouseholdCustomersListContent> householdCustomers =
			crss.getOtherCustomersInHousehold("" + (customer.getKey() == 0L ? customer.getCachedKey() : customer.getKey()));
		customer.setCrsHouseholdCustomers(householdCustomers);

		final List<CustomerRapSheetAlertListContent> customerAlerts =
			crss.getEntityAlertsList("PTY", customer.getCustomerNumber());
		customer.setCrsCustomerAlerts(customerAlerts);

		final List<CustomerRapSheetCustomerAccountsListContent> customerAccounts =
			crss.getCustomerAccountsList(customer.getCustomerNumber());
		customer.setCrsCustomerAccounts(customerAccounts);

		final List<CustomerTransactionListContent> transactions =
			transactionQueryService.getCustomerTransactions(customer.getCustomerNumber(), maxTransactionRows);
		customer.setTransactions(transactions);

		// Regulatory reports are looked up by alert reference: each rap-sheet alert id gets the
		// ALT- prefix, so alert id 42 becomes "ALT-42".
		final List<String> alertIds = new ArrayList<String>();
		for (final CustomerRapSheetAlertListContent alert : customerAlerts) {
			alertIds.add("ALT-" + alert.getAlertId());
		}
		// With no alerts, the report service is not called and the regulatory report list on the
		// customer is left untouched.
		if (alertIds.size() > 0) {
			final List<RegulatoryReportListContent> regulatoryReports =
				regulatoryReportService.getRegulatoryReportsForAlerts(request, alertIds.toArray(new String[alertIds.size()]));
			customer.setCrsRegulatoryReports(regulatoryReports);
		}
	}

}
