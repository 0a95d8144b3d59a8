/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.workspace.client.types;

/**
 * A data set to open, and whether read only (this stand-in only reads data sets).
 */
public class OpenDatasetType
{
	private String datasetName;

	public String getDatasetName()
	{
		return datasetName;
	}

	public void setDatasetName(String datasetName)
	{
		this.datasetName = datasetName;
	}

	public void setIsReadonly(boolean isReadonly)
	{
	}
}
