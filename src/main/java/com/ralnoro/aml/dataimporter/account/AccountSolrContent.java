/*
 * A plain bean holding one account's fields for a Solr document, with each field annotated by
 * SolrJ's @Field so that the field name becomes the Solr field name. The type is fixed as
 * "account", and the document id is not set directly: it is derived from the account number each
 * time that number is set. The customer names are held as a list, so that one account can carry
 * several of them.
 */
package com.ralnoro.aml.dataimporter.account;

import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class AccountSolrContent {

    /**
     * This is final and has no setter, so every document built from this class carries the same
     * type value.
     */
    @Field
    private final String doc_type = "account";

    /**
     * This has no public setter and is written only by setDocId, so it stays in step with
     * account_number.
     */
    @Field
    private String doc_id;

    @Field
    private String account_tax_id;

    /**
     * A multi-valued field with one entry per customer name; it stays null when no names were
     * supplied.
     */
    @Field
    private List<String> account_customer_name;

    @Field
    private String account_name;

    @Field
    private String account_name_sortable;

    @Field
    private Long account_key;

    @Field
    private String account_number;

    @Field
    private String account_type;

    @Field
    private String opened_by_party_name;

    @Field
    private String opened_by_party_number;

    @Field
    private String employee_ind;


    public String getDocType() {
        return doc_type;
    }

    public String getDocId() {
        return doc_id;
    }

    /**
     * The id is the prefix "acc-" plus the account number, so "12345" gives "acc-12345". String
     * concatenation turns a null number into "acc-null".
     */
    private void setDocId() {
        // Field is Account_Number, Solr Field is DocID
        doc_id = "acc-" + account_number;
    }

    public Long getAccountKey() {
        return account_key;
    }

    public void setAccountKey(final Long accountKey) {
        this.account_key = accountKey;
    }

    public String getAccountNumber() {
        return account_number;
    }

    /**
     * This also recomputes doc_id, so the id always reflects the most recently set account number.
     */
    public void setAccountNumber(final String accountNumber) {
        this.account_number = accountNumber;
        setDocId();
    }

    public String getAccountName() {
        return account_name;
    }

    public void setAccountName(final String accountName) {
        this.account_name = accountName;
    }

    public String getAccountNameSortable() {
        return account_name_sortable;
    }

    public void setAccountNameSortable(final String accountNameSortable) {
        this.account_name_sortable = accountNameSortable;
    }

    public String getAccountTaxId() {
        return account_tax_id;
    }

    public void setAccountTaxId(final String accountTaxId) {
        this.account_tax_id = accountTaxId;
    }

    public String getAccountType() {
        return account_type;
    }

    public void setAccountType(final String accountType) {
        this.account_type = accountType;
    }

    public String getOpenedByPartyName() {
        return opened_by_party_name;
    }

    public void setOpenedByPartyName(final String openedByPartyName) {
        this.opened_by_party_name = openedByPartyName;
    }

    public String getOpenedByPartyNumber() {
        return opened_by_party_number;
    }

    public void setOpenedByPartyNumber(final String openedByPartyNumber) {
        this.opened_by_party_number = openedByPartyNumber;
    }

    public String getEmployeeInd() {
        return employee_ind;
    }

    public void setEmployeeInd(final String employeeInd) {
        this.employee_ind = employeeInd;
    }

    public List<String> getCustomerName() {
        return account_customer_name;
    }

    /**
     * This stores the given list reference as it is and does not copy it.
     */
    public void setCustomerName(List<String> customer) {
        this.account_customer_name = customer;
    }

}
