/*
 * Entity form of AggregatedAccountMetricsContent that adds no members. Each constructor passes its
 * values unchanged to the matching superclass constructor.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AggregatedAccountMetricsContent;

import javax.persistence.Entity;

@Entity
public class AggregatedAccountMetricsRep extends AggregatedAccountMetricsContent {
    

    public AggregatedAccountMetricsRep(String profileGroupName, String metric, int summaryBeginDateKey,
                double value) {
        super(profileGroupName, metric, summaryBeginDateKey, value);
    }
    
    /**
     * Takes a second begin-date key and value after the first pair and passes both pairs in the
     * same order.
     */
    public AggregatedAccountMetricsRep(String profileGroupName, String metric, int summaryBeginDateKey,  double value, 
               int summaryBeginDateKey2, double value2) {
        super(profileGroupName, metric, summaryBeginDateKey, value, summaryBeginDateKey2, value2);
    }

    public AggregatedAccountMetricsRep() {
        super();
    }

}
