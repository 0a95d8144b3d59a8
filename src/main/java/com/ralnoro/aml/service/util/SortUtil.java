/*
 * Turns user sort requests into SQL "order by" fragments that keep only whitelisted columns and
 * the directions ASC or DESC. Each public getter uses the column-to-direction map when it has
 * entries, and otherwise the navigator's single sort column and order. It passes that request and
 * the matching whitelist to one of two builders. Both builders check every pair with isValid and
 * return either an empty string or text starting with " order by ", so callers can append the
 * result straight onto a query.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.TransactionListNavigator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

/** 
 * Utility class to process sort information from users, so they can only sort semantically valid columns.
 */
public class SortUtil { 
    
    private static SortUtil instance;
    
    private SortUtil() { }
    
    /**
     * Creates the single instance on the first call and returns that same object afterwards, so
     * the fixed whitelists are built only once.
     */
    public static SortUtil getInstance() {
        if (instance == null) {
            instance = new SortUtil();
        }
        return instance;
    }
    
    /**
     * Lists alert columns in both bare and alias-qualified form, so either spelling passes;
     * "group_id" and "display_name" appear only in bare form. Entries must be lower case, because
     * isValid lowercases the column before looking it up.
     */
    private final Set<String> alertWhiteList = new HashSet<String>(Arrays.asList(new String[] {
            "alert_id",
            "alert.alert_id",
            "primary_entity_level_code",
            "alert.primary_entity_level_code",
            "primary_entity_number",
            "alert.primary_entity_number",
            "primary_entity_name",
            "alert.primary_entity_name",
            "create_date",
            "alert.create_date",
            "money_laundering_risk_score",
            "alert.money_laundering_risk_score",
            "terror_financing_risk_score", 
            "alert.terror_financing_risk_score",
            "scenario_name",
            "s.scenario_name",
            "alert_description",
            "alert.alert_description",
            "actual_values_text",
            "alert.actual_values_text",
            "group_id",
            "display_name"
    }));
    
    private final Set<String> caseWhiteList = new HashSet<String>(Arrays.asList(new String[] {
            "amlcase.case_id",
            "amlcase.entity_number",
            "amlcase.entity_name",
            "amlcase.create_date",
            "amlcase.case_type_code",
            "group_id",
            "amlcase.group_id",
            "display_name",
            "amlcase.display_name"
    }));
    
    private final Set<String> riskWhiteList = new HashSet<String>(Arrays.asList(new String[] {
            "risk_assessment_id",
            "assessment.risk_assessment_id",
            "party_number",
            "assessment.party_number",
            "party_name",
            "assessment.party_name",
            "risk_classification",
            "assessment.risk_classification",
            "proposed_risk_classification", 
            "assessment.proposed_risk_classification",
            "create_date",
            "assessment.create_date",
            "group_id",
            "assessment.group_id",
            "display_name"
    }));

    /**
     * Lists only bare column names, so a qualified name such as "t.party_name" is rejected for
     * transactions.
     */
    private final Set<String> transactionWhiteList = new HashSet<String>(Arrays.asList(new String[] {
            "party_name",
            "party_number",
            "transaction_reference_number",
            "account_number",
            "role_desc",
            "date_key",
            "currency_amount",
            "currency_code",
            "transaction_cdi_desc",
            "primary_medium_desc",
            "secondary_medium_desc",
            "mechanism_desc",
            "country_code",
            "secondary_account_number",
            "related_ind",
            "third_party_ind",
            "remitter_name",
            "beneficiary_name",
            "branch_name",
            "associate_name",
            "transaction_description",
            "status_desc"
    }));

