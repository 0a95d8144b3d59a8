package com.ralnoro.aml.content;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Plain transaction holder. Unlike SARNameContent, the getters return fields unchanged, so unset
 * Strings are null and unset numbers and keys are 0.
 */
public class TransactionContent {
    /**
     * Amount in the account currency. ccyAmount and txnCcyAmount are kept separately and are never
     * derived from each other.
     */
    private double accountCcyAmount;
    private String accountCurrencyCode;
    private String accountNumber;
    private String associateFirstName;
    private String associateLastName;
    private String associateMiddleName;
    private String branchName;
    private double ccyAmount;
    private String mechanismDesc;
    private String postedDate;
    private String primaryMediumDesc;
    private String secondaryMediumDesc;
    private String timeAmPm;
    private String timeHh;
    private String timeMm;
    private String timeSs;
    private String transactionDescription;
    private String transactionReferenceNumber;
    private double txnCcyAmount;
    private String txnCurrencyCode;
    private String txnDate;
    private String associateName;
    private String partyName;
    /**
     * Overwritten by every getTime() call, so a value from setTime is visible only until then.
     */
    private String time;
    private String transactionStatus;
    private String transactionStatusReason;
    /**
     * Set only through setTransactionTime(String), which needs txnDate to be set first.
     */
    private java.util.Date transactionTime;
    private String fundsSecuritiesDesc;
    private String transactionCdiDesc;

    private String associateNumber;
    private String partyNumber;
    private long associateKey;
    private long partyKey;
    private long accountKey;
    private String accountName;
    private String branchKey;
    private String branchNumber;

    private String countryName;

    private String dealNumber;

    private String remitterNumber;
    
    private String remitterName;
    
    private long remitterKey;
    
    private long beneficiaryKey;
    
    private String beneficiaryName;
    
    private String beneficiaryNumber;
    
    private double executionPrice;
    
    private double quantityExecuted;

    private String settlementDate;

    private String securityName;

    
    /**
     * Get AccountCcyAmount
     *
     * @return AccountCcyAmount
     */
    public double getAccountCcyAmount() {
        return this.accountCcyAmount;
    }

    /**
     * Get AccountCurrencyCode
     *
     * @return AccountCurrencyCode
     */
    public String getAccountCurrencyCode() {
        return this.accountCurrencyCode;
    }

    /**
     * Get AccountNumber
     *
     * @return AccountNumber
     */
    public String getAccountNumber() {
        return this.accountNumber;
    }

    /**
     * Get AssociateFirstName
     *
     * @return AssociateFirstName
     */
    public String getAssociateFirstName() {
        return this.associateFirstName;
    }

    /**
     * Get AssociateLastName
     *
     * @return AssociateLastName
     */
    public String getAssociateLastName() {
        return this.associateLastName;
    }

    /**
     * Get AssociateMiddleName
     *
     * @return AssociateMiddleName
     */
    public String getAssociateMiddleName() {
        return this.associateMiddleName;
    }

    /**
     * Get BranchName
     *
     * @return BranchName
     */
    public String getBranchName() {
        return this.branchName;
    }

    /**
     * Get CcyAmount
     *
     * @return CcyAmount
     */
    public double getCcyAmount() {
        return this.ccyAmount;
    }

    /**
     * Get MechanismDesc
     *
     * @return MechanismDesc
     */
    public String getMechanismDesc() {
        return this.mechanismDesc;
    }

    /**
     * Get PostedDate
     *
     * @return PostedDate
     */
    public String getPostedDate() {
        return this.postedDate;
    }

    /**
     * Get PrimaryMediumDesc
     *
     * @return PrimaryMediumDesc
     */
    public String getPrimaryMediumDesc() {
        return this.primaryMediumDesc;
    }

    /**
     * Get SecondaryMediumDesc
     *
     * @return SecondaryMediumDesc
     */
    public String getSecondaryMediumDesc() {
        return this.secondaryMediumDesc;
    }

    /**
     * Get TimeAmPm
     *
     * @return TimeAmPm
     */
    public String getTimeAmPm() {
        return this.timeAmPm;
    }

    /**
     * Get TimeHh
     *
     * @return TimeHh
     */
    public String getTimeHh() {
        return this.timeHh;
    }

    /**
     * Get TimeMm
     *
     * @return TimeMm
     */
    public String getTimeMm() {
        return this.timeMm;
    }

    /**
     * Get TimeSs
     *
     * @return TimeSs
     */
    public String getTimeSs() {
        return this.timeSs;
    }

    /**
     * Get TransactionDescription
     *
     * @return TransactionDescription
     */
    public String getTransactionDescription() {
        return this.transactionDescription;
    }

    /**
     * Get TransactionReferenceNumber
     *
     * @return TransactionReferenceNumber
     */
    public String getTransactionReferenceNumber() {
        return this.transactionReferenceNumber;
    }

