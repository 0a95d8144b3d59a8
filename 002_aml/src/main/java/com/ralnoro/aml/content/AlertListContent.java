/*
 * Holds one alert's fields as a mutable bean. Each private field is read and written only through
 * its own getter and setter, with no validation, conversion or cross-field logic, so values come
 * back exactly as they were set. Nothing ties fields together: setting alertDate leaves
 * alertDateTime untouched, and the reverse. An unset field reads as null, except entityKey, which
 * reads 0, and versionNumber, which reads -1.
 */
package com.ralnoro.aml.content;

import java.util.Date;

public class AlertListContent {
    private String alertId;
    private String alertName;
    private String alertEntity;
    /**
     * entityKey is a primitive long, so an alert never given a key reports 0 rather than null.
     */
    private long entityKey;
    private String alertLevel;
    private String description;
    /**
     * alertDate and alertDateTime are stored independently, and the String form is not derived
     * from the Date. A caller that reads both must set both itself.
     */
    private Date alertDate;
    private String alertDateTime;
    private String scenarioID;
    private String scenarioName;
    /**
     * The two risk values are kept as Strings, not numbers, and are passed through unparsed.
     */
    private String moneyLaunderingRisk;
    private String terrorFinancingRisk;
    private String status;
    private String userId;
    private String alertThreshold;
    private String type;
    private String availability;
    private String userRole;
    private String groupId;
    private String alertOwnerName;
    /**
     * Starts at -1 instead of the int default 0, so getVersionNumber returns -1 until
     * setVersionNumber is called.
     */
    private int versionNumber = -1;
    private String openedIndicator;
    private String closeReason;

    /**
     * Returns the stored Date reference itself, so a caller that mutates it also changes this
     * object's alertDate.
     */
    public Date getAlertDate() {
        return alertDate;
    }

    public String getAlertId() {
        return alertId;
    }

    public String getAlertName() {
        return alertName;
    }

    public String getAlertThreshold() {
        return alertThreshold;
    }

    public String getAlertLevel() {
        return alertLevel;
    }

    public String getDescription() {
        return description;
    }

    public String getUserId() {
        return userId;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public String getStatus() {
        return status;
    }

    public void setAlertDate(Date alertDate) {
        this.alertDate = alertDate;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public void setAlertThreshold(String alertThreshold) {
        this.alertThreshold = alertThreshold;
    }

    public void setAlertLevel(String alertLevel) {
        this.alertLevel = alertLevel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public String getScenarioID() {
        return scenarioID;
    }
    
   
    public void setScenarioID(String scenarioID) {
        this.scenarioID = scenarioID;
    }

    public String getAvailability() {
        return availability;
    }
    
    @Deprecated
    public void setAvailability(String availability) {
            this.availability = availability;
    }

    public String getAlertEntity() {
        return alertEntity;
    }

    public void setAlertEntity(String alertEntity) {
        this.alertEntity = alertEntity;
    }

    public String getUserRole() {
        return userRole;
    }

    @Deprecated
    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public String getAlertDateTime() {
        return alertDateTime;
    }

    public void setAlertDateTime(String alertDateTime) {
        this.alertDateTime = alertDateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAlertOwnerName() {
        return alertOwnerName;
    }

    public void setAlertOwnerName(String alertOwnerName) {
        this.alertOwnerName = alertOwnerName;
    }

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public String getMoneyLaunderingRisk() {
		return moneyLaunderingRisk;
	}

	public void setMoneyLaunderingRisk(String moneyLaunderingRisk) {
		this.moneyLaunderingRisk = moneyLaunderingRisk;
	}

	public String getTerrorFinancingRisk() {
		return terrorFinancingRisk;
	}

	public void setTerrorFinancingRisk(String terrorFinancingRisk) {
		this.terrorFinancingRisk = terrorFinancingRisk;
	}

	public String getOpenedIndicator() {
		return openedIndicator;
	}

	public void setOpenedIndicator(String openedIndicator) {
		this.openedIndicator = openedIndicator;
	}

	public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}

	public String getCloseReason() {
		return closeReason;
	}
}
