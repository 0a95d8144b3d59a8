/*
 * Holds one report record as a JPA entity keyed by reportKey and as a serializable bean. JAXB
 * writes it under the root element RegulatoryReport, and Jackson uses the same name as its type id
 * when type information is included. Identity, source, alert and case ids, status and audit fields
 * come first, then config type, category and subcategory codes, each paired with a description.
 * Every accessor simply reads or writes its field.
 */
package com.ralnoro.aml.content;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

@Entity
@XmlRootElement(name = "RegulatoryReport")
@JsonTypeName(value = "RegulatoryReport")
public class RegulatoryReportListContent 
{
	@Id
	private long reportKey;
	private String id;
	private String sourceSystemCode;
	private String alertId;
	private String caseId;	
	private String statusCode;
	/**
	 * createdDate and lastUpdatedDate are stored and returned as the same mutable Date objects, so
	 * changing a returned Date changes this entity's value.
	 */
	private Date createdDate;
	private String createdBy;
	private Date lastUpdatedDate;	
	private String lastUpdatedBy;
	
	public void setReportKey(final long reportKey) { this.reportKey = reportKey; }
	
	public long getReportKey() { return this.reportKey; }
	
	public void setId(final String id) { this.id = id; }
	
	public String getId() { return this.id; }
	
	public void setSourceSystemCode(final String sourceSystemCode) { this.sourceSystemCode = sourceSystemCode; }
	
	public String getSourceSystemCode() { return this.sourceSystemCode; }
	
	public void setAlertId(final String alertId) { this.alertId = alertId; }
	
	public String getAlertId() { return this.alertId; }
		
	public void setCaseId(final String caseId) { this.caseId = caseId; }	
	
	public String getCaseId() { return this.caseId; }

	public void setStatusCode(final String statusCode) { this.statusCode = statusCode; }
	
	public String getStatusCode() { return this.statusCode; }

	public void setCreatedDate(final Date createdDate) { this.createdDate = createdDate; }
	
	public Date getCreatedDate() { return this.createdDate; }
	
	public void setCreatedBy(final String createdBy) { this.createdBy = createdBy; }
	
	public String getCreatedBy() { return this.createdBy; }

	public void setLastUpdatedDate(final Date lastUpdatedDate) { this.lastUpdatedDate = lastUpdatedDate; }
	
	public Date getLastUpdatedDate() { return this.lastUpdatedDate; }
	
	public void setLastUpdatedBy(final String lastUpdatedBy) { this.lastUpdatedBy = lastUpdatedBy; }
	
	public String getLastUpdatedBy() { return this.lastUpdatedBy; }	

	private String configType;
	private String configCategory;
	private String configSubcategory;	
	/**
	 * Each Desc field is set separately from its code, and nothing here keeps a code and its
	 * description in step.
	 */
	private String configTypeDesc;
	private String configCategoryDesc;
	private String configSubcategoryDesc;	

	public void setConfigType(final String configType) { this.configType = configType; }
	
	public String getConfigType() { return this.configType; }

	public void setConfigCategory(final String configCategory) { this.configCategory = configCategory; }
	
	public String getConfigCategory() { return this.configCategory; }

	public void setConfigSubcategory(final String configSubcategory) { this.configSubcategory = configSubcategory; }
	
	public String getConfigSubcategory() { return this.configSubcategory; }

	public void setConfigTypeDesc(final String configTypeDesc) { this.configTypeDesc = configTypeDesc; }
	
	public String getConfigTypeDesc() { return this.configTypeDesc; }

	public void setConfigCategoryDesc(final String configCategoryDesc) { this.configCategoryDesc = configCategoryDesc; }
	
	public String getConfigCategoryDesc() { return this.configCategoryDesc; }

	public void setConfigSubcategoryDesc(final String configSubcategoryDesc) { this.configSubcategoryDesc = configSubcategoryDesc; }
	
	public String getConfigSubcategoryDesc() { return this.configSubcategoryDesc; }

}
