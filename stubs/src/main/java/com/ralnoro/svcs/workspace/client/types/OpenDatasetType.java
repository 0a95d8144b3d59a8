/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.workspace.client.types;

/**
 * A data set to open, and whether read only.
 */
public class OpenDatasetType
{
	private String datasetName;
	private boolean isReadonly;

	public String getDatasetName()
	{
		return datasetName;
	}

	public void setDatasetName(String datasetName)
	{
		this.datasetName = datasetName;
	}

	public boolean getIsReadonly()
	{
		return isReadonly;
	}

	public void setIsReadonly(boolean isReadonly)
	{
		this.isReadonly = isReadonly;
	}
}
