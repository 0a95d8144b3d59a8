/*
 * Writes audit trail rows for alerts and for assessments through Spring's JdbcTemplate, taking the
 * SQL text by property key from the inherited getSQLProperty. The single-row methods return the
 * update count. The list methods build one argument array per entry and send them as one batch,
 * returning one count per entry. Every method binds the same five values in the same order, so the
 * configured SQL needs five placeholders in that order.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AuditTrailContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AuditTrailDao extends BaseJDBCTemplateDAO {

	private final Logger _log = Logger.getLogger(getClass());
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	public int createAuditTrailEventAlert(AuditTrailContent audit){
		String sql = getSQLProperty("sasaml.auditrail.save.sql");
		// The alert id is parsed with Long.parseLong, so a null or non-numeric id throws
		// NumberFormatException before any SQL runs.
		Object[] args = new Object []{audit.getAuditID(), 
					Long.parseLong(audit.getAlertId()),
					audit.getActivity(),
					audit.getAttribute(),
					audit.getUserID()};
		int updated = jdbcTemplate.update(sql, args);
		return updated;
	}
	
	public int createAuditTrailEventAssessment(AuditTrailContent audit){
		int updated = jdbcTemplate.update(getSQLProperty("sasaml.auditrail.saveassessment.sql"),new Object []{			audit.getAuditID(), 
				Long.parseLong(audit.getAlertId()),
				audit.getActivity(),
				audit.getAttribute(),
				audit.getUserID()});
		return updated;
	}
	
	public int [] createAuditTrailEventAlerts(List<AuditTrailContent> audits){
		String sql = getSQLProperty("sasaml.auditrail.save.sql");
		// One array per audit, presized to the list length.
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(audits.size());
		for(AuditTrailContent audit:audits){
			Object [] args = new Object []{ audit.getAuditID(), 
					Long.parseLong(audit.getAlertId()),
					audit.getActivity(),
					audit.getAttribute(),
					audit.getUserID()};
			preparedStatementArgValues.add(args);
		}
		
		int [] updated = jdbcTemplate.batchUpdate(sql, preparedStatementArgValues);
		return updated;
	}
	
	public int [] createAuditTrailEventAssessments(List<AuditTrailContent> audits){
		// Same as the alert batch, but with the assessment SQL key.
		String sql = getSQLProperty("sasaml.auditrail.saveassessment.sql");
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(audits.size());
		
		for(AuditTrailContent audit:audits){
			Object [] args = new Object []{audit.getAuditID(), 
					Long.parseLong(audit.getAlertId()),
					audit.getActivity(),
					audit.getAttribute(),
					audit.getUserID()};
			preparedStatementArgValues.add(args);
		}
		
		int [] updated = jdbcTemplate.batchUpdate(sql, preparedStatementArgValues);
		return updated;
	}
}
