package com.ralnoro.aml.struts.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts form bean for one SAR, covering the header, summary, person, institution, contact and
 * narrative sections. Every field except numberOfRows and nameSequence is a String, so request
 * values arrive as typed and are only checked in validate().
 */
public final class SARForm extends ActionForm {

  //----------------------------------------------------
  // Header Section
  //----------------------------------------------------
  private String sarId;
  private String originalSarId;
  private String sarType;
  /**
   * Bean property "_method", reached through get_method()/set_method(). reset() clears it to an
   * empty string before each request is populated.
   */
  private String _method;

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

  //----------------------------------------------------
  // Summary Section
  //----------------------------------------------------
  private String fromDate;
  private String toDate;
  private String amount;
  private String amountLoss;
  private String amountRecovered;
  private String materialImpact;
  private String bondingNotify;
  private String instrumentType;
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

  //----------------------------------------------------
  // Person Section
  //----------------------------------------------------
  private int    numberOfRows;
  private int    nameSequence;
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

  // Government ID
  private String governmentId;
  private String idOther;
  private String idNumber;
  private String idOrigin;

  private String workPhone;
  private String homePhone;
  private String associated;

  private String relationshipOther;

  //----------------------------------------------------
  // Institution Section
  //----------------------------------------------------
  // Identification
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

  // Branch Information
  private String branchAddress;
  private String branchCity;
  private String branchZip;
  private String multipleBranch;

  // Other Numbers
  private String registrationNumber;
  private String secId;
  private String nfaId;

  // Other
  private String reportCoordinated;
  private String typeInstitute;
  private String branchState;
  private String dateClosed;

  //----------------------------------------------------
  // Contact Section
  //----------------------------------------------------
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

  private String branchCode;


  //----------------------------------------------------

  public String getSarType() {
    return this.sarType;
  }

  public void setSarType(String sarType) {
    this.sarType = sarType;
  }
  
  public String getBranchCode() {
    return branchCode;
  }

  public void setBranchCode(String branchCode) {
    this.branchCode = branchCode;
  }
  /**
   * Getter for property sarId.
   * @return Value of property sarId.
   */
  public String getSarId() {
    return sarId;
  }

  /**
   * Setter for property sarId.
   * @param aId New value of property sarId.
   */
  public void setSarId(String aId) {
    sarId = aId;
  }

  /**
   * Getter for property originalSarId.
   * @return Value of property originalSarId.
   */
  public String getOriginalSarId() {
    return originalSarId;
  }

  /**
   * Setter for property originalSarId.
   * @param oId New value of property originalSarId.
   */
  public void setOriginalSarId(String oId) {
    originalSarId = oId;
  }

  /**
   * Getter for property correction.
   * @return Value of property correction.
   */
  public String getCorrection() {
    return correction;
  }

  /**
   * Setter for property correction.
   * @param aCorrection New value of property correction.
   */
  public void setCorrection(String aCorrection) {
    correction = aCorrection;
  }

  /**
   * Getter for property numberOfSuspects.
   * @return Value of property numberOfSuspects.
   */
  public String getNumberOfSuspects() {
    return numberOfSuspects;
  }

  /**
   * Setter for property numberOfSuspects.
   * @param aSuspects New value of property numberOfSuspects.
   */
  public void setNumberOfSuspects(String aSuspects) {
    numberOfSuspects = aSuspects;
  }

  /**
   * Getter for property updateCode.
   * @return Value of property updateCode.
   */
  public String getUpdateCode() {
    return updateCode;
  }

  /**
   * Setter for property updateCode.
   * @param aUpdateCode New value of property updateCode.
   */
  public void setUpdateCode(String aUpdateCode) {
    updateCode = aUpdateCode;
  }

  /**
   * Getter for property acctNumber1.
   * @return Value of property acctNumber1.
   */
  public String getAcctNumber1() {
    return acctNumber1;
  }

  /**
   * Setter for property acctNumber1.
   * @param aAcct New value of property acctNumber1.
   */
  public void setAcctNumber1(String aAcct) {
    acctNumber1 = aAcct;
  }

  /**
   * Getter for property acctNumber2.
   * @return Value of property acctNumber2.
   */
  public String getAcctNumber2() {
    return acctNumber2;
  }

  /**
   * Setter for property acctNumber2.
   * @param aAcct New value of property acctNumber2.
   */
  public void setAcctNumber2(String aAcct) {
    acctNumber2 = aAcct;
  }

