/*
 * Fills report JSON templates by plain text substitution of placeholders written as
 * <<prefix.field>> and "<<prefix.field.null>>", one source object per call: a case, a customer or
 * external party (both written to the customer.* placeholders), a form entity, or a list of
 * accounts. Each replace method returns a new string, so callers chain them over the same
 * template. Values go through replaceString, which also turns the matching quoted .null
 * placeholder into a bare true or false. After filling, each method sweeps leftover placeholders
 * of its own prefix, and the customer and external party paths then resolve "format('code',name)"
 * lookups against a caller-supplied code map.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.services.domain.Case;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.domain.FormEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * ReportUtil fills report JSON templates with case, customer, external party, entity and account data
 */

public final class ReportUtil {
	
	/**
	 * Throwing here instead of leaving the body empty means even a reflective call cannot produce
	 * an instance; all members are static.
	 */
	private ReportUtil() {
		throw new IllegalAccessError("Utility class");
	}

	/**
	 * Form type codes checked by isSAR and isDOEP; replaceSAR90FilingType acts only for the two
	 * SAR codes.
	 */
	public final static String FORM_TYPE_SAR = "SAR";
	public final static String FORM_TYPE_SARX = "SARX";
	public final static String FORM_TYPE_DOEPX = "DOEPX";

	/**
	 * Placeholder keys shared by the customer and external party methods, so one template serves
	 * both sources.
	 */
	private final static String CUSTOMER_PARTY_TYPE_DESC = "customer.partyTypeDesc";
	private final static String CUSTOMER_LAST_NAME = "customer.lastName";
	private final static String CUSTOMER_NAME = "customer.customerName";
	private final static String CUSTOMER_FIRST_NAME = "customer.firstName";
	private final static String CUSTOMER_MIDDLE_NAME = "customer.middleName";
	private final static String CUSTOMER_DOING_BUSINESS_AS_NAME = "customer.doingBusinessAsName";
	private final static String CUSTOMER_OCCUPATION = "customer.occupation";
	private final static String CUSTOMER_INDUSTRY_CODE = "customer.industryCode";
	private final static String CUSTOMER_INDUSTRY_CODE_REPORT = "customer.industryCodeReport";
	private final static String CUSTOMER_DATE_OF_BIRTH = "customer.dateOfBirth";
	private final static String CUSTOMER_ADDRESS_1 = "customer.address1";
	private final static String CUSTOMER_CITY = "customer.city";
	private final static String CUSTOMER_STATE_CODE = "customer.stateCode";
	private final static String CUSTOMER_POSTAL = "customer.postal";
	private final static String CUSTOMER_COUNTRY_CODE = "customer.countryCode";
	private final static String CUSTOMER_TAX_ID = "customer.taxID";
	private final static String CUSTOMER_PARTY_TAX_ID_TYPE_CODE = "customer.partyTaxIdTypeCode";
	private final static String CUSTOMER_ID_TYPE = "customer.idType";
	private final static String CUSTOMER_ID_NUMBER = "customer.idNumber";
	private final static String CUSTOMER_ID_STATE = "customer.IDState";
	private final static String CUSTOMER_ID_COUNTRY = "customer.IDCountry";
	private final static String CUSTOMER_PHONE = "customer.phone";
	private final static String CUSTOMER_PHONE_2 = "customer.phone2";
	private final static String CUSTOMER_PHONE_NUMBER_3 = "customer.phoneNumber3";
	private final static String CUSTOMER_EMAIL_ADDRESS = "customer.emailAddress";
	/**
	 * Matches a whole quoted call such as "format('M',genderCode)", including its outer double
	 * quotes; group 1 is the code between single quotes and may be empty, group 2 is the map name
	 * made of word characters.
	 */
	private final static Pattern formatPattern = Pattern.compile("\\\"format\\(\\'([^']*)\\',(\\w*)\\)\\\"");

