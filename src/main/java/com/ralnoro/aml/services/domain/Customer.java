package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociatedEntityListContent;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.content.EntityTransactionListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.content.RelatedAddressesListContent;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.content.RelatedSubjectsListContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds one customer's profile data, derived figures and related lists for display. Every field is
 * an object type and starts as null, so callers must handle null for any value that was never set,
 * including counts and amounts.
 */
public class Customer {
	
	/**
	 * Numeric identifier of this customer record, kept separately from the string customerNumber.
	 */
	private Long key;
    private String customerNumber;
    private String customerName;
    /**
     * taxID and taxIdNumber are independent fields. Setting one never updates the other, so code
     * that reads one must be fed by code that writes that same one.
     */
    private String taxID;
    /**
     * idNumber and idType are stored apart from identificationId and identificationTypeDesc. No
     * setter here keeps the two pairs in step.
     */
    private String idNumber;
    private String idType;
    /**
     * Country names and their codes (residenceCountry and residenceCountryCode, citizenshipCountry
     * and citizenshipCountryCode, mailingCountry and mailingCountryCode) are separate fields.
     * Changing one does not change its partner.
     */
    private String residenceCountry;
    private String citizenshipCountry;
    private Date dateOfBirth;
    private Date customerSince;
    private String occupation;
    private String employerName;
    private String employerPhone;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postal;
    private String country;
    private String phone;
    private String phone2;
    private String mailingAddress1;
    private String mailingAddress2;
    private String mailingCity;
    private String mailingState;
    private String mailingPostal;
    private String mailingCountry;
    private String stateCode;
    private String countryCode;
    /**
     * The field names begin with a capital letter, yet the accessors are getIDState, setIDState,
     * getIDCountry and setIDCountry. Property-name lookups that derive names from these accessors
     * may not treat them the same way as the other fields, so renaming either side needs care.
     */
    private String IDState;
    private String IDCountry;
    
	/**
	 * These three lists are typed as ArrayList rather than List, and their setters require an
	 * ArrayList as well.
	 */
	private ArrayList<AssociatedEntityListContent> associatedEntityList;
	private ArrayList<AccountListContent> accountList;
	private ArrayList<HouseholdListContent> householdList;
    
    private String firstName;
    private String lastName;
    private String middleName;
    private String partyTypeDesc;
    private String riskClassification;
    /**
     * Held as an Integer, while riskClassification is a String. The two are not converted into
     * each other anywhere in this class.
     */
    private Integer proposedRiskClassification;

    private Long entitySegmentId;
    private String segmentName;
    
    private String taxIdNumber;
    private String identificationId;
    private String identificationTypeDesc;
    private String citizenshipCountryCode;
    
    /**
     * alertCount and customerAlerts are set independently. The count is not derived from the list
     * size and can disagree with it.
     */
    private Integer alertCount;
    /**
     * alertCountAccounts is likewise independent of allAccountAlertsForCustomer.
     */
    private Integer alertCountAccounts;
    private List<AlertListContent> customerAlerts;
    private List<AlertListContent> allAccountAlertsForCustomer;
    
    /**
     * Set either directly with a Date or from a yyyyMM number through setProfileMonthAsInt.
     */
    private Date profileMonth;
    private Double aggregatedTransactionsAmount;
    private Double aggregateAssets;
    private Double amountWiresCredit;
    private Double amountWiresDebit;
    private String accountCurrencyCode;
    
    private Integer caseCount;
    
    private String residenceCountryCode;
    private String employeeInd;
    private String employeeNumber;
    private String politicallyExposedPersonInd;
    private Date changeBeginDate;
    /**
     * netWorthAmount and annualIncomeAmount are Integers and cannot hold values above
     * Integer.MAX_VALUE (2147483647). The money amounts elsewhere in this class are Doubles.
     */
    private Integer netWorthAmount;
    private String msbInd;
    private String checkCasherInd;
    private String doingBusinessAsName;
    private String matchCodeStreetCountry;
    private String matchCodeMailingAddrLines;
    private String mailingCountryCode;
    private String orgCountryOfBusinessCode;
    private Date lastContactDate;
    private Date lastCashTransRptDate;
    private String prepaidCardsInd;
    private String issuesBearerSharesInd;
    private String partyTaxIdTypeCode;
    private String matchCodeStreetAddress;
    private String orgCountryOfBusinessName;
    private String ultimateParentName;
    private String matchCodeMailingState;
    private Integer annualIncomeAmount;
    private String externalPartyInd;
    private String currencyExchangeInd;
    private String trustAccountInd;
    private String negativeNewsInd;
    private String matchCodeMailingCity;
    private String mailingStateCode;
    private String industryCode;
    private String industryCodeReport;
    private String phoneNumber3;
    private Date lastSuspActvRptDate;
    private Date lastRiskAssessmentDate;
    private String matchCodeMailingAddress;
    private String emailAddress;
    private String industryDesc;
    private String nonProfitOrgInd;
    private Date changeEndDate;
    private String travelersChequesInd;
    private String moneyTransmitterInd;
    private String internetGamblingInd;
    private String matchCodeStreetState;
    private String matchCodeMailingCountry;
    private String maritalStatusDesc;
    private String changeCurrentInd;
    private String legalEntityType;
    private String moneyOrdersInd;
    private String foreignConsulateEmbassyInd;
    private String partyStatusDesc;
    private String matchCodeOrganization;
    private String matchCodeIndividual;
    private String matchCodeStreetAddrLines;
    private String matchCodeStreetCity;
    private String benOwnExemptInd;
    /**
     * transactionsCount is a Long and is not tied to the size of the transactions list.
     */
    private Long transactionsCount;
    private RelatedEntitiesContent relatedEntities;
    
