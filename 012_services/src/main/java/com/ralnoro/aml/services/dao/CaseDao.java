/*
 * Reads and writes case records using SQL statements looked up by property key, run through
 * Spring's JdbcTemplate or helpers from the base DAO. Inserts and updates bind case fields as
 * positional parameters, so each array's order must match the placeholders in its configured
 * statement. Reads turn each result row into a Case with the inner row mapper, and account lookups
 * reuse the AccountDao row mapper. Routing, checkout and checkin first widen the statement's IN
 * clause to fit the number of case numbers, then bind them.
 */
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
public class CaseDao extends BaseJDBCTemplateDAO {
	/**
	 * getClass() gives the runtime class, so the logger returned to the base class below carries
	 * the name of this class or of any subclass.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}


	/**
	 * Returns the row count from JdbcTemplate.update. The case id comes from the caller and is not
	 * generated here, and the Object array's order must match the placeholders in the configured
	 * insert statement.
	 */
	public int createCase(Case aCase) {
		// The trailing values start a new row as not deleted, with its last update user and date
		// taken from its creator and creation date.
		int updated = jdbcTemplate.update(getSQLProperty("sasaml.case.createcase.sql"),
				new Object[] { aCase.getCaseId(),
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
				    "N",	/* Logical delete - init to not deleted */
				    aCase.getCreateDate(),	/* Set last update date to create date */
				    aCase.getCreateUserId(),/* Set last update user id to create user id */
				    aCase.getQueueCode()
				    });
  		return updated;
	}


	/**
	 * Maps one case row into a Case, and is shared by every single-case and list query in this
	 * class.
	 */
	protected class CaseRowMapper extends BaseRowMapper<Case>
	{
		/**
		 * Every caller in this class builds the mapper with null here.
		 */
		private String accountCurrencyString;

		public CaseRowMapper(String accountCurrencyString) {
			this.accountCurrencyString = accountCurrencyString;
		}

		@Override
		public Case mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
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
			// The create date is read as a timestamp, which keeps its time of day, while the other
			// date columns go through getDate.
			aCase.setCreateDate(getTimestamp("CREATE_DATE"));
			// The activate date is read back here and written by saveCase, but createCase does not
			// bind it.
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
			aCase.setQueueCode(getTrimmedString("QUEUE_CODE"));
			aCase.setCloseDate(getDate("CASE_CLOSE_DATE"));

