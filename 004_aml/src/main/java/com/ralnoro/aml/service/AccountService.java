package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.CaseListPopulationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This service is designed to retrieve an Account Content object for a
 * passed in SAS AML account number.
 */
public class AccountService extends EntityBaseService {

    private Logger _log = Logger.getLogger(AccountService.class);

	protected AuditTrailService _audit;
	protected ApplicationFormattingService _formats;
	protected AlertListPopulationService _alertPopulationService;
	protected CaseListPopulationService _casePopulationService;
	protected FundsTrackerService _fundsTrackerService = null;
	protected CaseService _caseService;
	protected boolean isSAS=false;
	
	public AccountService() {
		super();
	}

	@Override
	public void init(Properties initProperties) throws ServiceException {
		_audit = (AuditTrailService) getApplicationServices().get("AuditTrailService");
		_formats = (ApplicationFormattingService) getApplicationServices().get("ApplicationFormattingService");
		_alertPopulationService = new AlertListPopulationService(_formats);
		_casePopulationService = new CaseListPopulationService(_formats);
		_fundsTrackerService = (FundsTrackerService) getApplicationServices().get("FundsTrackerService");
		_caseService = (CaseService) getApplicationServices().get("CaseService");
		// The sasaml.database.core property must be present in initProperties. isSAS is true only
		// when it equals "SAS" in any letter case, and it is passed to the alert list population
		// below.
		if (initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")) {
			isSAS = true;
		} else {
			isSAS = false;
		}
	}

	// **************************************************
	// * Query Methods
	// **************************************************
	
	/**
	 * Returns an Account Content object representing the data for 
	 * the SAS AML account number passed.  note that this method does 
	 * <b>not</b> retrieve all the details, such as customer list.
	 * 
	 * @param accountNumber	the SAS AML account number for which to retrieve the account information
	 * @return AccountContent	the AccountContent object representing the account requested
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the account
	 */
	public AccountContent getCurrentAccountContent(String accountNumber) throws ServiceException {
		return getCurrentAccountContent(accountNumber, false);
	}
	
	public AccountContent getAccountContentForAlert(long accountKey, String alertId, String alertDateTime) throws ServiceException {
		return getAccountContentForAlert(accountKey, alertId, alertDateTime, false);
	}
	
	/**
	 * This builds the account as it stood at the alert date time. The base row comes from COR and
	 * the profile comes from CTR. Counts are taken before the profile is applied, so they use the
	 * account number from the base row.
	 */
	public AccountContent getAccountContentForAlert(long accountKey, String alertId, String alertDateTime, boolean details) throws ServiceException {
		// A key of 0 is rejected up front, because the key is the only way the base row is found.
		if (accountKey == 0) {
			throw new ServiceException("Error getting account content.  Account Key provided is 0 for alert" + alertId);
		}
		
		AccountContent acctC = getAlertAccountContent(accountKey, alertDateTime);
		if (acctC.getAccountNumber() == null) {
			throw new ServiceException("Error getting account content.  No account found for key " + accountKey + " for alert" + alertId);
		}
		
		acctC.setAlertCount(getAlertCount("ACC", acctC.getAccountNumber()));
		acctC.setAlertCountAccounts(getAlertCountAllAccounts(acctC.getAccountNumber()));
		acctC.setAlertCountOwner(getAlertCountPrimaryOwner(acctC.getAccountNumber()));
		acctC.setCaseCount(_caseService.getEntityCaseCount(acctC.getAccountNumber(), "ACC"));
		
		// The trimmed account number is passed, because the profile query matches on it with
		// setString.
		getAlertAccountProfile(acctC, alertId, acctC.getAccountNumber().trim());
		
		// The funds tracker receives the content after the counts and the profile have been set on
		// it.
		_fundsTrackerService.setFundsTrackerNetwork(acctC);
		
		ArrayList comments = getComments(acctC.getAccountNumber(), "ACC");
		acctC.setCommentCount(comments.size());
		
		ArrayList documents = getEntityDocuments(acctC.getAccountNumber(), "ACC");
		acctC.setDocuments(documents);
		
		// Customer and household lists are fetched only on request. Customers are looked up by
		// account number and households by key, both as of the alert date time.
		if (details) {
			acctC.setCustomerList(getAccountCustomers(acctC.getAccountNumber(), alertDateTime));
			acctC.setHouseholdList(getAccountHouseholds(accountKey, alertDateTime));
		}
		
		return acctC;
	}
	