    // CustomerRapSheet 
    private List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers;
    /**
     * The crs lists are stored and returned as the very references passed in, with no copy made.
     * Changes made through a getter's result, or to the list that was handed to a setter, show up
     * in this object.
     */
    private List<CustomerRapSheetAlertListContent> crsCustomerAlerts;
    private List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts;
    private List<RegulatoryReportListContent> crsRegulatoryReports;
    private List<EntityTransactionListContent> transactions;
    private List<RelatedAddressesListContent> relatedAddresses;
	private List<RelatedSubjectsListContent> relatedSubjects;
    
    /**
     * @return the customerNumber
     */
    public String getCustomerNumber() {
        return customerNumber;
    }

    /**
     * @param customerNumber
     *            the customerNumber to set
     */
    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    /**
     * @return the taxID
     */
    public String getTaxID() {
        return taxID;
    }

    /**
     * @param taxID
     *            the taxID to set
     */
    public void setTaxID(String taxID) {
        this.taxID = taxID;
    }

    /**
     * @return the idNumber
     */
    public String getIdNumber() {
        return idNumber;
    }

    /**
     * @param idNumber
     *            the idNumber to set
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * @return the idType
     */
    public String getIdType() {
        return idType;
    }

    /**
     * @param idType
     *            the idType to set
     */
    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * @return the residenceCountry
     */
    public String getResidenceCountry() {
        return residenceCountry;
    }

    /**
     * @param residenceCountry
     *            the residenceCountry to set
     */
    public void setResidenceCountry(String residenceCountry) {
        this.residenceCountry = residenceCountry;
    }

    /**
     * @return the citizenshipCountry
     */
    public String getCitizenshipCountry() {
        return citizenshipCountry;
    }

    /**
     * @param citizenshipCountry
     *            the citizenshipCountry to set
     */
    public void setCitizenshipCountry(String citizenshipCountry) {
        this.citizenshipCountry = citizenshipCountry;
    }

    /**
     * @return the dateOfBirth
     */
    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * @param dateOfBirth
     *            the dateOfBirth to set
     */
    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * @return the customerSince
     */
    public Date getCustomerSince() {
        return customerSince;
    }

    /**
     * @param customerSince
     *            the customerSince to set
     */
    public void setCustomerSince(Date customerSince) {
        this.customerSince = customerSince;
    }

    /**
     * @return the occupation
     */
    public String getOccupation() {
        return occupation;
    }

    /**
     * @param occupation
     *            the occupation to set
     */
    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /**
     * @return the employerName
     */
    public String getEmployerName() {
        return employerName;
    }

    /**
     * @param employerName
     *            the employerName to set
     */
    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    /**
     * @return the employerPhone
     */
    public String getEmployerPhone() {
        return employerPhone;
    }

    /**
     * @param employerPhone
     *            the employerPhone to set
     */
    public void setEmployerPhone(String employerPhone) {
        this.employerPhone = employerPhone;
    }

    /**
     * @return the address1
     */
    public String getAddress1() {
        return address1;
    }

    /**
     * @param address1
     *            the address1 to set
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    /**
     * @return the address2
     */
    public String getAddress2() {
        return address2;
    }

    /**
     * @param address2
     *            the address2 to set
     */
    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city
     *            the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state
     *            the state to set
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * @return the postal
     */
    public String getPostal() {
        return postal;
    }

    /**
     * @param postal
     *            the postal to set
     */
    public void setPostal(String postal) {
        this.postal = postal;
    }

    /**
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @param country
     *            the country to set
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone
     *            the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the phone2
     */
    public String getPhone2() {
        return phone2;
    }

    /**
     * @param phone2
     *            the phone2 to set
     */
    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    /**
     * @return the mailingAddress1
     */
    public String getMailingAddress1() {
        return mailingAddress1;
    }

    /**
     * @param mailingAddress1
     *            the mailingAddress1 to set
     */
    public void setMailingAddress1(String mailingAddress1) {
        this.mailingAddress1 = mailingAddress1;
    }

    /**
     * @return the mailingAddress2
     */
    public String getMailingAddress2() {
        return mailingAddress2;
    }

    /**
     * @param mailingAddress2
     *            the mailingAddress2 to set
     */
    public void setMailingAddress2(String mailingAddress2) {
        this.mailingAddress2 = mailingAddress2;
    }

    /**
     * @return the mailingCity
     */
    public String getMailingCity() {
        return mailingCity;
    }

    /**
     * @param mailingCity
     *            the mailingCity to set
     */
    public void setMailingCity(String mailingCity) {
        this.mailingCity = mailingCity;
    }

    /**
     * @return the mailingState
     */
    public String getMailingState() {
        return mailingState;
    }

    /**
     * @param mailingState
     *            the mailingState to set
     */
    public void setMailingState(String mailingState) {
        this.mailingState = mailingState;
    }

