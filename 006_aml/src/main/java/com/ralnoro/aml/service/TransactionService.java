/*
 * Loads single transaction records from SQL held in named properties, resolves a transaction
 * number to its key, and delegates alert transaction lists to AlertService.
 * getComprehensiveTransaction picks one of two row loaders: the alert-scoped getTransactionContent
 * or the key-only getTransactionDetails. When the associatedEntities relationship is requested, it
 * then fills in linked account, external party, branch and associate objects through the injected
 * services and ends with filterRestrictedFields. Each query borrows a connection and statement
 * from BaseService and hands both back in a finally block.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.domain.Transaction;
import com.ralnoro.aml.services.domain.TransactionListContent;
import com.ralnoro.commons.expr.SortKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service for loading transactions
 *
 */
@Service
public class TransactionService extends BaseService {

  /**
   * Handed to BaseService through getLogger.
   */
  private final Logger _log = LogManager.getLogger(TransactionService.class);

  /**
   * Target of the three list methods, which differ only in the flag and start date they pass.
   */
  @Autowired
  private AlertService alertService;

  @Autowired
  private AccountService accountService;

  @Autowired
  private AssociateService associateService;

  @Autowired
  private BranchService branchService;

  @Autowired
  private ExternalPartyService externalPartyService;

  /**
   * Supplies the base currency, the date-only display switch and the enforcement switches for
   * endpoint and employee-record checks.
   */
  @Autowired
  private PreferencesService preferences;

  /**
   * get transaction content<br>
   *
   * @param taKey transaction key
   * @param alertId alert ID
   */
  public Transaction getTransactionContent(String taKey, String alertId) throws ServiceException {
    // Passes "N" as the trigger, so the shorter three-part query and six bound parameters are
    // used.
    return getTransactionContent(taKey, alertId, "N");
  }

