/*
 * Holds one customer (party) record as a SolrJ document bean. Each @Field member with no name
 * given becomes a Solr field named after the Java member, so the snake_case names here are the
 * index field names. The DAO's row mapper fills a new instance through the setters for every
 * database row, and the importer sends the bean to Solr. Only setPartyNumber has a side effect: it
 * also recomputes doc_id, so doc_id always follows the most recent party number set. Scalar
 * members carry single-valued fields, while each List member carries a multi-valued field whose
 * elements are indexed as separate values.
 */
package com.ralnoro.aml.dataimporter.customer;

import java.util.Date;
import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

/**
 * 
 * Index content Bean for Solr importer
 *
 */
public class CustomerSolrContent {

    /**
     * Constant tag on every document built from this bean, so customer documents can be told apart
     * from other document kinds in the same index; it has no setter and is identical on every
     * instance.
     */
    @Field
    private final String doc_type = "customer";

    /**
     * Document key, never set directly from outside: setDocId derives it from party_number, and it
     * stays null until setPartyNumber has been called at least once.
     */
    @Field
    private String doc_id;

    /**
     * Boxed Long, so an absent key can stay null instead of defaulting to zero.
     */
    @Field
    private Long party_key;

    @Field
    private String party_tax_id;

    /**
     * Held as java.util.Date, which SolrJ indexes as a date value rather than as text.
     */
    @Field
    private Date purge_date;

    /**
     * Multi-valued, with one element per account number; it stays null when the source column was
     * null or blank.
     */
    @Field
    private List<String> customer_account_number;

    @Field
    private String party_name;

    /**
     * The row mapper gives it the same text as party_name; keeping it as a separate field lets the
     * index configure it independently of party_name.
     */
    @Field
    private String party_name_sortable;

    @Field
    private String party_number;

    /**
     * Street address fields are single-valued, one value per party, unlike the address_* lists
     * further down, which can hold several values.
     */
    @Field
    private String street_address_1;

    @Field
    private String street_address_2;

    @Field
    private String street_city_name;

    @Field
    private String street_state_code;

    @Field
    private String street_state_name;

    @Field
    private String street_postal_code;

    @Field
    private String street_country_code;

    @Field
    private String street_country_name;

    /**
     * Mailing address fields mirror the street address block field for field, and each one may be
     * null independently of the street values.
     */
    @Field
    private String mailing_address_1;

    @Field
    private String mailing_address_2;

    @Field
    private String mailing_city_name;

    @Field
    private String mailing_state_code;

    @Field
    private String mailing_state_name;

    @Field
    private String mailing_postal_code;

    @Field
    private String mailing_country_code;

    @Field
    private String mailing_country_name;

    @Field
    private String residence_country_code;

    @Field
    private String residence_country_name;

    /**
     * Phone numbers occupy three fixed single-valued slots rather than a list.
     */
    @Field
    private String phone_number_1;

    @Field
    private String phone_number_2;

    @Field
    private String phone_number_3;

    @Field
    private String legal_entity_type;

    @Field
    private String org_country_of_business_name;

    @Field
    private String org_country_of_business_code;

    @Field
    private String employee_ind;

    @Field
    private String citizenship_country_name;

    @Field
    private String citizenship_country_code;

    /**
     * Multi-valued address parts, each filled from its own comma-separated column. Element i of
     * one list matches element i of another only if the source columns list their entries in the
     * same order and count.
     */
    @Field
    private List<String> address_line_1_text;

    @Field
    private List<String> address_line_2_text;

    @Field
    private List<String> address_city_name;

    @Field
    private List<String> address_state_code;

    @Field
    private List<String> address_state_name;

    @Field
    private List<String> address_postal_code;

    @Field
    private List<String> address_country_code;

    @Field
    private List<String> address_country_name;

    /**
     * Multi-valued and filled by the same comma-split rule as the address lists; null when the
     * source gave nothing.
     */
    @Field
    private List<String> queue_code;

    /**
     * Multi-valued like queue_code, with one element per owner id found in the source column.
     */
    @Field
    private List<String> owner_user_long_id;

    public Long getPartyKey() {
        return party_key;
    }

    public void setPartyKey(Long party_key) {
        this.party_key = party_key;
    }

    public String getPartyNumber() {
        return party_number;
    }

