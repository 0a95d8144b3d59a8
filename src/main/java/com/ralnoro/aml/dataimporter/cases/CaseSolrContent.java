/*
 * Holds one case record in the shape of a Solr document. SolrJ's binder maps each @Field member to
 * the Solr field with the same name, so renaming a member renames the indexed field. doc_type is
 * fixed to "case", and doc_id is rebuilt from case_id every time setCaseId runs, so the key and
 * the case number stay in step. The queue and owner setters turn null or empty input into null.
 * The three list fields carry multi-valued entity data that the DAO fills by splitting
 * comma-joined columns.
 */
package com.ralnoro.aml.dataimporter.cases;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.beans.Field;

public class CaseSolrContent
{
  /**
   * Final and initialised here, so every instance indexes the same "case" type value; getDocType
   * returns the same literal rather than reading this field.
   */
  @Field
  private final String doc_type = "case";
  /**
   * Has no setter that takes a value; only setDocId writes it, and setCaseId calls setDocId.
   */
  @Field
  private String doc_id;
  @Field
  private Long case_id;
  @Field
  private String case_category_code;
  @Field
  private String case_sub_category_code;
  @Field
  private String case_priority_code;
  @Field
  private String case_type_code;
  @Field
  private String case_status_code;
  @Field
  private Date case_close_date;
  @Field
  private String case_close_reason_code;
  @Field
  private String case_description;
  @Field
  private String case_summary;
  @Field
  private String le_contacted_ind;
  @Field
  private String le_contact_agency;
  @Field
  private String le_contact_name;
  @Field
  private String le_contact_phone;
  @Field
  private String le_contact_phone_ext;
  @Field
  private Date le_contact_date;
  @Field
  private String opened_ind;
  @Field
  private String modified_ind;
  @Field
  private String employee_ind;
  @Field
  private String version_number;
  @Field
  private String lstupdate_user_id;
  @Field
  private Date lstupdate_date;
  @Field
  private Date create_date;
  @Field
  private String create_user_id;
  @Field
  private Double aggregate_amt;
  /**
   * Multi-valued entity fields. Each stays null when its source column is null or blank, because
   * the DAO only calls the setter for non-empty text.
   */
  @Field
  private List<String> case_entity_number;
  @Field
  private List<String> case_entity_name;
  @Field
  private List<String> case_entity_level_code;
  @Field
  private String queue_code;
  @Field
  private String owner_user_long_id;

  public String getDocType()
  {
    return "case";
  }

  /**
   * Builds the document key from case_id by string concatenation, so case_id 1234 gives
   * "case-1234". A null case_id gives "case-null", because Java concatenation writes null as that
   * text.
   */
  public void setDocId()
  {
    this.doc_id = "case-" + case_id;
  }

  public String getCaseCategoryCode()
  {
    return case_category_code;
  }

  public void setCaseCategoryCode(String caseCategoryCode)
  {
    this.case_category_code = caseCategoryCode;
  }

  public Long getCaseId()
  {
    return case_id;
  }

  /**
   * Setting the id also refreshes doc_id, so callers need no separate call and the key cannot lag
   * behind a changed id.
   */
  public void setCaseId(Long caseId)
  {
    this.case_id = caseId;
    setDocId();
  }

  public String getCaseSubCategoryCode()
  {
    return case_sub_category_code;
  }

  public void setCaseSubCategoryCode(String caseSubCategoryCode)
  {
    this.case_sub_category_code = caseSubCategoryCode;
  }

  public String getCasePriorityCode()
  {
    return case_priority_code;
  }

  public void setCasePriorityCode(String casePriorityCode)
  {
    this.case_priority_code = casePriorityCode;
  }

  public String getCaseTypeCode()
  {
    return case_type_code;
  }

  public void setCaseTypeCode(String caseTypeCode)
  {
    this.case_type_code = caseTypeCode;
  }

  public String getCaseStatusCode()
  {
    return case_status_code;
  }

  public void setCaseStatusCode(String caseStatusCode)
  {
    this.case_status_code = caseStatusCode;
  }

  public Date getCaseCloseDate()
  {
    return case_close_date;
  }

  public void setCaseCloseDate(Date caseCloseDate)
  {
    this.case_close_date = caseCloseDate;
  }

  public String getCaseCloseReasonCode()
  {
    return case_close_reason_code;
  }

  public void setCaseCloseReasonCode(String causeCloseReasonCode)
  {
    this.case_close_reason_code = causeCloseReasonCode;
  }

  public String getCaseDescription()
  {
    return case_description;
  }

  public void setCaseDescription(String caseDescription)
  {
    this.case_description = caseDescription;
  }

  public String getCaseSummary()
  {
    return case_summary;
  }

  public void setCaseSummary(String caseSummary)
  {
    this.case_summary = caseSummary;
  }

