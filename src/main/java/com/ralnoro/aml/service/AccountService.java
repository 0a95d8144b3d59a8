package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.services.dao.AccountDao;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.domain.AccountAlerts;
import com.ralnoro.aml.services.rest.representation.AccountDetailsRep;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import java.util.Properties;

/**
 * Service for account details, relationships and alerts.
 */
@Service
public class AccountService extends EntityBaseService
{
	private final Logger _log = Logger.getLogger(AccountService.class);

	//--------------------------------------------------------------------------
	// Member variables
	//--------------------------------------------------------------------------

	protected AlertListPopulationService _alertPopulationService = new AlertListPopulationService();
	protected FundsTrackerService _fundsTrackerService = null;
	protected CaseService _caseService;
	
	@Autowired
	private AccountDao accountDao;
	@Autowired
	private AlertDao alertDao;
	@Autowired 
	private AlertService alertService;
	@Autowired
	private PreferencesService preferences;
	@Autowired
	private EntityService entityService;

	/**
	 * Get details about a single account.
	 * 
	 * @param accountKey - account key
	 * @param alertId - alert identifier
	 * @param alertDateTime - alert date
	 * @return details for an account
	 * @throws ServiceException on application error
	 */
	public AccountContent getAccountContentForAlert(long accountKey, String alertId, String alertDateTime) throws ServiceException
	{
		return getAccountContentForAlert(accountKey, alertId, alertDateTime, false);
	}

	/**
	 * Get details for an account using an alert and details flag.
	 * 
	 * @param accountKey - account key
	 * @param alertId - alert identifier
	 * @param alertDateTime - date of alert
	 * @param details - details flag
	 * @return details for an account
	 * @throws ServiceException on application error
	 */
	public AccountContent getAccountContentForAlert(long accountKey, String alertId, String alertDateTime, boolean details) throws ServiceException
	{
		if (accountKey==0)
		{
			throw new ServiceException("Error getting account content.  Account Key provided is 0 for alert" + alertId);
		}
		// The date is normalized to SQL format first because every query below binds it as a
		// string, not as a timestamp.
		alertDateTime = DateUtil.ensureDateStringInSQLFormat(alertDateTime);
		// Get basic account data
		AccountContent acctC = getAlertAccountContent(accountKey, alertDateTime);

		// The profile query runs only when an alert identifier is given. It writes balances,
		// counts and the profile month into the same object loaded above.
		if (StringUtils.hasText(alertId) && acctC.getAccountNumber() != null) // requires an alert identifier
		{
			// Get account profile
			getAlertAccountProfile(acctC, alertId, acctC.getAccountNumber().trim());
		}

		// The employee-record check uses the indicator read from the account row, so it has to run
		// after the data is loaded.
		if (acctC != null)
		{
			verifyUserHasEmployeeRecordAccess(acctC.getEmployeeInd(), preferences.getEnforceEmployeeRecordsAccess());
		}
		return acctC;
	}

	/**
	 * Retrieve additional details for an account.
	 * 
	 * @param accountNumber - account number
	 * @param key - account key
	 * @param date - date of account
	 * @param alertId - alert identifier
	 * @param relationshipsToInclude - included relationships
	 * @return additional details for an account
	 * @throws ServiceException on application error
	 */
	public AccountDetailsRep getAssociatedDetails(String accountNumber, String key, String date, String alertId, Set<String> relationshipsToInclude) throws ServiceException
	{
		return getAssociatedDetails(accountNumber, key, date, alertId, relationshipsToInclude, true);
	}

	public AccountDetailsRep getAssociatedDetailsWithVerification(String accountNumber, String key, String date, String alertId, Set<String> relationshipsToInclude) throws ServiceException
	{
		verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL,UserCapability.READ_ENTITY);