    /**
     * Setting the party number also rebuilds doc_id, so a second call with a different number
     * replaces the document key. For example, "12345" gives doc_id "pty-12345".
     */
    public void setPartyNumber(String party_number) {
        this.party_number = party_number;
        setDocId();
    }

    public String getDocId() {
        return doc_id;
    }

    /**
     * Private, so doc_id can only follow party_number. A null party number gives "pty-null",
     * because Java string concatenation renders null as the text null.
     */
    private void setDocId() {
        this.doc_id = "pty-" + this.party_number;
    }

    /**
     * doc_type is final and initialised in place, so this always returns "customer".
     */
    public String getDocType() {
        return doc_type;
    }

    public String getPartyName() {
        return party_name;
    }

    public void setPartyName(String party_name) {
        this.party_name = party_name;
    }

    public String getPartyNameSortable() {
        return party_name_sortable;
    }

    /**
     * Independent of setPartyName; changing one does not update the other.
     */
    public void setPartyNameSortable(String party_name_sortable) {
        this.party_name_sortable = party_name_sortable;
    }

    public String getPartyTaxId() {
        return party_tax_id;
    }

    public void setPartyTaxId(String party_tax_id) {
        this.party_tax_id = party_tax_id;
    }

    public Date getPurgeDate() {
        return purge_date;
    }

    public void setPurgeDate(Date purge_date) {
        this.purge_date = purge_date;
    }

    public String getStreetAddress1() {
        return street_address_1;
    }

    public void setStreetAddress1(String street_address_1) {
        this.street_address_1 = street_address_1;
    }

    public String getStreetAddress2() {
        return street_address_2;
    }

    public void setStreetAddress2(String street_address_2) {
        this.street_address_2 = street_address_2;
    }

    public String getStreetCityName() {
        return street_city_name;
    }

    public void setStreetCityName(String street_city_name) {
        this.street_city_name = street_city_name;
    }

    public String getStreetStateCode() {
        return street_state_code;
    }

    public void setStreetStateCode(String street_state_code) {
        this.street_state_code = street_state_code;
    }

    public String getStreetStateName() {
        return street_state_name;
    }

    public void setStreetStateName(String street_state_name) {
        this.street_state_name = street_state_name;
    }

    public String getStreetPostalCode() {
        return street_postal_code;
    }

    public void setStreetPostalCode(String street_postal_code) {
        this.street_postal_code = street_postal_code;
    }

    public String getStreetCountryCode() {
        return street_country_code;
    }

    public void setStreetCountryCode(String street_country_code) {
        this.street_country_code = street_country_code;
    }

    public String getStreetCountryName() {
        return street_country_name;
    }

    public void setStreetCountryName(String street_country_name) {
        this.street_country_name = street_country_name;
    }

    public String getLegalEntityType() {
        return legal_entity_type;
    }

    public void setLegalEntityType(String legal_entity_type) {
        this.legal_entity_type = legal_entity_type;
    }

    public String getMailingAddress1() {
        return mailing_address_1;
    }

    public void setMailingAddress1(String mailing_address_1) {
        this.mailing_address_1 = mailing_address_1;
    }

    public String getMailingAddress2() {
        return mailing_address_2;
    }

    public void setMailingAddress2(String mailing_address_2) {
        this.mailing_address_2 = mailing_address_2;
    }

    public String getMailingCityName() {
        return mailing_city_name;
    }

    public void setMailingCityName(String mailing_city_name) {
        this.mailing_city_name = mailing_city_name;
    }

    public String getMailingStateCode() {
        return mailing_state_code;
    }

    public void setMailingStateCode(String mailing_state_code) {
        this.mailing_state_code = mailing_state_code;
    }

    public String getMailingStateName() {
        return mailing_state_name;
    }

    public void setMailingStateName(String mailing_state_name) {
        this.mailing_state_name = mailing_state_name;
    }

    public String getMailingPostalCode() {
        return mailing_postal_code;
    }

    public void setMailingPostalCode(String mailing_postal_code) {
        this.mailing_postal_code = mailing_postal_code;
    }

    public String getMailingCountryCode() {
        return mailing_country_code;
    }

    public void setMailingCountryCode(String mailing_country_code) {
        this.mailing_country_code = mailing_country_code;
    }

    public String getMailingCountryName() {
        return mailing_country_name;
    }

    public void setMailingCountryName(String mailing_country_name) {
        this.mailing_country_name = mailing_country_name;
    }

