/*
 * Holds one customer's profile as a mutable bean: identity and name data, street and mailing
 * addresses, risk fields and indicator flags, amounts and counts, and lists of related content
 * records. Every field starts null and is filled only through its setter, and each getter hands
 * back the stored object itself, so lists and dates read from an instance stay shared with it.
 * Apart from setProfileMonth, which turns an integer month into a Date, every setter stores its
 * argument unchanged and without validation. Several values have two separate fields, such as
 * taxID and taxIdNumber, and no method copies values between them. Equality is object identity,
 * because equals and hashCode are not overridden.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociatedEntityListContent;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.content.CustomerTransactionListContent;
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
 * Only the implicit no-argument constructor exists, so a new Customer has every field null,
 * including all lists. Readers must null-check before iterating or unboxing, and the class has no
 * synchronization of its own.
 */
public class Customer {
	/**
	 * Boxed Long, null until setKey runs. Because equals and hashCode are not overridden, two
	 * instances with the same key are still distinct entries in sets and maps.
	 */
	private Long key;
	/**
	 * Kept apart from customerName and the first, middle and last name fields. No method builds
	 * one name from the others, so each must be filled on its own.
	 */
	private String customerNumber;
	private String customerName;
	/**
	 * Written only by setTaxID. The separate taxIdNumber field below has its own accessors, and
	 * writing one leaves the other untouched.
	 */
	private String taxID;
	/**
	 * idNumber and idType are independent of identificationId and identificationTypeDesc. The
	 * class never copies values between the two pairs.
	 */
	private String idNumber;
	private String idType;
	/**
	 * Name forms of the countries. residenceCountryCode and citizenshipCountryCode hold the code
	 * forms in separate fields that must be set separately.
	 */
	private String residenceCountry;
	private String citizenshipCountry;
	/**
	 * These fields hold the caller's java.util.Date object itself, which is mutable. Changing that
	 * Date after passing it in, or after reading it back, changes what this customer reports.
	 */
	private Date dateOfBirth;
	private Date customerSince;
	private String occupation;
	private String employerName;
	private String employerPhone;
	/**
	 * Street address group through phone2. stateCode and countryCode are never derived from state
	 * or country.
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
	 * Mailing address group. Nothing falls back to the street address when these are null, and
	 * mailingStateCode and mailingCountryCode are filled separately.
	 */
	private String mailingAddress1;
	private String mailingAddress2;
	private String mailingCity;
	private String mailingState;
	private String mailingPostal;
	private String mailingCountry;
	private String stateCode;
	private String countryCode;
	/**
	 * Only field whose name starts with a capital letter. Its accessors are spelled getIDState and
	 * setIDState.
	 */
	private String IDState;
	/**
	 * These three lists are declared as ArrayList rather than List, so their setters accept only
	 * ArrayList instances, unlike every other list field here.
	 */
	private ArrayList<AssociatedEntityListContent> associatedEntityList;
	private ArrayList<AccountListContent> accountList;
	private ArrayList<HouseholdListContent> householdList;
	private String firstName;
	private String lastName;
	private String middleName;
	/**
	 * Current and proposed risk classifications are plain strings stored side by side. No method
	 * moves the proposed value into the current one.
	 */
	private String partyTypeDesc;
	private String riskClassification;
	private String proposedRiskClassification;
	private String taxIdNumber;
	private String identificationId;
	private String identificationTypeDesc;
	private String citizenshipCountryCode;
	/**
	 * Counts are stored, not computed. alertCount need not equal the size of customerAlerts, nor
	 * alertCountAccounts the size of allAccountAlertsForCustomer.
	 */
	private Integer alertCount;
	private Integer alertCountAccounts;
	/**
	 * Two lists of the same element type kept apart. Each getter returns only its own list, never
	 * a merge of both.
	 */
	private List<AlertListContent> customerAlerts;
	private List<AlertListContent> allAccountAlertsForCustomer;
	/**
	 * Held as a Date but written only from an Integer, through setProfileMonth.
	 */
	private Date profileMonth;
	/**
	 * Boxed Double amounts default to null rather than zero. A caller summing them must handle
	 * null before unboxing.
	 */
	private Double aggregateAssets;
	private Double amountWiresCredit;
	private Double amountWiresDebit;
	/**
	 * Stored on its own. No amount field here is converted into or tagged with this currency code.
	 */
	private String accountCurrencyCode;
	/**
	 * Like the alert counts, a boxed Integer. Unboxing a null value into int throws
	 * NullPointerException.
	 */
	private Integer caseCount;
	private String residenceCountryCode;
	private String employeeInd;
	private String employeeNumber;
	private String politicallyExposedPersonInd;
	/**
	 * changeBeginDate, changeEndDate and changeCurrentInd are set independently. The class does
	 * not check that the begin date comes before the end date, or that the indicator agrees with
	 * either date.
	 */
	private Date changeBeginDate;
	/**
	 * Integer amounts, like annualIncomeAmount, are limited to the int range, at most
	 * 2,147,483,647, and cannot hold fractions.
	 */
	private Integer netWorthAmount;
	/**
	 * Fields ending in Ind are Strings, not booleans. Whatever value the caller supplies is kept
	 * verbatim and is never interpreted by this class.
	 */
	private String msbInd;
	private String checkCasherInd;
	private String segmentId;
	private String doingBusinessAsName;
	/**
	 * The matchCode strings are stored as given. None of them is computed from the name or address
	 * fields in this class.
	 */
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
	/**
	 * A single related-entities object, unlike the list fields around it. It is null until set.
	 */
	private RelatedEntitiesContent relatedEntities;
	/**
	 * The crs-prefixed lists have their own element types and are filled independently of the
	 * general alert, account and household lists above.
	 */
	private List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers;
	private List<CustomerRapSheetAlertListContent> crsCustomerAlerts;
	private List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts;
	private List<RegulatoryReportListContent> crsRegulatoryReports;
	/**
	 * Plain List references, filled only by their setters. The class never creates them empty.
	 */
	private List<CustomerTransactionListContent> transactions;
	private List<RelatedAddressesListContent> relatedAddresses;
	private List<RelatedSubjectsListContent> relatedSubjects;

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getTaxID() {
		return taxID;
	}