  /**
   * Getter for property acctNumber3.
   * @return Value of property acctNumber3.
   */
  public String getAcctNumber3() {
    return acctNumber3;
  }

  /**
   * Setter for property acctNumber3.
   * @param aAcct New value of property acctNumber3.
   */
  public void setAcctNumber3(String aAcct) {
    acctNumber3 = aAcct;
  }

  /**
   * Getter for property acctNumber4.
   * @return Value of property acctNumber4.
   */
  public String getAcctNumber4() {
    return acctNumber4;
  }

  /**
   * Setter for property acctNumber4.
   * @param aAcct New value of property acctNumber4.
   */
  public void setAcctNumber4(String aAcct) {
    acctNumber4 = aAcct;
  }

  /**
   * Getter for property acct1Active.
   * @return Value of property acct1Active.
   */
  public String getAcct1Active() {
    return acct1Active;
  }

  /**
   * Setter for property acct1Active.
   * @param aAcct New value of property acct1Active.
   */
  public void setAcct1Active(String aAcct) {
    acct1Active = aAcct;
  }

  /**
   * Getter for property acct2Active.
   * @return Value of property acct2Active.
   */
  public String getAcct2Active() {
    return acct2Active;
  }

  /**
   * Setter for property acct2Active.
   * @param aAcct New value of property acct2Active.
   */
  public void setAcct2Active(String aAcct) {
    acct2Active = aAcct;
  }

  /**
   * Getter for property acct3Active.
   * @return Value of property acct3Active.
   */
  public String getAcct3Active() {
    return acct3Active;
  }

  /**
   * Setter for property acct3Active.
   * @param aAcct New value of property acct3Active.
   */
  public void setAcct3Active(String aAcct) {
    acct3Active = aAcct;
  }

  /**
   * Getter for property acct4Active.
   * @return Value of property acct4Active.
   */
  public String getAcct4Active() {
    return acct4Active;
  }

  /**
   * Setter for property acct4Active.
   * @param aAcct New value of property acct4Active.
   */
  public void setAcct4Active(String aAcct) {
    acct4Active = aAcct;
  }

  /**
   * Getter for property fromDate.
   * @return Value of property fromDate.
   */
  public String getFromDate() {
    return fromDate;
  }

  /**
   * Setter for property fromDate.
   * @param date New value of property fromDate.
   */
  public void setFromDate(String date) {
    fromDate = date;
  }

  /**
   * Getter for property toDate.
   * @return Value of property toDate.
   */
  public String getToDate() {
    return toDate;
  }

  /**
   * Setter for property toDate.
   * @param date New value of property toDate.
   */
  public void setToDate(String date) {
    toDate = date;
  }

  /**
   * Getter for property amount.
   * @return Value of property amount.
   */
  public String getAmount() {
    return amount;
  }

  /**
   * Setter for property amount.
   * @param aAmount New value of property amount.
   */
  public void setAmount(String aAmount) {
    amount = aAmount;
  }

  /**
   * Getter for property amountLoss.
   * @return Value of property amountLoss.
   */
  public String getAmountLoss() {
    return amountLoss;
  }

  /**
   * Setter for property amountLoss.
   * @param aAmount New value of property amountLoss.
   */
  public void setAmountLoss(String aAmount) {
    amountLoss = aAmount;
  }

  /**
   * Getter for property amountRecovered.
   * @return Value of property amountRecovered.
   */
  public String getAmountRecovered() {
    return amountRecovered;
  }

  /**
   * Setter for property amountRecovered.
   * @param aAmount New value of property amountRecovered.
   */
  public void setAmountRecovered(String aAmount) {
    amountRecovered = aAmount;
  }

  /**
   * Getter for property materialImpact.
   * @return Value of property materialImpact.
   */
  public String getMaterialImpact() {
    return materialImpact;
  }

  /**
   * Setter for property materialImpact.
   * @param aImpact New value of property materialImpact.
   */
  public void setMaterialImpact(String aImpact) {
    materialImpact = aImpact;
  }

  /**
   * Getter for property bondingNotify.
   * @return Value of property bondingNotify.
   */
  public String getBondingNotify() {
    return bondingNotify;
  }

