/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.workspace.client.types;

/**
 * A library to assign: its name, engine, options and path (the library of this stand-in is a
 * folder of files, whatever the engine and options).
 */
public class AssignLibrefType
{
	private String librefName;
	private String path;

	public String getLibrefName()
	{
		return librefName;
	}

	public void setLibrefName(String librefName)
	{
		this.librefName = librefName;
	}

	public void setEngine(String engine)
	{
	}

	public void setOptions(String options)
	{
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
