package com.ralnoro.aml.service.util;

import com.ralnoro.aml.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class SearchUtil {

    // The Levels are listed here in the ascending order of 
    // security authority (or restrictiveness). The index of
    // each Level is its rank.
    private static final String[] LEVELS = 
        { 
		"DTL", 
		"LIT",
		"BAS",
		"EXT", };

    /**
     * Use this routine to determine if a column is required,
     * including all use by format modifiers. Requires passing
     * in the level for which to check and a reference to
     * the containing list so other items can be checked.
     *
     * @param aItemLevel Authority level for the user.
     * @param aItem Item column to check if required.
     * @param aList Of all the items in the table. Required
     * to check format modifiers.
     */
    public static boolean isRequired(
        HashMap aItem, String aItemLevel,
        ArrayList aList) {
        int idx;
        HashMap col;
        StringTokenizer st;

        if (isDisplayableColumn(aItem, aItemLevel)
            || isSearchableColumn(aItem, aItemLevel)) {
            return true;
        }
        // If we reach this point the current column does not match
        // the specified level so we need to check
        // all other columns matching this level for a format modifier
        // which includes the current column. If so mark it required.
        String column =
            (String) aItem.get("columnUiName");

        // The scan checks every item in aList at this level, including aItem itself.
        for (idx = 0; idx < aList.size(); idx++) {
            col = (HashMap) aList.get(idx);
            if (isDisplayableColumn(col, aItemLevel)
                || isSearchableColumn(col, aItemLevel)) {
                if (col.get("formatModifierText")
                    != null) {
                    // The delimiters split the modifier expression into operands, so any token
                    // exactly equal to this column's UI name marks the column as required.
                    st =
                        new StringTokenizer(
                            (String) col.get(
                                "formatModifierText"),
                            "&+?: <>=!?%()");
                    while (st.hasMoreTokens()) {
                        // The match is case-sensitive, and a null columnUiName throws
                        // NullPointerException here.
                        if (column.equals(st.nextElement())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Return true if the input column is in the
     * authority level input. If the column is marked
     * inactive return false.
     *
     * @param aColumn The column to test for visibility.
     * @param aItemLevel Required authority level to
     * see the column input.
     */
    public static boolean isDisplayableColumn(
        HashMap aColumn, String aItemLevel) {
        return isSearchableOrDisplayable(
            aColumn,
            "columnActiveInd",
            "columnDisplayLevelCode",
            aItemLevel);
    }

    /**
     * Return true if the input column is in the
     * authority level input. If the column is marked
     * inactive return false.
     *
     * @param aColumn The column to test for visibility.
     * @param aItemLevel Required authority level to
     * see the column input.
     */
    public static boolean isSearchableColumn(
        HashMap aColumn, String aItemLevel) {
        return isSearchableOrDisplayable(
            aColumn,
            "columnActiveInd",
            "columnSearchLevelCode",
            aItemLevel);
    }

    /**
     * Return true if the input table is in the
     * authority level input. If the table is marked
     * inactive return false.
     *
     * @param aTable The table to test for visibility.
     * @param aItemLevel Required authority level to
     * see the table input.
     */
    public static boolean isSearchableTable(
        HashMap aTable, String aItemLevel) {
        return isSearchableOrDisplayable(
            aTable,
            "tableActiveInd",
            "tableSearchLevelCode",
            aItemLevel);
    }

    /*
     * Generic utility method to check if the specified item
     * is in the authority level input. If the item is marked
     * inactive return false.
     *
     * @param aItem The item to test for visibility.
     * @param aActiveIndicatorName The name of the attribute containing
     * the active indicator value.
     * @param aLevelName The name of the attribute containing the
     * item's level code.
     * @param aItemLevel Required authority level to
     * see the item input.
     */
    private static boolean isSearchableOrDisplayable(
        HashMap aItem, 
        String aActiveIndicatorName,
        String aLevelName,
        String aItemLevel) {
        int itemLevel,
            myLevel = 0;

        // We first compare the generic DB object's
        // active indicator to see if inactive.
        if ("N".equals(
            (String) aItem.get(aActiveIndicatorName))) {
            return false;
        }

        // An unknown or missing level code ranks as 1, the same as LIT. Because of this, a missing
        // item level can still be visible.
        itemLevel = getLevelRank((String) aItem.get(aLevelName));
        myLevel = getLevelRank(aItemLevel);

        // An item is visible when its level is at or below the user's level. For example, BAS (2)
        // is visible to EXT (3) but not to LIT (1).
        return itemLevel <= myLevel;
    }

    /**
     * Use this method to output a more detailed error message intended
     * for the administrators.
     *
     * @param sqlStatm - the SQL statement that caused the exception
     * @param baseMessage - the message shown in the String.
     * @param suffix - additional text appended to the message
     */
    public static String getSearchExceptionExplanation(
        String baseMessage,
        String sqlStatm,
        String suffix) {
        StringBuffer sb = new StringBuffer();

        ResourceBundle bundle =
            ResourceBundle.getBundle("ApplicationResources");

        sb.append(bundle.getString("search.error.prefix.txt"));
        sb.append(baseMessage);

        if (sqlStatm != null) {
            sb.append(bundle.getString("search.error.SQL.prefix.txt"));
            // The SQL text is XML-encoded before it is embedded. The prefix and suffix texts come
            // from ApplicationResources and are added only when the SQL is not null.
            sb.append(StringUtil.getXmlEncode(sqlStatm));
            sb.append(bundle.getString("search.error.SQL.suffix.txt"));
        }
        if (suffix != null) {
            sb.append(suffix);
        }
        sb.append(bundle.getString("search.error.suffix.txt"));
        return sb.toString();
    }

    /**
     * Use this method to output a more detailed error message intended
     * for the administrators.
     *
     * @param sqlStatm - the SQL statement that caused the exception
     * @param baseMessage - the message shown in the String.
     */
    public static String getSearchExceptionExplanation(
        String baseMessage,
        String sqlStatm) {
        return getSearchExceptionExplanation(baseMessage, sqlStatm, null);
    }

    /**
     * Use this method to output a more detailed error message intended
     * for the administrators.
     *
     * @param baseMessage - the message shown in the String.
     */
    public static String getSearchExceptionExplanation(
        String baseMessage) {
        return getSearchExceptionExplanation(baseMessage, null, null);
    }

    /**
     * Returns the ordered rank, ascending, for this level
     * using the list above. If not found, return rank 1.
     */
    private static int getLevelRank(String aLevel) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(aLevel)) {
                return i;
            }
        }
        // Falls back to rank 1 rather than 0, so an unrecognised level gets LIT authority, not the
        // lowest.
        return 1;
    }

}