    /**
     * @return the mailingPostal
     */
    public String getMailingPostal() {
        return mailingPostal;
    }

    /**
     * @param mailingPostal
     *            the mailingPostal to set
     */
    public void setMailingPostal(String mailingPostal) {
        this.mailingPostal = mailingPostal;
    }

    /**
     * @return the mailingCountry
     */
    public String getMailingCountry() {
        return mailingCountry;
    }

    /**
     * @param mailingCountry
     *            the mailingCountry to set
     */
    public void setMailingCountry(String mailingCountry) {
        this.mailingCountry = mailingCountry;
    }
    
    /**
     * @return the accountList
     */
    public ArrayList<AccountListContent> getAccountList() {
        // Returns the stored list itself, not a copy, so a caller's edits change this customer's
        // account list.
        return accountList;
    }

    /**
     * @param accountList
     *            the accountList to set
     */
    public void setAccountList(ArrayList<AccountListContent> accountList) {
        // Keeps the given reference as is. A null argument is stored and later returned as null.
        this.accountList = accountList;
    }
    
    /**
     * @return the householdList
     */
    public ArrayList<HouseholdListContent> getHouseholdList() {
        return householdList;
    }

    /**
     * @param householdList
     *            the householdList to set
     */
    public void setHouseholdList(ArrayList<HouseholdListContent> householdList) {
        this.householdList = householdList;
    }
    
    /**
     * The accessors for countryCode, IDState and stateCode are not grouped with their fields'
     * neighbours. They still follow the plain get and set pattern.
     */
    public String getCountryCode(){
    	return countryCode;
    }
    
    public String getIDState(){
    	return IDState;
    }
    
    public String getStateCode(){
    	return stateCode;
    }
    public void setCountryCode(String countryCode){ 
    	this.countryCode=countryCode; 
    }
    public void setIDState(String IDState){ 
    	this.IDState=IDState; 
    }
    /**
     * Returns the stored list itself, so edits made through it are visible to every other holder
     * of this customer.
     */
    public ArrayList<AssociatedEntityListContent> getAssociatedEntityList() {
		return associatedEntityList;
	}

