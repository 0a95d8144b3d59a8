/*
 * Reads customer data through JDBC: household members for a customer key, accounts linked to a
 * customer number, details of one account and alerts for an entity. Each query text comes from
 * getSQLProperty by key and runs on a connection and statement taken from BaseService, which are
 * handed back in finally, also when an SQLException is wrapped in ServiceException.
 * getCustomerAccountsList is the composite path: for every account row it calls
 * getCustomerAccountContent and getEntityAlertsList with type "ACC", each taking its own
 * connection while the outer one stays open. Rows are mapped column by column into content beans.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetAccountContent;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class CustomerRapSheetService extends BaseService {

    private final Logger _log = LogManager.getLogger(CustomerRapSheetService.class);
    /**
     * Created directly and protected, so a subclass can replace it; only getAccountAlertsList uses
     * it.
     */
    protected AlertListPopulationService _alertPopulationService = new AlertListPopulationService();

    /**
     * Return a list of all other customers in the customer's household
     * 
     * @param custKey
     * @return List of CustomerRapSheetHouseholdCustomersListContent objects
     * @throws ServiceException
     */
    public ArrayList<CustomerRapSheetHouseholdCustomersListContent> getOtherCustomersInHousehold(final String custKey)
            throws ServiceException {
        ArrayList<CustomerRapSheetHouseholdCustomersListContent> customerHouseholdParties = new ArrayList<CustomerRapSheetHouseholdCustomersListContent>();
     

        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.rapsheet.customers.in.household.sql"));
        try {

            // The key arrives as a string and goes through Double, so "1234.0" binds as 1234 and a
            // fraction is truncated ("12.7" becomes 12). A non-numeric key throws
            // NumberFormatException, which is not wrapped in ServiceException, though finally
            // still returns the statement and connection. The same value fills both placeholders
            // of the configured query.
            pStatement.setLong(1, Double.valueOf(custKey).longValue());
            pStatement.setLong(2, Double.valueOf(custKey).longValue());

            ResultSet result = pStatement.executeQuery();
            // Each row becomes one bean; an empty result gives an empty list, not null.
            while (result.next()) {
                CustomerRapSheetHouseholdCustomersListContent lc = new CustomerRapSheetHouseholdCustomersListContent();
                // Column labels must match those the configured SQL selects; a missing label
                // raises SQLException, which ends the whole call as ServiceException.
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
     * Get the list of all Customer Accounts
     * 
     * @param customerNumber
     * @return List of CustomerRapSheetCustomerAccountsListContent objects
     * @throws ServiceException
     */
    public ArrayList<CustomerRapSheetCustomerAccountsListContent> getCustomerAccountsList(final String customerNumber)
            throws ServiceException {
        ArrayList<CustomerRapSheetCustomerAccountsListContent> customerAccountsList = new ArrayList<CustomerRapSheetCustomerAccountsListContent>();

		// regulatory report lookup is switched off
		boolean regulatoryReportingEnabled = false;

        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.rapsheet.customer.accounts.sql"));
        try {

            // The customer number is bound as a string, unlike the numeric key used for the
            // household query.
            pStatement.setString(1, customerNumber);

            ResultSet result = pStatement.executeQuery();
            while (result.next()) {
                CustomerRapSheetCustomerAccountsListContent cal = new CustomerRapSheetCustomerAccountsListContent();

                // Kept in a local because it drives both the detail lookup and the alert lookup
                // below.
                String accountNumber = result.getString("account_number");
                cal.setAccountNumber(accountNumber);
                cal.setAccountName(result.getString("account_name"));
                cal.setAccountRole(result.getString("role_desc"));
                // Both lookups run once per account row, each on a further connection taken while
                // this one and its result set are still open, so a customer with N accounts costs
                // 2N extra queries.
                cal.setAccountContent(getCustomerAccountContent(accountNumber));
                // Entity type "ACC" is passed through, and getEntityAlertsList also copies it into
                // each alert's level.
                cal.setAccountAlerts(getEntityAlertsList("ACC", accountNumber));
                if (cal.getAccountAlerts().size() > 0 && regulatoryReportingEnabled) {
                    List<CustomerRapSheetAlertListContent> alerts = cal.getAccountAlerts();
                    String[] alertIds = new String[alerts.size()];
                    for (int i = 0; i < alerts.size(); i++)
                        alertIds[i] = alerts.get(i).getAlertId();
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
     * Get Customer Account Content information
     * 
     * @param accountNumber
     * @return CustomerRapSheetAccountContent object
     * @throws ServiceException
     */
    private CustomerRapSheetAccountContent getCustomerAccountContent(String accountNumber) throws ServiceException {
        // Null or empty account numbers are refused before any connection is taken.
        if (accountNumber != null && accountNumber.length() != 0) {
            CustomerRapSheetAccountContent crsac = new CustomerRapSheetAccountContent();
            ResultSet result = null;

            Connection connection = getConnection();
            PreparedStatement pStatement = prepareStatement(connection,
                    getSQLProperty("sasaml.rapsheet.customer.account.details.sql"));
            try {
                pStatement.setString(1, accountNumber);

                result = pStatement.executeQuery();

                // Only the first row is read; if the query finds none, the bean is still returned
                // with its fields unset rather than failing.
                if (result.next()) {
                    crsac.setAccountName(trim(result.getString("account_name")));
                    crsac.setAccountNumber(trim(result.getString("account_number")));
                    crsac.setAccountStatus(trim(result.getString("account_status_desc")));
                    // Dates are stored as the java.sql.Date values that getDate returns and are
                    // not trimmed like the strings.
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
                    // getLong yields 0 when account_key is SQL NULL, so a zero key can mean
                    // either.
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
        } else {
            throw new ServiceException("Error getting account content.  Account Number provided is null");
        }

    }

    /**
     * Get the alerts for an entity.
     * 
     * @param entityType
     * @param entityNumber
     * @return List of CustomerRapSheetAlertListContent objects
     * @throws ServiceException
     */
    public ArrayList<CustomerRapSheetAlertListContent> getEntityAlertsList(String entityType, String entityNumber)
            throws ServiceException {
        ArrayList<CustomerRapSheetAlertListContent> alertList = new ArrayList<CustomerRapSheetAlertListContent>();

        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.rapsheet.customer.alerts.sql"));
        try {
            // The two placeholders take entity type then entity number, in that order.
            pStatement.setString(1, entityType);
            pStatement.setString(2, entityNumber);

            ResultSet result = pStatement.executeQuery();
            while (result.next()) {
                CustomerRapSheetAlertListContent alc = new CustomerRapSheetAlertListContent();

                // alert_id and create_date are stored untrimmed, while the text columns pass
                // through trim.
                alc.setAlertId(result.getString("alert_id"));
                alc.setAlertDate(result.getDate("create_date"));
                alc.setScenarioCategory(trim(result.getString("scenario_category_code")));
                alc.setScenarioName(trim(result.getString("scenario_name")));
                alc.setScenarioDescription(trim(result.getString("scenario_short_description")));
                alc.setMoneyLaunderingRisk(trim(result.getString("money_laundering_risk_score")));
                alc.setTerrorFinancingRisk(trim(result.getString("terror_financing_risk_score")));
                alc.setAlertThreshold(trim(result.getString("actual_values_text")));
                alc.setAlertStatus(trim(result.getString("alert_status")));
                alc.setScenarioId(trim(result.getString("scenario_id")));

                // Reading event_description is guarded on its own: if the driver rejects the
                // column, for instance because the configured query does not select it, the close
                // reason is left null and the alert is still added instead of failing the whole
                // list.
                try {
                    alc.setCloseReason(result.getString("event_description"));
                } catch (SQLException se) {
                    alc.setCloseReason(null);
                }

                // Level and entity are copied from the arguments, not read from the row.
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
     * Get the alerts for an Account.
     * 
     * @param accountNumber
     * @return
     * @throws ServiceException
     */
    @Deprecated
    public ArrayList<AlertListContent> getAccountAlertsList(String accountNumber) throws ServiceException {
        // As in getCustomerAccountContent, a null or empty number raises ServiceException without
        // touching the database.
        if (accountNumber != null && accountNumber.length() != 0) {
            ArrayList<AlertListContent> alertList;
            ResultSet result = null;

            Connection connection = getConnection();
            PreparedStatement pStatement = prepareStatement(connection,
                    getSQLProperty("sasaml.rapsheet.customer.account.alerts.sql"));
            try {
                pStatement.setString(1, accountNumber);

                result = pStatement.executeQuery();

                // Row-to-bean mapping is delegated entirely to the population service, which
                // consumes the result set before it is closed here.
                alertList = _alertPopulationService.populateAlertList(result);

                result.close();

            } catch (SQLException se) {
                throw new ServiceException("Error getting Account Alerts", se);
            } finally {
                returnStatement(pStatement);
                returnConnection(connection);
            }

            return alertList;
        } else {
            throw new ServiceException("Error getting account alerts.  Account Number provided is null");
        }
    }

    /**
     * Overrides BaseService so that getLogger returns the logger created for this class.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
}
