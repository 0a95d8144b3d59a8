package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.rest.representation.HouseholdAlertsRep;
import com.ralnoro.aml.services.rest.representation.HouseholdDetailsRep;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import com.ralnoro.aml.content.HouseholdContent;
import java.util.Properties;

/**
 * Service for households, their related accounts, customers and alerts
 */
@Service
public class HouseholdService extends EntityBaseService
{
    private Logger _log = Logger.getLogger(HouseholdService.class);
	protected CaseService _caseService;

    @Autowired
    private CustomerService customerService;

    @Autowired
    private AlertService alertService;

    @Autowired
    private AlertDao alertDao;
    
    @Autowired
    private PreferencesService preferences;
    
    
    /**
     * Setter for customerService
     * @param customerService
     */
    public void setCustomerService(CustomerService customerService) {
        this.customerService = customerService;
    }
    
    
    /**
     * Mapping for rows in a  Household result set
     *
     */
    protected class HouseholdRowMapper extends BaseRowMapper<Household>
    {
        @Override
        public Household mapRowImpl(ResultSet rs, int rowNum) throws SQLException
        {
            Household household = new Household();

            household.setHouseholdNumber(getTrimmedString("household_number"));
            household.setAddress1(getTrimmedString("street_address_1"));
            household.setAddress2(getTrimmedString("street_address_2"));
            household.setCity(getTrimmedString("street_city_name"));
            household.setState(getTrimmedString("street_state_name"));
            household.setPostal(getTrimmedString("street_postal_code"));
            household.setCountry(getTrimmedString("street_country_name"));
            household.setPhone(getTrimmedString("phone_number_1"));
            household.setPhone2(getTrimmedString("phone_number_2"));
            household.setHeadOfHousehold(getTrimmedString("head_of_household_name"));
            household.setStateCode(getTrimmedString("street_state_code"));
            household.setCountryCode(getTrimmedString("street_country_code"));
            household.setKey(getLong("household_key"));
            household.setEmployeeInd(getTrimmedString("employee_ind"));

            return household;
        }
    }

    /**
     * Retrieves the corresponding Household Processing Date from the householdNumber and date provided
     * This is usually for the household that was processed for an alert on the presented date.
     *
     * @param householdNumber householdNumber to use for lookup
     * @param date Processing Date to use for lookup
     *
     * @return Household Object
     * @throws ServiceException
     */
    public Household getHouseholdByDate(String householdNumber, Date date) throws ServiceException
    {
        // Parameters are bound in order: household number, then processing date.
        String sql = getSQLProperty("sasaml.householdByDate.sql");

        Household household = queryForObject(sql, new HouseholdRowMapper(), new Object[] { householdNumber, date});
        
        if (household != null)
        {
        	// Throws if the row is flagged as an employee record and the user lacks access while
        	// enforcement is on; a null result is returned without any check.
        	verifyUserHasEmployeeRecordAccess(household.getEmployeeInd(), preferences.getEnforceEmployeeRecordsAccess());
        }
        
        return household;
    }

    /**
     * Retrieves the Household Processing Date from the provided key. This is usually for an alert, the
     * portion of the Household record that was processed for the alert.
     *
     * @param householdKey Primary Key for Household
     *
     * @return Household Object
     * @throws ServiceException
     */
    public Household getHousehold(long householdKey) throws ServiceException
    {
        Household household = null;
        String sql = getSQLProperty("sasaml.householdKey.sql");
        household = queryForObject(sql, new HouseholdRowMapper(), new Object[]{householdKey});
        // The key is set from the argument so it is present even when the key query does not
        // return household_key.
        if (household != null) {household.setKey(householdKey);}

        if(household != null)
        {
        	verifyUserHasEmployeeRecordAccess(household.getEmployeeInd(), preferences.getEnforceEmployeeRecordsAccess());        	
        }
        
        return household;
    }

    /**
     * Retrieves the Household by key, processing date time or household number, together with
     * the requested related details and alert counts.
     *
     * @param householdNumber Household Number for Household, key or datetime is preferred.
     * @param key Primary Key of Household
     * @param datetime Processing Date Time of Household
     * @param relatedDetailToInclude Additional details to include
     *
     * @return Household Object
     * @throws ServiceException
     */
    public Household getHouseholdContent(String householdNumber, String key, String datetime, String alertId, Set<String> relatedDetailToInclude) throws ServiceException {
    	return getHouseholdContent(householdNumber, key, datetime, alertId, relatedDetailToInclude, true, false);
    }
    
