package com.ralnoro.aml.service;

import com.ralnoro.aml.content.TransactionContent;
import com.ralnoro.aml.content.TransactionListContent;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Service class for retrieving transaction information.
 */
public class TransactionService extends BaseService {

	public TransactionService() {
		super();
	}

	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {}

	/**
	 * Get an aggregation of all the information for the transaction with the
	 * specified key.
	 * 
	 * @param taKey
	 *            key of the transaction
	 * @return {@link TransactionContent} containing information about the
	 *         transaction
	 */
	public TransactionContent getTransactionContent(String taKey, String alertId) throws ServiceException {
		return getTransactionContent(taKey, alertId, "N");
	}

	/**
	 * Get an aggregation of all the information for the transaction with the
	 * specified key.
	 * 
	 * @param taKey
	 *            key of the transaction
	 * @return {@link TransactionContent} containing information about the
	 *         transaction
	 */
	public TransactionContent getTransactionContent(String taKey, String alertId, String trigger) throws ServiceException {
		String fullName = null;
		String name = null;
		// -- The buffer to hold the main sql query with all sub-sections.
		StringBuffer queryString = new StringBuffer(4000);

		// -- Retrieve the subsections for the overall query.
		if (trigger.equalsIgnoreCase("A")) {
			queryString.append(getSQLProperty("sasaml.alltransaction.q1.sql"));
			// Fragments are joined with a single space so that the end of one and the start of the
			// next don't run together into invalid SQL.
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

		// -- The content object to return.
		TransactionContent tc = new TransactionContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, queryString.toString());

		try {
			// Parameters alternate between the transaction key and the alert id in three pairs,
			// one pair per fragment q1 to q3. Adding or reordering fragments shifts these indexes.
			// A non-numeric taKey throws NumberFormatException here, which is not caught by the
			// SQLException handler.
			pStatement.setLong(1, Long.parseLong(taKey));
			pStatement.setString(2, alertId);
			pStatement.setLong(3, Long.parseLong(taKey));
			pStatement.setString(4, alertId);
			pStatement.setLong(5, Long.parseLong(taKey));
			pStatement.setString(6, alertId);
			
			// Only the "A" trigger appends fragments q4 to q6, and each of those binds the key
			// alone, as parameters 7 to 9. Binding these for other triggers would fail, because
			// the shorter query has only six markers.
			if (trigger.equalsIgnoreCase("A")) {
				pStatement.setLong(7, Long.parseLong(taKey));
				pStatement.setLong(8, Long.parseLong(taKey));
				pStatement.setLong(9, Long.parseLong(taKey));
			}
			ResultSet result = pStatement.executeQuery();

			// Only the first row is read, and any further rows are ignored. When no row matches,
			// the returned content is empty, with null strings and zero keys and amounts, rather
			// than null.
			if (result.next()) {
				tc.setCcyAmount(result.getDouble(1));
				tc.setTxnCcyAmount(result.getDouble(2));
				tc.setAccountCcyAmount(result.getDouble(3));
				tc.setTxnCurrencyCode(result.getString(4));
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
				// Columns 20 to 22 are passed in first, last, middle order to match getFullName's
				// parameters. The name itself is assembled as first, middle, last.
				tc.setAssociateName(getFullName(result.getString(20),result.getString(21),result.getString(22))); 
				tc.setPartyName(result.getString(23));
				tc.setTxnDate(result.getString(24));
				tc.setPostedDate(result.getString(25));
				// Parts 26 to 28 are joined with colons and 29 is appended after a space. For
				// example, "10", "05", "30", "AM" gives "10:05:30 AM". A null part is concatenated
				// as the text "null".
				tc.setTransactionTime(
						result.getString(26) + ":" + result.getString(27) + ":" + result.getString(28) + " " + result.getString(29));
				tc.setTransactionStatus(result.getString(30));
				tc.setTransactionStatusReason(result.getString(31));
				tc.setAssociateNumber(result.getString(32));
				tc.setPartyNumber(result.getString(33));
				// getLong returns 0 for SQL NULL, and getComprehensiveTransaction treats a key of
				// 0 as absent.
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

			// -- Make sure to close the database resources.
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Transaction Content", se);
		} finally {
			// -- Do NOT forget to return your connections and statements,
			// -- even in the case of an exception.
			returnStatement(pStatement);
			returnConnection(connection);
		}
		// -- Here is your content object.
		return tc;
	}
	
	/**
	 * Each present part is trimmed and joined with single spaces, skipping nulls. For example, "
	 * Ann ", null, "B" gives "Ann B". All three null gives null. Blank parts are kept as empty
	 * strings, so an extra space can appear.
	 */
	private String getFullName(String first, String last, String middle) {
		String fullName = null;
		// Name is built as "FirstName MiddleName LastName"
		if (first != null) {
			first = first.trim();
			fullName = first;
		}
		if (middle != null) {
			middle = middle.trim();
			fullName = fullName == null ? middle : fullName + " " + middle;
		}
		if (last != null) {
			last = last.trim();
			fullName = fullName == null ? last : fullName + " " + last;
		}
		return fullName;	
		}

	public String getTransactionKey(String transactionNumber) throws ServiceException {
		long trkey = 0;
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
			// When no row is found, trkey stays 0 and this returns "0" rather than null. Callers
			// then look up key 0.
			taKey = Long.toString(trkey);
			// -- Make sure to close the database resources.
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error while attempting to locate transaction key", se);
		} finally {
			// -- Do NOT forget to return your connections and statements,
			// -- even in the case of an exception.
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return taKey;
	}

	public TransactionListContent getReplicatedTransactions(String alertId) throws ServiceException {
		AlertService alertService = ServiceLocator.getAlertService();
		// The second argument selects the transaction set: "N" for replicated, "Y" for triggered
		// and "A" for core.
		return alertService.getAlertTransactions(alertId, "N", null, null);
		
	}
	
	public TransactionListContent getTriggeredTransactions(String alertId) throws ServiceException {
		AlertService alertService = ServiceLocator.getAlertService();
		return alertService.getAlertTransactions(alertId, "Y", null, null);
		
	}

	public TransactionListContent getCoreTransactions(String alertId) throws ServiceException {
		AlertService alertService = ServiceLocator.getAlertService();
		return alertService.getAlertTransactions(alertId, "A", null, null);
		
	}

	/**
	 * Looks up the transaction key for the given transaction number and returns
	 * the transaction with its related details.
	 */
	public TransactionContent getComprehensiveTransaction(String transactionNumber) throws ServiceException {

		// Passing a null alertId sends the lookup through getTransactionDetails. Because
		// alertDateTime is also null, the alert-specific account step is skipped.
		return getComprehensiveTransaction(null, getTransactionKey(transactionNumber), null, null);
	}
	
	/**
	 * Returns the transaction with its account, external party, branch and
	 * associate details.
	 */
	public TransactionContent getComprehensiveTransaction(String alertId, String transactionId,String alertDateTime,String trigger) throws ServiceException {		
		TransactionContent transaction = null;
		// alertId alone decides the query. With an alertId present, trigger must be non-null, or
		// getTransactionContent throws.
		if (alertId != null) 
			transaction = getTransactionContent(transactionId,alertId,trigger);
		else
			transaction = getTransactionDetails(transactionId);
		// Set Currency Code 
		transaction.setCurrencyCode(ServiceLocator.getApplicationFormattingService().getBaseCurrencyCode("BASE CURRENCY"));

		// Set Current Account Details
		AccountService accountService = ServiceLocator.getAccountService();
		if (transaction.getAccountNumber() != null) 
			transaction.setCurrentAccount(accountService.getCurrentAccountContent(transaction.getAccountNumber(),true));
		
		// Set Account and Transaction Summaries of transaction details based on whether
		// the alert id is there or not
		
		if (transaction.getAccountKey() > 0 && alertId != null && alertDateTime != null) 
			transaction.setAccount(accountService.getAccountContentForAlert(transaction.getAccountKey(),alertId,alertDateTime,true));

		ExternalPartyService externalPartyService = ServiceLocator.getExternalPartyService();
		
		// Fetch Remitter for non customer transaction
		if (transaction.getRemitterKey() > 0 ) 
			transaction.setExternalRemitter(externalPartyService.getExternalPartyContent(transaction.getRemitterKey()));
		
		// Fetch Beneficiary for non customer transaction
		if (transaction.getBeneficiaryKey() > 0 ) 
			transaction.setExternalBeneficiary(externalPartyService.getExternalPartyContent(transaction.getBeneficiaryKey()));
		
		// Fetch Current Branch Details
		BranchService branchService = ServiceLocator.getBranchService();

		// Current details are looked up by number, while the historical details below are looked
		// up by key, so each pair can differ.
		if (transaction.getBranchNumber() != null) 
			transaction.setCurrentBranch(branchService.getCurrentBranchContent(transaction.getBranchNumber()));

		// Fetch Historical Branch Details
		if (transaction.getBranchKey() != null) 
			transaction.setBranch(branchService.getBranchContent(Long.parseLong(transaction.getBranchKey())));
		
		// Fetch Current Associate Details
		AssociateService associateService = ServiceLocator.getAssociateService();

		if (transaction.getAssociateNumber() != null) 
			transaction.setCurrentAssociate(associateService.getCurrentAssociateContent(transaction.getAssociateNumber()));

		// Fetch Historical Associate Details
		if (transaction.getAssociateKey() > 0) 
			transaction.setAssociate(associateService.getAssociateContent(transaction.getAssociateKey()));
		
		return transaction;	
		
	}
	public TransactionContent getTransactionDetails(String taKey) throws ServiceException{
		// -- The buffer to hold the main sql query with all sub-sections.
		StringBuffer queryString = new StringBuffer(4000);

		// -- Retrieve the subsections for the overall query.
		queryString.append(getSQLProperty("sasaml.trandetailbykey.q1.sql"));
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

		// -- The content object to return.
		TransactionContent tc = new TransactionContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, queryString.toString());

		try {
			// All six fragments take the same key, one parameter each, in fragment order.
			pStatement.setLong(1, Long.parseLong(taKey));
			pStatement.setLong(2, Long.parseLong(taKey));
			pStatement.setLong(3, Long.parseLong(taKey));
			pStatement.setLong(4, Long.parseLong(taKey));
			pStatement.setLong(5, Long.parseLong(taKey));
			pStatement.setLong(6, Long.parseLong(taKey));

			ResultSet result = pStatement.executeQuery();

			if (result.next()) {
				tc.setCcyAmount(result.getDouble(1));
				tc.setTxnCcyAmount(result.getDouble(2));
				tc.setAccountCcyAmount(result.getDouble(3));
				tc.setTxnCurrencyCode(result.getString(4));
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
				tc.setAssociateName(getFullName(result.getString(20),result.getString(21),result.getString(22))); 
				tc.setPartyName(result.getString(23));
				tc.setTxnDate(result.getString(24));
				tc.setPostedDate(result.getString(25));
				tc.setTransactionTime(
						result.getString(26) + ":" + result.getString(27) + ":" + result.getString(28) + " " + result.getString(29));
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
				// Column 47 overwrites the branch number already set from column 10, so this later
				// value wins.
				tc.setBranchNumber(result.getString(47));
			}

			// -- Make sure to close the database resources.
			result.close();
		} catch (SQLException se) {
			// Only SQLException is wrapped. Parse failures on taKey propagate unchanged.
			throw new ServiceException("Error getting Transaction Details", se);
		} finally {
			// -- Do NOT forget to return your connections and statements,
			// -- even in the case of an exception.
			returnStatement(pStatement);
			returnConnection(connection);
		}
		// -- Here is your content object.
		return tc;

	}


}