  public Double getAggregateAmt()
  {
    return aggregate_amt;
  }

  public void setAggregateAmt(Double aggregateAmt)
  {
    this.aggregate_amt = aggregateAmt;
  }

  public String getLeContactedInd()
  {
    return le_contacted_ind;
  }

  public void setLeContactedInd(String leContactedInd)
  {
    this.le_contacted_ind = leContactedInd;
  }

  public String getLeContactAgency()
  {
    return le_contact_agency;
  }

  public void setLeContactAgency(String leContactAgency)
  {
    this.le_contact_agency = leContactAgency;
  }

  public String getLeContactName()
  {
    return le_contact_name;
  }

  public void setLeContactName(String leContactName)
  {
    this.le_contact_name = leContactName;
  }

  public String getLeContactPhone()
  {
    return le_contact_phone;
  }

  public void setLeContactPhone(String leContactPhone)
  {
    this.le_contact_phone = leContactPhone;
  }

  public String getLeContactPhoneExt()
  {
    return le_contact_phone_ext;
  }

  public void setLeContactPhoneExt(String leContactPhoneExt)
  {
    this.le_contact_phone_ext = leContactPhoneExt;
  }

  public Date getLeContactDate()
  {
    return le_contact_date;
  }

  public void setLeContactDate(Date leContactDate)
  {
    this.le_contact_date = leContactDate;
  }

  public Date getCreateDate()
  {
    return create_date;
  }

  public void setCreateDate(Date createDate)
  {
    this.create_date = createDate;
  }

  /**
   * Uses underscore naming, unlike the other accessors; the DAO calls setCreate_user_id by this
   * exact name.
   */
  public String getCreate_user_id()
  {
    return create_user_id;
  }

  public void setCreate_user_id(String create_user_id)
  {
    this.create_user_id = create_user_id;
  }

  public String getOpenedInd()
  {
    return opened_ind;
  }

  public void setOpenedInd(String openedInd)
  {
    this.opened_ind = openedInd;
  }

  public String getModifiedInd()
  {
    return modified_ind;
  }

  public void setModifiedInd(String modifiedInd)
  {
    this.modified_ind = modifiedInd;
  }

  public String getEmployeeInd()
  {
    return employee_ind;
  }

  public void setEmployeeInd(String employeeInd)
  {
    this.employee_ind = employeeInd;
  }

  public String getVersionNumber()
  {
    return version_number;
  }

  public void setVersionNumber(String versionNumber)
  {
    this.version_number = versionNumber;
  }

  public String getLstupdateUserId()
  {
    return lstupdate_user_id;
  }

  public void setLstupdateUserId(String lstupdateUserId)
  {
    this.lstupdate_user_id = lstupdateUserId;
  }

  public Date getLstupdateDate()
  {
    return lstupdate_date;
  }

  public void setLstupdateDate(Date lstupdateDate)
  {
    this.lstupdate_date = lstupdateDate;
  }

  public String getOwnerUserLongId()
  {
    return owner_user_long_id;
  }

  /**
   * StringUtils.isEmpty is true for both null and "", so both store null. A whitespace-only value
   * such as " " is not empty and is kept unchanged.
   */
  public void setOwnerUserLongId(String ownerUserLongId)
  {
    if (StringUtils.isEmpty(ownerUserLongId))
    {
     this.owner_user_long_id = null;
    }
    else
    {
      this.owner_user_long_id = ownerUserLongId;
    }
  }

  public String getQueueCode()
  {
    return queue_code;
  }

  /**
   * Follows the same rule as setOwnerUserLongId: null and "" store null, and anything else, blanks
   * included, is kept.
   */
  public void setQueueCode(String queueCode)
  {
    if (StringUtils.isEmpty(queueCode))
    {
     this.queue_code = null;
    }
    else
    {
      this.queue_code = queueCode;
    }
  }

  public List<String> getCaseEntityNumber()
  {
    return case_entity_number;
  }

  /**
   * Stores the caller's list reference itself, so later changes to that list show through this
   * object; the other list setters do the same.
   */
  public void setCaseEntityNumber(List<String> case_entity_number)
  {
    this.case_entity_number = case_entity_number;
  }

  public List<String> getCaseEntityLevelCode()
  {
    return case_entity_level_code;
  }

  public void setCaseEntityLevelCode(List<String> case_entity_level_code)
  {
    this.case_entity_level_code = case_entity_level_code;
  }

  public List<String> getCaseEntityName()
  {
    return case_entity_name;
  }

  /**
   * Sets case_entity_name despite the spelling of its name; the DAO calls it by this exact name.
   */
  public void setCasEentityName(List<String> case_entity_name)
  {
    this.case_entity_name = case_entity_name;
  }
}
