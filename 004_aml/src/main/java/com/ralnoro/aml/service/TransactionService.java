package com.ralnoro.aml.service;

import com.ralnoro.aml.content.TransactionContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * <SUMMARY>
 * 
 * The Transaction Service is the AML service responsible for returning
 * transaction details.
 * 
 * </SUMMARY>
 */
public class TransactionService extends BaseService {

	private AlertListPopulationService _alertPopulationService;
	private ApplicationFormattingService _formats;

	public TransactionService() {
		super();
	}

	/**
	 * Initialize this service.
	 * 
	 * @param initProperties
	 *            Initialization properties
	 * @throws ServiceException
	 *             is thrown if there is a problem initializing this service
	 */
	public void init(Properties initProperties) throws ServiceException {
		_formats = (ApplicationFormattingService) getApplicationServices().get("ApplicationFormattingService");
		_alertPopulationService = new AlertListPopulationService(_formats);
	}

	/**
	 * <SUMMARY>
	 * 
	 * This method is passed the transactionKey and alert.id from the record in
	 * the jsp. It then calls getTransactionContent(taKey,alertId,trigger) where
	 * trigger="N", which allows the user to view the transaction detail content
	 * from the jsp. Therefore, select is executed for the normal
	 * getTransactionContent() where only one party and one account is
	 * displayed.
	 * 
	 * </SUMMARY>
	 * 
	 * @param taKey
	 *            the transactionKey of the record in the jsp
	 * @param alertId
	 *            the alert.id of the record in the jsp
	 * @return TransactionContent an object which contains all the values which
	 *         will be displayed in the front end jsp
	 */
	public TransactionContent getTransactionContent(String taKey, String alertId) throws ServiceException {
		return this.getTransactionContent(taKey, alertId, "N");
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
	public TransactionContent getTransactionContent(String taKey, String alertId, String trigger) throws ServiceException {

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
			queryString.append(getSQLProperty("sasaml.transaction.q1.sql"));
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
	 * The result is built in the order first, middle, last, each part trimmed, for example ("Ann
	 * ", "Lee", " B") gives "Ann B Lee". If first is null but a later part is present, the result
	 * starts with "null".
	 */
	private String getFullName(String first, String last, String middle) {
		String fullName = null;
		if (first != null) {
			first = first.trim();
			fullName = first;
		}
		if (middle != null) {
			middle = middle.trim();
			fullName = fullName + " " + middle;
		}
		if (last != null) {
			last = last.trim();
			fullName = fullName + " " + last;
		}
		return fullName;
	}

	/**
	 * <SUMMARY>
	 * 
	 * This method is passed the transactionNumber from the jsp and queries the
	 * database to extract the transactionKey based on the transactionNumber
	 * given.
	 * 
	 * </SUMMARY>
	 * 
	 * @param transactionNumber
	 *            the alert transaction number from the record on the jsp.
	 * @return String the corresponding transaction key for the transactionNumber
	 */
	public String getTransactionKey(String transactionNumber) throws ServiceException {
		// When no row matches, the key stays 0, so the caller receives "0" rather than null.
		long trkey = 0;
		String taKey = null;
		ResultSet result = null;
		// This lookup runs against the "COR" connection and SQL set, not the default one used by
		// the other methods.
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.find.tr.key.sql", "COR"), "COR");
		try {
			pStatement.setString(1, super.assureQuotesDoubled(transactionNumber, pStatement));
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
	 * This method will return details of a given transaction Key
	 * 
	 * @param taKey
	 *            the corresponding transactionKey for a particular alert
	 */
	public TransactionContent getTransactionDetails(String taKey) throws ServiceException {

		// The six query fragments are joined with single spaces so that adjacent fragments do not
		// run together.
		StringBuffer queryString = new StringBuffer(4000);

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
