/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.AssignFileref;

/**
 * Gives access to the files of the server.
 */
public interface FileServiceInterface
{
	/** Assigns a file reference to a file of the server. */
	FilerefServiceInterface assignFileref(AssignFileref assignment) throws Exception;

	/** Releases the service. */
	void destroy() throws Exception;
}