    /**
     * This mirrors getAccountContentForAlert, with the case date time used for the base row, the
     * profile and the lists.
     */
    public AccountContent getAccountContentForCase(long accountKey, String caseId, String caseDateTime, boolean details) throws ServiceException {
        if (accountKey == 0) {
            throw new ServiceException("Error getting account content.  Account Key provided is 0 for case" + caseId);
        }
        
        AccountContent acctC = getAlertAccountContent(accountKey, caseDateTime);
        if (acctC.getAccountNumber() == null) {
            throw new ServiceException("Error getting account content.  No account found for key " + accountKey + " for case" + caseId);
        }
        
        acctC.setAlertCount(getAlertCount("ACC", acctC.getAccountNumber()));
        acctC.setAlertCountAccounts(getAlertCountAllAccounts(acctC.getAccountNumber()));
        acctC.setAlertCountOwner(getAlertCountPrimaryOwner(acctC.getAccountNumber()));
        acctC.setCaseCount(_caseService.getEntityCaseCount(acctC.getAccountNumber(), "ACC"));
        
        // The case date time, not a case id, selects the profile row.
        getCaseAccountProfile(acctC, caseDateTime, acctC.getAccountNumber().trim());
        
        _fundsTrackerService.setFundsTrackerNetwork(acctC);
        
        ArrayList comments = getComments(acctC.getAccountNumber(), "ACC");
        acctC.setCommentCount(comments.size());
        
        ArrayList documents = getEntityDocuments(acctC.getAccountNumber(), "ACC");
        acctC.setDocuments(documents);
        
        if (details) {
            acctC.setCustomerList(getAccountCustomers(acctC.getAccountNumber(), caseDateTime));
            acctC.setHouseholdList(getAccountHouseholds(accountKey, caseDateTime));
        }
        
        return acctC;
    }
	
