/*
 * Holds one external-party account row as a SolrJ bean whose annotated fields become the fields of
 * a Solr document, with a fixed doc_type of "ext" and a doc_id derived from the party number. The
 * row mapper in ExternalPartySolrDao fills it through the setters. setExt_party_account_key is the
 * only setter that recomputes doc_id, so the party number has to be set before the account key.
 */
package com.ralnoro.aml.dataimporter.externalparty;

import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class ExternalPartySolrContent {

   /**
    * Every instance carries doc_type "ext"; being final with a constant initializer, no setter or
    * mapping can change it.
    */
   @Field private final String doc_type = "ext";
   /**
    * Written only by setDocId, never directly; e.g. party number "P100" gives "ext-P100".
    */
   @Field private String doc_id;		// ext-<party_number>
   @Field private String ext_party_number; 
   @Field private Long ext_party_account_key;
   @Field private String ext_account_number;
   @Field private String first_name;
   @Field private String last_name;
   @Field private String full_name;
   @Field private String full_name_sortable;
   @Field private String party_tax_id;
   
   /**
    * Stays null unless the mapper finds a non-blank comma-separated value; the same holds for
    * owner_user_long_id.
    */
   @Field private List<String> queue_code;
   @Field private List<String> owner_user_long_id; 
   
   public String getDoc_type() {
	   return doc_type;
   }
   
   public Long getExt_party_account_key() {
       return ext_party_account_key;   		
   }
   
   /**
    * Also rebuilds doc_id from the current ext_party_number, so calling this before
    * setExt_party_number yields "ext-null".
    */
   public void setExt_party_account_key(Long ext_party_account_key) {
	   this.ext_party_account_key = ext_party_account_key;
	   setDocId();     
   }

   public String getExt_party_number() {
       return ext_party_number;   		
   }

   /**
    * Leaves doc_id untouched; only a later setExt_party_account_key call brings doc_id in line
    * with this value.
    */
   public void setExt_party_number(String ext_party_number) {
       this.ext_party_number = ext_party_number;      		
   }


   public String getExt_account_number() {
       return ext_account_number;   		
   }

   public void setExt_account_number(String ext_account_number) {
       this.ext_account_number = ext_account_number;      		
   }


   public String getFirst_name() {
       return first_name;   		
   }

   public void setFirst_name(String first_name) {
       this.first_name = first_name;      		
   }

   public String getLast_name() {
       return last_name;   		
   }

   public void setLast_name(String last_name) {
       this.last_name = last_name;      		
   }

   public String getFull_name() {
       return full_name;   		
   }

   public void setFull_name(String full_name) {
       this.full_name = full_name;      		
   }
   
   public String getFull_name_sortable() {
       return full_name_sortable;   		
   }

   public void setFull_name_sortable(String full_name_sortable) {
       this.full_name_sortable = full_name_sortable;      		
   }
   
   public String getParty_tax_id() {
       return party_tax_id;   		
   }

   public void setParty_tax_id(String party_tax_id) {
       this.party_tax_id = party_tax_id;      		
   }

   public String getDoc_id() {
       return doc_id;
   }

   /**
    * String concatenation turns a null party number into the text "null".
    */
   private void setDocId() {
       this.doc_id = "ext-" + ext_party_number;
   }
   
   public List<String> getOwnerUserLongId() {
	   return owner_user_long_id;
   }
   
   public void setOwnerUserLongId(List<String> owner_user_long_id) {
       this.owner_user_long_id = owner_user_long_id;
   }
   
   public List<String> getQueueCode() {
	   return queue_code;
   }
   
   public void setQueueCode(List<String> queue_code) {
       this.queue_code = queue_code;
   }
}
