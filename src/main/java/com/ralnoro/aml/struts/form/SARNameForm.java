package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for a single person row of a SAR, keyed by sarId and nameSequence. It mirrors the
 * person fields of SARForm. There is no reset() or validate() override, so values are neither
 * cleared nor checked between requests.
 */
public final class SARNameForm extends ActionForm {
	private String sarId;
	/**
	 * int, so it is 0 until set; 0 cannot be told apart from an explicit sequence of 0.
	 */
	private int nameSequence;

	// Person Section
	private String lastName;
	private String firstName;
	private String middleInitial;
	private String aka;
	private String ssnEin;
	private String dob;
	private String occupation;
	/**
	 * Held as a plain String, unlike SARForm, which blanks this field in reset(). Here an earlier
	 * value stays set if a later request omits it.
	 */
	private String admissionConfession;
	// Address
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
	/**
	 * Also kept as submitted; SARForm blanks its counterpart in reset(), but nothing here does.
	 */
	private String associated;

	private String relationshipOther;

	/**
	 * Getter for property address.
	 * 
	 * @return Value of property address.
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Getter for property admissionConfession.
	 * 
	 * @return Value of property admissionConfession.
	 */
	public String getAdmissionConfession() {
		return admissionConfession;
	}

	/**
	 * Getter for property aka.
	 * 
	 * @return Value of property aka.
	 */
	public String getAka() {
		return aka;
	}

	/**
	 * Getter for property associated.
	 * 
	 * @return Value of property associated.
	 */
	public String getAssociated() {
		return associated;
	}

	/**
	 * Getter for property city.
	 * 
	 * @return Value of property city.
	 */
	public String getCity() {
		return city;
	}

	/**
	 * Getter for property country.
	 * 
	 * @return Value of property country.
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * Getter for property dob.
	 * 
	 * @return Value of property dob.
	 */
	public String getDob() {
		return dob;
	}

	/**
	 * Getter for property email.
	 * 
	 * @return Value of property email.
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Getter for property firstName.
	 * 
	 * @return Value of property firstName.
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Getter for property governmentId.
	 * 
	 * @return Value of property governmentId.
	 */
	public String getGovernmentId() {
		return governmentId;
	}

	/**
	 * Getter for property homePhone.
	 * 
	 * @return Value of property homePhone.
	 */
	public String getHomePhone() {
		return homePhone;
	}

	/**
	 * Getter for property idNumber.
	 * 
	 * @return Value of property idNumber.
	 */
	public String getIdNumber() {
		return idNumber;
	}

	/**
	 * Getter for property idOrigin.
	 * 
	 * @return Value of property idOrigin.
	 */
	public String getIdOrigin() {
		return idOrigin;
	}

	/**
	 * Getter for property idOther.
	 * 
	 * @return Value of property idOther.
	 */
	public String getIdOther() {
		return idOther;
	}

	/**
	 * Getter for property insideRelationship.
	 * 
	 * @return Value of property insideRelationship.
	 */
	public String getInsideRelationship() {
		return insideRelationship;
	}

	/**
	 * Getter for property lastName.
	 * 
	 * @return Value of property lastName.
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Getter for property middleInitial.
	 * 
	 * @return Value of property middleInitial.
	 */
	public String getMiddleInitial() {
		return middleInitial;
	}

	/**
	 * Getter for property nameSequence.
	 * 
	 * @return Value of property nameSequence.
	 */
	public int getNameSequence() {
		return nameSequence;
	}

	/**
	 * Getter for property occupation.
	 * 
	 * @return Value of property occupation.
	 */
	public String getOccupation() {
		return occupation;
	}

	/**
	 * Getter for property relationshipCode.
	 * 
	 * @return Value of property relationshipCode.
	 */
	public String getRelationshipCode() {
		return relationshipCode;
	}

	/**
	 * Getter for property relationshipOther.
	 * 
	 * @return Value of property relationshipOther.
	 */
	public String getRelationshipOther() {
		return relationshipOther;
	}

	/**
	 * Getter for property sarId.
	 * 
	 * @return Value of property sarId.
	 */
	public String getSarId() {
		return sarId;
	}

	/**
	 * Getter for property ssnEin.
	 * 
	 * @return Value of property ssnEin.
	 */
	public String getSsnEin() {
		return ssnEin;
	}

	/**
	 * Getter for property state.
	 * 
	 * @return Value of property state.
	 */
	public String getState() {
		return state;
	}

	/**
	 * Getter for property terminationDate.
	 * 
	 * @return Value of property terminationDate.
	 */
	public String getTerminationDate() {
		return terminationDate;
	}

	/**
	 * Getter for property workPhone.
	 * 
	 * @return Value of property workPhone.
	 */
	public String getWorkPhone() {
		return workPhone;
	}

	/**
	 * Getter for property zip.
	 * 
	 * @return Value of property zip.
	 */
	public String getZip() {
		return zip;
	}

	/**
	 * Setter for property address.
	 * 
	 * @param value
	 *            New value of property address.
	 */
	public void setAddress(String value) {
		this.address = value;
	}

