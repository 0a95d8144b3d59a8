package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.services.dao.AuditTrailDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.commons.expr.SortKey;
/**
 * The Audit Trail Service assists the web services layer to store and retrieve
 * information on activities performed at the alert, assessment and case level
 * in the AML process.
 **/
@Service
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
		this.save((String) null, atc);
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
	 * Streamlined method to store an audit trail entry for an alert given by its numeric id.
	 */
	public void track(long alertId, String activity, String attribute,
			String userID) throws ServiceException {
		track(String.valueOf(alertId), activity, attribute, userID);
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

	/* Members used by the REST API (the services that Spring creates). */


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
	
	@Override
	protected Logger getLogger() {
		return _log;  
	}

	/*
	 * Typed audit events of the REST API (reports, e-files, entities, cases, CDD reviews),
	 * written through AuditTrailDao on the Spring-made instance.
	 */

	public enum AUDIT_TYPE {ALERT, ASSESSMENT, CASE, CASE_ENTITY, ENTITY, REPORT, REPORT_ENTITY, CDD_REVIEW, EFILE};

	public void saveEntityEvents(List<AuditTrailContent> auditTrails) throws ServiceException {
		saveBatch(AUDIT_TYPE.ENTITY, auditTrails);
	}

	public void saveBatch(AuditTrailService.AUDIT_TYPE type, List<AuditTrailContent> auditTrails)
			throws ServiceException {
		long id = 0;
		if (type == null) {
			type = AuditTrailService.AUDIT_TYPE.ALERT;
		}
		// Ids are assigned to every event before the batch insert, so the caller's objects carry their
		// ids even if the insert fails.
		for (AuditTrailContent atc : auditTrails) {
			id = this.idService.getUniqueID();
			atc.setAuditID(id);
		}
		if (type.equals(AUDIT_TYPE.ALERT)) {
			this.auditTrailDao.createAuditTrailEventAlerts(auditTrails);
		} else if (type.equals(AUDIT_TYPE.ASSESSMENT)) {
			this.auditTrailDao.createAuditTrailEventAssessments(auditTrails);
		} else if (type.equals(AUDIT_TYPE.ENTITY)) {
			this.auditTrailDao.createAuditTrailEventEntities(auditTrails);
		} else if (type.equals(AUDIT_TYPE.CASE)) {
			this.auditTrailDao.createAuditTrailEventCases(auditTrails);
		} else if (type.equals(AUDIT_TYPE.REPORT)) {
			this.auditTrailDao.createAuditTrailEventReports(auditTrails);
		} else if (type.equals(AUDIT_TYPE.EFILE)) {
			this.auditTrailDao.createAuditTrailEventEfiles(auditTrails);
		}
	}

	@Autowired
	private AuditTrailDao auditTrailDao;

	@Autowired
	private IDService idService;

	public void saveEntity(AuditTrailContent atc) throws ServiceException {
		save(AUDIT_TYPE.ENTITY, atc);
	}

	public void saveReport(AuditTrailContent atc) throws ServiceException {
		save(AUDIT_TYPE.REPORT, atc);
	}

	public void saveCddReview(AuditTrailContent atc) throws ServiceException {
		save(AUDIT_TYPE.CDD_REVIEW, atc);
	}

	public void saveCaseEntity(AuditTrailContent atc) throws ServiceException {
		save(AUDIT_TYPE.CASE_ENTITY, atc);
	}

	public void saveReportEntity(AuditTrailContent atc) throws ServiceException {
		save(AUDIT_TYPE.REPORT_ENTITY, atc);
	}

	/**
	 * Saves one audit event of the given type (ALERT when null) with a new id; exactly one row
	 * must be written.
	 */
	public void save(AUDIT_TYPE type, AuditTrailContent atc) throws ServiceException {
		if (type == null) {
			type = AUDIT_TYPE.ALERT;
		}
		int updated = 0;
		atc.setAuditID(idService.getUniqueID());
		switch (type) {
		case ALERT: updated = auditTrailDao.createAuditTrailEventAlert(atc); break;
		case ASSESSMENT: updated = auditTrailDao.createAuditTrailEventAssessment(atc); break;
		case CASE: updated = auditTrailDao.createAuditTrailEventCase(atc); break;
		case CASE_ENTITY: updated = auditTrailDao.createAuditTrailEventCaseEntity(atc); break;
		case ENTITY: updated = auditTrailDao.createAuditTrailEventEntity(atc); break;
		case REPORT: updated = auditTrailDao.createAuditTrailEventReport(atc); break;
		case EFILE: updated = auditTrailDao.createAuditTrailEventEfile(atc); break;
		case REPORT_ENTITY: updated = auditTrailDao.createAuditTrailEventReportEntity(atc); break;
		case CDD_REVIEW: updated = auditTrailDao.createAuditTrailEventCddReview(atc); break;
		default: break;
		}
		if (updated != 1) {
			throw new ServiceException("Error storing Audit Trail."
					+ " alertId: " + atc.getAlertId()
					+ ". Activity: " + atc.getActivity()
					+ ". Attribute: " + atc.getAttribute()
					+ ". User ID: " + atc.getUserID());
		}
	}

	/**
	 * Maps a three-letter object type code to its audit type; unknown codes and null give null.
	 */
	public AUDIT_TYPE getAuditEventType(String objectTypeCode) {
		if ("ALT".equals(objectTypeCode)) {
			return AUDIT_TYPE.ALERT;
		} else if ("CAS".equals(objectTypeCode)) {
			return AUDIT_TYPE.CASE;
		} else if ("CDR".equals(objectTypeCode)) {
			return AUDIT_TYPE.CDD_REVIEW;
		} else if ("RAS".equals(objectTypeCode)) {
			return AUDIT_TYPE.ASSESSMENT;
		} else if ("RPT".equals(objectTypeCode)) {
			return AUDIT_TYPE.REPORT;
		} else if ("EFL".equals(objectTypeCode)) {
			return AUDIT_TYPE.EFILE;
		} else if ("ASC".equals(objectTypeCode) || "ACC".equals(objectTypeCode) || "PTY".equals(objectTypeCode)
				|| "HHD".equals(objectTypeCode) || "TRN".equals(objectTypeCode) || "BNK".equals(objectTypeCode)
				|| "EXT".equals(objectTypeCode)) {
			return AUDIT_TYPE.ENTITY;
		}
		return null;
	}

  /*
   * The audit events of an object, as the REST resource of audit events (AuditEventController) reads
   * them.
   */
  private List<SortKey> defaultSortBys;
  
  private List<SortKey> sortByKeyProperties;
  
  private PropertiesToColumnMapping propertyToColumnMapping;
  
  /**
   * Built once and rebuilt if empty; auditID descending is the unique key order used to make
   * paging stable.
   */
  private List<SortKey> getSortKeyProperties()
  {
      if(sortByKeyProperties == null || sortByKeyProperties.isEmpty())
      {
          sortByKeyProperties = new ArrayList<SortKey>();
          sortByKeyProperties.add(new SortKey("auditID").descending());
      }
      return sortByKeyProperties;
  }
  
  private List<SortKey> getDefaultSortBys()
  {
      if(defaultSortBys == null || defaultSortBys.isEmpty()){
          defaultSortBys = new ArrayList<SortKey>();
          defaultSortBys.add(new SortKey("dateTime").descending());
          // dateTime alone can tie, which would let rows move between pages.
          defaultSortBys.add(new SortKey("auditID").descending());//Include auditID to ensure consistent sort
      }
      return defaultSortBys;
  }
  
  private PropertiesToColumnMapping getPropertyToColumnMapping()
  {
      // The column mapping is built on first use and then reused.
      if(propertyToColumnMapping == null) {
          propertyToColumnMapping = new PropertiesToColumnMapping();
          AuditTrailDao.getAuditEventColumnMapping(propertyToColumnMapping);
      }
      return propertyToColumnMapping;
  } 
	
  /**
   * Initiate a paging search for Audit Events of the specified entityType and entityId with the set query options.
   * 
   * @param objectTypeCode - the type of entity for which to get associated audit events.
   * @param objectId - the id of the entity for which to get associated audit events.
   * @param queryOptions the query options for this request
   * @return the Audit Trail events with their total count
   * @throws ServiceException if the object type is unknown or there is an issue retrieving the Audit Events.
   * @throws SQLException 
   */
  public ListWithTotalCount<AuditTrailContent> getAuditEvents(String objectTypeCode, String objectId, AMLQueryOptions queryOptions) throws ServiceException, SQLException {
    
    verifyUserIsAuthorized(UserCapability.ACCESS_AUDIT_EVENTS);
    
    Long start = getStart(queryOptions);
    
    long endIndex = getEnd(queryOptions, start);

    String originalSql = null;
    
    String baseSqlCount = null;
    
    List<Object> queryArguments = new ArrayList<Object>();
    
    // Only the codes getAuditEventType knows yield a type; any other code, null included, gets the
    // exception at the end.
    AUDIT_TYPE type = getAuditEventType(objectTypeCode);
    if(type != null)
    {
      if (type.equals(AUDIT_TYPE.ALERT))
    	{
        originalSql = getSQLProperty("sasaml.auditrail.getalert.sql");
        baseSqlCount = getSQLProperty("sasaml.auditrail.getalert.count.sql");
        queryArguments.add(objectId);
    	} else if (type.equals(AUDIT_TYPE.ASSESSMENT)) {
    	  originalSql = getSQLProperty("sasaml.auditrail.getassessment.sql");
    	  baseSqlCount = getSQLProperty("sasaml.auditrail.getassessment.count.sql");
    	  queryArguments.add(objectId);
    	} else if (type.equals(AUDIT_TYPE.CASE)){
      originalSql = getSQLProperty("sasaml.auditrail.getcase.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getcase.count.sql");
      // The case SQL has three placeholders for the same case id.
      queryArguments.add(objectId);
      queryArguments.add(objectId);      
      queryArguments.add(objectId);
    } else if (type.equals(AUDIT_TYPE.CDD_REVIEW)) {
      originalSql = getSQLProperty("sasaml.auditrail.getCddReview.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getCddReview.count.sql");
      queryArguments.add(objectId);
    } else if (type.equals(AUDIT_TYPE.ENTITY)){
      originalSql = getSQLProperty("sasaml.auditrail.getentity.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getentity.count.sql");         
      EntityId entityId = new EntityId(objectId, objectTypeCode);

      // EXT ids are also numeric keys; if the id does not parse, the error is logged and the
      // lookup goes on by id alone.
      if("EXT".equals(objectTypeCode)){
        try{
            entityId.setEntityKey( Long.parseLong(objectId));
          } catch (NumberFormatException e){
              getLogger().error("Could not parse long value out of EXT id: " + objectId);
          }
      }
      // Substitute in ENT_ID or ENT_KEY depending on entityId input.
      originalSql = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, originalSql, null);
      baseSqlCount = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, baseSqlCount, null);
                // SQL needs the object type and id twice.
      queryArguments.add(objectTypeCode);
      queryArguments.add(objectId);
      queryArguments.add(objectTypeCode);
      queryArguments.add(objectId);
    } else if (type.equals(AUDIT_TYPE.REPORT)){
      originalSql = getSQLProperty("sasaml.auditrail.getreport.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getreport.count.sql");
      // The report SQL has two placeholders for the same report id.
      queryArguments.add(objectId);
      queryArguments.add(objectId);
    } else if (type.equals(AUDIT_TYPE.EFILE)){
      originalSql = getSQLProperty("sasaml.auditrail.getefile.sql");
      baseSqlCount = getSQLProperty("sasaml.auditrail.getefile.count.sql");
      queryArguments.add(objectId);
    } else if(type.equals(AUDIT_TYPE.EFILE))
    {
      // already handled by the branch above
    } else {
      throw new ServiceException("Could not retrieve audit events; unknown object type requested: " + objectTypeCode);
      
    }
    
    String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), 
                getPropertyToColumnMapping(), getDefaultSortBys(), getSortKeyProperties(), true);
        
        // Create the additional where clause
    String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, getPropertyToColumnMapping());
       
    String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
    
    // Paging bounds go into a new list so queryArguments stays usable for the count query.
    List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
    
    List<AuditTrailContent> auditTrailContents = null;
    
    // When the fields include "count", only the total is wanted, so the rows are not fetched and
    // the list stays null.
    if(queryOptions.getFields() == null || !queryOptions.getFields().contains("count"))
    {
      auditTrailContents = this.auditTrailDao.getAuditEvents(sql, queryArgumentsWithPaging);  
    }     
          
    Long count = 0L;
    
    // A first page shorter than the page size holds every matching row, so its size is the total
    // and the count query is skipped; with start 1, end 25 and 7 rows, the count is 7.
    if(auditTrailContents != null && start == 1 && auditTrailContents.size() < endIndex)
    {
        count = new Long(auditTrailContents.size());
    }
    else if(queryOptions.isIncludeCountQuery())
    {
        String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
        // The count query gets the unpaged arguments, because the paging bounds were only added to
        // the copy used for the row query.
        count = this.auditTrailDao.getAuditEventsCount(sqlCount, queryArguments);
    }
    return new ListWithTotalCount<AuditTrailContent>(auditTrailContents, count);
    }
    else
    {
      throw new ServiceException("Could not retrieve audit events; unknown object type requested: " + objectTypeCode);
    }    
  }}