  /**
   * Setter for property bondingNotify.
   * @param aNotify New value of property bondingNotify.
   */
  public void setBondingNotify(String aNotify) {
    bondingNotify = aNotify;
  }

  /**
   * Getter for property instrumentType.
   * @return Value of property instrumentType.
   */
  public String getInstrumentType() {
    return instrumentType;
  }

  /**
   * Setter for property instrumentType.
   * @param aType New value of property instrumentType.
   */
  public void setInstrumentType(String aType) {
    instrumentType = aType;
  }

  /**
   * Getter for property cusip1.
   * @return Value of property cusip1.
   */
  public String getCusip1() {
    return cusip1;
  }

  /**
   * Setter for property cusip1.
   * @param aNumber New value of property cusip1.
   */
  public void setCusip1(String aNumber) {
    cusip1 = aNumber;
  }

  /**
   * Getter for property cusip2.
   * @return Value of property cusip2.
   */
  public String getCusip2() {
    return cusip2;
  }

  /**
   * Setter for property cusip2.
   * @param aNumber New value of property cusip2.
   */
  public void setCusip2(String aNumber) {
    cusip2 = aNumber;
  }

  /**
   * Getter for property cusip3.
   * @return Value of property cusip3.
   */
  public String getCusip3() {
    return cusip3;
  }

  /**
   * Setter for property cusip3.
   * @param aNumber New value of property cusip3.
   */
  public void setCusip3(String aNumber) {
    cusip3 = aNumber;
  }

  /**
   * Getter for property cusip4.
   * @return Value of property cusip4.
   */
  public String getCusip4() {
    return cusip4;
  }

  /**
   * Setter for property cusip4.
   * @param aNumber New value of property cusip4.
   */
  public void setCusip4(String aNumber) {
    cusip4 = aNumber;
  }

  /**
   * Getter for property cusip5.
   * @return Value of property cusip5.
   */
  public String getCusip5() {
    return cusip5;
  }

  /**
   * Setter for property cusip5.
   * @param aNumber New value of property cusip5.
   */
  public void setCusip5(String aNumber) {
    cusip5 = aNumber;
  }

  /**
   * Getter for property cusip6.
   * @return Value of property cusip6.
   */
  public String getCusip6() {
    return cusip6;
  }

  /**
   * Setter for property cusip6.
   * @param aNumber New value of property cusip6.
   */
  public void setCusip6(String aNumber) {
    cusip6 = aNumber;
  }

  /**
   * Getter for property typeQ.
   * @return Value of property typeQ.
   */
  public String getTypeQ() {
    return typeQ;
  }

  /**
   * Setter for property typeQ.
   * @param aType New value of property typeQ.
   */
  public void setTypeQ(String aType) {
    typeQ = aType;
  }

  /**
   * Getter for property typeR.
   * @return Value of property typeR.
   */
  public String getTypeR() {
    return typeR;
  }

  /**
   * Setter for property typeR.
   * @param aType New value of property typeR.
   */
  public void setTypeR(String aType) {
    typeR = aType;
  }

  /**
   * Getter for property typeS.
   * @return Value of property typeS.
   */
  public String getTypeS() {
    return typeS;
  }

  /**
   * Setter for property typeS.
   * @param aType New value of property typeS.
   */
  public void setTypeS(String aType) {
    typeS = aType;
  }

  /**
   * Getter for property activityType.
   * @return Value of property activityType.
   */
  public String getActivityType() {
    return activityType;
  }

  /**
   * Setter for property activityType.
   * @param aType New value of property activityType.
   */
  public void setActivityType(String aType) {
    activityType = aType;
  }

  /**
   * Getter for property activityOther.
   * @return Value of property activityOther.
   */
  public String getActivityOther() {
    return activityOther;
  }

  /**
   * Setter for property activityOther.
   * @param aType New value of property activityOther.
   */
  public void setActivityOther(String aType) {
    activityOther = aType;
  }

  /**
   * Getter for property enforcement.
   * @return Value of property enforcement.
   */
  public String getEnforcement() {
    return enforcement;
  }

  /**
   * Setter for property enforcement.
   * @param aName New value of property enforcement.
   */
  public void setEnforcement(String aName) {
    enforcement = aName;
  }

  /**
   * Getter for property otherEnforcement.
   * @return Value of property otherEnforcement.
   */
  public String getOtherEnforcement() {
    return otherEnforcement;
  }

