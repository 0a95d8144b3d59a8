/*
 * Reads a customer's transactions from the database and turns each row into a
 * CustomerTransactionListContent. init sets row caps from configuration. getCustomerTransactions
 * can first run a count query, then fills an ORDER BY clause into a configured SQL template, binds
 * the customer number six times plus the paging bounds, and maps the rows. Two other public
 * methods read one page from a ResultSet the caller already holds, using absolute cursor
 * positioning. Connections, statements and result sets come from the inherited helpers and are
 * handed back in finally blocks; the column mapping and default sort list are cached in fields on
 * first use.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.CustomerTransactionListContent;
import com.ralnoro.aml.content.TransactionFilterContent;
import com.ralnoro.aml.services.dao.TransactionListDao;
import com.ralnoro.aml.services.domain.CustomerTransactionList;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.TransactionListNavigator;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Most of the plumbing (getConnection, prepareStatement, getSQLProperty, setPagingArguments,
 * getOrderBySQLString, trim and the return helpers) is inherited. This class supplies the queries,
 * the row mapping and its own logger.
 */
@Service
public class TransactionQueryService extends BaseService {
	private final Logger _log = Logger.getLogger(TransactionQueryService.class);

	/**
	 * Cached map used to turn sort property names into column names when the ORDER BY clause is
	 * built. It stays null until getPropertyToColumnMapping first runs.
	 */
	private HashMap<String, String> propertyToColumnMapping;
	/**
	 * Row cap read in init from fcf.alerttransactions.core.maxrows. Its only use here is as the
	 * fallback for maxCustTxns.
	 */
	private int maxCoreTxns;
	/**
	 * Default page size and JDBC max-rows cap for getCustomerTransactions when the caller passes
	 * no positive limit.
	 */
	private int maxCustTxns;

	@Autowired
	private TransactionListDao transactionListDao;
	/**
	 * Built on first use by getDefaultSortBy and reused after that.
	 */
	private List<SortBy> defaultSortBys;

	@Override
	public void init(Map<String, String> initProperties)
			throws ServiceException {
		// NumberUtils.toInt returns the default when the property is missing or not a valid
		// integer. With neither property set, both caps are 100. With only the core cap set to
		// 250, the customer cap is 250 as well.
		maxCoreTxns = NumberUtils.toInt(
				initProperties.get("fcf.alerttransactions.core.maxrows"), 100);
		// Reads after maxCoreTxns has been set, because that value is its fallback.
		maxCustTxns = NumberUtils.toInt(
				initProperties.get("fcf.customertransactions.maxrows"),
				maxCoreTxns);
	}

	private HashMap<String, String> getPropertyToColumnMapping() {
		// Loads the mapping from the DAO once and reuses it. If the DAO returns null, the load is
		// tried again on the next call.
		if (propertyToColumnMapping == null) {
			propertyToColumnMapping = transactionListDao
					.getPropertyToColumnMapping("CustomerTransaction.CustomerTransactionResult");
		}
		return propertyToColumnMapping;
	}

	/**
	 * Counts the transactions of the given customer.
	 * Returns null if the count query returns no row.
	 * */
	private Integer getTransactionsCount(String customerNumber)
			throws ServiceException {
		PreparedStatement countStatement = null;
		ResultSet countResult = null;
		Integer totalRows = null;

		// The connection is taken outside the try, so anything getConnection throws bypasses the
		// catch below and the finally block.
		Connection connection = getConnection();
		try {
			countStatement = prepareStatement(connection,
					getSQLProperty("sasaml.customer.transaction.count"));
			// The count SQL must have exactly six placeholders, and every one of them takes the
			// same customer number.
			countStatement.setString(1, customerNumber);
			countStatement.setString(2, customerNumber);
			countStatement.setString(3, customerNumber);
			countStatement.setString(4, customerNumber);
			countStatement.setString(5, customerNumber);
			countStatement.setString(6, customerNumber);

			countResult = countStatement.executeQuery();
			// No row leaves totalRows null. getCustomerTransactions reads that null as a reason to
			// skip the page query.
			if (countResult.next()) {
				totalRows = countResult.getInt(1);
				if (getLogger().isDebugEnabled()) {
					getLogger().debug(
							"number of transactions for " + customerNumber
									+ " is " + totalRows);
				}
			}

		} catch (Exception e) {
			getLogger().error("Error counting transactions for Customer", e);
			throw new ServiceException("Error counting Transactions for Customer", e);
		} finally {
			// Hands back the result set, then the statement, then the connection. Each variable is
			// nulled after its release.
			returnResultSet(countResult);
			countResult = null;
			returnStatement(countStatement);
			countStatement = null;

			returnConnection(connection);
			connection = null;
		}
		return totalRows;
	}

