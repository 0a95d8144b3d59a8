package com.ralnoro.aml.content;

/**
 * Aggregate of alerts for one category; every number defaults to zero and alertDesc to null until
 * set.
 */
public class AlertSummaryContent {

	private int count = 0;
	/**
	 * Integer field, so any average stored here has already been reduced to a whole number by the
	 * caller.
	 */
	private int avgSeverity = 0;
	private int category = 0;
	private String alertDesc = null;
	
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param aCount the count to set
	 */
	public void setCount(int aCount) {
		this.count = aCount;
	}
	/**
	 * @return the avgSeverity
	 */
	public int getAvgSeverity() {
		return avgSeverity;
	}
	/**
	 * @param aAvgSeverity the avgSeverity to set
	 */
	public void setAvgSeverity(int aAvgSeverity) {
		this.avgSeverity = aAvgSeverity;
	}
	/**
	 * @return the category
	 */
	public int getCategory() {
		return category;
	}
	/**
	 * @param aCategory the category to set
	 */
	public void setCategory(int aCategory) {
		this.category = aCategory;
	}
	/**
	 * @return the alertDesc
	 */
	public String getAlertDesc() {
		return alertDesc;
	}
	/**
	 * @param alertDesc the alertDesc to set
	 */
	public void setAlertDesc(String alertDesc) {
		this.alertDesc = alertDesc;
	}
	
}