  /**
   * Setter for property otherEnforcement.
   * @param aName New value of property otherEnforcement.
   */
  public void setOtherEnforcement(String aName) {
    otherEnforcement = aName;
  }

  /**
   * Getter for property enforcementContact1.
   * @return Value of property enforcementContact1.
   */
  public String getEnforcementContact1() {
    return enforcementContact1;
  }

  /**
   * Setter for property enforcementContact1.
   * @param aContact New value of property enforcementContact1.
   */
  public void setEnforcementContact1(String aContact) {
    enforcementContact1 = aContact;
  }

  /**
   * Getter for property enforcementPhone1.
   * @return Value of property enforcementPhone1.
   */
  public String getEnforcementPhone1() {
    return enforcementPhone1;
  }

  /**
   * Setter for property enforcementPhone1.
   * @param aPhone New value of property enforcementPhone1.
   */
  public void setEnforcementPhone1(String aPhone) {
    enforcementPhone1 = aPhone;
  }

  /**
   * Getter for property enforcementContact2.
   * @return Value of property enforcementContact2.
   */
  public String getEnforcementContact2() {
    return enforcementContact2;
  }

  /**
   * Setter for property enforcementContact2.
   * @param aContact New value of property enforcementContact2.
   */
  public void setEnforcementContact2(String aContact) {
    enforcementContact2 = aContact;
  }

  /**
   * Getter for property enforcementPhone2.
   * @return Value of property enforcementPhone2.
   */
  public String getEnforcementPhone2() {
    return enforcementPhone2;
  }

  /**
   * Setter for property enforcementPhone2.
   * @param aPhone New value of property enforcementPhone2.
   */
  public void setEnforcementPhone2(String aPhone) {
    enforcementPhone2 = aPhone;
  }

  /**
   * Getter for property enforcementDate.
   * @return Value of property enforcementDate.
   */
  public String getEnforcementDate() {
    return enforcementDate;
  }

  /**
   * Setter for property enforcementDate.
   * @param aDate New value of property enforcementDate.
   */
  public void setEnforcementDate(String aDate) {
    enforcementDate = aDate;
  }

  /**
   * Getter for property numberOfRows.
   * @return Value of property numberOfRows.
   */
  public int getNumberOfRows() {
    return numberOfRows;
  }

  /**
   * Setter for property numberOfRows.
   * @param aNumber New value of property numberOfRows.
   */
  public void setNumberOfRows(int aNumber) {
    numberOfRows = aNumber;
  }

  /**
   * Getter for property nameSequence.
   * @return Value of property nameSequence.
   */
  public int getNameSequence() {
    return nameSequence;
  }

  /**
   * Setter for property nameSequence.
   * @param aSequence New value of property nameSequence.
   */
  public void setNameSequence(int aSequence) {
    nameSequence = aSequence;
  }

  /**
   * Getter for property lastName.
   * @return Value of property lastName.
   */
  public String getLastName() {
    return lastName;
  }

  /**
   * Setter for property lastName.
   * @param aName New value of property lastName.
   */
  public void setLastName(String aName) {
    lastName = aName;
  }

  /**
   * Getter for property firstName.
   * @return Value of property firstName.
   */
  public String getFirstName() {
    return firstName;
  }

  /**
   * Setter for property firstName.
   * @param aName New value of property firstName.
   */
  public void setFirstName(String aName) {
    firstName = aName;
  }

  /**
   * Getter for property middleInitial.
   * @return Value of property middleInitial.
   */
  public String getMiddleInitial() {
    return middleInitial;
  }

  /**
   * Setter for property middleInitial.
   * @param aName New value of property middleInitial.
   */
  public void setMiddleInitial(String aName) {
    middleInitial = aName;
  }

  /**
   * Getter for property aka.
   * @return Value of property aka.
   */
  public String getAka() {
    return aka;
  }

  /**
   * Setter for property aka.
   * @param aAka New value of property aka.
   */
  public void setAka(String aAka) {
    aka = aAka;
  }

  /**
   * Getter for property ssnEin.
   * @return Value of property ssnEin.
   */
  public String getSsnEin() {
    return ssnEin;
  }

  /**
   * Setter for property ssnEin.
   * @param aSsnEin New value of property ssnEin.
   */
  public void setSsnEin(String aSsnEin) {
    ssnEin = aSsnEin;
  }

