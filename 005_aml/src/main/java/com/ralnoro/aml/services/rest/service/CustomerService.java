/*
 * Builds customer views for REST callers from SQL queries looked up by property key, and passes
 * customer create, update, delete and current lookups to an injected CustomerDao. Each SQL-backed
 * method gets a connection and statement from the base class, binds parameters by position, maps
 * rows into content objects, wraps any SQLException in ServiceException, and returns the statement
 * and connection in a finally block. The alert-keyed and date-keyed paths build one
 * CustomerContent step by step from the smaller list queries here: addresses, associations and
 * alert counts, plus accounts, households and alert lists when details are requested. The
 * comprehensive variants then add sections from other services obtained through ServiceLocator.
 * Alert list mapping uses a helper created in init, so init must run before the alert list methods
 * are called.
 */
package com.ralnoro.aml.services.rest.service;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociatedEntityListContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.content.CustomerTransactionListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.content.RelatedAddressesListContent;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.CustomerRapSheetService;
import com.ralnoro.aml.service.RegulatoryReportService;
import com.ralnoro.aml.service.RelatedEntitiesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.TransactionQueryService;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.services.dao.CustomerDao;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.DAOException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CustomerService extends BaseService {

    /**
     * Turns alert result sets into AlertListContent lists for getCustomerAlerts and
     * getCustomerAlertsForAllAccts. It is null until init runs, so those two methods depend on
     * init having been called first.
     */
    private AlertListPopulationService _alertPopulationService;

    /**
     * Injected by Spring. Create, update, delete, the current lookup and the existence check all
     * go through it rather than through the SQL properties used by the list queries.
     */
    @Autowired
    private CustomerDao customerDao;

    /**
     * initProperties is not read; the only effect is a new alert list helper, and a repeated call
     * replaces the previous one.
     */
    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {
        _alertPopulationService = new AlertListPopulationService();
    }

    /**
     * Delegates to the two-argument overload with details false and returns whatever Customer it
     * gives back, which is null when the DAO finds none.
     */
    @Deprecated
    public Customer getCurrentCustomerContent(String customerNumber) throws ServiceException {
        return getCurrentCustomerContent(customerNumber,false);
    }

    /**
     * Non-detail form. It fills the customer row, related addresses, associations and the two
     * alert counts, but never accounts, households or alert lists.
     */
    public CustomerContent getCustomerContentForAlert (long customerKey, String alertId, String alertDateTime)
            throws ServiceException
    {
        return getCustomerContentForAlert(customerKey, alertId, alertDateTime, false);
    }

    /**
     * Each section runs only when shouldInclude allows it. The customer row comes first because
     * the address, association and alert sections read the customer number it sets. With details
     * true, accounts and households are also loaded by key as of alertDateTime, and alert lists
     * are loaded by number.
     */
    public CustomerContent getCustomerContentForAlert (long customerKey, String alertId, String alertDateTime,
            boolean details) throws ServiceException
    {
        CustomerContent custC = new CustomerContent();
        // The key comes from the argument before any query runs, so it is present even when the
        // customer section is skipped or no row matches.
        custC.setKey(customerKey);
        if (shouldInclude("customer")){
            Connection connection = getConnection();
            PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customerKey.sql"));

            try {
                // alertId must parse as a decimal long. If it does not, Long.parseLong throws
                // NumberFormatException, which this catch does not handle, but the finally block
                // still returns the statement and connection.
                pStatement.setLong( 1, Long.parseLong(alertId));
                pStatement.setLong( 2, customerKey);

                ResultSet result = pStatement.executeQuery();

                // p walks the select list in order, so the query must return 39 columns in exactly
                // this sequence: 26 trimmed text or date fields, seven untrimmed name and ID
                // fields, two risk values, the profile month and three amounts. Inserting a column
                // shifts every later setter by one.
                int p = 1;
                // Only the first row is read. If no row matches, the customer fields keep whatever
                // a new CustomerContent holds, and the later sections run their lookups with that
                // value.
                if (result.next()) {
                    custC.setCustomerNumber     ( trim(result.getString( p++ ) ) );
                    custC.setCustomerName       ( trim(result.getString( p++ ) ) );
                    custC.setTaxID              ( trim(result.getString( p++ ) ) );
                    custC.setResidenceCountry   ( trim(result.getString( p++ ) ) );
                    custC.setCitizenshipCountry ( trim(result.getString( p++ ) ) );
                    // The date of birth is read with getDate and is the only field in this block
                    // that is not trimmed.
                    custC.setDateOfBirth        ( result.getDate( p++ ) );
                    custC.setOccupation         ( trim(result.getString( p++ ) ) );
                    custC.setEmployerName       ( trim(result.getString( p++ ) ) );
                    custC.setEmployerPhone      ( trim(result.getString( p++ ) ) );
                    custC.setAddress1           ( trim(result.getString( p++ ) ) );
                    custC.setAddress2           ( trim(result.getString( p++ ) ) );
                    custC.setCity               ( trim(result.getString( p++ ) ) );
                    custC.setState              ( trim(result.getString( p++ ) ) );
                    custC.setPostal             ( trim(result.getString( p++ ) ) );
                    custC.setCountry            ( trim(result.getString( p++ ) ) );
                    custC.setPhone              ( trim(result.getString( p++ ) ) );
                    custC.setPhone2             ( trim(result.getString( p++ ) ) );
                    custC.setMailingAddress1    ( trim(result.getString( p++ ) ) );
                    custC.setMailingAddress2    ( trim(result.getString( p++ ) ) );
                    custC.setMailingCity        ( trim(result.getString( p++ ) ) );
                    custC.setMailingState       ( trim(result.getString( p++ ) ) );
                    custC.setMailingPostal      ( trim(result.getString( p++ ) ) );
                    custC.setMailingCountry     ( trim(result.getString( p++ ) ) );
                    custC.setStateCode          ( trim(result.getString( p++ ) ) );
                    custC.setCountryCode        ( trim(result.getString( p++ ) ) );
                    custC.setIDState            ( trim(result.getString( p++ ) ) );

                    // Unlike the block above, these seven columns are stored exactly as the driver
                    // returns them, without trim.
                    custC.setFirstName          ( result.getString( p++ ) );
                    custC.setLastName           ( result.getString( p++ ) );
                    custC.setMiddleName         ( result.getString( p++ ) );
                    custC.setPartyTypeDesc      ( result.getString( p++ ) );
                    custC.setIdNumber           ( result.getString( p++ ) );
                    custC.setIdType             ( result.getString( p++ ) );
                    custC.setCitizenshipCountryCode ( result.getString( p++ ) );

                    custC.setRiskClassification ( result.getString( p++ ) );
                    custC.setProposedRiskClassification ( result.getString( p++ ) );
                    // JDBC getInt and getDouble return 0 for SQL NULL, so a missing profile month
                    // or amount is read as zero, not as absent.
                    custC.setProfileMonth       ( result.getInt( p++ ) );
                    custC.setAggregateAssets    ( result.getDouble( p++ ) );
                    custC.setAmountWiresCredit  ( result.getDouble( p++ ) );
                    custC.setAmountWiresDebit   ( result.getDouble( p++ ) );

                    // The currency code does not come from the row. It is the base currency from
                    // the formatting service, and it is set only when a row was found.
                    custC.setAccountCurrencyCode( ServiceLocator.getApplicationFormattingService()
                            .getBaseCurrencyCode("BASE CURRENCY") );
                }
                result.close();
            } catch ( SQLException se ) {
                throw new ServiceException( "Error getting Customer Content", se );
            } finally {
                returnStatement( pStatement );
                returnConnection( connection );
            }
        }

        if (shouldInclude("relatedAddresses")) {
            // A null date selects the current-address query. The customer number comes from the
            // row read above, while the key is the caller's argument.
            custC.setRelatedAddresses(getRelatedAddressesForCustomer(customerKey, custC.getCustomerNumber(), null));
        }

        if (shouldInclude("associatedEntities")) {
            // A null date selects the current-association query, which binds only the customer
            // number.
            custC.setAssociatedEntityList(getCustomerAssociations(custC.getCustomerNumber(), null));
        }

        if (shouldInclude("alerts")) {
            // Counts alerts for the customer itself under the PTY entity type, then separately
            // counts alerts across all of the customer's accounts.
            custC.setAlertCount(ServiceLocator.getAlertService().getAlertCountForEntity("PTY", custC.getCustomerNumber()));
            custC.setAlertCountAccounts(getAlertCountAllAccounts(custC.getCustomerNumber()));
        }

        if (details) {
            if (shouldInclude("accounts")) {
                // Accounts and households use the key-and-date queries, so they reflect the state
                // at alertDateTime. The alert lists below have no date and use the customer
                // number.
                custC.setAccountList(getCustomerAccounts(customerKey, alertDateTime));
            }
            if (shouldInclude("households")) {
                custC.setHouseholdList(getCustomerHouseholds(customerKey, alertDateTime));
            }
            if (shouldInclude("alerts")) {
                custC.setCustomerAlerts(getCustomerAlerts(custC.getCustomerNumber()));
                custC.setAllAccountAlertsForCustomer(getCustomerAlertsForAllAccts(custC.getCustomerNumber()));
            }
        }

        return custC;
    }


    /**
     * With a null eventDateTime the current query binds only the number. Otherwise the dated query
     * binds the number, then the same date at positions 2 and 3. Column 1 is read as a long and
     * converted to its decimal string, so a SQL NULL there becomes "0". An empty result gives an
     * empty list.
     */
    public ArrayList<AssociatedEntityListContent> getCustomerAssociations(String customerNumber, String eventDateTime)
            throws ServiceException {
        ArrayList<AssociatedEntityListContent> assocEntityList = new ArrayList();
        Connection connection = getConnection();
        PreparedStatement pStatement = null;
        String query = "sasaml.customer.association.current.sql";
        if(eventDateTime != null){
            query = "sasaml.customer.association.sql";
        }
        try {
            pStatement = prepareStatement(connection, getSQLProperty(query));
            pStatement.setString( 1, customerNumber );
            if(eventDateTime != null){
                pStatement.setString(2, eventDateTime);
                pStatement.setString(3, eventDateTime);
            }
            ResultSet result = pStatement.executeQuery();
            AssociatedEntityListContent associatedEntity = null;
            while ( result.next() ) {
                associatedEntity = new AssociatedEntityListContent(new Long(result.getLong(1)).toString(), trim(result.getString(2)),trim(result.getString(3)),trim(result.getString(4)));
                assocEntityList.add(associatedEntity);
            }
        }catch (SQLException se) {
            throw new ServiceException("Error getting Customer Associations Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return assocEntityList;
    }

    /**
     * get related addresses for customer
     * @param customerKey customer key
     * @param customerNumber customer number
     * @param eventDateTime event date time
     * @return list of RelatedAddressesListContent
     * @throws ServiceException exception
     */
    public List<RelatedAddressesListContent> getRelatedAddressesForCustomer(Long customerKey, String customerNumber, String eventDateTime) throws ServiceException {
        // customerKey is not bound in either query. It is copied into every
        // RelatedAddressesListContent. The dated form binds the date only once, at position 2.
        List<RelatedAddressesListContent> addressList = new ArrayList<RelatedAddressesListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = null;
        String addressQuery = "sasaml.customer.address.current.sql";
        if (eventDateTime != null){
            addressQuery = "sasaml.customer.address.sql";
        }
        try {
            pStatement = prepareStatement(connection, getSQLProperty(addressQuery));
            pStatement.setString( 1, customerNumber );
            if (eventDateTime != null) {
                pStatement.setString(2, eventDateTime);
            }
            ResultSet result = pStatement.executeQuery();
            while ( result.next() ) {
                // Column 4 is not read. The constructor receives column 1 as a long, the key, then
                // columns 2, 3, 5, 6, 7 and 8 trimmed, in that order.
                addressList.add(new RelatedAddressesListContent(result.getLong(1), customerKey,
                        trim( result.getString( 2 ) ),
                        trim( result.getString( 3 ) ),
                        trim( result.getString(5) ),
                        trim( result.getString(6)),
                        trim( result.getString(7)),
                        trim( result.getString(8))));
            }
        }catch (SQLException se) {
            throw new ServiceException("Error getting Customer Related Addresses Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return addressList;
    }

    /**
     * create customer
     * @param customer customer
     * @return uniqueID uniqueID
     * @throws ServiceException exception
     * @throws MissingKeyException exception
     * @throws ConflictException exception
     */
    public long createCustomer(Customer customer)
            throws ServiceException, MissingKeyException, ConflictException {

        // StringUtils.hasLength is false for null and for the empty string, so either one raises
        // MissingKeyException. A number made only of spaces passes this check. The number itself
        // is the format argument for the resource message.
        if ( ! StringUtils.hasLength(customer.getCustomerNumber()) ) {
            throw new MissingKeyException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources")
                    .getString("service.error.missingKey"), customer.getCustomerNumber()));
        }

        // The duplicate check applies only when the change-current indicator equals the YES
        // constant. Records with any other indicator, including null, go to the insert without it.
        if (AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(customer.getChangeCurrentInd())) {
            if (checkCurrentCustomerExists(customer.getCustomerNumber())) {
                throw new ConflictException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources")
                        .getString("service.error.conflict"), customer.getCustomerNumber()));
            }
        }

        // The new key is drawn and stored on the customer before the insert, so the DAO can write
        // it with the row. For example, if getUniqueID yields 1001, the customer is cached with
        // 1001 and 1001 is returned. If the insert throws SQLException, no key is returned and the
        // cause is wrapped.
        long uniqueID = this.getUniqueID();
        customer.setCachedKey(uniqueID);
        try {
            customerDao.createCustomer(customer);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }

        return uniqueID;
    }

    /**
     * Uses the same missing-number rule as createCustomer, but reverses the current-record test: a
     * current update requires an existing current customer. Non-current updates reach the DAO
     * without any existence check.
     */
    public void updateCustomer(Customer customer) throws ServiceException, MissingKeyException, NotFoundException {
        if ( ! StringUtils.hasLength(customer.getCustomerNumber()) ) {
            throw new MissingKeyException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources")
                    .getString("service.error.missingKey"), customer.getCustomerNumber()));
        }

        if (AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(customer.getChangeCurrentInd())) {
            // Ensure that the supplied customer number already exists if this is a current record
            if (!checkCurrentCustomerExists(customer.getCustomerNumber())) {
                throw new NotFoundException();
            }
        }

        int updateCustomer = -1;
        try {
            updateCustomer = customerDao.updateCustomer(customer);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Returns the DAO's delete count unchanged. There is no key check and no exception wrapping
     * here, so an empty or null number reaches the DAO as given.
     */
    public int deleteCustomer(String customerNumber) {
        int deleteCount = customerDao.deleteCustomer(customerNumber);
        return deleteCount;
    }

    /**
     * The record comes only from the DAO. When it is found and the customer section is included,
     * the only addition is the base currency code. A null from the DAO is returned as null.
     */
    public Customer getCurrentCustomerContent(String customerNumber,boolean details)
            throws ServiceException
            {
        CustomerContent custC = new CustomerContent();
        Customer cust = customerDao.getCustomer(customerNumber);
        if(shouldInclude("customer")&&cust!=null){
            cust.setAccountCurrencyCode( ServiceLocator.getApplicationFormattingService()
                    .getBaseCurrencyCode("BASE CURRENCY") );
        }
        return cust;
            }

    /**
     * get account list for customer
     * @param customerKey customer key
     * @param alertDateTime alert date time
     * @return arraylist
     * @throws ServiceException exception
     */
    public ArrayList<AccountListContent> getCustomerAccounts( long customerKey,
            String alertDateTime )
                    throws ServiceException {
        // Accounts as of alertDateTime: the key binds position 1, and the same date string binds
        // positions 2, 3 and 4. Each row becomes one AccountListContent from four trimmed columns,
        // kept in result order. No rows gives an empty list.
        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customeracct.sql"));
        try {
            dStatement.setLong(1, customerKey);
            dStatement.setString(2, alertDateTime);
            dStatement.setString(3, alertDateTime);
            dStatement.setString(4, alertDateTime);
            ResultSet result = dStatement.executeQuery();
            while (result.next()) {
                al.add(new AccountListContent(
                        trim(result.getString(1)),
                        trim(result.getString(2)),
                        trim(result.getString(3)),
                        trim(result.getString(4))));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Accounts", se);
        } finally {
            returnStatement(dStatement);
            returnConnection(connection);
        }
        return al ;
    }


    /**
     * get customer accounts
     * @param customerNumber customer number
     * @return AccountListContent
     * @throws ServiceException exception
     */
    public ArrayList<AccountListContent> getCustomerAccounts( String customerNumber)
            throws ServiceException {
        // Current-account form keyed by customer number. Only three columns are read, and the
        // fourth constructor argument is always the empty string.
        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customeracct.current.sql"));
        try {
            dStatement.setString(1, customerNumber);

            ResultSet result = dStatement.executeQuery();
            while (result.next()) {
                al.add(new AccountListContent(
                        trim(result.getString(1)),
                        trim(result.getString(2)),
                        trim(result.getString(3)),""));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Accounts", se);
        } finally {
            returnStatement(dStatement);
            returnConnection(connection);
        }
        return al;
    }

    /**
     * get Customer Alerts
     * @param customerNumber customer number
     * @return AlertListContent
     * @throws ServiceException exception
     */
    public ArrayList<AlertListContent> getCustomerAlerts(String customerNumber) throws ServiceException {
        // The empty list assigned here is replaced by the helper's result, so the return value is
        // whatever populateAlertList builds from this result set.
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement( connection, getSQLProperty("sasaml.custlist.sql"));
        try {
            pStatement.setString(1, customerNumber);
            ResultSet result = pStatement.executeQuery();
            alertList = _alertPopulationService.populateAlertList(result);
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Alerts", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return alertList;
    }

    /**
     * get Alerts for All Accounts
     * @param customerNumber customer number
     * @return AlertListContent
     * @throws ServiceException exception
     */
    public ArrayList<AlertListContent> getCustomerAlertsForAllAccts(String customerNumber) throws ServiceException {
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        Connection connection = getConnection();
        // Follows the same flow as getCustomerAlerts, but with the query for alerts on all of the
        // customer's accounts.
        PreparedStatement pStatement = prepareStatement( connection, getSQLProperty("sasaml.customer.allaccounts.list.sql"));

        try {
            pStatement.setString( 1, customerNumber );
            ResultSet result = pStatement.executeQuery();
            alertList = _alertPopulationService.populateAlertList(result);
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Alerts", se );
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return alertList;
    }

    /**
     * get account alerts for customer
     * @param customerNumber customer number
     * @return AlertListContent
     * @throws ServiceException exception
     */
    public ArrayList<AlertListContent> getAccountAlertsForCustomer(String customerNumber)
            throws ServiceException {
        // Runs no SQL of its own. It loads the current accounts through
        // getCustomerAccounts(String), then appends each account's alerts from AccountService in
        // account order, one service call per account. Alerts returned for several accounts are
        // all kept.
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        ArrayList<AccountListContent> accounts = getCustomerAccounts(customerNumber);
        AccountService acts = ServiceLocator.getAccountService();
        for(int i=0; i < accounts.size(); i++){
            alertList.addAll(acts.getAccountAlerts(((AccountListContent)accounts.get(i)).getAccountNumber()));
        }
        return alertList;
    }

    public ArrayList<HouseholdListContent> getCustomerHouseholds( long customerKey, String alertDateTime )
            throws ServiceException {
        // Households as of alertDateTime, bound like getCustomerAccounts: the key at position 1
        // and the same date at positions 2, 3 and 4, with four trimmed columns per row.
        ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customerhh.sql"));
        try {
            dStatement.setLong(1, customerKey);
            dStatement.setString(2, alertDateTime);
            dStatement.setString(3, alertDateTime);
            dStatement.setString(4, alertDateTime);

            ResultSet result = dStatement.executeQuery();
            while (result.next()) {
                al.add(new HouseholdListContent(
                        trim(result.getString(1)),
                        trim(result.getString(2)),
                        trim(result.getString(3)),
                        trim(result.getString(4))));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Households", se);
        } finally {
            returnStatement(dStatement);
            returnConnection(connection);
        }
        return al;
    }

    public ArrayList<HouseholdListContent> getCustomerHouseholds( String customerNumber )
            throws ServiceException {
        // Current-household form keyed by customer number. It reads two columns and fills the
        // third constructor argument with the empty string.
        ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customerhh.current.sql"));
        try {
            dStatement.setString(1, customerNumber);
            ResultSet result = dStatement.executeQuery();
            while (result.next()) {
                al.add(new HouseholdListContent(
                        trim(result.getString(1)),
                        trim(result.getString(2)),""));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Households", se);
        } finally {
            returnStatement(dStatement);
            returnConnection(connection);
        }
        return al;
    }

    @Deprecated
    public ArrayList<HouseholdListContent> getCustomerHouseholdsWithAlerts( String customerNumber )
            throws ServiceException {
        // Uses the same mapping as the current household list, two trimmed columns plus an empty
        // string, but runs the with-alerts query.
        ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.custhhwithalertslist.sql"));
        try {
            dStatement.setString( 1, customerNumber );
            ResultSet result = dStatement.executeQuery();
            while (result.next()) {
                al.add(new HouseholdListContent(
                        trim( result.getString( 1 ) ),
                        trim( result.getString( 2 ) ), ""));
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Households With Alerts", se);
        } finally {
            returnStatement(dStatement);
            returnConnection(connection);
        }
        return al;
    }

    /**
     * get the Alert count for All Accounts
     *
     * @param number customer number
     * @return number of alerts
     * @throws ServiceException
     */
    public int getAlertCountAllAccounts(String number) throws ServiceException {
        // These are declared outside the try so the finally block can return whatever was
        // obtained, even when getConnection or prepareStatement fails partway through.
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;

        try {
            connection = getConnection();
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.allaccounts.alertcount.sql"));

            // Set the customer number
            pStatement.setString(1, number);

            result = pStatement.executeQuery();
            // With no row, the count stays 0. Otherwise only column 1 of the first row is used.
            if (result.next()) {
                alertCount = result.getInt(1);
            }
        } catch ( SQLException se ) {
            throw new ServiceException( "Error getting alert count", se );
        } finally {
            // Resources are returned in the reverse order of acquisition: result set, then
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
     * Get the current customer
     *
     * @param customerNumber customer number
     * @param details details flag
     * @param transactionRows transaction rows
     * @param request request
     * @return Customer
     * @throws ServiceException exception
     */
    public Customer getComprehensiveCustomer(String customerNumber, boolean details, Integer transactionRows, HttpServletRequest request) throws ServiceException {
        // Unlike the other two overloads, this one returns the DAO-backed Customer rather than a
        // CustomerContent and adds no comprehensive sections.
        Customer customer = getCurrentCustomerContent(customerNumber, details);

        return customer;
    }

    public CustomerContent getComprehensiveCustomer(Long customerKey, String alertId, String alertDateTime, boolean details, Integer transactionRows, HttpServletRequest request) throws ServiceException {

        // customerKey is unboxed for this call, so a null key throws NullPointerException. Passing
        // null as the number to buildComprehensiveCustomer makes it use the number read from the
        // alert-keyed row.
        CustomerContent customer = getCustomerContentForAlert(customerKey, alertId, alertDateTime, details);
        buildComprehensiveCustomer(customer, transactionRows, request, null);
        return customer;
    }


    /**
     * Get a customer, their transactions, and related entities on a particular date
     *
     * @param customerNumber customer number
     * @param date date
     * @param details details
     * @param transactionRows transaction rows
     * @param request request
     * @return CustomerContent
     * @throws ServiceException exception
     */
    public CustomerContent getComprehensiveCustomer(String customerNumber, String date, boolean details, Integer transactionRows, HttpServletRequest request) throws ServiceException {
        // The caller's number is passed on explicitly, so the comprehensive sections use it even
        // if the dated query matched no row.
        CustomerContent customer = getCustomerContentForDate(customerNumber, date, details );
        buildComprehensiveCustomer(customer, transactionRows, request, customerNumber);
        return customer;
    }

    private CustomerContent getCustomerContentForDate (String customerNumber, String date, boolean details)
        throws ServiceException {
        CustomerContent custC = new CustomerContent();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.date.sql"));
        // Key 0 marks a date-based record. buildComprehensiveCustomer sees the 0 and uses the
        // cached key read from the row for the household lookup instead.
        custC.setKey( 0L );
        try {
            pStatement.setString(1, customerNumber);
            // The number and the date are both bound as strings. How the date is interpreted is
            // left to the SQL behind the property key.
            pStatement.setString(2, date);
            ResultSet result = pStatement.executeQuery();
            // The dated query returns 41 columns: the same first 26 as the alert query, the cached
            // key at 27, the name and ID fields at 28 to 34, customer-since at 35, and the risk,
            // profile month and amount fields at 36 to 41.
            int p = 1;
            if (result.next()) {
                custC.setCustomerNumber     ( trim(result.getString( p++ ) ) );
                custC.setCustomerName       ( trim(result.getString( p++ ) ) );
                custC.setTaxID              ( trim(result.getString( p++ ) ) );
                custC.setResidenceCountry   ( trim(result.getString( p++ ) ) );
                custC.setCitizenshipCountry ( trim(result.getString( p++ ) ) );
                custC.setDateOfBirth        ( result.getDate( p++ ) );
                custC.setOccupation         ( trim(result.getString( p++ ) ) );
                custC.setEmployerName       ( trim(result.getString( p++ ) ) );
                custC.setEmployerPhone      ( trim(result.getString( p++ ) ) );
                custC.setAddress1           ( trim(result.getString( p++ ) ) );
                custC.setAddress2           ( trim(result.getString( p++ ) ) );
                custC.setCity               ( trim(result.getString( p++ ) ) );
                custC.setState              ( trim(result.getString( p++ ) ) );
                custC.setPostal             ( trim(result.getString( p++ ) ) );
                custC.setCountry            ( trim(result.getString( p++ ) ) );
                custC.setPhone              ( trim(result.getString( p++ ) ) );
                custC.setPhone2             ( trim(result.getString( p++ ) ) );
                custC.setMailingAddress1    ( trim(result.getString( p++ ) ) );
                custC.setMailingAddress2    ( trim(result.getString( p++ ) ) );
                custC.setMailingCity        ( trim(result.getString( p++ ) ) );
                custC.setMailingState       ( trim(result.getString( p++ ) ) );
                custC.setMailingPostal      ( trim(result.getString( p++ ) ) );
                custC.setMailingCountry     ( trim(result.getString( p++ ) ) );
                custC.setStateCode          ( trim(result.getString( p++ ) ) );
                custC.setCountryCode        ( trim(result.getString( p++ ) ) );
                custC.setIDState            ( trim(result.getString( p++ ) ) );

                custC.setCachedKey(result.getLong(p++));

                custC.setFirstName          ( result.getString( p++ ) );
                custC.setLastName           ( result.getString( p++ ) );
                custC.setMiddleName         ( result.getString( p++ ) );
                custC.setPartyTypeDesc      ( result.getString( p++ ) );
                custC.setIdNumber           ( result.getString( p++ ) );
                custC.setIdType             ( result.getString( p++ ) );
                custC.setCitizenshipCountryCode ( result.getString( p++ ) );
                custC.setCustomerSince      ( result.getDate(p++)    );
                custC.setRiskClassification ( result.getString( p++ ) );
                custC.setProposedRiskClassification ( result.getString( p++ ) );
                custC.setProfileMonth       ( result.getInt( p++ ) );
                custC.setAggregateAssets    ( result.getDouble( p++ ) );
                custC.setAmountWiresCredit  ( result.getDouble( p++ ) );
                custC.setAmountWiresDebit   ( result.getDouble( p++ ) );

                custC.setAccountCurrencyCode( ServiceLocator.getApplicationFormattingService()
                        .getBaseCurrencyCode("BASE CURRENCY") );
            }
            result.close();
        } catch ( SQLException se ) {
            throw new ServiceException( "Error getting Customer Content", se );
        } finally {
            returnStatement( pStatement );
            returnConnection( connection );
        }

        // Unlike the alert path, these sections ignore shouldInclude and always run. Addresses use
        // the cached key and number read from the row, while associations and both alert counts
        // use the caller's number.
        custC.setRelatedAddresses(getRelatedAddressesForCustomer(custC.getCachedKey(), custC.getCustomerNumber(), date));
        custC.setAssociatedEntityList(getCustomerAssociations(customerNumber, date));
        custC.setAlertCount(ServiceLocator.getAlertService().getAlertCountForEntity("PTY", customerNumber));
        custC.setAlertCountAccounts(getAlertCountAllAccounts(customerNumber));

        if (details) {
            // Details use the current-state queries by customer number, not dated ones, so
            // accounts and households reflect the present rather than the requested date.
            custC.setAccountList(getCustomerAccounts(customerNumber));
            custC.setHouseholdList(getCustomerHouseholds(customerNumber));
            custC.setCustomerAlerts(getCustomerAlerts(custC.getCustomerNumber()));
            custC.setAllAccountAlertsForCustomer(getCustomerAlertsForAllAccts(custC.getCustomerNumber()));
        }

        return custC;

    }

    /**
     * Adds related entities, household peers, alerts, accounts, regulatory reports and
     * transactions to an already loaded customer. Each section is gated by shouldInclude flags,
     * and a null or blank customerNumber is first replaced by the one on the customer.
     */
    private void buildComprehensiveCustomer (CustomerContent customer, Integer maxTransactionRows, HttpServletRequest request, String customerNumber) throws ServiceException {
        RelatedEntitiesService relatedEntitiesService = ServiceLocator.getRelatedEntitiesService();
        CustomerRapSheetService crss = ServiceLocator.getCustomerRapSheetService();
        TransactionQueryService transactionQueryService = ServiceLocator.getTransactionQueryService();
        RegulatoryReportService regulatoryReportService = ServiceLocator.getRegulatoryReportService();
        //Get Related Entities
        if (org.apache.commons.lang.StringUtils.isBlank(customerNumber) && customer != null) {
            // A null or blank number falls back to the customer's own number. This is how the
            // alert path, which passes null, gets its number.
            customerNumber = customer.getCustomerNumber();
        }
        if (shouldInclude("relatedEntities")) {
            RelatedEntitiesContent relatedEntities = relatedEntitiesService.getCustomerRelatedEntitiesContent(customerNumber);
            customer.setRelatedEntities(relatedEntities);
        }

        //Get Household Customers
        if (shouldInclude("comprehensiveRecord", "comprehensiveRecordHouseholdCustomers")) {
            // Household peers are looked up by the key as a string. An alert-path key of 12345
            // gives "12345". The date path has key 0, so it uses the cached key from the dated row
            // instead.
            List<CustomerRapSheetHouseholdCustomersListContent> householdCustomers = crss.getOtherCustomersInHousehold(customer.getKey() == 0 ? customer.getCachedKey() + "" : customer.getKey() + "");
            customer.setCrsHouseholdCustomers(householdCustomers);
        }

        List<CustomerRapSheetAlertListContent> customerAlerts = null;

        //Get Customer Alerts
        if (shouldInclude("comprehensiveRecord", "comprehensiveRecordCustomerAlerts", "comprehensiveRecordRegulatoryReports")) {
            // Alerts are also loaded when only regulatory reports are requested, because the
            // report block below builds its id list from them. A null entity here leaves the id
            // list empty.
            customerAlerts = crss.getEntityAlertsList("PTY", customerNumber);
            customer.setCrsCustomerAlerts(customerAlerts);
        }

        //Get Customer Accounts
        if (shouldInclude("comprehensiveRecord", "comprehensiveRecordCustomerAccounts")) {
            List<CustomerRapSheetCustomerAccountsListContent> customerAccounts = crss.getCustomerAccountsList(customerNumber);
            customer.setCrsCustomerAccounts(customerAccounts);
        }

        if (shouldInclude("comprehensiveRecord", "comprehensiveRecordRegulatoryReports")) {
            //Get Regulatory Reports
            List<String> alertIds = new ArrayList<String>();
            if (customerAlerts != null) {
                for (CustomerRapSheetAlertListContent alert : customerAlerts) {
                    // Each alert id gets the ALT- prefix before the report lookup, so alert 77
                    // becomes ALT-77.
                    alertIds.add("ALT-" + alert.getAlertId());
                }
            }
            // When alerts were not loaded or none came back, the report service is not called and
            // the reports stay unset.
            if (alertIds.size() > 0) {
                try {
                    List<RegulatoryReportListContent> regulatoryReports = regulatoryReportService.getRegulatoryReportsForAlerts(request, alertIds.toArray(new String[alertIds.size()]));
                    customer.setCrsRegulatoryReports(regulatoryReports);
                } catch (Exception e) {
                    Logger.getLogger(getClass()).error("Could not get regulatory reports", e);
                }
            }
        }

        //Get Transactions
        if (shouldInclude("transactions")) {
            // maxTransactionRows is passed through unchanged, including null.
            List<CustomerTransactionListContent> transactions = transactionQueryService.getCustomerTransactions(customerNumber, maxTransactionRows);
            customer.setTransactions(transactions);
        }
    }

    /**
     * createCustomer and updateCustomer call this only for records flagged as current. It returns
     * the DAO's answer unless the exception rule below applies.
     */
    public boolean checkCurrentCustomerExists(String customerNumber) throws ServiceException
    {
        boolean exists = false;
        try {
            exists =  customerDao.customerExists(customerNumber);
        } catch (DAOException e) {
            // A DAOException whose cause is an SQLException mentioning "too many results" means
            // more than one current row matched, so the customer is reported as existing. Any
            // other DAOException is raised as a service error.
            if (e.getCause() instanceof SQLException && e.getCause().getMessage() != null && e.getCause().getMessage().contains("too many results")) {
                return true;
            }
            throw new ServiceException(e);
        }
        return exists;
    }
}
