package com.ralnoro.aml.content;

import java.util.ArrayList;

/**
 * Plain holder for one related entity. It has a single value for each name, address, phone and
 * employer field, and raw lists of accounts, customers, households and alternate values. No setter
 * checks or copies its argument, so callers share every list they pass in or get back.
 */
public class RelatedEntitiesContent {

	private long key;

	private String entityName;

	private String entityNumber;

	private String entityTaxId;

	private String mailingAddress1;

	private String mailingAddress2;

	private String mailingCity;

	private String mailingState;

	private String mailingPostal;

	private String mailingCountry;

	private String streetAddress1;

	private String streetAddress2;

	private String streetCity;

	private String streetState;

	private String streetPostal;

	private String streetCountry;

	private String primaryPhone;

	private String secondaryPhone;

	private String otherPhone;

	private String employer;

	/**
	 * The list fields are raw ArrayLists and have no element type. Readers must cast elements to
	 * whatever the producer stored. Each stays null until its setter is called, so check for null
	 * before iterating.
	 */
	private ArrayList accountList;

	private ArrayList customerList;

	private ArrayList householdList;

	private ArrayList taxIds;

	/**
	 * phones1, phones2 and phones3 sit beside primaryPhone, secondaryPhone and otherPhone. Keep
	 * any renaming of the two sets in step with each other.
	 */
	private ArrayList phones1;

	private ArrayList phones2;

	private ArrayList phones3;

	private ArrayList employers;

	/**
	 * The mailing and street address lists keep the same split as the single mailing and street
	 * fields above.
	 */
	private ArrayList addressesMailing;

	private ArrayList addressesStreet;

	private ArrayList names;

	/**
	 * Collected with the other lists; the class gives no meaning to its elements.
	 */
	private ArrayList resultSetStats;

	/**
	 * @return Returns the key.
	 */
	public long getKey() {
		return key;
	}

	/**
	 * @param key
	 *            The key to set.
	 */
	public void setKey(long key) {
		this.key = key;
	}

	/**
	 * @return Returns the entityName.
	 */
	public String getEntityName() {
		return entityName;
	}

	/**
	 * @param entityName
	 *            The entityName to set.
	 */
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * @return Returns the entityNumber.
	 */
	public String getEntityNumber() {
		return entityNumber;
	}