  /**
   * Getter for property dob.
   * @return Value of property dob.
   */
  public String getDob() {
    return dob;
  }

  /**
   * Setter for property dob.
   * @param aDob New value of property dob.
   */
  public void setDob(String aDob) {
    dob = aDob;
  }

  /**
   * Getter for property occupation.
   * @return Value of property occupation.
   */
  public String getOccupation() {
    return occupation;
  }

  /**
   * Setter for property occupation.
   * @param aOccupation New value of property occupation.
   */
  public void setOccupation(String aOccupation) {
    occupation = aOccupation;
  }

  /**
   * Getter for property admissionConfession.
   * @return Value of property admissionConfession.
   */
  public String getAdmissionConfession() {
    return admissionConfession;
  }

  /**
   * Setter for property admissionConfession.
   * @param aAdmissionConfession New value of property admissionConfession.
   */
  public void setAdmissionConfession(String aAdmissionConfession) {
    admissionConfession = aAdmissionConfession;
  }

  /**
   * Getter for property address.
   * @return Value of property address.
   */
  public String getAddress() {
    return address;
  }

  /**
   * Setter for property address.
   * @param aAddress New value of property address.
   */
  public void setAddress(String aAddress) {
    address = aAddress;
  }

  /**
   * Getter for property city.
   * @return Value of property city.
   */
  public String getCity() {
    return city;
  }

  /**
   * Setter for property city.
   * @param aCity New value of property city.
   */
  public void setCity(String aCity) {
    city = aCity;
  }

  /**
   * Getter for property state.
   * @return Value of property state.
   */
  public String getState() {
    return state;
  }

  /**
   * Setter for property state.
   * @param aState New value of property state.
   */
  public void setState(String aState) {
    state = aState;
  }

  /**
   * Getter for property zip.
   * @return Value of property zip.
   */
  public String getZip() {
    return zip;
  }

  /**
   * Setter for property zip.
   * @param aZip New value of property zip.
   */
  public void setZip(String aZip) {
    zip = aZip;
  }

  /**
   * Getter for property country.
   * @return Value of property country.
   */
  public String getCountry() {
    return country;
  }

  /**
   * Setter for property country.
   * @param aCountry New value of property country.
   */
  public void setCountry(String aCountry) {
    country = aCountry;
  }

  /**
   * Getter for property email.
   * @return Value of property email.
   */
  public String getEmail() {
    return email;
  }

  /**
   * Setter for property email.
   * @param aEmail New value of property email.
   */
  public void setEmail(String aEmail) {
    email = aEmail;
  }

   /**
   * Getter for property relationshipCode.
   * @return Value of property relationshipCode.
   */
  public String getRelationshipCode() {
    return relationshipCode;
  }

  /**
   * Setter for property relationshipCode.
   * @param aRelationshipCode New value of property relationshipCode.
   */
  public void setRelationshipCode(String aRelationshipCode) {
    relationshipCode = aRelationshipCode;
  }

  /**
   * Getter for property insideRelationship.
   * @return Value of property insideRelationship.
   */
  public String getInsideRelationship() {
    return insideRelationship;
  }

  /**
   * Setter for property insideRelationship.
   * @param aInsideRelationship New value of property insideRelationship.
   */
  public void setInsideRelationship(String aInsideRelationship) {
    insideRelationship = aInsideRelationship;
  }

  /**
   * Getter for property terminationDate.
   * @return Value of property terminationDate.
   */
  public String getTerminationDate() {
    return terminationDate;
  }

  /**
   * Setter for property terminationDate.
   * @param aDate New value of property terminationDate.
   */
  public void setTerminationDate(String aDate) {
    terminationDate = aDate;
  }

  /**
   * Getter for property governmentId.
   * @return Value of property governmentId.
   */
  public String getGovernmentId() {
    return governmentId;
  }

  /**
   * Setter for property governmentId.
   * @param aGovernmentId New value of property governmentId.
   */
  public void setGovernmentId(String aGovernmentId) {
    governmentId = aGovernmentId;
  }

  /**
   * Getter for property idOther.
   * @return Value of property idOther.
   */
  public String getIdOther() {
    return idOther;
  }

  /**
   * Setter for property idOther.
   * @param aIdOther New value of property idOther.
   */
  public void setIdOther(String aIdOther) {
    idOther = aIdOther;
  }

