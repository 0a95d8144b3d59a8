/*
 * Mutable bean carrying one alert's identifiers, risk scores, dates, entity references, scenario,
 * workflow state and nested objects such as Customer, Bank, Transaction and Household. Almost
 * every accessor stores or returns the field as it is, lists and nested objects included, so
 * callers share those references rather than copies. Two setters do more: setAlertDateTimeAsDate
 * formats a Date into the alertDateTime text, and setQueueCode turns an empty code into null.
 * Related values such as scenario and scenarioId, or entitySegmentId and segmentId, are held
 * separately, and this class never keeps them in step.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.NeighborContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.content.RiskContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The class declares no equals or hashCode, so two Alert objects compare by identity even when
 * every field matches.
 */
public class Alert {
    private String alertId;

    /**
     * The threshold is held as text, so no numeric range or format is enforced on it.
     */
    private String alertThreshold;

    /**
     * Both risk scores are boxed Integers, so a missing score stays null rather than defaulting to
     * 0.
     */
    private Integer moneyLaunderingRisk;

    private Integer terrorFinancingRisk;

    /**
     * runDate, alertDate and the alertDateTime text are separate fields; setting one leaves the
     * others as they were.
     */
    private Date runDate;

    // Formatted as yyyy-MM-dd HH:mm:ss when set from a date.
    private String alertDateTime;

    /**
     * The primary entity fields and the alerted entity fields are set independently, and nothing
     * here requires them to agree.
     */
    private Long primaryEntityKey;

    private String primaryEntityNumber;
    
    private String alertedEntityLevelCode;
    
    private Long alertedEntityKey;
    
    private String alertedEntityNumber;
    
    private String alertedEntityName;

    /**
     * Holds only a single AlertReminder, which each call to the setter replaces.
     */
    private AlertReminder latestAlertReminder;

    private Date alertDate;

    private String status;

    private String scenarioName;

    private String description;

    private String type;

    /**
     * The Scenario object and scenarioId are independent; assigning a Scenario does not update
     * scenarioId, and the reverse also holds.
     */
    private Scenario scenario;

    private Long scenarioId;

    private String closeReason;

    private String alertLevel;

    private String alertName;

    private Transaction transaction;

    /**
     * Lists are stored by reference, so a caller that changes a list after setting it also changes
     * the alert's list.
     */
    private List<NeighborContent> nearNeighbors;

    private List<RiskContent> riskFactors;
    
    private String createUserId;
    
     private String alertTypeCd;
     
     private String alertCategoryCd;
      
      private String alertSubcategoryCd;
      
      private Bank bank;

    private String productType;
    /**
     * @see com.ralnoro.aml.content.RegulatoryReportListContent
     */
    @Deprecated
    private List<RegulatoryReportListContent> regulatoryReports;

    private Customer customer;

    /**
     * The account is an AccountContent from the content package, like the neighbor and risk lists,
     * while customer, external party and household are domain types.
     */
    private AccountContent account;

    private ExternalParty externalParty;

    private Household household;

    private Date suppressionEndDate;

    /**
     * aggregateAmount is a Double, so it carries binary floating-point rounding, and null means
     * that no amount was set.
     */
    private Double aggregateAmount;

    private Integer transactionsCount;

    private String scenarioCategory;

    private Long caseId;

    private String caseStatus;
    
    private Date lastUpdateDate;

    private String lastUpdateId;

    private Integer versionNumber;

    private String action;
        
    /**
     * entitySegmentId is a Long, separate from the String segmentId declared near the end; each
     * has its own accessors.
     */
    private Long entitySegmentId;

    private String segmentName;
    
    /**
     * Holds null rather than an empty string, because setQueueCode normalizes empty input.
     */
    private String queueCode;
    private String employeeIndicator;

    public String getEmployeeIndicator() {
		return employeeIndicator;
	}

