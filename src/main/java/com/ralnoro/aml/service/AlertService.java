/*
 * Reads and changes alerts and their related rows in the database for two kinds of caller. An
 * older group builds content objects from positional result columns on pooled connections. A later
 * group, wired by Spring, works through DAOs, named columns, paging and user capability checks.
 * Reads pick SQL text by property key, bind the alert ID or entity number, map the rows, and then
 * resolve transaction type and branch names with follow-up queries. Ownership-guarded writes check
 * the alert version held in UserContent, then update, audit and commit, and roll back on failure.
 * init(Properties) and init(Map) each load the limits and flags their own group reads, so the
 * matching one must run first.
 */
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

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.util.ListQueryHelper;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.dao.TransactionListDao;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.aml.services.domain.AlertTransaction;
import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
/**
 * The AlertService gets various populations of alerts stored
 * in the database.
 *
 * @see			BaseService
 *
 */
@Service
public class AlertService extends BaseService {

	/**
	 * Audit trail service taken from the application service registry by init(Properties). The
	 * older write methods record an activity code through it after each change, such as DCM, DDO,
	 * DOC, CMT, MAN and OPE.
	 */
	protected   AuditTrailService             	_audit;
	/**
	 * Formatting service from the same registry. It supplies the base currency code stamped on
	 * every transaction row of the older transaction lists, and init(Properties) hands it to the
	 * alert-list population service.
	 */
	protected   ApplicationFormattingService	_formats;
	/**
	 * Maps one alert-list row into an AlertListContent for getAlertListContent. Whichever init
	 * runs last replaces it, and only init(Properties) gives it the formatting service.
	 */
	protected   AlertListPopulationService  	_alertPopulationService;
	/**
	 * Set by init(Properties) from the core-database property. It selects the layout of the alert
	 * date-time text built from column 9 and is passed to the alert-list row mapper.
	 */
	private     boolean   						isSAS = false;

	/**
	 * Class logger. getLogger also returns it, so shared BaseService code logs under this class.
	 */
	private     Logger			_log = Logger.getLogger(AlertService.class);

	// profile types
	public static final String PARTY   = "Party";
	/**
	 * PARTY, declared just above, and ACCOUNT are the only profile names
	 * checkProfileStringValidity accepts. getLinePlotDataPoints splices the accepted name into SQL
	 * property keys such as sasaml.getAccountGraphStats and sasaml.getPartyGraphStatsCount.
	 */
	public static final String ACCOUNT = "Account";
	public static final String HOUSEHOLD= "Household";
	public static final String TRANSACTION = "Transaction";

	// transaction types
	public static final int CASH_ID 			= 1;
	/**
	 * Each transaction type ID, CASH_ID above included, is 10 raised to the matching _INDEX below
	 * (wire is 10 at index 1, deposits 1000 at index 3). A sum of IDs therefore has a 1 in the
	 * decimal digit for each type: 1 + 1000 = 1001 marks cash and deposits. buildSmallGraph reads
	 * idHash digit by digit from the right in this same order.
	 */
	public static final int WIRE_ID 			= 10;
	public static final int WITHDRAWALS_ID		= 100;
	public static final int DEPOSITS_ID			= 1000;
	public static final int FUNDS_TRANSFER_ID 	= 10000;
	public static final int MONETARY_INSTRUMENT_ID= 100000;
	public static final int AVG_DAILY_BALANCE_ID= 1000000;

	// maximum number of transactions to retrieve for screen and export
	private int maxTransScreenRows;
	/**
	 * Screen and export row caps, set together with the screen cap above by init(Properties). The
	 * trigger-aware getAlertTransactions applies the export cap only when export is exactly Y.
	 * getAlertContent reports the screen cap in its result statistics whatever cap was applied.
	 */
	private int maxTransExportRows;

	/**
	 * Series positions shared by the seven-slot AlertGraphContent array, the COLORS, LINE_STYLES
	 * and MARKER_STYLES arrays, and the caller's types array. getMiscSettings uses one index into
	 * all of them, so these values must stay aligned with those arrays.
	 */
	public static final int CASH_INDEX 				= 0;
	public static final int WIRE_INDEX 				= 1;
	public static final int WITHDRAWALS_INDEX 	  	= 2;
	public static final int DEPOSITS_INDEX 			= 3;
	public static final int FUNDS_TRANSFER_INDEX	= 4;
	public static final int MONETARY_INSTRUMENT_INDEX = 5;
	public static final int AVG_DAILY_BALANCE_INDEX = 6;
	/**
	 * Length of the series array built by getLinePlotDataPoints. It must stay above the largest
	 * _INDEX, and the three style arrays need at least this many entries, or getMiscSettings
	 * indexes past their end.
	 */
	public static final int NUM_FIELDS				= 7;

    /* Initialize service*/
	public void init(Properties initProperties) throws ServiceException {

        //Get the Audit Trail Service from the ApplicationServices & cache it
		_audit			= (AuditTrailService)getApplicationServices().get("AuditTrailService");
		_formats		= (ApplicationFormattingService)getApplicationServices().get("ApplicationFormattingService");
		// The population service takes the formatter fetched just above, so _formats has to be
		// assigned first.
		this._alertPopulationService = new AlertListPopulationService(_formats);
		// Both row-limit properties are required. Integer.parseInt throws NumberFormatException
		// when a property is missing or is not a whole number, and init then stops before isSAS is
		// set.
		this.maxTransScreenRows = Integer.parseInt(initProperties.getProperty("sasaml.alerttransactions.screen.maxrows"));
		this.maxTransExportRows = Integer.parseInt(initProperties.getProperty("sasaml.alerttransactions.export.maxrows"));
		// The core-database property must be present, because equalsIgnoreCase is called on its
		// value. The comparison ignores case, and any other value sets isSAS to false.
		if (initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")) {
			isSAS=true;
		} else {
			isSAS=false;
		}
	}

	/* method to get alert details */
	public AlertContent getAlertContent(String alertId) throws ServiceException {

		// Null or empty IDs are rejected here. A non-numeric ID passes this check and then fails
		// in Long.parseLong with NumberFormatException, which is not wrapped in ServiceException
		// because the catch below handles only SQLException.
		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert details.  Alert ID provided is null");
		}

		// This object is returned even when no row matches. In that case only the transaction
		// list, filled after the query, is set on it.
		AlertContent ac = new AlertContent();

		// The connection and statement come from BaseService's pool helpers and are handed back in
		// the finally block, whether or not the query throws.
		Connection connection = this.getConnection();
		PreparedStatement aStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alert.screen.sql"));

		try{

			// The screen SQL takes the alert ID in three places, and each is bound with the same
			// parsed value.
			aStatement.setLong(1,Long.parseLong(alertId));
			aStatement.setLong(2,Long.parseLong(alertId));
			aStatement.setLong(3,Long.parseLong(alertId));

			ResultSet result = aStatement.executeQuery();

			// Only the first row is read. Columns are positional, so the select list of
			// sasaml.alert.screen.sql must keep the order used below. Column 17 is never read.
			if(result.next()) {
				//   Set the Alert Content Object Attributes
				ac.setAlertId(result.getString(1));			// set alertId
				ac.setDescription(trim(result.getString(2))); // set description
				ac.setUserId(result.getString(3));			// set user id
				String level = result.getString(4);			// get alert level
                // Populate the records
                long key = result.getLong(5); //key
				// The entity key is read twice: as a number for the account, party and household
				// lookups, and as text for the transaction lookup.
				String stringKey = result.getString(5);
				int scn = result.getInt(6);

				// Create the scenario
				ScenarioService   ss = (ScenarioService)getApplicationServices().get("ScenarioService");
				// The scenario number is turned into text because getScenarioContent takes a
				// string ID.
				ac.setScenario(ss.getScenarioContent(String.valueOf(scn)));		// set scenario

				// Column 7 must be non-null, since trim is called on it directly. Column 8 goes
				// through the inherited trim helper instead.
				ac.setMoneyLaunderingRisk(result.getString(7).trim());
				ac.setTerrorFinancingRisk(trim(result.getString(8)));

				//  Get and Format the Alert Date
				//  For SAS specific datetime,since time is stored in different variable in SAS
				String alertDateTime = null;

				// Column 9 supplies both the date and the time. With isSAS set, a value of 5 March
				// 2024 at 14:30:00 becomes 05Mar2024:14:30:00, with the month text following the
				// default locale. Otherwise it becomes 2024-03-05 14:30:00. The resulting text is
				// passed to the entity lookups below.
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
					// A null level skips every entity lookup. Other values are trimmed first so
					// that padded codes still match, and only the four codes tested below load an
					// entity.
					level = level.trim();
					ac.setAlertLevel(level);

					// Each branch fetches its service from the registry by name and attaches one
					// entity. The account and party lookups receive the numeric key, the alert ID
					// and the formatted date-time. The household lookup receives the key and the
					// date-time, and the transaction lookup receives the text key with the flag N.
					if(level.equals("ACC")) {
						AccountService acts = (AccountService)getApplicationServices().get("AccountService");
						ac.setAccount(acts.getAccountContentForAlert(key, alertId, alertDateTime));
					}
					else if (level.equals("PTY")) {
						CustomerService cs = (CustomerService)getApplicationServices().get("CustomerService");
						ac.setCustomer(cs.getCustomerContentForAlert(key, alertId, alertDateTime, false));

					}
					else if (level.equals("HHD")) {
						HouseholdService hs = (HouseholdService)getApplicationServices().get("HouseholdService");
						ac.setHousehold(hs.getHouseholdContent(key,alertDateTime));
					}
					else if (level.equals("TRN")) {
						TransactionService ts = (TransactionService)getApplicationServices().get("TransactionService");
						ac.setTransaction(ts.getTransactionContentLegacy(stringKey, alertId, "N"));
					}
				}

				// Run date and alert date come from columns 9 and 10. Column 11, the status, must
				// be non-null because trim is called on it directly.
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

			// This close happens only when no SQLException occurred. Closing the pooled statement
			// in the finally block is left to returnStatement.
			result.close();

		} catch(SQLException se) {

		  throw new ServiceException("Error getting Alert Details",se);
		}finally{

			this.returnStatement(aStatement);
			this.returnConnection(connection);
		}

		// Transactions are loaded only after the connection above has been returned. The
		// alert-only overload opens its own CTR-keyed connection for them.
		ArrayList liste = getAlertTransactions(alertId);
		ac.setTransactions(liste);

