/*
 * Adds one incidentRk string to Alert, which is stored and returned as given with no checks.
 */
package com.ralnoro.aml.services.domain;

public class ManualAlert extends Alert {
    protected String incidentRk;

    public String getIncidentRk() {
        return incidentRk;
    }

    public void setIncidentRk(String incidentRK) {
        this.incidentRk = incidentRK;
    }

}
