/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.workspace.client;

/**
 * A workspace (session) on the workspace server.
 */
public interface WorkspaceServiceInterface
{
	/** The files of the server. */
	FileServiceInterface getFileService() throws Exception;

	/** The libraries and data sets of the workspace. */
	DataServiceInterface getDataService(String options) throws Exception;

	/** Runs programs in the workspace. */
	LanguageServiceInterface getLanguageService(String options) throws Exception;

	/** Ends the workspace. */
	void destroy() throws Exception;
}
