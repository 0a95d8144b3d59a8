/*
 * Builds, reads, saves and changes the status of a SAR stored as rows in several tables keyed by
 * one report id, using SQL text looked up by property key. createNorRR inserts rows under a new id
 * and fills a NorRRContent from the alert's account or customer, the institution, the branch and
 * the reason query. It then runs the same update helpers as saveNOR and commits once. Save helpers
 * share the caller's connection and never commit, so a form commits or rolls back as a whole,
 * while prepopulate and read methods use their own connections. Dates travel as MM/dd/yyyy
 * strings. init must run before getAlertTransactions.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.NorRRContent;
import com.ralnoro.aml.content.NorRRTransactionContent;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Summary:
 * Provides content for a SAR
 *
 */

public class NorRRService extends BaseService
{
    protected AuditTrailService _audit = null;
	/**
	 * Looked up by name in init and used only to format transaction amounts in
	 * getAlertTransactions; it stays null until init has run.
	 */
	private ApplicationFormattingService _formats;
	
	private Logger _log = Logger.getLogger(AlertService.class);
    
	/**
	 * The props argument is not read; the formatting service comes from the shared
	 * application-services map, so it must be registered under that name before this runs.
	 */
	public void init(Properties props) throws ServiceException { 
		_formats = (ApplicationFormattingService)getApplicationServices().get("ApplicationFormattingService");
	}	

    /**
     * Creates a new SAR for one alert and returns its id as a string. It first inserts a row per
     * table keyed by a fresh id, then prepopulates content and writes it over those rows with the
     * shared save helpers, all on one connection committed at the end. instID and insBranchID
     * select the institution and branch rows, and origSarID must parse as a long.
     */
    public String createNorRR(String alertID, String correction, int instID, int insBranchID, String username, String origSarID) throws ServiceException{
    	long lOrigSarID = 0;
    	String sarID = null;
    	long alertIDLong = 0;
    	long sarIDLong = 0;
     	
     	// All nine insert statements are prepared on this one connection, so the inserts and the
     	// later writes form a single transaction; the finally block returns each of them.
     	Connection conn = getConnection(); 
     	PreparedStatement pstCntlRecord = prepareStatement(conn, getSQLProperty("sasaml.nor.create.sar_cntl"));
     	PreparedStatement pstCntlAlertRecord = prepareStatement(conn, getSQLProperty("sasaml.nor.create.sar_alerts"));
     	PreparedStatement pstInfoRecord = prepareStatement(conn, getSQLProperty("sasaml.nor.create.sar_info"));
     	PreparedStatement pstInstitutionRecord = prepareStatement(conn, getSQLProperty("sasaml.nor.create.sar_institution"));
     	PreparedStatement pstContactRecord = prepareStatement(conn, getSQLProperty("sasaml.nor.create.sar_contact"));
     	PreparedStatement pstOtherRecord = prepareStatement(conn, getSQLProperty("sasaml.nor.create.OTHER_PERSONS"));
     	PreparedStatement pstReasonsRecord = prepareStatement(conn, getSQLProperty("sasaml.nor.create.REASONS"));
     	PreparedStatement pstAttachments = prepareStatement(conn, getSQLProperty("sasaml.nor.create.ATTACHMENTS"));   	
     	PreparedStatement pstNamesRecord = prepareStatement(conn, getSQLProperty("sasaml.nor.create.sar_names"));

     	
    	try{
    		// Both ids are parsed before anything is written. A non-numeric or null value raises
    		// NumberFormatException, which the third catch below handles by rolling back and
    		// wrapping it.
    		lOrigSarID = Long.parseLong(origSarID); 
    		alertIDLong = Long.parseLong(alertID);    		
  		
			// The fresh id is the first parameter of every insert and the key every later helper
			// binds, so these inserts run before the save helpers that write under the same id.
			sarIDLong = getUniqueID();
    		pstCntlRecord.setLong(1, sarIDLong);
    		pstCntlRecord.setString(2, correction);
    		pstCntlRecord.setString(3, username);
    		pstCntlRecord.setLong(4, lOrigSarID);
    		
    		pstCntlRecord.executeUpdate();
			//	Connecting the newly created SAR with the alert ID
			pstCntlAlertRecord.setLong(1, sarIDLong);
			pstCntlAlertRecord.setLong(2,  alertIDLong);
			pstCntlAlertRecord.executeUpdate();
       			
			//SAR_INFO Section
			pstInfoRecord.setLong(1, sarIDLong);
			pstInfoRecord.executeUpdate();    		
 		
			//SAR_INSTITUTION Section
			pstInstitutionRecord.setLong(1, sarIDLong);
			pstInstitutionRecord.executeUpdate();
			
			//SAR_CONTACT Section
			pstContactRecord.setLong(1, sarIDLong);
			pstContactRecord.executeUpdate();
			
		    // SAR_OTHER Section
			pstOtherRecord.setLong(1, sarIDLong);
			pstOtherRecord.executeUpdate();
			
			// SAR_REASONS Section
			pstReasonsRecord.setLong(1, sarIDLong);
			pstReasonsRecord.executeUpdate();
			
			// SAR_ATTACHMENTS Section
			pstAttachments.setLong(1, sarIDLong);
			pstAttachments.executeUpdate();
			
			// SAR_NAMES Section
			int row = 1;
			pstNamesRecord.setLong(1, sarIDLong);
			pstNamesRecord.setInt(2, row);
			pstNamesRecord.executeUpdate();
			
			// sarID stays null until here, so a failure in any earlier step reports sarId=null in
			// the wrapped exception message.
			sarID = new Long(sarIDLong).toString();

		    NorRRContent content = new NorRRContent(); 
		    content.setSarId(sarID);
		    content.setNameSequence(row);

		    //Initialize Subject
		    AlertService alertService = (AlertService)getApplicationServices().get("AlertService");
		    // The alert's level picks the subject source: ACC fills from the account, PTY from the
		    // customer, and any other level leaves the subject fields of the content as they were.
		    AlertContent alertContent = alertService.getAlertContent(alertID);
		    
		    String alertLevel = alertContent.getAlertLevel();
		    if (alertLevel.equals("ACC")){
		        prepopulateNorRRContent(content, alertContent.getAccount());
		    }
		    else if (alertLevel.equals("PTY")){
		        prepopulateNorRRContent(content, alertContent.getCustomer());
		    }
		    
		    // The institution, branch and reason lookups each open and return their own
		    // connection, so they take no part in the transaction held on conn.
		    prepopulateInstitution (content, instID, insBranchID);
		    
		    //prepopulate Reason
		    prepopulateReasons(content, alertID);
		    
			//Update SAR_CNTL data  
			saveSAR_CNTLRecord (content, conn, username);
			//	Update SAR_INFO	data	
			saveSAR_INFORecord(content, conn);
		
			//Update SAR_INSTITUTION data
			saveSAR_INSTITUTIONRecord(content, conn);
			
			// Update SAR_CONTACT data
			saveSAR_CONTACTRecord(content, conn);
			
			// Update SAR_OTHER Data
			saveSAR_OTHERRecord(content, conn);
			
			// Update SAR_REASONSRecord Data
			saveSAR_REASONSRecord(content, conn);
			
			// Update SAR_ATTACHMENTSRecord
			saveSAR_ATTACHMENTSRecord(content, conn);
			
			//Upadate SAR_Names Record
			saveSAR_NAMESRecord (content, conn);
			
		   	// Transactions come from the alert, not from saved rows. When the alert has none,
		   	// getAlertTransactions returns one row of spaces, so exactly one blank transaction row
		   	// is saved. saveSAR_TRANSACTIONSRecord numbers rows by position, starting at 1.
		   	content.setTransactions(getAlertTransactions(alertID));
		   	saveSAR_TRANSACTIONSRecord(content, conn);
			// This is the only commit. Any exception before it leaves everything written above
			// uncommitted, and the catch blocks roll it back.
			conn.commit();
    	}
    	catch (ServiceException ex){
    		try{
    			conn.rollback();
    		} catch (SQLException sqlex){
    		}
			throw new ServiceException ("\nError creating SAR: sarId="+sarID+"\nalertIdNum="+alertIDLong+"\n", ex);    		
    	}
    	catch(SQLException sqlex){
    		try{
    			conn.rollback();
    		} catch (SQLException ex){
    		}
			throw new ServiceException ("\nError creating SAR: sarId="+sarID+"\nalertIdNum="+alertIDLong+"\n", sqlex);  		
    	}
    	catch(NumberFormatException nex){
    		try{
    			conn.rollback();
    		} catch (SQLException ex){
    		}
			throw new ServiceException ("\nError creating SAR: sarId="+sarID+"\nalertIdNum="+alertIDLong+"\n", nex);  		
    	}
    	finally
    	{
			// Runs on success and failure alike, returning every statement and then the
			// connection. The return below is reached only when nothing was thrown.
			returnStatement(pstCntlRecord);
			returnStatement(pstCntlAlertRecord);
			returnStatement(pstInfoRecord);
			returnStatement(pstInstitutionRecord);
			returnStatement(pstContactRecord);
			returnStatement(pstOtherRecord);
			returnStatement(pstReasonsRecord);
			returnStatement(pstAttachments);
			returnStatement(pstNamesRecord);
			returnConnection(conn);			
    	}
		return sarID;
    }
    
