/*
 * Holds one alert as a flat SolrJ bean that the row mapper in AlertSolrDao fills through setters.
 * SolrJ reads the @Field-annotated fields directly, so each Java field name becomes the indexed
 * name, whatever its getter or setter is called. Single values are Strings or Dates, and four
 * columns are held as Lists for multivalued fields. doc_id is the one derived value: it has no
 * public setter and is rebuilt from alertid each time setAlertid runs, so every other field can be
 * set in any order.
 */
package com.ralnoro.aml.dataimporter.alert;

import java.util.Date;
import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

/**
 * Solr document bean for one alert. Field names are the indexed names, so changes here change the
 * index schema.
 */
public class AlertSolrContent {

    /**
     * Constant type tag sent with every alert document; it is final and set here, so every
     * instance carries the same value and no setter can change it.
     */
    @Field
    private final String doc_type = "alert";


    /**
     * Written only by setDocId, which only setAlertid calls.
     */
    @Field
    private String doc_id;

    @Field
    private String alertid;

    /**
     * When AlertSolrDao fills the bean, this holds the same trimmed alert_id text as alertid.
     */
    @Field
    private String alertid_sortable;

    @Field
    private String alert_status_code;

    /**
     * Kept as text, so the score is indexed exactly as the source column gave it; nothing in this
     * class converts it to a number.
     */
    @Field
    private String money_laundering_risk_score;

    @Field
    private String alert_description;

    @Field
    private String actual_values_text;

    @Field
    private String alert_category_cd;

    @Field
    private String alert_subcategory_cd;

    @Field
    private String alert_type_cd;

    @Field
    private String alerted_entity_level_code;

    @Field
    private String alerted_entity_number;

    @Field
    private String primary_entity_level_code;

    @Field
    private String primary_entity_number;

    /**
     * Filled by the mapper from the same primary_entity_number column as the field above;
     * primary_entity_name_sortable and scenario_desc_sortable pair with their fields the same way.
     */
    @Field
    private String primary_entity_number_sortable;

    @Field
    private String primary_entity_name;

    @Field
    private String primary_entity_name_sortable;

    @Field
    private String scenario_id;

    @Field
    private String scenario_name;

    @Field
    private String scenario_desc;

    @Field
    private String scenario_desc_sortable;

    /**
     * Multivalued Solr field; null when the source column was blank.
     */
    @Field
    private List<String> owner_user_long_id;

    /**
     * Dates are held as java.util.Date, which SolrJ sends as date values.
     */
    @Field
    private Date run_date;

    @Field
    private Date create_date;

    /**
     * Multivalued tax ids taken from the account_tax_id column.
     */
    @Field
    private List<String> alert_account_tax_id;

    /**
     * Multivalued tax ids taken from the party_tax_id column.
     */
    @Field
    private List<String> alert_party_tax_id;

    @Field
    private Date close_date;

    /**
     * Kept as the raw indicator text, with no conversion to a boolean here.
     */
    @Field
    private String employee_ind;

    /**
     * Multivalued list, separate from the single-valued alert_queue_code below; the mapper fills
     * the two from different columns.
     */
    @Field
    private List<String> queue_code;

    @Field
    private String alert_queue_code;

    public String getDocId() {
        return doc_id;
    }

    /**
     * doc_id is derived only from alertid. Example: alert id "77" gives "alert-77"; a null id
     * gives "alert-null".
     */
    private void setDocId() {
        this.doc_id = "alert-" + alertid;
    }

    public String getDocType() {
        return doc_type;
    }

    public String getAlertid() {
        return alertid;
    }

    /**
     * Keeps doc_id in step with alertid. Call this before indexing, or doc_id stays null.
     */
    public void setAlertid(String alertid) {
        this.alertid = alertid;
        // Runs after the assignment so the derived id uses the new alertid, not the previous one;
        // calling setAlertid again rebuilds doc_id.
        setDocId();
    }

    public String getAlertIdSortable() {
        return alertid_sortable;
    }

    /**
     * Filled separately from alertid, so a caller must set both to keep search and sorting
     * consistent.
     */
    public void setAlertIdSortable(String alertid_sortable) {
        this.alertid_sortable = alertid_sortable;
    }

    /**
     * Accessor names do not always follow the field names: this pair reads and writes
     * alert_status_code, and getActualValues reads actual_values_text.
     */
    public String getAlertStatus() {
        return alert_status_code;
    }

    public void setAlertStatus(String alert_status_code) {
        this.alert_status_code = alert_status_code;
    }

    public String getMoneyLaunderingRiskScore() {
        return money_laundering_risk_score;
    }

    public void setMoneyLaunderingRiskScore(String money_laundering_risk_score) {
        this.money_laundering_risk_score = money_laundering_risk_score;
    }

    public String getAlertDescription() {
        return alert_description;
    }

    public void setAlertDescription(String alert_description) {
        this.alert_description = alert_description;
    }

    public String getActualValues() {
        return actual_values_text;
    }

    public void setActualValues(String actual_values_text) {
        this.actual_values_text = actual_values_text;
    }