  /**
   * get transaction content<br>
   *
   * @param taKey transaction key
   * @param alertId alert ID
   * @param trigger trigger indicator
   */
  public Transaction getTransactionContent(String taKey, String alertId, String trigger) throws ServiceException {
    // The query is built from three property fragments, or six when trigger equals "A" ignoring
    // case; fragments are joined with single spaces so that adjacent SQL tokens do not run
    // together.
    String fullName = null;
    String name = null;

    StringBuffer queryString = new StringBuffer(4000);
    // Trigger is compared with equalsIgnoreCase, so a null trigger throws NullPointerException
    // here.
    if (trigger.equalsIgnoreCase("A")) {
      queryString.append(getSQLProperty("sasaml.alltransaction.q1.sql"));
      queryString.append(" ");
      queryString.append(getSQLProperty("sasaml.alltransaction.q2.sql"));
      queryString.append(" ");
      queryString.append(getSQLProperty("sasaml.alltransaction.q3.sql"));
      queryString.append(" ");
      queryString.append(getSQLProperty("sasaml.alltransaction.q4.sql"));
      queryString.append(" ");
      queryString.append(getSQLProperty("sasaml.alltransaction.q5.sql"));
      queryString.append(" ");
      queryString.append(getSQLProperty("sasaml.alltransaction.q6.sql"));
    } else {
      queryString.append(getSQLProperty("sasaml.transaction.q1.sql"));
      queryString.append(" ");
      queryString.append(getSQLProperty("sasaml.transaction.q2.sql"));
      queryString.append(" ");
      queryString.append(getSQLProperty("sasaml.transaction.q3.sql"));
    }

    Transaction tc = new Transaction();

    Connection connection = null;
    PreparedStatement pStatement = null;

    // The connection and statement are obtained before the try block, so a failure in either step
    // is not wrapped in the "Error getting Transaction Content" ServiceException.
    connection = getConnection();
    pStatement = prepareStatement(connection, queryString.toString());

    try {
      // The key and alert ID are bound as three pairs at positions 1 to 6, so the SQL fragments
      // must contain placeholders in that order; Long.parseLong throws NumberFormatException for a
      // non-numeric key, and that exception is not caught below.
      pStatement.setLong(1, Long.parseLong(taKey));
      pStatement.setString(2, alertId);
      pStatement.setLong(3, Long.parseLong(taKey));
      pStatement.setString(4, alertId);
      pStatement.setLong(5, Long.parseLong(taKey));
      pStatement.setString(6, alertId);

      // The all-transaction query has three extra key placeholders at positions 7 to 9, bound only
      // on this branch.
      if (trigger.equalsIgnoreCase("A")) {
        pStatement.setLong(7, Long.parseLong(taKey));
        pStatement.setLong(8, Long.parseLong(taKey));
        pStatement.setLong(9, Long.parseLong(taKey));
      }

      ResultSet result = pStatement.executeQuery();

      // Only the first row is read; if there is none, the returned Transaction keeps whatever
      // defaults its constructor sets.
      if (result.next()) {
        tc.setCurrencyAmount(result.getDouble(1));
        tc.setTransactionCurrencyAmount(result.getDouble(2));
        tc.setAccountCurrencyAmount(result.getDouble(3));
        tc.setTransactionCurrencyCode(result.getString(4));
        tc.setAccountCurrencyCode(result.getString(5));
        tc.setAccountNumber(result.getString(6));
        tc.setAccountName(result.getString(7));
        tc.setBranchName(result.getString(8));
        tc.setBranchKey(result.getString(9));
        tc.setBranchNumber(result.getString(10));
        tc.setTransactionReferenceNumber(result.getString(11));
        tc.setTransactionDescription(result.getString(12));
        tc.setSecurityName(result.getString(13));
        tc.setDealNumber(result.getString(14));
        tc.setFundsSecuritiesDesc(result.getString(15));
        tc.setTransactionCdiDesc(result.getString(16));
        tc.setPrimaryMediumDesc(result.getString(17));
        tc.setSecondaryMediumDesc(result.getString(18));
        tc.setMechanismDesc(result.getString(19));
        // Columns 20, 21 and 22 are passed as first, last and middle, and getFullName joins them
        // in first, middle, last order.
        tc.setAssociateName(getFullName(result.getString(20), result.getString(21), result.getString(22)));
        tc.setPartyName(result.getString(23));
        // The date-only preference is passed with the raw string, so the Transaction setter
        // decides how the date is shown.
        tc.setTransactionDateAsString(result.getString(24), preferences.getUseDateOnlyForTransactions());
        tc.setPostedDateAsString(result.getString(25));
        // Columns 26 to 29 are joined as "a:b:c d"; for example, the parts "10", "05", "30" and
        // "AM" give "10:05:30 AM".
        tc.setTransactionTimeAsString(result.getString(26) + ":" + result.getString(27) + ":" + result.getString(28) + " " + result.getString(29));
        tc.setTransactionStatus(result.getString(30));
        tc.setTransactionStatusReason(result.getString(31));
        tc.setAssociateNumber(result.getString(32));
        tc.setPartyNumber(result.getString(33));
        tc.setAssociateKey(result.getLong(34));
        tc.setPartyKey(result.getLong(35));

        tc.setAccountKey(result.getLong(36));
        tc.setCountryName(result.getString(37));
        tc.setSettlementDate(result.getString(38));
        tc.setQuantityExecuted(result.getDouble(39));
        tc.setExecutionPrice(result.getDouble(40));
        tc.setRemitterName(result.getString(41));
        // getLong returns 0 for SQL NULL, so wasNull is checked immediately afterwards to tell a
        // missing key from a real zero.
        tc.setRemitterKey(result.getLong(42));
        if(result.wasNull()){
          // Setting -1 makes the remitterKey > 0 test in getComprehensiveTransaction skip the
          // external party lookup.
          tc.setRemitterKey(-1);// no remitter key
        }
        tc.setRemitterNumber(result.getString(43));
        tc.setBeneficiaryName(result.getString(44));
        tc.setBeneficiaryKey(result.getLong(45));
        if(result.wasNull()){
          // Same -1 marker as for the remitter, checked by the beneficiaryKey > 0 test.
          tc.setBeneficiaryKey(-1);// no beneficiary key
        }
        tc.setBeneficiaryNumber(result.getString(46));

        tc.setEmployeeInd(result.getString(47));
      }
      result.close();
    } catch (SQLException se) {
      throw new ServiceException("Error getting Transaction Content", se);
    } finally {
      // Both resources go back to BaseService whether the query succeeded or threw.
      returnStatement(pStatement);
      returnConnection(connection);
    }

    if (tc != null) {
      // The employee-record check runs after the connection is returned. It receives the row's
      // employee indicator, which is unset when no row matched, together with the enforcement
      // preference.
      verifyUserHasEmployeeRecordAccess(tc.getEmployeeInd(), preferences.getEnforceEmployeeRecordsAccess());
    }

    return tc;
  }