	/**
	 * Sets the content's report reason from the first row of the reason query for the alert. The
	 * first two columns are joined with a semicolon, each null becoming a space and the rest
	 * trimmed, so A and null give 'A; '. With no row the reason is left as it was, and
	 * saveSAR_REASONSRecord substitutes '.' if it is null or empty.
	 */
	private void prepopulateReasons(NorRRContent content, String alertID)
		throws ServiceException {
		long lOrigSarID = 0;
		String sCategory = null;

		Connection conn = getConnection();
		PreparedStatement pstReasons =
			prepareStatement(conn, getSQLProperty("sasaml.nor.reason"));
		ResultSet rsReasons;

		if (_log.isDebugEnabled()) {
			_log.debug("alertId=" + alertID);
			_log.debug("reasons sql="
				+ getSQLProperty(
					"sasaml.nor.reason",
					"CTR"));
		}
		try {
			// A non-numeric alertID throws NumberFormatException here, which this method does not
			// catch. It reaches the caller unwrapped, though the finally block still returns the
			// statement and connection.
			pstReasons.setLong(1, Long.parseLong(alertID));
			rsReasons = pstReasons.executeQuery();
	
			if (rsReasons.next()) {
				String reportReason = nullToSpace(rsReasons.getString(1)) + ";" + nullToSpace(rsReasons.getString(2));
				content.setReportReason(nullToSpace(rsReasons.getString(1)) + ";" + nullToSpace(rsReasons.getString(2)));
				
			}		
		} catch (SQLException ex) {
			throw new ServiceException(
				"Unable to Prepopulate Nor 'Reason for Report' Field using:"
					+ getSQLProperty(
						"sasaml.nor.reason",
						"CTR"),
				ex);
		} finally {
			returnStatement(pstReasons);
			returnConnection(conn);
		}		
	}

	/**
	 * Copies a customer's name, address, ids, occupation and phones into the subject fields under
	 * form limits. Over-long address, city and occupation are cut to 35, 25 and 30 characters. A
	 * state is kept only at two characters and a postal code only at 5 or 9. Phones are kept only
	 * at 10 characters, or at 13 characters reduced to 10 by getPhoneDigits. A field that fails
	 * its check is left unchanged.
	 */
	private void prepopulateNorRRContent (NorRRContent content, CustomerContent cust) {
	    String street=null;
	    
	    // ORGANIZATION puts the whole customer name in the last name and blanks first and middle,
	    // and INDIVIDUAL copies the three parts. A null type blanks all three, while any other
	    // non-null type leaves them untouched.
	    if(cust.getPartyTypeDesc() != null) {
		    String section = cust.getPartyTypeDesc();
		    if(section.equalsIgnoreCase("ORGANIZATION")){
		      content.setLastName(cust.getCustomerName());
		      content.setFirstName(" ");
		      content.setMiddleInitial(" ");
		    }
		    else if(section.equalsIgnoreCase("INDIVIDUAL")) {
		      content.setFirstName(cust.getFirstName());
		      content.setMiddleInitial(cust.getMiddleName());
		      content.setLastName(cust.getLastName());	
		    }
		}
		else {
		    content.setFirstName(" ");
		    content.setMiddleInitial(" ");
		    content.setLastName(" ");
		}
		
		street = cust.getAddress1();
		if (street != null) {
			// Length is tested before trimming. A value over 35 characters keeps its first 35
			// untrimmed and a shorter one is trimmed, so leading spaces survive only in the cut
			// case.
			if (street.length() > 35) 
			    content.setAddress(street.substring(0, 35));
			else 
			    content.setAddress(street.trim());
		}
			
		street = cust.getCity();
		if (street != null) {
			if (street.length() > 25) 
			    content.setCity(street.substring(0, 25));
			else 
			    content.setCity(street.trim());
		}
		
		street = cust.getStateCode();
		// A state code is stored trimmed and only when exactly two characters remain; anything
		// else leaves the state unchanged.
		if (street != null && street.trim().length()==2){ 
		    content.setState(street.trim());
		}
		
		street = cust.getPostal();
		if (street != null) {
		    street = street.trim();
		    int len=street.length();
			// Only 5- or 9-character codes pass, so a 10-character code with a separator between
			// its two parts is dropped.
			if (len == 9 || len == 5){
			    content.setZip(street);
			}
		}
		
		street = cust.getTaxID();
		if (street != null) {
			content.setSsnEin(street.trim());
		}
				
		street = cust.getIdNumber();
		if (street != null && street.trim().length() <= 22) {
			content.setIdNumber(street.trim());
			if(cust.getIdType() != null){
			}
			if(cust.getIDState() != null){
			}
		}
		
		street = cust.getOccupation();
		if (street != null) {
			if (street.length() > 30)
			    content.setOccupation(street.substring(0, 30));
			else
			    content.setOccupation(street.trim());
		}
			
		street = cust.getPhone();
		if (street != null){
		    street = street.trim();
		    // A 10-character value is taken as is. A 13-character value has the characters at
		    // positions 0, 4 and 8 removed by getPhoneDigits. Any other length leaves the home
		    // phone unchanged.
		    if(street.length() == 10) 
		        content.setHomePhone(street);
		    else if (street.length() == 13)
		        content.setHomePhone(getPhoneDigits(street));
		}

		// Same length rule as the home phone, applied to the second phone for the work number.
		street = cust.getPhone2();
		if (street != null){
		    street = street.trim();
		    if(street.length() == 10) 
		        content.setWorkPhone(street);
		    else if (street.length() == 13)
		        content.setWorkPhone(getPhoneDigits(street));
		}					
		
		// Runs after the length-checked assignment above, so the stored id number is always the
		// raw customer value, untrimmed and of any length, or a single space when absent.
		if(cust.getIdNumber() != null) { 
			content.setIdNumber(cust.getIdNumber()); 
		} else {
			content.setIdNumber(" ");
		}
		
		if(cust.getIdType() != null) { 
			// Only the first two characters of the id type are kept as the id origin.
			content.setIdOrigin(cust.getIdType().substring(0,2));   
		} else {
			content.setIdOrigin(" ");
		}
			
		if(cust.getCitizenshipCountryCode() != null) { 
			content.setCitizenshipCountryCode(cust.getCitizenshipCountryCode()); 
		} else {
			content.setCitizenshipCountryCode(" ");
		}

	    // Address Full Text
	    String addressFullText = null;
	    if(cust.getAddress1() != null) { 
	        addressFullText = cust.getAddress1();
	    }
     	if(cust.getAddress2() != null) { 
	    	addressFullText = addressFullText + ";" + cust.getAddress2();
    	}
    	 if(cust.getCity() != null) { 
	        addressFullText = addressFullText + ";" + cust.getCity();
    	}
    	 if(cust.getPostal() != null) { 
	        addressFullText = addressFullText + ";" + cust.getPostal();
    	}			
    	content.setStreetAddressText(nullToSpace(addressFullText));
							
	    // Mailing Address Full Text
    	String mailingAddressFullText = null;
	    if(cust.getMailingAddress1() != null) { 
	        mailingAddressFullText = cust.getMailingAddress1();
	    }
		if(cust.getMailingAddress2() != null) { 
			mailingAddressFullText = mailingAddressFullText + ";" + cust.getMailingAddress2();
		}
		if(cust.getMailingCity() != null) { 
			mailingAddressFullText = mailingAddressFullText + ";" + cust.getMailingCity();
		}
		if(cust.getMailingPostal() != null) { 
			mailingAddressFullText = mailingAddressFullText + ";" + cust.getMailingPostal();
		}
  		content.setMailingAddressText(nullToSpace(mailingAddressFullText));
	}
	
