/*
 * Holds one pairing of a target account with a neighbouring account, under an alert id. Each side
 * has a number and a name, with a distance between them. All fields are strings, stored and
 * returned unchanged by plain getters and setters.
 */
package com.ralnoro.aml.content;

public class NeighborContent {

	// This is the text value of the various neighboring nodes.
	
	private String alertId;
	private String targetAccountNumber;
	private String targetAccountName;
	private String neighborAccountNumber;
	private String neighborAccountName;
	/**
	 * Kept as a String, so any sorting or comparing done as text puts "10" before "9"; a numeric
	 * order needs parsing first.
	 */
	private String distance;

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String aAlertId) {
		alertId = aAlertId;
	}

	public String getNeighborAccountNumber() {
		return neighborAccountNumber;
	}

	public void setNeighborAccountNumber(String aNeighborAccountNumber) {
		neighborAccountNumber = aNeighborAccountNumber;
	}
	
	public String getTargetAccountNumber() { return targetAccountNumber; }
	
	public void setTargetAccountNumber(String aTargetAccountNumber) { targetAccountNumber = aTargetAccountNumber; }
	
	public String getDistance() {
		return distance;
	}

	public void setDistance(String aDistance) {
		distance = aDistance;
	}

	public String getNeighborAccountName() {
		return neighborAccountName;
	}

	public void setNeighborAccountName(String aNeighborAccountName) {
		neighborAccountName = aNeighborAccountName;
	}

	// The account number is a text value. Same for account name
	public String getTargetAccountName() { return targetAccountName; }

	public void setTargetAccountName(String aTargetAccountName) { targetAccountName = aTargetAccountName; }
}
