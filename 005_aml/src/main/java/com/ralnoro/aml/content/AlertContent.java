package com.ralnoro.aml.content;

import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.aml.services.domain.ExternalParty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The content of an Alert.
 *
 */
public class AlertContent {

  /*
   * Alert header IDs, dates, scenario and status properties.
   */
  private String alertId;
  private String alertThreshold;
  private String moneyLaunderingRisk;
  private String terrorFinancingRisk;
  private Date runDate;
  private String alertDateTime;
  private Date alertDate;
  private String status;
  private String scenarioName;
  private String description;
  private String type;
  /**
   * The scenario object and scenarioId are set separately, and nothing here keeps the two in step.
   */
  private ScenarioContent scenario;
  private Long scenarioId;

  private String closeReason;
  private String alertLevel;
  private String alertName;
  private AccountContent account;
  /**
   * The current* fields sit alongside the plain ones so the entity as alerted can differ from its
   * latest version. Each pair is set on its own.
   */
  private AccountContent currentAccount;
  @Deprecated
  private AssociateContent associate;
  private CustomerContent customer;
  private CustomerContent currentCustomer;
  private HouseholdContent household;
  private HouseholdContent currentHousehold;
  private TransactionContent transaction;
  
  private String createUserId;
  private String ownerUserLongId;
  private String alertTypeCd;
  private String alertCategoryCd;
  private String alertSubcategoryCd;
  private Bank bank;
  private Bank currentBank;
  private ExternalParty externalParty;

  @Deprecated
  private List<RegulatoryReportListContent> regulatoryReports;

  private List<NeighborContent> nearNeighbors;

  private List<RiskContent> riskFactors;

  /**
   * Get the AlertId of the Alert
   *
   * @return The string AlertId
   */
  public String getAlertId() {
    return this.alertId;
  }

  /**
   * Set the AlertId fo this Alert to a new AlertId
   *
   * @param alertId
   *            The AlertId that should be saved
   */
  public void setAlertId(String alertId) {
    this.alertId = alertId;
  }

  /**
   * Get the alertThreshold fot this alert
   *
   * @return The alertThreshold as a String
   */
  public String getAlertThreshold() {
    return this.alertThreshold;
  }

  /**
   * Set the Alert threshold for this alert to a new value
   *
   * @param threshold
   *            The threshold as a String
   */
  public void setAlertThreshold(String threshold) {
    this.alertThreshold = threshold;
  }

  /**
   * Gets the moneyLaunderingRisk level for this alert
   *
   * @return The alert moneyLaunderingRisk as a String
   */
  public String getMoneyLaunderingRisk() {
    return moneyLaunderingRisk;
  }

  /**
   * Sets the moneyLaunderingRisk level for tihs alert to a new value
   * 
   * @param moneyLaunderingRisk
   *          The new moneyLaunderingRisk level as a String
   */
  public void setMoneyLaunderingRisk(String moneyLaunderingRisk) {
    this.moneyLaunderingRisk = moneyLaunderingRisk;
  }

  /**
   * Gets the terrirorFinancingRisk level for this alert
   *
   * @return The alert terrorFinancingRisk as a String
   */
  public String getTerrorFinancingRisk() {
    return terrorFinancingRisk;
  }

  /**
   * Sets the terrorFinancingRisk level for tihs alert to a new value
   * 
   * @param terrorFinancingRisk
   *          The new terrorFinancingRisk level as a String
   */
  public void setTerrorFinancingRisk(String terrorFinancingRisk) {
    this.terrorFinancingRisk = terrorFinancingRisk;
  }

  /**
   * Retrieves the run date of this alert.
   *
   * @return The Date the alert was run on. Null if there is no such date.
   */
  public Date getRunDate() {
    return this.runDate;
  }

  /**
   * Sets the run date of this alert to a new value.
   *
   * @param runDate
   *            The Date to set the run date to.
   */
  public void setRunDate(Date runDate) {
    this.runDate = runDate;
  }

  /**
   * Retrieves the alert time
   *
   * @return The alert time
   */
  public String getAlertDateTime() {
    return this.alertDateTime;
  }

  /**
   * Sets the alert time
   *
   * @param string
   *            The alert time
   */
  @Deprecated
  public void setAlertDateTime(String string) {
    this.alertDateTime = string;
  }

  /**
   * Sets the alert time
   *
   * @param date
   *            The alert time
   */
  public void setAlertDateTime(Date date) {
    // Stores the date as text such as "2015-03-07 14:05:09", in 24-hour form, using the default
    // time zone. A null date throws, because format needs a value.
    this.alertDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
  }

  /**
   * Gets the date this alert was created on.
   *
   * @return The Date the alert was created on.
   */
  public Date getAlertDate() {
    return alertDate;
  }

