/*
 * Marks the summary-group metrics content as a persistence entity usable as a representation,
 * adding no state; both constructors pass straight to the parent.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AccountSummaryGroupMetricsContent;

import jakarta.persistence.Entity;

@Entity
public class AccountSummaryGroupMetricsRep extends AccountSummaryGroupMetricsContent {
    /**
     * Arguments reach the parent in the order received.
     */
    public AccountSummaryGroupMetricsRep( String profileGroupName, String summaryGroupName, int transCount, double transAmount, double log10TransCount,
            int summaryBeginDateKey, String  summaryPeriodCode ) {
        super( profileGroupName, summaryGroupName, transCount, transAmount, log10TransCount, summaryBeginDateKey, summaryPeriodCode );
    }

    public AccountSummaryGroupMetricsRep() {
        super();
    }
}
