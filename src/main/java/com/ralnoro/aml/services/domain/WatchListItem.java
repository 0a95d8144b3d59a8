/*
 * Holds one watch-list entry as a Customer subtype, so the name, birth, country and tax fields
 * that describe a customer also describe a listed party and can be read through the Customer
 * getters. Each constructor copies its arguments into this class's own fields or into inherited
 * ones through Customer setters. The accessors below read and replace those fields with no checks
 * or conversion. The short constructor fills only core identity fields and the long one fills all
 * of them, so the constructor that built an item decides which getters can return non-null values.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

/**
 * Neither constructor calls super explicitly, so Customer's no-argument constructor runs first and
 * the setter calls then overwrite its defaults.
 */
public class WatchListItem extends Customer {
	
	/**
	 * Both constructors set this field. Every field below it except fullAddress is set only by the
	 * long constructor and stays null when the short one is used.
	 */
	private String watchListName;
	private String entityName;
	private String fullAddress;
	private String entityWatchListNumber;
	private String categoryDesc;
	private String typeDesc;
	private String programs;    
	private String taxIdTypeCode;
	/**
	 * Kept in this class: the overriding accessors below read and write this field, so code
	 * holding a Customer reference gets this value.
	 */
	private String identificationId;
	private String identificationTypeDesc;     
	/**
	 * A string kept apart from the inherited Date of birth. The constructors store both as given
	 * and never derive one from the other.
	 */
	private String yearOfBirth;     
	private String placeOfBirth;  
	private String deceasedInd;     
	private String entityTitle;     
	private String address;     
	private String nationalityCountryName;
	/**
	 * Both dates keep the same Date objects the caller passed, with no copy, so changing a passed
	 * Date afterwards also changes this item.
	 */
	private Date createDate;
	private Date updateDate;
	private String excludeInd;

	/**
	 * Sets the watch-list name, full address and inherited identity fields. The entity name,
	 * detail fields and both dates stay null, as do inherited fields this constructor never
	 * touches, such as occupation and city.
	 */
	public WatchListItem(String watchListName, String firstName, String middleName, String lastName, String countryName, Date dateOfBirth, String fullAddress, String taxId,
			      String citizenshipCountryName, String orgCountryOfBusinessName) {
		
		
		this.watchListName = watchListName;
		this.fullAddress = fullAddress;
		super.setFirstName(firstName);
		super.setMiddleName(middleName);
		super.setLastName(lastName);
		super.setCountry(countryName);
		super.setDateOfBirth(dateOfBirth);
		super.setTaxID(taxId);
		super.setCitizenshipCountry(citizenshipCountryName);
		super.setOrgCountryOfBusinessName(orgCountryOfBusinessName);
	}
		
	/**
	 * 
	 * @param watchListName watch list name
	 * @param countryName - country name
	 * @param createDate - watchlist entry creation date
	 */
	public WatchListItem(String watchListName, String entityName, String firstName, String middleName, String lastName, String countryName, 
			             Date dateOfBirth, String fullAddress, String taxId,
						 String citizenshipCountryName, String orgCountryOfBusinessName, String entityWatchListNumber, String categoryDesc,
						 String typeDesc, String programs, String taxIdTypeCode, String identificationId, String identificationTypeDesc,
						 String yearOfBirth, String placeOfBirth, String deceasedInd, String entityTitle, String occupation, 
						 String address, String city, String state, String postal, String countryCode, String nationalityCountryName,
						 String politicallyExposedPersonInd, Date createDate, Date updateDate, String excludeInd, 
						 Date changeBeginDate, Date changeEndDate) 
	{	
		// The many String parameters are matched only by position, so two swapped arguments at a
		// call site still compile but land in the wrong fields. Arguments with no field in this
		// class (occupation, city, state, postal, countryCode, the politically-exposed flag and
		// both change dates) go to Customer through its setters.
		this.watchListName = watchListName;
		this.entityName = entityName;
		this.fullAddress = fullAddress;
		super.setFirstName(firstName);
		super.setMiddleName(middleName);
		super.setLastName(lastName);
		super.setCountry(countryName);
		super.setDateOfBirth(dateOfBirth);
		super.setTaxID(taxId);
		super.setCitizenshipCountry(citizenshipCountryName);
		super.setOrgCountryOfBusinessName(orgCountryOfBusinessName);
		this.entityWatchListNumber = entityWatchListNumber;
		this.categoryDesc = categoryDesc;
		this.typeDesc = typeDesc;
		this.programs = programs;
		this.taxIdTypeCode = taxIdTypeCode;
		this.identificationId = identificationId;
		this.identificationTypeDesc = identificationTypeDesc;
		this.yearOfBirth = yearOfBirth;
		this.placeOfBirth = placeOfBirth;
		this.deceasedInd = deceasedInd;
		this.entityTitle = entityTitle;
		super.setOccupation(occupation);
		this.address = address;
		super.setCity(city);
		super.setState(state);
		super.setPostal(postal);
		super.setCountryCode(countryCode);
		this.nationalityCountryName = nationalityCountryName;
		super.setPoliticallyExposedPersonInd(politicallyExposedPersonInd);
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.excludeInd = excludeInd;
		super.setChangeBeginDate(changeBeginDate);
		super.setChangeEndDate(changeEndDate);
		
	}
    
	public String getWatchListName() {
		return watchListName;
	}

	public void setWatchListName(String watchListName) {
		this.watchListName = watchListName;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public String getEntityWatchListNumber() {
		return entityWatchListNumber;
	}

	public void setEntityWatchListNumber(String entityWatchListNumber) {
		this.entityWatchListNumber = entityWatchListNumber;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public String getPrograms() {
		return programs;
	}

	public void setPrograms(String programs) {
		this.programs = programs;
	}

	public String getTaxIdTypeCode() {
		return taxIdTypeCode;
	}

	public void setTaxIdTypeCode(String taxIdTypeCode) {
		this.taxIdTypeCode = taxIdTypeCode;
	}

	/**
	 * @return the identificationId
	 */
	@Override
	public String getIdentificationId() {
		return identificationId;
	}

	/**
	 * @param identificationId the identificationId to set
	 */
	@Override
	public void setIdentificationId(String identificationId) {
		this.identificationId = identificationId;
	}

	/**
	 * @return the identificationTypeDesc
	 */
	@Override
	public String getIdentificationTypeDesc() {
		return identificationTypeDesc;
	}

	/**
	 * @param identificationTypeDesc the identificationTypeDesc to set
	 */
	@Override
	public void setIdentificationTypeDesc(String identificationTypeDesc) {
		this.identificationTypeDesc = identificationTypeDesc;
	}

	public String getYearOfBirth() {
		return yearOfBirth;
	}

	public void setYearOfBirth(String yearOfBirth) {
		this.yearOfBirth = yearOfBirth;
	}

	public String getPlaceOfBirth() {
		return placeOfBirth;
	}

	public void setPlaceOfBirth(String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	public String getDeceasedInd() {
		return deceasedInd;
	}

	public void setDeceasedInd(String deceasedInd) {
		this.deceasedInd = deceasedInd;
	}

	public String getEntityTitle() {
		return entityTitle;
	}

	public void setEntityTitle(String entityTitle) {
		this.entityTitle = entityTitle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNationalityCountryName() {
		return nationalityCountryName;
	}

	public void setNationalityCountryName(String nationalityCountryName) {
		this.nationalityCountryName = nationalityCountryName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getExcludeInd() {
		return excludeInd;
	}

	public void setExcludeInd(String excludeInd) {
		this.excludeInd = excludeInd;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
}
