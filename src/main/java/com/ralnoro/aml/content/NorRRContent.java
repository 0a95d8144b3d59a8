/*
 * A mutable holder for one report's data, split into commented sections for suspect, institution,
 * contact, narrative, transaction and report-body fields. Callers fill it through setters and read
 * it back through getters; nothing is validated or computed except for the two report ids. Setting
 * either string id also parses a numeric copy, which is kept in a separate long field. Most string
 * getters in the long alphabetical block return a trimmed value and turn null into an empty
 * string, while the remaining getters return exactly what was stored. Eleven per-instance HashMaps
 * hold extra string values under caller-chosen keys, each read and written through its own set/get
 * pair.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class has no constructor logic, so all object fields start as null and numeric fields start
 * as 0. The only fields created up front are the keyed HashMaps; nothing else is filled in until a
 * caller sets it.
 */
public class NorRRContent {

	/**
	 * The string id is kept beside its numeric form in longSARId. setSarId keeps the two in step,
	 * but setLongSARId writes only the long, so after that call the two can disagree.
	 */
	private String sarId;
	private String originalSarId;
	/**
	 * This holds the parsed value of sarId. It is 0 when the string is not a valid long, and it
	 * keeps its previous value when setSarId is given null, because the parse is skipped for null.
	 */
	private long longSARId;
    /**
     * This is the numeric twin of originalSarId and follows the same rules as longSARId, filled in
     * by setOriginalSarId. It can also be written directly with setLongOriginalSARId.
     */
    private long longOriginalSARId; 
	private String sarType;
	private String sarStatus;
	private String correction;
	/**
	 * The suspect count is kept as text, so no numeric range is enforced. getNumberOfSuspects
	 * trims it, so " 3 " comes back as "3", and it returns "" when the field is unset.
	 */
	private String numberOfSuspects; 



	
	
	/**********************   BEGIN Section 1 Suspect information - part I    ********************************/

	private String updateCode;
	private String acctNumber1;
	private String acct1Active;
	// number of rows for section 1 
	private int numberOfRows;
	
	
	// Name Sequence
	private int nameSequence;
	
	/**********************   BEGIN Party Type    ********************************/

	private String partyTypeDesc;
	
	
	/**********************   BEGIN Individual    ********************************/
	private String lastName;
	private String firstName;
	private String middleInitial;
	private String aka;
	private String ssnEin;
	private String dob;
	private String occupation;
	private String admissionConfession;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String country; 
	private String email;
	private String relationshipCode;
    private String insideRelationship;
    private String terminationDate;
    private String governmentId;
    private String idOther;
    private String idNumber;
    private String idOrigin;
    private String workPhone;
    private String homePhone;
    private String associated;
    private String relationshipOther;
	
    /**********************   BEGIN Individual Identification   ********************************/
    private String identificationId;
    private String identificationTypeDesc;

    /**********************   BEGIN Individual Citizenship Code Countries   ********************************/
    
    private String citizenshipCountryCode;
    
    /**********************   BEGIN Entity    ********************************/
    private String internalRelationshipText;
    private String externalRelationshipText;
    
	/**********************   BEGIN Address    ********************************/
    
    private String streetAddressText;
    private String mailingAddressText;
    
    
	/**********************   Section 1 Suspect information - part I - Sequence    ********************************/
    
	HashMap seq = new HashMap();	
	/**
	 * This is a plain put, so a second call with the same key replaces the earlier value. A null
	 * key or null value is accepted, as HashMap allows both.
	 */
	public  void setSeq(String key, String value) {    	 
		seq.put(key, value);
	 }
	 /**
	  * Returns null for a key that was never set, not "", unlike the trimmed field getters.
	  * Callers must handle null themselves.
	  */
	 public  String getSeq(String key) { 
		 return (String)seq.get(key);
	 }
     
	 
	/**********************   Section 2 - Financial Institution Where Suspicious Activity Occurred    ********************************/
     
