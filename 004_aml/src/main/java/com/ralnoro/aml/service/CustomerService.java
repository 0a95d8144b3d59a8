/*
 * Loads customer profiles and related lists using SQL text looked up by property key, on
 * connections obtained by name ("CTR", "COR" or the default) from the base service. The three
 * profile loaders read one row into a CustomerContent by column position. They then fill in alert,
 * case, comment and document counts through further calls and, when details are requested, attach
 * account and household lists fetched by the other methods here. Numeric keys are bound as double
 * when the connection reports a SAS database and as long otherwise, while the alert lists use a
 * SAS flag fixed in init. init must run before the profile and alert loaders, since they use the
 * services it stores.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.CaseListPopulationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Relies on EntityBaseService for connections, prepared statements, SQL lookup, trimming,
 * comments, documents and alert counts; each query method borrows a connection and a statement and
 * hands both back in its finally block.
 */
public class CustomerService extends EntityBaseService{
	
	
	/**
	 * Built in init around _formats; turns a whole alert result set into a list for
	 * getCustomerAlerts and getCustomerAlertsForAllAccts.
	 */
	private AlertListPopulationService _alertPopulationService;
	/**
	 * Built in init around _formats alongside the alert population service.
	 */
	private CaseListPopulationService _casePopulationService;
	/**
	 * Shared formatting service taken from the application service map; the profile loaders ask it
	 * for the base currency code.
	 */
	private ApplicationFormattingService _formats;
	/**
	 * Supplies the per-customer case count for each profile loader.
	 */
	private CaseService _caseService;
	/**
	 * Set only in init from configuration and passed to the alert population service; the other
	 * queries ignore it and check the connection's product name on every call instead.
	 */
	private boolean isSAS = false;
	
	/**This method initializes the formatting, population and case services
	 * and records whether the core database is SAS.
	 * @param initProperties
	 * @throws ServiceException
	 */
	@Override
	public void init(Properties initProperties) throws ServiceException {
		// _formats has to be fetched first because both population services are constructed with
		// it on the next two lines.
		_formats = (ApplicationFormattingService) getApplicationServices().get("ApplicationFormattingService");
		_alertPopulationService = new AlertListPopulationService(_formats);
		_casePopulationService = new CaseListPopulationService(_formats);
		_caseService = (CaseService) getApplicationServices().get("CaseService");
		 
		
		// The "sasaml.database.core" property must be present, or equalsIgnoreCase is called on
		// null and throws NullPointerException. The match ignores case, so "sas" also sets the
		// flag, unlike the exact "SAS" product-name checks elsewhere.
		if(initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")){
			isSAS = true;
		} else {
			isSAS = false;
		}
		
	}

    /**
     * This method returns a populated customer content object by customer number.
     * @param customerNumber
     * @return CustomerContent
     * @throws ServiceException
     */
    public CustomerContent getCurrentCustomerContent(String customerNumber)
		throws ServiceException {

    	// Passing false means no account or household lists are attached to the result.
    	return getCurrentCustomerContent(customerNumber, false);
    }
    
    /**
     * Same as the four-argument version with details false, so the account and household lists are
     * left unset.
     */
    public CustomerContent getCustomerContentForAlert(long customerKey, String alertId, String alertDateTime) throws ServiceException {
    	return getCustomerContentForAlert(customerKey, alertId, alertDateTime, false);
    }
    