  /**
   * Sets the Date this alert was created on.
   *
   * @param alertDate
   *            the value the Date will change to
   */
  public void setAlertDate(Date alertDate) {
    this.alertDate = alertDate;
  }

  /**
   * Gets the current status of this alert.
   *
   * @return The current status of this alert.
   */
  public String getStatus() {
    return this.status;
  }

  /**
   * Sets the status of this alert. Set status to a new value.
   *
   * @param status
   *            The new status of this alert.
   */
  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * Retrieves the scenario name.
   *
   * @return the The name of the scenario.
   */
  public String getScenarioName() {
    return this.scenarioName;
  }

  /**
   * Sets the scenario name to a new value.
   *
   * @param scenarioName
   *            The new name.
   */
  public void setScenarioName(String scenarioName) {
    this.scenarioName = scenarioName;
  }

  /**
   * Retrieves the alert description.
   *
   * @return The String describing the alert.
   */
  public String getDescription() {
    return this.description;
  }

  /**
   * Sets the description of the alert.
   *
   * @param alertDescription
   *            The new description.
   */
  public void setDescription(String alertDescription) {
    this.description = alertDescription;
  }

  /**
   * Retrieves the type of the alert.
   *
   * @return The String describing the alert type.
   */
  public String getType() {
    return this.type;
  }

  /**
   * Sets the type description.
   *
   * @param type
   *            The new String.
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Retrieves the scenario containing this alert.
   *
   * @return (Scenario) containing this alert
   */
  public ScenarioContent getScenario() {
    return this.scenario;
  }

  /**
   * Sets a new Scenario Content for this Alert.
   *
   * @param scenario
   *            The new Scenario for this Alert.
   */
  public void setScenario(
          ScenarioContent scenario) {
    this.scenario = scenario;
  }

  /**
   * Gets the reason the alert was closed.
   *
   * @return The String describing the reason the alert was closed.
   */
  public String getCloseReason() {
    return this.closeReason;
  }

  /**
   * Sets the reason the alert was closed.
   *
   * @param closeReason
   *            The new String describing the reason the alert was closed.
   */
  public void setCloseReason(String closeReason) {
    this.closeReason = closeReason;
  }

  /**
   * Gets the AlertLevel this alert.
   *
   * @return The String describing the AlertLevel of this alert.
   */
  public String getAlertLevel() {
    return this.alertLevel;
  }

  /**
   * Sets the AlertLevel this alert to a new value
   *
   * @param alertLevel
   *            The new String describing the AlertLevel.
   */
  public void setAlertLevel(String alertLevel) {
    this.alertLevel = alertLevel;
  }

  /**
   * Gets the name of the alert
   *
   * @return The String describing the alert name.
   */
  public String getAlertName() {
    return this.alertName;
  }

  /**
   * Sets the name of the alert. Sets the alert name to a new String.
   *
   * @param alertName
   *            The new alert name.
   */
  public void setAlertName(String alertName) {
    this.alertName = alertName;
  }

  /*
   * Alert entity accessors: Account/Assoc/Customer/Household/Trans
   */

  /**
   * Gets the Account this Alert is Based on.
   *
   * @return The Account of this Alert.
   */
  public AccountContent getAccount() {
    return this.account;
  }

  /**
   * Sets a new Account to this Alert.
   *
   * @param account
   *            The new Account of this Alert.
   */
  public void setAccount(AccountContent account) {
    this.account = account;
  }

  /**
   * Gets the most recent version of Account this Alert is Based on.
   *
   * @return The Account of this Alert.
   */
  public AccountContent getCurrentAccount() {
    return this.currentAccount;
  }

  /**
   * Sets a new currentAccount to this Alert.
   *
   * @param currentAccount
   *            The new Account of this Alert.
   */
  public void setCurrentAccount(AccountContent currentAccount) {
    this.currentAccount = currentAccount;
  }

  /**
   * Gets the Associate this Alert is based on.
   *
   * @return The Assoicate of this Alert.
   */
  @Deprecated
  public AssociateContent getAssociate() {
    return this.associate;
  }

  /**
   * Sets the new Associate to be part of this Alert.
   *
   * @param associate
   *            The new Associate of this alert.
   */
  @Deprecated
  public void setAssociate(AssociateContent associate) {
    this.associate = associate;
  }

  /**
   * Gets the Customer this Alert is based on.
   *
   * @return The Customer of this Alert.
   */
  public CustomerContent getCustomer() {
    return this.customer;
  }

  /**
   * Sets the new Customer to be part of this alert.
   *
   * @param customer
   *            The new Customer of this alert.
   */
  public void setCustomer(CustomerContent customer) {
    this.customer = customer;
  }

