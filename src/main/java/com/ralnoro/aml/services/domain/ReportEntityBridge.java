/*
 * Links an entity to a parent entity within a report by keys and level codes, and carries UI data
 * as a JSON tree plus an optional ReportEntity. For XML output the JSON tree is left out and
 * instead written as an element named bridgeUiJSON, converted by JsonUtil each time getUiJSONXml
 * is called.
 */
package com.ralnoro.aml.services.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import org.codehaus.jackson.JsonNode;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.util.JsonUtil;

import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

public class ReportEntityBridge {

	private Long reportKey;
	private Long entityKey;
	private String entityLevelCode;
	private Long parentEntityKey;
	private String parentEntityLevelCode;
	private JsonNode uiJSON;
	private ReportEntity reportEntity;

	public Long getReportKey() {
		return reportKey;
	}

	public void setReportKey(Long reportKey) {
		this.reportKey = reportKey;
	}

	public Long getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(Long entityKey) {
		this.entityKey = entityKey;
	}

	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}

	public Long getParentEntityKey() {
		return parentEntityKey;
	}

	public void setParentEntityKey(Long parentEntityKey) {
		this.parentEntityKey = parentEntityKey;
	}

	public String getParentEntityLevelCode() {
		return parentEntityLevelCode;
	}

	public void setParentEntityLevelCode(String parentEntityLevelCode) {
		this.parentEntityLevelCode = parentEntityLevelCode;
	}

	/**
	 * XmlTransient keeps the raw JsonNode out of XML output, where getUiJSONXml takes its place.
	 */
	@XmlTransient
	public JsonNode getUiJSON() {
		return uiJSON;
	}

	/**
	 * JsonIgnore keeps this converted form out of JSON output and Transient keeps it out of
	 * persistence; a failed conversion surfaces from this getter as a ServiceException.
	 */
	@Transient
	@JsonIgnore
	@XmlElement( name="bridgeUiJSON" )
	public String getUiJSONXml() throws ServiceException {
		return JsonUtil.jsonNodeToXml(this.uiJSON);
	}

	public void setUiJSON(JsonNode uiJSON) {
		this.uiJSON = uiJSON;
	}

	public ReportEntity getReportEntity() {
		return reportEntity;
	}

	public void setReportEntity(ReportEntity reportEntity) {
		this.reportEntity = reportEntity;
	}

}
