/*
 * Carries one report with its audit fields, workflow codes, links to a parent object and to
 * earlier and root reports, filing details, lock details, UI data as a JSON tree, and lists of
 * institution and subject entities. Every member is a plain field with a getter and setter and no
 * validation, so the object holds exactly what its loader or caller put in. Keys are primitive
 * longs that read 0 when unset, while the version and e-file key are boxed and read null.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class Report {

  private String description;
  private Date   createDate;
  /**
   * Create user, owner and update user are separate Strings; setting one never changes the others.
   */
  private String createUserId;
  private String ownerUserLongId;
  /**
   * updateUserId and updateDate form one pair and lastUpdateUser and lastUpdateDate another; the
   * class keeps the pairs apart and never fills one from the other, so keeping them consistent is
   * up to the caller.
   */
  private String updateUserId;
  private Date   updateDate;
  /**
   * Status, close reason and ready codes are plain Strings; no method here checks a value against
   * a list of codes.
   */
  private String statusCode;
  private String closeReasonCode;
  private String reportNarrative;
  private String reportType;
  /**
   * The deleted, opened, modified and corrected flags are Strings rather than booleans, so an
   * unset flag reads null and any code the caller stores comes back unchanged.
   */
  private String reportDeleted;
  /**
   * Boxed Integer, so a report never given a version reads null rather than 0, unlike the long
   * keys below.
   */
  private Integer version;
  private String reportOpened;
  private String reportModified;
  private String employeeIndicator;
  private Date   lastUpdateDate;
  private String lastUpdateUser;
  private String reportReadyCode;
  private String reportCorrected;
  /**
   * Primitive long: an unset form type key reads as 0, so a stored 0 cannot be told apart from a
   * key that was never set.
   */
  private long   reportFormTypeKey;
  private Date   reportParentCreateDate;
  /**
   * The parent key, name and create date together describe the parent object; each is set on its
   * own, and a report with none of them set has a 0 key, a null name and a null date.
   */
  private long   reportParentObjectKey;
  private String reportParentObjectName;
  /**
   * previousReportKey and rootReportKey link this report to other reports by key only; on a report
   * where neither was set, both read 0.
   */
  private long   previousReportKey;
  private String priorAgencyRefId;
  private long   reportKey;
  private long   rootReportKey;
  /**
   * Holds a codehaus Jackson JsonNode tree as given, not a String; the getter returns that same
   * node, so edits to it show through this report.
   */
  private JsonNode uiJSON;
  /**
   * Boxed Long, so a report with no e-file key reads null; efileDate likewise stays null until
   * set.
   */
  private Long efileKey;
  private Date efileDate;
  private String reportAgencyRefId;
  private String implementationTypeCode;
  private String queueCode;
  /**
   * lockDate and lockUserId are set independently; nothing here ties a lock date to a lock user or
   * clears one when the other is cleared.
   */
  private Date   lockDate;
  private String lockUserId;
  /**
   * Institutions and subjects share the ReportEntity type but are kept in two separate lists; both
   * are null until set.
   */
  private List<ReportEntity> institutions;
  private List<ReportEntity> subjects;

  public Report() {

  }

  public String getDescription() {
    return description;
  }

  public void setDescription( String description ) {
    this.description = description;
  }

  public Date getCreateDate() {
    return createDate;
  }

  public void setCreateDate( Date createDate ) {
    this.createDate = createDate;
  }

  public String getCreateUserId() {
    return createUserId;
  }

  public void setCreateUserId( String createUserId ) {
    this.createUserId = createUserId;
  }

  public String getOwnerUserLongId() {
    return ownerUserLongId;
  }

  public void setOwnerUserLongId( String ownerUserLongId ) {
    this.ownerUserLongId = ownerUserLongId;
  }

  public String getUpdateUserId() {
    return updateUserId;
  }

  public void setUpdateUserId( String updateUserId ) {
    this.updateUserId = updateUserId;
  }

  public Date getUpdateDate() {
    return updateDate;
  }

  public void setUpdateDate( Date updateDate ) {
    this.updateDate = updateDate;
  }

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode( String statusCode ) {
    this.statusCode = statusCode;
  }

  public String getCloseReasonCode() {
    return closeReasonCode;
  }

  public void setCloseReasonCode( String closeReasonCode ) {
    this.closeReasonCode = closeReasonCode;
  }

  public String getReportNarrative() {
    return reportNarrative;
  }

  public void setReportNarrative( String reportNarrative ) {
    this.reportNarrative = reportNarrative;
  }

  public String getReportType() {
    return reportType;
  }

  public void setReportType( String reportType ) {
    this.reportType = reportType;
  }

  public String getReportDeleted() {
    return reportDeleted;
  }

  public void setReportDeleted( String reportDeleted ) {
    this.reportDeleted = reportDeleted;
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion( Integer version ) {
    this.version = version;
  }

  public String getReportOpened() {
    return reportOpened;
  }

  public void setReportOpened( String reportOpened ) {
    this.reportOpened = reportOpened;
  }

  public String getReportModified() {
    return reportModified;
  }

  public void setReportModified( String reportModified ) {
    this.reportModified = reportModified;
  }

  public String getEmployeeIndicator() {
    return employeeIndicator;
  }

  public void setEmployeeIndicator( String employeeIndicator ) {
    this.employeeIndicator = employeeIndicator;
  }

  public Date getLastUpdateDate() {
    return lastUpdateDate;
  }

  public void setLastUpdateDate( Date lastUpdateDate ) {
    this.lastUpdateDate = lastUpdateDate;
  }

  public String getLastUpdateUser() {
    return lastUpdateUser;
  }

  public void setLastUpdateUser( String lastUpdateUser ) {
    this.lastUpdateUser = lastUpdateUser;
  }

  public String getReportReadyCode() {
    return reportReadyCode;
  }

  public void setReportReadyCode( String reportReadyCode ) {
    this.reportReadyCode = reportReadyCode;
  }

  public String getReportCorrected() {
    return reportCorrected;
  }

  public void setReportCorrected( String reportCorrected ) {
    this.reportCorrected = reportCorrected;
  }

  public long getReportFormTypeKey() {
    return reportFormTypeKey;
  }

  public void setReportFormTypeKey( long reportFormTypeKey ) {
    this.reportFormTypeKey = reportFormTypeKey;
  }

  public Date getReportParentCreateDate() {
    return reportParentCreateDate;
  }

  public void setReportParentCreateDate( Date reportParentCreateDate ) {
    this.reportParentCreateDate = reportParentCreateDate;
  }

  public long getReportParentObjectKey() {
    return reportParentObjectKey;
  }

  public void setReportParentObjectKey( long reportParentObjectKey ) {
    this.reportParentObjectKey = reportParentObjectKey;
  }

  public String getReportParentObjectName() {
    return reportParentObjectName;
  }

  public void setReportParentObjectName( String reportParentObjectName ) {
    this.reportParentObjectName = reportParentObjectName;
  }

  public long getPreviousReportKey() {
    return previousReportKey;
  }

  public void setPreviousReportKey( long previousReportKey ) {
    this.previousReportKey = previousReportKey;
  }

  public String getPriorAgencyRefId() {
    return priorAgencyRefId;
  }

  public void setPriorAgencyRefId( String priorAgencyRefId ) {
    this.priorAgencyRefId = priorAgencyRefId;
  }

  public long getReportKey() {
    return reportKey;
  }

  public void setReportKey( long reportKey ) {
    this.reportKey = reportKey;
  }

  public long getRootReportKey() {
    return rootReportKey;
  }

  public void setRootReportKey( long rootReportKey ) {
    this.rootReportKey = rootReportKey;
  }

  public JsonNode getUiJSON() {
    return uiJSON;
  }

  public void setUiJSON( JsonNode uiJSON ) {
    this.uiJSON = uiJSON;
  }

  public Long getEfileKey() {
    return efileKey;
  }

  public void setEfileKey( Long efileKey ) {
    this.efileKey = efileKey;
  }

  public Date getEfileDate() {
    return efileDate;
  }

  public void setEfileDate( Date efileDate ) {
    this.efileDate = efileDate;
  }

  public String getReportAgencyRefId() {
    return reportAgencyRefId;
  }

  public void setReportAgencyRefId( String reportAgencyRefId ) {
    this.reportAgencyRefId = reportAgencyRefId;
  }

  public String getImplementationTypeCode() {
    return implementationTypeCode;
  }

  public void setImplementationTypeCode( String implementationTypeCode ) {
    this.implementationTypeCode = implementationTypeCode;
  }

  public String getQueueCode() {
    return queueCode;
  }

  public void setQueueCode( String queueCode ) {
    this.queueCode = queueCode;
  }

  public Date getLockDate() {
    return lockDate;
  }

  public void setLockDate( Date lockDate ) {
    this.lockDate = lockDate;
  }

  public String getLockUserId() {
    return lockUserId;
  }

  public void setLockUserId( String lockUserId ) {
    this.lockUserId = lockUserId;
  }

  public List<ReportEntity> getInstitutions() {
    return institutions;
  }

  public void setInstitutions( List<ReportEntity> institutions ) {
    this.institutions = institutions;
  }

  public List<ReportEntity> getSubjects() {
    return subjects;
  }

  public void setSubjects( List<ReportEntity> subjects ) {
    this.subjects = subjects;
  }

}