	/**
	 * Fills the subject and account fields from an account's primary party. Unlike the customer
	 * version, text is trimmed before the length check, any postal code of up to 9 characters is
	 * kept, and the SsnEin value is copied without a length test.
	 */
	private void prepopulateNorRRContent (NorRRContent content, AccountContent act) {
	    String street=null;
	    
        String acctNum = act.getAccountNumber();		    
        // The account number is stored trimmed and only when it fits in 22 characters; a longer
        // one leaves the field unchanged.
        if(acctNum!=null && acctNum.trim().length() <= 22){
            content.setAcctNumber1(acctNum.trim());
        }
        //For Account Information Section
        String acctStatus;
        // A non-null closing date gives status A and a null one gives B. This single letter is
        // what saveSAR_INFORecord binds as its second parameter.
        if (act.getClosingDate() != null)
            acctStatus = "A";
        else 
            acctStatus = "B";
        
    	content.setAcct1Active(acctStatus);
    
    	//for subject information
	    String section = act.getPrimaryPartyTypeDesc();
				    
	    // Unlike the customer version, any type other than ORGANIZATION or INDIVIDUAL blanks all
	    // three name fields.
	    if(section.equalsIgnoreCase("ORGANIZATION")){
	      content.setLastName(act.getPrimaryName());
	      content.setFirstName(" ");
	      content.setMiddleInitial(" ");
	    }
	    else if(section.equalsIgnoreCase("INDIVIDUAL")) {
	      content.setFirstName(act.getPrimaryFirstName());
	      content.setMiddleInitial(act.getPrimaryMiddleName());
	      content.setLastName(act.getPrimaryLastName());	
	    }
	    else {
	      content.setFirstName(" ");
	      content.setMiddleInitial(" ");
	      content.setLastName(" ");
	    }

		// Trimmed first and then cut to 35 characters, so the limit applies to the trimmed text.
		street = act.getAddress1();
		if (street != null) {
		    street=street.trim();
			if (street.length() <= 35) 
			    content.setAddress(street);
			else 
			    content.setAddress(street.substring(0, 35));
		}
		
		street = act.getCity();
		if (street != null) {
		    street=street.trim();
			if (street.length() <= 25) 
			    content.setCity(street);
			else 
			    content.setCity(street.substring(0, 25));
		}
			
		street = act.getStateCode();
		if (street != null) {
		    street=street.trim();
			if (street.length() == 2) {
			    content.setState(street);
	        }
		}
				
		street = act.getPostal();
		if (street != null) {
		    street=street.trim();
			// Any trimmed postal code of up to 9 characters is kept, including an empty one.
			if (street.length() <= 9)
			    content.setZip(street);
		}
		
		//Can be ssn or ein
		String id = act.getPrimarySSN();
		if (id != null) {
		    id=id.trim();
			content.setSsnEin(id);
		}	
						
		//subject contact information;
		String phone = act.getPhone();			
		// Same 10- or 13-character rule as for customer phones.
		if (phone != null) {
		    phone=phone.trim();
			if (phone.length() == 10) 
			    content.setHomePhone(phone);
			else if (phone.length() == 13)
			    content.setHomePhone(getPhoneDigits(phone));
		}
			
		phone = act.getPhone2();
		if (phone != null) {
		    phone=phone.trim();
			if (phone.length() == 10) 
			    content.setWorkPhone(phone);
			else if (phone.length() == 13)
			    content.setWorkPhone(getPhoneDigits(phone));
		}							

    	content.setMailingAddressText(act.getAddress1() + ";" + act.getAddress2() + ";"+act.getCity()+ ";" +act.getPostal());
		content.setStreetAddressText(act.getStreetAddress1() + ";" + act.getStreetAddress2() + ";"+act.getStreetCity()+ ";" +act.getStreetPostal());
	
	    // Address Full Text
	    String addressFullText = null;
	    if(act.getStreetAddress1() != null) { 
	        addressFullText = act.getStreetAddress1();
	    }
     	if(act.getStreetAddress2() != null) { 
	    	addressFullText = addressFullText + ";" + act.getStreetAddress2();
    	}
    	 if(act.getStreetCity() != null) { 
	        addressFullText = addressFullText + ";" + act.getStreetCity();
    	}
    	 if(act.getStreetPostal() != null) { 
	        addressFullText = addressFullText + ";" + act.getStreetPostal();
    	}	
    	content.setStreetAddressText(nullToSpace(addressFullText));
						
	    // Mailing Address Full Text
    	String mailingAddressFullText = null;
	    if(act.getAddress1() != null) { 
	        mailingAddressFullText = act.getAddress1();
	    }
		if(act.getAddress2() != null) { 
			mailingAddressFullText = mailingAddressFullText + ";" + act.getAddress2();
		}
		if(act.getCity() != null) { 
			mailingAddressFullText = mailingAddressFullText + ";" + act.getCity();
		}
		if(act.getPostal() != null) { 
			mailingAddressFullText = mailingAddressFullText + ";" + act.getPostal();
		}
  		content.setMailingAddressText(nullToSpace(mailingAddressFullText));
	}
			
					
	/**
	 * Writes the control fields of the content on the caller's connection without committing. The
	 * number of suspects is bound as 0 when null or empty. A non-numeric count throws
	 * NumberFormatException, which is not caught here, although the finally block still returns
	 * the statement.
	 */
	private void saveSAR_CNTLRecord (NorRRContent content, Connection conn,  String user) throws ServiceException {
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.update.SAR_CNTL"));		
		try {
			pst.setString 		(1, content.getCorrection());
			
			
			if(content.getNumberOfSuspects()==null || content.getNumberOfSuspects().equals("") )
			    pst.setInt(2, 0);
			else
			    pst.setInt(2, Integer.parseInt(content.getNumberOfSuspects()));
			pst.setString 		(3, user);
			// The original SAR id and the SAR id come from the content's long getters and fill the
			// last two parameters, after correction, suspect count and user.
			pst.setLong			(4, content.getLongOriginalSarId());
 			pst.setLong			(5, content.getLongSARId());
			pst.executeUpdate();
		} catch (SQLException ex) {
			throw new ServiceException("Error updating SAR_CNTL record", ex);
		} finally {
			returnStatement(pst);
		}
   	}
   	
	/**
	 * Writes the account number and active flag for the SAR. Like every save helper, it prepares,
	 * binds and executes on the caller's connection, wraps an SQLException in a ServiceException,
	 * and returns its statement.
	 */
	private void saveSAR_INFORecord (NorRRContent content, Connection conn) throws ServiceException {
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.update.SAR_INFO"));
		try {
			pst.setString 		(1, content.getAcctNumber1());
			pst.setString 		(2, content.getAcct1Active());
			pst.setLong			(3, content.getLongSARId());
			
			pst.executeUpdate();
		} catch (SQLException ex) {
			throw new ServiceException("Error updating SAR_INFO record", ex);
		} finally {
			returnStatement(pst);
		}
    }
	
