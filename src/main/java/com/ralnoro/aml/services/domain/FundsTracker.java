/*
 * Describes one directed link from a from-node and its customer to a to-node and its customer,
 * with an amount, a degree, an edge type code and a date. Every field is a plain property with no
 * validation, and no logic here ties the fields together.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;
import java.math.BigDecimal;

/**
 * FundsTracker domain object.
 */
public class FundsTracker {
	private String fromNode;
	private String fromCustomer;
	private String toNode;
	private String toCustomer;
	/**
	 * BigDecimal keeps the amount exact, without the binary rounding a double would bring; it is
	 * null until set.
	 */
	private BigDecimal currencyAmount;
	/**
	 * Boxed, so an unset degree reads null, not 0.
	 */
	private Integer degree;
	private String edgeTypeCode;
	private Date date;

	public FundsTracker() {
	}

	public String getFromNode() {
		return fromNode;
	}

	public void setFromNode(String fromNode) {
		this.fromNode = fromNode;
	}

	public String getFromCustomer() {
		return fromCustomer;
	}

	public void setFromCustomer(String fromCustomer) {
		this.fromCustomer = fromCustomer;
	}

	public String getToNode() {
		return toNode;
	}

	public void setToNode(String toNode) {
		this.toNode = toNode;
	}

	public String getToCustomer() {
		return toCustomer;
	}

	public void setToCustomer(String toCustomer) {
		this.toCustomer = toCustomer;
	}

	public BigDecimal getCurrencyAmount() {
		return currencyAmount;
	}

	public void setCurrencyAmount(BigDecimal currencyAmount) {
		this.currencyAmount = currencyAmount;
	}

	public Integer getDegree() {
		return degree;
	}

	public void setDegree(Integer degree) {
		this.degree = degree;
	}

	public String getEdgeTypeCode() {
		return edgeTypeCode;
	}

	public void setEdgeTypeCode(String edgeTypeCode) {
		this.edgeTypeCode = edgeTypeCode;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
