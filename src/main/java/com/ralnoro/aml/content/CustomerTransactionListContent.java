package com.ralnoro.aml.content;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomerTransactionListContent
{
  private String transactionKey;	
  private String transactionNumber;	
  private String accountNumber;
  private String roleDesc;
  private Date transactionDate;
  private String currencyCode;
  private String primaryMediumDesc;
  private String secondaryMediumDesc;
  private String mechanismDesc;
  private String countryCode;
  private String secondaryAccountNumber;
  private String relatedInd;
  private String thirdPartyInd;
  private BigDecimal currencyAmount;
  private String transactionCDIDesc;
  private String remitterName;
  private String beneficiaryName;
  private String branchName;
  private String associateName;
  private String transactionDesc;
  private String statusDesc;
  private String remitterKey;
  private String beneficiaryKey;
  private String branchKey;
  private String associateKey;
  private String associateNumber;
  private String branchNumber;
  private String partyNumber;
  private String partyName;
  
  public CustomerTransactionListContent()
  {
    // default constructor
  }

  /**
   * @return the accountNumber
   */
  public String getAccountNumber()
  {
    return accountNumber;
  }
  
  /**
   * @param accountNumber the accountNumber to set
   */
  public void setAccountNumber(String accountNumber)
  {
    this.accountNumber = accountNumber;
  }
  
  /**
   * @return the associateName
   */
  public String getAssociateName()
  {
    return associateName;
  }
  
  /**
   * @param associateName the associateName to set
   */
  public void setAssociateName(String associateName)
  {
    this.associateName = associateName;
  }
  
  /**
   * @return the beneficiaryName
   */
  public String getBeneficiaryName()
  {
    return beneficiaryName;
  }
  
  /**
   * @param beneficiaryName the beneficiaryName to set
   */
  public void setBeneficiaryName(String beneficiaryName)
  {
    this.beneficiaryName = beneficiaryName;
  }
  
  /**
   * @return the branchName
   */
  public String getBranchName()
  {
    return branchName;
  }

  /**
   * @param branchName the branchName to set
   */
  public void setBranchName(String branchName)
  {
    this.branchName = branchName;
  }

  /**
   * @return the date
   */
  public Date getTransactionDate()
  {
    return transactionDate;
  }
  
  /**
   * @param date the date to set
   */
  public void setTransactionDate(Date date)
  {
    this.transactionDate = date;
  }

  public void setTransactionDateAsInt(int date)
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    try
    {
      this.transactionDate = sdf.parse(Integer.toString(date));
    }
    catch (final ParseException pe)
    {
      // skip...
    }
  }
  
  /**
   * @return the countryCode
   */
  public String getCountryCode()
  {
    return countryCode;
  }
  
  /**
   * @param countryCode the countryCode to set
   */
  public void setCountryCode(String countryCode)
  {
    this.countryCode = countryCode;
  }
  
  /**
   * @return the currencyAmount
   */
  public BigDecimal getCurrencyAmount()
  {
    return currencyAmount;
  }
  
  /**
   * @param currencyAmount the currencyAmount to set
   */
  public void setCurrencyAmount(BigDecimal currencyAmount)
  {
    this.currencyAmount = currencyAmount;
  }
  
  /**
   * @return the currencyCode
   */
  public String getCurrencyCode()
  {
    return currencyCode;
  }
  
  /**
   * @param currencyCode the currencyCode to set
   */
  public void setCurrencyCode(String currencyCode)
  {
    this.currencyCode = currencyCode;
  }

  /**
   * @return the mechanismDesc
   */
  public String getMechanismDesc()
  {
    return mechanismDesc;
  }

  /**
   * @param mechanismDesc the mechanismDesc to set
   */
  public void setMechanismDesc(String mechanismDesc)
  {
    this.mechanismDesc = mechanismDesc;
  }

  /**
   * @return the primaryMediumDesc
   */
  public String getPrimaryMediumDesc()
  {
    return primaryMediumDesc;
  }

  /**
   * @param primaryMediumDesc the primaryMediumDesc to set
   */
  public void setPrimaryMediumDesc(String primaryMediumDesc)
  {
    this.primaryMediumDesc = primaryMediumDesc;
  }

  /**
   * @return the relatedInd
   */
  public String getRelatedInd()
  {
    return relatedInd;
  }

  /**
   * @param relatedInd the relatedInd to set
   */
  public void setRelatedInd(String relatedInd)
  {
    this.relatedInd = relatedInd;
  }

  /**
   * @return the remitterName
   */
  public String getRemitterName()
  {
    return remitterName;
  }

  /**
   * @param remitterName the remitterName to set
   */
  public void setRemitterName(String remitterName)
  {
    this.remitterName = remitterName;
  }

  /**
   * @return the roleDesc
   */
  public String getRoleDesc()
  {
    return roleDesc;
  }

  /**
   * @param roleDesc the roleDesc to set
   */
  public void setRoleDesc(String roleDesc)
  {
    this.roleDesc = roleDesc;
  }

  /**
   * @return the secondaryAccountNumber
   */
  public String getSecondaryAccountNumber()
  {
    return secondaryAccountNumber;
  }

  /**
   * @param secondaryAccountNumber the secondaryAccountNumber to set
   */
  public void setSecondaryAccountNumber(String secondaryAccountNumber)
  {
    this.secondaryAccountNumber = secondaryAccountNumber;
  }

  /**
   * @return the secondaryMediumDesc
   */
  public String getSecondaryMediumDesc()
  {
    return secondaryMediumDesc;
  }

  /**
   * @param secondaryMediumDesc the secondaryMediumDesc to set
   */
  public void setSecondaryMediumDesc(String secondaryMediumDesc)
  {
    this.secondaryMediumDesc = secondaryMediumDesc;
  }

  /**
   * @return the statusDesc
   */
  public String getStatusDesc()
  {
    return statusDesc;
  }

  /**
   * @param statusDesc the statusDesc to set
   */
  public void setStatusDesc(String statusDesc)
  {
    this.statusDesc = statusDesc;
  }

  /**
   * @return the thirdPartyInd
   */
  public String getThirdPartyInd()
  {
    return thirdPartyInd;
  }

  /**
   * @param thirdPartyInd the thirdPartyInd to set
   */
  public void setThirdPartyInd(String thirdPartyInd)
  {
    this.thirdPartyInd = thirdPartyInd;
  }

  /**
   * @return the transactionCDIDesc
   */
  public String getTransactionCDIDesc()
  {
    return transactionCDIDesc;
  }

  /**
   * @param transactionCDIDesc the transactionCDIDesc to set
   */
  public void setTransactionCDIDesc(String transactionCDIDesc)
  {
    this.transactionCDIDesc = transactionCDIDesc;
  }

  /**
   * @return the transactionDesc
   */
  public String getTransactionDesc()
  {
    return transactionDesc;
  }

  /**
   * @param transactionDesc the transactionDesc to set
   */
  public void setTransactionDesc(String transactionDesc)
  {
    this.transactionDesc = transactionDesc;
  }

  /**
   * @return the transactionKey
   */
  public String getTransactionKey()
  {
    return transactionKey;
  }

  /**
   * @param transactionKey the transactionKey to set
   */
  public void setTransactionKey(String transactionKey)
  {
    this.transactionKey = transactionKey;
  }

  /**
   * @return the transactionNumber
   */
  public String getTransactionNumber()
  {
    return transactionNumber;
  }

  /**
   * @param transactionNumber the transactionNumber to set
   */
  public void setTransactionNumber(String transactionNumber)
  {
    this.transactionNumber = transactionNumber;
  }
  
  /**
   * @return the associateKey
   */
  public String getAssociateKey()
  {
    return associateKey;
  }

  /**
   * @param associateKey the associateKey to set
   */
  public void setAssociateKey(String associateKey)
  {
    this.associateKey = associateKey;
  }

  /**
   * @return the beneficiaryKey
   */
  public String getBeneficiaryKey()
  {
    return beneficiaryKey;
  }

  /**
   * @param beneficiaryKey the beneficiaryKey to set
   */
  public void setBeneficiaryKey(String beneficiaryKey)
  {
    this.beneficiaryKey = beneficiaryKey;
  }

  /**
   * @return the branchKey
   */
  public String getBranchKey()
  {
    return branchKey;
  }

  /**
   * @param branchKey the branchKey to set
   */
  public void setBranchKey(String branchKey)
  {
    this.branchKey = branchKey;
  }

  /**
   * @return the remitterKey
   */
  public String getRemitterKey()
  {
    return remitterKey;
  }

  /**
   * @param remitterKey the remitterKey to set
   */
  public void setRemitterKey(String remitterKey)
  {
    this.remitterKey = remitterKey;
  }
  
  /**
   * @return the associateNumber
   */
  public String getAssociateNumber()
  {
    return associateNumber;
  }

  /**
   * @param associateNumber the associateNumber to set
   */
  public void setAssociateNumber(String associateNumber)
  {
    this.associateNumber = associateNumber;
  }
  
  /**
   * @return the branchNumber
   */
  public String getBranchNumber()
  {
    return branchNumber;
  }

  /**
   * @param branchNumber the branchNumber to set
   */
  public void setBranchNumber(String branchNumber)
  {
    this.branchNumber = branchNumber;
  }
  
  public void setPartyNumber(String partyNumber) {
	this.partyNumber = partyNumber;
  }
  
  public String getPartyNumber(){
	return partyNumber;
  }
  
  public void setPartyName(String partyName) {
	  this.partyName = partyName;
  }
	  
  public String getPartyName(){
	  return partyName;
  }

	private String triggerInd;
	private String alertId;

	public String getTriggerInd() {
		return triggerInd;
	}

	public void setTriggerInd(String triggerInd) {
		this.triggerInd = triggerInd;
	}

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}
}