	 // institution information
     private String institutionSequence;    
     private String institutionId;
     private String branchSequence;
     private String institutionName;
     private String institutionEin;
     private String institutionAddress;
     private String institutionCity;
     private String institutionState;
     private String institutionZip;
     private String primaryRegulator;
     private String branchAddress;
     private String branchCity;
     private String branchZip;
     private String branchCode;
     private String multipleBranch;
     
    private String registrationNumber;
      
    private String secId;
    
    private String nfaId;

    private String reportCoordinated;

    // Section 3 - Filing Financial Institution was Reported to Federal Regulators
    private String typeInstitute; 
    private String branchState;
    private String dateClosed;

    // Section 4 - Contact for Assistance
    private String contactSequence;  
    private String contactLastName;
    private String contactFirstName;
    private String contactMiddleInitial;
    private String contactTitle;
    private String contactWorkPhone;


    // Section 5 - Filing Institution Information
    private String agency;
    private String dateSubmit;

    // Section 6 - Narrative
    private String narrativeSequence;  
    private String narrative;
    
    // Section 7 - Transaction

 	private ArrayList transactions;
 	         
    
    /**
     * The sequence number of the single transaction held in the flat fields below. It is a plain
     * int, defaults to 0, and nothing ties it to the transactions list.
     */
    private int transactionSequence;        
    
    private String transactionTypeDesc;         
    private String transactionDate;       
    private String transactionDateDesc;
    /**
     * The amount is stored as text, so no number parsing or currency checking happens here.
     * getCurrencyAmountInTxnCcy returns it untouched, including null.
     */
    private String currencyAmountInTxnCcy;        
    private String transactionCurrencyCode;              
    private String purposeDesc;        
    private String sourceOfFundsDesc;  
    
    private String accountNumber;              
    private String commentText;
    
   
    private String branchNumber;
    private String branchName;       

    private String transactionOther;
    private String transactionCdiCode;

    private String primaryMediumDesc; 
    private String secondaryMediumDesc;

    private String mechanismDesc;
    
    private String alertId;
    
	private String createDate;
	 

	
    /**
     * This getter returns the stored value as-is, with no trimming and no null-to-empty change.
     * The same is true of getCreateDate below.
     */
    public String getAlertId() {
		return alertId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * This returns the same list reference that was passed to setTransactions, not a copy. Changes
	 * the caller makes to that list show up here, and changes made through this reference reach
	 * the caller's list.
	 */
	public ArrayList getTransactions() {
		return transactions;
	}

	/**
	 * The reference is stored directly, so the caller and this object share one list from here on.
	 * Passing null resets the field to null.
	 */
	public void setTransactions(ArrayList transactions) {
		this.transactions = transactions;
	}
    
    
	 // Section 8 - Body of the Report
	 private String contactFullName;
	 
	 
	 /**
	  * Unlike the separate contact name parts, which have trimmed getters, the full name is
	  * returned untrimmed and may be null.
	  */
	 public String getContactFullName() {
		return contactFullName;
	}

	public void setContactFullName(String contactFullName) {
		this.contactFullName = contactFullName;
	}
	 
	 
	 //GET Section 8 - Body of the Report
     private String actualValuesText;
     private String otherPersons;
     private String attachments;
     private String scenarioDesc;
     private String reportReason;

     private String idType;
     
     /**
      * The report-body getters in this block, including getReportReason and getScenarioDesc,
      * return stored values unchanged, and null stays null.
      */
     public String getActualValuesText() {
		return actualValuesText;
	 }

	 public String getReportReason() {
		return reportReason;
	 }

	 public String getScenarioDesc() {
		return scenarioDesc;
	 }

	 public void setActualValuesText(String actualValuesText) {
		this.actualValuesText = actualValuesText;
	 }

	 public void setReportReason(String reportReason) {
		this.reportReason = reportReason;
	 }

	 public void setScenarioDesc(String scenarioDesc) {
		this.scenarioDesc = scenarioDesc;
	 }

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}
	 
	 

	
	/**
	 * getAttachments and getOtherPersons are plain pass-throughs, so null is returned when the
	 * field was never set.
	 */
	public String getAttachments() {
			return attachments;
	}

