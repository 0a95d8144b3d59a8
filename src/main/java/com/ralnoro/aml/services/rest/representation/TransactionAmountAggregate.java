/*
 * Plain bean serialized as "amountAggregate" in XML and JSON. It pairs a grouping key and its
 * value with a currency code and an amount, plus a nested list of aggregate content entries. The
 * accessors only get and set values, with no checks or copies.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.TransactionAmountAggregateContent;

import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "amountAggregate")
@JsonTypeName("amountAggregate")
public class TransactionAmountAggregate
{
	private String groupBy;
	private String groupByValue;
	private String currencyCode;
	/**
	 * A boxed Double, so null means no amount was set, which is not the same as zero.
	 */
	private Double amount;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<TransactionAmountAggregateContent> transactionAmountAggregate;
	

	public String getGroupBy()
	{
		return groupBy;
	}
	public void setGroupBy(String groupBy)
	{
		this.groupBy = groupBy;
	}
	
	public String getGroupByValue()
	{
		return groupByValue;
	}
	public void setGroupByValue(String groupByValue)
	{
		this.groupByValue = groupByValue;
	}
	
	public String getCurrencyCode()
	{
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode)
	{
		this.currencyCode = currencyCode;
	}
	
	public Double getAmount()
	{
		return amount;
	}
	public void setAmount(Double amount)
	{
		this.amount = amount;
	}
	public List<TransactionAmountAggregateContent> getTransactionAmountAggregate()
	{
		return transactionAmountAggregate;
	}
	public void setTransactionAmountAggregate(List<TransactionAmountAggregateContent> transactionAmountAggregate)
	{
		this.transactionAmountAggregate = transactionAmountAggregate;
	}
}
