package com.ralnoro.aml.content;

/**
 * The summed amount of the transactions of one group (e.g. one transaction type or one month).
 */
public class TransactionAmountAggregateContent {

	private String groupBy;
	private String groupByValue;
	/**
	 * Boxed, so it reads null until set, and unboxing it to a double before then throws
	 * NullPointerException.
	 */
	private Double amount;

	public TransactionAmountAggregateContent() {
	}

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public String getGroupByValue() {
		return groupByValue;
	}

	public void setGroupByValue(String groupByValue) {
		this.groupByValue = groupByValue;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