	/**
	 * Writes 19 institution and branch fields, with the SAR id last. The closed date is a
	 * MM/dd/yyyy string converted by getSQLDate, so a null or wrongly sized string passes a null
	 * date.
	 */
	private void saveSAR_INSTITUTIONRecord (NorRRContent content, Connection conn) throws ServiceException {
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.update.SAR_INSTITUTION"));
		try {
			pst.setString 		(1, content.getInstitutionName());
			pst.setString 		(2, content.getInstitutionEin());
			pst.setString 		(3, content.getInstitutionAddress());
			pst.setString 		(4, content.getInstitutionCity());
			pst.setString 		(5, content.getInstitutionState());			
			pst.setString 		(6, content.getInstitutionZip());
			
            pst.setDate(7, getSQLDate(content.getDateClosed()));
			pst.setString 		(8, content.getPrimaryRegulator());
			pst.setString 		(9, content.getBranchAddress());
			pst.setString 		(10, content.getBranchCity());			
			pst.setString 		(11, content.getBranchState());
			pst.setString 		(12, content.getBranchZip());
			pst.setString 		(13, content.getMultipleBranch());
			pst.setString 		(14, content.getRegistrationNumber());			
			pst.setString 		(15, content.getSecId());
			pst.setString 		(16, content.getNfaId());
			pst.setString 		(17, content.getReportCoordinated());
			pst.setString 		(18, content.getTypeInstitute());	
			pst.setString 		(19, content.getBranchCode());							
			pst.setLong			(20, content.getLongSARId());

			pst.executeUpdate();
		} catch (SQLException ex) {
			throw new ServiceException("Error updating SAR_INSTITUTION record", ex);
		} finally {
			returnStatement(pst);
		}
    }					
		
	/**
	 * Writes the contact person, submit date and agency. The empty string that formatNorSQLDate
	 * gives for a missing date fails getSQLDate's length test, so it goes back as a null date.
	 */
	private void saveSAR_CONTACTRecord(NorRRContent content, Connection conn) throws ServiceException{
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.update.SAR_CONTACT"));
		try {
			pst.setString                 (1,content.getContactLastName());
			pst.setString                 (2,content.getContactFirstName());   
			pst.setString                 (3,content.getContactMiddleInitial()); 
			pst.setString                 (4,content.getContactTitle());
			pst.setString                 (5,content.getContactWorkPhone());  
			pst.setDate (6, getSQLDate(content.getDateSubmit()));
			pst.setString                 (7,content.getAgency());
			pst.setLong			          (8, content.getLongSARId());
			
			pst.executeUpdate();	
		} catch (SQLException ex) {
			throw new ServiceException("Error updating SAR_CONTACT record", ex);
		} finally {
			returnStatement(pst);
		}		
	}				
	
	/**
	 * A null or empty other-persons text is replaced by a single period, so the stored value is
	 * never empty; a text made only of spaces passes unchanged.
	 */
	private void saveSAR_OTHERRecord(NorRRContent content, Connection conn) throws ServiceException{
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.update.OTHER_PERSONS"));						 
		try {
			String sOther;
			sOther = content.getOtherPersons();
			if (sOther == null || sOther.length() == 0)
				sOther = ".";
			pst.setString                 (1,sOther);
			pst.setLong                   (2, content.getLongSARId());
			
			pst.executeUpdate();
		} catch (SQLException ex) {
			throw new ServiceException("Error updating OTHER_PERSONS record", ex);
		} finally {
			returnStatement(pst);
		}		
	}
				
	/**
	 * Same period substitution as for other persons, applied to the report reason.
	 */
	private void saveSAR_REASONSRecord(NorRRContent content, Connection conn) throws ServiceException{
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.update.REASONS"));
		try {
			String sReason;
			sReason = content.getReportReason();
			if (sReason == null || sReason.length() == 0)
				 sReason = ".";
			
			pst.setString                 (1,sReason);
			pst.setLong                   (2, content.getLongSARId());
			
			pst.executeUpdate();
		} catch (SQLException ex) {
			throw new ServiceException("Error updating REASONS record", ex);
		} finally {
			returnStatement(pst);
		}		
	}
				
	/**
	 * Same period substitution, applied to the attachments text.
	 */
	private void saveSAR_ATTACHMENTSRecord(NorRRContent content, Connection conn) throws ServiceException{
	    PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.update.ATTACHMENTS"));
		try {
			String sAttachments;
			sAttachments = content.getAttachments();
			if (sAttachments == null || sAttachments.length() == 0)
				sAttachments = ".";
				 
			pst.setString                 (1,sAttachments);
			pst.setLong                   (2, content.getLongSARId());
			 
			pst.executeUpdate();
		} catch (SQLException ex) {
			throw new ServiceException("Error updating Attachments record", ex);
		} finally {
			returnStatement(pst);
		}		
	}

	/**
	 * Writes the subject fields into the name row picked by the SAR id and the content's name
	 * sequence, which are bound as the last two parameters. The birth and termination dates go
	 * through getSQLDate, so anything other than a 10-character MM/dd/yyyy string passes a null
	 * date.
	 */
	private void saveSAR_NAMESRecord (NorRRContent content, Connection conn)  throws ServiceException {
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.update.SAR_NAMES"));		
		try{
			// update suspect information
			pst.setString                 (1,content.getLastName()); 
			pst.setString                 (2,content.getFirstName());
			pst.setString                 (3,content.getMiddleInitial());
			pst.setString                 (4,content.getAka());
			pst.setString                 (5,content.getSsnEin()); 			
			pst.setDate                   (6, getSQLDate(content.getDob()));
			pst.setString                 (7,content.getOccupation());
			pst.setString                 (8,content.getAdmissionConfession()); 

			// address/id information from SAR
			pst.setString                 (9, content.getAddress());
			pst.setString                 (10,content.getCity());
			pst.setString                 (11,content.getState());
			pst.setString                 (12,content.getZip());
			pst.setString                 (13, content.getCountry());
			pst.setString                 (14,content.getEmail());
			
			pst.setString                 (15,content.getRelationshipCode());
			pst.setString                 (16,content.getRelationshipOther());
			pst.setString                 (17,content.getInsideRelationship());
			pst.setDate			          (18, getSQLDate(content.getTerminationDate()));
		
			pst.setString                 (19,content.getGovernmentId());
			pst.setString                 (20,content.getIdOther());
			pst.setString                 (21,content.getIdNumber());
			pst.setString                 (22,content.getIdOrigin());
			pst.setString                 (23,content.getWorkPhone());
			pst.setString                 (24,content.getHomePhone());
			pst.setString                 (25,content.getAssociated());	
			pst.setString                 (26,content.getInternalRelationshipText());
			pst.setString                 (27,content.getExternalRelationshipText());
			pst.setString                 (28,content.getCitizenshipCountryCode());
			pst.setString                 (29,content.getStreetAddressText());
			pst.setString                 (30,content.getMailingAddressText());
			pst.setLong			          (31, content.getLongSARId());
			pst.setInt                    (32, content.getNameSequence());	
			
			pst.executeUpdate();
		} catch (SQLException ex) {
			throw new ServiceException("Error updating SAR_NAMES record", ex);
		} finally {
			returnStatement(pst);
		}		
	}			
		
	/**
	 * Writes each transaction in the content through the save statement, numbering rows by list
	 * position whatever sequence the items carry. Each row gets its own statement, returned in
	 * finally. The first failure stops the loop and leaves earlier rows in the caller's
	 * uncommitted transaction.
	 */
	private void saveSAR_TRANSACTIONSRecord (NorRRContent content, Connection conn) throws ServiceException{
		//array for transactions
		ArrayList transactions = new ArrayList();
		transactions = content.getTransactions();
		int row;
			
		for(row=0; row<transactions.size(); row++){
			PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.save.SAR_TRANSACTIONS"));
			NorRRTransactionContent ntContent = (NorRRTransactionContent)transactions.get(row);
			
			try {
				pst.setString                 (1,ntContent.getTransactionTypeDesc()); 
				pst.setString                 (2,ntContent.getTransactionDateDesc());
				pst.setString                 (3,ntContent.getCurrencyAmountInTxnCcy());
				pst.setString                 (4,ntContent.getTransactionCurrencyCode());
				pst.setString                 (5,ntContent.getPurposeDesc());
				pst.setString                 (6,ntContent.getSourceOfFundsDesc()); 
				pst.setString                 (7,ntContent.getAccountNumber()); 
				pst.setString                 (8, ntContent.getCommentText());
				pst.setString                 (9, ntContent.getBranchNumber());			
				pst.setString                 (10, ntContent.getBranchName());
				pst.setLong			          (11, content.getLongSARId());
				// Position plus one, not the item's own sequence: a three-item list always yields
				// 1, 2 and 3.
				pst.setInt                    (12,row+1);
				pst.executeUpdate();
			} catch (SQLException ex) {
			    throw new ServiceException("saveSAR_TRANSACTIONSRecord: Error saving SAR_TRANSACTIONS record", ex);
			} finally {
			    returnStatement(pst);
			}
		}// end for loop
	}