  /**
   * Getter for property idNumber.
   * @return Value of property idNumber.
   */
  public String getIdNumber() {
    return idNumber;
  }

  /**
   * Setter for property idNumber.
   * @param aIdNumber New value of property idNumber.
   */
  public void setIdNumber(String aIdNumber) {
    idNumber = aIdNumber;
  }

  /**
   * Getter for property idOrigin.
   * @return Value of property idOrigin.
   */
  public String getIdOrigin() {
    return idOrigin;
  }

  /**
   * Setter for property idOrigin.
   * @param aIdOrigin New value of property idOrigin.
   */
  public void setIdOrigin(String aIdOrigin) {
    idOrigin = aIdOrigin;
  }

  /**
   * Getter for property workPhone.
   * @return Value of property workPhone.
   */
  public String getWorkPhone() {
    return workPhone;
  }

  /**
   * Setter for property workPhone.
   * @param aWorkPhone New value of property workPhone.
   */
  public void setWorkPhone(String aWorkPhone) {
    workPhone = aWorkPhone;
  }

  /**
   * Getter for property homePhone.
   * @return Value of property homePhone.
   */
  public String getHomePhone() {
    return homePhone;
  }

  /**
   * Setter for property homePhone.
   * @param aHomePhone New value of property homePhone.
   */
  public void setHomePhone(String aHomePhone) {
    homePhone = aHomePhone;
  }

  /**
   * Getter for property associated.
   * @return Value of property associated.
   */
  public String getAssociated() {
    return associated;
  }

  /**
   * Setter for property associated.
   * @param aAssociated New value of property associated.
   */
  public void setAssociated(String aAssociated) {
    associated = aAssociated;
  }

  /**
   * Getter for property relationshipOther.
   * @return Value of property relationshipOther.
   */
  public String getRelationshipOther() {
    return relationshipOther;
  }

  /**
   * Setter for property relationshipOther.
   * @param aRelationshipOther New value of property relationshipOther.
   */
  public void setRelationshipOther(String aRelationshipOther) {
    relationshipOther = aRelationshipOther;
  }

  /**
   * @return Returns the institutionSequence.
   */
  public String getInstitutionSequence() {
    return institutionSequence;
  }

  /**
   * @param aSeq The institutionSequence to set.
   */
  public void setInstitutionSequence(String aSeq) {
    this.institutionSequence = aSeq;
  }

  /**
   * @return Returns the institutionId.
   */
  public String getInstitutionId() {
    return institutionId;
  }

  /**
   * @param aId The institutionId to set.
   */
  public void setInstitutionId(String aId) {
    this.institutionId = aId;
  }

  /**
   * @return Returns the branchSequence.
   */
  public String getBranchSequence() {
    return branchSequence;
  }

  /**
   * @param aSequence The branchSequence to set.
   */
  public void setBranchSequence(String aSequence) {
    this.branchSequence = aSequence;
  }

  /**
   * @return Returns the institutionName.
   */
  public String getInstitutionName() {
    return institutionName;
  }

  /**
   * @param aName The institutionName to set.
   */
  public void setInstitutionName(String aName) {
    this.institutionName = aName;
  }

  /**
   * @return Returns the institutionEin.
   */
  public String getInstitutionEin() {
    return institutionEin;
  }

  /**
   * @param aEin The institutionEin to set.
   */
  public void setInstitutionEin(String aEin) {
    this.institutionEin = aEin;
  }

  /**
   * @return Returns the institutionAddress.
   */
  public String getInstitutionAddress() {
    return institutionAddress;
  }

  /**
   * @param aAddress The institutionAddress to set.
   */
  public void setInstitutionAddress(String aAddress) {
    this.institutionAddress = aAddress;
  }

  /**
   * @return Returns the institutionCity.
   */
  public String getInstitutionCity() {
    return institutionCity;
  }

  /**
   * @param aCity The institutionCity to set.
   */
  public void setInstitutionCity(String aCity) {
    this.institutionCity = aCity;
  }

  /**
   * @return Returns the institutionState.
   */
  public String getInstitutionState() {
    return institutionState;
  }

  /**
   * @param aState The institutionState to set.
   */
  public void setInstitutionState(String aState) {
    this.institutionState = aState;
  }

  /**
   * @return Returns the institutionZip.
   */
  public String getInstitutionZip() {
    return institutionZip;
  }