	public void setEmployeeIndicator(String employeeIndicator) {
		this.employeeIndicator = employeeIndicator;
	}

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
     * This deprecated setter stores the text unchecked, so the text need not follow the yyyy-MM-dd
     * HH:mm:ss layout that setAlertDateTimeAsDate produces.
     */
    @Deprecated
    public void setAlertDateTime(String alertDateTime) {
        this.alertDateTime = alertDateTime;
    }

    /**
	 * Sets the alert date time (as yyyy-MM-dd HH:mm:ss) from the provided date object.
	 * @param date the date to set.
	 */
	public void setAlertDateTimeAsDate(final Date date) {
		// A null date leaves the previous alertDateTime in place rather than clearing it.
		if (date != null) {
			// A new SimpleDateFormat is built on each call because that class is not thread-safe
			// and must not be shared. HH is the 24-hour clock, so 2:07:09 PM becomes 14:07:09,
			// formatted in the JVM's default time zone.
			this.alertDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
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
     * Returns the stored list itself, not a copy, and returns null when the list was never set.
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

    /**
     * @see com.ralnoro.aml.content.RegulatoryReportListContent
     * @return the regulatoryReports
     */
    @Deprecated
	public List<RegulatoryReportListContent> getRegulatoryReports() {
        // The deprecated list is still stored and returned as given, by reference, like the other
        // lists.
        return regulatoryReports;
    }

    /**
     * @see com.ralnoro.aml.content.RegulatoryReportListContent
     * @param regulatoryReports the regulatoryReports to set
     */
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

    /**
     * Customer, account, external party and household are separate references, and nothing here
     * requires exactly one of them to be set.
     */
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

    /**
     * @return the aggregateAmount
     */
    public Double getAggregateAmount() {
        return aggregateAmount;
    }

    /**
     * @param aggregateAmount the aggregateAmount to set
     */
    public void setAggregateAmount(Double aggregateAmount) {
        this.aggregateAmount = aggregateAmount;
    }

    /**
     * @return the transactionsCount
     */
    public Integer getTransactionsCount() {
        return transactionsCount;
    }

    /**
     * @param transactionsCount the transactionsCount to set
     */
    public void setTransactionsCount(Integer transactionsCount) {
        this.transactionsCount = transactionsCount;
    }

    /**
     * @return the scenarioCategory
     */
    public String getScenarioCategory() {
        return scenarioCategory;
    }

    /**
     * @param scenarioCategory the scenarioCategory to set
     */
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

	/**
	 * caseId and caseStatus are set separately, so a caseId here does not imply a caseStatus.
	 */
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

	public String getCaseStatus() {
		return caseStatus;
	}

	public void setCaseStatus(String caseStatus) {
		this.caseStatus = caseStatus;
	}

	public Long getEntitySegmentId() {
		return entitySegmentId;
	}

	public void setEntitySegmentId(Long entitySegmentId) {
		this.entitySegmentId = entitySegmentId;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	/**
	 * Never returns an empty string: the field starts as null and is only assigned through
	 * setQueueCode, which maps empty input to null.
	 */
	public String getQueueCode() {
		return queueCode;
	}

	public void setQueueCode(String queueCode) {
		// StringUtils.isEmpty is true only for null and "", so both are stored as null, while a
		// value made of spaces, such as " ", is stored unchanged.
		if (StringUtils.isEmpty(queueCode)) {
			this.queueCode = null;
		} else {
			this.queueCode = queueCode;
		}
	}

	/* Members used by the REST API (the services that Spring creates). */

    private String                          segmentId;
	/**
	 * These last members behave like every other plain field: each setter stores its argument
	 * unchanged and each getter returns it.
	 */
	private String							ownerUserLongId;
	public String getOwnerUserLongId() {
		return ownerUserLongId;
	}
	public void setOwnerUserLongId(String ownerUserLongId) {
		this.ownerUserLongId = ownerUserLongId;
	}
    public String getSegmentId() {
        return segmentId;
    }
    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }
}
