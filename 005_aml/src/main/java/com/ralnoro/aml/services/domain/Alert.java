/*
 * Holds one alert's data as a mutable bean: each field is private and reached through a getter and
 * a setter, and object fields such as the lists, customer, bank and household are stored and
 * returned as the very objects passed in, so later changes made by a caller show through. The only
 * setter that does real work is setAlertDateTimeAsDate, which turns a Date into the text kept in
 * alertDateTime. The deprecated string setter writes that same field unchanged. No setter checks
 * its argument, and none keeps related fields in step with each other.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.NeighborContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.content.RiskContent;
import com.ralnoro.aml.content.ScenarioContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The annotation covers the whole class, so deprecation warnings raised anywhere in its body are
 * silenced.
 */
@SuppressWarnings("deprecation")
public class Alert {
	private String							alertId;
	private String							alertThreshold;
	private String							moneyLaunderingRisk;
	private String							terrorFinancingRisk;
	private Date							runDate;
	/**
	 * Kept as text, not as a Date. After setAlertDateTimeAsDate it has the form yyyy-MM-dd
	 * HH:mm:ss, but the deprecated setter can store any string, so readers cannot rely on that
	 * form.
	 */
	private String							alertDateTime;
    /**
     * The entity key and the entity number are set separately. Nothing here derives one from the
     * other or checks that they match.
     */
    private Long                            primaryEntityKey;
    private String                          primaryEntityNumber;
    private String                          segmentId;
    private AlertReminder                   latestAlertReminder;
	private Date							alertDate;
	private String							status;
	private String							scenarioName;
	private String							description;
	private String							type;
	/**
	 * The scenario object, scenarioId and scenarioName are independent fields. Setting one leaves
	 * the others as they were, so a caller that changes the scenario must update each of them it
	 * relies on.
	 */
	private ScenarioContent 				scenario;
    private Long                            scenarioId;
	private String							closeReason;
	private String							alertLevel;
	private String							alertName;
	private Transaction						transaction;
	private String							createUserId;
	private String							ownerUserLongId;
	private String							alertTypeCd;		// Alert type code
	private String							alertCategoryCd;	// Alert category code
	private String							alertSubcategoryCd;	// Alert sub-category code
    private Bank                            bank;
    /**
     * Read and written only through its deprecated getter and setter; no other member of the class
     * touches it.
     */
    @Deprecated
	private List<RegulatoryReportListContent> regulatoryReports;
	/**
	 * The list fields are null until set and hold whatever list the setter received; the class
	 * never copies or creates them.
	 */
	private List<NeighborContent>			nearNeighbors;
	private List<RiskContent>				riskFactors;
	private Customer						customer;
	private AccountContent					account;
	private ExternalParty					externalParty;
	private Household						household;
	
	