  /**
   * @param aZip The institutionZip to set.
   */
  public void setInstitutionZip(String aZip) {
    this.institutionZip = aZip;
  }

  /**
   * @return Returns the primaryRegulator.
   */
  public String getPrimaryRegulator() {
    return primaryRegulator;
  }

  /**
   * @param aRegulator The primaryRegulator to set.
   */
  public void setPrimaryRegulator(String aRegulator) {
    this.primaryRegulator = aRegulator;
  }

  /**
   * @return Returns the branchAddress.
   */
  public String getBranchAddress() {
    return branchAddress;
  }

  /**
   * @param aAddress The branchAddress to set.
   */
  public void setBranchAddress(String aAddress) {
    this.branchAddress = aAddress;
  }

  /**
   * @return Returns the branchCity.
   */
  public String getBranchCity() {
    return branchCity;
  }

  /**
   * @param aCity The branchCity to set.
   */
  public void setBranchCity(String aCity) {
    this.branchCity = aCity;
  }

  /**
   * @return Returns the branchZip.
   */
  public String getBranchZip() {
    return branchZip;
  }

  /**
   * @param aZip The branchZip to set.
   */
  public void setBranchZip(String aZip) {
    this.branchZip = aZip;
  }

  /**
   * @return Returns the multipleBranch.
   */
  public String getMultipleBranch() {
    return multipleBranch;
  }

  /**
   * @param aBranch The multipleBranch to set.
   */
  public void setMultipleBranch(String aBranch) {
    this.multipleBranch = aBranch;
  }

  /**
   * @return Returns the registrationNumber.
   */
  public String getRegistrationNumber() {
    return registrationNumber;
  }

  /**
   * @param aNumber The registrationNumber to set.
   */
  public void setRegistrationNumber(String aNumber) {
    this.registrationNumber = aNumber;
  }

  /**
   * @return Returns the secId.
   */
  public String getSecId() {
    return secId;
  }

  /**
   * @param aId The secId to set.
   */
  public void setSecId(String aId) {
    this.secId = aId;
  }

  /**
   * @return Returns the nfaId.
   */
  public String getNfaId() {
    return nfaId;
  }

  /**
   * @param aId The nfaId to set.
   */
  public void setNfaId(String aId) {
    this.nfaId = aId;
  }

  /**
   * @return Returns the reportCoordinated.
   */
  public String getReportCoordinated() {
    return reportCoordinated;
  }

  /**
   * @param aReport The reportCoordinated to set.
   */
  public void setReportCoordinated(String aReport) {
    this.reportCoordinated = aReport;
  }

  /**
   * @return Returns the typeInstitute.
   */
  public String getTypeInstitute() {
    return typeInstitute;
  }

  /**
   * @param aType The typeInstitute to set.
   */
  public void setTypeInstitute(String aType) {
    this.typeInstitute = aType;
  }

  /**
   * @return Returns the branchState.
   */
  public String getBranchState() {
    return branchState;
  }

  /**
   * @param aState The branchState to set.
   */
  public void setBranchState(String aState) {
    this.branchState = aState;
  }

  /**
   * @return Returns the dateClosed.
   */
  public String getDateClosed() {
    return dateClosed;
  }

  /**
   * @param date The dateClosed to set.
   */
  public void setDateClosed(String date) {
    this.dateClosed = date;
  }

  /**
   * @return Returns the contactSequence.
   */
  public String getContactSequence() {
    return contactSequence;
  }

  /**
   * @param aSeq The contactSequence to set.
   */
  public void setContactSequence(String aSeq) {
    this.contactSequence = aSeq;
  }

  /**
   * @return Returns the contactLastName.
   */
  public String getContactLastName() {
    return contactLastName;
  }

  /**
   * @param aName The contactLastName to set.
   */
  public void setContactLastName(String aName) {
    this.contactLastName = aName;
  }

  /**
   * @return Returns the contactFirstName.
   */
  public String getContactFirstName() {
    return contactFirstName;
  }

  /**
   * @param aName The contactFirstName to set.
   */
  public void setContactFirstName(String aName) {
    this.contactFirstName = aName;
  }

  /**
   * @return Returns the contactMiddleInitial.
   */
  public String getContactMiddleInitial() {
    return contactMiddleInitial;
  }

  /**
   * @param aInitial The contactMiddleInitial to set.
   */
  public void setContactMiddleInitial(String aInitial) {
    this.contactMiddleInitial = aInitial;
  }