    /** 
     * build a sql order by clause
     * @param sortMap map of column name to sort direction (ASC/DESC)
     * @param columnsWhitelist whitelist of allowable columns
     */
    private String buildSortClause(final Map<String, String> sortMap, final Set<String> columnsWhitelist) {
        final StringBuilder sortClause = new StringBuilder();
        // Walks the keys in the map's own iteration order, so the resulting column priority
        // depends on which Map implementation the caller passes in.
        for (final String sortColumn : sortMap.keySet()) {
            final String sortDir = sortMap.get(sortColumn);
            // Drops invalid pairs silently rather than failing. For example,
            // {"alert_id":"desc","bogus":"asc"} yields " order by alert_id desc".
            if (isValid(sortColumn, sortDir, columnsWhitelist)) {
                sortClause.append(sortColumn).append(' ').append(sortDir).append(',');
            }
        }
        // When every pair is rejected, the buffer stays empty and the method returns "" rather
        // than a bare " order by ".
        if (sortClause.length() > 0) {
            // Each accepted pair ends with a comma, so the one after the final pair is removed
            // before the prefix is added.
            sortClause.deleteCharAt(sortClause.length()-1); // last comma
            sortClause.insert(0, " order by ");
        }
        return sortClause.toString();
    }

    /** build a sql order by clause
     * @param sortColumn name of column 
     * @param sortDir asc or desc
     */
    private String buildSortClause(final String sortColumn, final String sortDir, final Set<String> columnsWhitelist) {
        final StringBuilder sortClause = new StringBuilder();
        // A rejected column or direction leaves the buffer empty, so the method returns "" and the
        // query keeps its default ordering.
        if (isValid(sortColumn, sortDir, columnsWhitelist)) {
            sortClause.append(sortColumn).append(' ').append(sortDir);
        }
        if (sortClause.length() > 0) {
            sortClause.insert(0, " order by ");
        }
        return sortClause.toString();
    }
    
    /** 
     * if the column name is in the whitelist and the direction is valid
     * @param sortColumn column name
     * @param sortDir sort direction
     * @param columnsWhitelist set of allowable columns
     */
    private boolean isValid(final String sortColumn, final String sortDir, final Set<String> columnsWhitelist) {
        // The direction is matched ignoring case, so "desc" passes. It is also appended exactly as
        // the caller typed it, and so is the column. A column such as "ALERT.ALERT_ID" passes
        // because of the lowercasing, yet keeps its upper case in the output. A null direction
        // fails the first test, so the column is never examined.
        if ((!"ASC".equalsIgnoreCase(sortDir) && !"DESC".equalsIgnoreCase(sortDir))
                    || !columnsWhitelist.contains(sortColumn.toLowerCase())) {
            return false;
        }
        return true;
    }
    
    
    public String getAlertSortClause(final ListNavigator listNavigator, Map<String, String> sortMap) {
        // MapUtils.isEmpty is true for both a null map and an empty one, and either case falls
        // back to the navigator's single column.
        if (MapUtils.isEmpty(sortMap)) {
            return buildSortClause(listNavigator.getSortColumn(), listNavigator.getSortOrder(), alertWhiteList);
            
        } else {
            return buildSortClause(sortMap, alertWhiteList);    
        }
    }
    
    public String getCaseSortClause(final ListNavigator listNavigator, Map<String, String> sortMap) {
        // Same fallback as for alerts, but checked against the case whitelist.
        if (MapUtils.isEmpty(sortMap)) {
           return buildSortClause(listNavigator.getSortColumn(), listNavigator.getSortOrder(), caseWhiteList);
            
        } else {
           return buildSortClause(sortMap, caseWhiteList); 
        }
    }
    
    public String getRiskAssessmentSortClause(final ListNavigator listNavigator, Map<String, String> sortMap) {
        // Same fallback, checked against the risk-assessment whitelist.
        if (MapUtils.isEmpty(sortMap)) {
            return buildSortClause(listNavigator.getSortColumn(), listNavigator.getSortOrder(), riskWhiteList);
            
        } else {
            return buildSortClause(sortMap, riskWhiteList); 
        }
    }
    
    public String getTransactionSortClause(final TransactionListNavigator listNavigator, Map<String, String> sortMap) {
        // Takes a TransactionListNavigator rather than a ListNavigator, but reads the same sort
        // column and order from it.
        if (MapUtils.isEmpty(sortMap)) {
            return buildSortClause(listNavigator.getSortColumn(), listNavigator.getSortOrder(), transactionWhiteList);
            
        } else {
            return buildSortClause(sortMap, transactionWhiteList); 
        }
    }
}
