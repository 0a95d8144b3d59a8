/*
 * Adds only constructors to MetricsContent: one passing all four values to the parent constructor,
 * and a no-argument one.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.MetricsContent;

import jakarta.persistence.Entity;

@Entity
public class MetricsRep extends MetricsContent {


    public MetricsRep(String metric, String profileGroupName, Double entityValue, Double groupValue) {
        super(metric, profileGroupName, entityValue, groupValue);
    }

    public MetricsRep() {
    }

}
