/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.workspace.client.types;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the data sets of a library.
 */
public class DatasetList
{
	private final List<String> datasetName = new ArrayList<String>();

	public List<String> getDatasetName()
	{
		return datasetName;
	}
}
