/*
 * Holds four customer strings (number, name, role and key) for one list entry; the constructor
 * sets all four at once and the setters replace them one at a time, storing whatever is passed,
 * null included.
 */
package com.ralnoro.aml.content;

public class CustomerListContent {
    private String customerNumber;
    private String customerName;
    private String customerRole;
    private String customerKey;
    
    /**
     * Arguments are taken in the order number, name, role, key; since all are strings, passing two
     * in the wrong order still compiles and silently swaps the fields.
     */
    public CustomerListContent(String num, String name, String role, String key){
        this.customerNumber = num;
        this.customerName = name;
        this.customerRole = role;
        this.customerKey = key;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String aCustomerNumber) {
        this.customerNumber = aCustomerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String aCustomerName) {
        this.customerName = aCustomerName;
    }

    public String getCustomerRole() {
        return customerRole;
    }

    public void setCustomerRole(String customerRole) {
        this.customerRole = customerRole;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }
}
