/*
 * Holds one report row as a Solr bean, with each @Field field indexed under its own name. The
 * three List fields carry multi-valued entity data and stay null unless their setters are called.
 * doc_id is not derived when the key is set: setDocId must run after setReportKey, otherwise the
 * id comes out as "report-null". The owner id is stored wrapped in square brackets, and the getter
 * returns that wrapped form.
 */
package com.ralnoro.aml.dataimporter.report;

import java.util.Date;
import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class ReportSolrContent {

	/**
	 * Constant for every instance, so every report document carries doc_type "report".
	 */
	@Field
	private final String doc_type = "report";
	@Field
	private String doc_id;
	/**
	 * The only key held as a Long; the other key fields below are strings.
	 */
	@Field
	private Long report_key;
	@Field
	private String report_status_code;
	@Field
	private String report_ready_code;
	@Field
	private String report_desc;
	@Field
	private String parent_object_name;
	@Field
	private String narrative_long_desc;
	@Field
	private String form_config_key;
	@Field
	private String parent_object_key;
	@Field
	private String root_report_key;
	@Field
	private String prev_report_key;
	@Field
	private Date parent_create_date;
	@Field 
	private String correction_ind;
	@Field
	private String prior_agency_ref_id;
	/**
	 * These three lists are independent; nothing in this class ties their lengths or positions
	 * together.
	 */
	@Field 
	private List<String> report_entity_number;
	@Field
	private List<String> report_entity_level_code;
	@Field
	private List<String> report_entity_name;
	@Field
	private Date create_date;
	@Field
	private String create_user_id;
	@Field
	private String queue_code;
	@Field
	private String employee_ind;
	/**
	 * Holds the bracketed form built by its setter, never the raw value.
	 */
	@Field
	private String owner_user_long_id;
	@Field
	private String version_number;
	@Field
	private String lstupdate_user_id;
	@Field
	private Date lstupdate_date;


	public String getDocType() {
		return (this.doc_type);
	}

	public Long getReportKey() {
		return (this.report_key);
	}
	/**
	 * Does not update doc_id; call setDocId afterwards whenever the key changes.
	 */
	public void setReportKey(Long report_key) {
		this.report_key = report_key;
	}
	
	public String getFormConfigKey() {
		return (this.form_config_key);
	}
	public void setFormConfigKey(String form_config_key) {
		this.form_config_key = form_config_key;
	}
	
	public String getReportStatusCode() {
		return (this.report_status_code);
	}
	public void setReportStatusCode(String report_status_code) {
		this.report_status_code = report_status_code;
	}

	public String getReportReadyCode() {
		return (this.report_ready_code);
	}
	public void setReportReadyCode(String report_ready_code) {
		this.report_ready_code = report_ready_code;
	}
	
	public String getReportDesc() {
		return (this.report_desc);
	}
	public void setReportDesc(String report_desc) {
		this.report_desc = report_desc;
	}
	
	public String getParentObjectName() {
		return (this.parent_object_name);
	}
	public void setParentObjectName(String parent_object_name) {
		this.parent_object_name = parent_object_name;
	}
	
	public String getParentObjectKey() {
		return (this.parent_object_key);
	}
	public void setParentObjectKey(String parent_object_key) {
		this.parent_object_key = parent_object_key;
	}

	/**
	 * Returns the parent create date that setParentCreateDate stores.
	 */
	public Date ParentCreateDate() {
		return (this.parent_create_date);
	}
	public void setParentCreateDate(Date parent_create_date) {
		this.parent_create_date = parent_create_date;
	}

	public String getCorrectionInd() {
		return (this.correction_ind);
	}
	public void setCorrectionInd(String correction_ind) {
		this.correction_ind = correction_ind;
	}
	
	public String getRootReportKey() {
		return (this.root_report_key);
	}
	public void setRootReportKey(String root_report_key) {
		this.root_report_key = root_report_key;
	}

	public String getPrevReportKey() {
		return (this.prev_report_key);
	}
	public void setPrevReportKey(String prev_report_key) {
		this.prev_report_key = prev_report_key;
	}

	public String getPriorAgencyRefId() {
		return (this.prior_agency_ref_id);
	}
	public void setPriorAgencyRefId(String prior_agency_ref_id) {
		this.prior_agency_ref_id = prior_agency_ref_id;
	}
	
	public String getNarrativeLongDesc() {
		return (this.narrative_long_desc);
	}
	public void setNarrativeLongDesc(String narrative_long_desc) {
		this.narrative_long_desc = narrative_long_desc;
	}
	
	public Date getCreateDate() {
		return (this.create_date);
	}
	public void setCreateDate(Date create_date) {
		this.create_date = create_date;
	}
	
	public String getCreateUserId() {
		return (this.create_user_id);
	}
	public void setCreateUserId(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public String getVersionNumber() {
		return (this.version_number);
	}
	public void setVersionNumber(String version_number) {
		this.version_number = version_number;
	}
	
	public String getLstupdateUserId() {
		return (this.lstupdate_user_id);
	}
	public void setLstupdateUserId(String lstupdate_user_id) {
		this.lstupdate_user_id = lstupdate_user_id;
	}

	public Date getLstupdateDate() {
		return (this.lstupdate_date);
	}
	public void setLstupdateDate(Date lstupdate_date) {
		this.lstupdate_date = lstupdate_date;
	}
	
	public String getOwnerUserLongId() {
		return (this.owner_user_long_id);
	}
	/**
	 * Wraps the value in brackets, so "u1" becomes "[u1]". A null argument becomes the literal
	 * text "[null]", because string concatenation turns null into "null".
	 */
	public void setOwnerUserLongId(String owner_user_long_id) {
		this.owner_user_long_id = "[" + owner_user_long_id + "]";
	}
	
	public String getQueueCode() {
		return (this.queue_code);
	}
	public void setQueueCode(String queue_code) {
		this.queue_code = queue_code;
	}

	public String getEmployeeInd() {
		return (this.employee_ind);
	}
	public void setEmployeeInd(String employee_ind) {
		this.employee_ind = employee_ind;
	}

	public String getDocId() {
		return (this.doc_id);
	}
	/**
	 * Takes no argument and reads report_key at call time, so key 1001 gives "report-1001". Called
	 * before the key is set, it gives "report-null". It does not refresh itself if the key changes
	 * later.
	 */
	public void setDocId() {
		this.doc_id = "report-" + this.report_key;
	}
	
	public List<String> getReportEntityNumber() {
        return report_entity_number;
    }

    /**
     * Keeps the list passed in, so later changes to that list through the caller's reference show
     * up here.
     */
    public void setReportEntityNumber(List<String> report_entity_number) {
        this.report_entity_number = report_entity_number;
    }

    public List<String> getReportEntityLevelCode() {
        return report_entity_level_code;
    }

    public void setReportEntityLevelCode(List<String> report_entity_level_code) {
        this.report_entity_level_code = report_entity_level_code;
    }

    public List<String> getReportEntityName() {
        return report_entity_name;
    }

    public void setReportEntityName(List<String> report_entity_name) {
        this.report_entity_name = report_entity_name;
    }

}