	private final static String CASE_CASE_ID = "case.caseId";
	private final static String CASE_LAW_ENFORCEMENT_CONTACT_AGENCY = "case.lawEnforcementContactAgency";
	public final static String CASE_LAW_ENFORCEMENT_CONTACT_NAME = "case.lawEnforcementContactName";
	private final static String CASE_LAW_ENFORCEMENT_CONTACT_PHONE = "case.lawEnforcementContactPhone";
	private final static String CASE_LAW_ENFORCEMENT_CONTACT_PHONE_EXT = "case.lawEnforcementContactPhoneExt";
	private final static String CASE_LAW_ENFORCEMENT_CONTACT_DATE = "case.lawEnforcementContactDate";
	private final static String CASE_FIRST_TRANSACTION_DATE = "case.firstTransactionDate";
	private final static String CASE_LAST_TRANSACTION_DATE = "case.lastTransactionDate";

	public final static Logger LOGGER = Logger.getLogger(ReportUtil.class);

	public static Logger getLogger() {
		return LOGGER;
	}

	public static Set<Long> getKeyToInclude(String keysString) {
		// Parses a comma-separated list of ids and returns null, not an empty set, when the input
		// is null, blank or splits into nothing; for example ",,," passes isNotBlank, but split
		// drops trailing empty pieces, leaving length 0 and so a null result.
		HashSet<Long> keysToInclude = null;
		if (StringUtils.isNotBlank(keysString)) {
			String[] split = keysString.split(",");
			if (split.length > 0) {
				keysToInclude = new HashSet<>();
				for (String key : split) {
					// Entries that do not parse are logged and skipped; Long.valueOf does not
					// trim, so "1, 2,x" yields only {1}.
					try {
						keysToInclude.add(Long.valueOf(key));
					} catch (Exception e) {
						ReportUtil.getLogger().warn("Some bad data is found and it is skipped.");
					}

				}
			}
		}
		return keysToInclude;
	}

	/**
	 * Replace case information to the output string
	 *
	 * @param parentCase
	 *            is used as input to get the data to replace with
	 * @param inString
	 *            base string
	 * @return JSON string with case information in right format
	 */
	public static String replaceCaseString(Case parentCase, String inString, String formTypeCode) {
		// The case id goes in first, then the law enforcement fields and the transaction date
		// range, all through replaceString so their .null flags resolve too. With a null case
		// nothing is filled and only the final sweep runs.
		String replaceString;
		String outString = inString;
		if (parentCase != null) {
			replaceString = Long.toString(parentCase.getCaseId());
			outString = replaceString(outString, replaceString, CASE_CASE_ID);
			outString = replaceLE(parentCase, outString);
			outString = replaceDateRange(parentCase.getFirstTransactionDate(), parentCase.getLastTransactionDate(), outString);
			outString = replaceString(outString, replaceString, CASE_CASE_ID);
			outString = outString.replace("<<" + CASE_CASE_ID + ">>", Long.toString(parentCase.getCaseId()));
			// The quoted placeholder, quotes included, is replaced by the bare number, so the
			// amount lands in the JSON as a number rather than a string; when the amount is null
			// the placeholder is left for the sweep, which removes only the bracketed text and
			// leaves an empty string "".
			if (parentCase.getAggregatedTransactionsAmount() != null) {

				outString = outString.replace("\"<<case.aggregatedTransactionsAmount>>\"",parentCase.getAggregatedTransactionsAmount().toString());
			}
			outString = replaceSAR90FilingType(parentCase, formTypeCode, outString);
		}

		// remove the rest placeholders
		outString = outString.replaceAll("<<case.\\w+>>", "");

		// The sweep above uses \w+, which stops at a dot, so it removes plain case placeholders
		// but not .null ones; only fields that passed through replaceString have had their .null
		// flags resolved.
		return outString;
	}

