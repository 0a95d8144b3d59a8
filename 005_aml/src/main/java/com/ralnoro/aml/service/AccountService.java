/*
 * Loads account records for display: profile and activity figures, linked customers and
 * households, and alert lists and counts. Each comes from a SQL statement that is looked up by
 * property name through BaseService. getAccountContent is the main entry point: it picks one of
 * three account loaders (alert-time by key, as-of-date by number, or current by number), then
 * merges customer and household lists from getAssociatedDetails when relationships are requested.
 * Every query method borrows its own connection and statement from BaseService and hands both back
 * in a finally block, so calls share no database state. The only instance state is the logger, the
 * autowired AlertService and the alert-list helper created in init, which must run before any
 * alert list method.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.services.domain.AccountAlerts;
import com.ralnoro.aml.services.rest.representation.AccountDetailsRep;
import com.ralnoro.aml.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AccountService extends BaseService  {

	/**
	 * Handed to BaseService through the getLogger override.
	 */
	final private Logger _log = Logger.getLogger( AccountService.class );

	/**
	 * Converts alert query rows into AlertListContent lists. It stays null until init runs, so
	 * getAccountAlerts, getAllAccountAlerts and getAllCustomerAlerts would throw
	 * NullPointerException if called first.
	 */
	protected AlertListPopulationService _alertPopulationService;

	
	/**
	 * Spring-injected; used only by getComprehensiveAlerts, for the direct alert count of the
	 * account.
	 */
	@Autowired
	private AlertService alertService;
	
	/**
	 * initProperties is ignored; the only effect is to create the alert-list helper the alert list
	 * methods depend on.
	 */
	@Override
	public void init( Map<String, String> initProperties ) throws ServiceException
	{
		_alertPopulationService = new AlertListPopulationService();
		
		
		
	}
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	public AccountContent getAccountContentForAlert( long accountKey, String alertId, String alertDateTime ) 
		throws ServiceException
	{
		return getAccountContentForAlert( accountKey, alertId, alertDateTime, false );
	}
	
	/**
	 * Builds the account as it stood at an alert. getAlertAccountContent supplies the profile as
	 * of alertDateTime. When an alert id has text and that lookup found an account number,
	 * getAlertAccountProfile overlays the balances and activity counts stored for that alert.
	 */
	public AccountContent getAccountContentForAlert( long accountKey, String alertId, String alertDateTime, boolean details ) 
			throws ServiceException
	{
		//
		// Validate the accountKey
		//
		if( accountKey == 0 )
			throw new ServiceException("Error getting account content.  Account Key provided is 0 for alert" + alertId);
					
		// The converted string, not the caller's, is bound into the key query below and into no
		// other statement here.
		alertDateTime = DateUtil.ensureDateStringInSQLFormat(alertDateTime);
		
		// getAlertAccountContent never returns null: with no matching row it returns an object
		// holding only the key. For example, key 42 with no row yields key 42 and a null account
		// number, so the overlay below is skipped.
		AccountContent acctC = this.getAlertAccountContent( accountKey, alertDateTime );
		if ( StringUtils.hasText(alertId) && acctC.getAccountNumber() != null ) {

			// The number is trimmed before binding. getAlertAccountProfile parses alertId with
			// Long.parseLong, so a non-numeric id such as "A1" surfaces as NumberFormatException
			// rather than ServiceException.
			this.getAlertAccountProfile( acctC, alertId, acctC.getAccountNumber().trim() );	
			
		}
		
		
		return acctC;
		
	}
	
	/**
	 * Assembles customer and household lists for an account, choosing between alert-time and
	 * current data. With an alert id and a key, customers are looked up by accountNumber and date,
	 * and households by the numeric key and date. Otherwise both come from the current-state
	 * queries keyed only by accountNumber. The name "accounts" selects the customer list and
	 * "households" the household list; a list not selected stays unset on the returned object.
	 */
	public AccountDetailsRep getAssociatedDetails( String accountNumber, String key, String date, String alertId, Set<String> relationshipsToInclude )
			throws ServiceException
	{
		AccountDetailsRep alertDetails = new AccountDetailsRep();

		Long accountKey = null;
		if (key != null) {
			// A non-null key must be numeric: Long.parseLong throws NumberFormatException for text
			// like "" or "abc" before any query runs.
			accountKey = Long.parseLong(key);
		}

		 date = DateUtil.ensureDateStringInSQLFormat(date);
		
		String eventDate = null;
		String alertDate = null;
		// Whether alertId is null is the only thing that decides the role the date plays.
		if ( alertId != null){
			alertDate = date;
		} else {
			eventDate = date;
		}
		
		// Trace: alertId "7", key "42" and a date give the alert-time branch. alertId null with
		// the same key and date falls to the current branch, which uses only accountNumber.
		if( alertId != null && alertDate != null && accountKey != null ) {
			if( includeRelationship( "accounts", relationshipsToInclude ) ) {
				alertDetails.setCustomerList( this.getAccountCustomers( accountNumber, date) );
			}
			if( includeRelationship( "households", relationshipsToInclude ) )
				alertDetails.setHouseholdList( this.getAccountHouseholds( accountKey, date) );
		}
		else 
		{
			// current content
			if( includeRelationship( "accounts", relationshipsToInclude ) ) {
				alertDetails.setCustomerList( this.getAccountCustomers( accountNumber ) ); 
			}
			if( includeRelationship( "households", relationshipsToInclude ) )
				alertDetails.setHouseholdList( this.getAccountHouseholds( accountNumber ) ); 
			
		}
		
		
		return alertDetails;
		
		
	}
	
	/**
	 * Picks the account loader by which inputs have text: an alert id (which also needs a key),
	 * then a key alone, then a date, then the account number for current data. For example, key
	 * "42" with no alertId goes through getAccountContentForAlert with a null id, so only the
	 * key-based profile is loaded and no alert overlay is applied. With a non-null relationships
	 * set, the customer and household lists from getAssociatedDetails are copied onto the result.
	 */
	public AccountContent getAccountContent( String accountNumber, String key, String date, String alertId, Set<String> relationships ) 
		throws ServiceException {

		AccountContent account = null;

		if (StringUtils.hasText(alertId)) {
			// When alertId has text, key must hold a number; a null or empty key makes
			// Long.parseLong throw NumberFormatException.
			Long keyLong = Long.parseLong(key);
			account = this.getAccountContentForAlert( keyLong, alertId, date);
		}
		else if (StringUtils.hasText(key)) {	
			Long keyLong = Long.parseLong(key);
			account = this.getAccountContentForAlert( keyLong, null, date);
		}
		else if (date != null)
			account = this.getAccountContentForDate(  accountNumber, date);
		else
			// call the current level information based on accountNumber
			account = this.getCurrentAccountContent( accountNumber, true);
		
		// add associated information...
		if( account != null ) {

			// Falls back to the number found by the loader, so callers that supplied only a key
			// still get number-based customer and household lookups.
			if( accountNumber == null )
				accountNumber = account.getAccountNumber();

			if( relationships != null ) {
				// getAssociatedDetails applies its own tests (alertId not null and key not null)
				// rather than the hasText checks above. An empty alertId with a key therefore
				// loads the profile without the overlay but still selects alert-time lists.
				AccountDetailsRep details = this.getAssociatedDetails( accountNumber, key, date, alertId, relationships);
				if( details != null ) {
					account.setCustomerList( details.getCustomerList() );
					account.setHouseholdList( details.getHouseholdList() );
				}
				
			}
			
		}
		
		return account;
	}
	
	/**
	 * Reads the row returned by sasaml.account.sql for accountNumber and returns null when none
	 * matches. A null or empty number is rejected before a connection is taken.
	 */
	public AccountContent getCurrentAccountContent( String accountNumber, boolean details ) 
		throws ServiceException
	{
		//
		// Validate the account number
		//
		if( accountNumber == null || accountNumber.length() == 0 )
			throw new ServiceException("Error getting account content.  Account Number provided is null");
			
		
		AccountContent acctC = null;
		ResultSet result = null;
		
		Connection connection = getConnection();
		
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.account.sql" ) );
		
		try
		{
					
			pStatement.setString( 1, accountNumber );
			result = pStatement.executeQuery();
			
			// Only the first row is read; any further rows are ignored.
			if( result.next())
			{
					acctC = new AccountContent();
					
					// attributes from the AccountProfile
					acctC.setAccountNumber( trim( result.getString(1) ) );
					acctC.setAccountStatus( trim( result.getString(2) ) );
					acctC.setOpeningDate( result.getDate(3) );
					acctC.setClosingDate( result.getDate(4) );
					acctC.setPrimaryName( trim( result.getString(5) ) );
					acctC.setPrimarySSN( trim( result.getString(6) ) );
					acctC.setPrimaryResidenceCountry( trim( result.getString(7) ) );
					acctC.setPrimaryCitizenshipCountry( trim( result.getString(8) ) );
					acctC.setPrimaryDateOfBirth( result.getDate(9) );
					acctC.setAddress1( trim( result.getString(10) ) );
					acctC.setAddress2( trim( result.getString(11) ) );
					acctC.setCity( trim( result.getString(12) ) );
					acctC.setState( trim( result.getString(13) ) );
					acctC.setPostal( trim( result.getString(14) ) );
					acctC.setCountry( trim( result.getString(15) ) );
					acctC.setPhone( trim( result.getString(16) ) );
					acctC.setPhone2( trim( result.getString(17) ) );
					acctC.setProductType( trim( result.getString(18) ) );					
					
					// attributes from account state
					acctC.setBeginningBalance( autoboxDouble( result, 19 ) );
					acctC.setAverageBalance( autoboxDouble( result, 20 ) );
					acctC.setCashBalance( autoboxDouble( result, 21 ) );
					acctC.setNumTransactions( result.getInt( 22 ) );
					acctC.setNumCashTransactions( result.getInt( 23 ) );
					acctC.setNumWires( result.getInt( 24 ) );
					acctC.setNumDeposits( result.getInt( 25 ) );
					acctC.setNumWithdrawals( result.getInt( 26 ) );
					acctC.setAmountTransactions( autoboxDouble( result, 27 ) );
					acctC.setAmountCashCredits( autoboxDouble( result, 28 ) );
					acctC.setAmountCashDebits( autoboxDouble( result, 29 ) );
					acctC.setAmountWiresCredit( autoboxDouble( result, 30 ) );
					acctC.setAmountWiresDebit( autoboxDouble( result, 31 ) );
					acctC.setAmountCredits( autoboxDouble( result, 32 ) );
					acctC.setAmountDebits( autoboxDouble( result, 33 ) );
					acctC.setEndingValue( autoboxDouble( result, 34 ) );
					acctC.setLastActivityDate( result.getTimestamp(35) );
					acctC.setBranchName( trim( result.getString(36) ) );
					acctC.setAlternativeName( trim( result.getString(37) ) );
					acctC.setStateCode( trim( result.getString(38) ) );
					acctC.setCountryCode( trim( result.getString(39) ) );
					acctC.setKey( result.getLong(40) );
					acctC.setPrimaryIndustrySicDesc( trim( result.getString(41) ) );
					acctC.setProfileMonth( result.getInt(42) );
					// Index 43 is skipped here, as in getAccountContentForDate. Both readers take
					// positions 1 to 42 and 44 to 49, so a change to one statement's column list
					// needs the other reader checked.
					acctC.setAccountCurrencyCode( trim( result.getString(44) ) );
					acctC.setAccountName( trim( result.getString(45) ) );
					acctC.setPrimaryFirstName( trim( result.getString(46) ) );
					acctC.setPrimaryLastName( trim( result.getString(47) ) );
					acctC.setPrimaryMiddleName( trim( result.getString(48) ) );
					acctC.setPrimaryPartyNumber( trim( result.getString(49) ) );
					
				
			}
			
			// Closed on the normal path before the finally block hands back the statement and
			// connection.
			result.close();
			result = null;
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting account content", se );
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return acctC;
	}
	
	
	/**
	 * Loads the account as of a given date through sasaml.accountByDate.sql. The parsed date is
	 * used two ways: as a timestamp and as a yyyyMM month key, so a date in March becomes the four
	 * year digits followed by "03". When parsing yields null, both values stay null and are bound
	 * that way.
	 */
	public AccountContent getAccountContentForDate( String accountNumber, String date ) 
		throws ServiceException
	{
		//
		// Validate the account number
		//
		
		String startingMonthKey = null;
		Date date1 = DateUtil.parseDateFromUriParameter(date);
        Timestamp dateTime = null;
        if (date1 != null ) {
        	dateTime = new Timestamp(date1.getTime());
        	SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
        	startingMonthKey = df.format(date1);
        }
        
		// A null or empty account number is rejected before any connection is taken.
		if( accountNumber == null || accountNumber.length() == 0 )
			throw new ServiceException("Error getting account content.  Account Number provided is null");
			
		
		AccountContent acctC = null;
		ResultSet result = null;
		
		Connection connection = getConnection();
		
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.accountByDate.sql" ) );
		
		try
		{
						
			// The placeholder order is month key, timestamp, account number, timestamp; changing
			// the SQL in the property means changing these binds to match.
			int p = 1;
			pStatement.setString( p++, startingMonthKey );
			pStatement.setTimestamp( p++, dateTime );
			pStatement.setString( p++, accountNumber );
			pStatement.setTimestamp( p++, dateTime );
			result = pStatement.executeQuery();
			
			if( result.next())
			{
					// p is reset so columns are read from 1; it walks the same positions that
					// getCurrentAccountContent names with fixed indexes.
					p = 1;
					acctC = new AccountContent();
					
					// attributes from the AccountProfile
					acctC.setAccountNumber( trim( result.getString(p++) ) );
					acctC.setAccountStatus( trim( result.getString(p++) ) );
					acctC.setOpeningDate( result.getDate(p++) );
					acctC.setClosingDate( result.getDate(p++) );
					acctC.setPrimaryName( trim( result.getString(p++) ) );
					acctC.setPrimarySSN( trim( result.getString(p++) ) );
					acctC.setPrimaryResidenceCountry( trim( result.getString(p++) ) );
					acctC.setPrimaryCitizenshipCountry( trim( result.getString(p++) ) );
					acctC.setPrimaryDateOfBirth( result.getDate(p++) );
					acctC.setAddress1( trim( result.getString(p++) ) );
					acctC.setAddress2( trim( result.getString(p++) ) );
					acctC.setCity( trim( result.getString(p++) ) );
					acctC.setState( trim( result.getString(p++) ) );
					acctC.setPostal( trim( result.getString(p++) ) );
					acctC.setCountry( trim( result.getString(p++) ) );
					acctC.setPhone( trim( result.getString(p++) ) );
					acctC.setPhone2( trim( result.getString(p++) ) );
					acctC.setProductType( trim( result.getString(p++) ) );					
					
					// attributes from account state
					acctC.setBeginningBalance( autoboxDouble( result, p++ ) );
					acctC.setAverageBalance( autoboxDouble( result, p++ ) );
					acctC.setCashBalance( autoboxDouble( result, p++ ) );
					acctC.setNumTransactions( result.getInt( p++ ) );
					acctC.setNumCashTransactions( result.getInt( p++ ) );
					acctC.setNumWires( result.getInt( p++ ) );
					acctC.setNumDeposits( result.getInt( p++ ) );
					acctC.setNumWithdrawals( result.getInt( p++ ) );
					acctC.setAmountTransactions( autoboxDouble( result, p++ ) );
					acctC.setAmountCashCredits( autoboxDouble( result, p++ ) );
					acctC.setAmountCashDebits( autoboxDouble( result, p++ ) );
					acctC.setAmountWiresCredit( autoboxDouble( result, p++ ) );
					acctC.setAmountWiresDebit( autoboxDouble( result, p++ ) );
					acctC.setAmountCredits( autoboxDouble( result, p++ ) );
					acctC.setAmountDebits( autoboxDouble( result, p++ ) );
					acctC.setEndingValue( autoboxDouble( result, p++ ) );
					acctC.setLastActivityDate( result.getTimestamp(p++) );
					acctC.setBranchName( trim( result.getString(p++) ) );
					acctC.setAlternativeName( trim( result.getString(p++) ) );
					acctC.setStateCode( trim( result.getString(p++) ) );
					acctC.setCountryCode( trim( result.getString(p++) ) );
					acctC.setKey( result.getLong(p++) );
					acctC.setPrimaryIndustrySicDesc( trim( result.getString(p++) ) );
					acctC.setProfileMonth( result.getInt(p++) );
					// column 43 is not read
					p++;
					acctC.setAccountCurrencyCode( trim( result.getString(p++) ) );
					acctC.setAccountName( trim( result.getString(p++) ) );
					acctC.setPrimaryFirstName( trim( result.getString(p++) ) );
					acctC.setPrimaryLastName( trim( result.getString(p++) ) );
					acctC.setPrimaryMiddleName( trim( result.getString(p++) ) );
					acctC.setPrimaryPartyNumber( trim( result.getString(p++) ) );
					
				
			}
			
			result.close();
			result = null;
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting account content", se );
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return acctC;
	}
	
	/**
	 * Gathers three counts and three alert lists for an account in separate calls, each on its own
	 * connection, with no shared transaction across them. The count queries do not check the
	 * number, while the list methods throw ServiceException on null or empty. A bad number
	 * therefore fails only after the counts have been queried.
	 */
	public AccountAlerts getComprehensiveAlerts( String accountNumber ) throws ServiceException
	{	
		AccountAlerts accountAlerts = new AccountAlerts();
		
		// The direct count comes from AlertService with entity type "ACC"; the other two counts
		// come from this class's own queries.
		accountAlerts.setAlertCount(alertService.getAlertCountForEntity( "ACC", accountNumber ) );
		
		accountAlerts.setAlertCountAccounts( this.getAlertCountAllAccounts(accountNumber));
		
		accountAlerts.setAlertCountOwner( this.getAlertCountPrimaryOwner(accountNumber) );
		
		accountAlerts.setAccountAlerts( this.getAccountAlerts(accountNumber));
		
		accountAlerts.setAllAccountAlertsForAccount(getAllAccountAlerts(accountNumber));
		
		accountAlerts.setAllCustomerAlertsForAccount( getAllCustomerAlerts(accountNumber));
		
		
		return accountAlerts;
	}
	
	/**
	 * getDouble returns 0 for SQL NULL, so wasNull is checked straight after to tell a stored zero
	 * from a missing value. A NULL balance gives null; a stored 0 gives 0.0.
	 */
	private Double autoboxDouble(ResultSet result, int i) throws SQLException {
		Double value = result.getDouble(i);
		if (result.wasNull()){
			return null;
		}
		return value;
	}
	
	/**
	 * Lists the customers of the account from the current-state statement. Three columns are read
	 * per row and the fourth value is passed as an empty string; the list is empty, not null, when
	 * no rows match.
	 */
	public ArrayList<CustomerListContent> getAccountCustomers( String accountNumber ) throws ServiceException
	{
		CustomerListContent cList;
		ArrayList<CustomerListContent> al = new ArrayList<CustomerListContent>();
		
		Connection connection = getConnection();
		
		PreparedStatement dStatement = prepareStatement( connection, getSQLProperty( "sasaml.accountcust.current.sql" ) );
		
		try
		{
			
			dStatement.setString( 1, accountNumber );
			ResultSet result = dStatement.executeQuery();
			
			while( result.next() )
			{
						// partyNumber, partyTypeDesc, nameDesc, primaryIndustrySICDesc
						cList = new CustomerListContent( trim( result.getString(1) ),trim(result.getString(2)), trim(result.getString(3)), "");
						al.add( cList );
			}
			
			result.close();
			result = null;
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting Account Customers", se );
		}
		finally
		{
			returnStatement( dStatement );
			returnConnection( connection );
		}				
		
		return al;
	}
	
	/**
	 * Lists customers as of accountDateTime, which fills placeholders 2 to 4 after the account
	 * number. All four values are read from the row.
	 */
	public ArrayList<CustomerListContent> getAccountCustomers( String accountNumber, String accountDateTime ) throws ServiceException
	{
		CustomerListContent cList;
		ArrayList<CustomerListContent> al = new ArrayList<CustomerListContent>();
		
		Connection connection = getConnection();
		
		PreparedStatement dStatement = prepareStatement( connection, getSQLProperty( "sasaml.accountcust.sql" ) );
		
		try
		{
			
			dStatement.setString( 1, accountNumber );
			dStatement.setString( 2, accountDateTime );
			dStatement.setString( 3, accountDateTime );
			dStatement.setString( 4, accountDateTime );
			ResultSet result = dStatement.executeQuery();
			
			while( result.next() )
			{
						// partyNumber, partyTypeDesc, nameDesc, primaryIndustrySICDesc
						cList = new CustomerListContent( trim( result.getString(1) ),trim(result.getString(2)), trim(result.getString(3)), trim(result.getString(4)));
						al.add( cList );
			}
			
			result.close();
			result = null;
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting Account Customers", se );
		}
		finally
		{
			returnStatement( dStatement );
			returnConnection( connection );
		}				
		
		return al;
	}
	
	/**
	 * Lists households as of alertDateTime, looked up by numeric account key rather than by
	 * number. The date string fills placeholders 2 to 4.
	 */
	public ArrayList<HouseholdListContent> getAccountHouseholds( long accountKey, String alertDateTime ) throws ServiceException
	{
		HouseholdListContent hList;
		ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
		
		Connection connection = getConnection();
		
		PreparedStatement dStatement = prepareStatement( connection, getSQLProperty( "sasaml.accounthh.sql" ) );
		
		try
		{
			
			dStatement.setLong( 1, accountKey );
			dStatement.setString( 2, alertDateTime );
			dStatement.setString( 3, alertDateTime );
			dStatement.setString( 4, alertDateTime ); 
			ResultSet result = dStatement.executeQuery();
			
			while( result.next() )
			{
						// householdNumber, housholdTypeDesc, primaryIndustrySICDesc
						hList = new HouseholdListContent( trim( result.getString(1) ),trim(result.getString(2)), trim(result.getString(3)) );
						al.add( hList );
			}
			
			result.close();
			result = null;
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting Account Households", se );
		}
		finally
		{
			returnStatement( dStatement );
			returnConnection( connection );
		}				
		
		return al;
	}	
	
	/**
	 * Lists current households by account number. Two columns are read, so the third value is an
	 * empty string.
	 */
	public ArrayList<HouseholdListContent> getAccountHouseholds( String accountNumber ) throws ServiceException
	{
		HouseholdListContent hList;
		ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
		
		Connection connection = getConnection();
		
		PreparedStatement dStatement = prepareStatement( connection, getSQLProperty( "sasaml.accounthh.current.sql" ) );
		
		try
		{
			
			dStatement.setString( 1, accountNumber );

			ResultSet result = dStatement.executeQuery();
			
			while( result.next() )
			{
						// householdNumber, housholdTypeDesc, primaryIndustrySICDesc
						hList = new HouseholdListContent( trim( result.getString(1) ),trim(result.getString(2)), "" );
						al.add( hList );
			}
			
			result.close();
			result = null;
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting Current Account Households", se );
		}
		finally
		{
			returnStatement( dStatement );
			returnConnection( connection );
		}				
		
		return al;
	}	
	
	/**
	 * Lists alerts for this account from sasaml.acctlist.sql. Row conversion is left to the
	 * alert-list helper, whose result replaces the empty list created first, so init must have
	 * run.
	 */
	public ArrayList<AlertListContent> getAccountAlerts( String accountNumber ) throws ServiceException
	{
		//
		// Validate the account number
		//
		if( accountNumber == null || accountNumber.length() == 0 )
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
					
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		
		ResultSet result = null;
		
		Connection connection = getConnection();
		
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.acctlist.sql" ) );
		
		try
		{
			pStatement.setString( 1, accountNumber );
			result = pStatement.executeQuery();
			
			alertList = _alertPopulationService.populateAlertList(result);
	
			result.close();
			result = null;
			
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting Account Alerts", se );
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return alertList;
	}
	
	/**
	 * Same pattern as getAccountAlerts, using sasaml.acctsharingowner.alertlist.sql.
	 * getComprehensiveAlerts stores its result with setAllAccountAlertsForAccount.
	 */
	public ArrayList<AlertListContent> getAllAccountAlerts( String accountNumber ) throws ServiceException
	{
		//
		// Validate the account number
		//
		if( accountNumber == null || accountNumber.length() == 0 )
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
					
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		
		ResultSet result = null;
		
		Connection connection = getConnection();
		
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.acctsharingowner.alertlist.sql" ) );
		
		try
		{
			pStatement.setString( 1, accountNumber );
			result = pStatement.executeQuery();
			
			alertList = _alertPopulationService.populateAlertList(result);
	
			result.close();
			result = null;
			
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting Account Alerts", se );
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return alertList;
	}	
	
	/**
	 * Same pattern, using sasaml.account.primaryowner.alertlist.sql. getComprehensiveAlerts stores
	 * its result with setAllCustomerAlertsForAccount.
	 */
	public ArrayList<AlertListContent> getAllCustomerAlerts( String accountNumber ) throws ServiceException
	{
		//
		// Validate the account number
		//
		if( accountNumber == null || accountNumber.length() == 0 )
			throw new ServiceException("Error getting account alerts.  Account Number provided is null");
					
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		
		ResultSet result = null;
		
		Connection connection = getConnection();
		
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.account.primaryowner.alertlist.sql" ) );
		
		try
		{
			pStatement.setString( 1, accountNumber );
			result = pStatement.executeQuery();
			
			alertList = _alertPopulationService.populateAlertList(result);
	
			result.close();
			result = null;
			
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting Account Alerts", se );
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return alertList;
	}
	
	/**
	 * Reads two columns per row and leaves the other two CustomerListContent values empty.
	 */
	@Deprecated
	public ArrayList<CustomerListContent> getAccountCustomersWithAlerts( String accountNumber ) throws ServiceException
	{
		CustomerListContent cList;
		ArrayList<CustomerListContent> al = new ArrayList<CustomerListContent>();
		
		Connection connection = getConnection();
		
		PreparedStatement dStatement = prepareStatement( connection, getSQLProperty( "sasaml.acctcustwithalertslist.sql" ) );
		
		try
		{
			
			dStatement.setString( 1, accountNumber );
			ResultSet result = dStatement.executeQuery();
			
			while( result.next() )
			{
					 cList = new CustomerListContent( trim( result.getString(1) ),trim(result.getString(2)), "", "");
					al.add( cList );
			}
			
			result.close();
			result = null;
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting Account Customers With Alerts", se );
		}
		finally
		{
			returnStatement( dStatement );
			returnConnection( connection );
		}				
		
		return al;
	}	

	/**
	 * Reads two columns per row; the third HouseholdListContent value is empty.
	 */
	@Deprecated
	public ArrayList<HouseholdListContent> getAccountHouseholdsWithAlerts( String accountNumber ) throws ServiceException
	{
		HouseholdListContent hList;
		ArrayList<HouseholdListContent> al = new ArrayList<HouseholdListContent>();
		
		Connection connection = getConnection();
		
		PreparedStatement dStatement = prepareStatement( connection, getSQLProperty( "sasaml.accthhwithalertslist.sql" ) );
		
		try
		{
			
			dStatement.setString( 1, accountNumber );
			ResultSet result = dStatement.executeQuery();
			
			while( result.next() )
			{
					hList = new HouseholdListContent( trim( result.getString(1) ),trim(result.getString(2)), "" );
					al.add( hList );
			}
			
			result.close();
			result = null;
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting Account Households With Alerts", se );
		}
		finally
		{
			returnStatement( dStatement );
			returnConnection( connection );
		}				
		
		return al;
	}		
	
	/**
	 * Loads the profile for an account key as of aAlertDateTime, without balance or activity
	 * figures; those come from getAlertAccountProfile. The result object is created before the
	 * query and returned even when no row matches, which lets getAccountContentForAlert test
	 * getAccountNumber() instead of testing for null.
	 */
	private AccountContent getAlertAccountContent(
											 long aAccountKey,
											 String aAlertDateTime )
								  throws ServiceException {
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		
		AccountContent acctC = new AccountContent();
		
		try {
			result = null;
			connection = getConnection();
			pStatement = prepareStatement(connection,
					getSQLProperty("sasaml.accountKey.noProfile.sql"));
			// The alert time fills the first two placeholders and the key fills the third.
			pStatement.setString(1, aAlertDateTime);
			
			pStatement.setString(2, aAlertDateTime);
			pStatement.setLong(3, aAccountKey);			
			result = pStatement.executeQuery();
			
			// Set before reading so the key survives a missing row; a found row overwrites it with
			// the key column.
			acctC.setKey(aAccountKey);
			
			int p = 1;
			if (result.next()) {
				acctC.setAccountNumber(trim(result.getString(p++)));
				acctC.setAccountStatus(trim(result.getString(p++)));
				acctC.setOpeningDate(result.getDate(p++));
				acctC.setClosingDate(result.getDate(p++));
				acctC.setPrimaryName(trim(result.getString(p++)));
				acctC.setPrimarySSN(trim(result.getString(p++)));
				acctC.setPrimaryResidenceCountry(trim(result.getString(p++)));
				acctC.setPrimaryCitizenshipCountry(trim(result.getString(p++)));
				acctC.setPrimaryDateOfBirth(result.getDate(p++));
				acctC.setAddress1(trim(result.getString(p++)));
				acctC.setAddress2(trim(result.getString(p++)));
				acctC.setCity(trim(result.getString(p++)));
				acctC.setState(trim(result.getString(p++)));
				acctC.setPostal(trim(result.getString(p++)));
				acctC.setCountry(trim(result.getString(p++)));
				acctC.setPhone(trim(result.getString(p++)));
				acctC.setPhone2(trim(result.getString(p++)));
				acctC.setProductType(trim(result.getString(p++)));				
				
				// attributes of account state
				acctC.setLastActivityDate(result
						.getTimestamp(p++));
				acctC.setBranchName(trim(result.getString(p++)));
				acctC.setAlternativeName(trim(result.getString(p++)));
				acctC.setStateCode(trim(result.getString(p++)));
				acctC.setCountryCode(trim(result.getString(p++)));
				acctC.setKey(result.getLong(p++));
				acctC.setPrimaryIndustrySicDesc(trim(result.getString(p++)));
				acctC.setAccountCurrencyCode(trim(result.getString(p++)));
				acctC.setAccountName(trim(result.getString(p++)));
				acctC.setPrimaryFirstName(trim(result.getString(p++)));
				acctC.setPrimaryLastName(trim(result.getString(p++)));
				acctC
						.setPrimaryMiddleName(trim(result.getString(p++)));
				// Party type description and party key are read only by this loader.
				acctC.setPrimaryPartyTypeDesc(trim(result.getString(p++)));
				acctC.setPrimaryPartyNumber(trim(result.getString(p++)));
				acctC.setPrimaryPartyKey(trim(result.getString(p++)));					
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting account content", se);
		} finally {
			// The result set is released in finally, on the error path as well as the normal one.
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}
	
		return acctC;
	}
	
	/**
	 * Overlays one alert's balances, counts and profile month onto an existing AccountContent,
	 * matched by alert id and account number. With no row, the object is left as it was. getDouble
	 * and getInt are used directly, so NULL columns become 0.0 or 0 here, unlike with
	 * autoboxDouble.
	 */
	private void getAlertAccountProfile( AccountContent aAccountContent, String aAlertID, String accountNumber )
			throws ServiceException
	{
			ResultSet result = null;
			PreparedStatement pStatement = null;
			Connection connection = null;
			try
			{
		
				connection = getConnection();
				pStatement = prepareStatement( connection, getSQLProperty( "sasaml.accountKey.profile.sql" ) );
				
				pStatement.setLong( 1, Long.parseLong( aAlertID ) );
				pStatement.setString( 2, accountNumber);
				result = pStatement.executeQuery();
				if( result.next() )
				{
					aAccountContent.setBeginningBalance( result.getDouble(1) );
					aAccountContent.setAverageBalance( result.getDouble(2) );
					aAccountContent.setCashBalance( result.getDouble(3) );
					aAccountContent.setNumTransactions( result.getInt(4) );
					aAccountContent.setNumCashTransactions( result.getInt(5) );
					aAccountContent.setNumWires( result.getInt(6) );
					aAccountContent.setNumDeposits( result.getInt(7) );
					aAccountContent.setNumWithdrawals( result.getInt(8) );
					aAccountContent.setAmountTransactions( result.getDouble(9) );
					aAccountContent.setAmountCashCredits( result.getDouble(10) );
					aAccountContent.setAmountCashDebits( result.getDouble(11) );
					aAccountContent.setAmountWiresCredit( result.getDouble(12) );
					aAccountContent.setAmountWiresDebit( result.getDouble(13) );
					aAccountContent.setAmountCredits( result.getDouble(14) );
					aAccountContent.setAmountDebits( result.getDouble(15) );
					aAccountContent.setEndingValue( result.getDouble(16) );
					aAccountContent.setProfileMonth( result.getInt( 17 ) );
					// Replaces the account number with column 18 as returned, without the trim the
					// other readers apply.
					aAccountContent.setAccountNumber( result.getString( 18 ) );
				}
			}
			catch( SQLException se )
			{
				throw new ServiceException("Error getting account content", se );
			}
			finally
			{
				returnResultSet( result );
				result = null;
				returnStatement( pStatement );
				pStatement = null;
				returnConnection( connection );
				connection = null;
			}
	}
	
	/**
	 * Counts alerts through sasaml.account.primaryowner.alertcount.sql. Returns 0 when the query
	 * returns no row; number is bound without validation.
	 */
	public int getAlertCountPrimaryOwner( String number ) throws ServiceException
	{
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		
		int alertCount = 0;
		try
		{
			connection = getConnection();
			pStatement = prepareStatement( connection, getSQLProperty( "sasaml.account.primaryowner.alertcount.sql" ) );
			
			pStatement.setString( 1, number );
						
			result = pStatement.executeQuery();
			
			if( result.next() )
				alertCount = result.getInt(1);
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting alert count", se );
		}
		finally
		{
			returnResultSet( result );
			result = null;
			returnStatement( pStatement );
			pStatement = null;
			returnConnection( connection );
			connection = null;
		}
		
		return alertCount;
	}

	/**
	 * Same count pattern with sasaml.acctsharingowner.alertcount.sql; returns 0 when no row comes
	 * back.
	 */
	public int getAlertCountAllAccounts( String number ) throws ServiceException
	{
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		
		int alertCount = 0;
		try
		{
			connection = getConnection();
			pStatement = prepareStatement( connection, getSQLProperty( "sasaml.acctsharingowner.alertcount.sql" ) );
			
			pStatement.setString( 1, number );
						
			result = pStatement.executeQuery();
			
			if( result.next() )
				alertCount = result.getInt(1);
		}
		catch( SQLException se )
		{
			throw new ServiceException("Error getting alert count", se );
		}
		finally
		{
			returnResultSet( result );
			result = null;
			returnStatement( pStatement );
			pStatement = null;
			returnConnection( connection );
			connection = null;
		}
		
		return alertCount;
	}
	
}