	public String getOtherPersons() {
			return otherPersons;
	}

	public void setAttachments(String attachments) {
			this.attachments = attachments;
	}

	public void setOtherPersons(String otherPersons) {
			this.otherPersons = otherPersons;
	}

	/**
	 * These relationship texts come back untrimmed and may be null. This differs from
	 * getInsideRelationship further down, which trims its value and maps null to "".
	 */
	public String getExternalRelationshipText() {
		return externalRelationshipText;
	}

	public String getInternalRelationshipText() {
		return internalRelationshipText;
	}

	public void setExternalRelationshipText(String externalRelationshipText) {
		this.externalRelationshipText = externalRelationshipText;
	}

	public void setInternalRelationshipText(String internalRelationshipText) {
		this.internalRelationshipText = internalRelationshipText;
	}

	/**
	 * The citizenship and identification getters here return raw values, with no trimming or
	 * defaulting.
	 */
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

	public void setIdentificationId(String identificationId) {
		this.identificationId = identificationId;
	}

	public void setIdentificationTypeDesc(String identificationTypeDesc) {
		this.identificationTypeDesc = identificationTypeDesc;
	}

	/**
	 * The transaction count is stored separately from the transactions list. Code here never
	 * derives it from the list size, so the caller must keep the two consistent if it relies on
	 * both.
	 */
	private int numTransactions;

	public int getNumTransactions() {
		return numTransactions;
	}

	public void setNumTransactions(int numTransactions) {
		this.numTransactions = numTransactions;
	}

	/**
	 * The street and mailing address texts are returned as stored. Only the separate address field
	 * goes through the trimming getter.
	 */
	public String getMailingAddressText() {
			return mailingAddressText;
	}

	public String getStreetAddressText() {
			return streetAddressText;
	}

	public void setMailingAddressText(String mailingAddressText) {
			this.mailingAddressText = mailingAddressText;
	}

	public void setStreetAddressText(String streetAddressText) {
			this.streetAddressText = streetAddressText;
	}
	
	
	/**
	 * This is another caller-keyed string map with the same put-replace and null-on-miss behaviour
	 * as seq. It is independent of the other maps: a key stored here is not visible through
	 * getDate, getAmt or any other getter.
	 */
	HashMap type = new HashMap();
	
 	public  void setType(String key, String value) {    	 
		 type.put(key, value);
	 }
 	/**
 	 * A missing key gives null, and the cast succeeds because setType only stores Strings.
 	 */
 	public  String getType(String key) {    	 
		return (String)type.get(key);
	}
	
	/**
	 * The date map, like the nine maps that follow it (branch, brnum, amt, ccode, purpose, source,
	 * acct and comment), is created per instance. Two NorRRContent objects never share entries.
	 */
	HashMap date = new HashMap(); 
	 
	 public  void setDate(String key, String value) {    	 
		 date.put(key, value);
	 }
	 public  String getDate(String key) {    	 
       return (String)date.get(key);
	 }
	 
	 HashMap branch = new HashMap(); 
	
	 public  void setBranch(String key, String value) {    	 
		 branch.put(key, value);
	 }
	 public  String getBranch(String key) {    	 
       return (String)branch.get(key);
	 }
	 
	 HashMap brnum = new HashMap(); 
		 
	 public  void setBrnum(String key, String value) {    	 
		 brnum.put(key, value);
	 }
	 public  String getBrnum(String key) {    	 
       return (String)brnum.get(key);
	 }
	 
	 /**
	  * Amounts are kept as strings keyed by the caller. No arithmetic or format check is done, so
	  * "1,000.00" and "1000" are stored exactly as given.
	  */
	 HashMap amt = new HashMap(); 
		 
	 public  void setAmt(String key, String value) {    	 
		 amt.put(key, value);
	 }
	 public  String getAmt(String key) {    	 
       return (String)amt.get(key);
	 }
 
    HashMap ccode = new HashMap(); 
	 
	 public  void setCcode(String key, String value) {    	 
		 ccode.put(key, value);
	 }
	 public  String getCcode(String key) {    	 
       return (String)ccode.get(key);
	 }
	 
