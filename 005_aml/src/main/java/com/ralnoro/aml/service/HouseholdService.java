/*
 * Serves household records, the accounts and customers linked to them, alert counts and alert
 * lists, and versioned create, update and delete of household rows. Reads look up their SQL text
 * by property key and run it either through queryForObject with HouseholdRowMapper or through a
 * connection and prepared statement that are returned in a finally block. Writes go through
 * HouseholdDao. Create stamps a new key and begin time, update ends the current instance and
 * inserts a new one a second later, and delete only marks the current instance non-current. The
 * alert-list helper is created only in init, so the alert-list methods rely on init having run
 * first.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.dao.HouseholdDao;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.DAOException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.HouseholdAlertsRep;
import com.ralnoro.aml.services.rest.representation.HouseholdDetailsRep;
import com.ralnoro.aml.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Service class for Household requests.
 * 
 */
@Service
public class HouseholdService extends BaseService
{
    
	/**
	 * Null until init runs. getHouseholdAlerts and getHouseholdAlertsForAllAccounts use it to turn
	 * a result set into AlertListContent rows.
	 */
	private AlertListPopulationService _alertPopulationService;

    private Logger _log = Logger.getLogger(HouseholdService.class);

	/**
	 * Used only by getCustomerAlertsForHousehold, which delegates each customer's alert lookup to
	 * it.
	 */
	private @Autowired CustomerService customerService;
    /**
     * Supplies the household's own alert count, using entity code "HHD", in
     * getCurrentHouseholdAlerts.
     */
    private @Autowired AlertService alertService;
    /**
     * Handles every write path: create, the existence check, and marking the current instance
     * non-current.
     */
    private @Autowired HouseholdDao householdDao;

    
    /**
     * Replaces the field-injected instance, so later calls to getCustomerAlertsForHousehold use
     * the instance passed here.
     */
    public void setCustomerService(CustomerService customerService) {
		this.customerService = customerService;
	}

    /**
     * Replaces the field-injected DAO for create, update, delete and the existence check.
     */
    public void setHouseholdDao(HouseholdDao householdDao) {
		this.householdDao = householdDao;
	}

    
	/* (non-Javadoc)
     * @see com.ralnoro.aml.service.BaseService#init(java.util.Map)
     */
    @Override
    public void init(Map<String, String> initProperties) throws ServiceException
    {
    	// Each call builds a fresh helper and replaces any earlier one.
    	_alertPopulationService = new AlertListPopulationService();
    }
    
