/*
 * Holds the fields edited on the classifier category pages: four category fields and seventeen
 * classifier fields, all kept as unparsed strings. Struts fills them through the setters by
 * request parameter name, and the action reads them back through the getters. The category
 * description and the category name each have two accessor pairs spelled with different capitals,
 * and both pairs of each read and write the same field. The no-argument reset clears every field
 * to an empty string.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Form is used to edit classifier categories.
 * 
 */
public class ClassifierCategoryForm extends ActionForm {

    protected String categorykey;
    protected String clcategory;
    protected String categoryname;
    protected String categorydescription;
    
    protected String classifierkey;
    protected String classifier;
    protected String classifiername;
    protected String classifiershortdesc;
    protected String classifierdesc;
    protected String classifiertype;
    protected String classifiercat;
    protected String classifierlist;
    protected String classifierentity;   
    protected String classifiercolumn;
    protected String classifierrccolumn;
    protected String classifierthreshold;
    protected String classifieroperator;
    protected String classifierind;
    protected String classifierweight;
    protected String classifieractive;
    protected String classifierversion;
    

    /**
     * Bean property categoryDescription shares the categorydescription field with
     * getCategorydescription/setCategorydescription below, so if a request carries both parameter
     * spellings, the field keeps whichever value Struts sets last.
     */
    public String getCategoryDescription()
    {
        return categorydescription;
    }

    public void setCategoryDescription(String sd)
    {
        categorydescription = sd;
    }


    /**
     * Same pattern as categoryDescription: the properties categoryName and categoryname both read
     * and write the single categoryname field.
     */
    public String getCategoryName()
    {
        return categoryname;
    }

    public void setCategoryName(String n)
    {
        categoryname = n;
    }
    

    public String getClassifieractive() {
		return classifieractive;
	}

	public void setClassifieractive(String active) {
		classifieractive = active;
	}

	public String getClassifiercat() {
		return classifiercat;
	}

	public void setClassifiercat(String str) {
		classifiercat = str;
	}

	public String getClassifiercolumn() {
		return classifiercolumn;
	}

	public void setClassifiercolumn(String column) {
		classifiercolumn = column;
	}

	public String getClassifiershortdesc() {
		return classifiershortdesc;
	}

	public void setClassifiershortdesc(String str) {
		classifiershortdesc = str;
	}

	public String getClassifierdesc() {
		return classifierdesc;
	}

	public void setClassifierdesc(String desc) {
		classifierdesc = desc;
	}

	public String getClassifierentity() {
		return classifierentity;
	}

	public void setClassifierentity(String entity) {
		classifierentity = entity;
	}

	public String getClassifierind() {
		return classifierind;
	}

	public void setClassifierind(String ind) {
		classifierind = ind;
	}

	public String getClassifierlist() {
		return classifierlist;
	}

	public void setClassifierlist(String list) {
		classifierlist = list;
	}

	public String getClassifiername() {
		return classifiername;
	}

	public void setClassifiername(String name) {
		classifiername = name;
	}

	public String getClassifieroperator() {
		return classifieroperator;
	}

	public void setClassifieroperator(String operator) {
		classifieroperator = operator;
	}

	public String getClassifierrccolumn() {
		return classifierrccolumn;
	}

	public void setClassifierrccolumn(String str) {
		classifierrccolumn = str;
	}

	/**
	 * Threshold and weight are stored as text; this form does no numeric conversion or range check
	 * on them.
	 */
	public String getClassifierthreshold() {
		return classifierthreshold;
	}

	public void setClassifierthreshold(String threshold) {
		classifierthreshold = threshold;
	}

	public String getClassifiertype() {
		return classifiertype;
	}

	public void setClassifiertype(String type) {
		classifiertype = type;
	}

	public String getClassifierweight() {
		return classifierweight;
	}

	public void setClassifierweight(String weight) {
		classifierweight = weight;
	}
	
	public String getClassifier() {
		return classifier;
	}

	public void setClassifier(String str) {
		classifier = str;
	}
	

	/**
	 * Lower-case spelling of the categoryDescription property; because it uses the same field, a
	 * value set through either spelling is returned by both getters.
	 */
	public String getCategorydescription() {
		return categorydescription;
	}


	public void setCategorydescription(String str) {
		categorydescription = str;
	}


	public String getCategoryname() {
		return categoryname;
	}


	public void setCategoryname(String str) {
		categoryname = str;
	}


	public String getClcategory() {
		return clcategory;
	}


	public void setClcategory(String str) {
		clcategory = str;
	}


	public String getCategorykey() {
		return categorykey;
	}

	public void setCategorykey(String str) {
		categorykey = str;
	}

	/**
	 * The key fields are plain strings too, so after reset an empty key looks the same here as one
	 * that was posted empty.
	 */
	public String getClassifierkey() {
		return classifierkey;
	}

	public void setClassifierkey(String key) {
		classifierkey = key;
	}
	
	public String getClassifierversion() {
		return classifierversion;
	}

	public void setClassifierversion(String version) {
		classifierversion = version;
	}

	/**
	 * Sets every field, the key fields included, to the empty string rather than null, so each
	 * getter returns "" afterwards. It takes no arguments, so it is an overload and not
	 * ActionForm.reset(ActionMapping, HttpServletRequest); Struts does not call it by itself, and
	 * code that wants a cleared form must call it directly.
	 */
	public void reset() {
		categorykey = "";
		clcategory = "";
		categoryname = "";
		categorydescription = "";

		classifierkey = "";
		classifier = "";
		classifiername = "";
		classifiershortdesc = "";
		classifierdesc = "";
		classifiertype = "";
		classifiercat = "";
		classifierlist = "";
		classifierentity = "";   
		classifiercolumn = "";
		classifierrccolumn = "";
		classifierthreshold = "";
		classifieroperator = "";
		classifierind = "";
		classifierweight = "";
		classifieractive = "";
		classifierversion = "";
	}

}