  /**
   * get full name<br>
   * <p>
   * This method concatenates the individual names into a single name field
   *
   * @param first first name
   * @param last last name
   * @param middle middle name
   */
  private String getFullName(String first, String last, String middle) {
    // Each non-null part is trimmed and added with one space, so null parts leave no extra spaces.
    // For example, (" Ann ", "Lee", null) gives "Ann Lee", and all three null gives null.
    String fullName = null;

    if (first != null) {
      first = first.trim();
      fullName = first;
    }

    if (middle != null) {
      middle = middle.trim();
      fullName = (fullName == null) ? middle : fullName + " " + middle;
    }

    if (last != null) {
      last = last.trim();
      fullName = (fullName == null) ? last : fullName + " " + last;
    }

    return fullName;
  }

  /**
   * query for transaction key<br>
   *
   * @param transactionNumber transaction id
   */
  public String getTransactionKey(String transactionNumber) throws ServiceException {
    // trkey stays 0 when no row matches, so the method returns "0" rather than null for an unknown
    // transaction number.
    long trkey = 0;
    String taKey = null;

    ResultSet result = null;

    Connection connection = null;
    PreparedStatement pStatement = null;

    connection = getConnection();
    pStatement = prepareStatement(connection, getSQLProperty("sasaml.find.tr.key.sql"));

    try {
      // The transaction number is bound as a string at the single placeholder of the find-key
      // query, and only the first row's first column is read.
      pStatement.setString(1, transactionNumber);
      result = pStatement.executeQuery();
      if (result.next()) {
        trkey = result.getLong(1);
      }
      taKey = Long.toString(trkey);
      result.close();
    } catch (SQLException se) {
      throw new ServiceException("Error while attempting to locate transaction key", se);
    } finally {
      returnStatement(pStatement);
      returnConnection(connection);
    }

    return taKey;
  }

  /**
   * get alert replicated transactions<br>
   *
   * @param alertId unique alert identifier
   * @param start starting offset of a page
   * @param limit number of transactions to return
   * @param sortBys sort keys
   * @param includeTransactionCountQuery whether to include transaction count query in result
   * @return list of transactions, contains either count or list of transactions or both depending on includeTransactionCountQuery
   */
  public TransactionListContent getReplicatedTransactions(final String alertId, Long start, Integer limit, List<SortKey> sortBys, boolean includeTransactionCountQuery) throws ServiceException {
    // Flag "N" with no start date; paging, sorting and the count option are passed through
    // unchanged.
    return this.alertService.getAlertTransactions(alertId, "N", (String) null, null, null, start, limit, sortBys, includeTransactionCountQuery);
  }

  /**
   * get alert triggered transactions<br>
   *
   * @param alertId alert ID
   * @param start starting offset of a page
   * @param limit number of transactions to return
   * @param sortBys sort keys
   * @param includeTransactionCountQuery whether to include transaction count query in result
   * @return list of transactions, contains either count or list of transactions or both depending on includeTransactionCountQuery
   */
  public TransactionListContent getTriggeredTransactions(final String alertId, Long start, Integer limit, List<SortKey> sortBys, boolean includeTransactionCountQuery) throws ServiceException {
    // Same delegation as getReplicatedTransactions but with flag "Y".
    return this.alertService.getAlertTransactions(alertId, "Y", (String) null, null, null, start, limit, sortBys, includeTransactionCountQuery);
  }

  /**
   * get alert core transactions<br>
   *
   * @param alertId alert ID
   * @param startDate starting transaction date
   * @param start starting offset of a page
   * @param limit number of transactions to return
   * @param sortBys sort keys
   * @param includeTransactionCountQuery whether to include transaction count query in result
   * @return list of transactions, contains either count or list of transactions or both depending on includeTransactionCountQuery
   */
  public TransactionListContent getCoreTransactions(final String alertId, String startDate, Long start, Integer limit, List<SortKey> sortBys, boolean includeTransactionCountQuery) throws ServiceException {
    // Flag "A" and, unlike the other two list methods, the caller's startDate in the fifth
    // argument.
    return this.alertService.getAlertTransactions(alertId, "A", (String) null, null, startDate, start, limit, sortBys, includeTransactionCountQuery);
  }

  /**
   * get comprehensive Transaction<br>
   *
   * @param transactionNumber transaction ID
   * @param relationshipsToInclude set of relationship types to include
   */
  public Transaction getComprehensiveTransaction(final String transactionNumber, Set<String> relationshipsToInclude) throws ServiceException, SQLException {
    // With a null alert ID this takes the key-only details path, and validation is enforced. An
    // unknown number becomes key "0" through getTransactionKey.
    return this.getComprehensiveTransaction(null, this.getTransactionKey(transactionNumber), null, null, relationshipsToInclude, true);
  }