			return aCase;
		}


	}

	/**
	 * JdbcTemplate.queryForLong expects exactly one row and returns a primitive long, so this
	 * method never returns null.
	 */
	public Long getKeyForCurrentCase(String caseNumber) throws ServiceException {
        String sqlProperty = getSQLProperty("sasaml.caseKey.current.sql");
        Long key = jdbcTemplate.queryForLong(sqlProperty, new Object[]{caseNumber});
		return key;
	}

	/**
	 * Binds the case number first and then the date, in the order the by-date statement expects.
	 */
	public Long getKeyForCaseByDate(String caseNumber, Date date) throws ServiceException {
        String sqlProperty = getSQLProperty("sasaml.caseKey.byDate.sql");
        Long key = jdbcTemplate.queryForLong(sqlProperty,createObjectArray(caseNumber, date));
		return key;
	}


	/**
	 * queryForObject with String.class reads a single column from a single row.
	 */
	public String getCountryCode2ForCountryCode3(String countryCode3) {
		String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");

		return jdbcTemplate.queryForObject(sqlProperty, String.class, new Object[] {countryCode3});
	}

	/**
	 * The number is bound as the sole parameter of the configured statement.
	 */
	public Case getCase(long caseNumber) {
        String sqlProperty = getSQLProperty("sasaml.case.sql");

        Case aCase = queryForObject(sqlProperty, new CaseRowMapper(null), caseNumber);
		return aCase;
	}
	
	public Case getCaseByKey(Long caseKey) {
	    String sqlProperty = getSQLProperty("sasaml.caseAllDetails.byKey.sql");

	    Case aCase = queryForObject(sqlProperty, new CaseRowMapper(null), caseKey);
		return aCase;
	}

	/**
	 * The date goes in as a string, so the statement itself must turn it into a date.
	 */
	public Case getCaseByDate(String caseNumber, String dateStr) {
        String sqlProperty = getSQLProperty("sasaml.case.date.sql");

        Case aCase = queryForObject(sqlProperty, new CaseRowMapper(null), caseNumber, dateStr);
		return aCase;
	}



	public Case getCaseByAlertId(Long caseKey, Long alertId) {
        String sqlProperty = getSQLProperty("sasaml.caseKey.sql");
        // Note, the caseKey sql query takes the alert id before the case key
        Case aCase = queryForObject(sqlProperty, new CaseRowMapper(null), alertId, caseKey);
		return aCase;
	}

    /**
     * The caller supplies both the count statement and its arguments. A null list becomes a null
     * argument array rather than an empty one.
     */
    public Long getCasesTotalCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException,
            SQLException {
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        Long count = queryForLong(sqlCountQuery, args);
        return count;
    }

    /**
     * The caller supplies the statement and arguments. Each returned row must carry the columns
     * that CaseRowMapper reads.
     */
    public List<Case> getCases(String caseQuerySql, List<Object> queryArguments) throws ServiceException,
            SQLException {
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        List<Case> cases = queryForList(caseQuerySql, new CaseRowMapper(null), args);

        return cases;
    }

    public List<AccountContent> getAccounts(String caseNumber) throws ServiceException, SQLException {
		String sqlProperty = getSQLProperty("sasaml.case.accounts.current.sql");

        // AccountRowMapper is an inner class of AccountDao, so a new, unmanaged AccountDao
        // instance is created here only to host the mapper.
        List<AccountContent> accounts = queryForList(sqlProperty, (new AccountDao()).new AccountRowMapper(), caseNumber);
        return accounts;
    }

    public List<AccountContent> getAccounts(long caseKey, Date alertDateTime) throws ServiceException, SQLException {
		String sqlProperty = getSQLProperty("sasaml.case.accounts.sql");

        // The statement takes the case key and then the same alert time in three more
        // placeholders, which gives four bound values in all.
        List<AccountContent> accounts = queryForList(sqlProperty, (new AccountDao()).new AccountRowMapper(),
        		 createObjectArray(caseKey, alertDateTime, alertDateTime, alertDateTime));
        return accounts;
    }

    public int routeCases(String ownerToRouteTo, String queueToRouteTo, String... caseNumbers) throws ServiceException {
        String sqlProperty = getSQLProperty("sasaml.cases.routeToUser.sql");
        // The IN clause is sized to the number of case numbers passed in. For example, three case
        // numbers need three placeholders.
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);

        // Binds the new owner and queue ahead of the case numbers. The returned count is the
        // number of rows updated, which can be fewer than the case numbers given.
        int updated = update(sql, createObjectArray(ownerToRouteTo, queueToRouteTo, (Object[]) caseNumbers));
		return updated;
    }
    public int checkoutCases(String currentUser, String... caseNumbers) throws ServiceException {
        String sqlProperty = getSQLProperty("sasaml.cases.checkout.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);

        // The current user is bound both before and after the case numbers, to match a checkout
        // statement that refers to the user twice.
        int updated = update(sql, createObjectArray(currentUser, (Object[]) caseNumbers, currentUser));
		return updated;
    }
    public int checkinCases(String currentUser, String... caseNumbers) throws ServiceException {
        String sqlProperty = getSQLProperty("sasaml.cases.checkin.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);

        // Binds the user and then the case numbers. The count reports how many cases were actually
        // checked in.
        int updated = update(sql, createObjectArray(currentUser, (Object[]) caseNumbers));
		return updated;
    }

    /**
     * The case id is bound last, after every updated column. The create fields and version are not
     * written, and the logical delete flag is reset to not deleted on every save.
     */
    public int saveCase(Case aCase) {
        int updated = jdbcTemplate.update(getSQLProperty("sasaml.case.savecase.sql"),
                new Object[] {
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
                        "N", /* Logical delete - set to not deleted */
                        aCase.getLastUpdateDate(),
                        aCase.getLastUpdateUser(),
                        aCase.getActivateDate(),
                        aCase.getQueueCode(),
                        aCase.getCloseDate(),
                        aCase.getCaseId()
                });
        return updated;
    }


}