	 HashMap purpose = new HashMap();
	 
	 public  void setPurpose(String key, String value) {    	 
		 purpose.put(key, value);
	 }
	 public  String getPurpose(String key) {    	 
       return (String)purpose.get(key);
	 }
	 
	 HashMap source = new HashMap(); 
		 
	 public  void setSource(String key, String value) {    	 
		 source.put(key, value);
	 }
	 public  String getSource(String key) {    	 
       return (String)source.get(key);
	 }
	 
	 /**
	  * The acct map is separate from the accountNumber and acctNumber1 fields. Putting a value
	  * here does not change what getAccountNumber or getAcctNumber1 return.
	  */
	 HashMap acct = new HashMap(); 
	 
	 public  void setAcct(String key, String value) {    	 
		 acct.put(key, value);
	 }
	 public  String getAcct(String key) {    	 
       return (String)acct.get(key);
	 }
	 
	 HashMap comment = new HashMap();
	 
	 public  void setComment(String key, String value) {    	 
		 comment.put(key, value);
	 }
	 public  String getComment(String key) {    	 
       return (String)comment.get(key);
	 }
	
	 /**
	  * This is the first of the null-safe getters: null becomes "" and surrounding whitespace is
	  * removed. For example, " Y " returns "Y" and an unset field returns "". The stored value
	  * keeps its whitespace; only the returned copy is trimmed.
	  */
	 public String getAcct1Active() {
		return acct1Active == null ? "" : acct1Active.trim();
	}


	public String getAcctNumber1() {
		return acctNumber1 == null ? "" : acctNumber1.trim();
	}


	/**
	 * The address is trimmed on read. A value made only of spaces, such as "   ", comes back as
	 * "", so callers cannot tell blank input from a missing one.
	 */
	public String getAddress() {
		return address == null ? "" : address.trim();
	}


	public String getAdmissionConfession() {
		return admissionConfession == null ? "" : admissionConfession.trim();
	}


	public String getAgency() {
		return agency == null ? "" : agency.trim();
	}


	public String getAka() {
		return aka == null ? "" : aka.trim();
	}


	public String getAssociated() {
		return associated == null ? "" : associated.trim();
	}


	public String getBranchAddress() {
		return branchAddress == null ? "" : branchAddress.trim();
	}


	public String getBranchCity() {
		return branchCity == null ? "" : branchCity.trim();
	}


	public String getBranchSequence() {
		return branchSequence == null ? "" : branchSequence.trim();
	}


	public String getBranchState() {
		return branchState == null ? "" : branchState.trim();
	}


	public String getBranchZip() {
		return branchZip == null ? "" : branchZip.trim();
	}


	public String getCity() {
		return city == null ? "" : city.trim();
	}


	public String getContactFirstName() {
		return contactFirstName == null ? "" : contactFirstName.trim();
	}


	public String getContactLastName() {
		return contactLastName == null ? "" : contactLastName.trim();
	}


	public String getContactMiddleInitial() {
		return contactMiddleInitial == null ? "" : contactMiddleInitial.trim();
	}


	public String getContactSequence() {
		return contactSequence == null ? "" : contactSequence.trim();
	}


	public String getContactTitle() {
		return contactTitle == null ? "" : contactTitle.trim();
	}


	public String getContactWorkPhone() {
		return contactWorkPhone == null ? "" : contactWorkPhone.trim();
	}


	public String getCorrection() {
		return correction == null ? "" : correction.trim();
	}


	public String getCountry() {
		return country == null ? "" : country.trim();
	}


	public String getDateClosed() {
		return dateClosed == null ? "" : dateClosed.trim();
	}


	public String getDateSubmit() {
		return dateSubmit == null ? "" : dateSubmit.trim();
	}


	/**
	 * The date of birth is text, so any format the caller stored is returned as-is apart from
	 * trimming. No date parsing happens here.
	 */
	public String getDob() {
		return dob == null ? "" : dob.trim();
	}


	public String getEmail() {
		return email == null ? "" : email.trim();
	}


