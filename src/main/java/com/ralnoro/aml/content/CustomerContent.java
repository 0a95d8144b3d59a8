/*
 * Collects what is held about one customer in a single mutable bean extending EntityContent:
 * identity and contact details, risk classifications, alert and case counts, monthly profile
 * figures, and lists of accounts, households, associated entities, alerts, transactions and
 * related records. Fields are filled through setters and read through getters; setProfileMonth,
 * which turns an integer into a Date, is the only setter with logic. Several facts are stored
 * twice in independent forms, such as a name and a code, and no setter updates the other form.
 * Lists are stored and returned by reference, without copies.
 */
package com.ralnoro.aml.content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerContent extends EntityContent {
    /**
     * key is a primitive long, so a customer whose key was never set reports 0; cachedKey is a
     * separate long that setKey does not touch.
     */
    private long key;
    private String customerNumber;
    private String customerName;
    /**
     * taxID and taxIdNumber are two independent fields; setTaxID writes taxID only, so code
     * reading taxIdNumber does not see that value.
     */
    private String taxID;
    /**
     * idNumber and idType sit alongside identificationId and identificationTypeDesc; the two pairs
     * are set separately and never copied into each other.
     */
    private String idNumber;
    private String idType;
    /**
     * residenceCountry and citizenshipCountry hold whatever text the caller supplies;
     * citizenshipCountryCode, further down, is set separately and is not filled from either.
     */
    private String residenceCountry;
    private String citizenshipCountry;
    /**
     * Both dates keep the Date objects passed in, so a caller that later changes a Date it passed
     * also changes this customer's value.
     */
    private Date dateOfBirth;
    private Date customerSince;
    private String occupation;
    private String employerName;
    private String employerPhone;
    /**
     * address1 through country form the street address; the mailing fields below form a second,
     * independent address, and neither is filled from the other.
     */
    private String address1;
    private String address2;
    private String city;
    /**
     * state and country sit beside stateCode and countryCode; all four are independent, so the
     * name and code forms can differ if only one of them is set.
     */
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
     * IDState is its own field, read through getIDState and written through setIDState; it is not
     * linked to state or stateCode.
     */
    private String IDState;
    /**
     * The list fields start null and stay null until a setter runs, so callers iterating them must
     * handle null as well as empty.
     */
    private ArrayList<AssociatedEntityListContent> associatedEntityList;
    private ArrayList<AccountListContent> accountList;
    private ArrayList<HouseholdListContent> householdList;
    /**
     * cachedKey is held apart from key, and nothing in this class compares or synchronises the
     * two.
     */
    private long cachedKey;
    private String firstName;
    private String lastName;
    private String middleName;
    private String partyTypeDesc;
    /**
     * riskClassification and proposedRiskClassification are independent strings; setting a
     * proposal leaves the current classification unchanged.
     */
    private String riskClassification;
    private String proposedRiskClassification;
    private String taxIdNumber;
    private String identificationId;
    private String identificationTypeDesc;
    private String citizenshipCountryCode;
    /**
     * alertCount and alertCountAccounts are stored counts, not derived from customerAlerts or
     * allAccountAlertsForCustomer, so they keep whatever the caller set even when those lists
     * change.
     */
    private int alertCount;
    private int alertCountAccounts;
    private List<AlertListContent> customerAlerts;
    private List<AlertListContent> allAccountAlertsForCustomer;
    /**
     * profileMonth can only be set through setProfileMonth(int); month is a separate int that
     * setMonth stores without touching profileMonth.
     */
    private Date profileMonth;
    private int month;
    /**
     * The three amounts are doubles that default to 0.0 when unset, so an unset amount cannot be
     * told apart from a real zero.
     */
    private double aggregateAssets;
    private double amountWiresCredit;
    private double amountWiresDebit;
    private String accountCurrencyCode;
    private int caseCount;
    private RelatedEntitiesContent relatedEntities;
    /**
     * The crs lists hold CustomerRapSheet entry types and regulatory reports; they are separate
     * from accountList, householdList and customerAlerts, which carry other element types.
     */
    private List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers;
    private List<CustomerRapSheetAlertListContent> crsCustomerAlerts;
    private List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts;
    private List<RegulatoryReportListContent> crsRegulatoryReports;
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
     * Stores the argument into taxID unchanged; no format check or masking happens here.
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
        this.residenceCountry = aResidenceCountry;
    }

    public String getCitizenshipCountry() {
        return citizenshipCountry;
    }

    public void setCitizenshipCountry(String aCitizenshipCountry) {
        this.citizenshipCountry = aCitizenshipCountry;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date aDateOfBirth) {
        this.dateOfBirth = aDateOfBirth;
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
        this.occupation = aOccupation;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String aEmployerName) {
        this.employerName = aEmployerName;
    }

    public String getEmployerPhone() {
        return employerPhone;
    }

    public void setEmployerPhone(String aEmployerPhone) {
        this.employerPhone = aEmployerPhone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String aAddress1) {
        this.address1 = aAddress1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String aAddress2) {
        this.address2 = aAddress2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String aCity) {
        this.city = aCity;
    }

    public String getState() {
        return state;
    }

    public void setState(String aState) {
        this.state = aState;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String aPostal) {
        this.postal = aPostal;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String aCountry) {
        this.country = aCountry;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String aPhone) {
        this.phone = aPhone;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String aPhone2) {
        this.phone2 = aPhone2;
    }

    public String getMailingAddress1() {
        return mailingAddress1;
    }

    public void setMailingAddress1(String aMailingAddress1) {
        this.mailingAddress1 = aMailingAddress1;
    }

    public String getMailingAddress2() {
        return mailingAddress2;
    }

    public void setMailingAddress2(String aMailingAddress2) {
        this.mailingAddress2 = aMailingAddress2;
    }

    public String getMailingCity() {
        return mailingCity;
    }

    public void setMailingCity(String aMailingCity) {
        this.mailingCity = aMailingCity;
    }

    public String getMailingState() {
        return mailingState;
    }

    public void setMailingState(String aMailingState) {
        this.mailingState = aMailingState;
    }

    public String getMailingPostal() {
        return mailingPostal;
    }

    public void setMailingPostal(String aMailingPostal) {
        this.mailingPostal = aMailingPostal;
    }

    public String getMailingCountry() {
        return mailingCountry;
    }

    public void setMailingCountry(String aMailingCountry) {
        this.mailingCountry = aMailingCountry;
    }

    /**
     * Returns the stored ArrayList itself, so adding to or removing from it changes this
     * customer's account list.
     */
    public ArrayList<AccountListContent> getAccountList() {
        return accountList;
    }

    public void setAccountList(ArrayList<AccountListContent> aAccountList) {
        this.accountList = aAccountList;
    }

    public ArrayList<HouseholdListContent> getHouseholdList() {
        return householdList;
    }

    public void setHouseholdList(ArrayList<HouseholdListContent> householdList) {
        this.householdList = householdList;
    }

	public String getCountryCode() {
		return countryCode;
	}

	public String getIDState(){
		return IDState;
	}
	
	public String getStateCode() {
		return stateCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * The parameter has the same name as the field and shadows it, so the this prefix is what
	 * makes the assignment reach the field.
	 */
	public void setIDState(String IDState) {
		this.IDState = IDState;
	}
	/**
	 * Like the other list getters, this returns the stored list itself, so edits by the caller are
	 * seen by every other holder of this customer.
	 */
	public ArrayList<AssociatedEntityListContent> getAssociatedEntityList() {
		return associatedEntityList;
	}

	public void setAssociatedEntityList(
			ArrayList<AssociatedEntityListContent> associatedEntityList) {
		this.associatedEntityList = associatedEntityList;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
    public long getKey() {
        return this.key;
    }
    
    /**
     * setKey writes only key; cachedKey has to be set through setCachedKey if it should match.
     */
    public void setKey(long key) {
        this.key = key;
    }

    /**
     * @return the customerName
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * @param customerName the customerName to set
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * @return the cachedKey
     */
    public long getCachedKey() {
        return cachedKey;
    }

    /**
     * @param cachedKey the cachedKey to set
     */
    public void setCachedKey(long cachedKey) {
        this.cachedKey = cachedKey;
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

	/**
	 * @return the partyTypeDesc
	 */
	public String getPartyTypeDesc() {
		return partyTypeDesc;
	}

	/**
	 * @param partyTypeDesc the partyTypeDesc to set
	 */
	public void setPartyTypeDesc(String partyTypeDesc) {
		this.partyTypeDesc = partyTypeDesc;
	}

	public String getCitizenshipCountryCode() {
		return citizenshipCountryCode;
	}
	/**
	 * @return the identificationId
	 */
	public String getIdentificationId() {
		return identificationId;
	}

	/**
	 * @return the identificationTypeDesc
	 */
	public String getIdentificationTypeDesc() {
		return identificationTypeDesc;
	}

	public void setCitizenshipCountryCode(String citizenshipCountryCode) {
		this.citizenshipCountryCode = citizenshipCountryCode;
	}

	/**
	 * @param identificationId the identificationId to set
	 */
	public void setIdentificationId(String identificationId) {
		this.identificationId = identificationId;
	}

	/**
	 * @param identificationTypeDesc the identificationTypeDesc to set
	 */
	public void setIdentificationTypeDesc(String identificationTypeDesc) {
		this.identificationTypeDesc = identificationTypeDesc;
	}

	/**
	 * @return the alertCount
	 */
	public int getAlertCount() {
		return alertCount;
	}

	/**
	 * @param alertCount the alertCount to set
	 */
	public void setAlertCount(int alertCount) {
		this.alertCount = alertCount;
	}

	/**
	 * @return the alertCountAccounts
	 */
	public int getAlertCountAccounts() {
		return alertCountAccounts;
	}

	/**
	 * @param alertCountAccounts the alertCountAccounts to set
	 */
	public void setAlertCountAccounts(int alertCountAccounts) {
		this.alertCountAccounts = alertCountAccounts;
	}

	/**
	 * @return the aggregateAssets
	 */
	public double getAggregateAssets() {
		return aggregateAssets;
	}

	/**
	 * @param aggregateAssets the aggregateAssets to set
	 */
	public void setAggregateAssets(double aggregateAssets) {
		this.aggregateAssets = aggregateAssets;
	}

	/**
	 * @return the amountWiresCredit
	 */
	public double getAmountWiresCredit() {
		return amountWiresCredit;
	}

	/**
	 * @param amountWiresCredit the amountWiresCredit to set
	 */
	public void setAmountWiresCredit(double amountWiresCredit) {
		this.amountWiresCredit = amountWiresCredit;
	}

	/**
	 * @return the amountWiresDebit
	 */
	public double getAmountWiresDebit() {
		return amountWiresDebit;
	}

	/**
	 * @param amountWiresDebit the amountWiresDebit to set
	 */
	public void setAmountWiresDebit(double amountWiresDebit) {
		this.amountWiresDebit = amountWiresDebit;
	}

	/**
	 * Returns the Date built by setProfileMonth, or null if that setter never parsed a value
	 * successfully.
	 */
	public Date getProfileMonth() {
		return profileMonth;
	}

	/**
	 * Turns the int into decimal text and parses it with the pattern yyyyMM, so the four leading
	 * digits give the year and the last two the month, on day 1 at midnight in the JVM's default
	 * time zone. For example, a value ending in 07 yields the first of July of that year. A new
	 * SimpleDateFormat is built on each call, so no formatter state is shared between calls.
	 */
	public void setProfileMonth(int profileMonth) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                try { 
                    // If parsing throws ParseException, the empty catch leaves profileMonth at its
                    // previous value, or null if it was never set, and the caller gets no signal.
                    // SimpleDateFormat is lenient by default, so a month part of 13 is not
                    // rejected but rolls over into January of the next year.
                    this.profileMonth = sdf.parse(Integer.toString(profileMonth));
                } catch (ParseException pe) {}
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

	/**
	 * @return the taxIdNumber
	 */
	public String getTaxIdNumber() {
		return taxIdNumber;
	}

	/**
	 * @param taxIdNumber the taxIdNumber to set
	 */
	public void setTaxIdNumber(String taxIdNumber) {
		this.taxIdNumber = taxIdNumber;
	}

	/**
	 * @return the riskClassification
	 */
	public String getRiskClassification() {
		return riskClassification;
	}

	/**
	 * @param riskClassification the riskClassification to set
	 */
	public void setRiskClassification(String riskClassification) {
		this.riskClassification = riskClassification;
	}
	/**
	 * @return the caseCount
	 */
	public int getCaseCount() {
		return caseCount;
	}

	/**
	 * @param caseCount the caseCount to set
	 */
	public void setCaseCount(int caseCount) {
		// caseCount is a stored number and is not derived from crsRegulatoryReports or any other
		// list here.
		this.caseCount = caseCount;
	}

	public String getProposedRiskClassification() {
		return proposedRiskClassification;
	}

	public void setProposedRiskClassification(String proposedRiskClassification) {
		this.proposedRiskClassification = proposedRiskClassification;
	}

	public List<AlertListContent> getCustomerAlerts() {
		return customerAlerts;
	}

	/**
	 * Stores the caller's list without updating alertCount, so the count and this list agree only
	 * if the caller keeps them in step.
	 */
	public void setCustomerAlerts(List<AlertListContent> customerAlerts) {
		this.customerAlerts = customerAlerts;
	}

	public List<AlertListContent> getAllAccountAlertsForCustomer() {
		return allAccountAlertsForCustomer;
	}

	public void setAllAccountAlertsForCustomer(
			List<AlertListContent> allAccountAlertsForCustomer) {
		this.allAccountAlertsForCustomer = allAccountAlertsForCustomer;
	}

	public RelatedEntitiesContent getRelatedEntities() {
		return relatedEntities;
	}

	/**
	 * relatedEntities is a single RelatedEntitiesContent object held by reference, separate from
	 * relatedAddresses and relatedSubjects, which are lists with their own setters.
	 */
	public void setRelatedEntities(RelatedEntitiesContent relatedEntities) {
		this.relatedEntities = relatedEntities;
	}
	public List<CustomerRapSheetAlertListContent> getCrsCustomerAlerts() {
		return crsCustomerAlerts;
	}

	public void setCrsCustomerAlerts(
			List<CustomerRapSheetAlertListContent> crsCustomerAlerts) {
		this.crsCustomerAlerts = crsCustomerAlerts;
	}

	public List<CustomerRapSheetCustomerAccountsListContent> getCrsCustomerAccounts() {
		return crsCustomerAccounts;
	}

	public void setCrsCustomerAccounts(
			List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts) {
		this.crsCustomerAccounts = crsCustomerAccounts;
	}

	/**
	 * Returns the stored list; if it was never set the result is null, not an empty list.
	 */
	public List<CustomerTransactionListContent> getTransactions() {
		return transactions;
	}

	public void setTransactions(List<CustomerTransactionListContent> transactions) {
		this.transactions = transactions;
	}
	
	public List<CustomerRapSheetHouseholdCustomersListContent> getCrsHouseholdCustomers() {
		return crsHouseholdCustomers;
	}

	public void setCrsHouseholdCustomers(
			List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers) {
		this.crsHouseholdCustomers = crsHouseholdCustomers;
	}

	public List<RegulatoryReportListContent> getCrsRegulatoryReports() {
		return crsRegulatoryReports;
	}

	public void setCrsRegulatoryReports(
			List<RegulatoryReportListContent> crsRegulatoryReports) {
		this.crsRegulatoryReports = crsRegulatoryReports;
	}

	public List<RelatedAddressesListContent> getRelatedAddresses() {
		return relatedAddresses;
	}

	public void setRelatedAddresses(
			List<RelatedAddressesListContent> relatedAddresses) {
		this.relatedAddresses = relatedAddresses;
	}
	
	public List<RelatedSubjectsListContent> getRelatedSubjects() {
		return relatedSubjects;
	}

	public void setRelatedSubjects(List<RelatedSubjectsListContent> relatedSubjects) {
		this.relatedSubjects = relatedSubjects;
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
		// month is stored as given with no range check, so values outside 1 to 12 are kept as they
		// are.
		this.month = month;
	}

}
