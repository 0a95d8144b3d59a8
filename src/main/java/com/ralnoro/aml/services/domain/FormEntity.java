/*
 * Holds one form's contact and institution details as a mutable bean of String fields, each with a
 * getter and a setter. Nothing is computed, checked or converted: each setter stores its argument
 * as given, including null or empty text, and each getter returns the stored reference. No
 * constructor is declared, so a new instance starts with every field null until its setter runs.
 * The fields have no access modifier, so classes in the same package can read and write them
 * directly, skipping the accessors.
 */
package com.ralnoro.aml.services.domain;

public class FormEntity {

	/**
	 * Kept apart from institutionId and institutionRssdId, and nothing here keeps them consistent;
	 * setting one never changes another.
	 */
	String institutionKey;

	/**
	 * These five contact fields are independent; setting a phone extension does not require or
	 * check a phone number.
	 */
	String contactName;
	String contactTitle;
	String contactOffice;
	String contactPhoneExtension;
	String contactPhoneNumber;

	/**
	 * Stored as an opaque string; this class neither loads nor validates whatever configuration
	 * the key refers to.
	 */
	String formConfigKey;

	/**
	 * All institution fields, including codes and IDs, are held as text rather than numbers, so a
	 * value comes back exactly as it was stored.
	 */
	String institutionAddress;
	String institutionAlternateName;
	String institutionCityName;
	String institutionCountryCode;
	String institutionId;
	String institutionRssdId;
	String institutionIdTypeCode;
	String institutionLegalName;
	String institutionPrimFedRegCode;
	/**
	 * Nine lettered fields, A through I, each with its own accessor pair; adding a letter means
	 * adding a field, a getter and a setter by hand, since nothing iterates over them.
	 */
	String institutionSfTypeCodeA;
	String institutionSfTypeCodeB;
	String institutionSfTypeCodeC;
	String institutionSfTypeCodeD;
	String institutionSfTypeCodeE;
	String institutionSfTypeCodeF;
	String institutionSfTypeCodeG;
	String institutionSfTypeCodeH;
	String institutionSfTypeCodeI;
	/**
	 * Sits beside the lettered code fields but is not tied to them; setting or clearing a code
	 * leaves this field unchanged, and the reverse is also true.
	 */
	String institutionSfTypeOther;
	String institutionStateCode;
	String institutionTaxId;
	String institutionTaxIdType;
	/**
	 * Paired by name with institutionTypeOther below, but the class enforces no rule between a
	 * code and its free-text "other" value.
	 */
	String institutionTypeCode;
	String institutionTypeOther;
	String institutionZipCode;
	/**
	 * The gaming code and its "other" text are independent fields, like the other code and "other"
	 * pairs above.
	 */
	String institutionGamingTypeCode;
	String institutionGamingTypeOther;

	/**
	 * Returns null until setInstitutionKey has been called on this instance.
	 */
	public String getInstitutionKey() {
		return institutionKey;
	}

	/**
	 * Any previous value is overwritten without a check for duplicates, blanks or format.
	 */
	public void setInstitutionKey(String institutionKey) {
		this.institutionKey = institutionKey;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactTitle() {
		return contactTitle;
	}

	public void setContactTitle(String contactTitle) {
		this.contactTitle = contactTitle;
	}

	public String getContactOffice() {
		return contactOffice;
	}

	public void setContactOffice(String contactOffice) {
		this.contactOffice = contactOffice;
	}

	public String getContactPhoneExtension() {
		return contactPhoneExtension;
	}

	public void setContactPhoneExtension(String contactPhoneExtension) {
		this.contactPhoneExtension = contactPhoneExtension;
	}

	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}