    /**
     * Checks the read capabilities first, then loads with validation on, skipping the separate
     * household access check.
     */
    public Household getHouseholdContentWithVerification(String householdNumber, String key, String datetime, String alertId, Set<String> relatedDetailToInclude) throws ServiceException {
    	verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
    	return getHouseholdContent(householdNumber, key, datetime, alertId, relatedDetailToInclude, true, true);
    }
    
    public Household getHouseholdContent(String householdNumber, String key, String datetime, String alertId, Set<String> relatedDetailToInclude, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException
    {
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	// When checkReadAuthorization is true, the caller has already checked READ_ENTITY_ALL or
    	// READ_ENTITY, so the household access check is skipped here to avoid checking twice.
    	if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
    		verifyHasHouseholdAccess();
    	}
        HouseholdDetailsRep householdDetails = null;

        Household household = null ;
        // If there is an alert key, then we want the information at the time the alert was generated.
        if (alertId != null && key != null)
        {
        	// An alert lookup and a plain key lookup take the same path: the key alone fixes which
        	// processed household row is read. A non-numeric key throws NumberFormatException
        	// here, which is not wrapped in ServiceException.
        	Long keyLong = Long.parseLong(key);
            household = getHousehold(keyLong);
        }
        // If the key was provided then get by the key
        else if (key != null) 
        {
        	Long keyLong = Long.parseLong(key);
            household = getHousehold(keyLong);
        }
        // If the datetime was provided get by householdnumber and datetime.
        else if (StringUtils.hasText(datetime))
        {
            Date date = DateUtil.parseDateFromUriParameter(datetime);
            household = getHouseholdByDate(householdNumber, date);
        }
        // Otherwise, get the current HouseholdNumber
        else
        {
            // The details flag is passed but not used by getCurrentHousehold.
            household = getCurrentHousehold(householdNumber,true);
        }

        if (household!=null)
        {
        	// If the household number wasn't provided then get it from the response.
        	if (householdNumber == null)
        		householdNumber = household.getHouseholdNumber();
        	
            // A null set skips the related lists entirely, leaving the household's customer and
            // account lists unset.
            if (relatedDetailToInclude != null)
            {
            	// Get the related customers and accounts
            	householdDetails = getAssociatedDetails(householdNumber,key,datetime,alertId, relatedDetailToInclude);
            	if (householdDetails != null)
            	{
            		household.setCustomerList(householdDetails.getCustomerList());
            		household.setAccountList(householdDetails.getAccountList());
            	}
            }

            // Set a summary of alert count information
            household.setAlertCount(alertService.getAlertCountForEntity("HHD", householdNumber));
            household.setAlertCountAccounts(getAlertCountAllAccounts(householdNumber));
            household.setAlertCountCustomers(getAlertCountAllCustomers(householdNumber));
            
            // The employee-record check runs again after the counts are filled in. The
            // getHousehold and getHouseholdByDate paths already ran it, but getCurrentHousehold
            // does not, so this is the only check on that path.
            verifyUserHasEmployeeRecordAccess(household.getEmployeeInd(), preferences.getEnforceEmployeeRecordsAccess());
        }

        return household;
    }

