package com.ralnoro.aml.content;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Value holder for one named subject row of a SAR, keyed by SAR ID and name sequence. Every String
 * getter returns "" for null and trims the stored value, so callers never see null. Setters store
 * values exactly as given, so the raw value stays in the field.
 */
public class SARNameContent {
  private long sarId;
  private String sarType;  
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
  private String relationshipOther;
  private String insideRelationship;
  private String terminationDate;
  private String governmentId;
  private String idOther;
  private String idNumber;
  private String idOrigin;
  private String workPhone;
  private String homePhone;
  private String associated;
  private String updateDate;
  private String updateCode;
  private String updateId;
  
  /**
   * Get SAR ID.
   * 
   * @return SAR ID
   */
  public long getSarId() {
    // Primitive field, so an unset ID reads as 0 rather than null.
    return sarId;
  }

  /**
   * Set SAR ID.
   * 
   * @param aSarId SAR ID
   */
  public void setSarId(long aSarId) {
    this.sarId = aSarId;
  }
  
  /**
   * Get Name Sequence.
   * 
   * @return Name Sequence
   */
  public int getNameSequence() {
    // Unset sequence reads as 0.
    return nameSequence;
  }

  /**
   * Set Name Sequence.
   * 
   * @param aNameSequence Name Sequence
   */
  public void setNameSequence(int aNameSequence) {
    this.nameSequence = aNameSequence;
  }
  
  /**
   * Get Name.
   * 
   * @return Name
   */
  public String getLastName() {
    // Trimming happens on read, not on write. Two setters given "Smith " and "Smith" store
    // different values but return the same one.
    return lastName == null ? "" : lastName.trim();
  }

  /**
   * Set Name.
   * 
   * @param aName Name
   */
  public void setLastName(String aName) {
    this.lastName = aName;
  }
  
  /**
   * Get Name.
   * 
   * @return Name
   */
  public String getFirstName() {
    return firstName == null ? "" : firstName.trim();
  }

  /**
   * Set Name.
   * 
   * @param aName Name
   */
  public void setFirstName(String aName) {
    this.firstName = aName;
  }
  
  /**
   * Get Name.
   * 
   * @return Name
   */
  public String getMiddleInitial() {
    return middleInitial == null ? "" : middleInitial.trim();
  }

  /**
   * Set Name.
   * 
   * @param aName Name
   */
  public void setMiddleInitial(String aName) {
    this.middleInitial = aName;
  }
  
  /**
   * Get AKA.
   * 
   * @return AKA
   */
  public String getAka() {
    return aka == null ? "" : aka.trim();
  }

  /**
   * Set AKA.
   * 
   * @param aAka AKA
   */
  public void setAka(String aAka) {
    this.aka = aAka;
  }
  
  /**
   * Get SSN/EIN.
   * 
   * @return SSN/EIN
   */
  public String getSsnEin() {
    return ssnEin == null ? "" : ssnEin.trim();
  }

  /**
   * Set SSN/EIN.
   * 
   * @param aSsnEin SSN/EIN
   */
  public void setSsnEin(String aSsnEin) {
    this.ssnEin = aSsnEin;
  }
  
  /**
   * Get Date of Birth.
   * 
   * @return Date of Birth
   */
  public String getDob() {
    // A DOB set through the Date overload comes back in MM/dd/yyyy form. One set through the
    // String overload comes back as stored, trimmed, with no reformatting.
    return dob == null ? "" : dob.trim();
  }

  /**
   * Set Date of Birth.
   * 
   * @param aDob Date of Birth
   */
  public void setDob(String aDob) {
    this.dob = aDob;
  }
  
  /**
   * Set Date of Birth.
   * 
   * @param aDate Date of Birth
   */
  public void setDob(Date aDate) {
    // A null date stores "" rather than null, so the getter gives "" either way.
    if (aDate != null) {
        // A new formatter per call keeps SimpleDateFormat from being shared, since it holds
        // mutable state. It uses the JVM default time zone and locale. The pattern pads month and
        // day to two digits and writes a four-digit year.
        SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy");
        this.dob = sdf.format(aDate);
    }
    else {
        this.dob = "";
    }
  }
  
  /**
   * Get Occupation.
   * 
   * @return Occupation
   */
  public String getOccupation() {
    return occupation == null ? "" : occupation.trim();
  }