  /**
   * Gets the most recent version Customer this Alert is based on.
   *
   * @return The Customer of this Alert.
   */
  public CustomerContent getCurrentCustomer() {
    return this.currentCustomer;
  }

  /**
   * Sets the new Customer to be part of this alert.
   *
   * @param currentCustomer
   *            The new Customer of this alert.
   */
  public void setCurrentCustomer(CustomerContent currentCustomer) {
    this.currentCustomer = currentCustomer;
  }

  /**
   * Gets the Household this Alert is based on.
   *
   * @return The Household this is based on.
   */
  public HouseholdContent getHousehold() {
    return this.household;
  }

  /**
   * Sets the new Household to be part of this alert.
   *
   * @param household
   *            The new Household of this alert.
   */
  public void setHousehold(HouseholdContent household) {
    this.household = household;
  }

  /**
   * Gets the most recent version Household this Alert is based on.
   *
   * @return The Household this is based on.
   */
  public HouseholdContent getCurrentHousehold() {
    return this.currentHousehold;
  }

  /**
   * Sets the new Household to be part of this alert.
   *
   * @param currentHousehold
   *            The new Household of this alert.
   */
  public void setCurrentHousehold(HouseholdContent currentHousehold) {
    this.currentHousehold = currentHousehold;
  }

  /**
   * Gets the Transaction this Alert is based on.
   *
   * @return The Transaction this Alert is based on.
   */
  public TransactionContent getTransaction() {
    return this.transaction;
  }

  /**
   * Sets the new Transaction to be part of this Alert.
   *
   * @param transaction
   *            The new Transaction of this alert.
   */
  public void setTransaction(TransactionContent transaction) {
    this.transaction = transaction;
  }

  /*
   * Near Neighbor accessors
   */

  /**
   * Gets a list of Near Neighbors.
   *
   * @return (List<NearNeighbor>) A list of Near Neighbors.
   */
  public List<NeighborContent> getNearNeighbors() {
    return nearNeighbors;
  }

  /**
   * Sets the list of Near Neighbors to a new list.
   *
   * @param nearNeighbor
   *            The List<NearNeighbor> to replace the current list.
   */
  public void setNearNeighbors(List<NeighborContent> nearNeighbor) {
    this.nearNeighbors = nearNeighbor;
  }

  /*
   * Risk Factor accessors
   */

  /**
   * Gets a list of Risk Factors
   *
   * @return (List<RiskFactor>) A list of Risk Factors.
   */
  public List<RiskContent> getRiskFactors() {
    return riskFactors;
  }

  /**
   * Sets the list of Risk Factors to a new list.
   *
   * @param riskFactor
   *            The List<RiskFactor> to replace the current list.
   */
  public void setRiskFactors(List<RiskContent> riskFactor) {
    this.riskFactors = riskFactor;
  }

  @Deprecated
  public List<RegulatoryReportListContent> getRegulatoryReports() {
    return regulatoryReports;
  }

  @Deprecated
  public void setRegulatoryReports(
          List<RegulatoryReportListContent> regulatoryReports) {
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

  /**
   * Gets the entity number depending on the alert level
   * 
   * @return The number of the alerted entity, or null for an unknown level.
   */
  public String getEntityNumber() {
    // The alert level picks which entity supplies the number. For example, "ACC" reads the account
    // number and "TRN" reads the transaction reference. The codes are matched exactly and are
    // case-sensitive.
    String level = getAlertLevel();

    if ("ACC".equals(level)) {
      // The entity for the matching level must be set first. A null account, household, customer
      // or transaction here throws NullPointerException.
      return getAccount().getAccountNumber();
    }
    if ("HHD".equals(level)) {
      return getHousehold().getHouseholdNumber();
    }
    if ("PTY".equals(level)) {
      return getCustomer().getCustomerNumber();
    }
    if ("TRN".equals(level)) {
      return getTransaction().getTransactionReferenceNumber();
    }
    // An alert level that is null or any other code gives null, not an exception.
    return null;
  }

  public Long getScenarioId() {
    return scenarioId;
  }

  public void setScenarioId(Long scenarioId) {
    this.scenarioId = scenarioId;
  }

  public Bank getBank() {
    return bank;
  }

  public void setBank(Bank bank) {
    this.bank = bank;
  }

  public Bank getCurrentBank() {
    return currentBank;
  }

  public void setCurrentBank(Bank currentBank) {
    this.currentBank = currentBank;
  }

  public ExternalParty getExternalParty() {
    return externalParty;
  }

  public void setExternalParty(ExternalParty externalParty) {
    this.externalParty = externalParty;
  }
}