  /**
   * @return Returns the contactTitle.
   */
  public String getContactTitle() {
    return contactTitle;
  }

  /**
   * @param aTitle The contactTitle to set.
   */
  public void setContactTitle(String aTitle) {
    this.contactTitle = aTitle;
  }

  /**
   * @return Returns the contactWorkPhone.
   */
  public String getContactWorkPhone() {
    return contactWorkPhone;
  }

  /**
   * @param aPhone The contactWorkPhone to set.
   */
  public void setContactWorkPhone(String aPhone) {
    this.contactWorkPhone = aPhone;
  }

  /**
   * @return Returns the agency.
   */
  public String getAgency() {
    return agency;
  }

  /**
   * @param aAgency The agency to set.
   */
  public void setAgency(String aAgency) {
    this.agency = aAgency;
  }

  /**
   * @return Returns the dateSubmit.
   */
  public String getDateSubmit() {
    return dateSubmit;
  }

  /**
   * @param aDate The dateSubmit to set.
   */
  public void setDateSubmit(String aDate) {
    this.dateSubmit = aDate;
  }

  /**
   * @return Returns the narrativeSequence.
   */
  public String getNarrativeSequence() {
    return narrativeSequence;
  }

  /**
   * @param aSequence The narrativeSequence to set.
   */
  public void setNarrativeSequence(String aSequence) {
    this.narrativeSequence = aSequence;
  }

  /**
   * @return Returns the narrative.
   */
  public String getNarrative() {
    return narrative;
  }

  /**
   * @param aNarrative The narrative to set.
   */
  public void setNarrative(String aNarrative) {
    this.narrative = aNarrative;
  }


  /**
   * Reset bean properties to their default state, as needed.
   * This method is called before the properties are repopulated
   * by the controller.
   *
   * @param mapping The mapping used to select this instance
   * @param request The servlet request we are processing
   */
  public void reset(ActionMapping mapping, HttpServletRequest request) {
    // Cleared to "" rather than null, so code reading these fields after population sees an empty
    // string when nothing was submitted.
    correction = "";
    _method = "";

    acct1Active = "";
    acct2Active = "";
    acct3Active = "";
    acct4Active = "";

    materialImpact = "";
    bondingNotify = "";

    admissionConfession = "";

    associated = "";

    multipleBranch = "";
    primaryRegulator = "";
    reportCoordinated = "";
  }


  /**
   * Validate the properties that have been set for this HTTP request,
   * and return an <code>ActionErrors</code> object that encapsulates any
   * validation errors that have been found.  If no errors are found, return
   * an <code>ActionErrors</code> object with no recorded error messages.
   *
   * @param mapping The mapping used to select this instance
   * @param request The servlet request we are processing
   *
   * @return <code>ActionErrors</code> object that encapsulates any
   *         validation errors
   */
  public ActionErrors validate(ActionMapping mapping,
                               HttpServletRequest request) {

    // Errors are keyed by property name, so each message can be shown next to its own account
    // field. All four are checked, so one request can report up to four errors.
    ActionErrors errors = new ActionErrors();

    // Account numbers may be at most 22 characters long.
    if (acctNumber1 != null && (acctNumber1.length() > 22)) {
      errors.add("acctNumber1", new ActionMessage("errors.field.length"));
    }
    if (acctNumber2 != null && (acctNumber2.length() > 22)) {
      errors.add("acctNumber2", new ActionMessage("errors.field.length"));
    }
    if (acctNumber3 != null && (acctNumber3.length() > 22)) {
      errors.add("acctNumber3", new ActionMessage("errors.field.length"));
    }
    if (acctNumber4 != null && (acctNumber4.length() > 22)) {
      errors.add("acctNumber4", new ActionMessage("errors.field.length"));
    }

    return errors;
  }


    /**
     * Accessors for "_method"; the leading underscore is part of the bean property name used by
     * request population.
     */
    public String get_method() {
        return _method;
    }

    public void set_method(String string) {
        _method = string;
    }

  /**
   * @return Returns the partyTypeDesc.
   */
  public String getPartyTypeDesc() {
    return partyTypeDesc;
  }

  /**
   * @param value The partyTypeDesc to set.
   */
  public void setPartyTypeDesc(String value) {
    this.partyTypeDesc = value;
  }

}