    /**
     * Get TxnCcyAmount
     *
     * @return TxnCcyAmount
     */
    public double getTxnCcyAmount() {
        return this.txnCcyAmount;
    }

    /**
     * Get TxnCurrencyCode
     *
     * @return TxnCurrencyCode
     */
    public String getTxnCurrencyCode() {
        return this.txnCurrencyCode;
    }

    /**
     * Get TxnDate
     *
     * @return TxnDate
     */
    public String getTxnDate() {
        return this.txnDate;
    }

    /**
     * Set AccountCcyAmount
     *
     * @param value AccountCcyAmount
     */
    public void setAccountCcyAmount(double value) {
        this.accountCcyAmount = value;
    }

    /**
     * Set AccountCurrencyCode
     *
     * @param value AccountCurrencyCode
     */
    public void setAccountCurrencyCode(String value) {
        this.accountCurrencyCode = value;
    }

    /**
     * Set AccountNumber
     *
     * @param value AccountNumber
     */
    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    /**
     * Set AssociateFirstName
     *
     * @param value AssociateFirstName
     */
    public void setAssociateFirstName(String value) {
        this.associateFirstName = value;
    }

    /**
     * Set AssociateLastName
     *
     * @param value AssociateLastName
     */
    public void setAssociateLastName(String value) {
        this.associateLastName = value;
    }

    /**
     * Set AssociateMiddleName
     *
     * @param value AssociateMiddleName
     */
    public void setAssociateMiddleName(String value) {
        this.associateMiddleName = value;
    }

    /**
     * Set AssociateName
     *
     * @param value AssociateName
     */
    public void setAssociateName(String value) {
        this.associateName = value;
    }

    /**
     * Set BranchName
     *
     * @param value BranchName
     */
    public void setBranchName(String value) {
        this.branchName = value;
    }

    /**
     * Set CcyAmount
     *
     * @param value CcyAmount
     */
    public void setCcyAmount(double value) {
        this.ccyAmount = value;
    }

    /**
     * Set MechanismDesc
     *
     * @param value MechanismDesc
     */
    public void setMechanismDesc(String value) {
        this.mechanismDesc = value;
    }

    /**
     * Set PartyName
     *
     * @param value PartyName
     */
    public void setPartyName(String value) {
        this.partyName = value;
    }

    /**
     * Set PostedDate
     *
     * @param value PostedDate
     */
    public void setPostedDate(String value) {
        this.postedDate = value;
    }

    /**
     * Set PrimaryMediumDesc
     *
     * @param value PrimaryMediumDesc
     */
    public void setPrimaryMediumDesc(String value) {
        this.primaryMediumDesc = value;
    }

    /**
     * Set SecondaryMediumDesc
     *
     * @param value SecondaryMediumDesc
     */
    public void setSecondaryMediumDesc(String value) {
        this.secondaryMediumDesc = value;
    }

    /**
     * Set Time
     *
     * @param value Time
     */
    public void setTime(String value) {
        // Any value stored here is discarded by the next getTime() call, which rebuilds it from
        // the parts.
        this.time = value;
    }

    /**
     * Set TimeAmPm
     *
     * @param value TimeAmPm
     */
    public void setTimeAmPm(String value) {
        this.timeAmPm = value;
    }

    /**
     * Set TimeHh
     *
     * @param value TimeHh
     */
    public void setTimeHh(String value) {
        this.timeHh = value;
    }

    /**
     * Set TimeMm
     *
     * @param value TimeMm
     */
    public void setTimeMm(String value) {
        this.timeMm = value;
    }

    /**
     * Set TimeSs
     *
     * @param value TimeSs
     */
    public void setTimeSs(String value) {
        this.timeSs = value;
    }

    /**
     * Set TransactionDescription
     *
     * @param value TransactionDescription
     */
    public void setTransactionDescription(String value) {
        this.transactionDescription = value;
    }

    /**
     * Set TransactionReferenceNumber
     *
     * @param value TransactionReferenceNumber
     */
    public void setTransactionReferenceNumber(String value) {
        this.transactionReferenceNumber = value;
    }

    /**
     * Set TxnCcyAmount
     *
     * @param value TxnCcyAmount
     */
    public void setTxnCcyAmount(double value) {
        this.txnCcyAmount = value;
    }

    /**
     * Set TxnCurrencyCode
     *
     * @param value TxnCurrencyCode
     */
    public void setTxnCurrencyCode(String value) {
        this.txnCurrencyCode = value;
    }

    /**
     * Get AssociateName
     *
     * @return AssociateName
     */
    public String getAssociateName() {
        return this.associateName;
    }

    /**
     * Set TxnDate
     *
     * @param value TxnDate
     */
    public void setTxnDate(String value) {
        this.txnDate = value;
    }

    /**
     * Get PartyName
     *
     * @return PartyName
     */
    public String getPartyName() {
        return this.partyName;
    }

