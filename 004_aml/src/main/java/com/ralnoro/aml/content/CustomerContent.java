/*
 * Holds one customer's profile as plain mutable state: identity and name parts, identification,
 * home and mailing addresses, phones, employer, risk classifications, per-customer alert, case and
 * money totals, and raw lists of accounts and households. Every method reads or writes exactly one
 * field directly, with no validation, defaulting, copying or derived values, so each field holds
 * whatever the last setter call passed. Object fields start null and numeric fields start at zero
 * until set, and no call order is required. Fields with overlapping names are stored separately,
 * and this class never keeps them in step.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.Date;

/**
 * Extends EntityContent, so whatever that type declares is carried by every customer record
 * alongside the fields below.
 */
public class CustomerContent extends EntityContent{
	/**
	 * A long that stays 0 until setKey is called, so an unset record reports key 0.
	 */
	private long key;
	private String customerNumber;
	private String customerName;
	private String taxID;
	private String idNumber;
	private String idType;
	private String residenceCountry;
	private String citizenshipCountry;
	/**
	 * Date is mutable and is stored and returned by reference, so changing the Date handed back by
	 * getDateOfBirth changes this record's value too.
	 */
	private Date   dateOfBirth;
	private String occupation;
	private String employerName;
	private String employerPhone;
	/**
	 * Home address block; the mailing block further down is a second, independent set of fields,
	 * and nothing here copies one into the other or falls back between them.
	 */
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String postal;
	private String country;
	private String phone;
	private String phone2;
	/**
	 * Mailing fields read null until their own setters run, even when the home address fields are
	 * filled.
	 */
	private String mailingAddress1;
	private String mailingAddress2;
	private String mailingCity;
	private String mailingState;
	private String mailingPostal;
	private String mailingCountry;
	/**
	 * stateCode and countryCode sit beside state and country as independent values; nothing here
	 * derives a code from a name or the reverse, so a record can hold a state with a null
	 * stateCode.
	 */
	private String stateCode;
	private String countryCode;
	private String IDState;
	/**
	 * Raw ArrayList with no element type, so nothing here restricts what it contains; the setter
	 * keeps the caller's list itself, so changes made through either reference are seen by both.
	 */
	private ArrayList accountList;
	/**
	 * Same rules as accountList: stored by reference, starts null, and getHouseholdList returns
	 * null until a list is set.
	 */
	private ArrayList householdList;
	/**
	 * Kept apart from key; setKey and setCachedKey write different fields, neither updates the
	 * other, and this one also reads 0 until set.
	 */
	private long cachedKey;

	private String firstName;
	private String lastName;
	private String middleName;
	private String partyTypeDesc;
	private String riskClassification;
	/**
	 * Held separately from riskClassification; setting one never changes the other, so both can
	 * differ on the same record.
	 */
	private String proposedRiskClassification;
	/**
	 * taxID and taxIdNumber are separate fields with separate accessors; writing one leaves the
	 * other unchanged, and the same holds for idNumber and identificationId, idType and
	 * identificationTypeDesc, and citizenshipCountry and citizenshipCountryCode.
	 */
	private String taxIdNumber;
    private String identificationId;
    private String identificationTypeDesc;
    private String citizenshipCountryCode;
    
    /**
     * alertCount and alertCountAccounts are independent ints that start at 0; neither is summed
     * into or derived from the other here.
     */
    private int alertCount;
    private int alertCountAccounts;
    
    /**
     * Any int is accepted with no range check, and 0 is what an unset record reports.
     */
    private int month;
    
    /**
     * Money totals as double, default 0.0, stored without rounding or conversion;
     * accountCurrencyCode is a separate field that this class never applies to them.
     */
    private double aggregateAssets;
    private double amountWiresCredit;
    private double amountWiresDebit;
    
    private String accountCurrencyCode;
    
    /**
     * Starts at 0 and changes only through setCaseCount; nothing here counts cases itself.
     */
    private int caseCount;
		
