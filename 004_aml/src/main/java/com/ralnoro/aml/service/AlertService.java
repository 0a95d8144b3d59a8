package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.AlertCommentContent;
import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.content.AlertGraphContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.ManualAlertContent;
import com.ralnoro.aml.content.ResultSetStats;
import com.ralnoro.aml.content.TransactionListContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.ClassificationVariable;
import com.ralnoro.graphics.components.MarkerStyle;
import com.ralnoro.graphics.components.StrokeLineStyle;
import com.ralnoro.graphics.components.linechart.LineChartTableDataModel;
import com.ralnoro.graphics.util.FontManager;
import com.ralnoro.measures.BaseLength;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.tbeans.graphics.html.LineChart;
import com.ralnoro.swing.models.TableModelAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The AlertService gets various populations of alerts stored
 * in the database.
 *
 * @see			BaseService
 *
 */
public class AlertService extends BaseService {

	protected   AuditTrailService             	_audit;
	protected   ApplicationFormattingService	_formats;
	protected   AlertListPopulationService  	_alertPopulationService;
	private     boolean   						isSAS = false;

	private     Logger			_log = Logger.getLogger(AlertService.class);

	// profile types
	public static final String PARTY   = "Party";
	public static final String ACCOUNT = "Account";
	public static final String HOUSEHOLD= "Household";
	public static final String TRANSACTION = "Transaction";

	// transaction types
	public static final int CASH_ID 			= 1;
	public static final int WIRE_ID 			= 10;
	public static final int WITHDRAWALS_ID		= 100;
	public static final int DEPOSITS_ID			= 1000;
	public static final int FUNDS_TRANSFER_ID 	= 10000;
	public static final int MONETARY_INSTRUMENT_ID= 100000;
	public static final int AVG_DAILY_BALANCE_ID= 1000000;

	// maximum number of transactions to retrieve for screen and export
	private int maxTransScreenRows;
	private int maxTransExportRows;

	public static final int CASH_INDEX 				= 0;
	public static final int WIRE_INDEX 				= 1;
	public static final int WITHDRAWALS_INDEX 	  	= 2;
	public static final int DEPOSITS_INDEX 			= 3;
	public static final int FUNDS_TRANSFER_INDEX	= 4;
	public static final int MONETARY_INSTRUMENT_INDEX = 5;
	public static final int AVG_DAILY_BALANCE_INDEX = 6;
	public static final int NUM_FIELDS				= 7;

    /* Initialize service*/
	public void init(Properties initProperties) throws ServiceException {

        //Get the Audit Trail Service from the ApplicationServices & cache it
		_audit			= (AuditTrailService)getApplicationServices().get("AuditTrailService");
		_formats		= (ApplicationFormattingService)getApplicationServices().get("ApplicationFormattingService");
		this._alertPopulationService = new AlertListPopulationService(_formats);
		// Both row limits must be integer properties, or init fails with NumberFormatException. A
		// negative screen limit skips setMaxRows in the single-argument getAlertTransactions.
		this.maxTransScreenRows = Integer.parseInt(initProperties.getProperty("sasaml.alerttransactions.screen.maxrows"));
		this.maxTransExportRows = Integer.parseInt(initProperties.getProperty("sasaml.alerttransactions.export.maxrows"));
		// The property must be present. "SAS", ignoring case, selects the date format with the
		// separate time part used in the detail queries.
		if (initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")) {
			isSAS=true;
		} else {
			isSAS=false;
		}
	}

	/* method to get alert details */
	public AlertContent getAlertContent(String alertId) throws ServiceException {

		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert details.  Alert ID provided is null");
		}

		AlertContent ac = new AlertContent();

		Connection connection = this.getConnection();
		PreparedStatement aStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alert.sql"));

		try{

			// The same id is bound to all three placeholders of sasaml.alert.sql, so the query
			// expects the id three times.
			aStatement.setLong(1,Long.parseLong(alertId));
			aStatement.setLong(2,Long.parseLong(alertId));
			aStatement.setLong(3,Long.parseLong(alertId));

			ResultSet result = aStatement.executeQuery();

			if(result.next()) {
				//   Set the Alert Content Object Attributes
				ac.setAlertId(result.getString(1));			// set alertId
				ac.setDescription(trim(result.getString(2))); // set description
				ac.setUserId(result.getString(3));			// set user id
				String level = result.getString(4);			// get alert level
                // Populate the records
                long key = result.getLong(5); //key
				String stringKey = result.getString(5);
				int scn = result.getInt(6);

				// Create the scenario
				ScenarioService   ss = (ScenarioService)getApplicationServices().get("ScenarioService");
				ac.setScenario(ss.getScenarioContent(String.valueOf(scn)));		// set scenario

				// Column 7 is trimmed directly, so a null money-laundering risk throws
				// NullPointerException. Column 8 goes through trim() instead.
				ac.setMoneyLaunderingRisk(result.getString(7).trim());
				ac.setTerrorFinancingRisk(trim(result.getString(8)));

				//  Get and Format the Alert Date
				//  For SAS specific datetime,since time is stored in different variable in SAS
				String alertDateTime = null;

				// Both branches read the date and the time from column 9.
				if(isSAS){
					alertDateTime = new SimpleDateFormat("ddMMMyyyy").format(result.getDate(9)) +
						    ":" +
							new SimpleDateFormat("HH:mm:ss").format(result.getTime(9));
				}
				// for others, the time is stored in same variable
				else {
					alertDateTime = new SimpleDateFormat("yyyy-MM-dd").format(result.getDate(9)) +
						" " +
						new SimpleDateFormat("HH:mm:ss").format(result.getTime(9));
				}

				ac.setAlertDateTime(alertDateTime);

				// Based on the alert level populate the content object
				if(level != null) {
					level = level.trim();
					ac.setAlertLevel(level);

					// The level is compared after trimming, because the stored code may be padded.
					// Levels other than ACC, PTY, HHD and TRN leave all entity fields unset.
					if(level.equals("ACC")) {
						AccountService acts = (AccountService)getApplicationServices().get("AccountService");
						ac.setAccount(acts.getAccountContentForAlert(key, alertId, alertDateTime));
					}
					else if (level.equals("PTY")) {
						CustomerService cs = (CustomerService)getApplicationServices().get("CustomerService");
						ac.setCustomer(cs.getCustomerContentForAlert(key, alertId, alertDateTime));

					}
					else if (level.equals("HHD")) {
						HouseholdService hs = (HouseholdService)getApplicationServices().get("HouseholdService");
						ac.setHousehold(hs.getHouseholdContent(key,alertDateTime));
					}
					else if (level.equals("TRN")) {
						TransactionService ts = (TransactionService)getApplicationServices().get("TransactionService");
						// TRN passes the key as a string, while the other levels pass it as a
						// long.
						ac.setTransaction(ts.getTransactionContent(stringKey, alertId));
					}
				}

				ac.setRunDate(result.getDate(9));
				ac.setAlertDate(result.getDate(10));
				ac.setStatus(result.getString(11).trim());
				ac.setCommentCount(result.getInt(12));
				ac.setDocumentCount(result.getInt(13));
				ac.setAlertName(result.getString(14));
				ac.setAlertThreshold(result.getString(15));
				ac.setType(result.getString(16));
				ac.setScenarioName(result.getString(18));
				ac.setSarCount(result.getInt(20));
				ac.setCloseReason(trim(result.getString(19)));
			}

			result.close();

		} catch(SQLException se) {

		  throw new ServiceException("Error getting Alert Details",se);
		}finally{

			this.returnStatement(aStatement);
			this.returnConnection(connection);
		}

		// Transactions are loaded after the connection has been returned, and they are loaded even
		// when no alert row was found.
		ArrayList liste = getAlertTransactions(alertId);
		ac.setTransactions(liste);