	public String getFirstName() {
		return firstName == null ? "" : firstName.trim();
	}


	public String getGovernmentId() {
		return governmentId == null ? "" : governmentId.trim();
	}


	public String getHomePhone() {
		return homePhone == null ? "" : homePhone.trim();
	}


	public String getIdNumber() {
		return idNumber == null ? "" : idNumber.trim();
	}


	public String getIdOrigin() {
		return idOrigin == null ? "" : idOrigin.trim();
	}


	public String getIdOther() {
		return idOther == null ? "" : idOther.trim();
	}


	public String getInsideRelationship() {
		return insideRelationship == null ? "" : insideRelationship.trim();
	}


	public String getInstitutionAddress() {
		return institutionAddress == null ? "" : institutionAddress.trim();
	}


	public String getInstitutionCity() {
		return institutionCity == null ? "" : institutionCity.trim();
	}


	public String getInstitutionEin() {
		return institutionEin == null ? "" : institutionEin.trim();
	}


	public String getInstitutionId() {
		return institutionId == null ? "" : institutionId.trim();
	}


	public String getInstitutionName() {
		return institutionName == null ? "" : institutionName.trim();
	}


	public String getInstitutionSequence() {
		return institutionSequence == null ? "" : institutionSequence.trim();
	}


	public String getInstitutionState() {
		return institutionState == null ? "" : institutionState.trim();
	}


	public String getInstitutionZip() {
		return institutionZip == null ? "" : institutionZip.trim();
	}


	public String getLastName() {
		return lastName == null ? "" : lastName.trim();
	}


	public String getMiddleInitial() {
		return middleInitial == null ? "" : middleInitial.trim();
	}


	public String getMultipleBranch() {
		return multipleBranch == null ? "" : multipleBranch.trim();
	}


	/**
	 * This is an int getter, so there is no null handling; an unset value reads as 0.
	 */
	public int getNameSequence() {
		return nameSequence;
	}


	public String getNarrative() {
		return narrative == null ? "" : narrative.trim();
	}


	public String getNarrativeSequence() {
		return narrativeSequence == null ? "" : narrativeSequence.trim();
	}


	public String getNfaId() {
		return nfaId == null ? "" : nfaId.trim();
	}


	/**
	 * This returns 0 until setNumberOfRows is called.
	 */
	public int getNumberOfRows() {
		return numberOfRows;
	}


	public String getNumberOfSuspects() {
		return numberOfSuspects == null ? "" : numberOfSuspects.trim();
	}


	public String getOccupation() {
		return occupation == null ? "" : occupation.trim();
	}


	public String getPrimaryRegulator() {
		return primaryRegulator == null ? "" : primaryRegulator.trim();
	}


	public String getRegistrationNumber() {
		return registrationNumber == null ? "" : registrationNumber.trim();
	}


	public String getRelationshipCode() {
		return relationshipCode == null ? "" : relationshipCode.trim();
	}


	public String getRelationshipOther() {
		return relationshipOther == null ? "" : relationshipOther.trim();
	}


	public String getReportCoordinated() {
		return reportCoordinated == null ? "" : reportCoordinated.trim();
	}


	/**
	 * The trimmed id returned here can differ from what was parsed. For example, setSarId(" 42")
	 * gives getSarId() = "42", but Long.parseLong(" 42") throws, so getLongSARId() is 0.
	 */
	public String getSarId() {
		return sarId == null ? "" : sarId.trim();
	}


	public String getSecId() {
		return secId == null ? "" : secId.trim();
	}


	public String getSsnEin() {
		return ssnEin == null ? "" : ssnEin.trim();
	}


	public String getState() {
		return state == null ? "" : state.trim();
	}


	public String getTerminationDate() {
		return terminationDate == null ? "" : terminationDate.trim();
	}


	public String getTypeInstitute() {
		return typeInstitute == null ? "" : typeInstitute.trim();
	}


	public String getUpdateCode() {
		return updateCode == null ? "" : updateCode.trim();
	}


	public String getWorkPhone() {
		return workPhone == null ? "" : workPhone.trim();
	}