  /**
   * get comprehensive alert transaction<br>
   *
   * @param alertId alert ID
   * @param transactionKey transaction key
   * @param alertDateTime alert date and time
   * @param trigger trigger indicator
   * @param relationshipsToInclude set of relationship types to include
   */
  public Transaction getComprehensiveTransaction(final String alertId, final String transactionKey, final String alertDateTime, final String trigger, Set<String> relationshipsToInclude) throws ServiceException, SQLException {
    // Keeps validation on; only the six-argument form lets a caller turn it off.
    return this.getComprehensiveTransaction(alertId, transactionKey, alertDateTime, trigger, relationshipsToInclude, true);
  }

  /**
   * get comprehensive alert transaction<br>
   *
   * @param alertId alert ID
   * @param transactionKey transaction key
   * @param alertDateTime alert date and time
   * @param trigger trigger indicator
   * @param relationshipsToInclude set of relationship types to include
   * @param enforceValidation whether to enforce the transaction list access check
   */
  public Transaction getComprehensiveTransaction(final String alertId, final String transactionKey, final String alertDateTime, final String trigger, Set<String> relationshipsToInclude, boolean enforceValidation) throws ServiceException, SQLException {
    // The transaction list access check runs only when both the REST protection preference and the
    // caller's enforceValidation flag are true.
    boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    if (enforceEndpointProtection && enforceValidation) {
      verifyHasEntityListTransactionAccess();
    }

    // A non-null alertId selects the alert-scoped query using trigger; otherwise the details query
    // by key alone is used and trigger is ignored.
    Transaction transaction = (alertId != null) ? this.getTransactionContent(transactionKey, alertId, trigger) : this.getTransactionDetails(transactionKey);
    // The base currency from preferences is set after loading.
    transaction.setCurrencyCode(this.preferences.getBaseCurrency());
    // load related entities
    if (relationshipsToInclude == null) {
      // An empty set stands in for null, so includeRelationship always receives a set.
      relationshipsToInclude = new HashSet<>();
    }

    if (this.includeRelationship("associatedEntities", relationshipsToInclude)) {

      if (transaction.getAccountNumber() != null) {
        // Current account state is looked up by account number, while the alert-time account below
        // needs a positive key, an alert ID and an alert date-time.
        transaction.setCurrentAccount(this.accountService.getCurrentAccountContent(transaction.getAccountNumber(), true));
      }

      if (transaction.getAccountKey() > 0 && alertId != null && alertDateTime != null) {
        transaction.setAccount(this.accountService.getAccountContentForAlert(transaction.getAccountKey(), alertId, alertDateTime, true));
      }

      if (transaction.getRemitterKey() > 0) {
        // Remitter and beneficiary keys of -1 (SQL NULL) or 0 skip these lookups.
        transaction.setExternalRemitter(this.externalPartyService.getExternalPartyContent(transaction.getRemitterKey()));
      }

      if (transaction.getBeneficiaryKey() > 0) {
        transaction.setExternalBeneficiary(this.externalPartyService.getExternalPartyContent(transaction.getBeneficiaryKey()));
      }

      if (transaction.getBranchNumber() != null) {
        transaction.setCurrentBranch(this.branchService.getCurrentBranchContent(transaction.getBranchNumber()));
      }

      if (transaction.getBranchKey() != null) {
        // The branch key is read as a string and parsed here, so a non-numeric value throws
        // NumberFormatException.
        transaction.setBranch(this.branchService.getBranchContent(Long.parseLong(transaction.getBranchKey())));
      }

      if (transaction.getAssociateNumber() != null) {
        transaction.setCurrentAssociate(this.associateService.getCurrentAssociateContent(transaction.getAssociateNumber()));
      }

      if (transaction.getAssociateKey() > 0) {
        transaction.setAssociate(this.associateService.getAssociateContent(transaction.getAssociateKey()));
      }
    }

    // Every path, with or without related entities, passes through filterRestrictedFields before
    // returning.
    return this.filterRestrictedFields(transaction);
  }

