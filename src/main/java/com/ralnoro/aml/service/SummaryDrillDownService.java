/*
 * Runs the queries behind summary drill-down screens and returns lists of alerts, SARs and cases,
 * or a single descriptive name, for a chosen user, scenario, customer or case type. All SQL text
 * comes from getSQLProperty keys. Several methods join a base fragment, a where fragment picked by
 * the user id or a day-range label, and sometimes an order-by fragment, then bind positional
 * parameters that must match the placeholders in the combined text. Alert rows are mapped by the
 * shared AlertListPopulationService with the isSAS flag, while SAR and case rows are mapped
 * inline. init must run first because it creates that service, and every query method hands its
 * pooled statement and connection back in a finally block.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.CustomerSARListingContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Relies on BaseService for pooled connections, statement preparation, SQL lookup by key and trim.
 * Apart from the three fields set in init, every method works only on locals, so calls share no
 * other state.
 */
public class SummaryDrillDownService extends BaseService {
	
	/**
	 * Built in init. Every alert-list method passes its ResultSet to this object, so calling any
	 * of them before init throws a NullPointerException after the query has run. That exception is
	 * not wrapped, though finally still returns the pooled resources.
	 */
	private AlertListPopulationService _alertPopulationService;
	/**
	 * Fetched by name from the application services and cast. If the registered object has another
	 * type, the cast throws ClassCastException inside init. Here it is used only to construct the
	 * population service.
	 */
	private ApplicationFormattingService _formats;
	/**
	 * Passed unchanged to every populateAlertList call. It is true only when sasaml.database.core
	 * equals SAS, ignoring case.
	 */
	private boolean isSAS=false;
	
	/**
	 * Must be called before any query method. If sasaml.database.core is absent, getProperty
	 * returns null and the equalsIgnoreCase call throws NullPointerException rather than
	 * ServiceException.
	 */
	public void init(Properties initProperties) throws ServiceException{
		

	
		_formats= (ApplicationFormattingService)getApplicationServices().get(
				"ApplicationFormattingService");
		
		// One population service serves every alert query, so all alert lists share the formatting
		// service found at init time.
		_alertPopulationService = new AlertListPopulationService(_formats);
		
	
		// The comparison ignores case, so sas, SAS and Sas all set the flag. Any other value
		// clears it.
		if ((initProperties.getProperty("sasaml.database.core")).equalsIgnoreCase("SAS")) {
			
			isSAS=true; 
		}
		else {
			
			// Setting false explicitly means a second init with a non-SAS value resets a flag left
			// true by an earlier call.
			isSAS=false;
		}
	
	}

	/**
	 * Returns alerts whose age falls in the bucket named by days. The SQL is q1, a where fragment
	 * chosen by userLongId, then a date-span fragment. For a real user and days = 11-20 the text
	 * becomes q1 + space + q3 + space + datespan20.
	 */
	public ArrayList getAgedAlertList(String userLongId, String days) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.ageofactive.q1.sql"));
		// The single space keeps the end of one fragment from running into the start of the next.
		queryString.append(" ");

		// The literal xxxxxx, compared ignoring case, picks q2 instead of the per-user q3. The
		// same test is repeated at binding time so the bound value always suits the chosen
		// fragment. A null userLongId throws NullPointerException before any connection is taken.
		if(userLongId.equalsIgnoreCase("xxxxxx")) {
                queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.ageofactive.q2.sql"));
		}

		else {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.ageofactive.q3.sql"));
		}	

		queryString.append(" ");

		// Only three labels are recognised, ignoring case. Any other value, such as 31-60 or a
		// misspelt label, falls through to datespan30Plus. A null days throws NullPointerException
		// here.
		if (days.equalsIgnoreCase("0-10")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.datespan10.sql"));

		} else if (days.equalsIgnoreCase("11-20")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.datespan20.sql"));

		} else if (days.equalsIgnoreCase("21-30")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.datespan30.sql"));

		} else {
			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.datespan30Plus.sql"));
		}


		ArrayList userAlertList = new ArrayList();

		// The connection and statement are obtained before the try. Anything thrown while getting
		// them escapes without passing through this method's catch or finally.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				queryString.toString());

		try {

			// For the sentinel, position 1 receives the long -1 rather than a string, so q2 must
			// place its first placeholder where a numeric value is accepted. Otherwise position 1
			// gets the id as text.
			if(userLongId.equalsIgnoreCase("xxxxxx")) {

				pStatement.setLong(1,-1);
			}
			else {

				pStatement.setString(1, userLongId);
			}


			ResultSet result = pStatement.executeQuery();

			// Mapping is delegated together with the isSAS flag, so these rows have the same form
			// as every other alert list here. The empty list created above is replaced by whatever
			// this call returns, so the result for an empty ResultSet is decided there.
			userAlertList = _alertPopulationService.populateAlertList(result, isSAS);

			// Closing the result before finally returns the statement releases the cursor on the
			// normal path.
			result.close();

		} catch (SQLException se) {
			// Any SQLException from binding, execution or mapping is wrapped in a ServiceException
			// whose message names this drill-down.
			throw new ServiceException("Error getting Aged Alerts", se);
		} finally {
			// Runs both on success and when the ServiceException is thrown. The statement goes
			// back before its connection, so the pool gets both even after a failed query.
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return userAlertList;
	}


	/**
	 * Same shape as getAgedAlertList but with no sentinel branch. userLongId is always bound as
	 * text, so xxxxxx here is treated as an ordinary id.
	 */
	public ArrayList getLast30AlertList(String userLongId, String days) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.last30days.q1.sql"));
		queryString.append(" ");

		// Only three buckets exist here. Any label other than 0-10 or 11-20, including 21-30, uses
		// last30days.datespan30.
		if (days.equalsIgnoreCase("0-10")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.last30days.datespan10.sql"));

		} else if (days.equalsIgnoreCase("11-20")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.last30days.datespan20.sql"));

		} else {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.last30days.datespan30.sql"));

		}


