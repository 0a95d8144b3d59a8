/*
 * Holds one household row as a SolrJ bean whose annotated fields become Solr document fields of
 * doc_type "hhd": a doc_id built from the household number, address and phone details, and two
 * multi-valued lists of account numbers and customer names. HouseholdSolrDao's row mapper fills it
 * through the setters. Because @Field sits on the fields, Solr field names follow the Java field
 * names, not the accessor names. So getAccount and getCustomer read hhd_account_number and
 * hhd_customer_name, and getHeadofHouseholdSortable reads head_of_household_name_sortable.
 */
package com.ralnoro.aml.dataimporter.household;

import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class HouseholdSolrContent {

	   /**
	    * Fixed at "hhd" for every instance; it is final and has no setter.
	    */
	   @Field private final String doc_type = "hhd";
	   /**
	    * Only setDocId writes it, and only setHouseholdNumber calls that, so it follows the latest
	    * household number; e.g. "H42" gives "hhd-H42".
	    */
	   @Field private String doc_id;		// hhd-<hhd_number>
	   @Field private Long household_key;
	   @Field private String household_number;		
	   @Field private String head_of_household_name;
	   /**
	    * The mapper fills this from the same column as head_of_household_name.
	    */
	   @Field private String head_of_household_name_sortable;
	   @Field private String household_type_desc;
	   /**
	    * Both lists stay null unless the mapper finds a non-blank comma-separated value for them.
	    */
	   @Field private List<String> hhd_account_number;
	   @Field private List<String> hhd_customer_name;
	   @Field private String street_address_1;
	   @Field private String street_address_2;
	   @Field private String street_city_name;
	   @Field private String street_state_code;
	   @Field private String street_state_name;
	   @Field private String street_postal_code;
	   @Field private String street_country_code;
	   @Field private String street_country_name;
	   @Field private String phone_number_1;
	   @Field private String phone_number_2;
	   @Field private String employee_ind;
	   
	   public String getDocId() {
	       return doc_id;   		
	   }
	   
	   /**
	    * Concatenation turns a null household number into the text "null", giving "hhd-null".
	    */
	   private void setDocId() {
	       this.doc_id = "hhd-" + household_number;   		
	   }
	   
	   public String getDocType() {
	       return doc_type;   		
	   }   
	   
	   public String getHouseholdNumber() {
	       return household_number;   		
	   }
	   
	   /**
	    * Keeps doc_id in step with the number on every call, so no separate step is needed to
	    * derive the id.
	    */
	   public void setHouseholdNumber(String household_number) {
	       this.household_number = household_number;
	       setDocId();
	   }
	   
	   public Long getHouseholdKey() {
	       return household_key;   		
	   }
	   
	   public void setHouseholdKey(Long household_key) {
	       this.household_key = household_key;
	   }
	
	   public String getHeadofHouseholdName() {
	       return head_of_household_name;   		
	   }
	   
	   public void setHeadofHouseholdName(String head_of_household_name) {
	       this.head_of_household_name = head_of_household_name;
	   }
	
	   public String getHeadofHouseholdSortable() {
	       return head_of_household_name_sortable;   		
	   }
	   
	   /**
	    * Stores into head_of_household_name_sortable even though the parameter and accessor names
	    * leave out "name".
	    */
	   public void setHeadofHouseholdSortable(String head_of_household_sortable) {
	       this.head_of_household_name_sortable = head_of_household_sortable;
	   }
	   
	   public String getHouseholdTypeDesc() {
	       return household_type_desc;   		
	   }
	   
	   public void setHouseholdTypeDesc(String household_type_desc) {
	       this.household_type_desc = household_type_desc;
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
	   
	   public String getEmployeeInd() {
	       return employee_ind;   		
	   }
	   
	   public void setEmployeeInd(String employee_ind) {
	       this.employee_ind = employee_ind;
	   }
	   
	   public List<String> getAccount() {
		   return hhd_account_number;
	   }
	   
	   /**
	    * Backs the Solr field hhd_account_number; the reference is stored as given, not copied.
	    */
	   public void setAccount(List<String> account) {
		   this.hhd_account_number = account;
	   }
	   
	   public List<String> getCustomer() {
		   return hhd_customer_name;
	   }
	   
	   /**
	    * Backs hhd_customer_name, which the mapper fills from the party_name column.
	    */
	   public void setCustomer(List<String> customer) {
		   this.hhd_customer_name = customer;
	   }
}
