/*
 * Holds one external party account row as a Solr document bean, with each @Field member bound by
 * SolrJ to an index field of the same name. A row mapper fills it through the setters. Two setters
 * take no argument: one fixes the document type, and one derives the document id from the party
 * number. The id therefore has to be built after the party number is set.
 */
package com.ralnoro.aml.dataimporter.Ext;

import org.apache.solr.client.solrj.beans.Field;

public class ExternalPartySolrContent {
    @Field
    private String doc_type;
    @Field
    private Long ext_party_account_key;
    @Field
    private String party_tax_id;
    @Field
    private String ext_party_number;
    @Field
    private String full_name_sortable;
    /**
     * Filled by the row mapper with the same trimmed text as full_name; only the target Solr field
     * differs.
     */
    @Field
    private String full_name;
    @Field
    private String ext_account_number;
    @Field
    private String last_name;
    @Field
    private String doc_id;
    @Field
    private String first_name;
    
    public String getDoc_type(){
        return doc_type;
    }
    /**
     * Takes no argument and always sets the type to the fixed value "ext", whatever row is being
     * mapped.
     */
    public void setDoc_type(){
        this.doc_type = "ext";
    }
    
    public Long getExt_party_account_key(){
        return ext_party_account_key;
    }
    public void setExt_party_account_key(Long ext_party_account_key){
        this.ext_party_account_key=ext_party_account_key;
    }
    
    public String getExt_party_number(){
        return ext_party_number;
    }
    
    public void setExt_party_number(String ext_party_number){
        this.ext_party_number=ext_party_number;
    }
    
    public String getExt_account_number(){
        return ext_account_number;
    }
    public void setExt_account_number(String ext_account_number){
        this.ext_account_number=ext_account_number;
    }
    
    public String getFirst_name(){
        return first_name;
    }
    public void setFirst_name(String first_name){
        this.first_name=first_name;
    }
    public String getLast_name(){
        return last_name;
    }
    public void setLast_name(String last_name){
        this.last_name=last_name;
    }
    public String getFull_name(){
        return full_name;
    }
    public void setFull_name(String full_name){
        this.full_name=full_name;
    }
    public String getFull_name_sortable(){
        return full_name_sortable;
    }
    /**
     * The parameter name differs in spelling from the field, but the value lands in
     * full_name_sortable.
     */
    public void setFull_name_sortable(String full_name_soratable){
        this.full_name_sortable=full_name_soratable;
    }
    
    public String getParty_tax_id(){
        return party_tax_id;
    }
    public void setParty_tax_id(String party_tax_id){
        this.party_tax_id=party_tax_id;
    }
    public String getDoc_id(){
        return doc_id;
    }
    /**
     * Reads ext_party_number as it stands at call time, so it must follow setExt_party_number. For
     * party number "123" the id is "ext-123"; if the number is still null, string concatenation
     * gives "ext-null".
     */
    public void setDocId(){
        doc_id = "ext-" + ext_party_number;
    }
}
