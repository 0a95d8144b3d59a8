package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.Date;

import java.util.List;
/**
 * AlertContent.java
 *
 * AlertContent represents  the data transfer mechanisms for an alert entity.
 */
public class AlertContent extends EntityContent {
    /**
     * The related entities below (account, customer, associate, household, scenario, transaction)
     * start as null and may each be null independently.
     */
    private String alertId;
    private String description;
    private String alertName;
    private AccountContent account;
    private CustomerContent customer;
    private AssociateContent associate;
    private HouseholdContent household;
    /**
     * scenario and scenarioName are set separately. Setting one does not update the other.
     */
    private ScenarioContent scenario;
    /**
     * transaction, transactions and transactionCount are independent. transactionCount is not
     * derived from the size of the transactions list.
     */
    private TransactionContent transaction;
    /**
     * alertDate and runDate are kept as Date objects, while alertDateTime is a separate String.
     * Nothing keeps them consistent.
     */
    private Date alertDate;
    private Date runDate;
    private String alertDateTime;
    private String status;
    private String scenarioName;
    private int documentCount;
    private String alertLevel;
    private String owner;
    private String primaryOwner;
    private String userId;
    private String groupId;
    private String type;
    private String alertThreshold;
    /**
     * The value is stored as given, and nothing here ties it to other fields.
     */
    private int sarCount;
    /**
     * Raw ArrayLists held by reference. Their element types are not enforced here.
     */
    private ArrayList transactions;
    private String moneyLaunderingRisk;
    private String terrorFinancingRisk;
    private int transactionCount;
    private ArrayList resultSetStats;
    private String closeReason;
    
    

    /**
     * All fields start at their Java defaults: null references and 0 counts.
     */
    public AlertContent() {
        super();
    }

    /**
     * Returns the TransactionCount value.
     *
     * @return int
     */
    public int getTransactionCount() {
        return this.transactionCount;
    }

    /**
     * Sets the TransactionCount value.
     *
     * @param transactionCount int
     */
    public void setTransactionCount(int transactionCount) {
        this.transactionCount = transactionCount;
    }

    /**
     * Returns the AlertId value.
     *
     * @return	java.lang.String
     */
    public String getAlertId() {
        return alertId;
    }

    /**
     * Sets the AlertId value.
     *
     * @param alertId the AlertId value to be set.
     */
    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    /**
     * Returns the Description value.
     *
     * @return	java.lang.String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the Description value.
     *
     * @param aDescription the Description value to be set.
     */
    public void setDescription(String aDescription) {
        description = aDescription;
    }

    /**
     * Returns the Account value.
     *
     * @return	AccountContent
     */
    public AccountContent getAccount() {
        // Returns the stored AccountContent instance itself. Changes made through it affect this
        // alert's account.
        return account;
    }

    /**
     * Sets the Account value.
     *
     * @param aAccount the Account value to be set.
     */
    public void setAccount(AccountContent aAccount) {
        account = aAccount;
    }

    /**
     * Returns the Customer value.
     *
     * @return	CustomerContent
     */
    public CustomerContent getCustomer() {
        return customer;
    }

    /**
     * Sets the Customer value.
     *
     * @param aCustomer the Customer value to be set.
     */
    public void setCustomer(CustomerContent aCustomer) {
        customer = aCustomer;
    }

    /**
     * Returns the Household value.
     *
     * @return	HouseholdContent
     */
    public HouseholdContent getHousehold() {
        return household;
    }

    /**
     * Sets the Household value.
     *
     * @param aHousehold the Household value to be set.
     */
    public void setHousehold(HouseholdContent aHousehold) {
        household = aHousehold;
    }

    /**
     * Returns the Scenario value.
     *
     * @return	ScenarioContent
     */
    public ScenarioContent getScenario() {
        return scenario;
    }

    /**
     * Sets the Scenario value.
     *
     * @param aScenario the Scenario value to be set.
     */
    public void setScenario(ScenarioContent aScenario) {
        scenario = aScenario;
    }

    /**
     * Returns the Transaction value.
     *
     * @return	TransactionContent
     */
    public TransactionContent getTransaction() {
        return transaction;
    }

    /**
     * Sets the Transaction value.
     *
     * @param transaction the Transaction value to be set.
     */
    public void setTransaction(TransactionContent transaction) {
        this.transaction = transaction;
    }

    /**
     * Returns the Money Laundering Risk value.
     *
     * @return String
     */
    public String getMoneyLaunderingRisk() {
        return this.moneyLaunderingRisk;
    }

    /**
     * Sets the Money Laundering Risk value.
     *
     * @param risk String
     */
    public void setMoneyLaunderingRisk(String risk) {
        this.moneyLaunderingRisk = risk;
    }

    /**
     * Returns the AlertDate value.
     *
     * @return	Date
     */
    public Date getAlertDate() {
        return alertDate;
    }

    /**
     * Sets the AlertDate value.
     *
     * @param aAlertDate the AlertDate value to be set.
     */
    public void setAlertDate(Date aAlertDate) {
        alertDate = aAlertDate;
    }

    /**
     * Returns the Status value.
     *
     * @return	java.lang.String
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the Status value.
     *
     * @param aStatus the Status value to be set.
     */
    public void setStatus(String aStatus) {
        status = aStatus;
    }

    /**
     * This overrides the superclass method and reads this class's own documentCount field. Any
     * count held by the superclass is not consulted.
     */
    @Override
    public int getDocumentCount() {
        return documentCount;
    }

    /**
     * Writes only this class's field. It does not call the superclass setter.
     */
    @Override
    public void setDocumentCount(int aDocumentCount) {
        documentCount = aDocumentCount;
    }

