/*
 * Holds a report's label array, user-name array and two-dimensional string matrix; setters keep
 * the caller's arrays by reference and getters return those same arrays, with no size checks
 * between them.
 */
package com.ralnoro.aml.content;

public class UsersCapabilitiesReportContent
{
	private String[] capabilityLabelsArray;
	private String[] userNameArray;

	public String[] getCapabilityLabelsArray()
	{
		return capabilityLabelsArray;
	}

	public void setCapabilitiesLabelArray(final String[] capabilityLabelsArray)
	{
		this.capabilityLabelsArray = capabilityLabelsArray;
	}

	public String[] getUserNameArray()
	{
		return userNameArray;
	}

	public void setUserNameArray(final String[] userNameArray)
	{
		this.userNameArray = userNameArray;
	}

	/**
	 * Stays null until setUserCapabilityMatrix is called, so readers must handle null.
	 */
	private String[][] userCapabilityMatrix = null;

	public String[][] getUserCapabilityMatrix()
	{
		return userCapabilityMatrix;
	}

	public void setUserCapabilityMatrix(final String[][] userCapabilityMatrix)
	{
		this.userCapabilityMatrix = userCapabilityMatrix;
	}
}
