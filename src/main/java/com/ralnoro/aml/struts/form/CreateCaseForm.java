/*
 * Holds the values entered to create a case, together with the types, suspects and route lists and
 * three parallel string arrays for extra suspects. Only customerNumber is trimmed on input, and no
 * validation is done here. reset clears the entered scalar values but keeps the lists, arrays and
 * mode.
 */
package com.ralnoro.aml.struts.form;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class CreateCaseForm extends ActionForm {

    private String typeCode = null;

    private String primeSuspect = null;

    private String customerNumber = null;

    private String reason = null;

    private String caseDate = null;

    private String routeTo = null;

    private String caseComment = null;

    private String mode = null;

    private List types = null;

    private List suspects = null;
    
    /**
     * The three otherSuspect arrays are set independently, so whether their lengths and indexes
     * line up depends on whoever sets them.
     */
    private String[] otherSuspectIds = null;

    private String[] otherSuspectNames = null;

    private String[] otherSuspectNumbers = null;

    private List routeList = null;

    public List getRouteList() {
        return routeList;
    }

    public void setRouteList(List routeList) {
        this.routeList = routeList;
    }

    public List getSuspects() {
        return suspects;
    }

    public void setSuspects(List suspects) {
        this.suspects = suspects;
    }

    public String[] getOtherSuspectIds() {
        return otherSuspectIds;
    }

    public void setOtherSuspectIds(String[] otherSuspectIds) {
        this.otherSuspectIds = otherSuspectIds;
    }

    public String[] getOtherSuspectNames() {
        return otherSuspectNames;
    }

    public void setOtherSuspectNames(String[] otherSuspectNames) {
        this.otherSuspectNames = otherSuspectNames;
    }

    public String[] getOtherSuspectNumbers() {
        return otherSuspectNumbers;
    }

    public void setOtherSuspectNumbers(String[] otherSuspectNumbers) {
        this.otherSuspectNumbers = otherSuspectNumbers;
    }

    public List getTypes() {
        return types;
    }

    public void setTypes(List types) {
        this.types = types;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode( String typeCode ) {
        this.typeCode = typeCode;
    }

    public String getPrimeSuspect() {
        return primeSuspect;
    }

    public void setPrimeSuspect( String primeSuspect ) {
        this.primeSuspect = primeSuspect;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber( String customerNumber ) {
        // Because of trim, a null customer number throws NullPointerException; every other setter
        // stores its value unchanged.
        this.customerNumber = customerNumber.trim();
    }

    public String getReason() {
        return reason;
    }

    public void setReason( String reason ) {
        this.reason = reason;
    }

    public String getCaseDate() {
        return caseDate;
    }

    public void setCaseDate( String caseDate ) {
        this.caseDate = caseDate;
    }

    public String getRouteTo() {
        return routeTo;
    }

    public void setRouteTo( String routeTo ) {
        this.routeTo = routeTo;
    }

    public String getCaseComment() {
        return caseComment;
    }

    public void setCaseComment( String caseComment ) {
        this.caseComment = caseComment;
    }

    /**
     * Clears only the seven scalar inputs; mode, the three lists and the three suspect arrays
     * survive a reset and keep whatever was last set.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        typeCode = null;
        primeSuspect = null;
        customerNumber = null;
        reason = null;
        caseDate = null;
        routeTo = null;
        caseComment = null;
    }

    public String getMode() {
        return mode;
    }

    /**
     * mode is stored verbatim, with no check against any fixed set of values.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

}