	/**
	 * Replace customer information to the output string
	 *
	 * @param aCustomer
	 *            is used as input to get the data to replace with (via getters)
	 * @param inString
	 *            base string
	 * @return JSON string with customer information in right format
	 */
	public static String replaceCustomerString(Map<String, LinkedHashMap<String, String>> formCodeFormats, Customer aCustomer, String inString) {
		// Fills every customer.* placeholder from the customer's getters; "$" is treated like null
		// throughout, both here for the last name and inside replaceString.
		String replaceString, outString = inString;
		String tempString = null;
		String tempString2 = null;

		if (aCustomer != null) {
			outString = replaceString(outString, aCustomer.getPartyTypeDesc(), CUSTOMER_PARTY_TYPE_DESC);
			// When the last name is missing or "$", the customer name stands in, so a party with
			// only a customer name still fills customer.lastName.
			tempString = aCustomer.getLastName();
			if (tempString == null || "$".equals(tempString)) {
				tempString = aCustomer.getCustomerName();
			}
			outString = replaceString(outString, tempString, CUSTOMER_LAST_NAME);
			outString = replaceString(outString, aCustomer.getCustomerName(), CUSTOMER_NAME);
			outString = replaceString(outString, aCustomer.getFirstName(), CUSTOMER_FIRST_NAME);
			outString = replaceString(outString, aCustomer.getMiddleName(), CUSTOMER_MIDDLE_NAME);
			outString = replaceString(outString, aCustomer.getDoingBusinessAsName(), CUSTOMER_DOING_BUSINESS_AS_NAME);
			outString = replaceString(outString, aCustomer.getOccupation(), CUSTOMER_OCCUPATION);
			outString = replaceString(outString, aCustomer.getIndustryCode(), CUSTOMER_INDUSTRY_CODE);
			outString = replaceString(outString, aCustomer.getIndustryCodeReport(), CUSTOMER_INDUSTRY_CODE_REPORT);
			if (aCustomer.getDateOfBirth() != null) {
				replaceString = aCustomer.getDateOfBirth().toString();
				outString = replaceString(outString, replaceString, CUSTOMER_DATE_OF_BIRTH);
			}
			tempString = aCustomer.getAddress1();
			if (tempString != null) {
				tempString2 = aCustomer.getAddress2();
				if (tempString2 != null) {
					tempString = tempString + " " + tempString2;
				}
				outString = replaceString(outString, tempString, CUSTOMER_ADDRESS_1);
			}
			outString = replaceString(outString, aCustomer.getCity(), CUSTOMER_CITY);
			outString = replaceString(outString, aCustomer.getAddress1(), CUSTOMER_ADDRESS_1);

			outString = replaceString(outString, aCustomer.getStateCode(), CUSTOMER_STATE_CODE);

			// unFormatString keeps only letters and digits, e.g. postal "12345-6789" becomes
			// "123456789"; it returns an empty string for null, so a missing postal code, tax id
			// or id number sets its .null flag to false, not true.
			outString = replaceString(outString, unFormatString(aCustomer.getPostal()), CUSTOMER_POSTAL);

			outString = replaceString(outString, aCustomer.getCountryCode(), CUSTOMER_COUNTRY_CODE);

			outString = replaceString(outString, unFormatString(aCustomer.getTaxID()), CUSTOMER_TAX_ID);

			outString = replaceString(outString, aCustomer.getPartyTaxIdTypeCode(), CUSTOMER_PARTY_TAX_ID_TYPE_CODE);

			outString = replaceString(outString, aCustomer.getIdType(), CUSTOMER_ID_TYPE);

			outString = replaceString(outString, unFormatString(aCustomer.getIdNumber()), CUSTOMER_ID_NUMBER);

			outString = replaceString(outString, aCustomer.getIDState(), CUSTOMER_ID_STATE);

			outString = replaceString(outString, aCustomer.getIDCountry(), CUSTOMER_ID_COUNTRY);

			// Phones keep digits only, e.g. "(555) 123-4567" becomes "5551234567"; a null phone
			// likewise becomes an empty string with a false .null flag.
			outString = replaceString(outString, digitOnlyString(aCustomer.getPhone()), CUSTOMER_PHONE);

			outString = replaceString(outString, digitOnlyString(aCustomer.getPhone2()), CUSTOMER_PHONE_2);

			outString = replaceString(outString, digitOnlyString(aCustomer.getPhoneNumber3()), CUSTOMER_PHONE_NUMBER_3);

			outString = replaceString(outString, aCustomer.getEmailAddress(), CUSTOMER_EMAIL_ADDRESS);
		}
		// Leftovers are cleared before the format lookups run, so a format code that came from an
		// unfilled customer placeholder reaches replaceFormat as an empty code and picks up the
		// map's <<null>> entry.
		outString = clearUnresolvedCustomerStr(outString);
		outString = replaceFormat(formCodeFormats, outString);
		return outString;
	}

