package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociatedEntityListContent;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.content.EntityTransactionListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.content.RelatedAddressesListContent;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.dao.CustomerJDBCDAO;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.CustomerAlerts;
import com.ralnoro.aml.services.domain.CustomerAssociationAttribute;
import com.ralnoro.aml.services.domain.CustomerRapSheet;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.representation.CustomerDetailsRep;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.SortKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import com.ralnoro.aml.content.CustomerContent;
import java.util.Properties;

@Service
public class CustomerService extends EntityBaseService {

    private final Logger _log = Logger.getLogger(CustomerService.class);

    private AlertListPopulationService _alertPopulationService = new AlertListPopulationService();
	private ApplicationFormattingService _formats;
	private CaseService _caseService;

    @Autowired
    CustomerJDBCDAO customerJDBCDAO;

    @Autowired
    private AlertService alertService;

    @Autowired
    private RelatedEntitiesService relatedEntitiesService;

    @Autowired
    private CustomerRapSheetService customerRapSheetService;

    @Autowired
    private PreferencesService preferences;

    @Autowired
    private TransactionQueryService transactionQueryService;

    @Autowired
    private AlertDao alertDao;
    
    @Autowired
    private IDService idService;
   
	@Autowired
	private AuditTrailService auditTrailService;
    
	@Autowired
	private SolrSearchService solrSearchService;
    
    private List<SortKey> sortByKeyProperties;

    private List<SortKey> getSortKeyProperties() {
        // The list is rebuilt when null or empty, so it always holds at least the party_key
        // descending sort.
        if ((sortByKeyProperties == null)|| sortByKeyProperties.isEmpty() ) {
            sortByKeyProperties = new ArrayList<SortKey>();
            sortByKeyProperties.add(new SortKey("party_key").descending());
        }
        return sortByKeyProperties;
    }

    
    /**
     * alertId must be numeric; Long.parseLong throws NumberFormatException otherwise.
     * alertDateTime is not used in the lookup.
     */
    public Customer getCustomerContentForAlert(long customerKey, String alertId, String alertDateTime) throws ServiceException {
        Long alertIdLong = Long.parseLong(alertId);
        Customer customerByAlertId = customerJDBCDAO.getCustomerByAlertId(customerKey, alertIdLong);
        if(customerByAlertId != null) {
            // The key is set from the caller's argument so the returned record carries the key it
            // was requested by.
            customerByAlertId.setKey(customerKey);
        }
        return customerByAlertId;
    }
    