	/**
	 * This reads the current account row, including its profile figures, in one COR query of 49
	 * columns. A null or empty number is rejected. If no row matches, the fields keep their
	 * defaults.
	 */
	public AccountContent getCurrentAccountContent(String accountNumber, boolean details) throws ServiceException {
		if ((accountNumber == null) || (accountNumber.length() == 0)) {
			throw new ServiceException("Error getting account content.  Account Number provided is null");
		}
		
		AccountContent acctC = new AccountContent();
		ResultSet result = null;
		// The statement and connection are returned in finally, so they go back even when reading
		// a column fails.
		Connection connection=getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.account.sql", "COR"), "COR");
		try {
			// The number goes through assureQuotesDoubled before it is bound, as every COR and CTR
			// lookup in this class does.
			pStatement.setString(1, super.assureQuotesDoubled(accountNumber, pStatement));
			result = pStatement.executeQuery();
			if (result.next()) {
				acctC.setAccountNumber(trim(result.getString(1)));
				acctC.setAccountStatus(trim(result.getString(2)));
				acctC.setOpeningDate(result.getDate(3));
				acctC.setClosingDate(result.getDate(4));
				acctC.setPrimaryName(trim(result.getString(5)));
				acctC.setPrimarySSN(trim(result.getString(6)));
				acctC.setPrimaryResidenceCountry(trim(result.getString(7)));
				acctC.setPrimaryCitizenshipCountry(trim(result.getString(8)));
				acctC.setPrimaryDateOfBirth(result.getDate(9));
				acctC.setAddress1(trim(result.getString(10)));
				acctC.setAddress2(trim(result.getString(11)));
				acctC.setCity(trim(result.getString(12)));
				acctC.setState(trim(result.getString(13)));
				acctC.setPostal(trim(result.getString(14)));
				acctC.setCountry(trim(result.getString(15)));
				acctC.setPhone(trim(result.getString(16)));
				acctC.setPhone2(trim(result.getString(17)));
				acctC.setProductType(trim(result.getString(18)));
				acctC.setBeginningBalance(result.getDouble(19));
				acctC.setAverageBalance(result.getDouble(20));
				acctC.setCashBalance(result.getDouble(21));
				acctC.setNumTransactions(result.getInt(22));
				acctC.setNumCashTransactions(result.getInt(23));
				acctC.setNumWires(result.getInt(24));
				acctC.setNumDeposits(result.getInt(25));
				acctC.setNumWithdrawals(result.getInt(26));
				acctC.setAmountTransactions(result.getDouble(27));
				acctC.setAmountCashCredits(result.getDouble(28));
				acctC.setAmountCashDebits(result.getDouble(29));
				acctC.setAmountWiresCredit(result.getDouble(30));
				acctC.setAmountWiresDebit(result.getDouble(31));
				acctC.setAmountCredits(result.getDouble(32));
				acctC.setAmountDebits(result.getDouble(33));
				acctC.setEndingValue(result.getDouble(34));
				acctC.setLastActivityDate(result.getDate(35));
				acctC.setBranchName(trim(result.getString(36)));
				acctC.setAlternativeName(trim(result.getString(37)));
				acctC.setStateCode(trim(result.getString(38)));
				acctC.setCountryCode(trim(result.getString(39)));
				acctC.setCachedKey(result.getLong(40));
				acctC.setPrimaryIndustrySicDesc(trim(result.getString(41)));
				acctC.setMonth(result.getInt(42));
				acctC.setKey(result.getLong(43));
				acctC.setAccountCurrencyCode(trim(result.getString(44)));
				acctC.setAccountName(trim(result.getString(45)));
				acctC.setPrimaryFirstName(trim(result.getString(46)));
				acctC.setPrimaryLastName(trim(result.getString(47)));
				acctC.setPrimaryMiddleName(trim(result.getString(48)));
				acctC.setPrimaryPartyNumber(trim(result.getString(49)));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting account content", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		// The counts use the number as passed by the caller. The comments and documents below use
		// the number read from the row, which is null when no row matched.
		acctC.setAlertCount(getAlertCount("ACC", accountNumber));
		acctC.setAlertCountAccounts(getAlertCountAllAccounts(accountNumber));
		acctC.setAlertCountOwner(getAlertCountPrimaryOwner(accountNumber));
		acctC.setCaseCount(_caseService.getEntityCaseCount(accountNumber, "ACC"));
		
		ArrayList comments = getComments(acctC.getAccountNumber(), "ACC");
		acctC.setCommentCount(comments.size());
		
		ArrayList documents = getEntityDocuments(acctC.getAccountNumber(), "ACC");
		acctC.setDocuments(documents);
		
		// The current-list queries take the account number and no date time.
		if (details) {
			acctC.setCustomerList(getAccountCustomers(accountNumber));
			acctC.setHouseholdList(getAccountHouseholds(accountNumber));
		}
		
		// The funds tracker network is set last here, after the lists. The alert and case paths
		// set it before the comments.
		_fundsTrackerService.setFundsTrackerNetwork(acctC);
		
		return acctC;
	}

	
	/**
	 * Returns an arraylist of customerListContent representing the customers that are associated with the
	 * passed account number.
	 * 
	 * @param accountNumber	the SAS AML account number for which to retrieve the customers
	 * @return ArrayList	the ArrayList of customerListContent
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the customers.
	 */
	public ArrayList getAccountCustomers(String accountNumber) throws ServiceException {
		// This returns customers currently linked to the account. The fourth field of each entry
		// is always empty, because the current query supplies only three columns.
		ArrayList al = new ArrayList();
		Connection connection=getConnection("COR");
		PreparedStatement dStatement = prepareStatement(connection,
            	getSQLProperty("sasaml.accountcust.current.sql", "COR"), "COR");
		try {
			dStatement.setString(1, super.assureQuotesDoubled(accountNumber, dStatement));
			ResultSet result = dStatement.executeQuery();
			while (result.next()) {
				al.add(new CustomerListContent(trim(result.getString(1)), trim(result.getString(2)), trim(result.getString(3)), ""));
			}			
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Account Customers", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		return al;
	}

	/**
	 * Returns an arraylist of customerListContent representing the customers that are associated with the
	 * passed account number and date time.
	 * 
	 * @param accountNumber	the SAS AML account number for which to retrieve the customers
	 * @param accountDateTime String representing the date time for which the customers are retrieved
	 * @return ArrayList	the ArrayList of customerListContent
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the customers.
	 */
	public ArrayList getAccountCustomers(String accountNumber, String accountDateTime) throws ServiceException {
		ArrayList al = new ArrayList();
		Connection connection=getConnection("COR");
		PreparedStatement dStatement = prepareStatement(connection,
            	getSQLProperty("sasaml.accountcust.sql", "COR"), "COR");
		try {
			dStatement.setString(1, super.assureQuotesDoubled(accountNumber, dStatement));
			// The date time is bound three times, to parameters 2 through 4, for
			// sasaml.accountcust.sql.
			dStatement.setString(2, super.assureQuotesDoubled(accountDateTime, dStatement));
			dStatement.setString(3, super.assureQuotesDoubled(accountDateTime, dStatement));
			dStatement.setString(4, super.assureQuotesDoubled(accountDateTime, dStatement));
			ResultSet result = dStatement.executeQuery();
			while (result.next()) {
				al.add(new CustomerListContent(trim(result.getString(1)), trim(result.getString(2)), trim(result.getString(3)), trim(result.getString(4))));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Account Customers", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		return al;
	}
	
	/**
	 * Returns an arraylist of householdListContent representing the households that are associated with the
	 * passed account key and date time.
	 * 
	 * @param accountKey	the SAS AML account key for which to retrieve the households
	 * @param alertDateTime String representing the date time for which the households are retrieved
	 * @return ArrayList	the ArrayList of HouseholdListContent
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the households.
	 */
	public ArrayList getAccountHouseholds(long accountKey, String alertDateTime) throws ServiceException {
		// This returns households as of the given date time, with three columns per row. An empty
		// list means no match.
		ArrayList al = new ArrayList();
		Connection connection=getConnection("COR");
		PreparedStatement dStatement = prepareStatement(connection,
            	getSQLProperty("sasaml.accounthh.sql", "COR"), "COR");
		try {
	      // The account key is bound as a double when the connected database reports "SAS" as its
	      // product name, and as a long otherwise. This is decided per connection from driver
	      // metadata, not from isSAS.
	      if ("SAS".equals(connection.getMetaData().getDatabaseProductName()))
	      {
	          double dbl = (double) accountKey;
	          dStatement.setDouble(1, dbl);
	      }
	      else
	      {
	          dStatement.setLong(1, accountKey);
	      }
			// The same date time fills parameters 2, 3 and 4, matching the placeholders in
			// sasaml.accounthh.sql.
			dStatement.setString(2, super.assureQuotesDoubled(alertDateTime, dStatement));
			dStatement.setString(3, super.assureQuotesDoubled(alertDateTime, dStatement));
			dStatement.setString(4, super.assureQuotesDoubled(alertDateTime, dStatement));
			ResultSet result = dStatement.executeQuery();
			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)), trim(result.getString(2)), trim(result.getString(3))));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Account Households", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		return al;
	}

	/**
	 * Returns an arraylist of householdListContent representing the households that are associated with the
	 * passed account number.
	 * 
	 * @param accountNumber	the SAS AML account number for which to retrieve the households
	 * @return ArrayList	the ArrayList of HouseholdListContent
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the households.
	 */
	public ArrayList getAccountHouseholds(String accountNumber) throws ServiceException {
		// This returns current households. The third field is left empty.
		ArrayList al = new ArrayList();
		Connection connection=getConnection("COR");
		PreparedStatement dStatement = prepareStatement(connection,
            	getSQLProperty("sasaml.accounthh.current.sql", "COR"), "COR");
		try {
			dStatement.setString(1, super.assureQuotesDoubled(accountNumber, dStatement));
			ResultSet result = dStatement.executeQuery();
			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)), trim(result.getString(2)), ""));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Current Account Households", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		return al;
	}
	
	/**
	 * Returns an arraylist of alertListContent representing the alerts that are associated with the
	 * passed account number.
	 * 
	 * @param accountNumber	the SAS AML account number for which to retrieve the alerts
	 * @return ArrayList	the ArrayList of AlertListContent
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the alerts.
	 */
	public ArrayList getAccountAlerts(String accountNumber) throws ServiceException {
		// A null or empty number is rejected before any connection is taken.
		if ((accountNumber == null) || (accountNumber.length() == 0)) {
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
		}
		ArrayList alertList = new ArrayList();
		ResultSet result = null;
		// The alert lists use the default connection and property set rather than COR or CTR. The
		// number is bound as given, without assureQuotesDoubled.
		Connection connection=getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.acctlist.sql"));
		try {
			pStatement.setString(1, accountNumber);
			result = pStatement.executeQuery();
			// Rows are turned into alert list entries by the shared population service. isSAS, set
			// in init, is passed to it.
			alertList = _alertPopulationService.populateAlertList (result, isSAS);
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Account Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return alertList;
	}
	
	/**
	 * Returns an arraylist of alertListContent representing the alerts that are associated with the
	 * passed account number plus alerts that are associated with accounts that share an owner plus the 
	 * current customer list.
	 * 
	 * @param accountNumber	the SAS AML account number for which to retrieve the alerts
	 * @return ArrayList	the ArrayList of AlertListContent
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the alerts.
	 */
	public ArrayList getAllAccountAlerts(String accountNumber) throws ServiceException {
		if ((accountNumber == null) || (accountNumber.length() == 0)) {
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
		}
		ArrayList alertList = new ArrayList();
		ResultSet result = null;
		Connection connection=getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.acctsharingowner.alertlist.sql"));
		try {
			pStatement.setString(1, accountNumber);
			result = pStatement.executeQuery();
			alertList = _alertPopulationService.populateAlertList (result, isSAS);
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Account Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return alertList;
	}

	/**
	 * Returns an arraylist of alertListContent representing the alerts that are associated with the
	 * passed account number plus alerts that are associated with primary owner exclusively plus the 
	 * current customer list.
	 * 
	 * @param accountNumber	the SAS AML account number for which to retrieve the alerts
	 * @return ArrayList	the ArrayList of AlertListContent
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the alerts.
	 */
	public ArrayList getAllCustomerAlerts(String accountNumber) throws ServiceException {
		if ((accountNumber == null) || (accountNumber.length() == 0)) {
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
		}
		ArrayList alertList = new ArrayList();
		ResultSet result = null;
		Connection connection=getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.account.primaryowner.alertlist.sql"));
		try {
			pStatement.setString(1, accountNumber);
			result = pStatement.executeQuery();
			alertList = _alertPopulationService.populateAlertList (result, isSAS);
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Account Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return alertList;
	}
	
	/**
	 * Returns an arraylist of customerListContent representing the customers that are associated with the
	 * passed account number.  note that only customers that have alerts are returned.
	 * 
	 * @param accountNumber	the SAS AML account number for which to retrieve the customers
	 * @return ArrayList	the ArrayList of customerListContent
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the customers.
	 */
	public ArrayList getAccountCustomersWithAlerts(String accountNumber) throws ServiceException {
		// Only the first two columns are used. The last two fields of each entry are empty.
		ArrayList al = new ArrayList();
		Connection connection=getConnection("CTR");
		PreparedStatement dStatement = prepareStatement(connection,
            	getSQLProperty("sasaml.acctcustwithalertslist.sql", "CTR"), "CTR");
		try {
			dStatement.setString(1, super.assureQuotesDoubled(accountNumber, dStatement));
			ResultSet result = dStatement.executeQuery();
			while (result.next()) {
				al.add(new CustomerListContent(trim(result.getString(1)), trim(result.getString(2)), "", ""));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Account Customers With Alerts", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		
		return al;
	}

	/**
	 * Returns an arraylist of householdListContent representing the households that are associated with the
	 * passed account number.  note that only households that have alerts are returned.
	 * 
	 * @param accountNumber	the SAS AML account number for which to retrieve the households
	 * @return ArrayList	the ArrayList of HouseholdListContent
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the households.
	 */
	public ArrayList getAccountHouseholdsWithAlerts(String accountNumber) throws ServiceException {
		// This returns households with alerts from CTR. The third field of each entry is empty.
		ArrayList al = new ArrayList();
		Connection connection=getConnection("CTR");
		PreparedStatement dStatement = prepareStatement(connection,
            	getSQLProperty("sasaml.accthhwithalertslist.sql", "CTR"), "CTR");

		try {
			dStatement.setString(1, super.assureQuotesDoubled(accountNumber, dStatement));
			ResultSet result = dStatement.executeQuery();
			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)), trim(result.getString(2)), ""));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Account Households With Alerts", se);
		} finally {
			returnStatement(dStatement);
			returnConnection(connection);
		}
		
		return al;
	}

	// ************************************************************************
	// PRIVATE METHODS
	// ************************************************************************
	/**
	 * Returns an AccountContent object representing the data for the 
	 * SAS AML account key passed.
	 * 
	 * @param aAccountKey	the SAS AML account key for which to retrieve the account information
	 * @param aAlertDateTime	the date time for which to retrieve the account information
	 * @return AccountContent	the AccountContent object representing the account requested
	 * @throws ServiceException	thrown if any error occurs during the retrieval of the account
	 */
	private AccountContent getAlertAccountContent(long aAccountKey, String aAlertDateTime) throws ServiceException {
		// The result set, statement and connection are all returned in finally, including when the
		// query fails.
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;		
		AccountContent acctC = new AccountContent();
		
		try {
			result = null;
			connection=getConnection("COR");
			pStatement = prepareStatement(connection,
	            	getSQLProperty("sasaml.accountKey.noProfile.sql", "COR"), "COR");
			// Parameter order follows sasaml.accountKey.noProfile.sql: the date time is bound to
			// parameters 1 and 2, and the key to parameter 3. Changing the SQL means changing this
			// binding.
			pStatement.setString(1, aAlertDateTime);
			pStatement.setString(2, aAlertDateTime);
	      // The key is bound as a double when the connected database reports its product name as
	      // "SAS", and as a long otherwise. A double holds whole numbers exactly only up to 2^53
	      // (9,007,199,254,740,992), so keys stay exact below that size.
	      if ("SAS".equals(connection.getMetaData().getDatabaseProductName()))
	      {
	          double dbl = (double) aAccountKey;
	          pStatement.setDouble(3, dbl);
	      }
	      else
	      {
	          pStatement.setLong(3, aAccountKey);
	      }
			result = pStatement.executeQuery();
			// The key is set before the row is read, so the returned content carries the requested
			// key even when no row matches. In that case every other field keeps its default
			// value.
			acctC.setKey(aAccountKey);
			// Columns are read in order through p. Adding or removing a column in the SQL shifts
			// every later field, so the two must change together.
			int p=1;
			if (result.next()) {
				acctC.setAccountNumber(trim(result.getString(p++)));
				acctC.setAccountStatus(trim(result.getString(p++)));
				acctC.setOpeningDate(result.getDate(p++));
				acctC.setClosingDate(result.getDate(p++));

				acctC.setPrimaryName(trim(result.getString(p++)));
				acctC.setPrimarySSN(trim(result.getString(p++)));
				acctC.setPrimaryResidenceCountry(trim(result.getString(p++)));
				acctC.setPrimaryCitizenshipCountry(trim(result.getString(p++)));
				acctC.setPrimaryDateOfBirth(result.getDate(p++));

				acctC.setAddress1(trim(result.getString(p++)));
				acctC.setAddress2(trim(result.getString(p++)));
				acctC.setCity(trim(result.getString(p++)));
				acctC.setState(trim(result.getString(p++)));
				acctC.setPostal(trim(result.getString(p++)));
				acctC.setCountry(trim(result.getString(p++)));

				acctC.setPhone(trim(result.getString(p++)));
				acctC.setPhone2(trim(result.getString(p++)));
				acctC.setProductType(trim(result.getString(p++)));

				acctC.setLastActivityDate(result.getDate(p++));
				acctC.setBranchName(trim(result.getString(p++)));
				acctC.setAlternativeName(trim(result.getString(p++)));
				acctC.setStateCode(trim(result.getString(p++)));
				acctC.setCountryCode(trim(result.getString(p++)));
				acctC.setCachedKey(result.getLong(p++));
				acctC.setPrimaryIndustrySicDesc(trim(result.getString(p++)));
				acctC.setAccountCurrencyCode(trim(result.getString(p++)));
				acctC.setAccountName(trim(result.getString(p++)));

				acctC.setPrimaryFirstName(trim(result.getString(p++)));
				acctC.setPrimaryLastName(trim(result.getString(p++)));
				acctC.setPrimaryMiddleName(trim(result.getString(p++)));
				acctC.setPrimaryPartyTypeDesc(trim(result.getString(p++)));
				acctC.setPrimaryPartyNumber(trim(result.getString(p++)));
				acctC.setPrimaryPartyKey(trim(result.getString(p++)));
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting account content", se);
		} finally {
			returnResultSet(result);result=null;
			returnStatement(pStatement);pStatement=null;
			returnConnection(connection);connection=null;
		}
		
		return acctC;
	}

	/**
	 * This fills the balance and activity figures from the CTR profile row, which the no-profile
	 * account query leaves unset. If no row matches, those figures keep their defaults.
	 */
	private void getAlertAccountProfile(AccountContent aAccountContent, String aAlertID, String accountNumber) throws ServiceException {
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;		
		
		try {
			connection=getConnection("CTR");
			pStatement = prepareStatement(connection,
	            	getSQLProperty("sasaml.accountKey.profile.sql", "CTR"), "CTR");
			// The alert id must be a decimal number within long range. Long.parseLong throws
			// NumberFormatException otherwise, and that exception is not a ServiceException.
			pStatement.setLong(1, Long.parseLong(aAlertID));
			pStatement.setString(2, accountNumber);
			result = pStatement.executeQuery();
			
			if (result.next()) {
				aAccountContent.setBeginningBalance(result.getDouble(1));
				aAccountContent.setAverageBalance(result.getDouble(2));
				aAccountContent.setCashBalance(result.getDouble(3));
				aAccountContent.setNumTransactions(result.getInt(4));
				aAccountContent.setNumCashTransactions(result.getInt(5));
				aAccountContent.setNumWires(result.getInt(6));
				aAccountContent.setNumDeposits(result.getInt(7));
				aAccountContent.setNumWithdrawals(result.getInt(8));
				aAccountContent.setAmountTransactions(result.getDouble(9));
				aAccountContent.setAmountCashCredits(result.getDouble(10));
				aAccountContent.setAmountCashDebits(result.getDouble(11));
				aAccountContent.setAmountWiresCredit(result.getDouble(12));
				aAccountContent.setAmountWiresDebit(result.getDouble(13));
				aAccountContent.setAmountCredits(result.getDouble(14));
				aAccountContent.setAmountDebits(result.getDouble(15));
				aAccountContent.setEndingValue(result.getDouble(16));
				aAccountContent.setMonth(result.getInt(17));
				// This replaces the account number on the content with column 18 as read, without
				// trim. Calls after this one in the caller use that value.
				aAccountContent.setAccountNumber(result.getString(18));
			}
			
			
		} catch (SQLException se) {
			throw new ServiceException("Error getting account content", se);
		} finally {
			returnResultSet(result);result=null;
			returnStatement(pStatement);pStatement=null;
			returnConnection(connection);connection=null;
		}
		
	}
	
	/**
	 * This does the same as getAlertAccountProfile, but the profile row is selected by the case
	 * date time instead of the alert id.
	 */
	private void getCaseAccountProfile(AccountContent aAccountContent, String caseDateTime, String accountNumber) throws ServiceException {
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;       
        
        try {
            connection=getConnection("CTR");
            pStatement = prepareStatement(connection,
                    getSQLProperty("sasaml.accountKeyCase.profile.sql", "CTR"), "CTR");
            pStatement.setString(1, caseDateTime);
            pStatement.setString(2, accountNumber);
            result = pStatement.executeQuery();
            
            if (result.next()) {
                aAccountContent.setBeginningBalance(result.getDouble(1));
                aAccountContent.setAverageBalance(result.getDouble(2));
                aAccountContent.setCashBalance(result.getDouble(3));
                aAccountContent.setNumTransactions(result.getInt(4));
                aAccountContent.setNumCashTransactions(result.getInt(5));
                aAccountContent.setNumWires(result.getInt(6));
                aAccountContent.setNumDeposits(result.getInt(7));
                aAccountContent.setNumWithdrawals(result.getInt(8));
                aAccountContent.setAmountTransactions(result.getDouble(9));
                aAccountContent.setAmountCashCredits(result.getDouble(10));
                aAccountContent.setAmountCashDebits(result.getDouble(11));
                aAccountContent.setAmountWiresCredit(result.getDouble(12));
                aAccountContent.setAmountWiresDebit(result.getDouble(13));
                aAccountContent.setAmountCredits(result.getDouble(14));
                aAccountContent.setAmountDebits(result.getDouble(15));
                aAccountContent.setEndingValue(result.getDouble(16));
                aAccountContent.setMonth(result.getInt(17));
                // This overwrites the account number with the untrimmed column 18, the same as the
                // alert profile does.
                aAccountContent.setAccountNumber(result.getString(18));
            }
            
            
        } catch (SQLException se) {
            throw new ServiceException("Error getting account content", se);
        } finally {
            returnResultSet(result);result=null;
            returnStatement(pStatement);pStatement=null;
            returnConnection(connection);connection=null;
        }
        
    }
	
	/**
	 * This returns 0 when the count query yields no row. A SQL failure is raised as a
	 * ServiceException, not as 0.
	 */
	public int getAlertCountPrimaryOwner(String number) throws ServiceException {
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;
        
        try {
            connection=getConnection("CTR");
            pStatement = prepareStatement(connection,
                    getSQLProperty("sasaml.account.primaryowner.alertcount.sql", "CTR"), "CTR");
            pStatement.setString(1, number);
            result = pStatement.executeQuery();
            
            if (result.next()) {
                alertCount = result.getInt(1);
            }
            
        } catch (SQLException se) {
            throw new ServiceException("Error getting alert count", se);
        } finally {
            returnResultSet(result);result=null;
            returnStatement(pStatement);pStatement=null;
            returnConnection(connection);connection=null;
        }
        
        return alertCount;
	}

	/**
	 * This counts alerts across accounts sharing an owner with the given account. It returns 0
	 * when there is no row.
	 */
	public int getAlertCountAllAccounts(String number) throws ServiceException {
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;
        
        try {
            connection=getConnection("CTR");
            pStatement = prepareStatement(connection,
                    getSQLProperty("sasaml.acctsharingowner.alertcount.sql", "CTR"), "CTR");
            pStatement.setString(1, number);
            result = pStatement.executeQuery();
            
            if (result.next()) {
                alertCount = result.getInt(1);
            }
            
        } catch (SQLException se) {
            throw new ServiceException("Error getting alert count", se);
        } finally {
            returnResultSet(result);result=null;
            returnStatement(pStatement);pStatement=null;
            returnConnection(connection);connection=null;
        }
        
        return alertCount;
	}

}