		return ac;
	}

	/* method to get alert details */
	public AlertContent getAlertContent(String alertId, String trigger, String export)
									throws ServiceException {

		// The validation is the same as in the single-argument overload. This version also records
		// the entity number and attaches row-count statistics for the chosen transaction subset.
		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert details.  Alert ID provided is null");
		}

		AlertContent ac = new AlertContent();

		Connection connection = this.getConnection();
		PreparedStatement aStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alert.screen.sql"));

		// entity number
		String entityNumber = null;

		try{

			aStatement.setLong(1,Long.parseLong(alertId));
			aStatement.setLong(2,Long.parseLong(alertId));
			aStatement.setLong(3,Long.parseLong(alertId));

			ResultSet result = aStatement.executeQuery();

			// The row mapping mirrors the single-argument overload. The difference is that each
			// entity branch also records the entity number that the core-transaction queries bind.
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

					// The entity number is read from the loaded entity. For a null level, or a
					// level outside these four codes, it stays null, and only the Y and N subsets
					// can then be bound.
					if(level.equals("ACC")) {
						AccountService acts = (AccountService)getApplicationServices().get("AccountService");
						ac.setAccount(acts.getAccountContentForAlert(key, alertId, alertDateTime));
						entityNumber = ac.getAccount().getAccountNumber();
					}
					else if (level.equals("PTY")) {
						CustomerService cs = (CustomerService)getApplicationServices().get("CustomerService");
						ac.setCustomer(cs.getCustomerContentForAlert(key, alertId, alertDateTime, false));
						entityNumber = ac.getCustomer().getCustomerNumber();
					}
					else if (level.equals("HHD")) {
						HouseholdService hs = (HouseholdService)getApplicationServices().get("HouseholdService");
						ac.setHousehold(hs.getHouseholdContent(key,alertDateTime));
						entityNumber = ac.getHousehold().getHouseholdNumber();
					}
					else if (level.equals("TRN")) {
						TransactionService ts = (TransactionService)getApplicationServices().get("TransactionService");
						ac.setTransaction(ts.getTransactionContentLegacy(stringKey, alertId, "N"));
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

		// This runs after the connection is returned. trigger picks the subset (Y, N or A), and
		// export picks which row cap applies. The level and entity number drive the A subset, and
		// ac.getAlertLevel() is null when no alert row matched.
		ArrayList transList = getAlertTransactions(alertId, trigger, export, ac.getAlertLevel(), entityNumber);
		ac.setTransactions(transList);

		// set the result set statistics
		ArrayList   statsList = new ArrayList();
		// One statistics entry labelled transactions holds the configured screen cap, the rows
		// actually returned, and the full count from a separate count query. For example, with a
		// screen cap of 500 and 1,200 matching rows, the entry reads 500, 500 and 1,200.
		ResultSetStats rls = new ResultSetStats();
		rls.setLabel("transactions");
		rls.setMaxRowsSpecified(this.maxTransScreenRows);
		rls.setRowsReturned(transList.size());
		// The count is a second round trip with its own connection. It applies no row cap, so it
		// can exceed the returned rows.
		rls.setRowsInSubset(getAlertTransactionCount(alertId, trigger, ac.getAlertLevel(), entityNumber));
		statsList.add(rls);
		ac.setResultSetStats(statsList);

		return ac;
	}

	/* method to get list of transactions   */
	public ArrayList getAlertTransactions(String alertId)
	                                   throws ServiceException {

		// Rows are kept in query order. Type and branch names are filled in after the query.
		ArrayList   al = new ArrayList();

		Connection   connection = this.getConnection("CTR");

		// These maps collect the distinct type keys and branch keys seen across all rows. Each
		// description query then runs once per call instead of once per row.
		HashMap   typeMap = new HashMap();
		HashMap   branchMap = new HashMap();

		if (_log.isDebugEnabled()) {
			_log.debug("alertId="+alertId);
			_log.debug("transactions sql="+getSQLProperty("sasaml.alerttrans.replicated.transactions.screen", "CTR"));
		}
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alerttrans.replicated.transactions.screen", "CTR"), "CTR");

		try{

			// The replicated-transactions SQL takes the alert ID in six places, and each is bound
			// with the same parsed value.
			pStatement.setLong(1,Long.parseLong(alertId));
			pStatement.setLong(2,Long.parseLong(alertId));
			pStatement.setLong(3,Long.parseLong(alertId));
			pStatement.setLong(4,Long.parseLong(alertId));
			pStatement.setLong(5,Long.parseLong(alertId));
			pStatement.setLong(6,Long.parseLong(alertId));

			// set the max rows to retrieve from the db
			if(this.maxTransScreenRows >= 0) {
				// Only a cap of zero or more is applied, and JDBC reads zero as no limit. A
				// negative cap skips this call and leaves the driver's row limit untouched.
				pStatement.setMaxRows(this.maxTransScreenRows);
			}

			ResultSet result = pStatement.executeQuery();

			while(result.next()) {

				TransactionListContent   tc = new TransactionListContent();

				// Column 1 is a numeric date key held as text; a non-numeric value throws
				// NumberFormatException from the Integer constructor. Column 11 is not read, and
				// column 12 is the trigger indicator.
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
				// Every row is stamped with the same base currency code, fetched from the
				// formatting service once per row.
				tc.setCurrencyCode(_formats.getBaseCurrencyCode("BASE CURRENCY"));

				al.add(tc);

				// store type key and name
				typeMap.put(tc.getTypeKey(), tc.getType());

				// Branch keys are seeded with an empty name. Keys the branch query does not return
				// keep that empty string, and key 0 receives the localized not-applicable text
				// from updateBranchMap.
				branchMap.put(tc.getBranchKey(), "");
			}

			result.close();

		} catch(SQLException se) {
			throw new ServiceException("Error getting Alert Transactions using: "+getSQLProperty("sasaml.alerttrans.replicated.transactions.screen", "CTR"),se);
		} finally{

			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		// update the typeMap to get descriptions
		typeMap = updateTypeMap(typeMap);
		branchMap = updateBranchMap(branchMap);
		// typeMap was seeded with each row's own type name. A type key that the description query
		// does not return therefore keeps that name rather than becoming null.
		for (int i=0;i<al.size();i++) {
			TransactionListContent tc = (TransactionListContent)al.get(i);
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
		// Built from property fragments. The capacity of 4000 is only an initial size, and the
		// buffer grows as needed.
		StringBuffer sqlString = new StringBuffer(4000);

		// building the query
		if (trigger.equalsIgnoreCase("Y")) {
			// trigger must be non-null. Y reads triggering and N reads replicated transactions,
			// both keyed by alert ID. A reads all core transactions of the entity, built from four
			// fragments q1 to q4 joined by single spaces so that fragment ends do not run
			// together.
			sqlString.append(getSQLProperty("sasaml.alerttrans.triggering.transactions.screen"));
		} else if (trigger.equalsIgnoreCase("N")) {
			sqlString.append(getSQLProperty("sasaml.alerttrans.replicated.transactions.screen"));
		} else if (trigger.equalsIgnoreCase("A")) {
			if (level.equalsIgnoreCase("ACC")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.screen.q1"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.screen.q2"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.screen.q3"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.screen.q4"));
			} else if (level.equalsIgnoreCase("PTY")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.screen.q1"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.screen.q2"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.screen.q3"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.screen.q4"));
			} else if (level.equalsIgnoreCase("HHD")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.screen.q1"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.screen.q2"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.screen.q3"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.screen.q4"));
			} else if (level.equalsIgnoreCase("TRN")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.screen.q1"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.screen.q2"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.screen.q3"));
				sqlString.append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.screen.q4"));
			} else {
				// An A request whose level is none of ACC, PTY, HHD or TRN, compared ignoring
				// case, ends here with IllegalArgumentException. A null level fails earlier with
				// NullPointerException.
				throw new IllegalArgumentException("AlertService: getAlertTransactions(Invalid Alert Entity selection)");
			}
		}

		if (_log.isDebugEnabled()) {
			_log.debug("alertId="+alertId);
			_log.debug("transactions sql="+sqlString.toString());
		}

		PreparedStatement pStatement = this.prepareStatement(connection, sqlString.toString());

		try{
			// Binding depends on the subset. A binds the entity number at position 1 for account
			// and transaction levels, and at positions 1 to 12 for party and household levels, so
			// each property set must declare exactly that many markers. Y and N bind the alert ID
			// six times.
			if (trigger.equalsIgnoreCase("A")) {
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
				// The export cap applies only when export is exactly Y, compared case-sensitively
				// unlike trigger. Any other value, null included, uses the screen cap.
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
		// Type and branch names are resolved in the same way as in the alert-only overload:
		// unmatched type keys keep the row's own name, and unmatched branches stay empty.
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

		// Holds an SQL property key, not SQL text. The key is resolved against the CTR properties
		// when the statement is prepared.
		String sqlString = null;
		// building the query
		if (trigger.equalsIgnoreCase("Y")) {
			// The keys mirror the list queries: triggering, replicated, or one count query per
			// entity level. If trigger is none of Y, N or A, or the level is none of the four
			// codes, the key stays null.
			sqlString = "sasaml.alerttrans.triggering.transactions.count";
		} else if (trigger.equalsIgnoreCase("N")) {
			sqlString = "sasaml.alerttrans.replicated.transactions.count";
		} else if (trigger.equalsIgnoreCase("A")) {
			if (level.equalsIgnoreCase("ACC")) {
				sqlString = "sasaml.alerttrans.allcore.foracct.screen.count.sql";
			} else if (level.equalsIgnoreCase("PTY")) {
				sqlString = "sasaml.alerttrans.allcore.forparty.screen.count.sql";
			} else if (level.equalsIgnoreCase("HHD")) {
				sqlString = "sasaml.alerttrans.allcore.forhousehold.screen.count.sql";
			} else if (level.equalsIgnoreCase("TRN")) {
				sqlString = "sasaml.alerttrans.allcore.fortrans.screen.count.sql";
			}
		}

		if (_log.isDebugEnabled()) {
			_log.debug("alertId="+alertId);
			_log.debug("transactions sql="+getSQLProperty(sqlString, "CTR"));
		}
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty(sqlString, "CTR"), "CTR");

		try{
			// A binds the entity number six times whatever the level, whereas the list query binds
			// it once or twelve times. Y and N bind the alert ID three times.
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

			// A query that returns no row leaves the count at 0.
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

	    // Builds one query that lists every collected type key between a prefix and a suffix from
	    // the COR properties. For keys A1 and B2 the text is prefix + A1 + sep + B2 + suffix. The
	    // separator is fetched after each key, so none precedes the first. The keys are written
	    // into the SQL text itself rather than bound.
	    StringBuffer     sqlStmt = new StringBuffer();

	    // An empty map skips both the query and the connection, and the map is returned unchanged.
	    if(typeMap.size() > 0) {

		sqlStmt.append(this.getSQLProperty("sasaml.alerttrans.trantype.prefix", "COR"));

		Iterator keys = typeMap.keySet().iterator();
		String   sep = "";

		while(keys.hasNext()) {

		    sqlStmt.append(sep).append(keys.next());
		    sep = this.getSQLProperty("sasaml.alerttrans.sep", "COR");
		}

		sqlStmt.append(this.getSQLProperty("sasaml.alerttrans.trantype.suffix", "COR"));
		if (_log.isDebugEnabled()) {
			_log.debug("transactionType sql="+sqlStmt);
		}

		// Takes its own COR connection, separate from the connection that produced the keys and
		// already returned by the caller.
		Connection   connection = this.getConnection("COR");
		PreparedStatement pStatement = this.prepareStatement(connection, sqlStmt.toString(),"COR");
		ResultSet    result = null;

		try {

		    result = pStatement.executeQuery();

		    while(result.next()) {

			// Each key the query returns gets its trimmed description in place of the seeded
			// value. Keys it does not return keep their seeded value, and the same map object is
			// returned.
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

	// Built the same way as updateTypeMap, using the branch prefix and suffix. One query covers
	// every collected branch key, the keys are written into the SQL text, and it runs on a
	// separate COR connection.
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
		    // Each branch found gets its trimmed name. Keys the query does not return keep the
		    // empty string the caller seeded.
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
	// This runs even for an empty map. Key 0 always maps to the not-applicable text from
	// ApplicationResources in the default locale, replacing any name the query returned for that
	// key.
	branchMap.put("0",ResourceBundle.getBundle("ApplicationResources").getString("alert.transaction.na.branch.txt"));

	return branchMap;
    }


	/* This method gets all the alertList objects for the alert passed in */
	public AlertListContent getAlertListContent(String alertId)
										   throws ServiceException {

		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert details.  Alert ID provided is null");
		}

		// Assigned only on the found path. Every other path throws, so the compiler accepts the
		// return below as definitely assigned.
		AlertListContent alc;

		Connection connection = this.getConnection();
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.alertlist.sql"));
		try {
			// Unlike most alert queries in this class, this one binds the ID as a string, not a
			// parsed long.
			pStatement.setString(1,alertId);
			ResultSet result = pStatement.executeQuery();

			if(result.next()){
				// The row mapping lives in the population service. That service receives the
				// current row and the isSAS flag.
				alc = _alertPopulationService.populateAlert(result,this.isSAS);
			} else {
				// No row means the ID does not name an alert. The result set is not closed on this
				// path; the finally block still returns the statement and connection.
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

			// One AlertAttachmentContent per row, in query order. Columns 3, 7, 8 and 9 must be
			// non-null because trim is called on them directly, while the description in column 4
			// is kept exactly as stored.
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

			// Same mapping as the single-argument overload, except that the description goes
			// through the trim helper. Column 11 is also handed to userContent.isManager to set
			// the manager flag, so userContent must be non-null whenever rows exist.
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

		// When no document matches, this empty object is returned instead of null. Callers
		// therefore see a missing document as an object whose fields were never set.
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
				// The result set is closed only when a row was found.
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
	 * Deletes one comment of an alert, but only while the user still holds that alert at the
	 * version kept in aUserContent. When that check fails it logs and returns false. The delete
	 * and its DCM audit entry share this connection and are committed together. errorFlag stays
	 * true on every path except the commit, so the finally block rolls back after a failed check
	 * or an SQLException.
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
				sqlStatement.setLong(2,Long.parseLong(aAlertId));
				sqlStatement.executeUpdate();
				// The audit call receives this connection and runs before the commit below.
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
			if (errorFlag) {
				try {
					// A failure while rolling back is swallowed. The exception from the try block,
					// or its return value, still reaches the caller.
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
	 * Follows the same ownership check, delete, audit entry and commit pattern as deleteComment,
	 * for an attachment row, with the activity code DDO. Only the database row is deleted here; no
	 * file call is made.
	 */
	public boolean deleteDocument(String aAlertId, String aDocumentId, UserContent aUserContent) throws ServiceException {
		Connection         connection = null;
		PreparedStatement  pStatement = null;
		boolean            errorFlag = true;
		try {
			connection = this.getConnection();
			if (isMyAlertValid(connection, aAlertId, aUserContent)) {
				pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.deletedocument.sql"));
				pStatement.setLong(1,Long.parseLong(aDocumentId));
				pStatement.setLong(2,Long.parseLong(aAlertId));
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

	/**
	 * Stores an uploaded attachment for an alert the user still holds at the session version. It
	 * inserts the document row, writes the stream to disk, records a DOC audit entry, and then
	 * commits. A false return means the ownership check failed. SQL errors, a missing storage
	 * location and other I/O errors become ServiceException, and the row insert is rolled back in
	 * each case.
	 */
	public boolean saveAttachment(AlertAttachmentContent document, InputStream stream, UserContent aUserContent)
		throws ServiceException {

		Connection   connection = null;
		PreparedStatement pStatement = null;
		boolean      errorFlag = true;
		try {
			// The ID is drawn before the connection is taken and also names the stored file: ID
			// 12345 is written as 12345.sasaml under the document location. The file name on disk
			// never comes from the upload.
			long documentId = this.getUniqueID();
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
				// therefore leaves errorFlag set, and the insert is rolled back in finally.
				this.writeFile(stream, document.getDocumentLocation(), fileName);
				// This audit overload takes no connection, unlike the one called in deleteComment
				// and deleteDocument.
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
			// The FileNotFoundException clause must precede the IOException clause, because
			// FileNotFoundException is a subclass of IOException. The compiler rejects a subclass
			// catch that follows its superclass.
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

	/**
	 * Closes one alert with an update keyed by the alert ID, the version held in aUserContent and
	 * the user ID. It commits and returns true only when exactly one row changed; otherwise it
	 * rolls back and returns false.
	 */
	public boolean closeAlertByAlertID(String alertId, UserContent aUserContent) throws ServiceException {

		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error closing Alert.  Alert ID provided is null");
		}

		Connection   connection = this.getConnection();

		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.closealert.owner.sql"));

		try {
			// A missing version entry yields null, which Integer.parseInt rejects with
			// NumberFormatException. That exception is caught below and reported as
			// ServiceException naming the alert.
			int     alertVersion = Integer.parseInt((String) aUserContent.getMyAlertsVersion().get(alertId));
			pStatement.setLong(1,Long.parseLong(alertId));
			pStatement.setInt(2,alertVersion);
			// This check runs after the first two bindings but before the update. A version of
			// zero or below is refused with ServiceException, and no update is attempted.
			if (alertVersion <= 0) {
				throw new ServiceException("Error in closing alert.. Alert ID: " +
				alertId + ". Invalid Alert & Alert Version.");
			} else {
				pStatement.setLong(3,aUserContent.getUserId());
				// Zero rows, or more than one, count as failure and are rolled back.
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

	/**
	 * Suppresses one alert until aDate, guarded the same way as closeAlertByAlertID. Exactly one
	 * updated row commits and returns true; any other count rolls back and returns false.
	 */
	public boolean suppressAlert(Date aDate, String alertId, UserContent aUserContent) throws ServiceException {
		if(alertId == null || alertId.length() == 0) {
			throw new ServiceException("Error supressing alert.  alertId provided is null");
		}
		Connection         connection = this.getConnection();
		PreparedStatement  pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.suppressalert.by.date.screen.sql"));
		try {
			int     alertVersion = Integer.parseInt((String) aUserContent.getMyAlertsVersion().get(alertId));

			if (alertVersion <= 0) {
				throw new ServiceException("Error suppressing alert.. alertId: " + alertId + ". Invalid Alert & Alert Version.");
			} else {
				// aDate must be non-null. Converting it to java.sql.Date keeps its millisecond
				// value, and DateUtil renders that as the timestamp text bound first.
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
	 * Creates a manual alert and returns either the new alert ID as text or a message key. The
	 * keys are create.alert.error.invalid.alertId.txt when no positive ID was issued, the
	 * invalid.date key when the actual run date lies in the future, and the field.invalid.key key
	 * when no entity matches the number. Callers tell an ID from a key by its content.
	 */
	public String createAlert(ManualAlertContent ac, Locale locale) throws ServiceException {
		String  msg = null;
		long    id = getUniqueID();

		if (id > 0) {
			// The ID is stored on ac before any validation, so it remains there even when a
			// message key is returned.
			ac.setAlertId(Long.toString(id));
			// Stays 0 unless a lookup below finds the entity. Each getXInfo helper writes the key
			// and name into ac and returns true on a match, and an unknown level code matches no
			// branch at all.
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
			// A null actual run date skips this check, and a date later than now is refused. For
			// example, an actual run date of tomorrow yields the invalid-date key even when the
			// entity exists.
			if(tempDate != null && tempDate.after(today)) {
				// error - alert created in future
				msg="create.alert.error.invalid.date.txt";
			}

			if(msg == null) {
				// The date error takes precedence: the entity key is examined only when no message
				// has been set yet.
				if (entityKey != 0) {
					ac.setEntityKey(entityKey);
					// Any ServiceException from saveNewAlert propagates to the caller instead of
					// becoming a message key.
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

	/**
	 * Public form of the ownership check. It borrows a pooled connection just for the check and
	 * returns it afterwards, even when the check throws.
	 */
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
	 * synchronized serializes calls on this service instance. For a transaction-level alert, it
	 * first replicates the transaction under the alert. It then inserts the alert row, records MAN
	 * and OPE audit entries, and saves an optional first comment. It returns the row count of the
	 * alert insert.
	 */
	private synchronized int saveNewAlert(ManualAlertContent ac, Locale locale) throws ServiceException {
		if (ac.getEntityLevelCode().equalsIgnoreCase("TRN")) {
			// Replication uses its own connection and transaction, committed or rolled back before
			// the alert row is written. A later failure of the alert insert therefore does not
			// undo replicated rows.
			Connection   rconnection = this.getConnection();
			StringBuffer queryString = new StringBuffer(4000);
			queryString.append(getSQLProperty("sasaml.replicate.cashflow.q1.sql"));
			queryString.append(" ");
			// The alert ID is written into the SQL text after a space, between the q1 and q2
			// fragments. Only the entity key is a bound parameter.
			queryString.append(ac.getAlertId());
			queryString.append(getSQLProperty("sasaml.replicate.cashflow.q2.sql"));
			PreparedStatement pTransStatement = this.prepareStatement(rconnection, queryString.toString());
			try {
				pTransStatement.setLong(1, ac.getEntityKey());
				if (_log.isDebugEnabled()) {
					_log.debug("alertId="+ac.getAlertId());
					_log.debug("entityKey="+ac.getEntityKey());
				}
				// Tries up to three sources in turn: cash flow, then account event, then account
				// trade. It stops at the first insert that affects a row and commits it. If none
				// does, count stays at 0 or below and the rollback below runs.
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

		// ACC, PTY and HHD each have their own insert plus an employee-indicator query. Every
		// other level, TRN included, uses the generic insert and never prepares the indicator
		// query, so parameter 15 is bound only for those three levels.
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
			pAlertStatement=this.prepareStatement(aconnection,getSQLProperty("sasaml.savealert.alert.screen.sql"));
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
			// ac.getRunDate() must be text in yyyy-[m]m-[d]d form, because java.sql.Date.valueOf
			// throws IllegalArgumentException for anything else. That exception is not wrapped in
			// ServiceException.
			java.sql.Date runDate = java.sql.Date.valueOf(ac.getRunDate());
			pAlertStatement.setString(9,DateUtil.convertToSQLTimeStamp(runDate));

            // Messages are loaded in the caller's locale. Parameter 11 receives the localized text
            // for no manager.
            ResourceBundle _msgs = ResourceBundle.getBundle("ApplicationResources", locale);
            // set the owner as create user name
			pAlertStatement.setString(10,ac.getCreateUser());
			pAlertStatement.setString(11,_msgs.getString("list.manager.none.txt"));

			// scenario name
			pScenarioName = this.prepareStatement(aconnection,getSQLProperty("sasaml.get.scen.name.sql"));
			// The scenario name is looked up for scenario ID -1. When no row is found, null is
			// bound at position 12.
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
				// The employee indicator is looked up by the resolved entity key, and a missing
				// row binds null at position 15.
				rsEmployeeInd = pEmployeeInd.executeQuery();
				String employeeInd=null;
				if (rsEmployeeInd.next()) {
					employeeInd=rsEmployeeInd.getString("employee_ind");
				}
				_log.debug("Employee Ind="+employeeInd);
				pAlertStatement.setString(15,employeeInd);
			}

			count = pAlertStatement.executeUpdate();
			// The audit entries are written only after the commit, through the overloads that take
			// no connection. A failed insert is rolled back and writes neither entry.
			if (count > 0) {
				aconnection.commit();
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

		// The comment is saved in its own transaction through saveComment. That happens only when
		// the insert affected a row and the comment is not the empty string; it is stored trimmed
		// and credited to the creating user. getComment must not return null.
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


	/**
	 * Looks up the numeric ID for a user name. The result -1 means no row matched.
	 */
	public int getUserNumber(String username) throws ServiceException {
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

	/**
	 * Looks up the numeric ID for a group name. The result -1 means no row matched.
	 */
	public int getGroupNumber(String groupname) throws ServiceException {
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

	/**
	 * Looks up an account by number on the COR connection. On a match it writes the key and
	 * trimmed name into mac and returns true; otherwise it leaves mac unchanged and returns false.
	 * The number passes through assureQuotesDoubled before it is bound.
	 */
	private boolean getAccountInfo(String nk, ManualAlertContent mac) throws ServiceException {
		long     acctkey = 0;
		boolean  ret = false;
		String   acctName = null;
		ResultSet result = null;

		Connection connection = this.getConnection("COR");
		PreparedStatement pStatement = this.prepareStatement(connection,getSQLProperty("sasaml.find.act.key.sql", "COR"),"COR");

		try {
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

	/**
	 * Same lookup as getAccountInfo for a party number, using the COR customer-key SQL. A match
	 * sets the key and trimmed name on mac.
	 */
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

	/**
	 * Same lookup as getAccountInfo for a household number, using the COR household-key SQL.
	 */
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

	/**
	 * Same lookup as getAccountInfo for a transaction reference. Here the second column, trimmed,
	 * becomes the entity name.
	 */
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



	/**
	 * Inserts a comment under a fresh ID, writes a CMT audit entry keyed by that ID, and then
	 * commits. Unlike saveCommentIfOwner it makes no ownership check. errorFlag drives the
	 * rollback in finally on any failure.
	 */
	public void saveComment(AlertCommentContent comment) throws ServiceException {

		// The ID is drawn before any connection is taken, so an ID is consumed even when the
		// insert fails.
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

	/**
	 * Performs the same insert, CMT audit entry and commit as saveComment, but only for an alert
	 * the user holds at the session version. When that check fails it logs and returns false, and
	 * the finally block rolls back in that case and after an SQLException.
	 */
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
	 * Checks, on the caller's connection, that the user still holds the alert at the version
	 * recorded in aUserContent. It neither commits nor returns that connection. No recorded
	 * version returns false, and a version of zero or below throws ServiceException. Otherwise the
	 * check query must return one row whose first column is exactly 1.
	 */
	private boolean isMyAlertValid(Connection aConnection, String alertId, UserContent aUserContent) throws ServiceException {
		PreparedStatement countStatement = null;
		ResultSet         countResultSet = null;
		try {
			try {
				// The map key is built by string concatenation, so a null alertId looks up the
				// text null rather than failing.
				String ver =  (String) aUserContent.getMyAlertsVersion().get(""+alertId);
				if (ver==null) {
					return false;
				}
				// A recorded version that is not a whole number throws NumberFormatException,
				// which is not caught in this method.
				int   alertVersion = Integer.parseInt(ver);
				if (alertVersion <= 0) {
					throw new ServiceException("Alert ownership error. Invalid AlertID/Alert Version. AlertID: " + alertId);
				} else {
					countStatement = this.prepareStatement(aConnection,getSQLProperty("sasaml.isMyAlertValid.sql"));
					countStatement.setLong(1,Long.parseLong(alertId));
					countStatement.setLong(2, aUserContent.getUserId());
					countStatement.setInt(3, alertVersion);
					countResultSet = countStatement.executeQuery();
					// No row, or any count other than 1, returns false.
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
			// Only the result set and statement are returned here. The connection stays with the
			// caller, which commits, rolls back and returns it.
			this.returnResultSet(countResultSet);
			countResultSet = null;
			this.returnStatement(countStatement);
			countStatement=null;
		}
	}

	/**
	 * Marks one alert as opened with a single update and commit, without any ownership or version
	 * check. A failure is rolled back and wrapped in ServiceException.
	 */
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

	/**
	 * Reads the opened flag. The result is true only when a row exists and its first column equals
	 * Y ignoring case; no row gives false.
	 */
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

	/**
	 * Stores a reminder date for a user on an alert. Unlike the other writes, an SQLException here
	 * is logged and turned into a false return instead of being thrown. A true result means the
	 * commit succeeded.
	 */
	public boolean setEmailReminder(String alertId, long userid, Date rDate) throws ServiceException {

		Connection         connection = null;
		PreparedStatement  sqlStatement = null;
		boolean            errorFlag = true;
		try {
			connection = this.getConnection();

			sqlStatement = this.prepareStatement(connection, getSQLProperty("sasaml.setEmailReminder.screen.sql"));
			sqlStatement.setLong(1,Long.parseLong(alertId));
			sqlStatement.setLong(2,userid);
			// rDate must be non-null. It is converted to java.sql.Date and rendered as timestamp
			// text by DateUtil.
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

		return (errorFlag ? false : true);
	}


	/* method to get SAR alert details */
	public AlertContent getSarAlertContent(String alertId) throws ServiceException {

		// Null or empty IDs are refused before a connection is taken. A non-numeric ID fails later
		// in Long.parseLong.
		if(alertId == null || alertId.length() == 0) {

			throw new ServiceException("Error getting alert details for SAR/STR.  Alert ID provided is null");
		}

		AlertContent ac = new AlertContent();

		Connection connection = this.getConnection();
		// Uses its own SQL, with the alert ID bound twice, and its own column layout. Columns 1 to
		// 11 map as in getAlertContent. Columns 12 to 16 hold the name, threshold, type, scenario
		// name and close reason, and no comment, document or SAR counts are read.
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
					// Only the account and party levels load an entity here. A household or
					// transaction alert keeps just its level code, and this method loads no
					// transactions at all.
					level = level.trim();
					ac.setAlertLevel(level);

					if(level.equals("ACC")) {
						AccountService acts = (AccountService)getApplicationServices().get("AccountService");
						ac.setAccount(acts.getAccountContentForAlert(key, alertId, alertDateTime));
					}
					else if (level.equals("PTY")) {
						CustomerService cs = (CustomerService)getApplicationServices().get("CustomerService");
						ac.setCustomer(cs.getCustomerContentForAlert(key, alertId, alertDateTime, false));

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



	/**
	 * Seven series colours, one per _INDEX. The line and marker style arrays below reuse them at
	 * the same positions, so all three must keep the same order and length.
	 */
	public static final Color[] COLORS = { new Color(0, 170, 0),
            							   new Color(221, 153, 0),
            							   new Color(170, 0, 0),
            							   new Color(0, 0, 170),
            							   new Color(127, 89, 52),
            							   new Color(170, 170, 0),
            							   new Color(138, 164, 201)
	};

	/**
	 * One 2-pixel line style per series colour, in _INDEX order. The first constructor argument is
	 * the same for every series.
	 */
	public static final StrokeLineStyle[] LINE_STYLES = {
			new StrokeLineStyle(30001, COLORS[0], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[1], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[2], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[3], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[4], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[5], new BaseLength(2.0, "px")),
			new StrokeLineStyle(30001, COLORS[6], new BaseLength(2.0, "px"))
	};
	/**
	 * Marker styles pair a per-series marker code with the matching colour. getMiscSettings copies
	 * entry x of this array to series x.
	 */
	public static final MarkerStyle[] MARKER_STYLES = {
			new MarkerStyle(16, COLORS[0]),
			new MarkerStyle(19, COLORS[1]),
			new MarkerStyle(18, COLORS[2]),
			new MarkerStyle(22, COLORS[3]),
			new MarkerStyle(107, COLORS[4]),
			new MarkerStyle(12, COLORS[5]),
			new MarkerStyle(95, COLORS[6])
	};

	/**
	 * Builds a 299 by 225 pixel line chart of monthly counts or amounts, with count choosing
	 * which, for the series that idHash enables. Styling comes from each series and from the
	 * sasaml.smallGraph properties. data[0] supplies the month axis, so data must hold at least
	 * one series.
	 */
	public LineChart buildSmallGraph(AlertGraphContent[] data, int idHash, boolean count, HttpServletResponse response,
			HttpServletRequest request, AdvancedTransactionGraphService bgs, Properties configProperties) {

		ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", request.getLocale());
		LineChart chart = new LineChart();

		SimpleTable table = new SimpleTable();

		// All series start disabled. Only those enabled from idHash below are added to the table
		// and drawn.
		for (int x = 0; x < data.length; x++) {
			data[x].setEnabled(false);
		}
		// The month column is taken from data[0] whether or not that series is later enabled.
		bgs.graphMonths(table, data[0], bundle.getString("alertDetails.graph.month.txt"), true);

		// each digit of idHash, read from the right, enables the matching graph
		char[] temp = ("" + idHash).toCharArray();
		// x walks the digit characters from the last, and y counts series from 0. For idHash 1001
		// the characters are 1, 0, 0, 1: the last digit is tested with isTrue for data[0], then
		// data[1] and data[2], and the first digit for data[3]. idHash may have no more digits
		// than data has entries, or data[y] runs out of range.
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

		// Sizes the three per-series arrays below. countGraphs must report the same number of
		// series that isTrue enabled above; otherwise the fills overrun the arrays or leave null
		// entries.
		int numLines = AdvancedTransactionGraphService.countGraphs(idHash);

		// You can use the constructor to set table
		TableModelAdapter tma = new TableModelAdapter(table);
		tma.setFormattedDataUsed(false);
		LineChartTableDataModel chartDataModel = new LineChartTableDataModel(tma);

		chartDataModel.setCategoryVariable(new ClassificationVariable(bundle.getString("alertDetails.graph.month.txt")));

		AnalysisVariable[] avArray = new AnalysisVariable[numLines];

		// Enabled series are packed in data order, so the nth response variable, line style and
		// marker all belong to the same series.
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
		// The markers property must be present, since equalsIgnoreCase is called on it. The value
		// enable, in any case, keeps each series' own marker; any other value uses marker code -1
		// in the series colour.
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
					markerStyle[y] = new MarkerStyle(-1, data[x].getLine());
					y++;
				}
			}
		}
		chart.getGraphModel().getDataElementStyles().setMarkerStyles(markerStyle);
		chart.getGraphModel().setMarkerEnabled(true);
		chart.setLocale(request.getLocale());

		// The legend and vertical-axis-label properties must also be present, as equalsIgnoreCase
		// is called on each.
		if (configProperties.getProperty("sasaml.smallGraph.legend").equalsIgnoreCase("enable")) {
			chart.getGraphModel().getLegendModel().setVisible(true);
		} else {
			chart.getGraphModel().getLegendModel().setVisible(false);
		}
		// The same dimension is used as both minimum and maximum size, which fixes the chart at
		// 299 by 225 pixels.
		Dimension dSmall = new Dimension(299, 225);

		chart.setMaximumSize(dSmall);
		chart.setMinimumSize(dSmall);

		chart.getGraphModel().setMissingResponseEnabled(true);
		chart.getGraphModel().setSkipMissing(true);
		chart.getGraphModel().getResponseAxisModel().setStartOffset(new BaseLength(1.0, "px"));
		chart.getGraphModel().getResponseAxisModel().setEndOffset(new BaseLength(4.0, "px"));

		// The axis title names counts or amounts according to count. With the property disabled,
		// no label is set at all.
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

	/**
	 * Loads monthly statistics for a Party or Account entity between two year-month keys. It
	 * returns seven series, each holding values, amounts and summary figures, or null when the
	 * count query reports no months. An SQLException is printed and rethrown as is rather than
	 * wrapped.
	 */
	public AlertGraphContent[] getLinePlotDataPoints(String[] types, String typeOfProfile, String entityID,
			int yearMonthStart, int yearMonthEnd) throws ServiceException, SQLException {

		// Throws InvalidParameterException for any profile other than Party or Account, before a
		// connection is taken. The accepted profile then selects sasaml.getPartyGraphStats or
		// sasaml.getAccountGraphStats, plus the matching Count key.
		checkProfileStringValidity(typeOfProfile);

		AlertGraphContent[] g = new AlertGraphContent[NUM_FIELDS];

		// Every slot gets an object, so series the profile never fills still exist with empty
		// lists.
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
			countsQuery = this.prepareStatement(connection, getSQLProperty("sasaml.get" + typeOfProfile + "GraphStats"));
			// Both queries bind the entity ID, the start month key and the end month key, in that
			// order.
			numCountsQuery = this.prepareStatement(connection, getSQLProperty("sasaml.get" + typeOfProfile + "GraphStatsCount"));
			numCountsQuery.setString(1, entityID);
			numCountsQuery.setInt(2, yearMonthStart);
			numCountsQuery.setInt(3, yearMonthEnd);
			numCountResults = numCountsQuery.executeQuery();
			// The count query is expected to return a row. If its pcount column is null, empty or
			// not above 0, the method returns null, and the finally block still returns every
			// resource.
			numCountResults.next();
			String count = numCountResults.getString("pcount");
			if (count == null || count.equals("") || Integer.parseInt(count) <= 0) {
				return null;
			}
			countsQuery.setString(1, entityID);
			countsQuery.setInt(2, yearMonthStart);
			countsQuery.setInt(3, yearMonthEnd);

			countResults = countsQuery.executeQuery();

			// Each row is one month. Cash, wire, withdrawals and deposits take both a count and an
			// amount. Party adds funds-transfer and monetary-instrument counts, and Account adds
			// the average daily balance amount. Each setValues call also appends the row's month
			// and year to its series, so every filled series has one month label per row.
			while (countResults.next()) {
				setValues(countResults, g, CASH_INDEX, "cash_transactions_count", "total_cash_amount", types);
				setValues(countResults, g, WIRE_INDEX, "wires_count", "total_wire_amount", types);
				setValues(countResults, g, WITHDRAWALS_INDEX, "withdrawals_count", "total_debits_amount", types);
				setValues(countResults, g, DEPOSITS_INDEX, "deposits_count", "total_credits_amount", types);
				if (typeOfProfile.equals(PARTY)) {
					setValues(countResults, g, FUNDS_TRANSFER_INDEX, "funds_transfer_count", null, types);
					setValues(countResults, g, MONETARY_INSTRUMENT_INDEX, "monetary_instrument_count", null, types);
				} else if (typeOfProfile.equals(ACCOUNT)) {
					setValues(countResults, g, AVG_DAILY_BALANCE_INDEX, null, "average_daily_balance_amount", types);
				}
			}
			countResults.close();
		} catch (SQLException e) {
			// The exception is printed and rethrown unchanged, so the caller receives the raw
			// SQLException.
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

		// Summary figures come from the helpers below, which skip nulls and return -1 for an empty
		// or all-null list. Standard deviations are set only for non-empty lists, so an empty
		// series keeps its default deviation.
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

	/**
	 * Appends one result row to series index: the month labels, the styles from getMiscSettings,
	 * and the named count and amount columns. A null or empty column name skips that list, and
	 * types must have an entry at index.
	 */
	public void setValues(ResultSet r, AlertGraphContent[] g, int index, String countColumn, String amtColumn, String[] types)
			throws SQLException {
		this.getDate(g[index], r);
		this.getMiscSettings(g[index], types, index);
		if (countColumn != null && !countColumn.equals("")) {
			this.pushDouble(g[index].getValues(), r.getString(countColumn));
		}
		if (amtColumn != null && !amtColumn.equals("")) {
			this.pushDouble(g[index].getAmounts(), r.getString(amtColumn));
		}
	}

	/**
	 * Appends the column text as a Double, or null when the text is null or empty, so list
	 * positions stay aligned with the month labels. Non-numeric text throws NumberFormatException.
	 */
	public void pushDouble(Vector v, String value) {
		if (value != null && !value.equals("")) {
			v.add(new Double(value));
		} else {
			v.add(null);
		}
	}

	/**
	 * Appends the month name, its three-character form and the four-character year from the
	 * current row to the series' label lists.
	 */
	public void getDate(AlertGraphContent g, ResultSet countResults) throws SQLException {

		g.getMonths().add(countResults.getString("month_name"));
		g.getMonths_3c().add(countResults.getString("month_name_3c"));
		g.getYears().add(countResults.getString("year_4c"));
	}

	/**
	 * Sets the style, marker, colour and display name of series x. It is called once per row and
	 * sets the same values each time.
	 */
	public void getMiscSettings(AlertGraphContent g, String[] types, int x) {

		g.setLineStyle(LINE_STYLES[x]);
		g.setMarker(MARKER_STYLES[x]);
		g.setName(types[x]);
		g.setLine(COLORS[x]);
	}

	/**
	 * Standard deviation of the non-null values, computed as the square root of the mean squared
	 * difference from the mean. For 2, 4, null: the mean is 3, the deviations are -1, 1, null, the
	 * squares are 1, 1, null, their mean is 1, and the result is 1. Math.abs keeps the square
	 * root's argument non-negative, including when getAverage returns its -1 sentinel.
	 */
	public double findStandardDeviation(Vector v) {
		return Math.sqrt(Math.abs(getAverage(squareDeviations(findDeviations(v, getAverage(v))))));
	}

	/**
	 * Squares each non-null entry into a new list and keeps nulls in their places, so positions
	 * still match the month labels.
	 */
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

	/**
	 * Subtracts sigma from each non-null entry into a new list and keeps nulls.
	 * findStandardDeviation passes the mean as sigma.
	 */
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
	 * Mean of the non-null entries. Nulls are dropped from the divisor, so 2, null, 4 averages 3,
	 * not 2. An empty or all-null list returns -1, which cannot be told apart from a real mean of
	 * -1.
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
	 * Smallest non-null value, or -1 when the list is empty or all null. The first non-null entry
	 * seeds the minimum, so for null, 5, 3, null, 7 the seed is 5 and the result is 3.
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
	 * Largest non-null value, or -1 when the list is empty or all null. For null, 5, 3, null, 7
	 * the seed is 5 and the result is 7.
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

	/**
	 * Returns a six-month window as yyyyMM integers, ending at the current month key read from the
	 * database and starting five months before it. For example, 202406 gives 202401 to 202406.
	 */
	public int[] getMonthRange() throws ServiceException {

		Connection connection = this.getConnection();
		PreparedStatement countQuery = this.prepareStatement(connection, getSQLProperty("sasaml.getCurrentMonth"));
		Calendar c = Calendar.getInstance();
		ResultSet curMonth = null;
		try {
			curMonth = countQuery.executeQuery();
			curMonth.next();
			String currentDate = curMonth.getString("month_key");
			// month_key is read as yyyyMM text. Calendar months are zero-based, so 1 is subtracted
			// when the month is set.
			c.set(Calendar.YEAR, Integer.parseInt(currentDate.substring(0, 4)));
			c.set(Calendar.MONTH, Integer.parseInt(currentDate.substring(4, 6)) - 1);
			c.add(Calendar.MONTH, -5);

			String date = "";
			date += c.get(Calendar.YEAR);
			// Calendar.MONTH is still zero-based here, so the text is one month low. It is padded
			// to two digits, and adding 1 to the whole number below corrects it. January gives
			// MONTH 0, the text year + 00, and 202400 + 1 = 202401; October gives 9, the text year
			// + 09, and adding 1 gives year + 10.
			String month = "" + c.get(Calendar.MONTH);
			if (month.length() != 2) {
				date += "0" + month;
			} else {
				date += month;
			}
			int monthStart = Integer.parseInt(date) + 1;
			int monthEnd = Integer.parseInt(currentDate);
			int values[] = { monthStart, monthEnd };
			return values;

		} catch (SQLException e) {
			e.printStackTrace();
			throw new ServiceException(e);
		} finally {
			// The result set, the statement and the connection are all returned here.
			this.returnResultSet(curMonth);
			this.returnStatement(countQuery);
			this.returnConnection(connection);
		}
	}

	/**
	 * Returns true for PARTY or ACCOUNT, matched case-sensitively, and throws
	 * InvalidParameterException for anything else, so it never returns false.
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

	/* Members used by the REST API (the services that Spring creates). */


    public static final String ALERT_CONTENT_TXN_SUBSET_TRIGGERING = "Y";
    /**
     * Transaction subset codes, with TRIGGERING declared just above. The list and count methods
     * compare trigger against them ignoring case, and the list method refuses any other code.
     */
    public static final String ALERT_CONTENT_TXN_SUBSET_REPLICATED = "N";
    public static final String ALERT_CONTENT_TXN_SUBSET_CORE = "A";

    /**
     * Internal codes for the configured default transaction order. init(Map) maps the text asc or
     * desc onto them, and getDefaultTransactionsSortBys reads the result.
     */
    private static final int ALERT_TRANSACTIONS_ORDER_DATE_ASC = 1;
    private static final int ALERT_TRANSACTIONS_ORDER_DATE_DESC = 2;

    @Autowired
    private BankService bankService;

    @Autowired
    private AlertDao alertDao;

	/**
	 * Reads one alert through AlertDao using sasaml.alert.sql with the alert ID bound three times.
	 * A non-numeric ID throws NumberFormatException before the DAO is called.
	 */
	public Alert getAlertData(String alertId) throws ServiceException {
		String sql = getSQLProperty("sasaml.alert.sql");
		long _alertId = Long.parseLong(alertId);
		List<Object> args = new ArrayList<Object>(3);
		args.add(Long.valueOf(_alertId));
		args.add(Long.valueOf(_alertId));
		args.add(Long.valueOf(_alertId));
		try {
			return alertDao.getAlert(sql, args);
		} catch (SQLException se) {
			throw new ServiceException("Error getting Alert Details", se);
		}
	}

	/**
	 * Lists the alerts of one entity through AlertDao, binding the level code and then the entity
	 * number.
	 */
	public List<AlertListContent> getAlertedEntityAlerts(String entityLeveCode, String entityNumber ) throws ServiceException {
		String sql = getSQLProperty("sasaml.entityalerts.sql");
		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(entityLeveCode);
		queryArguments.add(entityNumber);
		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}

    @Autowired
    private AssociateService associateService;
    @Autowired
    private CustomerService customerService;
    @Autowired
    private AccountService accountService;
    @Autowired
    private HouseholdService householdService;
    @Autowired
    private ExternalPartyService externalPartyService;
    @Autowired
    private ScenarioService scenarioService;
    @Autowired
    private NearNeighborService nearNeighborService;
    @Autowired
    private TransactionListDao transactionListDao;
    @Autowired
    private RiskService riskService;
    @Autowired
    private AuditTrailService auditTrailService;
    @Autowired
    private IDService idService;
    /**
     * Builds order-by text, where clauses and paging arguments for the REST list queries.
     */
    @Autowired
    ListQueryHelper listQueryHelper;

    @Autowired
    private ApplicationFormattingService applicationFormattingService;


    /**
     * Filled lazily by the getters below and kept for the life of the service. The entries added
     * here use upper-case property names as keys and column names as values.
     */
    private HashMap<String, String> propertyToColumnMappingTransactions;
    private HashMap<String, String> propertyToColumnMappingAlerts;

    /**
     * Row caps per subset and the core-transaction age in days, all set by init(Map). Each cap
     * applies when the caller passes no positive limit.
     */
    private int maxTriggeringTxns;
    private int maxReplicatedTxns;
    private int maxCoreTxns;
    private int maxCoreTxnAge;
    /**
     * Ascending until init(Map) reads the configured order.
     */
    private int transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_ASC;
    /**
     * Default sort lists, built on first use and then reused.
     */
    private List<SortBy> defaultTransactionsSortBys;
    private List<SortBy> defaultAlertsSortBys;

    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {
        // Built without a formatter, unlike in init(Properties).
        _alertPopulationService = new AlertListPopulationService();

        // NumberUtils.toInt falls back to the given default, 100 rows or 90 days, when the
        // property is missing or is not a whole number.
        maxTriggeringTxns = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.triggering.maxrows"), 100);
        maxReplicatedTxns = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.replicated.maxrows"), 100);
        maxCoreTxns = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.core.maxrows"), 100);
        maxCoreTxnAge = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.core.maxage"), 90);

        // A missing or empty order counts as asc. Any other unrecognized text logs a warning and
        // also gives ascending order.
        String _transactionListOrder = StringUtils.defaultIfEmpty(initProperties.get("fcf.alerttransactions.order"), "asc");
        if (_transactionListOrder.equalsIgnoreCase("asc")) {
            transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_ASC;
        } else if (_transactionListOrder.equalsIgnoreCase("desc")) {
            transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_DESC;
        } else {
            getLogger().warn("Invalid value for property fcf.alerttransactions.order of '" + _transactionListOrder + "' - assuming 'asc'");
            transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_ASC;
        }

        getLogger().info("AlertService configuration properties:");
        getLogger().info("- maximum number of triggering transaction returned : " + maxTriggeringTxns);
        getLogger().info("- maximum number of replicated transaction returned : " + maxReplicatedTxns);
        getLogger().info("- maximum number of core transaction returned       : " + maxCoreTxns);
        getLogger().info("- maximum age (days) of core transaction returned   : " + maxCoreTxnAge);
        getLogger().info("- transaction list order                            : date " + (transactionListOrder == ALERT_TRANSACTIONS_ORDER_DATE_ASC ? "ascending" : "descending"));
    }

    /**
     * @param alertId Unique ID of the alert
     * @param relationshipsToInclude
     * @return <code>Alert</code> domain object for a specific alert ID
     * @throws ServiceException
     */
    public Alert getAlert(String alertId, Set<String> relationshipsToInclude) throws ServiceException {
        // Loads the alert together with the relationships named in relationshipsToInclude. Near
        // neighbours and risk factors are added only when an alert was found and
        // includeRelationship accepts their names.
        Alert alert = getAlertContent(alertId, relationshipsToInclude);
        if (alert != null) {
            if (includeRelationship("nearNeighbors", relationshipsToInclude)) {
                alert.setNearNeighbors(nearNeighborService.getNeighborContent(alertId));
            }

            if (includeRelationship("riskFactors", relationshipsToInclude)) {
                alert.setRiskFactors(riskService.getRiskContent(alertId));
            }
        }
        return alert;
    }

    /**
     * Built on first use, or rebuilt if emptied, as newest alert ID first.
     */
    private List<SortBy> getDefaultAlertsSortBys() {
        if ((defaultAlertsSortBys == null) || (defaultAlertsSortBys.isEmpty())) {
            defaultAlertsSortBys = new ArrayList<SortBy>();
            SortBy.DIRECTION defaultDir = SortBy.DIRECTION.DESCENDING;
            defaultAlertsSortBys.add(new SortBy("alert_id", defaultDir));
        }
        return defaultAlertsSortBys;
    }

    /**
     * @param alertId Unique ID of the alert
     * @param relationshipsToInclude
     * @return <code>Alert</code> domain object for a specific alert ID
     * @throws ServiceException
     */
    public Alert getAlertContent(String alertId, Set<String> relationshipsToInclude) throws ServiceException {

        // Null or empty IDs are refused before a connection is taken. A null return means no alert
        // row matched.
        if ((alertId == null) || (alertId.length() == 0)) {
            throw new ServiceException("Error getting alert details. Alert ID provided is null");
        }

        Connection connection = null;
        PreparedStatement statement = null;

        Alert ac = null;

        try {
            connection = getConnection();

            statement = prepareStatement(connection, getSQLProperty("sasaml.alert.sql"));
            long _alertId = Long.parseLong(alertId);
            // The alert SQL takes the alert ID in three places, so the same value is bound to all
            // of them. A non-numeric alert ID throws NumberFormatException from Long.parseLong
            // before any query runs.
            statement.setLong(1, _alertId);
            statement.setLong(2, _alertId);
            statement.setLong(3, _alertId);

            ResultSet result = statement.executeQuery();
            // Columns are read by name here, so the select list's aliases matter but not its
            // order.
            if (result.next()) {
                ac = new Alert();

                ac.setAlertId(result.getString("alert_id"));
                ac.setDescription(StringUtils.trim(result.getString("alert_description")));
                ac.setCreateUserId(result.getString("create_user_id"));
                ac.setOwnerUserLongId(result.getString("owner_user_long_id"));
                ac.setAlertTypeCd(result.getString("alert_type_cd"));
                ac.setAlertCategoryCd(result.getString("alert_category_cd"));
                ac.setAlertSubcategoryCd(result.getString("alert_subcategory_cd"));

                String entityType = StringUtils.trim(result.getString("primary_entity_level_code"));
                long entityKey = result.getLong("primary_entity_key");
                ac.setPrimaryEntityKey(entityKey);
                // The key is also read as text for the bank lookup, which takes a string key.
                String entityKeyString = result.getString("primary_entity_key");

                long scenarioId = result.getLong("scenario_id");
                result.getString("scenario_id");
                ac.setScenarioId(scenarioId);

                if ((relationshipsToInclude != null) && (relationshipsToInclude.contains("scenario"))) {
                    ac.setScenario(scenarioService.getScenario(scenarioId, Boolean.valueOf(false)));
                }
                // The money-laundering score must be non-null, since trim is called on it
                // directly. NumberUtils.createInteger parses both scores and returns null for the
                // null terror-financing text.
                ac.setMoneyLaunderingRisk(NumberUtils.createInteger(result.getString("money_laundering_risk_score").trim()));
                ac.setTerrorFinancingRisk(NumberUtils.createInteger(BaseService.trim(result.getString("terror_financing_risk_score"))));
                // run_date is stored twice: as a timestamp for the alert date-time and as a date
                // for the run date. create_date becomes the alert date.
                ac.setAlertDateTimeAsDate(result.getTimestamp("run_date"));
                ac.setRunDate(result.getDate("run_date"));
                ac.setAlertDate(result.getTimestamp("create_date"));
                ac.setStatus(result.getString("alert_status_code").trim());
                ac.setAlertName(result.getString("primary_entity_name"));
                ac.setAlertThreshold(result.getString("actual_values_text"));
                ac.setType(result.getString("lov_type_desc"));
                ac.setScenarioName(result.getString("scenario_name"));
                ac.setCloseReason(StringUtils.trim(result.getString("event_description")));

                // Entity relations load only when the set is non-null and includeRelationship
                // accepts the relation's name. The account and customer lookups pass
                // ac.getAlertDateTime(), which is read after run_date was stored above. Codes
                // other than ACC, PTY, HHD, BNK and EXT keep only the level.
                if (entityType != null) {
                    ac.setAlertLevel(entityType);
                    if (relationshipsToInclude != null) {
                        if (entityType.equals("ACC")) {
                            if (includeRelationship("account", relationshipsToInclude)) {
                                ac.setAccount(accountService.getAccountContentForAlert(entityKey, alertId, ac.getAlertDateTime()));
                            }
                        } else if (entityType.equals("PTY")) {
                            if (includeRelationship("customer", relationshipsToInclude)) {
                                ac.setCustomer(customerService.getCustomerContentForAlert(entityKey, alertId, ac.getAlertDateTime()));
                            }
                        } else if (entityType.equals("HHD")) {
                            if (includeRelationship("household", relationshipsToInclude)) {
                                Household household = householdService.getHousehold(entityKey);
                                ac.setHousehold(household);
                            }
                        } else if (entityType.equals("BNK")) {
                            if (includeRelationship("bank", relationshipsToInclude)) {
                                Bank bankByEntityKey = bankService.getBankByEntityKey(entityKeyString);
                                ac.setBank(bankByEntityKey);
                            }
                        } else if (entityType.equals("EXT")) {
                            if (includeRelationship("externalParty", relationshipsToInclude)) {
                                ExternalParty extPartyByKey = externalPartyService.getExternalPartyContent(entityKey);
                                ac.setExternalParty(extPartyByKey);
                            }
                        }
                    }
                }
            }

            result.close();

            // The reminder lookup runs through AlertDao after the result set is closed and before
            // this connection is returned.
            if (ac != null && includeRelationship("latestAlertReminder", relationshipsToInclude)) {
                AlertReminder latestReminder = getLatestReminder(alertId);
                ac.setLatestAlertReminder(latestReminder);
            }
        } catch (SQLException se) {
            throw new ServiceException("Error getting Alert Details", se);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }

        return ac;
    }

    /**
     * Loaded once from the transaction-list metadata under AlertTransaction.AlertTransactionResult
     * and extended with three entries. Later calls reuse the same map.
     */
    private HashMap<String, String> getPropertyToColumnMappingTransactions() {
        if (this.propertyToColumnMappingTransactions == null) {
            this.propertyToColumnMappingTransactions = transactionListDao.getPropertyToColumnMapping("AlertTransaction.AlertTransactionResult");

            /*
             * For certain properties of interest that are not defined in the iWS metadata (like the branch key),
             * specify database column names in order to perform the sorting. "AML_PROPERTY_ONLY" indicates that the
             * property is specified only in the AML database.
             */
            this.propertyToColumnMappingTransactions.put("branch".toUpperCase(), "branch_key");
            this.propertyToColumnMappingTransactions.put("type".toUpperCase(), "PRIMARY_MEDIUM_DESC");
            this.propertyToColumnMappingTransactions.put("currencyCode".toUpperCase(), "AML_PROPERTY_ONLY");
        }
        return this.propertyToColumnMappingTransactions;
    }

    /**
     * Loaded once from the metadata under Alert.AlertResults, without extra entries, and then
     * reused.
     */
    private HashMap<String, String> getPropertyToColumnMappingAlerts() {
        if (this.propertyToColumnMappingAlerts == null) {
            this.propertyToColumnMappingAlerts = transactionListDao.getPropertyToColumnMapping("Alert.AlertResults");
        }

        return this.propertyToColumnMappingAlerts;
    }

    /**
     * Methods to get a list of alert transactions, either triggering transactions or all core transactions for a specified alert.
     *
     * This is a wrapper for the overloaded method that contains the arguments of Calendar transactionsFromDate versus String date,
     * below.
     *
     * @param trigger Subset of transactions: "Y" for triggering transactions, "N" for replicated transactions, "A" for all
     *          core transactions.
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_TRIGGERING
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_CORE
     * @param date The minimum transaction date to return for subset A.
     * @return <code>com.ralnoro.aml.services.domain.TransactionListContent</code> with the transactions for a specific alert ID
     * @throws ServiceException
     */
    public com.ralnoro.aml.services.domain.TransactionListContent getAlertTransactions(String alertId, String trigger, String entityType, String entityNumber, String date, Long start, Integer limit, List<SortBy> sortBys, boolean includeTransactionCountQuery) throws ServiceException {
        // Stays null for the Y and N subsets. Only A converts date into a starting calendar, and
        // trigger must be non-null.
        Calendar transactionsFromDate = null;

        //the from date is needed only with trigger = "A"
        if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
            transactionsFromDate = getCoreTransactionsFromDate(date);
        }

        return getAlertTransactions(alertId, trigger, transactionsFromDate, entityType, entityNumber, start, limit, sortBys, includeTransactionCountQuery);
    }

    /**
     * @param dateStr The minimum transaction date to return for subset A.
     * @return the date from which core transactions are returned
     * @throws ServiceException
     */
    public Calendar getCoreTransactionsFromDate(String dateStr) throws ServiceException {
        Calendar transactionsFromDate = null;

        // Text with content is parsed by DateUtil.parseDateFromUriParameter. Null, empty or blank
        // text falls back to now minus maxCoreTxnAge days, keeping the time of day. On 15 April of
        // a non-leap year, which is day 105, the default 90 days gives day 15, which is 15
        // January.
        if (org.springframework.util.StringUtils.hasText(dateStr)) {
            Date date = DateUtil.parseDateFromUriParameter(dateStr);
            transactionsFromDate = Calendar.getInstance();
            transactionsFromDate.setTime(date);
        } else {
            // create a date based on number of days prior to the systems date
            transactionsFromDate = Calendar.getInstance();
            transactionsFromDate.add(Calendar.DAY_OF_YEAR, -maxCoreTxnAge);
        }

        return transactionsFromDate;
    }

    /**
     * Method that returns the default number of maximum triggering transactions that can be retrieved.
     *
     * @param userSpecifiedLimit The value for the limit the user specified, if any
     * @return the default number of maximum triggering transactions to retrieve
     */
    public int getMaxTriggeringTransactionsDefaultLimit(Integer userSpecifiedLimit) {
        // A positive user limit wins. A null, zero or negative limit falls back to the configured
        // triggering cap, which is 100 when the property is absent.
        if (userSpecifiedLimit != null && userSpecifiedLimit > 0) {
            return userSpecifiedLimit.intValue();
        } else {
            return maxTriggeringTxns;
        }
    }

    /**
     * Method that returns the default number of maximum replicated transactions that can be retrieved.
     *
     * @param userSpecifiedLimit The value for the limit the user specified, if any
     * @return the default number of maximum replicated transactions to retrieve
     */
    public int getMaxReplicatedTransactionsDefaultLimit(Integer userSpecifiedLimit) {
        // Same rule with the replicated cap: a limit of 25 returns 25, while 0 or null returns
        // maxReplicatedTxns.
        if (userSpecifiedLimit != null && userSpecifiedLimit > 0) {
            return userSpecifiedLimit.intValue();
        } else {
            return maxReplicatedTxns;
        }
    }

    /**
     * Method that returns the default number of maximum "core" transactions that can be retrieved.
     *
     * @param userSpecifiedLimit The value for the limit the user specified, if any
     * @return the default number of maximum "core" transactions to retrieve
     */
    public int getMaxCoreTransactionsDefaultLimit(Integer userSpecifiedLimit) {
        // Same rule with the core cap, maxCoreTxns.
        if (userSpecifiedLimit != null && userSpecifiedLimit > 0) {
            return userSpecifiedLimit.intValue();
        } else {
            return maxCoreTxns;
        }
    }


    /**
     * Pages through alerts filtered by owner, statuses and date range, optionally with a total
     * count. The caller needs one of the four alert-access capabilities, and that check runs
     * before any query.
     */
    public ListWithTotalCount<Alert> getAlerts(String ownerUserLongId, List<String> alertStatuses, Date startDate, Date endDate, List<SortBy> sortBys,
                                               Long start, Integer limit, boolean includeCountQuery) throws ServiceException, SQLException {

        //Verify user's capability for viewing alerts
        verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_ALERTS_ALL, UserCapability.ACCESS_ALERTS_MY, UserCapability.ACCESS_ALERTS_CLOSED, UserCapability.ACCESS_ALERTS_SUPPRESSED);

        // start arrives zero-based and becomes the one-based first row; a null or negative start
        // means row 1. endIndex is inclusive, so start 20 with limit 10 becomes rows 21 to 30.
        // Without a limit, AMLConstants.DEFAULT_PAGING_LIMIT_SIZE rows are used.
        if (start != null && start >= 0) {
            start++;//add 1 since the start is zero based
        } else {
            //set the start to one by default
            start = 1L;
        }

        long endIndex = -1;
        if (limit != null) {
            endIndex = start + limit - 1; //subtract one since the end index is inclusive
        } else {
            endIndex = start + AMLConstants.DEFAULT_PAGING_LIMIT_SIZE - 1; //subtract one since the end index is inclusive
        }

        String originalSql = getSQLProperty("sasaml.alertsList.sql");

        List<Object> objectArr = new ArrayList<Object>();

        // Filter arguments are appended to objectArr in the same order their clauses are added, so
        // the markers line up with the values.
        String whereFilterClauseSQL = addAlertsWhereFilters(ownerUserLongId, alertStatuses, startDate, endDate, objectArr);

        String orderBySQLString = listQueryHelper.getOrderBySQLString(sortBys, getPropertyToColumnMappingAlerts(), getDefaultAlertsSortBys());

        Long count = 0L;
        // The count SQL receives the filter clause through String.format, so any literal percent
        // sign in that property must be written as %%. count stays 0 when no count is requested.
        if (includeCountQuery) {
            String sqlCount = String.format(getSQLProperty("sasaml.alertsList.count.sql"), whereFilterClauseSQL);

            count = alertDao.getAlertsTotalCount(sqlCount, objectArr);
        }

        // Paging arguments are appended after the count query has run. The count sees only the
        // filter arguments, while the list query sees the filters followed by paging.
        listQueryHelper.setPagingArguments(start, endIndex, objectArr);

        String sql = addWhereFilterAndOrderClause(originalSql, whereFilterClauseSQL, orderBySQLString, false);

        List<Alert> alerts = alertDao.getAlerts(sql, objectArr);

        return new ListWithTotalCount<Alert>(alerts, count);
    }


    /**
     * Returns the combined where text and appends one argument per marker in clause order: owner,
     * statuses, start date, end date. An absent filter adds neither clause nor argument, and an
     * empty result means no filter.
     */
    private String addAlertsWhereFilters(String ownerUserLongId, List<String> alertStatuses, Date startDate,
                                         Date endDate, List<Object> objectArr) {
        String whereClauseSql = "";

        if (StringUtils.isNotBlank(ownerUserLongId)) {
            String ownerClause = getSQLProperty("sasaml.alertsList.filterByOwnerId.sql");
            whereClauseSql = listQueryHelper.addToWhereClause(whereClauseSql, ownerClause);
            // The owner filter binds an upper-cased substring pattern: the owner ID abc is bound
            // as %ABC%.
            String ownerSearchString = '%' + ownerUserLongId.toUpperCase() + '%';
            objectArr.add(ownerSearchString);
        }
        if (alertStatuses != null && !alertStatuses.isEmpty()) {
            String sqlProperty = getSQLProperty("sasaml.alertsList.filterByStatus.sql");
            // One IN marker is added per status, so three statuses expand the clause to three
            // markers and append three arguments.
            String statusClauseSql = listQueryHelper.addRequiredNumberOfInClauseParameters(sqlProperty, alertStatuses.size());
            whereClauseSql = listQueryHelper.addToWhereClause(whereClauseSql, statusClauseSql);
            objectArr.addAll(alertStatuses);
        }
        if (startDate != null) {
            String sqlProperty = getSQLProperty("sasaml.alertsList.filterByDateStart.sql");
            whereClauseSql = listQueryHelper.addToWhereClause(whereClauseSql, sqlProperty);
            objectArr.add(new Timestamp(startDate.getTime()));
        }
        if (endDate != null) {
            String sqlProperty = getSQLProperty("sasaml.alertsList.filterByDateEnd.sql");
            whereClauseSql = listQueryHelper.addToWhereClause(whereClauseSql, sqlProperty);
            objectArr.add(new Timestamp(endDate.getTime()));
        }
        return whereClauseSql;
    }

    /**
     * Method to get a list of alert transactions, either triggering transactions or all core transactions for a specified alert.
     *
     * @param trigger Subset of transactions: "Y" for triggering transactions, "N" for replicated transactions, "A" for all
     *          core transactions.
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_TRIGGERING
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_CORE
     * @param transactionsFromDate The minimum transaction date to return for subset A.
     * @param includeTransactionCountQuery a flag to indicate whether or not to include a query to retrieve a total count of transactions
     * @return <code>com.ralnoro.aml.services.domain.TransactionListContent</code> with the transactions for a specific alert ID
     * @throws ServiceException
     */
    public com.ralnoro.aml.services.domain.TransactionListContent getAlertTransactions(String alertId, String trigger, Calendar transactionsFromDate, String entityType, String entityNumber, Long start, Integer limit, List<SortBy> sortBys, boolean includeTransactionCountQuery) throws ServiceException {
        com.ralnoro.aml.services.domain.TransactionListContent transactionList = new com.ralnoro.aml.services.domain.TransactionListContent();

        Connection connection = null;
        PreparedStatement statement = null;
        HashMap<String, String> branchMap = new HashMap<String, String>();

        // When either the type or the number is missing, both are replaced from the alert's own
        // entity. An unknown alert leaves them as passed.
        if (entityType == null || entityNumber == null) {
            // If the entity type and/or number is not specified, determine it from the alert details
            AlertEntity entity = getAlertEntityIdentity(alertId);
            if (entity != null) {
                entityType = entity.entityType;
                entityNumber = entity.entityNumber;
            }
        }

        StringBuffer sqlString = new StringBuffer(4000);

        // Set per subset from the user limit or the configured cap. It caps the rows read and
        // sizes the page when no limit is given.
        int maxResults = 0;
        // The same zero-based to one-based conversion as in getAlerts.
        if (start != null && start >= 0) {
            start++;//add 1 since the start is zero based
        } else {
            //set the start to one by default
            start = 1L;
        }
        if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING)) {
            //get the max for this type of transaction
            maxResults = getMaxTriggeringTransactionsDefaultLimit(limit);

            //Based on the type of entity, get different list of transactions for triggering transactions
            if (entityType != null && entityType.equalsIgnoreCase("EXT")) {
                sqlString.append(getSQLProperty("sasaml.alerttrans.triggering.forExternalParty.transactions"));
            } else {
                sqlString.append(getSQLProperty("sasaml.alerttrans.triggering.transactions"));
            }
        } else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_REPLICATED)) {
            //get the max for this type of transaction
            maxResults = getMaxReplicatedTransactionsDefaultLimit(limit);

            sqlString.append(getSQLProperty("sasaml.alerttrans.replicated.transactions"));

        } else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
            //get the max for this type of transaction
            maxResults = getMaxCoreTransactionsDefaultLimit(limit);

            //set the transactions calendar as a member of the content
            transactionList.setTransactionsFromDate(transactionsFromDate.getTime());

            //use different strings to specify sql based on the type
            if (entityType == null || entityType.length() == 0) {
                // For the A subset transactionsFromDate must be non-null, since its time was read
                // just above. A null or empty entity type is refused here, and an unknown type
                // further down, both with IllegalArgumentException before a connection is taken.
                throw new IllegalArgumentException("Error getting alert transactions: invalid entity type of '" + entityType + "' specified.");
            } else if (entityType.equalsIgnoreCase("ACC")) {
                // Core attributes for account
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q1")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q2")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q3")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q4"));

            } else if (entityType.equalsIgnoreCase("PTY")) {
                // Core attributes for party
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q1")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q2")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q3")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q4"));

            } else if (entityType.equalsIgnoreCase("HHD")) {
                // Core attributes for household
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q1")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q2")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q3")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q4"));

            } else if (entityType.equalsIgnoreCase("TRN")) {
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q1")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q2")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q3")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q4"));

            } else if (entityType.equalsIgnoreCase("EXT")) {
                // Core attributes for external party
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forExternalParty"));
            } else {
                throw new IllegalArgumentException("Error getting alert transactions: invalid entity type of '" + entityType + "' specified.");
            }
        } else {
            // Any trigger other than Y, N or A, compared ignoring case, is refused before a
            // connection is taken.
            throw new IllegalArgumentException("Error getting alert transactions: invalid transaction scope (trigger) of '" + trigger + "' specified.");
        }

        try {
            connection = getConnection();

            String originalSql = sqlString.toString();

            // String.format replaces the %s in the assembled SQL with this order-by text. Each
            // subset's SQL must therefore carry that marker and write any literal percent sign as
            // %%.
            String orderBySQLString = listQueryHelper.getOrderBySQLString(sortBys, getPropertyToColumnMappingTransactions(), getDefaultTransactionsSortBys());

            String sql = String.format(originalSql, orderBySQLString);

            statement = prepareStatement(connection, sql);
            // The starting value is always replaced by one of the two branches below.
            long endIndex = Integer.MAX_VALUE;

            if (limit != null) {
                endIndex = start + limit - 1; //subtract one since the end index is inclusive
            } else {
                endIndex = start + maxResults - 1; //subtract one since the end index is inclusive
            }

            if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
                // get the minimum transactions date in the form "yyyyMMdd"
                int oldestTransactionDate = ((transactionsFromDate.get(Calendar.YEAR)) * 10000) + ((transactionsFromDate.get(Calendar.MONTH) + 1) * 100) + transactionsFromDate.get(Calendar.DAY_OF_MONTH);
                // For a from-date of the 5th of March 2024, the date is 2024*10000 + (2+1)*100 + 5
                // = 20240305; Calendar.MONTH is zero-based, hence the +1. Non-EXT core SQL takes
                // three entity/date pairs at positions 1 to 6, with paging from 7. The
                // external-party SQL takes one pair, with paging from 3.
                statement.setString(1, entityNumber);
                statement.setInt(2, oldestTransactionDate);

                // handle different subselects based on the type
                if (!"EXT".equalsIgnoreCase(entityType)) {
                    statement.setString(3, entityNumber);
                    statement.setInt(4, oldestTransactionDate);

                    statement.setString(5, entityNumber);
                    statement.setInt(6, oldestTransactionDate);
                    setPagingArguments(statement, start, endIndex, 7);
                } else {
                    setPagingArguments(statement, start, endIndex, 3);
                }
            } else { // ALERT_CONTENT_TXN_SUBSET_TRIGGERING and ALERT_CONTENT_TXN_SUBSET_REPLICATED case

                long _alertId = Long.parseLong(alertId);

                //Since there is a different query for external party, must handle the statement accordingly
                if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING) &&
                    (entityType != null) &&
                    entityType.equalsIgnoreCase("EXT")) {
                    // The triggering transactions query takes the alert ID argument only once if the entity is an external party
                    statement.setLong(1, _alertId);
                    setPagingArguments(statement, start, endIndex, 2);
                } else {
                    //The replicated transactions query, or the triggering transactions query for other entity types, require
                    //  the alert id three times.
                    statement.setLong(1, _alertId);
                    statement.setLong(2, _alertId);
                    statement.setLong(3, _alertId);
                    setPagingArguments(statement, start, endIndex, 4);
                }
            }

            // setMaxRows caps what the driver returns on top of the paging range. JDBC reads 0 as
            // no limit.
            statement.setMaxRows(maxResults);
            ResultSet result = statement.executeQuery();

            while (result.next()) {
                AlertTransaction transaction = new AlertTransaction();

                // Column 1 is the date key and column 12 the time key; DateUtil combines them into
                // a single Date.
                String dateKey = result.getString(1);

                transaction.setTaKey(result.getString(2));
                transaction.setTaRefNumber(result.getString(3));
                transaction.setTypeKey(result.getString(4));
                transaction.setBranchKey(result.getString(5));

                String typeDescription = result.getString(6);
                String type = result.getString(7);
                // A non-empty description from column 6 wins over the type code in column 7.
                if (StringUtils.isNotEmpty(typeDescription)) {
                    transaction.setType(typeDescription);
                } else {
                    transaction.setType(type);
                }

                // Credit and debit are read as BigDecimal, which keeps the decimal amounts exact.
                transaction.setCredit(result.getBigDecimal(8));
                transaction.setDebit(result.getBigDecimal(9));
                transaction.setAccountKey(result.getString(10));
                transaction.setAccountNumber(result.getString(11));
                Integer timeKey = result.getInt(12);
                Date date = DateUtil.getDateFromDateKeyAndTimeKey(dateKey, timeKey);
                transaction.setDate(date);
                transaction.setTriggerInd(result.getString(13));
                transaction.setCurrencyCode(applicationFormattingService.getBaseCurrencyCode("BASE CURRENCY"));
                transactionList.add(transaction);
                // Branch keys are seeded with an empty name and resolved after the connection is
                // returned. Key 0 always receives the not-applicable text.
                branchMap.put(transaction.getBranchKey(), "");
            }
            result.close();

            if (includeTransactionCountQuery) {

                //when getting the first page and the countTransactions from the base query is less than the max count
                // then set the countAllTransactions to be the same as the countTransactions and avoid running the second
                // query to get the total number of all transactions.
                if (start == 1 && transactionList.getCountTransactions() < maxResults) {
                    // For example, on the first page with a cap of 100, 37 rows make the total 37
                    // with no further query. With 100 rows, or on any later page,
                    // getAlertTransactionCount runs on its own connection.
                    transactionList.setCountAllTransactions(transactionList.getCountTransactions());
                } else {
                    transactionList.setCountAllTransactions(getAlertTransactionCount(alertId, trigger, transactionsFromDate, entityType, entityNumber));
                }
            }

        } catch (SQLException e) {
            // MessageFormat needs the doubled apostrophes to print single ones; a lone apostrophe
            // would start quoted text and hide the placeholders.
            getLogger().error(MessageFormat.format("Error getting alert''s transactions: alert id = {0}, transaction set (trigger) = ''{1}'', SQL = \"{2}\"",
                                       alertId, trigger, sqlString.toString()), e);
            throw new ServiceException("Error getting alert transactions", e);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }

        // Runs after the connection is returned. updateBranchMap takes its own COR connection.
        branchMap = updateBranchMap(branchMap);

        // Fill in the branch names of the transactions
        for (int i = 0; i < transactionList.getTransactions().size(); i++) {
            AlertTransaction transaction = transactionList.getTransactions().get(i);
            transaction.setBranch(branchMap.get(transaction.getBranchKey()));
        }

        return transactionList;
    }

    /**
     * Sorts by date key and then time key, both ascending or both descending according to
     * transactionListOrder. The list is built on first use and reused afterwards.
     */
    private List<SortBy> getDefaultTransactionsSortBys() {
        if ((defaultTransactionsSortBys == null) || (defaultTransactionsSortBys.isEmpty())) {
            defaultTransactionsSortBys = new ArrayList<SortBy>();
            SortBy.DIRECTION defaultDir = SortBy.DIRECTION.DESCENDING;
            if (transactionListOrder == ALERT_TRANSACTIONS_ORDER_DATE_ASC) {
                defaultDir = SortBy.DIRECTION.ASCENDING;
            }
            defaultTransactionsSortBys.add(new SortBy("date_key", defaultDir));
            defaultTransactionsSortBys.add(new SortBy("time_key", defaultDir));
        }
        return defaultTransactionsSortBys;
    }

    /**
     * Efficient method to return the total number of alert transactions
     *
     * @param alertId Unique ID of the alert
     * @param trigger Subset of transactions: "Y" for triggering transactions, "N" for replicated transactions, "A" for all
     *          core transactions.
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_TRIGGERING
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_CORE
     * @param transactionsFromDate The minimum transaction date to return for subset A.
     * @return count of transactions for the alert
     * @throws ServiceException
     */
    public int getAlertTransactionCount(String alertId, String trigger, Calendar transactionsFromDate, String entityType, String entityNumber) throws ServiceException {

        int transactionCount = 0;
        Connection connection = null;
        PreparedStatement statement = null;
        String sqlStatementKey = null;

        // The key choice mirrors the list query, with an extra count key for external parties. For
        // A, entityType must be non-null, and an unlisted type leaves the key null.
        if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING)) {
            sqlStatementKey = "sasaml.alerttrans.triggering.transactions.count";
        } else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_REPLICATED)) {
            sqlStatementKey = "sasaml.alerttrans.replicated.transactions.count";
        } else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
            if (entityType.equalsIgnoreCase("ACC")) {
                sqlStatementKey = "sasaml.alerttrans.allcore.foracct.count.sql";
            } else if (entityType.equalsIgnoreCase("PTY")) {
                sqlStatementKey = "sasaml.alerttrans.allcore.forparty.count.sql";
            } else if (entityType.equalsIgnoreCase("HHD")) {
                sqlStatementKey = "sasaml.alerttrans.allcore.forhousehold.count.sql";
            } else if (entityType.equalsIgnoreCase("TRN")) {
                sqlStatementKey = "sasaml.alerttrans.allcore.fortrans.count.sql";
            } else if (entityType.equalsIgnoreCase("EXT")) {
                sqlStatementKey = "sasaml.alerttrans.allcore.forExternalParty.count.sql";
            }
        }

        String sqlStatement = getSQLProperty(sqlStatementKey);

        try {
            connection = getConnection();

            statement = prepareStatement(connection, sqlStatement);

            // These bindings follow the same entity-number and date pattern as the core list
            // queries: six, or two for an external party. The triggering and replicated count
            // queries take the alert ID three times.
            if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
                // get the minimum transactions date in the form "yyyyMMdd"
                int oldestTransactionDate = ((transactionsFromDate.get(Calendar.YEAR)) * 10000) + ((transactionsFromDate.get(Calendar.MONTH) + 1) * 100) + transactionsFromDate.get(Calendar.DAY_OF_MONTH);
                statement.setString(1, entityNumber);
                statement.setInt(2, oldestTransactionDate);
                if (!"EXT".equalsIgnoreCase(entityType)) {
                    statement.setString(3, entityNumber);
                    statement.setInt(4, oldestTransactionDate);
                    statement.setString(5, entityNumber);
                    statement.setInt(6, oldestTransactionDate);
                }
            } else { // ALERT_CONTENT_TXN_SUBSET_TRIGGERING and ALERT_CONTENT_TXN_SUBSET_REPLICATED case

                long _alertId = Long.parseLong(alertId);

                statement.setLong(1, _alertId);
                statement.setLong(2, _alertId);
                statement.setLong(3, _alertId);

            }

            ResultSet result = statement.executeQuery();

            // A query that returns no row leaves the count at 0.
            if (result.next()) {
                transactionCount = result.getInt(1);
            }

            result.close();

        } catch (SQLException e) {
            getLogger().error(MessageFormat.format("Error getting count of alert''s transactions: alert id = {0}, transaction set (trigger) = ''{1}'', SQL = \"{2}\"",
                                       alertId, trigger, sqlStatement.toString()), e);
            throw new ServiceException("Error getting alert transactions", e);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }

        return transactionCount;
    }

    /**
     * @param entityType Type of primary entity for the alert
     * @param entityNumber Number of primary entity for the alert
     * @return <code>int</code> count of alerts for this entity
     * @throws ServiceException
     */
    public int getAlertCountForEntity(String entityType, String entityNumber) throws ServiceException {

        ResultSet result = null;
        PreparedStatement pStatement = null;
        Connection connection = null;
        int alertCount = 0;
        try {
            connection = getConnection();
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.alertcount.sql"));

            // Binds the type and then the number; no row leaves the count at 0. The result set is
            // also returned in the finally block, so it is released on every path.
            pStatement.setString(1, entityType);
            pStatement.setString(2, entityNumber);

            result = pStatement.executeQuery();

            if (result.next()) {
                alertCount = result.getInt(1);
            }
        } catch (SQLException se) {
            throw new ServiceException("Error getting alert count for " + entityType + " entity " + entityNumber, se);
        } finally {
            returnResultSet(result);
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return alertCount;
    }

    // Obtains entity information based on an alert
    private AlertEntity getAlertEntityIdentity(String alertId) throws ServiceException {
        AlertEntity entityInfo = null;

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            // The ID is parsed before a connection is taken, so a non-numeric ID throws
            // NumberFormatException without touching the pool.
            long _alertId = Long.parseLong(alertId);

            connection = getConnection();

            statement = prepareStatement(connection, getSQLProperty("sasaml.alert.entity.sql"));
            statement.setLong(1, _alertId);

            resultSet = statement.executeQuery();

            // All four fields are filled, and getAlertTransactions reads the type and number. A
            // missing alert logs a warning and returns null instead of throwing.
            if (resultSet.next()) {
                entityInfo = new AlertEntity();
                entityInfo.alertId = _alertId;
                entityInfo.entityType = resultSet.getString("primary_entity_level_code");
                entityInfo.entityKey = resultSet.getLong("primary_entity_key");
                entityInfo.entityNumber = resultSet.getString("primary_entity_number");
            } else {
                getLogger().warn("Problem getting entity identity info for alert " + alertId + ": alert not found");
            }
        } catch (SQLException se) {
            throw new ServiceException("Error getting entity identity info for alert " + alertId, se);
        } finally {
            returnResultSet(resultSet);
            returnStatement(statement);
            returnConnection(connection);
        }

        return entityInfo;
    }

    /**
     * Creates an alert from a REST request. It passes the create-alert and create-incident
     * capabilities to verifyUserIsAuthorized, fills in a missing ID, entity key and name, creator
     * and alert date, inserts through AlertDao, and records a CRE audit entry whose attribute is
     * the alert threshold.
     */
    public void createManualAlert(Alert alert) throws ServiceException, UnauthorizedException, SQLException {
        // Throws an UnauthorizedException if the user doesn't have create permissions
        verifyUserIsAuthorized(UserCapability.CREATE_ALERT, UserCapability.CREATE_INCIDENT);

        // A blank ID, whether null, empty or whitespace, is replaced by one from idService.
        if (StringUtils.isBlank(alert.getAlertId())) {
            long uniqueID = idService.getUniqueID();
            String alertId = String.valueOf(uniqueID);
            alert.setAlertId(alertId);
        }

        Long primaryEntityKey = alert.getPrimaryEntityKey();
        // A null or non-positive key triggers the lookup by entity number, which can also set the
        // alert name.
        if (primaryEntityKey == null || primaryEntityKey <= 0) {
            populateNameAndKeyFromEntity(alert, alert.getPrimaryEntityNumber());
        }

        if (alert.getCreateUserId() == null) {
            String currentUserId = UserUtil.getUserId();
            alert.setCreateUserId(currentUserId);
        }

        //set the alert date to be now
        if (alert.getAlertDate() == null) {
            // Defaults apply only to null fields, so values supplied by the caller are kept.
            Date now = new Date();
            alert.setAlertDate(now);
        }

        // The audit entry is saved after the insert through a separate service call.
        alertDao.createAlert(alert);

        AuditTrailContent alertEvent = new AuditTrailContent();
        alertEvent.setAlertId(alert.getAlertId());
        alertEvent.setActivity("CRE");
        alertEvent.setAttribute(alert.getAlertThreshold());
        alertEvent.setUserID(alert.getCreateUserId());

        auditTrailService.saveAlert(alertEvent);
    }

    /**
     * Update the owner of a list of Alerts
     * @param ownerToRouteTo The user's long id to route to; null or empty string indicates the alerts should be owner-less
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void routeAlerts(String ownerToRouteTo, String... alertIds) throws ServiceException, UnauthorizedException {

        verifyUserIsAuthorized(UserCapability.ROUTE_ALERT);

        if (alertIds == null) {
            throw new ServiceException("Error routing alert. No alert ID specified");
        }

        // Normalize the owner so that a blank value is always passed as null
        if (!org.springframework.util.StringUtils.hasText(ownerToRouteTo)) {
            ownerToRouteTo = null;
        }

        // Every ID must match an updated row. For example, three IDs with two rows updated throw
        // ServiceException, and no audit entries are written.
        int routed = alertDao.routeAlerts(ownerToRouteTo, alertIds);
        if (routed != alertIds.length) {
            throw new ServiceException("Error routing alerts. Updated " + routed + " records; expected: " + alertIds.length);
        }

        String currentUserId = UserUtil.getUserId();

        // One RTE entry per alert records the new owner as attribute (null for owner-less), and
        // all entries are saved in a single call after the update.
        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("RTE");
            alertEvent.setAttribute(ownerToRouteTo);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);

    }

    /**
     * Close a list of Alerts
     * @param reasonDescription
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void closeAlerts(String reasonDescription, String... alertIds) throws ServiceException, UnauthorizedException {

        verifyUserIsAuthorizedHasAny(UserCapability.CLOSE_ALERT, UserCapability.CLOSE_ALERT_ALL);

        if (alertIds == null) {
            throw new ServiceException("Error closing alert. No alert ID specified");
        }

        // The same all-or-error count rule as routeAlerts applies. Each closed alert then gets a
        // CLS entry carrying reasonDescription.
        int processed = alertDao.closeAlerts(alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error suppressing alerts. Updated " + processed + " records; expected: " + alertIds.length);
        }

        String currentUserId = UserUtil.getUserId();

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("CLS");
            alertEvent.setAttribute(reasonDescription);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);
    }

    /**
     * Set the case indicator of a list of Alerts
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void addAlertsToCase(String... alertIds) throws ServiceException, UnauthorizedException {

        // No capability check is made here. Once the count rule is met, each alert gets an ADD
        // entry recording the current user as both attribute and actor.
        if (alertIds == null) {
            throw new ServiceException("Error closing alert added to case. No alert ID specified");
        }

        int processed = alertDao.addAlertsToCase(alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error updating alerts added to case. Updated " + processed + " records; expected: " + alertIds.length);
        }

        String currentUserId = UserUtil.getUserId();

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("ADD");
            alertEvent.setAttribute(currentUserId);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);

    }

    /**
     * Remove the case indicator of a list of Alerts
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void removeAlertsFromCase(String... alertIds) throws ServiceException, UnauthorizedException {

        if (alertIds == null) {
            throw new ServiceException("Error removing alert from case. No alert ID specified");
        }

        // No capability check is made here. REM entries follow the same count rule as
        // addAlertsToCase.
        int processed = alertDao.removeAlertFromCase(alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error removing alerts from case. Updated " + processed + " records; expected: " + alertIds.length);
        }

        String currentUserId = UserUtil.getUserId();

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("REM");
            alertEvent.setAttribute(currentUserId);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);

    }

    /**
     * Relinquish ownership of a list of Alerts - make owner null, indicating no owner
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void checkinAlerts(String... alertIds) throws ServiceException, UnauthorizedException {

        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ALERT);

        if (alertIds == null) {
            throw new ServiceException("Error checking in alert. No alert ID specified");
        }

        // CIN entries follow the same count rule and record the current user as both attribute and
        // actor.
        int processed = alertDao.checkinAlerts(alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error checking in alerts. Updated " + processed + " records; expected: " + alertIds.length);
        }

        String currentUserId = UserUtil.getUserId();

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("CIN");
            alertEvent.setAttribute(currentUserId);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);

    }

    /**
     * Accept ownership of a list of Alerts - change the user's long id on the alert from owner-less to the logged on user's id
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void checkoutAlerts(String... alertIds) throws ServiceException, UnauthorizedException {

        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ALERT);

        if (alertIds == null) {
            throw new ServiceException("Error checking out alert. No alert ID specified");
        }

        // The current user is read before the update because it is also the new owner passed to
        // the DAO. OUT entries follow the count rule.
        String currentUserId = UserUtil.getUserId();

        int processed = alertDao.checkoutAlerts(currentUserId, alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error checking out alerts. Updated " + processed + " records; expected: " + alertIds.length);
        }

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("OUT");
            alertEvent.setAttribute(currentUserId);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);

    }

    /**
     * Set the status to active for a list of alerts
     *
     * @param currentAlertStatus This is the status before this call.  This is used to check permissions and define the activity
     *          for the audit history.
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void activateAlerts(String currentAlertStatus, String... alertIds) throws ServiceException, UnauthorizedException {
        // The prior status picks both the capability and the audit code, compared ignoring case.
        // SUP or SUE need ACTIVATE_SUPPRESSED_ALERT and log UNS; CLS or CLC need
        // ACTIVATE_CLOSED_ALERT and log REO. Any other status, null included, throws before the
        // alert IDs are checked.
        if ("SUP".equalsIgnoreCase(currentAlertStatus) || "SUE".equalsIgnoreCase(currentAlertStatus)) {
            verifyUserIsAuthorized(UserCapability.ACTIVATE_SUPPRESSED_ALERT);
        } else if ("CLS".equalsIgnoreCase(currentAlertStatus) || "CLC".equalsIgnoreCase(currentAlertStatus)) {
            verifyUserIsAuthorized(UserCapability.ACTIVATE_CLOSED_ALERT);
        } else {
            throw new ServiceException("Error activating alerts.  Unexpected alert status: " + currentAlertStatus);
        }

        if (alertIds == null) {
            throw new ServiceException("Error activating alert. No alert ID specified");
        }

        int processed = alertDao.activateAlerts(alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error activating alerts. Updated " + processed + " records; expected: " + alertIds.length);
        }

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        String currentUserId = UserUtil.getUserId();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            if ("SUP".equalsIgnoreCase(currentAlertStatus) || "SUE".equalsIgnoreCase(currentAlertStatus)) {
                alertEvent.setActivity("UNS");
            } else {
                alertEvent.setActivity("REO");
            }
            alertEvent.setAttribute(currentUserId);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);
    }

    /**
     * Set the status to suppressed for a list of Alerts
     * @param suppressionEndDate If null is passed, the alert will be marked as suppress indefinitely
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void suppressAlerts(Date suppressionEndDate, String... alertIds) throws ServiceException, UnauthorizedException {

        verifyUserIsAuthorizedHasAny(UserCapability.SUPPRESS_ALERT, UserCapability.SUPPRESS_ALL_ALERTS);

        if (alertIds == null) {
            throw new ServiceException("Error suppressing alert. No alert ID specified");
        }

        // If date is null, assign it to a date considered to mean suppress indefinitely
        if (suppressionEndDate == null) {
            suppressionEndDate = ApplicationConstants.SUPPRESS_INDEFINITELY_DATE;
        }

        if (alertIds != null) {

            // SUP entries follow the same count rule as the other bulk updates.
            int processed = alertDao.suppressAlerts(suppressionEndDate, alertIds);
            if (processed != alertIds.length) {
                throw new ServiceException("Error suppressing alerts. Updated " + processed + " records; expected: " + alertIds.length);
            }

            String currentUserId = UserUtil.getUserId();

            List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
            for (String alertId : alertIds) {
                AuditTrailContent alertEvent = new AuditTrailContent();
                alertEvent.setAlertId(alertId);
                alertEvent.setActivity("SUP");
                alertEvent.setAttribute(currentUserId);
                alertEvent.setUserID(currentUserId);

                alertEvents.add(alertEvent);
            }
            auditTrailService.saveAlertEvents(alertEvents);
        }
    }

    /**
     * Adds a reminder for the current user on each given alert through AlertDao. No capability
     * check, count check or audit entry is made here.
     */
    public void addReminder(Date reminderDate, String... alertIds) throws ServiceException, UnauthorizedException {
        if (alertIds == null) {
            throw new ServiceException("Error suppressing alert. No alert ID specified");
        }

        String currentUserId = UserUtil.getUserId();

        alertDao.addReminder(currentUserId, reminderDate, alertIds);
    }

    /**
     * Returns the first reminder in the list AlertDao returns, or null when the list is null or
     * empty. Which reminder comes first depends on the order of that list.
     */
    public AlertReminder getLatestReminder(String alertId) throws ServiceException, UnauthorizedException {
        if (alertId == null) {
            throw new ServiceException("Error retrieving reminder. No alert ID specified");
        }

        List<AlertReminder> reminders = alertDao.getAlertReminders(alertId);
        if (reminders != null && reminders.size() > 0) {
            return reminders.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns AlertDao's reminder list for the alert after rejecting a null ID.
     */
    public List<AlertReminder> getAlertReminders(String alertId) throws ServiceException, UnauthorizedException {
        if (alertId == null) {
            throw new ServiceException("Error retrieving reminders. No alert ID specified");
        }

        return alertDao.getAlertReminders(alertId);
    }

    /**
     * Resolves the primary entity key from its number according to the alert level and, when the
     * entity has a name, copies it into the alert name. Levels PTY, ACC, HHD, BNK, ASC and EXT are
     * handled. Any other level leaves the alert unchanged, and a number with no matching entity
     * throws ServiceException.
     */
    private void populateNameAndKeyFromEntity(Alert alert, String primaryEntityNumber) throws ServiceException, SQLException {

        if (primaryEntityNumber == null) {
            throw new ServiceException("Primary entity key can not be retrieved; no primary entity number found.  Please contact an administrator.");
        }

        if ("PTY".equals(alert.getAlertLevel())) {
            Customer currentCustomer = customerService.getCurrentCustomer(primaryEntityNumber);
            if (currentCustomer == null) {
                throw new ServiceException("No customer could be found with customer number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentCustomer.getKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            if (currentCustomer.getCustomerName() != null) {
                alert.setAlertName(currentCustomer.getCustomerName());
            }
        } else if ("ACC".equals(alert.getAlertLevel())) {
            AccountContent currentAccount = accountService.getCurrentAccountContent(primaryEntityNumber, true);
            if (currentAccount == null) {
                throw new ServiceException("No account could be found with account number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentAccount.getKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            if (currentAccount.getAccountName() != null) {
                alert.setAlertName(currentAccount.getAccountName());
            }
        } else if ("HHD".equals(alert.getAlertLevel())) {
            Household currentHousehold = householdService.getCurrentHousehold(primaryEntityNumber, true);
            if (currentHousehold == null) {
                throw new ServiceException("No household could be found with household number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentHousehold.getKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            // Households are named after their head of household, and only when one is recorded.
            if (currentHousehold.getHeadOfHousehold() != null) {
                alert.setAlertName(currentHousehold.getHeadOfHousehold());
            }
        } else if ("BNK".equals(alert.getAlertLevel())) {
            Bank currentBank = bankService.getCurrentBank(primaryEntityNumber);
            if (currentBank == null) {
                throw new ServiceException("No bank could be found with bank number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentBank.getBankKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            if (currentBank.getBankName() != null) {
                alert.setAlertName(currentBank.getBankName());
            }
        } else if ("ASC".equals(alert.getAlertLevel())) {
            AssociateContent currentAssociate = associateService.getCurrentAssociateContent(primaryEntityNumber);
            if (currentAssociate == null) {
                throw new ServiceException("No associate could be found with associate number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentAssociate.getAssociateKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            // The associate name is the first name and last name joined by a space, set only when
            // the first name is non-null.
            if (currentAssociate.getAssociateFirstName() != null) {
                alert.setAlertName(currentAssociate.getAssociateFirstName() + " " + currentAssociate.getAssociateLastName());
            }
        } else if ("EXT".equals(alert.getAlertLevel())) {
            // For external parties the number is the key itself. Long.valueOf throws
            // NumberFormatException for non-numeric text.
            ExternalParty currentExternalParty = externalPartyService.getExternalPartyContent(Long.valueOf(primaryEntityNumber));
            if (currentExternalParty == null) {
                throw new ServiceException("No external party could be found with external party key " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            alert.setPrimaryEntityKey(Long.valueOf(primaryEntityNumber));
            if (currentExternalParty.getFullName() != null) {
                alert.setAlertName(currentExternalParty.getFullName());
            }
        }
    }

    /**
     * Inserts an alert through jdbcTemplate with 19 positional arguments whose order must match
     * the markers in sasaml.savealert.alert.sql. The fixed N after the description and the
     * trailing null fill two of them. new Long throws NumberFormatException for a non-numeric
     * alert ID.
     */
    protected void saveAlert(Alert alert) {
        jdbcTemplate.update(
                getSQLProperty("sasaml.savealert.alert.sql"),
                new Object[]{
                        new Long(alert.getAlertId()),
                        alert.getMoneyLaunderingRisk(),
                        alert.getTerrorFinancingRisk(),
                        alert.getAlertThreshold(),
                        alert.getAlertLevel(),
                        alert.getPrimaryEntityNumber(),
                        alert.getPrimaryEntityKey(),
                        alert.getAlertName(),
                        alert.getRunDate(),
                        alert.getAlertDate(),
                        alert.getCreateUserId(),
                        alert.getDescription(),
                        "N",
                        alert.getSegmentId(),
                        alert.getAlertCategoryCd(),
                        alert.getAlertSubcategoryCd(),
                        alert.getAlertTypeCd(),
                        alert.getOwnerUserLongId(),
                        null});
    }

    /**
     * Holder for the result of getAlertEntityIdentity. As a non-static inner class, each instance
     * also keeps a reference to its AlertService.
     */
    private class AlertEntity {
        long alertId;
        String entityType;
        long entityKey;
        String entityNumber;
    }

    /**
     * @see com.ralnoro.aml.service.BaseService#getLogger()
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * The alert with its details, near neighbors and risk factors, for the alert table resource
     * (spring.controller.AlertController).
     */
    public AlertContent getComprehensiveAlert(HttpServletRequest request, String alertId) throws ServiceException {
        // Uses the older getAlertContent, which loads the entity by level and the transactions,
        // and then adds near neighbours and risk factors without condition.
        AlertContent alert = this.getAlertContent(alertId);
        alert.setNearNeighbors(nearNeighborService.getNeighborContent(alertId));
        alert.setRiskFactors(riskService.getRiskContent(alertId));
        return alert;
    }

	/*
	 * All alerts of a customer (its own and those of its accounts), for CustomerService of the
	 * REST API (the 006 version's members).
	 */

	@Autowired
	private PreferencesService preferencesService;

	/**
	 * The number of alerts of an entity and its accounts.
	 */
	public int getAllAlertCount(String entityNumber) throws ServiceException {
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		int alertCount = 0;
		try {
			connection = getConnection();
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.all.alertcount.sql"));
			// The count query binds the entity number once, and no row leaves 0. The result set,
			// statement and connection are all returned in finally.
			pStatement.setString(1, entityNumber);
			result = pStatement.executeQuery();
			if (result.next()) {
				alertCount = result.getInt(1);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting alert count for " + entityNumber, se);
		} finally {
			returnResultSet(result);
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return alertCount;
	}

	/**
	 * The alerts of a customer and of its accounts, restricted to the queues and employee records
	 * the user may see.
	 */
	public List<AlertListContent> getAllCustomerAlerts(String customerNumber) throws ServiceException {
		String sql = getSQLProperty("sasaml.customer.all.alerts.sql");
		List<Object> queryArguments = new ArrayList<Object>();
		// The customer number is bound twice. handleQueuesAndEmployeeInd then receives the SQL,
		// the arguments and the two preference flags, and the SQL it returns is what AlertDao
		// runs.
		queryArguments.add(customerNumber);
		queryArguments.add(customerNumber);
		sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferencesService.getHideAlertsFromUnauthorizedQueues(),
				preferencesService.getEnforceEmployeeRecordsAccess());
		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}
}
