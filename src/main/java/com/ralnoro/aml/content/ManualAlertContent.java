/*
 * Collects the data for a manually created alert: the alerted entity's key, number, name, key type
 * and level code, the scenario id and name, status, suppression indicator, comment, two integer
 * risk scores, creating user, dates, user and group ids, and the transactions it covers. The
 * transaction list is the only field with a non-null default: it starts empty and grows through
 * addTransaction, while every other field stays null or zero until set. Run and create dates are
 * held as strings, with actualRunDate as a separate Date.
 */
package com.ralnoro.aml.content;

/**
 * Title:        AML (Anti-Money Laundering) SERVERS
 * Description:  Class for maintaining manual alert related content.
 */
public class ManualAlertContent {

  private String alertId;
  private String description;
  private String comment;
  private String status;
  /**
   * Starts as an empty list rather than null, so getTransactions can be iterated before any add.
   * There is no setter, and the getter returns the live list, so callers can also add to it
   * directly.
   */
  private java.util.ArrayList transactions = new java.util.ArrayList();
  private long   scenerioId;
  private String suppressionIndicator;
  private long   entityKey;
  private String entityNumber;
  private String createUser;
  private String entityKeyType;
  private String entityName;
  /**
   * runDate is a String stored as given, with no parsing, and actualRunDate is set separately, so
   * nothing keeps the two in step.
   */
  private String runDate;
  private java.util.Date actualRunDate;
  private String scenarioName;
  private String createDate;
  private String productType;
  private String entityLevelCode;
  private String userId;
  private String groupId;
  /**
   * Both risk scores are ints that default to 0, so an unset score reads as 0 instead of missing;
   * the setters accept any int with no range check.
   */
  private int    moneyLaunderingRiskScore;
  private int    terrorFinancingRiskScore;
	
  /*
   * Method definitions
   */
    public String  getAlertId() { return alertId; }
    public void setAlertId(String aAlertId) { alertId = aAlertId; }

    public String  getDescription() { return description; }
    public void setDescription(String aDescription) { description = aDescription; }

    public String getComment() {return this.comment;}
    public void setComment(String comment) { this.comment = comment; }

    public int      getMoneyLaunderingRiskScore() { return moneyLaunderingRiskScore; }
    public void setMoneyLaunderingRiskScore(int aRisk) { moneyLaunderingRiskScore=aRisk; }

    public int      getTerrorFinancingRiskScore() { return terrorFinancingRiskScore; }
    public void setTerrorFinancingRiskScore(int aRisk) { terrorFinancingRiskScore=aRisk; }

    public String    getStatus(){ return status; }
    public void  setStatus(String aStatus){ status = aStatus; }

    public java.util.ArrayList getTransactions(){ return transactions; }
    /**
     * Appends in call order with no duplicate check, so adding the same transaction twice lists it
     * twice.
     */
    public void addTransaction(TransactionContent trans) { transactions.add(trans); }

    public void     setScenerioId(long id) { scenerioId = id; }
    public long     getScenerioId() { return scenerioId; }

    public void     setSuppressionIndicator(String ind) { suppressionIndicator = ind; }
    public String   getSuppressionIndicator() { return suppressionIndicator; }

    public void     setEntityKey(long akey) { entityKey = akey; }
    public long     getEntityKey() { return entityKey; }

    public void     setEntityNumber(String num) {entityNumber = num;}
    public String   getEntityNumber() { return entityNumber; }

    public void setCreateUser(String user) {createUser = user;}
    public String getCreateUser() { return createUser; }

    public void setEntityKeyType(String t) { entityKeyType = t; }
    public String getEntityKeyType() { return entityKeyType; }

    public void setEntityName(String name) { entityName = name; }
    public String getEntityName() { return entityName; }

    public void setRunDate(String dt) { runDate = dt; }
    public String getRunDate() { return runDate; }

    public java.util.Date getActualRunDate() { return actualRunDate; }
    public void setActualRunDate(java.util.Date actualRunDate) { this.actualRunDate = actualRunDate; }

    public void setScenarioName(String name) { scenarioName = name; }
    public String getScenarioName() { return scenarioName; }

    public void setCreateDate(String dt) { createDate = dt; }
    public String getCreateDate() { return createDate; }

    public void setProductType(String type) { productType = type; }
    public String getProductType() { return productType; }

    /** Get the manual alert entity level code */
    public String getEntityLevelCode() {
      return entityLevelCode;
    }

    public void setEntityLevelCode(String level) {
      entityLevelCode = level;
    }
    
	public String getGroupId() {
		return groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

  
}
