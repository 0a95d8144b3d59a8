/*
 * Plain bean for a single transaction line: its date, key and reference number, type and branch
 * with their keys, account key and number, currency, separate credit and debit amounts, and a
 * trigger indicator. Every accessor only reads or writes its own field, with no checks or
 * conversion.
 */
package com.ralnoro.aml.services.domain;

import java.math.BigDecimal;
import java.util.Date;

/**
 * javac ignores SuppressWarnings keys it does not recognize, so this has no effect on compilation.
 * Only tools that read this key act on it.
 */
@SuppressWarnings("ucd")   // unused code
/**
 * Minimal information for a transaction
 *
 */
public class AlertTransaction {
	
	private Date							date;
	private String							taKey;
	private String							taRefNumber;
	private String							type;
	private String							branch;
	/**
	 * Credit and debit are separate fields with no rule tying them together, so both, one or
	 * neither may be set. BigDecimal keeps the amounts as exact decimals.
	 */
	private BigDecimal						credit;
	private BigDecimal						debit;
	/**
	 * The key fields are strings rather than numbers and are set separately from the display
	 * values in type and branch.
	 */
	private String							typeKey;
	private String							branchKey;
	private String							accountKey;
	private String							accountNumber;
	private String 							currencyCode;
	/**
	 * A String rather than a boolean, so it holds whatever value was set.
	 */
	private String							triggerInd;
	
	public BigDecimal getCredit() {
		return credit;
	}
	public void setCredit(BigDecimal credit) {
		this.credit = credit;
	}
	public BigDecimal getDebit() {
		return debit;
	}
	public void setDebit(BigDecimal debit) {
		this.debit = debit;
	}

	public String getTriggerInd() {
		return triggerInd;
	}
	public void setTriggerInd(String triggerInd) {
		this.triggerInd = triggerInd;
	}
	public Date getDate() {
		return this.date;
	}
	public void setDate(Date aDate) {
		this.date = aDate;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String aType) {
		this.type = aType;
	}
	public String getBranch() {
		return this.branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getBranchKey() {
		return this.branchKey;
	}
	public String getTypeKey() {
		return this.typeKey;
	}

	public void setBranchKey(String branchKey) {
		this.branchKey = branchKey;
	}
	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}
	public String getTaKey() {
		return this.taKey;
	}	
	public String getTaRefNumber() {
		return this.taRefNumber;
	}	
	
	public void setTaKey(String taKey) {
		this.taKey = taKey;
	}
	public void setTaRefNumber(String taRefNumber) {
		this.taRefNumber = taRefNumber;
	}
	
	
	public String getAccountKey() {
		return this.accountKey;
	}
	
	public String getAccountNumber() {
		return this.accountNumber;
	}
	
	public void setAccountKey(String accountKey) {
		this.accountKey = accountKey;
	}
	
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	
	public String getCurrencyCode() {
		return this.currencyCode;
	}

}