	public String getCustomerNumber() {
		return customerNumber;
	}
	public void setCustomerNumber(String aCustomerNumber) {
		customerNumber = aCustomerNumber;
	}
	public String getTaxID() {
		return taxID;
	}
	public void setTaxID(String aSSN) {
		taxID = aSSN;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String aIdNumber) {
		idNumber = aIdNumber;
	}
	public String getIdType() {
		return idType;
	}
	public void setIdType(String aIdType) {
		idType = aIdType;
	}
	public String getResidenceCountry() {
		return residenceCountry;
	}
	public void setResidenceCountry(String aResidenceCountry) {
		residenceCountry = aResidenceCountry;
	}
	public String getCitizenshipCountry() {
		return citizenshipCountry;
	}
	public void setCitizenshipCountry(String aCitizenshipCountry) {
		citizenshipCountry = aCitizenshipCountry;
	}
	public Date getDateOfBirth() {
		return dateOfBirth;
	}
	public void setDateOfBirth(Date aDateOfBirth) {
		dateOfBirth = aDateOfBirth;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String aOccupation) {
		occupation = aOccupation;
	}
	public String getEmployerName() {
		return employerName;
	}
	public void setEmployerName(String aEmployerName) {
		employerName = aEmployerName;
	}
	public String getEmployerPhone() {
		return employerPhone;
	}
	public void setEmployerPhone(String aEmployerPhone) {
		employerPhone = aEmployerPhone;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String aAddress1) {
		address1 = aAddress1;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String aAddress2) {
		address2 = aAddress2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String aCity) {
		city = aCity;
	}
	public String getState() {
		return state;
	}
	public void setState(String aState) {
		state = aState;
	}
	public String getPostal() {
		return postal;
	}
	public void setPostal(String aPostal) {
		postal = aPostal;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String aCountry) {
		country = aCountry;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String aPhone) {
		phone = aPhone;
	}
	public String getPhone2() {
		return phone2;
	}
	public void setPhone2(String aPhone2) {
		phone2 = aPhone2;
	}

	public String getMailingAddress1() {
		return mailingAddress1;
	}
	public void setMailingAddress1(String aMailingAddress1) {
		mailingAddress1 = aMailingAddress1;
	}
	public String getMailingAddress2() {
		return mailingAddress2;
	}
	public void setMailingAddress2(String aMailingAddress2) {
		mailingAddress2 = aMailingAddress2;
	}
	public String getMailingCity() {
		return mailingCity;
	}
	public void setMailingCity(String aMailingCity) {
		mailingCity = aMailingCity;
	}
	public String getMailingState() {
		return mailingState;
	}
	public void setMailingState(String aMailingState) {
		mailingState = aMailingState;
	}
	public String getMailingPostal() {
		return mailingPostal;
	}
	public void setMailingPostal(String aMailingPostal) {
		mailingPostal = aMailingPostal;
	}
	public String getMailingCountry() {
		return mailingCountry;
	}
	public void setMailingCountry(String aMailingCountry) {
		mailingCountry = aMailingCountry;
	}
		
	public ArrayList getAccountList() {
		return accountList;
	}
	/**
	 * Stores the reference passed in, not a copy; passing null makes getAccountList return null
	 * again.
	 */
	public void setAccountList(ArrayList aAccountList) {
		accountList = aAccountList;
	}
	
	public ArrayList getHouseholdList() 
	{
		return householdList;
	}
	
	public void setHouseholdList(ArrayList value) 
	{
		householdList = value;
	}	
	
  	/**
  	 * @return Returns the countryCode.
  	 */
  	public String getCountryCode() {
  		return countryCode;
  	}

  	/**
  	 * @return Returns the iDState.
  	 */
  	public String getIDState() {
  		return IDState;
  	}

  	/**
  	 * @return Returns the stateCode.
  	 */
  	public String getStateCode() {
  		return stateCode;
  	}
  	
  	/**
  	 * @param value The countryCode to set.
  	 */
  	public void setCountryCode(String value) {
  		countryCode = value;
  	}

  	/**
  	 * @param value The iDState to set.
  	 */
  	public void setIDState(String value) {
  		IDState = value;
  	}

  	/**
  	 * @param value The stateCode to set.
  	 */
  	public void setStateCode(String value) {
  		stateCode = value;
  	}

	public long getKey() 
	{
		return key;
	}
	
	public void setKey(long value) 
	{
		key = value;
	}
	
	public String getCustomerName() 
	{
		return customerName;
	}
	
	public void setCustomerName(String value) 
	{
		customerName = value;
	}

	public long getCachedKey()
	{
	  return cachedKey;
	}
	