		return getAssociatedDetails(accountNumber, key, date, alertId, relationshipsToInclude, true);
	}

	public AccountDetailsRep getAssociatedDetails(String accountNumber, String key, String date, String alertId, Set<String> relationshipsToInclude, boolean enforceValidation) throws ServiceException
	{
		// Access is checked only when the preference is on and the caller asks for validation.
		// Callers that have already checked pass false.
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation)
		{
			verifyHasAccountAccess();
		}	
		AccountDetailsRep alertDetails = new AccountDetailsRep();

		// Normalize input parms
		Long accountKey=null;
		if (key!=null)
		{
			// A key that is not numeric throws NumberFormatException, not ServiceException.
			accountKey = Long.parseLong(key);
		}
		date = DateUtil.ensureDateStringInSQLFormat(date);
		
		String eventDate = null;
		String alertDate = null;
		// With an alert identifier the date is treated as the alert date; otherwise it is treated
		// as the event date.
		if (alertId!=null)
			alertDate=date;
		else
			eventDate=date;
		
		// Get applicable data
		if (alertId!=null && alertDate!=null && accountKey!=null) // requires alert parms
		{
			//for the "accounts" relationship only the customers are returned
			if (includeRelationship("accounts",relationshipsToInclude) || includeRelationship("customers",relationshipsToInclude)) //exclude accounts
				alertDetails.setCustomerList(getAccountCustomers(accountNumber, date));
			// The point-in-time household query looks up by key, while the current one below looks
			// up by account number.
			if (includeRelationship("households",relationshipsToInclude))
				alertDetails.setHouseholdList(getAccountHouseholds(accountKey, date));
		}
		else // get current data
		{
			//for the "accounts" relationship only the customers are returned
			if (includeRelationship("accounts",relationshipsToInclude) || includeRelationship("customers",relationshipsToInclude)) //exclude accounts
				alertDetails.setCustomerList(getAccountCustomers(accountNumber));
			if (includeRelationship("households",relationshipsToInclude))
				alertDetails.setHouseholdList(getAccountHouseholds(accountNumber));
		}
		return alertDetails;
	}

	public AccountContent getAccountContent(String accountNumber, String key, String date, String alertId, Set<String> relationships) throws ServiceException, SQLException
	{
		return getAccountContent(accountNumber, key, date, alertId, relationships, true, false);
	}

	public AccountContent getAccountContentWithVerification(String accountNumber, String key, String date, String alertId, Set<String> relationships) throws ServiceException, SQLException
	{
		verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL,UserCapability.READ_ENTITY);

		return getAccountContent(accountNumber, key, date, alertId, relationships, true, true);
	}

	public AccountContent getAccountContent(String accountNumber, String key, String date, String alertId, Set<String> relationships, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException, SQLException
	{
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		// When checkReadAuthorization is true, the caller has already checked the read
		// capabilities, so the endpoint check is skipped.
		if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization)
		{
			verifyHasAccountAccess();
		}	

		AccountContent account = null;

		// Get applicable account data
		if (StringUtils.hasText(alertId)) // requires an alert identifier
		{
			// Parse object key and get data
			Long keyLong = Long.parseLong(key);
			// Key lookups always go through getAccountContentForAlert. A null alert identifier
			// there skips the profile query.
			account = getAccountContentForAlert(keyLong, alertId, date);
		}
		else
		{
			if (StringUtils.hasText(key))
			{
				// Parse object key and get data
				Long keyLong = Long.parseLong(key);
				// A key with text but no alert identifier still loads by key. The date is used as
				// the point-in-time date.
				account = getAccountContentForAlert(keyLong,null,date);
			}
			else if (date != null)
			{
				// The date-based lookup is used only when there is no key, so the account number
				// must be set here.
				account = getAccountContentForDate(accountNumber, date);
			}
			else
			{
				// With no key and no date, the current row is loaded. It throws if the account
				// number is empty.
				account = getCurrentAccountContent(accountNumber, true);
			}
		}

		//If we retrieved the account, then check relationships
		if (account != null)
		{
			// Lookups by key arrive with no account number, and the relationship queries below
			// need one.
			if (accountNumber==null) //If looking up by key, set this for relationships.
			{
				accountNumber = account.getAccountNumber();
			}

			if (relationships != null)
			{
				// Get applicable details
				AccountDetailsRep details = getAssociatedDetails(accountNumber, key, date, alertId, relationships);
				if (details != null)
				{
					account.setCustomerList(details.getCustomerList());
					account.setHouseholdList(details.getHouseholdList());
				}
			}

			// The employee-record check runs again here because the relationship lists have just
			// been attached.
			verifyUserHasEmployeeRecordAccess(account.getEmployeeInd(),preferences.getEnforceEmployeeRecordsAccess());
		}

		// account can still be null here when nothing was found.
		return filterRestrictedFields(account);
	}

	public List<AccountContent> getAccounts() throws ServiceException, SQLException
	{
		return getAccounts(true);
	}

	public List<AccountContent> getAccounts(boolean enforceValidation) throws ServiceException, SQLException
	{
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation)
		{
			verifyHasAccountAccess();
		}

		// The DAO list is passed through the same restricted-field filter as the single-account
		// lookups.
		return this.filterRestrictedFieldsInListAccountContent(this.accountDao.getAccounts());
	}	

	/**
	 * Get current details about a single account.
	 * 
	 * @param accountNumber - account identifier
	 * @param details - details flag
	 * @return details for an account
	 * @throws ServiceException on application error
	 */
	public AccountContent getCurrentAccountContent(String accountNumber, boolean details) throws ServiceException, SQLException
	{
		if (accountNumber == null || accountNumber.length() == 0)
		{
			throw new ServiceException("Error getting account content.  Account Number provided is null");
		}
		
		// accountDao.getAccount returns null when there is no matching row. The employee check is
		// skipped in that case.
		AccountContent account = accountDao.getAccount(accountNumber);
			
		if (account != null)
		{
			verifyUserHasEmployeeRecordAccess(account.getEmployeeInd(),preferences.getEnforceEmployeeRecordsAccess());
		}

		return account;
	}

	/**
	 * Get details about a single account from a particular date.
	 * 
	 * @param accountNumber - account identifier
	 * @param date - date
	 * @return details for an account
	 * @throws ServiceException on application error
	 */
	private AccountContent getAccountContentForDate(String accountNumber, String date) throws ServiceException
	{
		String startingMonthKey = null;
		// Extract the activitydate
		Date date1 = DateUtil.parseDateFromUriParameter(date);
		Timestamp dateTime = null;
		
		if (date1!=null)
		{
			dateTime = new Timestamp(date1.getTime());
			// The month key is a four-digit year followed by a two-digit month, so March gives a
			// key ending in "03".
			SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
			startingMonthKey = df.format(date1);
		}
		// The account number is checked only after the date has been parsed. Either way, no
		// connection has been taken yet.
		if (accountNumber == null || accountNumber.length() == 0)
		{
			throw new ServiceException("Error getting account content.  Account Number provided is null");
		}
		// Declarations
		AccountContent acctC = null;
		ResultSet result = null;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.accountByDate.sql"));

		try
		{
			// Bind order must match the placeholders of sasaml.accountByDate.sql. The same
			// timestamp fills positions 2 and 4.
			pStatement.setString(1, startingMonthKey);
			pStatement.setTimestamp(2,  dateTime);
			pStatement.setString(3,accountNumber);
			pStatement.setTimestamp(4,dateTime);
			result = pStatement.executeQuery();

			// Only the first row is used. When there are no rows the method returns null.
			if (result.next())
			{
				acctC = new AccountContent();
				acctC.setAccountNumber(BaseService.trim(result.getString(1)));
				acctC.setAccountStatus(BaseService.trim(result.getString(2)));
				acctC.setOpeningDate(result.getDate(3));
				acctC.setClosingDate(result.getDate(4));
				acctC.setPrimaryName(BaseService.trim(result.getString(5)));
				acctC.setPrimarySSN(BaseService.trim(result.getString(6)));
				acctC.setPrimaryResidenceCountry(BaseService.trim(result.getString(7)));
				acctC.setPrimaryCitizenshipCountry(BaseService.trim(result.getString(8)));
				acctC.setPrimaryDateOfBirth(result.getDate(9));
				acctC.setAddress1(BaseService.trim(result.getString(10)));
				acctC.setAddress2(BaseService.trim(result.getString(11)));
				acctC.setCity(BaseService.trim(result.getString(12)));
				acctC.setState(BaseService.trim(result.getString(13)));
				acctC.setPostal(BaseService.trim(result.getString(14)));
				acctC.setCountry(BaseService.trim(result.getString(15)));
				acctC.setPhone(BaseService.trim(result.getString(16)));
				acctC.setPhone2(BaseService.trim(result.getString(17)));
				acctC.setProductLineName(BaseService.trim(result.getString(18)));
				// The balance and amount columns go through autoboxDouble so that SQL NULL stays
				// null instead of becoming 0.0.
				acctC.setBeginningBalance(autoboxDouble(result, 19));
				acctC.setAverageBalance(autoboxDouble(result, 20));
				acctC.setCashBalance(autoboxDouble(result, 21));
				acctC.setNumTransactions(result.getInt(22));
				acctC.setNumCashTransactions(result.getInt(23));
				acctC.setNumWires(result.getInt(24));
				acctC.setNumDeposits(result.getInt(25));
				acctC.setNumWithdrawals(result.getInt(26));
				acctC.setAmountTransactions(autoboxDouble(result, 27));
				acctC.setAmountCashCredits(autoboxDouble(result, 28));
				acctC.setAmountCashDebits(autoboxDouble(result, 29));
				acctC.setAmountWiresCredit(autoboxDouble(result, 30));
				acctC.setAmountWiresDebit(autoboxDouble(result, 31));
				acctC.setAmountCredits(autoboxDouble(result, 32));
				acctC.setAmountDebits(autoboxDouble(result, 33));
				acctC.setEndingValue(autoboxDouble(result, 34));
				acctC.setLastActivityDate(result.getTimestamp(35));
				acctC.setBranchName(BaseService.trim(result.getString(36)));
				acctC.setAlternativeName(BaseService.trim(result.getString(37)));
				acctC.setStateCode(BaseService.trim(result.getString(38)));
				acctC.setCountryCode(BaseService.trim(result.getString(39)));
				acctC.setKey(result.getLong(40));
				acctC.setPrimaryIndustrySicDesc(BaseService.trim(result.getString(41)));
				acctC.setProfileMonthAsInt(result.getInt(42));
				acctC.setAccountCurrencyCode(BaseService.trim(result.getString(44)));
				acctC.setAccountName(BaseService.trim(result.getString(45)));
				acctC.setPrimaryFirstName(BaseService.trim(result.getString(46)));
				acctC.setPrimaryLastName(BaseService.trim(result.getString(47)));
				acctC.setPrimaryMiddleName(BaseService.trim(result.getString(48)));
				acctC.setPrimaryPartyNumber(BaseService.trim(result.getString(49)));
				acctC.setProductType(BaseService.trim(result.getString(50)));
				acctC.setOpenedByPartyNumber(BaseService.trim(result.getString(51)));
				acctC.setOpenedByPartyName(BaseService.trim(result.getString(52)));
				acctC.setOpenedByPartyTitle(BaseService.trim(result.getString(53)));
				acctC.setEmployeeInd(BaseService.trim(result.getString(54)));
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting account content", se);
		}
		finally
		{
			// The statement and connection are returned in finally, so they are released even when
			// a ServiceException is thrown.
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return acctC;
	}

	public AccountAlerts getComprehensiveAlerts(String accountNumber) throws ServiceException
	{
		return getComprehensiveAlerts(accountNumber, true);
	}

	public AccountAlerts getComprehensiveAlerts(String accountNumber, boolean enforceValidation) throws ServiceException
	{
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation)
		{
			verifyHasAccountAccess();
		}

		AccountAlerts accountAlerts = new AccountAlerts();

		// count of alerts specific to account
		accountAlerts.setAlertCount(alertService.getAlertCountForEntity("ACC", accountNumber));

		// count of alerts shared by all accounts
		accountAlerts.setAlertCountAccounts(getAlertCountAllAccounts(accountNumber));

		// count of alerts for primary owner
		accountAlerts.setAlertCountOwner(getAlertCountPrimaryOwner(accountNumber));

		// list of alerts for account
		accountAlerts.setAccountAlerts(getAccountAlerts(accountNumber));

		// list of alerts (specific to account, shared by all accounts)
		accountAlerts.setAllAccountAlertsForAccount(getAllAccountAlerts(accountNumber));

		// list of alerts (for owner)
		accountAlerts.setAllCustomerAlertsForAccount(getAllCustomerAlerts(accountNumber));

		// return comprehensive alert information
		return accountAlerts;
	}

	/**
	 * ResultSet.getDouble returns 0 for SQL NULL. wasNull is the only way to tell a real zero from
	 * a missing value.
	 */
	private Double autoboxDouble(ResultSet result, int i) throws SQLException
	{
		Double value = result.getDouble(i);
		if (result.wasNull()) return null;
		return value;
	}

	/**
	 * Get details about all current customers for an account.
	 * 
	 * @param accountNumber - account identifier
	 * @return collection of customers affiliated with an account
	 * @throws ServiceException on application error
	 */
	public ArrayList<CustomerListContent> getAccountCustomers(String accountNumber) throws ServiceException
	{
	    // Declarations
	    ArrayList<CustomerListContent> al = new ArrayList<>();
	    Connection connection = getConnection();
	    PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.accountcust.current.sql"));

		try
		{
	        // Each method here binds the account number as its first parameter. An empty list is
	        // returned when nothing matches.
	        dStatement.setString(1, accountNumber);
	        ResultSet result = dStatement.executeQuery();

	        while (result.next())
	        {
	            // Current customer rows carry no fourth field, so an empty string is passed.
	            al.add(new CustomerListContent(BaseService.trim(result.getString(1)), BaseService.trim(result.getString(2)), BaseService.trim(result.getString(3)),""));
	        }

	        result.close();
	    }
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Account Customers", se);
	    }
	    finally
	    {
			returnStatement(dStatement);
			returnConnection(connection);
	    }

	    return al;
	}

	/**
	 * Get details about all customers for an account at a given date.
	 * 
	 * @param accountNumber - account identifier
	 * @param accountDateTime - date of account
	 * @return collection of customers affiliated with an account
	 * @throws ServiceException on application error
	 */
	public ArrayList<CustomerListContent> getAccountCustomers(String accountNumber, String accountDateTime) throws ServiceException
	{
		ArrayList<CustomerListContent> al = new ArrayList<>();
		
		Connection connection=getConnection();
		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.accountcust.sql"));

		try
		{
			dStatement.setString(1, accountNumber);
			// The same date string fills positions 2 to 4. The bind order must match
			// sasaml.accountcust.sql.
			dStatement.setString(2, accountDateTime);
			dStatement.setString(3, accountDateTime);
			dStatement.setString(4, accountDateTime);
			ResultSet result = dStatement.executeQuery();

			while (result.next())
			{
				al.add(new CustomerListContent(BaseService.trim(result.getString(1)), BaseService.trim(result.getString(2)), BaseService.trim(result.getString(3)), BaseService.trim(result.getString(4))));
			}

			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Account Customers", se);
		}
		finally
		{
			returnStatement(dStatement);
			returnConnection(connection);
		}

		return al;
	}

	/**
	 * Get details about all households for an account.
	 * 
	 * @param accountKey - account key
	 * @param alertDateTime - formatted date of the alert
	 * @return collection of households affiliated with an account
	 * @throws ServiceException on application error
	 */
	public ArrayList<HouseholdListContent> getAccountHouseholds(long accountKey, String alertDateTime) throws ServiceException
	{
		// Declarations
		ArrayList<HouseholdListContent> al = new ArrayList<>();
		Connection connection = getConnection();
		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.accounthh.sql"));

		try
		{
			// The key is bound as a long, followed by the alert date three times in the order of
			// sasaml.accounthh.sql.
			dStatement.setLong(1, accountKey);
			dStatement.setString(2, alertDateTime);
			dStatement.setString(3, alertDateTime);
			dStatement.setString(4, alertDateTime);
			ResultSet result = dStatement.executeQuery();

			while (result.next())
			{
				al.add(new HouseholdListContent(BaseService.trim(result.getString(1)), BaseService.trim(result.getString(2)), BaseService.trim(result.getString(3))));
			}

			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Account Households", se);
		}
		finally
		{
			returnStatement(dStatement);
			returnConnection(connection);
		}

		return al;
	}

	/**
	 * Get details about all *current* households for an account.
	 * 
	 * @param accountNumber - account identifier
	 * @return collection of households affiliated with an account
	 * @throws ServiceException on application error
	 */
	public ArrayList<HouseholdListContent> getAccountHouseholds(String accountNumber) throws ServiceException
	{
		// Declarations
		ArrayList<HouseholdListContent> al = new ArrayList<>();
		Connection connection = getConnection();
		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.accounthh.current.sql"));

		try
		{
			dStatement.setString(1, accountNumber);
			ResultSet result = dStatement.executeQuery();

			while (result.next())
			{
				// Current household rows carry no third field, so an empty string is passed.
				al.add(new HouseholdListContent(BaseService.trim(result.getString(1)), BaseService.trim(result.getString(2)), ""));
			}

			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Current Account Households", se);
		}
		finally
		{
			returnStatement(dStatement);
			returnConnection(connection);
		}

		return al;
	}

	/**
	 * Get details about all alerts for an account.
	 * 
	 * @param accountNumber - account number
	 * @return collection of all alerts for a specific account
	 * @throws ServiceException on application error
	 */
	public List<AlertListContent> getAccountAlerts(String accountNumber) throws ServiceException
	{
		// A null or empty account number throws before the SQL is read, so no query runs with an
		// empty filter.
		if (accountNumber==null || accountNumber.length()==0)
		{
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
		}
		
		String sql = getSQLProperty("sasaml.acctlist.sql");
		
		// The argument list must be mutable and start with the account number.
		// handleQueuesAndEmployeeInd can append arguments that match the conditions it adds to the
		// SQL.
		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(accountNumber);

		// The returned SQL replaces the original because queue and employee-record filtering are
		// added to the text itself.
		sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments,preferences.getHideAlertsFromUnauthorizedQueues(),preferences.getEnforceEmployeeRecordsAccess());
		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}

	/**
	 * Get alerts for this account and for other accounts that share its primary owner.
	 * 
	 * @param accountNumber - account number
	 * @return List of {@link AlertListContent}
	 * @throws ServiceException on application error
	 */
	public List<AlertListContent> getAllAccountAlerts(String accountNumber) throws ServiceException
	{
		if (accountNumber==null || accountNumber.length()==0)
		{
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
		}
		
		String sql = getSQLProperty("sasaml.acctsharingowner.alertlist.sql");

		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(accountNumber);

		sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments,preferences.getHideAlertsFromUnauthorizedQueues(),preferences.getEnforceEmployeeRecordsAccess());
		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}

	/**
	 * Get alerts for the primary owner of an account.
	 * 
	 * @param accountNumber - account number
	 * @return List of {@link AlertListContent}
	 * @throws ServiceException on application error
	 */
	public List<AlertListContent> getAllCustomerAlerts(String accountNumber) throws ServiceException
	{
		if (accountNumber==null || accountNumber.length()==0)
		{
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
		}
		
		String sql = getSQLProperty("sasaml.account.primaryowner.alertlist.sql");
		
		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(accountNumber);

		sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments,preferences.getHideAlertsFromUnauthorizedQueues(),preferences.getEnforceEmployeeRecordsAccess());
		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}

	/**
	 * Get details about all customers for an account with alerts.
	 * 
	 * @param accountNumber - account identifier
	 * @return collection of customers affiliated with an account
	 * @throws ServiceException on application error
	 */
	@Deprecated
	public ArrayList<CustomerListContent> getAccountCustomersWithAlerts(String accountNumber) throws ServiceException
	{
		// Declarations
		ArrayList<CustomerListContent> al = new ArrayList<>();
		Connection connection = getConnection();
		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.acctcustwithalertslist.sql"));

		try
		{
			dStatement.setString(1, accountNumber);
			ResultSet result = dStatement.executeQuery();

			while (result.next())
			{
				// Only two columns are read, so the remaining customer fields are empty strings.
				al.add(new CustomerListContent(BaseService.trim(result.getString(1)), BaseService.trim(result.getString(2)), "", ""));
			}

			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Account Customers With Alerts", se);
		}
		finally
		{
			returnStatement(dStatement);
			returnConnection(connection);
		}

		return al;
	}

	/**
	 * Get details about all households for an account with alerts.
	 * 
	 * @param accountNumber - account identifier
	 * @return collection of households affiliated with an account
	 * @throws ServiceException on application error
	 */
	@Deprecated
	public ArrayList<HouseholdListContent> getAccountHouseholdsWithAlerts(String accountNumber) throws ServiceException
	{
		// Declarations
		ArrayList<HouseholdListContent> al = new ArrayList<>();
		Connection connection = getConnection();
		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.accthhwithalertslist.sql"));

		try
		{
			dStatement.setString(1, accountNumber);
			ResultSet result = dStatement.executeQuery();

			while (result.next())
			{
				al.add(new HouseholdListContent(BaseService.trim(result.getString(1)), BaseService.trim(result.getString(2)), ""));
			}

			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Account Households With Alerts", se);
		}
		finally
		{
			returnStatement(dStatement);
			returnConnection(connection);
		}

		return al;
	}

	/**
	 * Get details about a single account for an alert date-time.
	 * 
	 * @param aAccountKey - account key
	 * @param aAlertDateTime - string representation of alert date and time
	 * @return details for an account at the point when the alert was triggered
	 * @throws ServiceException on application error
	 */
	private AccountContent getAlertAccountContent(long aAccountKey, String aAlertDateTime) throws ServiceException
	{
		// Declarations
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		// The result is never null. When no row matches, the caller gets an object with only the
		// key set.
		AccountContent acctC = new AccountContent();
		
		try
		{
			result = null; // Results of query
			connection = getConnection();
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.accountKey.noProfile.sql"));

			pStatement.setString(1, aAlertDateTime);
			pStatement.setString(2, aAlertDateTime);
			pStatement.setLong(3, aAccountKey);
			result = pStatement.executeQuery();

			// The key is set before reading so it survives an empty result. A matching row
			// overwrites it from the query.
			acctC.setKey(aAccountKey);
			// Columns are read in a fixed order through p. Adding or removing a selected column
			// shifts every field after it, so the SQL and this list must change together.
			int p=1; // column index, advanced after each read
			if (result.next())
			{
				acctC.setAccountNumber(BaseService.trim(result.getString(p++)));
				acctC.setAccountStatus(BaseService.trim(result.getString(p++)));
				acctC.setOpeningDate(result.getDate(p++));
				acctC.setClosingDate(result.getDate(p++));
				acctC.setPrimaryName(BaseService.trim(result.getString(p++)));
				acctC.setPrimarySSN(BaseService.trim(result.getString(p++)));
				acctC.setPrimaryResidenceCountry(BaseService.trim(result.getString(p++)));
				acctC.setPrimaryCitizenshipCountry(BaseService.trim(result.getString(p++)));
				acctC.setPrimaryDateOfBirth(result.getDate(p++));
				acctC.setAddress1(BaseService.trim(result.getString(p++)));
				acctC.setAddress2(BaseService.trim(result.getString(p++)));
				acctC.setCity(BaseService.trim(result.getString(p++)));
				acctC.setState(BaseService.trim(result.getString(p++)));
				acctC.setPostal(BaseService.trim(result.getString(p++)));
				acctC.setCountry(BaseService.trim(result.getString(p++)));
				acctC.setPhone(BaseService.trim(result.getString(p++)));
				acctC.setPhone2(BaseService.trim(result.getString(p++)));
				acctC.setProductLineName(BaseService.trim(result.getString(p++)));
				acctC.setLastActivityDate(result.getTimestamp(p++));
				acctC.setBranchName(BaseService.trim(result.getString(p++)));
				acctC.setAlternativeName(BaseService.trim(result.getString(p++)));
				acctC.setStateCode(BaseService.trim(result.getString(p++)));
				acctC.setCountryCode(BaseService.trim(result.getString(p++)));
				acctC.setKey(result.getLong(p++));
				acctC.setPrimaryIndustrySicDesc(BaseService.trim(result.getString(p++)));
				acctC.setAccountCurrencyCode(BaseService.trim(result.getString(p++)));
				acctC.setAccountName(BaseService.trim(result.getString(p++)));
				acctC.setPrimaryFirstName(BaseService.trim(result.getString(p++)));
				acctC.setPrimaryLastName(BaseService.trim(result.getString(p++)));
				acctC.setPrimaryMiddleName(BaseService.trim(result.getString(p++)));
				acctC.setPrimaryPartyTypeDesc(BaseService.trim(result.getString(p++)));
				acctC.setPrimaryPartyNumber(BaseService.trim(result.getString(p++)));
				acctC.setPrimaryPartyKey(BaseService.trim(result.getString(p++)));
				acctC.setProductType(BaseService.trim(result.getString(p++)));
				acctC.setOpenedByPartyNumber(BaseService.trim(result.getString(p++)));
				acctC.setOpenedByPartyName(BaseService.trim(result.getString(p++)));
				acctC.setOpenedByPartyTitle(BaseService.trim(result.getString(p++)));
				acctC.setEmployeeInd(BaseService.trim(result.getString(p++)));
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting account content", se);
		}
		finally
		{
			// Resources are released in reverse order of acquisition: result set, then statement,
			// then connection.
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}

		return acctC;
	}

	/**
	 * Get profile of a single account for an alert.
	 * 
	 * @param aAccountContent - account content structure
	 * @param aAlertID - alert identifier
	 * @param accountNumber - account number
	 * @throws ServiceException on application error
	 */
	private void getAlertAccountProfile(AccountContent aAccountContent, String aAlertID, String accountNumber) throws ServiceException
	{
		// Declarations
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;

		try
		{
			connection = getConnection();
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.accountKey.profile.sql"));

			// The alert identifier is bound as a long, so non-numeric text throws
			// NumberFormatException from here.
			pStatement.setLong(1, Long.parseLong(aAlertID));
			// The caller passes the account number trimmed, because the profile query matches on
			// it directly.
			pStatement.setString(2, accountNumber);
			result = pStatement.executeQuery();

			// Only the first profile row is applied. When no row matches, the fields from the base
			// query are left as they were.
			if (result.next())
			{
				// set values to account content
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
				aAccountContent.setProfileMonthAsInt(result.getInt(17));
				aAccountContent.setAccountNumber(result.getString(18));
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting account content", se);
		}
		finally
		{
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Get count of alerts for the primary owner of an account.
	 * 
	 * @param number - account number
	 * @return count of alerts for the primary owner
	 * @throws ServiceException on application error
	 */
	public int getAlertCountPrimaryOwner(String number) throws ServiceException
	{
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		// Zero is returned when the count query gives no row.
		int alertCount = 0;

		try
		{
			connection = getConnection();
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.account.primaryowner.alertcount.sql"));

			// The single bind is the account number. The owner lookup happens inside the SQL.
			pStatement.setString(1, number);
			result = pStatement.executeQuery();

			if (result.next())
			{
				alertCount = result.getInt(1);
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting alert count", se);
		}
		finally
		{
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}

		return alertCount;
	}

	/**
	 * Get count of alerts for the accounts sharing the primary owner with an account.
	 * 
	 * @param number - account number
	 * @return count of alerts for the accounts sharing the primary owner
	 * @throws ServiceException on application error
	 */
	public int getAlertCountAllAccounts(String number) throws ServiceException
	{
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		int alertCount = 0;

		try
		{
			connection = getConnection();
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.acctsharingowner.alertcount.sql"));

			// The count covers accounts that share the primary owner, as defined by
			// sasaml.acctsharingowner.alertcount.sql.
			pStatement.setString(1, number);
			result = pStatement.executeQuery();

			if (result.next())
			{
				alertCount = result.getInt(1);
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting alert count", se);
		}
		finally
		{
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}

		return alertCount;
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}


	@Override
	public void init(Properties initProperties) throws ServiceException {
		_fundsTrackerService = (FundsTrackerService) getApplicationServices().get("FundsTrackerService");
		_caseService = (CaseService) getApplicationServices().get("CaseService");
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
		try {
			AccountContent acctC = getCurrentAccountContent(accountNumber, false);
			// the account's documents, as the screens read them (EntityDocumentsAction)
			if (acctC != null)
				acctC.setDocuments(getEntityDocuments(accountNumber, "ACC"));
			return acctC;
		} catch (SQLException se) {
			throw new ServiceException("Error getting account content", se);
		}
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
}
