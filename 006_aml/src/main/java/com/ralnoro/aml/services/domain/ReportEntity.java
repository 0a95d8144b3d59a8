/*
 * Holds one entity attached to a report as a mutable bean with getters and setters, plus a derived
 * XML string built from its JSON UI state. JAXB skips the raw JsonNode and writes the converted
 * string as entityUiJSON, while Jackson writes the node and ignores the string. Relationships are
 * held as a list of ReportEntityBridge, stored and returned by reference.
 */
package com.ralnoro.aml.services.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.util.JsonUtil;

import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Date;
import java.util.List;

public class ReportEntity {

	/**
	 * The primitive long keys read as 0 until set, whereas the boxed version starts as null.
	 */
	private long reportKey;
	private String entityLevelCode;
	private long entityKey;
	private String entityNumber;
	private String entityName;
	private JsonNode uiJSON;
	private Date lastUpdate;
	private String lastUpdateId;
	private String logicalDeletedInd;
	private Integer version;
	/**
	 * Stored and returned by reference, so a caller's edits to the returned list change this
	 * entity; the field is null until set.
	 */
	private List<ReportEntityBridge> relationships;

	public long getReportKey() {
		return reportKey;
	}

	public void setReportKey(long reportKey) {
		this.reportKey = reportKey;
	}

	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}

	public long getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(long entityKey) {
		this.entityKey = entityKey;
	}

	public String getEntityNumber() {
		return entityNumber;
	}

	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * Excluded from JAXB because getUiJSONXml supplies the XML form of this node.
	 */
	@XmlTransient
	public JsonNode getUiJSON() {
		return uiJSON;
	}

	public void setUiJSON(JsonNode uiJSON) {
		this.uiJSON = uiJSON;
	}

	/**
	 * Unlike Report.getReportUiJSONXml, this passes the node to the converter without a null
	 * check. A null or JSON-null node therefore goes straight to jsonNodeToXml, and that method's
	 * handling decides the result. A ServiceException from the conversion propagates to the
	 * caller.
	 */
	@Transient
	@JsonIgnore
	@XmlElement( name="entityUiJSON" )
	public String getUiJSONXml() throws ServiceException {
		return JsonUtil.jsonNodeToXml(this.uiJSON);
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getLastUpdateId() {
		return lastUpdateId;
	}

	public void setLastUpdateId(String lastUpdateId) {
		this.lastUpdateId = lastUpdateId;
	}

	public String getLogicalDeletedInd() {
		return logicalDeletedInd;
	}

	public void setLogicalDeletedInd(String logicalDeletedInd) {
		this.logicalDeletedInd = logicalDeletedInd;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public List<ReportEntityBridge> getRelationships() {
		return relationships;
	}

	public void setRelationships(List<ReportEntityBridge> relationships) {
		this.relationships = relationships;
	}

}