    public ArrayList<AssociatedEntityListContent> getCustomerAssociations(String customerNumber, String eventDateTime ) throws ServiceException {

        ArrayList<AssociatedEntityListContent> assocEntityList = new ArrayList<AssociatedEntityListContent>();

        Connection connection = getConnection();
        PreparedStatement pStatement = null;

        String query = "sasaml.customer.association.current.sql";
        // A null eventDateTime selects the current association query, which binds the customer
        // number twice; a given date selects the dated query, which binds the date into positions
        // two and three.
        if(eventDateTime!=null) {
            query = "sasaml.customer.association.sql";
        }

        try {

            pStatement = prepareStatement(connection, getSQLProperty(query));
            pStatement.setString(1, customerNumber);
            if(eventDateTime!=null) {
                pStatement.setString(2,eventDateTime);
                pStatement.setString(3,eventDateTime);
            } else {
                pStatement.setString(2, customerNumber);
            }

            ResultSet result = pStatement.executeQuery();

            AssociatedEntityListContent associatedEntity = null;
            while(result.next()){
                associatedEntity = new AssociatedEntityListContent();
                // Columns are read by position, so the select list in the configured SQL must keep
                // this column order.
                associatedEntity.setKey(new Long(result.getLong(1)).toString());
                associatedEntity.setNumber(trim(result.getString(2)));
                associatedEntity.setName(trim(result.getString(3)));
                associatedEntity.setType(trim(result.getString(4)));
                associatedEntity.setPartyTypeDesc(trim(result.getString(5)));
                associatedEntity.setExternalPartyInd(trim(result.getString(6)));
                associatedEntity.setParentPartyNumber(trim(result.getString(7)));
                associatedEntity.setCddRiskClassification(trim(result.getString(8)));
                associatedEntity.setEntitySegmentId(result.getLong(9));
                associatedEntity.setPartyName(trim(result.getString(10)));
                assocEntityList.add(associatedEntity);

            }

        } catch ( SQLException se ) {
            throw new ServiceException("Error getting Customer Associations Content", se);

        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return assocEntityList;
    }


    /**
     * <pre>
     * Returns {@link RelatedEntitiesContent} for the specified customer.
     * @param customerNumber Used to retrieve data for a specific customer.
	 *            Required if key is not supplied.
	 * @param key Used to retrieve data for a specific version of the customer.
	 *            Required if customerNumber is not supplied.
	 * @param fieldsToInclude Boolean parameters used to include or exclude objects in the resulting representation.
	 * 			  For instance, a field named "customerInfo" would indicate to include the customer data,
	 * 			  and a field named "-customerInfo" would say to remove the customer data.
     * @return the RelatedEntitiesContent for the {@code customerNumber} and {@code key}
     * @throws ServiceException
     * </pre>
     **/
    public RelatedEntitiesContent getRelatedEntities(String customerNumber, String key, Set<String> fieldsToInclude) throws ServiceException {
        return getRelatedEntities(customerNumber, key, fieldsToInclude, true);
    }
    /**
     * enforceValidation lets internal callers skip the access check; the check runs only when the
     * endpoint protection preference is also on.
     */
    public RelatedEntitiesContent getRelatedEntities(String customerNumber, String key, Set<String> fieldsToInclude, boolean enforceValidation) throws ServiceException {

        // Ensure that the user has access to all customer data, otherwise throw a 403 forbidden error
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if(enforceEndpointProtection && enforceValidation) {
            verifyHasCustomerAccess();
        }
        
        RelatedEntitiesContent relatedEntities = null;

        // A key selects a specific version of the customer and takes precedence over
        // customerNumber; it must be numeric.
        if (key != null){
            relatedEntities = relatedEntitiesService.getCustomerRelatedEntitiesContent(Long.parseLong(key), fieldsToInclude);
        } else {
            relatedEntities = relatedEntitiesService.getCustomerRelatedEntitiesContent(customerNumber, fieldsToInclude);
        }
        
        return filterRestrictedFields(relatedEntities);
    }


    /**
     * <pre>
     * Returns {@link RelatedAddressesListContent} for the specified customer
     * @param customerKey The customer key, may be null
     * @param customerNumber The customer number
     * @param eventDateTime The date/time of the event
     * @return the RelatedAddressesListContent for the {@code customerNumber} and {@code eventDateTime}
     * @throws ServiceException
     * @throws SQLException
     * </pre>
     **/
    public List<RelatedAddressesListContent> getRelatedAddressesForCustomer(Long customerKey, String customerNumber, String eventDateTime) throws ServiceException, SQLException{
        // The current address query binds only the customer number; the dated query adds the event
        // date as a second argument. customerKey is not used.
        List<Object> queryArguments = new ArrayList<Object>(1);

        String addressQuery = "sasaml.customer.address.current.sql";
        queryArguments.add(customerNumber);
        if(eventDateTime!=null){
            addressQuery = "sasaml.customer.address.sql";
            queryArguments.add(eventDateTime);
        }

        return customerJDBCDAO.getRelatedAddresses(getSQLProperty(addressQuery), queryArguments);

    }
    
	/**
	 * <pre>
	 * Returns {@link Customer} for specified customer
	 * @param customerNumber Used to retrieve data for a specific customer by number.
	 *            Required if key is not supplied.
	 * @param key Used to retrieve data for a specific version of the customer by key.
	 *            Required if customerNumber is not supplied.
	 * @param date the date to retrieve for, may be null
	 * @param alertId the alert ID
	 * @param countryCodeFormat the country code format
	 * @param relationships the relationships to include, may be null
	 * @param queryOptions the query options
	 * @return the Customer for {@code customerNumber}
	 * @throws ServiceException
	 * @throws SQLException 
	 * </pre>
	 **/
	public Customer getCustomerContent(String customerNumber, String key, String date, String alertId, String countryCodeFormat, Set<String> relationships,
			AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getCustomerContent(customerNumber, key, date, alertId, countryCodeFormat, relationships, queryOptions, true);
	}
	public Customer getCustomerContent(String customerNumber, String key, String date, String alertId, String countryCodeFormat, Set<String> relationships,
			AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException, SQLException {

		Customer cust = null;

		// Ensure that the user has access to all customer data, otherwise
		// throw a 403 forbidden error
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}
		// The queue check runs for every call, independent of enforceValidation and the endpoint
		// protection preference; only the summary path bypasses it through
		// getCustomerContentNoQueueCheck.
		verifyUserHasQueueAccessToEntity("PTY", customerNumber);

		cust = getCustomerContentNoQueueCheck(customerNumber, key, date, alertId, countryCodeFormat, relationships, queryOptions);

		return cust;

	}

	/**
	 * This variant performs no endpoint or queue access checks of its own; callers are expected to
	 * have done them.
	 */
	private Customer getCustomerContentNoQueueCheck(String customerNumber, String key, String date, String alertId, String countryCodeFormat,
			Set<String> relationships, AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		Customer cust;
		// The branch order sets precedence: an alert ID with a non-blank key wins, then any key,
		// then a date, and only with none of these is the current record used. A blank but
		// non-null key skips the alert branch and reaches Long.parseLong, which throws
		// NumberFormatException.
		if (alertId != null && StringUtils.hasText(key)) {
			// Get the customer for the given alert ID and key
			Long keyLong = Long.parseLong(key);
			cust = getCustomerContentForAlert(keyLong, alertId, date);
		} else if (key != null) {
			// Get the customer for the given key
			Long keyLong = Long.parseLong(key);
			cust = getCustomerByKey(keyLong);
		} else if (date != null) {
			// Get the current customer for the given date
			cust = getCustomerContentForDate(customerNumber, date);
		} else {
			// Get the current customer currently
			cust = getCurrentCustomer(customerNumber);
		}

		// Set the currency code, convert the country codes and include the
		// customer details if requested
		if (cust != null) {
			cust.setAccountCurrencyCode(preferences.getBaseCurrency());

			// Only the literal "2" triggers conversion; any other value, including null, leaves
			// the stored three letter codes as they are.
			if ("2".equals(countryCodeFormat)) {
				updateCountryCodesToISO2Format(cust);
			}

			// Get all the customer details if requested
			if (customerNumber == null) {
				customerNumber = cust.getCustomerNumber();
			}
			// A null relationships set means no related lists are fetched at all, while a non-null
			// set is passed on for includeRelationship to decide each list.
			if (relationships != null) {
				String keyStr = key;
				// Passing the loaded record's key lets getCustomerDetails skip its own key lookup
				// by number and date.
				if (keyStr == null && cust.getKey() != null) {
					keyStr = String.valueOf(cust.getKey());
				}
				CustomerDetailsRep customerDetails = getCustomerDetails(customerNumber, keyStr, date, alertId, relationships);

				// Populate the list includes into the main response
				if (customerDetails != null) {
					cust.setAccountList(customerDetails.getAccountList());
					cust.setAssociatedEntityList(customerDetails.getAssociatedEntityList());
					cust.setHouseholdList(customerDetails.getHouseholdList());
					cust.setRelatedAddresses(customerDetails.getRelatedAddresses());
				}
			}
		}
		// Restricted fields are filtered last, after the related lists are attached, so the filter
		// sees the full object.
		return filterRestrictedFields(cust);
	}
   
	/**
	 * Returns a summary of the current customer.
	 * 
	 * @param customerNumber the customer number
	 * @return the customer summary
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Customer getCustomerSummaryContent(String customerNumber) throws ServiceException, SQLException {
		return getCustomerSummaryContent(customerNumber, true);
	}

	public Customer getCustomerSummaryContent(String customerNumber, boolean enforceValidation) throws ServiceException, SQLException {

		// Ensure that the user has access to all customer data, otherwise
		// throw a 403 forbidden error
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}

		// Get the current customer currently
		Customer orig = getCustomerContentNoQueueCheck(customerNumber, null, null, null, null, null, null);
		if (orig == null) {
			return null;
		}
		// Only the summary fields copied below are exposed; the returned object is a new Customer,
		// not the loaded record.
		Customer cust = new Customer();
		cust.setCustomerName(orig.getCustomerName());
		cust.setPartyTypeDesc(orig.getPartyTypeDesc());
		cust.setEmployeeInd(orig.getEmployeeInd());
		cust.setCitizenshipCountryCode(orig.getCitizenshipCountryCode());
		cust.setOrgCountryOfBusinessCode(orig.getOrgCountryOfBusinessCode());
		cust.setLegalEntityType(orig.getLegalEntityType());
		cust.setBenOwnExemptInd(orig.getBenOwnExemptInd());
		cust.setSegmentName(orig.getSegmentName());
		return cust;
	}

	/**
	 * <pre>
	 * Returns {@code Customer} with the supplied key
	 * @param key the key
	 * @return the Customer specified by the key
	 * @throws ServiceException
	 * </pre>
	 **/
	public Customer getCustomerByKey(long key) throws ServiceException {
		return customerJDBCDAO.getCustomerByKey(key);
	}

	/**
	 * Each non-empty country field is replaced by its two letter form; a field whose code has no
	 * lookup entry becomes null, and empty or null fields are left untouched.
	 */
	private void updateCountryCodesToISO2Format(Customer cust) {
		String lastCountryCode = null;
		String countryCode2ForCountryCode3 = null;
		if (StringUtils.hasText(cust.getCountryCode())) {
			// If all values are non-empty always, then write a good unit test
			// to capture this and remove this check and rely on property tools
			// to cover defensive programming
			lastCountryCode = cust.getCountryCode();
			countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			// The field is overwritten with the lookup result even when that result is null.
			cust.setCountryCode(countryCode2ForCountryCode3);
		}

		if (StringUtils.hasText(cust.getCitizenshipCountryCode())) {
			// lastCountryCode caches the most recent three letter code and its lookup result, so
			// consecutive fields with the same code reuse the previous answer instead of querying
			// again; for example USA in both country and citizenship costs one lookup.
			if (lastCountryCode == null || !lastCountryCode.equals(cust.getCitizenshipCountryCode())) {
				lastCountryCode = cust.getCitizenshipCountryCode();
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setCitizenshipCountryCode(countryCode2ForCountryCode3);
		}

		if (StringUtils.hasText(cust.getMailingCountryCode())) {
			if (lastCountryCode == null || !lastCountryCode.equals(cust.getMailingCountryCode())) {
				lastCountryCode = cust.getMailingCountryCode();
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setMailingCountryCode(countryCode2ForCountryCode3);
		}

		if (StringUtils.hasText(cust.getResidenceCountryCode())) {
			if (lastCountryCode == null || !lastCountryCode.equals(cust.getResidenceCountryCode())) {
				lastCountryCode = cust.getResidenceCountryCode();
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setResidenceCountryCode(countryCode2ForCountryCode3);
		}

		if (StringUtils.hasText(cust.getOrgCountryOfBusinessCode())) {
			if (lastCountryCode == null || !lastCountryCode.equals(cust.getOrgCountryOfBusinessCode())) {
				lastCountryCode = cust.getOrgCountryOfBusinessCode();
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setOrgCountryOfBusinessCode(countryCode2ForCountryCode3);
		}

		if (StringUtils.hasText(cust.getIDCountry())) {
			if (lastCountryCode == null || !lastCountryCode.equals(cust.getIDCountry())) {
				lastCountryCode = cust.getIDCountry();
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setIDCountry(countryCode2ForCountryCode3);
		}
	}

	public CustomerDetailsRep getCustomerDetails(String customerNumber, String key, String date, String alertId, Set<String> relationshipsToInclude)
			throws ServiceException, SQLException {
		return getCustomerDetails(customerNumber, key, date, alertId, relationshipsToInclude, true);
	}
	public CustomerDetailsRep getCustomerDetails(String customerNumber, String key, String date, String alertId, Set<String> relationshipsToInclude,
			boolean enforceValidation) throws ServiceException, SQLException {

		// Ensure that the user has access to all customer data, otherwise throw a 403 forbidden error
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}

		CustomerDetailsRep customerDetails = new CustomerDetailsRep();

		Long custKey = null;

		// Get the key
		if (key != null) {
			custKey = Long.parseLong(key);
		}

		// Otherwise, try and figure out from customerNumber and the date
		if (custKey == null) {
			custKey = getCustomerKey(customerNumber, date);
		}

		// The date is normalised to SQL format only after the key lookup, because getCustomerKey
		// parses the raw URI form of the date.
		date = DateUtil.ensureDateStringInSQLFormat(date);

		// Associations
		if (includeRelationship("relatedAddresses", relationshipsToInclude)) {
			// Related addresses and associations are looked up by customer number and date even
			// when custKey is null.
			customerDetails.setRelatedAddresses(getRelatedAddressesForCustomer(custKey, customerNumber, date));
		}
		if (includeRelationship("associatedEntities", relationshipsToInclude)) {
			customerDetails.setAssociatedEntityList(getCustomerAssociations(customerNumber, date));
		}

		// Get the accounts and households
		ArrayList<AccountListContent> customerAccounts = null;
		ArrayList<HouseholdListContent> customerHouseholds = null;
		// The dated queries need both a date and a key; if either is missing the current record
		// queries by customer number are used instead, ignoring the date.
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
			if (includeRelationship("households", relationshipsToInclude)) {
				customerHouseholds = getCustomerHouseholds(customerNumber);
			}
		}
		// Lists that were not requested are stored as null rather than as empty lists.
		customerDetails.setAccountList(customerAccounts);
		customerDetails.setHouseholdList(customerHouseholds);

		return customerDetails;
	}
    
	public List<AccountContent> getAccounts(String customerNumber, String key, String date) throws ServiceException, SQLException {
		return getAccounts(customerNumber, key, date, true);
	}
    public List<AccountContent> getAccounts(String customerNumber, String key, String date, boolean enforceValidation) throws ServiceException, SQLException {
        // Ensure that the user has access to all customer data, otherwise throw a 403 forbidden error
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if(enforceEndpointProtection && enforceValidation) {
            verifyHasCustomerAccess();
        }
        
        Long custKey = null;

        // Get the key
        if (key != null) {
            custKey = Long.parseLong(key);
        }

        // Otherwise, try and figure out from customerNumber and the date
        if(custKey == null){
            custKey = getCustomerKey(customerNumber, date);

        }
        
        // As in getCustomerDetails, the date is converted for SQL only after the key lookup, and
        // is then parsed back to a Date for the dated DAO call.
        date = DateUtil.ensureDateStringInSQLFormat(date);
        
        // Get the accounts
        List<AccountContent> customerAccounts = null;
        if (date != null && custKey != null) {
            Date date1 = DateUtil.parseDateFromUriParameter(date);
            customerAccounts = customerJDBCDAO.getAccounts(custKey.longValue(), date1);
        } else {
            customerAccounts = customerJDBCDAO.getAccounts(customerNumber);
        }
        
        return filterRestrictedFieldsInListAccountContent(customerAccounts);
    }
    
    /**
	* Tries to figure out the customer key from the customer number and the date.
	 * @param customerNumber the customer number
	 * @param date the date. If the date is not supplied, then the most current customer information is provided
	 * @return the customer key
	 * @throws ServiceException 
	*/
	private Long getCustomerKey(String customerNumber, String date) throws ServiceException {
		Long custKey;
		// A blank date string is treated like a missing one and gives the current record's key.
		if(StringUtils.hasText(date)){
			// If the date is supplied, then get the key by the date
			Date date1 = DateUtil.parseDateFromUriParameter(date);
			custKey = getKeyForCustomerByDate(customerNumber, date1);
		} else{
			custKey = getKeyForCurrentCustomer(customerNumber);
		}
		return custKey;
	}

    /**
     * <pre>
     * Method that retrieves the account list associated with a particular
     * customer.
     *      List< AccountListContent >
     * @param customerKey The customer key.
     * @param alertDateTime The date/time to retrieve the accounts for.
     * @return List of accounts
     * @throws ServiceException
     * </pre>
     */
    public ArrayList<AccountListContent> getCustomerAccounts(long customerKey, String alertDateTime) throws ServiceException {

        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();
        Connection connection = getConnection();

        // The statement is prepared outside the try block, so a failure here is not wrapped in the
        // ServiceException below and the connection is not returned through the finally block.
        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customeracct.sql"));

        try {
            dStatement.setLong(1, customerKey);
            // The same date string is bound to three placeholders; the configured SQL must contain
            // exactly one key and three date parameters in that order.
            dStatement.setString(2, alertDateTime);
            dStatement.setString(3, alertDateTime);
            dStatement.setString(4, alertDateTime);

            ResultSet result = dStatement.executeQuery();

            while (result.next()) {
                al.add(new AccountListContent(trim(result.getString(1)),
                        trim(result.getString(2)),
                        trim(result.getString(3)),
                        trim(result.getString(4))));

            }

            result.close();

        } catch(SQLException se) {
            throw new ServiceException("Error getting Customer Accounts", se);
        }  finally {
            returnStatement(dStatement);
            returnConnection(connection);
        }

        return al;

    }


     /**
     * <pre>
     * Method that retrieves the account list associated with a particular
     * customer.
     *     List< AccountListContent >
     * @param customerNumber The customer number.
     * @return List of accounts
     * @throws ServiceException
     * </pre>
     */

    public ArrayList<AccountListContent> getCustomerAccounts(String customerNumber) throws ServiceException {

        ArrayList<AccountListContent> al = new ArrayList<AccountListContent>();

        Connection connection = getConnection();

        PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customeracct.current.sql"));

        try {
            dStatement.setString(1, customerNumber);

            ResultSet result = dStatement.executeQuery();

            while (result.next()) {
                AccountListContent accountListContent = new AccountListContent(trim(result.getString(1)),
                        trim(result.getString(2)),
                        trim(result.getString(3)),
                        trim(result.getString(4)) );
                // Product type is the fifth column and is read only by the current record query;
                // it is not trimmed like the other columns.
                accountListContent.setProductType( result.getString(5) );
                al.add(accountListContent);

            }

            result.close();

        } catch(SQLException se) {
            throw new ServiceException("Error getting Customer Accounts", se);
        }  finally {
            returnStatement(dStatement);
            returnConnection(connection);
        }

        return al;

    }


	/**
	 * <pre>
	 * Returns {@link CustomerAlerts} for the specified customer.
	 * @param customerNumber the customer number
	 * @return the CustomerAlerts for {@code customerNumber}
	 * @throws ServiceException
	 * </pre>
	 */
	public CustomerAlerts getComprehensiveAllAlerts(String customerNumber) throws ServiceException {
		return getComprehensiveAllAlerts(customerNumber, true);
	}

	public CustomerAlerts getComprehensiveAllAlerts(String customerNumber, boolean enforceValidation) throws ServiceException {
		// Check user permission to get all alerts
	    boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
	    if(enforceEndpointProtection && enforceValidation) {
	        verifyHasCustomerAccess();
	    }
        
        // Get the CustomerAlerts and all the alerts associated with the customer
        CustomerAlerts customerAlerts = new CustomerAlerts();
        // The count and the alert list are two separate queries, so they can disagree if alerts
        // change in between.
        customerAlerts.setAlertCount(alertService.getAllAlertCount(customerNumber));
        customerAlerts.setAllAlerts(getAllCustomerAlerts(customerNumber));
        return customerAlerts;
	}

	/**
	 * Returns all alerts of the specified customer.
	 * @param customerNumber the customer number
	 * @return the alerts for {@code customerNumber}
	 * @throws ServiceException
	 */
    public List<AlertListContent> getAllCustomerAlerts(String customerNumber) throws ServiceException {
        return alertService.getAllCustomerAlerts(customerNumber);
    }

	/**
	 * <pre>
	 * Returns {@link CustomerAssociationAttribute} for the specified parties and relation type.
	 * @param partyNumber the party number
	 * @param relatedPartyNumber the related party number
	 * @param relationshipCode the relation type constant to look up by
	 * @return the CustomerAssociationAttribute list for {@code partyNumber}
	 * @throws ServiceException
	 * @throws SQLException 
	 * </pre>
	 */
	public List<CustomerAssociationAttribute> getAssociatedCustomerAttributes(String partyNumber, String relatedPartyNumber, String relationshipCode)
			throws ServiceException, SQLException {
		return getAssociatedCustomerAttributes(partyNumber, relatedPartyNumber, relationshipCode, true);
	}

	public List<CustomerAssociationAttribute> getAssociatedCustomerAttributes(String partyNumber, String relatedPartyNumber, String relationshipCode,
			boolean enforceValidation) throws ServiceException, SQLException {

		// Ensure that the user has access to all customer data, otherwise throw a 403 forbidden error
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}

		// get the customer association attributes
		String attrSQL = getSQLProperty("sasaml.customer.association.attributes.sql");
		// Arguments are bound in the order party number, related party number, relationship code,
		// matching the configured SQL.
		List<Object> queryArguments = new ArrayList<Object>(3);
		queryArguments.add(partyNumber);
		queryArguments.add(relatedPartyNumber);
		queryArguments.add(relationshipCode);
		return customerJDBCDAO.getAssociatedCustomerAttributes(attrSQL, queryArguments);
	}

    /**
     * <pre>
     * Returns the {@link CustomerAlerts} for the specified customer using the {@code relationshipsToInclude}
     * as suggestions of what to include. The 'allAlerts' objects is the dominating object.
     * @param customerNumber the customer number
     * @param relationshipsToInclude Boolean parameters used to include or exclude objects in the resulting representation.
     * 			  For instance, a field named "customerInfo" would indicate to include the customer data,
     * 			  and a field named "-customerInfo" would say to remove the customer data.
     * @return the CustomerAlerts for {@code customerNumber}
     * @throws ServiceException
     * </pre>
     */
    public CustomerAlerts getComprehensiveAlerts(String customerNumber, Set<String> relationshipsToInclude) throws ServiceException {
        
        // if the allAlerts field is included, then we just return that and ignore the other field options
        if (includeRelationship("allAlerts", relationshipsToInclude)) {
            return getComprehensiveAllAlerts(customerNumber);
        }
        
        // This path performs no endpoint protection check itself; getCustomerAlerts checks on its
        // own, while getCustomerAlertsForAllAccts does not.
        CustomerAlerts customerAlerts = new CustomerAlerts();
        customerAlerts.setAlertCount(alertService.getAllAlertCount(customerNumber));
        customerAlerts.setCustomerAlerts( getCustomerAlerts(customerNumber) );
        customerAlerts.setAllAccountAlertsForCustomer( getCustomerAlertsForAllAccts(customerNumber) );
        
        return customerAlerts;
    }

	/**
	 * <pre>
	 * Returns {@link AlertListContent} for the specified customer.
	 * @param customerNumber the customer number
	 * @return the list of associated AlertListContent for {@code customerNumber}
	 * @throws ServiceException
	 * </pre>
	 */
	public List<AlertListContent> getCustomerAlerts(String customerNumber) throws ServiceException {
		return getCustomerAlerts(customerNumber, true);
	}

	public List<AlertListContent> getCustomerAlerts(String customerNumber, boolean enforceValidation) throws ServiceException {
		// Ensure that the user has access to all customer data, otherwise throw a 403 forbidden error
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}

		String sql = getSQLProperty("sasaml.custlist.sql");
		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(customerNumber);
		
		// The base alert SQL is rewritten to restrict queues and employee records according to
		// preferences, and any extra bind values are appended to queryArguments.
		sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());

		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}

	/**
	 * <pre>
	 * Returns {@link AlertListContent} for all accounts associated with a customer
	 * @param customerNumber the customer number
	 * @return the list of associated AlertListContent for {@code customerNumber}
	 * @throws ServiceException
	 * </pre>
	 */
	public ArrayList<AlertListContent> getCustomerAlertsForAllAccts(String customerNumber) throws ServiceException {
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.allaccounts.list.sql"));

		try {
			pStatement.setString(1, customerNumber);

			ResultSet result = pStatement.executeQuery();

			// Row mapping is delegated to the population service, whose result replaces the empty
			// list created above.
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
	 * <pre>
	 * Method that retrieves the household list associated with a particular
	 * customer.
	 *      List< HouseholdListContent >
	 * @param customerKey The customer key.
	 * @param alertDateTime The date/time to retrieve the households for.
	 * @return List of households
	 * @throws ServiceException
	 * </pre>
	 */
	public ArrayList<HouseholdListContent> getCustomerHouseholds(long customerKey, String alertDateTime) throws ServiceException {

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
				// The dated household query returns four columns, while the current record queries
				// below build the content from three.
				al.add(new HouseholdListContent(trim(result.getString(1)), trim(result.getString(2)), trim(result.getString(3)), trim(result.getString(4))));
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
	 * <pre>
	 * Method that retrieves the household list associated with a particular
	 * customer.
	 *      List< HouseholdListContent >
	 * @param customerNumber The customer number.
	 * @return List of households
	 * @throws ServiceException
	 * </pre>
	 */
	public ArrayList<HouseholdListContent> getCustomerHouseholds(String customerNumber) throws ServiceException {

		ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
		Connection connection = getConnection();

		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customerhh.current.sql"));

		try {
			dStatement.setString(1, customerNumber);

			ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)), trim(result.getString(2)), trim(result.getString(3))));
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
	 * <pre>
	 * Method that retrieves the household list associated with a particular
	 * customer but only returns household members that have alerts.
	 * 
	 * @deprecated
	 *      List< HouseholdListContent >
	 * @param customerNumber The customer number for the member of the HouseHold query.
	 * @return List of household members with alerts
	 * @throws ServiceException
	 * </pre>
	 */
	@Deprecated()
	public ArrayList<HouseholdListContent> getCustomerHouseholdsWithAlerts(String customerNumber) throws ServiceException {

		ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
		Connection connection = getConnection();

		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.custhhwithalertslist.sql"));

		try {
			dStatement.setString(1, customerNumber);

			ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)), trim(result.getString(2)), trim(result.getString(3))));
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
     * <pre>
     * Get the alert count for all of the customers accounts
     * @param number The customer number
     * @return The alert count for all of the customers accounts
     * @throws ServiceException
     * </pre>
     */
    public int getAlertCountAllAccounts(String number) throws ServiceException {
        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;

        try {
            connection = getConnection();

            pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.allaccounts.alertcount.sql"));
            pStatement.setString(1, number);

            result = pStatement.executeQuery();

            // With no row returned the count stays zero.
            if( result.next() ) {
                alertCount = result.getInt(1);
            }


        } catch (SQLException se) {
            throw new ServiceException("Error getting alert count", se);

        } finally {
            // The result set, statement and connection are released in reverse order of
            // acquisition, and each helper is also reached when an earlier step failed and left
            // the variable null.
            returnResultSet(result);
            result = null;
            returnStatement(pStatement);
            pStatement = null;
            returnConnection(connection);
            connection = null;

        }

        return alertCount;
    }
    