		return ac;
	}

	/* method to get alert details */
	public AlertContent getAlertContent(String alertId, String trigger, String export)
									throws ServiceException {

		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert details.  Alert ID provided is null");
		}

		AlertContent ac = new AlertContent();

		Connection connection = this.getConnection();
		PreparedStatement aStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alert.sql"));

		// entity number
		String entityNumber = null;

		try{

			aStatement.setLong(1,Long.parseLong(alertId));
			aStatement.setLong(2,Long.parseLong(alertId));
			aStatement.setLong(3,Long.parseLong(alertId));

			ResultSet result = aStatement.executeQuery();

			if(result.next()) {

				//   Set the Alert Content Object Attributes
				ac.setAlertId(result.getString(1));			// set alertId
				ac.setDescription(trim(result.getString(2))); // set description
				ac.setUserId(result.getString(3));			// set user id
				String level = result.getString(4);			// get alert level

                // Populate the records
                long key = result.getLong(5); //key
				String stringKey = result.getString(5);
				int scn = result.getInt(6);

				// Create the scenario
				ScenarioService   ss = (ScenarioService)getApplicationServices().get("ScenarioService");
				ac.setScenario(ss.getScenarioContent(String.valueOf(scn)));		// set scenario

				ac.setMoneyLaunderingRisk(result.getString(7).trim());
				ac.setTerrorFinancingRisk(trim(result.getString(8)));

				//  Get and Format the Alert Date
				//  For SAS specific datetime,since time is stored in different variable in SAS
				String alertDateTime = null;

				if(isSAS){
					alertDateTime = new SimpleDateFormat("ddMMMyyyy").format(result.getDate(9)) + ":"
					                + new SimpleDateFormat("HH:mm:ss").format(result.getTime(9));
				}
				// for others, the time is stored in same variable
				else {
					alertDateTime = new SimpleDateFormat("yyyy-MM-dd").format(result.getDate(9)) + " "
					                + new SimpleDateFormat("HH:mm:ss").format(result.getTime(9));
				}

				ac.setAlertDateTime(alertDateTime);

				// Based on the alert level populate the content object
				if(level != null) {
					level = level.trim();
					ac.setAlertLevel(level);

					if(level.equals("ACC")) {
						AccountService acts = (AccountService)getApplicationServices().get("AccountService");
						ac.setAccount(acts.getAccountContentForAlert(key, alertId, alertDateTime));
						// entityNumber feeds the trigger "A" transaction queries. It stays null
						// when the level is unknown or the alert row is missing.
						entityNumber = ac.getAccount().getAccountNumber();
					}
					else if (level.equals("PTY")) {
						CustomerService cs = (CustomerService)getApplicationServices().get("CustomerService");
						ac.setCustomer(cs.getCustomerContentForAlert(key, alertId, alertDateTime));
						entityNumber = ac.getCustomer().getCustomerNumber();
					}
					else if (level.equals("HHD")) {
						HouseholdService hs = (HouseholdService)getApplicationServices().get("HouseholdService");
						ac.setHousehold(hs.getHouseholdContent(key,alertDateTime));
						entityNumber = ac.getHousehold().getHouseholdNumber();
					}
					else if (level.equals("TRN")) {
						TransactionService ts = (TransactionService)getApplicationServices().get("TransactionService");
						ac.setTransaction(ts.getTransactionContent(stringKey, alertId));
						entityNumber = ac.getTransaction().getTransactionReferenceNumber();
					}
				}

				ac.setRunDate(result.getDate(9));
				ac.setAlertDate(result.getDate(10));
				ac.setStatus(result.getString(11).trim());
				ac.setCommentCount(result.getInt(12));
				ac.setDocumentCount(result.getInt(13));
				ac.setAlertName(result.getString(14));
				ac.setAlertThreshold(result.getString(15));
				ac.setType(result.getString(16));
				ac.setScenarioName(result.getString(18));
				ac.setSarCount(result.getInt(20));
				ac.setCloseReason(trim(result.getString(19)));
			}

			result.close();

		} catch(SQLException se) {

		  throw new ServiceException("Error getting Alert Details",se);
		}finally{

			this.returnStatement(aStatement);
			this.returnConnection(connection);
		}

		ArrayList transList = getAlertTransactions(alertId, trigger, export, ac.getAlertLevel(), entityNumber);
		ac.setTransactions(transList);

		// set the result set statistics
		ArrayList   statsList = new ArrayList();
		ResultSetStats rls = new ResultSetStats();
		rls.setLabel("transactions");
		// The screen limit is reported even when the list was fetched with the export limit.
		rls.setMaxRowsSpecified(this.maxTransScreenRows);
		rls.setRowsReturned(transList.size());
		// The subset count runs a separate count query, so rowsInSubset can be larger than
		// rowsReturned when the row limit cuts the list.
		rls.setRowsInSubset(getAlertTransactionCount(alertId, trigger, ac.getAlertLevel(), entityNumber));
		statsList.add(rls);
		ac.setResultSetStats(statsList);

		return ac;
	}

	/* method to get list of transactions   */
	public ArrayList getAlertTransactions(String alertId)
	                                   throws ServiceException {

		ArrayList   al = new ArrayList();

		// Transactions are read on the "CTR" connection. The type and branch descriptions come
		// from "COR" afterwards.
		Connection   connection = this.getConnection("CTR");

		HashMap   typeMap = new HashMap();
		HashMap   branchMap = new HashMap();

		if (_log.isDebugEnabled()) {
			_log.debug("alertId="+alertId);
			_log.debug("transactions sql="+getSQLProperty("sasaml.alerttrans.replicated.transactions", "CTR"));
		}
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alerttrans.replicated.transactions", "CTR"), "CTR");

		try{

			pStatement.setLong(1,Long.parseLong(alertId));
			pStatement.setLong(2,Long.parseLong(alertId));
			pStatement.setLong(3,Long.parseLong(alertId));
			pStatement.setLong(4,Long.parseLong(alertId));
			pStatement.setLong(5,Long.parseLong(alertId));
			pStatement.setLong(6,Long.parseLong(alertId));

			// set the max rows to retrieve from the db
			if(this.maxTransScreenRows >= 0) {
				pStatement.setMaxRows(this.maxTransScreenRows);
			}

			ResultSet result = pStatement.executeQuery();

			while(result.next()) {

				TransactionListContent   tc = new TransactionListContent();

				// Column 1 must hold an integer date string. new Integer throws
				// NumberFormatException on anything else, and that exception is not caught.
				tc.setDate(new Integer(result.getString(1)));
				tc.setTaKey(result.getString(2));
				tc.setTaRefNumber(result.getString(3));
				tc.setTypeKey(result.getString(4));
				tc.setBranchKey(result.getString(5));
				tc.setType(result.getString(6));
				tc.setCredit(result.getString(7));
				tc.setDebit(result.getString(8));
				tc.setAccountKey(result.getString(9));
				tc.setAccountNumber(result.getString(10));
				tc.setTriggerInd(result.getString(12));
				tc.setCurrencyCode(_formats.getBaseCurrencyCode("BASE CURRENCY"));

				al.add(tc);

				// store type key and name
				typeMap.put(tc.getTypeKey(), tc.getType());

				// Branch keys are collected with empty descriptions, which updateBranchMap fills
				// in.
				branchMap.put(tc.getBranchKey(), "");
			}

			result.close();

		} catch(SQLException se) {
			throw new ServiceException("Error getting Alert Transactions using: "+getSQLProperty("sasaml.alerttrans.replicated.transactions", "CTR"),se);
		} finally{

			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		// update the typeMap to get descriptions
		typeMap = updateTypeMap(typeMap);
		branchMap = updateBranchMap(branchMap);
		for (int i=0;i<al.size();i++) {
			TransactionListContent tc = (TransactionListContent)al.get(i);
			// Types or branches not found in the lookup end up null. The exception is branch "0",
			// which gets the N/A text.
			tc.setType((String)typeMap.get(tc.getTypeKey()));
			tc.setBranch((String)branchMap.get(tc.getBranchKey()));
		}

		return(al);
	}

	/* method to get list of transactions   */
	public ArrayList getAlertTransactions(String alertId, String trigger, String export, String level, String entityNumber)
	                                   throws ServiceException {

		ArrayList   al = new ArrayList();

		Connection   connection = this.getConnection("CTR");

		HashMap   typeMap = new HashMap();
		HashMap   branchMap = new HashMap();
		StringBuffer sqlString = new StringBuffer(4000);

		// building the query
		if (trigger.equalsIgnoreCase("Y")) {
			sqlString.append(getSQLProperty("sasaml.alerttrans.triggering.transactions"));
		} else if (trigger.equalsIgnoreCase("N")) {
			sqlString.append(getSQLProperty("sasaml.alerttrans.replicated.transactions"));
		} else if (trigger.equalsIgnoreCase("A")) {
			// The all-transactions query is assembled from four property fragments joined by
			// spaces, one set per entity level.
			if (level.equalsIgnoreCase("ACC")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q1"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q2"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q3"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q4"));
			} else if (level.equalsIgnoreCase("PTY")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q1"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q2"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q3"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q4"));
			} else if (level.equalsIgnoreCase("HHD")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q1"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q2"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q3"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q4"));
			} else if (level.equalsIgnoreCase("TRN")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q1"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q2"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q3"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q4"));
			} else {
				throw new IllegalArgumentException("AlertService: getAlertTransactions(Invalid Alert Entity selection)");
			}
		}

		if (_log.isDebugEnabled()) {
			_log.debug("alertId="+alertId);
			_log.debug("transactions sql="+sqlString.toString());
		}

		PreparedStatement pStatement = this.prepareStatement(connection, sqlString.toString());

		try{
			if (trigger.equalsIgnoreCase("A")) {
				// The ACC and TRN queries bind the entity number once, and PTY and HHD bind it
				// twelve times. The placeholder counts in the q1-q4 fragments must match these
				// binds.
				pStatement.setString(1, entityNumber);
				if (level.equalsIgnoreCase("PTY") || level.equalsIgnoreCase("HHD")) {
					pStatement.setString(2, entityNumber);
					pStatement.setString(3, entityNumber);
					pStatement.setString(4, entityNumber);
					pStatement.setString(5, entityNumber);
					pStatement.setString(6, entityNumber);
					pStatement.setString(7, entityNumber);
					pStatement.setString(8, entityNumber);
					pStatement.setString(9, entityNumber);
					pStatement.setString(10, entityNumber);
					pStatement.setString(11, entityNumber);
					pStatement.setString(12, entityNumber);
				}
			} else {
				pStatement.setLong(1,Long.parseLong(alertId));
				pStatement.setLong(2,Long.parseLong(alertId));
				pStatement.setLong(3,Long.parseLong(alertId));
				pStatement.setLong(4,Long.parseLong(alertId));
				pStatement.setLong(5,Long.parseLong(alertId));
				pStatement.setLong(6,Long.parseLong(alertId));
			}

			// set the max rows to retrieve from the db
			if("Y".equals(export)) {
				pStatement.setMaxRows(this.maxTransExportRows);
			} else {
				pStatement.setMaxRows(this.maxTransScreenRows);
			}

			ResultSet result = pStatement.executeQuery();

			while(result.next()) {

				TransactionListContent   tc = new TransactionListContent();

				tc.setDate(new Integer(result.getString(1)));
				tc.setTaKey(result.getString(2));
				tc.setTaRefNumber(result.getString(3));
				tc.setTypeKey(result.getString(4));
				tc.setBranchKey(result.getString(5));
				tc.setType(result.getString(6));
				tc.setCredit(result.getString(7));
				tc.setDebit(result.getString(8));
				tc.setAccountKey(result.getString(9));
				tc.setAccountNumber(result.getString(10));
				tc.setTriggerInd(result.getString(12));
				tc.setCurrencyCode(_formats.getBaseCurrencyCode("BASE CURRENCY"));

				al.add(tc);

				// store type key and name
				typeMap.put(tc.getTypeKey(), tc.getType());

				branchMap.put(tc.getBranchKey(), "");
			}

			result.close();

		} catch(SQLException se) {
			throw new ServiceException("Error getting Alert Transactions using: "+sqlString.toString(),se);
		} finally{

			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		// update the typeMap to get descriptions
		typeMap = updateTypeMap(typeMap);
		branchMap = updateBranchMap(branchMap);
		for (int i=0;i<al.size();i++) {
			TransactionListContent tc = (TransactionListContent)al.get(i);
			tc.setType((String)typeMap.get(tc.getTypeKey()));
			tc.setBranch((String)branchMap.get(tc.getBranchKey()));
		}

		return(al);
	}

	/* method to get the count of transactions   */
	public int getAlertTransactionCount(String alertId, String trigger,
										String level, String entityNumber)
	                                  throws ServiceException {

		int transactionCount = 0;

		Connection   connection = this.getConnection("CTR");

		String sqlString = null;
		// building the query
		if (trigger.equalsIgnoreCase("Y")) {
			sqlString = "sasaml.alerttrans.triggering.transactions.count";
		} else if (trigger.equalsIgnoreCase("N")) {
			sqlString = "sasaml.alerttrans.replicated.transactions.count";
		} else if (trigger.equalsIgnoreCase("A")) {
			if (level.equalsIgnoreCase("ACC")) {
				sqlString = "sasaml.alerttrans.allcore.foracct.count.sql";
			} else if (level.equalsIgnoreCase("PTY")) {
				sqlString = "sasaml.alerttrans.allcore.forparty.count.sql";
			} else if (level.equalsIgnoreCase("HHD")) {
				sqlString = "sasaml.alerttrans.allcore.forhousehold.count.sql";
			} else if (level.equalsIgnoreCase("TRN")) {
				// An unrecognised level leaves sqlString null with trigger "A", so the property
				// lookup receives null.
				sqlString = "sasaml.alerttrans.allcore.fortrans.count.sql";
			}
		}

		if (_log.isDebugEnabled()) {
			_log.debug("alertId="+alertId);
			_log.debug("transactions sql="+getSQLProperty(sqlString, "CTR"));
		}
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty(sqlString, "CTR"), "CTR");

		try{
			// The count queries for trigger "A" bind the entity number six times for every level,
			// unlike the list queries.
			if (trigger.equalsIgnoreCase("A")) {
				pStatement.setString(1, entityNumber);
				pStatement.setString(2, entityNumber);
				pStatement.setString(3, entityNumber);
				pStatement.setString(4, entityNumber);
				pStatement.setString(5, entityNumber);
				pStatement.setString(6, entityNumber);
			} else {
				pStatement.setLong(1,Long.parseLong(alertId));
				pStatement.setLong(2,Long.parseLong(alertId));
				pStatement.setLong(3,Long.parseLong(alertId));
			}

			ResultSet result = pStatement.executeQuery();

			if(result.next()) {
				transactionCount = result.getInt(1);
			}

			result.close();

		} catch(SQLException se) {
			throw new ServiceException("Error getting Alert Transaction Count using: "+getSQLProperty(sqlString, "CTR"),se);
		} finally{

			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(transactionCount);
	}

	/**
	* this method is to populate the type descriptions
	*/
	private HashMap updateTypeMap(HashMap typeMap) throws ServiceException {

	    StringBuffer     sqlStmt = new StringBuffer();

	    // An empty map skips the query, which would otherwise have an empty IN-style list.
	    if(typeMap.size() > 0) {

		sqlStmt.append(this.getSQLProperty("sasaml.alerttrans.trantype.prefix", "COR"));

		Iterator keys = typeMap.keySet().iterator();
		String   sep = "";

		while(keys.hasNext()) {

		    // Keys are appended into the SQL text between the prefix and suffix, with no binding.
		    // Each key after the first is preceded by the sasaml.alerttrans.sep value.
		    sqlStmt.append(sep).append(keys.next());
		    sep = this.getSQLProperty("sasaml.alerttrans.sep", "COR");
		}

		sqlStmt.append(this.getSQLProperty("sasaml.alerttrans.trantype.suffix", "COR"));
		if (_log.isDebugEnabled()) {
			_log.debug("transactionType sql="+sqlStmt);
		}

		Connection   connection = this.getConnection("COR");
		PreparedStatement pStatement = this.prepareStatement(connection, sqlStmt.toString(),"COR");
		ResultSet    result = null;

		try {

		    result = pStatement.executeQuery();

		    while(result.next()) {

			typeMap.put(result.getString(1), trim(result.getString(2)));
		    }

		    result.close();

		} catch(SQLException se) {
		    throw new ServiceException("Error getting transaction types using: "+sqlStmt, se);
		} finally {

		    this.returnStatement(pStatement);
		    this.returnConnection(connection);
		}
	    }

	    return typeMap;
	}


	/**
     * This method is to populate the branch description...
     */
    private HashMap updateBranchMap(HashMap branchMap) throws ServiceException {

	StringBuffer     sqlStmt = new StringBuffer();

	if(branchMap.size() > 0) {

	    sqlStmt.append(this.getSQLProperty("sasaml.alerttrans.branch.prefix", "COR"));

	    Iterator keys = branchMap.keySet().iterator();
	    String   sep = "";

	    while(keys.hasNext()) {

		sqlStmt.append(sep).append(keys.next());
		sep = this.getSQLProperty("sasaml.alerttrans.sep", "COR");
	    }

	    sqlStmt.append(this.getSQLProperty("sasaml.alerttrans.branch.suffix", "COR"));
	    if (_log.isDebugEnabled()) {
		_log.debug("branch sql="+sqlStmt);
	    }
	    Connection   connection = this.getConnection("COR");
	    PreparedStatement pStatement = this.prepareStatement(connection, sqlStmt.toString(),"COR");
	    try {

		ResultSet result = pStatement.executeQuery();

		while(result.next()) {
		    branchMap.put(result.getString(1), trim(result.getString(2)));
		}

		result.close();
	    } catch(SQLException se) {
		throw new ServiceException("Error getting branch information using: "+sqlStmt, se);
	    } finally {

		this.returnStatement(pStatement);
		this.returnConnection(connection);
	    }

	}
	// "0" is always mapped to the N/A branch text, even when the map was empty.
	branchMap.put("0",ResourceBundle.getBundle("ApplicationResources").getString("alert.transaction.na.branch.txt"));

	return branchMap;
    }


	/* This method gets all the alertList objects for the alert passed in */
	public AlertListContent getAlertListContent(String alertId)
										   throws ServiceException {

		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert details.  Alert ID provided is null");
		}

		AlertListContent alc;

		Connection connection = this.getConnection();
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alertlist.sql"));
		try {
			pStatement.setString(1,alertId);
			ResultSet result = pStatement.executeQuery();

			if(result.next()){
				// Only the first row is used. No row at all is reported as an invalid alert.
				alc = _alertPopulationService.populateAlert(result,this.isSAS);
			} else {
				throw new ServiceException("Error getting Alert Content.  Not a valid Alert");
			}

			result.close();
		}catch(SQLException se) {
			throw new ServiceException("Error getting Alert Content",se);
		}finally{

			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(alc);
	}

	/* This method gets all the document objects belonging to an Alert */
	public ArrayList getAttachmentsInfo(String alertId)
									 throws ServiceException {

		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert documents.  Alert ID provided is null");
		}

		ArrayList   documents = new ArrayList();

		Connection   connection = this.getConnection();

		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alertdocuments.sql"));

		try {

			pStatement.setLong(1,Long.parseLong(alertId));

			ResultSet result = pStatement.executeQuery();

			while(result.next()) {
				AlertAttachmentContent adc = new AlertAttachmentContent();
				adc.setDocumentID(result.getLong(1));
				adc.setAlertId(result.getString(2));
				adc.setName(result.getString(3).trim());
				adc.setDescription(result.getString(4));
				adc.setUserName(result.getString(5));
				adc.setDateTime(result.getDate(6));
				adc.setDocumentType(result.getString(7).trim());
				adc.setDocumentLocation(result.getString(8).trim());
				adc.setFilename(result.getString(9).trim());
				adc.setUserID(result.getString(10));

				documents.add(adc);
			}

			result.close();
		} catch(SQLException se) {
			throw new ServiceException("Error getting Alert Attachments",se);
		}finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(documents);
    }

	/* This method gets all the document objects belonging to an Alert */
	public ArrayList getAttachmentsInfo(String alertId, UserContent userContent)
									 throws ServiceException {

		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert documents.  Alert ID provided is null");
		}

		ArrayList   documents = new ArrayList();

		Connection   connection = this.getConnection();

		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alertdocuments.sql"));

		try {

			pStatement.setLong(1,Long.parseLong(alertId));

			ResultSet result = pStatement.executeQuery();

			while(result.next()) {
				AlertAttachmentContent adc = new AlertAttachmentContent();
				adc.setDocumentID(result.getLong(1));
				adc.setAlertId(result.getString(2));
				adc.setName(result.getString(3).trim());
				adc.setDescription(trim(result.getString(4)));
				adc.setUserName(result.getString(5));
				adc.setDateTime(result.getDate(6));
				adc.setDocumentType(result.getString(7).trim());
				adc.setDocumentLocation(result.getString(8).trim());
				adc.setFilename(result.getString(9).trim());
				adc.setUserID(result.getString(10));
				// Column 11 must be the value that isManager checks. userContent must be non-null.
				adc.setIsMgr(userContent.isManager(result.getString(11)));

				documents.add(adc);
			}

			result.close();
		} catch(SQLException se) {
			throw new ServiceException("Error getting Alert Attachments",se);
		}finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(documents);
    }

	/* This method gets a single document object by its ID */
	public AlertAttachmentContent getAttachmentInfo(String documentID)
										throws ServiceException {

		if(documentID == null || documentID.length() == 0) {

			throw new ServiceException("Error getting document.  Document ID provided is null");
		}

		AlertAttachmentContent adc = new AlertAttachmentContent();

		Connection   connection = this.getConnection();

		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alertdocument.sql"));

		try {

			pStatement.setLong(1,Long.parseLong(documentID));

			ResultSet result = pStatement.executeQuery();

			if(result.next()) {

				adc.setDocumentID(result.getLong(1));
				adc.setAlertId(result.getString(2));
				adc.setName(result.getString(3).trim());
				adc.setDescription(result.getString(4));
				adc.setUserName(result.getString(5));
				adc.setDateTime(result.getDate(6));
				adc.setDocumentType(result.getString(7).trim());
				adc.setDocumentLocation(result.getString(8).trim());
				adc.setFilename(result.getString(9).trim());
				adc.setUserID(result.getString(10));
				// The result set is closed only when a row was found. With no row, an empty
				// content object is returned.
				result.close();
			}
		} catch(SQLException se) {
			throw new ServiceException("Error getting an Attachment",se);
		}finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(adc);
	}

	/**
	 * The delete and its audit row are committed together only when the ownership check passes.
	 * Any other path leaves errorFlag set, so the finally block rolls back.
	 */
	public boolean deleteComment(String aAlertId, String aCommentId, UserContent aUserContent) throws ServiceException {
		Connection         connection = null;
		PreparedStatement  sqlStatement = null;
		boolean            errorFlag = true;
		try {
			connection = this.getConnection();
			if (isMyAlertValid(connection, aAlertId, aUserContent)) {
				sqlStatement = this.prepareStatement(connection,getSQLProperty("sasaml.deletecomment.sql"));
				sqlStatement.setLong(1,Long.parseLong(aCommentId));
				sqlStatement.executeUpdate();
				// The audit is written on the same connection, so it is committed or rolled back
				// together with the delete.
				_audit.track(connection, aAlertId, "DCM", aCommentId, aUserContent.getUserLongId());
				connection.commit();
				errorFlag = false;
				return true;
			} else {
				_log.error("Alert ownership error. The alert is modified by another user. User Id: " +
				aUserContent.getUserId() + ". AlertID: " + aAlertId);
				return false;
			}
		} catch(SQLException se) {
			throw new ServiceException("Error saving comment",se);
		}  finally {
			// This also runs on the ownership-failure path, where nothing was written, so that
			// rollback does nothing. If getConnection threw, connection is null here.
			if (errorFlag) {
				try {
					connection.rollback();
				} catch (SQLException se) {
				}
			}
			this.returnStatement(sqlStatement);
			sqlStatement=null;
			this.returnConnection(connection);
			connection=null;
		}
	}

	public boolean deleteDocument(String aAlertId, String aDocumentId, UserContent aUserContent) throws ServiceException {
		Connection         connection = null;
		PreparedStatement  pStatement = null;
		boolean            errorFlag = true;
		try {
			connection = this.getConnection();
			if (isMyAlertValid(connection, aAlertId, aUserContent)) {
				pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.deletedocument.sql"));
				pStatement.setLong(1,Long.parseLong(aDocumentId));
				pStatement.executeUpdate();
				_audit.track(connection, aAlertId, "DDO", aDocumentId, aUserContent.getUserLongId());
				connection.commit();
				errorFlag = false;
				return true;
			} else {
				_log.error("Alert ownership error. The alert is modified by another user. User Id: " + aUserContent.getUserId() + ". AlertID: " + aAlertId);
				return false;
			}
		} catch(SQLException se) {
			throw new ServiceException("Error deleting document",se);
		} finally {
			if (errorFlag) {
				try {
					connection.rollback();
				} catch (SQLException se) {
				}
			}
			this.returnStatement(pStatement);
			pStatement=null;
			this.returnConnection(connection);
			connection=null;
		}
	}

	public boolean saveAttachment(AlertAttachmentContent document, InputStream stream, UserContent aUserContent)
		throws ServiceException {

		Connection   connection = null;
		PreparedStatement pStatement = null;
		boolean      errorFlag = true;
		try {
			long documentId = this.getUniqueID();
			// The stored file name comes from the generated id, not the uploaded name. For
			// example, id 1234 gives "1234.sasaml".
			String fileName = (""+documentId) + ".sasaml";
			connection = this.getConnection();
			if (isMyAlertValid(connection, document.getAlertId(), aUserContent)) {
				pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.savedocument.sql"));
				pStatement.setLong(1,Long.parseLong(document.getAlertId()));
				pStatement.setString(2,document.getName());
				pStatement.setString(3,document.getDescription());
				pStatement.setString(4,document.getUserID());
				pStatement.setString(5,document.getDocumentType());
				pStatement.setString(6,document.getDocumentLocation());
				pStatement.setString(7,fileName);
				pStatement.setLong(8, documentId);
				pStatement.executeUpdate();
				// The file is written after the insert but before the commit. A write failure
				// rolls back the row. A later commit failure leaves the file on disk.
				this.writeFile(stream, document.getDocumentLocation(), fileName);
				// This audit call takes no connection, so it is not part of this connection's
				// transaction.
				_audit.track(document.getAlertId(), "DOC", String.valueOf(documentId), document.getUserID());
				connection.commit();
				errorFlag = false;
				return true;
			} else {
				_log.error("Alert ownership error. The alert is modified by another user. User Id: " + aUserContent.getUserId() + ". AlertID: " + document.getAlertId());
				return false;
			}
		} catch (SQLException se) {
			throw new ServiceException("Error saving document information to the database",se);
		} catch (FileNotFoundException fnfe) {
			throw new ServiceException("Error: Location to store uploaded file is not found",fnfe);
		} catch(IOException ioe) {
			throw new ServiceException("Error saving document to disk",ioe);
		} finally {
			if (errorFlag) {
				try {
					connection.rollback();
				} catch (SQLException se) {
				}
			}
			this.returnStatement(pStatement);
			pStatement=null;
			this.returnConnection(connection);
			connection=null;
		}
	}

	public boolean closeAlertByAlertID(String alertId, UserContent aUserContent) throws ServiceException {

		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error closing Alert.  Alert ID provided is null");
		}

		Connection   connection = this.getConnection();

		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.closealert.sql"));

		try {
			// The session version is what the update matches on. If it is missing, parseInt(null)
			// throws NumberFormatException, which is reported as a ServiceException.
			int     alertVersion = Integer.parseInt((String) aUserContent.getMyAlertsVersion().get(alertId));
			pStatement.setLong(1,Long.parseLong(alertId));
			// The version is bound before it is checked. A value of 0 or below throws before the
			// update runs.
			pStatement.setInt(2,alertVersion);
			if (alertVersion <= 0) {
				throw new ServiceException("Error in closing alert.. Alert ID: " +
				alertId + ". Invalid Alert & Alert Version.");
			} else {
				pStatement.setLong(3,aUserContent.getUserId());
				// Exactly one updated row means the id, version and user all matched. Any other
				// count is rolled back and reported as false.
				if(pStatement.executeUpdate() == 1) {
					connection.commit();
					return true;
				} else {
					connection.rollback();
					return false;
				}
			}
		} catch(java.lang.NumberFormatException nfe) {
			throw new ServiceException("Error in closing alert. AlertId=" +
			alertId + ". "+nfe.getMessage());
		} catch(SQLException e) {
			try {
				connection.rollback();
			} catch (SQLException se) {
			}
			throw new ServiceException("Error closing alert. alertId=" +
			alertId + ". "+e.getMessage());
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
	}

	public boolean suppressAlert(Date aDate, String alertId, UserContent aUserContent) throws ServiceException {
		if(alertId == null || alertId.length() == 0) {
			throw new ServiceException("Error supressing alert.  alertId provided is null");
		}
		Connection         connection = this.getConnection();
		PreparedStatement  pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.suppressalert.by.date.sql"));
		try {
			int     alertVersion = Integer.parseInt((String) aUserContent.getMyAlertsVersion().get(alertId));

			if (alertVersion <= 0) {
				throw new ServiceException("Error suppressing alert.. alertId: " + alertId + ". Invalid Alert & Alert Version.");
			} else {
				// Only the date part is kept, through java.sql.Date, before it is converted to the
				// SQL timestamp string.
				java.sql.Date suppressDate = new java.sql.Date(aDate.getTime());
				pStatement.setString(1,DateUtil.convertToSQLTimeStamp(suppressDate));
				pStatement.setLong(2,Long.parseLong(alertId));
				pStatement.setInt(3,alertVersion);
				pStatement.setLong(4,aUserContent.getUserId());
				if(pStatement.executeUpdate() == 1) {
					connection.commit();
					return true;
				} else {
					connection.rollback();
					return false;
				}
			}
		} catch(java.lang.NumberFormatException nfe) {
			throw new ServiceException("Error suppressing alert. alertId=" +
			alertId + ". "+nfe.getMessage());
		} catch (SQLException se) {
			try {
				connection.rollback();
			} catch (SQLException e) {
			}
			throw new ServiceException("Error suppressing alert",se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
	}

	/**
	 * Returns either the new alert id as text or a resource-bundle message key. Callers tell them
	 * apart by content.
	 */
	public String createAlert(ManualAlertContent ac, Locale locale) throws ServiceException {
		String  msg = null;
		long    id = getUniqueID();

		// A non-positive id from getUniqueID is reported with a message key, and no alert is
		// created.
		if (id > 0) {
			ac.setAlertId(Long.toString(id));
			long    entityKey = 0;
			// Get Key - Account
			if(ac.getEntityLevelCode().equals("ACC")) {
				if (true == getAccountInfo(ac.getEntityNumber(), ac)) {
					entityKey = ac.getEntityKey();
				}
			} else if(ac.getEntityLevelCode().equals("PTY")) {
				if (true == getPartyInfo(ac.getEntityNumber(), ac)) {
					entityKey = ac.getEntityKey();
				}
			} else if(ac.getEntityLevelCode().equals("HHD")) {
				if (true == getHouseholdInfo(ac.getEntityNumber(), ac)) {
					entityKey = ac.getEntityKey();
				}
			} else if(ac.getEntityLevelCode().equals("TRN")) {
				if (true == getTransactionInfo(ac.getEntityNumber(), ac)) {
					entityKey = ac.getEntityKey();
				}
			}

			Date    today = new Date();
			Date    tempDate = ac.getActualRunDate();
			// A run date after now is rejected. A null run date passes this check.
			if(tempDate != null && tempDate.after(today)) {
				// error - alert created in future
				msg="create.alert.error.invalid.date.txt";
			}

			if(msg == null) {
				// An entity key of 0 means the number lookup found no row, or the level code was
				// not ACC, PTY, HHD or TRN.
				if (entityKey != 0) {
					ac.setEntityKey(entityKey);
					saveNewAlert(ac, locale);
					ac.getCreateUser();
					msg=Long.toString(id);
				} else {
					msg="create.alert.error.field.invalid.key.txt";
				}
			}
		} else {
			// Invalid alert id
			msg="create.alert.error.invalid.alertId.txt";
		}
		return msg;
	}

	public boolean isMyAlertValid(String alertId, UserContent aUserContent) throws ServiceException {
		Connection   connection = null;
		try {
			connection = this.getConnection();
			return (isMyAlertValid(connection, alertId, aUserContent));
		} finally {
			this.returnConnection(connection);
			connection = null;
		}
	}


	/**
	 * For TRN alerts, the related transactions are copied first. Three sources are tried in order,
	 * cash flow, then account event, then account trade, and the first insert that writes rows is
	 * committed. The alert insert runs next on its own connection, whether or not any rows were
	 * copied.
	 */
	private synchronized int saveNewAlert(ManualAlertContent ac, Locale locale) throws ServiceException {
		if (ac.getEntityLevelCode().equalsIgnoreCase("TRN")) {
			Connection   rconnection = this.getConnection();
			StringBuffer queryString = new StringBuffer(4000);
			queryString.append(getSQLProperty("sasaml.replicate.cashflow.q1.sql"));
			queryString.append(" ");
			// The alert id is appended into the SQL text, not bound. It comes from getUniqueID
			// through Long.toString, so it is always digits.
			queryString.append(ac.getAlertId());
			queryString.append(getSQLProperty("sasaml.replicate.cashflow.q2.sql"));
			PreparedStatement pTransStatement = this.prepareStatement(rconnection, queryString.toString());
			try {
				pTransStatement.setLong(1, ac.getEntityKey());
				if (_log.isDebugEnabled()) {
					_log.debug("alertId="+ac.getAlertId());
					_log.debug("entityKey="+ac.getEntityKey());
				}
				int count = pTransStatement.executeUpdate();
				if (count > 0) {
					rconnection.commit();
				} else {
					queryString.setLength(0);
					queryString.append(getSQLProperty("sasaml.replicate.acctevent.q1.sql"));
					queryString.append(" ");
					queryString.append(ac.getAlertId());
					queryString.append(getSQLProperty("sasaml.replicate.acctevent.q2.sql"));
					pTransStatement = this.prepareStatement(rconnection, queryString.toString());
					pTransStatement.setLong(1, ac.getEntityKey());
					count = pTransStatement.executeUpdate();
					if (count > 0) {
						rconnection.commit();
					} else {
						queryString.setLength(0);
						queryString.append(getSQLProperty("sasaml.replicate.accttrade.q1.sql"));
						queryString.append(" ");
						queryString.append(ac.getAlertId());
						queryString.append(getSQLProperty("sasaml.replicate.accttrade.q2.sql"));
						pTransStatement = this.prepareStatement(rconnection, queryString.toString());
						pTransStatement.setLong(1, ac.getEntityKey());
						count = pTransStatement.executeUpdate();
						if (count > 0) {
							rconnection.commit();
						}
					}
				}

				// If none of the three inserts wrote anything, the connection is rolled back.
				if (count <= 0) {
					rconnection.rollback();
				}
			} catch (SQLException se) {
				try {
					rconnection.rollback();
				} catch (SQLException e) {
				}
				throw new ServiceException("Cannot replicate transactions for alert.", se);
			} finally {
				this.returnStatement(pTransStatement);
				this.returnConnection(rconnection);
			}
		}

		// save the alert
		Connection   aconnection = this.getConnection();
		PreparedStatement pAlertStatement;
		PreparedStatement pScenarioName = null;
		ResultSet rsScenarioName=null;
		PreparedStatement pEmployeeInd = null;
		ResultSet rsEmployeeInd = null;

		if (ac.getEntityLevelCode().equals("ACC")) {
			pAlertStatement=this.prepareStatement(aconnection,getSQLProperty("sasaml.saveAccountAlert.alert.sql"));
			pEmployeeInd = this.prepareStatement(aconnection, getSQLProperty("sasaml.get.acct.employee.ind.sql"));
		} else if (ac.getEntityLevelCode().equals("PTY")) {
			pAlertStatement=this.prepareStatement(aconnection,getSQLProperty("sasaml.savePartyAlert.alert.sql"));
			pEmployeeInd = this.prepareStatement(aconnection, getSQLProperty("sasaml.get.party.employee.ind.sql"));
		} else if (ac.getEntityLevelCode().equals("HHD")) {
			pAlertStatement=this.prepareStatement(aconnection,getSQLProperty("sasaml.saveHouseholdAlert.alert.sql"));
			pEmployeeInd = this.prepareStatement(aconnection, getSQLProperty("sasaml.get.hhld.employee.ind.sql"));
		} else {
			// TRN, and any other level code, uses the generic statement. It has no employee query,
			// so parameter 15 is bound only for ACC, PTY and HHD.
			pAlertStatement=this.prepareStatement(aconnection,getSQLProperty("sasaml.savealert.alert.sql"));
		}
		int count;
		try {
			pAlertStatement.setLong(1,Long.parseLong(ac.getAlertId()));
			pAlertStatement.setInt(2,ac.getMoneyLaunderingRiskScore());
			pAlertStatement.setInt(3,ac.getTerrorFinancingRiskScore());
			pAlertStatement.setString(4,ac.getDescription());
			pAlertStatement.setString(5,ac.getEntityLevelCode());
			pAlertStatement.setString(6,ac.getEntityNumber());
			pAlertStatement.setLong(7,ac.getEntityKey());
			pAlertStatement.setString(8,ac.getEntityName());
			java.sql.Date runDate = java.sql.Date.valueOf(ac.getRunDate());
			pAlertStatement.setString(9,DateUtil.convertToSQLTimeStamp(runDate));

            ResourceBundle _msgs = ResourceBundle.getBundle("ApplicationResources", locale);
            // set the owner as create user name
			pAlertStatement.setString(10,ac.getCreateUser());
			pAlertStatement.setString(11,_msgs.getString("list.manager.none.txt"));

			// scenario name
			pScenarioName = this.prepareStatement(aconnection,getSQLProperty("sasaml.get.scen.name.sql"));
			// -1 is the scenario id whose name is stored on manual alerts.
			pScenarioName.setInt(1,-1);
			rsScenarioName = pScenarioName.executeQuery();
			String scenarioName = null;
			if (rsScenarioName.next()) {
				scenarioName=rsScenarioName.getString("scenario_name");
			}
			_log.debug("scenario Name="+scenarioName);
			pAlertStatement.setString(12,scenarioName);

			pAlertStatement.setString(13,ac.getUserId());
			pAlertStatement.setString(14,ac.getGroupId());

			if (!ac.getEntityLevelCode().equals("TRN")) {
	  			// get the employee_ind
	  			pEmployeeInd.setLong(1, ac.getEntityKey());
				rsEmployeeInd = pEmployeeInd.executeQuery();
				String employeeInd=null;
				if (rsEmployeeInd.next()) {
					employeeInd=rsEmployeeInd.getString("employee_ind");
				}
				_log.debug("Employee Ind="+employeeInd);
				pAlertStatement.setString(15,employeeInd);
			}

			count = pAlertStatement.executeUpdate();
			if (count > 0) {
				aconnection.commit();
				// The audit entries are written only after the alert row is committed.
				_audit.track(ac.getAlertId(), "MAN", ac.getCreateUser(), ac.getCreateUser());
				_audit.trackByPid(ac.getAlertId(), "OPE", ac.getCreateUser(), ac.getCreateUser());
			} else {
				aconnection.rollback();
			}
		}catch(SQLException se) {
			try {
				aconnection.rollback();
			} catch (SQLException e) {
			}
			throw new ServiceException("Cannot save manual alert.", se);
		} finally {
			this.returnStatement(pAlertStatement);
			this.returnResultSet(rsScenarioName);
			this.returnStatement(pScenarioName);
			this.returnResultSet(rsEmployeeInd);
			this.returnStatement(pEmployeeInd);
			this.returnConnection(aconnection);
		}

		// The comment is saved only when the alert insert wrote a row, and it runs in its own
		// transaction. A null comment throws NullPointerException.
		if (count > 0 && !ac.getComment().equals("")) {
			AlertCommentContent acc = new AlertCommentContent();
			acc.setAlertId(ac.getAlertId());
			acc.setText(ac.getComment().trim());
			String username = ac.getCreateUser();
			acc.setUserID(username);
			saveComment(acc);
		}

		return(count);
	}


	public int getUserNumber(String username) throws ServiceException {
		// -1 is returned when no user matches.
		int     userNumber = -1;
		ResultSet  result = null;

		Connection connection = this.getConnection();
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.find.user.id.number.by.username.sql"));
		try {
			pStatement.setString(1,username);
			result = pStatement.executeQuery();

			if(result.next()) {
				userNumber = result.getInt(1);
			}

			result.close();
		}catch(SQLException se) {
			throw new ServiceException("Error while attempting to find user information.",se);
		}finally{

			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(userNumber);
	}

	public int getGroupNumber(String groupname) throws ServiceException {
		// -1 is returned when no group matches.
		int     groupNumber = -1;
		ResultSet  result = null;

		Connection connection = this.getConnection();
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.find.group.id.number.by.groupname.sql"));
		try {
			pStatement.setString(1,groupname);
			result = pStatement.executeQuery();

			if(result.next()) {
				groupNumber = result.getInt(1);
			}

			result.close();
		}catch(SQLException se) {
			throw new ServiceException("Error while attempting to find group information.",se);
		}finally{

			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(groupNumber);
	}

	private boolean getAccountInfo(String nk, ManualAlertContent mac) throws ServiceException {
		long     acctkey = 0;
		boolean  ret = false;
		String   acctName = null;
		ResultSet result = null;

		Connection connection = this.getConnection("COR");
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.find.act.key.sql", "COR"),"COR");

		try {
			// The number is passed through assureQuotesDoubled before it is bound. The same is
			// done for party, household and transaction numbers.
			pStatement.setString(1,super.assureQuotesDoubled(nk, pStatement));
			result = pStatement.executeQuery();
			if(result.next()) {
				acctkey = result.getLong(1);
				acctName = trim(result.getString(2));
				mac.setEntityKey(acctkey);
				mac.setEntityName(acctName);
				ret = true;
			}
			result.close();
		} catch(SQLException se) {
			throw new ServiceException("Error while attempting to locate account key",se);
		}finally{
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(ret);
	}

	private boolean getPartyInfo(String cn, ManualAlertContent mac) throws ServiceException {
		long     cuskey = 0;
		boolean  ret = false;
		String   cusName = null;
		ResultSet result = null;

		Connection connection = this.getConnection("COR");
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.find.cus.key.sql", "COR"),"COR");

		try {
			pStatement.setString(1,super.assureQuotesDoubled(cn, pStatement));
			result = pStatement.executeQuery();
			if(result.next()) {
				cuskey = result.getLong(1);
				cusName = trim(result.getString(2));
				mac.setEntityKey(cuskey);
				mac.setEntityName(cusName);
				ret = true;
			}
			result.close();
		} catch(SQLException se) {
			throw new ServiceException("Error while attempting to locate customer key",se);
		}finally{
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(ret);
	}

	private boolean getHouseholdInfo(String cn, ManualAlertContent mac) throws ServiceException {
		long     hhkey = 0;
		boolean  ret = false;
		String   hhName = null;
		ResultSet result = null;

		Connection connection = this.getConnection("COR");
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.find.hou.key.sql", "COR"),"COR");

		try {
			pStatement.setString(1,super.assureQuotesDoubled(cn, pStatement));
			result = pStatement.executeQuery();
			if(result.next()) {
				hhkey = result.getLong(1);
				hhName = trim(result.getString(2));
				mac.setEntityKey(hhkey);
				mac.setEntityName(hhName);
				ret = true;
			}
			result.close();
		} catch(SQLException se) {
			throw new ServiceException("Error while attempting to locate household key",se);
		}finally{
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(ret);
	}

	private boolean getTransactionInfo(String cn, ManualAlertContent mac) throws ServiceException {
		long     trkey = 0;
		boolean  ret = false;
		String   trDesc = null;
		ResultSet result = null;

		Connection connection = this.getConnection("COR");
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.find.tr.key.sql", "COR"),"COR");

		try {
			pStatement.setString(1,super.assureQuotesDoubled(cn, pStatement));
			result = pStatement.executeQuery();
			if(result.next()) {
				trkey = result.getLong(1);
				trDesc = trim(result.getString(2));
				mac.setEntityKey(trkey);
				mac.setEntityName(trDesc);
				ret = true;
			}
			result.close();
		} catch(SQLException se) {
			throw new ServiceException("Error while attempting to locate transaction key",se);
		}finally{
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return(ret);
	}



	public void saveComment(AlertCommentContent comment) throws ServiceException {

		// The id is taken before the connection is opened, so it is used up even if the insert
		// fails.
		long commentID = this.getUniqueID();

		Connection         connection = null;
		PreparedStatement  sqlStatement = null;
		boolean            errorFlag = true;

		try {
			connection = this.getConnection();

			sqlStatement = this.prepareStatement(connection,getSQLProperty("sasaml.savecomment.sql"));
			sqlStatement.setLong(1,Long.parseLong(comment.getAlertId()));
			sqlStatement.setString(2, comment.getUserID());
			sqlStatement.setString(3,comment.getText());
			sqlStatement.setLong(4, commentID);
			sqlStatement.executeUpdate();

			_audit.track(comment.getAlertId(), "CMT", String.valueOf(commentID), comment.getUserID());

			connection.commit();
			errorFlag = false;
		} catch(SQLException se) {
			throw new ServiceException("Error saving comment",se);
		}  finally {
			if (errorFlag) {
				try {
					connection.rollback();
				} catch (SQLException se) {
				}
			}
			this.returnStatement(sqlStatement);
			sqlStatement=null;
			this.returnConnection(connection);
			connection=null;
		}
	}

	public boolean saveCommentIfOwner(AlertCommentContent comment, UserContent aUserContent) throws ServiceException {

		long commentID = this.getUniqueID();

		Connection         connection = null;
		PreparedStatement  sqlStatement = null;
		boolean            errorFlag = true;

		try {
			connection = this.getConnection();
			if (isMyAlertValid(connection, comment.getAlertId(), aUserContent)) {
				sqlStatement = this.prepareStatement(connection,getSQLProperty("sasaml.savecomment.sql"));
				sqlStatement.setLong(1,Long.parseLong(comment.getAlertId()));
				sqlStatement.setString(2, comment.getUserID());
				sqlStatement.setString(3,comment.getText());
				sqlStatement.setLong(4, commentID);
				sqlStatement.executeUpdate();

				_audit.track(comment.getAlertId(), "CMT", String.valueOf(commentID), comment.getUserID());

				connection.commit();
				errorFlag = false;
				return true;
			} else {
				_log.error("Alert ownership error. The alert is modified by another user. User Id: " +
				aUserContent.getUserId() + ". AlertID: " + comment.getAlertId());
				return false;
			}
		} catch(SQLException se) {
			throw new ServiceException("Error saving comment",se);
		}  finally {
			if (errorFlag) {
				try {
					connection.rollback();
				} catch (SQLException se) {
				}
			}
			this.returnStatement(sqlStatement);
			sqlStatement=null;
			this.returnConnection(connection);
			connection=null;
		}
	}

	/**
	 * Ownership check against the version cached in the user's session. A missing cached version
	 * returns false, and a version of 0 or below throws. The query must return exactly one row
	 * with the value 1. The caller owns the connection, which is not returned here.
	 */
	private boolean isMyAlertValid(Connection aConnection, String alertId, UserContent aUserContent) throws ServiceException {
		PreparedStatement countStatement = null;
		ResultSet         countResultSet = null;
		try {
			try {
				String ver =  (String) aUserContent.getMyAlertsVersion().get(""+alertId);
				if (ver==null) {
					return false;
				}
				int   alertVersion = Integer.parseInt(ver);
				if (alertVersion <= 0) {
					throw new ServiceException("Alert ownership error. Invalid AlertID/Alert Version. AlertID: " + alertId);
				} else {
					countStatement = this.prepareStatement(aConnection,getSQLProperty("sasaml.isMyAlertValid.sql"));
					countStatement.setLong(1,Long.parseLong(alertId));
					countStatement.setLong(2, aUserContent.getUserId());
					countStatement.setInt(3, alertVersion);
					countResultSet = countStatement.executeQuery();
					// No row, or a count other than 1, both mean the alert is not held by this
					// user at this version.
					if (!countResultSet.next() || (countResultSet.getInt(1)) != 1)  {
						return false;
					} else {
						return true;
					}
				}
			} catch(SQLException se) {
				throw new ServiceException("Error verifying the alert ownership. Alert ID: " + alertId, se);
			}
		} finally {
			this.returnResultSet(countResultSet);
			countResultSet = null;
			this.returnStatement(countStatement);
			countStatement=null;
		}
	}

	public void setAlertOpened(String alertId) throws ServiceException {

		Connection         connection = null;
		PreparedStatement  sqlStatement = null;
		boolean            errorFlag = true;

		try {
			connection = this.getConnection();

			sqlStatement = this.prepareStatement(connection, getSQLProperty("sasaml.alertOpened.sql"));
			sqlStatement.setLong(1,Long.parseLong(alertId));
			sqlStatement.executeUpdate();

			connection.commit();
			errorFlag = false;

		} catch(SQLException se) {
			throw new ServiceException("Error setting alert opened indicator",se);
		}  finally {
			if (errorFlag) {
				try {
					connection.rollback();
				} catch (SQLException se) {
				}
			}
			this.returnStatement(sqlStatement);
			sqlStatement=null;
			this.returnConnection(connection);
			connection=null;
		}
	}

	public boolean getAlertOpened(String alertId) throws ServiceException {

		Connection         connection = null;
		PreparedStatement  sqlStatement = null;
		ResultSet		   result = null;
		boolean 		   opened = false;

		try {
			connection = this.getConnection();

			sqlStatement = this.prepareStatement(connection, getSQLProperty("sasaml.getAlertOpened.sql"));
			sqlStatement.setLong(1,Long.parseLong(alertId));
			result = sqlStatement.executeQuery();

			// No row, or any value other than "Y" ignoring case, counts as not opened. A null
			// value throws NullPointerException.
			if(result.next() && result.getString(1).equalsIgnoreCase("Y")) {
				opened = true;
			}

			result.close();

		} catch(SQLException se) {
		  throw new ServiceException("Error getting alert opened indicator",se);
		} finally {
			this.returnStatement(sqlStatement);
			sqlStatement=null;
			this.returnConnection(connection);
			connection=null;
		}

		return(opened);
	}

	public boolean setEmailReminder(String alertId, long userid, Date rDate) throws ServiceException {

		Connection         connection = null;
		PreparedStatement  sqlStatement = null;
		boolean            errorFlag = true;
		try {
			connection = this.getConnection();

			sqlStatement = this.prepareStatement(connection, getSQLProperty("sasaml.setEmailReminder.sql"));
			sqlStatement.setLong(1,Long.parseLong(alertId));
			sqlStatement.setLong(2,userid);
			java.sql.Date reminderDate = new java.sql.Date(rDate.getTime());
			sqlStatement.setString(3,DateUtil.convertToSQLTimeStamp(reminderDate));
			sqlStatement.executeUpdate();

			connection.commit();
			errorFlag = false;

		} catch(SQLException se) {
			_log.error("Error setting email reminder-"+se.getMessage());
			errorFlag = true;
		}  finally {
			if (errorFlag) {
				try {
					connection.rollback();
				} catch (SQLException se) {
				}
			}
			this.returnStatement(sqlStatement);
			sqlStatement=null;
			this.returnConnection(connection);
			connection=null;
		}

		// Unlike the other writers, this one logs the SQL error and returns false instead of
		// throwing.
		return (errorFlag ? false : true);
	}


	/* method to get SAR alert details */
	public AlertContent getSarAlertContent(String alertId) throws ServiceException {

		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert details for SAR/STR.  Alert ID provided is null");
		}

		AlertContent ac = new AlertContent();

		Connection connection = this.getConnection();
		PreparedStatement aStatement = this.prepareStatement(connection,getSQLProperty("sasaml.sar.alertcontent.sql"));

		try{

			aStatement.setLong(1,Long.parseLong(alertId));
			aStatement.setLong(2,Long.parseLong(alertId));

			ResultSet result = aStatement.executeQuery();

			if(result.next()) {

				//   Set the Alert Content Object Attributes
				ac.setAlertId(result.getString(1));			// set alertId
				ac.setDescription(trim(result.getString(2))); // set description
				ac.setUserId(result.getString(3));			// set user id
				String level = result.getString(4);			// get alert level
	
		                // Populate the records
		                long key = result.getLong(5); //key
				// The result of this expression is discarded.
				Long.toString(key);
				int scn = result.getInt(6);

				// Create the scenario
				ScenarioService   ss = (ScenarioService)getApplicationServices().get("ScenarioService");
				ac.setScenario(ss.getScenarioContent(String.valueOf(scn)));		// set scenario

				ac.setMoneyLaunderingRisk(result.getString(7).trim());
				ac.setTerrorFinancingRisk(trim(result.getString(8)));

				//  Get and Format the Alert Date
				//  For SAS specific datetime,since time is stored in different variable in SAS
				String alertDateTime = null;

				if(isSAS){
					alertDateTime = new SimpleDateFormat("ddMMMyyyy").format(result.getDate(9)) + ":"
					                + new SimpleDateFormat("HH:mm:ss").format(result.getTime(9));
				}
				// for others, the time is stored in same variable
				else {
					alertDateTime = new SimpleDateFormat("yyyy-MM-dd").format(result.getDate(9)) + " "
					                + new SimpleDateFormat("HH:mm:ss").format(result.getTime(9));
				}

				ac.setAlertDateTime(alertDateTime);

				// Based on the alert level populate the content object
				if(level != null) {
					level = level.trim();
					ac.setAlertLevel(level);

					// The SAR view fills in entity details only for ACC and PTY.
					if(level.equals("ACC")) {
						AccountService acts = (AccountService)getApplicationServices().get("AccountService");
						ac.setAccount(acts.getAccountContentForAlert(key, alertId, alertDateTime));
					}
					else if (level.equals("PTY")) {
						CustomerService cs = (CustomerService)getApplicationServices().get("CustomerService");
						ac.setCustomer(cs.getCustomerContentForAlert(key, alertId, alertDateTime));

					}
				}

				ac.setRunDate(result.getDate(9));
				ac.setAlertDate(result.getDate(10));
				ac.setStatus(result.getString(11).trim());
				ac.setAlertName(result.getString(12));
				ac.setAlertThreshold(result.getString(13));
				ac.setType(result.getString(14));
				ac.setScenarioName(result.getString(15));
				ac.setCloseReason(trim(result.getString(16)));

			}

			result.close();

		} catch(SQLException se) {

		  throw new ServiceException("Error getting SAR/STR Alert Details",se);
		}finally{

			this.returnStatement(aStatement);
			this.returnConnection(connection);
		}

		return ac;

	}



	public static final Color[] COLORS = { new Color(0, 170, 0),
            							   new Color(221, 153, 0),
            							   new Color(170, 0, 0),
            							   new Color(0, 0, 170),
            							   new Color(127, 89, 52),
            							   new Color(170, 170, 0),
            							   new Color(138, 164, 201)
	};

	public static final StrokeLineStyle[] LINE_STYLES = {
			new StrokeLineStyle(30001, COLORS[0], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[1], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[2], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[3], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[4], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[5], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[6], new BaseLength(2.0, "px"))
	};
	public static final MarkerStyle[] MARKER_STYLES = {
			new MarkerStyle(16, COLORS[0]),
			new MarkerStyle(19, COLORS[1]),
			new MarkerStyle(18, COLORS[2]),
			new MarkerStyle(22, COLORS[3]),
			new MarkerStyle(107, COLORS[4]),
			new MarkerStyle(12, COLORS[5]),
			new MarkerStyle(95, COLORS[6])
	};

	public LineChart buildSmallGraph(AlertGraphContent[] data, int idHash, boolean count, HttpServletResponse response,
			HttpServletRequest request, AdvancedTransactionGraphService bgs, Properties configProperties) {

		ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", request.getLocale());
		LineChart chart = new LineChart();

		SimpleTable table = new SimpleTable();

		// Every entry starts disabled, so only the digits of idHash decide which series are drawn.
		for (int x = 0; x < data.length; x++) {
			data[x].setEnabled(false);
		}
		// The month axis is always taken from data[0], even when that series is not enabled.
		bgs.graphMonths(table, data[0], bundle.getString("alertDetails.graph.month.txt"), true);

		// each digit of idHash, read from the right, enables the matching graph
		char[] temp = ("" + idHash).toCharArray();
		int x = temp.length - 1;
		int y = 0;
		while (x > -1) {
			if (AdvancedTransactionGraphService.isTrue(temp[x])) {
				data[y].setEnabled(true);
				bgs.graphValues(table, data[y], count);
			}
			x--;
			y++;
		}

		// numLines sizes the arrays filled below from the enabled entries. It has to equal the
		// number of entries the loop above enabled, or the arrays get null slots or an index
		// overflow.
		int numLines = AdvancedTransactionGraphService.countGraphs(idHash);

		// You can use the constructor to set table
		TableModelAdapter tma = new TableModelAdapter(table);
		tma.setFormattedDataUsed(false);
		LineChartTableDataModel chartDataModel = new LineChartTableDataModel(tma);

		chartDataModel.setCategoryVariable(new ClassificationVariable(bundle.getString("alertDetails.graph.month.txt")));

		AnalysisVariable[] avArray = new AnalysisVariable[numLines];

		y = 0;
		for (x = 0; x < data.length; x++) {
			if (data[x].isEnabled()) {
				avArray[y] = new AnalysisVariable(data[x].getName());
				y++;
			}
		}
		AnalysisVariableList multiResponse = new AnalysisVariableList(avArray);
		chartDataModel.setResponseVariable(multiResponse);
		chart.setDataModel(chartDataModel);
		chart.getTitle1().setText("");

		chart.setResponse(response);
		chart.setRequest(request);

		StrokeLineStyle[] lineStyle = new StrokeLineStyle[numLines];
		y = 0;
		for (x = 0; x < data.length; x++) {
			if (data[x].isEnabled()) {
				lineStyle[y] = data[x].getLineStyle();
				y++;
			}
		}
		chart.getGraphModel().getDataElementStyles().setLineStyles(lineStyle);

		MarkerStyle[] markerStyle = new MarkerStyle[numLines];
		// A missing sasaml.smallGraph.* property throws NullPointerException. The same holds for
		// the legend and axis-label flags below.
		if (configProperties.getProperty("sasaml.smallGraph.markers").equalsIgnoreCase("enable")) {
			y = 0;
			for (x = 0; x < data.length; x++) {
				if (data[x].isEnabled()) {
					markerStyle[y] = data[x].getMarker();
					y++;
				}
			}
		} else {
			y = 0;
			for (x = 0; x < data.length; x++) {
				if (data[x].isEnabled()) {
					// Marker code -1 with the series colour is used when markers are configured
					// off. Markers stay enabled below, so every enabled series still needs an
					// entry.
					markerStyle[y] = new MarkerStyle(-1, data[x].getLine());
					y++;
				}
			}
		}
		chart.getGraphModel().getDataElementStyles().setMarkerStyles(markerStyle);
		chart.getGraphModel().setMarkerEnabled(true);
		chart.setLocale(request.getLocale());

		if (configProperties.getProperty("sasaml.smallGraph.legend").equalsIgnoreCase("enable")) {
			chart.getGraphModel().getLegendModel().setVisible(true);
		} else {
			chart.getGraphModel().getLegendModel().setVisible(false);
		}
		// The width and height are fixed at 299 by 225 because the maximum and minimum sizes are
		// set to the same value.
		Dimension dSmall = new Dimension(299, 225);

		chart.setMaximumSize(dSmall);
		chart.setMinimumSize(dSmall);

		chart.getGraphModel().setMissingResponseEnabled(true);
		chart.getGraphModel().setSkipMissing(true);
		chart.getGraphModel().getResponseAxisModel().setStartOffset(new BaseLength(1.0, "px"));
		chart.getGraphModel().getResponseAxisModel().setEndOffset(new BaseLength(4.0, "px"));

		if (configProperties.getProperty("sasaml.smallGraph.verticalAxisLabel").equalsIgnoreCase("enable")) {
			if (count) {
				chart.getGraphModel().getResponseAxisModel().setLabel(
						bundle.getString("alertDetails.graph.count.xAxisTitle.txt"));
			} else {
				chart.getGraphModel().getResponseAxisModel().setLabel(
						bundle.getString("alertDetails.graph.amt.xAxisTitle.txt"));
			}
		}
		chart.getGraphModel().getResponseAxisModel().getLabelTextStyle().setFont(
				FontManager.getFont("sans-serif", Font.BOLD, 12));
		chart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().setFont(
				FontManager.getFont("sans-serif", Font.BOLD, 12));
		chart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", Font.BOLD, 12));
		chart.getGraphModel().getLegendModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", Font.BOLD, 12));

		return chart;
	}

	public AlertGraphContent[] getLinePlotDataPoints(String[] types, String typeOfProfile, String entityID,
			int yearMonthStart, int yearMonthEnd) throws ServiceException, SQLException {

		checkProfileStringValidity(typeOfProfile);

		// Seven slots, one per *_INDEX constant (CASH_INDEX 0 through AVG_DAILY_BALANCE_INDEX 6).
		// types must hold at least as many names as the highest index that is filled.
		AlertGraphContent[] g = new AlertGraphContent[7];

		for (int x = 0; x < g.length; x++) {
			g[x] = new AlertGraphContent();
		}

		Connection connection = null;
		PreparedStatement countsQuery = null;
		PreparedStatement numCountsQuery = null;
		ResultSet countResults = null;
		ResultSet numCountResults = null;

		try {
			connection = this.getConnection();
			// The SQL key is built from the profile name, for example "sasaml.getPartyGraphStats".
			// checkProfileStringValidity above limits it to Party or Account.
			countsQuery = this.prepareStatement(connection, getSQLProperty("sasaml.get" + typeOfProfile + "GraphStats"));
			numCountsQuery = this.prepareStatement(connection, getSQLProperty("sasaml.get" + typeOfProfile + "GraphStatsCount"));
			numCountsQuery.setString(1, entityID);
			numCountsQuery.setInt(2, yearMonthStart);
			numCountsQuery.setInt(3, yearMonthEnd);
			numCountResults = numCountsQuery.executeQuery();
			// The count query is assumed to return one row. If it returns none, getString fails
			// with an SQLException.
			numCountResults.next();
			String count = numCountResults.getString("pcount");
			// null is returned when there is no data to plot, so callers must check for null
			// before building a graph.
			if (count == null || count.equals("") || Integer.parseInt(count) <= 0) {
				return null;
			}
			countsQuery.setString(1, entityID);
			countsQuery.setInt(2, yearMonthStart);
			countsQuery.setInt(3, yearMonthEnd);

			countResults = countsQuery.executeQuery();

			while (countResults.next()) {
				setValues(countResults, g, 0, "cash_transactions_count", "total_cash_amount", types);
				setValues(countResults, g, 1, "wires_count", "total_wire_amount", types);
				setValues(countResults, g, 2, "withdrawals_count", "total_debits_amount", types);
				setValues(countResults, g, 3, "deposits_count", "total_credits_amount", types);
				// Party adds the funds-transfer and monetary-instrument counts with no amount.
				// Account adds only the average daily balance amount. Slots a profile does not
				// fill stay empty, and their min, max and average come out as -1.
				if (typeOfProfile.equals(PARTY)) {
					setValues(countResults, g, 4, "funds_transfer_count", null, types);
					setValues(countResults, g, 5, "monetary_instrument_count", null, types);
				} else if (typeOfProfile.equals(ACCOUNT)) {
					setValues(countResults, g, 6, null, "average_daily_balance_amount", types);
				}
			}
			countResults.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			this.returnStatement(countsQuery);
			this.returnResultSet(countResults);
			this.returnStatement(numCountsQuery);
			this.returnResultSet(numCountResults);
			this.returnConnection(connection);
			countsQuery = null;
			countResults = null;
			numCountsQuery = null;
			numCountResults = null;
			connection = null;
		}

		// Every slot, filled or empty, gets its statistics. Empty vectors give -1 and skip the
		// standard deviation.
		for (int x = 0; x < g.length; x++) {
			g[x].setCountMin(this.getMinValue(g[x].getValues()));
			g[x].setCountMax(this.getMaxValue(g[x].getValues()));
			g[x].setCountAvg(this.getAverage(g[x].getValues()));
			if (g[x].getValues().size() > 0) {
				// calculate standard deviation
				g[x].setCountStandardDeviation(findStandardDeviation(g[x].getValues()));
			}

			g[x].setAmtMin(this.getMinValue(g[x].getAmounts()));
			g[x].setAmtMax(this.getMaxValue(g[x].getAmounts()));
			g[x].setAmtAvg(this.getAverage(g[x].getAmounts()));
			if (g[x].getAmounts().size() > 0) {
				// calculate standard deviation
				g[x].setAmtStandardDeviation(findStandardDeviation(g[x].getAmounts()));
			}

		}

		return g;
	}

	public void setValues(ResultSet r, AlertGraphContent[] g, int index, String countColumn, String amtColumn, String[] types)
			throws SQLException {
		// Each call appends a month to g[index], so every filled slot gets one month entry per
		// result row, in step with its values.
		this.getDate(g[index], r);
		this.getMiscSettings(g[index], types, index);
		if (countColumn != null && !countColumn.equals("")) {
			this.pushDouble(g[index].getValues(), r.getString(countColumn));
		}
		if (amtColumn != null && !amtColumn.equals("")) {
			this.pushDouble(g[index].getAmounts(), r.getString(amtColumn));
		}
	}

	public void pushDouble(Vector v, String value) {
		if (value != null && !value.equals("")) {
			v.add(new Double(value));
		} else {
			// A null entry keeps the vector in step with the month list. The statistics helpers
			// skip nulls.
			v.add(null);
		}
	}

	public void getDate(AlertGraphContent g, ResultSet countResults) throws SQLException {

		g.getMonths().add(countResults.getString("month_name"));
		g.getMonths_3c().add(countResults.getString("month_name_3c"));
		g.getYears().add(countResults.getString("year_4c"));
	}

	public void getMiscSettings(AlertGraphContent g, String[] types, int x) {

		// x doubles as an index into the style tables, so it must be below 7 and below
		// types.length.
		g.setLineStyle(LINE_STYLES[x]);
		g.setMarker(MARKER_STYLES[x]);
		g.setName(types[x]);
		g.setLine(COLORS[x]);
	}

	public double findStandardDeviation(Vector v) {
		// Population standard deviation over the non-null values. Example: 2, 4, 4, 4, 5, 5, 7, 9
		// has mean 5, mean squared deviation 4, result 2. If every value is null, the inner
		// average is -1 and abs makes the result 1.
		return Math.sqrt(Math.abs(getAverage(squareDeviations(findDeviations(v, getAverage(v))))));
	}

	public Vector squareDeviations(Vector v) {
		Vector v2 = new Vector();
		for (int x = 0; x < v.size(); x++) {
			if (v.get(x) != null) {
				v2.add(new Double(Math.pow(((Double) v.get(x)).doubleValue(), 2)));
			} else {
				v2.add(null);
			}
		}
		return v2;
	}

	public Vector findDeviations(Vector v, double sigma) {
		Vector v2 = new Vector();
		for (int x = 0; x < v.size(); x++) {
			if (v.get(x) != null) {
				v2.add(new Double(((Double) v.get(x)).doubleValue() - sigma));
			} else {
				v2.add(null);
			}
		}
		return v2;
	}

	/**
	 * Nulls are left out of the divisor. Example: [2, null, 4] gives 3. An empty or all-null
	 * vector gives -1, which cannot be told apart from a real average of -1.
	 */
	public double getAverage(Vector v) {
		double sum = 0;
		double total = (double) v.size();
		for (int x = 0; x < v.size(); x++) {
			if (v.get(x) != null) {
				sum += ((Double) v.get(x)).doubleValue();
			} else {
				total--;
			}
		}
		if (total > 0) {
			return sum / total;
		} else {
			return -1;
		}
	}

	/**
	 * Returns -1 for an empty or all-null vector. The first non-null value seeds the minimum, so
	 * negative data is handled.
	 */
	public double getMinValue(Vector v) {
		if (v.size() == 0) {
			return -1;
		}
		int x = 0;
		double min = -1;
		while (x < v.size() && v.get(x) == null) {
			x++;
		}
		if (x == v.size()) {
			return -1;
		}
		min = ((Double) v.get(x)).doubleValue();
		x++;
		for (; x < v.size(); x++) {
			if (v.get(x) != null && ((Double) v.get(x)).doubleValue() < min) {
				min = ((Double) v.get(x)).doubleValue();
			}
		}
		return min;
	}

	/**
	 * The same rules as getMinValue: -1 when nothing is non-null, otherwise seeded from the first
	 * non-null value.
	 */
	public double getMaxValue(Vector v) {
		if (v.size() == 0) {
			return -1;
		}
		int x = 0;
		double max = -1;
		while (x < v.size() && v.get(x) == null) {
			x++;
		}
		if (x == v.size()) {
			return -1;
		}
		max = ((Double) v.get(x)).doubleValue();
		x++;
		for (; x < v.size(); x++) {
			if (v.get(x) != null && ((Double) v.get(x)).doubleValue() > max) {
				max = ((Double) v.get(x)).doubleValue();
			}
		}
		return max;
	}

	public int[] getMonthRange() throws ServiceException {

		Connection connection = this.getConnection();
		PreparedStatement countQuery = this.prepareStatement(connection, getSQLProperty("sasaml.getCurrentMonth"));
		Calendar c = Calendar.getInstance();
		try {
			ResultSet curMonth = countQuery.executeQuery();
			curMonth.next();
			String currentDate = curMonth.getString("month_key");
			// month_key is read as yyyyMM, with the year in characters 0-3 and the month in
			// characters 4-5. A shorter or null value throws an unchecked exception, which the
			// SQLException handler does not catch.
			c.set(Calendar.YEAR, Integer.parseInt(currentDate.substring(0, 4)));
			c.set(Calendar.MONTH, Integer.parseInt(currentDate.substring(4, 6)) - 1);
			// The window covers six months, the current one included: five months back, plus the
			// one added below.
			c.add(Calendar.MONTH, -5);

			String date = "";
			date += c.get(Calendar.YEAR);
			String month = "" + c.get(Calendar.MONTH);
			if (month.length() != 2) {
				date += "0" + month;
			} else {
				date += month;
			}
			// Calendar.MONTH is zero-based, so after padding the string holds the month before the
			// start month and adding 1 gives the start. Example: current 200406, minus 5 months
			// gives January 2004, MONTH 0, "200400", plus 1 gives 200401. Across a year edge,
			// current 200402 gives September 2003, MONTH 8, 200309. A December start (MONTH 11)
			// gives "200311" plus 1, so the result stays a valid yyyyMM value.
			int monthStart = Integer.parseInt(date) + 1;
			int monthEnd = Integer.parseInt(currentDate);
			int values[] = { monthStart, monthEnd };
			return values;

		} catch (SQLException e) {
			e.printStackTrace();
			throw new ServiceException(e);
		} finally {
			// Only the connection is returned here, not the statement or the result set.
			this.returnConnection(connection);
		}
	}

	/**
	 * Only the exact, case-sensitive strings PARTY and ACCOUNT pass. Anything else throws, and a
	 * null profile throws NullPointerException.
	 */
	public boolean checkProfileStringValidity(String profile) throws InvalidParameterException {
		boolean valid = false;
		if (profile.equals(PARTY)) {
			valid = true;
		} else if (profile.equals(ACCOUNT)) {
			valid = true;
		}
		if (!valid) {
			throw new InvalidParameterException();
		}
		return valid;
	}
}