    /**
     * Returns the AlertLevel value.
     *
     * @return	java.lang.String
     */
    public String getAlertLevel() {
        return alertLevel;
    }

    /**
     * Sets the AlertLevel value.
     *
     * @param aAlertLevel the AlertLevel value to be set.
     */
    public void setAlertLevel(String aAlertLevel) {
        alertLevel = aAlertLevel;
    }

    /**
     * Returns the Owner value.
     *
     * @return	java.lang.String
     */
    public String getOwner() {
        // owner and primaryOwner are stored separately. Setting one does not change the other.
        return owner;
    }

    /**
     * Sets the Owner value.
     *
     * @param aOwner the Owner value to be set.
     */
    public void setOwner(String aOwner) {
        owner = aOwner;
    }

    /**
     * Returns the Primary Owner value.
     *
     * @return	java.lang.String
     */
    public String getPrimaryOwner() {
        return primaryOwner;
    }

    /**
     * Sets the Primary Owner value.
     *
     * @param aPrimaryOwner the Primary Owner value to be set.
     */
    public void setPrimaryOwner(String aPrimaryOwner) {
        primaryOwner = aPrimaryOwner;
    }

    /**
     * Returns the UserId value.
     *
     * @return	java.lang.String
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the UserId value.
     *
     * @param aUserId the UserId value to be set.
     */
    public void setUserId(String aUserId) {
        userId = aUserId;
    }

    /**
     * Returns the AlertName value.
     *
     * @return	java.lang.String
     */
    public String getAlertName() {
        return alertName;
    }

    /**
     * Sets the AlertName value.
     *
     * @param alertName the AlertName value to be set.
     */
    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    /**
     * Returns the Type value.
     *
     * @return	java.lang.String
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the Type value.
     *
     * @param type the Type value to be set.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the Transactions value.
     *
     * @return	ArrayList
     */
    public ArrayList getTransactions() {
        // Returns the same list instance that was set, or null. Callers should check for null
        // before iterating.
        return transactions;
    }

    /**
     * Sets the Transactions value.
     *
     * @param transactions the Transactions value to be set.
     */
    public void setTransactions(ArrayList transactions) {
        // Keeps the reference as given. No copy is made, and transactionCount is not updated.
        this.transactions = transactions;
    }

    /**
     * Returns the AlertThreshold value.
     *
     * @return	java.lang.String
     */
    public String getAlertThreshold() {
        return alertThreshold;
    }

    /**
     * Sets the AlertThreshold value.
     *
     * @param alertThreshold the AlertThreshold value to be set.
     */
    public void setAlertThreshold(String alertThreshold) {
        this.alertThreshold = alertThreshold;
    }

    /**
     * Returns the Associate value.
     *
     * @return	AssociateContent
     */
    public AssociateContent getAssociate() {
        return associate;
    }

    /**
     * Sets the Associate value.
     *
     * @param associate the AssociateContent value to be set.
     */
    public void setAssociate(AssociateContent associate) {
        this.associate = associate;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    /**
     * A free-form String kept apart from alertDate. It is not parsed or checked.
     */
    public String getAlertDateTime() {
        return alertDateTime;
    }

    public void setAlertDateTime(String alertDateTime) {
        this.alertDateTime = alertDateTime;
    }

    /**
     * Returns the Group Id.
     *
     * @return   String
     */
    public String getGroupId() {
        return this.groupId;
    }

    /**
     * Sets the Group Id.
     *
     * @param groupId  String
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the SARs Count value.
     *
     * @return int
     */
    public int getSarCount() {
        return this.sarCount;
    }

    /**
     * Sets the SARs Count value.
     *
     * @param sarCount  int
     */
    public void setSarCount(int sarCount) {
        this.sarCount = sarCount;
    }

    /**
     * Returns the Terror Financing Risk value.
     *
     * @return String
     */
    public String getTerrorFinancingRisk() {
        return this.terrorFinancingRisk;
    }

    /**
     * Sets the Terror Financing Risk value.
     *
     * @param risk String
     */
    public void setTerrorFinancingRisk(String risk) {
        this.terrorFinancingRisk = risk;
    }

    /**
     * Returns the RunDate value.
     *
     * @return	Date
     */
    public Date getRunDate() {
        return runDate;
    }

    /**
     * Sets the RunDate value.
     *
     * @param runDate the RunDate value to be set.
     */
    public void setRunDate(Date runDate) {
        this.runDate = runDate;
    }

    /**
     * Returns the ResultSetStats value.
     *
     * @return	ArrayList
     */
    public ArrayList getResultSetStats() {
        // Returns the same list instance that was set, or null.
        return resultSetStats;
    }

    /**
     * Sets the ResultSetStats value.
     *
     * @param resultSetStats the ResultSetStats value to be set.
     */
    public void setResultSetStats(ArrayList resultSetStats) {
        this.resultSetStats = resultSetStats;
    }
    
    
	/**
	 * Sets the CloseReason value.
	 *
	 * @param closeReason the CloseReason value to be set.
	 */
	public void setCloseReason( String closeReason ) {
		// The value is stored unchanged and may be null. Nothing here ties it to status.
		this.closeReason = closeReason;
	}

	/**
	 * Returns the CloseReason  value.
	 *
	 * @return     java.lang.String
	 */
	public String getCloseReason( ) {
		return this.closeReason;
	}

	/* Members used by the REST API (the services that Spring creates). */


  private List<NeighborContent> nearNeighbors;

  private List<RiskContent> riskFactors;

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
}

//  End of AlertContent.java
