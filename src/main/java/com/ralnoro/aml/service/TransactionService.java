package com.ralnoro.aml.service;

import com.ralnoro.aml.services.domain.Transaction;
import com.ralnoro.aml.services.domain.TransactionListContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.ralnoro.aml.content.TransactionContent;

/**
 * Loads single transactions and their related entities from SQL kept in properties. Transaction
 * lists are delegated to AlertService. Every method gets and returns its own pooled connection.
 */
@Service
public class TransactionService
        extends BaseService {
    private Logger _log = Logger.getLogger(TransactionService.class);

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
    @Autowired
    private ApplicationFormattingService applicationFormattingService;

    /**
     * No initialisation properties are used.
     */
    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {
    }

    /**
    * Get the details of the business transaction object with the passed
    * transaction key and alert id
    *
    * @return Transaction - the transaction object with details populated from database
    */
    public Transaction getTransactionContent(String taKey, String alertId)
            throws ServiceException {
        // "N" is the default trigger, the same value getReplicatedTransactions uses for
        // non-triggering transactions.
        return getTransactionContent(taKey, alertId, "N");
    }

    /**
     * Get the details of the business transaction object with the passed
     * transaction key and alert id and triggering flag
     * @return Transaction - the transaction object with details populated from database
     */
    public Transaction getTransactionContent(String taKey, String alertId, String trigger)
            throws ServiceException {

        String fullName = null;
        String name = null;

        StringBuffer queryString = new StringBuffer(4000);

        // trigger must not be null. "A" selects the six-fragment all-transactions query; any other
        // value, such as "N" or "Y", selects the three-fragment query.
        if (trigger.equalsIgnoreCase("A")) {
            // Fragments are joined with single spaces so that SQL tokens at their edges do not run
            // together.
            queryString.append(getSQLProperty("sasaml.alltransaction.q1.sql")).append(" ");
            queryString.append(getSQLProperty("sasaml.alltransaction.q2.sql")).append(" ");
            queryString.append(getSQLProperty("sasaml.alltransaction.q3.sql")).append(" ");
            queryString.append(getSQLProperty("sasaml.alltransaction.q4.sql")).append(" ");
            queryString.append(getSQLProperty("sasaml.alltransaction.q5.sql")).append(" ");
            queryString.append(getSQLProperty("sasaml.alltransaction.q6.sql"));
        } else {
            queryString.append(getSQLProperty("sasaml.transaction.q1.sql")).append(" ");
            queryString.append(getSQLProperty("sasaml.transaction.q2.sql")).append(" ");
            queryString.append(getSQLProperty("sasaml.transaction.q3.sql"));
        }

        Transaction tc = new Transaction();

        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, queryString.toString());

        try {

            // Parameters come in key/alert-id pairs at 1-2, 3-4 and 5-6, one pair per joined
            // fragment, so the fragments must keep that placeholder order. A non-numeric taKey
            // throws NumberFormatException, which is not wrapped in ServiceException.
            pStatement.setLong(1, Long.parseLong(taKey));
            pStatement.setString(2, alertId);
            pStatement.setLong(3, Long.parseLong(taKey));
            pStatement.setString(4, alertId);
            pStatement.setLong(5, Long.parseLong(taKey));
            pStatement.setString(6, alertId);
            // The "A" query has three more placeholders (7-9) that take only the key. If those
            // fragments change, this binding must change with them.
            if (trigger.equalsIgnoreCase("A")) {
                pStatement.setLong(7, Long.parseLong(taKey));
                pStatement.setLong(8, Long.parseLong(taKey));
                pStatement.setLong(9, Long.parseLong(taKey));
            }

            ResultSet result = pStatement.executeQuery();
            // Only the first row is read. With no row, an empty Transaction is returned, its
            // numeric keys stay 0, and the related-entity lookups in getComprehensiveTransaction
            // are skipped.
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
                // Per JDBC, getLong and getDouble return 0 for SQL NULL. That is why the key
                // checks elsewhere use "> 0" and not a null test.
                tc.setAssociateName(getFullName(result.getString(20), result.getString(21), result.getString(22)));
                tc.setPartyName(result.getString(23));

                tc.setTransactionDateAsString(result.getString(24));
                tc.setPostedDateAsString(result.getString(25));
                // Gives e.g. "10:05:30 AM". Any null part appears as the text "null" in the
                // string.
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
                tc.setRemitterNumber(result.getString(43));

                tc.setBeneficiaryName(result.getString(44));
                tc.setBeneficiaryKey(result.getLong(45));
                tc.setBeneficiaryNumber(result.getString(46));
            }

            // The ResultSet is closed only on success. The statement and connection are always
            // handed back in the finally block, even after a failure.
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Transaction Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return tc;
    }

    /*
    * Put the first, middle and last names together to create the full name
    *
    */
    private String getFullName(String first, String last, String middle) {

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
    * Find the internal database primary key for a supplied transaction number
    * @param transactionNumber
    * @return String - The primary key returned as a string
    * @throws ServiceException
    */
    public String getTransactionKey(String transactionNumber)
            throws ServiceException {
        long trkey = 0L;
        String taKey = null;
        ResultSet result = null;

        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.find.tr.key.sql"));

        try {
            pStatement.setString(1, transactionNumber);

            result = pStatement.executeQuery();
            if (result.next()) {
                trkey = result.getLong(1);
            }

            // When no row matches, the result is "0", not null. A caller will then get an empty
            // Transaction and no exception.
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
    * Get a list of replicated (non-triggering) transactions for an alert
    *
    * @param alertId  - internal key value for the alert
    * @param start    - The integer value of the first transaction in the list
    * @param limit    - The maximum number of transactions to return
    *
    * @return TransactionListContent object
    *
    * @throws ServiceException
    */
    public TransactionListContent getReplicatedTransactions(String alertId, Long start, Integer limit, List<SortBy> sortBys, boolean includeTransactionCountQuery)
            throws ServiceException {

        // Trigger codes passed on to the alert service: "N" replicated, "Y" triggering, "A"
        // all/core transactions.
        return (alertService.getAlertTransactions(alertId, "N", (String) null, null, null, start, limit, sortBys, includeTransactionCountQuery));
    }

    /**
    * Get a list of triggering transactions for an alert
    *
    * @param alertId  - internal key value for the alert
    * @param start    - The integer value of the first transaction in the list
    * @param limit    - The maximum number of transactions to return
    *
    * @return TransactionListContent object
    *
    * @throws ServiceException
    */
    public TransactionListContent getTriggeredTransactions(String alertId, Long start, Integer limit, List<SortBy> sortBys, boolean includeTransactionCountQuery)
            throws ServiceException {

        return (alertService.getAlertTransactions(alertId, "Y", (String) null, null, null, start, limit, sortBys, includeTransactionCountQuery));
    }

    /**
    * Get a list of transactions from the All Transactions table for an alert
    *
    * @param alertId   - internal key value for the alert
    * @param startDate - date of alert generation
    * @param start    - The integer value of the first transaction in the list
    * @param limit    - The maximum number of transactions to return
    *
    * @return TransactionListContent object
    *
    * @throws ServiceException
    */
    public TransactionListContent getCoreTransactions(String alertId, String startDate, Long start, Integer limit, List<SortBy> sortBys, boolean includeTransactionCountQuery)
            throws ServiceException {

        // Only this variant passes startDate, in the slot that is null for "N" and "Y".
        return (alertService.getAlertTransactions(alertId, "A", (String) null, null, startDate, start, limit, sortBys, includeTransactionCountQuery));
    }

    /**
    * Get an enhanced transaction with all its associated entities (account, external parties,
    * branch and associate).
    */
    public Transaction getComprehensiveTransaction(String transactionNumber)
            throws ServiceException, java.sql.SQLException {
        return getComprehensiveTransaction(transactionNumber, getDefaultIncludeAllRelationships());
    }

    /**
    * Get an enhanced transaction of an alert with all its associated entities.
    */
    public Transaction getComprehensiveTransaction(String alertId, String transactionId, String alertDateTime, String trigger)
            throws ServiceException, java.sql.SQLException {
        return getComprehensiveTransaction(alertId, transactionId, alertDateTime, trigger, getDefaultIncludeAllRelationships());
    }

    /**
    * Get an enhanced list of transaction information
    *
    * @param transactionNumber
    * @param relationshipsToInclude passed on to the overload below
    *
    * @return Transaction object
    *
    * @throws ServiceException
    *
    */
    public Transaction getComprehensiveTransaction(String transactionNumber, Set<String> relationshipsToInclude)
            throws ServiceException, java.sql.SQLException {

        // With a null alert id, the overload below loads by key through getTransactionDetails, and
        // no alert-scoped account is loaded.
        return getComprehensiveTransaction(null, getTransactionKey(transactionNumber), null, null, relationshipsToInclude);
    }

    /**
    *
    * get Comprehensive Transaction Using Alert Key
    *
    * Get an enhanced list of transaction information
    *
    * @param alertId - the internal primary key of the alert triggering the transaction
    * @param transactionId - the internal key of the transaction
    * @param alertDateTime - string representing the date and time the alert was triggered.
    * @param trigger
    * @param relationshipsToInclude optional Set of strings; "associatedEntities" loads the related
    *   account, party, branch and associate details
    *
    * @return Transaction object
    *
    * @throws ServiceException
    */
    public Transaction getComprehensiveTransaction(String alertId, String transactionId, String alertDateTime, String trigger, Set<String> relationshipsToInclude)
            throws ServiceException, java.sql.SQLException {
        // A non-null alertId selects the alert-scoped query, which needs a non-null trigger.
        // Otherwise the transaction is loaded by key alone and trigger is ignored.
        Transaction transaction = (alertId != null) ? getTransactionContent(transactionId, alertId, trigger) : getTransactionDetails(transactionId);
        // The base currency code is set after loading, so it overrides anything the query left in
        // the Transaction.
        transaction.setCurrencyCode(applicationFormattingService.getBaseCurrencyCode("BASE CURRENCY"));

        // A null set is replaced by an empty one so that includeRelationship gets a non-null set.
        if (relationshipsToInclude == null) {
            relationshipsToInclude = new HashSet<String>();
        }

        if (includeRelationship("associatedEntities", relationshipsToInclude)) {
            if (transaction.getAccountNumber() != null) {
                transaction.setCurrentAccount(accountService.getCurrentAccountContent(transaction.getAccountNumber(), true));
            }

            // The alert-time account snapshot needs both the alert id and its date/time. Without
            // them, only the current account set above is loaded.
            if (transaction.getAccountKey() > 0) {
                if (alertId != null && alertDateTime != null) {
                    transaction.setAccount(accountService.getAccountContentForAlert(transaction.getAccountKey(), alertId, alertDateTime, true));
                }
            }

            // Remitter and beneficiary are loaded separately. Either may be absent (key 0) while
            // the other is present.
            if (transaction.getRemitterKey() > 0) {

                transaction.setExternalRemitter(externalPartyService.getExternalPartyContent(transaction.getRemitterKey()));
            }

            if (transaction.getBeneficiaryKey() > 0) {
                transaction.setExternalBeneficiary(externalPartyService.getExternalPartyContent(transaction.getBeneficiaryKey()));
            }

            if (transaction.getBranchNumber() != null) {
                transaction.setCurrentBranch(branchService.getCurrentBranchContent(transaction.getBranchNumber()));
            }

            // The branch key is read as a string column and must parse as a long, otherwise
            // NumberFormatException escapes.
            if (transaction.getBranchKey() != null) {
                transaction.setBranch(branchService.getBranchContent(Long.parseLong(transaction.getBranchKey())));
            }

            if (transaction.getAssociateNumber() != null) {
                transaction.setCurrentAssociate(associateService.getCurrentAssociateContent(transaction.getAssociateNumber()));
            }

            if (transaction.getAssociateKey() > 0) {
                transaction.setAssociate(associateService.getAssociateContent(transaction.getAssociateKey()));
            }
        }

        return transaction;
    }

    /*
    * Returns the detailed information of a transaction by its key, including
    * the associate name (name of the employee) and the remitter and beneficiary parties.
    *
    */
    public Transaction getTransactionDetails(String taKey) throws ServiceException {

        StringBuffer queryString = new StringBuffer(4000);
        queryString.append(getSQLProperty("sasaml.trandetailbykey.q1.sql")).append(" ");
        queryString.append(getSQLProperty("sasaml.trandetailbykey.q2.sql")).append(" ");
        queryString.append(getSQLProperty("sasaml.trandetailbykey.q3.sql")).append(" ");
        queryString.append(getSQLProperty("sasaml.trandetailbykey.q4.sql")).append(" ");
        queryString.append(getSQLProperty("sasaml.trandetailbykey.q5.sql")).append(" ");
        queryString.append(getSQLProperty("sasaml.trandetailbykey.q6.sql"));

        Transaction tc = new Transaction();

        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, queryString.toString());

        try {

            // The same key is bound to all six placeholders, one per joined fragment.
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

                tc.setTransactionDateAsString(result.getString(24));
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
                tc.setRemitterNumber(result.getString(43));

                tc.setBeneficiaryName(result.getString(44));
                tc.setBeneficiaryKey(result.getLong(45));
                tc.setBeneficiaryNumber(result.getString(46));

                // Column 47 overwrites the branch number already set from column 10, so the
                // current-branch lookup uses this later value.
                tc.setBranchNumber(result.getString(47));
            }

            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Transaction Details", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return tc;
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }


	/**
	 * @param taKey
	 *            the transactionKey of the record in the jsp
	 * @param alertId
	 *            the alert.id of the record in the jsp
	 * @param trigger
	 *            "N"= Normal view transaction detail link, User can view two or
	 *            more transaction details, "A"= View All view transaction
	 *            detail link, User can only view one transaction detail and its
	 *            respective party and account values
	 * @return TransactionContent an object which contains all the values which
	 *         will be displayed in the front end jsp
	 */
	// The screens' form returning TransactionContent; named apart from the REST API's method with the same parameters.
	public TransactionContent getTransactionContentLegacy(String taKey, String alertId, String trigger) throws ServiceException {

		String associateName = null;
		String partyName = null;
		StringBuffer queryString = new StringBuffer(4000);

		// Any trigger other than "A", compared without regard to case, uses the three-part normal
		// query. A null trigger throws NullPointerException here.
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
			queryString.append(getSQLProperty("sasaml.transaction.q1.screen.sql"));
			queryString.append(" ");
			queryString.append(getSQLProperty("sasaml.transaction.q2.sql"));
			queryString.append(" ");
			queryString.append(getSQLProperty("sasaml.transaction.q3.sql"));
		}

		TransactionContent tc = new TransactionContent();
		Connection connection = getConnection();
		// The placeholder count must match the assembled SQL: six parameters for the normal query
		// and nine for the "A" query. Any added "?" in the SQL properties needs a matching setter
		// below.
		PreparedStatement pStatement = prepareStatement(connection, queryString.toString());

		try {
			// Parameters alternate between key and alert id for the first six slots. A non-numeric
			// taKey throws NumberFormatException before the query runs, and it is not wrapped in
			// ServiceException.
			pStatement.setLong(1, Long.parseLong(taKey));
			pStatement.setString(2, alertId);
			pStatement.setLong(3, Long.parseLong(taKey));
			pStatement.setString(4, alertId);
			pStatement.setLong(5, Long.parseLong(taKey));
			pStatement.setString(6, alertId);
			if (trigger.equalsIgnoreCase("A")) {
				pStatement.setLong(7, Long.parseLong(taKey));
				pStatement.setLong(8, Long.parseLong(taKey));
				pStatement.setLong(9, Long.parseLong(taKey));
			}
			ResultSet result = pStatement.executeQuery();
			int p = 1;
			// Only the first row is read. When no row matches, the returned content keeps its
			// default field values rather than null.
			if (result.next()) {
				// Columns are read strictly by position, so the select list order in the SQL
				// properties must match this sequence exactly.
				tc.setCcyAmount(result.getDouble(p++));
				tc.setTxnCcyAmount(result.getDouble(p++));
				tc.setAccountCcyAmount(result.getDouble(p++));
				tc.setTxnCurrencyCode(result.getString(p++));
				tc.setAccountCurrencyCode(result.getString(p++));
				tc.setAccountNumber(result.getString(p++));
				tc.setAccountName(result.getString(p++));
				tc.setBranchName(result.getString(p++));
				tc.setBranchKey(result.getString(p++));
				// The "A" query also selects the branch number after the branch key.
				if (trigger.equalsIgnoreCase("A")) {
					tc.setBranchNumber(result.getString(p++));
				}
				tc.setTransactionReferenceNumber(result.getString(p++));
				tc.setTransactionDescription(result.getString(p++));
				tc.setSecurityName(result.getString(p++));
				tc.setDealNumber(result.getString(p++));
				tc.setFundsSecuritiesDesc(result.getString(p++));
				tc.setTransactionCdiDesc(result.getString(p++));
				tc.setPrimaryMediumDesc(result.getString(p++));
				tc.setSecondaryMediumDesc(result.getString(p++));
				tc.setMechanismDesc(result.getString(p++));
				// Three consecutive columns are read in the order first, last, middle. Java
				// evaluates the arguments left to right, so that is the order getFullName receives
				// them.
				tc.setAssociateName(getFullName(result.getString(p++), result.getString(p++), result.getString(p++)));
				tc.setPartyName(result.getString(p++));

				tc.setTxnDate(result.getString(p++));
				tc.setPostedDate(result.getString(p++));
				// Four columns form the time as "a:b:c d", for example "10:05:30 AM". A null
				// column is rendered as the text "null".
				tc.setTransactionTime(result.getString(p++) + ":" + result.getString(p++) + ":" + result.getString(p++)
						+ " " + result.getString(p++));
				tc.setTransactionStatus(result.getString(p++));
				tc.setTransactionStatusReason(result.getString(p++));
				tc.setAssociateNumber(result.getString(p++));
				tc.setPartyNumber(result.getString(p++));
				// getLong returns 0 for a SQL NULL, so a missing key is indistinguishable from a
				// key of 0.
				tc.setAssociateKey(result.getLong(p++));
				tc.setPartyKey(result.getLong(p++));
				tc.setAccountKey(result.getLong(p++));
				tc.setCountryName(result.getString(p++));
				tc.setSettlementDate(result.getString(p++));
				tc.setQuantityExecuted(result.getDouble(p++));
				tc.setExecutionPrice(result.getDouble(p++));
				tc.setRemitterName(result.getString(p++));
				tc.setRemitterKey(result.getLong(p++));
				tc.setRemitterNumber(result.getString(p++));
				tc.setBeneficiaryName(result.getString(p++));
				tc.setBeneficiaryKey(result.getLong(p++));
				tc.setBeneficiaryNumber(result.getString(p++));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Transaction Content", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return tc;
	}

	/**
	 * This method will return details of a given transaction Key
	 * 
	 * @param taKey
	 *            the corresponding transactionKey for a particular alert
	 */
	// The screens' form returning TransactionContent; named apart from the REST API's method with the same parameters.
	public TransactionContent getTransactionDetailsLegacy(String taKey) throws ServiceException {

		// The six query fragments are joined with single spaces so that adjacent fragments do not
		// run together.
		StringBuffer queryString = new StringBuffer(4000);

		queryString.append(getSQLProperty("sasaml.trandetailbykey.screen.q1.sql"));
		queryString.append(" ");
		queryString.append(getSQLProperty("sasaml.trandetailbykey.q2.sql"));
		queryString.append(" ");
		queryString.append(getSQLProperty("sasaml.trandetailbykey.q3.sql"));
		queryString.append(" ");
		queryString.append(getSQLProperty("sasaml.trandetailbykey.q4.sql"));
		queryString.append(" ");
		queryString.append(getSQLProperty("sasaml.trandetailbykey.q5.sql"));
		queryString.append(" ");
		queryString.append(getSQLProperty("sasaml.trandetailbykey.q6.sql"));

		TransactionContent tc = new TransactionContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, queryString.toString());

		try {
			// All six placeholders take the same numeric key. A non-numeric taKey throws
			// NumberFormatException, which is not wrapped.
			pStatement.setLong(1, Long.parseLong(taKey));
			pStatement.setLong(2, Long.parseLong(taKey));
			pStatement.setLong(3, Long.parseLong(taKey));
			pStatement.setLong(4, Long.parseLong(taKey));
			pStatement.setLong(5, Long.parseLong(taKey));
			pStatement.setLong(6, Long.parseLong(taKey));

			ResultSet result = pStatement.executeQuery();
			int p = 1;
			// The column order matches getTransactionContent up to the beneficiary number, and
			// then adds one more column for the branch number at the end.
			if (result.next()) {
				tc.setCcyAmount(result.getDouble(p++));
				tc.setTxnCcyAmount(result.getDouble(p++));
				tc.setAccountCcyAmount(result.getDouble(p++));
				tc.setTxnCurrencyCode(result.getString(p++));
				tc.setAccountCurrencyCode(result.getString(p++));
				tc.setAccountNumber(result.getString(p++));
				tc.setAccountName(result.getString(p++));
				tc.setBranchName(result.getString(p++));
				tc.setBranchKey(result.getString(p++));
				tc.setTransactionReferenceNumber(result.getString(p++));
				tc.setTransactionDescription(result.getString(p++));
				tc.setSecurityName(result.getString(p++));
				tc.setDealNumber(result.getString(p++));
				tc.setFundsSecuritiesDesc(result.getString(p++));
				tc.setTransactionCdiDesc(result.getString(p++));
				tc.setPrimaryMediumDesc(result.getString(p++));
				tc.setSecondaryMediumDesc(result.getString(p++));
				tc.setMechanismDesc(result.getString(p++));
				tc.setAssociateName(getFullName(result.getString(p++), result.getString(p++), result.getString(p++)));
				tc.setPartyName(result.getString(p++));

				tc.setTxnDate(result.getString(p++));
				tc.setPostedDate(result.getString(p++));
				tc.setTransactionTime(result.getString(p++) + ":" + result.getString(p++) + ":" + result.getString(p++)
						+ " " + result.getString(p++));
				tc.setTransactionStatus(result.getString(p++));
				tc.setTransactionStatusReason(result.getString(p++));
				tc.setAssociateNumber(result.getString(p++));
				tc.setPartyNumber(result.getString(p++));
				tc.setAssociateKey(result.getLong(p++));
				tc.setPartyKey(result.getLong(p++));
				tc.setAccountKey(result.getLong(p++));
				tc.setCountryName(result.getString(p++));
				tc.setSettlementDate(result.getString(p++));
				tc.setQuantityExecuted(result.getDouble(p++));
				tc.setExecutionPrice(result.getDouble(p++));
				tc.setRemitterName(result.getString(p++));
				tc.setRemitterKey(result.getLong(p++));
				tc.setRemitterNumber(result.getString(p++));
				tc.setBeneficiaryName(result.getString(p++));
				tc.setBeneficiaryKey(result.getLong(p++));
				tc.setBeneficiaryNumber(result.getString(p++));
				tc.setBranchNumber(result.getString(p++));				
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Transaction Details", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return tc;
	}
}
