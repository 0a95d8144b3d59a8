/*
 * Supplies the report specifics to the shared SolrImporterDao: a table name and a row mapper that
 * builds a ReportSolrContent from each result row. The mapper copies the scalar columns through
 * BaseRowMapper helpers and derives the document id right after the key. It then splits three
 * comma-joined columns into lists. A null or blank column leaves its list null rather than empty,
 * so such documents carry no value for that field.
 */
package com.ralnoro.aml.dataimporter.report;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class ReportSolrDao
extends SolrImporterDao <ReportSolrContent> {

	private final Logger _log = LogManager.getLogger(getClass());
	@Override
	protected Logger getLogger() { return _log; }
	
	// Implementation of abstract method in base class
	@Override
	protected String getTableName() {
		return ("FSK_RC_REPORT");
	}
	
	// Implementation of abstract method in base class
	@Override
	public BaseRowMapper <ReportSolrContent> createRowMapper() {
		return new ReportSolrRowMapper();
	}

	/**
	 * The class is inner, not static, so each mapper is created through a dao instance, as
	 * createRowMapper does.
	 */
	protected class ReportSolrRowMapper
	extends BaseRowMapper<ReportSolrContent> {

		public ReportSolrRowMapper() {
			super();
		}

		@Override
		public ReportSolrContent mapRowImpl(ResultSet rs, int rowNum)
		throws SQLException {
			ReportSolrContent report = new ReportSolrContent();
			report.setReportKey(getLong("report_key"));
			// Must follow setReportKey, because setDocId reads report_key. Swapping these two
			// lines would give every document the id "report-null".
			report.setDocId();
			report.setFormConfigKey(getTrimmedString("form_config_key"));
			report.setReportStatusCode(getTrimmedString("report_status_code"));
			report.setReportReadyCode(getTrimmedString("report_ready_code"));
			report.setReportDesc(getTrimmedString("report_desc"));
			report.setParentObjectName(getTrimmedString("parent_object_name"));
			report.setParentObjectKey(getTrimmedString("parent_object_key"));
			// Date columns go through getDate, while text columns go through getTrimmedString.
			report.setParentCreateDate(getDate("parent_create_date"));
			report.setCorrectionInd(getTrimmedString("correction_ind"));
			report.setRootReportKey(getTrimmedString("root_report_key"));
			report.setPrevReportKey(getTrimmedString("prev_report_key"));
			report.setPriorAgencyRefId(getTrimmedString("prior_agency_ref_id"));
			report.setNarrativeLongDesc(getTrimmedString("narrative_long_desc"));
			report.setCreateDate(getDate("create_date"));
			report.setCreateUserId(getTrimmedString("create_user_id"));
			report.setVersionNumber(getTrimmedString("version_number"));
			report.setLstupdateUserId(getTrimmedString("lstupdate_user_id"));
			report.setLstupdateDate(getDate("lstupdate_date"));
			// The setter adds the surrounding brackets, so this passes the raw trimmed value.
			report.setOwnerUserLongId(getTrimmedString("owner_user_long_id"));
			report.setQueueCode(getTrimmedString("queue_code"));
			report.setEmployeeInd(getTrimmedString("employee_ind"));
			
			// Multi-valued columns arrive as comma-separated strings
			String reportEntityConcat = getTrimmedString("report_entity_name");
			// A column that is null or only whitespace is skipped, leaving the list null; "  " is
			// skipped.
			if (reportEntityConcat != null && !reportEntityConcat.trim().isEmpty()) {
	            // Splits on commas and trims each piece: "Acme, Beta ,Gamma" gives [Acme, Beta,
	            // Gamma]. Inner empty pieces stay, so "A,,B" gives [A, , B], but String.split
	            // drops trailing empty pieces, so "A,B," gives [A, B].
	            List<String> reportEntity = Arrays.stream(reportEntityConcat.split(","))
	                                              .map(String::trim)
	                                              .collect(Collectors.toList());
	            report.setReportEntityName(reportEntity);
			}
			
			String reportEntityNumberConcat = getTrimmedString("report_entity_number");
			// Same null and blank rule and the same split as the entity names; the two lists are
			// built independently, and nothing checks that their lengths match.
			if (reportEntityNumberConcat != null && !reportEntityNumberConcat.trim().isEmpty()) {
	            List<String> reportEntityNumber = Arrays.stream(reportEntityNumberConcat.split(","))
	                                              .map(String::trim)
	                                              .collect(Collectors.toList());
	            report.setReportEntityNumber(reportEntityNumber);
			}
			
			String reportLevelCodeConcat = getTrimmedString("report_entity_level_code");
			// The level codes follow the same rule, so a blank column here leaves only this list
			// null while the others may be filled.
			if (reportLevelCodeConcat != null && !reportLevelCodeConcat.trim().isEmpty()) {
	            List<String> reportLevelCode = Arrays.stream(reportLevelCodeConcat.split(","))
	                                              .map(String::trim)
	                                              .collect(Collectors.toList());
	            report.setReportEntityLevelCode(reportLevelCode);
			}
			
			return (report);
		}
	}	
}