	/**
	 * Replace external party information to the output string
	 *
	 * @param externalParty
	 *            is used as input to get the data to replace with (via getters)
	 * @param inString
	 *            base string
	 * @return JSON string with customer information in right format
	 */
	public static String replaceExternalPartyString(Map<String, LinkedHashMap<String, String>> formCodeFormats, ExternalParty externalParty, String inString, Boolean insertAccountFlag) {
		// Maps the external party's getters onto the customer.* placeholders, e.g. street city to
		// customer.city and identification type description to customer.idType. DBA name,
		// occupation, industry codes, third phone and email have no source here, so the sweep
		// removes those placeholders.
		String replaceString, outString = inString;
		String tempString = null;
		String tempString2 = null;

		if (externalParty != null) {
			outString = replaceString(outString, externalParty.getExternalPartyType(), CUSTOMER_PARTY_TYPE_DESC);

			tempString = externalParty.getLastName();
			if (tempString == null || "$".equals(tempString)) {
				tempString = externalParty.getFullName();
			}
			outString = replaceString(outString, tempString, CUSTOMER_LAST_NAME);
			outString = replaceString(outString, externalParty.getFullName(), CUSTOMER_NAME);
			outString = replaceString(outString, externalParty.getFirstName(), CUSTOMER_FIRST_NAME);
			outString = replaceString(outString, externalParty.getMiddleName(), CUSTOMER_MIDDLE_NAME);

			if (externalParty.getBirthDate() != null) {
				replaceString = externalParty.getBirthDate().toString();
				outString = replaceString(outString, replaceString, CUSTOMER_DATE_OF_BIRTH);
			}
			tempString = externalParty.getStreetAddress1();
			if (tempString != null) {
				tempString2 = externalParty.getStreetAddress2();
				if (tempString2 != null) {
					tempString = tempString + " " + tempString2;
				}
				outString = replaceString(outString, tempString, CUSTOMER_ADDRESS_1);
			}
			outString = replaceString(outString, externalParty.getStreetCityName(), CUSTOMER_CITY);

			outString = replaceString(outString, externalParty.getStreetAddress1(), CUSTOMER_ADDRESS_1);

			outString = replaceString(outString, externalParty.getStreetStateCode(), CUSTOMER_STATE_CODE);

			outString = replaceString(outString, unFormatString(externalParty.getStreetPostalCode()), CUSTOMER_POSTAL);

			outString = replaceString(outString, externalParty.getStreetCountryCode(), CUSTOMER_COUNTRY_CODE);

			outString = replaceString(outString, unFormatString(externalParty.getTaxId()), CUSTOMER_TAX_ID);

			outString = replaceString(outString, externalParty.getPartyTaxIdTypeCode(), CUSTOMER_PARTY_TAX_ID_TYPE_CODE);

			outString = replaceString(outString, externalParty.getIdentificationTypeDescription(), CUSTOMER_ID_TYPE);

			outString = replaceString(outString, unFormatString(externalParty.getIdentificationId()), CUSTOMER_ID_NUMBER);

			outString = replaceString(outString, externalParty.getIdentificationStateCode(), CUSTOMER_ID_STATE);

			outString = replaceString(outString, externalParty.getIdentificationCountryCode(), CUSTOMER_ID_COUNTRY);

			outString = replaceString(outString, digitOnlyString(externalParty.getPhoneNumber1()), CUSTOMER_PHONE);

			outString = replaceString(outString, digitOnlyString(externalParty.getPhoneNumber2()), CUSTOMER_PHONE_2);
		}
		outString = clearUnresolvedCustomerStr(outString);
		outString = replaceFormat(formCodeFormats, outString);

		/* Check If External Party Contain Account Number */
		if (insertAccountFlag && externalParty != null) {
			// Reached only when insertAccountFlag is true and the party is present; a one-item
			// list lets the shared account writer build the subjectAccount array, and passing no
			// institution leaves the institution tax id empty.
			String accountNumber = externalParty.getAccountNumber();
			if (accountNumber != null && !accountNumber.isEmpty()) {
				AccountContent accountContent = new AccountContent();
				accountContent.setAccountNumber(accountNumber);

				List<AccountContent> accounts = new ArrayList<AccountContent>();
				accounts.add(accountContent);

				outString = replaceCustomerAccountString(accounts, outString, null);
			}
		}
		return outString;
	}

