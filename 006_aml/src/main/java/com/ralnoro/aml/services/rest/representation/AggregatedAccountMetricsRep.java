/*
 * Entity-marked representation of aggregated account metrics that adds nothing to its parent; each
 * constructor forwards its arguments unchanged.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AggregatedAccountMetricsContent;

import jakarta.persistence.Entity;

@Entity
public class AggregatedAccountMetricsRep extends AggregatedAccountMetricsContent {

    public AggregatedAccountMetricsRep(String profileGroupName, String metric, int summaryBeginDateKey, double value) {
        super(profileGroupName, metric, summaryBeginDateKey, value);
    }

    /**
     * Takes a second date key and value beside the first, passed to the parent as the last two
     * arguments.
     */
    public AggregatedAccountMetricsRep(String profileGroupName, String metric, int summaryBeginDateKey, double value, int summaryBeginDateKey2, double value2) {
        super(profileGroupName, metric, summaryBeginDateKey, value, summaryBeginDateKey2, value2);
    }


    public AggregatedAccountMetricsRep() {
        super();
    }
}