    public String getResidenceCountryCode() {
        return residence_country_code;
    }

    public void setResidenceCountryCode(String residence_country_code) {
        this.residence_country_code = residence_country_code;
    }

    public String getResidenceCountryName() {
        return residence_country_name;
    }

    public void setResidenceCountryName(String residence_country_name) {
        this.residence_country_name = residence_country_name;
    }

    public String getCitizenshipCountryCode() {
        return citizenship_country_code;
    }

    public void setCitizenshipCountryCode(String citizenship_country_code) {
        this.citizenship_country_code = citizenship_country_code;
    }

    public String getCitizenshipCountryName() {
        return citizenship_country_name;
    }

    public void setCitizenshipCountryName(String citizenship_country_name) {
        this.citizenship_country_name = citizenship_country_name;
    }

    public String getOrgCountryOfBusinessCode() {
        return org_country_of_business_code;
    }

    public void setOrgCountryOfBusinessCode(String org_country_of_business_code) {
        this.org_country_of_business_code = org_country_of_business_code;
    }

    public String getOrgCountryOfBusinessName() {
        return org_country_of_business_name;
    }

    public void setOrgCountryOfBusinessName(String org_country_of_business_name) {
        this.org_country_of_business_name = org_country_of_business_name;
    }

    public String getPhoneNumber1() {
        return phone_number_1;
    }

    public void setPhoneNumber1(String phone_number_1) {
        this.phone_number_1 = phone_number_1;
    }

    public String getPhoneNumber2() {
        return phone_number_2;
    }

    public void setPhoneNumber2(String phone_number_2) {
        this.phone_number_2 = phone_number_2;
    }

    public String getPhoneNumber3() {
        return phone_number_3;
    }

    public void setPhoneNumber3(String phone_number_3) {
        this.phone_number_3 = phone_number_3;
    }

    public String getEmployeeInd() {
        return employee_ind;
    }

    public void setEmployeeInd(String employee_ind) {
        this.employee_ind = employee_ind;
    }

    public List<String> getCustomerAccountNumber() {
        return customer_account_number;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show up
     * in this bean.
     */
    public void setCustomerAccountNumber(List<String> account_number) {
        this.customer_account_number = account_number;
    }

    public List<String> getAddressLine1Text() {
        return address_line_1_text;
    }

    public void setAddressLine1Text(List<String> address_line_1_text) {
        this.address_line_1_text = address_line_1_text;
    }

    public List<String> getAddressLine2Text() {
        return address_line_2_text;
    }

    public void setAddressLine2Text(List<String> address_line_2_text) {
        this.address_line_2_text = address_line_2_text;
    }

    /**
     * These accessor names drop the address_ prefix: getCityName and setCityName read and write
     * address_city_name. The same holds for the state, postal and country accessors below.
     */
    public List<String> getCityName() {
        return address_city_name;
    }

    public void setCityName(List<String> city_name) {
        this.address_city_name = city_name;
    }

    public List<String> getStateCode() {
        return address_state_code;
    }

    public void setStateCode(List<String> state_code) {
        this.address_state_code = state_code;
    }

    public List<String> getStateName() {
        return address_state_name;
    }

    public void setStateName(List<String> state_name) {
        this.address_state_name = state_name;
    }

    public List<String> getPostalCode() {
        return address_postal_code;
    }

    public void setPostalCode(List<String> postal_code) {
        this.address_postal_code = postal_code;
    }

    public List<String> getCountryCode() {
        return address_country_code;
    }

    public void setCountryCode(List<String> country_code) {
        this.address_country_code = country_code;
    }

    public List<String> getCountryName() {
        return address_country_name;
    }

    public void setCountryName(List<String> country_name) {
        this.address_country_name = country_name;
    }

    public List<String> getOwnerUserLongId() {
        return owner_user_long_id;
    }
    
    /**
     * Passing null clears the owner list, so the field carries no values.
     */
    public void setOwnerUserLongId(List<String> owner_user_long_id) {
        this.owner_user_long_id = owner_user_long_id;
    }

    public List<String> getQueueCode() {
        return queue_code;
    }

    /**
     * Replaces any earlier queue list wholesale; elements are not merged with a previous list.
     */
    public void setQueueCode(List<String> queue_code) {
        this.queue_code = queue_code;
    }

}
