/*
 * Holds one transaction's flat attributes and its linked account, associate, branch and
 * external-party objects as a mutable bean, filled through setters and read through getters. Most
 * setters store their argument as given. The string-based date setters are different: they parse
 * text through DateUtil, log any failure and leave the field null. setTransactionTimeAsString
 * joins the time text with the transaction date already stored, so it has to run after the
 * transaction date is set. Posted dates are stored as new java.sql.Date objects or null, while the
 * transaction date stays a java.util.Date unless a date-only parse asks for java.sql.Date.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.aml.util.DateUtil;

import java.text.ParseException;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Transaction {

    /**
     * There is one logger per instance, and it is always named for Transaction because it is built
     * from the class literal. The parsing setters log their failures here instead of throwing, and
     * getLogger hands the same logger to subclasses.
     */
    private final Logger log = LogManager.getLogger(Transaction.class);

    /**
     * The three amount fields pair with the three currency-code fields below: currencyCode,
     * transactionCurrencyCode and accountCurrencyCode. Each pair is set on its own, and this class
     * never converts between them. An amount that was never set reads as 0.0.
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
     * The date fields use different types. postedDate is always a java.sql.Date. transactionDate
     * may be a java.util.Date or a java.sql.Date, depending on which setter filled it.
     * transactionTime holds a combined date and time.
     */
    private java.util.Date transactionDate;
    private java.sql.Date postedDate;
    private java.util.Date transactionTime;
    private String transactionStatus;
    private String transactionStatusReason;
    private String associateName;
    private String associateNumber;
    private String partyNumber;
    /**
     * Keys are primitives, so a key that was never set reads as 0 and cannot be told apart from a
     * stored 0.
     */
    private long associateKey;
    private long partyKey;
    private long accountKey;
    private String countryName;
    /**
     * Kept as raw text, unlike the other dates; nothing in this class parses or checks it.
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
     * Each content kind has two independent slots, a current one and a plain one: account and
     * currentAccount, associate and currentAssociate, branch and currentBranch. This class never
     * copies or compares between the two slots.
     */
    private AccountContent currentAccount;
    private AccountContent account;
    private AssociateContent currentAssociate;
    private AssociateContent associate;
    private ExternalParty externalRemitter;
    private ExternalParty externalBeneficiary;
    private BranchContent branch;
    private BranchContent currentBranch;
    private String employeeInd;

    public double getAccountCurrencyAmount() {
        return accountCurrencyAmount;
    }

    public String getAccountCurrencyCode() {
        return accountCurrencyCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAssociateFirstName() {
        return associateFirstName;
    }

    public String getAssociateLastName() {
        return associateLastName;
    }

    public String getAssociateMiddleName() {
        return associateMiddleName;
    }

    public String getBranchName() {
        return branchName;
    }

    public double getCurrencyAmount() {
        return currencyAmount;
    }

    public String getMechanismDesc() {
        return mechanismDesc;
    }

    /**
     * Returns the stored java.sql.Date as its java.util.Date supertype. The object itself is
     * handed out, not a copy.
     */
    public java.util.Date getPostedDate() {
        return postedDate;
    }

    public String getPrimaryMediumDesc() {
        return primaryMediumDesc;
    }

    public String getSecondaryMediumDesc() {
        return secondaryMediumDesc;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public String getTransactionReferenceNumber() {
        return transactionReferenceNumber;
    }

    public double getTransactionCurrencyAmount() {
        return transactionCurrencyAmount;
    }

    public String getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    public java.util.Date getTransactionDate() {
        return transactionDate;
    }

    public void setAccountCurrencyAmount(double amount) {
        this.accountCurrencyAmount = amount;
    }

    public void setAccountCurrencyCode(String code) {
        this.accountCurrencyCode = code;
    }

    public void setAccountNumber(String number) {
        this.accountNumber = number;
    }

    public void setAssociateFirstName(String firstName) {
        this.associateFirstName = firstName;
    }

    public void setAssociateLastName(String lastName) {
        this.associateLastName = lastName;
    }

    public void setAssociateMiddleName(String middleName) {
        this.associateMiddleName = middleName;
    }

    public void setAssociateName(String name) {
        this.associateName = name;
    }

    public void setBranchName(String name) {
        this.branchName = name;
    }

    public void setCurrencyAmount(double amount) {
        this.currencyAmount = amount;
    }

    public void setMechanismDesc(String desc) {
        this.mechanismDesc = desc;
    }

    public void setPartyName(String name) {
        this.partyName = name;
    }

    public void setPostedDateAsString(String date) {
        // Cleared first so that a null argument or a failed parse leaves no stale posted date from
        // an earlier call.
        this.postedDate = null;
        if (date != null) {
            // Any exception from parsing is caught and logged, not only ParseException, so
            // malformed text quietly yields a null posted date. The parsed instant's milliseconds
            // are wrapped in a java.sql.Date to match the field type.
            try {
                this.postedDate = new java.sql.Date(DateUtil.parseYearMonthDay(date).getTime());
            } catch (Exception e) {
                this.log.error(e);
            }
        }
    }

    public void setPostedDate(java.util.Date date) {
        this.postedDate = null;
        if (date != null) {
            // Builds a new java.sql.Date from the milliseconds, so later changes to the caller's
            // Date object do not reach this field.
            this.postedDate = new java.sql.Date(date.getTime());
        }
    }

    public void setPrimaryMediumDesc(String desc) {
        this.primaryMediumDesc = desc;
    }

    public void setSecondaryMediumDesc(String desc) {
        this.secondaryMediumDesc = desc;
    }

    public void setTransactionDescription(String description) {
        this.transactionDescription = description;
    }

    public void setTransactionReferenceNumber(String referenceNumber) {
        this.transactionReferenceNumber = referenceNumber;
    }

    public void setTransactionCurrencyAmount(double amount) {
        this.transactionCurrencyAmount = amount;
    }

    public void setTransactionCurrencyCode(String code) {
        this.transactionCurrencyCode = code;
    }

    public void setTransactionDateAsString(String date, boolean useDateOnly) {
        // Reset before parsing, so a null argument or a failed parse leaves transactionDate null.
        // A later setTransactionTimeAsString call then has no date part to combine.
        this.transactionDate = null;
        if (date != null) {
            // Only ParseException is caught and logged. Any other exception from DateUtil
            // propagates to the caller, with transactionDate already cleared.
            try {
                this.transactionDate = DateUtil.parseYearMonthDay(date);
            } catch (ParseException e) {
                this.log.error(e);
            }
            // With useDateOnly, the parsed value keeps the same millisecond instant but becomes a
            // java.sql.Date, whose toString prints only the date. Without it, the plain
            // java.util.Date from DateUtil is kept. The inner null check skips the wrap when
            // parsing failed.
            if (useDateOnly) {
                if (this.transactionDate != null) {
                    this.transactionDate = new java.sql.Date(this.transactionDate.getTime());
                }
            }
        }
    }

    /**
     * Stores the caller's object as is and accepts null; unlike setPostedDate, it makes no copy.
     */
    public void setTransactionDate(Date date) {
        this.transactionDate = date;
    }

    public String getAssociateName() {
        return associateName;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionStatusReason() {
        return transactionStatusReason;
    }

    public void setTransactionStatus(String status) {
        this.transactionStatus = status;
    }

    public void setTransactionStatusReason(String reason) {
        this.transactionStatusReason = reason;
    }

    public java.util.Date getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTimeAsString(final String transactionTime) {
        // Both formatters are created on each call, so no SimpleDateFormat instance is shared
        // across calls or threads. They format and parse in the JVM default time zone, so the day
        // taken from transactionDate is the day in that zone.
        java.text.SimpleDateFormat yearMonthDateFormat = new java.text.SimpleDateFormat("yyyyMMdd");
        String formattedDate = "";

        // This depends on transactionDate being set first. With no transaction date the prefix
        // stays empty, so the combined text lacks the yyyyMMdd part the pattern below expects, and
        // no date from this transaction goes into transactionTime.
        if (this.getTransactionDate() != null) {
            formattedDate = yearMonthDateFormat.format(this.getTransactionDate());
        }

        // For example, the stored transaction date formatted as yyyyMMdd, then a space, then
        // "14:05:09" gives text that matches the pattern below. A null time argument puts the text
        // "null" after the space instead, and the parse fails at the hour field.
        final String transactionDateTime = formattedDate + " " + transactionTime;
        final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMdd HH:mm:ss");
        // The formatter is lenient by default, so an out-of-range time such as 25:00:00 rolls into
        // the next day instead of failing. On a ParseException the error is logged and
        // transactionTime keeps its previous value, unlike the date setters, which clear their
        // field first.
        try {
            this.transactionTime = dateFormat.parse(transactionDateTime);
        } catch (final ParseException e) {
            this.log.error(e);
        }
    }

    /**
     * Stores the given object directly, with no combination with transactionDate.
     */
    public void setTransactionTime(final java.util.Date transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getFundsSecuritiesDesc() {
        return this.fundsSecuritiesDesc;
    }

    public String getTransactionCdiDesc() {
        return this.transactionCdiDesc;
    }

    public void setFundsSecuritiesDesc(String columnName) {
        this.fundsSecuritiesDesc = columnName;
    }

    public void setTransactionCdiDesc(String cdiDesc) {
        this.transactionCdiDesc = cdiDesc;
    }

    public String getAssociateNumber() {
        return this.associateNumber;
    }

    public String getPartyNumber() {
        return this.partyNumber;
    }

    public void setAssociateNumber(String number) {
        this.associateNumber = number;
    }

    public void setPartyNumber(String number) {
        this.partyNumber = number;
    }

    public long getAssociateKey() {
        return associateKey;
    }

    public long getPartyKey() {
        return partyKey;
    }

    public void setAssociateKey(long key) {
        this.associateKey = key;
    }

    public void setPartyKey(long key) {
        this.partyKey = key;
    }

    public long getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(long key) {
        this.accountKey = key;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String name) {
        this.accountName = name;
    }

    public String getBranchKey() {
        return branchKey;
    }

    public void setBranchKey(String branchKey) {
        this.branchKey = branchKey;
    }

    public String getDealNumber() {
        return dealNumber;
    }

    public void setDealNumber(String dealNumber) {
        this.dealNumber = dealNumber;
    }

    public double getExecutionPrice() {
        return executionPrice;
    }

    public void setExecutionPrice(double executionPrice) {
        this.executionPrice = executionPrice;
    }

    public double getQuantityExecuted() {
        return quantityExecuted;
    }

    public void setQuantityExecuted(double quantityExecuted) {
        this.quantityExecuted = quantityExecuted;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public String getSettlementDate() {
        return settlementDate;
    }

    public void setSettlementDate(String settlementDate) {
        this.settlementDate = settlementDate;
    }

    /**
     * @return the countryName
     */
    public String getCountryName() {
        return this.countryName;
    }

    /**
     * @param countryName the countryName to set
     */
    public void setCountryName(final String countryName) {
        this.countryName = countryName;
    }

    /**
     * @return the beneficiaryKey
     */
    public long getBeneficiaryKey() {
        return this.beneficiaryKey;
    }

    /**
     * @param beneficiaryKey the beneficiaryKey to set
     */
    public void setBeneficiaryKey(final long beneficiaryKey) {
        this.beneficiaryKey = beneficiaryKey;
    }

    /**
     * @return the beneficiaryName
     */
    public String getBeneficiaryName() {
        return this.beneficiaryName;
    }

    /**
     * @param beneficiaryName the beneficiaryName to set
     */
    public void setBeneficiaryName(final String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    /**
     * @return the beneficiaryNumber
     */
    public String getBeneficiaryNumber() {
        return this.beneficiaryNumber;
    }

    /**
     * @param beneficiaryNumber the beneficiaryNumber to set
     */
    public void setBeneficiaryNumber(final String beneficiaryNumber) {
        this.beneficiaryNumber = beneficiaryNumber;
    }

    /**
     * @return the remitterKey
     */
    public long getRemitterKey() {
        return this.remitterKey;
    }

    /**
     * @param remitterKey the remitterKey to set
     */
    public void setRemitterKey(final long remitterKey) {
        this.remitterKey = remitterKey;
    }

    /**
     * @return the remitterName
     */
    public String getRemitterName() {
        return this.remitterName;
    }

    /**
     * @param remitterName the remitterName to set
     */
    public void setRemitterName(final String remitterName) {
        this.remitterName = remitterName;
    }

    /**
     * @return the remitterNumber
     */
    public String getRemitterNumber() {
        return this.remitterNumber;
    }

    /**
     * @param remitterNumber the remitterNumber to set
     */
    public void setRemitterNumber(final String remitterNumber) {
        this.remitterNumber = remitterNumber;
    }

    /**
     * @return the branchNumber
     */
    public String getBranchNumber() {
        return this.branchNumber;
    }

    /**
     * @param branchNumber the branchNumber to set
     */
    public void setBranchNumber(final String branchNumber) {
        this.branchNumber = branchNumber;
    }

    /**
     * @return the account
     */
    public AccountContent getAccount() {
        return this.account;
    }

    /**
     * @param account the account to set
     */
    public void setAccount(final AccountContent account) {
        this.account = account;
    }

    /**
     * @return the associate
     */
    public AssociateContent getAssociate() {
        return this.associate;
    }

    /**
     * @param associate the associate to set
     */
    public void setAssociate(final AssociateContent associate) {
        this.associate = associate;
    }

    /**
     * @return the externalRemitter
     */
    public ExternalParty getExternalRemitter() {
        return this.externalRemitter;
    }

    /**
     * @param externalRemitter the externalRemitter to set
     */
    public void setExternalRemitter(final ExternalParty externalRemitter) {
        this.externalRemitter = externalRemitter;
    }

    /**
     * @return the externalBeneficiary
     */
    public ExternalParty getExternalBeneficiary() {
        return this.externalBeneficiary;
    }

    /**
     * @param externalBeneficiary the externalBeneficiary to set
     */
    public void setExternalBeneficiary(final ExternalParty externalBeneficiary) {
        this.externalBeneficiary = externalBeneficiary;
    }

    /**
     * @return the branch
     */
    public BranchContent getBranch() {
        return this.branch;
    }

    /**
     * @param branch the branch to set
     */
    public void setBranch(final BranchContent branch) {
        this.branch = branch;
    }

    /**
     * @return the currencyCode
     */
    public String getCurrencyCode() {
        return this.currencyCode;
    }

    /**
     * @param currencyCode the currencyCode to set
     */
    public void setCurrencyCode(final String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * @return the currentAssociate.
     */
    public AssociateContent getCurrentAssociate() {
        return this.currentAssociate;
    }

    /**
     * @param currentAssociate The currentAssociate to set.
     */
    public void setCurrentAssociate(final AssociateContent currentAssociate) {
        this.currentAssociate = currentAssociate;
    }

    /**
     * @return the currentBranch
     */
    public BranchContent getCurrentBranch() {
        return this.currentBranch;
    }

    /**
     * @param currentBranch the currentBranch to set
     */
    public void setCurrentBranch(final BranchContent currentBranch) {
        this.currentBranch = currentBranch;
    }

    /**
     * @return the currentAccount
     */
    public AccountContent getCurrentAccount() {
        return this.currentAccount;
    }

    /**
     * @param currentAccount the currentAccount to set
     */
    public void setCurrentAccount(final AccountContent currentAccount) {
        this.currentAccount = currentAccount;
    }

    /**
     * Lets subclasses log through the same per-instance logger.
     */
    protected Logger getLogger() {
        return this.log;
    }

    /**
     * @return the employeeInd
     */
    public String getEmployeeInd() {
        return this.employeeInd;
    }

    /**
     * @param employeeInd the employeeInd to set
     */
    public void setEmployeeInd(final String employeeInd) {
        this.employeeInd = employeeInd;
    }
}
