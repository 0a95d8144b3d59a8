package com.ralnoro.aml.content;

/**
 * Plain holder for one row of a customer's transaction list. Every field starts unset: strings are
 * null and the date is 0 until a setter runs.
 */
public class CustomerTransactionListContent
{
  private String transactionKey;
  private String transactionNumber;
  private String accountNumber;
  private String roleDesc;
  /**
   * Kept as an int, not a date object, so no date arithmetic or formatting happens here. Callers
   * must agree on how the number is encoded.
   */
  private int transactionDate;
  private String currencyCode;
  private String primaryMediumDesc;
  private String secondaryMediumDesc;
  private String mechanismDesc;
  private String countryCode;
  private String secondaryAccountNumber;
  /**
   * The indicator is kept as the raw string it was given. Nothing here checks its value.
   */
  private String relatedInd;
  private String thirdPartyInd;
  /**
   * The amount is held as text, so no numeric rounding or currency scaling happens in this class.
   */
  private String currencyAmount;
  private String transactionCDIDesc;
  private String remitterName;
  private String beneficiaryName;
  private String branchName;
  private String associateName;
  private String transactionDesc;
  private String statusDesc;
  /**
   * The key fields hold identifiers for the remitter, beneficiary, branch and associate, separate
   * from their display names. Setting a name never changes the matching key.
   */
  private String remitterKey;
  private String beneficiaryKey;
  private String branchKey;
  private String associateKey;
  private String associateNumber;
  private String branchNumber;
  /**
   * The party number and party name are independent fields. Neither setter fills in or checks the
   * other.
   */
  private String partyNumber;
  private String partyName;

  /**
   * @return Returns the Account Number.
   */
  public String getAccountNumber()
  {
    return accountNumber;
  }
  /**
   * @param aAccountNumber
   *          The Account Number to set.
   */
  public void setAccountNumber(String aAccountNumber)
  {
    accountNumber = aAccountNumber;
  }
  /**
   * @return Returns the associateName
   */
  public String getAssociateName()
  {
    return associateName;
  }
  /**
   * @param associateName The associateName to set.
   */
  public void setAssociateName(String associateName)
  {
    this.associateName = associateName;
  }
  /**
   * @return Returns the beneficiaryName
   */
  public String getBeneficiaryName()
  {
    return beneficiaryName;
  }
  /**
   * @param beneficiaryName The beneficiaryName to set.
   */
  public void setBeneficiaryName(String beneficiaryName)
  {
    this.beneficiaryName = beneficiaryName;
  }
  /**
   * @return Returns the branchName
   */
  public String getBranchName()
  {
    return branchName;
  }
  /**
   * @param branchName The branchName to set.
   */
  public void setBranchName(String branchName)
  {
    this.branchName = branchName;
  }
  /**
   * @return Returns the Transaction Date
   */
  public int getTransactionDate()
  {
    return transactionDate;
  }
  /**
   * @param transactionDate
   *          The Transaction Date to set.
   */
  public void setTransactionDate(int transactionDate)
  {
    this.transactionDate = transactionDate;
  }
  /**
   * @return Returns the Country Code.
   */
  public String getCountryCode()
  {
    return countryCode;
  }
  /**
   * @param aCountryCode
   *          The Country Code to set.
   */
  public void setCountryCode(String aCountryCode)
  {
    countryCode = aCountryCode;
  }
  /**
   * @return Returns the currencyAmount.
   */
  public String getCurrencyAmount()
  {
    return currencyAmount;
  }
  /**
   * @param currencyAmount
   *          The currency amount to set.
   */
  public void setCurrencyAmount(String currencyAmount)
  {
    this.currencyAmount = currencyAmount;
  }
  /**
   * @return Returns the currencyCode.
   */
  public String getCurrencyCode()
  {
    return currencyCode;
  }
  /**
   * @param aCurrencyCode
   *          The Currency Code to set.
   */
  public void setCurrencyCode(String aCurrencyCode)
  {
    currencyCode = aCurrencyCode;
  }
  /**
   * @return Returns the Mechanism Description.
   */
  public String getMechanismDesc()
  {
    return mechanismDesc;
  }
  /**
   * @param aMechanismDesc
   *          The Mechanism Description to set.
   */
  public void setMechanismDesc(String aMechanismDesc)
  {
    mechanismDesc = aMechanismDesc;
  }
  /**
   * @return Returns the Primary Medium Description.
   */
  public String getPrimaryMediumDesc()
  {
    return primaryMediumDesc;
  }
  /**
   * @param aPrimaryMediumDesc
   *          The Primary Medium Description to set.
   */
  public void setPrimaryMediumDesc(String aPrimaryMediumDesc)
  {
    primaryMediumDesc = aPrimaryMediumDesc;
  }
  /**
   * @return Returns the Related Indicator.
   */
  public String getRelatedInd()
  {
    return relatedInd;
  }
  /**
   * @param aRelatedInd
   *          The Related Indicator to set.
   */
  public void setRelatedInd(String aRelatedInd)
  {
    relatedInd = aRelatedInd;
  }
  /**
   * @return Returns the remitterName
   */
  public String getRemitterName()
  {
    return remitterName;
  }
  /**
   * @param remitterName The remitterName to set.
   */
  public void setRemitterName(String remitterName)
  {
    this.remitterName = remitterName;
  }
  /**
   * @return Returns the Role Description.
   */
  public String getRoleDesc()
  {
    return roleDesc;
  }
  /**
   * @param aRoleDesc
   *          The Role Description to set.
   */
  public void setRoleDesc(String aRoleDesc)
  {
    roleDesc = aRoleDesc;
  }
  /**
   * @return Returns the secondaryAccountNumber
   */
  public String getSecondaryAccountNumber()
  {
    return secondaryAccountNumber;
  }
  /**
   * @param secondaryAccountNumber The secondaryAccountNumber to set.
   */
  public void setSecondaryAccountNumber(String secondaryAccountNumber)
  {
    this.secondaryAccountNumber = secondaryAccountNumber;
  }
  /**
   * @return Returns the Secondary Medium Description.
   */
  public String getSecondaryMediumDesc()
  {
    return secondaryMediumDesc;
  }
  /**
   * @param aSecondaryMediumDesc
   *          The Secondary Medium Description to set.
   */
  public void setSecondaryMediumDesc(String aSecondaryMediumDesc)
  {
    secondaryMediumDesc = aSecondaryMediumDesc;
  }
  /**
   * @return Returns the Status Description.
   */
  public String getStatusDesc()
  {
    return statusDesc;
  }
  /**
   * @param aStatusDesc
   *          The Status Description to set.
   */
  public void setStatusDesc(String aStatusDesc)
  {
    statusDesc = aStatusDesc;
  }
  /**
   * @return Returns the Third Party Indicator.
   */
  public String getThirdPartyInd()
  {
    return thirdPartyInd;
  }
  /**
   * @param aThirdPartyInd
   *          The Third Party Indicator to set.
   */
  public void setThirdPartyInd(String aThirdPartyInd)
  {
    thirdPartyInd = aThirdPartyInd;
  }
  /**
   * @return Returns the Transaction CDI Description.
   */
  public String getTransactionCDIDesc()
  {
    return transactionCDIDesc;
  }
  /**
   * @param aTransactionCDIDesc
   *          The Transaction CDI Description to set.
   */
  public void setTransactionCDIDesc(String aTransactionCDIDesc)
  {
    transactionCDIDesc = aTransactionCDIDesc;
  }

