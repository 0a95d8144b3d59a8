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

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is utility class containing all the methods specific to reports.
 * All methods are static and hence this class is not to be instantiated.
 */
public final class ReportUtil {

    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private ReportUtil(){
        throw new IllegalAccessError("Utility class");
    }
    /**
     * SAR.
     */
    public  static final String FORM_TYPE_SAR  = "SAR";
    /**
     * SARX.
     */
    public  static final String FORM_TYPE_SARX = "SARX";
    /**
     * DOEPX.
     */
    public  static final String FORM_TYPE_DOEPX= "DOEPX";

    /**
     * {@link Logger} for {@link ReportUtil} class.
     */

    public static final Logger logger = LogManager.getLogger(ReportUtil.class);

    public static Logger getLogger() {
        return logger;
    }
    /**
     * Key for customer party type description. It is used in JSON response file.
     */
    private static final String CUSTOMER_PARTY_TYPE_DESC = "customer.partyTypeDesc";
    /**
     * Key for customer last name. It is used in JSON response file.
     */
    private static final String CUSTOMER_LAST_NAME = "customer.lastName";

    /**
     * Key for customer name. It is used in JSON response file.
     */
    private static final String CUSTOMER_NAME = "customer.customerName";

    /**
     * Key for customer first name. It is used in JSON response file.
     */
    private static final String CUSTOMER_FIRST_NAME = "customer.firstName";

    /**
     * Key for customer middle name. It is used in JSON response file.
     */
    private static final String CUSTOMER_MIDDLE_NAME = "customer.middleName";

    /**
     * Key for customer DBA name. It is used in JSON response file.
     */
    private static final String CUSTOMER_DOING_BUSINESS_AS_NAME = "customer.doingBusinessAsName";

    /**
     * Key for customer occupation. It is used in JSON response file.
     */
    private static final String CUSTOMER_OCCUPATION = "customer.occupation";

    /**
     * Key for customer industry code. It is used in JSON response file.
     */
    private static final String CUSTOMER_INDUSTRY_CODE = "customer.industryCode";

    /**
     * Key for customer industry code for report. It is used in JSON response file.
     */
    private static final String CUSTOMER_INDUSTRY_CODE_REPORT = "customer.industryCodeReport";

    /**
     * Key for customer birth date. It is used in JSON response file.
     */
    private static final String CUSTOMER_DATE_OF_BIRTH = "customer.dateOfBirth";

    /**
     * Key for customer address 1. It is used in JSON response file.
     */
    private static final String CUSTOMER_ADDRESS_1 = "customer.address1";

    /**
     * Key for customer city. It is used in JSON response file.
     */
    private static final String CUSTOMER_CITY = "customer.city";

    /**
     * Key for customer state code. It is used in JSON response file.
     */
    private static final String CUSTOMER_STATE_CODE = "customer.stateCode";

    /**
     * Key for customer postal. It is used in JSON response file.
     */
    private static final String CUSTOMER_POSTAL = "customer.postal";

    /**
     * Key for customer country code. It is used in JSON response file.
     */
    private static final String CUSTOMER_COUNTRY_CODE = "customer.countryCode";

    /**
     * Key for customer tax id. It is used in JSON response file.
     */
    private static final String CUSTOMER_TAX_ID = "customer.taxID";

    /**
     * Key for customer party tax id type code. It is used in JSON response file.
     */
    private static final String CUSTOMER_PARTY_TAX_ID_TYPE_CODE = "customer.partyTaxIdTypeCode";


    /**
     * Key for customer identification type. It is used in JSON response file.
     */
    private static final String CUSTOMER_ID_TYPE = "customer.idType";

    /**
     * Key for customer identification number. It is used in JSON response file.
     */
    private static final String CUSTOMER_ID_NUMBER = "customer.idNumber";

    /**
     * Key for customer identification state. It is used in JSON response file.
     */
    private static final String CUSTOMER_ID_STATE = "customer.IDState";

    /**
     * Key for customer identification country. It is used in JSON response file.
     */
    private static final String CUSTOMER_ID_COUNTRY = "customer.IDCountry";