		ArrayList userAlertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				queryString.toString());

		try {


			// The same id fills both positions, so the combined q1 and date-span text must contain
			// exactly two placeholders, both taking the user id.
			pStatement.setString(1, userLongId);
			pStatement.setString(2, userLongId);
			


			ResultSet result = pStatement.executeQuery();

			userAlertList = _alertPopulationService.populateAlertList(result, isSAS);

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Last 30 Days Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return userAlertList;
	}
	
	
	
	/**
	 * Age-at-closing alerts for one user. The statement is q1 plus one of four date spans from the
	 * ageatclosing key family, with a single placeholder for the id.
	 */
	public ArrayList getAgeAtClosingAlertList(String userLongId, String days) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.ageatclosing.q1.sql"));
		queryString.append(" ");

		// For example, days = 21-30 appends ageatclosing.datespan30, and 45 matches nothing and
		// appends ageatclosing.datespan30Plus.
		if (days.equalsIgnoreCase("0-10")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.ageatclosing.datespan10.sql"));

		} else if (days.equalsIgnoreCase("11-20")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.ageatclosing.datespan20.sql"));

		} else if (days.equalsIgnoreCase("21-30")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.ageatclosing.datespan30.sql"));

		} else {
			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.ageatclosing.datespan30Plus.sql"));
		}


		ArrayList userAlertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				queryString.toString());

		try {

			
			// No sentinel test here, so the id is always bound as a string at position 1.
			pStatement.setString(1, userLongId);
		

			ResultSet result = pStatement.executeQuery();

			userAlertList = _alertPopulationService.populateAlertList(result, isSAS);

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Age At Closing Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return userAlertList;
	}


	/**
	 * Alerts for a user in a given status. q1 and the chosen user fragment form the whole
	 * statement, with no date span.
	 */
	public ArrayList getUserAlertList(String userLongId,  String alertStatus) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.status.byuser.q1.sql"));
		queryString.append(" ");

		// No space is appended after q2 or q3 because nothing follows them.
		if(userLongId.equalsIgnoreCase("xxxxxx")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.status.byuser.q2.sql"));
		}
		else {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.status.byuser.q3.sql"));
		}	

		ArrayList userAlertList = new ArrayList();

	

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				queryString.toString());

		try {

			if(userLongId.equalsIgnoreCase("xxxxxx")) {

				pStatement.setLong(1,-1);
			}
			else {

				pStatement.setString(1, userLongId);
			}

			// The status always goes to position 2, so q2 and q3 must both put their user
			// placeholder before the status placeholder.
			pStatement.setString(2, alertStatus);
			

			ResultSet result = pStatement.executeQuery();

			userAlertList = _alertPopulationService.populateAlertList(result, isSAS);
			

		

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting User Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return userAlertList;
	}



	/**
	 * Fixed statement from one key with no fragment assembly. scenarioName is bound at 1 and
	 * alertStatus at 2.
	 */
	public ArrayList getScenarioAlertList(String scenarioName, String alertStatus) throws ServiceException {

		ArrayList scenarioAlerts = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.alertlist.status.byscenario.sql"));

		try {

			
			pStatement.setString(1, scenarioName);
			
			pStatement.setString(2, alertStatus);

			ResultSet result = pStatement.executeQuery();

			scenarioAlerts = _alertPopulationService.populateAlertList(result, isSAS);

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Scenario Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return scenarioAlerts;
	}

	/**
	 * The byparty statement takes four values in the repeating pair customer, status. The same two
	 * arguments are therefore bound twice, at 1-2 and again at 3-4.
	 */
	public ArrayList getCustomerAlertList(String customerNumber, String alertStatus) throws ServiceException {

		ArrayList customerAlertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.alertlist.status.byparty.sql"));

		try {

		
			pStatement.setString(1, customerNumber);
			
			pStatement.setString(2, alertStatus);
	
			pStatement.setString(3, customerNumber);
			
			pStatement.setString(4, alertStatus);

			ResultSet result = pStatement.executeQuery();

			customerAlertList = _alertPopulationService.populateAlertList(result, isSAS);

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Customer Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return customerAlertList;
	}


	/**
	 * Risk-category alerts per user. For the sentinel nothing is bound at all, so q2 must contain
	 * no placeholders, while q3 must contain exactly one.
	 */
	public ArrayList getUserRiskClassificationAlertList(String userLongId) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.riskcategory.byuser.q1.sql"));
		queryString.append(" ");

		if (userLongId.equalsIgnoreCase("xxxxxx")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.riskcategory.byuser.q2.sql"));

		} else {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.riskcategory.byuser.q3.sql"));
		}

		ArrayList userAlertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				queryString.toString());

		try {

			// This negated test mirrors the fragment choice above. On the sentinel path the
			// statement executes with no parameters set.
			if (!userLongId.equalsIgnoreCase("xxxxxx")) {

				pStatement.setString(1, userLongId);

			} 

			

			ResultSet result = pStatement.executeQuery();


			userAlertList = _alertPopulationService.populateAlertList(result, isSAS);

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Customer Alerts by User", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return userAlertList;
	}


	/**
	 * Single-key query whose only parameter is scenarioName.
	 */
	public ArrayList getScenarioRiskClassificationAlertList(String scenarioName) throws ServiceException {

		ArrayList scenarioAlertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.alertlist.riskcategory.byscenario.sql"));

		try {

			
			pStatement.setString(1, scenarioName);
			

			ResultSet result = pStatement.executeQuery();

			scenarioAlertList = _alertPopulationService.populateAlertList(result, isSAS);

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customer Alerts by Scenario", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return scenarioAlertList;
	}


	/**
	 * Single-key query whose only parameter is customerNumber. Results go through the same
	 * population service and isSAS flag as the other alert lists.
	 */
	public ArrayList getCustomerRiskClassificationAlertList(String customerNumber) throws ServiceException {

		ArrayList customerAlertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.alertlist.riskcategory.bycustomer.sql"));

		try {

			
			pStatement.setString(1, customerNumber);
			

			ResultSet result = pStatement.executeQuery();

			customerAlertList = _alertPopulationService.populateAlertList(result,isSAS);

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customer Alerts by Customer", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return customerAlertList;
	}



	/**
	 * Risk-score alerts per user above a threshold given as text. The real-user fragment takes
	 * three values (user, threshold, threshold) and the sentinel fragment takes two (threshold,
	 * threshold).
	 */
	public ArrayList getUserRiskScoreAlertList(String userLongId, String threshold) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.riskscore.byuser.q1.sql"));
		queryString.append(" ");

		if (userLongId.equalsIgnoreCase("xxxxxx")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.riskscore.byuser.q2.sql"));

		} else {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.alertlist.riskscore.byuser.q3.sql"));
		}

		ArrayList userAlertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				queryString.toString());

		try {

			// Long.parseLong runs inside the try, but a non-numeric threshold throws
			// NumberFormatException, which the SQLException catch does not handle. It propagates
			// unwrapped after finally has returned the statement and connection. For threshold =
			// 75, both threshold slots receive 75L.
			if (!userLongId.equalsIgnoreCase("xxxxxx")) {

				pStatement.setString(1, userLongId);
				
				pStatement.setLong(2, Long.parseLong(threshold));
				
				pStatement.setLong(3, Long.parseLong(threshold));

			}

			else {

				// With no user placeholder on the sentinel path, the two threshold slots move down
				// to positions 1 and 2.
				pStatement.setLong(1, Long.parseLong(threshold));
				
				pStatement.setLong(2, Long.parseLong(threshold));

			}

			// Executes only after every placeholder for the chosen branch is filled. Binding one
			// value too few makes the driver raise SQLException, which becomes a ServiceException.
			ResultSet result = pStatement.executeQuery();

			
			
			userAlertList = _alertPopulationService.populateAlertList(result, isSAS);
			

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Score Customer Alerts by User", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return userAlertList;
	}


	/**
	 * scenarioName goes to position 1 and the parsed threshold to both 2 and 3. A value such as
	 * 7.5 fails parseLong before the query runs.
	 */
	public ArrayList getScenarioRiskScoreAlertList(String scenarioName, String threshold) throws ServiceException {

		ArrayList scenarioAlertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.alertlist.riskscore.byscenario.sql"));

		try {

		
			pStatement.setString(1, scenarioName);
		
			pStatement.setLong(2, Long.parseLong(threshold));
			
			pStatement.setLong(3, Long.parseLong(threshold));


			ResultSet result = pStatement.executeQuery();

			scenarioAlertList = _alertPopulationService.populateAlertList(result, isSAS);

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Score Customer Alerts by Scenario", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return scenarioAlertList;
	}






	/**
	 * Six placeholders in two identical groups of customer, threshold, threshold. The threshold is
	 * parsed four times, each time giving the same long.
	 */
	public ArrayList getCustomerRiskScoreAlertList(String customerNumber, String threshold) throws ServiceException {

		ArrayList customerAlertList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.alertlist.riskscore.bycustomer.sql"));

		try {

			
			pStatement.setString(1, customerNumber);
			
			pStatement.setLong(2, Long.parseLong(threshold));
			
			pStatement.setLong(3, Long.parseLong(threshold));
			
			pStatement.setString(4, customerNumber);
			
			pStatement.setLong(5, Long.parseLong(threshold));
			
			pStatement.setLong(6, Long.parseLong(threshold));
			
			

			// All six values must be set before this call, or the driver rejects the execution.
			ResultSet result = pStatement.executeQuery();

			customerAlertList = _alertPopulationService.populateAlertList(result, isSAS);

		

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Score Customer Alerts by Customer", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return customerAlertList;
	}




	/**
	 * SARs linked to alerts for one login id, mapped inline rather than through the population
	 * service. An empty result set yields an empty list.
	 */
	public ArrayList getUserSarList(String loginId) throws ServiceException {
		Connection connection = getConnection();

		ArrayList userSars = new ArrayList();

		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.sarlist.byuser.sql"));

		try {

			// The login id is the statement's only parameter.
			statement.setString(1, loginId);

			ResultSet result = statement.executeQuery();

			// Each row becomes one CustomerSARListingContent, appended in result-set order, so the
			// list keeps whatever ordering the SQL applies.
			while (result.next()) {

				CustomerSARListingContent row = new CustomerSARListingContent();

				// JDBC matches column labels without regard to case, so these upper-case labels
				// fit the lower-case labels used by the case lists as well.
				row.setAlertId(result.getString("ALERT_ID"));
				row.setSarId(result.getString("SAR_ID"));
				row.setOriginalSarId(result.getString("ORIGINAL_SAR_ID"));
				row.setSarStatus(result.getString("SAR_STATUS"));
				row.setSarStatusDscr(result.getString("SAR_STATUS_DSCR"));
				row.setSarType(result.getString("SAR_TYPE"));
				row.setSarTypeDscr(result
						.getString("SAR_TYPE_SHORT_DSCR"));
				
				// The status is stored first and then trimmed, which strips any padding around the
				// code. A null status is left null rather than calling trim on it.
				if (row.getSarStatus() != null) {
					row.setSarStatus(row.getSarStatus().trim());
				}

				row.setCreateUser(result.getString("CREATE_USER"));
				// getDate yields a java.sql.Date, or null when the column is SQL NULL, and the
				// same holds for the update and filing dates below.
				row.setCreateDate(result.getDate("CREATE_DATE"));
				row.setUpdateId(result.getString("UPDATE_ID"));
				row.setUpdateDate(result.getDate("UPDATE_DATE"));
				row.setDateFiled(result.getDate("DATE_FILED"));

				userSars.add(row);
			}

			result.close();

		} catch (SQLException e) {
			// Thrown for any SQLException while binding, reading rows or closing. The finally
			// block still hands back the pooled resources.
			throw new ServiceException("Error getting SAR Information for customer", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return userSars;
	}




	/**
	 * Same row mapping as getUserSarList, driven by the sarlist.byscenario key with scenarioName
	 * as the sole parameter.
	 */
	public ArrayList getScenarioSarList(String scenarioName)
	throws ServiceException {
		Connection connection = getConnection();

		ArrayList scenarioSars = new ArrayList();

		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.sarlist.byscenario.sql"));

		try {

			statement.setString(1, scenarioName);
			

			ResultSet result = statement.executeQuery();

			// Each SAR row's status is trimmed by the same null-guarded step used for user SARs.
			while (result.next()) {

				CustomerSARListingContent row = new CustomerSARListingContent();

				row.setAlertId(result.getString("ALERT_ID"));
				row.setSarId(result.getString("SAR_ID"));
				row.setOriginalSarId(result.getString("ORIGINAL_SAR_ID"));
				row.setSarStatus(result.getString("SAR_STATUS"));
				row.setSarStatusDscr(result.getString("SAR_STATUS_DSCR"));
				row.setSarType(result.getString("SAR_TYPE"));
				row.setSarTypeDscr(result
						.getString("SAR_TYPE_SHORT_DSCR"));
				
				if (row.getSarStatus() != null) {
					row.setSarStatus(row.getSarStatus().trim());
				}

				row.setCreateUser(result.getString("CREATE_USER"));
				row.setCreateDate(result.getDate("CREATE_DATE"));
				row.setUpdateId(result.getString("UPDATE_ID"));
				row.setUpdateDate(result.getDate("UPDATE_DATE"));
				row.setDateFiled(result.getDate("DATE_FILED"));

				scenarioSars.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting SAR List for selected scenario", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		return scenarioSars;
	}




	/**
	 * Loads customer sars.
	 * @param customerNumber to get sars from
	 * @return entitySars - arrayList containing sars from entity
	 * @throws ServiceException 
	 */
	public ArrayList getCustomerSarList(String customerNumber)
	throws ServiceException {
		Connection connection = getConnection();

		ArrayList entitySars = new ArrayList();

		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.sarlist.bycustomer.sql"));

		try {

			// customerNumber fills both positions 1 and 2, so the sarlist.bycustomer statement
			// must hold exactly two placeholders, both for the customer.
			statement.setString(1, customerNumber);
			statement.setString(2, customerNumber);


			ResultSet result = statement.executeQuery();

			// Rows map field for field as in the user and scenario SAR lists, so all three produce
			// interchangeable CustomerSARListingContent objects.
			while (result.next()) {

				CustomerSARListingContent row = new CustomerSARListingContent();

				row.setAlertId(result.getString("ALERT_ID"));
				row.setSarId(result.getString("SAR_ID"));
				row.setOriginalSarId(result.getString("ORIGINAL_SAR_ID"));
				row.setSarStatus(result.getString("SAR_STATUS"));
				row.setSarStatusDscr(result.getString("SAR_STATUS_DSCR"));
				row.setSarType(result.getString("SAR_TYPE"));
				row.setSarTypeDscr(result
						.getString("SAR_TYPE_SHORT_DSCR"));
				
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
			throw new ServiceException("Error getting SAR List for selected customer", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return entitySars;
	}



	/**
	 * Returns display_name from the first matching row, or null when no row matches. Any further
	 * rows are ignored.
	 */
	public String getUsernameFromLonguserid(String loginId) throws ServiceException {
		Connection connection = getConnection();

		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.username.from.longuserid.sql"));

		String userName = null;

		try {

			pStatement.setString(1, loginId);

			ResultSet result = pStatement.executeQuery();

			// Only one call to next is made, so if the query returns several users only the first
			// one's name is used.
			if (result.next())

				userName = result.getString("display_name");

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error obtaining User Name from Long User Id", e);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return userName;
	}

	/**
	 * Reads party_name from the first row for the customer number. A customer with no row yields
	 * null, which callers must handle.
	 */
	public String getCustomerNameFromCustomerNumber(String customerNumber) throws ServiceException {
		Connection connection = getConnection();

		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.custname.from.custnum.sql"));

		String customerName = null;

		try {

		    pStatement.setString(1, customerNumber);

			ResultSet result = pStatement.executeQuery();

			if (result.next())

				customerName = result.getString("party_name");

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error obtaining Customer Name from Customer Number", e);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return customerName;
	}
	
	/**
	 * Reads scenario_short_description from the first row produced by the
	 * description.from.scenarioname statement, or returns null when nothing matches.
	 */
	public String getScenarioDescriptionFromScenarioNumber(String scenarioNumber) throws ServiceException {
		Connection connection = getConnection();

		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.description.from.scenarioname.sql"));

		String description = null;

		try {

		    pStatement.setString(1, scenarioNumber);

			ResultSet result = pStatement.executeQuery();

			if (result.next())

				description = result.getString("scenario_short_description");

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error obtaining Scenario Name from Scenario Number", e);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return description;
	}

	
	/**
	 * Cases aged within a day bucket, built from select, where (sentinel or per user), date span
	 * and order-by fragments joined by single spaces. For userLongId = xxxxxx and days = 0-10 the
	 * text is select + where.byunassigned + datespan10 + orderby.
	 */
	public ArrayList getAgedCaseList(String userLongId, String days) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageofactive.select.sql"));
		queryString.append(" ");

		if(userLongId.equalsIgnoreCase("xxxxxx")) {
            queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageofactive.where.byunassigned.sql"));
		}

		else {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageofactive.where.byuser.sql"));
		}	

		queryString.append(" ");

		// Four buckets as for aged alerts, but drawn from the caselist key family. Unmatched
		// labels use caselist.datespan30Plus.
		if (days.equalsIgnoreCase("0-10")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.datespan10.sql"));

		} else if (days.equalsIgnoreCase("11-20")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.datespan20.sql"));

		} else if (days.equalsIgnoreCase("21-30")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.datespan30.sql"));

		} else {
			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.datespan30Plus.sql"));
		}

		queryString.append(" ");
		
		// The order-by fragment always comes last, after the date-span fragment has closed the
		// where clause.
		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageofactive.orderby.sql"));


		ArrayList agedCaseList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection,
				queryString.toString());

		try {

			// Binding mirrors the fragment choice: the long -1 for the sentinel, otherwise the id
			// as text.
			if(userLongId.equalsIgnoreCase("xxxxxx")) {

				statement.setLong(1,-1);
			}
			else {

				statement.setString(1, userLongId);
			}


			ResultSet result = statement.executeQuery();

		

			// One CaseListContent per row, appended in result-set order so the list follows the
			// order-by fragment.
			while (result.next()) {

				CaseListContent row = new CaseListContent();

				row.setCaseId(result.getString("case_id"));

				// entity_number, entity_name, display_name and entity_key each sit in their own
				// try block. JDBC throws SQLException for a label the select does not return, and
				// these catches turn that into null or 0 instead of failing the whole list. Other
				// columns have no such guard, so a missing one aborts the method.
				try {
					row.setCaseEntity(trim(result
							.getString("entity_number")));
				} catch (SQLException e) {
					row.setCaseEntity(null);
				}

				try {
					row.setEntityName(trim(result
							.getString("entity_name")));
				} catch (SQLException e) {
					row.setEntityName(null);
				}

				row.setCaseDate(result.getDate("create_date"));
				// case_reason and case_type pass through the inherited trim, while case_id and
				// status are stored exactly as read.
				row.setReason(trim(result.getString("case_reason")));
				row.setCaseType(trim(result
						.getString("case_type")));	
				row.setStatus(result.getString("status"));

		

				try {
					row.setCaseOwnerName(result.getString("display_name"));
			} catch(SQLException se) {
				row.setCaseOwnerName(null);
			}


				try {
					// getLong returns 0 for SQL NULL, the same value the catch sets when the
					// column is absent, so a key of 0 cannot tell the two cases apart.
					row.setEntityKey(result.getLong("entity_key"));
				} catch (SQLException e) {
					row.setEntityKey(0);
				}

				row.setUserId(trim(result.getString("user_id")));
				
				// primary_suspect_ind is stored untrimmed, unlike user_id on the line above.
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));


				agedCaseList.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting Case List for customer", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return agedCaseList;
	}
	
	
	
	/**
	 * Last-30-days case list. The where fragment takes one value, the user id bound as text with
	 * no sentinel branch, and no order-by fragment is appended.
	 */
	public ArrayList getLast30CaseList(String userLongId, String days) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.last30days.select.sql"));
		queryString.append(" ");
		
		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.last30days.where.sql"));
		queryString.append(" ");

		// Three buckets only. Anything other than 0-10 or 11-20, for example 21-30, selects
		// last30days.datespan30.
		if (days.equalsIgnoreCase("0-10")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.last30days.datespan10.sql"));

		} else if (days.equalsIgnoreCase("11-20")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.last30days.datespan20.sql"));

		} else {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.last30days.datespan30.sql"));

		}

		
		ArrayList last30CaseList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection,
				queryString.toString());

		try {

			statement.setString(1, userLongId);
		

			ResultSet result = statement.executeQuery();

		

			// Row mapping matches getAgedCaseList, including the guarded optional columns and the
			// 0 default for entity_key.
			while (result.next()) {

				CaseListContent row = new CaseListContent();

				row.setCaseId(result.getString("case_id"));

				try {
					row.setCaseEntity(trim(result
							.getString("entity_number")));
				} catch (SQLException e) {
					row.setCaseEntity(null);
				}

				try {
					row.setEntityName(trim(result
							.getString("entity_name")));
				} catch (SQLException e) {
					row.setEntityName(null);
				}

				row.setCaseDate(result.getDate("create_date"));
				row.setReason(trim(result.getString("case_reason")));
				row.setCaseType(trim(result
						.getString("case_type")));	
				row.setStatus(result.getString("status"));

		

				try {
					row.setCaseOwnerName(result.getString("display_name"));
			} catch(SQLException se) {
				row.setCaseOwnerName(null);
			}


				try {
					row.setEntityKey(result.getLong("entity_key"));
				} catch (SQLException e) {
					row.setEntityKey(0);
				}

				row.setUserId(trim(result.getString("user_id")));
				
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));


				last30CaseList.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting Case List for customer", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return last30CaseList;
	}
	
	
	
	/**
	 * Age at closing for cases: select, a fixed where fragment and one of four date spans, with
	 * one placeholder for the user id.
	 */
	public ArrayList getAgeAtClosingCaseList(String userLongId, String days) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageatclosing.select.sql"));
		queryString.append(" ");
		
		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageatclosing.where.sql"));
		queryString.append(" ");

		// Example: days = 30+ matches no label and appends ageatclosing.datespan30Plus.
		if (days.equalsIgnoreCase("0-10")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageatclosing.datespan10.sql"));

		} else if (days.equalsIgnoreCase("11-20")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageatclosing.datespan20.sql"));

		} else if (days.equalsIgnoreCase("21-30")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageatclosing.datespan30.sql"));

		} else {
			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.ageatclosing.datespan30Plus.sql"));
		}


		ArrayList atClosingCaseList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection,
				queryString.toString());

		try {

			// The id is bound as text even if it is xxxxxx, since this method has no sentinel
			// branch.
			statement.setString(1, userLongId);
		

			ResultSet result = statement.executeQuery();

		

			while (result.next()) {

				CaseListContent row = new CaseListContent();

				row.setCaseId(result.getString("case_id"));

				try {
					row.setCaseEntity(trim(result
							.getString("entity_number")));
				} catch (SQLException e) {
					row.setCaseEntity(null);
				}

				try {
					row.setEntityName(trim(result
							.getString("entity_name")));
				} catch (SQLException e) {
					row.setEntityName(null);
				}

				row.setCaseDate(result.getDate("create_date"));
				row.setReason(trim(result.getString("case_reason")));
				row.setCaseType(trim(result
						.getString("case_type")));	
				row.setStatus(result.getString("status"));

		

				try {
					row.setCaseOwnerName(result.getString("display_name"));
			} catch(SQLException se) {
				row.setCaseOwnerName(null);
			}


				try {
					row.setEntityKey(result.getLong("entity_key"));
				} catch (SQLException e) {
					row.setEntityKey(0);
				}

				row.setUserId(trim(result.getString("user_id")));
				
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));


				atClosingCaseList.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting Case List for customer", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return atClosingCaseList;
	}
	
	
	/**
	 * Cases by user and status. Position 1 holds -1 for the sentinel or the login id, and position
	 * 2 always holds caseStatus.
	 */
	public ArrayList getUserCaseList(String loginId,  String caseStatus) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.status.byuser.q1.sql"));
		queryString.append(" ");

		// No space or order-by follows q2 or q3, so these fragments end the statement.
		if(loginId.equalsIgnoreCase("xxxxxx")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.status.byuser.q2.sql"));
		}
		else {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.status.byuser.q3.sql"));
		}	

		ArrayList userCaseList = new ArrayList();

	

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection,
				queryString.toString());

		try {

			if(loginId.equalsIgnoreCase("xxxxxx")) {

				statement.setLong(1,-1);
			}
			else {

				statement.setString(1, loginId);
			}

			// Status is bound after the user value in both branches, so both fragments must order
			// their placeholders user first, status second.
			statement.setString(2, caseStatus);
			

			ResultSet result = statement.executeQuery();

			

			while (result.next()) {

				CaseListContent row = new CaseListContent();

				row.setCaseId(result.getString("case_id"));

				try {
					row.setCaseEntity(trim(result
							.getString("entity_number")));
				} catch (SQLException e) {
					row.setCaseEntity(null);
				}

				try {
					row.setEntityName(trim(result
							.getString("entity_name")));
				} catch (SQLException e) {
					row.setEntityName(null);
				}

				row.setCaseDate(result.getDate("create_date"));
				row.setReason(trim(result.getString("case_reason")));
				row.setCaseType(trim(result
						.getString("case_type")));	
				row.setStatus(result.getString("status"));

		

				try {
					row.setCaseOwnerName(result.getString("display_name"));
			} catch(SQLException se) {
				row.setCaseOwnerName(null);
			}


				try {
					row.setEntityKey(result.getLong("entity_key"));
				} catch (SQLException e) {
					row.setEntityKey(0);
				}

				row.setUserId(trim(result.getString("user_id")));
				
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));


				userCaseList.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting Case List for user", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return userCaseList;
	}
	
	
	/**
	 * Fixed statement from caselist.bycasetype, with caseType at 1 and caseStatus at 2.
	 */
	public ArrayList getCaseTypeCaseList(String caseType, String caseStatus) throws ServiceException {
		Connection connection = getConnection();

		ArrayList caseTypeCaseList = new ArrayList();

		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.caselist.bycasetype.sql"));

		try {

			statement.setString(1, caseType);
			
			statement.setString(2, caseStatus);

			ResultSet result = statement.executeQuery();


			while (result.next()) {

				CaseListContent row = new CaseListContent();

				row.setCaseId(result.getString("case_id"));

				try {
					row.setCaseEntity(trim(result
							.getString("entity_number")));
				} catch (SQLException e) {
					row.setCaseEntity(null);
				}

				try {
					row.setEntityName(trim(result
							.getString("entity_name")));
				} catch (SQLException e) {
					row.setEntityName(null);
				}

				row.setCaseDate(result.getDate("create_date"));
				row.setReason(trim(result.getString("case_reason")));
				row.setCaseType(trim(result
						.getString("case_type")));	
				row.setStatus(result.getString("status"));

		

				try {
					row.setCaseOwnerName(result.getString("display_name"));
			} catch(SQLException se) {
				row.setCaseOwnerName(null);
			}


				try {
					row.setEntityKey(result.getLong("entity_key"));
				} catch (SQLException e) {
					row.setEntityKey(0);
				}

				row.setUserId(trim(result.getString("user_id")));
				
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));


				caseTypeCaseList.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting Case List for case type", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return caseTypeCaseList;
	}

	
	
	/**
	 * The allsuspects statement takes customerNumber then caseStatus. Its rows are mapped exactly
	 * as in the other case lists.
	 */
	public ArrayList getCustomerCaseList(String customerNumber, String caseStatus)
	throws ServiceException {
		Connection connection = getConnection();

		ArrayList customerCaseList = new ArrayList();

		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.caselist.bycustomer.allsuspects.sql"));

		try {

			statement.setString(1, customerNumber);
			
			statement.setString(2, caseStatus);


			ResultSet result = statement.executeQuery();

		

			while (result.next()) {

				CaseListContent row = new CaseListContent();

				row.setCaseId(result.getString("case_id"));

				try {
					row.setCaseEntity(trim(result
							.getString("entity_number")));
				} catch (SQLException e) {
					row.setCaseEntity(null);
				}

				try {
					row.setEntityName(trim(result
							.getString("entity_name")));
				} catch (SQLException e) {
					row.setEntityName(null);
				}

				row.setCaseDate(result.getDate("create_date"));
				row.setReason(trim(result.getString("case_reason")));
				row.setCaseType(trim(result
						.getString("case_type")));	
				row.setStatus(result.getString("status"));

		

				try {
					row.setCaseOwnerName(result.getString("display_name"));
			} catch(SQLException se) {
				row.setCaseOwnerName(null);
			}


				try {
					row.setEntityKey(result.getLong("entity_key"));
				} catch (SQLException e) {
					row.setEntityKey(0);
				}

				row.setUserId(trim(result.getString("user_id")));
				
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));


				customerCaseList.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting Case List for customer", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return customerCaseList;
	}
	
	
	/**
	 * High-risk-classification cases per user: select, a where fragment chosen by the sentinel,
	 * then orderby. Unlike the alert version, the sentinel path still binds -1 at position 1, so
	 * the byunassigned fragment needs one placeholder.
	 */
	public ArrayList getUserRiskClassificationCaseList(String loginId) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.select.sql"));
		queryString.append(" ");

		if (loginId.equalsIgnoreCase("xxxxxx")) {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.where.byunassigned.sql"));

		} else {

			queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.where.byuser.sql"));
		}
		
		queryString.append(" ");
		
		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.orderby.sql"));

		ArrayList userCaseList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection,
				queryString.toString());

		try {

			if (loginId.equalsIgnoreCase("xxxxxx")) {

				statement.setLong(1, -1);

			} 
			
			else {
				
				statement.setString(1, loginId);
				
			}

			

			ResultSet result = statement.executeQuery();


			// An empty result set returns the empty list created above. There is no null return.
			while (result.next()) {

				CaseListContent row = new CaseListContent();

				row.setCaseId(result.getString("case_id"));

				try {
					row.setCaseEntity(trim(result
							.getString("entity_number")));
				} catch (SQLException e) {
					row.setCaseEntity(null);
				}

				try {
					row.setEntityName(trim(result
							.getString("entity_name")));
				} catch (SQLException e) {
					row.setEntityName(null);
				}

				row.setCaseDate(result.getDate("create_date"));
				row.setReason(trim(result.getString("case_reason")));
				row.setCaseType(trim(result
						.getString("case_type")));	
				row.setStatus(result.getString("status"));

		

				try {
					row.setCaseOwnerName(result.getString("display_name"));
			} catch(SQLException se) {
				row.setCaseOwnerName(null);
			}


				try {
					row.setEntityKey(result.getLong("entity_key"));
				} catch (SQLException e) {
					row.setEntityKey(0);
				}

				row.setUserId(trim(result.getString("user_id")));
				
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));


				userCaseList.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting High-Risk Customer Case List for User", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return userCaseList;
	}
	
	
	
	/**
	 * Reuses the riskclassification select and orderby with the bycasetype where clause. caseType
	 * is the single parameter and there is no sentinel test.
	 */
	public ArrayList getCaseTypeRiskClassificationCaseList(String caseType) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.select.sql"));
		queryString.append(" ");
		
		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.where.bycasetype.sql"));
		queryString.append(" ");
		
		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.orderby.sql"));

		ArrayList caseTypeCaseList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection,
				queryString.toString());

		try {

			statement.setString(1, caseType);
			
		

			ResultSet result = statement.executeQuery();


			while (result.next()) {

				CaseListContent row = new CaseListContent();

				row.setCaseId(result.getString("case_id"));

				try {
					row.setCaseEntity(trim(result
							.getString("entity_number")));
				} catch (SQLException e) {
					row.setCaseEntity(null);
				}

				try {
					row.setEntityName(trim(result
							.getString("entity_name")));
				} catch (SQLException e) {
					row.setEntityName(null);
				}

				row.setCaseDate(result.getDate("create_date"));
				row.setReason(trim(result.getString("case_reason")));
				row.setCaseType(trim(result
						.getString("case_type")));	
				row.setStatus(result.getString("status"));

		

				try {
					row.setCaseOwnerName(result.getString("display_name"));
			} catch(SQLException se) {
				row.setCaseOwnerName(null);
			}


				try {
					row.setEntityKey(result.getLong("entity_key"));
				} catch (SQLException e) {
					row.setEntityKey(0);
				}

				row.setUserId(trim(result.getString("user_id")));
				
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));


				caseTypeCaseList.add(row);
			}

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customer Case List for Case Type", se);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return caseTypeCaseList;
	}


	/**
	 * Same select and orderby as the other risk-classification case lists, with the bycustomer
	 * where clause and customerNumber as the single parameter.
	 */
	public ArrayList getCustomerRiskClassificationCaseList(String customerNumber) throws ServiceException {

		StringBuffer queryString = new StringBuffer();

		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.select.sql"));
		queryString.append(" ");
		
		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.where.bycustomer.sql"));
		queryString.append(" ");
		
		queryString.append(getSQLProperty("sasaml.summary.drilldown.caselist.riskclassification.orderby.sql"));

		ArrayList customerCaseList = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection,
				queryString.toString());

		try {

			
			statement.setString(1, customerNumber);
			

			ResultSet result = statement.executeQuery();


			while (result.next()) {

				CaseListContent row = new CaseListContent();

				row.setCaseId(result.getString("case_id"));

				try {
					row.setCaseEntity(trim(result
							.getString("entity_number")));
				} catch (SQLException e) {
					row.setCaseEntity(null);
				}

				try {
					row.setEntityName(trim(result
							.getString("entity_name")));
				} catch (SQLException e) {
					row.setEntityName(null);
				}

				row.setCaseDate(result.getDate("create_date"));
				row.setReason(trim(result.getString("case_reason")));
				row.setCaseType(trim(result
						.getString("case_type")));	
				row.setStatus(result.getString("status"));

		

				try {
					row.setCaseOwnerName(result.getString("display_name"));
			} catch(SQLException se) {
				row.setCaseOwnerName(null);
			}


				try {
					row.setEntityKey(result.getLong("entity_key"));
				} catch (SQLException e) {
					row.setEntityKey(0);
				}

				row.setUserId(trim(result.getString("user_id")));
				
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));


				customerCaseList.add(row);
			}

			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customer Case List for Customer", se);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return customerCaseList;
	}



	/**
	 * SARs tied to cases for one login id. The mapping matches getUserSarList except that CASE_ID
	 * fills caseId instead of ALERT_ID filling alertId.
	 */
	public ArrayList getUserCaseSarList(String loginId) throws ServiceException {
		Connection connection = getConnection();

		ArrayList userSars = new ArrayList();

		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.case.sarlist.byuser.sql"));

		try {

			statement.setString(1, loginId);

			ResultSet result = statement.executeQuery();

			while (result.next()) {

				CustomerSARListingContent row = new CustomerSARListingContent();

				row.setCaseId(result.getString("CASE_ID"));
				row.setSarId(result.getString("SAR_ID"));
				row.setOriginalSarId(result.getString("ORIGINAL_SAR_ID"));
				row.setSarStatus(result.getString("SAR_STATUS"));
				row.setSarStatusDscr(result.getString("SAR_STATUS_DSCR"));
				row.setSarType(result.getString("SAR_TYPE"));
				row.setSarTypeDscr(result
						.getString("SAR_TYPE_SHORT_DSCR"));
				
				// Trimming follows the same null guard as the alert-linked SAR lists.
				if (row.getSarStatus() != null) {
				row.setSarStatus(row.getSarStatus().trim());
				}
				
				row.setCreateUser(result.getString("CREATE_USER"));
				row.setCreateDate(result.getDate("CREATE_DATE"));
				row.setUpdateId(result.getString("UPDATE_ID"));
				row.setUpdateDate(result.getDate("UPDATE_DATE"));
				row.setDateFiled(result.getDate("DATE_FILED"));




				userSars.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting Case SAR List for User", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return userSars;
	}




	/**
	 * scenarioName is bound as the only parameter of the case.sarlist.bycasetype statement.
	 */
	public ArrayList getCaseTypeCaseSarList(String scenarioName)
	throws ServiceException {
		Connection connection = getConnection();

		ArrayList scenarioSars = new ArrayList();

		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.case.sarlist.bycasetype.sql"));

		try {

			statement.setString(1, scenarioName);
			

			ResultSet result = statement.executeQuery();

			while (result.next()) {

				CustomerSARListingContent row = new CustomerSARListingContent();

				row.setCaseId(result.getString("CASE_ID"));
				row.setSarId(result.getString("SAR_ID"));
				row.setOriginalSarId(result.getString("ORIGINAL_SAR_ID"));
				row.setSarStatus(result.getString("SAR_STATUS"));
				row.setSarStatusDscr(result.getString("SAR_STATUS_DSCR"));
				row.setSarType(result.getString("SAR_TYPE"));
				row.setSarTypeDscr(result
						.getString("SAR_TYPE_SHORT_DSCR"));
				
				if (row.getSarStatus() != null) {
				row.setSarStatus(row.getSarStatus().trim());
				}
				
				row.setCreateUser(result.getString("CREATE_USER"));
				row.setCreateDate(result.getDate("CREATE_DATE"));
				row.setUpdateId(result.getString("UPDATE_ID"));
				row.setUpdateDate(result.getDate("UPDATE_DATE"));
				row.setDateFiled(result.getDate("DATE_FILED"));




				scenarioSars.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting Case SAR List for selected Case Type", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		return scenarioSars;
	}




	/**
	 * Loads case sars of a customer.
	 * @param customerNumber to get sars from
	 * @return entitySars - arrayList containing sars from entity
	 * @throws ServiceException 
	 */
	public ArrayList getCustomerCaseSarList(String customerNumber)
	throws ServiceException {
		Connection connection = getConnection();

		ArrayList entitySars = new ArrayList();

		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.case.sarlist.bycustomer.sql"));

		try {

		    // Only one placeholder is bound here, whereas the alert-linked getCustomerSarList
		    // binds customerNumber twice.
		    statement.setString(1, customerNumber);

			ResultSet result = statement.executeQuery();

			while (result.next()) {

				CustomerSARListingContent row = new CustomerSARListingContent();

				row.setCaseId(result.getString("CASE_ID"));
				row.setSarId(result.getString("SAR_ID"));
				row.setOriginalSarId(result.getString("ORIGINAL_SAR_ID"));
				row.setSarStatus(result.getString("SAR_STATUS"));
				row.setSarStatusDscr(result.getString("SAR_STATUS_DSCR"));
				row.setSarType(result.getString("SAR_TYPE"));
				row.setSarTypeDscr(result
						.getString("SAR_TYPE_SHORT_DSCR"));
				
				if (row.getSarStatus() != null) {
				row.setSarStatus(row.getSarStatus().trim());
				}
				
				row.setCreateUser(result.getString("CREATE_USER"));
				row.setCreateDate(result.getDate("CREATE_DATE"));
				row.setUpdateId(result.getString("UPDATE_ID"));
				row.setUpdateDate(result.getDate("UPDATE_DATE"));
				row.setDateFiled(result.getDate("DATE_FILED"));




				// Each mapped row is appended in the order the query returns it.
				entitySars.add(row);
			}

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error getting Case SAR List for selected Customer", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return entitySars;
	}
	
	
	/**
	 * Reads lov_type_desc from the first row matching caseType, or returns null when none matches.
	 */
	public String getCaseTypeDescriptionFromCaseType(String caseType) throws ServiceException {
		Connection connection = getConnection();

		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.summary.drilldown.description.from.casetype.sql"));

		String description = null;

		try {

		    pStatement.setString(1, caseType);

			ResultSet result = pStatement.executeQuery();

			if (result.next())

				description = result.getString("lov_type_desc");

			result.close();

		} catch (SQLException e) {
			throw new ServiceException("Error obtaining Case Type Description from Case Type Code", e);
		} finally {
			// The statement and connection go back to the pool whether or not the lookup found a
			// row.
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return description;
	}
	

}
