/*
 * Plain mutable bean pairing an alert column's name with its usage code; both stay null until set.
 */
package com.ralnoro.aml.services.domain;

public class AlertColumn
{
	private String columnName;
	private String usageCode;
	public String getColumnName()
	{
		return columnName;
	}
	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}
	public String getUsageCode()
	{
		return usageCode;
	}
	public void setUsageCode(String usageCode)
	{
		this.usageCode = usageCode;
	}
}
