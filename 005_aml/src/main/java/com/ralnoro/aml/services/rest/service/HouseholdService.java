/*
 * Serves household data: it reads a household's address fields, its accounts, customers and alert
 * lists through SQL statements looked up by property key, and it creates, updates or deletes
 * households through the injected DAO. Each read borrows a connection, prepares the named
 * statement, binds parameters and maps rows, then returns the statement and connection in a
 * finally block, wrapping any SQLException in ServiceException. getHousehold and
 * getCurrentHouseholdAlerts put together the single-query methods below them, using include checks
 * and a details flag. init must run before the alert-list methods, because it creates the helper
 * they use.
 */
package com.ralnoro.aml.services.rest.service;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.services.dao.HouseholdDao;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.DAOException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.HouseholdAlertsRep;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class HouseholdService extends BaseService {
    
    /**
     * Set in init rather than injected, so getHouseholdAlerts and getHouseholdAlertsForAllAccounts
     * throw NullPointerException if they are called before init.
     */
    private AlertListPopulationService _alertPopulationService;
    
    @SuppressWarnings("unused")
    private Logger _log = Logger.getLogger(HouseholdService.class);

    @Autowired
    private CustomerService customerService;

    @Autowired
    private HouseholdDao householdDao;

    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {
        _alertPopulationService = new AlertListPopulationService();
    }

    /**
     * Passes details as false, so only the address fields and, when alerts are included, the three
     * alert counts are filled.
     */
    public Household getHousehold(long householdKey, String alertDateTime) throws ServiceException {
        return getHousehold(householdKey, alertDateTime, false);
    }

    public Household getHousehold(long householdKey, String alertDateTime, boolean details) throws ServiceException {
        // The key is set before the query, so when no row matches, the household is still returned
        // with its key. Its text fields keep whatever the Household constructor gives them, and no
        // exception signals the miss.
        Household hc = new Household();
        hc.setKey(householdKey);
        Connection connection = getConnection();
        // The statement takes one long parameter, the key. Columns 1 to 12 are read by position,
        // so reordering the select list in the SQL property silently moves values into the wrong
        // fields.
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdKey.sql"));
        try {
            pStatement.setLong(1, householdKey);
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
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Household Content", se);
        } finally {
            // Runs on success and on SQLException alike, releasing the statement before its
            // connection.
            returnStatement(pStatement);
            returnConnection(connection);
        }

        // The counts use the household number read from the row above. If no row matched, they are
        // queried with whatever number the new Household held.
        if (shouldInclude("alerts")) {
            // The household-level count comes from the shared alert service under the entity type
            // "HHD". The account and customer totals come from this class's own count queries.
            hc.setAlertCount(ServiceLocator.getAlertService().getAlertCountForEntity("HHD", hc.getHouseholdNumber()));
            hc.setAlertCountAccounts(getAlertCountAllAccounts(hc.getHouseholdNumber()));
            hc.setAlertCountCustomers(getAlertCountAllCustomers(hc.getHouseholdNumber()));
        }

        // Lists are loaded only when details is true, and each one is gated again by its include
        // name. The customer list is gated by the "households" name.
        if (details) {
            if (shouldInclude("accounts")) {
                // Accounts and customers use the key-based overloads filtered by alertDateTime.
                // The three alert lists are looked up by household number.
                hc.setAccountList(getHouseholdAccounts(householdKey, alertDateTime));
            }
            if (shouldInclude("households")) {
                hc.setCustomerList(getHouseholdCustomers(householdKey, alertDateTime));
            }
            if (shouldInclude("alerts")) {
                hc.setHouseholdAlerts(getHouseholdAlerts(hc.getHouseholdNumber()));
                hc.setAllCustomerAlertsForHousehold(getCustomerAlertsForHousehold(hc.getHouseholdNumber()));
                hc.setAllAccountAlertsForHousehold(getHouseholdAlertsForAllAccounts(hc.getHouseholdNumber()));
            }
        }
        return hc;
    }

    /**
     * Looks the household up by number instead of key and returns null when no row matches. Column
     * 13 supplies the cached key, and no counts or lists are attached.
     */
    public Household getCurrentHousehold(String householdNumber, boolean details) throws ServiceException {
        Household hc = null;
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.sql"));
        try {
            pStatement.setString(1, householdNumber);
            ResultSet result = pStatement.executeQuery();
            if (result.next()) {
                hc = new Household();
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
        } catch (SQLException se) {
            throw new ServiceException("Error getting Household Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return hc;
    }

    /**
     * Works from the household number alone, without reading the household row or making include
     * checks. With details false, only the three counts are set.
     */
    public HouseholdAlertsRep getCurrentHouseholdAlerts(String householdNumber, boolean details) throws ServiceException {
        HouseholdAlertsRep hc = new HouseholdAlertsRep();
        hc.setAlertCount(ServiceLocator.getAlertService().getAlertCountForEntity("HHD", householdNumber));
        hc.setAlertCountAccounts(getAlertCountAllAccounts(householdNumber));
        hc.setAlertCountCustomers(getAlertCountAllCustomers(householdNumber));

        if (details) {
            // Uses the number-based overloads, which run the ".current" SQL and leave the last
            // field of each entry empty.
            hc.setAccountList(getHouseholdAccounts(householdNumber));
            hc.setCustomerList(getHouseholdCustomers(householdNumber));
            hc.setHouseholdAlerts(getHouseholdAlerts(householdNumber));
            hc.setAllCustomerAlertsForHousehold(getCustomerAlertsForHousehold(householdNumber));
            hc.setAllAccountAlertsForHousehold(getHouseholdAlertsForAllAccounts(householdNumber));
        }
        return hc;
    }

    /**
     * Returns an empty list when no rows match. The SQL property must have three placeholders: the
     * key first, then the same alertDateTime string bound twice.
     */
    public ArrayList<AccountListContent> getHouseholdAccounts(long householdKey, String alertDateTime)
            throws ServiceException {
        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.sql"));
        try {
            pStatement.setLong(1, householdKey);
            pStatement.setString(2, alertDateTime);
            pStatement.setString(3, alertDateTime);
            ResultSet result = pStatement.executeQuery(); 
            while (result.next()) {
                // Columns 1 and 2 fill the first two arguments, the third argument is always an
                // empty string, and column 3 fills the fourth.
                al.add(new AccountListContent(trim(result.getString(1)), trim(result.getString(2)), "", trim(result.getString(3))));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Household Details(Accounts)", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return al;
    }

    /**
     * Takes one placeholder, the household number; each entry gets empty strings for both trailing
     * arguments.
     */
    public ArrayList<AccountListContent> getHouseholdAccounts(String householdNumber) throws ServiceException {
        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdacct.current.sql"));
        try {
            pStatement.setString(1, householdNumber);
            ResultSet result = pStatement.executeQuery(); 
            while (result.next()) {
                al.add(new AccountListContent(trim(result.getString(1)), trim(result.getString(2)), "", ""));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Household Details(Accounts)", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return al;
    }

    /**
     * alertDateTime is bound to placeholders 2, 3 and 4, so the SQL must use it exactly three
     * times after the key.
     */
    public ArrayList<CustomerListContent> getHouseholdCustomers(long householdKey, String alertDateTime)
            throws ServiceException {
        ArrayList<CustomerListContent> al = new ArrayList<CustomerListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.sql"));
        try {
            pStatement.setLong(1, householdKey);
            pStatement.setString(2, alertDateTime);
            pStatement.setString(3, alertDateTime);
            pStatement.setString(4, alertDateTime);
            ResultSet result = pStatement.executeQuery();  
            while (result.next()) {
                // Same layout as the account entries: columns 1 and 2, an empty string, then
                // column 3.
                al.add(new CustomerListContent(trim(result.getString(1)), trim(result.getString(2)), "", trim(result.getString(3))));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Household Customers", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return al;
    }

    /**
     * Current-data variant keyed by household number. Besides the direct call in
     * getCurrentHouseholdAlerts, getCustomerAlertsForHousehold uses it to find the customers whose
     * alerts it gathers.
     */
    public ArrayList<CustomerListContent> getHouseholdCustomers(String householdNumber) throws ServiceException {
        ArrayList<CustomerListContent> al = new ArrayList<CustomerListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdcust.current.sql"));
        try {
            pStatement.setString(1, householdNumber);
            ResultSet result = pStatement.executeQuery();  
            while (result.next()) {
                al.add(new CustomerListContent(trim(result.getString(1)), trim(result.getString(2)), "", ""));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Household Customers", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return al;
    }

    

    /**
     * Row mapping is handed to the population helper, and the list it returns replaces the
     * preallocated empty one.
     */
    public ArrayList<AlertListContent> getHouseholdAlerts(String householdNumber) throws ServiceException {
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.householdlist.sql"));
        try {
            pStatement.setString(1, householdNumber);
            ResultSet result = pStatement.executeQuery();
            alertList = _alertPopulationService.populateAlertList(result);
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Household Alerts", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return alertList;
    }

    /**
     * Same pattern as getHouseholdAlerts, but it runs the household's all-accounts list SQL with
     * the household number as its only parameter.
     */
    public ArrayList<AlertListContent> getHouseholdAlertsForAllAccounts(String householdNumber) throws ServiceException {
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.household.allaccounts.list.sql"));
        try {
            pStatement.setString(1, householdNumber);
            ResultSet result = pStatement.executeQuery();
            
            alertList = _alertPopulationService.populateAlertList(result);

            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Household Alerts", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return alertList;
    }

    /**
     * Runs one customer query and then one CustomerService alert lookup per customer. The query
     * count grows with household size, and the alerts are appended in the order the customers were
     * returned. An exception from any lookup discards the alerts gathered so far.
     */
    public ArrayList<AlertListContent> getCustomerAlertsForHousehold(String householdNumber) throws ServiceException {
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        ArrayList<CustomerListContent> customers = getHouseholdCustomers(householdNumber);

        for (int i = 0; i < customers.size(); i++) {
            alertList.addAll(customerService.getCustomerAlerts(customers.get(i).getCustomerNumber()));
        }
        return alertList;
    }

    /**
     * Returns column 1 of the first row as the count, or 0 when the query returns no row.
     * Acquisition happens inside the try, so a failure in getConnection or prepareStatement still
     * reaches the finally block.
     */
    public int getAlertCountAllCustomers(String number) throws ServiceException {
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;
        try {
            connection = getConnection();
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allcustomers.alertcount.sql"));
            pStatement.setString(1, number);
            result = pStatement.executeQuery();
            if (result.next()) {
                alertCount = result.getInt(1);
            }
        } catch (SQLException se) {
            throw new ServiceException("Error getting alert count", se);
        } finally {
            // Resources are handed back in the reverse order of acquisition: result set,
            // statement, then connection.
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
     * Mirrors getAlertCountAllCustomers but runs the all-accounts count SQL. It feeds the account
     * total in both getHousehold and getCurrentHouseholdAlerts.
     */
    public int getAlertCountAllAccounts(String number) throws ServiceException {
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;
        try {
            connection = getConnection();
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.household.allaccounts.alertcount.sql"));
            pStatement.setString(1, number);
            result = pStatement.executeQuery();
            if (result.next()) {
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

    /**
     * Checks run in order. An empty number raises MissingKeyException. Next, if the change-current
     * indicator is YES and a current household with that number exists, ConflictException is
     * raised. For example, number "H1" with indicator YES and an existing current H1 is rejected
     * before any ID is drawn.
     */
    public long createHousehold(Household hhld) throws ServiceException, MissingKeyException, ConflictException {
        // If the HouseholdNumber is empty
        if (!StringUtils.hasLength(hhld.getHouseholdNumber())) {
            // The message is formatted with the same null or empty number that failed the check.
            throw new MissingKeyException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources")
                    .getString("service.error.missingKey"), hhld.getHouseholdNumber()));
        }

        // The existence check runs only for the YES indicator; any other value goes straight to
        // the insert, whether or not a current row exists.
        if (AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(hhld.getChangeCurrentInd())) {
            if (checkCurrentHouseholdExists(hhld.getHouseholdNumber())) {
                throw new ConflictException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources")
                        .getString("service.error.conflict"), hhld.getHouseholdNumber()));
            }
        }

        // The ID is drawn only after validation passes. It is stored as the cached key before the
        // insert, so the saved row and the returned value match.
        long uniqueID = getUniqueID();
        hhld.setCachedKey(uniqueID);
        try {
            householdDao.createHousehold(hhld);
        } catch (SQLException e) {
            // Only SQLException from the DAO is wrapped here; DAOException and runtime failures
            // propagate as thrown.
            throw new ServiceException(e);
        }
        return uniqueID;

    }

    /**
     * Callers in this class pass a household number here. The result is true when the DAO finds a
     * match, including the many-rows case handled below.
     */
    public boolean checkCurrentHouseholdExists(String customerNumber) throws ServiceException {
        boolean exists = false;

        // Check if the current household already exists
        try {
            exists = householdDao.householdExists(customerNumber);
        } catch (DAOException e) {
            // A lookup that fails because more than one row matches the number is treated as
            // "exists", so a duplicated household counts as present rather than raising an error.
            // Any other DAO failure is raised as a service error.
            if (e.getCause() instanceof SQLException) {
                if (e.getCause().getMessage() != null && e.getCause().getMessage().contains("too many results")) {
                    exists = true;
                }
            }
            if (!exists) {
                throw new ServiceException(e);
            }
        }
        return exists;
    }
    
    /**
     * Turns a false result from the existence check into NotFoundException; failures inside the
     * check propagate as ServiceException.
     */
    private void validateHousehold(String householdNumber) throws ServiceException, NotFoundException {
    	if(!checkCurrentHouseholdExists(householdNumber))
			throw new NotFoundException();
    }

    /**
     * Returns the DAO's count directly, with no key validation and no exception wrapping in this
     * method.
     */
    public int deleteHousehold(String householdNumber) {

        int deleteCount = householdDao.deleteHousehold(householdNumber);

        return deleteCount;
    }

    /**
     * Mirrors createHousehold's validation, except that with the YES indicator a missing current
     * household raises NotFoundException instead of a conflict. The DAO's update count is not
     * returned to the caller.
     */
    public void updateHousehold(Household hhld) throws ServiceException, MissingKeyException, NotFoundException {
        // If the HouseholdNumber is empty
        if (!StringUtils.hasLength(hhld.getHouseholdNumber())) {
            throw new MissingKeyException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources")
                    .getString("service.error.missingKey"), hhld.getHouseholdNumber()));
        }

        if (AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(hhld.getChangeCurrentInd())) {
            if (!checkCurrentHouseholdExists(hhld.getHouseholdNumber())) {
                throw new NotFoundException();
            }
        }
        int updateHhld = -1;
        try {
			updateHhld = householdDao.updateHousehold(hhld);
		} catch (SQLException e) {
			throw new ServiceException(e);
		}

    }
}
