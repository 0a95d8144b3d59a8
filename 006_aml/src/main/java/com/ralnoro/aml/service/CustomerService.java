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

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class CustomerService extends BaseService {
	private final Logger _log = LogManager.getLogger(CustomerService.class);
	private final AlertListPopulationService _alertPopulationService = new AlertListPopulationService();

	@Autowired
	CustomerJDBCDAO customerJDBCDAO;
	@Autowired
	private AlertService alertService;
	@Autowired
	private EntityService entityService;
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
	private List<SortKey> defaultCustomerSortBys;
	private List<SortKey> sortByKeyProperties;
	private PropertiesToColumnMapping propertyToColumnMappingCustomers;

	/**
	 * Lazily filled with party_key descending; used as the sort key properties in list queries.
	 */
	private List<SortKey> getSortKeyProperties() {
		if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
			sortByKeyProperties = new ArrayList<SortKey>();
			sortByKeyProperties.add(new SortKey("party_key").descending());
		}
		return sortByKeyProperties;
	}


	/**
	 * Gets the Customer content record for a given customer and alert ID
	 * 
	 * @param customerKey   the Customer Key whose Customer content should be
	 *                      retrieved
	 * @param alertId       the alert ID for the record whose Customer content should
	 *                      be retrieved
	 * @param alertDateTime the alert date for which to fetch the alert. Optional.
	 * @return the Customer content for the given alert ID
	 * @exception ServiceException if there is an error with the request
	 */
	public Customer getCustomerContentForAlert(long customerKey, String alertId, String alertDateTime)
			throws ServiceException {
		// A non-numeric alert ID throws NumberFormatException; the date argument is not used.
		Long alertIdLong = Long.parseLong(alertId);
		Customer customerByAlertId = customerJDBCDAO.getCustomerByAlertId(customerKey, alertIdLong);
		if (customerByAlertId != null) {
			// The requested key is written onto the result so callers see the key they asked with.
			customerByAlertId.setKey(customerKey);
		}
		return customerByAlertId;
	}

	/**
	 * Gets a List of all associated entities for the given customer.
	 * 
	 * @param customerNumber the Customer Number whose associations should be retrieved
	 * @param eventDateTime  the time point of the data backing the query
	 * @return a List of all associated entities for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public ArrayList<AssociatedEntityListContent> getCustomerAssociations(String customerNumber, String eventDateTime)
			throws ServiceException {
		// The current query takes the customer number twice; the dated query takes the number once
		// and the date twice.
		ArrayList<AssociatedEntityListContent> assocEntityList = new ArrayList<AssociatedEntityListContent>();
		AssociatedEntityListContent associatedEntity = null;
		Connection connection = getConnection();
		PreparedStatement pStatement = null;

		String query = "sasaml.customer.association.current.sql";

		// A non-null date switches to the point-in-time query, which has a different parameter
		// layout.
		if (eventDateTime != null) {
			query = "sasaml.customer.association.sql";
		}

		try {
			pStatement = prepareStatement(connection, getSQLProperty(query));
			pStatement.setString(1, customerNumber);
			if (eventDateTime != null) {
				pStatement.setString(2, eventDateTime);
				pStatement.setString(3, eventDateTime);
			} else {
				pStatement.setString(2, customerNumber);
			}
			ResultSet result = pStatement.executeQuery();

			while (result.next()) {
				associatedEntity = new AssociatedEntityListContent();
				// Columns are read by position and must stay in the query's select order.
				associatedEntity.setKey(new Long(result.getLong(1)).toString());
				associatedEntity.setNumber(trim(result.getString(2)));
				associatedEntity.setName(trim(result.getString(3)));
				associatedEntity.setType(trim(result.getString(4)));
				associatedEntity.setPartyTypeDesc(trim(result.getString(5)));
				associatedEntity.setExternalPartyInd(trim(result.getString(6)));
				associatedEntity.setParentPartyNumber(trim(result.getString(7)));
				associatedEntity.setCddRiskClassification(trim(result.getString(8)));
				// getLong returns 0 for a SQL NULL segment ID.
				associatedEntity.setEntitySegmentId(result.getLong(9));
				associatedEntity.setPartyName(trim(result.getString(10)));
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
	 * Gets the RelatedEntitiesContent for a customer.
	 *
	 * @param customerNumber  the business key to find the customer with
	 * @param key             the key to use to find the customer. Takes precedence
	 *                        over the customer number for finding the customer.
	 * @param fieldsToInclude optional if present the method should return non-null
	 *                        values for the fields with the companion name, must
	 *                        use JSON light case name
	 * @return the RelatedEntitiesContent for the customer object
	 * @throws ServiceException if problem occurs
	 */
	public RelatedEntitiesContent getRelatedEntitiesWithVerification(String customerNumber, String key,
			Set<String> fieldsToInclude) throws ServiceException {

		return getRelatedEntities(customerNumber, key, fieldsToInclude, true, true);
	}

	/**
	 * The key, when given, selects the customer over the number, but access is still checked on
	 * the number.
	 */
	public RelatedEntitiesContent getRelatedEntities(String customerNumber, String key, Set<String> fieldsToInclude,
			boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException {
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);
		RelatedEntitiesContent relatedEntities = null;
		if (key != null) {
			relatedEntities = relatedEntitiesService.getCustomerRelatedEntitiesContent(Long.parseLong(key),
					fieldsToInclude);
		} else {
			relatedEntities = relatedEntitiesService.getCustomerRelatedEntitiesContent(customerNumber, fieldsToInclude);
		}

		return filterRestrictedFields(relatedEntities);
	}

	
	public List<RelatedAddressesListContent> getRelatedAddressesForCustomer(Long customerKey, String customerNumber, String eventDateTime)
			throws ServiceException, SQLException {
		// The current query takes only the customer number; a non-null date is appended as a
		// second argument for the dated query. The customer key parameter is not used.
		List<Object> queryArguments = new ArrayList<Object>(1);
		String addressQuery = "sasaml.customer.address.current.sql";
		queryArguments.add(customerNumber);
		if (eventDateTime != null) {
			addressQuery = "sasaml.customer.address.sql";
			queryArguments.add(eventDateTime);
		}
		List<RelatedAddressesListContent> relatedAddresses = customerJDBCDAO
				.getRelatedAddresses(getSQLProperty(addressQuery), queryArguments);

		return relatedAddresses;
	}

	/**
	 * Gets the Customer content record for a given key and date.
	 * 
	 * @param customerNumber    the Customer Number associated with the record
	 * @param key               the customer Key whose Customer content should be
	 *                          retrieved
	 * @param date              the date for which to fetch the Customer. Optional.
	 * @param alertId           the alert ID for the record whose Customer content
	 *                          should be retrieved
	 * @param countryCodeFormat the format of the country codes
	 * @param relationships     the relationships that should be populated
	 * @param queryOptions      optional object to specify pagination and sorting
	 * @return the Customer content for the given key and date
	 * @exception ServiceException if there is an error with the request
	 * @exception java.sql.SQLException
	 * 
	 */
	public Customer getCustomerContent(String customerNumber, String key, String date, String alertId,
			String countryCodeFormat, Set<String> relationships, AMLQueryOptions queryOptions)
			throws ServiceException, SQLException {

		return getCustomerContent(customerNumber, key, date, alertId, countryCodeFormat, relationships,
				queryOptions, true, false);
	}

	/**
	 * Gets the Customer content record for a given key and date.
	 * 
	 * @param customerNumber    the Customer Number associated with the record
	 * @param key               the customer Key whose Customer content should be
	 *                          retrieved
	 * @param date              the date for which to fetch the Customer. Optional.
	 * @param alertId           the alert ID for the record whose Customer content
	 *                          should be retrieved
	 * @param countryCodeFormat the format of the country codes
	 * @param relationships     the relationships that should be populated
	 * @param queryOptions      optional object to specify pagination and sorting
	 * @return the Customer content for the given key and date
	 * @exception ServiceException if there is an error with the request
	 * @exception java.sql.SQLException
	 * 
	 */
	public Customer getCustomerContentWithVerification(String customerNumber, String key, String date, String alertId,
			String countryCodeFormat, Set<String> relationships, AMLQueryOptions queryOptions)
			throws ServiceException, SQLException {
		// Capability check happens before the per-customer access check inside the delegated call.
		verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);

		return getCustomerContent(customerNumber, key, date, alertId, countryCodeFormat, relationships,
				queryOptions, true, true);
	}

	public Customer getCustomerContent(String customerNumber, String key, String date, String alertId,
			String countryCodeFormat, Set<String> relationships, AMLQueryOptions queryOptions,
			boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException, SQLException {
		// Access is checked on the customer number before queue access, and both run before any
		// data is read.
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);
		// The user must be able to see the customer through at least one queue; "PTY" is the
		// entity level code used for customers here.
		verifyUserHasQueueAccessToEntity("PTY", customerNumber);

		return getCustomerContentNoQueueCheck(customerNumber, key, date, alertId, countryCodeFormat, relationships,
				queryOptions);
	}

	/**
	 * Does no authorization itself; callers must run verifyCustomerAccess first.
	 */
	private Customer getCustomerContentNoQueueCheck(String customerNumber, String key, String date, String alertId,
			String countryCodeFormat, Set<String> relationships, AMLQueryOptions queryOptions)
			throws ServiceException, SQLException {
		Customer cust = null;
		// Lookup precedence: an alert ID with a non-blank key, then a key alone, then a date, then
		// the current record by customer number.
		if ((alertId != null) && StringUtils.hasText(key)) {
			Long keyLong = Long.parseLong(key);

			cust = getCustomerContentForAlert(keyLong, alertId, date);
		} else if (key != null) {
			Long keyLong = Long.parseLong(key);
			cust = getCustomerByKey(keyLong);
		} else if (date != null) {
			cust = getCustomerContentForDate(customerNumber, date);
		} else { // return current content
			cust = getCurrentCustomer(customerNumber);
		}
		if (cust != null) {
			// Get the base currency from preferences dynamically and set it as the Account
			// Currency Code on Customer
			cust.setAccountCurrencyCode(preferences.getBaseCurrency());
			// Only format "2" converts country codes; any other value, including null, keeps the
			// stored three-letter codes.
			if ("2".equals(countryCodeFormat)) {
				updateCountryCodesToISO2Format(cust);
			}

			// When the caller gave only a key, the customer number comes from the loaded record so
			// relationship queries by number still work.
			if (customerNumber == null) {
				customerNumber = cust.getCustomerNumber(); // set from cust
			}

			if (relationships != null) {
				// The key of the loaded record is used for relationship queries when the caller
				// gave none, so dated lookups use the matching version.
				String keyStr = key;
				if (keyStr == null && cust.getKey() != null) {
					keyStr = String.valueOf(cust.getKey());
				}
				// These details are built without further authorization, since access was already
				// checked by the caller of this method.
				CustomerDetailsRep customerDetails = getCustomerDetails(customerNumber, keyStr, date, alertId,
						relationships);
				if (customerDetails != null) {
					cust.setAccountList(customerDetails.getAccountList());
					cust.setAssociatedEntityList(customerDetails.getAssociatedEntityList());

					cust.setHouseholdList(customerDetails.getHouseholdList());
					cust.setRelatedAddresses(customerDetails.getRelatedAddresses());
				}
			}
		}

		// Restricted fields are removed last, after relationships are attached, so the filter also
		// covers the attached lists.
		return filterRestrictedFields(cust);
	}

	/**
	 * Gets the Customer content summary data records for a given customer number
	 * 
	 * @param customerNumber the Customer Number associated with the record
	 * @return Customer and Customer Associations data
	 * @throws ServiceException if there is an error with the request
	 * @throws java.sql.SQLException
	 */
	public Customer getCustomerSummaryContentWithVerification(String customerNumber, Set<String> relationships)
			throws ServiceException, SQLException {

		return getCustomerSummaryContent(customerNumber, true, true, relationships);
	}

	/**
	 * Gets the Customer content summary data records for a given customer number
	 * 
	 * @param customerNumber the Customer Number associated with the record
	 * @return Customer and Customer Associations data
	 * @throws ServiceException if there is an error with the request
	 * @throws java.sql.SQLException
	 */

	public Customer getCustomerSummaryContent(String customerNumber, boolean enforceValidation,
			boolean checkReadAuthorization, Set<String> relationships) throws ServiceException, SQLException {
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);

		// The full record is loaded without the queue check, so the summary is reachable even to
		// users without queue access to this customer.
		Customer orig = getCustomerContentNoQueueCheck(customerNumber, null, null, null, null, relationships, null);
		if (orig == null) {
			return null;
		}

		// In order to strip some attributes off of the returned representation
		// and publish a reduced set, customer will be set up in a reduced manner here.
		Customer cust = new Customer();
		cust.setCustomerName(orig.getCustomerName());
		cust.setPartyTypeDesc(orig.getPartyTypeDesc());
		cust.setEmployeeInd(orig.getEmployeeInd());
		cust.setCitizenshipCountryCode(orig.getCitizenshipCountryCode());
		cust.setOrgCountryOfBusinessCode(orig.getOrgCountryOfBusinessCode());
		cust.setLegalEntityType(orig.getLegalEntityType());
		cust.setBenOwnExemptInd(orig.getBenOwnExemptInd());
		cust.setSegmentName(orig.getSegmentName());
		cust.setAssociatedEntityList(orig.getAssociatedEntityList());
		return cust;
	}

	/**
	 * Gets the Customer content record for a given customer key
	 * 
	 * @param key the customer key whose Customer content should be retrieved
	 * @return a Customer object corresponding to the supplied key
	 * @exception ServiceException if there is an error with the request
	 */
	public Customer getCustomerByKey(long key) throws ServiceException {
		Customer cust = customerJDBCDAO.getCustomerByKey(key);

		return cust;
	}

	/**
	 * Converts each country field from a three-letter code to its two-letter form through a
	 * database lookup; a code with no match becomes null.
	 */
	private void updateCountryCodesToISO2Format(Customer cust) {
		// Get country code 2 values from three letter codes
		String lastCountryCode = null;
		String countryCode2ForCountryCode3 = null;
		// Empty or blank fields are left unchanged and do not update the cached code.
		if (StringUtils.hasText(cust.getCountryCode())) {
			lastCountryCode = cust.getCountryCode();
			// look for the country code 2 value
			countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			cust.setCountryCode(countryCode2ForCountryCode3);
		}
		if (StringUtils.hasText(cust.getCitizenshipCountryCode())) {
			if ((lastCountryCode == null) || !lastCountryCode.equals(cust.getCitizenshipCountryCode())) {
				lastCountryCode = cust.getCitizenshipCountryCode();
				// look for the country code 2 value
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setCitizenshipCountryCode(countryCode2ForCountryCode3);
		}
		if (StringUtils.hasText(cust.getMailingCountryCode())) {
			if ((lastCountryCode == null) || !lastCountryCode.equals(cust.getMailingCountryCode())) {
				lastCountryCode = cust.getMailingCountryCode();
				// look for the country code 2 value
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setMailingCountryCode(countryCode2ForCountryCode3);
		}
		if (StringUtils.hasText(cust.getResidenceCountryCode())) {
			if ((lastCountryCode == null) || !lastCountryCode.equals(cust.getResidenceCountryCode())) {
				lastCountryCode = cust.getResidenceCountryCode();
				// look for the country code 2 value
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setResidenceCountryCode(countryCode2ForCountryCode3);
		}
		if (StringUtils.hasText(cust.getOrgCountryOfBusinessCode())) {
			if ((lastCountryCode == null) || !lastCountryCode.equals(cust.getOrgCountryOfBusinessCode())) {
				lastCountryCode = cust.getOrgCountryOfBusinessCode();
				// look for the country code 2 value
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setOrgCountryOfBusinessCode(countryCode2ForCountryCode3);
		}
		if (StringUtils.hasText(cust.getIDCountry())) {
			if ((lastCountryCode == null) || !lastCountryCode.equals(cust.getIDCountry())) {
				lastCountryCode = cust.getIDCountry();
				// look for the country code 2 value
				countryCode2ForCountryCode3 = getCountryCode2ForCountryCode3(lastCountryCode);
			}
			cust.setIDCountry(countryCode2ForCountryCode3);
		}
	}

	public CustomerDetailsRep getCustomerDetails(String customerNumber, String key, String date, String alertId,
			Set<String> relationshipsToInclude) throws ServiceException, SQLException {
		return getCustomerDetails(customerNumber, key, date, alertId, relationshipsToInclude, true, false);
	}

	public CustomerDetailsRep getCustomerDetailsWithVerification(String customerNumber, String key, String date,
			String alertId, Set<String> relationshipsToInclude) throws ServiceException, SQLException {
		return getCustomerDetails(customerNumber, key, date, alertId, relationshipsToInclude, true, true);
	}

	/**
	 * The key, when given, is parsed and wins over the customer number; otherwise the key is
	 * resolved from the number and date.
	 */
	public CustomerDetailsRep getCustomerDetails(String customerNumber, String key, String date, String alertId,
			Set<String> relationshipsToInclude, boolean enforceValidation, boolean checkReadAuthorization)
			throws ServiceException, SQLException {
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);

		CustomerDetailsRep customerDetails = new CustomerDetailsRep();
		Long custKey = null;
		if (key != null) {
			custKey = Long.parseLong(key);
		}
		if (custKey == null) {
			custKey = getCustomerKey(customerNumber, date);
		}
		// The date is put into SQL form only after the key lookup, which parses the original
		// string itself.
		date = DateUtil.ensureDateStringInSQLFormat(date);

		// Each relationship list is filled only when includeRelationship accepts its name; others
		// are left null.
		if (includeRelationship("relatedAddresses", relationshipsToInclude)) {
			customerDetails.setRelatedAddresses(getRelatedAddressesForCustomer(custKey, customerNumber, date));
		}

		if (includeRelationship("associatedEntities", relationshipsToInclude)) {
			customerDetails.setAssociatedEntityList(getCustomerAssociations(customerNumber, date));
		}

		ArrayList<AccountListContent> customerAccounts = null;
		ArrayList<HouseholdListContent> customerHouseholds = null;
		// Without a date, or when no key is found, the current-data queries by customer number are
		// used; only with both does the query run as of that date.
		if (date == null || custKey == null) {
			if (includeRelationship("accounts", relationshipsToInclude)) {
				customerAccounts = getCustomerAccounts(customerNumber);
			}

			if (includeRelationship("households", relationshipsToInclude)) {
				customerHouseholds = getCustomerHouseholds(customerNumber);
			}
		} else {
			if (includeRelationship("accounts", relationshipsToInclude)) {
				customerAccounts = getCustomerAccounts(custKey, date);
			}

			if (includeRelationship("households", relationshipsToInclude)) {
				customerHouseholds = getCustomerHouseholds(custKey, date);
			}
		}
		customerDetails.setAccountList(customerAccounts);
		customerDetails.setHouseholdList(customerHouseholds);

		return customerDetails;
	}

	public List<AccountContent> getAccounts(String customerNumber, String key, String date)
			throws ServiceException, SQLException {
		return getAccounts(customerNumber, key, date, true, false);
	}

	public List<AccountContent> getAccountsWithVerification(String customerNumber, String key, String date)
			throws ServiceException, SQLException {
		return getAccounts(customerNumber, key, date, true, true);
	}

	/**
	 * Same branching as getCustomerDetails: date and resolved key together select the
	 * point-in-time query, otherwise current accounts by number.
	 */
	public List<AccountContent> getAccounts(String customerNumber, String key, String date, boolean enforceValidation,
			boolean checkReadAuthorization) throws ServiceException, SQLException {
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);

		Long custKey = null;
		if (key != null) {
			custKey = Long.parseLong(key);
		}
		if (custKey == null) {
			custKey = getCustomerKey(customerNumber, date);
		}

		date = DateUtil.ensureDateStringInSQLFormat(date);

		List<AccountContent> customerAccounts = null;
		if (date == null || custKey == null) {
			customerAccounts = customerJDBCDAO.getAccounts(customerNumber);
		} else {
			Date date1 = DateUtil.parseDateFromUriParameter(date);

			customerAccounts = customerJDBCDAO.getAccounts(custKey.longValue(), date1);
		}

		// Restricted fields are removed from every account before return.
		return filterRestrictedFieldsInListAccountContent(customerAccounts);
	}

	/**
	 * A non-blank date selects the customer version effective then; an empty or null date gives
	 * the current key. Either lookup may return null.
	 */
	private Long getCustomerKey(String customerNumber, String date) throws ServiceException {
		Long custKey;
		if (StringUtils.hasText(date)) {
			Date date1 = DateUtil.parseDateFromUriParameter(date);
			custKey = getKeyForCustomerByDate(customerNumber, date1);
		} else {
			custKey = getKeyForCurrentCustomer(customerNumber);
		}
		return custKey;
	}

	/**
	 * Gets a List of all accounts for the given customer.
	 * 
	 * @param customerKey   the Customer Key whose accounts should be retrieved
	 * @param alertDateTime the time point of the data backing the query
	 * @return a List of all accounts for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public ArrayList<AccountListContent> getCustomerAccounts(long customerKey, String alertDateTime)
			throws ServiceException {
		ArrayList<AccountListContent> al = new ArrayList<>();
		Connection connection = getConnection();

		// The statement is prepared before the try, so a failure while preparing does not reach
		// the finally that returns the connection.
		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customeracct.sql"));

		try {
			dStatement.setLong(1, customerKey);
			dStatement.setString(2, alertDateTime);
			dStatement.setString(3, alertDateTime);
			dStatement.setString(4, alertDateTime);

			ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				// Columns are read by position and must stay in the query's select order.
				al.add(new AccountListContent(trim(result.getString(1)), trim(result.getString(2)),
						trim(result.getString(3)), trim(result.getString(4))));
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
	 * Gets a List of all accounts for the given customer.
	 * 
	 * @param customerNumber the Customer Number whose accounts should be retrieved
	 * @return a List of all accounts for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public ArrayList<AccountListContent> getCustomerAccounts(String customerNumber) throws ServiceException {
		// Current accounts by customer number; returns an empty list when nothing matches.
		ArrayList<AccountListContent> al = new ArrayList<>();
		Connection connection = getConnection();

		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customeracct.current.sql"));

		try {
			dStatement.setString(1, customerNumber);

			ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				AccountListContent accountListContent = new AccountListContent(trim(result.getString(1)),
						trim(result.getString(2)), trim(result.getString(3)), trim(result.getString(4)));
				// Product type is taken untrimmed, unlike the other columns.
				accountListContent.setProductType(result.getString(5));
				al.add(accountListContent);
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
	 * Gets a client object containing all alerts for the customer.
	 * 
	 * @param customerNumber the customer Number for which to return the collection
	 *                       of alerts
	 * @return a CustomerAlerts object with all alerts of the customer
	 * @exception ServiceException if there is an error with the request
	 */
	public CustomerAlerts getComprehensiveAllAlertsWithVerification(String customerNumber) throws ServiceException {
		return getComprehensiveAllAlerts(customerNumber, true, true);
	}

	/**
	 * Gets a client object containing all alerts for the customer.
	 * 
	 * @param customerNumber the customer Number for which to return the collection
	 *                       of alerts
	 * @return a CustomerAlerts object with all alerts of the customer
	 * @exception ServiceException if there is an error with the request
	 */
	public CustomerAlerts getComprehensiveAllAlerts(String customerNumber, boolean enforceValidation,
			boolean checkReadAuthorization) throws ServiceException {
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);
		CustomerAlerts customerAlerts = new CustomerAlerts();

		customerAlerts.setAlertCount(alertService.getAllAlertCount(customerNumber));

		customerAlerts.setAllAlerts(getAllCustomerAlerts(customerNumber));
		return customerAlerts;
	}

	/**
	 * Gets a list of all alerts for the given customer.
	 * 
	 * @param customerNumber the Customer Number whose alerts should be retrieved
	 * @return a List of all alerts for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public List<AlertListContent> getAllCustomerAlerts(String customerNumber) throws ServiceException {
		return alertService.getAllCustomerAlerts(customerNumber);
	}

	/**
	 * Get the customer attributes of the relationship.
	 * 
	 * @param customerNumber     main customer number
	 * @param relatedPartyNumber secondary customer number
	 * @param relationshipCode   relationship name
	 * @return List of relationship attributes
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CustomerAssociationAttribute> getAssociatedCustomerAttributesWithVerification(String customerNumber,
			String relatedPartyNumber, String relationshipCode) throws ServiceException, SQLException {
		return getAssociatedCustomerAttributes(customerNumber, relatedPartyNumber, relationshipCode, true, true);
	}

	/**
	 * Get the customer attributes of the relationship.
	 * 
	 * @param customerNumber     main customer number
	 * @param relatedPartyNumber secondary customer number
	 * @param relationshipCode   relationship name
	 * @return List of relationship attributes
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CustomerAssociationAttribute> getAssociatedCustomerAttributes(String customerNumber,
			String relatedPartyNumber, String relationshipCode, boolean enforceValidation,
			boolean checkReadAuthorization) throws ServiceException, SQLException {
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);

		String attrSQL = getSQLProperty("sasaml.customer.association.attributes.sql");
		List<Object> queryArguments = new ArrayList<Object>(3);
		queryArguments.add(customerNumber);
		queryArguments.add(relatedPartyNumber);
		queryArguments.add(relationshipCode);

		return customerJDBCDAO.getAssociatedCustomerAttributes(attrSQL, queryArguments);
	}

	/**
	 * Gets a client object containing the alert data for the customer.
	 * 
	 * @param customerNumber         the Customer Number whose alerts list should be
	 *                               retrieved
	 * @param relationshipsToInclude optional set of relationship names; "allAlerts"
	 *                               returns all alerts of the customer
	 * @return a CustomerAlerts object with alert data for the customer
	 * @exception ServiceException if there is an error with the request
	 */
	public CustomerAlerts getComprehensiveAlertsWithVerification(String customerNumber,
			Set<String> relationshipsToInclude) throws ServiceException {
		// Asking for "allAlerts" returns the full alert collection instead and skips the
		// per-account alert list.
		if (includeRelationship("allAlerts", relationshipsToInclude)) {
			return getComprehensiveAllAlertsWithVerification(customerNumber);
		}

		CustomerAlerts customerAlerts = new CustomerAlerts();

		// The alert count is read before the verified alert list, so it is fetched even if the
		// access check that follows fails.
		customerAlerts.setAlertCount(alertService.getAllAlertCount(customerNumber));

		customerAlerts.setCustomerAlerts(getCustomerAlertsWithVerification(customerNumber));
		// Account alerts are loaded without the queue and employee filters applied to customer
		// alerts.
		customerAlerts.setAllAccountAlertsForCustomer(getCustomerAlertsForAllAccts(customerNumber));

		return customerAlerts;
	}

	/**
	 * Gets a list of alerts for the given customer.
	 * 
	 * @param customerNumber the Customer Number whose alert list should be retrieved
	 * @return a List of alerts for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public List<AlertListContent> getCustomerAlerts(String customerNumber) throws ServiceException {
		return getCustomerAlerts(customerNumber, true, false);
	}

	/**
	 * Gets a list of alerts for the given customer.
	 * 
	 * @param customerNumber the Customer Number whose alert list should be retrieved
	 * @return a List of alerts for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public List<AlertListContent> getCustomerAlertsWithVerification(String customerNumber) throws ServiceException {
		return getCustomerAlerts(customerNumber, true, true);
	}

	/**
	 * Gets a list of alerts for the given customer.
	 * 
	 * @param customerNumber the Customer Number whose alert list should be retrieved
	 * @return a List of alerts for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public List<AlertListContent> getCustomerAlerts(String customerNumber, boolean enforceValidation,
			boolean checkReadAuthorization) throws ServiceException {
		// Customer alerts are filtered by the user's queues and employee-record rules when the
		// preferences enable them; the helper may add query arguments.
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);

		String sql = getSQLProperty("sasaml.custlist.sql");
		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(customerNumber);
		sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments,
				preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());

		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}

	/**
	 * Gets a list of all alerts for all of the given customer's accounts
	 * 
	 * @param customerNumber the Customer Number whose alerts on accounts should be
	 *                       retrieved
	 * @return a List of all alerts for all accounts of the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public ArrayList<AlertListContent> getCustomerAlertsForAllAccts(String customerNumber) throws ServiceException {

		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.customer.allaccounts.list.sql"));

		try {
			pStatement.setString(1, customerNumber);
			ResultSet result = pStatement.executeQuery();
			// The whole result set is mapped by the alert population helper; an empty result gives
			// an empty list.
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
	 * Gets a list of all households for the given customer.
	 * 
	 * @param customerKey   the Customer Key whose households should be retrieved
	 * @param alertDateTime the time point of the data backing the query
	 * @return a List of all households for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public ArrayList<HouseholdListContent> getCustomerHouseholds(long customerKey, String alertDateTime)
			throws ServiceException {
		// The household date is bound three times, matching the dated query's parameters in order.
		ArrayList<HouseholdListContent> al = new ArrayList<>();
		Connection connection = getConnection();

		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customerhh.sql"));

		try {
			dStatement.setLong(1, customerKey);
			dStatement.setString(2, alertDateTime);
			dStatement.setString(3, alertDateTime);
			dStatement.setString(4, alertDateTime);

			ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)), trim(result.getString(2)),
						trim(result.getString(3)), trim(result.getString(4))));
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
	 * Gets a list of all households for the given customer.
	 * 
	 * @param customerNumber the Customer Number whose households should be retrieved
	 * @return a List of all households for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public ArrayList<HouseholdListContent> getCustomerHouseholds(String customerNumber) throws ServiceException {
		ArrayList<HouseholdListContent> al = new ArrayList<>();
		Connection connection = getConnection();

		PreparedStatement dStatement = prepareStatement(connection, getSQLProperty("sasaml.customerhh.current.sql"));

		try {
			dStatement.setString(1, customerNumber);

			ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				// The current household query returns three columns, so the three-argument
				// constructor is used.
				al.add(new HouseholdListContent(trim(result.getString(1)), trim(result.getString(2)),
						trim(result.getString(3))));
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
	 * Gets a list of all households that have alerts for the given customer.
	 * 
	 * @deprecated
	 * @param customerNumber the Customer Number whose households with alerts should
	 *                       be retrieved
	 * @return a List of all households with alerts for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	@Deprecated
	public ArrayList<HouseholdListContent> getCustomerHouseholdsWithAlerts(String customerNumber)
			throws ServiceException {
		ArrayList<HouseholdListContent> al = new ArrayList<>();
		Connection connection = getConnection();
		PreparedStatement dStatement = prepareStatement(connection,
				getSQLProperty("sasaml.custhhwithalertslist.sql"));

		try {
			dStatement.setString(1, customerNumber);

			ResultSet result = dStatement.executeQuery();

			while (result.next()) {
				al.add(new HouseholdListContent(trim(result.getString(1)), trim(result.getString(2)),
						trim(result.getString(3))));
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
	 * Gets the alert count associated with the Customer and all Accounts.
	 * 
	 * @param number the Customer Number whose alert count should be retrieved
	 * @return an integer value
	 * @exception ServiceException if there is an error with the request
	 */
	public int getAlertCountAllAccounts(String number) throws ServiceException {
		// Resources are released in reverse order of acquisition; returns 0 when the count query
		// yields no row.
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		int alertCount = 0;

		try {
			connection = getConnection();

			pStatement = prepareStatement(connection,
					getSQLProperty("sasaml.customer.allaccounts.alertcount.sql"));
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
	 * Gets the Customer content record for a given date.
	 * 
	 * @param customerNumber the Customer Number associated with the record
	 * @param dateStr        the date for which to fetch the Customer
	 * @return the Customer content for the given date
	 * @exception ServiceException if there is an error with the request
	 */
	private Customer getCustomerContentForDate(String customerNumber, String dateStr) throws ServiceException {


		// The date string is normalized to SQL form before the DAO lookup.
		String date = DateUtil.ensureDateStringInSQLFormat(dateStr);

		Customer customerByDate = customerJDBCDAO.getCustomerByDate(customerNumber, date);

		return customerByDate;
	}

	/**
	 * Gets a list of all transactions for the given customer.
	 * 
	 * @param customerNumber         the Customer Number whose transactions should be
	 *                               retrieved
	 * @param queryOptions           optional object to specify pagination and
	 *                               sorting
	 * @param includeCalculatedCount optionally calculate the number of transactions
	 *                               that qualify for the request, regardless of the
	 *                               paging options used
	 * @param relationshipsToInclude optional object that specifies which transaction
	 *                               fields should be populated.
	 * @return a List of all transactions for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public ListWithTotalCount<EntityTransactionListContent> getTransactions(String customerNumber,
			AMLQueryOptions queryOptions, boolean includeCalculatedCount, Set<String> relationshipsToInclude)
			throws ServiceException {
		return getTransactions(customerNumber, queryOptions, includeCalculatedCount, relationshipsToInclude, true,
				false);
	}

	/**
	 * Gets a list of all transactions for the given customer.
	 * 
	 * @param customerNumber         the Customer Number whose transactions should be
	 *                               retrieved
	 * @param queryOptions           optional object to specify pagination and
	 *                               sorting
	 * @param includeCalculatedCount optionally calculate the number of transactions
	 *                               that qualify for the request, regardless of the
	 *                               paging options used
	 * @param relationshipsToInclude optional object that specifies which transaction
	 *                               fields should be populated.
	 * @return a List of all transactions for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public ListWithTotalCount<EntityTransactionListContent> getTransactionsWithVerification(String customerNumber,
			AMLQueryOptions queryOptions, boolean includeCalculatedCount, Set<String> relationshipsToInclude)
			throws ServiceException {
		return getTransactions(customerNumber, queryOptions, includeCalculatedCount, relationshipsToInclude, true, true);
	}

	/**
	 * Gets a list of all transactions for the given customer.
	 * 
	 * @param customerNumber         the Customer Number whose transactions should be
	 *                               retrieved
	 * @param queryOptions           optional object to specify pagination and
	 *                               sorting
	 * @param includeCalculatedCount optionally calculate the number of transactions
	 *                               that qualify for the request, regardless of the
	 *                               paging options used
	 * @param relationshipsToInclude optional object that specifies which transaction
	 *                               fields should be populated.
	 * @return a List of all transactions for the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public ListWithTotalCount<EntityTransactionListContent> getTransactions(String customerNumber,
			AMLQueryOptions queryOptions, boolean includeCalculatedCount, Set<String> relationshipsToInclude,
			boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException {
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);

		ListWithTotalCount<EntityTransactionListContent> transactions = transactionQueryService
				.getCustomerTransactions(customerNumber, queryOptions, includeCalculatedCount, relationshipsToInclude);
		return transactions;
	}

	/**
	 * Gets the Customer keys matching the specified Customer Number.
	 * 
	 * @param customerNumber the Customer Number whose Customer Key is requested.
	 * @param maxResults     currently unused
	 * @return the list of matching customer keys
	 * @exception ServiceException if there is an error with the request
	 */
	public List<Long> getCustomerKeys(String customerNumber, Integer maxResults) throws ServiceException {		
		return getCustomerKeys(customerNumber, maxResults, true);
	}

	/**
	 * Gets the Customer keys matching the specified Customer Number.
	 * 
	 * @param customerNumber the Customer Number whose Customer Key is requested.
	 * @param maxResults     currently unused
	 * @return the list of matching customer keys
	 * @exception ServiceException if there is an error with the request
	 */
	public List<Long> getCustomerKeys(String customerNumber, Integer maxResults, boolean enforceValidation)
			throws ServiceException {		
		// Customer access is required only while endpoint protection is on and validation is
		// requested; maxResults is not passed on.
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}
		return customerJDBCDAO.getCustomerKeys(customerNumber);
	}

	/**
	 * Default order for customer lists when no sort keys are given: party_key descending.
	 */
	private List<SortKey> getDefaultCustomerSortBys() {
		if (defaultCustomerSortBys == null || defaultCustomerSortBys.isEmpty()) {
			defaultCustomerSortBys = new ArrayList<SortKey>();
			defaultCustomerSortBys.add(new SortKey("party_key").descending());
		}
		return defaultCustomerSortBys;
	}

	/**
	 * The clone leaves the shared cached mapping untouched while this query's columns get the "A"
	 * prefix and null sums count as zero.
	 */
	private PropertiesToColumnMapping getCustomersQueryPropertyOverrides() {
		// have to override some of the properties for this query, so that we can use the
		// artificial table aliases for the columns.
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingCustomers().clone();
		overrideMapping.getColumnProperties("customerNumber").setColumnPrefix("A");
		overrideMapping.getColumnProperties("key").setColumnPrefix("A");
		overrideMapping.getColumnProperties("customerName").setColumnPrefix("A");
		overrideMapping.getColumnProperties("riskClassification").setColumnPrefix("A");
		// Treating null as zero keeps customers without assets, alerts or net worth in range
		// filters on these columns.
		overrideMapping.getColumnProperties("aggregateAssets").setTreatNullAsZero(true);
		overrideMapping.getColumnProperties("alertCount").setTreatNullAsZero(true);
		overrideMapping.getColumnProperties("netWorthAmount").setTreatNullAsZero(true);
		return overrideMapping;
	}
	
	/**
	 * A separate clone for the data mart query; it is not used in the methods shown.
	 */
	private PropertiesToColumnMapping getCustomersDataMartQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingCustomers().clone();
		overrideMapping.getColumnProperties("aggregatedTransactionsAmount").setTreatNullAsZero(true);
		overrideMapping.getColumnProperties("alertCount").setTreatNullAsZero(true);
		return overrideMapping;
	}

	/**
	 * Gets a list of all customer records, or the default number of records if a
	 * range is not specified.
	 * 
	 * @param queryOptions           optional object to specify pagination and
	 *                               sorting
	 * @param includeCountQuery      indicates if the count query will be executed to
	 *                               return total customer count
	 * @param relationshipsToInclude currently unused
	 * @return a List of Customer records.
	 * @exception ServiceException if there is an error with the request
	 * @exception java.sql.SQLException
	 */
	public ListWithTotalCount<Customer> getCustomers(AMLQueryOptions queryOptions, boolean includeCountQuery,
			Set<String> relationshipsToInclude) throws ServiceException, SQLException {
		return getCustomers(queryOptions, includeCountQuery, relationshipsToInclude, true);
	}

	/**
	 * Gets a list of all customer records, or the default number of records if a
	 * range is not specified.
	 * 
	 * @param queryOptions           optional object to specify pagination and sorting
	 * @param relationshipsToInclude currently unused
	 * @param includeCountQuery      indicates if the count query will be executed to
	 *                               return total customer count
	 * @param enforceValidation      indicates if user requires customer access when
	 *                               REST endpoint protection is enabled
	 * @return a List of Customer records.
	 * @exception ServiceException if there is an error with the request
	 * @exception java.sql.SQLException
	 */
	public ListWithTotalCount<Customer> getCustomers(AMLQueryOptions queryOptions, boolean includeCountQuery,
			Set<String> relationshipsToInclude, boolean enforceValidation) throws ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}
		// The start and end of the requested page come from the query options; the paging
		// arguments are appended only after the count query, so the count sees only filter
		// arguments.
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
		String source = null;
		String originalSql = getSQLProperty("sasaml.customers.list.sql");
		// Sorting falls back to party_key descending when no usable sort key is given.
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
				getPropertyToColumnMappingCustomers(), getDefaultCustomerSortBys(), getSortKeyProperties());

		List<Object> queryArguments = new ArrayList<Object>();
		PropertiesToColumnMapping customersQueryPropertiesToColumnMapping = getCustomersQueryPropertyOverrides();
		// Filter values are added to queryArguments here, in the order of their placeholders in
		// the filter SQL.
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
				customersQueryPropertiesToColumnMapping);
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
				orderBySQLString, true);
		Long count = Long.valueOf(0);
		if (includeCountQuery) {
			String sqlCount = null;
			// With filters, the count uses the filtered count query so the total matches the
			// filtered list; without them a simpler count query is used.
			if (queryOptions.getFilter() != null) {
				String baseSqlCount = getSQLProperty("sasaml.customers.list.withFilters.count.sql");
				sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
						listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			} else {
				sqlCount = getSQLPropertyReplaceVariables("sasaml.customers.list.count.sql");
			}
			// The count runs before paging arguments are added, so it receives only the filter
			// arguments.
			count = customerJDBCDAO.getCustomersTotalCount(sqlCount, queryArguments);
		}

		// Paging arguments go last, after the filter arguments, matching the placeholders at the
		// end of the list query.
		listQueryHelper.setPagingArguments(start, endIndex, queryArguments);
		List<Customer> customers = customerJDBCDAO.getCustomers(sql, queryArguments);
		
		// Restricted fields are removed from each customer; the count is left as computed, and is
		// 0 when not requested.
		ListWithTotalCount<Customer> custList = new ListWithTotalCount<Customer>(filterRestrictedFieldsInListCustomer(customers), count);

		return custList;
	}

	/**
	 * Gets a list of alerted customer records, or the default number of records
	 * if a range is not specified.
	 * 
	 * @param queryOptions      optional object to specify pagination and sorting
	 * @param includeCountQuery indicates if the count query will be executed to
	 *                          return total customer count
	 * @return a List of Customer records.
	 * @exception ServiceException if there is an error with the request
	 * @exception java.sql.SQLException
	 */
	public ListWithTotalCount<Customer> getAlertedCustomers(AMLQueryOptions queryOptions, boolean includeCountQuery)
			throws ServiceException, SQLException {
		return getAlertedCustomers(queryOptions, includeCountQuery, true);
	}

	/**
	 * Gets a list of alerted customer records, or the default number of records
	 * if a range is not specified.
	 * 
	 * @param queryOptions      optional object to specify pagination and sorting
	 * @param includeCountQuery indicates if the count query will be executed to
	 *                          return total customer count
	 * @param enforceValidation indicates if user requires customer access when REST
	 *                          endpoint protection is enabled
	 * @return a List of Customer records.
	 * @exception ServiceException if there is an error with the request
	 * @exception java.sql.SQLException
	 */
	public ListWithTotalCount<Customer> getAlertedCustomers(AMLQueryOptions queryOptions, boolean includeCountQuery,
			boolean enforceValidation) throws ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}

		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
		String originalSql = getSQLProperty("sasaml.customers.list.withAlertCount.sql");
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
				getPropertyToColumnMappingCustomers(), getDefaultCustomerSortBys(), getSortKeyProperties());
		List<Object> queryArguments = new ArrayList<Object>();
		PropertiesToColumnMapping customersQueryPropertiesToColumnMapping = getCustomersQueryPropertyOverrides();
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
				customersQueryPropertiesToColumnMapping);
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
				orderBySQLString, true);

		Long count = Long.valueOf(0);
		if (includeCountQuery) {
			String sqlCount = null;
			// The alerted-customer count always uses its own count query with the same filters,
			// whether or not a filter is given.
			String baseSqlCount = getSQLProperty("sasaml.customers.list.withAlertCount.count.sql");

			sqlCount = addWhereFilterAndOrderClause(baseSqlCount, 
					listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			count = customerJDBCDAO.getCustomersTotalCount(sqlCount, queryArguments);
		}
		listQueryHelper.setPagingArguments(start, endIndex, queryArguments);
		List<Customer> customers = customerJDBCDAO.getCustomers(sql, queryArguments);
		ListWithTotalCount<Customer> custList = new ListWithTotalCount<Customer>(filterRestrictedFieldsInListCustomer(customers), count);

		return custList;
	}

	/**
	 * Built once and cached; callers that change column properties must work on a clone, as the
	 * override methods do.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingCustomers() {
		if (propertyToColumnMappingCustomers == null) {
			propertyToColumnMappingCustomers = new PropertiesToColumnMapping();
			CustomerJDBCDAO.getCustomerColumnMapping(propertyToColumnMappingCustomers);
		}
		return propertyToColumnMappingCustomers;
	}

	/**
	 * Gets the other customers in the household, the customer alerts and the
	 * customer accounts information.
	 * 
	 * @param customerNumber  the primary key of the customer whose rap sheet should
	 *                        be retrieved
	 * @param key             If key is valid, it will be used instead of customer
	 *                        number
	 * @param fieldsToInclude optional parameter to contain a list of data elements
	 *                        that will be returned in the request that might not
	 *                        normally be included.
	 * @return all rap sheet information of the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public CustomerRapSheet getComprehensiveRapSheet(String customerNumber, String key, HttpServletRequest request,
			Set<String> fieldsToInclude) throws ServiceException {
		return getComprehensiveRapSheet(customerNumber, key, request, fieldsToInclude, true, false);
	}

	/**
	 * Gets the other customers in the household, the customer alerts and the
	 * customer accounts information.
	 * 
	 * @param customerNumber  the primary key of the customer whose rap sheet should
	 *                        be retrieved
	 * @param key             If key is valid, it will be used instead of customer
	 *                        number
	 * @param fieldsToInclude optional parameter to contain a list of data elements
	 *                        that will be returned in the request that might not
	 *                        normally be included.
	 * @return all rap sheet information of the given customer.
	 * @exception ServiceException if there is an error with the request
	 */
	public CustomerRapSheet getComprehensiveRapSheetWithVerification(String customerNumber, String key,
			HttpServletRequest request, Set<String> fieldsToInclude) throws ServiceException {
		return getComprehensiveRapSheet(customerNumber, key, request, fieldsToInclude, true, true);
	}

	/**
	 * Gets the other customers in the household, the customer alerts and the
	 * customer accounts information.
	 * 
	 * @param customerNumber    the primary key of the customer whose rap sheet
	 *                          should be retrieved
	 * @param key               If key is valid, it will be used instead of customer
	 *                          number
	 * @param fieldsToInclude   optional parameter to contain a list of data elements
	 *                          that will be returned in the request that might not
	 *                          normally be included.
	 * @param enforceValidation indicates if user requires customer access when REST
	 *                          endpoint protection is enabled
	 * @return all rap sheet information of the given customer.
	 * @exception ServiceException if there is an error with the request
	 */

	public CustomerRapSheet getComprehensiveRapSheet(String customerNumber, String key, HttpServletRequest request,
			Set<String> fieldsToInclude, boolean enforceValidation, boolean checkReadAuthorization)
			throws ServiceException {
		// Authorization is checked against the customer number even when a key is supplied and
		// used for the lookups.
		verifyCustomerAccess(customerNumber, enforceValidation, checkReadAuthorization);

		// Each section is filled only when its field name is in fieldsToInclude; sections not
		// requested stay unset on the rap sheet.
		CustomerRapSheet rapSheet = new CustomerRapSheet();
		// Without a key the current customer's key is looked up; if none is found the key stays
		// null and the household lookup receives null.
		if (key == null) {
			Long keyForCurrentCustomer = getKeyForCurrentCustomer(customerNumber);
			if (keyForCurrentCustomer != null) {
				key = String.valueOf(keyForCurrentCustomer);
			}
		}

		if (includeField("householdCustomers", fieldsToInclude)) {
			List<CustomerRapSheetHouseholdCustomersListContent> householdCustomers = customerRapSheetService
					.getOtherCustomersInHousehold(key);

			rapSheet.setCrsHouseholdCustomers(householdCustomers);
		}

		List<CustomerRapSheetAlertListContent> customerAlerts = null;
		// Alerts are fetched when either customerAlerts or regulatoryReports is requested, because
		// the regulatory report step reads this list.
		if (includeField("customerAlerts", fieldsToInclude) || includeField("regulatoryReports", fieldsToInclude)) {
			customerAlerts = customerRapSheetService.getEntityAlertsList("PTY", customerNumber);
			rapSheet.setCrsCustomerAlerts(customerAlerts);
		}

		if (includeField("customerAccounts", fieldsToInclude)) {
			List<CustomerRapSheetCustomerAccountsListContent> customerAccounts = customerRapSheetService
					.getCustomerAccountsList(customerNumber);
			rapSheet.setCrsCustomerAccounts(customerAccounts);
		}

		if (includeField("regulatoryReports", fieldsToInclude)) {
			List<String> alertIds = new ArrayList<>();
			// This loop relies on customerAlerts being set by the block above whenever
			// regulatoryReports is requested.
			for (CustomerRapSheetAlertListContent alert : customerAlerts) {
				// Each alert ID gets the "ALT-" prefix, e.g. alert 42 becomes "ALT-42".
				alertIds.add("ALT-" + alert.getAlertId());
			}
		}

		// Restricted fields are removed from the assembled rap sheet before it is returned.
		return filterRestrictedFields(rapSheet);
	}

	/**
	 * Gets party key for the current customer in the database
	 *
	 * @param customerNumber
	 * @return party key or null if not found
	 */
	public Long getKeyForCurrentCustomer(String customerNumber) throws ServiceException {
		return customerJDBCDAO.getKeyForCurrentCustomer(customerNumber);
	}

	/**
	 * Gets party key for the customer effective at a date
	 *
	 * @param customerNumber
	 * @return party key or null if not found
	 */
	private Long getKeyForCustomerByDate(String customerNumber, Date date) throws ServiceException {
		return customerJDBCDAO.getKeyForCustomerByDate(customerNumber, date);
	}

	/**
	 * Returns null and logs a warning when the lookup finds no row, so one unknown code does not
	 * fail the whole customer request.
	 */
	private String getCountryCode2ForCountryCode3(String countryCode3) {
		String countryCode2ForCountryCode3 = null;
		try {
			countryCode2ForCountryCode3 = customerJDBCDAO.getCountryCode2ForCountryCode3(countryCode3);
		} catch (EmptyResultDataAccessException e) {
			getLogger().warn("Could not lookup countryCode2 for countryCode3 " + countryCode3);
		}
		return countryCode2ForCountryCode3;
	}

	/**
	 * Get the latest version of a customer
	 *
	 * @param customerNumber
	 * @return the current customer
	 */
	public Customer getCurrentCustomer(String customerNumber) throws ServiceException {
		return getCurrentCustomer(customerNumber, true);
	}

	/**
	 * Get the latest version of a customer
	 *
	 * @param customerNumber
	 * @param enforceValidation indicates if user requires customer access when REST
	 *                          endpoint protection is enabled
	 * @return the current customer
	 */
	public Customer getCurrentCustomer(String customerNumber, boolean enforceValidation) throws ServiceException {
		// The employee-record check runs only when a customer is found; a missing customer returns
		// null without error.
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCustomerAccess();
		}
		Customer cust = customerJDBCDAO.getCustomer(customerNumber);
		// if this is an employee, verify the user may access employee records
		if (cust != null) {
			verifyUserHasEmployeeRecordAccess(cust.getEmployeeInd(),
					preferences.getEnforceEmployeeRecordsAccess());
		}

		return cust;
	}

	/**
	 * Get the customer that is head of a household
	 *
	 * @param householdNumber
	 * @return the customer or null
	 */
	public Customer getCustomerHeadOfHousehold(String householdNumber) throws ServiceException {
		Customer cust = customerJDBCDAO.getCustomerHeadOfHousehold(householdNumber);
		return cust;
	}

	/**
	 * Update the purge date for a party
	 * 
	 * The updated record gets a new party key.
	 * 
	 * @param oldPartyKey  the current party key
	 * @param newPurgeDate the new purge date
	 * @return The new version of the customer
	 */
	@Transactional
	public Customer updatePurgeDate(Long oldPartyKey, Date newPurgeDate)
			throws ServiceException, UnauthorizedException, SQLException {
		return updatePurgeDate(oldPartyKey, newPurgeDate, true);
	}

	/**
	 * Update the purge date for a party
	 * 
	 * The updated record gets a new party key.
	 * 
	 * @param oldPartyKey  the current party key
	 * @param newPurgeDate the new purge date
	 * @return The new version of the customer
	 */
	@Transactional
	public Customer updatePurgeDate(Long oldPartyKey, Date newPurgeDate, boolean enforceValidation)
			throws ServiceException, UnauthorizedException, SQLException {
		// The UPDATE_PURGE_DATE capability is demanded only while endpoint protection is enabled
		// and the caller asked for validation.
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorized(UserCapability.UPDATE_PURGE_DATE);
		}

		// Checked after authorization so unauthorized callers get the authorization failure even
		// without a key.
		if (oldPartyKey == null) {
			throw new ServiceException("Error updating customer purge date. No Party Key specified");
		}

		// A fresh party key is taken before the update because the purge-date change writes a new
		// customer version under a new key rather than editing the old row in place.
		Long newPartyKey = idService.getUniqueID();
		// A false result from the DAO aborts before the audit entry and search-index update, so
		// neither is recorded for a failed change.
		if (!customerJDBCDAO.updatePurgeDate(oldPartyKey, newPartyKey, newPurgeDate)) {
			throw new ServiceException("Error updating customer purge date.");
		}
		// The customer is reread by the new key, so the audit entry and index fields describe the
		// new version; the old key no longer identifies the record returned.
		Customer updatedCustomer = getCustomerByKey(newPartyKey);

		AuditTrailContent customerUpdateEvent = new AuditTrailContent();
		customerUpdateEvent.setActivity("UPD");

		// Build up the update attribute
		String newPurgeDateString = (newPurgeDate == null ? null : "" + new java.sql.Date(newPurgeDate.getTime()));
		customerUpdateEvent.setAttribute(newPurgeDateString);
		customerUpdateEvent.setEntityNumber(updatedCustomer.getCustomerNumber());

		// Get the current user
		String userId = UserUtil.getUserId();
		customerUpdateEvent.setUserID(userId);

		customerUpdateEvent.setEntityLevelCode("PTY");
		// The audit entry is saved inside the same transaction as the database update, so a
		// failure here rolls back the purge-date change as well.
		auditTrailService.saveEntity(customerUpdateEvent);
		HashMap<String, String> solrFields = new HashMap<String, String>();

		// The index entry is keyed by the new party key and customer number so searches point at
		// the new version.
		solrFields.put("party_number", updatedCustomer.getCustomerNumber());
		solrFields.put("party_key", Long.toString(updatedCustomer.getKey()));
		solrFields.put("purge_date", solrSearchService.getSolrDate(newPurgeDate));

		// The search index is updated last; it is not part of the database transaction, so a later
		// rollback does not undo it.
		solrSearchService.updateSolrEntity("customer", solrFields);

		return updatedCustomer;
	}
	
	/**
	 * Shared gate for every customer lookup; enforceValidation applies only while the REST
	 * endpoint protection preference is on, and checkReadAuthorization selects the per-entity read
	 * check over the generic one.
	 */
	protected void verifyCustomerAccess(String customerNumber, boolean enforceValidation, boolean checkReadAuthorization)
			throws ServiceException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		// The generic customer-access check runs only when read authorization is not requested, so
		// the two checks never both run on one call; with checkReadAuthorization true, endpoint
		// protection is covered by the per-entity read check instead.
		if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
			verifyHasCustomerAccess();
		}
		// Read access is checked per customer only when the caller asked for it and lacks
		// READ_ENTITY_ALL; holders of READ_ENTITY_ALL skip the per-entity check entirely.
		if (checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
			entityService.verifyReadAccess(customerNumber, "PTY",
					UserCapability.READ_ENTITY);
		}
	}
	
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
}