	/**
	 * Builds a readable form of a parameterized query for logging. Each argument, in order,
	 * replaces the first remaining question mark; strings are wrapped in single quotes. For
	 * example, "a=? and b=?" with ("X", 5) becomes "a='X' and b=5". The text is logged at info
	 * level and also returned.
	 */
	protected String logSqlQuery(String sqlQuery, Object... args) {
		for (Object arg : args) {
			if (arg instanceof String) {
				sqlQuery = sqlQuery.replaceFirst("\\?", "'" + arg.toString()
						+ "'");
			} else {
				sqlQuery = sqlQuery.replaceFirst("\\?", arg.toString());
			}
		}

		// A question mark still present after substitution is logged as an error. This happens
		// when there are fewer arguments than placeholders, and also when a substituted value
		// itself contains a question mark.
		if (sqlQuery.contains("?")) {
			getLogger().error("Prepared Statement still has unreplaced arguments.");
		}
		
		getLogger().info(sqlQuery);
		
		return sqlQuery;

	}

	public CustomerTransactionList getCustomerTransactions(String customerNumber,
			Long start, Integer limit, List<SortBy> sortBys, boolean includeCalculatedCount)
			throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		ResultSet result = null;

		// Defaults to the configured customer cap; a positive limit replaces it below.
		int maxRows = maxCustTxns;
		CustomerTransactionList custTransactionList = new CustomerTransactionList();
		

		// Turns the caller's zero-based offset into a one-based row number, as the paging bounds
		// expect. An offset of 20 becomes 21; a null or negative offset becomes 1.
		if (start != null && start >= 0) {
			start = start + 1;
		}else{
			start = 1l;
		}
		if (limit != null && limit > 0) {
			maxRows = limit;
		}

