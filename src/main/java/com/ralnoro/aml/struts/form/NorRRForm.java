/*
 * Holds one web form's data as a Struts ActionForm: the framework fills it from request parameters
 * through its setters, and later code reads the values back through the getters. Most state is
 * single-valued bean properties held as text, with three int properties and one list. Eleven
 * string-keyed maps hold per-row values that are reached through two-argument setters and getters.
 * reset clears eight fields before each fill, and validate then checks one length limit and
 * returns any errors.
 */
package com.ralnoro.aml.struts.form;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Has only the implicit no-argument constructor, which Struts uses to create it; every String
 * field starts null, every int starts 0, and each map starts empty.
 */
public final class NorRRForm extends ActionForm
{
	private String sarId;
	private String originalSarId;
	/**
	 * Exposed through get_method/set_method, so JavaBeans introspection names this property
	 * "_method", and a request parameter with that exact name binds here; reset sets it back to an
	 * empty string.
	 */
	private String _method;
	private String correction;
    /**
     * Kept as text even though the name suggests a count; nothing here parses or range-checks it.
     */
    private String numberOfSuspects;
    private String updateCode;
    /**
     * The only field that validate checks: more than 22 characters produces an error.
     */
    private String acctNumber1;
    private String acct1Active;
    /**
     * numberOfRows, nameSequence and transactionSequence are ints, so an unset value reads as 0
     * rather than null, and reset leaves them alone.
     */
    private int numberOfRows;
    private int nameSequence;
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
    private String multipleBranch;
    private String registrationNumber;
    private String secId;
    private String nfaId;
    private String reportCoordinated;
    private String typeInstitute;
    private String branchState;
    private String dateClosed;
    private String contactSequence;
    private String contactLastName;
    private String contactFirstName;
    private String contactMiddleInitial;
    private String contactTitle;
    private String contactWorkPhone;
    private String agency;
    private String dateSubmit;
    private String narrativeSequence;
    private String narrative;
    private String partyTypeDesc;
    private String internalRelationshipText;
    private String externalRelationshipText;
    private String identificationId;
    private String identificationTypeDesc;
    private String citizenshipCountryCode;
    private String streetAddressText;
    private String mailingAddressText;
    /**
     * Raw list set and read whole; the setter keeps the caller's reference, so later changes to
     * that list show through getTransactions.
     */
    private ArrayList transactions;
    private int transactionSequence;
    private String transactionTypeDesc;
    private String transactionDate;
    private String transactionDateDesc;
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
    /**
     * This field and those after it are plain properties that neither reset nor validate touches,
     * so on a reused instance they keep their last value until a setter overwrites them.
     */
    private String alertId;
    private String createDate;
    private String contactFullName;
    private String idType;
    private String reportReason;
    private String scenarioDesc;
    private String actualValuesText;
    private String otherPersons;
    private String attachments;

	/**
	 * Each of these eleven maps holds one column of row data, keyed by a row identifier string;
	 * they are package-private, are never cleared by reset, and grow by one entry per distinct
	 * key.
	 */
	HashMap seq = new HashMap();
	HashMap type = new HashMap();
	HashMap date = new HashMap();
	HashMap branch = new HashMap();
	HashMap brnum = new HashMap();
	HashMap amt = new HashMap();
	HashMap ccode = new HashMap();
	HashMap purpose= new HashMap();
	HashMap source = new HashMap();
	HashMap acct = new HashMap();
	HashMap comment = new HashMap();

	/**
	 * Stored independently of the maps above; nothing here keeps it equal to how many rows they
	 * hold.
	 */
	private int numTransactions;

    /**
     * setSeq and getSeq form a commons-beanutils mapped property, so a request parameter written
     * as seq(3) reaches setSeq("3", value); a second value for the same key replaces the first.
     */
    public void setSeq(String i, String s) {
    	seq.put(i, s);
    }
    
    /**
     * Returns null when no value was stored under the key; the cast holds because setSeq only ever
     * stores Strings.
     */
    public String getSeq(String i) {
    	return (String)seq.get(i);
    }

    /**
     * Same mapped-property pattern as seq, backed by the type map; every two-argument accessor
     * pair below works the same way with its own map.
     */
    public void setType(String i, String s) {
    	type.put(i, s);
    }
        
