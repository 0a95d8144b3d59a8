package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The Audit Trail Service assists the web services layer to store and retrieve
 * information on activities performed at the alert, assessment and case level
 * in the AML process.
 **/
public class AuditTrailService extends BaseService {
	private ApplicationFormattingService formats;

	@Override
	public void init(Properties initProperties) throws ServiceException {
		formats = (ApplicationFormattingService) getApplicationServices().get(
				"ApplicationFormattingService");
	}

	/**
	 * Saves an audit trail entry.
	 * 
	 * @param atc
	 * @throws ServiceException
	 */
	public void save(AuditTrailContent atc) throws ServiceException {
		// A null type is treated as "alert" by the two-argument save.
		this.save(null, atc);
	}

	/**
	 * Saves an audit trail entry, specifying level (alert, assessment or case).
	 * 
	 * @param type
	 * @param atc
	 * @throws ServiceException
	 */
	public void save(String type, AuditTrailContent atc)
			throws ServiceException {
		// Opens its own connection and commits after the insert, so each call is a separate
		// transaction.
		Connection connection = getConnection();
		PreparedStatement pStatement = null;
		long id = 0;

		if (type == null) {
			type = "alert";
		}

		// Only "alert", "assessment" and "case" are handled, and the match is case sensitive. Any
		// other type leaves pStatement null, so the first setLong throws a NullPointerException.
		// In that case the connection is still returned in finally.
		if (type.equals("alert")) {
			pStatement = prepareStatement(connection,
					getSQLProperty("sasaml.auditrail.save.sql"));
			id = this.getUniqueID();
		} else if (type.equals("assessment")) {
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.auditrail.saveassessment.sql"));
			// Assessment entries draw ids from the assessment sequence. Alert and case entries
			// share getUniqueID.
			id = this.getUniqueAssessmentID();
		} else if (type.equals("case")) {
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.auditrail.savecase.sql"));
			id = this.getUniqueID();
		}

		try {
			pStatement.setLong(1, id);
			// For every level, the owning alert, assessment or case id travels in the alertId
			// field. It must parse as a long, or NumberFormatException escapes uncaught.
			pStatement.setLong(2, Long.parseLong(atc.getAlertId()));
			pStatement.setString(3, atc.getActivity());
			pStatement.setString(4, atc.getAttribute());
			pStatement.setString(5, atc.getUserID());
			pStatement.executeUpdate();
			connection.commit();
		} catch (SQLException se) {
			throw new ServiceException("Error storing Audit Trail for " + type,
					se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
	}

	/**
	 * Streamlined method to store an audit trail entry, specifying only 
	 * required parameters.
	 * 
	 * @param alertId
	 * @param activity
	 * @param attribute
	 * @param userID
	 * @throws ServiceException
	 */
	public void track(String alertId, String activity, String attribute,
			String userID) throws ServiceException {
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(alertId);
		atc.setActivity(activity);
		atc.setAttribute(attribute);
		atc.setUserID(userID);
		this.save(atc);

	}

	/**
	 * Streamlined method to store an audit trail entry, specifying only
	 * parameters required, also specifying the level (alert/assessment/case).
	 * 
	 * @param type
	 * @param alertId
	 * @param activity
	 * @param attribute
	 * @param userID
	 * @throws ServiceException
	 */
	public void track(String type, String alertId, String activity,
			String attribute, String userID) throws ServiceException {
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(alertId);
		atc.setActivity(activity);
		atc.setAttribute(attribute);
		atc.setUserID(userID);
		this.save(type, atc);

	}
	/**
	 * Streamlined method to store an alert level audit trail entry, specifying only parameters required.
	 * 
	 * @param alertId
	 * @param activity
	 * @param attribute
	 * @param userID
	 * @throws ServiceException
	 */
	public void trackByPid(String alertId, String activity,
			String attribute, String userID) throws ServiceException {
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(alertId);
		atc.setActivity(activity);
		atc.setAttribute(attribute);
		atc.setUserID(userID);
		this.save(atc);

	}
	/**
	 * Streamlined method to store an audit trail entry, specifying only parameters required, also specifying the level (alert/assessment/case).
	 * 
	 * @param type
	 * @param alertId
	 * @param activity
	 * @param attribute
	 * @param userID
	 * @throws ServiceException
	 */
	public void trackByPid(String type, String alertId, String activity,
			String attribute, String userID) throws ServiceException {
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(alertId);
		atc.setActivity(activity);
		atc.setAttribute(attribute);
		atc.setUserID(userID);
		this.save(type, atc);

	}

	/**
	 * Retrieves a list of audit trail entries for a specific alert, assessment or case.
	 * 
	 * @param alertId
	 * @param type
	 * @return the list of audit trail entries
	 * @throws ServiceException
	 */
	public ArrayList getAuditTrail(String alertId, String type)
			throws ServiceException {
		// Type must be non-null and one of "alert", "assessment" or "case", or the statement stays
		// null and binding fails.
		ArrayList al = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement = null;

		if (type.equals("alert")) {
			pStatement = prepareStatement(connection,
					getSQLProperty("sasaml.auditrail.get.sql"));
		} else if (type.equals("assessment")) {
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.assessmentAuditrail.get.sql"));
		} else if (type.equals("case")) {
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.caseAuditrail.get.sql"));
		}

		try {
			// The id is trimmed before parsing, so padded values such as " 42 " are accepted.
			pStatement.setLong(1, Long.valueOf(alertId.trim()).longValue());
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				AuditTrailContent atc = new AuditTrailContent();
				atc.setAuditID(result.getLong(1));
				atc.setAlertId(result.getString(2));
				// Alert and assessment activity codes are turned into display text through
				// separate format tables. Case activities are stored as raw text.
				if (type.equals("alert")) {
					atc.setActivity(formats.getFormattedValue("EVENT TYPE",
							result.getString(3)));
				} else if (type.equals("assessment")) {
					atc.setActivity(formats.getFormattedValue("ASS EVENT TYPE",
							result.getString(3)));
				}else if (type.equals("case")) {
					atc.setActivity(result.getString(3));
				}
				atc.setAttribute(result.getString(4));
				atc.setUserName(result.getString(5));
				// Column 7 holds the user id and column 6 the timestamp. The order differs from
				// the setter order, so keep the select list in step with these indexes.
				atc.setUserID(result.getString(7));
				atc.setDateTime(result.getTimestamp(6));
				al.add(atc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Audit Trail for alert", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}

		return al;
	}

	/**
	 * Stores an assessment audit trail entry on the given connection without
	 * committing. The type argument is not used.
	 * 
	 * @param type
	 * @param aConnection
	 * @param assessmentId
	 * @param aActivity
	 * @param aAttribute
	 * @param aUserID
	 * @throws ServiceException
	 */
	public void track(String type, Connection aConnection,
			String assessmentId, String aActivity, String aAttribute,
			String aUserID) throws ServiceException {
		PreparedStatement pStatement = null;
		try {
			pStatement = prepareStatement(aConnection,
					getSQLProperty("sasaml.auditrail.saveassessment.sql"));
			long id = this.getUniqueAssessmentID();

			pStatement.setLong(1, id);
			pStatement.setLong(2, Long.parseLong(assessmentId));
			pStatement.setString(3, aActivity);
			pStatement.setString(4, aAttribute);
			pStatement.setString(5, aUserID);
			// Any update count other than one is treated as failure, so a statement that inserts
			// nothing, or more than one row, is reported with the full context.
			if (pStatement.executeUpdate() != 1) {
				String errMsg = "Error storing Audit Trail. Risk Assessment ID: "
					+ assessmentId
					+ ". Activity: "
					+ aActivity
					+ ". Attribute: "
					+ aAttribute + ". User ID: " + aUserID;
				throw new ServiceException(errMsg);
			}
		} catch (SQLException se) {
			String errMsg = "Error storing Audit Trail. Risk Assessment ID  ID: "
				+ assessmentId
				+ ". Activity: "
				+ aActivity
				+ ". Attribute: "
				+ aAttribute + ". User ID: " + aUserID;
			throw new ServiceException(errMsg, se);
		} finally {
			this.returnStatement(pStatement);
			pStatement = null;
		}

	}

	/**
	 * Stores an alert audit trail entry on the given connection without
	 * committing.
	 * 
	 * @param aConnection
	 * @param alertId
	 * @param aActivity
	 * @param aAttribute
	 * @param aUserLongID
	 * @throws ServiceException
	 */
	public void track(Connection aConnection, String alertId,
			String aActivity, String aAttribute, String aUserLongID)
			throws ServiceException {
		PreparedStatement pStatement = null;
		try {
			pStatement = prepareStatement(aConnection,
					getSQLProperty("sasaml.auditrail.save.sql"));
			long id = this.getUniqueID();

			pStatement.setLong(1, id);
			pStatement.setLong(2, Long.parseLong(alertId));
			pStatement.setString(3, aActivity);
			pStatement.setString(4, aAttribute);
			pStatement.setString(5, aUserLongID);
			if (pStatement.executeUpdate() != 1) {
				String errMsg = "Error storing Audit Trail. alertId: "
						+ alertId + ". Activity: " + aActivity
						+ ". Attribute: " + aAttribute + ". User ID: "
						+ aUserLongID;
				throw new ServiceException(errMsg);
			}
		} catch (SQLException se) {
			String errMsg = "Error storing Audit Trail. Alert ID: " + alertId
					+ ". Activity: " + aActivity + ". Attribute: "
					+ aAttribute + ". User ID: " + aUserLongID;
			throw new ServiceException(errMsg, se);
		} finally {
			this.returnStatement(pStatement);
			pStatement = null;
		}

	}
	
	/**
	 * Writes a case entry on the caller's connection without committing. The desc value fills the
	 * attribute column.
	 */
	public void trackcase(Connection aConnection, String caseId,
			String aActivity, String desc, String aUserLongID) throws ServiceException {
		PreparedStatement pStatement = null;
		try {
			pStatement = prepareStatement(aConnection,
					getSQLProperty("sasaml.auditrail.savecase.sql"));
			long id = this.getUniqueID();

			pStatement.setLong(1, id);
			pStatement.setLong(2, Long.parseLong(caseId));
			pStatement.setString(3, aActivity);
			pStatement.setString(4, desc);
			pStatement.setString(5, aUserLongID);
			if (pStatement.executeUpdate() != 1) {
				String errMsg = "Error storing Audit Trail. caseId: "
						+ caseId + ". Activity: " + aActivity + ". User Long ID: "
						+ aUserLongID;
				throw new ServiceException(errMsg);
			}
		} catch (SQLException se) {
			String errMsg = "Error storing Audit Trail. Case ID: " + caseId
					+ ". Activity: " + aActivity + ". User ID: "
					+ aUserLongID;
			throw new ServiceException(errMsg, se);
		} finally {
			this.returnStatement(pStatement);
			pStatement = null;
		}

	}
	
	/**
	 * Opens its own connection and commits, because save is given the type "case". The case id
	 * travels in the alertId field.
	 */
	public void trackcase(String caseId, String activity, String desc, String userID)
			throws ServiceException {
		AuditTrailContent atc = new AuditTrailContent();
		atc.setAlertId(caseId);
		atc.setActivity(activity);
		atc.setAttribute(desc);
		atc.setUserID(userID);
		this.save("case", atc);

	}
	
	/**
	 * The parameter order differs from the other inserts: activity is second, followed by the case
	 * id and then the alert id. The desc argument is not written. This method uses its own
	 * connection and commits.
	 */
	public void trackcasealert(String caseId, String alertId,
			String aActivity, String desc, String aUserID) throws ServiceException {
		Connection aConnection = getConnection();
		PreparedStatement pStatement = null;		
		try {
			pStatement = prepareStatement(aConnection,
					getSQLProperty("sasaml.auditrail.savecasealert.sql"));
			long id = this.getUniqueID();
			pStatement.setLong(1, id);
			pStatement.setString(2, aActivity);
			pStatement.setLong(3, Long.parseLong(caseId));
			pStatement.setLong(4, Long.parseLong(alertId));
			pStatement.setString(5, aUserID);
			if (pStatement.executeUpdate() != 1) {
				String errMsg = "Error storing Audit Trail. caseId: "
						+ caseId + ". Activity: " + aActivity + ". User ID: "
						+ aUserID;
				throw new ServiceException(errMsg);
			}
			aConnection.commit();
		} catch (SQLException se) {
			String errMsg = "Error storing Audit Trail. Case ID: " + caseId
					+ ". Activity: " + aActivity + ". User ID: "
					+ aUserID;
			throw new ServiceException(errMsg, se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(aConnection);
			pStatement = null;
		}

	}
	
	/**
	 * Same layout as trackcasealert, with the entity id in the fourth slot. The desc argument is
	 * not written.
	 */
	public void trackcasesuspect(String caseId, long entityId,
			String aActivity, String desc, String aUserID) throws ServiceException {
		Connection aConnection = getConnection();
		PreparedStatement pStatement = null;		
		try {
			pStatement = prepareStatement(aConnection,
					getSQLProperty("sasaml.auditrail.savecasesuspect.sql"));
			long id = this.getUniqueID();
			pStatement.setLong(1, id);
			pStatement.setString(2, aActivity);
			pStatement.setLong(3, Long.parseLong(caseId));
			pStatement.setLong(4, entityId);
			pStatement.setString(5, aUserID);
			if (pStatement.executeUpdate() != 1) {
				String errMsg = "Error storing Audit Trail. caseId: "
						+ caseId + ". Activity: " + aActivity + ". User ID: "
						+ aUserID;
				throw new ServiceException(errMsg);
			}
			aConnection.commit();
		} catch (SQLException se) {
			String errMsg = "Error storing Audit Trail. Case ID: " + caseId
					+ ". Activity: " + aActivity + ". User ID: "
					+ aUserID;
			throw new ServiceException(errMsg, se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(aConnection);
			pStatement = null;
		}

	}

}
