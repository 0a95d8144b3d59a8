/*
 * Runs SQL handed in by the caller through the inherited jdbcTemplate and turns each result row
 * into a CustomerTransactionListContent. One of two row mappers reads each row: one expects split
 * date-key and time-key columns, the other expects the data-mart layout with a single timestamp
 * column. Both list methods look up the base currency code first and pass it to a new mapper for
 * that query. A third method runs a count query and returns its single value as a Long.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.CustomerTransactionListContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.util.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class TransactionJDBCDAO extends BaseJDBCTemplateDAO {

	/**
	 * Logger named after the runtime class, handed to the base DAO through getLogger.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Autowired
	private ApplicationFormattingService applicationFormattingService;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Maps rows whose column names match the aliases listed below; the SQL given to
	 * getTransactions must return every one of them.
	 */
	protected class TransactionRowMapper extends
			BaseRowMapper<CustomerTransactionListContent> {

		private String accountCurrencyString;
		
		public TransactionRowMapper(String accountCurrencyString){
			this.accountCurrencyString = accountCurrencyString;
		}
		@Override
		public CustomerTransactionListContent mapRowImpl(ResultSet result,
				int rowNum) throws SQLException {
			CustomerTransactionListContent ctlc = new CustomerTransactionListContent();

			ctlc.setTransactionKey(getTrimmedString("transaction_key"));
			ctlc.setTransactionNumber(getTrimmedString("transaction_reference_number"));
			ctlc.setAccountNumber(getTrimmedString("account_number"));
			ctlc.setRoleDesc(getTrimmedString("role_desc"));
			
			// The date is built from two columns, a text date key and an integer time key,
			// combined by DateUtil; the data-mart mapper reads one timestamp column instead.
			String dateKey = getString("date_key");
			Integer timeKey = getInt("time_key");
			Date date = DateUtil.getDateFromDateKeyAndTimeKey(dateKey, timeKey);
			ctlc.setTransactionDate(date);
			
			// The amount is read as a BigDecimal, keeping its exact scale, and stored without
			// conversion, so it stays in the currency given by currency_code.
			ctlc.setCurrencyAmount(result.getBigDecimal("currency_amount"));
			ctlc.setCurrencyCode(getTrimmedString("currency_code"));
			ctlc.setTransactionCDIDesc(getTrimmedString("transaction_cdi_desc"));
			ctlc.setPrimaryMediumDesc(getTrimmedString("primary_medium_desc"));
			ctlc.setSecondaryMediumDesc(getTrimmedString("secondary_medium_desc"));
			ctlc.setMechanismDesc(getTrimmedString("mechanism_desc"));
			ctlc.setCountryCode(getTrimmedString("country_code"));
			ctlc.setSecondaryAccountNumber(getTrimmedString("secondary_account_number"));
			ctlc.setRelatedInd(getTrimmedString("related_ind"));
			ctlc.setThirdPartyInd(getTrimmedString("third_party_ind"));
			ctlc.setRemitterName(getTrimmedString("remitter_name"));
			ctlc.setBeneficiaryName(getTrimmedString("beneficiary_name"));
			ctlc.setBranchName(getTrimmedString("branch_name"));
			ctlc.setAssociateName(getTrimmedString("associate_name"));
			ctlc.setTransactionDesc(getTrimmedString("transaction_description"));
			ctlc.setStatusDesc(getTrimmedString("status_desc"));
			ctlc.setRemitterKey(getTrimmedString("remitter_ext_party_key"));
			ctlc.setBeneficiaryKey(getTrimmedString("beneficiary_ext_party_key"));
			ctlc.setBranchKey(getTrimmedString("branch_key"));
			ctlc.setAssociateKey(getTrimmedString("associate_key"));
			ctlc.setAssociateNumber(getTrimmedString("associate_number"));
			ctlc.setPartyNumber(getTrimmedString("party_number"));
			ctlc.setPartyName(getTrimmedString("party_name"));
			ctlc.setBranchNumber(getTrimmedString("branch_number"));
			ctlc.setTriggerInd(getTrimmedString("trigger_ind"));
			ctlc.setAlertId(getTrimmedString("alert_id"));
			
			return ctlc;
		}
	}

	/**
	 * Reads a different column layout: key, reference, amount, mechanism, description, status and
	 * trigger come from differently named columns. Currency code, country code, secondary account,
	 * related indicator, party and the remitter, beneficiary, branch and associate keys are not
	 * read, so this mapper leaves them unset.
	 */
	protected class TransactionDataMartRowMapper extends
			BaseRowMapper<CustomerTransactionListContent> {

		private String accountCurrencyString;
		
		public TransactionDataMartRowMapper(String accountCurrencyString){
			this.accountCurrencyString = accountCurrencyString;
		}
		@Override
		public CustomerTransactionListContent mapRowImpl(ResultSet result,
				int rowNum) throws SQLException {
			CustomerTransactionListContent ctlc = new CustomerTransactionListContent();

			ctlc.setTransactionKey(getTrimmedString("fbu_customer_transaction_pk"));
			ctlc.setTransactionNumber(getTrimmedString("transaction_id"));
			ctlc.setAccountNumber(getTrimmedString("account_number"));
			ctlc.setRoleDesc(getTrimmedString("role_desc"));
			
			ctlc.setCurrencyAmount(result.getBigDecimal("transaction_amt"));
			ctlc.setTransactionCDIDesc(getTrimmedString("transaction_cdi_desc"));
			ctlc.setPrimaryMediumDesc(getTrimmedString("primary_medium_desc"));
			ctlc.setSecondaryMediumDesc(getTrimmedString("secondary_medium_desc"));
			ctlc.setMechanismDesc(getTrimmedString("transaction_mechanism"));
			ctlc.setThirdPartyInd(getTrimmedString("third_party_ind"));
			ctlc.setRemitterName(getTrimmedString("remitter_name"));
			ctlc.setBeneficiaryName(getTrimmedString("beneficiary_name"));
			ctlc.setBranchName(getTrimmedString("branch_name"));
			ctlc.setAssociateName(getTrimmedString("associate_name"));
			ctlc.setTransactionDesc(getTrimmedString("transaction_desc"));
			ctlc.setStatusDesc(getTrimmedString("transaction_status"));
			ctlc.setBranchNumber(getTrimmedString("branch_number"));
			ctlc.setTriggerInd(getTrimmedString("triggering_indicator_cd"));
			ctlc.setAlertId(getTrimmedString("alert_id"));
			// Timestamp extends Date, so the column value is stored as it is, with no date-key and
			// time-key conversion.
			Timestamp ts = getTimestamp("transaction_date");
			ctlc.setTransactionDate(ts);
			
			return ctlc;
		}
	}

	/**
	 * Binds the optional arguments as positional parameters to the caller's SQL and maps each row
	 * with TransactionRowMapper; JdbcTemplate returns rows in result-set order and an empty list
	 * when nothing matches.
	 */
	public List<CustomerTransactionListContent> getTransactions(
			String transactionsQuerySql, List<Object> queryArguments)
			throws ServiceException, SQLException {
		Object[] args = null;

		// A null list leaves args null, and JdbcTemplate then binds nothing, so the SQL must
		// contain no placeholders in that case.
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}

		// Looked up on every call, before the query runs, and given to the new mapper's
		// constructor.
		String baseCurrencyCode = applicationFormattingService
				.getBaseCurrencyCode("BASE CURRENCY");

		List<CustomerTransactionListContent> transactions = jdbcTemplate.query(
				transactionsQuerySql,
				new TransactionRowMapper(baseCurrencyCode), args);

		return transactions;
	}
	
	/**
	 * Same flow as getTransactions, but rows go through TransactionDataMartRowMapper, so the SQL
	 * must return the data-mart column names.
	 */
	public List<CustomerTransactionListContent> getDataMartTransactions(
			String transactionsQuerySql, List<Object> queryArguments)
			throws ServiceException, SQLException {
		Object[] args = null;

		if (queryArguments != null) {
			args = queryArguments.toArray();
		}

		String baseCurrencyCode = applicationFormattingService
				.getBaseCurrencyCode("BASE CURRENCY");

		List<CustomerTransactionListContent> transactions = jdbcTemplate.query(
				transactionsQuerySql,
				new TransactionDataMartRowMapper(baseCurrencyCode), args);

		return transactions;
	}

	public Long getTransactionsTotalCount(String sqlCountQuery,
			List<Object> queryArguments) throws ServiceException, SQLException 
	{
		Object[] args = null;

		if (queryArguments != null) 
		{
			args = queryArguments.toArray();
		}

		// The query must yield exactly one row with one numeric column, or JdbcTemplate throws; a
		// NULL value comes back as 0.
		int count = jdbcTemplate.queryForInt(sqlCountQuery, args);

		// The count arrives as an int, so the Long only ever holds values in int range.
		return new Long(count);
	}

}
