/*
 * Groups, for one account a customer is tied to, the summary shown in a rap sheet list row, the
 * account's full detail, and the items related to it. Those items are regulatory reports, alerts,
 * comments, documents and the entries held in accountSars. Each member is a plain getter or setter
 * that keeps the value as given, and every list field stays null until it is set.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.List;

public class CustomerRapSheetCustomerAccountsListContent {

	private String accountNumber;
    private String accountName;
    /**
     * Holds the customer's role on this account as free text; no set of allowed values is enforced
     * here.
     */
    private String accountRole;
    /**
     * Holds the full detail of the same account, but its own accountNumber and accountName are
     * separate fields, and nothing keeps them equal to the ones on this row.
     */
    private CustomerRapSheetAccountContent accountContent;
    private List<RegulatoryReportListContent> accountRegulatoryReports;
    private ArrayList<CustomerRapSheetAlertListContent> accountAlerts;
    /**
     * The three raw ArrayList fields accept elements of any type, so readers must cast each
     * element to whatever type the caller stored.
     */
    private ArrayList accountComments;
    private ArrayList accountDocuments;
    private ArrayList accountSars;
    
    /**
     * @return the accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @param accountName the accountName to set
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountRole() {
        return accountRole;
    }

    public void setAccountRole(String accountRole) {
        this.accountRole = accountRole;
    }

	public CustomerRapSheetAccountContent getAccountContent() {
		return accountContent;
	}

	public void setAccountContent(CustomerRapSheetAccountContent accountContent) {
		this.accountContent = accountContent;
	}

	public List<RegulatoryReportListContent> getAccountRegulatoryReports() {
		return accountRegulatoryReports;
	}

	public void setAccountRegulatoryReports(
			List<RegulatoryReportListContent> accountRegulatoryReports) {
		this.accountRegulatoryReports = accountRegulatoryReports;
	}

	public ArrayList<CustomerRapSheetAlertListContent> getAccountAlerts() {
		return accountAlerts;
	}

	public void setAccountAlerts(
			ArrayList<CustomerRapSheetAlertListContent> accountAlerts) {
		this.accountAlerts = accountAlerts;
	}

	public ArrayList getAccountComments() {
		return accountComments;
	}

	public void setAccountComments(ArrayList accountComments) {
		this.accountComments = accountComments;
	}

	public ArrayList getAccountDocuments() {
		return accountDocuments;
	}

	public void setAccountDocuments(ArrayList accountDocuments) {
		this.accountDocuments = accountDocuments;
	}

	public ArrayList getAccountSars() {
		return accountSars;
	}

	public void setAccountSars(ArrayList accountSars) {
		this.accountSars = accountSars;
	}

}