    public String getAlertCategoryCd() {
        return alert_category_cd;
    }

    public void setAlertCategoryCd(String alert_category_cd) {
        this.alert_category_cd = alert_category_cd;
    }

    public String getAlertSubcategoryCd() {
        return alert_subcategory_cd;
    }

    public void setAlertSubcategoryCd(String alert_subcategory_cd) {
        this.alert_subcategory_cd = alert_subcategory_cd;
    }

    public String getAlertTypeCd() {
        return alert_type_cd;
    }

    public void setAlertTypeCd(String alert_type_cd) {
        this.alert_type_cd = alert_type_cd;
    }

    public String getAlertedEntityLevelCode() {
        return alerted_entity_level_code;
    }

    public void setAlertedEntityLevelCode(String alerted_entity_level_code) {
        this.alerted_entity_level_code = alerted_entity_level_code;
    }

    public String getAlertedEntityNumber() {
        return alerted_entity_number;
    }

    public void setAlertedEntityNumber(String alerted_entity_number) {
        this.alerted_entity_number = alerted_entity_number;
    }

    public String getPrimaryEntityLevelCode() {
        return primary_entity_level_code;
    }

    public void setPrimaryEntityLevelCode(String primary_entity_level_code) {
        this.primary_entity_level_code = primary_entity_level_code;
    }

    public String getPrimaryEntityNumber() {
        return primary_entity_number;
    }

    public void setPrimaryEntityNumber(String primary_entity_number) {
        this.primary_entity_number = primary_entity_number;
    }

    public String getPrimaryEntityNumberSortable() {
        return primary_entity_number_sortable;
    }

    public void setPrimaryEntityNumberSortable(String primary_entity_number_sortable) {
        this.primary_entity_number_sortable = primary_entity_number_sortable;
    }

    public String getPrimaryEntityName() {
        return primary_entity_name;
    }

    public void setPrimaryEntityName(String primary_entity_name) {
        this.primary_entity_name = primary_entity_name;
    }

    public String getPrimaryEntityNameSortable() {
        return primary_entity_name_sortable;
    }

    public void setPrimaryEntityNameSortable(String primary_entity_name_sortable) {
        this.primary_entity_name_sortable = primary_entity_name_sortable;
    }

    public String getScenarioId() {
        return scenario_id;
    }

    public void setScenarioId(String scenario_id) {
        this.scenario_id = scenario_id;
    }

    public String getScenarioName() {
        return scenario_name;
    }

    public void setScenarioName(String scenario_name) {
        this.scenario_name = scenario_name;
    }

    public Date getRunDate() {
        return run_date;
    }

    public void setRunDate(Date run_date) {
        this.run_date = run_date;
    }

    public Date getCreateDate() {
        return create_date;
    }

    public void setCreateDate(Date create_date) {
        this.create_date = create_date;
    }

    public Date getCloseDate() {
        return close_date;
    }

    public void setCloseDate(Date close_date) {
        this.close_date = close_date;
    }

    public String getScenarioDesc() {
        return scenario_desc;
    }

    public void setScenarioDesc(String scenario_desc) {
        this.scenario_desc = scenario_desc;
    }

    public String getScenarioDescSortable() {
        return scenario_desc_sortable;
    }

    public void setScenarioDescSortable(String scenario_desc_sortable) {
        this.scenario_desc_sortable = scenario_desc_sortable;
    }

    public String getAlertQueueCode() {
        return alert_queue_code;
    }

    public void setAlertQueueCode(String alert_queue_code) {
        this.alert_queue_code = alert_queue_code;
    }

    public String getEmployeeInd() {
        return employee_ind;
    }

    public void setEmployeeInd(String employee_ind) {
        this.employee_ind = employee_ind;
    }

    /**
     * Returns alert_account_tax_id, while getCustomerTaxId below returns alert_party_tax_id; the
     * indexed names are those of the fields.
     */
    public List<String> getAccountTaxId() {
        return alert_account_tax_id;
    }

    /**
     * Replaces any earlier list rather than merging with it.
     */
    public void setAccountTaxId(List<String> account) {
        // Stores the given list itself, with no copy, so later changes the caller makes to that
        // list appear in the bean; passing null clears the field.
        this.alert_account_tax_id = account;
    }

    public List<String> getCustomerTaxId() {
        return alert_party_tax_id;
    }

    public void setCustomerTaxId(List<String> customer) {
        // Like setAccountTaxId it replaces rather than merges; the mapper calls it only when
        // party_tax_id is non-blank, so otherwise the field stays null.
        this.alert_party_tax_id = customer;
    }

    public List<String> getQueueCode() {
        return queue_code;
    }

    public void setQueueCode(List<String> queue_code) {
        // Same reference rule as the other list setters: the list passed in is kept as is.
        this.queue_code = queue_code;
    }

    public List<String> getOwnerUserLongId() {
        return owner_user_long_id;
    }

    public void setOwnerUserLongId(List<String> owner_user_long_id) {
        // Filled only from a non-blank owner_user_long_id column; otherwise it stays null.
        this.owner_user_long_id = owner_user_long_id;
    }

}
