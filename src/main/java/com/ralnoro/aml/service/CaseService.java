/*
 * Reads and changes cases and the comments, attachments, suspects and alerts linked to them,
 * running SQL text looked up by key through getSQLProperty. Most methods borrow a connection and a
 * statement from the base class, bind parameters, execute, commit or roll back explicitly, and
 * return both in a finally block; a method that calls other methods lets each of them borrow its
 * own connection. deleteComment, deleteDocument, saveAttachment and saveCommentIfOwner first run
 * isMyCaseValid, which matches the user's cached case version against the database, and they
 * return false when it fails. init must run before any method that uses _audit or
 * _caseListPopulationService, while the Spring-injected fields serve the lock-aware getCase and
 * the ECM createCase.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.AlertCommentContent;
import com.ralnoro.aml.content.CaseAlertContent;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.ManualCaseContent;
import com.ralnoro.aml.content.SuspectContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.util.CaseListPopulationService;
import com.ralnoro.aml.services.dao.CaseDao;
import com.ralnoro.aml.services.domain.Case;
import com.ralnoro.aml.services.domain.ECMCase;
import com.ralnoro.aml.services.rest.representation.CaseCreateParameters;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CaseReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResults;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * getConnection, prepareStatement, returnStatement, returnConnection, getSQLProperty and
 * getUniqueID are not declared here and come from BaseService; every query method depends on them.
 */
public class CaseService extends BaseService {

	/**
	 * Set only in init; it records the activity codes used below ("DCM", "DDO", "DOC", "CMT",
	 * "MAN", "ADD", "REM", "SEC", "PRI"), sometimes on the caller's connection and sometimes
	 * through overloads that take no connection.
	 */
	protected AuditTrailService _audit;

	/**
	 * Only handed to CaseListPopulationService in init; no method of this class reads it directly.
	 */
	protected ApplicationFormattingService _formats;

	//Add utility class, to populate Case List 
	protected CaseListPopulationService _caseListPopulationService;

	/**
	 * Not reassigned in this class; its value is only passed to populateCase in
	 * getCaseListContent.
	 */
	private boolean isSAS = false;

	/**
	 * Used for ownership-check failures and for the email-reminder error, which is logged instead
	 * of thrown.
	 */
	private Logger _log = Logger.getLogger(CaseService.class);

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.service.BaseService#init(java.util.Properties)
	 */
	public void init(Properties initProperties) throws ServiceException
	{
		// Both services are looked up by name in the shared application-services map and cast, so
		// that map must already hold them when init runs.
		_audit = (AuditTrailService)getApplicationServices().get("AuditTrailService");
		// Until init has run, _audit and _caseListPopulationService are null, so any method that
		// audits or populates a case list needs init to have been called first.
		_formats = (ApplicationFormattingService)getApplicationServices().get("ApplicationFormattingService");

		//instantiate utility service
		_caseListPopulationService = new CaseListPopulationService(_formats);
	}

	/**
	 * Get a specific case information
	 * @param caseId
	 * @return
	 * @throws ServiceException
	 */
	public CaseListContent getCaseListContent(String caseId) throws ServiceException
	{
		// A null or empty id is rejected before any connection is borrowed, so nothing has to be
		// returned to the pool on this path.
		if (caseId == null || caseId.length() == 0)
			throw new ServiceException("Error getting case details.  Case ID provided is null");

		// The connection and statement are obtained outside the try, so an exception while
		// obtaining them skips the finally below.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.caselist.sql"));

		CaseListContent clc = null;
		try
		{
			// The caselist SQL takes the same case id at both markers, so the id is bound twice as
			// a string.
			pStatement.setString(1, caseId);

			pStatement.setString(2, caseId);

			ResultSet result = pStatement.executeQuery();
			// Only the first row is read; when there is no row a ServiceException is thrown, the
			// finally still returns the statement and the connection, and no suspects or alerts
			// are loaded.
			if (result.next()){	
				//populate Case
				clc = _caseListPopulationService.populateCase(result, isSAS);
			}
			else {
				throw new ServiceException("Error getting Case Content.  Not a valid Case");
			}
			result.close();
		}
		catch (SQLException se) {
			throw new ServiceException("Error getting Case Content",se);
		}
		finally
		{
			// Both are returned before the suspect and alert lookups below, which borrow their own
			// connections, so this method never holds two connections at once.
			returnStatement(pStatement); 
			returnConnection(connection);
		}

		//Get case suspects
		clc.setCaseSuspects(getCaseSuspects(caseId));

		//get alerts on case
		clc.setCaseAlerts(getCaseAlerts(caseId));			
		return clc;
	}