    /**
     * Key for customer phone number. It is used in JSON response file.
     */
    private static final String CUSTOMER_PHONE = "customer.phone";

    /**
     * Key for customer phone2 number. It is used in JSON response file.
     */
    private static final String CUSTOMER_PHONE_2 = "customer.phone2";

    /**
     * Key for customer phone3 number. It is used in JSON response file.
     */
    private static final String CUSTOMER_PHONE_NUMBER_3 = "customer.phoneNumber3";


    /**
     * Key for customer email. It is used in JSON response file.
     */
    private static final String CUSTOMER_EMAIL_ADDRESS = "customer.emailAddress";

    /**
     * Pattern used for formatting codes. If any field has to be formatted using
     * the standard formats, it must be contained within double quotes and
     * in following format:
     *
     *   "format('<code to be converted>',<format type>)"
     *
     * The whole quoted expression is replaced by the code mapped for that format type.
     */
    private static final Pattern formatPattern =
            Pattern.compile("\\\"format\\(\\'([^']*)\\',(\\w*)\\)\\\"");

    /**
     * The id of the case.
     */
    private static final String CASE_CASE_ID = "case.caseId";
    /**
     * The contact LE Agency of the case.
     */
    private static final String CASE_LAW_ENFORCEMENT_CONTACT_AGENCY = "case.lawEnforcementContactAgency";
    /**
     * The contact LE name for the case.
     */
    public static final String CASE_LAW_ENFORCEMENT_CONTACT_NAME = "case.lawEnforcementContactName";
    /**
     * The contact LE phone for the case.
     */
    private static final String CASE_LAW_ENFORCEMENT_CONTACT_PHONE = "case.lawEnforcementContactPhone";
    /**
     * The contact LE phone ext for the case.
     */
    private static final String CASE_LAW_ENFORCEMENT_CONTACT_PHONE_EXT = "case.lawEnforcementContactPhoneExt";
    /**
     * The contact LE date for the case.
     */
    private static final String CASE_LAW_ENFORCEMENT_CONTACT_DATE = "case.lawEnforcementContactDate";

    /**
     * The first trasaction date of the case.
     */
    private static final String CASE_FIRST_TRANSACTION_DATE = "case.firstTransactionDate";
    /**
     * The last transaction date of the case.
     */
    private static final String CASE_LAST_TRANSACTION_DATE = "case.lastTransactionDate";

    /**
     * Gets a set of key to include when creating various JSON tags/mapping. The input parameter
     * is a string of numbers separate by comma. If the parameter is null or empty, the retrurn value
     * will be null. If the parameter contains some invalid key values, they will be ignored.
     *
     * @param keysString a string of keys separate by a comma.
     *
     */

    public static Set<Long> getKeyToInclude(String keysString) {
        // Blank or null input gives null, not an empty set, so callers must check for null before
        // using the result.
        HashSet<Long> keysToInclude = null;

        if (StringUtils.isNotBlank(keysString)) {
            // Parts are not trimmed and trailing empty parts are dropped by split. For example,
            // "1,x, 3,1" gives {1}: "x" and " 3" fail to parse, and the duplicate 1 collapses in
            // the set.
            String[] split = keysString.split(",");
            // A non-blank string can still split to nothing: ",".split(",") gives an empty array,
            // so the result stays null rather than an empty set.
            if (split.length > 0) {
                keysToInclude = new HashSet<>();
                for (String key : split) {
                    try {
                        // The catch takes the NumberFormatException from a non-numeric or
                        // out-of-range part. Only that part is skipped; the rest are still
                        // collected.
                        keysToInclude.add(Long.valueOf(key));
                    } catch (Exception e) {
                        // ignore bad data, they are not fatal
                        getLogger().warn("Some bad data is found and it is skipped.");
                    }
                }
            }
        }

        return keysToInclude;
    }