    private Customer getCustomerContentForDate(String customerNumber, String dateStr) throws ServiceException {
        // The date is normalised to SQL format before being passed to the DAO as a string.
        String date = DateUtil.ensureDateStringInSQLFormat(dateStr);
        return customerJDBCDAO.getCustomerByDate(customerNumber, date);
	}

	public ListWithTotalCount<EntityTransactionListContent> getTransactions(String customerNumber, AMLQueryOptions queryOptions, boolean includeCalculatedCount,
			Set<String> relationshipsToInclude) throws ServiceException {
		return getTransactions(customerNumber, queryOptions, includeCalculatedCount, relationshipsToInclude, true);
	}

	// TODO: Unit test these getTransactions methods in the service delegating
	// classes that wrap this method
	public ListWithTotalCount<EntityTransactionListContent> getTransactions(String customerNumber, AMLQueryOptions queryOptions, boolean includeCalculatedCount,
			Set<String> relationshipsToInclude, boolean enforceValidation) throws ServiceException {

		// Ensure that the user has access to all customer data, otherwise throw a 403 forbidden error
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}

		ListWithTotalCount<EntityTransactionListContent> transactions = transactionQueryService.getCustomerTransactions(customerNumber, queryOptions,
				includeCalculatedCount, relationshipsToInclude);
		return transactions;
	}

	/**
	 * <pre>
	 * Returns a {@code List&lt;Long&gt;} of the keys of all versions of the customer.
	 * @param customerNumber the customer number
	 * @param maxResults the number of entries to return (not applied)
	 * @return List<Long> of the customer keys
	 * @throws ServiceException
	 * </pre>
	 */
	public List<Long> getCustomerKeys(String customerNumber, Integer maxResults) throws ServiceException {
		return getCustomerKeys(customerNumber, maxResults, true);
	}

	public List<Long> getCustomerKeys(String customerNumber, Integer maxResults, boolean enforceValidation) throws ServiceException {

		// Ensure that the user has access to all customer data, otherwise throw
		// a 403 forbidden error
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}

        // TODO : implement limiting with max results 
        return customerJDBCDAO.getCustomerKeys(customerNumber);

	}

	private List<SortKey> defaultCustomerSortBys;

	/**
	 * Used as the default order when the query options give no sort keys; party_key descending
	 * puts the newest keys first.
	 */
	private List<SortKey> getDefaultCustomerSortBys() {
		if ((defaultCustomerSortBys == null) || defaultCustomerSortBys.isEmpty()) {
			defaultCustomerSortBys = new ArrayList<SortKey>();
			defaultCustomerSortBys.add(new SortKey("party_key").descending());
		}
		return defaultCustomerSortBys;
	}

	private PropertiesToColumnMapping getCustomersQueryPropertyOverrides() {
		// The shared mapping is cloned so the column prefixes and null handling set here do not
		// leak into other queries that use the cached mapping.
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingCustomers().clone();

		// These columns are qualified with table alias A so they stay unambiguous in the filter
		// SQL of the joined list query.
		overrideMapping.getColumnProperties("customerNumber").setColumnPrefix("A");
		overrideMapping.getColumnProperties("key").setColumnPrefix("A");
		overrideMapping.getColumnProperties("customerName").setColumnPrefix("A");
		overrideMapping.getColumnProperties("riskClassification").setColumnPrefix("A");

		// Sums and counts with no rows are filtered as zero, so a filter such as alertCount = 0
		// also matches customers whose value is null.
		overrideMapping.getColumnProperties("aggregateAssets").setTreatNullAsZero(true);
		overrideMapping.getColumnProperties("alertCount").setTreatNullAsZero(true);
		overrideMapping.getColumnProperties("netWorthAmount").setTreatNullAsZero(true);

		return overrideMapping;
	}

	private PropertiesToColumnMapping getCustomersDataMartQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingCustomers().clone();

		overrideMapping.getColumnProperties("aggregatedTransactionsAmount").setTreatNullAsZero(true);
		overrideMapping.getColumnProperties("alertCount").setTreatNullAsZero(true);

		return overrideMapping;
	}

	/**
	 * <pre>
	 * Returns a {@code List&lt;Customer&gt;} of all customers.
	 * @param queryOptions AMLQueryOptions that contains filters, order bys, limit, and offset
	 * @param includeCountQuery whether or not to include the count query to determine the total number
	 * @param relationshipsToInclude the list of relatedObjects to include
	 * @return List<Customer> of all customers
	 * @throws ServiceException
	 * @throws SQLException 
	 * </pre>
	 */
	public ListWithTotalCount<Customer> getCustomers(AMLQueryOptions queryOptions, boolean includeCountQuery, Set<String> relationshipsToInclude)
			throws ServiceException, SQLException {
		return getCustomers(queryOptions, includeCountQuery, relationshipsToInclude, true);
	}

	public ListWithTotalCount<Customer> getCustomers(AMLQueryOptions queryOptions, boolean includeCountQuery, Set<String> relationshipsToInclude,
			boolean enforceValidation) throws ServiceException, SQLException {

		// Ensure that the user has access to all customer data, otherwise throw a 403 forbidden error
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}

		Long count;

		// Start and end come from the offset and limit in queryOptions and are bound as the last
		// query arguments.
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		String source = null;

		String originalSql = getSQLProperty("sasaml.customers.list.sql");
		
		// The requested sort keys are mapped to columns with the shared mapping, with the defaults
		// applied as configured by listQueryHelper.
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingCustomers(),
				getDefaultCustomerSortBys(), getSortKeyProperties());

		List<Object> queryArguments = new ArrayList<Object>();

		PropertiesToColumnMapping customersQueryPropertiesToColumnMapping = getCustomersQueryPropertyOverrides();

		// Filter bind values are appended to queryArguments here, before paging arguments are
		// added, so placeholder order follows the SQL: filters first, then paging.
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, customersQueryPropertiesToColumnMapping);

		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

		// When the count is not requested the total stays zero, not the size of the returned page.
		count = 0L;
		if (includeCountQuery) {
			String sqlCount = null;
			
			// With no filter, a fixed count query is used and queryArguments is still empty at
			// this point.
			if (queryOptions.getFilter() != null) {
				String baseSqlCount = getSQLProperty("sasaml.customers.list.withFilters.count.sql");
				sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			} else {
				sqlCount = getSQLPropertyReplaceVariables("sasaml.customers.list.count.sql");
			}


			// The count runs before setPagingArguments, so it binds only the filter values and not
			// start and end.
			count = customerJDBCDAO.getCustomersTotalCount(sqlCount, queryArguments);
		}

		// Paging values are bound only after the count query, because that query has no paging
		// placeholders.
		listQueryHelper.setPagingArguments(start, endIndex, queryArguments);
		List<Customer> customers = customerJDBCDAO.getCustomers(sql, queryArguments);

		return new ListWithTotalCount<Customer>(filterRestrictedFieldsInListCustomer(customers), count);
	}

	/**
	 * <pre>
	 * Returns a {@code List&lt;Customer&gt;} of the alerted customers.
	 * @param queryOptions AMLQueryOptions that contains filters, order bys, limit, and offset
	 * @param includeCountQuery set to true for include the count query
	 * @return List<Customer> of the alerted customers
	 * @throws ServiceException
	 * @throws SQLException
	 * </pre>
	 */
	public ListWithTotalCount<Customer> getAlertedCustomers(AMLQueryOptions queryOptions, boolean includeCountQuery) throws ServiceException, SQLException {

		return getAlertedCustomers(queryOptions, includeCountQuery, true);

	}

	public ListWithTotalCount<Customer> getAlertedCustomers(AMLQueryOptions queryOptions, boolean includeCountQuery, boolean enforceValidation) throws ServiceException, SQLException {

		// Ensure that the user has access to all customer data, otherwise
		// throw a 403 forbidden error
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}

		Long count;

		Long start = getStart(queryOptions);

		long endIndex = getEnd(queryOptions, start);

		String originalSql = getSQLProperty("sasaml.customers.list.withAlertCount.sql");
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
				getPropertyToColumnMappingCustomers(), getDefaultCustomerSortBys(), getSortKeyProperties());

		List<Object> queryArguments = new ArrayList<Object>();

		PropertiesToColumnMapping customersQueryPropertiesToColumnMapping = getCustomersQueryPropertyOverrides();

		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, customersQueryPropertiesToColumnMapping);

		
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		
		count = 0L;
		if (includeCountQuery) {

			String sqlCount = null;
			
			String baseSqlCount = getSQLProperty("sasaml.customers.list.withAlertCount.count.sql");
			// Unlike getCustomers, the alerted customers count always uses the filtered count SQL,
			// even with no filter.
			sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

			count = customerJDBCDAO.getCustomersTotalCount(sqlCount, queryArguments);
		}

		listQueryHelper.setPagingArguments(start, endIndex, queryArguments);
		List<Customer> customers = customerJDBCDAO.getCustomers(sql, queryArguments);

		return new ListWithTotalCount<Customer>(filterRestrictedFieldsInListCustomer(customers), count);

	}
	
	private PropertiesToColumnMapping propertyToColumnMappingCustomers;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * The mapping is loaded once and cached; callers that change it must clone it first.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingCustomers() {
		if (propertyToColumnMappingCustomers == null) {
			propertyToColumnMappingCustomers = listQueryHelper.getPropertyToColumnMapping("Customer.CustomerResult");
		}
		return propertyToColumnMappingCustomers;
	}

    /**
     * Delegates with validation enabled.
     */
    public CustomerRapSheet getComprehensiveRapSheet(String customerNumber, String key, HttpServletRequest request, Set<String> fieldsToInclude) throws ServiceException {
        return getComprehensiveRapSheet(customerNumber, key, request, fieldsToInclude, true);
    }
    public CustomerRapSheet getComprehensiveRapSheet(String customerNumber, String key, HttpServletRequest request, Set<String> fieldsToInclude, boolean enforceValidation) throws ServiceException {
        // Ensure that the user has access to all customer data, otherwise throw a 403 forbidden error
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if(enforceEndpointProtection && enforceValidation) {
            verifyHasCustomerAccess();
        }

        
        CustomerRapSheet rapSheet = new CustomerRapSheet();

        // Deal with supplied key if null
        if(key == null){
            // Get the current key for the customer
            Long keyForCurrentCustomer = getKeyForCurrentCustomer(customerNumber);
            if(keyForCurrentCustomer != null){
                key = String.valueOf(keyForCurrentCustomer);
            }
        }
        
        if(includeField("householdCustomers", fieldsToInclude)){
            List<CustomerRapSheetHouseholdCustomersListContent> householdCustomers = customerRapSheetService.getOtherCustomersInHousehold(key);
            rapSheet.setCrsHouseholdCustomers(householdCustomers);
        }

        List<CustomerRapSheetAlertListContent> customerAlerts = null;
        // Alerts are also fetched when only regulatory reports are requested, because that step
        // below iterates over them; this keeps customerAlerts non-null there.
        if(includeField("customerAlerts", fieldsToInclude) || includeField("regulatoryReports", fieldsToInclude)){
            customerAlerts = customerRapSheetService.getEntityAlertsList("PTY", customerNumber);
            rapSheet.setCrsCustomerAlerts(customerAlerts);
        }

        if(includeField("customerAccounts", fieldsToInclude)){
            List<CustomerRapSheetCustomerAccountsListContent> customerAccounts = customerRapSheetService.getCustomerAccountsList(customerNumber);
            rapSheet.setCrsCustomerAccounts(customerAccounts);
        }
        
        if(includeField("regulatoryReports", fieldsToInclude)){
            List<String> alertIds = new ArrayList<String>();
            // TODO:  Get the regulatory reports - the collected alert IDs are not used yet
            for(CustomerRapSheetAlertListContent alert:customerAlerts){
                 // Each alert ID is prefixed with ALT-, for example alert 42 becomes ALT-42.
                 alertIds.add("ALT-"+ alert.getAlertId()); 
           }
        }

        // Restricted fields are removed from the assembled rap sheet as a whole, after every
        // requested section is set.
        return filterRestrictedFields(rapSheet);
    }

    /**
     * The current customer with its rap sheet and transactions, for the customer table resources.
     */
    public Customer getComprehensiveCustomer(String customerNumber, boolean details, Integer transactionRows, HttpServletRequest request) throws ServiceException {
        return getComprehensiveCustomer(customerNumber, null, details, transactionRows, request);
    }

    /**
     * The customer as of the date (the current one for a null date), with all its lists when
     * details are asked for, its rap sheet (household customers, alerts, accounts) and at most
     * transactionRows transactions (all for null).
     */
    public Customer getComprehensiveCustomer(String customerNumber, String date, boolean details, Integer transactionRows, HttpServletRequest request) throws ServiceException {
        Customer customer;
        try {
            customer = getCustomerContent(customerNumber, null, date, null, null, details ? java.util.Collections.singleton("all") : null, null);
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Content", se);
        }
        if (customer == null) {
            return null;
        }
        String key = customer.getKey() == null ? null : String.valueOf(customer.getKey());
        CustomerRapSheet rapSheet = getComprehensiveRapSheet(customerNumber, key, request, java.util.Collections.singleton("all"));
        customer.setCrsHouseholdCustomers(rapSheet.getCrsHouseholdCustomers());
        customer.setCrsCustomerAlerts(rapSheet.getCrsCustomerAlerts());
        customer.setCrsCustomerAccounts(rapSheet.getCrsCustomerAccounts());
        AMLQueryOptions queryOptions = new AMLQueryOptions();
        if (transactionRows != null) {
            queryOptions.setLimit(transactionRows.intValue());
        }
        customer.setTransactions(getTransactions(customerNumber, queryOptions, false, null).getResultList());
        return customer;
    }

    /**
    * Tries to figure out the current customer key from the customer number.
     * @param customerNumber the customer number
     * @return the key of the current customer
     * @throws ServiceException 
    */
    public Long getKeyForCurrentCustomer(String customerNumber) throws ServiceException {
        Long custKey;
        custKey = customerJDBCDAO.getKeyForCurrentCustomer(customerNumber);
        return custKey;
    }
    
    /**
    * Tries to figure out the customer key from the customer number and the date.
     * @param customerNumber the customer number
     * @param date the date
     * @return the key of the customer at the given date
     * @throws ServiceException 
    */
    private Long getKeyForCustomerByDate(String customerNumber, Date date) throws ServiceException {
        // The Date is passed as parsed; callers supply the URI form already converted.
        return customerJDBCDAO.getKeyForCustomerByDate(customerNumber, date);
    }

	/**
	 * The DAO signals a missing mapping with EmptyResultDataAccessException; it is turned into a
	 * warning and a null return so one unknown code does not fail the whole customer read.
	 */
	private String getCountryCode2ForCountryCode3(String countryCode3) {
		String countryCode2ForCountryCode3 = null;
		// A missing lookup entry is logged and null is returned
		try {
			countryCode2ForCountryCode3 = customerJDBCDAO.getCountryCode2ForCountryCode3(countryCode3);
		} catch (EmptyResultDataAccessException e) {
			getLogger().warn("Could not lookup countryCode2 for countryCode3 " + countryCode3);
		}
		return countryCode2ForCountryCode3;
	}
    
    public Customer getCurrentCustomer(String customerNumber) throws ServiceException {
        return getCurrentCustomer(customerNumber, true);
    }
    public Customer getCurrentCustomer(String customerNumber, boolean enforceValidation) throws ServiceException {
        // Ensure that the user has access to all customer data, otherwise throw a 403 forbidden error
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if(enforceEndpointProtection && enforceValidation) {
            verifyHasCustomerAccess();
        }

        // Get the current customer
        Customer cust = customerJDBCDAO.getCustomer(customerNumber);

        // Enforce employee record access
        if (cust != null) {
            // Employee record access is checked on the loaded record, because whether a customer
            // is an employee is known only after the read.
            verifyUserHasEmployeeRecordAccess(cust.getEmployeeInd(), preferences.getEnforceEmployeeRecordsAccess());
        }
        
        return cust;
    }
    
    /**
     * No access check is made here.
     */
    public Customer getCustomerHeadOfHousehold(String householdNumber) throws ServiceException {
        return customerJDBCDAO.getCustomerHeadOfHousehold(householdNumber);
    }
    
	/**
	 * Both overloads are transactional, so the key change, the read back and the audit insert made
	 * here commit or roll back together.
	 */
	@Transactional
	public Customer updatePurgeDate(Long oldPartyKey, Date newPurgeDate) throws ServiceException, UnauthorizedException, SQLException {
		return updatePurgeDate(oldPartyKey, newPurgeDate, true);
	}
	
	@Transactional
	public Customer updatePurgeDate(Long oldPartyKey, Date newPurgeDate, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			// Purge date changes need the UPDATE_PURGE_DATE capability rather than the general
			// customer access check used by the read methods.
			verifyUserIsAuthorized(UserCapability.UPDATE_PURGE_DATE);
		}

		// Get new unique party key.
		if (oldPartyKey == null) {
			throw new ServiceException("Error updating customer purge date. No Party Key specified");
		}
		// A new key is drawn only after the null check on oldPartyKey, so a rejected request never
		// consumes an ID from idService.
		Long newPartyKey = idService.getUniqueID();

		// The purge date is written against a freshly issued party key, so the row that carries
		// the new date is read back by newPartyKey rather than by oldPartyKey; a false result
		// aborts the call before any audit or search index write happens.
		if (!customerJDBCDAO.updatePurgeDate(oldPartyKey, newPartyKey, newPurgeDate)) {
			throw new ServiceException("Error updating customer purge date.");
		}

		// Let's get the new Customer record, which is the one with new party
		// key and the latest change to it.
		Customer updatedCustomer = getCustomerByKey(newPartyKey);

		AuditTrailContent customerUpdateEvent = new AuditTrailContent();
		customerUpdateEvent.setActivity("UPD");
		// java.sql.Date.toString renders only the calendar day in yyyy-mm-dd form, so the time of
		// day in newPurgeDate is dropped from the audit attribute; a null purge date is recorded
		// as a null attribute.
		String newPurgeDateString = newPurgeDate == null ? null : new java.sql.Date(newPurgeDate.getTime()).toString();
		customerUpdateEvent.setAttribute(newPurgeDateString);
		customerUpdateEvent.setEntityNumber(updatedCustomer.getCustomerNumber());
		String userId = UserUtil.getUserId();
		customerUpdateEvent.setUserID(userId);
		customerUpdateEvent.setEntityLevelCode("PTY");
		// The audit entry is saved before the search index update, so if the index update throws,
		// the audit row and the key change still share the surrounding transaction.
		auditTrailService.saveEntity(customerUpdateEvent);

		// SOLR Index

		HashMap<String, String> solrFields = new HashMap<String, String>();

		// The index document is keyed by the new party key and number, so later searches see the
		// record created by this update, not the old key.
		solrFields.put("party_number", updatedCustomer.getCustomerNumber());
		solrFields.put("party_key", Long.toString(updatedCustomer.getKey()));
		solrFields.put("purge_date", solrSearchService.getSolrDate(newPurgeDate));
		solrSearchService.updateSolrEntity("customer", solrFields);

		return updatedCustomer;
	}

	/*
	 * The ...WithVerification methods are the entry points of the REST controllers: each one checks
	 * the caller's access (enforceValidation = true) before reading.
	 */

	public RelatedEntitiesContent getRelatedEntitiesWithVerification(String customerNumber, String key, Set<String> fieldsToInclude) throws ServiceException {
		return getRelatedEntities(customerNumber, key, fieldsToInclude, true);
	}

	public Customer getCustomerContentWithVerification(String customerNumber, String key, String date, String alertId, String countryCodeFormat,
			Set<String> relationships, AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getCustomerContent(customerNumber, key, date, alertId, countryCodeFormat, relationships, queryOptions, true);
	}

	public Customer getCustomerSummaryContentWithVerification(String customerNumber, Set<String> relationships) throws ServiceException, SQLException {
		Customer cust = getCustomerSummaryContent(customerNumber, true);
		if (cust != null && relationships != null && !relationships.isEmpty()) {
			// the associations are only loaded when relationships are asked for
			Customer orig = getCustomerContentNoQueueCheck(customerNumber, null, null, null, null, relationships, null);
			cust.setAssociatedEntityList(orig.getAssociatedEntityList());
		}
		return cust;
	}

	public CustomerDetailsRep getCustomerDetailsWithVerification(String customerNumber, String key, String date, String alertId,
			Set<String> relationshipsToInclude) throws ServiceException, SQLException {
		return getCustomerDetails(customerNumber, key, date, alertId, relationshipsToInclude, true);
	}

	public List<AccountContent> getAccountsWithVerification(String customerNumber, String key, String date) throws ServiceException, SQLException {
		return getAccounts(customerNumber, key, date, true);
	}

	public List<CustomerAssociationAttribute> getAssociatedCustomerAttributesWithVerification(String partyNumber, String relatedPartyNumber,
			String relationshipCode) throws ServiceException, SQLException {
		return getAssociatedCustomerAttributes(partyNumber, relatedPartyNumber, relationshipCode, true);
	}

	public CustomerAlerts getComprehensiveAlertsWithVerification(String customerNumber, Set<String> relationshipsToInclude) throws ServiceException {
		return getComprehensiveAlerts(customerNumber, relationshipsToInclude);
	}

	public ListWithTotalCount<EntityTransactionListContent> getTransactionsWithVerification(String customerNumber, AMLQueryOptions queryOptions,
			boolean includeCalculatedCount, Set<String> relationshipsToInclude) throws ServiceException {
		return getTransactions(customerNumber, queryOptions, includeCalculatedCount, relationshipsToInclude, true);
	}

	public CustomerRapSheet getComprehensiveRapSheetWithVerification(String customerNumber, String key, HttpServletRequest request,
			Set<String> fieldsToInclude) throws ServiceException {
		return getComprehensiveRapSheet(customerNumber, key, request, fieldsToInclude, true);
	}

	
	/**This method initializes the formatting, alert population and case services.
	 * @param initProperties
	 * @throws ServiceException
	 */
	@Override
	public void init(Properties initProperties) throws ServiceException {
		// The formatting service must be fetched before the alert population service is built,
		// since it takes it in its constructor.
		_formats = (ApplicationFormattingService) getApplicationServices().get("ApplicationFormattingService");
		_alertPopulationService = new AlertListPopulationService(_formats);
		_caseService = (CaseService) getApplicationServices().get("CaseService");
	}

    /**
     * This method returns a populated customer content object by customer number.
     * @param customerNumber
     * @return CustomerContent
     * @throws ServiceException
     */
    public CustomerContent getCurrentCustomerContent(String customerNumber)
		throws ServiceException {

    	return getCurrentCustomerContent(customerNumber, false);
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

		CustomerContent custC = new CustomerContent();

		custC.setKey(customerKey);

		Connection connection = getConnection("CTR");

		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customerKey.sql", "CTR"), "CTR");

		try {

			// On a SAS connection both parameters are bound as doubles; other databases get longs.
			// A non-numeric alertId throws NumberFormatException here, which is not caught as
			// SQLException and reaches the caller directly.
			if("SAS".equals(connection.getMetaData().getDatabaseProductName()))
			{

				double id = Double.parseDouble(alertId);
				pStatement.setDouble(1, id);

				// Widening to double is exact only up to 2^53; keys above that lose their low
				// digits, so for example 9007199254740993 binds as 9007199254740992.
				double dbl = customerKey;
				pStatement.setDouble(2, dbl);
			}
			else
			{

				pStatement.setLong(1, Long.parseLong(alertId));
				pStatement.setLong(2, customerKey);
			}

			ResultSet result = pStatement.executeQuery();

			// The column order read below must match the select list of sasaml.customerKey.sql
			// exactly; p counts up from 1, so inserting or removing a column shifts every later
			// field.
			int p = 1;
			// Only the first row is used. When no row matches, every field except the key stays at
			// its default, and the customer number used by the counts below is then whatever
			// CustomerContent holds by default.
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
				// From here on the strings are stored as returned, without the trim applied to the
				// earlier columns.
				custC.setFirstName(result.getString(p++));
				custC.setLastName(result.getString(p++));
				custC.setMiddleName(result.getString(p++));
				custC.setPartyTypeDesc(result.getString(p++));
				custC.setIdNumber(result.getString(p++));
				custC.setIdType(result.getString(p++));
				custC.setCitizenshipCountryCode(result.getString(p++));
				custC.setRiskClassification(result.getString(p++));
				custC.setProposedRiskClassification(result.getString(p++));
				// getInt and getDouble return 0 for SQL NULL, so a missing month or amount cannot
				// be told apart from a real zero.
				custC.setMonth(result.getInt(p++));
				custC.setAggregateAssets(result.getDouble(p++));
				custC.setAmountWiresCredit(result.getDouble(p++));
				custC.setAmountWiresDebit(result.getDouble(p++));
				
				// The currency code always comes from the formatting service's base currency,
				// never from the query row.
				custC.setAccountCurrencyCode(_formats.getBaseCurrencyCode("BASE CURRENCY"));
				
			}
			
			// The result set is closed only on success; on an SQLException it is left to
			// returnStatement in the finally block.
			result.close();
			
		} catch (SQLException se) {
				throw new ServiceException("Error getting Customer Content", se);
		} finally {
				// Statement and connection are handed back before the count and document lookups
				// below, so those calls do not hold this connection.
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
        custC.setCommentCount(comments.size());
        
        //set documents
        ArrayList documents = getEntityDocuments(custC.getCustomerNumber(), "PTY");
        custC.setDocuments(documents);
		
		// Account and household lists are loaded only when details is true, and both are filtered
		// by the same alertDateTime.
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
    	CustomerContent custC = new CustomerContent();

		custC.setKey(customerKey);

		Connection connection = getConnection("CTR");
		
		PreparedStatement pStatement = prepareStatement(connection, 
				getSQLProperty("sasaml.customerKeyCase.sql", "CTR"), "CTR");

		try {
			
			// Here parameter 1 is the case date-time string and parameter 2 the key, unlike the
			// alert query, where the alert id comes first. The caseId argument is never bound.
			pStatement.setString(1, caseDateTime);
			if("SAS".equals(connection.getMetaData().getDatabaseProductName()))
			{
				// Same SAS rule as for alerts: the key goes in as a double, otherwise as a long.
				double dbl = customerKey;
				pStatement.setDouble(2, dbl);
			}
			else
			{
				pStatement.setLong(2, customerKey);
			}
				
			ResultSet result = pStatement.executeQuery();

			// The columns must follow the select list of sasaml.customerKeyCase.sql in this order;
			// it matches the alert variant, with no cached key column.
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
				
				custC.setAccountCurrencyCode(_formats.getBaseCurrencyCode("BASE CURRENCY"));
				
			}
			
			result.close();
			
		} catch (SQLException se) {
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
        custC.setCommentCount(comments.size());
        
        //set documents
        ArrayList documents = getEntityDocuments(custC.getCustomerNumber(), "PTY");
        custC.setDocuments(documents);
		
		if (details) {
			   
			   // The case date-time takes the place of the alert date-time when the account and
			   // household lists are filtered.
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
        
		CustomerContent custC = new CustomerContent();

		Connection connection = getConnection("CTR");
		
		PreparedStatement pStatement = prepareStatement(connection, 
				getSQLProperty("sasaml.customer.sql", "CTR"), "CTR");
		// The key is 0 because this lookup goes by customer number; the database key read from the
		// row goes into the cached key instead.
		custC.setKey(0L);
		try {

			// Quotes are doubled before binding, as in the other customer-number lookups of this
			// class, so the value passed to the query may differ from the raw customerNumber.
			pStatement.setString(1, assureQuotesDoubled(customerNumber, pStatement));

			ResultSet result = pStatement.executeQuery();
			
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
                
                // This column sits between IDState and FirstName, so this select list has one more
                // column than the two keyed variants. Copying column order from them would
                // misalign every later field.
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
                                    
				custC.setAccountCurrencyCode(_formats.getBaseCurrencyCode("BASE CURRENCY"));
				
			}
			
			result.close();
			
		} catch (SQLException se) {
				throw new ServiceException("Error getting Customer Content", se);
		} finally {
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
        custC.setCommentCount(comments.size());
        
        //set documents
        ArrayList documents = getEntityDocuments(custC.getCustomerNumber(), "PTY");
        custC.setDocuments(documents);
        
		if (details) {
			   
			   // Current account and household lists are taken by customer number, with no date
			   // filter.
			   custC.setAccountList(getCustomerAccounts(customerNumber));
				
			   custC.setHouseholdList(getCustomerHouseholds(customerNumber));
			 
		   }
		return custC;
    }
}
