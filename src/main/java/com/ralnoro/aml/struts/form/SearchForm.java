package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Form bean holding the settings and filter values of a search.
 * 
 * @struts.form name="SearchForm"
 */
public class SearchForm extends ActionForm {

    /**
     * Every field starts as an empty string rather than null, so a page can read them before
     * anything has been submitted.
     */
    private String   filters          = "";

    private String   rowsPerPage      = "";

    private String   table            = "";

    private String   level            = "";

    private String   columnSelection  = "";

    private String   connector        = "";

    /**
     * There are exactly eight slots, backing value0 to value7. The array length fixes how many
     * filter values the form can hold.
     */
    private String[] values           = { "", "", "", "", "", "", "", "" };

    public SearchForm() {
    }

    /**
     * @return Returns the filters.
     */
    public String getFilters() {
        return filters;
    }

    /**
     * @param value The filters to set.
     */
    public void setFilters(String value) {
        this.filters = value;
    }

    /**
     * @return Returns the values.
     */
    public String[] getValues() {
        // This returns the backing array itself, so a caller's change to it is seen by
        // getValue0..getValue7, and the setters' changes are seen by the caller.
        return values;
    }

    /**
     * @return Returns the value0.
     */
    public String getValue0() {
        // Each slot is exposed as its own bean property so that it binds to its own request
        // parameter.
        return values[0];
    }

    /**
     * @return Returns the value1.
     */
    public String getValue1() {
        return values[1];
    }

    /**
     * @return Returns the value2.
     */
    public String getValue2() {
        return values[2];
    }

    /**
     * @return Returns the value3.
     */
    public String getValue3() {
        return values[3];
    }

    /**
     * @return Returns the value4.
     */
    public String getValue4() {
        return values[4];
    }

    /**
     * @return Returns the value5.
     */
    public String getValue5() {
        return values[5];
    }

    /**
     * @return Returns the value6.
     */
    public String getValue6() {
        return values[6];
    }

    /**
     * @return Returns the value7.
     */
    public String getValue7() {
        return values[7];
    }

    /**
     * @param value0 The value0 to set.
     */
    public void setValue0(String value0) {
        // A null argument is stored as given and replaces the empty-string default.
        values[0] = value0;
    }

    /**
     * @param value1 The value1 to set.
     */
    public void setValue1(String value1) {
        values[1] = value1;
    }

    /**
     * @param value2 The value2 to set.
     */
    public void setValue2(String value2) {
        values[2] = value2;
    }

    /**
     * @param value3 The value3 to set.
     */
    public void setValue3(String value3) {
        values[3] = value3;
    }

    /**
     * @param value4 The value4 to set.
     */
    public void setValue4(String value4) {
        values[4] = value4;
    }

    /**
     * @param value5 The value5 to set.
     */
    public void setValue5(String value5) {
        values[5] = value5;
    }

    /**
     * @param value6 The value6 to set.
     */
    public void setValue6(String value6) {
        values[6] = value6;
    }

    /**
     * @param value7 The value7 to set.
     */
    public void setValue7(String value7) {
        values[7] = value7;
    }

    /**
     * @return Returns the rowsPerPage.
     */
    public String getRowsPerPage() {
        return rowsPerPage;
    }

    /**
     * @param value The rowsPerPage to set.
     */
    public void setRowsPerPage(String value) {
        this.rowsPerPage = value;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String value) {
        this.table = value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String value) {
        this.level = value;
    }

    public String getColumnSelection() {
        return columnSelection;
    }

    public void setColumnSelection(String value) {
        this.columnSelection = value;
    }

    public String getConnector() {
        return connector;
    }

    public void setConnector(String value) {
        this.connector = value;
    }
}
