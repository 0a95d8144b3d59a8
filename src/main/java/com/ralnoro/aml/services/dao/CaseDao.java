/*
 * Stores and fetches cases along with related case keys, country codes and accounts, with every
 * statement's SQL fetched by property key via getSQLProperty and bound by position. Reads go
 * through CaseRowMapper, which turns one row into a Case, while getCaseColumnMapping lists
 * property-to-column pairs for the same columns. Writes cover create and save, routing to a new
 * owner and queue, checkout and checkin, an update-date check and lock updates, and each returns
 * the update count. The batch variants first prepare the statement text for the number of case
 * numbers given, then bind those numbers after the other values.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Case;
import com.ralnoro.aml.services.rest.representation.RecordId;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class CaseDao extends BaseJDBCTemplateDAO
{
	private final Logger _log = LogManager.getLogger(getClass());

	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	public int createCase(Case aCase)
	{
		// Calls Spring's JdbcTemplate directly with 29 positional values, whose order must match
		// the configured insert. The activate date, close date, report DCN and lock columns that
		// CaseRowMapper reads are not among them.
		int updated = jdbcTemplate.update(getSQLProperty("sasaml.case.createcase.sql"),
		// @formatter:off
				new Object[]{
					aCase.getCaseId(),
					aCase.getCaseCategoryCode(),
					aCase.getCaseSubcategoryCode(), 
					aCase.getCasePriorityCode(),
					aCase.getCaseType(),
					aCase.getStatusCode(),
					aCase.getCloseReasonCode(),					
					aCase.getDescription(),					
					aCase.getCaseSummary(),
					aCase.getAggregatedTransactionsAmount(),
					aCase.getLawEnforcementContacted(),
					aCase.getLawEnforcementContactAgency(),
					aCase.getLawEnforcementContactName(),
					aCase.getLawEnforcementContactPhone(),
					aCase.getLawEnforcementContactPhoneExt(),
					aCase.getLawEnforcementContactDate(),
					aCase.getFirstTransactionDate(),
					aCase.getLastTransactionDate(),
					aCase.getOwnerUserLongId(),
					aCase.getCreateDate(),
					aCase.getCreateUserId(),
					aCase.getCaseOpened(),
					aCase.getCaseModified(),
					aCase.getEmployeeIndicator(),
					aCase.getVersion(),
					"N", // a new case is never logically deleted
					aCase.getCreateDate(), // last update date
					aCase.getCreateUserId(), // last update user
					aCase.getQueueCode()
			});
		// @formatter:on
		return updated;
	}

	/**
	 * Protected inner class, so each instance needs an enclosing CaseDao. Date-only columns are
	 * read with getDate and columns that hold a time of day with getTimestamp; the id is read as a
	 * long, the version as an int and the aggregate amount as a double.
	 */
	protected class CaseRowMapper extends BaseRowMapper<Case>
	{
		@Override
		public Case mapRowImpl(ResultSet rs, int rowNum) throws SQLException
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

			java.sql.Date lawEnforcementContactDate = getDate("LE_CONTACT_DATE");
			aCase.setLawEnforcementContactDate(lawEnforcementContactDate);
			aCase.setFirstTransactionDate(getDate("FIRST_TRANSACTION_DATE"));
			aCase.setLastTransactionDate(getDate("LAST_TRANSACTION_DATE"));
			aCase.setOwnerUserLongId(getTrimmedString("OWNER_USER_LONG_ID"));
			aCase.setCreateDate(getTimestamp("CREATE_DATE"));
			aCase.setActivateDate(getDate("ACTIVATE_DATE"));
			aCase.setCreateUserId(getTrimmedString("CREATE_USER_ID"));
			aCase.setCaseOpened(getTrimmedString("OPENED_IND"));
			aCase.setCaseModified(getTrimmedString("MODIFIED_IND"));
			aCase.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
			aCase.setVersion(getInt("VERSION_NUMBER"));
			aCase.setDeleted(getTrimmedString("LOGICAL_DELETE_IND"));
			aCase.setLastUpdateUser(getTrimmedString("LSTUPDATE_USER_ID"));
			aCase.setLastUpdateDate(getTimestamp("LSTUPDATE_DATE"));
			aCase.setReportDCN(getTrimmedString("REPORT_DCN"));
			aCase.setQueueCode(getTrimmedString("QUEUE_CODE"));

			// The close date and lock fields are read here, but createCase does not write them.
			aCase.setCloseDate(getTimestamp("CASE_CLOSE_DATE"));

			aCase.setLockDate(getTimestamp("LOCK_TIMESTAMP"));
			aCase.setLockUserId(getTrimmedString("LOCK_USERID"));

			return aCase;
		}
	}

	/**
	 * Fills the caller's mapping with Case property keys and their columns. Two keys differ from
	 * the Case setter names: caseDeleted for LOGICAL_DELETE_IND and updateUserId for
	 * LSTUPDATE_USER_ID. Some columns the mapper reads have no key here, such as
	 * FIRST_TRANSACTION_DATE, LAST_TRANSACTION_DATE, CASE_CLOSE_DATE and the lock columns.
	 */
	public static void getCaseColumnMapping(PropertiesToColumnMapping caseColumnMapping)
	{
		// Fields from Case table
		caseColumnMapping.mapPropertyToColumnName("caseId",						"CASE_ID");
		caseColumnMapping.mapPropertyToColumnName("caseCategoryCode",			"CASE_CATEGORY_CODE");
		caseColumnMapping.mapPropertyToColumnName("caseSubcategoryCode",		"CASE_SUB_CATEGORY_CODE");
		caseColumnMapping.mapPropertyToColumnName("casePriorityCode",			"CASE_PRIORITY_CODE");
		caseColumnMapping.mapPropertyToColumnName("caseType",					"CASE_TYPE_CODE");
		caseColumnMapping.mapPropertyToColumnName("statusCode",					"CASE_STATUS_CODE");
		caseColumnMapping.mapPropertyToColumnName("closeReasonCode",			"CASE_CLOSE_REASON_CODE");
		caseColumnMapping.mapPropertyToColumnName("description",				"CASE_DESCRIPTION");					
		caseColumnMapping.mapPropertyToColumnName("caseSummary",				"CASE_SUMMARY");		
		caseColumnMapping.mapPropertyToColumnName("aggregatedTransactionsAmount", "AGGREGATE_AMT");		
		caseColumnMapping.mapPropertyToColumnName("lawEnforcementContacted",	"LE_CONTACTED_IND");
		caseColumnMapping.mapPropertyToColumnName("lawEnforcementContactAgency","LE_CONTACT_AGENCY");
		caseColumnMapping.mapPropertyToColumnName("lawEnforcementContactName",	"LE_CONTACT_NAME");
		caseColumnMapping.mapPropertyToColumnName("lawEnforcementContactPhone","LE_CONTACT_PHONE"); 
		caseColumnMapping.mapPropertyToColumnName("lawEnforcementContactPhoneExt","LE_CONTACT_PHONE_EXT");
		caseColumnMapping.mapPropertyToColumnName("lawEnforcementContactDate",	"LE_CONTACT_DATE");	
		caseColumnMapping.mapPropertyToColumnName("ownerUserLongId",			"OWNER_USER_LONG_ID");
		caseColumnMapping.mapPropertyToColumnName("createDate",					"CREATE_DATE");
		caseColumnMapping.mapPropertyToColumnName("activateDate",				"ACTIVATE_DATE");
		caseColumnMapping.mapPropertyToColumnName("createUserId",				"CREATE_USER_ID");
		caseColumnMapping.mapPropertyToColumnName("caseOpened",					"OPENED_IND");
		caseColumnMapping.mapPropertyToColumnName("caseModified",				"MODIFIED_IND");
		caseColumnMapping.mapPropertyToColumnName("employeeIndicator",			"EMPLOYEE_IND");
		caseColumnMapping.mapPropertyToColumnName("version",					"VERSION_NUMBER");
		caseColumnMapping.mapPropertyToColumnName("caseDeleted",				"LOGICAL_DELETE_IND");
		caseColumnMapping.mapPropertyToColumnName("updateUserId",				"LSTUPDATE_USER_ID");
		caseColumnMapping.mapPropertyToColumnName("lastUpdateDate",				"LSTUPDATE_DATE");
		caseColumnMapping.mapPropertyToColumnName("reportDCN",					"REPORT_DCN");
		caseColumnMapping.mapPropertyToColumnName("queueCode",					"QUEUE_CODE");		
	}

	/**
	 * getKeyForCurrentCase
	 * 
	 * @param caseNumber
	 * @return
	 */
	public Long getKeyForCurrentCase(String caseNumber)
	{
		String sqlProperty = getSQLProperty("sasaml.caseKey.current.sql");
        // Spring's queryForObject with a Long type expects exactly one row: zero rows throw
        // EmptyResultDataAccessException, and several throw IncorrectResultSizeDataAccessException
        // instead of returning null.
        Long key = jdbcTemplate.queryForObject(sqlProperty,Long.class,caseNumber);
		return key;
	}

	/**
	 * getKeyForCaseByDate
	 * 
	 * @param caseNumber
	 * @param date
	 * @return
	 */
	public Long getKeyForCaseByDate(String caseNumber, java.util.Date date)
	{
		String sqlProperty = getSQLProperty("sasaml.caseKey.byDate.sql");
        // The case number and the date are packed into one array and bound in that order.
        Long key = jdbcTemplate.queryForObject(sqlProperty,Long.class,createObjectArray(caseNumber,date));
		return key;
	}

	/**
	 * getCountryCode2ForCountryCode3
	 * 
	 * @param countryCode3
	 * @return
	 */
	public String getCountryCode2ForCountryCode3(String countryCode3)
	{
		// Get the two character country code for the three character country
		// code:
		String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");
        // The same single-row rule as the key lookups applies, so a code with no match throws
        // instead of returning null.
        String countryCode2 =jdbcTemplate.queryForObject(sqlProperty,String.class,countryCode3);
		return countryCode2;
	}

		/**
     * getCase
     * 
     * @param caseNumber
     * @return Case returns the queried Case details
     */
    public Case getCase(long caseNumber)
    {
    	String sqlProperty = getSQLProperty("sasaml.case.sql");
        return queryForObject(sqlProperty, new CaseRowMapper(), caseNumber);
    }

    /**
     * Returns the case for the specified case key
     * @param caseKey
     * @return
     */
    public Case getCaseByKey(Long caseKey)
    {
    	String sqlProperty = getSQLProperty("sasaml.caseAllDetails.byKey.sql");
    	return queryForObject(sqlProperty,new CaseRowMapper(), caseKey);
    }

    public Case getCaseByDate(String caseNumber, String dateStr)
    {
    	// Get the case by the caseNumber and caseDateTime.  
    	String sqlProperty = getSQLProperty("sasaml.case.date.sql");
        // The date is bound as the caller's string, so its format must be one the configured
        // statement can compare or convert.
        return queryForObject(sqlProperty, new CaseRowMapper(), caseNumber, dateStr);
    }
    
    /**
     * getCaseByAlertId
     * 
     * @param caseKey
     * @param alertId
     * @return
     */
    public Case getCaseByAlertId(Long caseKey, Long alertId)
    {
    	String sqlProperty = getSQLProperty("sasaml.caseKey.sql");
        // The alert id is bound before the case key, the reverse of the parameter order, to match
        // the statement's placeholders.
        return queryForObject(sqlProperty,new CaseRowMapper(), alertId,caseKey);
    }

    /**
     * A null argument list becomes a null array; otherwise the list is copied into an array in
     * placeholder order.
     */
    public Long getCasesTotalCount(String sqlCountQuery, List<Object> queryArguments)
    {
        Object[] args = null;
        if(queryArguments != null)
            args = queryArguments.toArray();
        Long count = queryForLong(sqlCountQuery, args);
        return count;
    }
    
    public List<Case> getCases(String caseQuerySql,
                               List<Object> queryArguments) throws ServiceException, SQLException
    {
        Object[] args = null;
        if(queryArguments != null)
            args = queryArguments.toArray();
        // Each row of the caller-built query becomes one Case through CaseRowMapper.
        List<Case> cases = queryForList(caseQuerySql,new CaseRowMapper(),args);
        return cases;
    }

    /**
     * Lists the accounts considered impacted by the current case.
     * @param caseNumber
     * @return
     */
    public List<AccountContent> getAccounts(String caseNumber)
    {
        String sqlProperty = getSQLProperty("sasaml.case.accounts.current.sql");
        // AccountRowMapper is an inner class of AccountDao, so a new AccountDao is created here
        // just to enclose it.
        return queryForList(sqlProperty,new AccountDao().new AccountRowMapper(), caseNumber);
    }
    
    /**
     * Lists the accounts impacted by the case for the specified date.
     * @param caseKey
     * @param alertDateTime
     * @return
     */
    public List<AccountContent> getAccounts(long caseKey, java.util.Date alertDateTime)
    {
        String sqlProperty = getSQLProperty("sasaml.case.accounts.sql");
        // Four placeholders: the case key first, then the same alert date bound three times.
        return queryForList(sqlProperty,new AccountDao().new AccountRowMapper(), 
            createObjectArray(caseKey, alertDateTime, alertDateTime, alertDateTime));
    }

    
	/**
	 * Routes a batch of cases to a new user.
	 * @param ownerToRouteTo
	 * @param queueToRouteTo
	 * @param caseNumbers
	 * @return the count of rows updated
	 */
	public int routeCases(String ownerToRouteTo, String queueToRouteTo, String ... caseNumbers) throws ServiceException
	{
		String sqlProperty = getSQLProperty("sasaml.cases.routeToUser.sql");
		// The statement text is prepared for caseNumbers.length values before binding; the owner
		// and queue come first, then the case numbers.
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);
		int updated =
				update(sql, 
			        createObjectArray(
			        	ownerToRouteTo, 
			        	queueToRouteTo,
			        	caseNumbers));
		return updated;
	}

	/**
	 * Routes a single case to a new user.
	 * @param ownerToRouteTo
	 * @param queueToRouteTo
	 * @param recordId
	 * @return the count of rows updated
	 */
	public int routeCase(String ownerToRouteTo, String queueToRouteTo, RecordId recordId)
	{
		
		// Binds the record key from the RecordId, not a case number, after the owner and queue.
		String sql = getSQLProperty("sasaml.cases.routeToUser.single.sql");
		int updated =
				update(sql, 
			        createObjectArray(
			        	ownerToRouteTo, 
			        	queueToRouteTo,
						recordId.getRecordKey()));
		return updated;
	}
	
	public int checkCaseUpdateDate(RecordId recordId, String userId, Date currentDate, Boolean ignoreUpdateDate)
	{
		// Six values in this order: user, current date, record key, the record's last update date,
		// the ignore flag as 1 or 0, and the current date again. A missing last update date is
		// replaced by currentDate, and a null ignoreUpdateDate throws NullPointerException when
		// unboxed. For example, ignoreUpdateDate TRUE with no stored date binds currentDate in the
		// fourth slot and 1 in the fifth.
		return update(getSQLProperty("sasaml.cases.checkCaseUpdateDate.sql"), 
				new Object[] {
			userId, currentDate,
			recordId.getRecordKey(), recordId.getLastUpdateDate()==null ? currentDate : recordId.getLastUpdateDate(),
			ignoreUpdateDate.booleanValue() ? 1 : 0,
			currentDate
		}); 
	}
	
	/**
	 * Check out a batch of cases.
	 * @param currentUser
	 * @param caseNumbers
	 * @return the number of cases which were checked out.
	 */
	public int checkoutCases(String currentUser, String ... caseNumbers) throws ServiceException
	{
		// @formatter:off
		String sqlProperty = getSQLProperty("sasaml.cases.checkout.sql");
		// The current user is bound both before and after the case numbers, so the statement needs
		// one user placeholder on each side of the case-number placeholders.
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);
		int updated = update(sql, createObjectArray(currentUser, caseNumbers, currentUser));
		// @formatter:on
		return updated;
	}

	public int checkoutCase(String currentUser, RecordId recordId)
	{
		// @formatter:off
		String sql = getSQLProperty("sasaml.cases.checkout.single.sql");
		// Same placeholder layout as checkoutCases, with a single record key in place of the list
		// of case numbers.
		int updated = update(sql, createObjectArray(currentUser, recordId.getRecordKey(), currentUser));
		// @formatter:on
		return updated;
	}

	/**
	 * Check in a batch of cases.
	 * @param currentUser
	 * @param caseNumbers
	 * @return the number of cases which were checked in.
	 */
	public int checkinCases(String currentUser, String ... caseNumbers) throws ServiceException
	{
		// @formatter:off
		String sqlProperty = getSQLProperty("sasaml.cases.checkin.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);
		// Unlike checkout, the user is bound only once, before the case numbers.
		int updated = update(sql, createObjectArray(currentUser, caseNumbers));
		// @formatter:on
		return updated;
	}

	public int checkinCase(String currentUser, RecordId recordId)
	{
		// @formatter:off
		String sql = getSQLProperty("sasaml.cases.checkin.single.sql");
		// Two values: the user, then the record key from the RecordId.
		int updated = update(sql, createObjectArray(currentUser, recordId.getRecordKey()));
		// @formatter:on
		return updated;
	}

    public int saveCase(Case aCase) {
        // 28 positional values with the case id last, so it must fill the final placeholder. The
        // version, create date and create user are not bound, and the logical delete indicator is
        // always bound as N.
        int updated = jdbcTemplate.update(getSQLProperty("sasaml.case.savecase.sql"),
        // @formatter:off
                new Object[]{
                    aCase.getCaseCategoryCode(),
                    aCase.getCaseSubcategoryCode(), 
                    aCase.getCasePriorityCode(),
                    aCase.getCaseType(),
                    aCase.getStatusCode(),
                    aCase.getCloseReasonCode(),                 
                    aCase.getDescription(),                 
                    aCase.getCaseSummary(),
                    aCase.getAggregatedTransactionsAmount(),
                    aCase.getLawEnforcementContacted(),
                    aCase.getLawEnforcementContactAgency(),
                    aCase.getLawEnforcementContactName(),
                    aCase.getLawEnforcementContactPhone(),
                    aCase.getLawEnforcementContactPhoneExt(),
                    aCase.getLawEnforcementContactDate(),
                    aCase.getFirstTransactionDate(),
                    aCase.getLastTransactionDate(),
                    aCase.getOwnerUserLongId(),
                    aCase.getCaseOpened(),
                    aCase.getCaseModified(),
                    aCase.getEmployeeIndicator(),
                    "N", // logical delete indicator
                    aCase.getLastUpdateDate(),
                    aCase.getLastUpdateUser(),
                    aCase.getActivateDate(),
                    aCase.getQueueCode(),
                    aCase.getCloseDate(),
                    aCase.getCaseId()
            });
        // @formatter:on
        return updated;
    }

    /**
     * updateCaseLock
     * 
     * @param sql
     * @param userId
     * @param lockTimestamp
     * @param currentTimestamp
     * @param caseNumber
     * @return int
     */
    public int updateCaseLock(String sql, 
            String userId,
            Date lockTimestamp,
            
            Date currentTimestamp,
            long caseNumber)
    {
        // Run the given lock statement with the user, timestamps and case number.

        // @formatter:off
        Object[] args = new Object[] {
                userId, lockTimestamp,
                caseNumber, userId, currentTimestamp};
        // @formatter:on

        int count = update(sql, args);
        // The caller supplies the SQL, which must take five placeholders in this order: user, lock
        // time, case number, user again, current time.
        return count;
    }
    
}