	public String getZip() {
		return zip == null ? "" : zip.trim();
	}


	public void setAcct1Active(String acct1Active) {
		this.acct1Active = acct1Active;
	}


	public void setAcctNumber1(String acctNumber1) {
		this.acctNumber1 = acctNumber1;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public void setAdmissionConfession(String admissionConfession) {
		this.admissionConfession = admissionConfession;
	}


	public void setAgency(String agency) {
		this.agency = agency;
	}


	public void setAka(String aka) {
		this.aka = aka;
	}


	public void setAssociated(String associated) {
		this.associated = associated;
	}


	public void setBranchAddress(String branchAddress) {
		this.branchAddress = branchAddress;
	}


	public void setBranchCity(String branchCity) {
		this.branchCity = branchCity;
	}


	public void setBranchSequence(String branchSequence) {
		this.branchSequence = branchSequence;
	}


	public void setBranchState(String branchState) {
		this.branchState = branchState;
	}


	public void setBranchZip(String branchZip) {
		this.branchZip = branchZip;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public void setContactFirstName(String contactFirstName) {
		this.contactFirstName = contactFirstName;
	}


	public void setContactLastName(String contactLastName) {
		this.contactLastName = contactLastName;
	}


	public void setContactMiddleInitial(String contactMiddleInitial) {
		this.contactMiddleInitial = contactMiddleInitial;
	}


	public void setContactSequence(String contactSequence) {
		this.contactSequence = contactSequence;
	}


	public void setContactTitle(String contactTitle) {
		this.contactTitle = contactTitle;
	}


	public void setContactWorkPhone(String contactWorkPhone) {
		this.contactWorkPhone = contactWorkPhone;
	}


	public void setCorrection(String correction) {
		this.correction = correction;
	}


	public void setCountry(String country) {
		this.country = country;
	}


	public void setDateClosed(String dateClosed) {
		this.dateClosed = dateClosed;
	}


	public void setDateSubmit(String dateSubmit) {
		this.dateSubmit = dateSubmit;
	}


	public void setDob(String dob) {
		this.dob = dob;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}


	public void setGovernmentId(String governmentId) {
		this.governmentId = governmentId;
	}


	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}


	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}


	public void setIdOrigin(String idOrigin) {
		this.idOrigin = idOrigin;
	}


	public void setIdOther(String idOther) {
		this.idOther = idOther;
	}


	public void setInsideRelationship(String insideRelationship) {
		this.insideRelationship = insideRelationship;
	}


	public void setInstitutionAddress(String institutionAddress) {
		this.institutionAddress = institutionAddress;
	}


	public void setInstitutionCity(String institutionCity) {
		this.institutionCity = institutionCity;
	}


