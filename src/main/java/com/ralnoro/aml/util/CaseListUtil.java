/*
 * Maps the column names of case lists to localized header labels, using the ApplicationResources
 * bundle for the given locale. Each name in usercolumns and groupcolumns resolves to a label in
 * getColumnLabel.
 */
package com.ralnoro.aml.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class CaseListUtil {

  public static final String[] usercolumns = { "amlcase.case_id",
    "amlcase.entity_number",
    "amlcase.entity_name",
    "amlcase.create_date",
    "amlcase.case_type_code",
    "amlcase.group_id" };

  /**
   * Same as usercolumns except that amlcase.display_name replaces amlcase.group_id.
   */
  public static final String[] groupcolumns = { "amlcase.case_id",
    "amlcase.entity_number",
    "amlcase.entity_name",
    "amlcase.create_date",
    "amlcase.case_type_code",
    "amlcase.display_name" };

  /**
   * Returns the column label for the specified field formatted with the
   *  specified locale.
   * 
   * @param columnName the name of the column
   * @param locale the Locale
   * @return column label specified by columnName
   */
  public static String getColumnLabel(String columnName, Locale locale) {
    // Names must keep the amlcase. prefix here, and matching ignores case.
    ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", locale);
    if (columnName.equalsIgnoreCase("amlcase.case_id") ) return bundle.getString("caseList.caseId.txt");
    if (columnName.equalsIgnoreCase("amlcase.entity_number") ) return bundle.getString("alertList.subjectNumber.txt");
    if (columnName.equalsIgnoreCase("amlcase.entity_name") ) return bundle.getString("alertList.name.txt");
    if (columnName.equalsIgnoreCase("amlcase.case_type_code") ) return bundle.getString("caseList.type.txt");
    if (columnName.equalsIgnoreCase("amlcase.create_date")   ) return bundle.getString("alertList.date.txt");
    // Both the group id and display name columns share the availability label.
    if (columnName.equalsIgnoreCase("amlcase.group_id") || columnName.equalsIgnoreCase("amlcase.display_name") ) return bundle.getString("alertList.availability.txt");
    // Unknown names, including unprefixed ones like "case_id", return null.
    return null;
  }

}
