/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.DatasetList;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;

/**
 * One library (libref) of a workspace.
 */
public interface LibrefServiceInterface
{
	/** The names of the data sets of the library. */
	DatasetList listDatasets() throws Exception;

	/** Opens a data set of the library. */
	DatasetServiceInterface openDataset(OpenDatasetType dataset) throws Exception;

	/** Releases the library reference. */
	void destroy() throws Exception;
}
