package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Service that takes care of processing audit trail related activities (CRUD). 
 *
 */
@Service
public class AuditTrailService extends BaseService {

	private final Logger _log = Logger.getLogger(AuditTrailService.class);

	private static final String ASSESSMENT = "assessment";
	private static final String ALERT = "alert";
	
	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {	}
	
	/**
	 * Saves the given audit trail into the database.
	 *
	 * @param atc the audit trail to be saved for alerts.
	 * @throws ServiceException if there was an issue in the database.
	 */
	public void save(AuditTrailContent atc) throws ServiceException {
			
			save(null,atc);
	}
	
	/**
	 * Saves the given audit trail into the database.
	 *
	 * @param atc the audit trail to be saved for alerts.
	 * @throws ServiceException if there was an issue in the database.
	 */
	public void saveAlert (AuditTrailContent atc) throws ServiceException {
			
			save(ALERT,atc);
	}
	
	/**
	 * Saves the given audit trail into the database. 
	 *
	 * @param atc the audit trail to be saved for assessments.
	 * @throws ServiceException if there was an issue in the database.
	 */
	public void saveAssessment (AuditTrailContent atc) throws ServiceException {
			
			save(ASSESSMENT,atc);
	}

	/**
	 * Saves the given audit trails into the database.
	 *
	 * @param auditTrails the alert audit trails to be saved.
	 * @throws ServiceException if there was an issue in the database.
	 */
	public void saveAlertEvents(List<AuditTrailContent> auditTrails) throws ServiceException {

		saveBatch(ALERT, auditTrails);
	}

	/**
	 * Saves the given audit trails into the database.
	 *
	 * @param auditTrails the assessment audit trails to be saved.
	 * @throws ServiceException if there was an issue in the database.
	 */
	public void saveAssessmentEvents(List<AuditTrailContent> auditTrails) throws ServiceException {

		saveBatch(ASSESSMENT, auditTrails);
	}

	/**
	 * Saves the given audit trails into the database.
	 *
	 * @param type the type of trail which can be ALERT or ASSESSMENT
	 * @param auditTrails the audit trails to be saved.
	 * @throws ServiceException if there was an issue in the database.
	 */
	public void saveBatch(String type, List<AuditTrailContent> auditTrails) throws ServiceException {
		Connection connection = getConnection();
		boolean autoCommit = disableAutoCommit(connection);
		
		PreparedStatement pStatement = null;
		long id = 0;
		// A null type is treated as an alert trail, so the plain save and track overloads always
		// write to the alert table.
		if(type==null){
			type = ALERT;
		}
		// Any type other than "alert" or "assessment" leaves the statement null and the first
		// parameter bind fails with a NullPointerException rather than a ServiceException.
		if (type.equals(ALERT)) {
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.auditrail.save.sql"));
		} else if (type.equals(ASSESSMENT)) {
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.auditrail.saveassessment.sql"));
		}
		try {
			// One unique ID is drawn per row before binding, so IDs are consumed even if the batch
			// later fails and rolls back nothing.
			for (AuditTrailContent atc : auditTrails){
				if (type.equals(ALERT)) {
					id = getUniqueID();
				} else if (type.equals(ASSESSMENT)) {
					id = getUniqueAssessmentID();
				}
				pStatement.setLong(1, id);
				// The alert ID must be a decimal string that fits in a long; a null or non-numeric
				// value throws NumberFormatException, which the SQLException handler does not
				// catch.
				pStatement.setLong(2, Long.parseLong(atc.getAlertId()));
				pStatement.setString(3, atc.getActivity());
				pStatement.setString(4, atc.getAttribute());
				pStatement.setString(5, atc.getUserID());
				pStatement.addBatch();
			}
			// All rows go in one batch and one commit, so the list is written as a unit; an empty
			// list runs an empty batch and commits nothing.
			pStatement.executeBatch();
			connection.commit();
		} catch (SQLException se) {
			throw new ServiceException("Error storing Audit Trail for " + type + "; " + se.getMessage(), se);
		} finally {
			// Statement is returned before the connection so the connection is handed back with
			// its original auto-commit setting restored.
			returnStatement(pStatement);
			returnConnectionResetAutoCommit(connection, autoCommit);
		}
	}
	