	/**
	 * Replace Entity or FinancialInstutuion information to the output string
	 *
	 * @param aFormEntity
	 *            is used as input to get the data to replace with (via getters)
	 * @param inString
	 *            base string
	 * @return JSON string with Entity or FinancialInstutuion in right format
	 */
	public static String replaceFormEntityString(FormEntity aFormEntity, String inString) {
		String outString = inString;

		// All seven fields go through replaceString, so their .null flags resolve; the sweep that
		// follows removes any other formEntity placeholder, including every plain one when the
		// entity is null.
		if (aFormEntity != null) {
			outString = replaceString(outString, aFormEntity.getInstitutionId(), "formEntity.institutionId");

			outString = replaceString(outString, aFormEntity.getInstitutionKey(), "formEntity.institutionKey");

			outString = replaceString(outString, aFormEntity.getContactName(), "formEntity.contactName");

			outString = replaceString(outString, aFormEntity.getContactTitle(), "formEntity.contactTitle");

			outString = replaceString(outString, aFormEntity.getContactOffice(), "formEntity.contactOffice");

			outString = replaceString(outString, aFormEntity.getContactPhoneExtension(), "formEntity.contactPhoneExtension");

			outString = replaceString(outString, aFormEntity.getContactPhoneNumber(), "formEntity.contactPhoneNumber");
		}

		// remove the rest placeholders
		outString = outString.replaceAll("<<formEntity.\\w+>>", "");

		return outString;
	}

	/**
	 * Replace Customer Account information to the output string
	 *
	 * @param accounts
	 *            is used as the input data to replace with
	 * @param inString
	 *            base string
	 * @return JSON string with account information in right format
	 */
	public static String replaceCustomerAccountString(List<AccountContent> accounts, String inString, FormEntity aInstitution) {
		// With a null or empty list the input comes back unchanged, skeleton included; otherwise
		// the skeleton is swapped for one built item per account.
		String outString = inString;

		StringBuilder accountJson = new StringBuilder();
		if (accounts != null && !accounts.isEmpty()) {
			String institutionTaxId = "";
			// A null institution or a null tax id leaves an empty tax id in every item.
			if (aInstitution != null && aInstitution.getInstitutionTaxId() != null) {
				institutionTaxId = unFormatString(aInstitution.getInstitutionTaxId());
			}
			// Build subjectAccount array from list of accounts, one item per
			// accountNumber
			accountJson.append("\"subjectAccount\":[");

			// Ids are numbered from 1 in list order; createAccountString relies on that to place
			// its commas.
			for (int i = 0; i < accounts.size(); i++) {
				createAccountString(accounts.get(i), i + 1, institutionTaxId, accountJson);
			}
			accountJson.append("]");

			// Replace dummy skeleton json with real account array json
			String originalAccountString = "\"subjectAccount\":[{\"id\":1,  \"accountInstitutionNonUSFlag\":\"\", \"accountInstitutionTaxID\":\"\", \"accountID\":\"\", \"accountClosedFlag\":\"\"}]";
			outString = inString.replace(originalAccountString, accountJson.toString());
		}

		return outString;
	}