		try {
			// This ServiceException is thrown inside the try but is not an SQLException, so it
			// leaves the method unwrapped. The finally block still runs and releases nothing,
			// because nothing has been acquired yet.
			if (customerNumber == null || customerNumber.length() == 0) {
				throw new ServiceException(
						"Error getting transactions for Customer.  Customer Id provided is null");
			}

			List<CustomerTransactionListContent> transactionList = new ArrayList<CustomerTransactionListContent>();

			Integer transactionsCount = null;
			// The count is optional. When it is requested, the returned list carries it, even if
			// the count is null.
			if(includeCalculatedCount){
				transactionsCount = getTransactionsCount(customerNumber);
				custTransactionList.setCount(transactionsCount);
			}

			// The connection is opened even when the page query is skipped, so the finally block
			// always has something to return.
			connection = getConnection();
			// The rows are queried when no count was requested, or when the count query returned a
			// row. A requested count that came back null leaves the transaction list empty.
			if (transactionsCount != null || !includeCalculatedCount) {

				long endIndex = Integer.MAX_VALUE;
				if(limit != null){
					// The end bound is inclusive. With a start of 21 and a limit of 10, rows 21
					// through 30 are requested. With no limit, maxRows sets the page size instead.
					endIndex = start + limit - 1;
				}else
					endIndex = start + maxRows - 1;
				
				// The template must hold one String.format specifier, which receives the ORDER BY
				// text. Any literal percent sign in the SQL therefore has to be written as %%.
				String originalSql = getSQLProperty("sasaml.customer.transactions.sql");
				
				// Caller sort keys are mapped to columns through the cached mapping. The default
				// sort is handed over as well, for when the caller gives none.
				String orderBySQLString = getOrderBySQLString(sortBys,
						getPropertyToColumnMapping(), getDefaultSortBy());
				
				String sql = String.format(originalSql, orderBySQLString);
				
				sqlStatement = prepareStatement(connection, sql);
				// Parameters 1 to 6 all take the customer number. The paging bounds are bound from
				// index 7, so the SQL's placeholders must follow this order.
				sqlStatement.setString(1, customerNumber);
				sqlStatement.setString(2, customerNumber);
				sqlStatement.setString(3, customerNumber);
				sqlStatement.setString(4, customerNumber);
				sqlStatement.setString(5, customerNumber);
				sqlStatement.setString(6, customerNumber);
				setPagingArguments(sqlStatement, start, endIndex, 7);
				// Caps the rows the driver returns, on top of the paging bounds in the SQL.
				sqlStatement.setMaxRows(maxRows);

				result = sqlStatement.executeQuery();
				while (result.next()) {
					CustomerTransactionListContent ctlc = new CustomerTransactionListContent();
					ctlc.setTransactionKey(trim(result
							.getString("transaction_key")));
					ctlc.setTransactionNumber(trim(result
							.getString("transaction_reference_number")));
					ctlc.setAccountNumber(trim(result
							.getString("account_number")));
					ctlc.setRoleDesc(trim(result.getString("role_desc")));
					// The date and time keys are combined into one Date by DateUtil. getInt
					// returns 0 when time_key is SQL NULL.
					String dateKey = result.getString("date_key");
					Integer timeKey = result.getInt("time_key");
					Date date = DateUtil
							.getDateFromDateKeyAndTimeKey(dateKey, timeKey);
					ctlc.setTransactionDate(date);
					ctlc.setCurrencyAmount(result.getBigDecimal("currency_amount"));
					ctlc.setCurrencyCode(trim(result.getString("currency_code")));
					ctlc.setTransactionCDIDesc(trim(result
							.getString("transaction_cdi_desc")));
					ctlc.setPrimaryMediumDesc(trim(result
							.getString("primary_medium_desc")));
					ctlc.setSecondaryMediumDesc(trim(result
							.getString("secondary_medium_desc")));
					ctlc.setMechanismDesc(trim(result
							.getString("mechanism_desc")));
					ctlc.setCountryCode(trim(result.getString("country_code")));
					ctlc.setSecondaryAccountNumber(trim(result
							.getString("secondary_account_number")));
					ctlc.setRelatedInd(trim(result.getString("related_ind")));
					ctlc.setThirdPartyInd(trim(result
							.getString("third_party_ind")));
					ctlc.setRemitterName(trim(result
							.getString("remitter_name")));
					ctlc.setBeneficiaryName(trim(result
							.getString("beneficiary_name")));
					ctlc.setBranchName(trim(result.getString("branch_name")));
					ctlc.setAssociateName(trim(result
							.getString("associate_name")));
					ctlc.setTransactionDesc(trim(result
							.getString("transaction_description")));
					ctlc.setStatusDesc(trim(result.getString("status_desc")));
					ctlc.setRemitterKey(trim(result
							.getString("remitter_ext_party_key")));
					ctlc.setBeneficiaryKey(trim(result
							.getString("beneficiary_ext_party_key")));
					ctlc.setBranchKey(trim(result.getString("branch_key")));
					ctlc.setAssociateKey(trim(result.getString("associate_key")));
					ctlc.setAssociateNumber(trim(result
							.getString("associate_number")));
					ctlc.setPartyNumber(trim(result.getString("party_number")));
					ctlc.setPartyName(trim(result.getString("party_name")));
					ctlc.setBranchNumber(trim(result.getString("branch_number")));
					transactionList.add(ctlc);
				}
			}

			custTransactionList.setTransactions(transactionList);
		} catch (SQLException se) {
			throw new ServiceException("Error getting Transactions for Customer", se);
		} finally {
			returnResultSet(result);
			result = null;
			returnStatement(sqlStatement);
			sqlStatement = null;
			returnConnection(connection);
			connection = null;
		}
		// Always returns a list object. Its transactions are empty when the page query was
		// skipped.
		return custTransactionList;
	}

	/**
	 * Builds one descending sort on transaction_reference_number the first time it is needed. An
	 * empty list is rebuilt on the next call.
	 */
	private List<SortBy> getDefaultSortBy() {
		if(defaultSortBys == null || defaultSortBys.isEmpty()) {
			defaultSortBys = new ArrayList<SortBy>();
			SortBy.DIRECTION defaultDir = SortBy.DIRECTION.DESCENDING;
			defaultSortBys.add(new SortBy("transaction_reference_number", defaultDir));
		}
		
		return defaultSortBys;
	}

	/**
	 * Reads one page from a result set the caller opened and still owns; this method does not
	 * close it. startRow is one-based, and the page holds up to rowsPerPage rows.
	 */
	public ArrayList<CustomerTransactionListContent> getSuspectTransactionList(
			String[] suspectList, ResultSet result, final int startRow, final int rowsPerPage)
			throws ServiceException {
		ArrayList<CustomerTransactionListContent> transactionList = new ArrayList<CustomerTransactionListContent>();
		try {
			// For a startRow above 1, the cursor moves to the row just before the page with
			// absolute, which needs a scrollable result set. For startRow 1, the cursor stays
			// where the caller left it.
			int ii = startRow - 1;
			if (ii > 0) {
				result.absolute(ii);
			}
			// next() runs before the bound check, so the cursor ends one row past the page. With
			// startRow 11 and rowsPerPage 10, ii goes 10 to 19 across rows 11 to 20; at row 21 the
			// check 20 <= 19 fails and the loop stops.
			while (result.next() && ii++ <= startRow + rowsPerPage - 2) {
				CustomerTransactionListContent ctlc = new CustomerTransactionListContent();
				ctlc.setTransactionKey(trim(result
						.getString("transaction_key")));
				ctlc.setTransactionNumber(trim(result
						.getString("transaction_reference_number")));
				ctlc.setAccountNumber(trim(result.getString("account_number")));
				ctlc.setRoleDesc(trim(result.getString("role_desc")));
				// Unlike getCustomerTransactions, the date is kept as the raw integer date key.
				// Integer.parseInt throws NumberFormatException if that key is null or not
				// numeric.
				ctlc.setTransactionDateAsInt(Integer.parseInt(result
						.getString("date_key")));
				ctlc.setCurrencyAmount(result.getBigDecimal("currency_amount"));
				ctlc.setCurrencyCode(trim(result.getString("currency_code")));
				ctlc.setTransactionCDIDesc(trim(result
						.getString("transaction_cdi_desc")));
				ctlc.setPrimaryMediumDesc(trim(result
						.getString("primary_medium_desc")));
				ctlc.setSecondaryMediumDesc(trim(result
						.getString("secondary_medium_desc")));
				ctlc.setMechanismDesc(trim(result.getString("mechanism_desc")));
				ctlc.setCountryCode(trim(result.getString("country_code")));
				ctlc.setSecondaryAccountNumber(trim(result
						.getString("secondary_account_number")));
				ctlc.setRelatedInd(trim(result.getString("related_ind")));
				ctlc.setThirdPartyInd(trim(result.getString("third_party_ind")));
				ctlc.setRemitterName(trim(result.getString("remitter_name")));
				ctlc.setBeneficiaryName(trim(result
						.getString("beneficiary_name")));
				ctlc.setBranchName(trim(result.getString("branch_name")));
				ctlc.setAssociateName(trim(result.getString("associate_name")));
				ctlc.setTransactionDesc(trim(result
						.getString("transaction_description")));
				ctlc.setStatusDesc(trim(result.getString("status_desc")));
				ctlc.setRemitterKey(trim(result
						.getString("remitter_ext_party_key")));
				ctlc.setBeneficiaryKey(trim(result
						.getString("beneficiary_ext_party_key")));
				ctlc.setBranchKey(trim(result.getString("branch_key")));
				ctlc.setAssociateKey(trim(result.getString("associate_key")));
				ctlc.setAssociateNumber(trim(result.getString("associate_number")));
				ctlc.setPartyNumber(trim(result.getString("party_number")));
				ctlc.setPartyName(trim(result.getString("party_name")));
				ctlc.setBranchNumber(trim(result.getString("branch_number")));
				transactionList.add(ctlc);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error reading customer transaction results", se);
		}

		return transactionList;
	}

	/**
	 * Same paging and mapping as getSuspectTransactionList, applied to a result set the caller has
	 * opened for a customer. Positioning and the bound check work the same way, so the cursor
	 * again ends one row past the page.
	 */
	public ArrayList<CustomerTransactionListContent> getCustomerTransactionList(
			String custNum, ResultSet result, final int startRow, final int rowsPerPage)
			throws ServiceException {
		ArrayList<CustomerTransactionListContent> transactionList = new ArrayList<CustomerTransactionListContent>();
		try {
			int ii = startRow - 1;
			if (ii > 0) {
				result.absolute(ii);
			}
			while (result.next() && ii++ <= startRow + rowsPerPage - 2) {
				CustomerTransactionListContent ctlc = new CustomerTransactionListContent();
				ctlc.setTransactionKey(trim(result
						.getString("transaction_key")));
				ctlc.setTransactionNumber(trim(result
						.getString("transaction_reference_number")));
				ctlc.setAccountNumber(trim(result.getString("account_number")));
				ctlc.setRoleDesc(trim(result.getString("role_desc")));
				ctlc.setTransactionDateAsInt(Integer.parseInt(result
						.getString("date_key")));
				ctlc.setCurrencyAmount(result.getBigDecimal("currency_amount"));
				ctlc.setCurrencyCode(trim(result.getString("currency_code")));
				ctlc.setTransactionCDIDesc(trim(result
						.getString("transaction_cdi_desc")));
				ctlc.setPrimaryMediumDesc(trim(result
						.getString("primary_medium_desc")));
				ctlc.setSecondaryMediumDesc(trim(result
						.getString("secondary_medium_desc")));
				ctlc.setMechanismDesc(trim(result.getString("mechanism_desc")));
				ctlc.setCountryCode(trim(result.getString("country_code")));
				ctlc.setSecondaryAccountNumber(trim(result
						.getString("secondary_account_number")));
				ctlc.setRelatedInd(trim(result.getString("related_ind")));
				ctlc.setThirdPartyInd(trim(result.getString("third_party_ind")));
				ctlc.setRemitterName(trim(result.getString("remitter_name")));
				ctlc.setBeneficiaryName(trim(result
						.getString("beneficiary_name")));
				ctlc.setBranchName(trim(result.getString("branch_name")));
				ctlc.setAssociateName(trim(result.getString("associate_name")));
				ctlc.setTransactionDesc(trim(result
						.getString("transaction_description")));
				ctlc.setStatusDesc(trim(result.getString("status_desc")));
				ctlc.setRemitterKey(trim(result
						.getString("remitter_ext_party_key")));
				ctlc.setBeneficiaryKey(trim(result
						.getString("beneficiary_ext_party_key")));
				ctlc.setBranchKey(trim(result.getString("branch_key")));
				ctlc.setAssociateKey(trim(result.getString("associate_key")));
				ctlc.setAssociateNumber(trim(result.getString("associate_number")));
				ctlc.setPartyNumber(trim(result.getString("party_number")));
				ctlc.setPartyName(trim(result.getString("party_name")));
				ctlc.setBranchNumber(trim(result.getString("branch_number")));
				transactionList.add(ctlc);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error reading customer transaction results", se);
		}

		return transactionList;
	}

	/**
	 * Builds a SQL fragment of conditions, each starting with " AND ", from the non-empty fields
	 * of the filter. Most conditions are a configured start fragment, the value with each single
	 * quote doubled, and a configured end fragment.
	 */
	private String getFilterClause(final TransactionListNavigator tln,
			final TransactionFilterContent fc) {
		// If this is null, just return so as to not throw nullpointer
		if (fc == null)
			return "";

		StringBuffer filterBy = new StringBuffer();
		String transactionNumber = fc.getTransactionNumber();
		if (transactionNumber != null && !transactionNumber.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.transactionNumber.start.sql"));
			// Doubling single quotes keeps a value such as O'Brien inside its SQL string literal,
			// as O''Brien.
			filterBy.append(transactionNumber.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.transactionNumber.end.sql"));
		}
		String accountNumber = fc.getAccountNumber();
		if (accountNumber != null && !accountNumber.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.accountNumber.start.sql"));
			filterBy.append(accountNumber.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.accountNumber.end.sql"));
		}
		String role = fc.getRole();
		if (role != null && !role.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.role.start.sql"));
			filterBy.append(role.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.role.end.sql"));
		}
		// A date whose toString has the yyyy-MM-dd form becomes the eight-digit integer yyyyMMdd,
		// which is compared directly. A null date leaves 0, and 0 adds no condition.
		int startDate = 0, endDate = 0;
		if (fc.getStartDate() != null) {
			startDate = Integer.parseInt(fc.getStartDate().toString()
					.replaceAll("-", ""));
		}
		if (fc.getEndDate() != null) {
			endDate = Integer.parseInt(fc.getEndDate().toString()
					.replaceAll("-", ""));
		}

		// A start date always adds the greater-or-equal condition, even when a between condition
		// follows below.
		if (startDate > 0) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.transactionDate.ge.sql"));
			filterBy.append(startDate);
		}
		// Both dates together give a between condition; an end date alone gives a less-or-equal
		// condition.
		if (startDate > 0 && endDate > 0) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.transactionDate.between.sql"));
			filterBy.append(" ");
			filterBy.append(startDate);
			filterBy.append(" AND ");
			filterBy.append(endDate);
		} else if (endDate > 0) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.transactionDate.le.sql"));
			filterBy.append(endDate);
		}
		// Filter for the amounts
		String amountFrom = fc.getAmountFrom();
		String amountTo = fc.getAmountTo();
		// Both amounts give a between range; only one of them gives a one-sided bound. Blank
		// strings count as absent.
		if (amountTo != null && !amountTo.equalsIgnoreCase("") && amountFrom != null
				&& !amountFrom.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.amount.between.start.sql"));
			filterBy.append(" ");
			// Amounts are written through toNumericLiteral rather than quoted, so text that is not
			// a number throws NumberFormatException before any SQL is built.
			filterBy.append(toNumericLiteral(amountFrom));
			filterBy.append(" AND ");
			filterBy.append(toNumericLiteral(amountTo));
		} else if (amountFrom != null && !amountFrom.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.amount.ge.start.sql"));
			filterBy.append(toNumericLiteral(amountFrom));
		} else if (amountTo != null && !amountTo.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.amount.le.start.sql"));
			filterBy.append(toNumericLiteral(amountTo));
		}

		// Filter for the currencyCode
		String currency = fc.getCurrency();
		if (currency != null && !currency.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.currency.start.sql"));
			filterBy.append(currency.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.currency.end.sql"));
		}
		// Filter for the transaction CDI
		String[] cdi = fc.getCdi();
		// Only the first element is checked for emptiness. If it is empty, the whole group is
		// skipped, whatever the later elements hold.
		if (cdi != null && !cdi[0].equalsIgnoreCase("")) {
			for (int i = 0; i < cdi.length; i++) {
				if (i == 0)
					filterBy.append(" AND (");
				else
					filterBy.append(" OR ");
				filterBy.append(getSQLProperty("sasaml.filter.transaction.cdi.start.sql"));
				filterBy.append("='");
				// Each code is trimmed and quoted, and the codes are OR-ed inside one pair of
				// parentheses. Codes "C" and "D" give " AND (<fragment>='C' OR <fragment>='D')".
				filterBy.append(cdi[i].trim().replaceAll("'", "''"));
				filterBy.append("'");
			}
			filterBy.append(")");
		}
		// Filter for the Primary Medium
		String primaryMedium = fc.getPrimaryMedium();
		if (primaryMedium != null && !primaryMedium.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.primaryMedium.start.sql"));
			filterBy.append(primaryMedium.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.primaryMedium.end.sql"));
		}
		// Filter for the Secondary Medium
		String secondaryMedium = fc.getSecondaryMedium();
		if (secondaryMedium != null && !secondaryMedium.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.secondaryMedium.start.sql"));
			filterBy.append(secondaryMedium.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.secondaryMedium.end.sql"));
		}
		// Filter for the Mechanism
		String mechanism = fc.getMechanism();
		if (mechanism != null && !mechanism.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.mechanism.start.sql"));
			filterBy.append(mechanism.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.mechanism.end.sql"));
		}
		// Filter for the country
		String country = fc.getCountry();
		if (country != null && !country.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.country.start.sql"));
			filterBy.append(country.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.country.end.sql"));
		}
		// Filter for the secondaryAccountNumber
		String secondaryAccountNumber = fc.getSecondaryAccountNumber();
		if (secondaryAccountNumber != null && !secondaryAccountNumber.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.secondaryAccountNumber.start.sql"));
			filterBy.append(secondaryAccountNumber.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.secondaryAccountNumber.end.sql"));
		}
		// Filter for the related
		String related = fc.getRelated();
		if (related != null && !related.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.related.start.sql"));
			filterBy.append(related.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.related.end.sql"));
		}
		// Filter for the thirdParty
		String thirdParty = fc.getThirdParty();
		if (thirdParty != null && !thirdParty.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.thirdParty.start.sql"));
			filterBy.append(thirdParty.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.thirdParty.end.sql"));
		}
		// Filter for the remitter
		String remitter = fc.getRemitter();
		if (remitter != null && !remitter.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.remitter.start.sql"));
			filterBy.append(remitter.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.remitter.end.sql"));
		}
		// Filter for the beneficiary
		String beneficiary = fc.getBeneficiary();
		if (beneficiary != null && !beneficiary.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.beneficiary.start.sql"));
			filterBy.append(beneficiary.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.beneficiary.end.sql"));
		}
		// Filter for the branch
		String branch = fc.getBranch();
		if (branch != null && !branch.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.branch.start.sql"));
			filterBy.append(branch.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.branch.end.sql"));
		}
		// Filter for the description
		String description = fc.getDescription();
		if (description != null && !description.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.description.start.sql"));
			filterBy.append(description.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.description.end.sql"));
		}

		// Filter for the associate
		String associate = fc.getAssociate();
		if (associate != null && !associate.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.associate.start.sql"));
			filterBy.append(associate.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.associate.end.sql"));
		}
		// Filter for the status
		String status = fc.getStatus();
		if (status != null && !status.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.status.start.sql"));
			filterBy.append(status.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.status.end.sql"));
		}

		// Filter for the partyName
		String partyName = fc.getPartyName();
		if (partyName != null && !partyName.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.partyName.start.sql"));
			filterBy.append(partyName.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.partyName.end.sql"));
		}
		// Filter for the partyNumber
		String partyNumber = fc.getPartyNumber();
		if (partyNumber != null && !partyNumber.equalsIgnoreCase("")) {
			filterBy.append(" AND ");
			filterBy.append(getSQLProperty("sasaml.filter.transaction.partyNumber.start.sql"));
			filterBy.append(partyNumber.replaceAll("'", "''"));
			filterBy.append(getSQLProperty("sasaml.filter.transaction.partyNumber.end.sql"));
		}

		if (filterBy.length() == 0)
			return "";
		else
			return filterBy.toString();
	}

	/**
	 * Parses the text as a BigDecimal and writes it out without exponent notation. " 12.50 "
	 * becomes 12.50 and "1E+3" becomes 1000; text that does not parse throws
	 * NumberFormatException.
	 */
	private String toNumericLiteral(String value) {
		return new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * Supplies this class's logger to inherited code that logs through getLogger.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}

}
