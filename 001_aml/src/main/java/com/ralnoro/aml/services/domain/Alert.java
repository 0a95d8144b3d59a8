/*
 * Carries the details of one alert as a mutable holder. These include identifiers and codes, risk
 * scores, dates, the scenario, and the bank, transaction, customer, account, external party and
 * household it relates to. It also holds lists of neighbours, risk factors and reports, and update
 * fields. Each property has a plain getter and setter with no checks. The one exception is the
 * alert date-time, which is kept as text and can be filled from a raw string or from a Date.
 * Objects, lists and dates are stored by reference, so later changes the caller makes to them show
 * through the alert.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.NeighborContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.content.RiskContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This class represents the details of an alert
 */

public class Alert {

	/**
	 * alertId and createUserId are Strings, while scenarioId, caseId and the entity keys are
	 * Longs, so code that copies identifiers between these fields must convert them.
	 */
	private String alertId;
	private String alertThreshold;
	/**
	 * Both risk scores are boxed Integers and null means no score was set. Unboxing one into an
	 * int without a null check throws a NullPointerException.
	 */
	private Integer moneyLaunderingRisk;
	private Integer terrorFinancingRisk;
	private Date runDate;
	/**
	 * Kept as text, not as a Date. Either of the two setters below can fill it, but only
	 * setAlertDateTimeAsDate guarantees the yyyy-MM-dd HH:mm:ss layout.
	 */
	private String alertDateTime;
	/**
	 * The primary entity and the alerted entity are each held as their own key and number, and
	 * nothing in this class keeps the two pairs in step.
	 */
	private Long primaryEntityKey;
	private String primaryEntityNumber;
	private String alertedEntityLevelCode;
	private Long   alertedEntityKey;
	private String alertedEntityNumber;
	private String alertedEntityName;
	private AlertReminder latestAlertReminder;
	/**
	 * Independent of alertDateTime and runDate: setting one of these dates never changes the
	 * others.
	 */
	private Date alertDate;
	private String status;
	private String scenarioName;
	private String description;
	private String type;
	/**
	 * The scenario object, scenarioName, scenarioId and scenarioCategory are stored separately,
	 * and nothing here derives one from another.
	 */
	private Scenario scenario;
	private Long scenarioId;
	private String closeReason;
	private String alertLevel;
	private String alertName;
	private Transaction transaction;
	private String createUserId;
	private String alertTypeCd;
	private String alertCategoryCd;
	private String alertSubcategoryCd;
	/**
	 * The related objects below are kept as the references passed in and are null until set.
	 */
	private Bank bank;
	private String productType;
	
	/**
	 * Marked deprecated along with both of its accessors, but the list is still stored and
	 * returned unchanged.
	 */
	@Deprecated
	private List<RegulatoryReportListContent> regulatoryReports;
	private List<NeighborContent > nearNeighbors;
	private List<RiskContent > riskFactors;
	private Customer customer;
	private AccountContent account;
	private ExternalParty externalParty;
	private Household household;
	private Date suppressionEndDate;
	/**
	 * Boxed like the other numeric fields, so null means unset. In this class transactionsCount is
	 * an Integer.
	 */
	private Double aggregateAmount;
	private Integer transactionsCount;
	private String  scenarioCategory;
	private Long caseId;	
	private Date lastUpdateDate;
	private String lastUpdateId;
	/**
	 * The update fields are plain values: nothing in this class increments versionNumber or stamps
	 * lastUpdateDate and lastUpdateId.
	 */
	private Integer versionNumber;
	/**
	 * A free-form String with no validation in this class.
	 */
	private String action;