    /**
     * Get Time
     *
     * @return Time
     */
    public String getTime() {

        // Rebuilt from the four parts on every call, for example "09:05:30 AM". Unset parts appear
        // as the text "null".
        this.time = this.getTimeHh() + ":" + this.getTimeMm() + ":" +
            this.getTimeSs() + " " + this.getTimeAmPm();

        return this.time;
    }

    /**
     * Get TransactionStatus
     *
     * @return TransactionStatus
     */
    public String getTransactionStatus() {
        return this.transactionStatus;
    }

    /**
     * Get TransactionStatusReason
     *
     * @return TransactionStatusReason
     */
    public String getTransactionStatusReason() {
        return this.transactionStatusReason;
    }

    /**
     * Set TransactionStatus
     *
     * @param value TransactionStatus
     */
    public void setTransactionStatus(String value) {
        this.transactionStatus = value;
    }

    /**
     * Set TransactionStatusReason
     *
     * @param value TransactionStatusReason
     */
    public void setTransactionStatusReason(String value) {
        this.transactionStatusReason = value;
    }

    /**
     * Get TransactionTime
     *
     * @return TransactionTime
     */
    public java.util.Date getTransactionTime() {
        return this.transactionTime;
    }

    /**
     * Set TransactionTime from the transaction date and the given time
     *
     * @param value time of day, appended to TxnDate before parsing
     */
    public void setTransactionTime(String value) {
        // Precondition: txnDate is already set as yyyyMMdd text, and value is hh:mm:ss. If txnDate
        // is unset, the string starts with "null" and parsing fails.
        value = this.getTxnDate() + " " + value;

        // HH is a 0-23 hour, so the time is read on the 24-hour clock.
        // For example, "12:15:00" parses as 12:15 and "07:00:00" as 07:00. Lenient parsing, the
        // default, accepts out-of-range fields by rolling them over.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

        try {
            this.transactionTime = df.parse(value);
        } catch (ParseException e) {
            // On failure the trace is printed and transactionTime keeps its previous value, which
            // may be null.
            e.printStackTrace();
        }
    }
    
    /**
     * Get FundsSecuritiesDesc
     *
     * @return FundsSecuritiesDesc
     */
    public String getFundsSecuritiesDesc() {
        return this.fundsSecuritiesDesc;
    }

    /**
     * Get TransactionCdiDesc
     *
     * @return TransactionCdiDesc
     */
    public String getTransactionCdiDesc() {
        return this.transactionCdiDesc;
    }

    /**
     * Set FundsSecuritiesDesc
     *
     * @param value FundsSecuritiesDesc
     */
    public void setFundsSecuritiesDesc(String value) {
        this.fundsSecuritiesDesc = value;
    }

    /**
     * Set TransactionCdiDesc
     *
     * @param value TransactionCdiDesc
     */
    public void setTransactionCdiDesc(String value) {
        this.transactionCdiDesc = value;
    }
    
    public String getAssociateNumber() {
        return associateNumber;
    }

    public String getPartyNumber() {
        return partyNumber;
    }

    public void setAssociateNumber(String value) {
      this.associateNumber = value;
    }

    public void setPartyNumber(String value) {
        this.partyNumber = value;
    }

    /**
     * Keys are primitive longs, so 0 means "never set". There is no null.
     */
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
    
    /**
     * Get AccountName
     *
     * @return AccountName
     */
    public String getAccountName() {
        return this.accountName;
    }

    /**
     * Set AccountName
     *
     * @param value AccountName
     */
    public void setAccountName(String value) {
        this.accountName = value;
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

	/**
	 * Defaults to 0.0 when unset, and so does quantityExecuted.
	 */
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

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public long getBeneficiaryKey() {
		return beneficiaryKey;
	}

	public void setBeneficiaryKey(long beneficiaryKey) {
		this.beneficiaryKey = beneficiaryKey;
	}

	public String getBeneficiaryName() {
		return beneficiaryName;
	}

	public void setBeneficiaryName(String beneficiaryName) {
		this.beneficiaryName = beneficiaryName;
	}

	public String getBeneficiaryNumber() {
		return beneficiaryNumber;
	}

	public void setBeneficiaryNumber(String beneficiaryNumber) {
		this.beneficiaryNumber = beneficiaryNumber;
	}

	public long getRemitterKey() {
		return remitterKey;
	}

	public void setRemitterKey(long remitterKey) {
		this.remitterKey = remitterKey;
	}

	public String getRemitterName() {
		return remitterName;
	}

	public void setRemitterName(String remitterName) {
		this.remitterName = remitterName;
	}

	public String getRemitterNumber() {
		return remitterNumber;
	}

	public void setRemitterNumber(String remitterNumber) {
		this.remitterNumber = remitterNumber;
	}

	public String getBranchNumber() {
		return branchNumber;
	}

	public void setBranchNumber(String branchNumber) {
		this.branchNumber = branchNumber;
	}

}
