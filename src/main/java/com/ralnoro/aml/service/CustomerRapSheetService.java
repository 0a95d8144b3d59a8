/*
 * Builds the pieces of a customer rap sheet: the other members of a household, the customer's
 * accounts with their details, comments, documents, SARs and alerts, and separate alert, document,
 * SAR and case listings for any entity. Each query method borrows a connection, some from "COR"
 * and others from the default source, then prepares a named SQL property and maps each row into a
 * content object. It returns the statement and connection in a finally block and wraps
 * SQLExceptions in ServiceException. init must run before any lookup, because it wires the
 * formatting service, the alert-population helper and the CustomerService that supplies account
 * comments. The account-list methods call other lookups for every row while their own connection
 * is still held.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.CustomerRapSheetAccountContent;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.content.CustomerSARListingContent;
import com.ralnoro.aml.content.EntityDocumentContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public class CustomerRapSheetService
    extends BaseService
{
    /**
     * Used only to build _alertPopulationService in init.
     */
    protected ApplicationFormattingService _formats;
    protected AlertListPopulationService _alertPopulationService;
    /**
     * Looked up from the application services in init, and used by the user-aware
     * getCustomerAccountsList to load account comments.
     */
    protected CustomerService _csrv;
    /**
     * Handed to AlertListPopulationService.populateAlertList so the alert rows can be mapped for
     * the configured database core.
     */
    protected boolean isSAS = false;
    
    @Override
    public void init(Properties initParameters) throws ServiceException
    {
        _formats = (ApplicationFormattingService) this.getApplicationServices().get("ApplicationFormattingService");
        // A new helper is created on every init call, bound to whatever formatting service was
        // just fetched.
        _alertPopulationService = new AlertListPopulationService(_formats);
        _csrv = (CustomerService) this.getApplicationServices().get("CustomerService");
        // Any case of "SAS" in sasaml.database.core turns the flag on; every other value turns it
        // off.
        if (initParameters.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")){
        	isSAS = true;
        } else {
        	isSAS = false;
        }
    }
    
    /**
     * This method will retrieve the other customers in the household of a specific customer.
     * @param String custKey  This represents the customer key to retrieve the household customers for.
     * @return an ArrayList containing CustomerRapSheetHouseholdCustomersListContent objects representing
     * each customer in the household.
     */
    public ArrayList getOtherCustomersInHousehold(String custKey) throws ServiceException
    {
      Connection     connection = null;
      PreparedStatement statement  = null;
      ResultSet      result     = null;
      ArrayList customerHouseholdParties = new ArrayList();
    
      connection = getConnection("COR");
    
      statement = prepareStatement(connection,
                                   getSQLProperty("sasaml.rapsheet.customers.in.household.sql", 
                                                  "COR"), "COR");

      try {
        // Assign the party key to the page.
        statement.setLong(1, Long.parseLong(custKey));
        // The same key fills both placeholders. A key that is not a number, such as "12a", makes
        // Long.parseLong throw NumberFormatException, which passes the SQLException handler and
        // propagates unwrapped.
        statement.setLong(2, Long.parseLong(custKey));
        result = statement.executeQuery();     
        // Rows are added in the order the query returns them; no household members yields an empty
        // list, not null.
        while (result.next()) {
          CustomerRapSheetHouseholdCustomersListContent lc = new CustomerRapSheetHouseholdCustomersListContent();
          lc.setCustomerKey(result.getString("party_key"));
          lc.setCustomerNumber(result.getString("party_number"));
          lc.setCustomerName(result.getString("party_name"));
          customerHouseholdParties.add(lc);
        }
        result.close();
      } catch(SQLException se) {
        throw new ServiceException("Error getting Customers for Customer Household", se);
      } finally {
        returnStatement(statement);
        returnConnection(connection);
      }
    
      return customerHouseholdParties;
    } // end of getOtherCustomersInHousehold(String custKey)
    

    
    /**
     * This method will retrieve all the accounts related to a specific customer.
     * @param String custNum  This represents the customer number to retrieve the accounts for.
     * @return an ArrayList containing CustomerRapSheetCustomerAccountsListContent objects representing
     * each accounts related to the customer.
     */
    public ArrayList getCustomerAccountsList(String custNum, UserContent userContent) throws ServiceException
    {
      Connection     connection = null;
      PreparedStatement statement  = null;
      ResultSet      result     = null;
      ArrayList customerAccountsList = new ArrayList();
    
      connection = getConnection("COR");
    
      statement = prepareStatement(connection,
                                   getSQLProperty("sasaml.rapsheet.customer.accounts.sql", 
                                                  "COR"), "COR");

      try {
        // Assign the customer number to the page.
        statement.setString(1, custNum);
        result = statement.executeQuery();     
        // Each account row triggers five further lookups: account details, comments through
        // CustomerService, attachments, SARs and "ACC"-level alerts. Each of these borrows its own
        // connection while this one is still open, so a customer with 3 accounts costs 1 + 3×5 =
        // 16 queries.
        while (result.next()) {
          CustomerRapSheetCustomerAccountsListContent cal = new CustomerRapSheetCustomerAccountsListContent();
          String                                      accountNumber;
          accountNumber = result.getString("account_number");
          cal.setAccountNumber(accountNumber);
          cal.setAccountName (result.getString("account_name"));
          cal.setAccountRole(result.getString("role_desc"));
          // A null or empty account number in a row makes getCustomerAccountContent throw
          // ServiceException. That exception is not caught here and ends the whole list, though
          // the finally block still returns the statement and connection.
          cal.setAccountContent(getCustomerAccountContent(accountNumber));
          cal.setAccountComments(_csrv.getComments(accountNumber, 
                                                   "ACC",  userContent));
          cal.setAccountDocuments(getAttachments(accountNumber,
                                                 "ACC"));
          cal.setAccountSars(getSARs(accountNumber,
          		"ACC"));
          cal.setAccountAlerts(getCustomerAlertsList("ACC",
                                                     accountNumber));
          customerAccountsList.add(cal);
        }
        result.close();
      } catch(SQLException se) {
        throw new ServiceException("Error getting Accounts for Customer", se);
      } finally {
        returnStatement(statement);
        returnConnection(connection);
      }
    
      return customerAccountsList;
    } // end of getCustomerAccountsList(String custNum)
    
    /**
     * This method will retrieve all the account attributes for the account whose account number is provided.
     * @param String accountNumber  This represents the account number to retrieve the information for.
     * @return a CustomerRapSheetAccountContent object containing all the account attributes.
     */
    public CustomerRapSheetAccountContent getCustomerAccountContent(String accountNumber) throws ServiceException
    {
      Connection                    conn     = null;
      PreparedStatement                  ps        = null;
      ResultSet                     rs        = null;    
      CustomerRapSheetAccountContent crsac = null;
      
      // The check runs before any connection is borrowed, so a rejected call holds no pooled
      // resources.
      if (accountNumber == null || accountNumber.length() == 0) {
        throw new ServiceException("Error getting account content.  Account Number provided is null"); 
      }
      
      crsac = new CustomerRapSheetAccountContent();
    
      conn = getConnection("COR");
      
      ps = prepareStatement(conn, 
                            getSQLProperty("sasaml.rapsheet.customer.account.details.sql", 
                                           "COR"), "COR");
    
      try {
        // Assign the account number to the page.
        ps.setString(1, super.assureQuotesDoubled(accountNumber, ps));
        rs = ps.executeQuery();     
        // Only the first matching row is used. If there is none, the content object comes back
        // with every field unset instead of null.
        if (rs.next()) {
          crsac.setAccountName (trim(rs.getString("account_name")));
          crsac.setAccountNumber(trim(rs.getString("account_number")));
          crsac.setAccountStatus (trim(rs.getString("account_status_desc")));
          crsac.setOpeningDate(rs.getDate("account_open_date"));
          crsac.setClosingDate(rs.getDate("account_close_date"));
          crsac.setPrimaryName(trim(rs.getString("party_name")));
          crsac.setPrimarySSN(trim(rs.getString("party_tax_id")));
          crsac.setPrimaryResidenceCountry(trim(rs.getString("residence_country_name")));
          crsac.setPrimaryCitizenshipCountry(trim(rs.getString("citizenship_country_name")));
          crsac.setPrimaryDateOfBirth(rs.getDate("party_date_of_birth"));
          crsac.setAddress1(trim(rs.getString("mailing_address_1")));
          crsac.setAddress2(trim(rs.getString("mailing_address_2")));
          crsac.setCity(trim(rs.getString("mailing_city_name")));
          crsac.setState(trim(rs.getString("mailing_state_name")));
          crsac.setPostal(trim(rs.getString("mailing_postal_code")));
          crsac.setCountry(trim(rs.getString("mailing_country_name")));
          crsac.setPhone(trim(rs.getString("phone_number_1")));
          crsac.setPhone2(trim(rs.getString("phone_number_2")));
          crsac.setProductType(trim(rs.getString("product_line_name")));
          crsac.setBranchName(trim(rs.getString("account_primary_branch_name")));
          crsac.setPrimaryIndustrySicDesc(trim(rs.getString("industry_desc")));
          // Under JDBC, getLong returns 0 when account_key is SQL NULL, so 0 also stands for a
          // missing key.
          crsac.setAccountKey(rs.getLong("account_key"));
        }
        rs.close();      
      } catch(SQLException se) {
        throw new ServiceException("Error getting account content", se);
      } finally {
        returnStatement(ps);
        returnConnection(conn);
      }
    
      return crsac;
    } // end of getCustomerAccountContent(String accountNumber)
    
    /**
     * This method will retrieve all the alerts that reached the given entity level.
     * @param String entityType  This represents the level of the alerts that need to be returned.
     * @param String entityNumber  This represents the number of the entity that reached this level.
     * @return an ArrayList containing CustomerRapSheetAlertListContent objects that represent all of the alerts that
     * reached this level.
     */
    public ArrayList getCustomerAlertsList(String entityType, String entityNumber)
      throws ServiceException
    {
      Connection     connection = null;
      PreparedStatement statement = null;
      ResultSet      result     = null;
      ArrayList      alertList  = new ArrayList();
    
      // Unlike the "COR" lookups above, alerts come from the default connection and SQL source.
      connection = getConnection();
    
      statement = prepareStatement(connection,
                                   getSQLProperty("sasaml.rapsheet.customer.alerts.sql"));
      try {
        statement.setString(1, entityType);
        statement.setString(2, entityNumber);
        result = statement.executeQuery();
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
          // The statement is allowed to omit event_description. Reading a missing column throws
          // SQLException, which is caught so the alert simply gets a null close reason.
          try {
        	  alc.setCloseReason(result.getString("event_description"));  
          } catch (SQLException se) {
        	  alc.setCloseReason(null);  //happens if the rs didn't include the event_description column
          }
          // The requested level and entity number are stamped on every row, so callers can tell
          // which entity an alert was found through.
          alc.setAlertLevel(entityType);
          alc.setAlertEntity(entityNumber);
          alertList.add(alc);
        }
      } catch(SQLException se) {
        throw new ServiceException("Error getting Customer Alerts", se);
      } finally {
        returnStatement(statement);
        returnConnection(connection);
      } // end finally
      return alertList;
    } // end getCustomerAlertsList    
    
    /**
     * This method will retrieve all the alerts related to the account whose account number is provided.
     * @param String accountNumber  This represents the account number to retrieve the alerts for.
     * @return an ArrayList containing the alerts related to the account.
     */
    public ArrayList getAccountAlertsList(String accountNumber)
      throws ServiceException
    {
      Connection     connection = null;
      PreparedStatement statement = null;
      ResultSet      result     = null;
      ArrayList      alertList  = new ArrayList();
      String         sql;    
              
      // The check happens before any connection is taken, matching getCustomerAccountContent.
      if (accountNumber == null || accountNumber.length() == 0) {
        throw new ServiceException("Error getting account alerts.  Account Number provided is null"); 
      }
    
      connection = getConnection();
    
      sql = "sasaml.rapsheet.customer.account.alerts.sql"; 
          
      statement = prepareStatement(connection,
                                   getSQLProperty(sql));
      try {
          statement.setString(1, accountNumber);
          result = statement.executeQuery();
          // Row mapping is delegated to the shared helper, which gets isSAS to pick the column
          // handling. The helper's list replaces the empty one created above.
          alertList = this._alertPopulationService.populateAlertList(result, this.isSAS);
          result.close();    
      } catch(SQLException se) {
        throw new ServiceException("Error getting Account Alerts", se);
      } finally {
        returnStatement(statement);
        returnConnection(connection);
      } // end finally
      return alertList;
    } // end getAccountAlertsList    
    
    /**
     * This method will generate a list of entity document content objects for a given entity.
     * 
     * @param entityID the id of the party or account to find attachments for.
     * 
     * @return an ArrayList of EntityDocumentContent objects representing all of the documents.
     */
    public ArrayList getAttachments(String entityID, String entityType)
      throws ServiceException
    {
      Connection     conn     = null;
      PreparedStatement ps       = null;
      ResultSet rs = null;
      EntityDocumentContent edc  = null;
      ArrayList      documents  = new ArrayList();
      
      // entityID is the only value bound to the query; entityType takes no part in it.
      if (entityID == null || entityID.length() == 0) {
        throw new ServiceException("Error getting entity documents.  Entity ID provided is null"); 
      }
      
      String sql = null;
      
      conn = getConnection();
      ps = null;
      sql = "sasaml.entity.documents.sql";
      
      ps = prepareStatement(conn, getSQLProperty(sql));
      try {             
        // Assign the entity id to the page.
        ps.setString(1, entityID);
        rs = ps.executeQuery();     
        while (rs.next()) {
          edc = new EntityDocumentContent();      
          edc.setDocumentID(rs.getLong("DOCUMENT_ID"));
          edc.setEntityID(rs.getString("ENTITY_NUMBER"));
          // DOCUMENT_NAME, DOCUMENT_MIME_TYPE_DESC, DOCUMENT_LOCATION_DESC and DOCUMENT_FILE_NAME
          // are trimmed with String.trim directly, so each must be non-null in every row.
          edc.setName(rs.getString("DOCUMENT_NAME").trim());
          edc.setDescription(rs.getString("DOCUMENT_DESC"));
          edc.setUserName(rs.getString("DISPLAY_NAME"));
          edc.setCreateDate(rs.getDate("CREATE_DATE"));
          edc.setDocumentType(rs.getString("DOCUMENT_MIME_TYPE_DESC").trim());
          edc.setDocumentLocation(rs.getString("DOCUMENT_LOCATION_DESC").trim());
          edc.setFilename(rs.getString("DOCUMENT_FILE_NAME").trim());
          edc.setUserLongID(rs.getString("CREATE_USER_ID"));
          documents.add(edc);
        }
        rs.close();      
      } catch(SQLException se) {
        throw new ServiceException("Error getting entity documents", se);
      } finally {
        returnStatement(ps);
        returnConnection(conn);
      }      
      return documents;
    } // end of getAttachments    
    

    public ArrayList getSARs(String entityNumber, String entityType) throws ServiceException {
        Connection conn = getConnection();
        ArrayList entitySars = new ArrayList();
        PreparedStatement statement = prepareStatement(conn, getSQLProperty("sasaml.rapsheet.customer.sars.sql"));
        
        try {
            // The entity number fills the first placeholder and the entity type the second, such
            // as "ACC" for account-level SARs.
            statement.setString(1, entityNumber);
            statement.setString(2, entityType);
            ResultSet result = statement.executeQuery();

            while (result.next()) {
                CustomerSARListingContent row = new CustomerSARListingContent();
                row.setAlertId(result.getString("ALERT_ID"));
                row.setSarId(result.getString("SAR_ID"));
                row.setOriginalSarId(result.getString("ORIGINAL_SAR_ID"));  
                row.setSarStatus(result.getString("SAR_STATUS"));
                row.setSarStatusDscr(result.getString("SAR_STATUS_DSCR"));
                row.setSarType(result.getString("SAR_TYPE"));
                row.setSarTypeDscr(result.getString("SAR_TYPE_SHORT_DSCR"));
                // SAR_STATUS is the only column trimmed, and only when it is non-null; the other
                // strings are kept as the driver returns them.
                if (row.getSarStatus() != null) {
                    row.setSarStatus(row.getSarStatus().trim());
                }
                row.setCreateUser(result.getString("CREATE_USER"));
                row.setCreateDate(result.getDate("CREATE_DATE"));
                row.setUpdateId(result.getString("UPDATE_ID"));
                row.setUpdateDate(result.getDate("UPDATE_DATE"));
                row.setDateFiled(result.getDate("DATE_FILED"));
                entitySars.add(row);
            }
            result.close();
        } catch (SQLException e) {
            throw new ServiceException("Error getting SAR Information for customer", e);
        } finally {
            returnStatement(statement);
            returnConnection(conn);
        }
        return entitySars;
    }

    public ArrayList getCases(String entityNumber) throws ServiceException {
 	   Connection conn = getConnection();
 	   ArrayList customerCases = new ArrayList();

 	   PreparedStatement ps = prepareStatement(conn, getSQLProperty("sasaml.rapsheet.customer.cases.sql"));
 	   try {
 		   ps.setString(1, entityNumber);
 		   ResultSet rs = ps.executeQuery();
 		   while (rs.next()) {
 			   	CaseListContent row = new CaseListContent();
                row.setCaseId(rs.getString("case_id"));
                // entity_number, entity_name, display_name and entity_key are each read in their
                // own try. A query without one of them still builds the row, with null or 0L for
                // that field. case_id, create_date, case_reason, case_type, status and user_id
                // must exist, or the whole call fails with ServiceException.
                try {
                	row.setCaseEntity(trim(rs.getString("entity_number")));
                } catch (SQLException e) {
                	row.setCaseEntity(null);
                }
                try {
            	  row.setEntityName(trim(rs.getString("entity_name")));
                } catch (SQLException e) {
              	  row.setEntityName(null);  //happens if the rs didn't include the entity_name column
                }
           		row.setCaseDate(rs.getDate("create_date"));
           		row.setReason(trim(rs.getString("case_reason")));
           		row.setCaseType(trim(rs.getString("case_type")));
           		row.setStatus(rs.getString("status"));
  	            try {
           		    row.setCaseOwnerName(rs.getString("display_name"));
                } catch (SQLException se) {
           		  row.setCaseOwnerName(null);
           	    }
           		try {
           		    row.setEntityKey(rs.getLong("entity_key"));
           		} catch (SQLException e) {
           			row.setEntityKey(0L);
           		}
           		row.setUserId(trim(rs.getString("user_id")));
           		
           		customerCases.add(row);
 		   }
 		   rs.close();
 	   } catch (SQLException e) {
 		   throw new ServiceException("Error getting Case Information for customer", e);
 	   } finally {
 		   returnStatement(ps);
 		   returnConnection(conn);
 	   }
 	   return customerCases;
    }
     

    /*
     * Members used by the REST API (its CustomerService, on the
     * Spring-made instance).
     */

    /**
     * The alerts of an entity for the rap sheet (the same list as getCustomerAlertsList).
     */
    @SuppressWarnings("unchecked")
    public ArrayList<CustomerRapSheetAlertListContent> getEntityAlertsList(String entityType, String entityNumber) throws ServiceException
    {
      // Delegates unchanged to getCustomerAlertsList. Its raw ArrayList is returned as the typed
      // list, which is why the unchecked warning is suppressed.
      return getCustomerAlertsList(entityType, entityNumber);
    }

    /**
     * The accounts of a customer, each with its details and its alerts.
     */
    public ArrayList<CustomerRapSheetCustomerAccountsListContent> getCustomerAccountsList(String customerNumber) throws ServiceException
    {
      // Unlike the overload that takes a UserContent, this one uses the default connection and SQL
      // source and attaches only details and alerts, not comments, documents or SARs. Each row
      // still costs two extra queries, so 4 accounts means 1 + 4×2 = 9.
      ArrayList<CustomerRapSheetCustomerAccountsListContent> customerAccountsList = new ArrayList<CustomerRapSheetCustomerAccountsListContent>();
      Connection connection = getConnection();
      PreparedStatement statement = prepareStatement(connection, getSQLProperty("sasaml.rapsheet.customer.accounts.sql"));
      try {
        statement.setString(1, customerNumber);
        ResultSet result = statement.executeQuery();
        while (result.next()) {
          CustomerRapSheetCustomerAccountsListContent cal = new CustomerRapSheetCustomerAccountsListContent();
          String accountNumber = result.getString("account_number");
          cal.setAccountNumber(accountNumber);
          cal.setAccountName(result.getString("account_name"));
          cal.setAccountRole(result.getString("role_desc"));
          cal.setAccountContent(getCustomerAccountContent(accountNumber));
          cal.setAccountAlerts(getEntityAlertsList("ACC", accountNumber));
          customerAccountsList.add(cal);
        }
        result.close();
      } catch (SQLException se) {
        throw new ServiceException("Error getting Accounts for Customer", se);
      } finally {
        returnStatement(statement);
        returnConnection(connection);
      }
      return customerAccountsList;
    }
}