	public String getAlertId() {
		return alertId;
	}
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}
	public String getAlertThreshold() {
		return alertThreshold;
	}
	public void setAlertThreshold(String threshold) {
		this.alertThreshold = threshold;
	}
	public Integer getMoneyLaunderingRisk() {
		return moneyLaunderingRisk;
	}
	public void setMoneyLaunderingRisk(Integer moneyLaunderingRisk) {
		this.moneyLaunderingRisk = moneyLaunderingRisk;
	}
	public Integer getTerrorFinancingRisk() {
		return terrorFinancingRisk;
	}
	public void setTerrorFinancingRisk(Integer terrorFinancingRisk) {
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
	 * @Deprecated as this method sets a string. Use {@link #setAlertDateTimeAsDate(Date)} to set a Date
	 */
	@Deprecated
	public void setAlertDateTime(String dateTime) {
		this.alertDateTime = dateTime;
	}
	
	/**
	 * A null date is ignored and leaves any earlier value in place, so this setter cannot clear
	 * the field; only setAlertDateTime(null) does that.
	 */
	public void setAlertDateTimeAsDate(Date date){
		if(date !=null){
			// A new formatter is created on each call because SimpleDateFormat is not thread-safe.
			// It uses the JVM default time zone and the 24-hour HH pattern, so a Date at 3:04:05
			// pm local time gives a string ending in 15:04:05.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			this.alertDateTime = sdf.format(date);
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
	public void setType(String typeCode) {
		this.type = typeCode;
	}
	public Scenario getScenario() {
		return scenario;
	}
	public void setScenario(Scenario scenario) {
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
	public void setAlertName(String name) {
		this.alertName = name;
	}
	public Transaction getTransaction() {
		return transaction;
	}
	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}
	/**
	 * Returns the stored list itself, so adding to or removing from it changes this alert.
	 */
	public List<NeighborContent> getNearNeighbors() {
		return nearNeighbors;
	}
	public void setNearNeighbors( List<NeighborContent> nearNeighbors) {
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

	public AlertReminder getLatestAlertReminder() {
		return latestAlertReminder;
	}
	public void setLatestAlertReminder(AlertReminder latestAlertReminder) {
		this.latestAlertReminder = latestAlertReminder;
	}

	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public Date getSuppressionEndDate() {
		return suppressionEndDate;
	}
	public void setSuppressionEndDate(Date suppressionEndDate) {
		this.suppressionEndDate = suppressionEndDate;
	}
	public Double getAggregateAmount() {
		return aggregateAmount;
	}
	public void setAggregateAmount(Double aggregateAmount) {
		this.aggregateAmount = aggregateAmount;
	}
	public Integer getTransactionsCount() {
		return transactionsCount;
	}
	public void setTransactionsCount(Integer transactionsCount) {
		this.transactionsCount = transactionsCount;
	}	
	public String getScenarioCategory() {
			return scenarioCategory;
	}
	public void setScenarioCategory(String scenarioCategory) {
		this.scenarioCategory = scenarioCategory;
	}
	public String getAlertedEntityLevelCode() {
		return alertedEntityLevelCode;
	}
	
	public String getAlertedEntityName() {
		return alertedEntityName;
	}
	public void setAlertedEntityName(String alertedEntityName) {
		this.alertedEntityName = alertedEntityName;
	}
	public void setAlertedEntityLevelCode(String alertedEntityLevelCode) {
		this.alertedEntityLevelCode = alertedEntityLevelCode;
	}
	public Long getAlertedEntityKey() {
		return alertedEntityKey;
	}
	public void setAlertedEntityKey(Long alertedEntityKey) {
		this.alertedEntityKey = alertedEntityKey;
	}
	public String getAlertedEntityNumber() {
		return alertedEntityNumber;
	}
	public void setAlertedEntityNumber(String alertedEntityNumber) {
		this.alertedEntityNumber = alertedEntityNumber;
	}

	public Long getCaseId() {
		return caseId;
	}
	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public String getLastUpdateId() {
		return lastUpdateId;
	}
	public void setLastUpdateId(String lastUpdateId) {
		this.lastUpdateId = lastUpdateId;
	}
	public Integer getVersionNumber() {
		return versionNumber;
	}
	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	
}