	/**
	 * Get all the case attachments for a specific case
	 * @param caseId
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList getAttachmentsInfo(String caseId) throws ServiceException
	{
		if (caseId == null || caseId.length() == 0)
			throw new ServiceException("Error getting case documents.  Case ID provided is null");

		ArrayList documents = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.casedocuments.sql"));

		try
		{
			// The id is parsed as a long; a non-numeric id throws NumberFormatException, which the
			// SQLException handler does not catch.
			pStatement.setLong(1, Long.parseLong(caseId));
			ResultSet result = pStatement.executeQuery();
			// One attachment object per row; the columns are read by position 1 to 10, so the
			// select list of sasaml.casedocuments.sql must keep that order.
			while (result.next())
			{
				AlertAttachmentContent adc = new AlertAttachmentContent();
				adc.setDocumentID(result.getLong(1));
				adc.setAlertId(result.getString(2));
				// String.trim is called directly on columns 3, 7, 8 and 9, so a null in any of
				// them raises NullPointerException instead of ServiceException.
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
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Case Attachments",se);
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}

		return documents;
	}

	/**
	 * Get all the case attachments for a specific case
	 * @param caseId
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList getAttachmentsInfo(String caseId, UserContent userContent) throws ServiceException
	{
		if (caseId == null || caseId.length() == 0)
			throw new ServiceException("Error getting case documents.  Case ID provided is null");

		ArrayList documents = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.casedocuments.sql"));

		try
		{
			// Parsed as a long like the other overload; a non-numeric id escapes as
			// NumberFormatException.
			pStatement.setLong(1, Long.parseLong(caseId));
			ResultSet result = pStatement.executeQuery();
			while (result.next())
			{
				AlertAttachmentContent adc = new AlertAttachmentContent();
				adc.setDocumentID(result.getLong(1));
				adc.setAlertId(result.getString(2));
				adc.setName(result.getString(3).trim());
				// The description goes through the inherited trim helper, whereas the one-argument
				// overload stores column 4 as read.
				String description = trim(result.getString(4));
				adc.setDescription(description);
				adc.setUserName(result.getString(5));
				adc.setDateTime(result.getDate(6));
				adc.setDocumentType(result.getString(7).trim());
				adc.setDocumentLocation(result.getString(8).trim());
				adc.setFilename(result.getString(9).trim());
				adc.setUserID(result.getString(10));
				// Column 11 is passed to userContent.isManager, so userContent must be non-null
				// whenever any row is returned.
				adc.setIsMgr(userContent.isManager(result.getString(11)));
				documents.add(adc);
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Case Attachments",se);
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}

		return documents;
	}

	/**
	 * Get a specific attachment information
	 * @param documentID
	 * @return
	 * @throws ServiceException
	 */
	public AlertAttachmentContent getAttachmentInfo(String documentID) throws ServiceException
	{
		if (documentID == null || documentID.length() == 0)
			throw new ServiceException("Error getting document.  Document ID provided is null");

		// Created before the query, so an id that matches no row returns this empty object rather
		// than null or an exception.
		AlertAttachmentContent adc = new AlertAttachmentContent();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.casedocument.sql"));

		try
		{
			// Document ids are numeric; a non-numeric id escapes as NumberFormatException.
			pStatement.setLong(1, Long.parseLong(documentID));
			ResultSet result = pStatement.executeQuery();
			// Only the first matching row is copied, with the same column positions as
			// getAttachmentsInfo.
			if (result.next())
			{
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
				result.close();
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting an Attachment",se);
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}

		return adc;
	}

	/**
	 * Delete a case comment
	 * @param caseId
	 * @param aCommentId
	 * @param aUserContent 
	 * @throws ServiceException
	 */
	public boolean deleteComment(String caseId, String aCommentId, UserContent aUserContent) throws ServiceException
	{
		// Returns false with nothing changed when the ownership check fails, true after the
		// delete, the audit entry and the commit; SQL errors are rethrown as ServiceException.
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		// Stays true until the commit has run, so the finally rolls back on every earlier exit,
		// including the false return and any unchecked exception.
		boolean errorFlag = true;
		try
		{
			connection = getConnection();
			//check if this case ownership belongs to this user/session
			if(isMyCaseValid(connection, caseId, aUserContent)) {
				sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.deletecasecomment.sql"));
				// The comment id is bound first and the case id second; both must parse as longs.
				sqlStatement.setLong(1, Long.parseLong(aCommentId));
				sqlStatement.setLong(2, Long.parseLong(caseId));
				sqlStatement.executeUpdate();
				// The audit entry is written through the same connection before the commit, so it
				// can share that commit or the rollback in the finally.
				_audit.trackcase(connection, caseId, "DCM", aCommentId, aUserContent.getUserLongId());
				connection.commit();
				errorFlag = false;
			} 
			else {
				_log.error("Case ownership error. The case is modified by another user. User Id: " + aUserContent.getUserId() + ". CaseID: " + caseId);
				return false;
			}	
			return true;
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error deleting comment",se);
		}
		finally
		{
			if (errorFlag) try { connection.rollback(); } catch (SQLException e) { }
			returnStatement(sqlStatement); sqlStatement = null;
			returnConnection(connection); connection = null;
		}
	}

	/**
	 * Delete the attachment from the case
	 * @param caseId
	 * @param aDocumentId 
	 * @param aUserContent 
	 * @throws ServiceException
	 */
	public boolean deleteDocument(String caseId, String aDocumentId, UserContent aUserContent) throws ServiceException
	{
		// Same flow as deleteComment: ownership check on the same connection, delete, "DDO" audit
		// entry, then commit, with errorFlag driving the rollback.
		Connection connection = null;
		PreparedStatement pStatement = null;
		boolean errorFlag = true;
		try
		{
			connection = getConnection();
			//check if this case ownership belongs to this user/session
			if(isMyCaseValid(connection, caseId, aUserContent)) {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.deletecasedocument.sql"));
				// Document id first, case id second, both parsed as longs.
				pStatement.setLong(1, Long.parseLong(aDocumentId));
				pStatement.setLong(2, Long.parseLong(caseId));
				pStatement.executeUpdate();
				// Audited on the same connection before the commit, as in deleteComment.
				_audit.trackcase(connection, caseId, "DDO", aDocumentId, aUserContent.getUserLongId());
				connection.commit();
				errorFlag = false;
			} else {
				_log.error("Case ownership error. The case is modified by another user. User Id: " + aUserContent.getUserId() + ". CaseID: " + caseId);
				return false;
			}
			return true;
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error deleting document",se);
		}
		finally
		{
			if (errorFlag) try { connection.rollback(); } catch (SQLException e) { }
			returnStatement(pStatement); pStatement = null;
			returnConnection(connection); connection = null;
		}
	}

	/**
	 * Save the attachment to the case. It writes the file to the filesystem and the meta
	 * data of this file is persisted in the repository.
	 * 
	 * @param document Meta data of the attached file
	 * @param stream Stream which holds the contents of an attached file
	 * @param aUserContent 
	 * @throws ServiceException
	 */
	public boolean saveAttachment(AlertAttachmentContent document, InputStream stream, UserContent aUserContent) throws ServiceException
	{
		// The case id is carried in document.getAlertId(); it is used for the ownership check,
		// parsed as a long for parameter 1, and passed to the audit entry.
		Connection connection = null;
		PreparedStatement pStatement = null;
		boolean errorFlag = true;

		try
		{
			// One unique id becomes both the stored document id and the disk file name, e.g. id
			// 9001 gives the file "9001.sasaml".
			long documentId = getUniqueID();
			String fileName = "" + documentId + ".sasaml";
			connection = getConnection();
			//check if this case ownership belongs to this user/session
			if(isMyCaseValid(connection, document.getAlertId(), aUserContent)) {
				// The metadata values come straight from document; only the file name and the
				// document id are generated here.
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.savecasedocument.sql"));
				pStatement.setLong(1, Long.parseLong(document.getAlertId()));
				pStatement.setString(2, document.getName());
				pStatement.setString(3, document.getDescription());
				pStatement.setString(4, document.getUserID());
				pStatement.setString(5, document.getDocumentType());
				pStatement.setString(6, document.getDocumentLocation());
				pStatement.setString(7, fileName);
				pStatement.setLong(8, documentId);
				pStatement.executeUpdate();
				// The row is inserted before the file is written and committed only after the
				// write and the audit entry, so a write failure leaves errorFlag set and the
				// finally rolls the row back.
				writeFile(stream, document.getDocumentLocation(), fileName);
				_audit.trackcase(connection, document.getAlertId(), "DOC", String.valueOf(documentId), aUserContent.getUserLongId());
				connection.commit();
				errorFlag = false;
			} else {
				_log.error("Case ownership error. The case is modified by another user. User Id: " + aUserContent.getUserId() + ". CaseID: " + document.getAlertId());
				return false;
			}
			return true;
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error saving document information to the database",se);
		}
		catch (FileNotFoundException fnfe)
		{
			throw new ServiceException("Error: Location to store uploaded file is not found",fnfe);
		}
		catch (IOException ioe)
		{
			throw new ServiceException("Error saving document to disk",ioe);
		}
		finally
		{
			if (errorFlag) try { connection.rollback(); } catch (SQLException e) { }
			returnStatement(pStatement); pStatement = null;
			returnConnection(connection); connection = null;
		}
	}

	/**
	 * Closes given case
	 * @param caseId Id of the case to close
	 * @param closeCode Reason for closing case
	 * @param aUserContent 
	 * @return boolean 
	 * @throws ServiceException
	 */
	public boolean closeCaseByCaseID(String caseId, String closeCode, UserContent aUserContent) throws ServiceException
	{
		// A null or empty id is rejected before any connection is borrowed.
		if (caseId == null || caseId.length() == 0)
			throw new ServiceException("Error closing Case. Case ID provided is null");

		int caseVersion;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.closecase.sql"));

		try
		{
			// The version comes from the user's cached case-version map under the case id; a
			// missing entry gives Integer.parseInt(null), which throws NumberFormatException and
			// is reported as a ServiceException below.
			caseVersion = Integer.parseInt((String)aUserContent.getMyCasesVersion().get(caseId));
			pStatement.setString(1, closeCode);
			pStatement.setLong(2, Long.parseLong(caseId));
			// Parameters are close code, case id, version, then user id; a version of zero or less
			// throws before anything is executed, and since that ServiceException is not one of
			// the caught types it leaves without a rollback.
			pStatement.setInt(3, caseVersion);
			if(caseVersion > 0) 
				pStatement.setLong(4, aUserContent.getUserId());
			else 
				throw new ServiceException("Error in closing case. Case ID: " + caseId + ". Invalid Case & Case Version.");
			// The update has to touch exactly one row; any other count, e.g. zero when no row
			// matched the bound id, version and user, is rolled back and reported as false.
			if (pStatement.executeUpdate() == 1) {
				connection.commit();
			}
			else
			{
				connection.rollback();
				return false; 
			}
			return true;
		}
		catch (NumberFormatException nfe)
		{
			throw new ServiceException("Error in closing case. CaseId=" + caseId + ". " + nfe.getMessage());
		}
		catch (SQLException e)
		{
			// A failure during rollback is swallowed so the original SQL error message is the one
			// reported.
			try { connection.rollback(); } catch (SQLException se) { }
			throw new ServiceException("Error closing case. CaseId=" + caseId + ". " + e.getMessage());
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}
	}

	/**
	 * Store the comments in the repository in order to create the comment history of the case
	 * @param comment details of the comment which is to be saved to database
	 * @throws ServiceException
	 */
	public void saveComment(AlertCommentContent comment) throws ServiceException
	{
		// Unlike saveCommentIfOwner there is no ownership check; saveNewCase uses this path to
		// store the comment it creates with the new case.
		long  commentID = getUniqueID();
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try
		{
			connection = getConnection();
			sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.savecasecomment.sql"));
			sqlStatement.setLong(1, Long.parseLong(comment.getCaseId()));
			sqlStatement.setString(2, comment.getUserID());
			sqlStatement.setString(3, comment.getText());
			// The comment id is drawn before the connection is borrowed and is bound as parameter
			// 4.
			sqlStatement.setLong(4, commentID);
			sqlStatement.executeUpdate();
			// Audited with comment.getUserID() as the user, on the same connection and before the
			// commit.
			_audit.trackcase(connection, comment.getCaseId(), "CMT", String.valueOf(commentID), comment.getUserID());
			connection.commit();
			errorFlag = false;
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error saving comment", se);
		}
		finally
		{
			if (errorFlag) try { connection.rollback(); } catch (SQLException e) { }
			returnStatement(sqlStatement); sqlStatement = null;
			returnConnection(connection); connection = null;
		}
	}

	/**
	 * Store the comments in the repository
	 * @param comment details of the comment which is to be saved to database
	 * @param aUserContent 
	 * @throws ServiceException
	 */
	public boolean saveCommentIfOwner(AlertCommentContent comment, UserContent aUserContent) throws ServiceException
	{
		// The same insert and audit as saveComment, but only after isMyCaseValid succeeds on the
		// same connection; otherwise it logs and returns false with nothing written.
		long commentID = getUniqueID();
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try
		{
			connection = getConnection();
			//save only if the user owns the case
			if(isMyCaseValid(connection, comment.getCaseId(), aUserContent)) {
				sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.savecasecomment.sql"));
				sqlStatement.setLong(1, Long.parseLong(comment.getCaseId()));
				sqlStatement.setString(2, comment.getUserID());
				sqlStatement.setString(3, comment.getText());
				sqlStatement.setLong(4, commentID);
				sqlStatement.executeUpdate();
				_audit.trackcase(connection, comment.getCaseId(), "CMT", String.valueOf(commentID), comment.getUserID());
				connection.commit();
				errorFlag = false;
			}
			else {
				_log.error("Case ownership error. The case is modified by another user. User Id: " + aUserContent.getUserId() + ". CaseID: " + comment.getCaseId());
				return false;
			}
			return true;
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error saving comment", se);
		}
		finally
		{
			if (errorFlag) try { connection.rollback(); } catch (SQLException e) { }
			returnStatement(sqlStatement); sqlStatement = null;
			returnConnection(connection); connection = null;
		}
	}

	/**
	 * Returns either the new case id as text or one of three message keys for the invalid-id,
	 * future-date and missing-key cases.
	 */
	public String createCase(ManualCaseContent cc, UserContent usercontent, Locale locale) throws ServiceException{
		String msg=null;

		long id=getUniqueID();

		// An id of zero or less yields the invalid-caseid key, and nothing is saved.
		if(id>0){
			cc.setCaseId(Long.toString(id));
			Date today= new Date();
			Date tempDate=cc.getActualCreateDate();
			// A create date after the current time is rejected; a null date passes this check.
			if(tempDate!=null&&tempDate.after(today)){
				msg="create.case.error.invalid.date.txt";
			}
			String custNum=cc.getPrimeSuspectNumber();
			if(msg==null){
				// Only the presence of the prime suspect number is checked here, not its value.
				if(custNum!=null){
					// msg becomes the id whenever saveNewCase returns without throwing; the row
					// count it returns is not examined here.
					saveNewCase(cc, usercontent, locale);
					String username=cc.getCreateUser();
					msg=Long.toString(id);
				}else{
					msg="create.case.error.field.invalid.key.txt";
				}
			}
		}else{
			msg="create.case.error.invalid.caseid.txt";
		}
		return msg;
	}

	/**
	 * Install a new case into the repository
	 * @param cc new case object
	 * @param usercontent 
	 * @param locale 
	 * @throws ServiceException
	 */
	private synchronized int saveNewCase(ManualCaseContent cc, UserContent usercontent, Locale locale) throws ServiceException
	{
		Connection aconnection = getConnection();
		PreparedStatement pEmployeeInd = null;
		PreparedStatement pCaseStatement = prepareStatement(aconnection, getSQLProperty("sasaml.savecase.sql"));
		int count;
		try
		{
			pCaseStatement.setLong(1, Long.parseLong(cc.getCaseId()));
			pCaseStatement.setString(2, cc.getCaseType());
			// An empty description is stored as SQL null; getCaseDescription must not return null,
			// or length() throws.
			if (cc.getCaseDescription().length() == 0)
				pCaseStatement.setString(3, null);
			else
				pCaseStatement.setString(3, cc.getCaseDescription());
			pCaseStatement.setString(4, cc.getUserId());
			pCaseStatement.setString(5, cc.getGroupId());
			// The create date is bound as text produced by DateUtil, not as a Timestamp parameter.
			pCaseStatement.setString(6, DateUtil.convertToSQLTimeStamp(cc.getActualCreateDate()));
			pCaseStatement.setString(7, cc.getCreateUser());
			pCaseStatement.setString(8, cc.getOpenedIndicator());
			count=pCaseStatement.executeUpdate();
			// The audit entry is written only after a counted insert and after the commit, through
			// the audit overload that takes no connection.
			if(count>0){
				aconnection.commit();
				_audit.trackcase(cc.getCaseId(), "MAN", cc.getCreateUser(), cc.getCreateUser());
			} else {
				aconnection.rollback();
			}
		}
		catch (SQLException se)
		{
			try { aconnection.rollback(); } catch (SQLException e) { }
			throw new ServiceException("Cannot save new case.", se);
		}
		finally
		{
			returnStatement(pCaseStatement);
			returnConnection(aconnection);
		}


		// When the alert array is null this step is skipped; otherwise each alert is linked, its
		// case status updated and an "ADD" entry recorded by pid, in that order.
		String[] allalerts=cc.getCaseAlerts();
		if(allalerts!=null){
			for(int i=0;i<allalerts.length;i++){
				addAlertToCase(cc.getCaseId(),allalerts[i],cc.getCreateUser());
				//update the alert case status
				setAlertStatus(allalerts[i],usercontent);
				_audit.trackByPid(allalerts[i], "ADD", cc.getCreateUser(), cc.getCreateUser());
			}
		}

		// getSuspects must not return null; each element is cast to SuspectContent and added in
		// list order.
		List allSuspects=cc.getSuspects();
		SuspectContent susp=null;
		for(int i=0;i<allSuspects.size();i++){
			susp=(SuspectContent) allSuspects.get(i);
			addSuspectToCase(cc.getCaseId(), susp,cc.getCreateUser());
		}

		// Save any case comments if they exist
		if(count>0 && !cc.getComment().equals("") ){
			AlertCommentContent acc = new AlertCommentContent();
			acc.setCaseId(cc.getCaseId());
			acc.setText(cc.getComment().trim());
			String username=cc.getCreateUser();
			acc.setUserID(username);
			saveComment(acc);
		}

		return count;

	}

	/**
	 * Looks up a customer by number on the "COR" data source, copies its key and trimmed name into
	 * mcc, and returns true only when a row was found.
	 */
	public boolean getPartyInfo(String cn, ManualCaseContent mcc) throws ServiceException {
		long cuskey = 0;
		boolean ret = false;
		String cusName = null;
		ResultSet result = null;
		// The connection, SQL key lookup and statement all name "COR", unlike the rest of this
		// class, which uses the default source.
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.find.cus.key.sql","COR"),"COR");
		try
		{
			// The customer number goes through the inherited assureQuotesDoubled before it is
			// bound.
			pStatement.setString(1,super.assureQuotesDoubled(cn,pStatement));
			result = pStatement.executeQuery();
			if(result.next()){
				cuskey=result.getLong(1);
				cusName=BaseService.trim(result.getString(2));
				mcc.setEntityKey(cuskey);
				mcc.setPrimeSuspectName(cusName);
				ret = true;
			}
			result.close();
		}
		catch (SQLException se) {
			throw new ServiceException("Error while attempting to locate customer key", se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return ret;
	}

	/**
	 * Add a suspect to the case
	 * @param caseId
	 * @throws ServiceException
	 */
	public boolean addSuspectToCase(String caseId,SuspectContent susp, String userLongId) throws ServiceException
	{	
		// Returns true after a commit; every failure is thrown as ServiceException, so false is
		// never returned.
		Connection aconnection = getConnection();
		PreparedStatement pAddAlertsSt = null;
		pAddAlertsSt = prepareStatement(aconnection, getSQLProperty("sasaml.addsuspecttocase.sql"));
		boolean returnValue=false;

		try
		{
			pAddAlertsSt.setLong(1, Long.parseLong(caseId));
			// Parameter order is case id, entity key, entity number, entity name, primary
			// indicator, then the user recorded on the row.
			pAddAlertsSt.setLong(2, susp.getEntityKey());
			pAddAlertsSt.setString(3, susp.getEntityNumber());
			pAddAlertsSt.setString(4, susp.getEntityName());
			pAddAlertsSt.setString(5, susp.getPrimarySuspectInd());
			pAddAlertsSt.setString(6, userLongId);
			pAddAlertsSt.executeUpdate();
			aconnection.commit();
			returnValue= true;
			// The "ADD" audit entry is written after the commit, through the overload without a
			// connection, so the insert stays committed if the audit call throws.
			_audit.trackcasesuspect(caseId, susp.getEntityKey(), "ADD", userLongId, userLongId);
		}
		catch (SQLException se)
		{
			try { aconnection.rollback(); } catch (SQLException e) { }
			throw new ServiceException("Cannot add suspect to case.", se);
		}
		finally
		{
			returnStatement(pAddAlertsSt);
			returnConnection(aconnection);
		}

		return returnValue;
	}

	/**
	 * remove a suspect from the case
	 * @param caseId
	 * @param suspectKey
	 * @param userId
	 * @param createUser
	 * @throws ServiceException
	 */
	public boolean removeSuspectFromCase(String caseId,String suspectKey, String userId, String createUser) throws ServiceException
	{	
		// Deletes the case-suspect link and records a "REM" entry with createUser as both audit
		// users.
		Connection aconnection = getConnection();
		PreparedStatement pRemoveSuspect = null;
		pRemoveSuspect = prepareStatement(aconnection, getSQLProperty("sasaml.removesuspectfromcase.sql"));
		boolean returnValue=false;

		try
		{
			pRemoveSuspect.setLong(1, Long.parseLong(caseId));
			// The suspect key must parse as a long; a NumberFormatException is not caught by the
			// handler below.
			pRemoveSuspect.setLong(2, Long.parseLong(suspectKey));
			pRemoveSuspect.executeUpdate();
			aconnection.commit();
			returnValue= true;	
			_audit.trackcasesuspect(caseId, Long.parseLong(suspectKey), "REM", createUser, createUser);
		}
		catch (SQLException se)
		{
			try { aconnection.rollback(); } catch (SQLException e) { }
			throw new ServiceException("Cannot remove suspect from case.", se);
		}
		finally
		{
			returnStatement(pRemoveSuspect);
			returnConnection(aconnection);
		}

		return returnValue;
	}

	/**
	 * Demotes the current primary suspect and promotes the given one on a single connection,
	 * committed once at the end.
	 */
	public boolean promoteSuspect(String caseId,String suspectKey, String userId, String createUser) throws ServiceException
	{	
		Connection aconnection = getConnection();
		PreparedStatement pPromoteSuspect = null;
		pPromoteSuspect = prepareStatement(aconnection, getSQLProperty("sasaml.promotesuspect.sql"));
		PreparedStatement pDemoteSuspect = null;
		pDemoteSuspect = prepareStatement(aconnection, getSQLProperty("sasaml.demotesuspect.sql"));
		boolean returnValue=false;

		try
		{
			//demote current primary if any
			long currentSuspectKey;
			// getPrimarySuspect borrows a second connection while this one is held; when no
			// suspect is marked "Y" it returns a new empty SuspectContent, and the demote runs
			// with that object's key.
			currentSuspectKey = getPrimarySuspect(caseId).getEntityKey();
			pDemoteSuspect.setLong(1, Long.parseLong(caseId));
			pDemoteSuspect.setLong(2, currentSuspectKey);
			pDemoteSuspect.executeUpdate();
			_audit.trackcasesuspect(caseId, currentSuspectKey, "SEC", createUser, createUser);

			//promote selected suspect
			pPromoteSuspect.setLong(1, Long.parseLong(caseId));
			pPromoteSuspect.setLong(2, Long.parseLong(suspectKey));
			pPromoteSuspect.executeUpdate();
			_audit.trackcasesuspect(caseId, Long.parseLong(suspectKey), "PRI", createUser, createUser);

			// A single commit covers both updates, so an SQL failure in either rolls both back in
			// the handler.
			aconnection.commit();
			returnValue= true;	
		}
		catch (SQLException se)
		{
			try { aconnection.rollback(); } catch (SQLException e) { }
			throw new ServiceException("Cannot promote suspect to primary.", se);
		}
		finally
		{
			returnStatement(pPromoteSuspect);
			returnStatement(pDemoteSuspect);
			returnConnection(aconnection);
		}

		return returnValue;
	}

	/**
	 * remove an alert from the case
	 * @param caseId
	 * @param alertId
	 * @param userContent 
	 * @throws ServiceException
	 */
	public boolean removeAlertFromCase(String caseId,String alertId, UserContent userContent) throws ServiceException
	{	
		// Resets the alert's case status and then removes the case-alert link, both committed
		// together; the "REM" audit entry follows the commit.
		Connection aconnection = getConnection();
		PreparedStatement pRemoveSuspect = null;
		pRemoveSuspect = prepareStatement(aconnection, getSQLProperty("sasaml.removealertfromcase.sql"));
		PreparedStatement pChangeAlert = null;
		pChangeAlert = prepareStatement(aconnection, getSQLProperty("sasaml.removealertcasestatus.screen.sql"));
		boolean returnValue=false;

		try
		{
			// The status statement takes the case id, then the alert id twice.
			pChangeAlert.setLong(1, Long.parseLong(caseId));
			pChangeAlert.setLong(2, Long.parseLong(alertId));
			pChangeAlert.setLong(3, Long.parseLong(alertId));
			pChangeAlert.executeUpdate();
			pRemoveSuspect.setLong(1, Long.parseLong(caseId));
			pRemoveSuspect.setLong(2, Long.parseLong(alertId));
			pRemoveSuspect.executeUpdate();
			aconnection.commit();
			returnValue= true;
			_audit.trackcasealert(caseId, alertId, "REM", userContent.getUserLongId(), userContent.getUserLongId());
		}
		catch (SQLException se)
		{
			try { aconnection.rollback(); } catch (SQLException e) { }
			throw new ServiceException("Cannot remove suspect from case.", se);
		}
		finally
		{
			returnStatement(pChangeAlert);
			returnStatement(pRemoveSuspect);
			returnConnection(aconnection);
		}

		return returnValue;
	}

	/**
	 * Add an alert to the case
	 * @param caseId
	 * @param alertid
	 * @throws ServiceException
	 */
	public void addAlertToCase(String caseId,String alertid, String userLongId) throws ServiceException
	{	
		// Links one alert to the case and commits at once; saveNewCase calls this once per alert.
		Connection aconnection = getConnection();
		PreparedStatement pAddAlertsSt = null;
		pAddAlertsSt = prepareStatement(aconnection, getSQLProperty("sasaml.addalerttocase.sql"));

		try
		{
			pAddAlertsSt.setLong(1, Long.parseLong(caseId));
			// The alert id is bound as a string here, whereas removeAlertFromCase parses it as a
			// long.
			pAddAlertsSt.setString(2,alertid);
			pAddAlertsSt.setString(3,userLongId);
			pAddAlertsSt.executeUpdate();
			aconnection.commit();
			_audit.trackcasealert(caseId, alertid, "ADD", userLongId, userLongId);
		}
		catch (SQLException se)
		{
			try { aconnection.rollback(); } catch (SQLException e) { }
			throw new ServiceException("Cannot save alert for case.", se);
		}
		finally
		{
			returnStatement(pAddAlertsSt);
			returnConnection(aconnection);		
		}
	}

	/**
	 * Get the status of a case
	 * @param caseId
	 * @return
	 * @throws ServiceException
	 */
	public String getCaseStatus(String caseId) throws ServiceException
	{	
		// Returns the first column of the first row; a case with no row throws ServiceException.
		Connection aconnection = getConnection();
		PreparedStatement pStatement = null;
		pStatement = prepareStatement(aconnection, getSQLProperty("sasaml.getcasestatus.sql"));
		String caseStatus = null;
		try
		{
			// The case id must parse as a long; a NumberFormatException is not caught here.
			pStatement.setLong(1, Long.parseLong(caseId));
			ResultSet result = pStatement.executeQuery();
			if (result.next()){	
				caseStatus = result.getString(1);
			}
			else
			{
				throw new ServiceException("Error getting Case Status.  Not a valid Case");
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error gettting case status.", se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(aconnection);		
		}
		return caseStatus; 
	}

	/**
	 * Change Alert Case Status
	 * @param alertId
	 * @param usercontent
	 * @throws ServiceException
	 */
	public void setAlertStatus(String alertId, UserContent usercontent) throws ServiceException
	{
		// Uses the same versioned update as closeCaseByCaseID, but with the alert-version cache,
		// and with no result: an update that touches other than one row is rolled back silently.
		if (alertId == null || alertId.length() == 0)
			throw new ServiceException("Error setting Alert case status.  Alert ID provided is null");

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.setalertcasestatus.screen.sql"));

		int alertVersion;
		try
		{
			// A missing alert entry in the user's version cache makes parseInt throw
			// NumberFormatException, which is reported as a ServiceException.
			alertVersion = Integer.parseInt((String)usercontent.getMyAlertsVersion().get(alertId));
			pStatement.setLong(1, Long.parseLong(alertId));
			pStatement.setInt(2, alertVersion);
			// The user id is bound only for a positive version; otherwise a ServiceException is
			// thrown before execution.
			if(alertVersion > 0) 
				pStatement.setLong(3, usercontent.getUserId());
			else 
				throw new ServiceException("Error setting alert case status. Alert ID: " + alertId + ". Invalid Alert & Alert Version.");
			if (pStatement.executeUpdate() == 1) {
				connection.commit();
			}
			else
			{
				connection.rollback();
			}
		}
		catch (NumberFormatException nfe)
		{
			throw new ServiceException("Error setting alert case status. AlertId=" + alertId + ". " + nfe.getMessage());
		}
		catch (SQLException e)
		{
			try { connection.rollback(); } catch (SQLException se) { }
			throw new ServiceException("Error setting alert case status. alertId=" + alertId + ". " + e.getMessage());
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}
	}

	/**
	 * Set the case modified indicator to the given value
	 * @param caseId
	 * @param value
	 * @throws ServiceException
	 */
	public void setCaseModifiedInd(String caseId, String value) throws ServiceException
	{
		// Writes value onto the case and commits only when exactly one row changes; zero rows are
		// rolled back without an error.
		if (caseId == null || caseId.length() == 0)
			throw new ServiceException("Error setting case modified indicator.  Case ID provided is null");

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.setcasemodifiedind.sql"));

		try
		{
			pStatement.setString(1, value);
			pStatement.setLong(2, Long.parseLong(caseId));
			if (pStatement.executeUpdate() == 1)
			{
				connection.commit();
			}
			else
			{
				connection.rollback(); 
			}
		}
		catch (SQLException e)
		{
			try { connection.rollback(); } catch (SQLException se) { }
			throw new ServiceException("Error setting case modified inicator. caseId=" + caseId + ". " + e.getMessage());
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}
	}

	/**
	 * checks if the user has any ownership to the case
	 * @param caseId
	 * @param aUserContent 
	 * @return
	 * @throws ServiceException
	 */
	public boolean isMyCaseValid(String caseId, UserContent aUserContent) throws ServiceException
	{
		// Borrows a connection only for the private overload and returns it in the finally,
		// whatever the result.
		Connection connection = null;
		try {
			connection = getConnection();
			return isMyCaseValid(connection, caseId, aUserContent);
		} finally {
			returnConnection(connection); connection = null;
		}
	}

	/**
	 * checks if the user has any ownership to the case
	 * @param aConnection 
	 * @param caseId
	 * @param aUserContent 
	 * @return
	 * @throws ServiceException
	 */
	private boolean isMyCaseValid(Connection aConnection, String caseId, UserContent aUserContent) throws ServiceException
	{
		PreparedStatement countStatement = null;
		ResultSet countResultSet = null;

		int caseVersion;
		try
		{
			// The map key is built with "" + caseId, so a null id looks up "null"; a missing entry
			// makes parseInt throw NumberFormatException, and a version of zero or less throws
			// ServiceException instead of returning false.
			caseVersion = Integer.parseInt((String)aUserContent.getMyCasesVersion().get("" + caseId));
			if(caseVersion <= 0) {
				throw new ServiceException("Case ownership error. Invalid CaseID/Case Version. CaseID: "+ caseId);
			}

			// Case id, user id and cached version are bound in that order, so the count reflects
			// whether the row still holds this owner and version.
			countStatement = prepareStatement(aConnection, getSQLProperty("sasaml.isMyCaseValid.sql"));
			countStatement.setLong(1, Long.parseLong(caseId));
			countStatement.setLong(2, aUserContent.getUserId());
			countStatement.setInt(3, caseVersion);

			countResultSet = countStatement.executeQuery();
			// Only a first-column count of exactly 1 counts as valid; no row, 0, or more than 1
			// all return false.
			if (countResultSet.next() && countResultSet.getInt(1) == 1) {
				return true;
			} else {
				return false;
			}
		}
		catch (SQLException se) 
		{
			throw new ServiceException("Error verifying the case ownership. Case ID: "+ caseId, se);
		} 
		finally 
		{
			// Only the result set and statement are released; the connection belongs to the
			// caller, who goes on using it for the guarded write.
			returnResultSet(countResultSet); countResultSet = null;
			returnStatement(countStatement); countStatement = null;
		}
	}

	/**
	 * set case opened indicator
	 * @param caseId
	 * @throws ServiceException
	 */
	public void setCaseOpened(String caseId) throws ServiceException
	{
		// Sets the opened flag with no ownership check and no audit entry; errorFlag rolls back
		// any exit before the commit.
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;

		try
		{
			connection = getConnection();
			sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.caseOpened.sql"));
			sqlStatement.setLong(1, Long.parseLong(caseId));
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error setting case opened indicator", se);
		}
		finally
		{
			if (errorFlag) try { connection.rollback(); } catch (SQLException e) { }
			returnStatement(sqlStatement); sqlStatement = null;
			returnConnection(connection); connection = null;
		}
	}

	/**
	 * retrieve case opened indicator
	 * @param caseId
	 * @return boolean
	 * @throws ServiceException
	 */
	public boolean getCaseOpened(String caseId) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		ResultSet result = null;
		boolean opened = false;
		try
		{
			connection = getConnection();
			sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.getCaseOpened.sql"));
			sqlStatement.setLong(1, Long.parseLong(caseId));
			result = sqlStatement.executeQuery();
			// The case counts as opened only when a row exists and its first column equals "Y" in
			// any letter case; no row gives false.
			if (result.next() && result.getString(1).equalsIgnoreCase("Y"))
			{
				opened = true;
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting case opened indicator", se);
		}
		finally
		{
			returnStatement(sqlStatement); sqlStatement = null;
			returnConnection(connection); connection = null;
		}

		return opened;
	}

	/**
	 * Get the suspects for the case
	 * @param caseId
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList getCaseSuspects(String caseId) throws ServiceException
	{
		// Columns are read by name, so the sasaml.getCaseSuspects.sql select list must use these
		// column labels; the case id is bound as a string.
		ArrayList suspects = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.getCaseSuspects.sql"));

		try
		{
			pStatement.setString(1, caseId);

			ResultSet result = pStatement.executeQuery();
			while (result.next())
			{
				SuspectContent sc = new SuspectContent();
				sc.setEntityKey(result.getLong("entity_key"));
				sc.setEntityName(result.getString("entity_name"));
				sc.setEntityNumber(result.getString("entity_number"));
				sc.setLstUpdateDate(result.getDate("lstupdate_date"));
				sc.setLstUpdateUserId(result.getString("lstupdate_user_id"));
				sc.setPrimarySuspectInd(result.getString("primary_suspect_ind"));
				sc.setVersionNumber(result.getLong("version_number"));
				sc.setTaxID(result.getString("party_tax_id"));
				sc.setDateOfBirth(result.getDate("party_date_of_birth"));
				sc.setAddress1(result.getString("street_address_1"));
				sc.setAddress2(result.getString("street_address_2"));
				sc.setCity(result.getString("street_city_name"));
				sc.setState(result.getString("street_state_name"));
				sc.setPostal(result.getString("street_postal_code"));
				sc.setCountry(result.getString("street_country_name"));
				sc.setPhone(result.getString("phone_number_1"));
				sc.setRiskClassification(result.getString("risk_classification"));
				sc.setProposedRiskClassification(result.getString("proposed_risk_classification"));

				suspects.add(sc);
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error reading case suspect results",se);
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}

		return suspects;
	}

	/**
	 * This method gets the prime suspects for the given alerts.
	 * @param alertIds
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList getPrimeSuspectsFromAlerts(String alertIds) throws ServiceException
	{
		// alertIds is a comma-separated list; the SQL is assembled from two property fragments
		// with one marker per id between them, e.g. "5, 7" gives "?,?" bound to 5 and 7.
		ArrayList suspects = new ArrayList();

		// An empty string still splits into one empty element, whose parse throws
		// NumberFormatException and is reported as a ServiceException.
		String[] ids = alertIds.split(",");
		Connection connection = getConnection();
		String primeSuspSql = getSQLProperty("sasaml.getPrimeSuspects1.sql") + parameterList(ids.length);
		primeSuspSql += getSQLProperty("sasaml.getPrimeSuspects2.sql");
		PreparedStatement pStatement = prepareStatement(connection, primeSuspSql);

		try
		{
			for (int i = 0; i < ids.length; i++)
				pStatement.setLong(i + 1, Long.parseLong(ids[i].trim()));
			ResultSet result = pStatement.executeQuery();
			while (result.next())
			{
				SuspectContent sc = new SuspectContent();
				sc.setEntityKey(result.getLong("party_key"));
				sc.setEntityName(result.getString("party_name"));
				sc.setEntityNumber(result.getString("party_number"));
				suspects.add(sc);
			}
			result.close();
		}
		catch (NumberFormatException nfe)
		{
			throw new ServiceException("Error reading prime suspect results for selected alerts. " + nfe.getMessage());
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error reading prime suspect results for selected alerts",se);
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}

		return suspects;
	}

	/**
	 * This method gets the other suspects (secondary account owners) for the given alerts.
	 * @param alertIds
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList getOtherSuspectsFromAlerts(String alertIds) throws ServiceException
	{	
		// Built the same way as getPrimeSuspectsFromAlerts but from the secondary-owner SQL
		// fragments; rows keep the same party_key, party_name and party_number columns.
		ArrayList othersuspects = new ArrayList();

		String[] ids = alertIds.split(",");
		Connection connection = getConnection();
		String otherSuspSql = getSQLProperty("sasaml.getSecondaryAcctOwners1.sql") + parameterList(ids.length);
		otherSuspSql += getSQLProperty("sasaml.getSecondaryAcctOwners2.sql");
		PreparedStatement pStatement = prepareStatement(connection, otherSuspSql);

		try
		{
			for (int i = 0; i < ids.length; i++)
				pStatement.setLong(i + 1, Long.parseLong(ids[i].trim()));
			ResultSet result = pStatement.executeQuery();
			while (result.next())
			{
				SuspectContent sc = new SuspectContent();
				sc.setEntityKey(result.getLong("party_key"));
				sc.setEntityName(result.getString("party_name"));
				sc.setEntityNumber(result.getString("party_number"));	
				othersuspects.add(sc);
			}
			result.close();
		}
		catch (NumberFormatException nfe)
		{
			throw new ServiceException("Error reading other suspect results for selected alerts. " + nfe.getMessage());
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error reading other suspect results for selected alerts", se);
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}

		return othersuspects;
	}

	/**
	 * Build a comma separated list of statement parameter markers
	 * @param count number of markers
	 * @return
	 */
	private static String parameterList(int count)
	{
		// Builds the marker list for an IN-style clause, e.g. count 3 gives "?,?,?" and count 0
		// gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
				sb.append(',');
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Get the alerts on the case
	 * @param caseId
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList getCaseAlerts(String caseId) throws ServiceException
	{
		// Columns are read by name; each row also pulls its scenario content from ScenarioService
		// while this method's connection is still held.
		ArrayList alerts = new ArrayList();

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.getCaseAlerts.sql"));

		try
		{
			pStatement.setString(1, caseId);

			ResultSet result = pStatement.executeQuery();
			while (result.next())
			{
				CaseAlertContent cac = new CaseAlertContent();
				cac.setAlertId(result.getString("alert_id"));
				cac.setSubjectNumber(result.getString("primary_entity_number"));
				cac.setAlertName(result.getString("primary_entity_name"));
				cac.setAlertDate(result.getDate("create_date"));
				cac.setMoneyLaunderingRisk(result.getString("money_laundering_risk_score"));
				cac.setTerrorFinancingRisk(result.getString("terror_financing_risk_score"));
				cac.setDescription(result.getString("alert_description"));
				cac.setLstUpdateDate(result.getDate("lstupdate_date"));
				cac.setLstUpdateUserId(result.getString("lstupdate_user_id"));
				cac.setVersionNumber(result.getLong("version_number"));
				cac.setAlertLevel(result.getString("primary_entity_level_code"));
				cac.setEntityKey(result.getLong("primary_entity_key"));
				cac.setScenarioName(result.getString("scenario_name"));
				// The scenario id is read as an int and passed on as text to getScenarioContent.
				int scn = result.getInt("scenario_id");
				// The service is looked up by name once per row, not cached in a field.
				ScenarioService ss = (ScenarioService)getApplicationServices().get("ScenarioService");
				cac.setScenario(ss.getScenarioContent(String.valueOf(scn)));
				alerts.add(cac);
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error reading case alert results",se);
		}
		finally
		{
			returnStatement(pStatement); 
			returnConnection(connection);
		}

		return alerts;
	}

	/**
	 * Set Reminder Date of any Case
	 * @param caseId
	 * @param userid
	 * @param rDate
	 * @throws ServiceException
	 */
	public boolean setEmailReminder(String caseId, long userid, Date rDate) throws ServiceException
	{
		// SQL failures are logged and reported as false rather than thrown; rDate must be
		// non-null, because getTime is called on it outside the SQLException handler.
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;

		try
		{
			connection = getConnection();
			sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.setCaseEmailReminder.sql"));
			sqlStatement.setLong(1, Long.parseLong(caseId));
			sqlStatement.setLong(2, userid);
			// The java.sql.Date wraps the same milliseconds as rDate before DateUtil turns it into
			// text for parameter 3.
			java.sql.Date reminderDate = new java.sql.Date(rDate.getTime());
			sqlStatement.setString(3, DateUtil.convertToSQLTimeStamp(reminderDate));
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;

		}
		catch (SQLException se)
		{
			//don't throw exception if email reminder can't be set
			_log.error("Error setting case email reminder-" + se.getMessage());
			errorFlag = true;
		}
		finally
		{
			if (errorFlag) try { connection.rollback(); } catch (SQLException e) { }
			returnStatement(sqlStatement); sqlStatement = null;
			returnConnection(connection); connection = null;
		}

		// True only when the commit ran and errorFlag was cleared.
		return !errorFlag;
	}

	//get the current primary suspect
	public SuspectContent getPrimarySuspect(String caseId) throws ServiceException{
		// Scans the suspects in query order and returns the first whose indicator equals "Y"
		// exactly, case-sensitively, unlike getCaseOpened; when none matches it returns a new
		// empty SuspectContent rather than null.
		int count=0;
		boolean primeSuspectFound=false;

		ArrayList caseSuspects = new ArrayList();
		caseSuspects = getCaseSuspects(caseId);

		int suspectsSize = caseSuspects.size();

		while (!primeSuspectFound && count < suspectsSize)
		{
			if ((((SuspectContent)caseSuspects.get(count)).getPrimarySuspectInd()).equals("Y")){
				primeSuspectFound=true;
			}
			else
			{
				count++;			
			}
		}
		if (primeSuspectFound)
		{
			return (SuspectContent)caseSuspects.get(count);
		}
		else
		{
			return new SuspectContent();
		}
	}

	/**
	 * Stores the new reason with no ownership check and no audit entry; the reason is bound first,
	 * the case id second.
	 */
	public boolean updateReason(String caseId, String reason, String displayName, String userLongId) throws ServiceException
	{	
		Connection aconnection = getConnection();
		PreparedStatement pChangeReasonSt = null;
		pChangeReasonSt = prepareStatement(aconnection, getSQLProperty("sasaml.changereasononcase.sql"));
		boolean returnValue=false;

		try
		{
			pChangeReasonSt.setString(1, reason);
			pChangeReasonSt.setLong(2, Long.parseLong(caseId));		
			pChangeReasonSt.executeUpdate();
			aconnection.commit();
			returnValue=true;
		}
		catch (SQLException se)
		{
			try { aconnection.rollback(); } catch (SQLException e) { }
			throw new ServiceException("Cannot update the reason for case.", se);
		}
		finally
		{
			returnStatement(pChangeReasonSt);
			returnConnection(aconnection);
		}

		return returnValue;
	}

	/**
	 * Returns the first column of the count query, or 0 when no row comes back.
	 */
	public int getEntityCaseCount(String entityNumber, String entityType) throws ServiceException {	
		Connection connection    = getConnection();
		int caseCount = 0;
		
		PreparedStatement cstatement;
		// The type comparison is case-sensitive, so "ACC" picks the account SQL, "PTY" the
		// customer SQL, and anything else, e.g. "acc", falls to the household SQL; a null type
		// throws NullPointerException.
		if (entityType.equals("ACC")) {
			cstatement = prepareStatement(connection, getSQLProperty("sasaml.case.account.casecount.sql"));
		} else if (entityType.equals("PTY")) {
			cstatement = prepareStatement(connection, getSQLProperty("sasaml.case.customer.casecount.sql"));
		} else {
			// Household
			cstatement = prepareStatement(connection, getSQLProperty("sasaml.case.household.casecount.sql"));
		}
		
		try
		{
			cstatement.setString(1, entityNumber);
			ResultSet result = cstatement.executeQuery();
			if (result.next())
			{
				caseCount = result.getInt(1);
			}
			result.close();
			
		}
		catch (SQLException e)
		{
			throw new ServiceException("Error getting Case Count for entity", e);
		}
		finally
		{
			returnStatement(cstatement); 
			returnConnection(connection);
		}
		return caseCount;
	}
	
	// Parameterize the results to be either Account, Customer, or Household.
	public ArrayList getEntityCases(String entityNumber, String entityType) throws ServiceException {
		
		Connection connection = getConnection();
		ArrayList entityCases = new ArrayList();
			
		// Find the correct SQL statement to run.  Filtered at the very start by entity level. 
		PreparedStatement statement;
		// Same type-to-SQL selection as getEntityCaseCount, using the allcases keys.
		if (entityType.equals("ACC")) {
			statement = prepareStatement(connection, getSQLProperty("sasaml.case.account.allcases.sql"));
		} else if (entityType.equals("PTY")) {
			statement = prepareStatement(connection, getSQLProperty("sasaml.case.customer.allcases.sql"));
		} else {
			// Household
			statement = prepareStatement(connection, getSQLProperty("sasaml.case.household.allcases.sql"));
		}
		try
		{
			// Run it!
			statement.setString(1, entityNumber);
			ResultSet result = statement.executeQuery();
			while (result.next())
			{
				CaseListContent row = new CaseListContent();
				row.setCaseId						(result.getString("case_id"));
				// These four columns are read inside their own try blocks, so an SQLException
				// reading one of them, e.g. when the chosen query lacks it, stores null or 0 and
				// the row is still kept.
				try {
					row.setCaseEntity				(trim(result.getString("entity_number")));
				} catch (java.sql.SQLException e) {
					row.setCaseEntity				(null);
				}
				try {
					row.setEntityName				(trim(result.getString("entity_name")));
				} catch (java.sql.SQLException e) {
					row.setEntityName				(null);
				}
				row.setCaseDate						(result.getDate("create_date"));
				row.setReason						(trim(result.getString("case_reason")));
				row.setCaseType						(trim(result.getString("case_type")));
				row.setStatus						(result.getString("status"));
				try {
					row.setCaseOwnerName			(result.getString("display_name"));
				} catch (SQLException se) {
					row.setCaseOwnerName			(null);
				}
				try {
					row.setEntityKey				(result.getLong("entity_key"));
				} catch (java.sql.SQLException e) {
					row.setEntityKey				(0L);
				}
				// The other columns have no such fallback; an error reading any of them fails the
				// whole call with a ServiceException.
				row.setUserId						(trim(result.getString("user_id")));
				
				row.setPrimaryIndicator(result.getString("primary_suspect_ind"));

				entityCases.add(row);
			}
			result.close();			
		}
		catch (SQLException e)
		{
			throw new ServiceException("Error getting Case Information for entity", e);
		}
		finally
		{
			returnStatement(statement); 
			returnConnection(connection);
		}
		return entityCases;	
	}

	/* Count the active cases the customer (party) is part of */
	public int getActiveCasesCountForCustomer(String entityNumber) throws ServiceException {
		Connection connection    = getConnection();
		int caseCount = 0;

		PreparedStatement cstatement = prepareStatement(connection, getSQLProperty("sasaml.activecasesforpty.count.sql"));

		try
		{
			// The customer number is bound as text; the count is 0 when the query returns no row.
			cstatement.setString(1, entityNumber);
			ResultSet result = cstatement.executeQuery();
			if (result.next())
			{
				caseCount = result.getInt(1);
			}
			result.close();

		}
		catch (SQLException e)
		{
			throw new ServiceException("Error getting active cases count for customer", e);
		}
		finally
		{
			returnStatement(cstatement);
			returnConnection(connection);
		}
		return caseCount;
	}

    /*
     * Members used by the REST API (reading a case, with or without taking its
     * edit lock), on the Spring-made instance.
     */

    @Autowired
    private CaseDao caseDao;

    /**
     * Supplies the edit-lock duration in seconds and the flag for employee-record enforcement.
     */
    @Autowired
    private PreferencesService preferencesService;

    /**
     * Injected by Spring separately from _audit, which init sets; getCase writes its lock audit
     * entries through this one.
     */
    @Autowired
    private AuditTrailService auditTrailService;

    /**
     * Requires READ_CASE_ALL or READ_CASE, then reads with the owner check on, which applies only
     * to users without READ_CASE_ALL.
     */
    public Case getCaseWithAuthorization(long caseId, String lock) throws ServiceException {
        verifyUserIsAuthorizedHasAny(UserCapability.READ_CASE_ALL, UserCapability.READ_CASE);
        return getCase(caseId, lock, true);
    }

    /**
     * The case, without the owner check of the read-only capability.
     */
    public Case getCase(long caseId, String lock) throws ServiceException {
        // Passes false, so the owner comparison is skipped; the five-capability check inside the
        // three-argument method still applies.
        return getCase(caseId, lock, false);
    }

    /**
     * Reads a case. lock: null or "readOnly" reads only; "lockOnly" and "extendLock" take or extend
     * the edit lock and return only the lock fields when that succeeded; any other value takes the
     * lock and reads the case.
     */
    public Case getCase(long caseId, String lock, boolean checkReadAuthorization) throws ServiceException {
        // Passing any one of these five capabilities is enough to continue.
        verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_CASE_MY, UserCapability.ACCESS_CASE_AVAILABLE, UserCapability.ACCESS_CASE_ALL,
                UserCapability.READ_CASE_ALL, UserCapability.READ_CASE);

        String userId = UserUtil.getUserId();
        Date currentTimestamp = new Date();
        Calendar lockTimestamp = Calendar.getInstance();
        lockTimestamp.setTime(currentTimestamp);
        // The lock expiry is now plus the configured seconds, e.g. a duration of 300 at 10:00:00
        // gives 10:05:00.
        lockTimestamp.add(Calendar.SECOND, preferencesService.getPageEditLockDuration());

        int updateLockCount = 0;
        // Null is treated as "readOnly", so no lock is attempted.
        if (lock == null) {
            lock = "readOnly";
        }
        if (!lock.equals("readOnly")) {
            String lockSql = getSQLProperty("sasaml.case.update.lock");
            // A return count of 1 means the lock was taken or extended; the current time is passed
            // alongside the new expiry.
            updateLockCount = caseDao.updateCaseLock(lockSql, userId, lockTimestamp.getTime(), currentTimestamp, caseId);
            // Every lock attempt except "extendLock" is audited as "LCK", with LOCKED when one row
            // changed and FAIL otherwise; this includes values that also read the full case.
            if (!lock.equals("extendLock")) {
                AuditTrailContent audit = new AuditTrailContent();
                audit.setActivity("LCK");
                audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
                audit.setCaseId(Long.toString(caseId));
                audit.setUserID(userId);
                auditTrailService.save(AuditTrailService.AUDIT_TYPE.CASE, audit);
            }
        }

        Case aCase = null;
        // A successful lockOnly or extendLock returns a Case holding only the id and lock fields,
        // without reading it; when the lock fails these values fall through to a full read.
        if ((lock.equals("lockOnly") || lock.equals("extendLock")) && updateLockCount == 1) {
            aCase = new Case();
            aCase.setCaseId(caseId);
            aCase.setLockUserId(userId);
            aCase.setLockDate(lockTimestamp.getTime());
        } else {
            // When caseDao finds no case, null is returned and the owner, queue and employee
            // checks are skipped.
            aCase = caseDao.getCase(caseId);
            if (aCase != null) {
                // The owner check runs only when requested and the user lacks READ_CASE_ALL; it
                // compares the current user id with the case owner's long id.
                if (checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_CASE_ALL)) {
                    if (!userId.equals(aCase.getOwnerUserLongId())) {
                        throw new UnauthorizedException("User is not authorized to perform this action");
                    }
                }
                // The queue and employee-record checks apply to every full read, whatever the lock
                // value.
                verifyUserHasQueueAccess(aCase.getQueueCode(), userService.getQueueCodesForCurrentUser(), true);
                verifyUserHasEmployeeRecordAccess(aCase.getEmployeeIndicator(), preferencesService.getEnforceEmployeeRecordsAccess());
            }
        }
        return aCase;
    }

    /*
     * Members used by the REST API (creating a case in the case management
     * system for the REST case resource).
     */

    public static final String ALERT_PREFIX = "ALT-";

    /**
     * getECMIncidentId uses this prefix for manual alerts and ALERT_PREFIX for every other
     * category.
     */
    public static final String ALERT_PREFIX_MANUAL = "MAL-";

    public static final String ALERT_CATEGORY_MANUAL = "MANUAL";

    /**
     * Performs the remote case creation; its response decides whether any alert is attached
     * locally.
     */
    @Autowired
    private ECMService ecmService;

    @Autowired
    private AlertService alertService;

    /**
     * Derives the ECM party id and incident ids, asks ECM to create the case, fills an ECMCase
     * from the response, and then attaches the alerts.
     */
    public ECMCase createCase(CaseCreateParameters caseCreateParameters, String localeCountry, String localeLanguage)
            throws ServiceException {

        String partyId = getPartyIDForCustomer(caseCreateParameters.getCustomerNumber());

        // Categories pair with alert ids by index, e.g. ids ["1","2"] with categories ["MANUAL"]
        // give ["MAL-1","ALT-2"].
        List<String> incidentIds = getECMIncidentIds(caseCreateParameters.getAlertIds(),
                caseCreateParameters.getAlertCategories());

        CreateResponse createResponse = ecmService.createCase(partyId, incidentIds, caseCreateParameters.getDescription(),
                caseCreateParameters.getPriorityCode(), caseCreateParameters.getInvestigator(),
                caseCreateParameters.getCategory(), caseCreateParameters.getSubcategory(), caseCreateParameters.getCaseDetails(), localeCountry, localeLanguage);

        ECMCase aCase = new ECMCase();
        // Fetched before the result code is checked, but only dereferenced after the check below
        // has passed.
        CreateResults createResults = createResponse.getCreateResults();
        // Checked before any result is read; on failure no alerts are attached to a case.
        if (createResponse.getResultCode() != CreateRequestResultCode.SUCCESS) {
            throw new ServiceException("Error creating case via case management service");
        }
        List<CreateResult> resultList = createResults.getResultList();
        // Only the first CaseReference in the results fills the returned case; other references
        // are skipped. If none is found the case is returned with only defaults.
        for (CreateResult createResult : resultList) {
            Reference reference = createResult.getReference();
            if (!(reference instanceof CaseReference)) {
                continue;
            }
            CaseReference caseReference = (CaseReference) reference;
            // The returned id is the case id from ECM; the case key, when present, is stored as
            // text in caseRk.
            aCase.setId(caseReference.getCaseId());

            Long caseKey = caseReference.getCaseKey();
            if (caseKey != null) {
                aCase.setCaseRk(caseKey.toString());
            }
            // Priority and description are copied from the request, not from the ECM response.
            aCase.setPriorityCode(caseCreateParameters.getPriorityCode());
            aCase.setDescription(caseCreateParameters.getDescription());
            break;
        }

        // Alerts are attached only after ECM reports success; a null or empty list skips the call.
        if ((caseCreateParameters.getAlertIds() != null) && !caseCreateParameters.getAlertIds().isEmpty()) {
            // Only the alert ids are passed to addAlertsToCase, not the ECM case id or the
            // categories.
            alertService.addAlertsToCase(caseCreateParameters.getAlertIds().toArray(new String[0]));
        }
        return aCase;
    }

    /**
     * Get list of alert IDs in format required to create or update ECM incidents.
     */
    public static List<String> getECMIncidentIds(List<String> alertIds, List<String> alertCategories) {

        // The result has one entry per alert id, in the same order, and is empty when alertIds is
        // null.
        List<String> incidentIds = new ArrayList<String>();

        if (alertIds != null) {
            for (int i = 0; i < alertIds.size(); i++) {
                String category = null;
                // Categories pair with alert ids by index; a missing or short category list gives
                // null, i.e. the ALT- prefix.
                if ((alertCategories != null) && (i < alertCategories.size())) {
                    category = alertCategories.get(i);
                }
                String incidentId = getECMIncidentId(alertIds.get(i), category);
                incidentIds.add(incidentId);
            }
        }
        return incidentIds;
    }

    /**
     * Get alert ID in format required to create or update ECM incidents.
     */
    public static String getECMIncidentId(String alertId, String alertCategory) {

        // ALT- is the default, used unless the category matches one of the two manual spellings
        // below.
        String prefix = ALERT_PREFIX;

        // Both "MANUAL" and "MAL", in any case, map to MAL-; every other category, including null,
        // maps to ALT-. E.g. ("42", "mal") gives "MAL-42".
        if (ALERT_CATEGORY_MANUAL.equalsIgnoreCase(alertCategory) || "MAL".equalsIgnoreCase(alertCategory)) {
            prefix = ALERT_PREFIX_MANUAL;
        }
        return prefix + alertId;
    }

    /**
     * ECM party ids are the customer number with a PTY- prefix, e.g. "123" gives "PTY-123"; a null
     * number gives "PTY-null".
     */
    private String getPartyIDForCustomer(String customerNumber) {
        return "PTY-" + customerNumber;
    }
}