	/**
	 * Saves the given audit trail into the database.
	 *
	 * @param type the type of trail which can be ALERT or ASSESSMENT
	 * @param atc the audit trail to be saved for alerts or assessment depending on type.
	 * @throws ServiceException if there was an issue in the database.
	 */
	public void save(String type, AuditTrailContent atc) throws ServiceException {
		Connection connection = getConnection();
		boolean autoCommit = disableAutoCommit(connection);
		
		PreparedStatement pStatement = null;
		long id = 0;
		if(type==null){
			type = ALERT;
		}
			// Statement choice and ID source are tied together here: alerts use the general ID
			// sequence, assessments the assessment sequence.
			if (type.equals(ALERT)) {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.auditrail.save.sql"));
				id = getUniqueID();
			} else if (type.equals(ASSESSMENT)) {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.auditrail.saveassessment.sql"));
				id = getUniqueAssessmentID();
			}
		try {
			// Parameter order is fixed by the configured insert SQL: ID, alert ID, activity,
			// attribute, user ID.
			pStatement.setLong(1, id);
			pStatement.setLong(2, Long.parseLong(atc.getAlertId()));
			pStatement.setString(3, atc.getActivity());
			pStatement.setString(4, atc.getAttribute());
			pStatement.setString(5, atc.getUserID());
			pStatement.executeUpdate();
			// Explicit commit is needed because auto-commit was turned off when the connection was
			// taken.
			connection.commit();
		} catch (SQLException se) {
			throw new ServiceException("Error storing Audit Trail for " + type + "; " + se.getMessage(), se);
		} finally {
			returnStatement(pStatement);
			returnConnectionResetAutoCommit(connection, autoCommit);
		}
	}
	
	/**
	 * Saves the given audit trail properties into the database.
	 *
	 *@param alertId - ID of alert associated with audit trail
	 *@param activity - activity identifier code identifying the kind of activity the audit trail is recording
	 *@param attribute - audit trail attribute data (free form) supporting this activity
	 */
	public void track (String alertId, String activity, String attribute, String userID) throws ServiceException {
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(alertId);
		atc.setActivity(activity);
		atc.setAttribute(attribute);
		atc.setUserID(userID);
		save(atc);
	}
	
	/**
	 * Saves the given audit trail properties into the database.
	 *
	 * @param segmentId - Segment id for saving the audit data
	 * @param alertId - ID of alert associated with audit trail
	 * @param activity - activity identifier code identifying the kind of activity the audit trail is recording
	 * @param attribute - audit trail attribute data (free form) supporting this activity
	 */
	public void track (String type, String segmentId, String alertId, String activity, String attribute, String userID, java.sql.Timestamp eventDate) throws ServiceException {
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(alertId);
		atc.setSegmentId(segmentId);
		atc.setActivity(activity);
		atc.setAttribute(attribute);
		atc.setUserID(userID);
		atc.setDateTime(eventDate);

		// Segment ID and event date are set on the content but the insert binds only five fields,
		// so they are not written by save.
		save(type, atc);
	}
	
	/**
	 *Saves the given audit trail properties into the database.
	 *@param alertId - ID (segment key) of alert associated with audit trail
	 *@param activity - activity identifier code identifying the kind of activity the audit trail is recording
	 *@param attribute - audit trail attribute data (free form) supporting this activity
	 */
	public void trackByPid (String alertId, String activity, String attribute, String userID) throws ServiceException {
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(alertId);
		atc.setActivity(activity);
		atc.setAttribute(attribute);
		atc.setUserID(userID);
		// Same as track with four arguments; the ID is stored as an alert trail.
		save(atc);
	}
	
	/**
	 *Saves the given audit trail properties into the database.
	 *@param type - assessment/alert/case identifier
	 *@param alertId - ID (segment key) of alert associated with audit trail
	 *@param activity - activity identifier code identifying the kind of activity the audit trail is recording
	 *@param attribute - audit trail attribute data (free form) supporting this activity
	 */
	public void trackByPid (String type, String alertId, String activity, String attribute, String userID) throws ServiceException {
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(alertId);
		atc.setActivity(activity);
		atc.setAttribute(attribute);
		atc.setUserID(userID);
		save(type,atc);
	}

