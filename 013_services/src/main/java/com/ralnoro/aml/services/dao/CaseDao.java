package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Case;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class CaseDao extends BaseJDBCTemplateDAO
{
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	/** Insert a new case into the database with the properties specified on the case.
	 * @param aCase The new case to insert.
	 * @return The number of records that were affected by the database update.
	 */
	public int createCase(final Case aCase)
	{
		// Values are bound by position, so this order must match the placeholders in the
		// configured insert statement exactly.
		int updated =
			jdbcTemplate.update(getSQLProperty("sasaml.case.createcase.sql"),
				aCase.getCaseId(), aCase.getCaseCategoryCode(), aCase.getCaseSubcategoryCode(), aCase.getCasePriorityCode(), aCase.getCaseType(),
				aCase.getStatusCode(), aCase.getCloseReasonCode(), aCase.getDescription(), aCase.getCaseSummary(), 
				aCase.getAggregatedTransactionsAmount(), aCase.getLawEnforcementContacted(), aCase.getLawEnforcementContactAgency(),
				aCase.getLawEnforcementContactName(), aCase.getLawEnforcementContactPhone(), aCase.getLawEnforcementContactPhoneExt(),
				aCase.getLawEnforcementContactDate(),
				aCase.getFirstTransactionDate(), aCase.getLastTransactionDate(),
				aCase.getOwnerUserLongId(),
				aCase.getCreateDate(), aCase.getCreateUserId(),
				aCase.getCaseOpened(), aCase.getCaseModified(), aCase.getEmployeeIndicator(),
				aCase.getVersion(), "N", aCase.getCreateDate(), aCase.getCreateUserId());
		return updated;
	}
	
	/**
	 * Maps one result row to a Case; every column named below must be present in any query that
	 * uses this mapper, including the caller-supplied SQL in getCases.
	 */
	protected class CaseRowMapper extends BaseRowMapper<Case>
	{
		@SuppressWarnings("unused")
		private String accountCurrencyString;
		/**
		 * The currency string is kept but never read by the mapping, and every caller here passes
		 * null.
		 */
		public CaseRowMapper(String accountCurrencyString)
		{
			this.accountCurrencyString = accountCurrencyString;
		}
		
		@Override
		public Case mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException
		{
			Case aCase = new Case();
			aCase.setCaseId(getLong("CASE_ID"));
			aCase.setCaseCategoryCode(getTrimmedString("CASE_CATEGORY_CODE"));
			aCase.setCaseSubcategoryCode(getTrimmedString("CASE_SUB_CATEGORY_CODE"));
			aCase.setCasePriorityCode(getTrimmedString("CASE_PRIORITY_CODE"));
			aCase.setCaseType(getTrimmedString("CASE_TYPE_CODE"));
			aCase.setStatusCode(getTrimmedString("CASE_STATUS_CODE"));
			aCase.setCloseReasonCode(getTrimmedString("CASE_CLOSE_REASON_CODE"));
			aCase.setDescription(getTrimmedString("CASE_DESCRIPTION"));
			aCase.setCaseSummary(getTrimmedString("CASE_SUMMARY"));
			aCase.setAggregatedTransactionsAmount(getDouble("AGGREGATE_AMT"));
			aCase.setLawEnforcementContacted(getTrimmedString("LE_CONTACTED_IND"));
			aCase.setLawEnforcementContactAgency(getTrimmedString("LE_CONTACT_AGENCY"));
			aCase.setLawEnforcementContactName(getTrimmedString("LE_CONTACT_NAME"));
			aCase.setLawEnforcementContactPhone(getTrimmedString("LE_CONTACT_PHONE"));
			aCase.setLawEnforcementContactPhoneExt(getTrimmedString("LE_CONTACT_PHONE_EXT"));
			aCase.setLawEnforcementContactDate(getDate("LE_CONTACT_DATE"));
			aCase.setFirstTransactionDate(getDate("FIRST_TRANSACTION_DATE"));
			aCase.setLastTransactionDate(getDate("LAST_TRANSACTION_DATE"));
			aCase.setOwnerUserLongId(getTrimmedString("OWNER_USER_LONG_ID"));
			aCase.setCreateDate(getDate("CREATE_DATE"));
			// The activate date is read back here even though the insert never supplies it.
			aCase.setActivateDate(getDate("ACTIVATE_DATE"));
			aCase.setCreateUserId(getTrimmedString("CREATE_USER_ID"));
			aCase.setCaseOpened(getTrimmedString("OPENED_IND"));
			aCase.setCaseModified(getTrimmedString("MODIFIED_IND"));
			aCase.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
			aCase.setVersion(getInt("VERSION_NUMBER"));
			aCase.setDeleted(getTrimmedString("LOGICAL_DELETE_IND"));
			aCase.setLastUpdateUser(getTrimmedString("LSTUPDATE_USER_ID"));
			aCase.setLastUpdateDate(getDate("LSTUPDATE_DATE"));
			aCase.setReportDCN(getTrimmedString("REPORT_DCN"));
			return aCase;
		}
	}
	
	public Long getKeyForCurrentCase(final String caseNumber) throws ServiceException
	{
		String sqlProperty = getSQLProperty("sasaml.caseKey.current.sql");
		// The query must return exactly one row; otherwise the template throws instead of
		// returning null.
		Long key = jdbcTemplate.queryForLong(sqlProperty, caseNumber);
		return key;
	}
	
	/** Get the primary key (case ID key) for a case at the given date.
	 * @param caseNumber The case ID to retrieve a key for.
	 * @param date The date to retrieve the key at.
	 * @return The case ID key.
	 * @throws ServiceException
	 */
	public Long getKeyForCaseByDate(final String caseNumber, final Date date) throws ServiceException
	{
		String sqlProperty = getSQLProperty("sasaml.caseKey.byDate.sql");
		Long key = jdbcTemplate.queryForLong(sqlProperty, createObjectArray(caseNumber, date));
		return key;
	}
	
	public String getCountryCode2ForCountryCode3(String countryCode3)
	{
		String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");
		// Expects a single matching row holding one string column.
		return (String)jdbcTemplate.queryForObject(sqlProperty, String.class, countryCode3);
	}
	
	public Case getCase(final long caseNumber)
	{
		String sqlProperty = getSQLProperty("sasaml.case.sql");
		return queryForObject(sqlProperty, new CaseRowMapper(null), caseNumber);
	}
	
	/** Retrieve a case by its case ID key.
	 * @param caseKey The case ID key to retrieve a case for.
	 * @return The case.
	 */
	public Case getCaseByKey(final Long caseKey)
	{
		String sqlProperty = getSQLProperty("sasaml.caseAllDetails.byKey.sql");
		return queryForObject(sqlProperty, new CaseRowMapper(null), caseKey);
	}
	
	public Case getCaseByDate(final String caseNumber, final String dateStr)
	{
		String sqlProperty = getSQLProperty("sasaml.case.date.sql");
		return queryForObject(sqlProperty, new CaseRowMapper(null), caseNumber, dateStr);
	}
	
	/** Get the case for the specified case ID key and alert ID.
	 * @param caseKey The case ID key for the required case.
	 * @param alertId The alert's ID.
	 * @return The case.
	 */
	public Case getCaseByAlertId(final Long caseKey, Long alertId)
	{
		String sqlProperty = getSQLProperty("sasaml.caseKey.sql");
		// Arguments go in as alertId then caseKey, the reverse of the method's parameter order, to
		// match the placeholders in the configured SQL.
		return queryForObject(sqlProperty, new CaseRowMapper(null), alertId, caseKey);
	}

	/** Get the total number of cases that satisfy the specified query.
	 * @param sqlCountQuery A query that returns the case count.
	 * @param queryArguments The argument list to be applied to the sqlCountQuery.
	 * @return The number of cases that the sqlCountQuery relates to.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Long getCasesTotalCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException
	{
		// A null argument list is passed through as null, which suits count queries with no
		// placeholders.
		Object[] args = null;
		if (queryArguments != null)
		{
			args = queryArguments.toArray();
		}
		// The caller-supplied SQL is run as given, so only the argument list is bound as
		// parameters.
		Long count = jdbcTemplate.queryForLong(sqlCountQuery, args);
		return count;
	}
	
	/** Retrieve the cases that match the given query.
	 * @param caseQuerySql The case query.
	 * @param queryArguments The arguments to be applied to the case query.
	 * @return The matching cases.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<Case> getCases(String caseQuerySql, List<Object> queryArguments) throws ServiceException, SQLException
	{
		Object[] args = null;
		if (queryArguments != null)
		{
			args = queryArguments.toArray();
		}
		// Rows are mapped with the same mapper as single-case lookups, so the query must select
		// all mapped columns.
		List<Case> cases = queryForList(caseQuerySql, new CaseRowMapper(null), args);
		return cases;
	}
	
	/** Get the current accounts for the given case number.
	 * @param caseNumber The case number to be used to find accounts.
	 * @return The current accounts for the case.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<AccountContent> getAccounts(String caseNumber) throws ServiceException, SQLException
	{
		String sqlProperty = getSQLProperty("sasaml.case.accounts.current.sql");
		// An AccountDao is built only to reach its inner row mapper; the instance is not used for
		// anything else.
		return queryForList(sqlProperty, new AccountDao().new AccountRowMapper(), caseNumber);
	}

	/** Get the accounts for the given case key as of the given alert date time.
	 * @param caseKey The key for the required case.
	 * @param alertDateTime The alert date time to be used to find relevant accounts.
	 * @return The accounts for the case at the given date time.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<AccountContent> getAccounts(long caseKey, Date alertDateTime) throws ServiceException, SQLException
	{
		String sqlProperty = getSQLProperty("sasaml.case.accounts.sql");
		// The alert time is bound three times because the accounts query compares against it in
		// three places; all three positions must receive the same value.
		return queryForList(sqlProperty, new AccountDao().new AccountRowMapper(), 
			createObjectArray(caseKey, alertDateTime, alertDateTime, alertDateTime));
	}
	
	/** Route some cases to a user.
	 * @param ownerToRouteTo The user to be the new owner of the cases.
	 * @param caseNumbers The IDs of all of the cases to be re-assigned to the new owner.
	 * @return The number of affected records.
	 */
	public int routeCases(String ownerToRouteTo, final String... caseNumbers)
	{
		String sqlProperty = getSQLProperty("sasaml.cases.routeToUser.sql");
		// The IN clause is widened to exactly caseNumbers.length placeholders; changing the number
		// of bound values without changing this count misaligns every parameter.
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);
		// The owner is bound first, then one value per case number, so the statement's leading
		// placeholder must be the owner and the IN list must come after it; an empty caseNumbers
		// gives a zero-length IN list.
		int updated = update(sql, createObjectArray(ownerToRouteTo, caseNumbers));
		return updated;
	}
	
	/** "Check out" some cases for a user.
	 * @param currentUser The user that is taking possession of the cases.
	 * @param caseNumbers The IDs of all of the cases to be checked out.
	 * @return The number of affected records.
	 */
	public int checkoutCases(String currentUser, final String... caseNumbers)
	{
		String sqlProperty = getSQLProperty("sasaml.cases.checkout.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);
		// The user is bound twice, before and after the case numbers, so the SQL must place its
		// placeholders in that order: user, the IN list, then user again.
		int updated = update(sql, createObjectArray(currentUser, caseNumbers, currentUser));
		return updated;
	}
	
	/** "Check in" some cases for a user.
	 * @param currentUser The user checking the cases in.
	 * @param caseNumbers The IDs of all of the cases to be checked in.
	 * @return The number of affected records.
	 */
	public int checkinCases(String currentUser, final String... caseNumbers)
	{
		String sqlProperty = getSQLProperty("sasaml.cases.checkin.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);
		int updated = update(sql, createObjectArray(currentUser, caseNumbers));
		return updated;
	}
	
	/** Update a case.
	 * @param aCase Set the properties in the DB to have the same values as this case's.
	 * @return The number of affected records.
	 */
	public int saveCase(final Case aCase)
	{
		int updated =
			jdbcTemplate.update(getSQLProperty("sasaml.case.savecase.sql"),
				aCase.getCaseCategoryCode(), aCase.getCaseSubcategoryCode(), aCase.getCasePriorityCode(), aCase.getCaseType(),
				aCase.getStatusCode(), aCase.getCloseReasonCode(), aCase.getDescription(), aCase.getCaseSummary(), 
				aCase.getAggregatedTransactionsAmount(), aCase.getLawEnforcementContacted(), aCase.getLawEnforcementContactAgency(),
				aCase.getLawEnforcementContactName(), aCase.getLawEnforcementContactPhone(), aCase.getLawEnforcementContactPhoneExt(),
				aCase.getLawEnforcementContactDate(),
				aCase.getFirstTransactionDate(), aCase.getLastTransactionDate(),
				aCase.getOwnerUserLongId(), 
				aCase.getCaseOpened(), aCase.getCaseModified(), aCase.getEmployeeIndicator(),
				// The version number is not updated
				"N", aCase.getLastUpdateDate(), aCase.getLastUpdateUser(), aCase.getActivateDate(), aCase.getCaseId());
		return updated;
	}
}
