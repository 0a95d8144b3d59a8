/*
 * Holds the details of an external party: identity, addresses, phone numbers, bank and branch, tax
 * and identification data, and the alerts tied to it. Nearly every member is a getter or setter
 * that passes one field through unchanged, with no checks. convertCountryCodesToISO2Format is the
 * only method with logic. It rewrites the four country code fields in place through toISO2, using
 * a lookup map the caller supplies, and leaves the matching country name fields as they were.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.services.rest.representation.LovRowRep;

import java.util.Date;
import java.util.Map;
import java.util.List;

public class ExternalParty {

	  /**
	   * Each field starts null and accepts null, and callers fill the fields through the setters.
	   * Nothing checks one field against another, for example a code against its name.
	   */
	  private String residenceCountryCode;
	  private String identificationId;
	  /**
	   * A boxed Long, so it may be null, and code that unboxes it to a long must check first.
	   */
	  private Long extPartyAccountKey;
	  private String externalPartyType;
	  private String streetAddress2;
	  /**
	   * Also a boxed Long that may be null, like extPartyAccountKey.
	   */
	  private Long bankKey;
	  private String branchNumber;
	  private String phoneNumber2;
	  private String segmentId;
	  private String firstName;
	  /**
	   * One of six matchCode string fields, each stored and returned as given. Nothing in this
	   * class computes or compares them.
	   */
	  private String matchCodeStreetCountry;
	  private String streetCountryCode;
	  private String identificationCountryCode;
	  private String externalPartyNumber;
	  private String partyTaxIdTypeCode;
	  private String matchCodeStreetAddress;
	  private String streetStateCode;
	  private String branchName;
	  private String citizenshipCountryName;
	  /**
	   * The setter keeps the caller's Date object, so changing that object later also changes this
	   * party's birth date.
	   */
	  private Date birthDate;
	  private String taxId;
	  private String identificationTypeDescription;
	  private String streetCountryName;
	  /**
	   * Kept as a String, so leading zeros and any separators survive exactly as given.
	   */
	  private String accountNumber;
	  private String phoneNumber1;
	  private String fullName;
	  private String lastName;
	  private String middleName;
	  private String streetCityName;
	  private String streetStateName;
	  private String matchCodeStreetState;
	  /**
	   * streetAddress1 and streetAddress2 are kept as given, and no text is merged into or moved
	   * from one line to the other.
	   */
	  private String streetAddress1;
	  private String citizenshipCountryCode;
	  private String residenceCountryName;
	  private String identificationStateCode;
	  private String identificationCountryName;
	  private String matchCodeOrganization;
	  private String matchCodeIndividual;
	  private String matchCodeStreetAddrLines;
	  private String matchCodeStreetCity;
	  private String streetPostalCode;
	  /**
	   * bankName and bankNumber are independent strings, and nothing here keeps them consistent
	   * with bankKey.
	   */
	  private String bankName;
	  private String bankNumber;
	  
	  /**
	   * The setter stores the caller's list itself, so later changes to that list show up here. It
	   * stays null until set.
	   */
	  private List<AlertListContent> alerts;

	  /**
	   * May hold a three-letter or a two-letter code, depending on whether
	   * convertCountryCodesToISO2Format has run, and the value alone does not say which.
	   */
	  public String getResidenceCountryCode() {
		    return residenceCountryCode;
		  }

	  public void setResidenceCountryCode(String residenceCountryCode) {
		    this.residenceCountryCode = residenceCountryCode;
		  }

		  public String getIdentificationId() {
		    return identificationId;
		  }

		  public void setIdentificationId(String identificationId) {
		    this.identificationId = identificationId;
		  }

		  public Long getExtPartyAccountKey() {
		    return extPartyAccountKey;
		  }

		  public void setExtPartyAccountKey(Long extPartyAccountKey) {
		    this.extPartyAccountKey = extPartyAccountKey;
		  }

		  public String getExternalPartyType() {
		    return externalPartyType;
		  }

		  public void setExternalPartyType(String extPartyTypeDesc) {
		    this.externalPartyType = extPartyTypeDesc;
		  }

		  public String getStreetAddress2() {
		    return streetAddress2;
		  }

		  public void setStreetAddress2(String streetAddress2) {
		    this.streetAddress2 = streetAddress2;
		  }

		  public Long getBankKey() {
		    return bankKey;
		  }

		  public void setBankKey(Long bankKey) {
		    this.bankKey = bankKey;
		  }

		  public String getBranchNumber() {
		    return branchNumber;
		  }

		  public void setBranchNumber(String branchNumber) {
		    this.branchNumber = branchNumber;
		  }

		  public String getPhoneNumber2() {
		    return phoneNumber2;
		  }

		  public void setPhoneNumber2(String phoneNumber2) {
		    this.phoneNumber2 = phoneNumber2;
		  }

		  public String getSegmentId() {
		    return segmentId;
		  }

		  public void setSegmentId(String segmentId) {
		    this.segmentId = segmentId;
		  }

		  public String getFirstName() {
		    return firstName;
		  }

		  public void setFirstName(String firstName) {
		    this.firstName = firstName;
		  }

		  public String getMatchCodeStreetCountry() {
		    return matchCodeStreetCountry;
		  }

		  public void setMatchCodeStreetCountry(String matchCodeStreetCountry) {
		    this.matchCodeStreetCountry = matchCodeStreetCountry;
		  }

		  /**
		   * Returns the three-letter code as loaded, or its two-letter form once
		   * convertCountryCodesToISO2Format has run. It returns null if that lookup found no
		   * match.
		   */
		  public String getStreetCountryCode() {
		    return streetCountryCode;
		  }

		  public void setStreetCountryCode(String streetCountryCode) {
		    this.streetCountryCode = streetCountryCode;
		  }

		  public String getIdentificationCountryCode() {
		    return identificationCountryCode;
		  }

		  public void setIdentificationCountryCode(String identificationCountryCode) {
		    this.identificationCountryCode = identificationCountryCode;
		  }

		  public String getExternalPartyNumber() {
		    return externalPartyNumber;
		  }

		  public void setExternalPartyNumber(String externalPartyId) {
		    this.externalPartyNumber = externalPartyId;
		  }

		  public String getPartyTaxIdTypeCode() {
		    return partyTaxIdTypeCode;
		  }

		  public void setPartyTaxIdTypeCode(String partyTaxIdType) {
		    this.partyTaxIdTypeCode = partyTaxIdType;
		  }

		  public String getMatchCodeStreetAddress() {
		    return matchCodeStreetAddress;
		  }

		  public void setMatchCodeStreetAddress(String matchCodeStreetAddress) {
		    this.matchCodeStreetAddress = matchCodeStreetAddress;
		  }

		  public String getStreetStateCode() {
		    return streetStateCode;
		  }

		  public void setStreetStateCode(String streetStateCode) {
		    this.streetStateCode = streetStateCode;
		  }

		  public String getBranchName() {
		    return branchName;
		  }

		  public void setBranchName(String branchName) {
		    this.branchName = branchName;
		  }

		  /**
		   * Name fields such as this one are never touched by the country code conversion. After
		   * it runs, the name may sit beside a two-letter code or beside a null code.
		   */
		  public String getCitizenshipCountryName() {
		    return citizenshipCountryName;
		  }

		  public void setCitizenshipCountryName(String citizenshipCountryName) {
		    this.citizenshipCountryName = citizenshipCountryName;
		  }

		  public Date getBirthDate() {
		    return birthDate;
		  }

		  public void setBirthDate(Date birthDate) {
		    this.birthDate = birthDate;
		  }

		  public String getTaxId() {
		    return taxId;
		  }

		  public void setTaxId(String partyTaxId) {
		    this.taxId = partyTaxId;
		  }

		  public String getIdentificationTypeDescription() {
		    return identificationTypeDescription;
		  }

		  public void setIdentificationTypeDescription(String identificationTypeDesc) {
		    this.identificationTypeDescription = identificationTypeDesc;
		  }

		  public String getStreetCountryName() {
		    return streetCountryName;
		  }

		  public void setStreetCountryName(String streetCountryName) {
		    this.streetCountryName = streetCountryName;
		  }

		  public String getAccountNumber() {
		    return accountNumber;
		  }

		  public void setAccountNumber(String accountNumber) {
		    this.accountNumber = accountNumber;
		  }

		  public String getPhoneNumber1() {
		    return phoneNumber1;
		  }

		  public void setPhoneNumber1(String phoneNumber1) {
		    this.phoneNumber1 = phoneNumber1;
		  }

		  /**
		   * fullName is stored apart from firstName, middleName and lastName and is never built
		   * from them, so the two may disagree.
		   */
		  public String getFullName() {
		    return fullName;
		  }

		  public void setFullName(String fullName) {
		    this.fullName = fullName;
		  }

		  public String getLastName() {
		    return lastName;
		  }

		  public void setLastName(String lastName) {
		    this.lastName = lastName;
		  }

		  public String getMiddleName() {
		    return middleName;
		  }

		  public void setMiddleName(String middleName) {
		    this.middleName = middleName;
		  }

		  public String getStreetCityName() {
		    return streetCityName;
		  }

		  public void setStreetCityName(String streetCityName) {
		    this.streetCityName = streetCityName;
		  }

		  public String getStreetStateName() {
		    return streetStateName;
		  }

		  public void setStreetStateName(String streetStateName) {
		    this.streetStateName = streetStateName;
		  }

		  public String getMatchCodeStreetState() {
		    return matchCodeStreetState;
		  }

		  public void setMatchCodeStreetState(String matchCodeStreetState) {
		    this.matchCodeStreetState = matchCodeStreetState;
		  }

		  public String getStreetAddress1() {
		    return streetAddress1;
		  }

		  public void setStreetAddress1(String streetAddress1) {
		    this.streetAddress1 = streetAddress1;
		  }

		  public String getCitizenshipCountryCode() {
		    return citizenshipCountryCode;
		  }

		  public void setCitizenshipCountryCode(String citizenshipCountryCode) {
		    this.citizenshipCountryCode = citizenshipCountryCode;
		  }

		  public String getResidenceCountryName() {
		    return residenceCountryName;
		  }

		  public void setResidenceCountryName(String residenceCountryName) {
		    this.residenceCountryName = residenceCountryName;
		  }

		  public String getIdentificationStateCode() {
		    return identificationStateCode;
		  }

		  public void setIdentificationStateCode(String identificationStateCode) {
		    this.identificationStateCode = identificationStateCode;
		  }

		  public String getIdentificationCountryName() {
		    return identificationCountryName;
		  }

		  public void setIdentificationCountryName(String identificationCountryName) {
		    this.identificationCountryName = identificationCountryName;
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

		  public String getStreetPostalCode() {
		    return streetPostalCode;
		  }

		  public void setStreetPostalCode(String streetPostalCode) {
		    this.streetPostalCode = streetPostalCode;
		  }

		/**
		 * Returns the stored list itself, not a copy, so a caller that adds to it changes this
		 * party.
		 */
		public List<AlertListContent> getAlerts() {
			return alerts;
		}

		public void setAlerts(List<AlertListContent> alerts) {
			this.alerts = alerts;
		}

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getBankNumber() {
			return bankNumber;
		}

		public void setBankNumber(String bankNumber) {
			this.bankNumber = bankNumber;
		}

		/**
		 * Replaces the three-letter country codes of this party by their two-letter form, looked up
		 * in the given list of values (three-letter code -> row whose description is the two-letter
		 * code). A code with no match becomes null; an empty code is left as it is.
		 */
		public void convertCountryCodesToISO2Format(Map<String, LovRowRep> countryCodes3To2) {
			// The four code fields are converted one after another, each on its own, so a missing
			// entry for one does not stop the others. A second call feeds the two-letter results
			// back in as keys, and any the map lacks become null, so convert each object only
			// once.
			residenceCountryCode = toISO2(residenceCountryCode, countryCodes3To2);
			streetCountryCode = toISO2(streetCountryCode, countryCodes3To2);
			identificationCountryCode = toISO2(identificationCountryCode, countryCodes3To2);
			citizenshipCountryCode = toISO2(citizenshipCountryCode, countryCodes3To2);
		}

		/**
		 * Static and without side effects: it reads the map and returns the new value, and the
		 * caller makes the assignment.
		 */
		private static String toISO2(String countryCode3, Map<String, LovRowRep> countryCodes3To2) {
			// Null or whitespace-only input is returned as it came, so "  " stays "  " rather than
			// being looked up or turned into null.
			if (countryCode3 == null || countryCode3.trim().length() == 0) {
				return countryCode3;
			}
			// The lookup uses the code exactly as stored, with no trimming or change of case. With
			// a map that holds key XYZ, the code XYZ matches, but xyz, or XYZ with a trailing
			// space, does not and becomes null. A null map makes every non-blank code null.
			LovRowRep row = countryCodes3To2 == null ? null : countryCodes3To2.get(countryCode3);
			// A found row gives its description as the new code, and if that description is itself
			// null, the field becomes null too.
			return row == null ? null : row.getDescription();
		}

}
