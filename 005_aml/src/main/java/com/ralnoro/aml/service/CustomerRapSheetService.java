package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetAccountContent;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Service for providing data to the members of a Customer Rap Sheet report.
 * 
 * The Customer Rap Sheet is a report of all accounts and alerts related to the
 * Customer linked to a particular alert.  The alert is the driver for the 
 * creation of the report.
 * 
 *
 */
@Service
public class CustomerRapSheetService extends BaseService {
	
   /** Logger for this class */
    private final Logger _log = Logger.getLogger(CustomerRapSheetService.class);
	
	/** Service for populating alert lists from result sets. */
	protected AlertListPopulationService _alertPopulationService;
	
	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.BaseService#init(java.util.Map)
	 */
   @Override
   public void init(Map<String,String> initProperties) throws ServiceException {
      // Created here, so getAccountAlertsList must not be called before init.
      _alertPopulationService = new AlertListPopulationService();
   }
	
	/**
	 * This method will retrieve a list of other parties in the household with the given custKey.
	 * @param custKey the customer primary key.
	 * @return a list of CustomerRapSheetHouseholdCustomersListContent
	 * @throws ServiceException unrecoverable errors that cause the service request to fail
	 */
	public ArrayList<CustomerRapSheetHouseholdCustomersListContent> getOtherCustomersInHousehold(String custKey) throws ServiceException {
		ArrayList<CustomerRapSheetHouseholdCustomersListContent> customerHouseholdParties = new ArrayList<CustomerRapSheetHouseholdCustomersListContent>();	
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,getSQLProperty("sasaml.rapsheet.customers.in.household.sql"));
		try {
		   // The key may arrive in decimal form; parsing as a double and truncating turns "123.0"
		   // into 123. A non-numeric key throws NumberFormatException and leaves the connection
		   // open. The same key fills both parameters of the query.
		   pStatement.setLong(1, (long)Double.parseDouble(custKey));
         pStatement.setLong(2, (long)Double.parseDouble(custKey));
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				CustomerRapSheetHouseholdCustomersListContent lc = new CustomerRapSheetHouseholdCustomersListContent();
				lc.setCustomerKey(result.getString("party_key"));
				lc.setCustomerNumber(result.getString("party_number"));
				lc.setCustomerName(result.getString("party_name"));   
				customerHouseholdParties.add(lc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Customers for Customer Household", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return customerHouseholdParties;
	}
	
	/**
	 * This method will retrieve a list of accounts for a given customerNumber for the Customer Rap Sheet Report
	 * @param customerNumber the customer number.
	 * @return a list of CustomerRapSheetCustomerAccountsListContent
	 * @throws ServiceException unrecoverable errors that cause the service request to fail
	 */
	public ArrayList<CustomerRapSheetCustomerAccountsListContent> getCustomerAccountsList(String customerNumber) throws ServiceException {
		ArrayList<CustomerRapSheetCustomerAccountsListContent> customerAccountsList = new ArrayList<CustomerRapSheetCustomerAccountsListContent>();
		// Obtain the regulatory reporting service
		RegulatoryReportService regulatoryReportService = ServiceLocator.getRegulatoryReportService();
		// Read once before the loop so every account row uses the same setting.
		boolean regulatoryReportingEnabled = regulatoryReportService.isEnabled();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,getSQLProperty("sasaml.rapsheet.customer.accounts.sql"));
		try {
			pStatement.setString(1, customerNumber);
			ResultSet result = pStatement.executeQuery();
			

			while (result.next()) {
				CustomerRapSheetCustomerAccountsListContent cal = new CustomerRapSheetCustomerAccountsListContent();
				
				String accountNumber = result.getString("account_number");
				cal.setAccountNumber(accountNumber);
				cal.setAccountName(result.getString("account_name"));
				cal.setAccountRole(result.getString("role_desc"));
				// Each account row runs two further queries, each taking its own connection while
				// this one is still held.
				cal.setAccountContent(getCustomerAccountContent(accountNumber));
				// "ACC" is the entity type passed to the alerts query for account-level alerts.
				cal.setAccountAlerts(getEntityAlertsList("ACC",accountNumber));
				// if we have a list of alerts and regulatory reporting is enabled,
				// collect the alert ids
				if (cal.getAccountAlerts().size() > 0) {
					if (regulatoryReportingEnabled) {
						List<CustomerRapSheetAlertListContent> alerts = cal.getAccountAlerts();
						String [] alertIds = new String[alerts.size()];
						for (int i = 0; i < alerts.size(); i++) {
							alertIds[i] = alerts.get(i).getAlertId();
						}
					}
				}
				customerAccountsList.add(cal);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Accounts for Customer", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return customerAccountsList;
	}
	
	/**
	 * This method will retrieve a a Customer Rap Sheet account content object for a given account number for the Customer Rap Sheet Report
	 * @param accountNumber the account number.
	 * @return the CustomerRapSheetAccountContent object.
	 * @throws ServiceException unrecoverable errors that cause the service request to fail
	 */
	private CustomerRapSheetAccountContent getCustomerAccountContent(String accountNumber) throws ServiceException {
		// An empty or null account number is rejected before any connection is taken.
		if (accountNumber == null || accountNumber.length() == 0) {
			throw new ServiceException("Error getting account content.  Account Number provided is null");
		}
		CustomerRapSheetAccountContent crsac = new CustomerRapSheetAccountContent();
		ResultSet result = null;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,getSQLProperty("sasaml.rapsheet.customer.account.details.sql"));
		try {
			pStatement.setString(1, accountNumber);
			// Run Query
			result = pStatement.executeQuery();
			// Only the first matching row is used; with no row the returned object stays with its
			// defaults.
			if (result.next()) {
			  crsac.setAccountName(trim(result.getString("account_name")));
			  crsac.setAccountNumber(trim(result.getString("account_number")));
			  crsac.setAccountStatus(trim(result.getString("account_status_desc")));
			  crsac.setOpeningDate(result.getDate("account_open_date"));
			  crsac.setClosingDate(result.getDate("account_close_date"));
			  crsac.setPrimaryName(trim(result.getString("party_name")));
			  crsac.setPrimarySSN(trim(result.getString("party_tax_id")));
			  crsac.setPrimaryResidenceCountry(trim(result.getString("residence_country_name")));
			  crsac.setPrimaryCitizenshipCountry(trim(result.getString("citizenship_country_name")));
			  crsac.setPrimaryDateOfBirth(result.getDate("party_date_of_birth"));
			  crsac.setAddress1(trim(result.getString("mailing_address_1")));
			  crsac.setAddress2(trim(result.getString("mailing_address_2")));
			  crsac.setCity(trim(result.getString("mailing_city_name")));
			  crsac.setState(trim(result.getString("mailing_state_name")));
			  crsac.setPostal(trim(result.getString("mailing_postal_code")));
			  crsac.setCountry(trim(result.getString("mailing_country_name")));
			  crsac.setPhone(trim(result.getString("phone_number_1")));
			  crsac.setPhone2(trim(result.getString("phone_number_2")));
			  crsac.setProductType(trim(result.getString("product_line_name")));
			  crsac.setBranchName(trim(result.getString("account_primary_branch_name")));
			  crsac.setPrimaryIndustrySicDesc(trim(result.getString("industry_desc")));
			  crsac.setAccountKey(result.getLong("account_key"));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting account content", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return crsac;
	}
	
	/**
	 * This method will retrieve a list of AML Alerts for a given entity type and entity id for the Customer Rap Sheet Report
	 * @param entityType the entity type.
	 * @param entityNumber the entity id.
	 * @return a list of CustomerRapSheetAlertListContent
	 * @throws ServiceException unrecoverable errors that cause the service request to fail
	 */
	public ArrayList<CustomerRapSheetAlertListContent> getEntityAlertsList(String entityType, String entityNumber) throws ServiceException {
		ArrayList<CustomerRapSheetAlertListContent> alertList = new ArrayList<CustomerRapSheetAlertListContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,getSQLProperty("sasaml.rapsheet.customer.alerts.sql"));
		try {
			pStatement.setString(1, entityType);
			pStatement.setString(2, entityNumber);
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				CustomerRapSheetAlertListContent alc = new CustomerRapSheetAlertListContent();
				alc.setAlertId(result.getString("alert_id"));
				alc.setAlertDate(result.getDate("create_date"));
				alc.setScenarioCategory(trim(result.getString("scenario_category")));
				alc.setScenarioName(trim(result.getString("scenario_name")));
				alc.setScenarioDescription(trim(result.getString("scenario_short_description")));
				alc.setMoneyLaunderingRisk(trim(result.getString("money_laundering_risk_score")));
				alc.setTerrorFinancingRisk(trim(result.getString("terror_financing_risk_score")));
				alc.setAlertThreshold(trim(result.getString("actual_values_text")));
				alc.setAlertStatus(trim(result.getString("alert_status")));
				alc.setScenarioId(trim(result.getString("scenario_id")));
				// The close reason column is read separately so a query that lacks it still yields
				// the alert, with a null reason.
				try { 
				    alc.setCloseReason(result.getString("event_description"));
				} catch(SQLException se) {
                                    alc.setCloseReason(null);
				}
				// The entity type and number are copied onto each alert so callers can tell which
				// entity raised it.
				alc.setAlertLevel(entityType);
				alc.setAlertEntity(entityNumber);
				alertList.add(alc);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting Customer Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return alertList;
	}
	
	/**
	 * This method will retrieve a list of AML Alerts for a given account number for the Customer Rap Sheet Report
	 * 
	 * @param accountNumber the account number.
	 * @return a list of AlertListContent
	 * @throws ServiceException unrecoverable errors that cause the service request to fail
	 */
	@Deprecated
	public ArrayList<AlertListContent> getAccountAlertsList(String accountNumber) throws ServiceException {
		if (accountNumber == null || accountNumber.length() == 0) {
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
		}
		ResultSet result = null;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,getSQLProperty("sasaml.rapsheet.customer.account.alerts.sql"));
		try {
			pStatement.setString(1, accountNumber);
			// Run query
			result = pStatement.executeQuery();
			// The populated list is built before the result set is closed; the statement and
			// connection are returned in finally in every case.
			ArrayList<AlertListContent> alertList = _alertPopulationService.populateAlertList(result);
			result.close();
			return alertList;
		} catch (SQLException se) {
			throw new ServiceException("Error getting Account Alerts", se);
		}finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}
}
