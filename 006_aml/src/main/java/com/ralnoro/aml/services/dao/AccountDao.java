/*
 * Reads accounts from the database and turns each result row into an AccountContent. Both query
 * methods take their SQL text from the base DAO's property lookup, run it through the base class's
 * list or single-object query helper, and give it a fresh AccountRowMapper for the rows. The
 * mapper copies one column into each field, using trimmed text for names and codes and date
 * getters for dates. getLogger gives the base class this DAO's own logger.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AccountDao extends BaseJDBCTemplateDAO 
{

	/**
	 * Built from the runtime class, so log entries carry this DAO's class name; getLogger returns
	 * it for the base class.
	 */
	private final Logger _log = LogManager.getLogger(this.getClass());
	
	@Override
	protected Logger getLogger()
	{
		return _log;
	}
	
	
	/**
	 * A non-static inner class, so each instance belongs to an AccountDao instance, and both query
	 * methods build a new one per call. The column helpers take only a column name, so they read
	 * the row that the base mapper is handling; rs itself is never read in mapRowImpl.
	 */
	public class AccountRowMapper extends BaseRowMapper<AccountContent>
	{
		@Override
		public AccountContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException 
		{
			AccountContent account = new AccountContent();

			// Columns are looked up by these exact names, so the configured SQL must return them
			// under these aliases, including the upper-case ACCOUNT_TAX_* ones further down.
			account.setAccountNumber(getTrimmedString("account_number"));
			account.setAccountStatus(getTrimmedString("account_status_desc"));
			account.setOpeningDate(getDate("account_open_date"));
			account.setClosingDate(getDate("account_close_date"));
			account.setPrimaryName(getTrimmedString("party_name"));
			account.setPrimarySSN(getTrimmedString("party_tax_id"));
			account.setPrimaryResidenceCountry(getTrimmedString("residence_country_name"));
			account.setPrimaryCitizenshipCountry(getTrimmedString("citizenship_country_name"));
			account.setPrimaryDateOfBirth(getDate("party_date_of_birth"));
			account.setAddress1(getTrimmedString("mailing_address_1"));
			account.setAddress2(getTrimmedString("mailing_address_2"));
			account.setCity(getTrimmedString("mailing_city_name"));
			account.setState(getTrimmedString("mailing_state_name"));
			account.setPostal(getTrimmedString("mailing_postal_code"));
			account.setCountry(getTrimmedString("mailing_country_name"));
			account.setPhone(getTrimmedString("phone_number_1"));
			account.setPhone2(getTrimmedString("phone_number_2"));
			account.setProductType(getTrimmedString("product_type_name"));
			account.setProductLineName(getTrimmedString("product_line_name"));
			account.setBeginningBalance(getNullableDouble("beginning_balance_amount"));
			account.setAverageBalance(getNullableDouble("average_daily_balance_amount"));
			account.setCashBalance(getNullableDouble("ending_cash_balance_amount"));
			account.setNumTransactions(getNullableInt("transactions_count"));
			account.setNumCashTransactions(getNullableInt("cash_transactions_count"));
			account.setNumWires(getNullableInt("wires_count"));
			account.setNumDeposits(getNullableInt("deposits_count"));
			account.setNumWithdrawals(getNullableInt("withdrawals_count"));
			account.setAmountTransactions(getNullableDouble("total_transactions_amount"));
			account.setAmountCashCredits(getNullableDouble("total_cash_credits_amount"));
			account.setAmountCashDebits(getNullableDouble("total_cash_debits_amount"));
			account.setAmountWiresCredit(getNullableDouble("total_wire_credits_amount"));
			account.setAmountWiresDebit(getNullableDouble("total_wire_debits_amount"));
			account.setAmountCredits(getNullableDouble("total_credits_amount"));
			account.setAmountDebits(getNullableDouble("total_debits_amount"));
			account.setEndingValue(getNullableDouble("account_value_amount"));
			// Read with getTimestamp, unlike the open, close and birth dates, which use getDate.
			account.setLastActivityDate(getTimestamp("last_Activity_date"));
			account.setBranchName(getTrimmedString("account_primary_branch_name"));
			account.setAlternativeName(getTrimmedString("alternate_name"));
			account.setStateCode(getTrimmedString("mailing_state_code"));
			account.setCountryCode(getTrimmedString("mailing_country_code"));
			// account_key is the only numeric column read with a getter not named nullable;
			// entity_segment_id below uses getNullableLong.
			account.setKey(getLong("account_key"));
			account.setPrimaryIndustrySicDesc(getTrimmedString("industry_desc"));
			account.setProfileMonthAsInt(getNullableInt("month_key"));
			
			account.setAccountName(getTrimmedString("account_name"));
			account.setPrimaryFirstName(getTrimmedString("party_first_name"));
			account.setPrimaryLastName(getTrimmedString("party_last_name"));
			account.setPrimaryMiddleName(getTrimmedString("party_middle_name"));

			account.setPrimaryPartyNumber(getTrimmedString("party_number"));

	         account.setDormantIndicator(getTrimmedString("dormant_ind"));
	         account.setAccountTaxId(getTrimmedString("ACCOUNT_TAX_ID"));
	         account.setAccountTaxIdTypeCode(getTrimmedString("ACCOUNT_TAX_ID_TYPE_CODE"));
	         account.setAccountTaxStateCode(getTrimmedString("ACCOUNT_TAX_STATE_CODE"));
	         account.setAccountCurrencyCode(getTrimmedString("account_currency_code"));
	         account.setOpenedByPartyNumber(getTrimmedString("opened_by_party_number"));
	         account.setOpenedByPartyName(getTrimmedString("opened_by_party_name"));
	         account.setOpenedByPartyTitle(getTrimmedString("opened_by_party_title"));
	         account.setEntitySegmentId(getNullableLong("entity_segment_id"));
	         account.setSegmentName(getTrimmedString("segment_name"));
	         account.setEmployeeInd(getTrimmedString("employee_ind"));

			return account;
		}

	}
	

	/**
	 * Runs the query stored under sasaml.accounts.sql with no arguments and maps every returned
	 * row; unlike getAccount, it also declares SQLException.
	 */
	public List<AccountContent> getAccounts() throws ServiceException, SQLException 
	{
		String sql = getSQLProperty("sasaml.accounts.sql");
		return queryForList(sql, new AccountRowMapper());
	}

	public AccountContent getAccount(String accountNumber) throws ServiceException 
	{
		String sql = getSQLProperty("sasaml.account.sql");
		// accountNumber is the only argument passed with the sasaml.account.sql query, and the
		// result is mapped into a single AccountContent.
		return queryForObject(sql, new AccountRowMapper(), accountNumber);
	}
}
