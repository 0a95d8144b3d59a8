/*
 * Carries a user's display preferences between a Struts page and its action: a starting tab code,
 * plus rows-per-page values for alerts, query results, assessments, transactions and cases. Each
 * value is a String property that starts as null. The class does not override reset and does no
 * parsing or validation, so the code that reads the form must convert and check the row counts.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

public class UserPreferencesForm extends ActionForm {
   private String startingTabCode = null;
   public String getStartingTabCode() {
      return startingTabCode;
   }
   public void setStartingTabCode(String aStartingTabCode) {
      this.startingTabCode = aStartingTabCode;
   }

   /**
    * Row counts stay as the submitted text, so a blank or non-numeric entry reaches the caller
    * unchanged.
    */
   private String alertsRowsPerPage = null;
   public String getAlertsRowsPerPage() {
      return alertsRowsPerPage;
    }
    public void setAlertsRowsPerPage(String aAlertsRowsPerPage) {
      this.alertsRowsPerPage = aAlertsRowsPerPage;
    }

   private String queryResultRowsPerPage = null;
   public String getQueryResultRowsPerPage() {
      return queryResultRowsPerPage;
    }
    public void setQueryResultRowsPerPage(String aQueryResultRowsPerPage) {
      this.queryResultRowsPerPage = aQueryResultRowsPerPage;
    }

    private String assessmntRowsPerPage = null;
   public String getAssessmntRowsPerPage() {
      return assessmntRowsPerPage;
    }
    public void setAssessmntRowsPerPage(String aAssessmntRowsPerPage) {
      this.assessmntRowsPerPage = aAssessmntRowsPerPage;
    }

   private String transactionsRowsPerPage = null;
   public String getTransactionsRowsPerPage() {
      return transactionsRowsPerPage;
    }
    public void setTransactionsRowsPerPage(String aTransactionsRowsPerPage) {
      this.transactionsRowsPerPage = aTransactionsRowsPerPage;
    }

   private String casesRowsPerPage = null;
   public String getCasesRowsPerPage() {
      return casesRowsPerPage;
    }
    public void setCasesRowsPerPage(String aCasesRowsPerPage) {
      this.casesRowsPerPage = aCasesRowsPerPage;
    }
}