  /**
   * @return Returns the Transaction Description.
   */
  public String getTransactionDesc()
  {
    return transactionDesc;
  }
  /**
   * @param transactionDesc
   *          The Transaction Description to set.
   */
  public void setTransactionDesc(String transactionDesc)
  {
    this.transactionDesc = transactionDesc;
  }
  /**
   * @return Returns the transactionKey
   */
  public String getTransactionKey()
  {
    return transactionKey;
  }
  /**
   * @param transactionKey The transactionKey to set.
   */
  public void setTransactionKey(String transactionKey)
  {
    this.transactionKey = transactionKey;
  }

  /**
   * @return Returns the transaction number.
   */
  public String getTransactionNumber()
  {
    return transactionNumber;
  }

  /**
   * @param newNumber The transaction number to set.
   */
  public void setTransactionNumber(String newNumber)
  {
    transactionNumber = newNumber;
  }


  /**
   * The key accessors below store and return the given reference unchanged, and null is accepted.
   */
  public String getAssociateKey()
  {
    return associateKey;
  }

  public void setAssociateKey(String associateKey)
  {
    this.associateKey = associateKey;
  }

  public String getBeneficiaryKey()
  {
    return beneficiaryKey;
  }

  public void setBeneficiaryKey(String beneficiaryKey)
  {
    this.beneficiaryKey = beneficiaryKey;
  }

  public String getBranchKey()
  {
    return branchKey;
  }

  public void setBranchKey(String branchKey)
  {
    this.branchKey = branchKey;
  }
  
  public String getRemitterKey()
  {
    return remitterKey;
  }
  
  public void setRemitterKey(String remitterKey)
  {
    this.remitterKey = remitterKey;
  }

  public String getAssociateNumber() {
    return associateNumber;
  }

  public void setAssociateNumber(String associateNumber) {
    this.associateNumber = associateNumber;
  }

  public String getBranchNumber() {
    return branchNumber;
  }

  public void setBranchNumber(String branchNumber) {
    this.branchNumber = branchNumber;
  }
  
  public void setPartyNumber(String partyNumber) {
    this.partyNumber = partyNumber;
  }
  
  public String getPartyNumber() {
    return partyNumber;
  }

  public void setPartyName(String partyName) {
    this.partyName = partyName;
  }

  public String getPartyName() {
    return partyName;
  }
}
