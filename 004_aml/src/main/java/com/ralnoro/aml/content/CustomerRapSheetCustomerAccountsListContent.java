/*
 * Holds one account's entry in a customer rap sheet: its account number, name and role, a detail
 * content object, and four raw lists of comments, documents, SARs and alerts. Each setter stores
 * the reference it is given, and each getter returns that same reference, so a caller that changes
 * a returned list changes this object's list. No field has an initial value, so every getter
 * returns null until its setter has been called.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;

/**
 * Title:        AML (Anti-Money Laundering) SERVER
 * Description:  Customer Rap Sheet Customer and Accounts List Content encapsulation object.
 */
public class CustomerRapSheetCustomerAccountsListContent {

    private String             accountNumber;
    private String             accountName;
    private String             accountRole;
    private CustomerRapSheetAccountContent accountContent;
    /**
     * The four lists are raw ArrayList types, so the compiler does not fix their element types;
     * whatever a setter stores comes back unchanged from the matching getter.
     */
    private ArrayList accountComments;
    private ArrayList accountDocuments;
    private ArrayList accountSars;
    private ArrayList accountAlerts;

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }    
    
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }

    public String getAccountRole() { return accountRole; }
    public void setAccountRole(String accountRole) { this.accountRole = accountRole; }
    
    public CustomerRapSheetAccountContent getAccountContent() { return this.accountContent; }
    public void setAccountContent(CustomerRapSheetAccountContent c) { this.accountContent = c; }
    
    public ArrayList getAccountComments() {return this.accountComments; }
    public void setAccountComments(ArrayList c) { this.accountComments = c; }
    
    public ArrayList getAccountDocuments() { return this.accountDocuments; }
    public void setAccountDocuments(ArrayList a) { this.accountDocuments = a; }
    
    public ArrayList getAccountSars() { return this.accountSars; }
    public void setAccountSars(ArrayList s) { this.accountSars = s; }

    public ArrayList getAccountAlerts() { return this.accountAlerts; }
    public void setAccountAlerts(ArrayList a) { this.accountAlerts = a; }    
    
    
}
