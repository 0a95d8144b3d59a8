/*
 * Keeps the field values of one SAR form in a single mutable object: identifiers and status,
 * accounts and amounts, security numbers, activity and enforcement data, one party's details, the
 * institution and branch, the filing contact and the narrative. Setters store values unchanged,
 * and most String getters return the value trimmed, with null read as an empty string, so those
 * getters never return null. A few getters, such as getTodo, getSarType, getSarStatus,
 * getBranchCode and getPartyTypeDesc, return the stored value as is, including null. setSarId and
 * setOriginalSarId also parse their text into long copies, which getLongSARId and
 * getLongOriginalSarId return.
 */
package com.ralnoro.aml.content;

/**
 *
 *  This is the SAR Content Pojo Object.
 *  This holds the form field values.
 *
 */


public class SARContent {

    private String todo;
    private String activityCode;

    /**
     *
     *    Get functions
     */
    public String getTodo() {
        return todo;
    }

    public void setTodo( String todo ) {
        this.todo = todo;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode( String activityCode ) {
        this.activityCode = activityCode;
    }


    /**
     * Trimming happens on read, not on write. For example, setAcct1Active("  Y ") stores the
     * padded text, this returns "Y", and an all-space value comes back as "". Every getter down to
     * getDateSubmit follows the same null-to-empty and trim pattern.
     */
    public String getAcct1Active() {
        return (acct1Active == null ? "" : acct1Active.trim());
    }

    public String getAcct2Active() {
        return (acct2Active == null ? "" : acct2Active.trim());
    }

    public String getAcct3Active() {
        return (acct3Active == null ? "" : acct3Active.trim());
    }

    public String getAcct4Active() {
        return (acct4Active == null ? "" : acct4Active.trim());
    }

    /**
     * An account number that was never set reads as "", so callers cannot tell an unset slot from
     * one set to blank text.
     */
    public String getAcctNumber1() {
        return (acctNumber1 == null ? "" : acctNumber1.trim());
    }

    public String getAcctNumber2() {
        return (acctNumber2 == null ? "" : acctNumber2.trim());
    }

    public String getAcctNumber3() {
        return (acctNumber3 == null ? "" : acctNumber3.trim());
    }

    public String getAcctNumber4() {
        return (acctNumber4 == null ? "" : acctNumber4.trim());
    }

    public String getActivityOther() {
        return (activityOther == null ? "" : activityOther.trim());
    }

    public String getActivityType() {
        return (activityType == null ? "" : activityType.trim());
    }

    public String getAddress() {
        return (address == null ? "" : address.trim());
    }

    public String getAdmissionConfession() {
        return (admissionConfession == null ? "" : admissionConfession.trim());
    }

    public String getAgency() {
        return (agency == null ? "" : agency.trim());
    }

    public String getAka() {
        return (aka == null ? "" : aka.trim());
    }

    /**
     * The amount fields are plain text. No getter parses or validates them, so a value such as
     * "1,000.50" comes back unchanged apart from trimming.
     */
    public String getAmount() {
        return (amount == null ? "" : amount.trim());
    }

    public String getAmountLoss() {
        return (amountLoss == null ? "" : amountLoss.trim());
    }

    public String getAmountRecovered() {
        return (amountRecovered == null ? "" : amountRecovered.trim());
    }

    public String getAssociated() {
        return (associated == null ? "" : associated.trim());
    }

    public String getBondingNotify() {
        return (bondingNotify == null ? "" : bondingNotify.trim());
    }

    public String getBranchAddress() {
        return (branchAddress == null ? "" : branchAddress.trim());
    }

    public String getBranchCity() {
        return (branchCity == null ? "" : branchCity.trim());
    }

    public String getBranchSequence() {
        return (branchSequence == null ? "" : branchSequence.trim());
    }

    public String getBranchState() {
        return (branchState == null ? "" : branchState.trim());
    }

    public String getBranchZip() {
        return (branchZip == null ? "" : branchZip.trim());
    }

    public String getCity() {
        return (city == null ? "" : city.trim());
    }

    public String getContactFirstName() {
        return (contactFirstName == null ? "" : contactFirstName.trim());
    }

    public String getContactLastName() {
        return (contactLastName == null ? "" : contactLastName.trim());
    }

    public String getContactMiddleInitial() {
        return (contactMiddleInitial == null ? "" : contactMiddleInitial.trim());
    }

    public String getContactSequence() {
        return (contactSequence == null ? "" : contactSequence.trim());
    }

    public String getContactTitle() {
        return (contactTitle == null ? "" : contactTitle.trim());
    }

    public String getContactWorkPhone() {
        return (contactWorkPhone == null ? "" : contactWorkPhone.trim());
    }

    public String getCorrection() {
        return (correction == null ? "" : correction.trim());
    }

    public String getCountry() {
        return (country == null ? "" : country.trim());
    }

    /**
     * Each CUSIP slot is a separate field with its own getter. An empty slot in the middle reads
     * as "" and does not shift later slots.
     */
    public String getCusip1() {
        return (cusip1 == null ? "" : cusip1.trim());
    }

    public String getCusip2() {
        return (cusip2 == null ? "" : cusip2.trim());
    }

    public String getCusip3() {
        return (cusip3 == null ? "" : cusip3.trim());
    }

    public String getCusip4() {
        return (cusip4 == null ? "" : cusip4.trim());
    }

    public String getCusip5() {
        return (cusip5 == null ? "" : cusip5.trim());
    }

    public String getCusip6() {
        return (cusip6 == null ? "" : cusip6.trim());
    }

    /**
     * Dates such as the birth date are kept as text, and no format is checked on set or get.
     */
    public String getDob() {
        return (dob == null ? "" : dob.trim());
    }

    public String getEmail() {
        return (email == null ? "" : email.trim());
    }

    public String getEnforcement() {
        return (enforcement == null ? "" : enforcement.trim());
    }

    public String getEnforcementContact1() {
        return (enforcementContact1 == null ? "" : enforcementContact1.trim());
    }

    public String getEnforcementContact2() {
        return (enforcementContact2 == null ? "" : enforcementContact2.trim());
    }

    public String getEnforcementDate() {
        return (enforcementDate == null ? "" : enforcementDate.trim());
    }

    public String getEnforcementPhone1() {
        return (enforcementPhone1 == null ? "" : enforcementPhone1.trim());
    }

    public String getEnforcementPhone2() {
        return (enforcementPhone2 == null ? "" : enforcementPhone2.trim());
    }

    public String getFirstName() {
        return (firstName == null ? "" : firstName.trim());
    }

    public String getFromDate() {
        return (fromDate == null ? "" : fromDate.trim());
    }

    public String getGovernmentId() {
        return (governmentId == null ? "" : governmentId.trim());
    }

    public String getHomePhone() {
        return (homePhone == null ? "" : homePhone.trim());
    }

    public String getIdNumber() {
        return (idNumber == null ? "" : idNumber.trim());
    }

    public String getIdOrigin() {
        return (idOrigin == null ? "" : idOrigin.trim());
    }

    public String getIdOther() {
        return (idOther == null ? "" : idOther.trim());
    }

    public String getInstitutionAddress() {
        return (institutionAddress == null ? "" : institutionAddress.trim());
    }

    public String getInstitutionCity() {
        return (institutionCity == null ? "" : institutionCity.trim());
    }

    public String getInstitutionEin() {
        return (institutionEin == null ? "" : institutionEin.trim());
    }

    public String getInstitutionId() {
        return (institutionId == null ? "" : institutionId.trim());
    }

    public String getInstitutionName() {
        return (institutionName == null ? "" : institutionName.trim());
    }

    public String getInstitutionSequence() {
        return (institutionSequence == null ? "" : institutionSequence.trim());
    }

    public String getInstitutionState() {
        return (institutionState == null ? "" : institutionState.trim());
    }

    public String getInstitutionZip() {
        return (institutionZip == null ? "" : institutionZip.trim());
    }

    public String getInsideRelationship() {
        return (insideRelationship == null ? "" : insideRelationship.trim());
    }

    public String getInstrumentType() {
        return (instrumentType == null ? "" : instrumentType.trim());
    }

    public String getLastName() {
        return (lastName == null ? "" : lastName.trim());
    }

    public String getMaterialImpact() {
        return (materialImpact == null ? "" : materialImpact.trim());
    }

    public String getMiddleInitial() {
        return (middleInitial == null ? "" : middleInitial.trim());
    }

    public String getMultipleBranch() {
        return (multipleBranch == null ? "" : multipleBranch.trim());
    }

    /**
     * String.trim removes leading and trailing characters up to U+0020, which includes newlines. A
     * narrative that starts or ends with blank lines therefore loses them here, while inner line
     * breaks stay.
     */
    public String getNarrative() {
        return (narrative == null ? "" : narrative.trim());
    }

    public String getNarrativeSequence() {
        return (narrativeSequence == null ? "" : narrativeSequence.trim());
    }

    public String getNfaId() {
        return (nfaId == null ? "" : nfaId.trim());
    }

    public String getNumberOfSuspects() {
        return (numberOfSuspects == null ? "" : numberOfSuspects.trim());
    }

    public String getOccupation() {
        return (occupation == null ? "" : occupation.trim());
    }

    public String getOtherEnforcement() {
        return (otherEnforcement == null ? "" : otherEnforcement.trim());
    }

    public String getPrimaryRegulator() {
        return (primaryRegulator == null ? "" : primaryRegulator.trim());
    }

    public String getRegistrationNumber() {
        return (registrationNumber == null ? "" : registrationNumber.trim());
    }

    public String getRelationshipCode() {
        return (relationshipCode == null ? "" : relationshipCode.trim());
    }

    public String getRelationshipOther() {
        return (relationshipOther == null ? "" : relationshipOther.trim());
    }

    public String getReportCoordinated() {
        return (reportCoordinated == null ? "" : reportCoordinated.trim());
    }

    /**
     * The trimmed text returned here can differ from the text parsed into longSARId. setSarId("
     * 42") gives "42" here, but getLongSARId returns 0 because Long.parseLong does not trim.
     */
    public String getSarId() {
        return (sarId == null ? "" : sarId.trim());
    }

    public String getSecId() {
        return (secId == null ? "" : secId.trim());
    }

    public String getSsnEin() {
        return (ssnEin == null ? "" : ssnEin.trim());
    }

    public String getState() {
        return (state == null ? "" : state.trim());
    }

    public String getTerminationDate() {
        return (terminationDate == null ? "" : terminationDate.trim());
    }

    public String getToDate() {
        return (toDate == null ? "" : toDate.trim());
    }

    public String getTypeInstitute() {
        return (typeInstitute == null ? "" : typeInstitute.trim());
    }

    public String getTypeQ() {
        return (typeQ == null ? "" : typeQ.trim());
    }

    public String getTypeR() {
        return (typeR == null ? "" : typeR.trim());
    }

    public String getTypeS() {
        return (typeS == null ? "" : typeS.trim());
    }

    public String getUpdateCode() {
        return (updateCode == null ? "" : updateCode.trim());
    }

    public String getWorkPhone() {
        return (workPhone == null ? "" : workPhone.trim());
    }

    public String getZip() {
        return (zip == null ? "" : zip.trim());
    }

    public String getDateClosed() {
        return (dateClosed == null ? "" : dateClosed.trim());
    }

    public String getDateSubmit() {
        return (dateSubmit == null ? "" : dateSubmit.trim());
    }

    /**
     * numberOfRows and nameSequence are ints, so they read as 0 until set. No null-to-empty
     * handling applies to them.
     */
    public int getNumberOfRows() {
        return numberOfRows;
    }

    public int getNameSequence() {
        return nameSequence;
    }


    /**
     *
     *    Set functions
     */


    public void setAcct1Active( String s ) {
        // Every setter in this block assigns the argument directly, with no trimming or checks.
        // Null is accepted and later reads back as "" through the matching getter.
        acct1Active = s;
    }

    public void setAcct2Active( String s ) {
        acct2Active = s;
    }

    public void setAcct3Active( String s ) {
        acct3Active = s;
    }

    public void setAcct4Active( String s ) {
        acct4Active = s;
    }

    public void setAcctNumber1( String s ) {
        acctNumber1 = s;
    }

    public void setAcctNumber2( String s ) {
        acctNumber2 = s;
    }

    public void setAcctNumber3( String s ) {
        acctNumber3 = s;
    }

    public void setAcctNumber4( String s ) {
        acctNumber4 = s;
    }

    public void setActivityOther( String s ) {
        activityOther = s;
    }

    public void setActivityType( String s ) {
        activityType = s;
    }

    public void setAddress( String s ) {
        address = s;
    }

    public void setAdmissionConfession( String s ) {
        admissionConfession = s;
    }

    public void setAgency( String s ) {
        agency = s;
    }

    public void setAka( String s ) {
        aka = s;
    }

    public void setAmount( String s ) {
        amount = s;
    }

    public void setAmountLoss( String s ) {
        amountLoss = s;
    }

    public void setAmountRecovered( String s ) {
        amountRecovered = s;
    }

    public void setAssociated( String s ) {
        associated = s;
    }

    public void setBondingNotify( String s ) {
        bondingNotify = s;
    }

    public void setBranchAddress( String s ) {
        branchAddress = s;
    }

    public void setBranchCity( String s ) {
        branchCity = s;
    }

    public void setBranchSequence( String s ) {
        branchSequence = s;
    }

    public void setBranchState( String s ) {
        branchState = s;
    }

    public void setBranchZip( String s ) {
        branchZip = s;
    }

    public void setCity( String s ) {
        city = s;
    }

    public void setContactFirstName( String s ) {
        contactFirstName = s;
    }

    public void setContactLastName( String s ) {
        contactLastName = s;
    }

    public void setContactMiddleInitial( String s ) {
        contactMiddleInitial = s;
    }

    public void setContactSequence( String s ) {
        contactSequence = s;
    }

    public void setContactTitle( String s ) {
        contactTitle = s;
    }

    public void setContactWorkPhone( String s ) {
        contactWorkPhone = s;
    }

    public void setCorrection( String s ) {
        correction = s;
    }

    public void setCountry( String s ) {
        country = s;
    }

    public void setCusip1( String s ) {
        cusip1 = s;
    }

    public void setCusip2( String s ) {
        cusip2 = s;
    }

    public void setCusip3( String s ) {
        cusip3 = s;
    }

    public void setCusip4( String s ) {
        cusip4 = s;
    }

    public void setCusip5( String s ) {
        cusip5 = s;
    }

    public void setCusip6( String s ) {
        cusip6 = s;
    }

    public void setDateSubmit( String s ) {
        dateSubmit = s;
    }

    public void setDob( String s ) {
        dob = s;
    }

    public void setEmail( String s ) {
        email = s;
    }

    public void setEnforcement( String s ) {
        enforcement = s;
    }

    public void setEnforcementContact1( String s ) {
        enforcementContact1 = s;
    }

    public void setEnforcementContact2( String s ) {
        enforcementContact2 = s;
    }

    public void setEnforcementDate( String s ) {
        enforcementDate = s;
    }

    public void setEnforcementPhone1( String s ) {
        enforcementPhone1 = s;
    }

    public void setEnforcementPhone2( String s ) {
        enforcementPhone2 = s;
    }

    public void setFirstName( String s ) {
        firstName = s;
    }

    public void setFromDate( String s ) {
        fromDate = s;
    }

    public void setGovernmentId( String s ) {
        governmentId = s;
    }

    public void setHomePhone( String s ) {
        homePhone = s;
    }

    public void setIdNumber( String s ) {
        idNumber = s;
    }

    public void setIdOrigin( String s ) {
        idOrigin = s;
    }

    public void setIdOther( String s ) {
        idOther = s;
    }

    public void setInstitutionAddress( String s ) {
        institutionAddress = s;
    }

    public void setInstitutionCity( String s ) {
        institutionCity = s;
    }

    public void setInstitutionEin( String s ) {
        institutionEin = s;
    }

    public void setInstitutionId( String s ) {
        institutionId = s;
    }

    public void setInstitutionName( String s ) {
        institutionName = s;
    }

    public void setInstitutionSequence( String s ) {
        institutionSequence = s;
    }

    public void setInstitutionState( String s ) {
        institutionState = s;
    }

    public void setInstitutionZip( String s ) {
        institutionZip = s;
    }

    public void setInsideRelationship( String s ) {
        insideRelationship = s;
    }

    public void setInstrumentType( String s ) {
        instrumentType = s;
    }

    public void setLastName( String s ) {
        lastName = s;
    }

    public void setMaterialImpact( String s ) {
        materialImpact = s;
    }

    public void setMiddleInitial( String s ) {
        middleInitial = s;
    }

    public void setMultipleBranch( String s ) {
        multipleBranch = s;
    }

    /**
     * The full narrative text is stored with its surrounding whitespace. That whitespace is
     * removed only when getNarrative reads it.
     */
    public void setNarrative( String s ) {
        narrative = s;
    }

    public void setNarrativeSequence( String s ) {
        narrativeSequence = s;
    }

    public void setNfaId( String s ) {
        nfaId = s;
    }

    public void setNumberOfSuspects( String s ) {
        numberOfSuspects = s;
    }

    /**
     * These setters assign through this.x but behave the same as the ones above: the value is
     * stored as given.
     */
    public void setOccupation( String occupation ) {
        this.occupation = occupation;
    }

    public void setOtherEnforcement( String otherEnforcement ) {
        this.otherEnforcement = otherEnforcement;
    }

    public void setPrimaryRegulator( String primaryRegulator ) {
        this.primaryRegulator = primaryRegulator;
    }

    public void setRegistrationNumber( String registrationNumber ) {
        this.registrationNumber = registrationNumber;
    }

    public void setRelationshipCode( String relationshipCode ) {
        this.relationshipCode = relationshipCode;
    }

    public void setRelationshipOther( String relationshipOther ) {
        this.relationshipOther = relationshipOther;
    }

    public void setReportCoordinated( String reportCoordinated ) {
        this.reportCoordinated = reportCoordinated;
    }

    /**
     * Besides storing the text, this keeps longSARId in step with it. Only this setter writes
     * longSARId, so setting sarId any other way would leave the long copy stale.
     */
    public void setSarId( String sarId ) {
        this.sarId = sarId;
        // When sarId is null, the parse is skipped and longSARId keeps its previous value. That
        // value is 0 on a new object, but it stays, for example, 1234 after an earlier
        // setSarId("1234").
        if (this.sarId != null) {
          try {
            // "1234" gives 1234. Text with a letter, an empty string, leading spaces or a number
            // beyond the long range makes Long.parseLong throw NumberFormatException, which falls
            // through to the catch below.
            this.longSARId = Long.parseLong(this.sarId);
          } catch (NumberFormatException e){
            // Unparsable text maps to 0, so getLongSARId cannot tell an id of "0" apart from an id
            // that failed to parse.
            this.longSARId = 0;
          }
        }
    }

    public void setSecId( String secId ) {
        this.secId = secId;
    }

    public void setSsnEin( String ssnEin ) {
        this.ssnEin = ssnEin;
    }

    public void setState( String state ) {
        this.state = state;
    }

    public void setTerminationDate( String terminationDate ) {
        this.terminationDate = terminationDate;
    }

    public void setToDate( String toDate ) {
        this.toDate = toDate;
    }

    public void setTypeInstitute( String typeInstitute ) {
        this.typeInstitute = typeInstitute;
    }

    public void setTypeQ( String typeQ ) {
        this.typeQ = typeQ;
    }

    public void setTypeR( String typeR ) {
        this.typeR = typeR;
    }

    public void setTypeS( String typeS ) {
        this.typeS = typeS;
    }

    public void setUpdateCode( String updateCode ) {
        this.updateCode = updateCode;
    }

    public void setWorkPhone( String workPhone ) {
        this.workPhone = workPhone;
    }

    public void setZip( String zip ) {
        this.zip = zip;
    }

    public void setDateClosed( String dateClosed ) {
        this.dateClosed = dateClosed;
    }

    /**
     * numberOfRows is stored without range checks. Negative values are accepted.
     */
    public void setNumberOfRows( int numberOfRows ) {
        this.numberOfRows = numberOfRows;
    }

    public void setNameSequence( int nameSequence ) {
        this.nameSequence = nameSequence;
    }

    /**
     * getSarStatus and getSarType skip the trim and null-to-empty handling, so callers can receive
     * null.
     */
    public String getSarStatus() {
        return sarStatus;
    }

    public String getSarType() {
        return sarType;
    }

    public void setSarStatus( String sarStatus ) {
        this.sarStatus = sarStatus;
    }

    public void setSarType( String sarType ) {
        this.sarType = sarType;
    }

    /**
     * sarId holds the text as given, and longSARId is derived from it by setSarId. originalSarId
     * and longOriginalSARId form the same pair, kept in step by setOriginalSarId.
     */
    private String sarId;
    private String originalSarId;
    /**
     * Both long ids start at 0 and change only through their String setters. No setter takes a
     * long directly.
     */
    private long longSARId;
    private long longOriginalSARId;

    private String sarType;
    private String sarStatus;
    private String correction;
    private String numberOfSuspects;
    private String updateCode;

    private String acctNumber1;
    private String acctNumber2;
    private String acctNumber3;
    private String acctNumber4;
    private String acct1Active;
    private String acct2Active;
    private String acct3Active;
    private String acct4Active;
    private String fromDate;
    private String toDate;
    private String amount;
    private String amountLoss;
    private String amountRecovered;

    private String materialImpact;
    private String bondingNotify;
    private String instrumentType;

    // up to 6 cusip numbers can be present
    private String cusip1;
    private String cusip2;
    private String cusip3;
    private String cusip4;
    private String cusip5;
    private String cusip6;

    private String typeQ;
    private String typeR;
    private String typeS;

    private String activityType;
    private String activityOther;

    private String enforcement;
    private String otherEnforcement;
    private String enforcementContact1;
    private String enforcementContact2;
    private String enforcementPhone1;
    private String enforcementPhone2;
    private String enforcementDate;

    // Party content information.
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
    /**
     * partyTypeDesc is read and written only through the accessors at the end of the class, and
     * its getter does not trim.
     */
    private String partyTypeDesc;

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
    /**
     * branchCode sits with the institution fields, but its accessors come after the field
     * declarations and return the value untrimmed.
     */
    private String branchCode;
    private String multipleBranch;
    private String registrationNumber;
    private String secId;
    private String nfaId;
    private String reportCoordinated;

    private String typeInstitute;
    private String branchState;
    private String dateClosed;

    // filing contact
    private String contactSequence;
    private String contactLastName;
    private String contactFirstName;
    private String contactMiddleInitial;
    private String contactTitle;
    private String contactWorkPhone;

    private String agency;
    private String dateSubmit;

    // narrative
    private String narrativeSequence;
    private String narrative;
    
    /**
     * Returns the stored value as is, so it can be null, unlike getBranchSequence and the other
     * branch getters.
     */
    public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}