	/**
	 * Fills institution, contact and branch fields from two lookups on its own connection: the
	 * institution by instID, then the branch by instID and insBranchID. A missing row leaves its
	 * fields unchanged. Null columns become single spaces and the others are trimmed.
	 */
	private void prepopulateInstitution (NorRRContent content, int instID, int insBranchID) throws ServiceException {
	
		String sInstType = "";
		Connection conn;	
		conn = getConnection();
		PreparedStatement pstInstitute;
		PreparedStatement pstBranch;
	    pstInstitute = prepareStatement(conn, getSQLProperty("sasaml.sar.get.Institution_prepopulate"));
		pstBranch = prepareStatement(conn, getSQLProperty("sasaml.sar.get.Branch_prepopulate"));
	    ResultSet rsInstitute, rsBranch;
		try {
			pstInstitute.setInt(1, instID);
			rsInstitute = pstInstitute.executeQuery();		
			if (rsInstitute.next()) {
			    content.setInstitutionName(nullToSpace(rsInstitute.getString("NAME")));
				content.setInstitutionEin(nullToSpace(rsInstitute.getString("EIN")));
				content.setInstitutionAddress(nullToSpace(rsInstitute.getString("ADDRESS")));
				content.setInstitutionCity(nullToSpace(rsInstitute.getString("CITY")));				
				content.setInstitutionState(nullToSpace(rsInstitute.getString("STATE")));
				content.setInstitutionZip(nullToSpace(rsInstitute.getString("ZIP")));

				content.setPrimaryRegulator(nullToSpace(rsInstitute.getString("PRIMARY_REGULATOR")));
				
				content.setRegistrationNumber(nullToSpace(rsInstitute.getString("CEN_REG_NBR")));			
				content.setSecId(nullToSpace(rsInstitute.getString("SEC_ID")));
				
				content.setNfaId(nullToSpace(rsInstitute.getString("NFA_ID")));
				
				sInstType = nullToSpace(rsInstitute.getString("TYPE_INSTITUTION"));
				content.setTypeInstitute(sInstType);
		           
				content.setContactFirstName(nullToSpace(rsInstitute.getString("CONTACT_FNAME")));
				content.setContactLastName(nullToSpace(rsInstitute.getString("CONTACT_LNAME")));
				content.setContactMiddleInitial(nullToSpace(rsInstitute.getString("CONTACT_MI")));
				content.setContactTitle(nullToSpace(rsInstitute.getString("CONTACT_TITLE")));
				content.setContactWorkPhone(nullToSpace(rsInstitute.getString("CONTACT_WORK_PHONE")));
			}
			
			// The branch query runs even when no institution row was found, since it binds the two
			// ids directly.
			pstBranch.setInt(1, instID);
			pstBranch.setInt(2, insBranchID);
			rsBranch = pstBranch.executeQuery();
			if (rsBranch.next()) {
			    content.setBranchAddress(nullToSpace(rsBranch.getString("BRANCH_ADDRESS")));
				content.setBranchCity(nullToSpace(rsBranch.getString("BRANCH_CITY")));
				content.setBranchState(nullToSpace(rsBranch.getString("BRANCH_STATE")));
				content.setBranchZip(nullToSpace(rsBranch.getString("BRANCH_ZIP")));							
		        content.setBranchCode(nullToSpace(rsBranch.getString("BRANCH_CODE")));

			}
			
		} catch (SQLException ex) {
			throw new ServiceException("Unable to Prepopulate SAR Institution", ex);
		} finally {
			returnStatement(pstInstitute);
			returnStatement(pstBranch);
		    returnConnection(conn);
		}
	}
	
	/**
	 * Loads one SAR into a new content object: one joined row supplies the control, institution,
	 * info, contact and subject fields, then the saved transactions and the other-text rows
	 * follow. The alert id is copied from the argument, not read from the row. When no row
	 * matches, only the SAR id is set before the transaction and other lookups still run.
	 */
	public NorRRContent getNorRRContent(String sarId, String alertId) throws ServiceException {
	    NorRRContent content = new NorRRContent();
	    
		Connection conn = getConnection();
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.nor.search.sql"));
		ResultSet rs;
		long lSarID;
		
		content.setSarId(sarId);	    
	    
	    //Convert SAR to an Long for query
	    lSarID = Long.parseLong(sarId);

		try {
		  	// The query takes the SAR id twice, in positions 1 and 2.
		  	pst.setLong(1, lSarID);
		  	pst.setLong(2, lSarID);

			rs = pst.executeQuery();
			if (rs.next())
			{
				//Alert ID
			    content.setAlertId(alertId);
                //CNTL table
				content.setSarType(nullToSpace(rs.getString("SAR_TYPE")));
				content.setSarStatus(nullToSpace(rs.getString("SAR_STATUS")));
				// database spaces...
				if (content.getSarStatus() != null)
				    content.setSarStatus(content.getSarStatus().trim());					
				content.setCorrection(nullToSpace(rs.getString("CORRECTION")));
				content.setNumberOfSuspects(nullToSpace(rs.getString("NUMBER_SUSPECTS")));
				content.setOriginalSarId(nullToSpace(rs.getString("ORIGINAL_SAR_ID")));
					
				//SAR_INSTITUTION table
			    content.setInstitutionName(nullToSpace(rs.getString("NAME")));					
				content.setInstitutionEin(nullToSpace(rs.getString("EIN")));
				content.setInstitutionAddress(nullToSpace(rs.getString("ADDRESS")));
				content.setInstitutionCity(nullToSpace(rs.getString("CITY")));
				content.setInstitutionState(nullToSpace(rs.getString("STATE")));
				content.setInstitutionZip(nullToSpace(rs.getString("ZIP")));
    	        // Kept as text, so the form can show it and the save helpers can convert it back
    	        // with getSQLDate.
    	        content.setDateClosed(formatNorSQLDate(rs.getDate("DATE_CLOSED")));
				content.setPrimaryRegulator(nullToSpace(rs.getString("PRIMARY_REGULATOR")));
				content.setBranchAddress(nullToSpace(rs.getString("BRANCH_ADDRESS")));
				content.setBranchCity(nullToSpace(rs.getString("BRANCH_CITY")));
				content.setBranchState(nullToSpace(rs.getString("BRANCH_STATE")));
				content.setBranchZip(nullToSpace(rs.getString("BRANCH_ZIP")));
				content.setMultipleBranch(nullToSpace(rs.getString("MULTIPLE_BRANCHES")));
				content.setRegistrationNumber(nullToSpace(rs.getString("CEN_REG_NBR")));							
				content.setSecId(nullToSpace(rs.getString("SEC_ID")));
				content.setNfaId(nullToSpace(rs.getString("NFA_ID")));
				content.setReportCoordinated(nullToSpace(rs.getString("RPT_COORD")));
				content.setTypeInstitute(nullToSpace(rs.getString("TYPE_INST")));

					
				//SAR_INFO table
				content.setAcctNumber1(nullToSpace(rs.getString("ACCT_NBR1")));
				content.setAcct1Active(nullToSpace(rs.getString("ACCT1_ACTIVE")));
				
				//SAR_CONTACT table
				content.setContactLastName(nullToSpace(rs.getString("LNAME")));
				content.setContactFirstName(nullToSpace(rs.getString("FNAME")));
			    // The full name joins first and last with a space. With both columns null the
			    // result is three spaces, because nullToSpace gives one space for each.
			    content.setContactFullName(nullToSpace(rs.getString("FNAME")) + " " + nullToSpace(rs.getString("LNAME")));
				content.setContactMiddleInitial(nullToSpace(rs.getString("MI")));
				content.setContactTitle(nullToSpace(rs.getString("TITLE")));
				content.setContactWorkPhone(nullToSpace(rs.getString("WORK_PHONE")));
    	        // The extra nullToSpace only trims. For a null date it turns the empty string into
    	        // another empty string, not a space.
    	        content.setDateSubmit(nullToSpace(formatNorSQLDate(rs.getDate("DATE_SUBMIT"))));
				content.setAgency(nullToSpace(rs.getString("AGENCY")));
              
				content.setNarrative(nullToSpace(rs.getString("NARATIVE")));
				
				// Codes and Tables
				content.setNameSequence(rs.getInt("F_NAME_SEQ"));
				content.setLastName(nullToSpace(rs.getString("F_LNAME")));
				content.setFirstName(nullToSpace(rs.getString("F_FNAME")));
				content.setMiddleInitial(nullToSpace(rs.getString("F_MI")));
				content.setAka(nullToSpace(rs.getString("F_AKA")));
				content.setSsnEin(nullToSpace(rs.getString("F_SSN_EIN")));		
				content.setDob(formatNorSQLDate(rs.getDate("F_DOB")));
				content.setAddress(nullToSpace(rs.getString("F_ADDRESS")));
				content.setOccupation(nullToSpace(rs.getString("F_OCCUPATION")));
				content.setAdmissionConfession(nullToSpace(rs.getString("F_ADMISSION_CONFESSION")));

				content.setCity(nullToSpace(rs.getString("F_CITY")));
				content.setState(nullToSpace(rs.getString("F_STATE")));
				content.setZip(nullToSpace(rs.getString("F_ZIP")));
				content.setCountry(nullToSpace(rs.getString("F_COUNTRY")));
				content.setEmail(nullToSpace(rs.getString("F_EMAIL")));
				content.setRelationshipCode(nullToSpace(rs.getString("F_RELATIONSHIP_CODE")));
				content.setRelationshipOther(nullToSpace(rs.getString("F_RELATIONSHIP_OTHER")));
				content.setInsideRelationship(nullToSpace(rs.getString("F_INSIDE_RELATIONSHIP")));
				content.setTerminationDate(formatNorSQLDate(rs.getDate("F_TERMINATION_DATE")));
				content.setGovernmentId(nullToSpace(rs.getString("F_GOVT_ID")));
				content.setIdOther(nullToSpace(rs.getString("F_ID_OTHER")));
				content.setIdNumber(nullToSpace(rs.getString("F_ID_NBR")));
				content.setIdOrigin(nullToSpace(rs.getString("F_ID_ORIGIN")));
				content.setWorkPhone(nullToSpace(rs.getString("F_WORK_PHONE")));
				content.setHomePhone(nullToSpace(rs.getString("F_HOME_PHONE")));
				content.setAssociated(nullToSpace(rs.getString("F_ASSOCIATED")));

				SimpleDateFormat df = new SimpleDateFormat("dd.MMM.yy");
				SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");

				// The date and time of CREATE_DATE are formatted separately and joined with ' kl
				// ', the same shape used for transaction dates. Month abbreviations follow the JVM
				// default locale.
				content.setCreateDate(df.format(rs.getDate("CREATE_DATE")) + " kl " + tf.format(rs.getTime("CREATE_DATE")));
				
				content.setInternalRelationshipText(nullToSpace(rs.getString("INTERNAL_RELATIONSHIP_TEXT")));
				content.setExternalRelationshipText(nullToSpace(rs.getString("EXTERNAL_RELATIONSHIP_TEXT")));
				content.setCitizenshipCountryCode(nullToSpace(rs.getString("CITIZENSHIP_COUNTRY_CODE")));
				content.setStreetAddressText(nullToSpace(rs.getString("F_STREET")));
				content.setMailingAddressText(nullToSpace(rs.getString("F_MAILING")));

			}
			rs.close();
		} catch (SQLException ex) {
			throw new ServiceException("Error getting SAR Information", ex);
		} finally {
			returnStatement(pst);
			returnConnection(conn);
		}

		// Now, set the transactions
		content.setTransactions(getSARTransactions(sarId));
		content.setNumTransactions(content.getTransactions().size());
		
		//Query the DB for the SAR_other Information
         getSAROther(content, sarId);

	    return content;
	}
    