	/**
	 * Retrieves the audit trail associated with the given alert.
	 *
	 * @param alertId the alert id.
	 * @param type the type of trail which can be ALERT or ASSESSMENT
	 * @return the audit trail associated with the given alert.
	 * @throws ServiceException if there is an issue in the database.
	 */
	@Deprecated
	public ArrayList<AuditTrailContent> getAuditTrail(String alertId, String type) throws ServiceException {
		ArrayList<AuditTrailContent> al = new ArrayList<AuditTrailContent>();

		Connection connection = getConnection();
		PreparedStatement pStatement = null;

		// Unlike the save methods, a null type is not defaulted here and causes a
		// NullPointerException.
		if (type.equals(ALERT)) {
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.auditrail.get.sql"));
		} else if (type.equals(ASSESSMENT)) {
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.assessmentAuditrail.get.sql"));
		}

		try {
			// Leading and trailing spaces are trimmed before parsing the ID.
			pStatement.setLong(1, Long.valueOf(alertId.trim()));
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				AuditTrailContent atc = new AuditTrailContent();
				atc.setAuditID(result.getLong(1));
				atc.setAlertId(result.getString(2));
				ApplicationFormattingService formatService = ServiceLocator.getApplicationFormattingService();

				if (type.equals(ALERT)) {
					atc.setActivity(formatService.getFormattedValue(
							"EVENT TYPE",
							result.getString(3)));
				} else if (type.equals(ASSESSMENT)) {
					atc.setActivity(formatService.getFormattedValue(
							"ASMT EVENT TYPE",
							result.getString(3)));
				} else if (type.equals("case")) {
					atc.setActivity(result.getString(3));
				}

				atc.setAttribute(result.getString(4));
				atc.setUserName(result.getString(5));
				// Columns are read by position; user ID is column 7 and the timestamp column 6, so
				// the query's select order must match.
				atc.setUserID(result.getString(7));
				atc.setDateTime(result.getTimestamp(6));
				al.add(atc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Audit Trail for alert", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return al;
	}

/**
 * Saves the audit trail into the specified table based on the assessement id. 
*  Deprecated: use save method
 * @param type type of trail
 * @param aConnection database connection
 * @param assessmentId assessment ID
 * @param aActivity activity
 * @param aAttribute attribute
 * @param aUserID user ID
 * @throws ServiceException 
 */
	@Deprecated
	public void track (String type,Connection aConnection,String assessmentId, String aActivity, String aAttribute, String aUserID)	throws ServiceException 
    {
		PreparedStatement	pStatement = null;
		
		try
    	{
			// Uses the caller's connection and never commits or returns it; the caller owns the
			// transaction.
			pStatement = prepareStatement(aConnection, getSQLProperty("sasaml.auditrail.saveassessment.sql") );
			long id = getUniqueAssessmentID();
    		pStatement.setLong(1, id );
    		pStatement.setLong(2, Long.parseLong(assessmentId));
    		pStatement.setString(3, aActivity);
    		pStatement.setString(4, aAttribute);
    		pStatement.setString(5, aUserID);
    		// Exactly one inserted row is expected; any other count is reported as a failure.
    		if(pStatement.executeUpdate() != 1)		    		     
    		{
    			String errMsg = "Error storing Audit Trail. Risk Assessment ID: " + assessmentId + ". Activity: " + aActivity + ". Attribute: " + aAttribute + ". User ID: " + aUserID;
    			throw new ServiceException(errMsg);
    		}
    	}
    	catch(SQLException se)
		{
			String errMsg = "Error storing Audit Trail. Risk Assessment ID  ID: " + assessmentId + ". Activity: " + aActivity + ". Attribute: " + aAttribute + ". User ID: " + aUserID;
			throw new ServiceException(errMsg, se);
		}
		finally
		{
			this.returnStatement(pStatement);
			pStatement = null;
		}
    }
	
/**
 * Saves the audit trail for alerts
 * Deprecated: use save method
 * @param aConnection database connection
 * @param alertId - alert ID (segment key)
 * @param aActivity activity
 * @param aAttribute attribute
 * @param aUserLongID user ID
 * @throws ServiceException
 */
	@Deprecated
	public void track (Connection aConnection,String alertId, String aActivity, String aAttribute, String aUserLongID)	throws ServiceException 
    {
		PreparedStatement	pStatement = null;
		
		try
    	{
			// Same contract as the assessment overload but against the alert table and general ID
			// sequence.
			pStatement = prepareStatement(aConnection, getSQLProperty("sasaml.auditrail.save.sql") );
			long id = getUniqueID();
    		pStatement.setLong(1, id );
    		pStatement.setLong(2, Long.parseLong(alertId));
    		pStatement.setString(3, aActivity);
    		pStatement.setString(4, aAttribute);
    		pStatement.setString(5, aUserLongID);
    		if(pStatement.executeUpdate() != 1)		    		     
    		{
    			String errMsg = "Error storing Audit Trail. alertId: " + alertId + ". Activity: " + aActivity + ". Attribute: " + aAttribute + ". User ID: " + aUserLongID;
    			throw new ServiceException(errMsg);
    		}
    	}
    	catch(SQLException se)
		{
			String errMsg = "Error storing Audit Trail. Alert ID: " + alertId + ". Activity: " + aActivity + ". Attribute: " + aAttribute + ". User ID: " + aUserLongID;
			throw new ServiceException(errMsg, se);
		}
		finally
		{
			this.returnStatement(pStatement);
			pStatement = null;
		}
    }
	
	@Override
	protected Logger getLogger() {
		return _log;  
	}
}
