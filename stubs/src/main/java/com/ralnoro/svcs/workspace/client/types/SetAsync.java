/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.workspace.client.types;

/**
 * Whether programs run asynchronously (this stand-in runs each program to its end).
 */
public class SetAsync
{
	public void setAsync(boolean async)
	{
	}
}