    public String getType(String i) {
    	return (String)type.get(i);
    }

    /**
     * Row dates are kept as text exactly as submitted; no format is checked here.
     */
    public void setDate(String i, String s) {
    	date.put(i, s);
    }
    
    public String getDate(String i) {
    	return (String)date.get(i);
    }

    public void setBranch(String i, String s) {
    	branch.put(i, s);
    }
    
    public String getBranch(String i) {
    	return (String)branch.get(i);
    }
    
    public void setBrnum(String i, String s) {
    	brnum.put(i, s);
    }

    public String getBrnum(String i) {
    	return (String)brnum.get(i);
    }
    
    /**
     * Amounts are kept as text, so any parsing or formatting happens in code that reads this
     * value.
     */
    public void setAmt(String i, String s) {
    	amt.put(i, s);
    }

    public String getAmt(String i) {
    	return (String)amt.get(i);
    }

    public void setCcode(String i, String s) {
    	ccode.put(i, s);
    }
    
    public String getCcode(String i) {
    	return (String)ccode.get(i);
    }

    public void setPurpose(String i, String s) {
    	purpose.put(i, s);
    }
    
    public String getPurpose(String i) {
    	return (String)purpose.get(i);
    }

    public void setSource(String i, String s) {
    	source.put(i, s);
    }
    
    public String getSource(String i) {
    	return (String)source.get(i);
    }

    /**
     * Row account values live in the acct map and stay separate from accountNumber and
     * acctNumber1, which hold one value each.
     */
    public void setAcct(String i, String s) {
    	acct.put(i, s);
    }
    
    public String getAcct(String i) {
    	return (String)acct.get(i);
    }

    public void setComment(String i, String s) {
    	comment.put(i, s);
    }
        
    /**
     * Returns null for a key that was never set, so callers that render rows must expect gaps when
     * row keys are not contiguous.
     */
    public String getComment(String i) {
    	return (String)comment.get(i);
    }

    /**
     * Plain getter and setter pairs follow; each stores or returns its field unchanged, with no
     * trimming or null replacement.
     */
    public String getSarId() {
		return sarId;
	}

	public void setSarId(String sarId) {
		this.sarId = sarId;
	}

	public String getOriginalSarId() {
		return originalSarId;
	}

	public void setOriginalSarId(String originalSarId) {
		this.originalSarId = originalSarId;
	}

	/**
	 * Reset to an empty string before each fill, so getCorrection returns "" rather than an older
	 * value when the request omits the parameter.
	 */
	public String getCorrection() {
		return correction;
	}

	public void setCorrection(String correction) {
		this.correction = correction;
	}

	public String getNumberOfSuspects() {
		return numberOfSuspects;
	}

	public void setNumberOfSuspects(String numberOfSuspects) {
		this.numberOfSuspects = numberOfSuspects;
	}

	public String getUpdateCode() {
		return updateCode;
	}

	public void setUpdateCode(String updateCode) {
		this.updateCode = updateCode;
	}

	public String getAcctNumber1() {
		return acctNumber1;
	}

	public void setAcctNumber1(String acctNumber1) {
		this.acctNumber1 = acctNumber1;
	}

	/**
	 * One of the fields that reset empties, so it reads as "" unless the current request supplies
	 * it.
	 */
	public String getAcct1Active() {
		return acct1Active;
	}

	public void setAcct1Active(String acct1Active) {
		this.acct1Active = acct1Active;
	}

