/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.AssignLibrefType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;

/**
 * The libraries and data sets of a workspace.
 */
public interface DataServiceInterface
{
	/** Assigns a library (libref) to a path. */
	LibrefServiceInterface assignLibref(AssignLibrefType assignment) throws Exception;

	/** Uses a library already assigned in the workspace. */
	LibrefServiceInterface useLibref(UseLibref libref) throws Exception;

	/** Releases the service. */
	void destroy() throws Exception;
}