	/**
	 * Setter for property admissionConfession.
	 * 
	 * @param value
	 *            New value of property admissionConfession.
	 */
	public void setAdmissionConfession(String value) {
		this.admissionConfession = value;
	}

	/**
	 * Setter for property aka.
	 * 
	 * @param value
	 *            New value of property aka.
	 */
	public void setAka(String value) {
		this.aka = value;
	}

	/**
	 * Setter for property associated.
	 * 
	 * @param value
	 *            New value of property associated.
	 */
	public void setAssociated(String value) {
		this.associated = value;
	}

	/**
	 * Setter for property city.
	 * 
	 * @param value
	 *            New value of property city.
	 */
	public void setCity(String value) {
		this.city = value;
	}

	/**
	 * Setter for property country.
	 * 
	 * @param value
	 *            New value of property country.
	 */
	public void setCountry(String value) {
		this.country = value;
	}

	/**
	 * Setter for property dob.
	 * 
	 * @param value
	 *            New value of property dob.
	 */
	public void setDob(String value) {
		this.dob = value;
	}

	/**
	 * Setter for property email.
	 * 
	 * @param value
	 *            New value of property email.
	 */
	public void setEmail(String value) {
		this.email = value;
	}

	/**
	 * Setter for property firstName.
	 * 
	 * @param value
	 *            New value of property firstName.
	 */
	public void setFirstName(String value) {
		this.firstName = value;
	}

	/**
	 * Setter for property governmentId.
	 * 
	 * @param value
	 *            New value of property governmentId.
	 */
	public void setGovernmentId(String value) {
		this.governmentId = value;
	}

	/**
	 * Setter for property homePhone.
	 * 
	 * @param value
	 *            New value of property homePhone.
	 */
	public void setHomePhone(String value) {
		this.homePhone = value;
	}

	/**
	 * Setter for property idNumber.
	 * 
	 * @param value
	 *            New value of property idNumber.
	 */
	public void setIdNumber(String value) {
		this.idNumber = value;
	}

	/**
	 * Setter for property idOrigin.
	 * 
	 * @param value
	 *            New value of property idOrigin.
	 */
	public void setIdOrigin(String value) {
		this.idOrigin = value;
	}

	/**
	 * Setter for property idOther.
	 * 
	 * @param value
	 *            New value of property idOther.
	 */
	public void setIdOther(String value) {
		this.idOther = value;
	}

	/**
	 * Setter for property insideRelationship.
	 * 
	 * @param value
	 *            New value of property insideRelationship.
	 */
	public void setInsideRelationship(String value) {
		this.insideRelationship = value;
	}

	/**
	 * Setter for property lastName.
	 * 
	 * @param value
	 *            New value of property lastName.
	 */
	public void setLastName(String value) {
		this.lastName = value;
	}

	/**
	 * Setter for property middleInitial.
	 * 
	 * @param value
	 *            New value of property middleInitial.
	 */
	public void setMiddleInitial(String value) {
		this.middleInitial = value;
	}

	/**
	 * Setter for property nameSequence.
	 * 
	 * @param value
	 *            New value of property nameSequence.
	 */
	public void setNameSequence(int value) {
		this.nameSequence = value;
	}

	/**
	 * Setter for property occupation.
	 * 
	 * @param value
	 *            New value of property occupation.
	 */
	public void setOccupation(String value) {
		this.occupation = value;
	}

	/**
	 * Setter for property relationshipCode.
	 * 
	 * @param value
	 *            New value of property relationshipCode.
	 */
	public void setRelationshipCode(String value) {
		this.relationshipCode = value;
	}

	/**
	 * Setter for property relationshipOther.
	 * 
	 * @param value
	 *            New value of property relationshipOther.
	 */
	public void setRelationshipOther(String value) {
		this.relationshipOther = value;
	}

	/**
	 * Setter for property sarId.
	 * 
	 * @param value
	 *            New value of property sarId.
	 */
	public void setSarId(String value) {
		this.sarId = value;
	}

	/**
	 * Setter for property ssnEin.
	 * 
	 * @param value
	 *            New value of property ssnEin.
	 */
	public void setSsnEin(String value) {
		this.ssnEin = value;
	}

	/**
	 * Setter for property state.
	 * 
	 * @param value
	 *            New value of property state.
	 */
	public void setState(String value) {
		this.state = value;
	}

	/**
	 * Setter for property terminationDate.
	 * 
	 * @param value
	 *            New value of property terminationDate.
	 */
	public void setTerminationDate(String value) {
		this.terminationDate = value;
	}

	/**
	 * Setter for property workPhone.
	 * 
	 * @param value
	 *            New value of property workPhone.
	 */
	public void setWorkPhone(String value) {
		this.workPhone = value;
	}

	/**
	 * Setter for property zip.
	 * 
	 * @param value
	 *            New value of property zip.
	 */
	public void setZip(String value) {
		this.zip = value;
	}

}
