/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.SetAsync;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

/**
 * Runs programs in a workspace.
 */
public interface LanguageServiceInterface
{
	/** Whether submit returns before the program ends. */
	void setAsync(SetAsync async) throws Exception;

	/** Runs the program in the workspace. */
	void submit(SubmitType code) throws Exception;

	/** Releases the service. */
	void destroy() throws Exception;
}