    /**
     * Replaces case specific fields in the given JSON string with the internal
     * case value.
     *
     * @param parentCase the Case object.
     * @param inString the String whose case fields are to be replaced.
     * @param formTypeCode the report form type code.
     *
     * @return the String with replaced case fields.
     */
    public static String replaceCaseString(Case parentCase,String inString, String formTypeCode) {
        String outString = inString;
        // When parentCase is null, only the final cleanup runs, so every <<case.x>> tag in the
        // string becomes empty. The cleanup pattern's "." matches any character.
        if (parentCase != null) {
            outString = replaceString(outString,
                    Long.toString(parentCase.getCaseId()), CASE_CASE_ID);

            //law enforcement info
            outString = replaceLE(parentCase, outString);

            //transaction date range
            outString = replaceDateRange(parentCase.getFirstTransactionDate(),
                                          parentCase.getLastTransactionDate(),
                                          outString);

            // special treatment for case id
            outString = replaceString(outString,
                                      Long.toString(parentCase.getCaseId()), CASE_CASE_ID);

            outString = outString.replace("<<" + CASE_CASE_ID + ">>",
                                          Long.toString(parentCase.getCaseId()));

            // For SAR/SARX
            if (parentCase.getAggregatedTransactionsAmount() != null) {
                // The quoted placeholder is replaced by the bare toString() text, so the value
                // becomes an unquoted JSON number instead of a string.
                outString = outString.replace("\"<<case.aggregatedTransactionsAmount>>\"", parentCase
                        .getAggregatedTransactionsAmount().toString());
            }

            //may need to alter SAR fields per flag
            outString = replaceSAR90FilingType(parentCase, formTypeCode, outString);

        }

        // Now that all the fields have been entered for this
        // instance, change all non-replaced fields to the empty
        // strings.
        outString = outString.replaceAll("<<case.\\w+>>", "");
        return outString;
    }


    /**
     * Replaces customer/party specific fields in the given JSON string with the
     * internal customer/party values.
     *
     * @param formCodeFormats the codes to be formatted
     * @param aCustomer the Customer object.
     * @param inString the String whose party fields are to be replaced.
     *
     * @return the String with replaced customer/party fields.
     */
    public static String replaceCustomerString(
                                                   Map<String,LinkedHashMap<String,String>>
                                                   formCodeFormats,
                                                   Customer aCustomer,
                                                   String inString) {

        String outString = inString;
        String tempString = null;
        String tempString2 = null;  // For combining strings
        if (aCustomer != null) {
            // Check for the trivial fields.
            outString = replaceString(outString, aCustomer.getPartyTypeDesc(), CUSTOMER_PARTY_TYPE_DESC);

            tempString = aCustomer.getLastName();
            // "$" is treated the same as null, and the customer name is used in its place as the
            // last name.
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

            // A null birth date leaves the tag in place. clearUnresolvedCustomerStr later blanks
            // it and also blanks the quoted null-flag tag.
            if (aCustomer.getDateOfBirth() != null) {
                outString = replaceString(outString, aCustomer.getDateOfBirth().toString(), CUSTOMER_DATE_OF_BIRTH);
            }

            tempString = aCustomer.getAddress1();

            if (tempString != null) {
                tempString2 = aCustomer.getAddress2();
                if (tempString2 != null) {
                    // Address 2 is appended with a single space. For example, "1 Main St" and "Apt
                    // 2" give "1 Main St Apt 2".
                    tempString += " " + tempString2;
                }
                // This must run before the plain address1 call below. Once the combined value has
                // replaced the tag, that later call finds nothing to replace. The later call only
                // has an effect when address1 is null: it empties the tag and sets the null flag
                // to true.
                outString = replaceString(outString, tempString, CUSTOMER_ADDRESS_1);
            }

            outString = replaceString(outString, aCustomer.getCity(), CUSTOMER_CITY);
            outString = replaceString(outString, aCustomer.getAddress1(), CUSTOMER_ADDRESS_1);

            outString = replaceString(outString, aCustomer.getStateCode(), CUSTOMER_STATE_CODE);
            // Punctuation and spaces are stripped. For example, "12345-6789" becomes "123456789".
            // A null value becomes "", and replaceString treats "" as present, so the null flag is
            // set to false.
            outString = replaceString(outString, unFormatString(aCustomer.getPostal()), CUSTOMER_POSTAL);
            outString = replaceString(outString, aCustomer.getCountryCode(), CUSTOMER_COUNTRY_CODE);
            outString = replaceString(outString, unFormatString(aCustomer.getTaxID()), CUSTOMER_TAX_ID);
            outString = replaceString(outString, aCustomer.getPartyTaxIdTypeCode(), CUSTOMER_PARTY_TAX_ID_TYPE_CODE);
            outString = replaceString(outString, aCustomer.getIdType(), CUSTOMER_ID_TYPE);
            outString = replaceString(outString, unFormatString(aCustomer.getIdNumber()), CUSTOMER_ID_NUMBER);
            outString = replaceString(outString, aCustomer.getIDState(), CUSTOMER_ID_STATE);
            outString = replaceString(outString, aCustomer.getIDCountry(), CUSTOMER_ID_COUNTRY);
            // Only digits are kept. For example, "(555) 123-4567" becomes "5551234567". A null
            // phone gives "", so the null flag is false, not true.
            outString = replaceString(outString, digitOnlyString(aCustomer.getPhone()), CUSTOMER_PHONE);
            outString = replaceString(outString, digitOnlyString(aCustomer.getPhone2()), CUSTOMER_PHONE_2);
            outString = replaceString(outString, digitOnlyString(aCustomer.getPhoneNumber3()), CUSTOMER_PHONE_NUMBER_3);
            outString = replaceString(outString, aCustomer.getEmailAddress(), CUSTOMER_EMAIL_ADDRESS);

        }


        // Unresolved tags are cleared before formatting. A format('<<customer.x>>',T) expression
        // therefore reaches replaceFormat with an empty code and is looked up under "<<null>>"
        // instead of the raw tag text.
        outString = clearUnresolvedCustomerStr(outString);

        // formCodeFormats is dereferenced once a format expression is found, so it must be
        // non-null whenever the template contains one.
        outString = replaceFormat(formCodeFormats, outString);

        return outString;

    }