	/**
	 * @param entityNumber
	 *            The entityNumber to set.
	 */
	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}

	/**
	 * @return Returns the entityTaxId.
	 */
	public String getEntityTaxId() {
		return entityTaxId;
	}

	/**
	 * @param entityTaxId
	 *            The entityTaxId to set.
	 */
	public void setEntityTaxId(String entityTaxId) {
		this.entityTaxId = entityTaxId;
	}

	/**
	 * @return Returns the mailingAddress1.
	 */
	public String getMailingAddress1() {
		return mailingAddress1;
	}

	/**
	 * @param mailingAddress1
	 *            The mailingAddress1 to set.
	 */
	public void setMailingAddress1(String mailingAddress1) {
		this.mailingAddress1 = mailingAddress1;
	}

	/**
	 * @return Returns the mailingAddress2.
	 */
	public String getMailingAddress2() {
		return mailingAddress2;
	}

	/**
	 * @param mailingAddress2
	 *            The mailingAddress2 to set.
	 */
	public void setMailingAddress2(String mailingAddress2) {
		this.mailingAddress2 = mailingAddress2;
	}

	/**
	 * @return Returns the mailingCity.
	 */
	public String getMailingCity() {
		return mailingCity;
	}

	/**
	 * @param mailingCity
	 *            The mailingCity to set.
	 */
	public void setMailingCity(String mailingCity) {
		this.mailingCity = mailingCity;
	}

	/**
	 * @return Returns the mailingState.
	 */
	public String getMailingState() {
		return mailingState;
	}

	/**
	 * @param mailingState
	 *            The mailingState to set.
	 */
	public void setMailingState(String mailingState) {
		this.mailingState = mailingState;
	}

	/**
	 * @return Returns the mailingPostal.
	 */
	public String getMailingPostal() {
		return mailingPostal;
	}

	/**
	 * @param mailingPostal
	 *            The mailingPostal to set.
	 */
	public void setMailingPostal(String mailingPostal) {
		this.mailingPostal = mailingPostal;
	}

	/**
	 * @return Returns the mailingCountry.
	 */
	public String getMailingCountry() {
		return mailingCountry;
	}

	/**
	 * @param mailingCountry
	 *            The mailingCountry to set.
	 */
	public void setMailingCountry(String mailingCountry) {
		this.mailingCountry = mailingCountry;
	}

	/**
	 * @return Returns the streetAddress1.
	 */
	public String getStreetAddress1() {
		return streetAddress1;
	}

	/**
	 * @param streetAddress1
	 *            The streetAddress1 to set.
	 */
	public void setStreetAddress1(String streetAddress1) {
		this.streetAddress1 = streetAddress1;
	}

	/**
	 * @return Returns the streetAddress2.
	 */
	public String getStreetAddress2() {
		return streetAddress2;
	}

	/**
	 * @param streetAddress2
	 *            The streetAddress2 to set.
	 */
	public void setStreetAddress2(String streetAddress2) {
		this.streetAddress2 = streetAddress2;
	}

	/**
	 * @return Returns the streetCity.
	 */
	public String getStreetCity() {
		return streetCity;
	}

	/**
	 * @param streetCity
	 *            The streetCity to set.
	 */
	public void setStreetCity(String streetCity) {
		this.streetCity = streetCity;
	}

	/**
	 * @return Returns the streetState.
	 */
	public String getStreetState() {
		return streetState;
	}

	/**
	 * @param streetState
	 *            The streetState to set.
	 */
	public void setStreetState(String streetState) {
		this.streetState = streetState;
	}

	/**
	 * @return Returns the streetPostal.
	 */
	public String getStreetPostal() {
		return streetPostal;
	}

	/**
	 * @param streetPostal
	 *            The streetPostal to set.
	 */
	public void setStreetPostal(String streetPostal) {
		this.streetPostal = streetPostal;
	}

	/**
	 * @return Returns the streetCountry.
	 */
	public String getStreetCountry() {
		return streetCountry;
	}

	/**
	 * @param streetCountry
	 *            The streetCountry to set.
	 */
	public void setStreetCountry(String streetCountry) {
		this.streetCountry = streetCountry;
	}

	/**
	 * @return Returns the primaryPhone.
	 */
	public String getPrimaryPhone() {
		return primaryPhone;
	}

	/**
	 * @param primaryPhone
	 *            The primaryPhone to set.
	 */
	public void setPrimaryPhone(String primaryPhone) {
		this.primaryPhone = primaryPhone;
	}

	/**
	 * @return Returns the secondaryPhone.
	 */
	public String getSecondaryPhone() {
		return secondaryPhone;
	}

	/**
	 * @param secondaryPhone
	 *            The secondaryPhone to set.
	 */
	public void setSecondaryPhone(String secondaryPhone) {
		this.secondaryPhone = secondaryPhone;
	}

	/**
	 * @return Returns the otherPhone.
	 */
	public String getOtherPhone() {
		return otherPhone;
	}

	/**
	 * @param otherPhone
	 *            The otherPhone to set.
	 */
	public void setOtherPhone(String otherPhone) {
		this.otherPhone = otherPhone;
	}

	/**
	 * @return Returns the employer.
	 */
	public String getEmployer() {
		return employer;
	}

	/**
	 * @param employer
	 *            The employer to set.
	 */
	public void setEmployer(String employer) {
		this.employer = employer;
	}

	/**
	 * @return Returns the accountList.
	 */
	public ArrayList getAccountList() {
		return accountList;
	}

	/**
	 * @param accountList
	 *            The accountList to set.
	 */
	public void setAccountList(ArrayList accountList) {
		// The caller's list is stored as is. Changes made to it later show through getAccountList.
		this.accountList = accountList;
	}

	/**
	 * @return Returns the customerList.
	 */
	public ArrayList getCustomerList() {
		return customerList;
	}

	/**
	 * @param customerList
	 *            The customerList to set.
	 */
	public void setCustomerList(ArrayList customerList) {
		this.customerList = customerList;
	}

	/**
	 * @return Returns the householdList.
	 */
	public ArrayList getHouseholdList() {
		return householdList;
	}

	/**
	 * @param householdList
	 *            The householdList to set.
	 */
	public void setHouseholdList(ArrayList householdList) {
		this.householdList = householdList;
	}

	/**
	 * @return Returns the taxIds.
	 */
	public ArrayList getTaxIds() {
		return taxIds;
	}

	/**
	 * @param taxIds
	 *            The taxIds to set.
	 */
	public void setTaxIds(ArrayList taxIds) {
		this.taxIds = taxIds;
	}

	/**
	 * @return Returns the phones1.
	 */
	public ArrayList getPhones1() {
		return phones1;
	}

	/**
	 * @param phones1
	 *            The phones1 to set.
	 */
	public void setPhones1(ArrayList phones1) {
		this.phones1 = phones1;
	}

	/**
	 * @return Returns the phones2.
	 */
	public ArrayList getPhones2() {
		return phones2;
	}

	/**
	 * @param phones2
	 *            The phones2 to set.
	 */
	public void setPhones2(ArrayList phones2) {
		this.phones2 = phones2;
	}

	/**
	 * @return Returns the phones3.
	 */
	public ArrayList getPhones3() {
		return phones3;
	}

	/**
	 * @param phones3
	 *            The phones3 to set.
	 */
	public void setPhones3(ArrayList phones3) {
		this.phones3 = phones3;
	}

	/**
	 * @return Returns the employers.
	 */
	public ArrayList getEmployers() {
		return employers;
	}

	/**
	 * @param employers
	 *            The employers to set.
	 */
	public void setEmployers(ArrayList employers) {
		this.employers = employers;
	}

	/**
	 * @return Returns the addressesMailing.
	 */
	public ArrayList getAddressesMailing() {
		return addressesMailing;
	}

	/**
	 * @param addressesMailing
	 *            The addressesMailing to set.
	 */
	public void setAddressesMailing(ArrayList addressesMailing) {
		this.addressesMailing = addressesMailing;
	}

	/**
	 * @return Returns the addressesStreet.
	 */
	public ArrayList getAddressesStreet() {
		return addressesStreet;
	}

	/**
	 * @param addressesStreet
	 *            The addressesStreet to set.
	 */
	public void setAddressesStreet(ArrayList addressesStreet) {
		this.addressesStreet = addressesStreet;
	}

	/**
	 * @return Returns the names.
	 */
	public ArrayList getNames() {
		return names;
	}

	/**
	 * @param names
	 *            The names to set.
	 */
	public void setNames(ArrayList names) {
		this.names = names;
	}

	/**
	 * @return Returns the resultSetStats.
	 */
	public ArrayList getResultSetStats() {
		return resultSetStats;
	}

	/**
	 * @param resultSetStats
	 *            The resultSetStats to set.
	 */
	public void setResultSetStats(ArrayList resultSetStats) {
		this.resultSetStats = resultSetStats;
	}

}
