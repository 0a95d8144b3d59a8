/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.workspace.client.types;

/**
 * Which file of the server a file reference is assigned to.
 */
public class AssignFileref
{
	private String externalFile;

	public String getExternalFile()
	{
		return externalFile;
	}

	public void setExternalFile(String externalFile)
	{
		this.externalFile = externalFile;
	}
}
