/*
 * Loads the small detail records shown in tooltips for accounts, customers, households, scenarios,
 * risk factors and transactions. Each method binds a numeric key to a named SQL property on the
 * default connection and reads columns by name into a PopupTooltipContent. Each returns the
 * statement and connection in finally and wraps any SQLException in ServiceException. The five
 * single-record methods set the key before checking for a row, so a missing row still yields an
 * object with only the key filled; the risk method returns one record per row instead.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.PopupTooltipContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PopupTooltipService extends EntityBaseService
{

    /**
     * The column names read here must match the aliases in the account tooltip SQL. Dates come
     * back as java.sql.Date, with null for SQL NULL, while strings are trimmed.
     */
    public PopupTooltipContent getPopupAccountContent(long acctKey) throws ServiceException
	{
		PopupTooltipContent popC = new PopupTooltipContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.tooltip.popup.account.sql"));
		try {
			pStatement.setLong(1, acctKey);
			ResultSet result = pStatement.executeQuery();
			result = pStatement.executeQuery();
		    popC.setKey(acctKey);
		    if (result.next()) {
		        popC.setAccountStatus(trim(result.getString("account_status_desc")));
			    popC.setAccountProductType(trim(result.getString("product_type_name")));
			    popC.setAccountOpenDate(result.getDate("account_open_date"));
				popC.setAccountCloseDate(result.getDate("account_close_date"));
				popC.setAccountPrimaryBranch(trim(result.getString("account_primary_branch_name")));
		    }
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting popup content for account",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return popC;		
	}

	
	/**
	 * Reads at most the first row; the risk classification, tax id and country names are trimmed,
	 * while the birth date is kept as a java.sql.Date.
	 */
	public PopupTooltipContent getPopupCustomerContent(long custKey) throws ServiceException
	{
		PopupTooltipContent popC = new PopupTooltipContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.tooltip.popup.customer.sql"));
		try {
			pStatement.setLong(1, custKey);
			ResultSet result = pStatement.executeQuery();
			result = pStatement.executeQuery();
		    popC.setKey(custKey);
		    if (result.next()) {
		        popC.setCustomerRiskClassification(trim(result.getString("risk_classification")));
			    popC.setCustomerTaxID(trim(result.getString("party_tax_id")));
			    popC.setCustomerDateOfBirth(result.getDate("party_date_of_birth"));
				popC.setCustomerResidenceCountry(trim(result.getString("residence_country_name")));
				popC.setCustomerCitizenshipCountry(trim(result.getString("citizenship_country_name")));
		    }
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting popup content for customer",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return popC;		
	}	
	
	
	/**
	 * Household address parts come from the street_* columns of the first row only, each trimmed
	 * before it is stored.
	 */
	public PopupTooltipContent getPopupHouseholdContent(long hhKey) throws ServiceException
	{
		PopupTooltipContent popC = new PopupTooltipContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.tooltip.popup.household.sql"));
		try {
			pStatement.setLong(1, hhKey);
			ResultSet result = pStatement.executeQuery();
			result = pStatement.executeQuery();
		    popC.setKey(hhKey);
		    if (result.next()) {
		        popC.setHhStreetAddress1(trim(result.getString("street_address_1")));
			    popC.setHhStreetAddress2(trim(result.getString("street_address_2")));
			    popC.setHhStreetCityName(trim(result.getString("street_city_name")));
				popC.setHhStreetStateCode(trim(result.getString("street_state_code")));
				popC.setHhStreetPostalCode(trim(result.getString("street_postal_code")));
				popC.setHhStreetCountryName(trim(result.getString("street_country_name")));
		    }
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting popup content for household",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return popC;		
	}
	

	/**
	 * Only the scenario_description column is read, so the other tooltip fields stay at their
	 * defaults.
	 */
	public PopupTooltipContent getPopupScenarioContent(long scenarioKey) throws ServiceException
	{
		PopupTooltipContent popC = new PopupTooltipContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.tooltip.popup.scenario.sql"));
		try {
			pStatement.setLong(1, scenarioKey);
			ResultSet result = pStatement.executeQuery();
			result = pStatement.executeQuery();
		    popC.setKey(scenarioKey);
		    if (result.next()) {
		        popC.setScenarioDescription(trim(result.getString("scenario_description")));
		    }
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting popup content for scenario",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return popC;		
	}	

	
	    /**
	     * Returns one entry per row in query order, each holding triggering values, scenario name
	     * and short description. These strings are stored untrimmed and no key is set, so an empty
	     * list means the risk key matched nothing.
	     */
	    public ArrayList getPopupRiskContent(long riskKey) throws ServiceException
    	{
    		ArrayList rf = new ArrayList();
    		Connection connection = getConnection();
    		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.risk.sql"));
    		try {
    			pStatement.setLong(1, riskKey);
    			ResultSet result = pStatement.executeQuery();
    			while (result.next()) {
				PopupTooltipContent rc = new PopupTooltipContent();
    				rc.setTriggeringValues(result.getString("actual_values_text"));
				rc.setScenarioName(result.getString("scenario_name"));
				rc.setScenarioDescription(result.getString("scenario_short_description"));
    				rf.add(rc);
    			}
    			result.close();
    		}
    		catch (SQLException se)
    		{
    			throw new ServiceException("Error getting Risk Factors",se);
    		}
    		finally
    		{
    			returnStatement(pStatement);
    			returnConnection(connection);
    		}

    		return rf;		
    	}

    
	/**
	 * The same key is bound to all three placeholders, so the transaction SQL must take it three
	 * times.
	 */
	public PopupTooltipContent getPopupTransactionContent(long taKey) throws ServiceException
	{
		PopupTooltipContent popC = new PopupTooltipContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.tooltip.popup.transaction.sql"));

		try {
			pStatement.setLong(1, taKey);
			pStatement.setLong(2, taKey);
			pStatement.setLong(3, taKey);

			ResultSet result = pStatement.executeQuery();
			result = pStatement.executeQuery();
		    popC.setKey(taKey);
		    if (result.next()) {	        
				// The amounts are read as strings and trimmed, so their formatting is whatever the
				// SQL produces.
				popC.setTransactionType( trim(result.getString("transactionType")) );
			    popC.setBaseCurrencyAmount( trim(result.getString("baseCurrencyAmount")) );
			    popC.setTransactionCurrencyAmount( trim(result.getString("transactionCurrencyAmount")) );
				popC.setAccountCurrencyAmount( trim(result.getString("accountCurrencyAmount")) );
				popC.setAccountName(trim(result.getString("accountName")));
				popC.setAccountNumber(trim(result.getString("accountNumber")));
				popC.setCountry(trim(result.getString("country")));				
				popC.setExecutingParty(trim(result.getString("executingParty")));				
				popC.setFundsSecurities(trim(result.getString("fundsSecurities")));				
				popC.setPrimaryMedium(trim(result.getString("primaryMedium")));				
				popC.setSecondaryMedium(trim(result.getString("secondaryMedium")));				
				popC.setMechanism(trim(result.getString("mechanism")));						
		    }
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting popup content for transaction",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return popC;		
	}


}