	/**
	 * Reads an alert's transactions for a new SAR over a CTR connection, binding the alert id
	 * twice. Columns 1 to 4 are joined with semicolons into the type description, the date
	 * combines CALENDAR_DATE with three time columns, and column 11 is formatted as currency. An
	 * alert without transactions still yields a one-item list.
	 */
	public ArrayList getAlertTransactions(String alertID) throws ServiceException{
	    ArrayList transactions = new ArrayList();
	    
		Connection conn = getConnection("CTR");
		PreparedStatement pstTransaction;
		ResultSet rsTransaction;
		int nRow;
	
		if (_log.isDebugEnabled()) {
		     _log.debug("alertID="+alertID);
		     _log.debug("transactions sql="+getSQLProperty("sasaml.nor.alert.transactions", "CTR"));
		}
	
        pstTransaction = prepareStatement(conn, getSQLProperty("sasaml.nor.alert.transactions", "CTR"), "CTR");
		try {
 
			pstTransaction.setLong(1, Long.parseLong(alertID));
			pstTransaction.setLong(2, Long.parseLong(alertID));
			rsTransaction = pstTransaction.executeQuery();

			// nRow only counts rows, so the empty case can be detected after the loop.
			nRow = 0;
			while (rsTransaction.next()) {
			   nRow++;
				NorRRTransactionContent ntContent = new NorRRTransactionContent();	
 			    ntContent.setTransactionCdiCode(rsTransaction.getString(1));
			    ntContent.setPrimaryMediumDesc(rsTransaction.getString(2));
			    ntContent.setSecondaryMediumDesc(rsTransaction.getString(3));
			    ntContent.setMechanismDesc(rsTransaction.getString(4));
				java.sql.Date swiftDate = rsTransaction.getDate("CALENDAR_DATE");

                //Create a calendar object and set the time to the time stamp
			    Calendar calendar = new GregorianCalendar();
				// The calendar starts from the row's date and then has its hour, minute and second
				// fields replaced from three text columns. A null or non-numeric time string
				// throws NumberFormatException, which the SQLException catch does not handle.
				calendar.setTime(swiftDate);
			    //Get the TIME
			    String sTimeHH = rsTransaction.getString("TIME_HH");
			    String sTimeMM = rsTransaction.getString("TIME_MM");
			    String sTimeSS = rsTransaction.getString("TIME_SS");
			    
			    // isolate time
				int timeHH = Integer.valueOf(sTimeHH).intValue();
				int timeMM = Integer.valueOf(sTimeMM).intValue();
				int timeSS = Integer.valueOf(sTimeSS).intValue();

				calendar.set(Calendar.HOUR, timeHH);
				calendar.set(Calendar.MINUTE, timeMM);
				calendar.set(Calendar.SECOND, timeSS);

				java.util.Date dateTimeSwift = calendar.getTime();
				// Gives dd.MMM.yy, then ' kl ', then the time, matching the SAR create-date text
				// built in getNorRRContent.
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MMM.yy 'kl' HH:mm:ss");
				ntContent.setTransactionDateDesc(sdf.format(dateTimeSwift));			

 			    ntContent.setBranchNumber(rsTransaction.getString(9));
			    ntContent.setBranchName(rsTransaction.getString(10));
				// Depends on init having set _formats. The amount is stored as formatted text, not
				// as a number.
				ntContent.setCurrencyAmountInTxnCcy(_formats.getFormattedValue("currency", rsTransaction.getDouble(11)));
			    ntContent.setTransactionCurrencyCode(rsTransaction.getString(12));
			    ntContent.setAccountNumber(rsTransaction.getString(13));

			    // for transaction description
		  		ntContent.setTransactionTypeDesc(rsTransaction.getString(1)+";"+rsTransaction.getString(2)+";"+rsTransaction.getString(3)+";"+rsTransaction.getString(4));
				ntContent.setPurposeDesc(rsTransaction.getString(14));

  			    transactions.add(ntContent);
			}
			rsTransaction.close();
			
			// fill in an empty transaction to get a BLANK line.
			if (nRow == 0){
			    NorRRTransactionContent ntContent = new NorRRTransactionContent();	
			    ntContent.setTransactionCdiCode(" ");
			    ntContent.setPrimaryMediumDesc(" ");
			    ntContent.setSecondaryMediumDesc(" ");
			    ntContent.setMechanismDesc(" ");
			    ntContent.setTransactionDateDesc(" ");
			    ntContent.setBranchNumber(" ");
			    ntContent.setBranchName(" ");
			    ntContent.setCurrencyAmountInTxnCcy(" ");
			    ntContent.setTransactionCurrencyCode(" ");
			    ntContent.setAccountNumber(" ");
			    ntContent.setTransactionTypeDesc(" ");
			    ntContent.setPurposeDesc(" ");
 			    transactions.add(ntContent);
			 }
 		
		} catch (SQLException ex) {

			throw new ServiceException("Error getting SAR Transactions using: "+getSQLProperty("sasaml.nor.alert.transactions", "CTR"), ex);
		} finally {
			returnStatement(pstTransaction);
			returnConnection(conn);
		}
		return transactions;
	}

