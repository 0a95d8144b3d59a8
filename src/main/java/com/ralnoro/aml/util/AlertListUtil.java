/*
 * Maps alert-list column names to localized header labels. The two public arrays list the same
 * twelve columns in the same order: usercolumns with table prefixes such as "alert." and
 * groupcolumns without. The one exception is index 10, which is group_id in one and display_name
 * in the other. getColumnLabel accepts either form and returns the text from the
 * ApplicationResources bundle for the given locale.
 */
package com.ralnoro.aml.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The utility functions used by Alert JSPs to display column headers
 * in the alert query listing.
 */
public class AlertListUtil {

    /**
     * Entries line up by index with groupcolumns, so each position names the same column,
     * qualified here with its table alias.
     */
    public static final String[] usercolumns = new String[]{
      "alert.alert_id", // 0
      "alert.primary_entity_level_code",
      "alert.primary_entity_number",
      "alert.primary_entity_name",
      "alert.create_date",
      "alert.money_laundering_risk_score", // 5
      "alert.terror_financing_risk_score",
      "S.scenario_name",
      "alert.alert_description",
      "alert.actual_values_text",
      "group_id", // 10
      "alert.user_id"
    };
    public static final String[] groupcolumns = new String[]{
      "alert_id", // 0
      "primary_entity_level_code",
      "primary_entity_number",
      "primary_entity_name",
      "create_date",
      "money_laundering_risk_score", // 5
      "terror_financing_risk_score",
      "scenario_name",
      "alert_description",
      "actual_values_text",
      "display_name", // 10
      "user_id"
  };

  public AlertListUtil() {
  }

  /**
   * Comparisons ignore case, so "ALERT.CREATE_DATE" and "create_date" both yield the
   * alertList.date.txt text. A name that matches no branch returns null, a null name throws
   * NullPointerException, and a key absent from the bundle makes getString throw
   * MissingResourceException.
   */
  public static String getColumnLabel(String columnName, Locale locale)
  {
    // getBundle is called on every lookup; the JDK caches loaded bundles, so repeated calls reuse
    // the same instance.
    ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources",
      locale);
    if (columnName.equalsIgnoreCase("alert.alert_id") ||
        columnName.equalsIgnoreCase("alert_id")) {
      return bundle.getString("alertList.alertId.txt");
    }
    // the column chosen is actually scenario_category_desc,
    // it is however labelled as category
    else if (columnName.equalsIgnoreCase("s.scenario_category_desc") ||
        columnName.equalsIgnoreCase("scenario_category_desc")) {
      return bundle.getString("alertList.category.txt");
    }
    else if (columnName.equalsIgnoreCase("alert.primary_entity_level_code") ||
        columnName.equalsIgnoreCase("primary_entity_level_code")) {
      return bundle.getString("alertList.subjectType.txt");
    }
    else if (columnName.equalsIgnoreCase("alert.primary_entity_number") ||
        columnName.equalsIgnoreCase("primary_entity_number")) {
      return bundle.getString("alertList.subjectNumber.txt");
    }
    else if (columnName.equalsIgnoreCase("alert.primary_entity_name") ||
        columnName.equalsIgnoreCase("primary_entity_name")) {
      return bundle.getString("alertList.name.txt");
    }
    else if (columnName.equalsIgnoreCase("alert.create_date") ||
        columnName.equalsIgnoreCase("create_date")) {
      return bundle.getString("alertList.date.txt");
    }
    else if (columnName.equalsIgnoreCase("alert.money_laundering_risk_score") ||
        columnName.equalsIgnoreCase("money_laundering_risk_score")) {
      return bundle.getString("alertList.moneyLaunderingRisk.txt");
    }
    else if (columnName.equalsIgnoreCase("alert.terror_financing_risk_score") ||
        columnName.equalsIgnoreCase("terror_financing_risk_score")) {
      return bundle.getString("alertList.terrorFinancingRisk.txt");
    }
    else if (columnName.equalsIgnoreCase("S.scenario_name") ||
        columnName.equalsIgnoreCase("scenario_name")) {
      return bundle.getString("alertList.scenario.txt");
    }
    else if (columnName.equalsIgnoreCase("alert.alert_description") ||
        columnName.equalsIgnoreCase("alert_description")) {
      return bundle.getString("alertList.description.txt");
    }
    else if (columnName.equalsIgnoreCase("alert.actual_values_text") ||
        columnName.equalsIgnoreCase("actual_values_text")) {
      return bundle.getString("alertList.triggerValues.txt");
    }
    // the group_id / display_name columns are labelled as availability
    else if (columnName.equalsIgnoreCase("group_id") ||
        columnName.equalsIgnoreCase("display_name")) {
      return bundle.getString("alertList.availability.txt");
    }
    return null;
  }

}