	/**
	 * Helper method to replace the target string with what's provided.
	 * <p>
	 * Note this method modifies "null" attribute too (i.e. turns it to be true
	 * when the data is missing, false otherwise)
	 *
	 * @param inString
	 *            base string
	 * @param replaceString
	 *            is the data to replace with
	 * @param fieldName
	 *            the key of the data in the base string
	 * @return modified string
	 */
	public static String replaceString(String inString, String replaceString, String fieldName) {
		// Example with customer.city: the value "Oslo " turns <<customer.city>> into Oslo and
		// "<<customer.city.null>>", quotes included, into the bare literal false; a null or "$"
		// value empties the first and sets the flag to true. Each replacement hits every
		// occurrence.
		String outString = inString;
		if (replaceString == null || "$".equals(replaceString)) {
			outString = outString.replace("<<" + fieldName + ">>", "");
			outString = outString.replace("\"<<" + fieldName + ".null>>\"", "true");
		} else {
			// Double quotes are backslash-escaped so the value stays inside its JSON string; trim
			// runs afterwards, so leading and trailing whitespace never reaches the template.
			replaceString = replaceString.replace("\"", "\\\"");
			outString = outString.replace("<<" + fieldName + ">>", replaceString.trim());
			outString = outString.replace("\"<<" + fieldName + ".null>>\"", "false");
		}

		return outString;
	}

	public static String replaceFormat(Map<String, LinkedHashMap<String, String>> formCodeFormats, String inString) {

		String outString = inString;
		String code = null;
		String formatName = null;
		// Each match is looked up in the map named by group 2 using the code in group 1: an exact
		// code wins, an empty code then tries <<null>>, anything still unmatched tries <<other>>,
		// and the last fallback is a quoted single space. E.g. "format('F',sex)" with sex mapping
		// F to "2" (quotes included) becomes "2"; because the match swallows the outer quotes, map
		// values carry their own JSON quoting.
		Matcher formatMatcher = formatPattern.matcher(outString);
		LinkedHashMap<String, String> formCodeFormat = null;
		String outputCode = null;

		while (formatMatcher.find()) {
			code = formatMatcher.group(1);
			formatName = formatMatcher.group(2);

			formCodeFormat = formCodeFormats.get(formatName);
			if (formCodeFormat != null) {
				// see if code is matched
				outputCode = formCodeFormat.get(code);
				if (outputCode == null && code.equals(""))
					outputCode = formCodeFormat.get("<<null>>");
				if (outputCode == null) {
					outputCode = formCodeFormat.get("<<other>>");
					if (outputCode == null)
						outputCode = "\" \" ";
				}

			} else {
				outputCode = "\" \" ";

			}
			// replaceFirst reads the value as a replacement pattern, so a $ or backslash in a map
			// value is interpreted; a fresh matcher then rescans the new string from the start,
			// and the loop ends once no format call is left, so a value containing a format call
			// is matched again.
			outString = formatMatcher.replaceFirst(outputCode);
			formatMatcher = formatPattern.matcher(outString);
		}
		return outString;

	}

	/**
	 * Helper method for the given string to remove anything other than digits.
	 *
	 * @param inString
	 *            original string
	 * @return modified string
	 */
	public static String digitOnlyString(String inString) {
		// Returns an empty string for null, so callers never receive null.
		String outString;
		if (inString != null)
			outString = inString.replaceAll("[^0-9]+", "");
		else
			outString = "";

		return outString;
	}

	/**
	 * Helper method for the given string to remove anything other than
	 * alphanumeric characters
	 *
	 * @param inString
	 *            original string
	 * @return modified string
	 */
	public static String unFormatString(String inString) {
		// Like digitOnlyString, null becomes an empty string; e.g. "AB-12 3" becomes "AB123".
		String outString;
		if (inString != null)
			outString = inString.replaceAll("[^a-zA-Z0-9]+", "");
		else
			outString = "";

		return outString;
	}

	public static String clearUnresolvedCustomerStr(String inString) {
		// Two passes are needed because \w+ cannot cross a dot: the first removes plain field
		// placeholders, the second the .null ones. Surrounding quotes are kept, so a quoted
		// leftover becomes an empty JSON string.
		String newStr = inString.replaceAll("<<customer.\\w+>>", "");
		return newStr.replaceAll("<<customer.\\w+.null>>", "");
	}

