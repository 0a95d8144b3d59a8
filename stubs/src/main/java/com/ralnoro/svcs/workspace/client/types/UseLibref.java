/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.workspace.client.types;

/**
 * A library already assigned, by name.
 */
public class UseLibref
{
	private String librefName;

	public String getLibrefName()
	{
		return librefName;
	}

	public void setLibrefName(String librefName)
	{
		this.librefName = librefName;
	}
}
