/*
 * Carries the details of one transaction: amounts in three currency views, account, branch,
 * associate and party identifiers, trade fields, and linked content objects for accounts,
 * associates, branches and external parties. Most members are plain accessors. The three AsString
 * setters are the exceptions: they turn text into the Date fields and log, rather than throw, any
 * ParseException, so the field keeps its earlier value. setTransactionTimeAsString reads the
 * transaction date, so the date must be set before the time for the two to be combined. Beyond
 * that, no field is derived from another, so names, numbers, keys and content objects must each be
 * set separately.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.aml.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class Transaction
{

	/**
	 * A per-instance logger used only by the three AsString setters. It is the only record of
	 * their parse failures, which are otherwise swallowed.
	 */
	private final Logger _log = Logger.getLogger(Transaction.class);

	/**
	 * Each amount pairs with the currency code of the same prefix below. No conversion between the
	 * three amounts happens in this class, so each amount and its code must be set on its own.
	 */
	private double currencyAmount;
	private double transactionCurrencyAmount;
	private double accountCurrencyAmount;
	private String currencyCode;
	private String transactionCurrencyCode;
	private String accountCurrencyCode;
	private String accountNumber;
	private String accountName;
	private String branchName;
	private String branchKey;
	private String branchNumber;
	private String transactionReferenceNumber;
	private String transactionDescription;
	private String securityName;
	private String dealNumber;
	private String fundsSecuritiesDesc;
	private String transactionCdiDesc;
	private String primaryMediumDesc;
	private String secondaryMediumDesc;
	private String mechanismDesc;
	private String associateFirstName;
	private String associateLastName;
	private String associateMiddleName;
	private String partyName;
	/**
	 * transactionDate and postedDate hold calendar dates. transactionTime holds a full date and
	 * time, built by setTransactionTimeAsString from the transaction date plus a time text, or set
	 * directly.
	 */
	private Date transactionDate;
	private Date postedDate;
	private Date transactionTime;
	private String transactionStatus;
	private String transactionStatusReason;
	private String associateName;
	private String associateNumber;
	private String partyNumber;
	/**
	 * Primitive keys default to 0 until set, so a key of 0 cannot be told apart from one that was
	 * never assigned.
	 */
	private long associateKey;
	private long partyKey;
	private long accountKey;
	private String countryName;
	/**
	 * Kept as raw text, unlike the other dates, and never parsed in this class.
	 */
	private String settlementDate;
	private double quantityExecuted;
	private double executionPrice;
	private String remitterName;
	private long remitterKey;
	private String remitterNumber;
	private String beneficiaryName;
	private long beneficiaryKey;
	private String beneficiaryNumber;

	/**
	 * Each current content object sits beside a plain one of the same type. This class keeps each
	 * pair apart and never fills one from the other, so callers decide which one they set and
	 * read.
	 */
	private AccountContent currentAccount;
	private AccountContent account;
	private AssociateContent currentAssociate;
	private AssociateContent associate;
	private ExternalParty externalRemitter;
	private ExternalParty externalBeneficiary;
	private BranchContent branch;
	private BranchContent currentBranch;

	public double getAccountCurrencyAmount()
	{
		return accountCurrencyAmount;
	}

	public String getAccountCurrencyCode()
	{
		return accountCurrencyCode;
	}

	public String getAccountNumber()
	{
		return accountNumber;
	}

	public String getAssociateFirstName()
	{
		return associateFirstName;
	}

	public String getAssociateLastName()
	{
		return associateLastName;
	}

	public String getAssociateMiddleName()
	{
		return associateMiddleName;
	}

	public String getBranchName()
	{
		return branchName;
	}

	public double getCurrencyAmount()
	{
		return currencyAmount;
	}

	public String getMechanismDesc()
	{
		return mechanismDesc;
	}

	/**
	 * Callers must catch or declare ParseException because of this throws clause. The body itself
	 * only returns the stored field.
	 */
	public Date getPostedDate() throws ParseException
	{
		return this.postedDate;
	}

	public String getPrimaryMediumDesc()
	{
		return primaryMediumDesc;
	}

	public String getSecondaryMediumDesc()
	{
		return secondaryMediumDesc;
	}

	public String getTransactionDescription()
	{
		return transactionDescription;
	}

	public String getTransactionReferenceNumber()
	{
		return transactionReferenceNumber;
	}

	public double getTransactionCurrencyAmount()
	{
		return transactionCurrencyAmount;
	}

	public String getTransactionCurrencyCode()
	{
		return transactionCurrencyCode;
	}

	public Date getTransactionDate()
	{
		return transactionDate;
	}

	public void setAccountCurrencyAmount(double value)
	{
		this.accountCurrencyAmount = value;
	}

	public void setAccountCurrencyCode(String text)
	{
		this.accountCurrencyCode = text;
	}

	public void setAccountNumber(String text)
	{
		this.accountNumber = text;
	}

	public void setAssociateFirstName(String text)
	{
		this.associateFirstName = text;
	}

	public void setAssociateLastName(String text)
	{
		this.associateLastName = text;
	}

	public void setAssociateMiddleName(String text)
	{
		this.associateMiddleName = text;
	}

	public void setAssociateName(String text)
	{
		this.associateName = text;
	}

	public void setBranchName(String text)
	{
		this.branchName = text;
	}

	public void setCurrencyAmount(double value)
	{
		this.currencyAmount = value;
	}

	public void setMechanismDesc(String text)
	{
		this.mechanismDesc = text;
	}

	public void setPartyName(String text)
	{
		this.partyName = text;
	}

	public void setPostedDateAsString(String text)
	{
		// A null text leaves the existing postedDate untouched rather than clearing it.
		if (text != null)
		{
			try
			{
				// On a ParseException the assignment does not happen, so postedDate keeps whatever
				// it held before. Only the log shows the failure.
				this.postedDate = DateUtil.parseYearMonthDay(text);
			} catch (ParseException e)
			{
				_log.error(e);
			}
		}
	}

	public void setPostedDate(Date date)
	{
		this.postedDate = date;
	}

	public void setPrimaryMediumDesc(String text)
	{
		this.primaryMediumDesc = text;
	}

	public void setSecondaryMediumDesc(String text)
	{
		this.secondaryMediumDesc = text;
	}

	public void setTransactionDescription(String text)
	{
		this.transactionDescription = text;
	}

	public void setTransactionReferenceNumber(String text)
	{
		this.transactionReferenceNumber = text;
	}

	public void setTransactionCurrencyAmount(double value)
	{
		this.transactionCurrencyAmount = value;
	}

	public void setTransactionCurrencyCode(String text)
	{
		this.transactionCurrencyCode = text;
	}

	public void setTransactionDateAsString(String text)
	{

		// Same handling as setPostedDateAsString: a null text is ignored, and a parse failure
		// leaves transactionDate as it was.
		if (text != null)
		{
			try
			{
				this.transactionDate = DateUtil.parseYearMonthDay(text);
			} catch (ParseException e)
			{
				// log this exception;
				_log.error(e);
			}
		}
	}

	public void setTransactionDate(Date date)
	{
		this.transactionDate = date;
	}

	public String getAssociateName()
	{
		return this.associateName;
	}

	public String getPartyName()
	{
		return this.partyName;
	}

	public String getTransactionStatus()
	{
		return transactionStatus;
	}

	public String getTransactionStatusReason()
	{
		return transactionStatusReason;
	}

	public void setTransactionStatus(String text)
	{
		this.transactionStatus = text;
	}

	public void setTransactionStatusReason(String text)
	{
		this.transactionStatusReason = text;
	}

	public Date getTransactionTime()
	{
		return transactionTime;
	}

	/**
	 * Combines the current transaction date with a time text, so setTransactionDate or
	 * setTransactionDateAsString must run first. A later change to the transaction date does not
	 * update the transactionTime already built here.
	 */
	public void setTransactionTimeAsString(String transactionTime)
	{
		// Both formatters are created on each call, so no SimpleDateFormat instance, a type that
		// is not thread-safe, is shared between callers.
		SimpleDateFormat yearMonthDateFormat = new SimpleDateFormat("yyyyMMdd");
		// Stays empty when no transaction date is set. The combined text then starts with the
		// space followed by the time alone.
		String formattedDate = "";
		if (getTransactionDate() != null)
		{
			formattedDate = yearMonthDateFormat.format(getTransactionDate());
		}
		// For example, a transaction date formatted as its eight yyyyMMdd digits and a time of
		// 14:30:05 give those digits, a space and 14:30:05, which matches the pattern on the next
		// line. A null time becomes the text null in this concatenation.
		String transactionDateTime = formattedDate + " " + transactionTime;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		try
		{
			// On success the result carries both the date and the time, read in the JVM's default
			// time zone. On failure transactionTime keeps its previous value and the error is only
			// logged.
			this.transactionTime = dateFormat.parse(transactionDateTime);
		} catch (ParseException e)
		{
			// log this exception;
			_log.error(e);
		}
	}

	public void setTransactionTime(Date transactionTime)
	{
		// Stores the Date as given, with no check that it falls on transactionDate.
		this.transactionTime = transactionTime;
	}

	public String getFundsSecuritiesDesc()
	{
		return fundsSecuritiesDesc;
	}

	public String getTransactionCdiDesc()
	{
		return transactionCdiDesc;
	}

	public void setFundsSecuritiesDesc(String text)
	{
		this.fundsSecuritiesDesc = text;
	}

	public void setTransactionCdiDesc(String text)
	{
		this.transactionCdiDesc = text;
	}

	public String getAssociateNumber()
	{
		return associateNumber;
	}

	public String getPartyNumber()
	{
		return partyNumber;
	}

	public void setAssociateNumber(String text)
	{
		this.associateNumber = text;
	}

	public void setPartyNumber(String text)
	{
		this.partyNumber = text;
	}

	public long getAssociateKey()
	{
		return associateKey;
	}

	public long getPartyKey()
	{
		return partyKey;
	}

	public void setAssociateKey(long key)
	{
		this.associateKey = key;
	}

	public void setPartyKey(long key)
	{
		this.partyKey = key;
	}

	public long getAccountKey()
	{
		return this.accountKey;
	}

	public void setAccountKey(long key)
	{
		this.accountKey = key;
	}

	public String getAccountName()
	{
		return accountName;
	}

	public void setAccountName(String text)
	{
		this.accountName = text;
	}

	public String getBranchKey()
	{
		return branchKey;
	}

	public void setBranchKey(String branchKey)
	{
		this.branchKey = branchKey;
	}

	public String getDealNumber()
	{
		return dealNumber;
	}

	public void setDealNumber(String dealNumber)
	{
		this.dealNumber = dealNumber;
	}

	public double getExecutionPrice()
	{
		return executionPrice;
	}

	public void setExecutionPrice(double executionPrice)
	{
		this.executionPrice = executionPrice;
	}

	public double getQuantityExecuted()
	{
		return quantityExecuted;
	}

	public void setQuantityExecuted(double quantityExecuted)
	{
		this.quantityExecuted = quantityExecuted;
	}

	public String getSecurityName()
	{
		return securityName;
	}

	public void setSecurityName(String securityName)
	{
		this.securityName = securityName;
	}

	public String getSettlementDate()
	{
		return settlementDate;
	}

	public void setSettlementDate(String settlementDate)
	{
		this.settlementDate = settlementDate;
	}

	public String getCountryName()
	{
		return countryName;
	}

	public void setCountryName(String countryName)
	{
		this.countryName = countryName;
	}

	public long getBeneficiaryKey()
	{
		return beneficiaryKey;
	}

	public void setBeneficiaryKey(long beneficiaryKey)
	{
		this.beneficiaryKey = beneficiaryKey;
	}

	public String getBeneficiaryName()
	{
		return beneficiaryName;
	}

	public void setBeneficiaryName(String beneficiaryName)
	{
		this.beneficiaryName = beneficiaryName;
	}

	public String getBeneficiaryNumber()
	{
		return beneficiaryNumber;
	}

	public void setBeneficiaryNumber(String beneficiaryNumber)
	{
		this.beneficiaryNumber = beneficiaryNumber;
	}

	public long getRemitterKey()
	{
		return remitterKey;
	}

	public void setRemitterKey(long remitterKey)
	{
		this.remitterKey = remitterKey;
	}

	public String getRemitterName()
	{
		return remitterName;
	}

	public void setRemitterName(String remitterName)
	{
		this.remitterName = remitterName;
	}

	public String getRemitterNumber()
	{
		return remitterNumber;
	}

	public void setRemitterNumber(String remitterNumber)
	{
		this.remitterNumber = remitterNumber;
	}

	public String getBranchNumber()
	{
		return branchNumber;
	}

	public void setBranchNumber(String branchNumber)
	{
		this.branchNumber = branchNumber;
	}

	public AccountContent getAccount()
	{
		return this.account;
	}

	public void setAccount(AccountContent account)
	{
		// Stored by reference and kept apart from currentAccount. Changes made through the
		// caller's object show through getAccount.
		this.account = account;
	}

	public AssociateContent getAssociate()
	{
		return associate;
	}

	public void setAssociate(AssociateContent associate)
	{
		this.associate = associate;
	}

	public ExternalParty getExternalRemitter()
	{
		return externalRemitter;
	}

	public void setExternalRemitter(ExternalParty externalRemitter)
	{
		this.externalRemitter = externalRemitter;
	}

	public ExternalParty getExternalBeneficiary()
	{
		return externalBeneficiary;
	}

	public void setExternalBeneficiary(ExternalParty externalBeneficiary)
	{
		this.externalBeneficiary = externalBeneficiary;
	}

	public BranchContent getBranch()
	{
		return this.branch;
	}

	public void setBranch(BranchContent branch)
	{
		// Kept apart from currentBranch and from the branchName, branchKey and branchNumber text
		// fields, none of which is filled from it.
		this.branch = branch;
	}

	public String getCurrencyCode()
	{
		return this.currencyCode;
	}

	public void setCurrencyCode(String currencyCode)
	{
		this.currencyCode = currencyCode;
	}

	public AssociateContent getCurrentAssociate()
	{
		return this.currentAssociate;
	}

	public void setCurrentAssociate(AssociateContent currentAssociate)
	{
		this.currentAssociate = currentAssociate;
	}

	public BranchContent getCurrentBranch()
	{
		return currentBranch;
	}

	public void setCurrentBranch(BranchContent currentBranch)
	{
		this.currentBranch = currentBranch;
	}

	public AccountContent getCurrentAccount()
	{
		return currentAccount;
	}

	public void setCurrentAccount(AccountContent currentAccount)
	{
		this.currentAccount = currentAccount;
	}
	
	
	
}
