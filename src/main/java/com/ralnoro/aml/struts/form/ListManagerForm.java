/*
 * Holds the values that a list editing page posts to its action: the category and list being
 * edited, a list entry key, a row count and the entries themselves. Scalar fields are kept as
 * unparsed strings. listvalue and listvaluedesc are string arrays that Struts fills with one
 * element per occurrence of the matching request parameter. No reset or validate is defined, so
 * fields start null and keep the last value set.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * This FormBean is used within list editing pages. It holds the information needed to edit a list. Most of this information is passed on the request
 * string.
 * 
 */
public class ListManagerForm extends ActionForm {

    protected String categorykey;
    protected String lmcategory;
    protected String categoryname;
    protected String categorydescription;
    protected String risklist;
    protected String listkey;
    protected String listname;
    protected String listdescription;
    protected String listvalidation;
    protected String listentrykey;
    protected String listentries;
    protected String numrows;

    /**
     * Entry values and their descriptions are held in two separate arrays; nothing here checks
     * that the arrays have the same length or that either length matches numrows.
     */
    protected String[] listvalue;
    protected String[] listvaluedesc;

    public String getNumrows() {
        return numrows;
    }

    public void setNumrows(String numr) {
        numrows = numr;
    }

    /**
     * Bean property lmCategory shares the lmcategory field with getLmcategory/setLmcategory below,
     * so both parameter spellings write the same field and the value from the last setter called
     * wins.
     */
    public String getLmCategory() {
        return lmcategory;
    }

    public void setLmCategory(String str) {
        lmcategory = str;
    }

    public String getCategorydescription() {
        return categorydescription;
    }

    public void setCategorydescription(String sd) {
        categorydescription = sd;
    }

    public String getCategorykey() {
        return categorykey;
    }

    public void setCategorykey(String key) {
        categorykey = key;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String n) {
        categoryname = n;
    }

    public String getListdescription() {
        return listdescription;
    }

    public void setListdescription(String ld) {
        listdescription = ld;
    }

    public String getListname() {
        return listname;
    }

    public void setListname(String ln) {
        listname = ln;
    }

    public String getLmcategory() {
        return lmcategory;
    }

    public void setLmcategory(String str) {
        lmcategory = str;
    }

    public String getRisklist() {
        return risklist;
    }

    public void setRisklist(String rl) {
        risklist = rl;
    }

    public String getListkey() {
        return listkey;
    }

    public void setListkey(String key) {
        listkey = key;
    }

    /**
     * listentries is a single string separate from the listvalue arrays; this form does not split
     * it or keep it in step with them.
     */
    public String getListentries() {
        return listentries;
    }

    public void setListentries(String le) {
        listentries = le;
    }

    public String[] getListvalue() {
        return listvalue;
    }

    public void setListvalue(String[] lv) {
        listvalue = lv;
    }

    public String getListentrykey() {
        return listentrykey;
    }

    public void setListentrykey(String key) {
        listentrykey = key;
    }

    public String[] getListvaluedesc() {
        return listvaluedesc;
    }

    public void setListvaluedesc(String[] lvd) {
        listvaluedesc = lvd;
    }

    public String getListvalidation() {
        return listvalidation;
    }

    public void setListvalidation(String lv) {
        listvalidation = lv;
    }

}
