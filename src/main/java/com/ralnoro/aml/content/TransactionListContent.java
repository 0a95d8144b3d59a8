package com.ralnoro.aml.content;

/**
 * One summary row in a transaction list. Every value except date is kept as text, including keys
 * and the credit and debit amounts, so callers must format and parse them.
 */
public class TransactionListContent {

	/**
	 * The transaction summary information
	 */
	private int date;
	private String type;
	private String branch;

	/**
	 * Credit and debit values
	 */
	private String credit;
	private String debit;

	/**
	 * Transaction keys
	 */

	private String typeKey;
	private String branchKey;
	private String taKey;
	private String accountKey;

	/**
	 * Transaction reference number and account number
	 */
	private String taRefNumber;
	private String accountNumber;

	private String currencyCode;

	/**
	 * Trigger indicator
	 */
	private String triggerInd;


	/**
	 * @return the credit
	 */
	public String getCredit() {
		return this.credit;
	}


	/**
	 * @return the debit
	 */
	public String getDebit() {
		return this.debit;
	}


	/**
	 * @param credit the credit to set
	 */
	public void setCredit(final String credit) {
		this.credit = credit;
	}


	/**
	 * @param debit the debit to set
	 */
	public void setDebit(final String debit) {
		this.debit = debit;
	}


	/**
	 * Accessor for the triggerInd property
	 *
	 * @return triggerInd
	 */
	public String getTriggerInd()
	{
		return this.triggerInd;
	}


	/**
	 * Mutator for the triggerInd property
	 *
	 * @param triggerInd
	 */
	public void setTriggerInd(final String triggerInd)
	{
		this.triggerInd = triggerInd;
	}


	/**
	 * Accessor for the date property
	 *
	 * @return date
	 */
	public int getDate()
	{
		return this.date;
	}


	/**
	 * Mutator for the date property
	 *
	 * @param aDate
	 */
	public void setDate(final int aDate)
	{
		this.date = aDate;
	}


	/**
	 * Accessor for the type property
	 *
	 * @return type
	 */
	public String getType()
	{
		return this.type;
	}


	/**
	 * Mutator for the type property
	 *
	 * @param aType
	 */
	public void setType(final String aType)
	{
		this.type = aType;
	}


	/**
	 * Accessor for the branch property
	 *
	 * @return branch
	 */
	public String getBranch()
	{
		return this.branch;

	}


	/**
	 * Mutator for the branch property
	 *
	 * @param branch
	 */
	public void setBranch(final String branch)
	{
		this.branch = branch;
	}

	/**
	 * Accessor for the branchKey property
	 *
	 * @return branchKey
	 */
	public String getBranchKey()
	{
		return this.branchKey;

	}


	/**
	 * Mutator for the typeKey property
	 *
	 * @param typeKey
	 */
	public void setTypeKey(final String typeKey)
	{
		this.typeKey = typeKey;
	}

	/**
	 * Accessor for the typeKey property
	 *
	 * @return typeKey
	 */
	public String getTypeKey()
	{
		return this.typeKey;
	}


	/**
	 * Mutator for the branchKey property
	 *
	 * @param branchKey
	 */
	public void setBranchKey(final String branchKey)
	{
		this.branchKey = branchKey;
	}


	/**
	 * Accessor for the taKey property
	 *
	 * @return taKey
	 */
	public String getTaKey()
	{
		return this.taKey;

	}


	/**
	 * Accesor for the taRefNumber
	 *
	 * @return taRefNumber
	 */
	public String getTaRefNumber(){
		return this.taRefNumber;
	}


	/**
	 * @param taKey the taKey to set
	 */
	public void setTaKey(final String taKey)
	{
		this.taKey = taKey;
	}

	/**
	 * @param taRefNumber the taRefNumber to set
	 */
	public void setTaRefNumber(final String taRefNumber)
	{
		this.taRefNumber = taRefNumber;
	}


	/**
	 * Accessor for the accountKey property
	 *
	 * @return accountKey
	 */
	public String getAccountKey()
	{
		return this.accountKey;

	}


	/**
	 * Accesor for the accountNumber
	 *
	 * @return accountNumber
	 */
	public String getAccountNumber()
	{
		return this.accountNumber;
	}


	/**
	 * @param accountKey the accountKey to set
	 */
	public void setAccountKey(final String accountKey)
	{
		this.accountKey = accountKey;
	}


	/**
	 * @param accountNumber the accountNumber to set
	 */
	public void setAccountNumber(final String accountNumber)
	{
		this.accountNumber = accountNumber;
	}


	public void setCurrencyCode(final String code)
	{
		this.currencyCode = code;
	}


	public String getCurrencyCode()
	{
		return this.currencyCode;
	}
}