	public void setInstitutionEin(String institutionEin) {
		this.institutionEin = institutionEin;
	}


	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}


	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}


	public void setInstitutionSequence(String institutionSequence) {
		this.institutionSequence = institutionSequence;
	}


	public void setInstitutionState(String institutionState) {
		this.institutionState = institutionState;
	}


	public void setInstitutionZip(String institutionZip) {
		this.institutionZip = institutionZip;
	}


	public void setLastName(String lastName) {
		this.lastName = lastName;
	}


	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}


	public void setMultipleBranch(String multipleBranch) {
		this.multipleBranch = multipleBranch;
	}


	public void setNameSequence(int nameSequence) {
		this.nameSequence = nameSequence;
	}


	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}


	public void setNarrativeSequence(String narrativeSequence) {
		this.narrativeSequence = narrativeSequence;
	}


	public void setNfaId(String nfaId) {
		this.nfaId = nfaId;
	}


	public void setNumberOfRows(int numberOfRows) {
		this.numberOfRows = numberOfRows;
	}


	public void setNumberOfSuspects(String numberOfSuspects) {
		this.numberOfSuspects = numberOfSuspects;
	}


	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}


	public void setPrimaryRegulator(String primaryRegulator) {
		this.primaryRegulator = primaryRegulator;
	}


	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}


	public void setRelationshipCode(String relationshipCode) {
		this.relationshipCode = relationshipCode;
	}


	public void setRelationshipOther(String relationshipOther) {
		this.relationshipOther = relationshipOther;
	}


	public void setReportCoordinated(String reportCoordinated) {
		this.reportCoordinated = reportCoordinated;
	}


	/**
	 * The id string is stored first, then parsed into longSARId. For example, "123" gives 123,
	 * "12a" gives 0, and "9223372036854775808", which exceeds Long.MAX_VALUE, also gives 0 through
	 * the same exception. For null, the string becomes null but longSARId keeps its old number.
	 */
	public void setSarId(String sarId) {
		this.sarId = sarId;
		// The null check is needed because Long.parseLong(null) throws NumberFormatException.
		// Skipping the parse leaves the previous numeric id in place instead of resetting it.
		if (this.sarId != null)
		{
			try 
			{
				// The parse is strict. A sign is allowed ("-5" gives -5), but spaces, decimals and
				// thousands separators all fail.
				this.longSARId=Long.parseLong(this.sarId);
			} catch (NumberFormatException e) {
			    // Any unparseable text maps to 0, so 0 cannot be told apart from an input of "0"
			    // without also checking getSarId.
			    this.longSARId=0;
			}
		}
	}


	public void setSecId(String secId) {
		this.secId = secId;
	}


	public void setSsnEin(String ssnEin) {
		this.ssnEin = ssnEin;
	}


	public void setState(String state) {
		this.state = state;
	}


	public void setTerminationDate(String terminationDate) {
		this.terminationDate = terminationDate;
	}


	public void setTypeInstitute(String typeInstitute) {
		this.typeInstitute = typeInstitute;
	}


	public void setUpdateCode(String updateCode) {
		this.updateCode = updateCode;
	}


	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}


	public void setZip(String zip) {
		this.zip = zip;
	}


	/**
	 * Unlike the trimmed getters above, the status and type come back exactly as set, including
	 * null. The same holds for getSarType.
	 */
	public String getSarStatus() {
		return sarStatus;
	}


	public String getSarType() {
		return sarType;
	}


	public void setSarStatus(String sarStatus) {
		this.sarStatus = sarStatus;
	}


	public void setSarType(String sarType) {
		this.sarType = sarType;
	}


	/**
	 * This returns the value last written by setSarId or setLongSARId, whichever ran later.
	 */
	public long getLongSARId() {
		return longSARId;
	}


	/**
	 * The branch code is returned raw and may be null, while the other branch fields such as
	 * getBranchCity and getBranchZip are trimmed.
	 */
	public String getBranchCode() {
		return branchCode;
	}


	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}


	/**
	 * This returns the same field as getLongOriginalSARId further down; the two getters differ
	 * only in the letter case of their names.
	 */
	public long getLongOriginalSarId() {
		return longOriginalSARId;
	}


	/**
	 * This is returned untrimmed and possibly null, unlike getSarId, which trims its value and
	 * defaults it to "".
	 */
	public String getOriginalSarId() {
		return originalSarId;
	}


	/**
	 * This follows the same steps as setSarId. The string is stored, then parsed when it is not
	 * null, with 0 on any parse failure. For example, "77" gives 77, and "" throws inside
	 * parseLong and gives 0.
	 */
	public void setOriginalSarId(String originalSarId) {
		this.originalSarId = originalSarId;
		if (this.originalSarId != null)
		{
			try 
			{
				this.longOriginalSARId=Long.parseLong(this.originalSarId);
			} catch (NumberFormatException e) {
			    this.longOriginalSARId=0;
			}
		}
	}


	public String getPartyTypeDesc() {
		return partyTypeDesc;
	}


	public void setPartyTypeDesc(String partyTypeDesc) {
		this.partyTypeDesc = partyTypeDesc;
	}


	/**
	 * The flat transaction getters from here to getTransactionTypeDesc return raw values, with
	 * null left as null, so callers formatting output must guard against null.
	 */
	public String getAccountNumber() {
		return accountNumber;
	}


	public String getCommentText() {
		return commentText;
	}


	public String getCurrencyAmountInTxnCcy() {
		return currencyAmountInTxnCcy;
	}


	/**
	 * This reads longOriginalSARId, the same field as getLongOriginalSarId. Either name can be
	 * used.
	 */
	public long getLongOriginalSARId() {
		return longOriginalSARId;
	}


	public String getPurposeDesc() {
		return purposeDesc;
	}


	public String getSourceOfFundsDesc() {
		return sourceOfFundsDesc;
	}


	public String getTransactionCurrencyCode() {
		return transactionCurrencyCode;
	}


	public String getTransactionDate() {
		return transactionDate;
	}


	public int getTransactionSequence() {
		return transactionSequence;
	}


	public String getTransactionTypeDesc() {
		return transactionTypeDesc;
	}


	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}


	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}


	public void setCurrencyAmountInTxnCcy(String currencyAmountInTxnCcy) {
		this.currencyAmountInTxnCcy = currencyAmountInTxnCcy;
	}

	/**
	 * This writes only the numeric id and leaves originalSarId alone. A later setOriginalSarId
	 * call with a non-null value overwrites this number.
	 */
	public void setLongOriginalSARId(long longOriginalSARId) {
		this.longOriginalSARId = longOriginalSARId;
	}

	/**
	 * This sets longSARId directly, so getSarId and getLongSARId may then report different ids. A
	 * later non-null setSarId replaces this value.
	 */
	public void setLongSARId(long longSARId) {
		this.longSARId = longSARId;
	}

	public void setPurposeDesc(String purposeDesc) {
		this.purposeDesc = purposeDesc;
	}

	public void setSourceOfFundsDesc(String sourceOfFundsDesc) {
		this.sourceOfFundsDesc = sourceOfFundsDesc;
	}

	public void setTransactionCurrencyCode(String transactionCurrencyCode) {
		this.transactionCurrencyCode = transactionCurrencyCode;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setTransactionSequence(int transactionSequence) {
		this.transactionSequence = transactionSequence;
	}

	public void setTransactionTypeDesc(String transactionTypeDesc) {
		this.transactionTypeDesc = transactionTypeDesc;
	}

	/**
	 * The transaction branch name and number are separate from the institution branch fields and
	 * are returned without trimming.
	 */
	public String getBranchName() {
		return branchName;
	}

	public String getBranchNumber() {
		return branchNumber;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setBranchNumber(String branchNumber) {
		this.branchNumber = branchNumber;
	}

	/**
	 * The transaction medium and mechanism descriptions, together with getTransactionCdiCode and
	 * getTransactionOther, are plain pass-throughs that can return null.
	 */
	public String getMechanismDesc() {
		return mechanismDesc;
	}

	public String getPrimaryMediumDesc() {
		return primaryMediumDesc;
	}

	public String getSecondaryMediumDesc() {
		return secondaryMediumDesc;
	}

	public String getTransactionCdiCode() {
		return transactionCdiCode;
	}

	public String getTransactionOther() {
		return transactionOther;
	}

	public void setMechanismDesc(String mechanismDesc) {
		this.mechanismDesc = mechanismDesc;
	}

	public void setPrimaryMediumDesc(String primaryMediumDesc) {
		this.primaryMediumDesc = primaryMediumDesc;
	}

	public void setSecondaryMediumDesc(String secondaryMediumDesc) {
		this.secondaryMediumDesc = secondaryMediumDesc;
	}

	public void setTransactionCdiCode(String transactionCdiCode) {
		this.transactionCdiCode = transactionCdiCode;
	}

	public void setTransactionOther(String transactionOther) {
		this.transactionOther = transactionOther;
	}


	/**
	 * This is the only transaction getter that trims and maps null to "". A date description set
	 * to "  Jan  " is returned as "Jan".
	 */
	public String getTransactionDateDesc() {
		return transactionDateDesc == null ? "" : transactionDateDesc.trim();
	}


	public void setTransactionDateDesc(String transactionDateDesc) {
		this.transactionDateDesc = transactionDateDesc;
	}


    
    
}
