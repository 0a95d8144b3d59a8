/*
 * Supplies the ordered column lists for transaction tables and localized header labels for those
 * columns. A caller picks a column array with getTransactionColumns, then passes each name with a
 * locale to getColumnLabel, which looks up a fixed key in the ApplicationResources bundle. The
 * case list is the customer list with party_name and party_number placed in front.
 */
package com.ralnoro.aml.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class TransactionListUtil {

  /**
   * These arrays are public and non-final, and getTransactionColumns hands out these same
   * instances. A change a caller makes to an element, or a reassignment of the field, is seen by
   * every later caller. The order here is the order the columns are listed.
   */
  public static String[] customerTransactionColumns = {"transaction_reference_number", "account_number", "role_desc", "date_key", "currency_amount", "currency_code", "transaction_cdi_desc", "primary_medium_desc", "secondary_medium_desc", "mechanism_desc", "country_code", "secondary_account_number", "related_ind", "third_party_ind", "remitter_name", "beneficiary_name", "branch_name", "associate_name", "transaction_description", "status_desc"};
  public static String[] caseTransactionColumns = {"party_name", "party_number", "transaction_reference_number", "account_number", "role_desc", "date_key", "currency_amount", "currency_code", "transaction_cdi_desc", "primary_medium_desc", "secondary_medium_desc", "mechanism_desc", "country_code", "secondary_account_number", "related_ind", "third_party_ind", "remitter_name", "beneficiary_name", "branch_name", "associate_name", "transaction_description", "status_desc"};

  /**
   * Matching ignores case, so "DATE_KEY" yields the same label as "date_key". A name not in the
   * chain returns null rather than throwing, while a null columnName throws NullPointerException
   * at the first comparison. A key absent from the bundle throws MissingResourceException from
   * getString.
   */
  public static String getColumnLabel(final String columnName, final Locale locale) {
    // The bundle is resolved on each call, with the usual fallback from the requested locale to
    // more general ones. ResourceBundle caches loaded bundles, so repeated calls do not reload the
    // files.
    final ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", locale);
    if (columnName.equalsIgnoreCase("transaction_reference_number")) {
      return bundle.getString("transactionList.transactionNumber.txt");
    } else if (columnName.equalsIgnoreCase("account_number")) {
      return bundle.getString("transactionList.accountNumber.txt");
    } else if (columnName.equalsIgnoreCase("role_desc")) {
      return bundle.getString("transactionList.role.txt");
    } else if (columnName.equalsIgnoreCase("date_key")) {
      return bundle.getString("transactionList.date.txt");
    } else if (columnName.equalsIgnoreCase("currency_amount")) {
      return bundle.getString("transactionList.amount.txt");
    } else if (columnName.equalsIgnoreCase("currency_code")) {
      return bundle.getString("transactionList.currency.txt");
    } else if (columnName.equalsIgnoreCase("transaction_cdi_desc")) {
      return bundle.getString("transactionList.cdi.txt");
    } else if (columnName.equalsIgnoreCase("primary_medium_desc")) {
      return bundle.getString("transactionList.primaryMedium.txt");
    } else if (columnName.equalsIgnoreCase("secondary_medium_desc")) {
      return bundle.getString("transactionList.secondaryMedium.txt");
    } else if (columnName.equalsIgnoreCase("mechanism_desc")) {
      return bundle.getString("transactionList.mechanism.txt");
    } else if (columnName.equalsIgnoreCase("country_code")) {
      return bundle.getString("transactionList.country.txt");
    } else if (columnName.equalsIgnoreCase("secondary_account_number")) {
      return bundle.getString("transactionList.secondAccountNumber.txt");
    } else if (columnName.equalsIgnoreCase("related_ind")) {
      return bundle.getString("transactionList.related.txt");
    } else if (columnName.equalsIgnoreCase("third_party_ind")) {
      return bundle.getString("transactionList.thirdParty.txt");
    } else if (columnName.equalsIgnoreCase("remitter_name")) {
      return bundle.getString("transactionList.remitter.txt");
    } else if (columnName.equalsIgnoreCase("beneficiary_name")) {
      return bundle.getString("transactionList.beneficiary.txt");
    } else if (columnName.equalsIgnoreCase("branch_name")) {
      return bundle.getString("transactionList.branch.txt");
    } else if (columnName.equalsIgnoreCase("associate_name")) {
      return bundle.getString("transactionList.associate.txt");
    } else if (columnName.equalsIgnoreCase("transaction_description")) {
      return bundle.getString("transactionList.description.txt");
    } else if (columnName.equalsIgnoreCase("status_desc")) {
      return bundle.getString("transactionList.status.txt");
    } else if (columnName.equalsIgnoreCase("party_number")) {
      return bundle.getString("transactionList.partyNumber.txt");
    } else if (columnName.equalsIgnoreCase("party_name")) {
      return bundle.getString("transactionList.partyName.txt");
    } else {
      return null;
    }
  }

  public static String[] getTransactionColumns(final String type) {
    // Only the exact lowercase string "case" selects the party-prefixed list. "Case", "customer"
    // or any other value falls through to the customer columns, and a null type throws
    // NullPointerException.
    if (type.equals("case")) {
      return caseTransactionColumns;
    } else {
      return customerTransactionColumns;
    }
  }

}
