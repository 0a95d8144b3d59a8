/*
 * Reads and writes AML case rows through Spring's JdbcTemplate and the query helpers inherited
 * from BaseJDBCTemplateDAO. Most SQL is fetched by property key through getSQLProperty, while
 * search, count and lock methods run SQL their callers pass in. Inserts and full saves bind every
 * Case field by position, and reads turn rows into Case objects through the inner CaseRowMapper.
 * Routing, checkout and checkin each come as a single-case form keyed by a RecordId and a
 * multi-case form that first widens an IN clause to the number of case numbers given.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AccountContent;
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
public class CaseDao extends BaseJDBCTemplateDAO {

  /**
   * Built from getClass(), so a subclass instance logs under its own class name; exposed through
   * the getLogger override.
   */
  final private Logger _log = LogManager.getLogger(this.getClass());
  
  @Override
  protected Logger getLogger() {
    return _log;
  }

  /**
   * Inserts one case and returns JdbcTemplate's affected-row count. Values bind strictly by
   * position, so this array must follow the createcase SQL's placeholder order. Of the 29 values,
   * createDate and createUserId appear twice, at slots 20-21 and again at 27-28, and a fixed "N"
   * fills slot 26 instead of a Case field.
   */
  public int createCase(Case aCase) {
    
    int updated = jdbcTemplate.update(getSQLProperty("sasaml.case.createcase.sql"),
                                      new Object [] {
                                          aCase.getCaseId()
                                          ,aCase.getCaseCategoryCode()
                                          ,aCase.getCaseSubcategoryCode()
                                          ,aCase.getCasePriorityCode()
                                          ,aCase.getCaseType()
                                          ,aCase.getStatusCode()
                                          ,aCase.getCloseReasonCode()
                                          ,aCase.getDescription()
                                          ,aCase.getCaseSummary()
                                          ,aCase.getAggregatedTransactionsAmount()
                                          ,aCase.getLawEnforcementContacted()
                                          ,aCase.getLawEnforcementContactAgency()
                                          ,aCase.getLawEnforcementContactName()
                                          ,aCase.getLawEnforcementContactPhone()
                                          ,aCase.getLawEnforcementContactPhoneExt()
                                          ,aCase.getLawEnforcementContactDate()
                                          ,aCase.getFirstTransactionDate()
                                          ,aCase.getLastTransactionDate()
                                          ,aCase.getOwnerUserLongId()
                                          ,aCase.getCreateDate()
                                          ,aCase.getCreateUserId()
                                          ,aCase.getCaseOpened()
                                          ,aCase.getCaseModified()
                                          ,aCase.getEmployeeIndicator()
                                          ,aCase.getVersion()
                                          ,"N" 
                                          ,aCase.getCreateDate()
                                          ,aCase.getCreateUserId()
                                          ,aCase.getQueueCode()
                                      });
    
    return updated;
    
  }
  
  
  /**
   * Builds one Case per row through the BaseRowMapper helpers, which take only a column name. It
   * is a non-static inner class, so each instance needs an enclosing CaseDao. It also reads
   * columns that createCase never binds, such as ACTIVATE_DATE, REPORT_DCN, CASE_CLOSE_DATE and
   * the lock columns, so any query paired with it has to supply every column named here.
   */
  protected class CaseRowMapper extends BaseRowMapper < Case > {
      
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
          aCase.setCloseDate(getTimestamp("CASE_CLOSE_DATE"));
          aCase.setLockDate(getTimestamp("LOCK_TIMESTAMP"));
          aCase.setLockUserId(getTrimmedString("LOCK_USERID"));

          return aCase;
      }
  }

  /**
   * queryForLong expects exactly one result row; no match or several matches raise a Spring
   * data-access exception instead of returning null.
   */
  public Long getKeyForCurrentCase(String caseNumber) {
    
    String sqlProperty = getSQLProperty("sasaml.caseKey.current.sql");
    
    Long key = jdbcTemplate.queryForLong(sqlProperty, new Object [] { caseNumber } );

    return key;
    
  }

  /**
   * Same single-row lookup as getKeyForCurrentCase, with the case number bound first and the date
   * second.
   */
  public Long getKeyForCaseByDate(String caseNumber, Date date) {
    
    String sqlProperty = getSQLProperty("sasaml.caseKey.byDate.sql");
    
    Long key = jdbcTemplate.queryForLong(sqlProperty , createObjectArray(caseNumber, date));

    return key;
    
  }
  
  /**
   * queryForObject with String.class expects exactly one row and throws on none or several.
   */
  public String getCountryCode2ForCountryCode3(String countryCode3) {
    
    String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");
    
    return jdbcTemplate.queryForObject(sqlProperty, String.class, countryCode3);

  }
  
  public Case getCase(long caseNumber) {
    String sql = getSQLProperty("sasaml.case.sql");
    
    return queryForObject(sql, new CaseRowMapper(), caseNumber);
  }
  
  public Case getCaseByKey(Long caseKey) {
    String sqlProperty = getSQLProperty("sasaml.caseAllDetails.byKey.sql");
    return queryForObject(sqlProperty, new CaseRowMapper(), caseKey);
  }
  
  /**
   * The date is bound as the raw string, so its format must suit how the case.date statement
   * compares or converts it.
   */
  public Case getCaseByDate(String caseNumber, String dateStr) {
    String sql = getSQLProperty("sasaml.case.date.sql");
    return queryForObject(sql, new CaseRowMapper(), caseNumber, dateStr);
  }
  
  /**
   * Binds alertId before caseKey, the reverse of the parameter order, to match the statement's
   * placeholders.
   */
  public Case getCaseByAlertId(Long caseKey, Long alertId) {
    String sql = getSQLProperty("sasaml.caseKey.sql");
    return queryForObject(sql, new CaseRowMapper(), alertId,caseKey);
  }
  
  /**
   * A null argument list is passed on as a null array; otherwise the list order must follow the
   * caller's query placeholders.
   */
  public Long getCasesTotalCount(String sqlCountQuery, List<Object> queryArguments) {
    Object[] args = null;
    if(queryArguments != null) {
      args = queryArguments.toArray();
    } 
    Long count = queryForLong(sqlCountQuery, args);
    return count;
  }
  
  /**
   * Same argument handling as getCasesTotalCount; the caller's SQL must return the columns
   * CaseRowMapper reads.
   */
  public List<Case> getCases(String caseQuerySql, List<Object> queryArguments) throws ServiceException, SQLException {
    Object[] args = null;
    if(queryArguments != null) {
      args = queryArguments.toArray();
    } 
    List<Case> cases = queryForList(caseQuerySql, new CaseRowMapper(), args);
    return cases;
  }

  
  /**
   * AccountRowMapper is an inner class of AccountDao, so a new AccountDao is constructed just to
   * host it; that object is created with new, not obtained from Spring.
   */
  public List<AccountContent> getAccounts(String caseNumber) {

    String sql = getSQLProperty("sasaml.case.accounts.current.sql");
    
    return queryForList(sql, (new AccountDao()).new AccountRowMapper(), caseNumber);
    
  }
  
  public List<AccountContent> getAccounts(long caseKey, Date alertDateTime) {

    String sql = getSQLProperty("sasaml.case.accounts.sql");

    // alertDateTime is bound three times after caseKey, once for each date placeholder in the
    // case.accounts statement.
    return queryForList( sql, (new AccountDao()).new AccountRowMapper(), 
                         createObjectArray(caseKey, alertDateTime, alertDateTime, alertDateTime) );
    
  }

  /**
   * The stored SQL's IN clause is widened to caseNumbers.length placeholders before binding owner,
   * queue, then the case numbers; with three case numbers the IN list gets three placeholders.
   */
  public int routeCases(String ownerToRouteTo, String queueToRouteTo, String ...caseNumbers) throws ServiceException {
    String sqlProperty = getSQLProperty("sasaml.cases.routeToUser.sql");
    String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);

    int updated = update(sql, createObjectArray(ownerToRouteTo, queueToRouteTo, caseNumbers));
    
    return updated;
  }

  public int routeCase(String ownerToRouteTo, String queueToRouteTo, RecordId recordId) {
    String sql = getSQLProperty("sasaml.cases.routeToUser.single.sql");

    int updated = update(sql, createObjectArray(ownerToRouteTo, queueToRouteTo, recordId.getRecordKey()));
    
    return updated;
  }
  
  /**
   * When the RecordId has no last update date, currentDate is bound in its place. ignoreUpdateDate
   * is unboxed, so a null value throws NullPointerException; true is sent as 1 and false as 0.
   */
  public int checkCaseUpdateDate (RecordId recordId, String userId, Date currentDate, Boolean ignoreUpdateDate) {
    
    return update( getSQLProperty("sasaml.cases.checkCaseUpdateDate.sql"),
                   userId, currentDate, recordId.getRecordKey(), recordId.getLastUpdateDate() != null ? recordId.getLastUpdateDate() : currentDate,
                   ignoreUpdateDate ? 1 : 0,
                   currentDate);
    
  }
  
  /**
   * currentUser is bound both before and after the case numbers, matching the two places the
   * checkout statement uses it.
   */
  public int checkoutCases(String currentUser, String ...caseNumbers) throws ServiceException {
    String sqlProperty = getSQLProperty("sasaml.cases.checkout.sql");
    String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);

    int updated = update(sql, createObjectArray(currentUser, caseNumbers, currentUser));
    
    return updated;
  }

  public int checkoutCase(String currentUser, RecordId recordId) {
    String sql = getSQLProperty("sasaml.cases.checkout.single.sql");

    int updated = update(sql, createObjectArray(currentUser, recordId.getRecordKey(), currentUser));
    
    return updated;
  }

  /**
   * Unlike checkoutCases, the user is bound only once, ahead of the case numbers.
   */
  public int checkinCases(String currentUser, String ...caseNumbers) throws ServiceException {
    String sqlProperty = getSQLProperty("sasaml.cases.checkin.sql");
    String sql = addRequiredNumberOfInClauseParameters(sqlProperty, caseNumbers.length);

    int updated = update(sql, createObjectArray(currentUser, caseNumbers));
    
    return updated;
  }

  public int checkinCase(String currentUser, RecordId recordId) {
    String sql = getSQLProperty("sasaml.cases.checkin.single.sql");

    int updated = update(sql, createObjectArray(currentUser, recordId.getRecordKey()));
    
    return updated;
  }

  /**
   * Writes the editable fields back by position and returns the update count. The order differs
   * from createCase: version and the create fields are not bound, "N" sits before the last-update
   * date and user, and caseId goes last to match the final placeholder.
   */
  public int saveCase(Case aCase) {

    int updated = jdbcTemplate.update(getSQLProperty("sasaml.case.savecase.sql"),
                                      new Object [] {
                                          aCase.getCaseCategoryCode()
                                          ,aCase.getCaseSubcategoryCode()
                                          ,aCase.getCasePriorityCode()
                                          ,aCase.getCaseType()
                                          ,aCase.getStatusCode()
                                          ,aCase.getCloseReasonCode()
                                          ,aCase.getDescription()
                                          ,aCase.getCaseSummary()
                                          ,aCase.getAggregatedTransactionsAmount()
                                          ,aCase.getLawEnforcementContacted()
                                          ,aCase.getLawEnforcementContactAgency()
                                          ,aCase.getLawEnforcementContactName()
                                          ,aCase.getLawEnforcementContactPhone()
                                          ,aCase.getLawEnforcementContactPhoneExt()
                                          ,aCase.getLawEnforcementContactDate()
                                          ,aCase.getFirstTransactionDate()
                                          ,aCase.getLastTransactionDate()
                                          ,aCase.getOwnerUserLongId()
                                          ,aCase.getCaseOpened()
                                          ,aCase.getCaseModified()
                                          ,aCase.getEmployeeIndicator()
                                          ,"N" 
                                          ,aCase.getLastUpdateDate()
                                          ,aCase.getLastUpdateUser()
                                          ,aCase.getActivateDate()
                                          ,aCase.getQueueCode()
                                          ,aCase.getCloseDate()
                                          ,aCase.getCaseId()
                                        
                                      });
    
    return updated;
    
  }

  /**
   * The caller supplies the SQL; userId is bound both before and after the case number, then the
   * current timestamp.
   */
  public int updateCaseLock(String sql, String userId, Date lockTimestamp, Date currentTimestamp, long caseNumber) {
    Object[] args = {userId, lockTimestamp, caseNumber, userId , currentTimestamp};
    int count = update(sql,args);
    return count;
  }
}