	/**
	 * Maps one row by column name, so every household query must return these column labels. The
	 * helpers take only a name and read the row the base mapper is positioned on. rs and rowNum
	 * are not used directly.
	 */
	protected class HouseholdRowMapper extends BaseRowMapper<Household> {
		@Override
		public Household mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Household household = new Household();
			household.setHouseholdNumber(this.getTrimmedString("household_number"));
			household.setAddress1(this.getTrimmedString("street_address_1"));
			household.setAddress2(this.getTrimmedString("street_address_2"));
			household.setCity(this.getTrimmedString("street_city_name"));
			household.setState(this.getTrimmedString("street_state_name"));
			household.setPostal(this.getTrimmedString("street_postal_code"));
			household.setCountry(this.getTrimmedString("street_country_name"));
			household.setPhone(this.getTrimmedString("phone_number_1"));
			household.setPhone2(this.getTrimmedString("phone_number_2"));
			household.setHeadOfHousehold(this.getTrimmedString("head_of_household_name"));
			household.setStateCode(this.getTrimmedString("street_state_code"));
			household.setCountryCode(this.getTrimmedString("street_country_code"));
			// getHousehold overwrites this value with the key it was asked for, so for lookups by
			// key the column value is not what callers see.
			household.setKey(this.getLong("household_key"));
			return household;
		}		
	}

	/**
	 * Binds the household number first and the date second, matching the placeholder order the
	 * sasaml.householdByDate.sql text must use.
	 */
	public Household getHouseholdByDate(String householdNumber, Date date) throws ServiceException
	{
		String sql = getSQLProperty("sasaml.householdByDate.sql");			
		Household household = queryForObject(sql, new HouseholdRowMapper(), householdNumber, date);
		return household;
	}
	
	public Household getHousehold(long householdKey) throws ServiceException
	{
		String sql = getSQLProperty("sasaml.householdKey.sql");		
		// queryForObject is given the key as the only bind parameter. A null result skips the key
		// assignment below and is returned as is.
		Household household = queryForObject(sql, new HouseholdRowMapper(), householdKey);
		if (household!=null) {
			household.setKey(householdKey);
		}
		return household;
	}

	/**
	 * Chooses one lookup. A key always wins, and the first two branches do the same thing, so
	 * alertId does not change which row is fetched. A date is used only when there is no key, and
	 * otherwise the current instance is read. Example: key "42" with a date set calls
	 * getHousehold(42). The date is ignored for the lookup but is still passed on to
	 * getAssociatedDetails. A non-numeric key throws NumberFormatException from Long.parseLong.
	 */
	public Household getHouseholdContent(String householdNumber, String key, String date, String alertId, Set<String> relationships)  
		throws ServiceException
	{
		Household household = null;

		if ((alertId != null)  && (key != null) ){		
			Long keyLong = Long.parseLong(key);
			household = getHousehold(keyLong);
		} else if (key != null) {
			Long keyLong = Long.parseLong(key);
			household = getHousehold(keyLong);
		} else if (StringUtils.hasText(date)) {
			Date date1 = DateUtil.parseDateFromUriParameter(date);
			household = getHouseholdByDate(householdNumber, date1);
		} else {
			boolean details = true;
			household = getCurrentHousehold(householdNumber, details);
		}					

		if (household!=null) {
			// A caller that supplied only a key gets the number from the fetched row, so the
			// number-based current-list queries in getAssociatedDetails have a value to bind.
			if (householdNumber==null) {
				householdNumber = household.getHouseholdNumber();
			}
			// A null set attaches no lists at all. A non-null set lets getAssociatedDetails decide
			// per relationship.
			if (relationships!=null) {
				HouseholdDetailsRep details = getAssociatedDetails(householdNumber, key, date, alertId, relationships);
				if (details!=null) {
					household.setCustomerList(details.getCustomerList());
					household.setAccountList(details.getAccountList());
				}
			}
		}
		return household;
	}
	
	/**
	 * The meaning of date depends on alertId: with an alert it is the alert date, without one it
	 * goes to eventDate. Lists as of the alert date are fetched only when alertId, date and key
	 * are all present. Any other mix, for example alertId with no key, falls back to the current
	 * lists looked up by number. Lists not requested stay unset on the returned rep.
	 */
	public HouseholdDetailsRep getAssociatedDetails(String householdNumber, String key, String date, String alertId, Set<String> relationshipsToInclude)  
		throws ServiceException
	{
	    HouseholdDetailsRep householdDetails = new HouseholdDetailsRep();
		Long householdKey = null;
		
		if (key!=null) {
			// Throws NumberFormatException for a non-numeric key before any query runs.
			householdKey = Long.parseLong(key);					
		}

		String eventDate = null;
		String alertDate = null;
		
		if (alertId!=null) {
			alertDate = date;		
		} else {
			eventDate = date;
		}

		if ((alertId!=null) && (alertDate!=null) && (householdKey!=null)) {
			// includeRelationship is checked separately for "accounts" and "customers", so each
			// list costs a query only when it is named.
			if (includeRelationship("accounts", relationshipsToInclude)) {
				householdDetails.setAccountList(getHouseholdAccounts(householdKey.longValue(), alertDate));
			}
			if (includeRelationship("customers", relationshipsToInclude)) {
				householdDetails.setCustomerList(getHouseholdCustomers(householdKey.longValue(), alertDate));		
			}
		} else {
			if (includeRelationship("accounts", relationshipsToInclude)) {
				householdDetails.setAccountList(getHouseholdAccounts(householdNumber));
			}
			if (includeRelationship("customers", relationshipsToInclude)) {
				householdDetails.setCustomerList(getHouseholdCustomers(householdNumber));
			}
		}
	    return householdDetails;
	}

	/**
	 * Reads the current instance with the number as the only bind parameter. Returns whatever
	 * queryForObject gives when no row matches.
	 */
	public Household getCurrentHousehold(String householdNumber, boolean details) throws ServiceException {
		String sql = getSQLProperty("sasaml.household.sql");		
		Household household = queryForObject(sql, new HouseholdRowMapper(), householdNumber);
		return household;
	}

    /**
     * Returns summary alerts for the specified household.
     * 
     * @param householdNumber The household number to retrieve alerts for
     * @param details whether to include the alert lists as well as the counts
     * @return the household alert counts and, if requested, the alert lists
     * @throws ServiceException
     */
    public HouseholdAlertsRep getCurrentHouseholdAlerts(String householdNumber, boolean details) throws ServiceException
    {
    	
        // The three counts are always computed, each through its own connection. The three lists
        // are fetched only when details is true, which adds several more queries, one of them per
        // customer.
        HouseholdAlertsRep hc = new HouseholdAlertsRep();
        
        // get the household's own alert count
        hc.setAlertCount(alertService.getAlertCountForEntity("HHD", householdNumber));
        
        hc.setAlertCountAccounts(getAlertCountAllAccounts(householdNumber));
        
        
        hc.setAlertCountCustomers(getAlertCountAllCustomers(householdNumber));
        
        if (details) {
        	hc.setHouseholdAlerts(getHouseholdAlerts(householdNumber));     
        	hc.setAllCustomerAlertsForHousehold(getCustomerAlertsForHousehold(householdNumber));
        	hc.setAllAccountAlertsForHousehold(getHouseholdAlertsForAllAccounts(householdNumber));
        }
        
        return hc;    	

    }

    
	/**
	 * Returns the accounts linked to the household as of alertDateTime. The same string is bound
	 * to parameters 2 and 3. Columns 1 to 3 fill the first, second and fourth constructor
	 * arguments, and the third is always empty. The result set is closed only on the success path,
	 * while the statement and connection are returned in finally even when the query fails.
	 */
	public ArrayList<AccountListContent> getHouseholdAccounts(long householdKey, String alertDateTime)
		throws ServiceException
	{   
		
		ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
		
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.sql"));
		
		try
   		{
			pStatement.setLong(1, householdKey);	
	   		pStatement.setString(2, alertDateTime);	
	   		pStatement.setString(3, alertDateTime);	   		
   			
            ResultSet result = pStatement.executeQuery();            		
   			
            while (result.next()) {
            	al.add(new AccountListContent(trim(result.getString(1)), 
            								  trim(result.getString(2)),
            								  "", trim(result.getString(3))));
            }

            result.close();
   		}
   		catch (SQLException se)
   		{
   			throw new ServiceException("Error getting Household Details(Accounts)", se);
   		}
   		finally
   		{
   			returnStatement(pStatement);
   			returnConnection(connection);
   		}		
		
		return al;	
	}


	/**
	 * Current-account variant keyed by household number. With no date column, both trailing
	 * constructor arguments are empty strings.
	 */
	public ArrayList<AccountListContent> getHouseholdAccounts(String householdNumber)
		throws ServiceException
	{   
		
		ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
		
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.current.sql"));
		
		try
   		{
			pStatement.setString(1, householdNumber);	

            ResultSet result = pStatement.executeQuery();            		
   			
            while (result.next()) {
            	al.add(new AccountListContent(trim(result.getString(1)), 
            								  trim(result.getString(2)),
            								  "", ""));
            }

            result.close();
   		}
   		catch (SQLException se)
   		{
   			throw new ServiceException("Error getting Household Details(Accounts)", se);
   		}
   		finally
   		{
   			returnStatement(pStatement);
   			returnConnection(connection);
   		}		
		
		return al;	
	}

	/**
	 * Customer list as of alertDateTime. The same string fills placeholders 2, 3 and 4, so the SQL
	 * behind sasaml.householdcust.sql must use exactly three date parameters after the key.
	 */
	public ArrayList<CustomerListContent> getHouseholdCustomers(long householdKey, String alertDateTime)
		throws ServiceException
	{	
		ArrayList<CustomerListContent> al = new ArrayList<CustomerListContent>();
		
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.sql"));
		
		try
   		{
			pStatement.setLong(1, householdKey);
	   		pStatement.setString(2, alertDateTime);	
	   		pStatement.setString(3, alertDateTime);		   			
	   		pStatement.setString(4, alertDateTime);	
   			
            ResultSet result = pStatement.executeQuery();            		
   			
            while (result.next()) {
            	al.add(new CustomerListContent(trim(result.getString(1)), 
            								  trim(result.getString(2)),
            								  "", trim(result.getString(3))));
            }

            result.close();
   		}
   		catch (SQLException se)
   		{
   			throw new ServiceException("Error getting Household Customers", se);
   		}
   		finally
   		{
   			returnStatement(pStatement);
   			returnConnection(connection);
   		}

       return al;
	}
	    
	/**
	 * Current-customer variant. getCustomerAlertsForHousehold also calls it to enumerate
	 * customers, so both depend on column 1 holding the customer number.
	 */
	public ArrayList<CustomerListContent> getHouseholdCustomers(String householdNumber)
			throws ServiceException
		{	
			ArrayList<CustomerListContent> al = new ArrayList<CustomerListContent>();
			
			Connection connection = getConnection();
			PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.current.sql"));
			
			try
	   		{
				pStatement.setString(1, householdNumber);	
				
	            ResultSet result = pStatement.executeQuery();            		
	   			
	            while (result.next()) {
	            	al.add(new CustomerListContent(trim(result.getString(1)), 
	            								  trim(result.getString(2)),
	            								  "", ""));
	            }

	            result.close();
	   		}
	   		catch (SQLException se)
	   		{
	   			throw new ServiceException("Error getting Household Customers", se);
	   		}
	   		finally
	   		{
	   			returnStatement(pStatement);
	   			returnConnection(connection);
	   		}

	       return al;
		}

    /**
     * Returns all alerts for the specified household.
     * 
     * @param householdNumber The household number to retrieve alerts for
     * @return an ArrayList of AlertListContent
     * @throws ServiceException
     */
    public ArrayList<AlertListContent> getHouseholdAlerts(String householdNumber) throws ServiceException
    {
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();        
        Connection connection = getConnection();
        // Only the household's own alerts come from this statement. Account and customer alerts
        // use separate methods.
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdlist.sql"));
        try
        {
            pStatement.setString(1, householdNumber);
            ResultSet result = pStatement.executeQuery();
            // Replaces the empty list created above with the helper's list, so the result is
            // whatever populateAlertList builds from the rows.
            alertList = _alertPopulationService.populateAlertList(result);
            result.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Household Alerts", se);
        }
        finally
        {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return alertList;
    }
    /**
     * For a given householdNumber, return the alerts of all accounts in this hhd. 
     * Note getHouseholdAlerts() provides just household alerts.
     * 
     * 
     * @param householdNumber
     * @return
     * @throws ServiceException
     */
    public ArrayList<AlertListContent> getHouseholdAlertsForAllAccounts(String householdNumber) throws ServiceException
    {
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();        
        Connection connection = getConnection();
        // Same flow as getHouseholdAlerts, but with the SQL that gathers alerts across the
        // household's accounts.
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allaccounts.list.sql"));
        try
        {
            pStatement.setString(1, householdNumber);
            ResultSet result = pStatement.executeQuery();
            alertList = _alertPopulationService.populateAlertList(result);
            result.close();
        }
        catch (SQLException se)
        {
            throw new ServiceException("Error getting Household Alerts", se);
        }
        finally
        {
            returnStatement(pStatement);
            returnConnection(connection);
        }        	
        return alertList;
    }
    
    
    /**
     * Return the alerts of all customers in a hhd.
     * @param householdNumber
     * @return 
     * @throws ServiceException
     */
    public ArrayList<AlertListContent> getCustomerAlertsForHousehold(String householdNumber) throws ServiceException
    {
        // Runs one query for the customer list, then one customerService call per customer, and
        // concatenates the alerts in customer order. The same alert returned for two customers
        // appears twice. A household with no customers yields an empty list.
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();        

        // go thru and get by customer.
        ArrayList<CustomerListContent> customers = getHouseholdCustomers(householdNumber);

        for (int i = 0; i < customers.size(); i++) {
             alertList.addAll(customerService.getCustomerAlerts(customers.get(i).getCustomerNumber()));
        }
        
        return alertList;
    }
    /**
     * Return alert count for all customers in a hhd
     * @param number
     * @return
     * @throws ServiceException
     */
    public int getAlertCountAllCustomers(String number) throws ServiceException
    {
        // Returns 0 when the query yields no row. Only the first column of the first row is read.
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;
        
        try
        {
            connection = getConnection();
            
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allcustomers.alertcount.sql"));
            
            pStatement.setString(1, number);
            
            result = pStatement.executeQuery();
            
            if (result.next()) {
                alertCount = result.getInt(1);
            }
        }
        catch (SQLException se)
        {
        	throw new ServiceException("Error getting alert count", se);
        }
        finally
        {
            // The result set is returned here even when executeQuery never ran, in which case it
            // is still null when passed.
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
     * A count of all of the alerts across all accounts for a hhd.
     * @param number
     * @return
     * @throws ServiceException
     */
    public int getAlertCountAllAccounts(String number) throws ServiceException
    {
        // Mirrors getAlertCountAllCustomers but counts alerts across the household's accounts
        // using the allaccounts SQL key.
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;
        
        try
        {
            connection = getConnection();
            
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allaccounts.alertcount.sql"));
            
            pStatement.setString(1, number);
            
            result = pStatement.executeQuery();
            
            if (result.next()) {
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
   	 * Rejects a missing or empty household number. The conflict check runs only when the
   	 * change-current indicator equals the YES constant, so non-current rows may be created for a
   	 * number that already has a current one. The key comes from getUniqueID and is both set on
   	 * hhld and returned.
   	 */
   	public long createHousehold(Household hhld) throws ServiceException, MissingKeyException, ConflictException
	{	   
		if (!StringUtils.hasLength(hhld.getHouseholdNumber()))
		{
			throw new MissingKeyException(getMessage("service.error.missingKey", hhld.getHouseholdNumber()));
		}
		
		if (AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(hhld.getChangeCurrentInd()) ) {
			if (checkCurrentHouseholdExists(hhld.getHouseholdNumber())) {
				throw new ConflictException(getMessage("service.error.conflict", hhld.getHouseholdNumber()));
			}
		}
		
		long uniqueID = getUniqueID();
		hhld.setKey(uniqueID);
		
		Calendar cal = Calendar.getInstance();		
		// Truncates the begin time to whole seconds, the same granularity updateHousehold uses
		// when it sets begin and end times.
		cal.set(Calendar.MILLISECOND, 0);
		hhld.setChangeBeginDate(cal.getTime());
		
		try
		{
			householdDao.createHousehold(hhld);
		}
		catch(SQLException e)
		{
			throw new ServiceException(e);
		}
		
		return uniqueID;		
	}
	
	/**
	 * A DAOException whose cause is an SQLException with a message containing "too many results"
	 * is treated as existing, since several matches still mean the household is present. Any other
	 * DAOException is swallowed and the method returns false.
	 */
	public boolean checkCurrentHouseholdExists(String customerNumber) throws ServiceException {
		
		boolean exists = false;
		
		try
		{
			exists = householdDao.householdExists(customerNumber);
		}
		catch(DAOException e)
		{
			if( (e.getCause() instanceof SQLException) && ((SQLException)e.getCause()).getMessage() != null &&
				((SQLException)e.getCause()).getMessage().contains("too many results")) {
				return true;
			}
		}
		
	    return exists;
	}
	
	/**
	 * Turns a false existence check into NotFoundException. Errors from the check propagate as
	 * ServiceException.
	 */
	private void validateHousehold(String householdNumber) throws ServiceException, NotFoundException {

		if (!checkCurrentHouseholdExists(householdNumber)) {
			throw new NotFoundException();
		}
		
	}
	
	
	/**
	 * A soft delete: rows are only marked non-current with an end time of now, milliseconds
	 * included. The DAO's count is returned, and 0 means nothing was current.
	 */
	public int deleteHousehold(String householdNumber) throws ServiceException  {
		
		int deleteCount = 0;
		
		try
		{
			Date changeEndDate = new Date();
			deleteCount = householdDao.markCurrentInstanceAsNonCurrent(householdNumber, changeEndDate);
		}
		catch(SQLException e)
		{
			throw new ServiceException(e);
		}
		
		return deleteCount;
	}
	
	
	@Override
	protected Logger getLogger()
    {
        return _log;
    }

	/**
	 * Validates the number and, when the indicator is YES, requires a current instance. It then
	 * ends the current instance and inserts hhld as the new current version under a fresh key. The
	 * two DAO calls run one after the other, so a failure in createHousehold leaves the household
	 * with no current instance.
	 */
	public void updateHousehold(Household hhld) throws ServiceException, MissingKeyException, NotFoundException {
		
		if (!StringUtils.hasLength(hhld.getHouseholdNumber()))
		{
			throw new MissingKeyException(getMessage("service.error.missingKey", hhld.getHouseholdNumber()));
		}
		
		if (AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(hhld.getChangeCurrentInd()) ) {
			if (!checkCurrentHouseholdExists(hhld.getHouseholdNumber())) {
				throw new NotFoundException();
			}
		}
		
		try
		{
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MILLISECOND, 0);
			Date changeEndDate = cal.getTime();
			
			// The number of rows marked is not checked, so an update with indicator other than YES
			// still inserts even when nothing was current.
			householdDao.markCurrentInstanceAsNonCurrent(hhld.getHouseholdNumber(), changeEndDate);
			
			long uniqueID = getUniqueID();
			hhld.setKey(uniqueID);
			
			int updateHhld = -1;
			
			// Puts the new begin time strictly after the end time just written. Example: an end
			// time of 10:15:30.000 gives a begin time of 10:15:31.000.
			cal.add(Calendar.SECOND, 1);
			cal.set(Calendar.MILLISECOND, 0);
			// Forces the new instance to be current whatever indicator the caller sent.
			hhld.setChangeCurrentInd("Y");

			Date newInsertChangeBeginDate = cal.getTime();	 // making sure change begin date for insert is > change end dt for update 
			hhld.setChangeBeginDate(newInsertChangeBeginDate);
			householdDao.createHousehold(hhld);
		}
		catch(SQLException e)
		{
			throw new ServiceException(e);
		}
	    
	}
		    
}