    /**
     * Get the details associated to this household, including accounts and customers.
     *
     * @param householdNumber
     * @param key
     * @param datetime
     * @param alertId
     * @param relationshipsToInclude
     * @return the associated accounts and customers
     * @throws ServiceException
     */
    public HouseholdDetailsRep getAssociatedDetails(String householdNumber, String key, String datetime, String alertId, Set<String> relationshipsToInclude) throws ServiceException
    {
    	return getAssociatedDetails(householdNumber, key, datetime, alertId, relationshipsToInclude, true);
    }
    
    
    public HouseholdDetailsRep getAssociatedDetailsWithVerification(String householdNumber, String key, String datetime, String alertId, Set<String> relationshipsToInclude) throws ServiceException
    {
    	verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
    	// enforceValidation is still true here, so with endpoint protection on, household access
    	// is checked after the capability check.
    	return getAssociatedDetails(householdNumber, key, datetime, alertId, relationshipsToInclude, true);
    }
    
    
    /**
     * Get the details associated to this household, including accounts and customers.
     *
     * @param householdNumber
     * @param key
     * @param datetime
     * @param alertId
     * @param relationshipsToInclude
     * @param enforceValidation
     * @return the associated accounts and customers
     * @throws ServiceException
     */
    public HouseholdDetailsRep getAssociatedDetails(String householdNumber, String key, String datetime, String alertId, Set<String> relationshipsToInclude, boolean enforceValidation) throws ServiceException
    {
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	// Household access is checked only when the preference and the caller both require it.
    	if (enforceEndpointProtection && enforceValidation) {
    		verifyHasHouseholdAccess();
    	}
    	
        HouseholdDetailsRep householdDetails = new HouseholdDetailsRep();
        Long householdKey = null;
        if (key != null) {
        	householdKey = Long.parseLong(key);
        }
        String alertDate = null;
        if (alertId != null) {
        	// The datetime is used as the alert date only when an alertId is present; without an
        	// alertId the datetime is ignored and the current relationships are returned even if a
        	// key was given.
        	alertDate = datetime;
        }

        // Retrieve the associated information to this alert
        if (alertId!=null && alertDate!=null && householdKey!=null)
        {
            if (includeRelationship("accounts", relationshipsToInclude)) {
                householdDetails.setAccountList(getHouseholdAccounts(householdKey.longValue(), alertDate));
            }
            if (includeRelationship("customers", relationshipsToInclude)) {
                householdDetails.setCustomerList(getHouseholdCustomers(householdKey.longValue(), alertDate));
            }
        }
        // We are in general entity mode
        else
        {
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
     * Retrieves the current information about the householdNumber provided
     *
     * @param householdNumber householdNumber to use for lookup
     *
     * @return Household Object
     * @throws ServiceException
     */
    public Household getCurrentHousehold(String householdNumber, boolean details) throws ServiceException
    {
        Household household = null ;

        // Reads the current household row by number alone; no employee-record check is made here.
        String sql = getSQLProperty("sasaml.household.sql");

        household = queryForObject(sql, new HouseholdRowMapper(), new Object[]{householdNumber});

        return household;
    }

    /**
     * Get the alert counts associated to this household
     *
     * @param householdNumber
     * @param details whether to include the alert lists
     * @return
     * @throws ServiceException
     */
    public HouseholdAlertsRep getCurrentHouseholdAlerts(String householdNumber, boolean details) throws ServiceException
    {
    	return getCurrentHouseholdAlerts(householdNumber, details, true);
    }
    
    /**
     * Get the alert counts associated to this household
     *
     * @param householdNumber
     * @param details whether to include the alert lists
     * @param enforceValidation
     * @return
     * @throws ServiceException
     */
    public HouseholdAlertsRep getCurrentHouseholdAlerts(String householdNumber, boolean details, boolean enforceValidation) throws ServiceException
    {
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	if (enforceEndpointProtection && enforceValidation) {
    		verifyHasHouseholdAccess();
    	}
    	
        // Builds the count summary first; the lists are added below only on request.
        HouseholdAlertsRep hc = new HouseholdAlertsRep();

        // "HHD" is the entity type code passed for household-level alerts.
        hc.setAlertCount(alertService.getAlertCountForEntity("HHD", householdNumber));
        hc.setAlertCountAccounts(getAlertCountAllAccounts(householdNumber));
        hc.setAlertCountCustomers(getAlertCountAllCustomers(householdNumber));
        
        // The counts are always filled in; the three alert lists are queried only when details is
        // true, so the cheap call costs three count queries.
        if(details)
        {
        	hc.setHouseholdAlerts(getHouseholdAlerts(householdNumber));
        	hc.setAllCustomerAlertsForHousehold(getCustomerAlertsForHousehold(householdNumber));
        	hc.setAllAccountAlertsForHousehold(getHouseholdAlertsForAllAccounts(householdNumber));
        }
        return hc;
    }
    
    /**
     * Retrieves the accounts associated to the household key and dateTime provided
     *
     * @param householdKey key of the household to retrieve the accounts for
     * @param dateTime alert process date
     * @return a list of all accounts associated to the household received.
     * @throws ServiceException
     */
    public ArrayList<AccountListContent> getHouseholdAccounts(long householdKey, String dateTime) throws ServiceException {
        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.sql"));
        try {
            pStatement.setLong(1, householdKey);
            // The same alert date is bound to both the second and the third placeholder, so the
            // query must take exactly one key and two date parameters in that order.
            pStatement.setString(2, dateTime);
            pStatement.setString(3, dateTime);

        	ResultSet result = pStatement.executeQuery();
            while(result.next()) {
                 // The third field is always empty in the alert-time list; the third column goes
                 // into the fourth field.
                 al.add(new AccountListContent(trim(result.getString(1)),trim(result.getString(2)),"",trim(result.getString(3))));
            }
            // The result set is closed only on success. On SQLException only the statement and
            // connection are returned.
            result.close();
        } catch(SQLException se) {
              throw new ServiceException("Error getting Household Details(Accounts)", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return al;
    }

    /**
     * Retrieves the current accounts associated to the HouseholdNumber provided
     *
     * @param householdNumber householdNumber to retrieve the accounts for
     * @return a list of all accounts associated to the household received.
     * @throws ServiceException
     */
    public ArrayList<AccountListContent> getHouseholdAccounts(String householdNumber) throws ServiceException {
        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.current.sql"));
        try {
            pStatement.setString(1, householdNumber);

        	ResultSet result = pStatement.executeQuery();
            while(result.next()) {
                 // The current-account query returns only two columns, so both trailing fields are
                 // empty.
                 al.add(new AccountListContent(trim(result.getString(1)),trim(result.getString(2)),"",""));
            }
            result.close();
        } catch(SQLException se) {
              throw new ServiceException("Error getting Household Details(Accounts)", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return al;		
    }


    /**
     * Retrieves the customers associated to the household key and alertDateTime provided
     *
     * @param householdKey key of the household to retrieve the customers for
     * @param alertDateTime alert process date
     * @return a list of all customers associated to the household received.
     * @throws ServiceException
     */
    public ArrayList<CustomerListContent> getHouseholdCustomers(long householdKey, String alertDateTime) throws ServiceException {
        ArrayList<CustomerListContent> al = new ArrayList<CustomerListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.sql"));
        try {
            pStatement.setLong(1, householdKey);
            pStatement.setString(2, alertDateTime);
            // The alert date fills placeholders two, three and four; the SQL property must keep
            // one key and three date parameters in that order.
            pStatement.setString(3, alertDateTime);
            pStatement.setString(4, alertDateTime);

        	ResultSet result = pStatement.executeQuery();
            while(result.next()) {
                 al.add(new CustomerListContent(trim(result.getString(1)),trim(result.getString(2)),"",trim(result.getString(3))));
            }
            result.close();
        } catch(SQLException se) {
              throw new ServiceException("Error getting Household Customers", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return al;
    	
    }
    
    /**
     * Retrieves the current customers associated to the HouseholdNumber provided
     *
     * @param householdNumber householdNumber to retrieve the customers for
     * @return a list of all customers associated to the household received.
     * @throws ServiceException
     */
    public ArrayList<CustomerListContent> getHouseholdCustomers(String householdNumber) throws ServiceException {
    	
        ArrayList<CustomerListContent> al = new ArrayList<CustomerListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.current.sql"));
        try {
            pStatement.setString(1, householdNumber);

        	ResultSet result = pStatement.executeQuery();
            while(result.next()) {
                 // Only a third column of exactly "Y" marks the head of household; null or any
                 // other value gives an empty role.
                 al.add(new CustomerListContent(trim(result.getString(1)),trim(result.getString(2)),"Y".equals(result.getString(3)) ? "HEAD OF HOUSEHOLD" : "",""));
            }
            result.close();
        } catch(SQLException se) {
              throw new ServiceException("Error getting Household Customers", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return al;
    }

    public List<AlertListContent> getHouseholdAlerts(String householdNumber) throws ServiceException {
        String sql = getSQLProperty("sasaml.householdlist.sql");
        List<Object> queryArguments = new ArrayList<Object>();
        queryArguments.add(householdNumber);

        // Queue and employee-indicator filters may add SQL and append to queryArguments, so the
        // household number must already be the first argument.
        sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());
        return alertDao.getAllEntityAlerts(sql, queryArguments);
    }

    public List<AlertListContent> getHouseholdAlertsForAllAccounts(String householdNumber) throws ServiceException {
        String sql = getSQLProperty("sasaml.household.allaccounts.list.sql");
        List<Object> queryArguments = new ArrayList<Object>();
        queryArguments.add(householdNumber);

        sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());
        return alertDao.getAllEntityAlerts(sql, queryArguments);
    }

    /**
     * Alerts for every current customer of the household, collected through the customer service
     * rather than by a single household query.
     */
    public ArrayList<AlertListContent> getCustomerAlertsForHousehold(String householdNumber) throws ServiceException{
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        ArrayList<CustomerListContent> customers = getHouseholdCustomers(householdNumber);

        for (int i = 0; i < customers.size(); i++) {
            // Alerts are gathered customer by customer, one query each, in customer order. Alerts
            // are not merged, so any duplicates stay in the list. No customers gives an empty
            // list.
            alertList.addAll(customerService.getCustomerAlerts(customers.get(i).getCustomerNumber()));
        }
        
        return alertList;
    }

    public int getAlertCountAllCustomers(String number) throws ServiceException 
    {
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;
        try {
            connection = getConnection();
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allcustomers.alertcount.sql"));
            pStatement.setString(1, number);
            result = pStatement.executeQuery();
            // A query that returns no row leaves the count at 0; only the first column of the
            // first row is read.
            if (result.next())
            {
                alertCount = result.getInt(1);
            }            
        } catch (SQLException se) {
            throw new ServiceException("Error getting alert count", se);
        } finally {
            // Resources are returned in reverse order of acquisition. Each may still be null if
            // getConnection or prepareStatement failed.
            returnResultSet(result);
            result = null;
            returnStatement(pStatement);
            pStatement = null;
            returnConnection(connection);
            connection = null;
        }

        return alertCount;
    }
    
    public int getAlertCountAllAccounts(String number) throws ServiceException {

        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;
        try {
            connection = getConnection();
            String sqlProperty = getSQLProperty("sasaml.household.allaccounts.alertcount.sql");
            pStatement = prepareStatement(connection, sqlProperty);
            pStatement.setString(1, number);
            result = pStatement.executeQuery();
            // No row gives a count of 0 rather than an error.
            if (result.next())
            {
                alertCount = result.getInt(1);
            }            
        } catch (SQLException se) {
            throw new ServiceException("Error getting alert count", se);
        } finally {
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
    protected Logger getLogger()
    {
        return _log;
    }


 
	  
	public void init(Properties initProperties) throws ServiceException
	{
		_caseService = (CaseService) getApplicationServices().get("CaseService");
	}
	
	/**
	 * Same as the three-argument form without account and customer lists.
	 */
	public HouseholdContent getHouseholdContent(long householdKey, String alertDateTime) throws ServiceException 
	{
		return getHouseholdContent(householdKey, alertDateTime, false);
	}

	
	/**
	 * Same as the two-argument form without account and customer lists.
	 */
	public HouseholdContent getCurrentHouseholdContent(String householdNumber) throws ServiceException 
	{
		return getCurrentHouseholdContent(householdNumber, false);
	}
	
	
	/**
	 * Looks a household up by its numeric key as of an alert time; when details is true the
	 * account and customer lists are filled as well.
	 */
	public HouseholdContent getHouseholdContent(long householdKey, String alertDateTime, boolean details) throws ServiceException 
	{
		
		HouseholdContent hc = new HouseholdContent();
		hc.setKey(householdKey);

		
		// execute SQL and return details
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdKey.sql", "COR"), "COR");
		try {
			// Here the branch checks the driver product name per connection.
			if("SAS".equals(connection.getMetaData().getDatabaseProductName())) {
				// A long above 2^53 loses precision as a double, so very large keys may bind to a
				// different value.
				double dbl = new Long(householdKey);
			    pStatement.setDouble(1, dbl);
			} else {
				pStatement.setLong(1, householdKey);
			}
			ResultSet result = pStatement.executeQuery();
			// If no row matches, the household number stays unset and every count below is looked
			// up with that unset number.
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
            // The result set is closed only on success; on an SQLException only the statement and
            // connection are returned.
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
			
		if (details) {
			// get Accounts/Customers of this household.
			hc.setAccountList(getHouseholdAccounts(householdKey, alertDateTime));
			hc.setCustomerList(getHouseholdCustomers(householdKey, alertDateTime));
		}
			
		return hc;
	}
	
	
		
	/**
	 * Looks a household up by its number as it stands now rather than at an alert time; it also
	 * records the key from column 13 as the cached key.
	 */
	public HouseholdContent getCurrentHouseholdContent(String householdNumber, boolean details) throws ServiceException 
	{
		
		HouseholdContent hc = new HouseholdContent();

		// execute SQL and return details
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.sql", "COR"), "COR");
		try {
		    // The value is bound as a parameter after passing through assureQuotesDoubled,
		    // whatever that does to it for this statement.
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
}
