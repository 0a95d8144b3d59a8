package com.ralnoro.aml.service.util;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.commons.text.StringEscapeUtils;

/**
 * SearchUtil provides utility methods related to search such as determining if a column in a search
 * is required and if a column is searchable. It is tricky because a column might be normally not
 * displayable and not searchable at a specific level but it needs to be included in the search
 * result because other columns format modifiers use it. For example, the amount transacation column
 * might not be searchable in the DTL level but it is included in the search results because other
 * columns (e.g. 'Amount Total') needs to use the 'Amount Transaction' value in the format modifier
 * expression.
 */
public class SearchUtil {
    /**
     * Array position is the rank. An item passes when its rank is at most the requested rank. For
     * example, a DTL item (0) is allowed at every level, while an EXT item (3) is allowed only
     * when EXT is requested.
     */
    private static final String[] LEVELS = {"DTL", "LIT", "BAS", "EXT"};



    /**
     * A column is required when it is displayable or searchable itself at the requested level.
     * Otherwise it is required only when some displayable or searchable column names it as a token
     * in its format modifier.
     */
    public static boolean isRequired(
                                     Map<String, Object> columnMap,
                                     String requestedLevel,
                                     List<Map<String, Object>> columnsList) {

        if (!isDisplayableColumn(columnMap, requestedLevel) && !isSearchableColumn(columnMap, requestedLevel)) {
            final String columnUiName = (String) columnMap.get("columnUiName");


            // now search all the other columns in the same table for usage in their format modifiers (if defined)
            // these other columns must be displayable or searchable at the requested level
            for (int i = 0; i < columnsList.size(); i++) {

                final Map<String, Object> colMap = columnsList.get(i);

                // if the column is meant to be displayed or searchable at this level
                if ((isDisplayableColumn(colMap, requestedLevel) || isSearchableColumn(colMap, requestedLevel))
                        // does this column have a format modifier?
                        && colMap.get("formatModifierText") != null) {
                    // Tokens are split on operators, spaces and brackets, and must equal
                    // columnUiName exactly. A name that appears only as part of a longer token
                    // does not count.
                    StringTokenizer st
                    = new StringTokenizer((String) colMap.get("formatModifierText"),
                                          "&+?: <>=!?%()");
                    while (st.hasMoreTokens()) {
                        if (columnUiName.equals(st.nextElement())) {
                            //  this column is used in a format modifier expression of another
                            // column, therefore, it is required
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        return true;
    }


    /**
     * Check if a column is displayable based on the displayable level of the column as compare to
     * the requested level.
     *
     * @param columnMap the map of column attributes.
     * @param requestedLevel the level requested by the client application, e.g. DTL.
     *
     * @return true if the column is displayable in the requested level false otherwise.
     *
     */

    public static boolean isDisplayableColumn(Map<String, Object> columnMap, String requestedLevel) {
        return isSearchableOrDisplayable(columnMap, "columnDisplayLevelCode", requestedLevel);
    }

    /**
     * Check if a column is searchable based on the searchable level of the column as compare to the
     * requested level.
     *
     * @param metadataMap the map of column attributes.
     * @param requestedLevel the level requested by the client application, e.g. DTL.
     *
     * @return true if the column is searchable in the requested level false otherwise.
     *
     */

    public static boolean isSearchableColumn(Map<String, Object> metadataMap, String requestedLevel) {
        return isSearchableOrDisplayable(metadataMap, "columnSearchLevelCode", requestedLevel);
    }

    /**
     * Check if a table is searchable based on the searchable level of the table as compare to the
     * requested level.
     *
     * @param tabMap the map of table attributes.
     * @param requestedLevel the level requested by the client applicatio, e.g. DTL.
     *
     * @return true if the table is searchable in the requested level false otherwise.
     *
     */
    public static boolean isSearchableTable(Map<String, ?> tabMap, String requestedLevel) {
        return isSearchableOrDisplayable(tabMap, "tableSearchLevelCode", requestedLevel);
    }

    /**
     * Check a table or a column is searchable or displayable based on its searchable/displayable level
     * and the other two parameters.
     */

    /**
     * Search or display of a table or a column is possible if the level specified is equal to, or more
     * permissive than the current level specified for the table or column.
     */
    private static boolean isSearchableOrDisplayable(
                                                     Map<String, ?> columnMap,
                                                     String levelName,
                                                     String requestedLevel) {
        final int itemLevelRank = getLevelRank((String) columnMap.get(levelName));
        final int requestedLevelRank = getLevelRank(requestedLevel);
        return itemLevelRank <= requestedLevelRank;
    }

    /* Provide a level in numeric form
     *
     * used to take levels specified for searchables in tables, columns, links through links, etc.
     * and bring them to a lowest common denominator numeric that can be compared easily.
     */
    private static int getLevelRank(String level) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(level)) {
                return i;
            }
        }
        //default to LIT in case of unknown level that should never happen
        return 1;
    }

    public static String getSearchExceptionExplanation(
                                                    String activity,
                                                    String sqlStmt,
                                                    String additionalText) {

        // A missing bundle or key throws MissingResourceException. The SQL is XML 1.1 escaped;
        // activity and additionalText are appended as given.
        StringBuffer sb = new StringBuffer();
        ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");
        sb.append(bundle.getString("search.error.prefix.txt"));
        sb.append(activity);

        // The SQL block, with its prefix and suffix, appears only when sqlStmt is non-null.
        if (sqlStmt != null) {
            sb.append(bundle.getString("search.error.SQL.prefix.txt"));
            sb.append(StringEscapeUtils.escapeXml11(sqlStmt));
            sb.append(bundle.getString("search.error.SQL.suffix.txt"));
        }

        if (additionalText != null) {
            sb.append(additionalText);

        }

        sb.append(bundle.getString("search.error.suffix.txt"));

        return sb.toString();


    }

    public static String getSearchExceptionExplanation(
                                                    String activity,
                                                    String sqlStmt) {

        return getSearchExceptionExplanation(activity, sqlStmt, null);

    }

    public static String getSearchExceptionExplanation(
                                                    String activity) {
        return getSearchExceptionExplanation(activity, null, null);

    }
}