	public void setCachedKey(long value)
	{
	  this.cachedKey = value;
	}

	public String getFirstName()
	{
	  return firstName;
	}
	
	public String getLastName()
    {
      return lastName;
    }
    
	public String getMiddleName()
    {
      return middleName;
    }
    
    public void setFirstName(String value)
    {
      firstName = value;
    }
    
    public void setLastName(String value)
    {
      lastName = value;
    }
    
    public void setMiddleName(String value)
    {
      middleName = value;
    }

    public String getPartyTypeDesc()
    {
      return partyTypeDesc;
    }
    
    public void setPartyTypeDesc(String value)
    {
      this.partyTypeDesc = value;
    }
    
    
    public String getCitizenshipCountryCode()
    {
      return citizenshipCountryCode;
    }

    public String getIdentificationId()
    {
      return identificationId;
    }
    
    public String getIdentificationTypeDesc()
    {
      return identificationTypeDesc;
    }
    public void setCitizenshipCountryCode(String value)
    {
      this.citizenshipCountryCode = value;
    }
    
    public void setIdentificationId(String value)
    {
      this.identificationId = value;
    }
    
    public void setIdentificationTypeDesc(String value)
    {
      this.identificationTypeDesc = value;
    }
    
	public int getAlertCount() {
		return alertCount;
	}
	
	public void setAlertCount(int alertCount) {
		this.alertCount = alertCount;
	}
	
	
	/**
	 * @return Returns the alertCountAccounts.
	 */
	public int getAlertCountAccounts() {
		return alertCountAccounts;
	}
	/**
	 * @param alertCountAccounts The alertCountAccounts to set.
	 */
	public void setAlertCountAccounts(int alertCountAccounts) {
		this.alertCountAccounts = alertCountAccounts;
	}
	/**
	 * @return Returns the aggregateAssets.
	 */
	public double getAggregateAssets() {
		return aggregateAssets;
	}
	/**
	 * @param aggregateAssets The aggregateAssets to set.
	 */
	public void setAggregateAssets(double aggregateAssets) {
		this.aggregateAssets = aggregateAssets;
	}
	/**
	 * @return Returns the amountWiresCredit.
	 */
	public double getAmountWiresCredit() {
		return amountWiresCredit;
	}
	/**
	 * @param amountWiresCredit The amountWiresCredit to set.
	 */
	public void setAmountWiresCredit(double amountWiresCredit) {
		this.amountWiresCredit = amountWiresCredit;
	}
	/**
	 * @return Returns the amountWiresDebit.
	 */
	public double getAmountWiresDebit() {
		return amountWiresDebit;
	}
	/**
	 * @param amountWiresDebit The amountWiresDebit to set.
	 */
	public void setAmountWiresDebit(double amountWiresDebit) {
		this.amountWiresDebit = amountWiresDebit;
	}
	/**
	 * @return Returns the month.
	 */
	public int getMonth() {
		return month;
	}
	/**
	 * @param month The month to set.
	 */
	public void setMonth(int month) {
		this.month = month;
	}
	/**
	 * @return Returns the accountCurrencyCode.
	 */
	public String getAccountCurrencyCode() {
		return accountCurrencyCode;
	}
	/**
	 * @param accountCurrencyCode The accountCurrencyCode to set.
	 */
	public void setAccountCurrencyCode(String accountCurrencyCode) {
		this.accountCurrencyCode = accountCurrencyCode;
	}
	
	public String getTaxIdNumber() {
		return taxIdNumber;
	}
	
	public void setTaxIdNumber(String taxIdNumber) {
		this.taxIdNumber = taxIdNumber;
	}
	
	public String getRiskClassification() {
		return riskClassification;
	}
	
	public void setRiskClassification(String riskClassification) {
		this.riskClassification = riskClassification;
	}

	/**
	 * @return Returns the caseCount.
	 */
	public int getCaseCount() {
		return caseCount;
	}
	/**
	 * @param caseCount The caseCount to set.
	 */
	public void setCaseCount(int caseCount) {
		this.caseCount = caseCount;
	}
	
	 public String getProposedRiskClassification() {
	      return proposedRiskClassification;
	   }
	   
	   public void setProposedRiskClassification(String proposedRiskClassification) {
	      this.proposedRiskClassification = proposedRiskClassification;
	   }
}