	/**
	 * Returns the value derived in setSarId: 0 until a non-null id is set, and 0 again after an
	 * unparsable one.
	 */
	public long getLongSARId() {
          return longSARId;
        }

    /**
     * Returns the value derived in setOriginalSarId, following the same 0 rules as getLongSARId.
     */
    public long getLongOriginalSarId() {
        return longOriginalSARId;
    }

    /**
     * Returns the raw text, untrimmed and possibly null. The matching getSarId trims and maps null
     * to "".
     */
    public String getOriginalSarId() {
        return originalSarId;
    }

    /**
     * Follows the same rules as setSarId. Null leaves longOriginalSARId unchanged, and text that
     * Long.parseLong rejects, such as "A7" or " 7", sets it to 0.
     */
    public void setOriginalSarId(String originalSarId) {
        this.originalSarId = originalSarId;
        if (this.originalSarId != null) {
          try {
            longOriginalSARId = Long.parseLong(this.originalSarId);
          } catch (NumberFormatException e){
            // As with longSARId, a stored 0 can mean either an original id of "0" or text that did
            // not parse.
            longOriginalSARId = 0;
          }
        }
    }



    // party type description
    public String getPartyTypeDesc() {
        // Returns the stored value unchanged, which can be null.
        return partyTypeDesc;
    }

    public void setPartyTypeDesc(String partyTypeDesc) {
        this.partyTypeDesc = partyTypeDesc;
    }


}
