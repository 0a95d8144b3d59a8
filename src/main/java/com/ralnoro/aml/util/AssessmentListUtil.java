/*
 * Maps the column names of risk assessment lists to localized header labels. The two arrays list
 * the columns for the user and group views, and getColumnLabel accepts either form, with or
 * without the assessment. prefix, and reads the label from the ApplicationResources bundle for the
 * locale.
 */
package com.ralnoro.aml.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class AssessmentListUtil {

  /**
   * Columns for the user view: all but group_id carry the assessment. prefix, and each resolves to
   * a label in getColumnLabel.
   */
  public static final String[] usercolumns = { "assessment.risk_assessment_id",
    "assessment.party_number",
    "assessment.party_name",
    "assessment.risk_classification",
    "assessment.proposed_risk_classification",
    "assessment.create_date",
    "group_id",
    "assessment.user_id" };

  /**
   * Columns for the group view, without prefix; display_name stands where group_id does in
   * usercolumns.
   */
  public static final String[] groupcolumns = { "risk_assessment_id",
    "party_number",
    "party_name",
    "proposed_risk_classification",
    "risk_classification",
    "create_date",
    "display_name",
    "user_id" };

  /**
   * Returns the column label for the specified field formatted with the specified locale.
   * 
   * @param columnName the name of the column
   * @param locale the Locale
   * @return column label specified by columnName
   */
  public static String getColumnLabel(String columnName, Locale locale) {
    // The bundle is looked up on each call, and a null columnName throws NullPointerException at
    // the first comparison.
    ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", locale);
    if (columnName.equalsIgnoreCase("assessment.risk_assessment_id")
        || columnName.equalsIgnoreCase("risk_assessment_id")) return bundle.getString("RAList.RAId.txt");
    if (columnName.equalsIgnoreCase("assessment.party_number") || columnName.equalsIgnoreCase("party_number")) return bundle
        .getString("detail.alert.customerNumber.txt");
    if (columnName.equalsIgnoreCase("assessment.party_name") || columnName.equalsIgnoreCase("party_name")) return bundle
        .getString("detail.customerName.txt");
    if (columnName.equalsIgnoreCase("assessment.create_date") || columnName.equalsIgnoreCase("create_date")) return bundle
        .getString("alertList.date.txt");
    if (columnName.equalsIgnoreCase("assessment.proposed_risk_classification")
        || columnName.equalsIgnoreCase("proposed_risk_classification")) return bundle
        .getString("detail.proposedRiskClassification.txt");
    if (columnName.equalsIgnoreCase("assessment.risk_classification")
        || columnName.equalsIgnoreCase("risk_classification")) return bundle.getString("detail.currentRiskClassification.txt");
    // group_id, display_name, assessment.user_id and user_id all share the availability label;
    // matching ignores case, so "USER_ID" also resolves.
    if (columnName.equalsIgnoreCase("group_id") || columnName.equalsIgnoreCase("display_name")) return bundle
        .getString("alertList.availability.txt");
    if (columnName.equalsIgnoreCase("assessment.user_id") || columnName.equalsIgnoreCase("display_name")) return bundle
        .getString("alertList.availability.txt");
    if (columnName.equalsIgnoreCase("user_id") || columnName.equalsIgnoreCase("display_name")) return bundle
        .getString("alertList.availability.txt");
    // Any name outside these checks yields null rather than a label.
    return null;
  }
}
