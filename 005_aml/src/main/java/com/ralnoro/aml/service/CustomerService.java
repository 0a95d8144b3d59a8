package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociatedEntityListContent;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.content.RelatedAddressesListContent;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.services.dao.CustomerDao;
import com.ralnoro.aml.services.dao.CustomerJDBCDAO;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.CustomerAlerts;
import com.ralnoro.aml.services.domain.CustomerRapSheet;
import com.ralnoro.aml.services.domain.CustomerTransactionList;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.DAOException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.CustomerDetailsRep;
import com.ralnoro.aml.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CustomerService extends BaseService {

    private final Logger _log = Logger.getLogger( CustomerService.class );

    private AlertListPopulationService _alertPopulationService;

    @Autowired
    private CustomerDao customerDao;

    @Autowired
    CustomerJDBCDAO customerJDBCDAO;

    @Autowired
    private AlertService alertService;

    @Autowired
    private RelatedEntitiesService relatedEntitiesService;

    @Autowired
    private CustomerRapSheetService customerRapSheetService;

    @Autowired
    private ApplicationFormattingService applicationFormattingService;

    @Autowired
    private RegulatoryReportService regulatoryReportService;

    @Autowired
    private TransactionQueryService transactionQueryService;

    @Override
    public void init( Map<String, String> initProperties ) throws ServiceException {
        // The alert list helper is created here and not injected, so it is null until init has
        // run.
        _alertPopulationService = new AlertListPopulationService();
    }

    /**
     * Returns the customer whose key corresponds to the argument, as recorded for the given alert.
     *
     * @param customerKey the customer key
     * @param alertId the alert ID
     * @param alertDateTime Date and time of the alert
     * @return Customer object
     */
    public Customer getCustomerContentForAlert(long customerKey,
            String alertId, String alertDateTime) throws ServiceException {
        Customer custC = null;
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customerKey.sql"));
        try {
            // The alert ID must be numeric or Long.parseLong throws NumberFormatException before
            // the query runs.
            pStatement.setLong(1, Long.parseLong(alertId));
            pStatement.setLong(2, customerKey);

            ResultSet result = pStatement.executeQuery();
            // Columns are read in order through p, so the setter order must match the column order
            // of the configured statement.
            int p = 1;
            // Only the first row is used; with no row the method returns null.
            if (result.next()) {
                custC = new Customer();
                // The key is not a column of this query; it comes from the argument.
                custC.setKey(customerKey);
                custC.setCustomerNumber(trim(result.getString(p++)));
                custC.setCustomerName(trim(result.getString(p++)));
                custC.setTaxID(trim(result.getString(p++)));
                custC.setResidenceCountry(trim(result.getString(p++)));
                custC.setCitizenshipCountry(trim(result.getString(p++)));
                custC.setDateOfBirth(result.getDate(p++));
                custC.setOccupation(trim(result.getString(p++)));
                custC.setEmployerName(trim(result.getString(p++)));
                custC.setEmployerPhone(trim(result.getString(p++)));
                custC.setAddress1(trim(result.getString(p++)));
                custC.setAddress2(trim(result.getString(p++)));
                custC.setCity(trim(result.getString(p++)));
                custC.setState(trim(result.getString(p++)));
                custC.setPostal(trim(result.getString(p++)));
                custC.setCountry(trim(result.getString(p++)));
                custC.setPhone(trim(result.getString(p++)));
                custC.setPhone2(trim(result.getString(p++)));
                custC.setMailingAddress1(trim(result.getString(p++)));
                custC.setMailingAddress2(trim(result.getString(p++)));
                custC.setMailingCity(trim(result.getString(p++)));
                custC.setMailingState(trim(result.getString(p++)));
                custC.setMailingPostal(trim(result.getString(p++)));
                custC.setMailingCountry(trim(result.getString(p++)));
                custC.setStateCode(trim(result.getString(p++)));
                custC.setCountryCode(trim(result.getString(p++)));
                custC.setIDState(trim(result.getString(p++)));
                // From here on the values are stored untrimmed, unlike the fields above.
                custC.setFirstName(result.getString(p++));
                custC.setLastName(result.getString(p++));
                custC.setMiddleName(result.getString(p++));
                custC.setPartyTypeDesc(result.getString(p++));
                custC.setIdNumber(result.getString(p++));
                custC.setIdType(result.getString(p++));
                custC.setCitizenshipCountryCode(result.getString(p++));
                custC.setLastRiskAssessmentDate(result.getTimestamp(p++));
                custC.setRiskClassification(result.getString(p++));
                custC.setProposedRiskClassification(result.getString(p++));
                // getInt and getDouble give 0 for SQL NULL, so a missing value cannot be told
                // apart from zero.
                custC.setProfileMonth(result.getInt(p++));
                custC.setAggregateAssets(result.getDouble(p++));
                custC.setAmountWiresCredit(result.getDouble(p++));
                custC.setAmountWiresDebit(result.getDouble(p++));
                // The currency code comes from application formatting, not from the customer row.
                custC.setAccountCurrencyCode( applicationFormattingService.getBaseCurrencyCode("BASE CURRENCY") );
            }

            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return custC;
    }

    /**
     * Returns a list of all associations for the given customer number.
     *
     * @param customerNumber the customer number
     * @param eventDateTime Date and Time of the Alert
     * @return a list of AssociatedEntityContent objects
     */
    public ArrayList<AssociatedEntityListContent> getCustomerAssociations(String customerNumber, String eventDateTime)
            throws ServiceException {
        ArrayList<AssociatedEntityListContent> assocEntityList = new ArrayList<AssociatedEntityListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = null;
        String query = "sasaml.customer.association.current.sql";
        // With no event date the current associations are read; with a date, the historic query
        // binds that date twice, as parameters 2 and 3.
        if (eventDateTime != null) {
            query = "sasaml.customer.association.sql";
        }
        try {
            pStatement = prepareStatement(connection, getSQLProperty(query));
            pStatement.setString(1, customerNumber);
            if (eventDateTime != null) {
                pStatement.setString(2, eventDateTime);
                pStatement.setString(3, eventDateTime);
            }

            ResultSet result = pStatement.executeQuery();

            AssociatedEntityListContent associatedEntity = null;

            while (result.next()) {
                associatedEntity = new AssociatedEntityListContent(
                        new Long(result.getLong(1)).toString(),
                        trim(result.getString(2)),
                        trim(result.getString(3)),
                        trim(result.getString(4)));
                assocEntityList.add(associatedEntity);
            }

        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Associations Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return assocEntityList;
    }

    /**
     * Returns the RelatedEntities for the specified customer
     *
     * @param customerNumber The customerNumber associated with the customer.  This is only used if the key is null.
     * @param key customer key for the customer
     * @param fieldsToInclude limits the fields returned
     * @return RelatedEntitiesContent object
     */
    public RelatedEntitiesContent getRelatedEntities(String customerNumber, String key, Set<String> fieldsToInclude) throws ServiceException {
        RelatedEntitiesContent relatedEntities = null;
        // The key is preferred; the customer number is used only when no key is given. A
        // non-numeric key throws NumberFormatException.
        if (key != null) {
            relatedEntities = relatedEntitiesService.getCustomerRelatedEntitiesContent(Long.valueOf(key), fieldsToInclude);
        } else { // use the customerNumber
            relatedEntities = relatedEntitiesService.getCustomerRelatedEntitiesContent(customerNumber, fieldsToInclude);
        }
        return relatedEntities;
    }

    /**
     * Returns a list of all addresses for the given customer number.
     *
     * @param customerKey the customer key
     * @param customerNumber the customer number
     * @param eventDateTime Date and time of the alert
     * @return List of CustomerAddresses
     */
    public List<RelatedAddressesListContent> getRelatedAddressesForCustomer(Long customerKey, String customerNumber,
            String eventDateTime) throws ServiceException {
        List<RelatedAddressesListContent> addressList = new ArrayList<RelatedAddressesListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = null;

        String addressQuery = "sasaml.customer.address.current.sql";
        // The historic address query takes the event date as its only extra parameter.
        if (eventDateTime != null) {
            addressQuery = "sasaml.customer.address.sql";
        }
        try {
            pStatement = prepareStatement(connection, getSQLProperty(addressQuery));
            pStatement.setString(1, customerNumber);
            if (eventDateTime != null) {
                pStatement.setString(2, eventDateTime);
            }

            ResultSet result = pStatement.executeQuery();

            while (result.next()) {
                // customerKey is unboxed for every row, so a null key with any address found
                // throws NullPointerException.
                addressList.add(new RelatedAddressesListContent(result.getLong(1),
                        customerKey.longValue(),
                        trim(result.getString(2)),
                        trim(result.getString(3)),
                        trim(result.getString(5)),
                        trim(result.getString(6)),
                        trim(result.getString(7)),
                        trim(result.getString(8))));
            }
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Related Addresses Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return addressList;
    }

    /**
     * Creates a new record in the database based on the input object customer
     * This method maintains SCD Type "2" functionality and updates the following details of the Customer object
     * - key
     * - change_begin_date
     * @param customer Customer details
     * @return primary key
     */
    public long createCustomer(Customer customer) throws ServiceException, MissingKeyException, ConflictException {
        if(!StringUtils.hasLength(customer.getCustomerNumber())) {
            throw new MissingKeyException(getMessage("service.error.missingKey", customer.getCustomerNumber()));
        }
        // A second current row for the same customer number is refused, but a row sent with any
        // other indicator may be created even if a current one exists.
        if(AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(customer.getChangeCurrentInd()) && checkCurrentCustomerExists(customer.getCustomerNumber())) {
            throw new ConflictException(getMessage("service.error.conflict", customer.getCustomerNumber()));
        }
        // A fresh key is taken for every instance; the customer number stays the natural key
        // shared across versions.
        long uniqueID = getUniqueID();
        customer.setKey(uniqueID);

        Calendar cal = Calendar.getInstance();
        // Milliseconds are dropped so change dates sit on whole seconds, in step with
        // updateCustomer.
        cal.set(Calendar.MILLISECOND, 0);
        customer.setChangeBeginDate(cal.getTime());
        try {
            customerDao.createCustomer(customer);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }
        return uniqueID;
    }

    /**
     * Updates a customer detail and adheres to SCD Type 2 functionality. The steps involved are
     *
     * 1. Mark the current existing record to be non-current. That is set the change_current_ind = 'N' and update the change_end_date.
     * 2. Set the period accordingly for the new instance of the customer in the database
     * 
     * @param customer
     * @throws ServiceException
     * @throws MissingKeyException
     * @throws NotFoundException
     */
    public void updateCustomer(Customer customer) throws ServiceException, MissingKeyException, NotFoundException {
        if(!StringUtils.hasLength(customer.getCustomerNumber())) {
            throw new MissingKeyException(getMessage("service.error.missingKey", customer.getCustomerNumber()));
        }
        // Only callers sending the current indicator "Y" are required to have an existing current
        // row; other indicator values skip this check.
        if(AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(customer.getChangeCurrentInd()) && !checkCurrentCustomerExists(customer.getCustomerNumber())) {
            throw new NotFoundException();
        }

        try {
            /* Set the change_end_date = current time for the existing current record */
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            Date changeEndDate = cal.getTime();
            // Closing the existing row first keeps at most one current instance per customer
            // number; if the insert below fails, the customer is left with no current row.
            customerDao.markCurrentInstanceAsNonCurrent(customer.getCustomerNumber(), changeEndDate);

            /* new key for the new instance of the customer */
            long uniqueID = getUniqueID();
            customer.setKey(uniqueID);

            /* Actual customer to be updated with change_begin_date will be set to a time that is one second later than the current existing record */
            cal.add(Calendar.SECOND, 1);
            // Milliseconds are already zero from the earlier set; this keeps the begin date on a
            // whole second.
            cal.set(Calendar.MILLISECOND, 0);
            // Whatever indicator the caller sent, the inserted instance is always marked current.
            customer.setChangeCurrentInd("Y");
            Date newInsertChangeBeginDate = cal.getTime();
            customer.setChangeBeginDate(newInsertChangeBeginDate);
            customerDao.createCustomer(customer);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Deletes a customer -- applies SCD Type 2 functionality. Actual record is not deleted, the record that needs to be deleted
     * is marked again with the current indicator ='N' and change end date is set.
     * @param customerNumber
     * @return number of rows deleted.
     * @throws ServiceException
     */
    public int deleteCustomer(String customerNumber) throws ServiceException {
        int deleteCount = 0;
        try {
            /* Set the change_end_date = current time for the existing current record */
            Date changeEndDate = new Date();
            // The returned count is the number of rows marked non-current; zero means no current
            // instance was found.
            deleteCount = customerDao.markCurrentInstanceAsNonCurrent(customerNumber, changeEndDate);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }
        return deleteCount;
    }

    /**
     * Returns the customer whose key corresponds to the argument. Always returns the full details of this customer.  In addition, supports retrieval of related data.
     *
     * @param customerNumber the customerNumber
     * @param key            the customer key
     * @param date           the customer date
     * @param alertId        the alert ID
     * @param countryCodeFormat Indicates the 3 or 2 letter country code format
     * @param relationships extra relationships to retrieve in addition to the main customer
     * @return the customer content object
     */
    public Customer getCustomerContent(String customerNumber, String key, String date, String alertId,
                                       String countryCodeFormat, Set<String> relationships)
            throws ServiceException {
        Customer cust = null;
        //populate AlertList fields if supplied
        if (alertId != null && StringUtils.hasText(key)) {
            // A key that is not a number throws NumberFormatException here.
            Long keyLong = Long.parseLong(key);
            cust = getCustomerContentForAlert(keyLong, alertId, date);
        }
        //get the specified customer using customer key
        else if (key != null) {
            cust = customerDao.getCustomerByKey(key);
        }
        //get customer using date of interest
        else if (date != null) {
            cust = getCustomerContentForDate(customerNumber, date);
        }
        //get current version of the customer if date and key are not provided
        else {
            cust = getCurrentCustomer(customerNumber);
        }
        
        if(cust!=null)
        {
            //populate the account currency code
            cust.setAccountCurrencyCode( applicationFormattingService.getBaseCurrencyCode("BASE CURRENCY") );

            //Update the country codes if requested
            if("2".equals(countryCodeFormat)){
                updateCountryCodesToISO2Format(cust);
            }
            
            // Set the appropriate customerNumber
            if (customerNumber == null) {
                customerNumber = cust.getCustomerNumber();
            }

            //get any extra fields
            if (relationships != null) {
                String keyStr = key;
                // Lookups by date or current instance leave key null, so the loaded record's key
                // is used for the related data.
                if (keyStr == null && cust.getKey()!=null) {
                    keyStr = String.valueOf(cust.getKey());
                }
                CustomerDetailsRep customerDetails = getCustomerDetails(customerNumber, keyStr, date, alertId, relationships);
                if (customerDetails != null) {
                    cust.setAccountList(customerDetails.getAccountList());
                    cust.setAssociatedEntityList(customerDetails.getAssociatedEntityList());
                    cust.setHouseholdList(customerDetails.getHouseholdList());
                    cust.setRelatedAddresses(customerDetails.getRelatedAddresses());
                }
            }
        }
        return cust;
    }

    /**
     * Update the 3 char country codes to 2 char format on the customer
     * @param cust The customer object to be updated
     */
    private void updateCountryCodesToISO2Format(Customer cust) {
        // Note the last country code conversion we did, as we get a lot of repeats. 
        String lastCountryCode = null;
        String countryCode2ForCountryCode3 = null;
        
        // Do this for -
        // countryCode
        // citizenshipCountryCode
        // mailingCountryCode
        // residenceCountryCode
        // orgCountryOfBusinessCode
        
        if(StringUtils.hasText(cust.getCountryCode())){
            // The first non-blank code always triggers a lookup; later fields only query when
            // their code differs from the one just converted.
            lastCountryCode = cust.getCountryCode();
            countryCode2ForCountryCode3 = customerJDBCDAO.getCountryCode2ForCountryCode3(lastCountryCode);
            if (StringUtils.hasText(countryCode2ForCountryCode3)) {
                cust.setCountryCode(countryCode2ForCountryCode3);
            }
        }
        if(StringUtils.hasText(cust.getCitizenshipCountryCode())){
            // A lookup is skipped when this code equals the previous one, so
            // countryCode2ForCountryCode3 still holds that earlier result; a customer with
            // country, citizenship and mailing all "USA" costs one query instead of three.
            if(lastCountryCode==null || !lastCountryCode.equals(cust.getCitizenshipCountryCode())){
                lastCountryCode = cust.getCitizenshipCountryCode();
                countryCode2ForCountryCode3 = customerJDBCDAO.getCountryCode2ForCountryCode3(lastCountryCode);
            }
            // If the previous lookup returned no text, the field keeps its 3 char value rather
            // than being cleared.
            if (StringUtils.hasText(countryCode2ForCountryCode3)) {
                cust.setCitizenshipCountryCode(countryCode2ForCountryCode3);
            }
        }
        if(StringUtils.hasText(cust.getMailingCountryCode())){
            if(lastCountryCode==null || !lastCountryCode.equals(cust.getMailingCountryCode())){
                lastCountryCode = cust.getMailingCountryCode();
                countryCode2ForCountryCode3 = customerJDBCDAO.getCountryCode2ForCountryCode3(lastCountryCode);
            }
            if (StringUtils.hasText(countryCode2ForCountryCode3)) {
                cust.setMailingCountryCode(countryCode2ForCountryCode3);
            }
        }
        if(StringUtils.hasText(cust.getResidenceCountryCode())){
            if(lastCountryCode==null || !lastCountryCode.equals(cust.getResidenceCountryCode())){
                lastCountryCode = cust.getResidenceCountryCode();
                countryCode2ForCountryCode3 = customerJDBCDAO.getCountryCode2ForCountryCode3(lastCountryCode);
            }
            if (StringUtils.hasText(countryCode2ForCountryCode3)) {
                cust.setResidenceCountryCode(countryCode2ForCountryCode3);
            }
        }
        if(StringUtils.hasText(cust.getOrgCountryOfBusinessCode())){
            if(lastCountryCode==null || !lastCountryCode.equals(cust.getOrgCountryOfBusinessCode())){
                lastCountryCode = cust.getOrgCountryOfBusinessCode();
                countryCode2ForCountryCode3 = customerJDBCDAO.getCountryCode2ForCountryCode3(lastCountryCode);
            }
            if (StringUtils.hasText(countryCode2ForCountryCode3)) {
                cust.setOrgCountryOfBusinessCode(countryCode2ForCountryCode3);
            }
        }
    }


    /**
     * Returns the details of the customer whose key corresponds to the argument.
     *
     * @param customerNumber Customer Number
     * @param key  Customer Key
     * @param date Date
     * @param alertId Alert Id
     * @param relationshipsToInclude - Relationships to include in these details.
     * @return Customer details object
     */
    public CustomerDetailsRep getCustomerDetails(String customerNumber, String key, String date, String alertId, Set<String> relationshipsToInclude)
            throws ServiceException {
        CustomerDetailsRep customerDetails = new CustomerDetailsRep();
        
        Long custKey = null;
        if (key != null) {
            custKey = Long.parseLong(key);
        }

        // All of these endpoints need the customer key if they have a date.
        // they all also need the "date" string in SQL format 2008-01-01 00:00:00
        if(custKey==null){
            if (StringUtils.hasText(date)) {
                Date date1 = DateUtil.parseDateFromUriParameter(date);
                custKey = getKeyForCustomerByDate(customerNumber, date1);
            }
            else{
                custKey = getKeyForCurrentCustomer(customerNumber);
            }
        }

        // The SQL statements below bind the date as a string in SQL format, such as 2008-01-01
        // 00:00:00.
        date = DateUtil.ensureDateStringInSQLFormat(date);

        //get related addresses if supplied
        if (includeRelationship("relatedAddresses", relationshipsToInclude)) {
            customerDetails.setRelatedAddresses(getRelatedAddressesForCustomer(custKey, customerNumber, date));
        }

        //get associated entity keys if supplied
        if (includeRelationship("associatedEntities", relationshipsToInclude)) {
            customerDetails.setAssociatedEntityList(getCustomerAssociations(customerNumber, date));
        }

        ArrayList<AccountListContent> customerAccounts = null;
        ArrayList<HouseholdListContent> customerHouseholds = null;

        //get customer accounts if supplied
        if (date != null && custKey != null) {
            if (includeRelationship("accounts", relationshipsToInclude)) {
                customerAccounts = getCustomerAccounts(custKey, date);
            }
            if (includeRelationship("households", relationshipsToInclude)) {
                customerHouseholds = getCustomerHouseholds(custKey, date);
            }

        } else {
            if (includeRelationship("accounts", relationshipsToInclude)) {
                customerAccounts = getCustomerAccounts(customerNumber);
            }
            //get single customer households if supplied
            if (includeRelationship("households", relationshipsToInclude)) {
                customerHouseholds = getCustomerHouseholds(customerNumber);
            }
        }

        // Relationships not requested are set to null rather than to empty lists.
        customerDetails.setAccountList(customerAccounts);
        customerDetails.setHouseholdList(customerHouseholds);

        return customerDetails;
    }

    /**
     * Utility method to check if the customerNumber has a current instance in the database.
     *
     * @param customerNumber Customer whose current instance could be checked for existence
     */
    public boolean checkCurrentCustomerExists(String customerNumber) throws ServiceException {
        boolean exists = false;
        try {
            exists = customerDao.customerExists(customerNumber);
        } catch (DAOException e) {
            //if two customers exist, we have duplicate current instances, so we should return TRUE
            if (e.getCause() instanceof SQLException && e.getCause().getMessage() != null && e.getCause().getMessage().contains("too many results")) {
                return true;
            }
        }
        return exists;
    }

    /**
     * Returns a customer's account list.
     *
     * @param customerKey    the customer key
     * @param alertDateTime Date and time of the alert
     * @return List of AccountList objects
     */

    public ArrayList<AccountListContent> getCustomerAccounts(long customerKey,
                                                             String alertDateTime) throws ServiceException {

        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customeracct.sql"));

        try {

            dStatement.setLong(1, customerKey);
            // The alert date is bound to three placeholders of the account query.
            dStatement.setString(2, alertDateTime);
            dStatement.setString(3, alertDateTime);
            dStatement.setString(4, alertDateTime);

            ResultSet result = dStatement.executeQuery();

            while (result.next()) {
                AccountListContent ac = new AccountListContent(BaseService.trim(result.getString(1)),
                        BaseService.trim(result.getString(2)),
                        BaseService.trim(result.getString(3)),
                        BaseService.trim(result.getString(4)));
                al.add(ac);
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
     * Returns a customer's account list.
     *
     * @param customerNumber customer number
     * @return List of AccountList objects
     */

    public ArrayList<AccountListContent> getCustomerAccounts(String customerNumber) throws ServiceException {

        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customeracct.current.sql"));

        try {

            dStatement.setString(1, customerNumber);

            ResultSet result = dStatement.executeQuery();

            while (result.next()) {
                AccountListContent ac = new AccountListContent(BaseService.trim(result.getString(1)),
                        BaseService.trim(result.getString(2)),
                        BaseService.trim(result.getString(3)),
                        ""); //Asset Size not provided for this endpoint
                al.add(ac);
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
     * Returns a customer's alerts list including all account alerts
     *
     * @param customerNumber the customer number
     * @return List of Customer Alert objects
     */
    public CustomerAlerts getComprehensiveAlerts(String customerNumber) throws ServiceException {
        CustomerAlerts customerAlerts = new CustomerAlerts();
        // "PTY" is the entity type passed for a customer alert count.
        customerAlerts.setAlertCount(alertService.getAlertCountForEntity("PTY", customerNumber));
        customerAlerts.setCustomerAlerts(this.getCustomerAlerts(customerNumber));
        customerAlerts.setAllAccountAlertsForCustomer(this.getCustomerAlertsForAllAccts(customerNumber));
        return customerAlerts;
    }

    /**
     * Returns a customer's alert list.
     *
     * @param customerNumber the customer number
     * @return List of Customer Alert objects
     */
    public ArrayList<AlertListContent> getCustomerAlerts(String customerNumber)
            throws ServiceException {
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.custlist.sql"));
        try {
            pStatement.setString(1, customerNumber);

            ResultSet result = pStatement.executeQuery();

            // The result set is handed over whole; the population service moves the cursor through
            // it.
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
     * Returns all the account alerts for the specified customer.
     *
     * @param customerNumber the customer number
     * @return List of Customer Alert objects
     */
    public ArrayList<AlertListContent> getCustomerAlertsForAllAccts(String customerNumber) throws ServiceException {
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.allaccounts.list.sql"));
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
     * Returns a customer's household list.
     *
     * @param customerKey    the customer key
     * @param alertDateTime Date and time of the alert
     * @return List of Household objects
     */

    public ArrayList<HouseholdListContent> getCustomerHouseholds(long customerKey,
                                                                 String alertDateTime) throws ServiceException {

        ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customerhh.sql"));

        try {

            dStatement.setLong(1, customerKey);
            // The alert date is bound to three placeholders of the household query.
            dStatement.setString(2, alertDateTime);
            dStatement.setString(3, alertDateTime);
            dStatement.setString(4, alertDateTime);

            ResultSet result = dStatement.executeQuery();

            while (result.next()) {
                HouseholdListContent hc = new HouseholdListContent(BaseService.trim(result.getString(1)),
                        BaseService.trim(result.getString(2)),
                        BaseService.trim(result.getString(3)),
                        BaseService.trim(result.getString(4)));
                al.add(hc);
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

    /**
     * Returns a customer's household list.
     *
     * @param customerNumber the customer number
     * @return List of Household objects
     */

    public ArrayList<HouseholdListContent> getCustomerHouseholds(String customerNumber) throws ServiceException {

        ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customerhh.current.sql"));

        try {
            dStatement.setString(1, customerNumber);

            ResultSet result = dStatement.executeQuery();

            while (result.next()) {
                HouseholdListContent hc = new HouseholdListContent(BaseService.trim(result.getString(1)),
                        BaseService.trim(result.getString(2)),
                        ""); // Asset Total not provided for this endpoint
                al.add(hc);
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

    /**
     * Returns a customer's household list.
     *
     * @param customerNumber the customer number
     * @return List of Household objects
     * @deprecated
     */
    @Deprecated
    public ArrayList<HouseholdListContent> getCustomerHouseholdsWithAlerts(String customerNumber)
            throws ServiceException {

        ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
        Connection connection = getConnection();
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.custhhwithalertslist.sql"));

        try {
            dStatement.setString(1, customerNumber);

            ResultSet result = dStatement.executeQuery();

            while (result.next()) {
                HouseholdListContent hc = new HouseholdListContent(BaseService.trim(result.getString(1)),
                        BaseService.trim(result.getString(2)),
                        ""); // Asset Total not provided for this endpoint
                al.add(hc);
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

    public int getAlertCountAllAccounts(String number)
            throws ServiceException {

        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;

        int alertCount = 0;
        try {
            connection = getConnection();
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.allaccounts.alertcount.sql"));

            pStatement.setString(1, number);

            result = pStatement.executeQuery();

            if (result.next()) {
                alertCount = result.getInt(1);
            }

        } catch (SQLException se) {
            throw new ServiceException("Error getting alert count", se);
        } finally {
            // The result set is released here as well, since an exception may leave it open.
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
     * Returns a customer for the given date.
     *
     * @param customerNumber the customer number.
     * @param date           the date string indicating for which date should the customer be returned.
     * @return customer object
     */
    private Customer getCustomerContentForDate(String customerNumber, String date) throws ServiceException {
        Customer custC = null;
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.date.sql"));
        
        // Fix the date to SQL format
        date = DateUtil.ensureDateStringInSQLFormat(date);

        try {
            pStatement.setString(1, customerNumber);
            pStatement.setString(2, date);

            ResultSet result = pStatement.executeQuery();

            int p = 1;

            if (result.next()) {
                custC = new Customer();
                custC.setCustomerNumber(trim(result.getString(p++)));
                custC.setCustomerName(trim(result.getString(p++)));
                custC.setTaxID(trim(result.getString(p++)));
                custC.setResidenceCountry(trim(result.getString(p++)));
                custC.setCitizenshipCountry(trim(result.getString(p++)));
                custC.setDateOfBirth(result.getDate(p++));
                custC.setOccupation(trim(result.getString(p++)));
                custC.setEmployerName(trim(result.getString(p++)));
                custC.setEmployerPhone(trim(result.getString(p++)));
                custC.setAddress1(trim(result.getString(p++)));
                custC.setAddress2(trim(result.getString(p++)));
                custC.setCity(trim(result.getString(p++)));
                custC.setState(trim(result.getString(p++)));
                custC.setPostal(trim(result.getString(p++)));
                custC.setCountry(trim(result.getString(p++)));
                custC.setPhone(trim(result.getString(p++)));
                custC.setPhone2(trim(result.getString(p++)));
                custC.setMailingAddress1(trim(result.getString(p++)));
                custC.setMailingAddress2(trim(result.getString(p++)));
                custC.setMailingCity(trim(result.getString(p++)));
                custC.setMailingState(trim(result.getString(p++)));
                custC.setMailingPostal(trim(result.getString(p++)));
                custC.setMailingCountry(trim(result.getString(p++)));
                custC.setStateCode(trim(result.getString(p++)));
                custC.setCountryCode(trim(result.getString(p++)));
                custC.setIDState(trim(result.getString(p++)));
                // Here the key comes from the matched row, as several versions of one customer may
                // exist.
                custC.setKey(result.getLong(p++));
                custC.setFirstName(result.getString(p++));
                custC.setLastName(result.getString(p++));
                custC.setMiddleName(result.getString(p++));
                custC.setPartyTypeDesc(result.getString(p++));
                custC.setIdNumber(result.getString(p++));
                custC.setIdType(result.getString(p++));
                custC.setCitizenshipCountryCode(result.getString(p++));
                custC.setCustomerSince(result.getDate(p++));
                custC.setLastRiskAssessmentDate(result.getTimestamp(p++));
                custC.setRiskClassification(result.getString(p++));
                custC.setProposedRiskClassification(result.getString(p++));
                custC.setProfileMonth(result.getInt(p++));
                custC.setAggregateAssets(result.getDouble(p++));
                custC.setAmountWiresCredit(result.getDouble(p++));
                custC.setAmountWiresDebit(result.getDouble(p++));
                custC.setAccountCurrencyCode( applicationFormattingService.getBaseCurrencyCode("BASE CURRENCY") );
            }
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return custC;
    }

    /**
     * Returns a list of transactions associated with the customer.
     *
     * @param customerNumber the customer number
     * @param start          the transaction key of the first transaction to return
     * @param limit          the number of transactions to return
     * @param sortBys        the fields to sort on, in the order in which the sort should be performed.
     *
     * @return list of transactions
     */
    public CustomerTransactionList getTransactions(String customerNumber, Long start, Integer limit, List<SortBy> sortBys, boolean includeCalculatedCount) throws ServiceException {
        CustomerTransactionList transactions = transactionQueryService.getCustomerTransactions(customerNumber, start, limit, sortBys, includeCalculatedCount);
        return transactions;
    }
    
    /**
     * Returns a list containing the keys of the current instance of customer object
     *
     * @param customerNumber the customer number
     * @param maxResults the maximum number of keys to return
     *
     * @return list of keys
     */
    public List<Long> getCustomerKeys(String customerNumber, Integer maxResults) {
        return customerDao.getCustomerKeys(customerNumber, maxResults);
    }
    
    /**
     * Returns a list of customers
     *
     * @param maxResults the maximum number of customers to return
     * 
     * @return list of customers
     */
    public List<Customer> getCustomers(Integer maxResults) {
        return customerDao.getCustomers(maxResults);
    }

    /**
     * Returns a collection of objects related to the RAP sheet for this customer.
     *
     * @param customerNumber External Customer Number
     * @param key Customer key
     * @param request the request
     * @param fieldsToInclude the fields to include
     */
    public CustomerRapSheet getComprehensiveRapSheet(String customerNumber, String key, 
            HttpServletRequest request, Set<String> fieldsToInclude) throws ServiceException
    {
        CustomerRapSheet rapSheet = new CustomerRapSheet();
        
        // All of these endpoints key off the customer key or need it
        if (key == null) {
            // When no current instance exists, key stays null and is passed on as is to the rap
            // sheet lookups.
            Long keyForCurrentCustomer = getKeyForCurrentCustomer(customerNumber);
            if(keyForCurrentCustomer!=null)
            {
                key = String.valueOf(keyForCurrentCustomer);
            }
        }
        
        // Include or exclude other customers in the household
        if(includeField("householdCustomers", fieldsToInclude)){
            List<CustomerRapSheetHouseholdCustomersListContent> householdCustomers = 
                    customerRapSheetService.getOtherCustomersInHousehold(key);
            rapSheet.setCrsHouseholdCustomers(householdCustomers);
        }

        // Include or exclude the customer alerts, also needed for the regulatory reports
        List<CustomerRapSheetAlertListContent> customerAlerts = null;
        if(includeField("customerAlerts", fieldsToInclude) ||
           includeField("regulatoryReports", fieldsToInclude))
        {
            // Customer Alerts
            customerAlerts = 
                    customerRapSheetService.getEntityAlertsList("PTY", customerNumber);
            rapSheet.setCrsCustomerAlerts(customerAlerts);
        }
        
        // Customer Accounts
        if(includeField("customerAccounts", fieldsToInclude)){
            List<CustomerRapSheetCustomerAccountsListContent> customerAccounts = 
                    customerRapSheetService.getCustomerAccountsList(customerNumber);
            rapSheet.setCrsCustomerAccounts(customerAccounts);
        }

        // Regulatory Reports for all the alerts
        if(includeField("regulatoryReports", fieldsToInclude)){
            // Gather up all the alertIDs 
            List<String> alertIds = new ArrayList<String>();
            // customerAlerts is fetched above whenever regulatoryReports is requested, so it is
            // set here unless the fetch itself returned null; keep the two includeField checks in
            // step or this loop reads a null list.
            for (CustomerRapSheetAlertListContent alert : customerAlerts) {
                // Report lookup expects alert IDs carrying the "ALT-" prefix, while the rap sheet
                // alert list holds them without it.
                alertIds.add("ALT-" + alert.getAlertId());
            }
            // With no alerts the report service is not called at all and the rap sheet keeps no
            // regulatory report list.
            if(alertIds.size()>0){
                List<RegulatoryReportListContent> regulatoryReports = 
                        regulatoryReportService.getRegulatoryReportsForAlerts(request, alertIds.toArray(new String[alertIds.size()]));
                rapSheet.setCrsRegulatoryReports(regulatoryReports);
            }
        }
        return rapSheet;
    }

    /**
     * Get the customer key for the current instance by natural key
     * @param customerNumber The natural key of the customer
     * @return The customer key
     */
    private Long getKeyForCurrentCustomer(String customerNumber) throws ServiceException
    {
        return customerJDBCDAO.getKeyForCurrentCustomer(customerNumber);
    }

    /**
     * Get the customer key for the a customer instance at a specific date by natural key
     * @param customerNumber The natural key of the customer
     * @param date The date of the customer instance
     * @return The customer key
     */
    private Long getKeyForCustomerByDate(String customerNumber, Date date) throws ServiceException {
        return customerJDBCDAO.getKeyForCustomerByDate(customerNumber, date);
    }
    
    /**
     * Get the 2 char country code for a 3 char country code
     * @param countryCode3 The 3 char country code
     * @return The 2 char country code
     */
    private String getCountryCode2ForCountryCode3(String countryCode3){
        return customerJDBCDAO.getCountryCode2ForCountryCode3(countryCode3);
    }

    /**
     * Returns the current customer record for the customer number passed in.
     *
     * @param customerNumber customer number
     * @return  Customer object
     */
    public Customer getCurrentCustomer(String customerNumber) throws ServiceException {
        Customer custC = null;
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.sql"));
        try {
            pStatement.setString(1, customerNumber);

            ResultSet result = pStatement.executeQuery();
            int p = 1;

            if (result.next()) {
                custC = new Customer();
                custC.setCustomerNumber(trim(result.getString(p++)));
                custC.setCustomerName(trim(result.getString(p++)));
                custC.setTaxID(trim(result.getString(p++)));
                custC.setResidenceCountry(trim(result.getString(p++)));
                custC.setCitizenshipCountry(trim(result.getString(p++)));
                custC.setDateOfBirth(result.getDate(p++));
                custC.setOccupation(trim(result.getString(p++)));
                custC.setEmployerName(trim(result.getString(p++)));
                custC.setEmployerPhone(trim(result.getString(p++)));
                custC.setAddress1(trim(result.getString(p++)));
                custC.setAddress2(trim(result.getString(p++)));
                custC.setCity(trim(result.getString(p++)));
                custC.setState(trim(result.getString(p++)));
                custC.setPostal(trim(result.getString(p++)));
                custC.setCountry(trim(result.getString(p++)));
                custC.setPhone(trim(result.getString(p++)));
                custC.setPhone2(trim(result.getString(p++)));
                custC.setMailingAddress1(trim(result.getString(p++)));
                custC.setMailingAddress2(trim(result.getString(p++)));
                custC.setMailingCity(trim(result.getString(p++)));
                custC.setMailingState(trim(result.getString(p++)));
                custC.setMailingPostal(trim(result.getString(p++)));
                custC.setMailingCountry(trim(result.getString(p++)));
                custC.setStateCode(trim(result.getString(p++)));
                custC.setCountryCode(trim(result.getString(p++)));
                custC.setIDState(trim(result.getString(p++)));
                // Unlike the date query, this one also reads the "customer since" date and the
                // business type indicators, so the column order differs.
                custC.setKey(result.getLong(p++));
                custC.setFirstName(result.getString(p++));
                custC.setLastName(result.getString(p++));
                custC.setMiddleName(result.getString(p++));
                custC.setPartyTypeDesc(result.getString(p++));
                custC.setIdNumber(result.getString(p++));
                custC.setIdType(result.getString(p++));
                custC.setCitizenshipCountryCode(result.getString(p++));
                custC.setCustomerSince(result.getDate(p++));
                custC.setLastRiskAssessmentDate(result.getTimestamp(p++));
                custC.setRiskClassification(result.getString(p++));
                
                // The indicator columns sit between risk classification and proposed risk
                // classification in this statement.
                custC.setCheckCasherInd(result.getString(p++));
                custC.setCurrencyExchangeInd(result.getString(p++));
                custC.setForeignConsulateEmbassyInd(result.getString(p++));
                custC.setInternetGamblingInd(result.getString(p++));
                custC.setIssuesBearerSharesInd(result.getString(p++));
                custC.setMsbInd(result.getString(p++));
                custC.setMoneyTransmitterInd(result.getString(p++));
                custC.setMoneyOrdersInd(result.getString(p++));
                custC.setNegativeNewsInd(result.getString(p++));
                custC.setNonProfitOrgInd(result.getString(p++));
                custC.setPrepaidCardsInd(result.getString(p++));
                custC.setPoliticallyExposedPersonInd(result.getString(p++));
                custC.setTrustAccountInd(result.getString(p++));
                custC.setTravelersChequesInd(result.getString(p++));
                custC.setProposedRiskClassification(result.getString(p++));
                custC.setProfileMonth(result.getInt(p++));
                custC.setAggregateAssets(result.getDouble(p++));
                custC.setAmountWiresCredit(result.getDouble(p++));
                custC.setAmountWiresDebit(result.getDouble(p++));
                custC.setAccountCurrencyCode( applicationFormattingService.getBaseCurrencyCode("BASE CURRENCY") );
            }

            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Content", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return custC;
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }
}