  /**
   * Set Occupation.
   * 
   * @param aOccupation Occupation
   */
  public void setOccupation(String aOccupation) {
    this.occupation = aOccupation;
  }
  
  /**
   * Get Admission Confession.
   * 
   * @return Admission Confession
   */
  public String getAdmissionConfession() {
    return admissionConfession == null ? "" : admissionConfession.trim();
  }

  /**
   * Set Admission Confession.
   * 
   * @param aAdmissionConfession Admission Confession
   */
  public void setAdmissionConfession(String aAdmissionConfession) {
    this.admissionConfession = aAdmissionConfession;
  }
  
  /**
   * Get Address.
   * 
   * @return Address
   */
  public String getAddress() {
    return address == null ? "" : address.trim();
  }

  /**
   * Set Address.
   * 
   * @param aAddress Address
   */
  public void setAddress(String aAddress) {
    this.address = aAddress;
  }
  
  /**
   * Get City.
   * 
   * @return City
   */
  public String getCity() {
    return city == null ? "" : city.trim();
  }

  /**
   * Set City.
   * 
   * @param aCity City
   */
  public void setCity(String aCity) {
    this.city = aCity;
  }
  
  /**
   * Get State.
   * 
   * @return State
   */
  public String getState() {
    return state == null ? "" : state.trim();
  }

  /**
   * Set State.
   * 
   * @param aState State
   */
  public void setState(String aState) {
    this.state = aState;
  }
  
  /**
   * Get Zip.
   * 
   * @return Zip
   */
  public String getZip() {
    return zip == null ? "" : zip.trim();
  }

  /**
   * Set Zip.
   * 
   * @param aZip Zip
   */
  public void setZip(String aZip) {
    this.zip = aZip;
  }
  
  /**
   * Get Country.
   * 
   * @return Country
   */
  public String getCountry() {
    return country == null ? "" : country.trim();
  }

  /**
   * Set Country.
   * 
   * @param aCountry Country
   */
  public void setCountry(String aCountry) {
    this.country = aCountry;
  }
  
  /**
   * Get Email.
   * 
   * @return Email
   */
  public String getEmail() {
    return email == null ? "" : email.trim();
  }

  /**
   * Set Email.
   * 
   * @param aEmail Email
   */
  public void setEmail(String aEmail) {
    this.email = aEmail;
  }
  
  /**
   * Get Relationship Code.
   * 
   * @return Relationship Code
   */
  public String getRelationshipCode() {
    return relationshipCode == null ? "" : relationshipCode.trim();
  }

  /**
   * Set Relationship Code.
   * 
   * @param aRelationshipCode Relationship Code
   */
  public void setRelationshipCode(String aRelationshipCode) {
    this.relationshipCode = aRelationshipCode;
  }
  
  /**
   * Get Relationship Other.
   * 
   * @return Relationship Other
   */
  public String getRelationshipOther() {
    return relationshipOther == null ? "" : relationshipOther.trim();
  }

  /**
   * Set Relationship Other.
   * 
   * @param aRelationship Relationship Other
   */
  public void setRelationshipOther(String aRelationship) {
    this.relationshipOther = aRelationship;
  }
  
  /**
   * Get Inside Relationship.
   * 
   * @return Inside Relationship
   */
  public String getInsideRelationship() {
    return insideRelationship == null ? "" : insideRelationship.trim();
  }

  /**
   * Set Inside Relationship.
   * 
   * @param aInsideRelationship Inside Relationship
   */
  public void setInsideRelationship(String aInsideRelationship) {
    this.insideRelationship = aInsideRelationship;
  }
  
  /**
   * Get Termination Date.
   * 
   * @return Termination Date
   */
  public String getTerminationDate() {
    // The same MM/dd/yyyy rule as DOB applies when set through the Date overload. The String
    // overload stores any format unchanged.
    return terminationDate == null ? "" : terminationDate.trim();
  }

  /**
   * Set Termination Date.
   * 
   * @param strDate Termination Date
   */
  public void setTerminationDate(String strDate) {
    this.terminationDate = strDate;
  }
  
  /**
   * Set Termination Date.
   * 
   * @param aDate Termination Date
   */
  public void setTerminationDate(Date aDate) {
    // Null stores "", matching setDob(Date).
    if (aDate != null) {
        SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy");
        this.terminationDate = sdf.format(aDate);
    }
    else {
        this.terminationDate = "";
    }
  }
  
