/*
 * Gathers what one e-file batch carries: a current date, transmitter and filer data as JSON trees,
 * and a list of ReportCollection. For XML, each JSON tree is hidden from JAXB and replaced by a
 * string converted from it. Jackson writes the trees and ignores those strings.
 */
package com.ralnoro.aml.services.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.util.JsonUtil;

import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Date;
import java.util.List;

public class EfileCollection {

	private Date currentDate;
	private JsonNode fincenTransmitter;
	private JsonNode fincenFiler;
	private List<ReportCollection> reportCollections;

	public Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(Date currentDate) {
		this.currentDate = currentDate;
	}

	@XmlTransient
	public JsonNode getFincenTransmitter() {
		return fincenTransmitter;
	}

	public void setFincenTransmitter(JsonNode fincenTransmitter) {
		this.fincenTransmitter = fincenTransmitter;
	}

	/**
	 * Converts without a null check and lets any ServiceException propagate to the caller; the
	 * filer getter below works the same way.
	 */
	@Transient
	@JsonIgnore
	@XmlElement(name = "fincenTransmitter")
	public String getFincenTransmitterXml() throws ServiceException {
		return JsonUtil.jsonNodeToXml(this.fincenTransmitter);
	}

	@XmlTransient
	public JsonNode getFincenFiler() {
		return fincenFiler;
	}

	public void setFincenFiler(JsonNode fincenFiler) {
		this.fincenFiler = fincenFiler;
	}

	@Transient
	@JsonIgnore
	@XmlElement(name = "fincenFiler")
	public String getFincenFilerXml() throws ServiceException {
		return JsonUtil.jsonNodeToXml(this.fincenFiler);
	}

	/**
	 * JAXB writes the list as one reportCollections element that wraps a reportCollection element
	 * for each item; the list itself is returned by reference.
	 */
	@XmlElementWrapper( name="reportCollections" )
	@XmlElement( name="reportCollection" )
	public List<ReportCollection> getReportCollections() {
		return reportCollections;
	}

	public void setReportCollections(List<ReportCollection> reportCollections) {
		this.reportCollections = reportCollections;
	}

}
