/*
 * Holds one row of transaction metrics for a profile group and summary group over a summary
 * period: count, amount, a log-base-10 count value, begin-date key and period code. Values are
 * stored exactly as passed and the class computes nothing, so log10TransCount is not derived from
 * transCount and may disagree with it.
 */
package com.ralnoro.aml.content;

public class AccountSummaryGroupMetricsContent {

	private String profileGroupName;
	private String summaryGroupName;
	/**
	 * Primitive numeric fields default to 0 under the no-argument constructor, so an unset count
	 * or amount reads as 0, not null.
	 */
	private int    transCount;
	private double transAmount;
	private double log10TransCount;
	private int    summaryBeginDateKey;
	private String summaryPeriodCode;
	
	/**
	 * Parameter order matches the field order; the two leading Strings and the two adjacent
	 * doubles can be swapped without a compile error.
	 */
	public AccountSummaryGroupMetricsContent(String profileGroupName, String summaryGroupName, int transCount, double transAmount, double log10TransCount, int summaryBeginDateKey, String summaryPeriodCode) {
		this.profileGroupName = profileGroupName;
		this.summaryGroupName = summaryGroupName;
		this.transCount = transCount;
		this.transAmount = transAmount;
		this.log10TransCount = log10TransCount;
		this.summaryBeginDateKey = summaryBeginDateKey;
		this.summaryPeriodCode = summaryPeriodCode;
	}

	public AccountSummaryGroupMetricsContent() {
		super();
	}

	public String getProfileGroupName() {
		return profileGroupName;
	}

	public String getSummaryGroupName() {
		return summaryGroupName;
	}

	public int getTransCount() {
		return transCount;
	}

	public double getTransAmount() {
		return transAmount;
	}

	public double getLog10TransCount() {
		return log10TransCount;
	}

	public int getSummaryBeginDateKey() {
		return summaryBeginDateKey;
	}

	public String getSummaryPeriodCode() {
		return summaryPeriodCode;
	}

	public void setProfileGroupName(String profileGroupName) {
		this.profileGroupName = profileGroupName;
	}

	public void setSummaryGroupName(String summaryGroupName) {
		this.summaryGroupName = summaryGroupName;
	}

	public void setTransCount(int transCount) {
		this.transCount = transCount;
	}

	public void setTransAmount(double transAmount) {
		this.transAmount = transAmount;
	}

	public void setLog10TransCount(double log10TransCount) {
		this.log10TransCount = log10TransCount;
	}

	public void setSummaryBeginDateKey(int summaryBeginDateKey) {
		this.summaryBeginDateKey = summaryBeginDateKey;
	}

	public void setSummaryPeriodCode(String summaryPeriodCode) {
		this.summaryPeriodCode = summaryPeriodCode;
	}
	
	
	
}