  /**
   * Get Government ID.
   * 
   * @return Government ID
   */
  public String getGovernmentId() {
    return governmentId == null ? "" : governmentId.trim();
  }

  /**
   * Set Government ID.
   * 
   * @param aGovernmentId Government ID
   */
  public void setGovernmentId(String aGovernmentId) {
    this.governmentId = aGovernmentId;
  }
  
  /**
   * Get ID Other.
   * 
   * @return ID Other
   */
  public String getIdOther() {
    return idOther == null ? "" : idOther.trim();
  }

  /**
   * Set ID Other.
   * 
   * @param aIdOther ID Other
   */
  public void setIdOther(String aIdOther) {
    this.idOther = aIdOther;
  }
  
  /**
   * Get ID Number.
   * 
   * @return ID Number
   */
  public String getIdNumber() {
    return idNumber == null ? "" : idNumber.trim();
  }

  /**
   * Set ID Number.
   * 
   * @param aIdNumber ID Number
   */
  public void setIdNumber(String aIdNumber) {
    this.idNumber = aIdNumber;
  }
  
  /**
   * Get ID Origin.
   * 
   * @return ID Origin
   */
  public String getIdOrigin() {
    return idOrigin == null ? "" : idOrigin.trim();
  }

  /**
   * Set ID Origin.
   * 
   * @param aIdOrigin ID Origin
   */
  public void setIdOrigin(String aIdOrigin) {
    this.idOrigin = aIdOrigin;
  }
  
  /**
   * Get Work Phone.
   * 
   * @return Work Phone
   */
  public String getWorkPhone() {
    return workPhone == null ? "" : workPhone.trim();
  }

  /**
   * Set Work Phone.
   * 
   * @param aWorkPhone Work Phone
   */
  public void setWorkPhone(String aWorkPhone) {
    this.workPhone = aWorkPhone;
  }
  
  /**
   * Get Home Phone.
   * 
   * @return Home Phone
   */
  public String getHomePhone() {
    return homePhone == null ? "" : homePhone.trim();
  }

  /**
   * Set Home Phone.
   * 
   * @param aHomePhone Home Phone
   */
  public void setHomePhone(String aHomePhone) {
    this.homePhone = aHomePhone;
  }
  
  /**
   * Get Associated.
   * 
   * @return Associated
   */
  public String getAssociated() {
    return associated == null ? "" : associated.trim();
  }

  /**
   * Set Associated.
   * 
   * @param aAssociated Associated
   */
  public void setAssociated(String aAssociated) {
    this.associated = aAssociated;
  }
  
  /**
   * Get Update Date.
   * 
   * @return Update Date
   */
  public String getUpdateDate() {
    // Holds whatever the String overload was given, or MM/dd/yyyy text from the Date overload.
    return updateDate == null ? "" : updateDate.trim();
  }

  /**
   * Set Update Date.
   * 
   * @param strDate Update Date
   */
  public void setUpdateDate(String strDate) {
    this.updateDate = strDate;
  }
  
  /**
   * Set Update Date.
   * 
   * @param aDate Update Date
   */
  public void setUpdateDate(Date aDate) {
    // Same formatting and null handling as the other Date setters.
    if (aDate != null) {
        SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy");
        this.updateDate = sdf.format(aDate);
    }
    else {
        this.updateDate = "";
    }
  }
  
  /**
   * Get Update Code.
   * 
   * @return Update Code
   */
  public String getUpdateCode() {
    return updateCode == null ? "" : updateCode.trim();
  }

  /**
   * Set Update Code.
   * 
   * @param aUpdateCode Update Code
   */
  public void setUpdateCode(String aUpdateCode) {
    this.updateCode = aUpdateCode;
  }
  
  /**
   * Get Update ID.
   * 
   * @return Update ID
   */
  public String getUpdateId() {
    return updateId == null ? "" : updateId.trim();
  }

  /**
   * Set Update ID.
   * 
   * @param aUpdateId Update ID
   */
  public void setUpdateId(String aUpdateId) {
    this.updateId = aUpdateId;
  }

  /**
   * Get SAR Type.
   * 
   * @return SAR Type
   */
  public String getSarType() {
    // Like the other getters, this returns "" rather than null when the type was never set.
    return sarType == null ? "" : sarType.trim();
  }

  /**
   * Set SAR Type.
   * 
   * @param value SAR Type
   */
  public void setSarType(String value) {
    sarType = value;
  }
}