  /**
   * get transaction details content<br>
   *
   * @param taKey transaction key
   */
  public Transaction getTransactionDetails(String taKey) throws ServiceException {
    // Six property fragments are joined with single spaces, and each has one key placeholder that
    // is bound below.
    String queryString = getSQLProperty("sasaml.trandetailbykey.q1.sql") + " " + getSQLProperty("sasaml.trandetailbykey.q2.sql") + " " + getSQLProperty("sasaml.trandetailbykey.q3.sql") + " " + getSQLProperty("sasaml.trandetailbykey.q4.sql") + " " + getSQLProperty("sasaml.trandetailbykey.q5.sql") + " " + getSQLProperty("sasaml.trandetailbykey.q6.sql");

    Transaction tc = new Transaction();

    Connection connection = null;
    PreparedStatement pStatement = null;

    connection = getConnection();
    pStatement = prepareStatement(connection, queryString);

    try {
      // The same parsed key is bound at all six positions; there is no alert ID in this query.
      pStatement.setLong(1, Long.parseLong(taKey));
      pStatement.setLong(2, Long.parseLong(taKey));
      pStatement.setLong(3, Long.parseLong(taKey));
      pStatement.setLong(4, Long.parseLong(taKey));
      pStatement.setLong(5, Long.parseLong(taKey));
      pStatement.setLong(6, Long.parseLong(taKey));


      ResultSet result = pStatement.executeQuery();

      if (result.next()) {
        tc.setCurrencyAmount(result.getDouble(1));
        tc.setTransactionCurrencyAmount(result.getDouble(2));
        tc.setAccountCurrencyAmount(result.getDouble(3));
        tc.setTransactionCurrencyCode(result.getString(4));
        tc.setAccountCurrencyCode(result.getString(5));
        tc.setAccountNumber(result.getString(6));
        tc.setAccountName(result.getString(7));
        tc.setBranchName(result.getString(8));
        tc.setBranchKey(result.getString(9));
        tc.setBranchNumber(result.getString(10));
        tc.setTransactionReferenceNumber(result.getString(11));
        tc.setTransactionDescription(result.getString(12));
        tc.setSecurityName(result.getString(13));
        tc.setDealNumber(result.getString(14));
        tc.setFundsSecuritiesDesc(result.getString(15));
        tc.setTransactionCdiDesc(result.getString(16));
        tc.setPrimaryMediumDesc(result.getString(17));
        tc.setSecondaryMediumDesc(result.getString(18));
        tc.setMechanismDesc(result.getString(19));
        tc.setAssociateName(getFullName(result.getString(20), result.getString(21), result.getString(22)));
        tc.setPartyName(result.getString(23));
        tc.setTransactionDateAsString(result.getString(24), preferences.getUseDateOnlyForTransactions());
        tc.setPostedDateAsString(result.getString(25));
        tc.setTransactionTimeAsString(result.getString(26) + ":" + result.getString(27) + ":" + result.getString(28) + " " + result.getString(29));
        tc.setTransactionStatus(result.getString(30));
        tc.setTransactionStatusReason(result.getString(31));
        tc.setAssociateNumber(result.getString(32));
        tc.setPartyNumber(result.getString(33));
        tc.setAssociateKey(result.getLong(34));
        tc.setPartyKey(result.getLong(35));

        tc.setAccountKey(result.getLong(36));
        tc.setCountryName(result.getString(37));
        tc.setSettlementDate(result.getString(38));
        tc.setQuantityExecuted(result.getDouble(39));
        tc.setExecutionPrice(result.getDouble(40));
        tc.setRemitterName(result.getString(41));
        tc.setRemitterKey(result.getLong(42));
        if(result.wasNull()){
          tc.setRemitterKey(-1);// no remitter key
        }
        tc.setRemitterNumber(result.getString(43));
        tc.setBeneficiaryName(result.getString(44));
        tc.setBeneficiaryKey(result.getLong(45));
        if(result.wasNull()){
          tc.setBeneficiaryKey(-1);// no beneficiary key
        }
        tc.setBeneficiaryNumber(result.getString(46));

        // Column 47 sets the branch number again after column 10, so the later value is the one
        // kept; the employee indicator is at column 48 here, not 47 as in getTransactionContent.
        tc.setBranchNumber(result.getString(47));
        tc.setEmployeeInd(result.getString(48));
      }
      result.close();
    } catch (SQLException se) {
      throw new ServiceException("Error getting Transaction Details", se);
    } finally {
      returnStatement(pStatement);
      returnConnection(connection);
    }

    if (tc != null) {
      // As in getTransactionContent, the employee-record check runs after the resources are
      // returned, using the row's indicator.
      verifyUserHasEmployeeRecordAccess(tc.getEmployeeInd(), preferences.getEnforceEmployeeRecordsAccess());
    }

    return tc;
  }

  /**
   * Supplies this class's logger to BaseService.
   */
  @Override
  protected Logger getLogger() {
    return _log;
  }
}