	public void setAssociatedEntityList(
			ArrayList<AssociatedEntityListContent> associatedEntityList) {
		this.associatedEntityList = associatedEntityList;
	}
    public void setStateCode(String stateCode){ 
    	this.stateCode=stateCode; 
    }

	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	/**
	 * customerName is kept apart from firstName, middleName and lastName. None of these setters
	 * builds or splits the full name.
	 */
	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public String getMiddleName() {
		return middleName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getPartyTypeDesc() {
		return partyTypeDesc;
	}

	public void setPartyTypeDesc(String partyTypeDesc) {
		this.partyTypeDesc = partyTypeDesc;
	}

	public String getCitizenshipCountryCode() {
		return citizenshipCountryCode;
	}

	public String getIdentificationId() {
		return identificationId;
	}

	public String getIdentificationTypeDesc() {
		return identificationTypeDesc;
	}

	public void setCitizenshipCountryCode(String citizenshipCountryCode) {
		this.citizenshipCountryCode = citizenshipCountryCode;
	}
	
    public void setIdentificationId(String identificationId){
    	this.identificationId=identificationId;
    }
    public void setIdentificationTypeDesc(String identificationTypeDesc){
    	this.identificationTypeDesc=identificationTypeDesc; 
    }
    /**
     * May return null when no count has been set. Unboxing the result to int without a check
     * throws NullPointerException.
     */
    public Integer getAlertCount(){
    	return alertCount;
    }
    
    public void setAlertCount(Integer alertCount){
    	this.alertCount = alertCount;
    }

	/**
	 * @return the alertCountAccounts
	 */
	public Integer getAlertCountAccounts() {
		return alertCountAccounts;
	}

	/**
	 * @param alertCountAccounts the alertCountAccounts to set
	 */
	public void setAlertCountAccounts(Integer alertCountAccounts) {
		this.alertCountAccounts = alertCountAccounts;
	}
	/**
	 * @return the aggregateAssets
	 */
	public Double getAggregateAssets() {
		return aggregateAssets;
	}

	/**
	 * @param aggregateAssets the aggregateAssets to set
	 */
	public void setAggregateAssets(Double aggregateAssets) {
		this.aggregateAssets = aggregateAssets;
	}

	/**
	 * @return the amountWiresCredit
	 */
	public Double getAmountWiresCredit() {
		return amountWiresCredit;
	}

	/**
	 * @param amountWiresCredit the amountWiresCredit to set
	 */
	public void setAmountWiresCredit(Double amountWiresCredit) {
		this.amountWiresCredit = amountWiresCredit;
	}

	/**
	 * @return the amountWiresDebit
	 */
	public Double getAmountWiresDebit() {
		return amountWiresDebit;
	}

	/**
	 * @param amountWiresDebit the amountWiresDebit to set
	 */
	public void setAmountWiresDebit(Double amountWiresDebit) {
		this.amountWiresDebit = amountWiresDebit;
	}

	/**
	 * @return the profileMonth
	 */
	public Date getProfileMonth() {
		return profileMonth;
	}

	/**
	 * @param profileMonth the profileMonth to set
	 */
	public void setProfileMonth(Date profileMonth) {
		// Stores the reference as passed. Date is mutable, so later changes to the caller's Date
		// object also change this value.
		this.profileMonth = profileMonth;
	}
	
	/**
	 * Converts a year-month number such as 202403 into a Date by formatting it as the text
	 * "202403" and parsing it with the pattern yyyyMM, which gives midnight on 1 March 2024 in the
	 * JVM's default time zone. A null argument leaves the current profileMonth untouched rather
	 * than clearing it; use setProfileMonth(null) to clear it.
	 */
	public void setProfileMonthAsInt(Integer profileMonth) {
		if (profileMonth != null) {
			// A new SimpleDateFormat is built on each call because instances of that class are not
			// thread-safe and must not be shared between threads. The formatter is lenient by
			// default, so an out-of-range month rolls over instead of failing: 202413 becomes 1
			// January 2025 and 202400 becomes 1 December 2023.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
			try {
				// If parsing throws, the assignment never happens, so profileMonth keeps whatever
				// value it held before this call. Callers cannot tell a rejected number from an
				// accepted one.
				this.profileMonth = sdf.parse(Integer.toString(profileMonth));
			} catch(ParseException e) {									
			}
		}
	}
	/**
	 * @return the accountCurrencyCode
	 */
	public String getAccountCurrencyCode() {
		return accountCurrencyCode;
	}

	/**
	 * @param accountCurrencyCode the accountCurrencyCode to set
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
	 * @return the caseCount
	 */
	public Integer getCaseCount() {
		return caseCount;
	}

	/**
	 * @param caseCount the caseCount to set
	 */
	public void setCaseCount(Integer caseCount) {
		this.caseCount = caseCount;
	}

	/**
	 * @return the proposedRiskClassification
	 */
	public Integer getProposedRiskClassification() {
		return proposedRiskClassification;
	}

	/**
	 * @param proposedRiskClassification the proposedRiskClassification to set
	 */
	public void setProposedRiskClassification(Integer proposedRiskClassification) {
		this.proposedRiskClassification = proposedRiskClassification;
	}

	/**
	 * @return the customerAlerts
	 */
	public List<AlertListContent> getCustomerAlerts() {
		// Returns the stored list reference, or null when it was never set.
		return customerAlerts;
	}

	/**
	 * @param customerAlerts the customerAlerts to set
	 */
	public void setCustomerAlerts(List<AlertListContent> customerAlerts) {
		this.customerAlerts = customerAlerts;
	}

	/**
	 * @return the allAccountAlertsForCustomer
	 */
	public List<AlertListContent> getAllAccountAlertsForCustomer() {
		return allAccountAlertsForCustomer;
	}

	/**
	 * @param allAccountAlertsForCustomer the allAccountAlertsForCustomer to set
	 */
	public void setAllAccountAlertsForCustomer(
			List<AlertListContent> allAccountAlertsForCustomer) {
		this.allAccountAlertsForCustomer = allAccountAlertsForCustomer;
	}

	/**
	 * @return the relatedEntities
	 */
	public RelatedEntitiesContent getRelatedEntities() {
		// Returns the stored object itself, not a copy.
		return relatedEntities;
	}

	/**
	 * @param relatedEntities the relatedEntities to set
	 */
	public void setRelatedEntities(RelatedEntitiesContent relatedEntities) {
		this.relatedEntities = relatedEntities;
	}

	/**
	 * @return the crsCustomerAlerts
	 */
	public List<CustomerRapSheetAlertListContent> getCrsCustomerAlerts() {
		return crsCustomerAlerts;
	}

	/**
	 * @param crsCustomerAlerts the crsCustomerAlerts to set
	 */
	public void setCrsCustomerAlerts(
			List<CustomerRapSheetAlertListContent> crsCustomerAlerts) {
		this.crsCustomerAlerts = crsCustomerAlerts;
	}

	/**
	 * @return the crsCustomerAccounts
	 */
	public List<CustomerRapSheetCustomerAccountsListContent> getCrsCustomerAccounts() {
		return crsCustomerAccounts;
	}

	/**
	 * @param crsCustomerAccounts the crsCustomerAccounts to set
	 */
	public void setCrsCustomerAccounts(
			List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts) {
		this.crsCustomerAccounts = crsCustomerAccounts;
	}

	/**
	 * @return the transactions
	 */
	public List<EntityTransactionListContent> getTransactions() {
		// Returns the stored list reference. Its size is not synchronised with transactionsCount.
		return transactions;
	}

	/**
	 * @param transactions the transactions to set
	 */
	public void setTransactions(List<EntityTransactionListContent> transactions) {
		this.transactions = transactions;
	}

	/**
	 * @return the crsHouseholdCustomers
	 */
	public List<CustomerRapSheetHouseholdCustomersListContent> getCrsHouseholdCustomers() {
		return crsHouseholdCustomers;
	}

	/**
	 * @param crsHouseholdCustomers the crsHouseholdCustomers to set
	 */
	public void setCrsHouseholdCustomers(
			List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers) {
		this.crsHouseholdCustomers = crsHouseholdCustomers;
	}

	/**
	 * @return the crsRegulatoryReports
	 */
	public List<RegulatoryReportListContent> getCrsRegulatoryReports() {
		return crsRegulatoryReports;
	}

	/**
	 * @param crsRegulatoryReports the crsRegulatoryReports to set
	 */
	public void setCrsRegulatoryReports(
			List<RegulatoryReportListContent> crsRegulatoryReports) {
		this.crsRegulatoryReports = crsRegulatoryReports;
	}

	/**
	 * @return the relatedAddresses
	 */
	public List<RelatedAddressesListContent> getRelatedAddresses() {
		return relatedAddresses;
	}

	/**
	 * @param relatedAddresses the relatedAddresses to set
	 */
	public void setRelatedAddresses(
			List<RelatedAddressesListContent> relatedAddresses) {
		this.relatedAddresses = relatedAddresses;
	}

	/**
	 * @return the relatedSubjects
	 */
	public List<RelatedSubjectsListContent> getRelatedSubjects() {
		return relatedSubjects;
	}

	/**
	 * @param relatedSubjects the relatedSubjects to set
	 */
	public void setRelatedSubjects(List<RelatedSubjectsListContent> relatedSubjects) {
		this.relatedSubjects = relatedSubjects;
	}

	/**
	 * @return the residenceCountryCode
	 */
	public String getResidenceCountryCode() {
		return residenceCountryCode;
	}

	/**
	 * @param residenceCountryCode the residenceCountryCode to set
	 */
	public void setResidenceCountryCode(String residenceCountryCode) {
		this.residenceCountryCode = residenceCountryCode;
	}

	/**
	 * @return the employeeInd
	 */
	public String getEmployeeInd() {
		return employeeInd;
	}

	/**
	 * @param employeeInd the employeeInd to set
	 */
	public void setEmployeeInd(String employeeInd) {
		this.employeeInd = employeeInd;
	}

	/**
	 * @return the employeeNumber
	 */
	public String getEmployeeNumber() {
		return employeeNumber;
	}

	/**
	 * @param employeeNumber the employeeNumber to set
	 */
	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	/**
	 * @return the politicallyExposedPersonInd
	 */
	public String getPoliticallyExposedPersonInd() {
		return politicallyExposedPersonInd;
	}

	/**
	 * @param politicallyExposedPersonInd the politicallyExposedPersonInd to set
	 */
	public void setPoliticallyExposedPersonInd(String politicallyExposedPersonInd) {
		this.politicallyExposedPersonInd = politicallyExposedPersonInd;
	}

	/**
	 * @return the changeBeginDate
	 */
	public Date getChangeBeginDate() {
		// changeBeginDate, changeEndDate and changeCurrentInd are stored independently. Nothing
		// here checks that the begin date falls before the end date.
		return changeBeginDate;
	}

	/**
	 * @param changeBeginDate the changeBeginDate to set
	 */
	public void setChangeBeginDate(Date changeBeginDate) {
		this.changeBeginDate = changeBeginDate;
	}

	/**
	 * @return the netWorthAmount
	 */
	public Integer getNetWorthAmount() {
		// May return null. Unboxing to int without a check throws NullPointerException.
		return netWorthAmount;
	}

	/**
	 * @param netWorthAmount the netWorthAmount to set
	 */
	public void setNetWorthAmount(Integer netWorthAmount) {
		this.netWorthAmount = netWorthAmount;
	}

	/**
	 * @return the msbInd
	 */
	public String getMsbInd() {
		// The Ind fields are plain Strings. This class neither restricts nor normalises their
		// values.
		return msbInd;
	}

	/**
	 * @param msbInd the msbInd to set
	 */
	public void setMsbInd(String msbInd) {
		this.msbInd = msbInd;
	}

	/**
	 * @return the checkCasherInd
	 */
	public String getCheckCasherInd() {
		return checkCasherInd;
	}

	/**
	 * @param checkCasherInd the checkCasherInd to set
	 */
	public void setCheckCasherInd(String checkCasherInd) {
		this.checkCasherInd = checkCasherInd;
	}

	/**
	 * @return the doingBusinessAsName
	 */
	public String getDoingBusinessAsName() {
		return doingBusinessAsName;
	}

	/**
	 * @param doingBusinessAsName the doingBusinessAsName to set
	 */
	public void setDoingBusinessAsName(String doingBusinessAsName) {
		this.doingBusinessAsName = doingBusinessAsName;
	}

	/**
	 * @return the matchCodeStreetCountry
	 */
	public String getMatchCodeStreetCountry() {
		return matchCodeStreetCountry;
	}

	/**
	 * @param matchCodeStreetCountry the matchCodeStreetCountry to set
	 */
	public void setMatchCodeStreetCountry(String matchCodeStreetCountry) {
		this.matchCodeStreetCountry = matchCodeStreetCountry;
	}

	/**
	 * @return the matchCodeMailingAddrLines
	 */
	public String getMatchCodeMailingAddrLines() {
		return matchCodeMailingAddrLines;
	}

	/**
	 * @param matchCodeMailingAddrLines the matchCodeMailingAddrLines to set
	 */
	public void setMatchCodeMailingAddrLines(String matchCodeMailingAddrLines) {
		this.matchCodeMailingAddrLines = matchCodeMailingAddrLines;
	}

	/**
	 * @return the mailingCountryCode
	 */
	public String getMailingCountryCode() {
		return mailingCountryCode;
	}

	/**
	 * @param mailingCountryCode the mailingCountryCode to set
	 */
	public void setMailingCountryCode(String mailingCountryCode) {
		this.mailingCountryCode = mailingCountryCode;
	}

	/**
	 * @return the orgCountryOfBusinessCode
	 */
	public String getOrgCountryOfBusinessCode() {
		return orgCountryOfBusinessCode;
	}

	/**
	 * @param orgCountryOfBusinessCode the orgCountryOfBusinessCode to set
	 */
	public void setOrgCountryOfBusinessCode(String orgCountryOfBusinessCode) {
		this.orgCountryOfBusinessCode = orgCountryOfBusinessCode;
	}

	/**
	 * @return the lastContactDate
	 */
	public Date getLastContactDate() {
		return lastContactDate;
	}

	/**
	 * @param lastContactDate the lastContactDate to set
	 */
	public void setLastContactDate(Date lastContactDate) {
		this.lastContactDate = lastContactDate;
	}

	/**
	 * @return the lastCashTransRptDate
	 */
	public Date getLastCashTransRptDate() {
		return lastCashTransRptDate;
	}

	/**
	 * @param lastCashTransRptDate the lastCashTransRptDate to set
	 */
	public void setLastCashTransRptDate(Date lastCashTransRptDate) {
		this.lastCashTransRptDate = lastCashTransRptDate;
	}

	/**
	 * @return the prepaidCardsInd
	 */
	public String getPrepaidCardsInd() {
		return prepaidCardsInd;
	}

	/**
	 * @param prepaidCardsInd the prepaidCardsInd to set
	 */
	public void setPrepaidCardsInd(String prepaidCardsInd) {
		this.prepaidCardsInd = prepaidCardsInd;
	}

	/**
	 * @return the issuesBearerSharesInd
	 */
	public String getIssuesBearerSharesInd() {
		return issuesBearerSharesInd;
	}

	/**
	 * @param issuesBearerSharesInd the issuesBearerSharesInd to set
	 */
	public void setIssuesBearerSharesInd(String issuesBearerSharesInd) {
		this.issuesBearerSharesInd = issuesBearerSharesInd;
	}

	/**
	 * @return the partyTaxIdTypeCode
	 */
	public String getPartyTaxIdTypeCode() {
		return partyTaxIdTypeCode;
	}

	/**
	 * @param partyTaxIdTypeCode the partyTaxIdTypeCode to set
	 */
	public void setPartyTaxIdTypeCode(String partyTaxIdTypeCode) {
		this.partyTaxIdTypeCode = partyTaxIdTypeCode;
	}

	/**
	 * @return the matchCodeStreetAddress
	 */
	public String getMatchCodeStreetAddress() {
		return matchCodeStreetAddress;
	}

	/**
	 * @param matchCodeStreetAddress the matchCodeStreetAddress to set
	 */
	public void setMatchCodeStreetAddress(String matchCodeStreetAddress) {
		this.matchCodeStreetAddress = matchCodeStreetAddress;
	}

	/**
	 * @return the orgCountryOfBusinessName
	 */
	public String getOrgCountryOfBusinessName() {
		return orgCountryOfBusinessName;
	}

	/**
	 * @param orgCountryOfBusinessName the orgCountryOfBusinessName to set
	 */
	public void setOrgCountryOfBusinessName(String orgCountryOfBusinessName) {
		this.orgCountryOfBusinessName = orgCountryOfBusinessName;
	}

	/**
	 * @return the ultimateParentName
	 */
	public String getUltimateParentName() {
		return ultimateParentName;
	}

	/**
	 * @param ultimateParentName the ultimateParentName to set
	 */
	public void setUltimateParentName(String ultimateParentName) {
		this.ultimateParentName = ultimateParentName;
	}

	/**
	 * @return the matchCodeMailingState
	 */
	public String getMatchCodeMailingState() {
		return matchCodeMailingState;
	}

	/**
	 * @param matchCodeMailingState the matchCodeMailingState to set
	 */
	public void setMatchCodeMailingState(String matchCodeMailingState) {
		this.matchCodeMailingState = matchCodeMailingState;
	}

	/**
	 * @return the annualIncomeAmount
	 */
	public Integer getAnnualIncomeAmount() {
		// May return null. Values above Integer.MAX_VALUE cannot be stored here.
		return annualIncomeAmount;
	}

	/**
	 * @param annualIncomeAmount the annualIncomeAmount to set
	 */
	public void setAnnualIncomeAmount(Integer annualIncomeAmount) {
		this.annualIncomeAmount = annualIncomeAmount;
	}

	/**
	 * @return the externalPartyInd
	 */
	public String getExternalPartyInd() {
		return externalPartyInd;
	}

	/**
	 * @param externalPartyInd the externalPartyInd to set
	 */
	public void setExternalPartyInd(String externalPartyInd) {
		this.externalPartyInd = externalPartyInd;
	}

	/**
	 * @return the currencyExchangeInd
	 */
	public String getCurrencyExchangeInd() {
		return currencyExchangeInd;
	}

	/**
	 * @param currencyExchangeInd the currencyExchangeInd to set
	 */
	public void setCurrencyExchangeInd(String currencyExchangeInd) {
		this.currencyExchangeInd = currencyExchangeInd;
	}

	/**
	 * @return the trustAccountInd
	 */
	public String getTrustAccountInd() {
		return trustAccountInd;
	}

	/**
	 * @param trustAccountInd the trustAccountInd to set
	 */
	public void setTrustAccountInd(String trustAccountInd) {
		this.trustAccountInd = trustAccountInd;
	}

	/**
	 * @return the negativeNewsInd
	 */
	public String getNegativeNewsInd() {
		return negativeNewsInd;
	}

	/**
	 * @param negativeNewsInd the negativeNewsInd to set
	 */
	public void setNegativeNewsInd(String negativeNewsInd) {
		this.negativeNewsInd = negativeNewsInd;
	}

	/**
	 * @return the matchCodeMailingCity
	 */
	public String getMatchCodeMailingCity() {
		return matchCodeMailingCity;
	}

	/**
	 * @param matchCodeMailingCity the matchCodeMailingCity to set
	 */
	public void setMatchCodeMailingCity(String matchCodeMailingCity) {
		this.matchCodeMailingCity = matchCodeMailingCity;
	}

	/**
	 * @return the mailingStateCode
	 */
	public String getMailingStateCode() {
		return mailingStateCode;
	}

	/**
	 * @param mailingStateCode the mailingStateCode to set
	 */
	public void setMailingStateCode(String mailingStateCode) {
		this.mailingStateCode = mailingStateCode;
	}

	/**
	 * @return the industryCode
	 */
	public String getIndustryCode() {
		return industryCode;
	}

	/**
	 * @param industryCode the industryCode to set
	 */
	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	/**
	 * @return the phoneNumber3
	 */
	public String getPhoneNumber3() {
		return phoneNumber3;
	}

	/**
	 * @param phoneNumber3 the phoneNumber3 to set
	 */
	public void setPhoneNumber3(String phoneNumber3) {
		this.phoneNumber3 = phoneNumber3;
	}

	/**
	 * @return the lastSuspActvRptDate
	 */
	public Date getLastSuspActvRptDate() {
		return lastSuspActvRptDate;
	}

	/**
	 * @param lastSuspActvRptDate the lastSuspActvRptDate to set
	 */
	public void setLastSuspActvRptDate(Date lastSuspActvRptDate) {
		this.lastSuspActvRptDate = lastSuspActvRptDate;
	}

	/**
	 * @return the lastRiskAssessmentDate
	 */
	public Date getLastRiskAssessmentDate() {
		return lastRiskAssessmentDate;
	}

	/**
	 * @param lastRiskAssessmentDate the lastRiskAssessmentDate to set
	 */
	public void setLastRiskAssessmentDate(Date lastRiskAssessmentDate) {
		this.lastRiskAssessmentDate = lastRiskAssessmentDate;
	}

	/**
	 * @return the matchCodeMailingAddress
	 */
	public String getMatchCodeMailingAddress() {
		return matchCodeMailingAddress;
	}

	/**
	 * @param matchCodeMailingAddress the matchCodeMailingAddress to set
	 */
	public void setMatchCodeMailingAddress(String matchCodeMailingAddress) {
		this.matchCodeMailingAddress = matchCodeMailingAddress;
	}

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * @return the industryDesc
	 */
	public String getIndustryDesc() {
		return industryDesc;
	}

	/**
	 * @param industryDesc the industryDesc to set
	 */
	public void setIndustryDesc(String industryDesc) {
		this.industryDesc = industryDesc;
	}

	/**
	 * @return the nonProfitOrgInd
	 */
	public String getNonProfitOrgInd() {
		return nonProfitOrgInd;
	}

	/**
	 * @param nonProfitOrgInd the nonProfitOrgInd to set
	 */
	public void setNonProfitOrgInd(String nonProfitOrgInd) {
		this.nonProfitOrgInd = nonProfitOrgInd;
	}

	/**
	 * @return the changeEndDate
	 */
	public Date getChangeEndDate() {
		return changeEndDate;
	}

	/**
	 * @param changeEndDate the changeEndDate to set
	 */
	public void setChangeEndDate(Date changeEndDate) {
		this.changeEndDate = changeEndDate;
	}

	/**
	 * @return the travelersChequesInd
	 */
	public String getTravelersChequesInd() {
		return travelersChequesInd;
	}

	/**
	 * @param travelersChequesInd the travelersChequesInd to set
	 */
	public void setTravelersChequesInd(String travelersChequesInd) {
		this.travelersChequesInd = travelersChequesInd;
	}

	/**
	 * @return the moneyTransmitterInd
	 */
	public String getMoneyTransmitterInd() {
		return moneyTransmitterInd;
	}

	/**
	 * @param moneyTransmitterInd the moneyTransmitterInd to set
	 */
	public void setMoneyTransmitterInd(String moneyTransmitterInd) {
		this.moneyTransmitterInd = moneyTransmitterInd;
	}

	/**
	 * @return the internetGamblingInd
	 */
	public String getInternetGamblingInd() {
		return internetGamblingInd;
	}

	/**
	 * @param internetGamblingInd the internetGamblingInd to set
	 */
	public void setInternetGamblingInd(String internetGamblingInd) {
		this.internetGamblingInd = internetGamblingInd;
	}

	/**
	 * @return the matchCodeStreetState
	 */
	public String getMatchCodeStreetState() {
		return matchCodeStreetState;
	}

	/**
	 * @param matchCodeStreetState the matchCodeStreetState to set
	 */
	public void setMatchCodeStreetState(String matchCodeStreetState) {
		this.matchCodeStreetState = matchCodeStreetState;
	}

	/**
	 * @return the matchCodeMailingCountry
	 */
	public String getMatchCodeMailingCountry() {
		return matchCodeMailingCountry;
	}

	/**
	 * @param matchCodeMailingCountry the matchCodeMailingCountry to set
	 */
	public void setMatchCodeMailingCountry(String matchCodeMailingCountry) {
		this.matchCodeMailingCountry = matchCodeMailingCountry;
	}

	/**
	 * @return the maritalStatusDesc
	 */
	public String getMaritalStatusDesc() {
		return maritalStatusDesc;
	}

	/**
	 * @param maritalStatusDesc the maritalStatusDesc to set
	 */
	public void setMaritalStatusDesc(String maritalStatusDesc) {
		this.maritalStatusDesc = maritalStatusDesc;
	}

	/**
	 * @return the changeCurrentInd
	 */
	public String getChangeCurrentInd() {
		return changeCurrentInd;
	}

	/**
	 * @param changeCurrentInd the changeCurrentInd to set
	 */
	public void setChangeCurrentInd(String changeCurrentInd) {
		this.changeCurrentInd = changeCurrentInd;
	}

	/**
	 * @return the legalEntityType
	 */
	public String getLegalEntityType() {
		return legalEntityType;
	}

	/**
	 * @param legalEntityType the legalEntityType to set
	 */
	public void setLegalEntityType(String legalEntityType) {
		this.legalEntityType = legalEntityType;
	}

	public String getMoneyOrdersInd() {
		return moneyOrdersInd;
	}

	public void setMoneyOrdersInd(String moneyOrdersInd) {
		this.moneyOrdersInd = moneyOrdersInd;
	}

	public String getForeignConsulateEmbassyInd() {
		return foreignConsulateEmbassyInd;
	}

	public void setForeignConsulateEmbassyInd(String foreignConsulateEmbassyInd) {
		this.foreignConsulateEmbassyInd = foreignConsulateEmbassyInd;
	}

	public String getPartyStatusDesc() {
		return partyStatusDesc;
	}

	public void setPartyStatusDesc(String partyStatusDesc) {
		this.partyStatusDesc = partyStatusDesc;
	}

	public String getMatchCodeOrganization() {
		return matchCodeOrganization;
	}

	public void setMatchCodeOrganization(String matchCodeOrganization) {
		this.matchCodeOrganization = matchCodeOrganization;
	}

	public String getMatchCodeIndividual() {
		return matchCodeIndividual;
	}

	public void setMatchCodeIndividual(String matchCodeIndividual) {
		this.matchCodeIndividual = matchCodeIndividual;
	}

	public String getMatchCodeStreetAddrLines() {
		return matchCodeStreetAddrLines;
	}

	public void setMatchCodeStreetAddrLines(String matchCodeStreetAddrLines) {
		this.matchCodeStreetAddrLines = matchCodeStreetAddrLines;
	}

	public String getMatchCodeStreetCity() {
		return matchCodeStreetCity;
	}

	public void setMatchCodeStreetCity(String matchCodeStreetCity) {
		this.matchCodeStreetCity = matchCodeStreetCity;
	}

	/**
	 * @return the industryCodeReport
	 */
	public String getIndustryCodeReport() {
		return industryCodeReport;
	}

	/**
	 * @param industryCodeReport the industryCodeReport to set
	 */
	public void setIndustryCodeReport(String industryCodeReport) {
		this.industryCodeReport = industryCodeReport;
	}

	/**
	 * @return the iDCountry
	 */
	public String getIDCountry() {
		// Returns the IDCountry field. The accessor name keeps the capital ID to match the field's
		// name.
		return IDCountry;
	}

	/**
	 * @param IDCountry the IDCountry to set
	 */
	public void setIDCountry(String IDCountry) {
		this.IDCountry = IDCountry;
	}

	/**
	 * May return null when the count has not been set, which is distinct from zero.
	 */
	public Long getTransactionsCount() {
		return transactionsCount;
	}

	public void setTransactionsCount(Long transactionsCount) {
		this.transactionsCount = transactionsCount;
	}

	/**
	 * Held as a Double, so the total is subject to binary floating-point rounding.
	 */
	public Double getAggregatedTransactionsAmount() {
		return aggregatedTransactionsAmount;
	}

	public void setAggregatedTransactionsAmount(Double aggregatedTransactionsAmount) {
		this.aggregatedTransactionsAmount = aggregatedTransactionsAmount;
	}

	public String getBenOwnExemptInd() {
		return benOwnExemptInd;
	}

	public void setBenOwnExemptInd(String benOwnExemptInd) {
		this.benOwnExemptInd = benOwnExemptInd;
	}

	/**
	 * entitySegmentId and segmentName are set separately and are not checked against each other.
	 */
	public Long getEntitySegmentId() {
		return entitySegmentId;
	}

	public void setEntitySegmentId(Long entitySegmentId) {
		this.entitySegmentId = entitySegmentId;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

}
