package com.ralnoro.aml.content;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * This is the content for NorRRTransactionContent.  
 */

public class NorRRTransactionContent {
    
    private long sarId;
    private String sarType;
    private int transactionSequence;
    private String transactionTypeDesc;
    private String transactionDate;
    private String transactionDateDesc;
    private String transactionTime;
    /**
     * The amount is held as text in the transaction currency, so no rounding or numeric parsing
     * happens in this class.
     */
    private String currencyAmountInTxnCcy;
    private String transactionCurrencyCode;
    private String purposeDesc;
    private String sourceOfFundsDesc;
    private String accountNumber;
    private String commentText;
    private String branchNumber;
    private String branchName;
    private String transactionOther;
    private String transactionCdiCode;
    private String primaryMediumDesc;
    private String secondaryMediumDesc;
    private String mechanismDesc;

    
   /**
    * Public constructor  
    **/
    
    public NorRRTransactionContent() {
    }     

    /**
     * The id ties this transaction to its report; it is 0 until set.
     */
    public long getSarId() {
        return sarId;
    }
    public void setSarId(long sarId) {
        this.sarId = sarId;
    }

    /**
     * Order of this transaction within its report; 0 until set, and nothing here checks for
     * duplicates.
     */
    public int getTransactionSequence() {
        return transactionSequence;
    }
    public void setTransactionSequence(int transactionSequence) {
        this.transactionSequence = transactionSequence;
    }
    
    public String getSarType() {
        // Returns "" rather than null and strips surrounding blanks, so callers can compare or
        // print the type directly; the field itself keeps whatever was set, untrimmed.
        return sarType==null? "" : sarType.trim();
    }
    public void setSarType(String sarType) {
        this.sarType = sarType;
    }
    
    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getPurposeDesc() {
        return purposeDesc;
    }

    public String getSourceOfFundsDesc() {
        return sourceOfFundsDesc;
    }

    public String getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    public String getTransactionDate() {
        // Never returns null: an unset date reads as "", and padding is trimmed off, so a stored
        // value with surrounding spaces is compared and shown without them.
        return transactionDate==null? "" :transactionDate.trim();
    }

    /**
     * Stores the text as given, with no format check; it may differ from the pattern the Date
     * overload produces.
     */
    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate ;
    }
    
    /**
     * Formats the date as "yyyy-MM-dd HH:mm:ss", e.g. 2024-03-05 00:00:00 for a java.sql.Date,
     * whose time part is normally midnight. A null date stores "" so the getter and later
     * formatting see an empty value, not null.
     */
    public void setTransactionDate(Date date) {
        if (date != null) {
        	// A new formatter is built on each call because SimpleDateFormat is not thread-safe
        	// and must not be shared across threads as a field.
        	final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	this.transactionDate = sdf.format(date) ;
        } else {
           this.transactionDate = "";
        }
    } 
    public String getTransactionTypeDesc() {
        return transactionTypeDesc;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setPurposeDesc(String purposeDesc) {
        this.purposeDesc = purposeDesc;
    }

    public void setSourceOfFundsDesc(String sourceOfFundsDesc) {
        this.sourceOfFundsDesc = sourceOfFundsDesc;
    }

    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    public void setTransactionTypeDesc(String transactionTypeDesc) {
        this.transactionTypeDesc = transactionTypeDesc;
    }
    
	/**
	 * Returns the branchName.
	 * @return String
	 */
	public String getBranchName() {
		return branchName;
	}

	/**
	 * Returns the branchNumber.
	 * @return String
	 */
	public String getBranchNumber() {
		return branchNumber;
	}

	/**
	 * Returns the transactionOther.
	 * @return String
	 */
	public String getTransactionOther() {
		return transactionOther;
	}

	/**
	 * Sets the branchName.
	 * @param branchName The branchName to set
	 */
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	/**
	 * Sets the branchNumber.
	 * @param branchNumber The branchNumber to set
	 */
	public void setBranchNumber(String branchNumber) {
		this.branchNumber = branchNumber;
	}

	/**
	 * Sets the transactionOther.
	 * @param transactionOther The transactionOther to set
	 */
	public void setTransactionOther(String transactionOther) {
		this.transactionOther = transactionOther;
	}

	/**
	 * Returns the mechanismDesc.
	 * @return String
	 */
	public String getMechanismDesc() {
		return mechanismDesc;
	}

	/**
	 * Returns the primaryMediumDesc.
	 * @return String
	 */
	public String getPrimaryMediumDesc() {
		return primaryMediumDesc;
	}

	/**
	 * Returns the secondaryMediumDesc.
	 * @return String
	 */
	public String getSecondaryMediumDesc() {
		return secondaryMediumDesc;
	}

	/**
	 * Returns the transaction Cdi Code.
	 * @return String
	 */
	public String getTransactionCdiCode() {
		return transactionCdiCode;
	}

	/**
	 * Sets the mechanismDesc.
	 * @param mechanismDesc The mechanismDesc to set
	 */
	public void setMechanismDesc(String mechanismDesc) {
		this.mechanismDesc = mechanismDesc;
	}

	/**
	 * Sets the primaryMediumDesc.
	 * @param primaryMediumDesc The primaryMediumDesc to set
	 */
	public void setPrimaryMediumDesc(String primaryMediumDesc) {
		this.primaryMediumDesc = primaryMediumDesc;
	}

	/**
	 * Sets the secondaryMediumDesc.
	 * @param secondaryMediumDesc The secondaryMediumDesc to set
	 */
	public void setSecondaryMediumDesc(String secondaryMediumDesc) {
		this.secondaryMediumDesc = secondaryMediumDesc;
	}

	/**
	 * Sets the transactionCdiCode.
	 * @param transactionCdiCode The transactionCdiCode to set
	 */
	public void setTransactionCdiCode(String transactionCdiCode) {
		this.transactionCdiCode = transactionCdiCode;
	}

	/**
	 * Gets the transactionTime.
	 * @return Returns a String
	 */
	public String getTransactionTime() {
		return transactionTime;
	}

	/**
	 * Sets the transactionTime.
	 * @param transactionTime The transactionTime to set
	 */
	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}

	/**
	 * Gets the transactionDateDesc.
	 * @return Returns a String
	 */
	public String getTransactionDateDesc() {
		// Same rule as getTransactionDate: null reads as "" and padding is trimmed, so the two
		// date fields behave alike for display.
		return transactionDateDesc==null ? "" : transactionDateDesc.trim();
	}

	/**
	 * Sets the transactionDateDesc.
	 * @param transactionDateDesc The transactionDateDesc to set
	 */
	public void setTransactionDateDesc(String transactionDateDesc) {
		this.transactionDateDesc = transactionDateDesc;
	}

	/**
	 * Gets the currencyAmountInTxnCcy.
	 * @return Returns a String
	 */
	public String getCurrencyAmountInTxnCcy() {
		return currencyAmountInTxnCcy;
	}

	/**
	 * Sets the currencyAmountInTxnCcy.
	 * @param currencyAmountInTxnCcy The currencyAmountInTxnCcy to set
	 */
	public void setCurrencyAmountInTxnCcy(String currencyAmountInTxnCcy) {
		this.currencyAmountInTxnCcy = currencyAmountInTxnCcy;
	}

}