	/**
	 * this method constructs each account json string and append to
	 * accountJson
	 */
	private static void createAccountString(AccountContent account, int id, String institutionTaxId, StringBuilder accountJson) {
		// Items after the first get a leading comma, so the first item must have id 1. Only an
		// exact, case-sensitive "CLOSED" status sets accountClosedFlag to true; any other status,
		// null included, gives false, and both branches write the same key order.
		String accountNumber = unFormatString(account.getAccountNumber());

		if (id > 1) {
			accountJson.append(",");
		}

		if ("CLOSED".equals(account.getAccountStatus())) {
			accountJson.append("{\"id\":");
			accountJson.append(id).append(",\"accountID\":\"").append(accountNumber).append("\"");
			accountJson.append(",\"accountInstitutionTaxID\":\"").append(institutionTaxId).append("\"");
			accountJson.append(",\"accountClosedFlag\":true").append("}");
		} else {
			accountJson.append("{\"id\":").append(id).append(",\"accountID\":\"");
			accountJson.append(accountNumber).append("\"").append(",\"accountInstitutionTaxID\":\"");
			accountJson.append(institutionTaxId).append("\"").append(",\"accountClosedFlag\":false").append("}");
		}

	}

	private static String replaceSAR90FilingType(Case parentCase, String formTypeCode, String inString) {
		// Acts only for cases in category SAR90 filed on a SAR or SARX form: it blanks a filing
		// type of A and sets the continuing-activity flag to the bare literal true. Both edits
		// match exact text with no spaces around the colon.
		String outString = inString;

		if (parentCase != null && "SAR90".equals(parentCase.getCaseCategoryCode()) && isSAR(formTypeCode)) {
			outString = outString.replace("\"filingTypeCode\":\"A\"", "\"filingTypeCode\":\"\"");
			outString = outString.replace("\"continuingActivityReportFlag\":\"\"", "\"continuingActivityReportFlag\":true");
		}
		
		return outString;
	}

	private static String replaceLE(Case parentCase, String inString) {
		// Agency and name always pass through replaceString, so their .null flags resolve even
		// when absent; phone, extension and date are written only when present, with phone and
		// extension reduced to digits, and otherwise are left for the sweep in replaceCaseString.
		String outString = inString;
		outString = replaceString(outString, parentCase.getLawEnforcementContactAgency(), CASE_LAW_ENFORCEMENT_CONTACT_AGENCY);

		outString = replaceString(outString, parentCase.getLawEnforcementContactName(), CASE_LAW_ENFORCEMENT_CONTACT_NAME);

		if (parentCase.getLawEnforcementContactPhone() != null) {
			outString = replaceString(outString, digitOnlyString(parentCase.getLawEnforcementContactPhone()), CASE_LAW_ENFORCEMENT_CONTACT_PHONE);
		}

		if (parentCase.getLawEnforcementContactPhoneExt() != null) {
			outString = replaceString(outString, digitOnlyString(parentCase.getLawEnforcementContactPhoneExt()), CASE_LAW_ENFORCEMENT_CONTACT_PHONE_EXT);
		}

		if (parentCase.getLawEnforcementContactDate() != null) {
			// The date's own toString text is written, with no formatting applied here.
			outString = replaceString(outString, parentCase.getLawEnforcementContactDate().toString(), CASE_LAW_ENFORCEMENT_CONTACT_DATE);
		}
		return outString;
	}

	private static String replaceDateRange(Date firstTransactionDate, Date lastTransactionDate, String inString) {
		// Each date is written as its toString text only when non-null; a null leaves its
		// placeholders for the caller's sweep.
		String outString = inString;
		if (firstTransactionDate != null) {
			outString = replaceString(outString, firstTransactionDate.toString(), CASE_FIRST_TRANSACTION_DATE);
		}

		if (lastTransactionDate != null) {
			outString = replaceString(outString, lastTransactionDate.toString(), CASE_LAST_TRANSACTION_DATE);
		}
		return outString;
	}

	public static Boolean isSAR(String reportFormTypeCode) {
		// Returns false for null, since the constant is the receiver of equals; isDOEP below
		// behaves the same way.
		return (ReportUtil.FORM_TYPE_SAR.equals(reportFormTypeCode) || ReportUtil.FORM_TYPE_SARX.equals(reportFormTypeCode));
	}

	public static Boolean isDOEP(String reportFormTypeCode) {
		return (ReportUtil.FORM_TYPE_DOEPX.equals(reportFormTypeCode));
	}	

}
