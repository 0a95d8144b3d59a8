package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AccountDao extends BaseJDBCTemplateDAO {
    private final Logger _log = Logger.getLogger(this.getClass());
    @Override
	protected Logger getLogger() {
		return _log;
	}
    
    /**
     * Maps one account row to an AccountContent. Text columns are read trimmed; the numeric
     * balance and count columns go to primitive fields, so a SQL NULL (no profile month) reads as 0.
     */
    public class AccountRowMapper extends BaseRowMapper<AccountContent> {
        @Override
		public AccountContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException
    {  
    	AccountContent account = new AccountContent();
        account.setAccountNumber(this.getTrimmedString("account_number"));
        account.setAccountStatus(this.getTrimmedString("account_status_desc"));
        account.setOpeningDate(this.getDate("account_open_date"));
        account.setClosingDate(this.getDate("account_close_date"));
        account.setPrimaryName(this.getTrimmedString("party_name"));
        account.setPrimarySSN(this.getTrimmedString("party_tax_id"));
        account.setPrimaryResidenceCountry(this.getTrimmedString("residence_country_name"));
        account.setPrimaryCitizenshipCountry(this.getTrimmedString("citizenship_country_name"));
        account.setPrimaryDateOfBirth(this.getDate("party_date_of_birth"));
        account.setAddress1(this.getTrimmedString("mailing_address_1"));
        account.setAddress2(this.getTrimmedString("mailing_address_2"));
        account.setCity(this.getTrimmedString("mailing_city_name"));
        account.setState(this.getTrimmedString("mailing_state_name"));
        account.setPostal(this.getTrimmedString("mailing_postal_code"));
        account.setCountry(this.getTrimmedString("mailing_country_name"));
        account.setPhone(this.getTrimmedString("phone_number_1"));
        account.setPhone2(this.getTrimmedString("phone_number_2"));
        account.setProductType(this.getTrimmedString("product_line_name"));
        account.setBeginningBalance(this.getDouble("beginning_balance_amount"));
        account.setAverageBalance(this.getDouble("average_daily_balance_amount"));
        account.setCashBalance(this.getDouble("ending_cash_balance_amount"));
        account.setNumTransactions(this.getInt("transactions_count"));
        account.setNumCashTransactions(this.getInt("cash_transactions_count"));
        account.setNumWires(this.getInt("wires_count"));
        account.setNumDeposits(this.getInt("deposits_count"));
        account.setNumWithdrawals(this.getInt("withdrawals_count"));
        account.setAmountTransactions(this.getDouble("total_transactions_amount"));
        account.setAmountCashCredits(this.getDouble("total_cash_credits_amount"));
        account.setAmountCashDebits(this.getDouble("total_cash_debits_amount"));
        account.setAmountWiresCredit(this.getDouble("total_wire_credits_amount"));
        account.setAmountWiresDebit(this.getDouble("total_wire_debits_amount"));
        account.setAmountCredits(this.getDouble("total_credits_amount"));
        account.setAmountDebits(this.getDouble("total_debits_amount"));
        account.setEndingValue(this.getDouble("account_value_amount"));
        account.setLastActivityDate(this.getTimestamp("last_Activity_date"));
        account.setBranchName(this.getTrimmedString("account_primary_branch_name"));
        account.setAlternativeName(this.getTrimmedString("alternate_name"));
        account.setStateCode(this.getTrimmedString("mailing_state_code"));
        account.setCountryCode(this.getTrimmedString("mailing_country_code"));
        // account_key is read with getLong rather than a nullable getter, like the balance and
        // count columns.
        account.setKey(this.getLong("account_key"));
        account.setPrimaryIndustrySicDesc(this.getTrimmedString("industry_desc"));
        // month_key is kept as an integer and set as the profile month, so the query must select
        // it as a numeric column.
        account.setProfileMonthAsInt(this.getNullableInt("month_key"));
        account.setAccountName(this.getTrimmedString("account_name"));
        account.setPrimaryFirstName(this.getTrimmedString("party_first_name"));
        account.setPrimaryLastName(this.getTrimmedString("party_last_name"));
        account.setPrimaryMiddleName(this.getTrimmedString("party_middle_name"));
        account.setPrimaryPartyNumber(this.getTrimmedString("party_number"));
        account.setDormantIndicator(this.getTrimmedString("dormant_ind"));
        // The tax id columns are named in upper case here while the rest are lower case; the
        // labels are passed as written, so renaming them in the query must keep lookup by label
        // working.
        account.setAccountTaxId(this.getTrimmedString("ACCOUNT_TAX_ID"));
        account.setAccountTaxIdTypeCode(this.getTrimmedString("ACCOUNT_TAX_ID_TYPE_CODE"));
        account.setAccountTaxStateCode(this.getTrimmedString("ACCOUNT_TAX_STATE_CODE"));
        account.setAccountCurrencyCode(this.getTrimmedString("account_currency_code"));
        return account;
    }
        
    }
    /**
     * Calls the DB layer to fetch all accounts. The results are used to
     * populate AccountContent objects and returned to the caller.
     * 
     * @return List of AccountContent objects
     * @throws ServiceException
     *             When there is an error
     * @throws SQLException
     */
    public List<AccountContent> getAccounts() throws ServiceException, SQLException {      
        // The statement text is looked up by property key, so the actual columns and filters live
        // in configuration; the column labels read by AccountRowMapper must match whatever this
        // query selects.
        String sql = getSQLProperty("sasaml.accounts.sql");
        List<AccountContent> accounts = this.queryForList(sql, new AccountRowMapper()); 

        return accounts;
    }
    
    
    /**
     * Calls the DB layer to fetch an account. The results are used to
     * populate a AccountContent object and returned to the caller.
     * 
     * @param accountNumber
     *            The accountNumber.
     * @return AccountContent object
     * @throws ServiceException
     *             When there is an error
     */
    public AccountContent getAccount(String accountNumber) throws ServiceException {      
        String sql = getSQLProperty("sasaml.account.sql");
        // The account number is the only bind argument, so the configured statement must hold
        // exactly one placeholder.
        AccountContent account = this.queryForObject(sql, new AccountRowMapper(), accountNumber); 

        return account;
    }
   
    
}