	/**
	 * Writes taxID only. taxIdNumber keeps whatever setTaxIdNumber last stored.
	 */
	public void setTaxID(String aSSN) {
		this.taxID = aSSN;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String aIdNumber) {
		this.idNumber = aIdNumber;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String aIdType) {
		this.idType = aIdType;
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

	/**
	 * Stores the name form only. citizenshipCountryCode is left as it was.
	 */
	public void setCitizenshipCountry(String aCitizenshipCountry) {
		citizenshipCountry = aCitizenshipCountry;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date aDateOfBirth) {
		dateOfBirth = aDateOfBirth;
	}

	public Date getCustomerSince() {
		return customerSince;
	}

	public void setCustomerSince(Date customerSince) {
		this.customerSince = customerSince;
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

	/**
	 * Changing a street line has no effect on the mailing address lines.
	 */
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

	/**
	 * Mailing lines are set one at a time, so a partial update can leave lines from different
	 * addresses mixed together.
	 */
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

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this
	 * customer's accounts. The result is null if the list was never set.
	 */
	public ArrayList<AccountListContent> getAccountList() {
		return accountList;
	}

	/**
	 * Keeps a reference to the caller's list, not a copy, so later changes the caller makes to
	 * that list are seen here.
	 */
	public void setAccountList(ArrayList<AccountListContent> aAccountList) {
		accountList = aAccountList;
	}

	public ArrayList<HouseholdListContent> getHouseholdList() {
		return householdList;
	}

	public void setHouseholdList(ArrayList<HouseholdListContent> householdList) {
		this.householdList = householdList;
	}

	/**
	 * Returns the code field only. It does not fall back to country when the code is null.
	 */
	public String getCountryCode() {
		return countryCode;
	}

	public String getIDState() {
		return IDState;
	}

	public String getStateCode() {
		return stateCode;
	}

	/**
	 * Independent of setCountry. Callers that need both forms must call both setters.
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setIDState(String IDState) {
		this.IDState = IDState;
	}

	public ArrayList<AssociatedEntityListContent> getAssociatedEntityList() {
		return associatedEntityList;
	}

	public void setAssociatedEntityList(ArrayList<AssociatedEntityListContent> associatedEntityList) {
		this.associatedEntityList = associatedEntityList;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public Long getKey() {
		return key;
	}

	/**
	 * Passing null clears the key. Nothing prevents it from being changed after the object is in
	 * use.
	 */
	public void setKey(Long key) {
		this.key = key;
	}

	public String getCustomerName() {
		return customerName;
	}

	/**
	 * The display name is stored as given. It is not rebuilt from or split into the first, middle
	 * and last name fields.
	 */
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

	/**
	 * The name parts are separate setters with no ordering requirement between them.
	 */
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

	/**
	 * Code form only. citizenshipCountry keeps its own value.
	 */
	public void setCitizenshipCountryCode(String citizenshipCountryCode) {
		this.citizenshipCountryCode = citizenshipCountryCode;
	}

	public void setIdentificationId(String identificationId) {
		this.identificationId = identificationId;
	}

	public void setIdentificationTypeDesc(String identificationTypeDesc) {
		this.identificationTypeDesc = identificationTypeDesc;
	}

	public Integer getAlertCount() {
		return alertCount;
	}

	/**
	 * Null is accepted and stored, so getAlertCount can return null rather than zero.
	 */
	public void setAlertCount(Integer alertCount) {
		this.alertCount = alertCount;
	}

	public Integer getAlertCountAccounts() {
		return alertCountAccounts;
	}

	public void setAlertCountAccounts(Integer alertCountAccounts) {
		this.alertCountAccounts = alertCountAccounts;
	}

	public Double getAggregateAssets() {
		return aggregateAssets;
	}

	public void setAggregateAssets(Double aggregateAssets) {
		this.aggregateAssets = aggregateAssets;
	}

	/**
	 * Null here means no value was set, which is different from a zero amount.
	 */
	public Double getAmountWiresCredit() {
		return amountWiresCredit;
	}

	public void setAmountWiresCredit(Double amountWiresCredit) {
		this.amountWiresCredit = amountWiresCredit;
	}

	public Double getAmountWiresDebit() {
		return amountWiresDebit;
	}

	public void setAmountWiresDebit(Double amountWiresDebit) {
		this.amountWiresDebit = amountWiresDebit;
	}

	/**
	 * Returns the Date built by setProfileMonth. There is no Date-typed setter, so copying this
	 * value into another Customer means converting it back to the integer month form first.
	 */
	public Date getProfileMonth() {
		return profileMonth;
	}

	// The profile month arrives as a yyyyMM number, e.g. 202301.
	public void setProfileMonth(Integer profileMonth) {
		// A null argument skips the update entirely, so this setter cannot clear a profile month
		// once one has been stored.
		if (profileMonth != null) {
			// SimpleDateFormat holds mutable parsing state, so a new local instance keeps
			// concurrent calls from sharing it.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
			try {
				// Example: 202301 becomes the text 202301 and parses to midnight on 1 January 2023
				// in the JVM default time zone. The formatter is lenient by default, so 202313
				// does not fail but rolls over to January 2024.
				this.profileMonth = sdf.parse(Integer.toString(profileMonth));
			} catch (ParseException e) {
				// an unparseable value leaves the previous profile month in place
			}
		}
	}

	public String getAccountCurrencyCode() {
		return accountCurrencyCode;
	}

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

	public Integer getCaseCount() {
		return caseCount;
	}

	public void setCaseCount(Integer caseCount) {
		this.caseCount = caseCount;
	}

	public String getProposedRiskClassification() {
		return proposedRiskClassification;
	}

	/**
	 * Accepts any string. Nothing compares it with riskClassification or limits it to a fixed set
	 * of values.
	 */
	public void setProposedRiskClassification(String proposedRiskClassification) {
		this.proposedRiskClassification = proposedRiskClassification;
	}

	/**
	 * Returns the live list reference, or null if setCustomerAlerts was never called.
	 */
	public List<AlertListContent> getCustomerAlerts() {
		return customerAlerts;
	}

	public void setCustomerAlerts(List<AlertListContent> customerAlerts) {
		this.customerAlerts = customerAlerts;
	}

	public List<AlertListContent> getAllAccountAlertsForCustomer() {
		return allAccountAlertsForCustomer;
	}

	/**
	 * Replaces the whole list reference. The previous list is dropped, not merged.
	 */
	public void setAllAccountAlertsForCustomer(List<AlertListContent> allAccountAlertsForCustomer) {
		this.allAccountAlertsForCustomer = allAccountAlertsForCustomer;
	}

	public RelatedEntitiesContent getRelatedEntities() {
		return relatedEntities;
	}

	/**
	 * Stores the given object as is, and passing null clears it.
	 */
	public void setRelatedEntities(RelatedEntitiesContent relatedEntities) {
		this.relatedEntities = relatedEntities;
	}

	public List<CustomerRapSheetAlertListContent> getCrsCustomerAlerts() {
		return crsCustomerAlerts;
	}

	/**
	 * Separate from setCustomerAlerts. Filling one alert list never fills the other.
	 */
	public void setCrsCustomerAlerts(List<CustomerRapSheetAlertListContent> crsCustomerAlerts) {
		this.crsCustomerAlerts = crsCustomerAlerts;
	}

	public List<CustomerRapSheetCustomerAccountsListContent> getCrsCustomerAccounts() {
		return crsCustomerAccounts;
	}

	public void setCrsCustomerAccounts(List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts) {
		this.crsCustomerAccounts = crsCustomerAccounts;
	}

	public List<CustomerTransactionListContent> getTransactions() {
		return transactions;
	}

	/**
	 * The list is shared with the caller. No ordering or filtering is applied here.
	 */
	public void setTransactions(List<CustomerTransactionListContent> transactions) {
		this.transactions = transactions;
	}

	public List<CustomerRapSheetHouseholdCustomersListContent> getCrsHouseholdCustomers() {
		return crsHouseholdCustomers;
	}

	public void setCrsHouseholdCustomers(List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers) {
		this.crsHouseholdCustomers = crsHouseholdCustomers;
	}

	/**
	 * Returns the stored reference directly, so edits to the result change this customer.
	 */
	public List<RegulatoryReportListContent> getCrsRegulatoryReports() {
		return crsRegulatoryReports;
	}

	public void setCrsRegulatoryReports(List<RegulatoryReportListContent> crsRegulatoryReports) {
		this.crsRegulatoryReports = crsRegulatoryReports;
	}

	public List<RelatedAddressesListContent> getRelatedAddresses() {
		return relatedAddresses;
	}

	public void setRelatedAddresses(List<RelatedAddressesListContent> relatedAddresses) {
		this.relatedAddresses = relatedAddresses;
	}

	public List<RelatedSubjectsListContent> getRelatedSubjects() {
		return relatedSubjects;
	}

	public void setRelatedSubjects(List<RelatedSubjectsListContent> relatedSubjects) {
		this.relatedSubjects = relatedSubjects;
	}

	public String getResidenceCountryCode() {
		return residenceCountryCode;
	}

	/**
	 * Code form only. residenceCountry is not updated from it.
	 */
	public void setResidenceCountryCode(String residenceCountryCode) {
		this.residenceCountryCode = residenceCountryCode;
	}

	public String getEmployeeInd() {
		return employeeInd;
	}

	public void setEmployeeInd(String employeeInd) {
		this.employeeInd = employeeInd;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public String getPoliticallyExposedPersonInd() {
		return politicallyExposedPersonInd;
	}

	public void setPoliticallyExposedPersonInd(String politicallyExposedPersonInd) {
		this.politicallyExposedPersonInd = politicallyExposedPersonInd;
	}

	public Date getChangeBeginDate() {
		return changeBeginDate;
	}

	/**
	 * Stores the caller's Date object, so if the caller later mutates that Date, this begin date
	 * changes too.
	 */
	public void setChangeBeginDate(Date changeBeginDate) {
		this.changeBeginDate = changeBeginDate;
	}

	public Integer getNetWorthAmount() {
		return netWorthAmount;
	}

	/**
	 * Takes an Integer, so unlike the Double fields such as aggregateAssets it cannot keep
	 * fractional amounts.
	 */
	public void setNetWorthAmount(Integer netWorthAmount) {
		this.netWorthAmount = netWorthAmount;
	}

	public String getMsbInd() {
		return msbInd;
	}

	/**
	 * Stored verbatim, like every other indicator setter. No value is normalised to a fixed flag
	 * form.
	 */
	public void setMsbInd(String msbInd) {
		this.msbInd = msbInd;
	}

	public String getCheckCasherInd() {
		return checkCasherInd;
	}

	public void setCheckCasherInd(String checkCasherInd) {
		this.checkCasherInd = checkCasherInd;
	}

	public String getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
	}

	public String getDoingBusinessAsName() {
		return doingBusinessAsName;
	}

	public void setDoingBusinessAsName(String doingBusinessAsName) {
		this.doingBusinessAsName = doingBusinessAsName;
	}

	public String getMatchCodeStreetCountry() {
		return matchCodeStreetCountry;
	}

	public void setMatchCodeStreetCountry(String matchCodeStreetCountry) {
		this.matchCodeStreetCountry = matchCodeStreetCountry;
	}

	public String getMatchCodeMailingAddrLines() {
		return matchCodeMailingAddrLines;
	}

	public void setMatchCodeMailingAddrLines(String matchCodeMailingAddrLines) {
		this.matchCodeMailingAddrLines = matchCodeMailingAddrLines;
	}

	public String getMailingCountryCode() {
		return mailingCountryCode;
	}

	public void setMailingCountryCode(String mailingCountryCode) {
		this.mailingCountryCode = mailingCountryCode;
	}

	public String getOrgCountryOfBusinessCode() {
		return orgCountryOfBusinessCode;
	}

	public void setOrgCountryOfBusinessCode(String orgCountryOfBusinessCode) {
		this.orgCountryOfBusinessCode = orgCountryOfBusinessCode;
	}

	public Date getLastContactDate() {
		return lastContactDate;
	}

	/**
	 * Same sharing rule as the other Date setters: the object passed in is kept, not copied.
	 */
	public void setLastContactDate(Date lastContactDate) {
		this.lastContactDate = lastContactDate;
	}

	public Date getLastCashTransRptDate() {
		return lastCashTransRptDate;
	}

	public void setLastCashTransRptDate(Date lastCashTransRptDate) {
		this.lastCashTransRptDate = lastCashTransRptDate;
	}

	public String getPrepaidCardsInd() {
		return prepaidCardsInd;
	}

	public void setPrepaidCardsInd(String prepaidCardsInd) {
		this.prepaidCardsInd = prepaidCardsInd;
	}

	public String getIssuesBearerSharesInd() {
		return issuesBearerSharesInd;
	}

	public void setIssuesBearerSharesInd(String issuesBearerSharesInd) {
		this.issuesBearerSharesInd = issuesBearerSharesInd;
	}

	public String getPartyTaxIdTypeCode() {
		return partyTaxIdTypeCode;
	}

	/**
	 * An independent tax identifier type code. It is not checked against taxID or taxIdNumber.
	 */
	public void setPartyTaxIdTypeCode(String partyTaxIdTypeCode) {
		this.partyTaxIdTypeCode = partyTaxIdTypeCode;
	}

	public String getMatchCodeStreetAddress() {
		return matchCodeStreetAddress;
	}

	public void setMatchCodeStreetAddress(String matchCodeStreetAddress) {
		this.matchCodeStreetAddress = matchCodeStreetAddress;
	}

	public String getOrgCountryOfBusinessName() {
		return orgCountryOfBusinessName;
	}

	public void setOrgCountryOfBusinessName(String orgCountryOfBusinessName) {
		this.orgCountryOfBusinessName = orgCountryOfBusinessName;
	}

	public String getUltimateParentName() {
		return ultimateParentName;
	}

	public void setUltimateParentName(String ultimateParentName) {
		this.ultimateParentName = ultimateParentName;
	}

	public String getMatchCodeMailingState() {
		return matchCodeMailingState;
	}

	public void setMatchCodeMailingState(String matchCodeMailingState) {
		this.matchCodeMailingState = matchCodeMailingState;
	}

	public Integer getAnnualIncomeAmount() {
		return annualIncomeAmount;
	}

	/**
	 * Null is accepted and stored, leaving the income unknown rather than zero.
	 */
	public void setAnnualIncomeAmount(Integer annualIncomeAmount) {
		this.annualIncomeAmount = annualIncomeAmount;
	}

	public String getExternalPartyInd() {
		return externalPartyInd;
	}

	public void setExternalPartyInd(String externalPartyInd) {
		this.externalPartyInd = externalPartyInd;
	}

	public String getCurrencyExchangeInd() {
		return currencyExchangeInd;
	}

	public void setCurrencyExchangeInd(String currencyExchangeInd) {
		this.currencyExchangeInd = currencyExchangeInd;
	}

	public String getTrustAccountInd() {
		return trustAccountInd;
	}

	public void setTrustAccountInd(String trustAccountInd) {
		this.trustAccountInd = trustAccountInd;
	}

	public String getNegativeNewsInd() {
		return negativeNewsInd;
	}

	public void setNegativeNewsInd(String negativeNewsInd) {
		this.negativeNewsInd = negativeNewsInd;
	}

	/**
	 * Not derived from mailingCity. The two are set separately.
	 */
	public String getMatchCodeMailingCity() {
		return matchCodeMailingCity;
	}

	public void setMatchCodeMailingCity(String matchCodeMailingCity) {
		this.matchCodeMailingCity = matchCodeMailingCity;
	}

	public String getMailingStateCode() {
		return mailingStateCode;
	}

	public void setMailingStateCode(String mailingStateCode) {
		this.mailingStateCode = mailingStateCode;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getPhoneNumber3() {
		return phoneNumber3;
	}

	public void setPhoneNumber3(String phoneNumber3) {
		this.phoneNumber3 = phoneNumber3;
	}

	public Date getLastSuspActvRptDate() {
		return lastSuspActvRptDate;
	}

	public void setLastSuspActvRptDate(Date lastSuspActvRptDate) {
		this.lastSuspActvRptDate = lastSuspActvRptDate;
	}

	public Date getLastRiskAssessmentDate() {
		return lastRiskAssessmentDate;
	}

	/**
	 * The last assessment date is independent of riskClassification. Setting one leaves the other
	 * as it was.
	 */
	public void setLastRiskAssessmentDate(Date lastRiskAssessmentDate) {
		this.lastRiskAssessmentDate = lastRiskAssessmentDate;
	}

	public String getMatchCodeMailingAddress() {
		return matchCodeMailingAddress;
	}

	public void setMatchCodeMailingAddress(String matchCodeMailingAddress) {
		this.matchCodeMailingAddress = matchCodeMailingAddress;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getIndustryDesc() {
		return industryDesc;
	}

	public void setIndustryDesc(String industryDesc) {
		this.industryDesc = industryDesc;
	}

	public String getNonProfitOrgInd() {
		return nonProfitOrgInd;
	}

	/**
	 * Any string is accepted, including values other than a yes/no flag.
	 */
	public void setNonProfitOrgInd(String nonProfitOrgInd) {
		this.nonProfitOrgInd = nonProfitOrgInd;
	}

	public Date getChangeEndDate() {
		return changeEndDate;
	}

	public void setChangeEndDate(Date changeEndDate) {
		this.changeEndDate = changeEndDate;
	}

	public String getTravelersChequesInd() {
		return travelersChequesInd;
	}

	public void setTravelersChequesInd(String travelersChequesInd) {
		this.travelersChequesInd = travelersChequesInd;
	}

	public String getMoneyTransmitterInd() {
		return moneyTransmitterInd;
	}

	public void setMoneyTransmitterInd(String moneyTransmitterInd) {
		this.moneyTransmitterInd = moneyTransmitterInd;
	}

	public String getInternetGamblingInd() {
		return internetGamblingInd;
	}

	public void setInternetGamblingInd(String internetGamblingInd) {
		this.internetGamblingInd = internetGamblingInd;
	}

	public String getMatchCodeStreetState() {
		return matchCodeStreetState;
	}

	public void setMatchCodeStreetState(String matchCodeStreetState) {
		this.matchCodeStreetState = matchCodeStreetState;
	}

	public String getMatchCodeMailingCountry() {
		return matchCodeMailingCountry;
	}

	public void setMatchCodeMailingCountry(String matchCodeMailingCountry) {
		this.matchCodeMailingCountry = matchCodeMailingCountry;
	}

	/**
	 * A plain description string, stored as given.
	 */
	public String getMaritalStatusDesc() {
		return maritalStatusDesc;
	}

	public void setMaritalStatusDesc(String maritalStatusDesc) {
		this.maritalStatusDesc = maritalStatusDesc;
	}

	public String getChangeCurrentInd() {
		return changeCurrentInd;
	}

	public void setChangeCurrentInd(String changeCurrentInd) {
		this.changeCurrentInd = changeCurrentInd;
	}

	public String getLegalEntityType() {
		return legalEntityType;
	}

	/**
	 * No check ties this value to partyTypeDesc or to whether individual or organisation match
	 * codes are filled.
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

	/**
	 * The organisation and individual match codes live side by side. Setting one does not clear
	 * the other.
	 */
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

	/**
	 * Like the other match-code setters, it stores the string unchanged, so any normalisation must
	 * happen before the call.
	 */
	public void setMatchCodeStreetCity(String matchCodeStreetCity) {
		this.matchCodeStreetCity = matchCodeStreetCity;
	}

}
