/*
 * Writes audit-trail events to the database, for alerts, assessments, cases, CDD reviews,
 * entities, case entities, reports, e-files and report entities, either singly or in batches. It
 * also reads events with queries that the caller supplies. Each write looks up its SQL text by a
 * property key through getSQLProperty and binds values by position from an AuditTrailContent. The
 * argument order in each method must therefore match the placeholders of the configured statement.
 * Single writes return the count from update. Batch writes build one Object[] per audit and return
 * an int array. Rows that are read back are turned into content objects by AuditEventRowMapper.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AuditTrailDao extends BaseJDBCTemplateDAO {

   private final Logger _log = LogManager.getLogger(this.getClass());
   
	@Override
	protected Logger getLogger() {
		return _log;
	}
   
	/**
	 * Inner (non-static) mapper that reads each column through the BaseRowMapper helpers instead
	 * of using rs directly. Columns that are not listed here are ignored, and every string column
	 * is trimmed.
	 */
	public class AuditEventRowMapper extends BaseRowMapper<AuditTrailContent> {
		@Override
		public AuditTrailContent mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
		
			AuditTrailContent auditEvent = new AuditTrailContent();
			// The id is read as a long. All other identifiers, including alert_id, stay as trimmed
			// strings, which is why the writers parse alertId back to a long.
			auditEvent.setAuditID(          getLong("event_id"));			
			auditEvent.setCaseId(           getTrimmedString("case_id"));
			auditEvent.setActivity(         getTrimmedString("event_type_code"));
			auditEvent.setAttribute(        getTrimmedString("event_description"));
			
			auditEvent.setDateTime(         getTimestamp("create_date"));
			auditEvent.setUserID(           getTrimmedString("create_user_id"));
			auditEvent.setEntityName(       getTrimmedString("entity_name"));		
			auditEvent.setEntityNumber(     getTrimmedString("entity_number"));			
			auditEvent.setEntityKey(        getTrimmedString("entity_key"));
			auditEvent.setEntityLevelCode(  getTrimmedString("entity_level_code"));
			auditEvent.setAlertId(          getTrimmedString("alert_id"));
			auditEvent.setReportKey(        getTrimmedString("report_key"));
			auditEvent.setReviewKey(        getTrimmedString("review_key"));
			
			return auditEvent;
		}
	}	
	/**
	 * Despite its name, this fills the mapping that is passed in and returns nothing. It registers
	 * eleven property-to-column pairs. The row mapper also reads entity_key and review_key, but
	 * they have no entry here.
	 */
	public static void getAuditEventColumnMapping(PropertiesToColumnMapping auditEventColumnMapping) {
        auditEventColumnMapping.mapPropertyToColumnName("auditID",        "event_id");
        auditEventColumnMapping.mapPropertyToColumnName("caseId",         "case_id");
        auditEventColumnMapping.mapPropertyToColumnName("activity",       "event_type_code");
        auditEventColumnMapping.mapPropertyToColumnName("attribute",      "event_description");        
        auditEventColumnMapping.mapPropertyToColumnName("dateTime",       "create_date");
        auditEventColumnMapping.mapPropertyToColumnName("userID",         "create_user_id");
        auditEventColumnMapping.mapPropertyToColumnName("entityName",     "entity_name");
        auditEventColumnMapping.mapPropertyToColumnName("entityNumber",   "entity_number");
        auditEventColumnMapping.mapPropertyToColumnName("entityLevelCode","entity_level_code");
        auditEventColumnMapping.mapPropertyToColumnName("alertId",        "alert_id");
        auditEventColumnMapping.mapPropertyToColumnName("reportKey",      "report_key");
    }
    
    
    /**
     * The alert id is stored as a string but bound as a long. A null or non-numeric alertId throws
     * NumberFormatException before update runs. The property key must match the configuration
     * exactly as it is spelled.
     */
    public int createAuditTrailEventAlert(AuditTrailContent audit) {
		String sql = getSQLProperty("sasaml.auditrail.save.sql");		
		int updated = update(sql, 
				audit.getAuditID(),
				Long.parseLong(audit.getAlertId()),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getUserID());		
		return updated;
	}
    
    /**
     * Binds entityNumber, unlike createAuditTrailEventCaseEntity, which binds entityKey. Both also
     * bind caseId and entityLevelCode, giving seven placeholders in this order.
     */
    public int createAuditTrailEventEntity(AuditTrailContent audit) {
		String sql = getSQLProperty("sasaml.audittrail.entity.save.sql");		
		int updated = update(sql, 
				audit.getAuditID(),
				audit.getCaseId(),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getEntityNumber(),
				audit.getEntityLevelCode(),
				audit.getUserID());		
		return updated;
	}
    
    
    /**
     * Same argument layout as createAuditTrailEventAlert, including the long parse of alertId, but
     * it uses the assessment statement.
     */
    public int createAuditTrailEventAssessment(AuditTrailContent audit) {
		String sql = getSQLProperty("sasaml.auditrail.saveassessment.sql");		
		int updated = update(sql, 
				audit.getAuditID(),
				Long.parseLong(audit.getAlertId()),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getUserID());		
		return updated;
	}
    
    
    /**
     * Case events bind caseId as a string where alert events bind a parsed long.
     */
    public int createAuditTrailEventCase(AuditTrailContent audit) {
		String sql = getSQLProperty("sasaml.auditrail.savecase.sql");		
		int updated = update(sql, 
				audit.getAuditID(),
				audit.getCaseId(),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getUserID());		
		return updated;
	}
    
    /**
     * Same five arguments as the case write; only the configured statement differs.
     */
    public int createAuditTrailEventCddReview(AuditTrailContent audit) {
		String sql = getSQLProperty("sasaml.auditrail.saveCddReview.sql");		
		int updated = update(sql, 
				audit.getAuditID(),
				audit.getCaseId(),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getUserID());		
		return updated;
	}

    /**
     * Seven arguments: entityKey and entityLevelCode sit between the attribute and the user id.
     */
    public int createAuditTrailEventCaseEntity(AuditTrailContent audit) {
		String sql = getSQLProperty("sasaml.auditrail.savecaseentity.sql");		
		int updated = update(sql, 
				audit.getAuditID(),
				audit.getCaseId(),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getEntityKey(), // entity_key
				audit.getEntityLevelCode(), // ENTITY_LEVEL_CODE
				audit.getUserID());		
		return updated;
	}
    
    /**
     * Shares its statement with createAuditTrailEventCase and binds the same five values per
     * audit. A null list fails at audits.size().
     */
    public int[] createAuditTrailEventCases(List<AuditTrailContent> audits) {
		String sql = getSQLProperty("sasaml.auditrail.savecase.sql");		
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(audits.size());
		for (AuditTrailContent audit: audits) {
			Object[] args = { audit.getAuditID(),
					audit.getCaseId(),
					audit.getActivity(),
					audit.getAttribute(),
					audit.getUserID()};
			preparedStatementArgValues.add(args);
		}
		
		// Argument rows are sent in list order, so element i of the result belongs to
		// audits.get(i).
		int[] updated = jdbcTemplate.batchUpdate(sql, preparedStatementArgValues);
		return updated;
	}
	
    public int[] createAuditTrailEventAlerts(List<AuditTrailContent> audits) {
		String sql = getSQLProperty("sasaml.auditrail.save.sql");		
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(audits.size());
		// Every alertId is parsed while the rows are being built. One bad id throws before
		// batchUpdate is called, so none of the batch is sent.
		for (AuditTrailContent audit: audits) {
			Object[] args = { audit.getAuditID(),
					Long.parseLong(audit.getAlertId()),
					audit.getActivity(),
					audit.getAttribute(),
					audit.getUserID()};
			preparedStatementArgValues.add(args);
		}
		
		int[] updated = jdbcTemplate.batchUpdate(sql, preparedStatementArgValues);
		return updated;
	}
	
	public int[] createAuditTrailEventEntities(List<AuditTrailContent> audits) {
		String sql = getSQLProperty("sasaml.audittrail.entity.save.sql");		
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(audits.size());
		for (AuditTrailContent audit: audits) {
			Object[] args = { audit.getAuditID(),
					audit.getCaseId(),
					audit.getActivity(),
					audit.getAttribute(),
					audit.getEntityNumber(),
					audit.getEntityLevelCode(),
					audit.getUserID()};
			preparedStatementArgValues.add(args);
		}
		
		// Unlike the other batch writers, this goes through the inherited batchUpdate rather than
		// calling jdbcTemplate directly.
		int[] updated = batchUpdate(sql, preparedStatementArgValues);
		return updated;
	}
	

	

	/**
	 * Parses alertId per audit, as createAuditTrailEventAlerts does, against the assessment
	 * statement.
	 */
	public int[] createAuditTrailEventAssessments(List<AuditTrailContent> audits) {
		String sql = getSQLProperty("sasaml.auditrail.saveassessment.sql");		
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(audits.size());
		for (AuditTrailContent audit: audits) {
			Object[] args = { audit.getAuditID(),
					Long.parseLong(audit.getAlertId()),
					audit.getActivity(),
					audit.getAttribute(),
					audit.getUserID()};
			preparedStatementArgValues.add(args);
		}
		
		int[] updated = jdbcTemplate.batchUpdate(sql, preparedStatementArgValues);
		return updated;
	}
	
		
	/**
	 * Report events are keyed by reportKey in the second position, where case events use caseId.
	 */
	public int createAuditTrailEventReport(AuditTrailContent audit) {
		String sql = getSQLProperty("sasaml.auditrail.savereport.sql");		
		int updated = update(sql, 
				audit.getAuditID(),
				audit.getReportKey(),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getUserID());		
		return updated;
	}
	/**
	 * Same layout as the report write, but with the e-file statement.
	 */
	public int createAuditTrailEventEfile(AuditTrailContent audit) {
		String sql = getSQLProperty("sasaml.auditrail.saveefile.sql");		
		int updated = update(sql, 
				audit.getAuditID(),
				audit.getReportKey(),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getUserID());		
		return updated;
	}
	
	/**
	 * Report counterpart of createAuditTrailEventCaseEntity: reportKey replaces caseId, and
	 * entityKey and entityLevelCode follow the attribute.
	 */
	public int createAuditTrailEventReportEntity(AuditTrailContent audit) { 
		String sql = getSQLProperty("sasaml.auditrail.savereportentity.sql");		
		int updated = update(sql,
				audit.getAuditID(),
				audit.getReportKey(),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getEntityKey(),
				audit.getEntityLevelCode(),
				audit.getUserID());		
		return updated; 
	}
	
	
	 
	
	/**
	 * Batch form of createAuditTrailEventReport, with one five-value row per audit.
	 */
	public int[] createAuditTrailEventReports(List<AuditTrailContent> audits) {
		String sql = getSQLProperty("sasaml.auditrail.savereport.sql");		
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(audits.size());
		for (AuditTrailContent audit: audits) {
			Object[] args = { audit.getAuditID(),
					audit.getReportKey(),
					audit.getActivity(),
					audit.getAttribute(),
					audit.getUserID()};
			preparedStatementArgValues.add(args);
		}
		
		int[] updated = jdbcTemplate.batchUpdate(sql, preparedStatementArgValues);
		return updated;
	}
    
	/**
	 * Batch form of createAuditTrailEventEfile, built the same way as the report batch.
	 */
	public int[] createAuditTrailEventEfiles(List<AuditTrailContent> audits) {
		String sql = getSQLProperty("sasaml.auditrail.saveefile.sql");		
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(audits.size());
		for (AuditTrailContent audit: audits) {
			Object[] args = { audit.getAuditID(),
					audit.getReportKey(),
					audit.getActivity(),
					audit.getAttribute(),
					audit.getUserID()};
			preparedStatementArgValues.add(args);
		}
		
		int[] updated = jdbcTemplate.batchUpdate(sql, preparedStatementArgValues);
		return updated;
	}
	
	/**
	 * The caller supplies both the SQL and its positional arguments. The list is turned into an
	 * array by toArray, and each row is mapped with a new AuditEventRowMapper.
	 */
	public List<AuditTrailContent> getAuditEvents(String sql, 
            						 List<Object> queryArguments) throws ServiceException, SQLException {
		List<AuditTrailContent> auditEvents = queryForList(sql, new AuditEventRowMapper(), toArray(queryArguments));
		return auditEvents;
	}
	
	/**
	 * Runs the caller's count query with the same argument list that is used for getAuditEvents.
	 */
	public Long getAuditEventsCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException {
		return getCountWithParameters(sqlCountQuery, queryArguments);
	}

}
