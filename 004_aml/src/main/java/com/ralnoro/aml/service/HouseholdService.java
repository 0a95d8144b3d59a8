/*
 * Builds household views for alert review: a HouseholdContent loaded either by numeric key as of
 * an alert time or by household number as currently stored, plus account, customer and alert lists
 * for that household. Each query borrows a connection and prepared statement from the base service
 * using named SQL properties, and hands both back in a finally block, so they are returned even
 * when a SQLException is rethrown as ServiceException. Both content builders first fill address
 * fields from the "COR" source. They then use the household number to add alert counts from "CTR",
 * a case count from CaseService, and comment and document data from the entity base service. init
 * must run before any lookup, because it sets the formatting service, the alert list populator,
 * the case service and the isSAS flag used when alert lists are populated.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.content.HouseholdContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

public class HouseholdService extends EntityBaseService
{	
	private Logger _log = Logger.getLogger(HouseholdService.class);
	/**
	 * Turns alert result sets into lists of alert objects; created in init from the formatting
	 * service.
	 */
	private AlertListPopulationService _alertPopulationService;
	private ApplicationFormattingService _formats;
	protected CaseService _caseService;
    /**
     * Set in init from the sasaml.database.core property and passed to the alert populator; the
     * key-binding code below asks each connection's metadata instead of reading this flag.
     */
    private boolean isSAS = false;

 
	  
	/**
	 * Takes collaborators from the shared application-service registry. The sasaml.database.core
	 * property must be present, because equalsIgnoreCase is called on its value; any casing of SAS
	 * sets the flag.
	 */
	public void init(Properties initProperties) throws ServiceException
	{
		_formats= (ApplicationFormattingService) getApplicationServices().get("ApplicationFormattingService");
		_alertPopulationService= new AlertListPopulationService(_formats);
		_caseService = (CaseService) getApplicationServices().get("CaseService");
		if (initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")) {
			isSAS = true;
		} else {
			isSAS = false;
		}
	}
	
	/**
	 * Delegates with details false, so the account and customer lists are not loaded.
	 */
	public HouseholdContent getHouseholdContent(long householdKey, String alertDateTime) throws ServiceException 
	{
		return getHouseholdContent(householdKey, alertDateTime, false);
	}

	
	/**
	 * Delegates with details false, so only the household row, counts, comments and documents are
	 * loaded.
	 */
	public HouseholdContent getCurrentHouseholdContent(String householdNumber) throws ServiceException 
	{
		return getCurrentHouseholdContent(householdNumber, false);
	}
	
	
	/**
	 * Loads the household by its surrogate key; details adds account and customer lists filtered
	 * by alertDateTime. If no row matches, no field setter runs, and the later counts and lookups
	 * use whatever getHouseholdNumber then returns.
	 */
	public HouseholdContent getHouseholdContent(long householdKey, String alertDateTime, boolean details) throws ServiceException 
	{
		
		HouseholdContent hc = new HouseholdContent();
		hc.setKey(householdKey);

		
		// execute SQL and return details
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdKey.sql", "COR"), "COR");
		try {
			// The key is bound as a double when the driver reports the product name SAS and as a
			// long otherwise; for example, key 1042 is sent as 1042.0 in the first case.
			if("SAS".equals(connection.getMetaData().getDatabaseProductName())) {
				double dbl = new Long(householdKey);
			    pStatement.setDouble(1, dbl);
			} else {
				pStatement.setLong(1, householdKey);
			}
			ResultSet result = pStatement.executeQuery();
			// Only the first row is read. Columns 1 to 12 must come in this order: number, two
			// address lines, city, state, postal, country, two phones, head of household, state
			// code and country code.
			if (result.next()) {
				hc.setHouseholdNumber(trim(result.getString(1)));
				hc.setAddress1(trim(result.getString(2)));
				hc.setAddress2(trim(result.getString(3)));
				hc.setCity(trim(result.getString(4)));
				hc.setState(trim(result.getString(5)));
				hc.setPostal(trim(result.getString(6)));
				hc.setCountry(trim(result.getString(7)));
				hc.setPhone(trim(result.getString(8)));
				hc.setPhone2(trim(result.getString(9)));
				hc.setHeadOfHousehold(trim(result.getString(10)));
				hc.setStateCode(trim(result.getString(11)));
				hc.setCountryCode(trim(result.getString(12)));
            }
            result.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Household Content",se);
        }
        finally
        {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        	
		// get alert count for this household.
		hc.setAlertCount(getAlertCount("HHD", hc.getHouseholdNumber()));
		hc.setAlertCountAccounts(getAlertCountAllAccounts(hc.getHouseholdNumber()));
		hc.setAlertCountCustomers(getAlertCountAllCustomers(hc.getHouseholdNumber()));
		hc.setCaseCount(_caseService.getEntityCaseCount(hc.getHouseholdNumber(), "HHD"));

		// get comments for this household.
		ArrayList comments = getComments(hc.getHouseholdNumber(), "HHD");
		hc.setCommentCount(comments.size());

		// get documents for this household.
		ArrayList documents = getEntityDocuments(hc.getHouseholdNumber(), "HHD");
		hc.setDocuments(documents);
			
		// The account and customer loaders each open and return their own connection, so details
		// adds two more round trips.
		if (details) {
			// get Accounts/Customers of this household.
			hc.setAccountList(getHouseholdAccounts(householdKey, alertDateTime));
			hc.setCustomerList(getHouseholdCustomers(householdKey, alertDateTime));
		}
			
		return hc;
	}
	
	
		
	/**
	 * Works like the key-based loader but selects by household number and also reads the key from
	 * column 13. The three alert counts use the number passed in, while the case, comment and
	 * document lookups use the number read back from the row.
	 */
	public HouseholdContent getCurrentHouseholdContent(String householdNumber, boolean details) throws ServiceException 
	{
		
		HouseholdContent hc = new HouseholdContent();

		// execute SQL and return details
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.sql", "COR"), "COR");
		try {
		    pStatement.setString(1, super.assureQuotesDoubled(householdNumber, pStatement));
			ResultSet result = pStatement.executeQuery();
			if (result.next()) {
				hc.setHouseholdNumber(trim(result.getString(1)));
				hc.setAddress1(trim(result.getString(2)));
				hc.setAddress2(trim(result.getString(3)));
				hc.setCity(trim(result.getString(4)));
				hc.setState(trim(result.getString(5)));
				hc.setPostal(trim(result.getString(6)));
				hc.setCountry(trim(result.getString(7)));
				hc.setPhone(trim(result.getString(8)));
				hc.setPhone2(trim(result.getString(9)));
				hc.setHeadOfHousehold(trim(result.getString(10)));
				hc.setStateCode(trim(result.getString(11)));
				hc.setCountryCode(trim(result.getString(12)));
				// JDBC getLong yields 0 when the column is SQL NULL, so a missing key is cached as
				// 0.
				hc.setCachedKey(result.getLong(13));
            }
            result.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Household Content",se);
        }
        finally
        {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        	
		// get alert count for this household.
		hc.setAlertCount(getAlertCount("HHD", householdNumber));
		hc.setAlertCountAccounts(getAlertCountAllAccounts(householdNumber));
		hc.setAlertCountCustomers(getAlertCountAllCustomers(householdNumber));
		hc.setCaseCount(_caseService.getEntityCaseCount(hc.getHouseholdNumber(), "HHD"));

		// get comments for this household.
		ArrayList comments = getComments(hc.getHouseholdNumber(), "HHD");
		hc.setCommentCount(comments.size());

		// get documents for this household.
		ArrayList documents = getEntityDocuments(hc.getHouseholdNumber(), "HHD");
		hc.setDocuments(documents);
			
		if (details) {
			// get Accounts/Customers of this household.
			hc.setAccountList(getHouseholdAccounts(householdNumber));
			hc.setCustomerList(getHouseholdCustomers(householdNumber));
		}
			
		return hc;
	}
	
	
	
	/**
	 * Lists household accounts as of alertDateTime. The SQL takes the key as parameter 1 and the
	 * same time string as parameters 2 and 3. Each row gives number, name and a third column, with
	 * an empty string in the third constructor slot.
	 */
	public ArrayList getHouseholdAccounts(long householdKey, String alertDateTime) throws ServiceException 
	{
		ArrayList al = new ArrayList();
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.sql", "COR"), "COR");
		try {
			
			if("SAS".equals(connection.getMetaData().getDatabaseProductName())) {
				double dbl = new Long(householdKey);
			    pStatement.setDouble(1, dbl);
			} else {
				pStatement.setLong(1, householdKey);
			}
			
			// The same escaped time string fills both date placeholders, so the SQL must have
			// exactly these three parameters in this order.
			pStatement.setString(2,super.assureQuotesDoubled(alertDateTime, pStatement) );
			pStatement.setString(3,super.assureQuotesDoubled(alertDateTime, pStatement) );
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				al.add(new AccountListContent(trim(result.getString(1)), trim(result.getString(2)), "", trim(result.getString(3))));
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Household Details(Accounts)",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
        return al;		
	}
	
	
		
	/**
	 * Lists current accounts by household number. Only two columns are read, and both remaining
	 * constructor slots get empty strings.
	 */
	public ArrayList getHouseholdAccounts(String householdNumber) throws ServiceException 
	{
		ArrayList al = new ArrayList();
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.current.sql", "COR"), "COR");
		try {
			
			pStatement.setString(1, super.assureQuotesDoubled(householdNumber, pStatement));
			
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				al.add(new AccountListContent(trim(result.getString(1)), trim(result.getString(2)), "", ""));
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Household Details(Accounts)",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
        return al;		
	}
	
	
	
	/**
	 * Lists household customers as of alertDateTime. The time string is bound to parameters 2, 3
	 * and 4, so the customer SQL needs four placeholders, with the key first.
	 */
	public ArrayList getHouseholdCustomers(long householdKey, String alertDateTime) throws ServiceException 
	{
		ArrayList al = new ArrayList();
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.sql", "COR"), "COR");
		try {
				
			if("SAS".equals(connection.getMetaData().getDatabaseProductName())) {
				double dbl = new Long(householdKey);
			    pStatement.setDouble(1, dbl);
			} else {
			    pStatement.setLong(1, householdKey);
			}
			
			pStatement.setString(2,super.assureQuotesDoubled(alertDateTime, pStatement) );
			pStatement.setString(3,super.assureQuotesDoubled(alertDateTime, pStatement) );
			pStatement.setString(4,super.assureQuotesDoubled(alertDateTime, pStatement) );
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
			al.add(new CustomerListContent(trim(result.getString(1)), trim(result.getString(2)), "", trim(result.getString(3))));
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Household Customers",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

        return al;		
	}
    
	
	
	/**
	 * Lists current customers by household number. Only number and name are read, and the other
	 * two slots get empty strings.
	 */
	public ArrayList getHouseholdCustomers(String householdNumber) throws ServiceException 
	{
		ArrayList al = new ArrayList();
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.current.sql", "COR"), "COR");
		try {
				
			pStatement.setString(1, super.assureQuotesDoubled(householdNumber, pStatement));
			
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
			al.add(new CustomerListContent(trim(result.getString(1)), trim(result.getString(2)), "", ""));
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Household Customers",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

        return al;		
	}

    
	/**
	 * Lists alerts raised on the household itself, using the default connection and SQL with no
	 * source name. The number is bound as given, without assureQuotesDoubled, and the populator
	 * turns the rows into alerts using the isSAS flag set in init.
	 */
	public ArrayList getHouseholdAlerts(String householdNumber) throws ServiceException 
	{
 
		ArrayList alertList = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdlist.sql"));
		try {
			pStatement.setString(1, householdNumber);
			ResultSet result = pStatement.executeQuery();
			alertList = _alertPopulationService.populateAlertList(result, isSAS);
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Household Alerts",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return alertList;		
	}
		
	
	/**
	 * Works like getHouseholdAlerts, but the SQL selects alerts across all of the household's
	 * accounts.
	 */
	public ArrayList getHouseholdAlertsForAllAccounts(String householdNumber) throws ServiceException 
	{
		ArrayList alertList = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allaccounts.list.sql"));
		try {
			pStatement.setString(1, householdNumber);
			ResultSet result = pStatement.executeQuery();
			alertList = _alertPopulationService.populateAlertList(result, isSAS);
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Household Alerts",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return alertList;		
	}
	
	
	
	/**
	 * Looks up the household's current customers and then calls CustomerService once per customer,
	 * appending the alerts in customer order. A household with n customers costs n+1 queries, and
	 * an empty customer list yields an empty result.
	 */
	public ArrayList getCustomerAlertsForHousehold(String householdNumber) throws ServiceException 
	{
		ArrayList alertList = new ArrayList();
		ArrayList customers = getHouseholdCustomers(householdNumber);
		CustomerService custs = (CustomerService) getApplicationServices().get("CustomerService");
		for (int i=0; i<customers.size(); i++) {
			alertList.addAll(custs.getCustomerAlerts(((CustomerListContent) customers.get(i)).getCustomerNumber()));
		}
		return alertList;		
	}
	
	
	
	/**
	 * Works like getCustomerAlertsForHousehold, but goes through current accounts and
	 * AccountService.getAccountAlerts.
	 */
	public ArrayList getAccountAlertsForHousehold(String householdNumber) throws ServiceException 
	{
		ArrayList alertList = new ArrayList();
		ArrayList accounts = getHouseholdAccounts(householdNumber);
		AccountService acts = (AccountService) getApplicationServices().get("AccountService");
		for (int i=0; i<accounts.size(); i++) {
			alertList.addAll(acts.getAccountAlerts(((AccountListContent) accounts.get(i)).getAccountNumber()));
		}
		return alertList;		
	}
	
	
	
	/**
	 * Counts alerts over all customers of the household from the CTR source, and returns 0 when
	 * the query yields no row. The connection and statement are acquired inside try, so the
	 * finally block passes each of them, possibly still null, to its return method.
	 */
	public int getAlertCountAllCustomers(String number) throws ServiceException
	{
		
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
	    int alertCount = 0;

       	try {
				connection = getConnection("CTR");
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allcustomers.alertcount.sql", "CTR"), "CTR");
				pStatement.setString(1, number);
				result = pStatement.executeQuery();
			if (result.next()) {
				alertCount = result.getInt(1);
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting alert count",se);
		}
		finally
		{
			// Unlike the other queries in this class, the result set is also handed back through
			// returnResultSet, and each local is nulled after return.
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
	 * Works like getAlertCountAllCustomers, but uses the all-accounts count SQL.
	 */
	public int getAlertCountAllAccounts(String number) throws ServiceException
	{
		
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
	    int alertCount = 0;

       	try {
				connection = getConnection("CTR");
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allaccounts.alertcount.sql", "CTR"), "CTR");
				pStatement.setString(1, number);
				result = pStatement.executeQuery();
			if (result.next()) {
				alertCount = result.getInt(1);
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting alert count",se);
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

}
