/*
 * Supplies the case-specific hooks of the generic Solr importer DAO: the source table name, a
 * logger, and a row mapper that turns each FSK_CASE result row into a CaseSolrContent. The base
 * class decides when these hooks are called. The mapper builds a new bean for every row, so rows
 * share no state.
 */
package com.ralnoro.aml.dataimporter.Case;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class CaseSolrDao extends SolrImporterDao<CaseSolrContent> {
	/**
	 * Uses the runtime class, so a subclass logs under its own name.
	 */
	private final Logger _log = LogManager.getLogger(this.getClass());
	@Override
	protected Logger getLogger() {
		return _log;
	}
	/**
	 * Source table name handed to the generic base class.
	 */
	@Override
	protected String getTableName() {
		return "FSK_CASE";
	}
	
	/**
	 * Returns a new mapper on each call, so mappers are not shared between uses.
	 */
	@Override
	public BaseRowMapper<CaseSolrContent> createRowMapper() {
		return new CaseSolrRowMapper();
	}
	
	/**
	 * Non-static inner class, so it is tied to a DAO instance; it reads each column by name
	 * through the BaseRowMapper helpers rather than through rs directly.
	 */
	protected class CaseSolrRowMapper extends BaseRowMapper<CaseSolrContent> {
		
		@Override
		public CaseSolrContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			CaseSolrContent cs = new CaseSolrContent();
			// The case id must be set before setDocId, because the document id is built from it.
			cs.setCaseId(getLong("case_id"));
			cs.setDocType();
			cs.setDocId();
			cs.setCaseCategoryCode(getTrimmedString("case_category_code"));
			cs.setCaseSubCategoryCode(getTrimmedString("case_sub_category_code"));
			cs.setCasePriorityCode(getTrimmedString("case_priority_code"));
			cs.setCaseTypeCode(getTrimmedString("case_type_code"));
			cs.setCaseStatusCode(getTrimmedString("case_status_code"));
			cs.setCaseCloseDate(getDate("case_close_date"));
			// The column name and the setter differ: the column case_close_reason_code fills the
			// field cause_close_reason_code.
			cs.setCauseCloseReasonCode(getTrimmedString("case_close_reason_code"));			
			cs.setCaseDescription(getTrimmedString("case_description"));
			cs.setCaseSummary(getTrimmedString("case_summary"));
			cs.setAggregateAmt(getDouble("aggregate_amt"));
			cs.setLeContactedInd(getTrimmedString("le_contacted_ind"));
			cs.setLeContactAgency(getTrimmedString("le_contact_agency"));
			cs.setLeContactName(getTrimmedString("le_contact_name"));
			cs.setLeContactPhone(getTrimmedString("le_contact_phone"));
			cs.setLeContactPhoneExt(getTrimmedString("le_contact_phone_ext"));
			cs.setLeContactDate(getDate("le_contact_date"));
			cs.setCreateDate(getDate("create_date"));
			cs.setCreate_user_id(getTrimmedString("create_user_id"));
			cs.setCreateDate(getDate("create_date"));
			cs.setCreate_user_id(getTrimmedString("create_user_id"));
			cs.setOpenedInd(getTrimmedString("opened_ind"));
			cs.setModifiedInd(getTrimmedString("modified_ind"));
			cs.setEmployeeInd(getTrimmedString("employee_ind"));
			cs.setVersionNumber(getTrimmedString("version_number"));
			cs.setLstupdateUserId(getTrimmedString("lstupdate_user_id"));
			cs.setLstupdateDate(getDate("lstupdate_date"));
			// Reads the column owner_user_long_id, which the service query selects as OWNER_USER_LONG_ID;
			// the column names are matched by BaseRowMapper.
			cs.setOwnerUserLongId(getTrimmedString("owner_user_long_id"));
			// The setter turns an empty queue code into null.
			cs.setQueueCode(getTrimmedString("queue_code"));
			
			return cs;
		}
	}

}