	/**
	 * Returns 0 when nothing set it, since the field is an int with no initialiser.
	 */
	public int getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(int numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	public int getNameSequence() {
		return nameSequence;
	}

	public void setNameSequence(int nameSequence) {
		this.nameSequence = nameSequence;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleInitial() {
		return middleInitial;
	}

	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}

	public String getAka() {
		return aka;
	}

	public void setAka(String aka) {
		this.aka = aka;
	}

	public String getSsnEin() {
		return ssnEin;
	}

	public void setSsnEin(String ssnEin) {
		this.ssnEin = ssnEin;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	/**
	 * Another field that reset empties on every fill.
	 */
	public String getAdmissionConfession() {
		return admissionConfession;
	}

	public void setAdmissionConfession(String admissionConfession) {
		this.admissionConfession = admissionConfession;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRelationshipCode() {
		return relationshipCode;
	}

	public void setRelationshipCode(String relationshipCode) {
		this.relationshipCode = relationshipCode;
	}

	public String getInsideRelationship() {
		return insideRelationship;
	}

	public void setInsideRelationship(String insideRelationship) {
		this.insideRelationship = insideRelationship;
	}

	public String getTerminationDate() {
		return terminationDate;
	}

	public void setTerminationDate(String terminationDate) {
		this.terminationDate = terminationDate;
	}

	public String getGovernmentId() {
		return governmentId;
	}

	public void setGovernmentId(String governmentId) {
		this.governmentId = governmentId;
	}

	public String getIdOther() {
		return idOther;
	}

	public void setIdOther(String idOther) {
		this.idOther = idOther;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getIdOrigin() {
		return idOrigin;
	}

	public void setIdOrigin(String idOrigin) {
		this.idOrigin = idOrigin;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	/**
	 * Also emptied by reset, like admissionConfession and the others in that list.
	 */
	public String getAssociated() {
		return associated;
	}

	public void setAssociated(String associated) {
		this.associated = associated;
	}

	public String getRelationshipOther() {
		return relationshipOther;
	}

	public void setRelationshipOther(String relationshipOther) {
		this.relationshipOther = relationshipOther;
	}

	public String getInstitutionSequence() {
		return institutionSequence;
	}

	public void setInstitutionSequence(String institutionSequence) {
		this.institutionSequence = institutionSequence;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

    public String getBranchSequence() {
		return branchSequence;
	}

	public void setBranchSequence(String branchSequence) {
		this.branchSequence = branchSequence;
	}

    public String getInstitutionName() {
		return institutionName;
	}

	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}

	public String getInstitutionEin() {
		return institutionEin;
	}

	public void setInstitutionEin(String institutionEin) {
		this.institutionEin = institutionEin;
	}

	public String getInstitutionAddress() {
		return institutionAddress;
	}

	public void setInstitutionAddress(String institutionAddress) {
		this.institutionAddress = institutionAddress;
	}

	public String getInstitutionCity() {
		return institutionCity;
	}

	public void setInstitutionCity(String institutionCity) {
		this.institutionCity = institutionCity;
	}

	public String getInstitutionState() {
		return institutionState;
	}

	public void setInstitutionState(String institutionState) {
		this.institutionState = institutionState;
	}

	public String getInstitutionZip() {
		return institutionZip;
	}

	public void setInstitutionZip(String institutionZip) {
		this.institutionZip = institutionZip;
	}

	/**
	 * Cleared to "" by reset before the request values are applied.
	 */
	public String getPrimaryRegulator() {
		return primaryRegulator;
	}

	public void setPrimaryRegulator(String primaryRegulator) {
		this.primaryRegulator = primaryRegulator;
	}

	public String getBranchAddress() {
		return branchAddress;
	}

	public void setBranchAddress(String branchAddress) {
		this.branchAddress = branchAddress;
	}

	public String getBranchCity() {
		return branchCity;
	}

	public void setBranchCity(String branchCity) {
		this.branchCity = branchCity;
	}

	public String getBranchZip() {
		return branchZip;
	}

	public void setBranchZip(String branchZip) {
		this.branchZip = branchZip;
	}

	/**
	 * Cleared by reset, so a missing parameter leaves "" here instead of the previous submission's
	 * value.
	 */
	public String getMultipleBranch() {
		return multipleBranch;
	}

	public void setMultipleBranch(String multipleBranch) {
		this.multipleBranch = multipleBranch;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getSecId() {
		return secId;
	}

	public void setSecId(String secId) {
		this.secId = secId;
	}

	public String getNfaId() {
		return nfaId;
	}

	public void setNfaId(String nfaId) {
		this.nfaId = nfaId;
	}

	/**
	 * Last of the eight fields that reset empties; the institution and contact fields around it
	 * are not cleared.
	 */
	public String getReportCoordinated() {
		return reportCoordinated;
	}

	public void setReportCoordinated(String reportCoordinated) {
		this.reportCoordinated = reportCoordinated;
	}

	public String getTypeInstitute() {
		return typeInstitute;
	}

	public void setTypeInstitute(String typeInstitute) {
		this.typeInstitute = typeInstitute;
	}

	public String getBranchState() {
		return branchState;
	}

	public void setBranchState(String branchState) {
		this.branchState = branchState;
	}

	public String getDateClosed() {
		return dateClosed;
	}

	public void setDateClosed(String dateClosed) {
		this.dateClosed = dateClosed;
	}

	public String getContactSequence() {
		return contactSequence;
	}

	public void setContactSequence(String contactSequence) {
		this.contactSequence = contactSequence;
	}

	public String getContactLastName() {
		return contactLastName;
	}

	public void setContactLastName(String contactLastName) {
		this.contactLastName = contactLastName;
	}

	public String getContactFirstName() {
		return contactFirstName;
	}

	public void setContactFirstName(String contactFirstName) {
		this.contactFirstName = contactFirstName;
	}

	public String getContactMiddleInitial() {
		return contactMiddleInitial;
	}

	public void setContactMiddleInitial(String contactMiddleInitial) {
		this.contactMiddleInitial = contactMiddleInitial;
	}

	public String getContactTitle() {
		return contactTitle;
	}

	public void setContactTitle(String contactTitle) {
		this.contactTitle = contactTitle;
	}

	public String getContactWorkPhone() {
		return contactWorkPhone;
	}

	public void setContactWorkPhone(String contactWorkPhone) {
		this.contactWorkPhone = contactWorkPhone;
	}

	public String getAgency() {
		return agency;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public String getDateSubmit() {
		return dateSubmit;
	}

	public void setDateSubmit(String dateSubmit) {
		this.dateSubmit = dateSubmit;
	}

    public String getNarrativeSequence() {
		return narrativeSequence;
	}

	public void setNarrativeSequence(String narrativeSequence) {
		this.narrativeSequence = narrativeSequence;
	}

	public String getNarrative() {
		return narrative;
	}

	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}

	/**
	 * Struts calls this before copying request parameters into the form, so on a reused instance
	 * any of these eight fields that the request omits reads as "" afterwards, while every other
	 * field and all eleven maps keep what they held.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
    {
		// Uses "" rather than null, so code that reads these fields after a fill gets an empty
		// string, not null, when no value came in.
		this.correction = "";
		this._method = "";
		this.acct1Active = "";
		this.admissionConfession = "";
		this.associated = "";		
		this.multipleBranch = "";
		this.primaryRegulator = "";
		this.reportCoordinated = "";

    }

    /**
     * Struts calls this after the fill when validation is enabled for the mapping; an empty
     * ActionErrors lets the request go on, and a non-empty one sends it back to the input.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) 
    {
    	// A new, empty collection on each call, so errors from an earlier request never carry
    	// over.
    	ActionErrors errors = new ActionErrors();
    	// The null check skips the rule when the parameter was never set, and the limit applies to
    	// the raw length: 22 characters pass and 23 fail, with surrounding spaces counted.
    	if (acctNumber1 != null && acctNumber1.length() > 22) {
    		// Attached under the property name acctNumber1, so a view can show the message next to
    		// that field; the text comes from the errors.field.length resource key.
    		errors.add("acctNumber1", new ActionMessage("errors.field.length"));
    	}
    	// At most one error can be returned, since only this one field is checked.
    	return errors;
    }

	/**
	 * Odd accessor name kept as is; renaming it would change the request parameter name that binds
	 * to _method.
	 */
	public String get_method() {
		return _method;
	}

	public void set_method(String method) {
		_method = method;
	}

	public String getPartyTypeDesc() {
		return partyTypeDesc;
	}

	public void setPartyTypeDesc(String partyTypeDesc) {
		this.partyTypeDesc = partyTypeDesc;
	}	

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getActualValuesText() {
		return actualValuesText;
	}

	public String getAlertId() {
		return alertId;
	}

	public String getBranchName() {
		return branchName;
	}

	public String getBranchNumber() {
		return branchNumber;
	}

	public String getCommentText() {
		return commentText;
	}

	public String getContactFullName() {
		return contactFullName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCurrencyAmountInTxnCcy() {
		return currencyAmountInTxnCcy;
	}

	public String getIdType() {
		return idType;
	}

	public String getMechanismDesc() {
		return mechanismDesc;
	}

	public String getPrimaryMediumDesc() {
		return primaryMediumDesc;
	}

	public String getPurposeDesc() {
		return purposeDesc;
	}

	public String getReportReason() {
		return reportReason;
	}

	public String getScenarioDesc() {
		return scenarioDesc;
	}

	public String getSecondaryMediumDesc() {
		return secondaryMediumDesc;
	}

	public String getSourceOfFundsDesc() {
		return sourceOfFundsDesc;
	}

	public String getTransactionCdiCode() {
		return transactionCdiCode;
	}

	public String getTransactionCurrencyCode() {
		return transactionCurrencyCode;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public String getTransactionOther() {
		return transactionOther;
	}

	/**
	 * Returns the stored list itself, or null if setTransactions was never called.
	 */
	public ArrayList getTransactions() {
		return transactions;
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

	public void setActualValuesText(String actualValuesText) {
		this.actualValuesText = actualValuesText;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	/**
	 * Writes its argument to branchName whatever the parameter is called; branchNumber has its own
	 * setter and field.
	 */
	public void setBranchName(String branchNumber) {
		this.branchName = branchNumber;
	}

	public void setBranchNumber(String branchNumber) {
		this.branchNumber = branchNumber;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	/**
	 * Stores the given text as the full contact name; it is not built from contactFirstName,
	 * contactMiddleInitial or contactLastName.
	 */
	public void setContactFullName(String contactString) {
		this.contactFullName = contactString;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setCurrencyAmountInTxnCcy(String currencyAmountInTxnCcy) {
		this.currencyAmountInTxnCcy = currencyAmountInTxnCcy;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setMechanismDesc(String mechanismDesc) {
		this.mechanismDesc = mechanismDesc;
	}

	public void setPrimaryMediumDesc(String primaryMediumDesc) {
		this.primaryMediumDesc = primaryMediumDesc;
	}

	public void setPurposeDesc(String purposeDesc) {
		this.purposeDesc = purposeDesc;
	}

	public void setReportReason(String reportReason) {
		this.reportReason = reportReason;
	}

	public void setScenarioDesc(String scenarioDesc) {
		this.scenarioDesc = scenarioDesc;
	}

	public void setSecondaryMediumDesc(String secondaryMediumDesc) {
		this.secondaryMediumDesc = secondaryMediumDesc;
	}

	public void setSourceOfFundsDesc(String sourceOfFundsDesc) {
		this.sourceOfFundsDesc = sourceOfFundsDesc;
	}

	public void setTransactionCdiCode(String transactionCdiCode) {
		this.transactionCdiCode = transactionCdiCode;
	}

	public void setTransactionCurrencyCode(String transactionCurrencyCode) {
		this.transactionCurrencyCode = transactionCurrencyCode;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setTransactionOther(String transactionOther) {
		this.transactionOther = transactionOther;
	}

	/**
	 * Keeps the reference it is given, so the caller and the form then share one list.
	 */
	public void setTransactions(ArrayList transactions) {
		this.transactions = transactions;
	}

	/**
	 * Plain int setter; it does not touch the row maps or numTransactions.
	 */
	public void setTransactionSequence(int transactionSequence) {
		this.transactionSequence = transactionSequence;
	}

	public void setTransactionTypeDesc(String transactionTypeDesc) {
		this.transactionTypeDesc = transactionTypeDesc;
	}	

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
	 * Returns whatever setNumTransactions last stored, or 0, whatever the row maps hold.
	 */
	public int getNumTransactions() {
		return numTransactions;
	}

	public void setNumTransactions(int numTransactions) {
		this.numTransactions = numTransactions;
	}
	
	/**
	 * Mailing and street address text are separate fields with no fallback from one to the other.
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
	 * Unlike the other getters, this one never returns null and strips surrounding whitespace.
	 */
	public String getTransactionDateDesc()
	{
		// Null becomes ""; otherwise leading and trailing whitespace is removed, so "  ABC  "
		// reads back as "ABC" and an all-space value reads back as "".
		return ( (this.transactionDateDesc==null)?"":this.transactionDateDesc.trim());
	}
	
	/**
	 * Stores the value untouched; the trimming happens only when it is read, so the field may
	 * still hold spaces or null.
	 */
	public void setTransactionDateDesc(String s)
	{
		this.transactionDateDesc = s;
	}

}
