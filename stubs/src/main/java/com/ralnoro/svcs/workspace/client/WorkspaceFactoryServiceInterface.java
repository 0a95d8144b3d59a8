/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.workspace.client;

/**
 * Makes workspaces (sessions) on a workspace server.
 */
public interface WorkspaceFactoryServiceInterface
{
	/** Opens a workspace on the server known by that logical name. */
	WorkspaceServiceInterface newWorkspaceByLogicalName(String logicalServerName) throws Exception;
}