	/**
	 * Reads the transaction rows already stored for a SAR, including each row's sequence from
	 * column 2, which saveNOR_TRANSACTIONS binds as its last parameter. Unlike
	 * getAlertTransactions, it adds no placeholder, so a SAR without rows yields an empty list.
	 */
	public ArrayList getSARTransactions(String sarID) throws ServiceException{
	    ArrayList transactions = new ArrayList();
	    
		Connection conn = getConnection("CTR");
		PreparedStatement pstTransaction;
		ResultSet rsTransaction;
	
		if (_log.isDebugEnabled()) {
		     _log.debug("sarId="+sarID);
		     _log.debug("transactions sql="+getSQLProperty("sasaml.nor.sar.transactions", "CTR"));
		}
	
        pstTransaction = prepareStatement(conn, getSQLProperty("sasaml.nor.sar.transactions", "CTR"), "CTR");
		try {
 
			pstTransaction.setLong(1, Long.parseLong(sarID));
			rsTransaction = pstTransaction.executeQuery();

			while (rsTransaction.next()) {
				NorRRTransactionContent ntContent = new NorRRTransactionContent();	
 			    ntContent.setSarId(rsTransaction.getLong(1));
  			    ntContent.setTransactionSequence(rsTransaction.getInt(2));
  			    ntContent.setTransactionTypeDesc(rsTransaction.getString(3));
 			    ntContent.setTransactionDateDesc(rsTransaction.getString(4));
                ntContent.setCurrencyAmountInTxnCcy(rsTransaction.getString(5));
  			    ntContent.setTransactionCurrencyCode(rsTransaction.getString(6));
 			    ntContent.setPurposeDesc(rsTransaction.getString(7));
 			    ntContent.setSourceOfFundsDesc(rsTransaction.getString(8));
 			    ntContent.setAccountNumber(rsTransaction.getString(9));
			    ntContent.setCommentText(rsTransaction.getString(10));
			    ntContent.setBranchNumber(rsTransaction.getString(11));
			    ntContent.setBranchName(rsTransaction.getString(12));
			    
  			    transactions.add(ntContent);
			}
			rsTransaction.close();
		} catch (SQLException ex) {

			throw new ServiceException("Error getting SAR Transactions using: "+getSQLProperty("sasaml.nor.alert.transactions", "CTR"), ex);
		} finally {
			returnStatement(pstTransaction);
			returnConnection(conn);
		}
		return transactions;
	}



	/**
	 * Fills other persons, report reason and attachments from the rows of one query, purely by row
	 * order. The third and every later row all go to attachments, each overwriting the last, so
	 * with four rows the fourth wins. Fewer than three rows leave the remaining fields unchanged.
	 */
	public void getSAROther(NorRRContent content, String sarId) throws ServiceException{
	    	Connection conn = getConnection("CTR");
	    	PreparedStatement pstOther;
	    	ResultSet rsOther;
	    	int nRow;
	    	
        	pstOther = prepareStatement(conn, getSQLProperty("sasaml.nor.get.SAR_OTHER", "CTR"), "CTR");

		try {
            		pstOther.setLong(1, Long.parseLong(sarId));
            		rsOther = pstOther.executeQuery();

            		nRow = 1;
            		while (rsOther.next()){
            			// order of rows matter. If nRow ==1, other; nRow ==2, reason for filing; nRow ==3, attachemnt
            			if (nRow == 1) {
            				content.setOtherPersons(rsOther.getString(1));
            			} else if (nRow == 2) {
            				content.setReportReason(rsOther.getString(1));
            			} else  {
            				content.setAttachments(rsOther.getString(1));
            			}
            			
            			nRow++;
            		}
            		
                	rsOther.close();
                } catch (SQLException ex) {
			throw new ServiceException("Error getting SAR Other fields using: "+getSQLProperty("sasaml.nor.get.SAR_OTHER", "CTR"), ex);
		} finally {
			returnStatement(pstOther);
		    returnConnection(conn);
		}
	}
	
	/**
	 * Returns the alert id linked to the SAR, or -1 when no row matches. Unlike the other readers,
	 * it wraps a non-numeric sarId in a ServiceException.
	 */
	public long getAlertIdFromSARId(String sarId)
		throws ServiceException {
			
		Connection conn = getConnection();
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.sar.get.alertId"));
		long alertId = -1;
		try {
			pst.setLong  (1, Long.parseLong(sarId));
			ResultSet rs = pst.executeQuery();
			if (rs.next()) 
				alertId = rs.getInt("ALERT_ID");
			rs.close();
		} catch (SQLException ex) {
			throw new ServiceException ("Error obtaining Alert ID from SAR ID", ex);
		} catch (NumberFormatException nfe)	{
			throw new ServiceException ("Invalid SAR ID specified; Cannot retrieve Alert ID", nfe);
		} finally {
			returnStatement(pst);
			returnConnection(conn);
		}
		return alertId;
	}	
	
	/**
	 * A null gives one space and anything else is trimmed, so a string of blanks becomes empty
	 * rather than a space.
	 */
	private String nullToSpace(String in) {
			return (in==null) ? " " : in.trim();
	}
		
	/**
	 * Converts MM/dd/yyyy text to a SQL date. Characters 0-1 are taken as month, 3-4 as day and
	 * 6-9 as year, then rebuilt as year-month-day for Date.valueOf; the separators at positions 2
	 * and 5 are never checked. Null or any length other than 10 gives null, and non-numeric parts
	 * make Date.valueOf throw IllegalArgumentException.
	 */
	private java.sql.Date getSQLDate (String unconvDate) {
		if (unconvDate == null) {
			return null;
		} else if (unconvDate.length() != 10) {
			return null;
		} else {
			String first = unconvDate.substring(0,2);
			String second = unconvDate.substring(3,5);
			String third = unconvDate.substring(6,10);
			String dateString = third + "-" + first + "-" + second;
			return java.sql.Date.valueOf(dateString);
		}
	}
	
	/**
	 * Formats in the MM/dd/yyyy form that getSQLDate reads back when the SAR is saved. A null date
	 * gives an empty string, not a space.
	 */
	private String formatNorSQLDate(Date date) {
		if (date != null) {		
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			return df.format(date);
		} else {
			return "";
		}
	}
	
	/**
	 * Keeps characters 1-3, 5-7 and 9 onward and drops those at 0, 4 and 8, so a value shaped like
	 * (AAA)BBB-CCCC becomes AAABBBCCCC. Callers pass only trimmed 13-character values; a shorter
	 * string would throw StringIndexOutOfBoundsException.
	 */
	private String getPhoneDigits(String unconvPhone) {
		String convPhone = null;
		if (unconvPhone != null) {
			unconvPhone = unconvPhone.trim();
			convPhone = unconvPhone.substring(1,4) + unconvPhone.substring(5,8) + unconvPhone.substring(9);
		}
		
		return convPhone;
	}

