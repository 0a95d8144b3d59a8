/*
 * An entity type that adds nothing to MetricsContent; both constructors pass straight through to
 * its constructors.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.MetricsContent;

import javax.persistence.Entity;

@Entity
public class MetricsRep extends MetricsContent
{

    public MetricsRep(String metric, String profileGroupName, Double entityValue, Double groupValue)
    {
        super(metric, profileGroupName, entityValue, groupValue);
    }

    public MetricsRep()
    {
        super();
    }
    
}