	public void setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}

	public String getFormConfigKey() {
		return formConfigKey;
	}

	public void setFormConfigKey(String formConfigKey) {
		this.formConfigKey = formConfigKey;
	}

	public String getInstitutionAddress() {
		return institutionAddress;
	}

	public void setInstitutionAddress(String institutionAddress) {
		this.institutionAddress = institutionAddress;
	}

	public String getInstitutionAlternateName() {
		return institutionAlternateName;
	}

	public void setInstitutionAlternateName(String institutionAlternateName) {
		this.institutionAlternateName = institutionAlternateName;
	}

	public String getInstitutionCityName() {
		return institutionCityName;
	}

	public void setInstitutionCityName(String institutionCityName) {
		this.institutionCityName = institutionCityName;
	}

	public String getInstitutionCountryCode() {
		return institutionCountryCode;
	}

	public void setInstitutionCountryCode(String institutionCountryCode) {
		this.institutionCountryCode = institutionCountryCode;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

	/**
	 * Returns only the RSSD field; it is not derived from, or used as a fallback for,
	 * institutionId.
	 */
	public String getInstitutionRssdId() {
		return institutionRssdId;
	}

	public void setInstitutionRssdId(String institutionRssdId) {
		this.institutionRssdId = institutionRssdId;
	}

	public String getInstitutionIdTypeCode() {
		return institutionIdTypeCode;
	}

	public void setInstitutionIdTypeCode(String institutionIdTypeCode) {
		this.institutionIdTypeCode = institutionIdTypeCode;
	}

	public String getInstitutionLegalName() {
		return institutionLegalName;
	}

	public void setInstitutionLegalName(String institutionLegalName) {
		this.institutionLegalName = institutionLegalName;
	}

	public String getInstitutionPrimFedRegCode() {
		return institutionPrimFedRegCode;
	}

	public void setInstitutionPrimFedRegCode(String institutionPrimFedRegCode) {
		this.institutionPrimFedRegCode = institutionPrimFedRegCode;
	}

	public String getInstitutionSfTypeCodeA() {
		return institutionSfTypeCodeA;
	}

	public void setInstitutionSfTypeCodeA(String institutionSfTypeCodeA) {
		this.institutionSfTypeCodeA = institutionSfTypeCodeA;
	}

	public String getInstitutionSfTypeCodeB() {
		return institutionSfTypeCodeB;
	}

	public void setInstitutionSfTypeCodeB(String institutionSfTypeCodeB) {
		this.institutionSfTypeCodeB = institutionSfTypeCodeB;
	}

	public String getInstitutionSfTypeCodeC() {
		return institutionSfTypeCodeC;
	}

	public void setInstitutionSfTypeCodeC(String institutionSfTypeCodeC) {
		this.institutionSfTypeCodeC = institutionSfTypeCodeC;
	}

	public String getInstitutionSfTypeCodeD() {
		return institutionSfTypeCodeD;
	}

	public void setInstitutionSfTypeCodeD(String institutionSfTypeCodeD) {
		this.institutionSfTypeCodeD = institutionSfTypeCodeD;
	}

	public String getInstitutionSfTypeCodeE() {
		return institutionSfTypeCodeE;
	}

	public void setInstitutionSfTypeCodeE(String institutionSfTypeCodeE) {
		this.institutionSfTypeCodeE = institutionSfTypeCodeE;
	}

	public String getInstitutionSfTypeCodeF() {
		return institutionSfTypeCodeF;
	}

	public void setInstitutionSfTypeCodeF(String institutionSfTypeCodeF) {
		this.institutionSfTypeCodeF = institutionSfTypeCodeF;
	}

	public String getInstitutionSfTypeCodeG() {
		return institutionSfTypeCodeG;
	}

	public void setInstitutionSfTypeCodeG(String institutionSfTypeCodeG) {
		this.institutionSfTypeCodeG = institutionSfTypeCodeG;
	}

	public String getInstitutionSfTypeCodeH() {
		return institutionSfTypeCodeH;
	}

	public void setInstitutionSfTypeCodeH(String institutionSfTypeCodeH) {
		this.institutionSfTypeCodeH = institutionSfTypeCodeH;
	}

	public String getInstitutionSfTypeCodeI() {
		return institutionSfTypeCodeI;
	}

	public void setInstitutionSfTypeCodeI(String institutionSfTypeCodeI) {
		this.institutionSfTypeCodeI = institutionSfTypeCodeI;
	}

	public String getInstitutionSfTypeOther() {
		return institutionSfTypeOther;
	}

	public void setInstitutionSfTypeOther(String institutionSfTypeOther) {
		this.institutionSfTypeOther = institutionSfTypeOther;
	}

	public String getInstitutionStateCode() {
		return institutionStateCode;
	}

	public void setInstitutionStateCode(String institutionStateCode) {
		this.institutionStateCode = institutionStateCode;
	}

	/**
	 * Returns the tax ID exactly as stored, with no formatting or masking applied here.
	 */
	public String getInstitutionTaxId() {
		return institutionTaxId;
	}

	public void setInstitutionTaxId(String institutionTaxId) {
		this.institutionTaxId = institutionTaxId;
	}

	public String getInstitutionTaxIdType() {
		return institutionTaxIdType;
	}

	/**
	 * The type is kept separately from the tax ID, so a caller can set either one without the
	 * other.
	 */
	public void setInstitutionTaxIdType(String institutionTaxIdType) {
		this.institutionTaxIdType = institutionTaxIdType;
	}

	public String getInstitutionTypeCode() {
		return institutionTypeCode;
	}

	public void setInstitutionTypeCode(String institutionTypeCode) {
		this.institutionTypeCode = institutionTypeCode;
	}

	public String getInstitutionTypeOther() {
		return institutionTypeOther;
	}

	public void setInstitutionTypeOther(String institutionTypeOther) {
		this.institutionTypeOther = institutionTypeOther;
	}

	public String getInstitutionZipCode() {
		return institutionZipCode;
	}

	/**
	 * A zip code passed in is stored as is, so the getter returns the same text, including any
	 * leading zeros or spaces.
	 */
	public void setInstitutionZipCode(String institutionZipCode) {
		this.institutionZipCode = institutionZipCode;
	}

	public String getInstitutionGamingTypeCode() {
		return institutionGamingTypeCode;
	}

	public void setInstitutionGamingTypeCode(String institutionGamingTypeCode) {
		this.institutionGamingTypeCode = institutionGamingTypeCode;
	}

	public String getInstitutionGamingTypeOther() {
		return institutionGamingTypeOther;
	}

	/**
	 * The last setter in the class; like the others it replaces the field in place and returns
	 * nothing, so calls cannot be chained.
	 */
	public void setInstitutionGamingTypeOther(String institutionGamingTypeOther) {
		this.institutionGamingTypeOther = institutionGamingTypeOther;
	}

}