    /**
     * Marks the SAR as printed and filed.
     */	
	public void fileReport(String sarId, String user) throws ServiceException {
		// Binds status PF, the user and the SAR id, then commits on its own connection; a failed
		// update is rolled back and wrapped. A non-numeric sarId throws NumberFormatException
		// unwrapped, before anything executes.
		Connection conn = getConnection();
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.sar.updatePrintFiledStatus")); 
		try {
		    //Here you will update the SAR_CNTL table with the proper file_status
			pst.setString(1, "PF");
			pst.setString(2, user);
			pst.setLong(3, Long.parseLong(sarId));			
			pst.executeUpdate();
			conn.commit();
		} catch (SQLException ex) {
			try {
				conn.rollback();
			} catch (SQLException ex2) {}
			throw new ServiceException("Unable to update Nor SAR status", ex);
		} finally {
			returnStatement(pst);
			returnConnection(conn);
		}
	}
	
	/**
	 * Sets status DL with the user and SAR id, in the same three-parameter pattern as fileReport
	 * but through the updateStatus statement, and commits on its own connection.
	 */
	public void deleteSAR(String sarId, String user) throws ServiceException {
		Connection conn = getConnection();
		PreparedStatement pst = prepareStatement(conn, getSQLProperty("sasaml.sar.updateStatus")); 
		try {
			pst.setString(1, "DL");
			pst.setString(2, user);
			pst.setLong(3, Long.parseLong(sarId));
			pst.executeUpdate();
			conn.commit();
		} catch (SQLException ex) {
			try {
				conn.rollback();
			} catch (SQLException ex2) {}
			throw new ServiceException("Unable to update SAR status", ex);
		} finally {
			returnStatement(pst);
			returnConnection(conn);
		}
	}		
	
	/**
	 * Finds the SAR's alert through getAlertIdFromSARId and AlertService. It then picks the party
	 * statement for level PTY in any case and the account statement for every other level, binds
	 * the SAR id twice, and commits on its own connection. The two lookups use connections of
	 * their own while this one is held.
	 */
	public void updateLastSuspiciousActivityDate(String sarId) throws ServiceException {
		Connection conn = getConnection();
		AlertService as = (AlertService)getApplicationServices().get("AlertService");
		AlertContent ac = as.getAlertContent(Long.toString(getAlertIdFromSARId(sarId)));
		String alLevel = ac.getAlertLevel();
		
		PreparedStatement pst = null;
		
		if (alLevel.equalsIgnoreCase("PTY"))			
			pst = prepareStatement(conn, getSQLProperty("sasaml.sar.lastsardate.fromparty.sql"));
		else
			pst = prepareStatement(conn, getSQLProperty("sasaml.sar.lastsardate.fromaccount.sql"));	
		try {
			pst.setLong(1, Long.parseLong(sarId));
			pst.setLong(2, Long.parseLong(sarId));
			pst.executeUpdate();
			conn.commit();
		} catch (SQLException ex) {
			try {
				conn.rollback();
			} catch (SQLException ex2) {}
			throw new ServiceException("Unable to update last_susp_actv_rpt_date", ex);
		} finally {
			returnStatement(pst);
			returnConnection(conn);
		}	
	}	
	
	/**
	 * Writes every part of an edited SAR in one transaction, like saveNOR. The difference is that
	 * transactions go through saveSAR_TRANSACTIONSRecord, which uses the save statement and
	 * numbers rows by position. Any failure rolls back and is rethrown wrapped. Only the
	 * connection is returned here, because each helper returns its own statements.
	 */
	public void linkSARs(NorRRContent content, String user) throws ServiceException {
		Connection conn = getConnection();
		
		try {
			//Save CntlRecord Data  
			saveSAR_CNTLRecord (content, conn, user);
			//Upadate SAR_Names Record
			saveSAR_NAMESRecord (content, conn);
			//	Save SAR_INFO	data	
			saveSAR_INFORecord(content, conn);
			//Save SAR_INSTITUTION data
			saveSAR_INSTITUTIONRecord(content, conn);
			// Save SAR_CONTACT data
			saveSAR_CONTACTRecord(content, conn);
		    // Save SAR_OTHER Data
			saveSAR_OTHERRecord(content, conn);
			// Save SAR_REASONSRecord Data
			saveSAR_REASONSRecord(content, conn);
			// Save SAR_ATTACHMENTSRecord
			saveSAR_ATTACHMENTSRecord(content, conn);
			//Save SAR_TRAnsactions
			saveSAR_TRANSACTIONSRecord(content, conn);
			// A failing commit lands in the SQLException branch below and is rolled back there.
			conn.commit();
		} catch (SQLException ex) {
			try {
				conn.rollback();
			} catch (SQLException ex2) {}
			throw new ServiceException("Database Error: Could not save SAR_CNTL Record", ex);
		} catch (ServiceException sex) {
		    try {
				conn.rollback();
			} catch (SQLException ex2) {}
			throw new ServiceException(sex);
		} finally {
			returnConnection(conn);
		}
	}
	 
	// Saves the whole NOR form in one transaction.
	public void saveNOR(NorRRContent content, String user) throws ServiceException {
		// Runs the same helpers in the same order as linkSARs, except that transactions go through
		// saveNOR_TRANSACTIONS, which uses the update statement and the sequence each item
		// carries. All helpers share this connection, so the commit below covers them all and any
		// failure rolls all of them back.
		Connection conn = getConnection();
		
		try {
			//Save CntlRecord Data  
			saveSAR_CNTLRecord (content, conn, user);
			//Upadate SAR_Names Record
			saveSAR_NAMESRecord (content, conn);
			//	Save SAR_INFO	data	
			saveSAR_INFORecord(content, conn);
			//Save SAR_INSTITUTION data
			saveSAR_INSTITUTIONRecord(content, conn);
			// Save SAR_CONTACT data
			saveSAR_CONTACTRecord(content, conn);
		    // Save SAR_OTHER Data
			saveSAR_OTHERRecord(content, conn);
			// Save SAR_REASONSRecord Data
			saveSAR_REASONSRecord(content, conn);
			// Save SAR_ATTACHMENTSRecord
			saveSAR_ATTACHMENTSRecord(content, conn);
			//Save SAR_TRAnsactions
			saveNOR_TRANSACTIONS(content, conn);
			conn.commit();
		} catch (SQLException ex) {
			try {
				conn.rollback();
			} catch (SQLException ex2) {}
			throw new ServiceException("Database Error: Could not save SAR form", ex);
		} catch (ServiceException sex) {
		    try {
				conn.rollback();
			} catch (SQLException ex2) {}
			throw new ServiceException(sex);
		} finally {
			returnConnection(conn);
		}
	}	 
	
	/**
	 * Writes each transaction through the update statement, binding the item's own
	 * transactionSequence rather than its list position, as read by getSARTransactions. Each row
	 * has its own statement, returned in finally, and the first failure stops the loop.
	 */
	private void saveNOR_TRANSACTIONS (NorRRContent content, Connection conn) throws ServiceException{
		//array for transactions
		ArrayList transactions = new ArrayList();
		transactions = content.getTransactions();
		
		PreparedStatement pst;
		NorRRTransactionContent ntContent;
		int size;
		
		// Get the size of the array: a report without transaction rows saves none.
		size = transactions.size();
		
		for (int i=0; i<size; i++) {
			pst = prepareStatement(conn, getSQLProperty("sasaml.nor.update.SAR_TRANSACTIONS"));
			ntContent= (NorRRTransactionContent)transactions.get(i);
			try {
				pst.setString                 (1,ntContent.getTransactionTypeDesc());
				pst.setString                 (2,ntContent.getTransactionDateDesc());
				pst.setString                 (3,ntContent.getCurrencyAmountInTxnCcy());
				pst.setString                 (4,ntContent.getTransactionCurrencyCode());
				pst.setString                 (5,ntContent.getPurposeDesc());
				pst.setString                 (6,ntContent.getSourceOfFundsDesc());
				pst.setString                 (7,ntContent.getAccountNumber());
				pst.setString                 (8, ntContent.getCommentText());
				pst.setString                 (9, ntContent.getBranchNumber());
				pst.setString                 (10, ntContent.getBranchName());
				pst.setLong                   (11, content.getLongSARId());
				pst.setInt                    (12,ntContent.getTransactionSequence());

				pst.executeUpdate();
			} catch (SQLException ex) {
				throw new ServiceException("saveNOR_TRANSACTIONS: Error updating SAR_TRANSACTIONS record", ex);
			} finally {
			    returnStatement(pst);
			}
		}// end for loop
	}
	

}