    /**
     * Replaces external party-specific fields in the given JSON string with the
     * internal external party values.
     *
     * @param formCodeFormats the codes to be formatted
     * @param externalParty the External Party object.
     * @param inString the String whose external party  fields are to be replaced.
     * @param insertAccountFlag flag to indicate whether account needs to be inserted from external party
     *
     * @return the String with replaced customer/external party fields.
     */
    public static String replaceExternalPartyString(
                                               Map<String,LinkedHashMap<String,String>>
                                               formCodeFormats,
                                               ExternalParty externalParty,
                                               String inString, Boolean insertAccountFlag) {
        //These substitutions are carried over from Customer processing.

        String outString = inString;
        String tempString = null;
        String tempString2 = null;  // For combining strings
        if (externalParty != null) {
            // Check for the trivial fields.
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
                outString = replaceString(outString, externalParty.getBirthDate().toString(), CUSTOMER_DATE_OF_BIRTH);
            }

            tempString = externalParty.getStreetAddress1();

            if (tempString != null) {
                tempString2 = externalParty.getStreetAddress2();
                if (tempString2 != null) {
                    tempString += " " + tempString2;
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

        // The account block is inserted after formatting and with no institution, so its
        // accountInstitutionTaxID is always "".
        if (insertAccountFlag && externalParty != null) {
            String accountNumber = externalParty.getAccountNumber();
            if (accountNumber != null && !accountNumber.isEmpty()) {
                AccountContent accountContent = new AccountContent();
                accountContent.setAccountNumber(accountNumber);
                List<AccountContent> accounts = new ArrayList<>();
                accounts.add(accountContent);

                outString = replaceCustomerAccountString(accounts, outString, null);
            }
        }

        return outString;

    }

    /**
     * Replaces all default field values in the
     * given JSON string with the internal
     * form entity field values.
     *
     * @param aFormEntity the FormEntity form entity.
     * @param inString the JSON string with default field values.
     * @return outString the JSON String with replaced values.
     */
    public static String replaceFormEntityString(
                                                 FormEntity aFormEntity,
                                                 String inString) {


        String outString = inString;

        if (aFormEntity != null) {
            // Check for the trivial fields.
            outString = replaceString(outString,
                            aFormEntity.getInstitutionId(), "formEntity.institutionId");
            outString = replaceString(outString,
                                      aFormEntity.getInstitutionKey(), "formEntity.institutionKey");
            outString = replaceString(outString,
                                      aFormEntity.getContactName(), "formEntity.contactName");
            outString = replaceString(outString,
                                      aFormEntity.getContactTitle(), "formEntity.contactTitle");
            outString = replaceString(outString,
                                      aFormEntity.getContactOffice(), "formEntity.contactOffice");
            outString = replaceString(outString,
                                      aFormEntity.getContactPhoneExtension(),
                                      "formEntity.contactPhoneExtension");
            outString = replaceString(outString,
                                      aFormEntity.getContactPhoneNumber(), "formEntity.contactPhoneNumber");

        }

        // This runs even when aFormEntity is null, so no <<formEntity.x>> tag survives.
        outString = outString.replaceAll("<<formEntity.\\w+>>", "");

        return outString;
    }

    /**
     * Replaces account specific fields in the given JSON string with the
     * internal account values.
     *
     * @param accounts the List of accounts.
     * @param inString the String whose account fields are to be replaced.
     * @param aInstitution the issuing institution
     *
     * @return the String with replaced account fields.
     */
    public static String replaceCustomerAccountString(
                                                     List<AccountContent> accounts,
                                                     String inString,
                                                     FormEntity aInstitution) {

        String outString = inString;
        StringBuilder accountJson = new StringBuilder();

        // A null or empty list returns the input unchanged, leaving the template's default account
        // entry in place.
        if (accounts != null && !accounts.isEmpty()) {

            String institutionTaxId = "";

            if (aInstitution != null && aInstitution.getInstitutionTaxId() != null) {
                institutionTaxId = unFormatString(aInstitution.getInstitutionTaxId());
            }

            // For each account, create the string.

            accountJson.append("\"subjectAccount\":[");
            // Ids are 1-based and follow list order. The first element gets no leading comma.
            for (int i = 0; i < accounts.size(); i++) {
                createAccountString(accounts.get(i), i + 1, institutionTaxId, accountJson);
            }
            accountJson.append("]");

            // Now do the replacement
            String originalAccountString = "\"subjectAccount\":[{\"id\":1,  \"accountInstitutionNonUSFlag\":\"\", \"accountInstitutionTaxID\":\"\", \"accountID\":\"\", \"accountClosedFlag\":\"\"}]";


            // Replacement happens only when the template contains this exact default one-element
            // array text, including its spacing. Any other text leaves the string unchanged.
            outString = inString.replace(originalAccountString, accountJson.toString());

        }

        return outString;

    }


    /**
     * Replaces the given field tag in the passed JSON String with the input string value.
     * If an input is null or "$", the field tag is left empty and the accompanying null flag is set to true.
     * Otherwise, the field tag is set to the escaped and trimmed input value and the null flag is set to false.
     *
     * @param inString the string whose field is to be replaced.
     * @param replaceString the String containing the actual data to be used as replacement.
     * @param fieldName the name of the field that has to be replaced.
     *
     * @return the String with replaced field.
     */
    public static String replaceString(String inString,String replaceString, String fieldName) {
        String outString = inString;

        // "$" is a sentinel for "no value". The quoted null-flag tag, quotes included, becomes an
        // unquoted JSON boolean.
        if (replaceString == null || "$".equals(replaceString)) {
            outString = outString.replace("<<" + fieldName + ">>", "");
            outString = outString.replace("\"<<" + fieldName + ".null>>\"", "true");
        } else {
            // First escape backslashes and double quotes.
             replaceString = replaceString.replace("\\", "\\\\").replace("\"", "\\\"");

            // Escaping happens before trimming. For example, ' a"b ' becomes 'a\"b', with the
            // quote escaped and the surrounding spaces removed.
            outString = outString.replace("<<" + fieldName + ">>", replaceString.trim());
            outString = outString.replace("\"<<" + fieldName + ".null>>\"", "false");

        }

        return outString;

    }

    /**
     * Replaces the given text in the given String for formatting. The format codes
     * should be in following format:
     *
     *   "format('<code to be converted>',<format type>)"
     *
     * The whole quoted expression is replaced by the code mapped for that format type.
     *
     * @param formCodeFormats the codes to be formatted
     * @param inString the String whose field is to be replaced.
     *
     * @return the String with code replaced by required formatting
     */
    public static String replaceFormat(
                                       Map<String,LinkedHashMap<String,String>>
                                       formCodeFormats,
                                       String inString) {

        String outString = inString;
        String code = null;
        String formatName = null;
        // The matcher is rebuilt after each replaceFirst because the string has changed. The loop
        // ends only when no replacement text itself forms a new format expression.
        Matcher formatMatcher = formatPattern.matcher(outString);
        // Match the first format pattern
        LinkedHashMap<String,String> formCodeFormat = null;
        String outputCode = null;
        while (formatMatcher.find()) {

            code = formatMatcher.group(1);
            formatName = formatMatcher.group(2);
            formCodeFormat = formCodeFormats.get(formatName);
            if (formCodeFormat != null) {
                // Map values are inserted raw in place of the whole quoted expression, so they
                // must carry their own JSON quotes. replaceFirst also treats "$" and "\" in them
                // as group references and escapes.
                outputCode = formCodeFormat.get(code);  // what we need is the new
                // code but the hashmap could be mapping to anything
                if (outputCode == null && code.equals("")) {
                    outputCode = formCodeFormat.get("<<null>>");
                }

                if (outputCode == null) {
                    outputCode = formCodeFormat.get("<<other>>");
                    if (outputCode == null) {
                        outputCode = "\" \" ";
                    }
                }
            } else {
                // An unknown format type yields a quoted single space, followed by a trailing
                // space outside the quotes.
                outputCode = "\" \" ";
            }
            outString = formatMatcher.replaceFirst(outputCode);
            formatMatcher = formatPattern.matcher(outString);
        }

        return outString;
    }


    /**
     * This method is used to remove non digit characters from a String.
     *
     * @param inString the String to be cleared of non digit characters.
     *
     * @return the String without any non digit characters.
     */
    public static String digitOnlyString(String inString) {
        String outString;

        if (inString != null) {
            outString = inString.replaceAll("[^0-9]+", "");
        } else {
            outString = "";
        }

        return outString;
    }

    /**
     * This method is used to remove all non alpha numeric characters from a String.
     *
     * @param inString the String to be cleared of all non alpha numeric characters.
     *
     * @return the String without any non alpha numeric characters.
     */
    public static String unFormatString(String inString) {
        String outString;

        if (inString != null) {
            outString = inString.replaceAll("[^a-zA-Z0-9]+", "");
        } else {
            outString = "";
        }

        return outString;
    }

    /**
     * Replace any customer strings which are not resolved by blanks.
     *
     * @param inString the String to be modified.
     *
     * @return the String without any unresovled customer strings.
     */
    public static String clearUnresolvedCustomerStr(String inString) {
        // \w cannot match ".", so null-flag tags like <<customer.phone.null>> escape the first
        // pattern and need the second. A quoted flag becomes "", an empty JSON string.
        String newStr = inString.replaceAll("<<customer.\\w+>>", "");

        return newStr.replaceAll("<<customer.\\w+.null>>", "");
    }

    /**
     * Method to create the account string for each individual account. Used for creating
     * the subjectAccount JSON array for reporting.
     *
     * @param account the account to write
     * @param id the 1-based position of the account in the array
     * @param institutionTaxId the unformatted institution tax id
     * @param accountJson the builder the account is appended to
     */
    private static void createAccountString(
                                            AccountContent account,
                                            int id,
                                            String institutionTaxId,
                                            StringBuilder accountJson) {
        // Punctuation is stripped from the account number, and a null number becomes "".
        String  accountNumber      = unFormatString(account.getAccountNumber());

        if (id > 1) {
            accountJson.append(",");
        }

        // Only the exact, case-sensitive status "CLOSED" gives accountClosedFlag true. Any other
        // status, including null, gives false.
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

    /**
     * Performs SAR specific data replacement
     * if case category code is SAR90 and form
     * type code is SAR.
     *
     * @param parentCase the parentCasse
     * @param formTypeCode the form type code
     * @param inString the JSON string with default field values.
     *
     * @return outString the JSON String with replaced values.
     */
    private static String replaceSAR90FilingType(Case parentCase, String formTypeCode, String inString) {

        String outString = inString;

        // Both conditions must hold: category SAR90 and a form type of SAR or SARX.
        if (parentCase != null && "SAR90".equals(parentCase.getCaseCategoryCode()) && isSAR(formTypeCode)) {

            // Only the exact text "filingTypeCode":"A", with no spaces, is matched.
            outString = outString.replace("\"filingTypeCode\":\"A\"", "\"filingTypeCode\":\"\"");
            outString = outString.replace("\"continuingActivityReportFlag\":\"\"", "\"continuingActivityReportFlag\":true");

        }

        return outString;
    }

    /**
     * Performs law enforcement specific data replacement, for case
     *
     * @param parentCase the parentCasse
     * @param inString the JSON string with default field values.
     *
     * @return outString the JSON String with replaced values.
     */
    private static String replaceLE(Case parentCase, String inString) {

        String outString = inString;

        //law enforcement info
        outString = replaceString(outString,
                                     parentCase.getLawEnforcementContactAgency(), CASE_LAW_ENFORCEMENT_CONTACT_AGENCY);
        outString = replaceString(outString,
                                     parentCase.getLawEnforcementContactName(), CASE_LAW_ENFORCEMENT_CONTACT_NAME);
         // A null phone leaves the tag in place. replaceCaseString blanks it at the end.
         if (parentCase.getLawEnforcementContactPhone() != null) {
             outString = replaceString(outString,
                                       digitOnlyString(parentCase.getLawEnforcementContactPhone()), CASE_LAW_ENFORCEMENT_CONTACT_PHONE);
         }

         if (parentCase.getLawEnforcementContactPhoneExt() != null) {
             outString = replaceString(outString,
                                       digitOnlyString(parentCase.getLawEnforcementContactPhoneExt()), CASE_LAW_ENFORCEMENT_CONTACT_PHONE_EXT);
         }
         if (parentCase.getLawEnforcementContactDate() != null) {
             outString = replaceString(outString,
                                       parentCase.getLawEnforcementContactDate().toString(), CASE_LAW_ENFORCEMENT_CONTACT_DATE);
         }


        return outString;
    }

    /**
     * Performs transaction date range replacements, for case
     *
     * @param firstTransactionDate case first transaction date
     * @param lastTransactionDate case last transaction date
     * @param inString the JSON string with default field values.
     *
     * @return outString the JSON String with replaced values.
     */
    private static String replaceDateRange(Date firstTransactionDate, Date lastTransactionDate, String inString) {


        String outString = inString;

        if (firstTransactionDate != null) {
            outString = replaceString(outString,
                                      firstTransactionDate.toString(), CASE_FIRST_TRANSACTION_DATE);
        }

        if (lastTransactionDate != null) {
            outString = replaceString(outString,
                                      lastTransactionDate.toString(), CASE_LAST_TRANSACTION_DATE);
        }

        return outString;
    }

    /**
     * Indicator if report form type code indicates it is SAR.
     *
     * @param reportFormTypeCode report form type code
     *
     * @return Boolean
     */
    public static  Boolean isSAR(String reportFormTypeCode) {
        // A null or unknown code gives false.
        return (FORM_TYPE_SAR.equals(reportFormTypeCode) || FORM_TYPE_SARX.equals(reportFormTypeCode));
    }

    /**
     * Indicator if report form type code indicates it is DOEP.
     *
     * @param reportFormTypeCode report form type code
     * @return Boolean
     */
    public static  Boolean isDOEP(String reportFormTypeCode) {

        return FORM_TYPE_DOEPX.equals(reportFormTypeCode);

    }

}