    /**
     * This method returns a populated customer content object by customer key and alert DT.
    * @param customerKey
    * @param alertId
    * @param alertDateTime
    * @param details
    * @return CustomerContent
    * @throws ServiceException
    */
    public CustomerContent getCustomerContentForAlert(long customerKey, String alertId, String alertDateTime, boolean details) throws ServiceException {

		// The key is taken on trust from the caller; it is set even when the query finds no row.
		CustomerContent custC = new CustomerContent();

		custC.setKey(customerKey);

		Connection connection = getConnection("CTR");

		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customerKey.sql", "CTR"), "CTR");

		try {

			// The product name is read from the live connection, so the binding style follows
			// whichever database "CTR" points at, regardless of the isSAS flag.
			if("SAS".equals(connection.getMetaData().getDatabaseProductName()))
			{

				// alertId must be numeric text, for example "1234" is bound as 1234.0; non-numeric
				// text throws NumberFormatException, which the SQLException handler does not
				// catch, though the finally block still returns the statement and connection.
				double id = Double.parseDouble(alertId);
				pStatement.setDouble(1, id);

				double dbl = customerKey;
				pStatement.setDouble(2, dbl);
			}
			else
			{

				// Parameter 1 is the alert id and parameter 2 the customer key, the same order as
				// the SAS branch.
				pStatement.setLong(1, Long.parseLong(alertId));
				pStatement.setLong(2, customerKey);
			}

			ResultSet result = pStatement.executeQuery();

			// p walks the select list by position, so the query must return 39 columns in exactly
			// this order: customer number is column 1, IDState column 26, first name 27, and the
			// wire debit amount 39.
			int p = 1;
			// Only the first row is read; with no row every field except the key keeps the
			// CustomerContent default, and the follow-up counts below still run.
			if (result.next()) {
				custC.setCustomerNumber(EntityBaseService.trim(result.getString(p++)));

				custC.setCustomerName(EntityBaseService
						.trim(result.getString(p++)));

				custC.setTaxID(EntityBaseService.trim(result.getString(p++)));

				custC.setResidenceCountry(EntityBaseService.trim(result
						.getString(p++)));

				custC.setCitizenshipCountry(EntityBaseService.trim(result
						.getString(p++)));

				custC.setDateOfBirth(result.getDate(p++));

				custC.setOccupation(EntityBaseService.trim(result.getString(p++)));

				custC.setEmployerName(EntityBaseService.trim(result.getString(p++)));

				custC.setEmployerPhone(EntityBaseService.trim(result
						.getString(p++)));

				custC.setAddress1(EntityBaseService.trim(result.getString(p++)));

				custC.setAddress2(EntityBaseService.trim(result.getString(p++)));

				custC.setCity(EntityBaseService.trim(result.getString(p++)));

				custC.setState(EntityBaseService.trim(result.getString(p++)));

				custC.setPostal(EntityBaseService.trim(result.getString(p++)));

				custC.setCountry(EntityBaseService.trim(result.getString(p++)));

				custC.setPhone(EntityBaseService.trim(result.getString(p++)));

				custC.setPhone2(EntityBaseService.trim(result.getString(p++)));

				custC.setMailingAddress1(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingAddress2(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingCity(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingState(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingPostal(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingCountry(EntityBaseService.trim(result.getString(p++)));

				custC.setStateCode(EntityBaseService.trim(result.getString(p++)));

				custC.setCountryCode(EntityBaseService.trim(result.getString(p++)));
				
				custC.setIDState(EntityBaseService.trim(result.getString(p++)));
				// From here on, values are stored without EntityBaseService.trim, so any padding
				// from the database is kept.
				custC.setFirstName(result.getString(p++));
				custC.setLastName(result.getString(p++));
				custC.setMiddleName(result.getString(p++));
				custC.setPartyTypeDesc(result.getString(p++));
				custC.setIdNumber(result.getString(p++));
				custC.setIdType(result.getString(p++));
				custC.setCitizenshipCountryCode(result.getString(p++));
				custC.setRiskClassification(result.getString(p++));
				custC.setProposedRiskClassification(result.getString(p++));
				// getInt and getDouble return 0 for SQL NULL, so a missing month or amount reads
				// as zero.
				custC.setMonth(result.getInt(p++));
				custC.setAggregateAssets(result.getDouble(p++));
				custC.setAmountWiresCredit(result.getDouble(p++));
				custC.setAmountWiresDebit(result.getDouble(p++));
				
				// The currency code comes from the formatting service, not from the row, and is
				// set only when a row was found.
				custC.setAccountCurrencyCode(_formats.getBaseCurrencyCode("BASE CURRENCY"));
				
			}
			
			result.close();
			
		} catch (SQLException se) {
				// Wraps any JDBC failure, including failures in binding or in reading the
				// metadata, so callers see only ServiceException.
				throw new ServiceException("Error getting Customer Content", se);
		} finally {
				// Runs on success and on failure alike; the alert, case, comment and document
				// lookups that follow run after this connection has been returned.
				returnStatement(pStatement);
				returnConnection(connection);
		}
		
		 //get alert count for customer
        custC.setAlertCount(getAlertCount("PTY", custC.getCustomerNumber()));
        
		 //get alert count across all customer accounts
        custC.setAlertCountAccounts(getAlertCountAllAccounts(custC.getCustomerNumber()));
        
        //get case count for customer
        custC.setCaseCount(_caseService.getEntityCaseCount(custC.getCustomerNumber(), "PTY"));
               
        //set comments count
        ArrayList comments = getComments(custC.getCustomerNumber(), "PTY");
        // The alert and case counts above and the comments and documents here are all keyed by the
        // customer number read from the row, not by customerKey. Only the size of the comments
        // list is kept.
        custC.setCommentCount(comments.size());
        
        //set documents
        ArrayList documents = getEntityDocuments(custC.getCustomerNumber(), "PTY");
        custC.setDocuments(documents);
		
		// The detail lists are found by customerKey and alertDateTime on the "COR" connection, so
		// they reflect that moment rather than current data.
		if (details) {
			   
			   custC.setAccountList(getCustomerAccounts(customerKey, alertDateTime));
				
			   custC.setHouseholdList(getCustomerHouseholds(customerKey, alertDateTime));
			 
		   }
		return custC;
    }
    
    /**
     * This method returns a populated customer content object by customer key and case DT.
    * @param customerKey
    * @param caseId
    * @param caseDateTime
    * @param details
    * @return CustomerContent
    * @throws ServiceException
    */
    public CustomerContent getCustomerContentForCase(long customerKey, String caseId, String caseDateTime, boolean details) 
    		throws ServiceException {
    	// Mirrors getCustomerContentForAlert except for the statement, its parameters and the date
    	// used for the detail lists.
    	CustomerContent custC = new CustomerContent();

		custC.setKey(customerKey);

		Connection connection = getConnection("CTR");
		
		PreparedStatement pStatement = prepareStatement(connection, 
				getSQLProperty("sasaml.customerKeyCase.sql", "CTR"), "CTR");

		try {
			
			// Parameter 1 is the case date-time text and parameter 2 the customer key. caseId is
			// not bound, so the row is selected by key and date alone.
			pStatement.setString(1, caseDateTime);
			if("SAS".equals(connection.getMetaData().getDatabaseProductName()))
			{
				double dbl = customerKey;
				pStatement.setDouble(2, dbl);
			}
			else
			{
				pStatement.setLong(2, customerKey);
			}
				
			ResultSet result = pStatement.executeQuery();

			// Same 39-column positional layout as the alert query: customer number at 1 through
			// wire debit amount at 39.
			int p = 1;
			// Only the first row is used; with no match, the counts below are requested with the
			// default customer number.
			if (result.next()) {
				custC.setCustomerNumber(EntityBaseService.trim(result.getString(p++)));

				custC.setCustomerName(EntityBaseService
						.trim(result.getString(p++)));

				custC.setTaxID(EntityBaseService.trim(result.getString(p++)));

				custC.setResidenceCountry(EntityBaseService.trim(result
						.getString(p++)));

				custC.setCitizenshipCountry(EntityBaseService.trim(result
						.getString(p++)));

				custC.setDateOfBirth(result.getDate(p++));

				custC.setOccupation(EntityBaseService.trim(result.getString(p++)));

				custC.setEmployerName(EntityBaseService.trim(result.getString(p++)));

				custC.setEmployerPhone(EntityBaseService.trim(result
						.getString(p++)));

				custC.setAddress1(EntityBaseService.trim(result.getString(p++)));

				custC.setAddress2(EntityBaseService.trim(result.getString(p++)));

				custC.setCity(EntityBaseService.trim(result.getString(p++)));

				custC.setState(EntityBaseService.trim(result.getString(p++)));

				custC.setPostal(EntityBaseService.trim(result.getString(p++)));

				custC.setCountry(EntityBaseService.trim(result.getString(p++)));

				custC.setPhone(EntityBaseService.trim(result.getString(p++)));

				custC.setPhone2(EntityBaseService.trim(result.getString(p++)));

				custC.setMailingAddress1(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingAddress2(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingCity(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingState(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingPostal(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingCountry(EntityBaseService.trim(result.getString(p++)));

				custC.setStateCode(EntityBaseService.trim(result.getString(p++)));

				custC.setCountryCode(EntityBaseService.trim(result.getString(p++)));
				
				custC.setIDState(EntityBaseService.trim(result.getString(p++)));
				custC.setFirstName(result.getString(p++));
				custC.setLastName(result.getString(p++));
				custC.setMiddleName(result.getString(p++));
				custC.setPartyTypeDesc(result.getString(p++));
				custC.setIdNumber(result.getString(p++));
				custC.setIdType(result.getString(p++));
				custC.setCitizenshipCountryCode(result.getString(p++));
				custC.setRiskClassification(result.getString(p++));
				custC.setProposedRiskClassification(result.getString(p++));
				// Month and the three amounts come back as 0 when the column is NULL.
				custC.setMonth(result.getInt(p++));
				custC.setAggregateAssets(result.getDouble(p++));
				custC.setAmountWiresCredit(result.getDouble(p++));
				custC.setAmountWiresDebit(result.getDouble(p++));
				
				custC.setAccountCurrencyCode(_formats.getBaseCurrencyCode("BASE CURRENCY"));
				
			}
			
			result.close();
			
		} catch (SQLException se) {
				// The message matches the alert variant, so the SQL property key in use is not
				// visible from the message text.
				throw new ServiceException("Error getting Customer Content", se);
		} finally {
				returnStatement(pStatement);
				returnConnection(connection);
		}
		
		 //get alert count for customer
        custC.setAlertCount(getAlertCount("PTY", custC.getCustomerNumber()));
        
		 //get alert count across all customer accounts
        custC.setAlertCountAccounts(getAlertCountAllAccounts(custC.getCustomerNumber()));
        
        //get case count for customer
        custC.setCaseCount(_caseService.getEntityCaseCount(custC.getCustomerNumber(), "PTY"));
               
        //set comments count
        ArrayList comments = getComments(custC.getCustomerNumber(), "PTY");
        // Comment count is the list size only; comments and documents use the customer number read
        // from the row.
        custC.setCommentCount(comments.size());
        
        //set documents
        ArrayList documents = getEntityDocuments(custC.getCustomerNumber(), "PTY");
        custC.setDocuments(documents);
		
		// Detail lists use caseDateTime wherever the alert variant uses alertDateTime.
		if (details) {
			   
			   custC.setAccountList(getCustomerAccounts(customerKey, caseDateTime));
				
			   custC.setHouseholdList(getCustomerHouseholds(customerKey, caseDateTime));
			 
		   }
		return custC;
		
    }
    
    /**
     * This method returns a populated customer content object by customer number.
     * @param customerNumber
     * @param details
     * @return CustomerContent
     * @throws ServiceException
     */
    public CustomerContent getCurrentCustomerContent(String customerNumber, boolean details)
		throws ServiceException {
        
		// Looks the customer up by number instead of key, so the key is fixed at 0 and the
		// database key is stored separately as the cached key.
		CustomerContent custC = new CustomerContent();

		Connection connection = getConnection("CTR");
		
		PreparedStatement pStatement = prepareStatement(connection, 
				getSQLProperty("sasaml.customer.sql", "CTR"), "CTR");
		custC.setKey(0L);
		try {

			// The customer number is passed through assureQuotesDoubled before binding, as the
			// other number-based queries in this class do.
			pStatement.setString(1, assureQuotesDoubled(customerNumber, pStatement));

			ResultSet result = pStatement.executeQuery();
			
			// This query returns 40 columns: the first 26 match the key-based queries, the cached
			// key is column 27, and every later column is shifted by one, for example first name
			// at 28 and the wire debit amount at 40.
			int p = 1;
			if (result.next()) {
				custC.setCustomerNumber(EntityBaseService.trim(result.getString(p++)));

				custC.setCustomerName(EntityBaseService
						.trim(result.getString(p++)));

				custC.setTaxID(EntityBaseService.trim(result.getString(p++)));

				custC.setResidenceCountry(EntityBaseService.trim(result
						.getString(p++)));

				custC.setCitizenshipCountry(EntityBaseService.trim(result
						.getString(p++)));

				custC.setDateOfBirth(result.getDate(p++));

				custC.setOccupation(EntityBaseService.trim(result.getString(p++)));

				custC.setEmployerName(EntityBaseService.trim(result.getString(p++)));

				custC.setEmployerPhone(EntityBaseService.trim(result
						.getString(p++)));

				custC.setAddress1(EntityBaseService.trim(result.getString(p++)));

				custC.setAddress2(EntityBaseService.trim(result.getString(p++)));

				custC.setCity(EntityBaseService.trim(result.getString(p++)));

				custC.setState(EntityBaseService.trim(result.getString(p++)));

				custC.setPostal(EntityBaseService.trim(result.getString(p++)));

				custC.setCountry(EntityBaseService.trim(result.getString(p++)));

				custC.setPhone(EntityBaseService.trim(result.getString(p++)));

				custC.setPhone2(EntityBaseService.trim(result.getString(p++)));

				custC.setMailingAddress1(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingAddress2(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingCity(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingState(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingPostal(EntityBaseService.trim(result.getString(p++)));
				custC.setMailingCountry(EntityBaseService.trim(result.getString(p++)));

				custC.setStateCode(EntityBaseService.trim(result.getString(p++)));

				custC.setCountryCode(EntityBaseService.trim(result.getString(p++)));
				
				custC.setIDState(EntityBaseService.trim(result.getString(p++)));
                
                // getLong gives 0 when the column is NULL, the same value as the key set above.
                custC.setCachedKey(result.getLong(p++));
                
                custC.setFirstName(result.getString(p++));
                custC.setLastName(result.getString(p++));
                custC.setMiddleName(result.getString(p++));
                custC.setPartyTypeDesc(result.getString(p++));
				
                custC.setIdNumber(result.getString(p++));
                custC.setIdType(result.getString(p++));
                custC.setCitizenshipCountryCode(result.getString(p++));
                custC.setRiskClassification(result.getString(p++));
                custC.setProposedRiskClassification(result.getString(p++));
                custC.setMonth(result.getInt(p++));
				custC.setAggregateAssets(result.getDouble(p++));
				custC.setAmountWiresCredit(result.getDouble(p++));
				custC.setAmountWiresDebit(result.getDouble(p++));				
                                    
				// Set only when a row matched, as in the other loaders.
				custC.setAccountCurrencyCode(_formats.getBaseCurrencyCode("BASE CURRENCY"));
				
			}
			
			result.close();
			
		} catch (SQLException se) {
				throw new ServiceException("Error getting Customer Content", se);
		} finally {
				// Returned whether the query succeeds or throws, before any follow-up lookup runs.
				returnStatement(pStatement);
				returnConnection(connection);
		}
		
		 //get alert count for customer
        custC.setAlertCount(getAlertCount("PTY", customerNumber));
        
		 //get alert count across all customer accounts
        custC.setAlertCountAccounts(getAlertCountAllAccounts(customerNumber));
        
        //get case count for customer
        custC.setCaseCount(_caseService.getEntityCaseCount(customerNumber, "PTY"));

        //set comments count
        ArrayList comments = getComments(custC.getCustomerNumber(), "PTY");
        // The alert and case counts above use the customerNumber argument, while comments and
        // documents use the number read from the row. When no row matched, these last two calls
        // receive the CustomerContent default instead of the argument.
        custC.setCommentCount(comments.size());
        
        //set documents
        ArrayList documents = getEntityDocuments(custC.getCustomerNumber(), "PTY");
        custC.setDocuments(documents);
        
		// The detail lists come from the current-data queries, looked up by number, with no date.
		if (details) {
			   
			   // Each row becomes an AccountListContent whose fourth value is an empty string.
			   custC.setAccountList(getCustomerAccounts(customerNumber));
				
			   custC.setHouseholdList(getCustomerHouseholds(customerNumber));
			 
		   }
		return custC;
    }
    
    /**
     * This method returns a populated arraylist of customer accounts by customer key and alert DT.
     * @param customerKey
     * @param alertDateTime
     * @return ArrayList
     * @throws ServiceException
     */
    public ArrayList getCustomerAccounts(long customerKey, String alertDateTime) throws ServiceException {

		// Returns an empty list when the customer has no rows; one AccountListContent is added per
		// row in query order.
		ArrayList al = new ArrayList();
        Connection connection = getConnection("COR");
        
        PreparedStatement dStatement = prepareStatement(connection, 
        		getSQLProperty("sasaml.customeracct.sql", "COR"), "COR");

                try {

                    // A key bound as double for SAS, for example 42 as 42.0, and as long
                    // otherwise, the same choice the profile loaders make.
                    if("SAS".equals(connection.getMetaData().getDatabaseProductName()))
                    {

                        double dbl = customerKey;
                        dStatement.setDouble(1, dbl);
                    }
                    else
                    {

                        dStatement.setLong(1, customerKey);
                    }
                    
                    // The same date text is bound to parameters 2, 3 and 4, so the query can
                    // compare it in three places.
                    dStatement.setString(2, assureQuotesDoubled(alertDateTime, dStatement));
                    dStatement.setString(3, assureQuotesDoubled(alertDateTime, dStatement));
                    dStatement.setString(4, assureQuotesDoubled(alertDateTime, dStatement));

                    ResultSet result = dStatement.executeQuery();

                    while (result.next()) {
                        // Reads the first four columns positionally, each trimmed, into the
                        // AccountListContent constructor.
                        al.add(new AccountListContent(EntityBaseService.trim(result.getString(1)),
                                EntityBaseService.trim(result.getString(2)), EntityBaseService.trim(result.getString(3)),
                                EntityBaseService.trim(result.getString(4))));
                    }
                    
                    result.close();
                    
                    } catch (SQLException se) {
                        throw new ServiceException(
                                "Error getting Customer Accounts", se);
                    } finally {
                        returnStatement(dStatement);
                        returnConnection(connection);
                    }
                    
                    return al;
    }
    
    /**
     * This method returns a populated arraylist of current customer accounts by customer number.
     * @param customerNumber
     * @return ArrayList
     * @throws ServiceException
     */
    public ArrayList getCustomerAccounts(String customerNumber) throws ServiceException {

		// Current-account variant: bound by customer number only, with no date.
		ArrayList al = new ArrayList();
        Connection connection = getConnection("COR");
        
        PreparedStatement dStatement = prepareStatement(connection, 
        		getSQLProperty("sasaml.customeracct.current.sql", "COR"), "COR");

                try {

                    dStatement.setString(1, assureQuotesDoubled(customerNumber, dStatement));

                    ResultSet result = dStatement.executeQuery();

                    while (result.next()) {
                        // Only three columns are read; the fourth constructor value is filled with
                        // an empty string.
                        al.add(new AccountListContent(EntityBaseService.trim(result.getString(1)),
                                EntityBaseService.trim(result.getString(2)), EntityBaseService.trim(result.getString(3)),
                                ""));
                    }
                    
                    result.close();
                    
                    } catch (SQLException se) {
                        throw new ServiceException(
                                "Error getting Customer Accounts", se);
                    } finally {
                        returnStatement(dStatement);
                        returnConnection(connection);
                    }
                    
                    return al;
    }
        
    /**
     * This method returns a populated arraylist of customer alerts by customer number.
     * @param customerNumber
     * @return ArrayList
     * @throws ServiceException
     */
    public ArrayList getCustomerAlerts(String customerNumber) throws ServiceException {

    	// Uses the default connection and the one-argument SQL lookup, unlike the "CTR" and "COR"
    	// queries in this class.
    	ArrayList alertList = new ArrayList();
		Connection connection = getConnection();
		
		PreparedStatement pStatement = prepareStatement(connection, 
				getSQLProperty("sasaml.custlist.sql"));
        
                try {

                      // The number is bound as given, without assureQuotesDoubled.
                      pStatement.setString(1, customerNumber);

                      ResultSet result = pStatement.executeQuery();
                      
                      // pass in whole result set for pop service
                      alertList = _alertPopulationService.populateAlertList(result, isSAS);
                      
                      // Closed only after population, since the service reads the rows through
                      // this result set.
                      result.close();
                      
                    } catch (SQLException se) {
                        throw new ServiceException(
                                "Error getting Customer Alerts", se);
                    } finally {
                        returnStatement(pStatement);
                        returnConnection(connection);
                    }
                    
                    return alertList;
    }
    
    /**
     * This method returns a populated arraylist of alerts on all of a customer's accounts by customer number.
     * @param customerNumber
     * @return ArrayList
     * @throws ServiceException
     */
    public ArrayList getCustomerAlertsForAllAccts(String customerNumber) throws ServiceException {

    	// Same flow as getCustomerAlerts, with a query that gathers alerts across all of the
    	// customer's accounts.
    	ArrayList alertList = new ArrayList();
		Connection connection = getConnection();
		
		PreparedStatement pStatement = prepareStatement(connection, 
				getSQLProperty("sasaml.customer.allaccounts.list.sql"));
        
                try {

                      pStatement.setString(1, customerNumber);

                      ResultSet result = pStatement.executeQuery();
                      
                      // pass in whole result set for pop service
                      alertList = _alertPopulationService.populateAlertList(result, isSAS);
                      
                      result.close();
                      
                    } catch (SQLException se) {
                        throw new ServiceException(
                                "Error getting Customer Alerts", se);
                    } finally {
                        returnStatement(pStatement);
                        returnConnection(connection);
                    }
                    
                    return alertList;
    }
    
    /**
     * This method returns a populated arraylist of customer account alerts from an
     * array of customer accounts.
     * @param customerNumber
     * @return ArrayList
     * @throws ServiceException
     */
    public ArrayList getAccountAlertsForCustomer(String customerNumber) 
    	throws ServiceException {

    	// Collects alerts account by account, using the current-account list from
    	// getCustomerAccounts(String).
    	ArrayList alertList = new ArrayList();
		
		ArrayList accounts = getCustomerAccounts(customerNumber);
        
        // AccountService is looked up on every call rather than kept in a field like CaseService.
        AccountService acts = (AccountService)getApplicationServices().get("AccountService");

        // One getAccountAlerts call per account. An empty account list yields an empty result, and
        // an account listed twice contributes its alerts twice, since results are appended without
        // removing duplicates.
        for(int i=0;i<accounts.size();i++) {
            alertList.addAll(acts.getAccountAlerts(((AccountListContent)accounts.get(i)).getAccountNumber()));
        }
        
        return alertList;
    }
    
    /**
     * This method returns a populated arraylist of customer households by customer key and alert DT.
     * @param customerKey
     * @param alertDateTime
     * @return ArrayList
     * @throws ServiceException
     */
    public ArrayList getCustomerHouseholds(long customerKey, String alertDateTime) throws ServiceException {

		// Household counterpart of getCustomerAccounts(long, String): same connection, key binding
		// and three date parameters.
		ArrayList al = new ArrayList();
        Connection connection = getConnection("COR");
        
        PreparedStatement dStatement = prepareStatement(connection, 
        		getSQLProperty("sasaml.customerhh.sql", "COR"), "COR");

                try {

                    if("SAS".equals(connection.getMetaData().getDatabaseProductName()))
                    {

                        double dbl = customerKey;
                        // The customer key is bound as double only when the connection reports a
                        // SAS database.
                        dStatement.setDouble(1, dbl);
                    }
                    else
                    {

                        dStatement.setLong(1, customerKey);
                    }

                    // The date text fills parameters 2, 3 and 4 identically.
                    dStatement.setString(2, assureQuotesDoubled(alertDateTime, dStatement));
                    dStatement.setString(3, assureQuotesDoubled(alertDateTime, dStatement));
                    dStatement.setString(4, assureQuotesDoubled(alertDateTime, dStatement));

                    ResultSet result = dStatement.executeQuery();

                    while (result.next()) {
                        // Three trimmed columns per row make one HouseholdListContent.
                        al.add(new HouseholdListContent(EntityBaseService.trim(result.getString(1)),
                                EntityBaseService.trim(result.getString(2)), EntityBaseService.trim(result.getString(3))));
                    }
                    
                    result.close();
                    
                    } catch (SQLException se) {
                        throw new ServiceException(
                                "Error getting Customer Households", se);
                    } finally {
                        returnStatement(dStatement);
                        returnConnection(connection);
                    }
                    
                    return al;
    }
    
    /**
     * This method returns a populated arraylist of current customer households by customer number.
     * @param customerNumber
     * @return ArrayList
     * @throws ServiceException
     */
    public ArrayList getCustomerHouseholds(String customerNumber) throws ServiceException {

		// Current-household variant, bound only by customer number.
		ArrayList al = new ArrayList();
        Connection connection = getConnection("COR");
        
        PreparedStatement dStatement = prepareStatement(connection, 
                getSQLProperty("sasaml.customerhh.current.sql", "COR"), "COR");

                try {

                    dStatement.setString(1, assureQuotesDoubled(customerNumber, dStatement));

                    ResultSet result = dStatement.executeQuery();

                    while (result.next()) {
                        // Only two columns are read; the third value is an empty string.
                        al.add(new HouseholdListContent(EntityBaseService.trim(result.getString(1)),
                                EntityBaseService.trim(result.getString(2)), ""));
                    }
                    
                    result.close();
                    
                    } catch (SQLException se) {
                        throw new ServiceException(
                                "Error getting Customer Households", se);
                    } finally {
                        returnStatement(dStatement);
                        returnConnection(connection);
                    }
                    
                    return al;
    }
    
    /**
     * Like getCustomerHouseholds(String) but runs on the "CTR" connection with its own query, and
     * likewise fills the third value with an empty string.
     */
    public ArrayList getCustomerHouseholdsWithAlerts(String customerNumber) throws ServiceException {

		ArrayList al = new ArrayList();
        // "CTR" here, while the other household queries use "COR".
        Connection connection = getConnection("CTR");
        
        PreparedStatement dStatement = prepareStatement(connection, 
        		getSQLProperty("sasaml.custhhwithalertslist.sql", "CTR"), "CTR");

                try {

                    dStatement.setString(1, assureQuotesDoubled(customerNumber, dStatement));

                    ResultSet result = dStatement.executeQuery();

                    while (result.next()) {
                        // Two trimmed columns per row; the third constructor value is empty.
                        al.add(new HouseholdListContent(EntityBaseService.trim(result.getString(1)),
                                EntityBaseService.trim(result.getString(2)), ""));
                    }
                    
                    result.close();
                    
                    } catch (SQLException se) {
                        throw new ServiceException(
                                "Error getting Customer Households With Alerts", se);
                    } finally {
                        returnStatement(dStatement);
                        returnConnection(connection);
                    }
                    
                    return al;
    }
    

    
    /**
     * Counts alerts across all accounts of the customer with the given number; every profile
     * loader uses it.
     */
    public int getAlertCountAllAccounts(String number) 
			throws ServiceException {

		// Declared as null before the try so the finally block can hand back whatever was
		// acquired, even if getConnection or prepareStatement fails partway.
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		// Stays 0 when the query returns no row; a NULL count also reads as 0 through getInt.
		int alertCount = 0;
		
		try {
			
			connection = getConnection("CTR");
			pStatement = prepareStatement(connection, 
					getSQLProperty("sasaml.customer.allaccounts.alertcount.sql", "CTR"), 
					"CTR");
			
			// The number is bound as given, without assureQuotesDoubled.
			pStatement.setString(1, number);
			result = pStatement.executeQuery();
			
			if (result.next()) {
				// Only the first column of the first row is used.
				alertCount = result.getInt(1);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting alert count", se);
		} finally {
			// Unlike the other methods, the result set is released here in finally, then the
			// statement, then the connection.
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}
		
		// Returned after all resources are released; any SQLException has already been rethrown as
		// ServiceException.
		return alertCount;
    }
}
