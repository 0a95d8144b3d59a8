/*
 * Holds one metric value for a profile group at a summary begin-date key, with an optional second
 * key and value. The four-argument constructor leaves summaryBeginDateKey2 and value2 at 0, so a 0
 * pair may mean no second value was given; the six-argument constructor fills both pairs. No value
 * is computed or compared here.
 */
package com.ralnoro.aml.content;

public class AggregatedAccountMetricsContent {
	private String profileGroupName;
	private String metric;
	private int summaryBeginDateKey;
	private double value;
	/**
	 * The second key and value form a pair like the first; nothing requires them to differ from or
	 * come after the first pair.
	 */
	private int summaryBeginDateKey2;
	private double value2;

	public AggregatedAccountMetricsContent(String profileGroupName, String metric, int summaryBeginDateKey, double value) {
		super();
		this.profileGroupName = profileGroupName;
		this.metric = metric;
		this.summaryBeginDateKey = summaryBeginDateKey;
		this.value = value;
	}
	
	/**
	 * Leaves the Strings null and the numbers 0 for setters to fill.
	 */
	public AggregatedAccountMetricsContent() {
		super();
	}

	
	public AggregatedAccountMetricsContent(String profileGroupName, String metric, int summaryBeginDateKey, double value, int summaryBeginDateKey2, double value2 ) {
		super();
		this.profileGroupName = profileGroupName;
		this.metric = metric;
		this.summaryBeginDateKey = summaryBeginDateKey;
		this.value = value;
		this.summaryBeginDateKey2 = summaryBeginDateKey2;
		this.value2 = value2;
	}

	public String getProfileGroupName() {
		return profileGroupName;
	}


	public String getMetric() {
		return metric;
	}


	public int getSummaryBeginDateKey() {
		return summaryBeginDateKey;
	}


	public double getValue() {
		return value;
	}


	public void setProfileGroupName(String profileGroupName) {
		this.profileGroupName = profileGroupName;
	}


	public void setMetric(String metric) {
		this.metric = metric;
	}


	public void setSummaryBeginDateKey(int summaryBeginDateKey) {
		this.summaryBeginDateKey = summaryBeginDateKey;
	}


	public void setValue(double value) {
		this.value = value;
	}

	public int getSummaryBeginDateKey2() {
		return summaryBeginDateKey2;
	}

	public void setSummaryBeginDateKey2(int summaryBeginDateKey2) {
		this.summaryBeginDateKey2 = summaryBeginDateKey2;
	}

	public double getValue2() {
		return value2;
	}

	public void setValue2(double value2) {
		this.value2 = value2;
	}

	
}
