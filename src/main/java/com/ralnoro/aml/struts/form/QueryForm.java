package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Struts form bean holding search criteria. Every String field starts as an empty string, so a
 * criterion that the request never sets reads as "" rather than null.
 */
public class QueryForm extends ActionForm {
	
	/**
	 * The String setters trim their input, so stored values never carry leading or trailing
	 * whitespace; a null argument throws NullPointerException from trim().
	 */
	private String acctNum="";
	private String acctName="";
	private String primaryLastName="";
	private String primaryFirstName="";
	private String primaryMiddleName="";
	private String secondaryLastName="";
	private String secondaryFirstName="";
	private String secondaryMiddleName="";
	private String custNum="";
	private String custName="";
	private String city="";
	private String state="";
	private String zip="";
	private String type="";
	private String status="";
	private String startDate="";
	private String endDate="";
	
	/**
	 * Unlike the other String fields, the associate fields and entityLevels are stored untrimmed
	 * by their setters.
	 */
	private String queryType = "";
	private String associateNumber = "";
	private String associateName = "";
	
	/**
	 * The risk bounds are primitives, so they default to 0 when not supplied; nothing here checks
	 * that riskLow is no greater than riskHigh.
	 */
	private int riskLow;
	private int riskHigh;
	
	private String groupName = "";
	private String userLongId = "";
	
	private String entityLevels = "";

	/**
	 * @return the acctName
	 */
	public String getAcctName() {
		return acctName;
	}

	/**
	 * @return the acctNum
	 */
	public String getAcctNum() {
		return acctNum;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the custName
	 */
	public String getCustName() {
		return custName;
	}

	/**
	 * @return the custNum
	 */
	public String getCustNum() {
		return custNum;
	}

	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return endDate;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @return the primaryFirstName
	 */
	public String getPrimaryFirstName() {
		return primaryFirstName;
	}

	/**
	 * @return the primaryLastName
	 */
	public String getPrimaryLastName() {
		return primaryLastName;
	}

	/**
	 * @return the primaryMiddleName
	 */
	public String getPrimaryMiddleName() {
		return primaryMiddleName;
	}

	/**
	 * @return the queryType
	 */
	public String getQueryType() {
		return queryType;
	}

	/**
	 * @return the riskHigh
	 */
	public int getRiskHigh() {
		return riskHigh;
	}

	/**
	 * @return the riskLow
	 */
	public int getRiskLow() {
		return riskLow;
	}

	/**
	 * @return the secondaryFirstName
	 */
	public String getSecondaryFirstName() {
		return secondaryFirstName;
	}

	/**
	 * @return the secondaryLastName
	 */
	public String getSecondaryLastName() {
		return secondaryLastName;
	}

	/**
	 * @return the secondaryMiddleName
	 */
	public String getSecondaryMiddleName() {
		return secondaryMiddleName;
	}

	/**
	 * @return the startDate
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the userLongId
	 */
	public String getUserLongId() {
		return userLongId;
	}

	/**
	 * @return the zip
	 */
	public String getZip() {
		return zip;
	}

	/**
	 * @param acctName the acctName to set
	 */
	public void setAcctName(String acctName) {
		// Trimming means an input of "  " is stored as "", the same as an unset field.
		this.acctName = acctName.trim();
	}

	/**
	 * @param acctNum the acctNum to set
	 */
	public void setAcctNum(String acctNum) {
		this.acctNum = acctNum.trim();
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city.trim();
	}

	/**
	 * @param custName the custName to set
	 */
	public void setCustName(String custName) {
		this.custName = custName.trim();
	}

	/**
	 * @param custNum the custNum to set
	 */
	public void setCustNum(String custNum) {
		this.custNum = custNum.trim();
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate.trim();
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName.trim();
	}

	/**
	 * @param primaryFirstName the primaryFirstName to set
	 */
	public void setPrimaryFirstName(String primaryFirstName) {
		this.primaryFirstName = primaryFirstName.trim();
	}

	/**
	 * @param primaryLastName the primaryLastName to set
	 */
	public void setPrimaryLastName(String primaryLastName) {
		this.primaryLastName = primaryLastName.trim();
	}

	/**
	 * @param primaryMiddleName the primaryMiddleName to set
	 */
	public void setPrimaryMiddleName(String primaryMiddleName) {
		this.primaryMiddleName = primaryMiddleName.trim();
	}

	/**
	 * @param queryType the queryType to set
	 */
	public void setQueryType(String queryType) {
		this.queryType = queryType.trim();
	}

	/**
	 * @param riskHigh the riskHigh to set
	 */
	public void setRiskHigh(int riskHigh) {
		// Stored as given, with no range check; the int conversion of the request value happens
		// before this setter is called.
		this.riskHigh = riskHigh;
	}

	/**
	 * @param riskLow the riskLow to set
	 */
	public void setRiskLow(int riskLow) {
		this.riskLow = riskLow;
	}

	/**
	 * @param secondaryFirstName the secondaryFirstName to set
	 */
	public void setSecondaryFirstName(String secondaryFirstName) {
		this.secondaryFirstName = secondaryFirstName.trim();
	}

	/**
	 * @param secondaryLastName the secondaryLastName to set
	 */
	public void setSecondaryLastName(String secondaryLastName) {
		this.secondaryLastName = secondaryLastName.trim();
	}

	/**
	 * @param secondaryMiddleName the secondaryMiddleName to set
	 */
	public void setSecondaryMiddleName(String secondaryMiddleName) {
		this.secondaryMiddleName = secondaryMiddleName.trim();
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate.trim();
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state.trim();
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status.trim();
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type.trim();
	}

	/**
	 * @param userLongId the userLongId to set
	 */
	public void setUserLongId(String userLongId) {
		this.userLongId = userLongId.trim();
	}

	/**
	 * @param zip the zip to set
	 */
	public void setZip(String zip) {
		this.zip = zip.trim();
	}

	/**
	 * @return the associateName
	 */
	public String getAssociateName() {
		return associateName;
	}

	/**
	 * @return the associateNumber
	 */
	public String getAssociateNumber() {
		return associateNumber;
	}

	/**
	 * @param associateName the associateName to set
	 */
	public void setAssociateName(String associateName) {
		// Stored as given, without trimming, so surrounding spaces and null are kept.
		this.associateName = associateName;
	}

	/**
	 * @param associateNumber the associateNumber to set
	 */
	public void setAssociateNumber(String associateNumber) {
		this.associateNumber = associateNumber;
	}

	public String getEntityLevels() {
		return entityLevels;
	}

	public void setEntityLevels(String entityLevels) {
		// Stored as given, without trimming, so null is accepted and kept.
		this.entityLevels = entityLevels;
	}
	
	

}
