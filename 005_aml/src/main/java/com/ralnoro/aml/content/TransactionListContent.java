/*
 * Collects transaction rows: each nested Transaction is a mutable record of one booking, and the
 * outer object keeps the rows in insertion order alongside a start date and a separately supplied
 * total count. The list of rows and that total are independent, so the total can differ from the
 * number of rows actually held.
 */
package com.ralnoro.aml.content;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionListContent {

	/**
	 * Starts empty and has no setter, so it is never null. getTransactions hands out this same
	 * list, so rows added through it also show in getCountTransactions.
	 */
	private List<Transaction> transactions = new ArrayList<Transaction>();

	private Date transactionsFromDate;

	/**
	 * Only its setter changes it, and add does not touch it. With 3 rows added and a total of 10
	 * set, this stays 10 while getCountTransactions returns 3.
	 */
	private int countAllTransactions;
	
	public List<Transaction> getTransactions() {
		return transactions;
	}

    public void add(Transaction transaction) {
        transactions.add(transaction);
    }

	public Date getTransactionsFromDate() {
		return transactionsFromDate;
	}

	public void setTransactionsFromDate(Date transactionsFromDate) {
		this.transactionsFromDate = transactionsFromDate;
	}


	public int getCountAllTransactions() {
		return countAllTransactions;
	}

	public void setCountAllTransactions(int countAllTransactions) {
		this.countAllTransactions = countAllTransactions;
	}


	public int getCountTransactions() {
		return this.transactions.size();
	}

	/**
	 * Static, so a Transaction can be built without an outer object and later passed to add.
	 */
	static public class Transaction {
		private Date date;
		private String taKey;
		private String taRefNumber;
		private String type;
		private String branch;
		private BigDecimal credit;
		private BigDecimal debit;
		private String typeKey;
		private String branchKey;

		private String accountKey;
		private String accountNumber;
		private String currencyCode;

		private String triggerInd;

		public BigDecimal getCredit() {
			return credit;
		}

		public void setCredit(BigDecimal credit) {
			this.credit = credit;
		}

		public BigDecimal getDebit() {
			return debit;
		}

		public void setDebit(BigDecimal debit) {
			this.debit = debit;
		}

		public String getTriggerInd() {
			return triggerInd;
		}

		public void setTriggerInd(String triggerInd) {
			this.triggerInd = triggerInd;
		}

		public Date getDate() {
			return date;
		}

		/**
		 * Turns an int whose decimal digits give a four-digit year, a two-digit month and a
		 * two-digit day into a Date at midnight in the JVM default time zone. The parser is
		 * lenient by default, so a month of 13 rolls into the following year instead of failing.
		 */
		public void setDateAsInt(int aDate) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				this.date = sdf.parse(Integer.toString(aDate));
			} catch (ParseException e) {
				// an unparseable value leaves the date unchanged
			}
		}
		
		public void setDate(Date aDate) {
			date = aDate;
		}

		public String getType() {
			return type;
		}

		public void setType(String aType) {
			this.type = aType;
		}

		public String getBranch() {
			return this.branch;
		}

		public void setBranch(String branch) {
			this.branch = branch;
		}

		public String getBranchKey() {
			return branchKey;
		}

		public String getTypeKey() {
			return typeKey;
		}

		public void setBranchKey(String branchKey) {
			this.branchKey = branchKey;
		}

		public void setTypeKey(String typeKey) {
			this.typeKey = typeKey;
		}

		public String getTaKey() {
			return taKey;
		}

		public String getTaRefNumber() {
			return taRefNumber;
		}

		public void setTaKey(String taKey) {
			this.taKey = taKey;
		}

		public void setTaRefNumber(String taRefNumber) {
			this.taRefNumber = taRefNumber;
		}

		public String getAccountKey() {
			return accountKey;
		}

		public String getAccountNumber() {
			return accountNumber;
		}

		public void setAccountKey(String accountKey) {
			this.accountKey = accountKey;
		}

		public void setAccountNumber(String accountNumber) {
			this.accountNumber = accountNumber;
		}

		public void setCurrencyCode(String code) {
			this.currencyCode = code;
		}

		public String getCurrencyCode() {
			return this.currencyCode;
		}
	}

}
