/*
 * Entity subtype of AccountSummaryGroupMetricsContent that adds no state. One constructor hands
 * all seven metric values unchanged to the superclass, and the other leaves them at the superclass
 * defaults.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AccountSummaryGroupMetricsContent;

import javax.persistence.Entity;

@Entity
public class AccountSummaryGroupMetricsRep extends AccountSummaryGroupMetricsContent {
    
    public AccountSummaryGroupMetricsRep(String profileGroupName, String summaryGroupName, int transCount,
            double transAmount, double log10TransCount, int summaryBeginDateKey,
            String summaryPeriodCode) {
        super(profileGroupName, summaryGroupName, transCount, transAmount, log10TransCount, summaryBeginDateKey, summaryPeriodCode);
    }

    // Default constructor
    public AccountSummaryGroupMetricsRep() {
        super();
    }    

}