	public String getAlertId() {
		return alertId;
	}
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}
	public String getAlertThreshold() {
		return alertThreshold;
	}
	public void setAlertThreshold(String alertThreshold) {
		this.alertThreshold = alertThreshold;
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
	public Date getRunDate() {
		return runDate;
	}
	public void setRunDate(Date runDate) {
		this.runDate = runDate;
	}
	public String getAlertDateTime() {
		return alertDateTime;
	}
	/**
	 * Stores the string exactly as given, bypassing the fixed pattern used by
	 * setAlertDateTimeAsDate. Passing null here is the only way to clear the field.
	 */
	@Deprecated
	public void setAlertDateTime(String alertDateTime) {
		this.alertDateTime = alertDateTime;
	}
	/**
	 * Builds a new SimpleDateFormat on each call because that class is not safe to share between
	 * threads. The pattern uses the JVM default time zone and a 24-hour clock, so a time of
	 * 3:07:09 PM is written as 15:07:09 after the date part, and milliseconds are dropped.
	 */
	public void setAlertDateTimeAsDate(Date alertDateTime) {
		// A null argument leaves the previous alertDateTime in place rather than clearing it.
		if (alertDateTime!=null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			String dateString= sdf.format(alertDateTime);  
			this.alertDateTime = dateString;
		}
	}
	public Date getAlertDate() {
		return alertDate;
	}
	public void setAlertDate(Date alertDate) {
		this.alertDate = alertDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getScenarioName() {
		return scenarioName;
	}
	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String alertDescription) {
		this.description = alertDescription;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ScenarioContent getScenario() {
		return scenario;
	}
	public void setScenario(ScenarioContent scenario) {
		this.scenario = scenario;
	}
	public String getCloseReason() {
		return closeReason;
	}
	public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}
	public String getAlertLevel() {
		return alertLevel;
	}
	public void setAlertLevel(String alertLevel) {
		this.alertLevel = alertLevel;
	}
	public String getAlertName() {
		return alertName;
	}
	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}
	public Transaction getTransaction() {
		return transaction;
	}
	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this alert's neighbors.
	 * It returns null if no list was set.
	 */
	public List<NeighborContent> getNearNeighbors() {
		return nearNeighbors;
	}
	public void setNearNeighbors(List<NeighborContent> nearNeighbors) {
		this.nearNeighbors = nearNeighbors;
	}
	public List<RiskContent> getRiskFactors() {
		return riskFactors;
	}
	public void setRiskFactors(List<RiskContent> riskFactors) {
		this.riskFactors = riskFactors;
	}
	@Deprecated
	public List<RegulatoryReportListContent> getRegulatoryReports() {
		return regulatoryReports;
	}
	@Deprecated
	public void setRegulatoryReports(List<RegulatoryReportListContent> regulatoryReports) {
		this.regulatoryReports = regulatoryReports;
	}
	public String getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	public String getOwnerUserLongId() {
		return ownerUserLongId;
	}
	public void setOwnerUserLongId(String ownerUserLongId) {
		this.ownerUserLongId = ownerUserLongId;
	}
	public String getAlertTypeCd() {
		return alertTypeCd;
	}
	public void setAlertTypeCd(String alertTypeCd) {
		this.alertTypeCd = alertTypeCd;
	}
	public String getAlertCategoryCd() {
		return alertCategoryCd;
	}
	public void setAlertCategoryCd(String alertCategoryCd) {
		this.alertCategoryCd = alertCategoryCd;
	}
	public String getAlertSubcategoryCd() {
		return alertSubcategoryCd;
	}
	public void setAlertSubcategoryCd(String alertSubcategoryCd) {
		this.alertSubcategoryCd = alertSubcategoryCd;
	}
    public Bank getBank() {
        return bank;
    }
    public void setBank(Bank bank) {
        this.bank = bank;
    }
    public Long getPrimaryEntityKey() {
        return primaryEntityKey;
    }
    public void setPrimaryEntityKey(Long primaryEntityKey) {
        this.primaryEntityKey = primaryEntityKey;
    }
    public Customer getCustomer() {
        return customer;
    }
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    public Long getScenarioId() {
        return scenarioId;
    }
    public void setScenarioId(Long scenarioId) {
        this.scenarioId = scenarioId;
    }
    public AccountContent getAccount() {
        return account;
    }
    public void setAccount(AccountContent account) {
        this.account = account;
    }
    public ExternalParty getExternalParty() {
        return externalParty;
    }
    public void setExternalParty(ExternalParty externalParty) {
        this.externalParty = externalParty;
    }
    public Household getHousehold() {
        return household;
    }
    public void setHousehold(Household household) {
        this.household = household;
    }
    public String getPrimaryEntityNumber() {
        return primaryEntityNumber;
    }
    public void setPrimaryEntityNumber(String primaryEntityNumber) {
        this.primaryEntityNumber = primaryEntityNumber;
    }
    public String getSegmentId() {
        return segmentId;
    }
    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }
    public AlertReminder getLatestAlertReminder() {
        return latestAlertReminder;
    }
    public void setLatestAlertReminder(AlertReminder latestAlertReminder) {
        this.latestAlertReminder = latestAlertReminder;
    }

}
