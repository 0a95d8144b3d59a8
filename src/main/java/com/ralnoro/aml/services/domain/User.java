/*
 * Mutable holder for a user: a business unit, a user id, a user name and a list of queue names,
 * each read and written through an unchecked getter and setter.
 */
package com.ralnoro.aml.services.domain;

import java.util.List;

/**
 * User domain object.
 */
public class User {
	private String businessUnit;
	private String userId;
	private String userName;
	private List<String> queues;

	public User() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<String> getQueues() {
		return queues;
	}

	/**
	 * The list is kept by reference, so later changes the caller makes to it show through
	 * getQueues.
	 */
	public void setQueues(List<String> queues) {
		this.queues = queues;
	}

	public String getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(String businessUnit) {
		this.businessUnit = businessUnit;
	}
}
